/*
 * Receives data-model callbacks. Init completion is reported to the assistant as initDone(2), and
 * data completion builds the user-data map and hands it to the assistant on the calling thread.
 */
package cn.gardario.vui.assistant;

import cn.gardario.common.util.LogUtil;
import cn.gardario.vui.interfaces.AppDataProvider;
import cn.gardario.vui.interfaces.ContactDataProvider;
import cn.gardario.vui.interfaces.DataModelListener;

import java.util.HashMap;

/**
 * 数据模块的监听接收器
 */
class VoiceAssistantDataListener implements DataModelListener
{
	VoiceAssistant assistant;

	VoiceAssistantDataListener(VoiceAssistant assistant)
	{
		this.assistant = assistant;
	}

	@Override
	public void onInitDone()
	{
		LogUtil.d("VoiceAssistant", "DataModel onInitDone");
		assistant.initDone(2);
	}

	/**
	 * 用户数据准备完毕后，设置用户数据
	 */
	@Override
	public void onDataDone()
	{
		LogUtil.d("VoiceAssistant", "DataModel onDataDone");
		ContactDataProvider cdm = (ContactDataProvider) assistant.mDataModelCenter.getDataModel("CONTACT");
		AppDataProvider adm = (AppDataProvider) assistant.mDataModelCenter.getDataModel("APP");
		// A key is added only for a non-empty list, so a missing model or an empty list leaves its
		// key absent instead of mapped to an empty list.
		HashMap userData = new HashMap();
		if (cdm != null && cdm.getContacts().size() > 0)
		{
			userData.put("Contact", cdm.getContacts());
		}

		if (adm != null && adm.getApps().size() > 0)
		{
			userData.put("Apps", adm.getApps());
		}
		
		assistant.mUserData = userData;

		assistant.setUserData();//直接在本线程
	}
}
