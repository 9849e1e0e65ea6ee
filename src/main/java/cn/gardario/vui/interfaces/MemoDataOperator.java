/*
 * Stores a memo, returning a long result.
 */
package cn.gardario.vui.interfaces;

import cn.gardario.vui.modes.MemoInfo;

public interface MemoDataOperator {
	public long insertMemo(MemoInfo info);
}
