package com.hpplay.happyplay;

import com.hpplay.common.PlatformInfo;

/** Key id of the mirroring decoder: the platform id. */
final class DialogBuilder {
	static String getKeyId() {
		return PlatformInfo.getPlatformId();
	}
}
