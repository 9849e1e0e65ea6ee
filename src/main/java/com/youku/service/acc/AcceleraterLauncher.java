/*
 * Starts the P2P accelerator after first pointing it at the player SDK host from ReleaseConfig.
 */
package com.youku.service.acc;

import android.content.Context;

import com.youku.player.base.utils.P2PAcceleraterUtils;
import com.youku.player.setting.ReleaseConfig;

public class AcceleraterLauncher {

	public static void startAcc(Context context) {
		P2PAcceleraterUtils.setDomain(context,ReleaseConfig.PLAYER_SDK_HOST_CIBN);
		P2PAcceleraterUtils.p2pAccStart();
	}

}
