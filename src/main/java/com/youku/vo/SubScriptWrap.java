/*
 * Wraps a status, a total count and a list of SubScript entries; nothing here ties total to the
 * list's size.
 */
package com.youku.vo;

import java.util.List;

public class SubScriptWrap {
    public String          status;
    public int total;
    public List<SubScript> results;
}
