/*
 * Adds opt-in stack tracking to BaseActivity, so that a back press pops the YoukuActivityManager
 * stack only for activities that called addMySelfToStack.
 */
package com.youku.tv.ui.activity;

import com.youku.tv.manager.YoukuActivityManager;

/**
 * 增加了栈管理行为的Activity
 * 调用addMySelfToStack()后，返回时会自动从堆栈中弹出
 *
 */
public class BaseActivityWithStackManagement extends BaseActivity {

	/**
	 * A back press pops the shared stack only when this flag is true.
	 */
	protected boolean isAddToStack = false;
	
	@Override
	public void onClickDialogRetry() {
	}

	@Override
	public void onClickDialogCancel() {
	}

	/**
	 * 将自己添加到activity堆栈
	 */
	protected void addMySelfToStack() {
		YoukuActivityManager.getInstance().pushActivityToStack(this);
		isAddToStack = true;
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if(isAddToStack) {
			YoukuActivityManager.getInstance().popActivityToStack();
		}
	}

}
