/*
 * Static helpers that route a home channel entry to the screen it stands for, turn a channel list
 * or the app's identity into JSON, step the music stream volume, and open a special subject page
 * by its layout type. Navigation goes through Youku.startActivity, or Youku.goSerialPlayer for
 * serial entries. The three volume methods share the static lastVolume. volumeMute(true) stores
 * the current level before muting it to zero. volumeUp, volumeDown and volumeMute(false) put that
 * stored level back when the stream is at zero and the stored level is nonzero.
 */
package com.youku.tv.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.adapter.TVAdapter;
import com.youku.lib.http.URLContainer;
import com.youku.lib.ui.TVBaseActivity;
import com.youku.lib.util.DialogManager;
import com.youku.lib.vo.SubChannelContent;
import com.youku.lib.vo.TopEntity;
import com.youku.multiscreensdk.common.context.AppInfo;
import com.youku.newplayer.data.SerialData;
import com.youku.player.YoukuTVNewPlayerActivity;
import com.youku.specialvideo.activity.SpecialVideoActivity;
import com.youku.tv.Youku;
import com.youku.tv.ui.activity.ChannelActivity;
import com.youku.tv.ui.activity.HistoryActivityNew;
import com.youku.tv.ui.activity.SearchInputActivity;
import com.youku.tv.ui.activity.SpecialSubjectActivity;
import com.youku.tv.ui.activity.TopsActivity;
import com.youku.tv.ui.activity.UgcChannelActivity;
import com.youku.tv.ui.activity.UserCenterActivity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Youku全局业务工具类
 */
public class YoukuMSGlobalUtil {
	public static final String TAG = YoukuMSGlobalUtil.class.getSimpleName();

	/* 静音前的音量值 */
	private static int lastVolume = 0;

	/**
	 * Same as the three-argument form with isSerialFromChannelPage set to false.
	 */
	public static void goChannel(Context context, TopEntity.Channel data) {
		goChannel(context, data, false);
	}

