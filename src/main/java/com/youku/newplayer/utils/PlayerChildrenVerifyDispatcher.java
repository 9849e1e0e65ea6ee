/*
 * Child-lock password verification for the player. Success turns the lock off and starts playback,
 * and quitting closes the player. owner is set only when the context is the player activity, and
 * otherwise stays null.
 */
package com.youku.newplayer.utils;

import android.content.Context;

import com.youku.player.YoukuTVNewPlayerActivity;
import com.youku.tv.settings.dispatcher.VerifyPasswordDispatcher;
import com.youku.tv.settings.util.ChildrenLockUtils;

public class PlayerChildrenVerifyDispatcher extends VerifyPasswordDispatcher{
	private YoukuTVNewPlayerActivity owner;
	
	public PlayerChildrenVerifyDispatcher(Context context) {
		super(context);
		if(context instanceof YoukuTVNewPlayerActivity)
			this.owner = (YoukuTVNewPlayerActivity) context;
	}

	
	
	@Override
	public void disableChildrenLockSuccess() {
		ChildrenLockUtils.setIsOpenChildlock(owner, false);
		owner.goPlay();
	}



	@Override
	public void quitVerify() {
		// The base class's quit handling runs before the player is torn down.
		super.quitVerify();
		
		owner.destroyData_EndState(PlayerEndState.ENDSTATE_CLOSE);
	}
}
