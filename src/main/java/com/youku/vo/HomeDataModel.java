/*
 * Home list response: keyword, status, total as text, subject background and a list of AppDetail
 * results.
 */
package com.youku.vo;

import java.util.List;

public class HomeDataModel {
	public String keyword;
	public String status;
	public String total;
	public String subject_background;
	public List<AppDetail> results;
}