	/**
	 * 进入栏目或排行榜
	 */
	public static void goChannel(Context context, TopEntity.Channel data, boolean isSerialFromChannelPage) {
		// Does nothing when data is null or context is not a TVBaseActivity, because later
		// branches cast context to that type.
		if (data != null) {
			if(context instanceof TVBaseActivity){
				// Records the click under the channel title before branching; the top_channel
				// branch records a second event on top of it.
				YoukuTVBaseApplication.umengStat(context, "CLICK_OPT", data.title);
				// The fallback id 100 is kept when cid is null or not numeric, so such entries
				// reach the default case and open ChannelActivity.
				int id = 100;
				String cId = data.cid;
				String cName = data.title;
				String mtype = data.mtype;
				
				// mtype is checked first; cid is parsed as a numeric id only when mtype matches
				// none of these strings.
				if("all_videos".equals(mtype)) {
					// all_videos: nothing to open
				}else if("ugc_channel".equals(mtype)){
					Intent intent = new Intent(context, UgcChannelActivity.class);
					
					intent.putExtra("extraCID", cId);
					intent.putExtra("extraChannelID", data.channel_id);
					intent.putExtra("extraChannelName", cName);
					Youku.startActivity(context, intent);
				}else if("top_channel".equals(mtype)) {
					YoukuTVBaseApplication.umengStat(context, "CLICK_OPT", "排行榜");
					Intent top = new Intent(context, TopsActivity.class);
					top.putExtra("topID", cId);
					top.putExtra("topTitle", cName);
					Youku.startActivity(context, top);
				}else if("serial".equals(mtype)) {
				    // The page reference is set on the calling activity before launch; its tag
				    // stays SERIAL_VV unless channel_id is non-empty.
				    TVBaseActivity.PageRef vv = new TVBaseActivity.PageRef();
				    vv.tag = "SERIAL_VV";
				    ((TVBaseActivity)context).setCurPageRef(vv);
					Intent intent = new Intent(context, YoukuTVNewPlayerActivity.class);
					SerialData.SerialChannels.ChannelItem item = new SerialData.SerialChannels.ChannelItem();
					item.channel_id = data.channel_id;
					item.title = data.title;
					intent.putExtra("specific_channel_from_entry", item);
					intent.putExtra("request_channels_cid", cId);
					intent.putExtra("request_channels_mtype", mtype);
					// With a non-empty channel_id the tag becomes SERIAL_HOME_RECOMMEND_VV, and
					// the channel-page extra is put only when the flag is true.
					if (!TextUtils.isEmpty(data.channel_id)) {
					    vv.tag = "SERIAL_HOME_RECOMMEND_VV";
					    if (isSerialFromChannelPage) {
					        intent.putExtra("is_serial_from_channelpage", isSerialFromChannelPage);
					    }
					}
					Youku.goSerialPlayer(context, intent);
				}else{
					try {
						id = Integer.parseInt(cId);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					// Example: cid "804" parses to 804 and opens history, while cid "abc" keeps
					// 100 and falls through to default.
					switch (id) {
						case 806:
							// The cast to Activity holds because the TVBaseActivity check above
							// already passed.
							DialogManager.showDialog((Activity)context, 200);
							break;
						// Ids 801 and 1002 open nothing here.
						case 801:
							break;
						case 804:
							Intent history = new Intent(context, HistoryActivityNew.class);
							Youku.startActivity(context, history);
							break;
						case 808:
							Intent userCenter = new Intent(context, UserCenterActivity.class);
							Youku.startActivity(context, userCenter);
							break;
						case 805:
							Intent searchInput = new Intent(context, SearchInputActivity.class);
							Youku.startActivity(context, searchInput);
							break;
						case 1002:
							break;
						default:
						    ((TVBaseActivity)context).setCurPageRef(null);
							Intent intentChannel = new Intent(context, ChannelActivity.class);
							intentChannel.putExtra("extra_cid", cId);
							intentChannel.putExtra("extra_channel_id", data.channel_id);
							intentChannel.putExtra("extraStrChannelName", cName);
							Youku.startActivity(context, intentChannel);
							break;
					}
				}
			}
		}
	}
	
	/**
	 * 将频道列表转换为JSON字符串
	 */
	public static String channelsToJson(List<TopEntity.Channel> columns) {
		// Returns null for a null or empty list, and also when building the JSON throws.
		String message = null;
		if(columns == null || columns.size() == 0) {
			return message;
		}else {
			try {
				JSONObject channelsObject = new JSONObject();
				JSONArray channelArray = new JSONArray();
				for (TopEntity.Channel channel : columns) {
					// Null entries are skipped, so the array can be shorter than the list, and an
					// all-null list yields an empty array rather than null.
					if (channel != null) {
						JSONObject channelObject = new JSONObject();
						channelObject.put("cid", channel.cid);
						channelObject.put("mtype", channel.mtype);
						channelObject.put("cname", channel.title);
						channelArray.put(channelObject);
					}
				}
				// The result has the shape {"channles":[{"cid":..,"mtype":..,"cname":..}]}, where
				// cname carries the channel title.
				channelsObject.put("channles", channelArray);
				message = channelsObject.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return message;
		}
		
	}
	
	/**
	 * 获取第三方应用信息
	 */
	public static String genAppInfo(Context context) {
		// Fills AppInfo with the GUID, device model, wireless pid, app name and this package's
		// versionName, then serializes it with fastjson. Any exception, such as the package lookup
		// failing, yields an empty string.
		AppInfo appInfo = null;
		try {
			appInfo = new AppInfo();
			appInfo.setThirdAppGuid(URLContainer.GUID);
			appInfo.setThirdAppModel(Build.MODEL);
			appInfo.setThirdAppPid(TVAdapter.Wireless_pid);
			appInfo.setThirdAppProduct(YoukuTVBaseApplication.APP_NAME);
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			appInfo.setThirdAppVersion(pi.versionName);
			
			return JSON.toJSONString(appInfo);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	
	public static void volumeUp() {
        try {
            AudioManager mAudioManager = (AudioManager)YoukuTVBaseApplication.mContext.getSystemService(Context.AUDIO_SERVICE);
            mAudioManager.setMode(AudioManager.MODE_NORMAL);
            int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int curVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // From zero, restores the stored pre-mute level if there is one, otherwise goes to 1;
            // above zero, it steps up by one and stops at the maximum, so with a maximum of 15 a
            // current level of 15 stays unchanged.
            if (curVolume == 0) {
            	if(lastVolume != 0){
                	mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, lastVolume, AudioManager.FLAG_SHOW_UI);
                }else{
                	mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 1, AudioManager.FLAG_SHOW_UI);
                }
			} else if (curVolume < maxVolume) {
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						curVolume + 1, AudioManager.FLAG_SHOW_UI);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    public static void volumeDown() {
        try {
            AudioManager mAudioManager = (AudioManager)YoukuTVBaseApplication.mContext.getSystemService(Context.AUDIO_SERVICE);
            mAudioManager.setMode(AudioManager.MODE_NORMAL);
        	int curVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        	// Steps down by one. At zero with a stored level it jumps back to that level instead
        	// of staying silent: for example, after muting from 8, pressing down sets 8.
        	if (curVolume > 0) {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, curVolume - 1, AudioManager.FLAG_SHOW_UI);        		
        	} else if (lastVolume != 0) {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, lastVolume, AudioManager.FLAG_SHOW_UI);  
        	}
		} catch (Exception e) {
			e.printStackTrace();
		}

    }
    
    public static void volumeMute(boolean isMuteClick) {
		AudioManager mAudioManager = (AudioManager) YoukuTVBaseApplication.mContext.getSystemService(Context.AUDIO_SERVICE);
		mAudioManager.setMode(AudioManager.MODE_NORMAL);
		int curVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // With true, remembers the current level and mutes, so a level of 8 stores 8 and sets 0.
        // With false, it restores only if the stream is still at zero, then clears lastVolume so
        // later up or down presses no longer jump back.
        if (isMuteClick) {
            lastVolume = curVolume;
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_SHOW_UI);
        } else {
            if (curVolume == 0  && lastVolume > 0 ) {
            	mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, lastVolume, AudioManager.FLAG_SHOW_UI);
            }
            lastVolume = 0;
        }

    }
	
