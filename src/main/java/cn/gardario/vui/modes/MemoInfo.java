/*
 * A memo's id, text content and time as a long.
 */
package cn.gardario.vui.modes;

public class MemoInfo {
	public int id;
	public String content;
	public long time;
}
