/*
 * Base for timeline entries, each tagged as banner (0, the default) or detail (1).
 */
package com.youku.vo;

public class BaseAxisBean{

    public static final int TYPE_BANNER = 0;
    public static final int TYPE_DETAIL = 1;

    public int type = TYPE_BANNER;
}
