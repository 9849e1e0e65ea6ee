package com.youku.lib.data;

/**
 * Video format; codes and names in the launcher's VideoFormat.
 */
public class VideoFormat extends com.youku.launcher.lib.data.VideoFormat {

    public VideoFormat(int type, int level) {
        super(type, level);
    }
}
