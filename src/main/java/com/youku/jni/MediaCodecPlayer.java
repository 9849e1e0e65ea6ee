package com.youku.jni;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.view.Surface;

/**
 * Hardware decoding for the native player: the surface is handed to the native library; the HEVC
 * check asks the device's codec list.
 */
public class MediaCodecPlayer {

	public static void setSurface(Surface surface) {
		SetSurface(surface);
	}

	public static boolean supportHEVCDecoder() {
		try {
			for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos()) {
				if (info.isEncoder()) {
					continue;
				}
				for (String type : info.getSupportedTypes()) {
					if ("video/hevc".equalsIgnoreCase(type)) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private native static void SetSurface(Surface surface);
}
