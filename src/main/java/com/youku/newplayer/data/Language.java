/*
 * Pairs a numeric audio language code with its English spelling and display title, all set in the
 * constructor.
 */
package com.youku.newplayer.data;

public class Language {
	/**
	 * 语言码(见枚举Audiolang)
	 */
	public int audiolang;
	/**
	 * 语言拼写，英文
	 */
	public String language;
	/**
	 * 语言标题（来自cms接口）
	 */
	public String title;

	public Language(int audiolang, String language, String title) {
		this.audiolang = audiolang;
		this.language = language;
		this.title = title;
	}
}
