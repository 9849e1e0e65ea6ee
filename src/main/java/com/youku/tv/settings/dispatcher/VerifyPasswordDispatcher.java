/*
 * Runs the child-lock password check and the password-reset path as a chain of dialogs, each
 * calling stepToNext with its class and a StepType. A correct password calls the subclass's
 * disableChildrenLockSuccess. A reset request first fetches the lock owner's profile over HTTP,
 * then opens an identity check with the account found there. If that check passes, a new-password
 * dialog and a success dialog follow. Back presses move to the previous or confirmation dialogs,
 * and quitting calls quitVerify, which does nothing unless overridden.
 */
package com.youku.tv.settings.dispatcher;

import android.app.Dialog;
import android.content.Context;
import android.widget.Toast;

import com.baseproject.network.HttpIntent;
import com.baseproject.network.HttpRequestManager;
import com.baseproject.network.IHttpRequest;
import com.baseproject.utils.Util;
import com.youku.lib.InitData;
import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.http.URLContainer;
import com.youku.lib.psddialog.AuthenicateFailDialog;
import com.youku.lib.psddialog.NeedContinueSetDialog;
import com.youku.lib.psddialog.OnePasswordInputDialog;
import com.youku.lib.psddialog.RestPasswordSuccDialog;
import com.youku.lib.psddialog.RouteDialog.StepType;
import com.youku.lib.psddialog.TwoPasswordInputDialog;
import com.youku.lib.vo.UserInfo;
import com.youku.lib.widget.LockAuthenticateDialog;
import com.youku.lib.widget.RouteDispather;
import com.youku.logger.utils.Logger;
import com.youku.tv.settings.R;
import com.youku.tv.settings.util.ChildrenLockUtils;

public abstract class VerifyPasswordDispatcher extends RouteDispather {
	private static String TAG = VerifyPasswordDispatcher.class.getSimpleName();
	
	private  Context mContext;
	/**
	 * Set by a field initializer, which runs before the constructor body, so an overriding
	 * getVerifyPasswordTitleRes runs before the subclass's own fields are initialized.
	 */
	private int verifyPasswdTitleRes = getVerifyPasswordTitleRes();
	
	public VerifyPasswordDispatcher(Context context) {
		this.mContext = context;
	}
	
	@Override
	public void stepToNext(Class<? extends Dialog> curDialogClass, Object... args) {
		// Requires a non-empty args array, since index 0 is read before any class check.
		Object arg = args[0];	
		if(curDialogClass == OnePasswordInputDialog.class){
			Logger.d(TAG, "显示验证儿童锁密码对话框");
			// The whole array is passed because the password dialog may send itself as a second
			// argument, which the reset path later dismisses.
			handleOnePasswordDialogDispatch(args);
		}else if(curDialogClass == LockAuthenticateDialog.class){
			Logger.d(TAG, "显示验证管理员身份对话框（重置密码对话框）");
			handleAuthenticateDialogDispatch(arg);
		}else if(curDialogClass == TwoPasswordInputDialog.class){
			Logger.d(TAG, "验证管理员成功，准备重置密码");
			handleRestPasswordDialogDispatch(arg);
		} else if(curDialogClass == RestPasswordSuccDialog.class){
			Logger.d(TAG, "重置密码成功,点击确定按钮");
			// Subclasses can return false from isExcuteVerifySuccessMethod so that confirming a
			// reset does not also count as unlocking.
			if(isExcuteVerifySuccessMethod()){
				Logger.d(TAG, "重置密码成功,将执行disableChildrenLockSuccess-------------");
				disableChildrenLockSuccess();
			}
		} else if(curDialogClass == NeedContinueSetDialog.class){
			Logger.d(TAG, "显示需要继续设置对话框");
			handleNeedContinueSetDialogDispatch(arg);
		} else if (curDialogClass == AuthenicateFailDialog.class) {
			if ((StepType) arg == StepType.goNext) {
				Logger.d(TAG, "从验证失败跳回到验证身份对话框");
				// Reopens the identity check with the account stored by the last successful
				// profile fetch; it is empty if none has succeeded yet.
				ChildrenLockUtils.showAuthenticateDialog(mContext, this, YoukuTVBaseApplication.userIdentifyAccount);
			}
		}
	}
	
