package com.youku.m3u8;

import java.util.ArrayList;

class Ts {	
	public String ts_start         = null;
	public String ts_end           = null;
	public String ts_seg_no        = null;
	public String ts_keyframe      = null;
	public String url              = null; //包含ts id的完整地址
	public float duration          = 0;    //Ts时长
	public float realDuration      = 0;    //Ts实际时长
	public boolean isDiscontinuity = false; //是否存在discontinuity
	public ArrayList<String> list  = null;
    
	public boolean isCDNModify      = false;
	/**
	 * Set by SegUrl.modifySegCDN to the redirect target plus this url's query. isCDNModify then
	 * blocks a second rewrite.
	 */
	public String  cdnModifyUrl     = null;    //replace host and path, keep ?XXX 
	public boolean cdnModifyUrlError= false;
	public String  domain           = null;    //if need fix domain
	public String  ip               = null;    //if need fix domain     
	
}
