/*
 * Receives the weather reply as JSON text, or null with an error.
 */
package cn.gardario.vui.interfaces;

import cn.gardario.common.util.ErrorUtil;

public interface IWeatherListener {
	public void onWeatherResult(String result, ErrorUtil error);
}