	public static void goSubjectActivity(Context context, String sName, String sType, String sId) {
		// The three listed layout types open SpecialSubjectActivity and play opens
		// SpecialVideoActivity; any other type, including null, opens nothing.
		if ("fixed".equals(sType) || "changeable".equals(sType) || "no_title".equals(sType)) {
			Intent subjectIntent = new Intent(context, SpecialSubjectActivity.class);
			// Concatenating with an empty string turns a null id or name into the text "null".
			subjectIntent.putExtra("sid", ""+sId);
			subjectIntent.putExtra("sname", ""+sName);
			subjectIntent.putExtra("stype", sType);
			Youku.startActivity(context, subjectIntent);
        }else if ("play".equals(sType)) {
			Intent subjectIntent = new Intent(context, SpecialVideoActivity.class);
			subjectIntent.putExtra("sid", ""+sId);
			subjectIntent.putExtra("sname", ""+sName);
			subjectIntent.putExtra("stype", sType);
			Youku.startActivity(context, subjectIntent);
        }
	}
	
	public static void goSubjectActivity(Context context, SubChannelContent.Video video) {
		// Null fields become empty strings before delegating, so id and name are never passed as
		// null; video itself must be non-null.
		String sType = video.layout_type == null ? "" : video.layout_type;
		String sId = video.id == null ? "" : video.id ;
		String sName = video.title == null ?"" : video.title;
		goSubjectActivity(context, sName, sType, sId);
	}
}
