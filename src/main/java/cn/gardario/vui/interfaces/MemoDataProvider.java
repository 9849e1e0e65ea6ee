/*
 * Memo store set up with a context and resource config. It reads, updates and deletes memos by id,
 * queries a cursor, marks a memo gone off and counts to-do memos from a start time.
 */
package cn.gardario.vui.interfaces;

import android.content.Context;
import android.database.Cursor;

import cn.gardario.proguard.ResourceConfig;
import cn.gardario.vui.modes.MemoInfo;

public interface MemoDataProvider extends DataModel
{
    public void init(Context context, ResourceConfig resCfg);

    public MemoInfo getMemo(int id);

    public Cursor queryMemos(String name, String phoneNumber);

    public boolean updateMemo(MemoInfo memoInfo);

    public boolean markMemoGoOff(int id);

    public int getToDoMemoCount(long beginTime);

    public boolean deleteMemo(int id);
}
