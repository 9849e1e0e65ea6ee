package com.youku.lib.data;

import java.util.ArrayList;

/**
 * Reply of the area list: status and the areas.
 */
public class AreaInfos {
    public String status;
    public ArrayList<AreaInfo> results;
}
