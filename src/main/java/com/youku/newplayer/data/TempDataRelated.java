/*
 * Related-video response model: a list of ItemVideo plus show_update, showcats, total, pz, pg and
 * status fields.
 */
package com.youku.newplayer.data;

import java.util.ArrayList;

public class TempDataRelated {
	
  
    public ArrayList<ItemVideo> results;
	
	  public boolean show_update;
	    public String showcats;
	    public int total;
	    public int pz;
	    public int pg;
	    public String status;
	  
}
