/*
 * Callback for a result string, or for an error together with its type.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.ErrorUtil;

public interface ResultCallback {
	public void onResult(String result);

	public void onError(int type, ErrorUtil error);
}
