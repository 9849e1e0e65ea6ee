/*
 * Data model whose only setup step takes a context.
 */
package cn.gardario.vui.interfaces;

import android.content.Context;

public interface InitializableModule extends DataModel
{
	public void init(Context context);
	
}
