/*
 * Branch names passed to HookManager.excute to pick a hook variant; BranchHookManager uses DEFAULT
 * whenever the configured branch is missing or fails.
 */
package com.youku.lib.protocol;

public class HookBranch {
	
	public static final String DEFAULT = "default";   //如果没有这个hooktype 则尝试使用默认的 

	/***机型分支字段***/
    public static final String AMLOGIC  = "amlogic";
	public static final String K1       = "k1";
	public static final String KANGJIA  = "kangjia";
	public static final String MSTAR    = "mstar";
	public static final String K1S       = "k1s";

	
	
}
