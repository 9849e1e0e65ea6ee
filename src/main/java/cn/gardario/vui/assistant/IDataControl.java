/*
 * Memo storage and contact lookup by number, handed out by VoiceAssistant.getOperate for
 * "OPERATE_DATA"; memos are addressed by int id.
 */
package cn.gardario.vui.assistant;

import android.database.Cursor;

import cn.gardario.vui.modes.ContactInfo;
import cn.gardario.vui.modes.MemoInfo;

public interface IDataControl {
	public boolean deleteMomo(int id);

	public MemoInfo getMemo(int id);

	public Cursor getMemoCursor(String number, String datetime);

	public int getToDoMemoCount(long datetime);

	public long insertMemo(MemoInfo info);

	public boolean markMemoGoOff(int id);

	public ContactInfo searchContactsByNumber(String number);

	public boolean updateMemo(MemoInfo info);
}
