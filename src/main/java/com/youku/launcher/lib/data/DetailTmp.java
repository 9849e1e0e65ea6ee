/*
 * Details plus a String type field, which hides the inherited int type, so the two hold separate
 * values.
 */
package com.youku.launcher.lib.data;

/**
 * 详情页面直接获取信息的类，只是增加了type字段
 */
public class DetailTmp extends Details {
	public String type;
}
