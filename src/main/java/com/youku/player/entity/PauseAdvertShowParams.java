package com.youku.player.entity;

/** The tip text shown with the pause advert and its look (0 keeps the view's default). */
public class PauseAdvertShowParams {
	private String text;
	private int textColor;
	private float textSize;
	private int textViewBackColor;
	private int width;

	public PauseAdvertShowParams(String text, int textColor, float textSize, int textViewBackColor, int width) {
		this.text = text;
		this.textColor = textColor;
		this.textSize = textSize;
		this.textViewBackColor = textViewBackColor;
		this.width = width;
	}

	public String getText() {
		return text;
	}

	public int getTextColor() {
		return textColor;
	}

	public float getTextSize() {
		return textSize;
	}

	public int getTextViewBackColor() {
		return textViewBackColor;
	}

	public int getWidth() {
		return width;
	}
}
