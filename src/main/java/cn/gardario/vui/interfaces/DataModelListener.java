/*
 * Two readiness callbacks, one for initialisation and one for data.
 */
package cn.gardario.vui.interfaces;

public interface DataModelListener {
	public void onInitDone();

	public void onDataDone();
}