	/**
	 * 根据标题显示输入密码对话框
	 * @param titleRes
	 */
	private void handleInputPassword(int titleRes){
		Dialog dialog = ChildrenLockUtils.showSinglePasswdCheckedDialog(mContext, YoukuTVBaseApplication.getStr(titleRes), null,this);
		addDialog2Routes(dialog.getClass(),false);
	}
	
	/**
	 * 显示验证儿童锁密码对话框调度
	 * @param args
	 */
	private void handleOnePasswordDialogDispatch(Object[] args){
		Object arg = args[0];	
		OnePasswordInputDialog dialog = null;
		// With only one argument the dialog stays null, and on the goNext path
		// executeGetUserPassportInfo would then call dismiss on null inside its callbacks.
		if(args.length>1){
			dialog = (OnePasswordInputDialog)args[1];
		}
		
		if((StepType)arg == StepType.success){
			Logger.d(TAG, "验证通过,解锁儿童锁");
			disableChildrenLockSuccess();
		}else if((StepType)arg == StepType.goNext){
			Logger.d(TAG, "开始重置，开始验证");
			executeGetUserPassportInfo(dialog);
		}else if((StepType)arg == StepType.quit){
			Logger.d(TAG, "中途退出");
			quitVerify();
		}
	}
	
	/**
	 * 显示验证管理员身份对话框（重置密码对话框）调度
	 * @param args
	 */
	private void handleAuthenticateDialogDispatch(Object args){
		if((StepType)args == StepType.success){
			Logger.d(TAG, "验证通过,显示重置密码对话框");
			Dialog dialog = ChildrenLockUtils.showRestChildLockPasswdDialog(mContext, "", null, this);
			addDialog2Routes(dialog.getClass(),false);
		}else if((StepType)args == StepType.failed){
			Logger.d(TAG, "验证失败,给出错误提示对话框");
			ChildrenLockUtils.showAuthenicateFailDialog(mContext,this);
		}else if((StepType)args == StepType.goBack){
			Logger.d(TAG, "从验证身份对话框点击Back键");
			// Going back from the identity check reopens the password prompt with the title that
			// was resolved when this object was created.
			handleInputPassword(verifyPasswdTitleRes);
		}
		
	}
	
	/**
	 * 重置儿童锁密码对话框调度
	 * @param args
	 */
	private void handleRestPasswordDialogDispatch(Object args){
		if((StepType)args == StepType.success){
			Logger.d(TAG, "重置密码成功，显示重置成功对话框");
			ChildrenLockUtils.showRestPasswordSuccDialog(mContext, this);
		} else if((StepType)args == StepType.quit){
			Logger.d(TAG, "点击重置密码对话框中的back按键,显示继续设置对话框");
			// Backing out of the new-password dialog asks whether to continue instead of quitting
			// at once.
			ChildrenLockUtils.showNeedContinueSetDialog(mContext, this);
		}
		
	}
	
	/**
	 * 重置密码继续设置调度
	 */
	private void handleNeedContinueSetDialogDispatch(Object args){
		if((StepType)args == StepType.goNext){
			Logger.d(TAG, "继续设置->从验证失败跳回到验证身份对话框");
			ChildrenLockUtils.showRestChildLockPasswdDialog(mContext, "", null, this);
		}else if((StepType)args == StepType.quit){
			Logger.d(TAG, "继续设置-》中途退出");
			quitVerify();
		}
	}

	/**
	 * Empty by default, so quitting ends the flow with no action unless a subclass overrides it.
	 */
	public void quitVerify() {
		
	}

	public int getVerifyPasswordTitleRes() {
		return R.string.children_modify_input_passwd_prompt8;
	}

	public abstract void disableChildrenLockSuccess();
	
	public boolean isExcuteVerifySuccessMethod() {
		return true;
	}
	
