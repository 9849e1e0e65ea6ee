/*
 * Static helpers for the child lock. Its on/off switch, administrator uid, level and one-time
 * flags are kept as preference values through YoukuTVBaseApplication, and the show methods build
 * and display password and notice dialogs. isOpenChildlock needs both the switch value and a
 * non-empty uid. isNeedShowInputChildrenLockPasswdDialog combines that with the numeric levels
 * from getChildLockLevel and VideoGradeInfo to decide whether a video asks for the password.
 * Dialog results return through the listener or RouteDispather passed in; these methods only
 * create and show the dialogs.
 */
package com.youku.tv.settings.util;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.psddialog.OnePasswordInputDialog;
import com.youku.lib.psddialog.PsdDialog;
import com.youku.lib.psddialog.TwoPasswordInputDialog;
import com.youku.lib.util.LockUtils;
import com.youku.lib.util.YoukuUtil;
import com.youku.lib.widget.LockAuthenticateDialog;
import com.youku.lib.widget.RouteDispather;
import com.youku.logger.utils.Logger;
import com.youku.tv.settings.R;
import com.youku.tv.settings.dispatcher.VerifyPasswordDispatcher;
import com.youku.tv.settings.model.VideoGradeInfo;

import java.util.HashMap;

public class ChildrenLockUtils extends LockUtils {

	/**
	 * Levels ascend from 1 to 5. The level comparisons in this class use VideoGradeInfo's numbers,
	 * not these constants.
	 */
	public final static int CHILDREN_LOCK_LEVEL_COMMON = 1;
	public final static int CHILDREN_LOCK_LEVEL_UNDER12 = 2;
	public final static int CHILDREN_LOCK_LEVEL_UNDER17 = 3;
	public final static int CHILDREN_LOCK_LEVEL_PROTECTED = 4;
	public final static int CHILDREN_LOCK_LEVEL_LIMIT = 5;
	
	private static String TAG = ChildrenLockUtils.class.getSimpleName();

	/**
	 * The switch is stored as option text, and the default is the "off" text. "On" counts only
	 * when an administrator uid is also stored, so a lock switched on before any uid exists reads
	 * as closed.
	 */
	public static boolean isOpenChildlock(){
		String lockState = YoukuTVBaseApplication.getPreferenceString("switch_child_lock"
				, YoukuTVBaseApplication.getStr(R.string.lib_option_value_off));
		return lockState.equals(YoukuTVBaseApplication.getStr(R.string.lib_option_value_on))
				&& getChildlockUid() != null && !getChildlockUid().equals("");
	}
	
	/**
	 * Writes only the switch, not the uid, so isOpenChildlock can still be false after isOpen is
	 * true. It also shows a toast and sends a statistics event with the new state and the current
	 * level string.
	 */
	public static void setIsOpenChildlock(Context context ,boolean isOpen) {
		String lockState = YoukuTVBaseApplication.getStr(R.string.lib_option_value_off);
		int toastID = R.string.already_close_children_lock;
		if(isOpen){
			lockState = YoukuTVBaseApplication.getStr(R.string.lib_option_value_on);
			toastID = R.string.already_open_children_lock;
		}
		
		Logger.d(TAG, "setIsOpenChildlock,lockState : " + lockState);
		
		YoukuTVBaseApplication.putPreferenceString("switch_child_lock", lockState);
		YoukuUtil.makeToast(context,YoukuTVBaseApplication.getStr(toastID));
		
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("children_lock_state", lockState);
		map.put("children_lock_level", getChildLockLevelString());
		YoukuTVBaseApplication.umengStat(context, "CHILDREN_LOCK_STATISTICS", map);
	}
	
	public static void setChildlockPasswd(String pwd) {
		// Qualified with LockUtils because these static methods hide the base ones of the same
		// signature; an unqualified call here would call itself without end.
		LockUtils.setChildlockPasswd(pwd);
	}
	
	public static String getChildLockPasswd() {
		return LockUtils.getChildLockPasswd();
	}
	
	/**
	 * The account that set up the child lock (its administrator); "" when none did.
	 */
	public static String getChildlockUid() {
		return YoukuTVBaseApplication.getPreferenceString("child_lock_uid", "");
	}
	
