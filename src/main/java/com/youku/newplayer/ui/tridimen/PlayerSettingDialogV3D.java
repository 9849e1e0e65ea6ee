/*
 * Concrete mirrored settings dialog that only supplies the player_setting_v3d layout; all
 * mirroring comes from PlayerSettingDialog3D.
 */
package com.youku.newplayer.ui.tridimen;

import com.youku.newplayer.R;
import com.youku.player.YoukuTVNewPlayerActivity;

public class PlayerSettingDialogV3D extends PlayerSettingDialog3D {

	public PlayerSettingDialogV3D(YoukuTVNewPlayerActivity mActivity, int theme) {
		super(mActivity, theme);
	}

	@Override
	public int getLayoutId() {
		return R.layout.player_setting_v3d;
	}

}
