/*
 * Stream codec names for H.264 and H.265 video.
 */
package com.youku.newplayer.utils;

public interface Params {
    String STREAM_CODING_H264 = "h264";
    String STREAM_CODING_H265 = "h265";
}