	/**
	 * Writes the key getChildlockUid reads. An empty uid makes isOpenChildlock false whatever the
	 * switch holds.
	 */
	public static void setChildlockAdminUid(String uid) {
		YoukuTVBaseApplication.putPreferenceString("child_lock_uid", uid);
	}
	
	public static String getChildLockLevelString() {
		// The stored level is option text and defaults to the under-12 option. It is translated
		// through YouKuMap.SETTING_MAP, and the translated value is what gets logged, returned and
		// sent with statistics.
		String value_level = YoukuTVBaseApplication.getPreferenceString("child_lock_level"
				, YoukuTVBaseApplication.getStr(R.string.lib_option_value_child_level_under12));
		Logger.d(TAG, "getChildLockLevelString : " + YouKuMap.SETTING_MAP.get(value_level));
		return YouKuMap.SETTING_MAP.get(value_level);
	}
	
	public static boolean isFirstTimeUseChildrenLock() {
		// Defaults to true, so this reads true until a value is stored under
		// is_first_time_use_children.
		return YoukuTVBaseApplication.getPreferenceBoolean("is_first_time_use_children"
				, true);
	}
	
	public static int getChildLockLevel() {
		// Uses the same VideoGradeInfo.getVideoGradeLevel conversion as video labels, so both
		// results can be compared directly.
		String levelStr = getChildLockLevelString();
		Logger.d(TAG, "getChildLockLevel : " + VideoGradeInfo.getVideoGradeLevel(levelStr));
		return VideoGradeInfo.getVideoGradeLevel(levelStr);
	}
	
	public static Dialog showSinglePasswdCheckedDialog(Context context, 
    		String title, OnePasswordInputDialog.PasswordInputEndListener listener){
		// Same as the four-argument form with no RouteDispather.
		return showSinglePasswdCheckedDialog(context, title, listener, null);
	}
    
    public static Dialog showSinglePasswdCheckedDialog(Context context, 
    		String title, OnePasswordInputDialog.PasswordInputEndListener listener ,RouteDispather dispather) {
    	OnePasswordInputDialog onePasswdInputDialog = new OnePasswordInputDialog(context,R.style.YoukuTVDialogWithAnim ,dispather);    
        onePasswdInputDialog.setContentView(R.layout.password_input_one_dialog);
        // The dialog is given the stored child lock password so it can check the typed input
        // against it.
        onePasswdInputDialog.setChildLockPassword(getChildLockPasswd());
        onePasswdInputDialog.setPasswordInputEndListenermListener(listener);
        onePasswdInputDialog.show();
        // The title is set after show(), and only when non-empty; otherwise no title is set.
        if (title != null && !title.equals("")) {
            onePasswdInputDialog.setTitle(title);
        }
        return onePasswdInputDialog;
    }
    
    public static Dialog showMutilPasswdCheckedDialog(Context context, 
    		String title, OnePasswordInputDialog.PasswordInputEndListener listener){
    	return showMutilPasswdCheckedDialog(context, title, listener, null);
    }
    
    public static Dialog showMutilPasswdCheckedDialog(Context context, 
    		String title, OnePasswordInputDialog.PasswordInputEndListener listener ,RouteDispather dispather) {
    	// Two-field dialog on the first-use setting layout. Unlike the single check, no stored
    	// password is handed to it.
    	TwoPasswordInputDialog twoPasswdInputDialog = new TwoPasswordInputDialog(context,R.style.YoukuTVDialogWithAnim ,dispather);
    	twoPasswdInputDialog.setContentView(R.layout.password_frist_use_setting_dialog);
    	twoPasswdInputDialog.setPasswordInputEndListenermListener(listener);
    	twoPasswdInputDialog.show();
    	
    	if (title != null && !title.equals("")) {
    		twoPasswdInputDialog.setTitle(title);
        }
    	return twoPasswdInputDialog;
    }
    
    public static Dialog showAuthenticateDialog(Context context ,RouteDispather dispather , String account){
    	// Takes no listener or title; the account and the dispatcher are all it is given.
    	LockAuthenticateDialog authenticateDialog = new LockAuthenticateDialog(context, dispather, account);
    	authenticateDialog.show();
    	return authenticateDialog;
    }
    
