/*
 * Drives the first-time child-lock setup as a chain of dialogs, each of which reports back through
 * stepToNext with the dialog's class and a StepType. stepToNext chooses a handler by dialog class,
 * and each handler opens the next dialog or ends the flow. The flow starts at the two-password
 * dialog. If the user is not logged in, it goes through the need-login, quit-confirmation, login
 * and register dialogs. It ends in one of the subclass callbacks firstTimeEnableSuccess or
 * quitEnable.
 */
package com.youku.tv.settings.dispatcher;

import android.app.Dialog;
import android.content.Context;

import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.psddialog.NeedLogIn2CompleteSetLockDialog;
import com.youku.lib.psddialog.RouteDialog.StepType;
import com.youku.lib.psddialog.SettPasswordQuitDialog;
import com.youku.lib.psddialog.TwoPasswordInputDialog;
import com.youku.lib.widget.LoginDialog;
import com.youku.lib.widget.RegisterDialog;
import com.youku.lib.widget.RouteDispather;
import com.youku.logger.utils.Logger;
import com.youku.tv.settings.R;
import com.youku.tv.settings.util.ChildrenLockUtils;

public abstract class FirstTimeEnableDispatcher extends RouteDispather {
	private static String TAG = FirstTimeEnableDispatcher.class.getSimpleName();
	
	private Context mContext;
	public FirstTimeEnableDispatcher(Context context) {
		this.mContext = context;
	}

	@Override
	public void stepToNext(Class<? extends Dialog> curDialogClass, Object... args) {
		// Only the first argument is read, and it must be a StepType or null; an empty args array
		// throws ArrayIndexOutOfBoundsException, and a null first argument matches no branch, so
		// nothing happens.
		Object arg = args[0];	
		if(curDialogClass == TwoPasswordInputDialog.class){
			Logger.d(TAG, "弹出设置密码对话框");
			handleFistTimeSetLockPasswdDialogDispatch(arg);
		} else if(curDialogClass == NeedLogIn2CompleteSetLockDialog.class){
			Logger.d(TAG,"弹出未登录，是否登录对话框");
			handleNeedLoginDialogDispatch(arg);
		} else if(curDialogClass == SettPasswordQuitDialog.class){
			Logger.d(TAG, "弹出尚未启用儿童锁密码对话框");
			handleQuitSetPasswdDialogDispatch(arg);
		} else if(curDialogClass == LoginDialog.class){
			Logger.d(TAG,"弹出登陆对话框");
			handleLoginDialogDispatch(arg);
		} else if (curDialogClass == RegisterDialog.class) {
			handleRegisterDialogDispatch(arg);
		}
		
	}
	
	/**
	 * 设置儿童锁密码对话框调度
	 */
	private void handleFistTimeSetLockPasswdDialogDispatch(Object args){
		// A StepType other than success or quit from the password dialog is ignored.
		if((StepType)args == StepType.success){
			if(YoukuTVBaseApplication.isLogined){
				Logger.d(TAG, "已登录，设置儿童锁密码成功");
				Logger.d(TAG, "username : " +YoukuTVBaseApplication.userName);
				Logger.d(TAG, "uid : " +YoukuTVBaseApplication.UID);
				// The current UID is stored as the lock administrator before the success callback,
				// and only when logged in.
				ChildrenLockUtils.setChildlockAdminUid(YoukuTVBaseApplication.UID);
				firstTimeEnableSuccess();
			}else{
				Logger.d(TAG, "未登录，提示差一步");
				Dialog dialog = ChildrenLockUtils.showNeedLogIn2CompleteSetLock(mContext, this);
				// The need-login dialog is added to the route here so that a later "continue" from
				// the quit dialog can return to it.
				addDialog2Routes(dialog.getClass(),false);
			}
		} else if((StepType)args == StepType.quit){
			quitEnable();
		}
	}
	
	/**
	 * 稍后登陆对话框调度
	 * @param args
	 */
	private void handleNeedLoginDialogDispatch(Object args){
		if((StepType)args == StepType.goNext){
			Logger.d(TAG, "进入登录流程");
			showLogin();
		}else if((StepType)args == StepType.quit){
			Logger.d(TAG, "提示未完成");
			ChildrenLockUtils.showSettPasswordQuitDialog(mContext,this);
		}
	}
	
	/**
	 * 设置尚未启用儿童锁密码对话框调度
	 */
	private void handleQuitSetPasswdDialogDispatch(Object args){
		if((StepType)args == StepType.goNext){
			Logger.d(TAG, "继续设置");
			// Resumes at the step matching getLastDialog(). Of the dialogs this class opens, only
			// the need-login dialog and the login dialog are passed to addDialog2Routes, and any
			// other last dialog does nothing on goNext.
			if(getLastDialog() == NeedLogIn2CompleteSetLockDialog.class){
				ChildrenLockUtils.showNeedLogIn2CompleteSetLock(mContext, this);
			}else if(getLastDialog() == LoginDialog.class){
				showLogin();
			}
		}else if((StepType)args == StepType.quit){
			Logger.d(TAG, "退出设置密码流程");
			quitEnable();
		}
	}
	
	private void handleLoginDialogDispatch(Object args) {
		// Login success is enough to finish setup here; unlike the password step, this branch does
		// not store an administrator UID.
		if ((StepType)args == StepType.success) {
			Logger.d(TAG, "登录成功,完成设置.");
			firstTimeEnableSuccess();
		} else if ((StepType) args == StepType.goNext) {
			Logger.d(TAG, "点击注册");
			showRegister();
		} else if ((StepType)args == StepType.quit) {
			Logger.d(TAG, "退出登陆,进入尚未绑定对话框");
			// Backing out of login leads to the quit-confirmation dialog rather than ending the
			// flow, so the user can still choose to continue.
			ChildrenLockUtils.showSettPasswordQuitDialog(mContext, this);
		}
	}
	
	private void handleGetIdentifyingCodeDialogDispatch(Object args) {
		if ((StepType)args == StepType.goNext) {
			Logger.d(TAG, "获取验证码成功");
			showRegister();
		} else if ((StepType) args == StepType.quit) {
			Logger.d(TAG, "从获取验证码对话框中点击back键");
			showLogin();
		}
	}
	
	private void handleRegisterDialogDispatch(Object args) {
		if ((StepType) args == StepType.success) {
			Logger.d(TAG, "注册成功");
			firstTimeEnableSuccess();
		} else if ((StepType) args == StepType.quit) {
			Logger.d(TAG, "从注册中点击back键");
			showLogin();
		}
	}

	public abstract void firstTimeEnableSuccess();
	private void showLogin() {
		LoginDialog loginDialog = new LoginDialog(mContext, R.style.YoukuTVDialogWithAnim, this);
		loginDialog.show();
		// Recording LoginDialog lets the quit dialog's goNext reopen login.
		addDialog2Routes(loginDialog.getClass(),false);
	}
	private void showRegister() {
		RegisterDialog registerDialog = new RegisterDialog(mContext, R.style.YoukuTVDialogWithAnim, this);
		registerDialog.show();
	}
	public abstract void quitEnable();


}
