/*
 * Describes a tab bar: a last-modified stamp and a list of Tab entries, each with a name, channel
 * id, icon strings for several states, and an Android Button.
 */
package com.youku.vo;

import android.widget.Button;

import java.util.ArrayList;

public class TabBar {

	public class Tab{
		public String name;
		public String channel_id;
		public String icon;
		/**
		 * A live view reference held inside the data object, unlike the string fields beside it.
		 */
		public Button button;

		public String defaultIcon;
		public String normal_icon;
		public String selected_icon;
		public String focused_icon;
	}
	
	public String last_modified_at;
	
	public ArrayList<Tab> results;
	
}