    public static Dialog showRestChildLockPasswdDialog(Context context, 
    		String title, OnePasswordInputDialog.PasswordInputEndListener listener ,RouteDispather dispather) {
    	// Same dialog class as showMutilPasswdCheckedDialog, but with the reset layout.
    	TwoPasswordInputDialog twoPasswdInputDialog = new TwoPasswordInputDialog(context,R.style.YoukuTVDialogWithAnim ,dispather);
    	twoPasswdInputDialog.setContentView(R.layout.password_reset_dialog);
    	twoPasswdInputDialog.setPasswordInputEndListenermListener(listener);
    	twoPasswdInputDialog.show();
    	
    	if (title != null && !title.equals("")) {
    		twoPasswdInputDialog.setTitle(title);
        }
    	return twoPasswdInputDialog;
    }
    
    public static Dialog showAuthenicateFailDialog(Context context , RouteDispather dispather){
    	// These PsdDialog shortcuts differ only in the type constant, and each passes null as the
    	// third argument.
    	return PsdDialog.showDialog(context, PsdDialog.TYPE_AUTHENICATE_FAIL, null, dispather);
    }
    
    public static Dialog showRestPasswordSuccDialog(Context context ,RouteDispather dispather){
    	return PsdDialog.showDialog(context, PsdDialog.TYPE_RESET_PASSWORD_SUCC, null, dispather);
    }
    
    public static Dialog showNeedContinueSetDialog(Context context ,RouteDispather dispather){
    	return PsdDialog.showDialog(context, PsdDialog.TYPE_NEED_CONTINUE_SET, null, dispather);
    }
    
    public static Dialog showNeedLogIn2CompleteSetLock(Context context ,RouteDispather dispather){
    	return PsdDialog.showDialog(context, PsdDialog.TYPE_NEED_LOGIN, null, dispather);
    }
    
    public static Dialog showSettPasswordQuitDialog(Context context ,RouteDispather dispather){
    	return PsdDialog.showDialog(context, PsdDialog.TYPE_SET_PASSWORD_QUIT, null, dispather);
    }
    
    public static void startVerifyPasswordLogic(Context context, int titleId ,VerifyPasswordDispatcher dispatcher){
    	// Passes no listener, so the outcome reaches the caller only through the
    	// VerifyPasswordDispatcher. The dialog created is not returned.
    	String title = YoukuTVBaseApplication.getStr(titleId);
    	showSinglePasswdCheckedDialog(context, title, null, dispatcher);
    }
    
    public static boolean isAlreadyClickChildrenLockIcon() {
		return YoukuTVBaseApplication.getPreferenceBoolean("is_click_childlock_icon", false);
	}
	
    public static void setClickChildrenLockIcon() {
    	// One-way flag. The first call sets it to true, and nothing here clears it; the check
    	// skips a write when it is already set.
    	if(!isAlreadyClickChildrenLockIcon()){
    		YoukuTVBaseApplication.putPreferenceBoolean("is_click_childlock_icon", true);
    	}
	}
	
    /**
	 * 
	 * @param label
	 *            视频等级标示
	 * @return true:需要输入密码
	 * 
	 * */
    public static boolean isNeedShowInputChildrenLockPasswdDialog(String label) {
    	Logger.d(TAG, "isNeedShowInputChildrenLockPasswdDialog label = " + label);
    	Logger.d(TAG, "isNeedShowInputChildrenLockPasswdDialog isOpenChildlock = " + ChildrenLockUtils.isOpenChildlock());
		// Example: local level 2 and video level 3 give true, while equal levels give false. A
		// closed lock or an empty label gives false without reading either level.
		if ((ChildrenLockUtils.isOpenChildlock()) && (!TextUtils.isEmpty(label))  
				) {
			int localLevel = ChildrenLockUtils.getChildLockLevel();
			int videoLevel = VideoGradeInfo.getVideoGradeLevel(label);
			Logger.d(TAG, "isNeedShowInputChildrenLockPasswdDialog localLevel = " + localLevel);
			Logger.d(TAG, "isNeedShowInputChildrenLockPasswdDialog videoLevel = " + videoLevel);
			if (localLevel < videoLevel) {
				return true;
			}
		}

		return false;
    }
}
