/*
 * Implements VoiceControlServer by turning voice-control calls into ServiceCommandInfo commands
 * for a DataListener. Start, stop, cancel and volume calls build a command directly, attaching the
 * sender's AppInfo when the BrandInfo JSON parses. sendVoiceInfo installs a per-call DataListener
 * on the shared RecognizerListener and passes the message to VoiceControlAssistant. Recognition
 * callbacks then come back through RecognizerListener, which maps the result code to a switch,
 * search, seek or other command and forwards it. Because each sendVoiceInfo call replaces the
 * installed listener, later callbacks go to the wrapper of the most recent call.
 */
package com.youku.multiscreensdk.tvserver.external.voicecontrol;

import android.content.Context;
import android.text.TextUtils;

import com.youku.multiscreensdk.common.context.AppInfo;
import com.youku.multiscreensdk.common.sceneprotocol.BrandInfo;
import com.youku.multiscreensdk.common.sceneprotocol.voicecontrol.VoiceControlServer;
import com.youku.multiscreensdk.common.utils.JsonUtils;
import com.youku.multiscreensdk.common.utils.log.LogManager;
import com.youku.multiscreensdk.tvserver.api.CommandType;
import com.youku.multiscreensdk.tvserver.external.DataListener;
import com.youku.multiscreensdk.tvserver.external.command.ServiceCommandInfo;
import com.youku.multiscreensdk.tvserver.external.voicecontrol.channel.VideoChannel;
import com.youku.multiscreensdk.tvserver.external.voicecontrol.channel.VideoChannelUtil;

/**
 * 语音交互服务端
 */
public class VoiceControlServerImpl implements VoiceControlServer {
	private final static String TAG = "VoiceControlServerImpl";
	/**
	 * Destination for every outgoing command; when null, the command-building methods only log.
	 */
	private DataListener listener;
	/**
	 * Single instance shared with the assistant for its whole life; sendVoiceInfo swaps only its
	 * inner DataListener.
	 */
	private RecognizerListener mRecognizerListener;
	private VoiceControlAssistant mVoiceControlAssistant;

	/**
	 * The assistant starts initialising asynchronously here, so early sendVoiceInfo calls can
	 * reach an uninitialised operator.
	 */
	public VoiceControlServerImpl(DataListener listener, Context c) {
		this.listener = listener;
		mRecognizerListener = new RecognizerListener();
		mVoiceControlAssistant = new VoiceControlAssistant(c, mRecognizerListener);
	}

