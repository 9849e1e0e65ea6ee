/*
 * Routes the assistant's memo and contact requests to the data models registered in its
 * mDataModelCenter, looking each model up again on every call. Reads, updates, deletes and the
 * go-off mark use getDataModel("MEMO") cast to MemoDataProvider. insertMemo and the contact search
 * use getDataOperator instead. When the lookup returns null, each method returns a fallback
 * instead of throwing: false, null, 0 or -1, depending on its return type.
 */
package cn.gardario.vui.assistant;

import android.database.Cursor;

import cn.gardario.vui.interfaces.ContactDataOperator;
import cn.gardario.vui.interfaces.MemoDataOperator;
import cn.gardario.vui.interfaces.MemoDataProvider;
import cn.gardario.vui.modes.ContactInfo;
import cn.gardario.vui.modes.MemoInfo;

/**
 * 封装对数据模块的操作实现
 * 
 */
class VoiceAssistantDataControl implements IDataControl
{
	VoiceAssistant assistant;
	
	VoiceAssistantDataControl(VoiceAssistant assistant)
	{
		this.assistant = assistant;
	}
	
	@Override
	public boolean deleteMomo(int id)
	{
		MemoDataProvider mdm = (MemoDataProvider) assistant.mDataModelCenter
				.getDataModel("MEMO");
		// The cast above throws ClassCastException if something other than a MemoDataProvider is
		// registered under "MEMO"; a null result only means no model is present.
		return mdm != null ? mdm.deleteMemo(id) : false;
	}

	@Override
	public MemoInfo getMemo(int id)
	{
		MemoDataProvider mdm = (MemoDataProvider) assistant.mDataModelCenter
				.getDataModel("MEMO");
		return mdm != null ? mdm.getMemo(id) : null;
	}

	@Override
	public Cursor getMemoCursor(String number, String datetime)
	{
		MemoDataProvider mdm = (MemoDataProvider) assistant.mDataModelCenter
				.getDataModel("MEMO");
		// Both arguments are passed through to queryMemos in the same order.
		return mdm != null ? mdm.queryMemos(number, datetime) : null;
	}

	@Override
	public int getToDoMemoCount(long datetime)
	{
		MemoDataProvider mdm = (MemoDataProvider) assistant.mDataModelCenter
				.getDataModel("MEMO");
		return mdm != null ? mdm.getToDoMemoCount(datetime) : 0;
	}

	@Override
	public long insertMemo(MemoInfo info)
	{
		MemoDataOperator mdm = (MemoDataOperator) assistant.mDataModelCenter
				.getDataOperator("MEMO");
		return mdm != null ? mdm.insertMemo(info) : -1;
	}

	@Override
	public boolean markMemoGoOff(int id)
	{
		MemoDataProvider mdm = (MemoDataProvider) assistant.mDataModelCenter
				.getDataModel("MEMO");
		return mdm != null ? mdm.markMemoGoOff(id) : false;
	}

	@Override
	public ContactInfo searchContactsByNumber(String number)
	{
		ContactDataOperator cdm = (ContactDataOperator) assistant.mDataModelCenter
				.getDataOperator("CONTACT");
		return cdm != null ? cdm.searchContactsByNumber(number) : null;
	}

	@Override
	public boolean updateMemo(MemoInfo info)
	{
		MemoDataProvider mdm = (MemoDataProvider) assistant.mDataModelCenter
				.getDataModel("MEMO");
		return mdm != null ? mdm.updateMemo(info) : false;
	}

}
