/*
 * Keeps the most recently watched channels, at most five, both in memory and in the OftenseeData
 * table, where each row stores a channel as JSON with its watch and save times. loadData rebuilds
 * the in-memory list from the five newest rows. recordData clones the channel from
 * ChannelListDataProvider's source data, moves it to the front of the list, and then inserts or
 * updates its row. Rows are removed only by deleteOutDateData, and clearData discards the
 * singleton so the next instance() starts empty.
 */
package com.youku.launcher.player.utils;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.alibaba.fastjson.JSON;
import com.youku.launcher.lib.data.SubChannel;
import com.youku.launcher.player.data.OftenseeData;
import com.youku.launcher.player.data.SourceData;
import com.youku.launcher.player.view.ChannelListDataProvider;
import com.youku.logger.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class OftenseeDataManager {
	/**
	 * 25 minutes in milliseconds: 25 × 60 × 1000 = 1,500,000.
	 */
	public static final int MIN_DURATION = 25 * 60 * 1000; //最短播放时间

	private static OftenseeDataManager instance = null;
	private final String TAG = this.getClass().getSimpleName();
	/**
	 * Caps both the in-memory list and the number of rows loadData reads.
	 */
	private final int MAX_SIZE = 5;

	private ArrayList<SubChannel> mOftensee = new ArrayList<SubChannel>();

	private OftenseeDataManager() {
	}


	public static OftenseeDataManager instance() {
		if (instance == null) {
			instance = new OftenseeDataManager();
		}
		return instance;
	}

	/**
	 * Reloads from the database on every call and returns the live list rather than a copy.
	 */
	public ArrayList<SubChannel> getOftenseeList() {
		loadData();
		Logger.i(TAG, "getOtenseeList size:" + mOftensee.size());
		return mOftensee;
	}


	/**
	 * Keeps only channels whose id appears in the provider's current channel data, in input order,
	 * then numbers position from 0 and sets sourcePosition to 1.
	 */
	private ArrayList<SubChannel> checkOftenseeList(ArrayList<SubChannel> data) {
		ArrayList<SubChannel> checkData = new ArrayList<SubChannel>();
		List<SubChannel> all = ChannelListDataProvider.instance().getSubChannelData();

		for(SubChannel subChannel : data) {
			for(SubChannel provided : all) {
				if(provided.channel_id.equals(subChannel.channel_id)) {
					checkData.add(subChannel);
					break;
				}
			}
		}

		for (int i = 0; i < checkData.size(); i++) {
			checkData.get(i).position = i;
			checkData.get(i).sourcePosition = 1;
		}
		return checkData;
	}


	public void loadData() {
		Logger.i(TAG, "loadData");
		// Newest first by SaveTime; older rows beyond MAX_SIZE stay in the table but are not read.
		List<OftenseeData> dataList = new Select().from(OftenseeData.class).orderBy("SaveTime desc").limit(MAX_SIZE).execute();

		Logger.e(TAG, "loadData dataList size:" + dataList.size());

		mOftensee.clear();

		for (OftenseeData data : dataList) {
			SubChannel subChannel = getSubChannel(data.channelJson);
			// Rows whose JSON does not yield a named channel are skipped; the JSON is parsed a
			// second time for the object actually stored.
			if (subChannel != null && subChannel.channel_name != null && !subChannel.channel_name.equals("")) {
				mOftensee.add(getSubChannel(data.channelJson));
			}
		}
		Logger.e(TAG, "loadData mOftensee size:" + mOftensee.size());
	}


	public void recordData(SubChannel subChannel, long watchTime, long saveTime) {
		Logger.i(TAG, "recordData");

		// Works on a clone found by channel id in the provider's source data, so the caller's
		// object is not modified; a channel not found there is not recorded at all.
		subChannel = getChannelCloneById(subChannel);

		if (subChannel == null) {
			Logger.e(TAG, "recordData subChannel is null");
			return;
		}
		subChannel.blockPosition = SubChannel.ChannelBlockPosition.OFTEN;
		subChannel.sourcePosition = 1;

		// When the id is new the list holds this same clone, so the title cleared next is cleared
		// there too; when it is already listed, the older entry moves to the front unchanged.
		upList(subChannel);
		subChannel.title = "";

		// Finds a row for this channel id; if several share it, RANDOM() picks any one of them to
		// update.
		OftenseeData sData = new Select().from(OftenseeData.class).where("ChannelId = ?", subChannel.channel_id).orderBy("RANDOM()").executeSingle();
		if (sData != null) {
			Logger.d(TAG, "recordData update");
			sData.channelId = subChannel.channel_id;
			sData.channelJson = getChannelJson(subChannel);
			sData.saveTime = saveTime;
			sData.watchTime = watchTime;
			sData.save();
		} else {
			Logger.d(TAG, "recordData insert");
			sData = new OftenseeData(subChannel.channel_id, getChannelJson(subChannel), watchTime, saveTime);
			sData.save();
		}
	}

	/**
	 * Move-to-front: [A,B,C] with B gives [B,A,C]; a new D gives [D,A,B,C]; once a sixth entry is
	 * added, the last one is dropped.
	 */
	private void upList(SubChannel data) {
		SubChannel existing = null;
		for(SubChannel listed : mOftensee) {
			if(listed.channel_id.equals(data.channel_id)) {
				existing = listed;
				break;
			}
		}
		if(existing == null) {
			mOftensee.add(0, data);
		} else {
			mOftensee.remove(existing);
			mOftensee.add(0, existing);
		}
		if(mOftensee.size() > MAX_SIZE) {
			mOftensee.remove(mOftensee.size() - 1);
		}
	}

	/**
	 * Deletes every row saved before saveTimeFlag.
	 */
	public void deleteOutDateData(long saveTimeFlag) {
		// Only the table is pruned; the in-memory list keeps its entries until the next loadData.
		new Delete().from(OftenseeData.class).where("SaveTime < ?", saveTimeFlag).execute();
	}

	public void clearData() {
		mOftensee.clear();
		// Dropping the singleton means the next instance() call builds a fresh, empty manager.
		instance = null;
	}


	public String getChannelJson(SubChannel subChannel) {
		// Null in gives null out, with an error logged.
		String channelJson = null;
		if (subChannel != null) {
			channelJson = JSON.toJSONString(subChannel);
		} else {
			Logger.e(TAG, "getChannelJson subchannel is null");
		}
		return channelJson;
	}

	public SubChannel getSubChannel(String channelJson) {
		// Null in gives null out, with an error logged.
		SubChannel subChannel = null;
		if (channelJson != null) {
			subChannel = JSON.parseObject(channelJson, SubChannel.class);
		} else {
			Logger.e(TAG, "getSubChannel channelJson is null");
		}
		return subChannel;
	}

	private SubChannel getChannelCloneById(SubChannel subChannel) {
		if(subChannel == null) {
			return null;
		}
		List<SourceData> sourceData = ChannelListDataProvider.instance().getSourceData();
		// Returns a clone of the first channel with a matching id, searching sources in order.
		for(SourceData data : sourceData) {
			for(SubChannel channel: data.subChannels) {
				if(channel.channel_id.equals(subChannel.channel_id)) {
					return channel.clone();
				}
			}
		}
		return null;
	}
}
