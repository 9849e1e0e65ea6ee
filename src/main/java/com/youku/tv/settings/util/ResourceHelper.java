/*
 * Looks up resource ids by name at run time in the calling context's own package, with one method
 * per resource type. getIdentifier returns 0 when no resource of that name and type exists.
 */
package com.youku.tv.settings.util;

import android.content.Context;

public class ResourceHelper {

	/**
	 * Private constructor, since the class holds only static lookups.
	 */
	private ResourceHelper() {
	}

	public static int getLayoutId(Context cxt, String name) {
		return cxt.getResources().getIdentifier(name, "layout",
				cxt.getPackageName());

	}

	public static int getStringId(Context cxt, String name) {
		return cxt.getResources().getIdentifier(name, "string",
				cxt.getPackageName());
	}

	public static int getDrawableId(Context cxt, String name) {
		return cxt.getResources().getIdentifier(name, "drawable",
				cxt.getPackageName());
	}

	public static int getStyleId(Context cxt, String name) {
		return cxt.getResources().getIdentifier(name, "style",
				cxt.getPackageName());
	}

	public static int getAnimId(Context cxt, String name) {
		return cxt.getResources().getIdentifier(name, "anim",
				cxt.getPackageName());
	}

	/**
	 * The "id" type resolves view ids declared in layouts or id resources.
	 */
	public static int getId(Context cxt, String name) {
		return cxt.getResources().getIdentifier(name, "id",
				cxt.getPackageName());
	}
	
	public static int getColorId(Context cxt, String name) {
		return cxt.getResources().getIdentifier(name, "color",
				cxt.getPackageName());
	}
	
	public static int getArrayId(Context cxt, String name) {
		return cxt.getResources().getIdentifier(name, "array",
				cxt.getPackageName());
	}
}
