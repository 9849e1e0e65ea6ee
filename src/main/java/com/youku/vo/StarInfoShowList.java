/*
 * A titled show list for one type and category, with an int paging flag.
 */
package com.youku.vo;

import java.util.ArrayList;

public class StarInfoShowList {
	public int hasNext;
	public String type;
	public String category;
	
	public String title;
	public ArrayList<StarInfoCommonShow> show_list;
	
	/**
	 * Only the value 1 means another page exists, so 0 or any other value reads as false.
	 */
	public boolean hasNext() {
        return hasNext == 1;
    }
}
