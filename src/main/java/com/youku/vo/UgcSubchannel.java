/*
 * Groups a module title with its list of UgcVideo items.
 */
package com.youku.vo;

import java.util.List;

public class UgcSubchannel {

    public String          module_title;
    public List<UgcVideo> videos;
}
