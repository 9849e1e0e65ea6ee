package com.youku.tv.settings.util;

import android.content.Context;

/**
 * Looks up resource ids by name in the app's own package. getIdentifier returns 0 when no resource
 * of that name and type exists.
 */
public class ResourceHelper {

	private ResourceHelper() {
	}

	public static int getLayoutId(Context cxt, String paramStr) {
		return cxt.getResources().getIdentifier(paramStr, "layout",
				cxt.getPackageName());

	}

	public static int getStringId(Context cxt, String paramStr) {
		return cxt.getResources().getIdentifier(paramStr, "string",
				cxt.getPackageName());
	}

	public static int getDrawableId(Context cxt, String paramStr) {
		return cxt.getResources().getIdentifier(paramStr, "drawable",
				cxt.getPackageName());
	}

	public static int getStyleId(Context cxt, String paramStr) {
		return cxt.getResources().getIdentifier(paramStr, "style",
				cxt.getPackageName());
	}

	public static int getAnimId(Context cxt, String paramStr) {
		return cxt.getResources().getIdentifier(paramStr, "anim",
				cxt.getPackageName());
	}

	public static int getId(Context cxt, String paramStr) {
		return cxt.getResources().getIdentifier(paramStr, "id",
				cxt.getPackageName());
	}
	
	public static int getColorId(Context cxt, String paramStr) {
		return cxt.getResources().getIdentifier(paramStr, "color",
				cxt.getPackageName());
	}
	
	public static int getArrayId(Context cxt, String paramStr) {
		return cxt.getResources().getIdentifier(paramStr, "array",
				cxt.getPackageName());
	}
}
