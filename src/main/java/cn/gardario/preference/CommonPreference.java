/*
 * Holds one shared vendor string, empty until some code assigns it.
 */
package cn.gardario.preference;

public class CommonPreference {
	public static String vendor = "";
}