	/**
	 * Returns null for null or empty JSON, and also when parsing throws, so callers treat an
	 * unparsable BrandInfo like a missing one.
	 */
	private AppInfo getAppInfo(String sourceAppInfoJson) {
		AppInfo sourceAppInfo = null;
		if (!TextUtils.isEmpty(sourceAppInfoJson)) {
			try {
				sourceAppInfo = JsonUtils.parse(sourceAppInfoJson, AppInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return sourceAppInfo;
	}

	@Override
	public void startVoiceInput(BrandInfo brandInfo) {
		LogManager.d(TAG, "startVoiceInput");
		if (null != listener) {
			ServiceCommandInfo commandInfo = new ServiceCommandInfo();
			AppInfo sourceAppInfo = null;
			// A null brandInfo leaves the command without a source app rather than failing.
			if (null != brandInfo) {
				String sourceAppInfoJson = brandInfo.getAppInfoJson();
				sourceAppInfo = getAppInfo(sourceAppInfoJson);
				LogManager.d(TAG, "app Info : " + sourceAppInfoJson + " , sourceAppInfo : " + sourceAppInfo);
			}
			if (null != sourceAppInfo) {
				commandInfo.setSourceAppInfo(sourceAppInfo);
			}
			commandInfo.setCommandType(CommandType.ACT_VOICE_START_RECORD);
			listener.onData(commandInfo);			
		}
	}

	@Override
	public void stopVoiceInput(BrandInfo brandInfo) {
		LogManager.d(TAG, "stopVoiceInput");
		if (null != listener) {
			ServiceCommandInfo commandInfo = new ServiceCommandInfo();
			AppInfo sourceAppInfo = null;
			if (null != brandInfo) {
				sourceAppInfo = getAppInfo(brandInfo.getAppInfoJson());
			}
			if (null != sourceAppInfo) {
				commandInfo.setSourceAppInfo(sourceAppInfo);
			}
			commandInfo.setCommandType(CommandType.ACT_VOICE_STOP_RECORD);
			listener.onData(commandInfo);
		}
	}

	@Override
	public void cancelVoiceInput(BrandInfo brandInfo) {
		LogManager.d(TAG, "cancelVoiceInput");
		if (null != listener) {
			ServiceCommandInfo commandInfo = new ServiceCommandInfo();
			AppInfo sourceAppInfo = null;
			if (null != brandInfo) {
				sourceAppInfo = getAppInfo(brandInfo.getAppInfoJson());
			}
			if (null != sourceAppInfo) {
				commandInfo.setSourceAppInfo(sourceAppInfo);
			}
			commandInfo.setCommandType(CommandType.ACT_VOICE_CANCEL_RECORD);
			listener.onData(commandInfo);			
		}

	}

	@Override
	public void updateVolume(int volume, BrandInfo brandInfo) {
		LogManager.d(TAG, "updateVolume volume : " + volume);
		if (null != listener) {
			ServiceCommandInfo commandInfo = new ServiceCommandInfo();
			AppInfo sourceAppInfo = null;
			if (null != brandInfo) {
				sourceAppInfo = getAppInfo(brandInfo.getAppInfoJson());
			}
			if (null != sourceAppInfo) {
				commandInfo.setSourceAppInfo(sourceAppInfo);
			}
			commandInfo.setCommandType(CommandType.ACT_VOICE_UPDATE_VOLUME);
			// The volume travels as a string parameter, e.g. 35 becomes "35" under voice_volume.
			commandInfo.addParameter("voice_volume",String.valueOf(volume));
			listener.onData(commandInfo);			
		}
	}
	
	
	@Override
	public void sendVoiceInfo(String message, final BrandInfo brandInfo){
		LogManager.d(TAG, "sendVoiceInfo ,"+" message : "+message);
		// The brand info is re-parsed on each callback. AppInfo is attached only when it parses
		// and the command is non-null, and the command is forwarded either way.
		DataListener recognizerListener = new DataListener() {
			@Override
			public void onData(ServiceCommandInfo info) {
				LogManager.d(TAG, "sendVoiceInfo ondata");
				if(null != listener){
					AppInfo sourceAppInfo = null;
					if (null != brandInfo) {
						String sourceAppInfoJson = brandInfo.getAppInfoJson();
						sourceAppInfo = getAppInfo(sourceAppInfoJson);
					}
					if(null != sourceAppInfo && null != info){
						info.setSourceAppInfo(sourceAppInfo);
					}
					listener.onData(info);
				}
			}
		};
		// Must happen before parseReceiveData so callbacks caused by this message reach this
		// call's wrapper.
		mRecognizerListener.setRecognizerListener(recognizerListener);
		mVoiceControlAssistant.parseReceiveData(message);
	}
	
	/**
	 * 识别监听器
	 *
	 */
	private class RecognizerListener implements IRecognizerListener{
       /**
        * Null until the first sendVoiceInfo; recognition callbacks received before then are
        * dropped.
        */
       private DataListener dataListener = null;
       
       public void setRecognizerListener(DataListener listener){
             this.dataListener = listener;
       }
       
       /**
        * 处理识别结果
        * @param result 识别的结果
        * @return 业务交互消息
        */
 		private ServiceCommandInfo convertRecognizerResultToCommandInfo(RecognizerResult result){
			LogManager.d(TAG, "convertRecognizerResultToCommandInfo result : " + result);
			ServiceCommandInfo commandInfo = new ServiceCommandInfo();
			// A null result comes from a failed VoiceEntry parse upstream and maps straight to
			// ACT_ERROR.
			if (null == result) {
				commandInfo.setCommandType(CommandType.ACT_ERROR);
			} else {
				// 服务字段
				String code = result.getCode();
				LogManager.d(TAG, "convertRecognizerResultToCommandInfo code : " + code);
				// The service code picks the parser: SEARCH, SETTING_EXEC and SETTING_EXEC_TV each
				// have their own, and anything else is treated as unsupported.
				if ("SEARCH".equals(code))
				{
					parseSearchCommand(result, commandInfo);
				} 
				else if("SETTING_EXEC".equals(code))
				{
					parseSettingExecCommand(result, commandInfo);
				}
				else if("SETTING_EXEC_TV".equals(code)) {
					parseExecTVChannel(result,commandInfo);
				}
				else {
					// 不支持的服务
					String text = result.getText();
					String originalKeyword = result.getKeyword();
					
					// For an unrecognised code, non-empty text yields ACT_NOT_SUPPORT and empty
					// text yields ACT_ERROR; text and keyword are sent in both cases.
					CommandType commandType = CommandType.ACT_ERROR;
					if(!TextUtils.isEmpty(text)){
						commandType = CommandType.ACT_NOT_SUPPORT;
					}
					commandInfo.addParameter("text", text);
					commandInfo.addParameter("keyword", originalKeyword);
					commandInfo.setCommandType(commandType);
				}
				
				CommandType commandType = commandInfo.getCommandType();
				LogManager.d(TAG, "convertRecognizerResultToCommandInfo commandType : " + commandType);
				// The TV-channel parser leaves the type unset for an empty or unknown channel, and
				// the setting parser can set null; both end up as ACT_ERROR here.
				if (null == commandType) {
					commandInfo.setCommandType(CommandType.ACT_ERROR);
				}				
			}
			return commandInfo;
		}
       
		@Override
		public void onRecognizedMessage(RecognizerResult recResult) {
			LogManager.d(TAG, "onRecognizedMessage message : " + recResult);
			if(null != dataListener){
				// Every final result produces exactly one command, never null, for the current
				// data listener.
				ServiceCommandInfo commandInfo = convertRecognizerResultToCommandInfo(recResult);		
				dataListener.onData(commandInfo);
			}
		}

		@Override
		public void onRecognizingMessage(String message) {
			LogManager.d(TAG, "onRecognizingMessage message : " + message);
			if(null != dataListener){
				ServiceCommandInfo commandInfo = new ServiceCommandInfo();
				// Interim messages carry the same string, possibly null, under both keyword and
				// text.
				commandInfo.setCommandType(CommandType.ACT_VOICE_MESSAGE_INPUT);
				commandInfo.addParameter("keyword", message);
				commandInfo.addParameter("text", message);
				dataListener.onData(commandInfo);				
			}
		}
	}
	
	// 播放的语音识别字段
	private static final String ACT_PLAY = "ACT_PLAY";
	// 快进、快退的语音识别字段
	private static final String ACT_FASTF = "ACT_FASTF";
	private static final String ACT_FASTB = "ACT_FASTB";
	/**
	 * Keyword value that parseSearchCommand replaces with a fixed keyword and category.
	 */
	private static final String NOW = "NOW";
	/**
	 * 解析SETTING_EXEC_TV指令，即切换电视频道的指令。
	 * @param result 语音识别结果
	 * @param commandInfo 业务交互消息
	 */
	private void parseExecTVChannel(RecognizerResult result,ServiceCommandInfo commandInfo){
		LogManager.d(TAG,"parseExecTVChannel");
		//电视频道的名称
		String channelName = result.getValue();
		if(!TextUtils.isEmpty(channelName)){
			// An empty name or a name with no matching channel adds no parameters and no type, so
			// the caller falls back to ACT_ERROR.
			VideoChannel videoChannel = VideoChannelUtil.parseNameToVideoChannel(channelName);
			if(null != videoChannel){
				CommandType commandType = CommandType.ACT_SWITCH;
				//运营商频道的ID
				commandInfo.addParameter("cid", videoChannel.getCid());
				commandInfo.addParameter("text", channelName);
				//表示要切换的频道
				commandInfo.addParameter("keyword",channelName);
				//运营商频道名称
				commandInfo.addParameter("cname", videoChannel.getCname());
				//运营商频道归属类别
				commandInfo.addParameter("mtype", videoChannel.getMtype());
				commandInfo.setCommandType(commandType);				
			}
		}
	}
	
	/**
	 * Produces ACT_SWITCH when the keyword names a known channel, otherwise ACT_SEARCH with
	 * keyword, text and category.
	 */
	private void parseSearchCommand(RecognizerResult result,ServiceCommandInfo commandInfo) {
		LogManager.d(TAG, "parseSearchCommand");
		// 关键词字段
		String originalKeyword = result.getKeyword();
		// 语音输入的信息
		String text = result.getText();
		// 分类
		String category = result.getCategory();
		CommandType commandType = null;
		
		String currentKeyword = originalKeyword;
		// A NOW keyword is replaced by one fixed string used as both keyword and category before
		// the channel lookup.
		if(NOW.equals(originalKeyword)){
			// 代表电影
			currentKeyword = "\u7535\u5f71";
			category = "\u7535\u5f71";
		}
		// 所有不是“切换频道”的语音指令都是对应“搜索”动作的。
		commandType = CommandType.ACT_SEARCH;
		
		// 判断是否是已知的频道
		VideoChannel videoChannel = VideoChannelUtil.parseNameToVideoChannel(currentKeyword);
		if(null != videoChannel){
			commandType = CommandType.ACT_SWITCH;
			//运营商频道的ID
			commandInfo.addParameter("cid", videoChannel.getCid());
			//表示语音输入的整段文字
			commandInfo.addParameter("text", text);
			//表示要切换的频道
			commandInfo.addParameter("keyword",currentKeyword);
			//运营商频道名称
			commandInfo.addParameter("cname", videoChannel.getCname());
			//运营商频道归属类别
			commandInfo.addParameter("mtype", videoChannel.getMtype());
			commandInfo.setCommandType(commandType);				
		}else{
			commandInfo.addParameter("keyword",currentKeyword);
			commandInfo.addParameter("text", text);
			commandInfo.addParameter("category", category);
			commandInfo.setCommandType(commandType);
		}
		
	}
	
	/**
	 * Text is always added. An absolute time wins over a relative timeDelta, and an operator with
	 * neither leaves the type null for the caller's ACT_ERROR fallback.
	 */
	private void parseSettingExecCommand(RecognizerResult result,ServiceCommandInfo commandInfo) {
		LogManager.d(TAG, "parseSettingExecCommand");
		// 操作字段
		String operator = result.getOperator();
		// 语音输入的信息
		String text = result.getText();
		CommandType commandType = null;		
		String timeDelta = result.getTimeDelta();
		String time = result.getTime();
		commandInfo.addParameter("text", text);
		// ACT_PLAY without a time does not stop here; it falls through to the name lookup at the
		// end.
		if (ACT_PLAY.equals(operator) && (!TextUtils.isEmpty(time))){
			commandType = CommandType.ACT_SEEK_TO;
			commandInfo.addParameter("time", time);
		} else if (ACT_FASTF.equals(operator)) {
			if(!TextUtils.isEmpty(time)){
				commandType = CommandType.ACT_SEEK_TO;
				commandInfo.addParameter("time", time);
			}else if(!TextUtils.isEmpty(timeDelta)){
				// For example, ACT_FASTF with timeDelta "30" and no time gives ACT_FORWARD_LOCAL
				// with time "30".
				commandType = CommandType.ACT_FORWARD_LOCAL;
				commandInfo.addParameter("time", timeDelta);				
			}
		} else if (ACT_FASTB.equals(operator)) {
			if(!TextUtils.isEmpty(time)){
				commandType = CommandType.ACT_SEEK_TO;
				commandInfo.addParameter("time", time);
			}else if(!TextUtils.isEmpty(timeDelta)){
				commandType = CommandType.ACT_BACKWARD_LOCAL;
				commandInfo.addParameter("time", timeDelta);				
			}
		}else{
			// Any other operator is resolved by its name; a null result is turned into ACT_ERROR
			// by the caller.
			commandType = CommandType.parseNameToCommandType(operator);
		}
		commandInfo.setCommandType(commandType);
	}
}
