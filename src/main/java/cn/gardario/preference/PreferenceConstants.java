/*
 * Holds a single fixed intent category name as a shared constant.
 */
package cn.gardario.preference;

public class PreferenceConstants {
	public static final String INTENT_CATEGORY = "cn.gardario.vui.category.FULLVOICE";
}