	/**
	 * 获取个人信息
	 */
	private void executeGetUserPassportInfo(final OnePasswordInputDialog dialog) {
		Logger.d(TAG, "Verify password userId : " + ChildrenLockUtils.getChildlockUid());
		//当前无网络，不能进入重置密码对话框
		if(!Util.hasInternet()){
			Logger.d(TAG, "当前无网络，退出重置密码");
           
			Toast.makeText(mContext, YoukuTVBaseApplication.getStr(R.string.dialog_msg_no_network),Toast.LENGTH_SHORT).show();
		}else{
			String userInfoUrl = URLContainer.getHomeUserPassportInfo(ChildrenLockUtils.getChildlockUid());
			HttpRequestManager<UserInfo> hm = new HttpRequestManager<UserInfo>();
			hm.request(new HttpIntent(userInfoUrl, true), new IHttpRequest.IHttpRequestCallBack<UserInfo>() {
	            public void onSuccess(HttpRequestManager<UserInfo> result) {
	            	Logger.d(TAG, "executeGetUserPassportInfo onSuccess");
	            	Logger.d(TAG, "userInfo : " + result.getDataString());
	               UserInfo userInfor = result.getDataObject();
	               // A response with no data or no results does nothing further, so the password
	               // dialog stays open and no identity dialog is shown.
	               if (userInfor != null && userInfor.results != null) {
	                   Logger.d(TAG, "update userInfor name : " + userInfor.results.name);
	                   Logger.d(TAG, "update userInfor mobile : " + userInfor.results.mobile);
	                   Logger.d(TAG, "update userInfor email : " + userInfor.results.email);
	                   if (userInfor.results.name != null) {
	                	   YoukuTVBaseApplication.userName = new String(userInfor.results.name);
	                   }
	                   // new String(null) throws NullPointerException, so a missing name, mobile
	                   // or email lands in this catch; the fields before it are kept, and the flow
	                   // still goes on to the identity dialog.
	                   try {
	                	   InitData.getInstance(null).mUserInfor.results.name = new String(userInfor.results.name);
	                	   InitData.getInstance(null).mUserInfor.results.mobile = new String(userInfor.results.mobile);
	                	   InitData.getInstance(null).mUserInfor.results.email = new String(userInfor.results.email);
	                   } catch (Exception e) {
	                	   e.printStackTrace();
	                   }
	                   // The account shown for identity checks is the first non-empty value among
	                   // mobile, email and name; for example, an empty mobile with a non-empty
	                   // email gives the email. If all are empty, it stays "".
	                   String account = "";
	                   if (userInfor.results.mobile != null && !userInfor.results.mobile.equals("")) {
	                	   account = new String(userInfor.results.mobile);
	                   } else if (userInfor.results.email != null && !userInfor.results.email.equals("")) {
	                	   account = new String(userInfor.results.email);
	                   } else if (userInfor.results.name != null && !userInfor.results.name.equals("")) {
	                	   account = new String(userInfor.results.name);
	                   }
	                   YoukuTVBaseApplication.userIdentifyAccount = account;
	                   // The password dialog is closed before the identity dialog opens, which is
	                   // why it had to be passed in through args.
	                   dialog.dismiss();
	                   Dialog verifyAccountDialog = ChildrenLockUtils.showAuthenticateDialog(mContext,VerifyPasswordDispatcher.this,account);
	                   addDialog2Routes(verifyAccountDialog.getClass(), false);
	               }
	            }            
	            public void onFailed(String result) {
	            	Logger.e(TAG, "executeGetUserPassportInfo onFailed");
	            	dialog.dismiss();
	            	// A failed request still moves on to the identity check, with an empty account
	            	// instead of one from the profile.
	            	Dialog verifyAccountDialog = ChildrenLockUtils.showAuthenticateDialog(mContext,VerifyPasswordDispatcher.this,"");
                    addDialog2Routes(verifyAccountDialog.getClass(), false);
	            }
	        },UserInfo.class); 
		}
    }
}
