/*
 * Holds the weather reading for one area.
 */
package com.youku.launcher.lib.data;

public class WeatherInfo {
	public String weather_name; //天气名称
	public String weather_code; //对应天气编码
	public int is_night;
	public String temperature; //摄氏温度
	public String weather_pic; //天气图片地址
	public String areaid;
	/**
	 * Joins all six fields into one comma-separated line of key=value pairs.
	 */
	@Override
	public String toString() {
		return "weatherName="+weather_name+",weatherCode="+weather_code+",is_night="+is_night+
		",temperature="+temperature+",weatherPic="+weather_pic+",areaid="+areaid;
	}
}
