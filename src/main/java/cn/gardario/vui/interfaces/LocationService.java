package cn.gardario.vui.interfaces;

import cn.gardario.vui.modes.LocationInfo;

/**
 * Requests report through an ILocationListener passed per call, not through LocationCallback.
 */
public interface LocationService extends VoiceService
{
	/**
	 * 发起一次定位请求
	 * 
	 * @param listener 结果监听器
	 */
	public void requestLocation(ILocationListener listener);
	
	/**
	 * 结果限制
	 * 
	 * @param listener 结果监听器
	 * @param key 限制关键字
	 * @param value 关键字对应的值
	 */
	public void requestLocationWithKey(ILocationListener listener, String key,
			String value);

	/**
	 * 获取当前位置信息
	 * 
	 */
	public LocationInfo getLocation();
	
	public void stopLocation();
}
