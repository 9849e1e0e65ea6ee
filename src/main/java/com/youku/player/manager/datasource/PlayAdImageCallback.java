/*
 * Callback that receives the AdInfo when ad image handling completes.
 */
package com.youku.player.manager.datasource;

import com.youku.player.entity.AdInfo;

public interface PlayAdImageCallback {
	void onComplete(AdInfo adInfo);
}
