/*
 * Turns voice input into full-voice protocol strings and keeps the stack of active UI scenes that
 * give that input meaning. Scene protocols arriving through the operator or the broadcast handler
 * are parsed into command lists, tap words and scene types; this object holds them and the
 * handlers report them to centerListener. checkFullVoiceScene matches recognized text against
 * fixed phrase patterns and the held tap words, then sends any protocol it builds through the
 * callback. The helper objects work on this object's package-visible fields, so they share one
 * state.
 */
package cn.gardario.proguard;

import android.content.Context;
import android.text.TextUtils;

import cn.gardario.common.DataTool;
import cn.gardario.common.JsonTool;
import cn.gardario.common.util.LogUtil;
import cn.gardario.vui.fullvoice.IFullVoiceListener;
import cn.gardario.vui.fullvoice.IFullVoiceOperate;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全语音数据协议处理工具类
 *
 */
public class FullVoiceCenter{
	private Context context;
	/**
	 * Scene types from the latest parsed protocol; parseScene appends and clearScenes empties, so
	 * callers clear before parsing.
	 */
	ArrayList sceneTypes = new ArrayList();
	/**
	 * Udid from the latest protocol that had a non-empty sceneUdid; it is kept, not reset, when a
	 * protocol lacks one.
	 */
	String sceneUdid = "";
	private List mapList = new ArrayList();
	FullVoiceBroadcast broadcast;
	/**
	 * BROADCAST registers a receiver and sends results by broadcast, and AIDL sends them to
	 * listener; any other value does neither.
	 */
	String messageType = "";
	IFullVoiceListener listener = null;
	/**
	 * Stack of single-entry maps from scene udid to its protocol; the top is the current scene,
	 * and the enter handlers keep each udid at most once.
	 */
	Stack sceneStack = new Stack();
	FullVoiceCenterListener centerListener;
	private IFullVoiceOperate operator = new FullVoiceOperator(this);
	/**
	 * Field initializers run before the constructor body, so callback already exists when it is
	 * handed to centerListener below.
	 */
	private SceneCallback callback = new CenterSceneCallback(this);
	private SceneListener broadcastListener = new SceneEventHandler(this);

	public FullVoiceCenter(Context context, String messageType, FullVoiceCenterListener listener){
		this.context = context;
		this.messageType = messageType;	
		LogUtil.d("FullVoiceCenter", "FullVoiceCenter mMessageType : " + this.messageType);
		this.centerListener = listener;
		if(centerListener != null){
			centerListener.setListener(callback);
		}
		
		if(this.messageType.equals("BROADCAST")){
			broadcast = new FullVoiceBroadcast(this.context, broadcastListener);
			// Registered here, so release must be called to unregister it.
			broadcast.registerReceiver();
		}
	}

	public void release(){
		// Exceptions from unregistering, such as calling release twice, are swallowed.
		try{
			if(broadcast != null)
				broadcast.unregisterReceiver();
		}catch(Exception e){
			
		}
	}
	
	/**
	 * Returns the filtered sceneCommand list, and as side effects appends sceneMap to mapList and
	 * sceneType to sceneTypes and stores a non-empty sceneUdid. An empty protocol returns an empty
	 * list; a JSON error is printed, and whatever was gathered before it is kept.
	 */
	ArrayList parseScene(String protocol)
	{
		ArrayList sceneCommands = new ArrayList();
		if(!TextUtils.isEmpty(protocol))	        
			try
			{
				JSONObject json = new JSONObject(protocol);
				JSONArray sceneCommandArray = JsonTool.getJsonArray(json, "sceneCommand");
				if (sceneCommandArray != null) {
					for (int i = 0; i < sceneCommandArray.length(); i++) {
						// Each element is cast to String, so a non-string entry throws a
						// ClassCastException, which the JSONException handler does not catch.
						sceneCommands.add((String) sceneCommandArray.get(i));
					}
				}
				if(sceneCommands.size() > 0)
					filterSceneCommands(sceneCommands);
				LogUtil.d("FullVoiceCenter", "mSceneCommand :" + sceneCommands.toString());
				
				JSONArray sceneMapArray = JsonTool.getJsonArray(json, "sceneMap");
				LogUtil.d("FullVoiceCenter", "mSceneMap :" + sceneMapArray);
				if (sceneMapArray != null) {
					for (int i = 0; i < sceneMapArray.length(); i++) {
						mapList.add((String) sceneMapArray.get(i));
					}
				}
					
				JSONArray sceneTypeArray = JsonTool.getJsonArray(json, "sceneType");
				LogUtil.d("FullVoiceCenter", "msceneType :" + sceneTypeArray);
				if (sceneTypeArray != null) {
					for (int i = 0; i < sceneTypeArray.length(); i++) {
						sceneTypes.add((String) sceneTypeArray.get(i));
					}
				}
				
				String sceneUdidStr = JsonTool.getJsonValue(json, "sceneUdid");
				LogUtil.d("FullVoiceCenter", "mSceneUdid :" + sceneUdidStr.toString());
				if(!TextUtils.isEmpty(sceneUdidStr)){
					sceneUdid = sceneUdidStr;
				}
					
	        }
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		return sceneCommands;
	}
	/**
	 * Removes every command containing Scene_EditText plus one occurrence each of Scene_GridView
	 * and Scene_ListView; for example [Scene_EditText_1, Scene_ListView, back] becomes [back].
	 */
	private void filterSceneCommands(ArrayList sceneCommands){
		List disableGrammarsForCurrentScene = new ArrayList();
		if (sceneCommands != null && sceneCommands.size() > 0) {
			for (String sgrammar : (ArrayList<String>)sceneCommands) {
				if (sgrammar.contains("Scene_EditText"))
					disableGrammarsForCurrentScene.add(sgrammar);
			}
			if (disableGrammarsForCurrentScene != null && disableGrammarsForCurrentScene.size() > 0)
				sceneCommands.removeAll(disableGrammarsForCurrentScene);
		}
		sceneCommands.remove("Scene_GridView");
		sceneCommands.remove("Scene_ListView");
	}
	private static boolean matches(String pattern, String input) {
		// Uses find, so a pattern matches anywhere unless anchored; the callers anchor with ^ and,
		// for digits, also $.
		return Pattern.compile(pattern).matcher(input).find();
	}
	
	public IFullVoiceOperate getOperator(){
		return operator;
	}

	/**
	 * Empties only the tap words and the scene types; sceneUdid and sceneStack stay as they are.
	 */
	final void clearScenes(){
		if (mapList != null && mapList.size() > 0) {
			mapList.clear();
		}
		if (sceneTypes != null && sceneTypes.size() > 0) {
			sceneTypes.clear();
		}
	}

	/**
	 * Tries several cases in order: the DOMAIN_FULLVOICE service, a setting fast-forward or
	 * rewind, row-and-item phrases, item or episode phrases, text-input phrases, and finally the
	 * held tap words. The first case that fits builds a protocol, hands it to callback and makes
	 * the method return true. If none fits, nothing is sent and it returns false.
	 */
	public boolean checkFullVoiceScene(String fullVoiceProtocal, String fullVoiceCheckText, boolean fromServer){
		LogUtil.d("FullVoiceCenter", "checkIsFullVoiceScene protocal : " + fullVoiceProtocal + ";fullVoiceCheckText : " + fullVoiceCheckText);
		String service = "";
		String operator = "";
		String timeDelta = "";
		JSONObject protocolObject = JsonTool.parseToJSONObject(fullVoiceProtocal);
		service = JsonTool.getJsonValue(protocolObject, "service", "");
		JSONObject intent = null;
		JSONObject semantic = JsonTool.getJSONObject(protocolObject, "semantic");
		if (semantic != null) {
			intent = JsonTool.getJSONObject(semantic, "intent");
			if (intent != null) {
				operator = JsonTool.getJsonValue(intent, "operator");
				timeDelta = JsonTool.getJsonValue(intent, "timeDelta");
			}
		}
		boolean isFullVoiceScene = false;
		if (service.equals("DOMAIN_FULLVOICE")) {
			if (fromServer && (service.equals("cn.gardario.error")
					|| service.equals("cn.gardario.chat")
					|| service.equals("cn.gardario.help"))) {
				String json = DataTool
						.formatString(
								"{\"service\":\"DOMAIN_FULLVOICE_UNKNOWN\",\"freetext\":\"{0}\",\"message\":\"{0}\"}",
								fullVoiceCheckText);
				if(callback != null)
					callback.onSceneProtocol(json);
			}else{
				// The server result is passed on unchanged.
				if(callback != null)
					callback.onSceneProtocol(fullVoiceProtocal);
			}
			
			isFullVoiceScene = true;
		} else if (service.equals("cn.gardario.setting") && (operator.equals("ACT_FASTF") || operator.equals("ACT_FASTB"))) {
			LogUtil.d("FullVoiceCenter", "operator: " + operator + ";timeDelta :" + timeDelta);
			// The setting operator becomes code, and timeDelta becomes tag.
			String json = DataTool
					.formatString(
							"{\"service\":\"DOMAIN_FULLVOICE\",\"text\":\"{0}\",\"code\":\"{1}\",\"tag\":\"{2}\"}",
							fullVoiceCheckText, operator, timeDelta);
			if(callback != null){
				LogUtil.d("FullVoiceCenter", "mFullVoiceCenterListener protocal : " + json);
				callback.onSceneProtocol(json);
			}
			isFullVoiceScene = true;
		}else{
			if(!TextUtils.isEmpty(fullVoiceCheckText)){
				if(matches("(^第.*排第.*个)|(^第.*行第.*个)", fullVoiceCheckText)){
					LogUtil.d("FullVoiceCenter", "matcher find fullVoiceCheckText:"+fullVoiceCheckText+";length : " + fullVoiceCheckText.length());
					// Row is the text between the first 第 and the unit before the last 第, and
					// column is the text between the last 第 and the final unit; for 第12排第3个 this
					// gives row 12 and column 3.
					String row = fullVoiceCheckText.substring(1, fullVoiceCheckText.lastIndexOf("第")-1);
					String clumn = fullVoiceCheckText.substring(fullVoiceCheckText.lastIndexOf("第")+1, fullVoiceCheckText.length()-1);
					LogUtil.d("FullVoiceCenter", "rowString :" + row + ";numString : " + clumn);
					// Non-digit numerals are handed to ChineseNumberParser.parse, and the result
					// is turned back into a string.
					if(!matches("^\\d+$", row)){
						row = String.valueOf(ChineseNumberParser.parse(row));
					}
					if(!matches("^\\d+$", clumn)){
						clumn = String.valueOf(ChineseNumberParser.parse(clumn));
					}
					LogUtil.d("FullVoiceCenter", "rowString :" + row + ";numString : " + clumn);
					
					String json = DataTool
							.formatString(
									"{\"service\":\"DOMAIN_FULLVOICE\",\"text\":\"{0}\",\"code\":\"ACT_VOICE_SELECT_CLICK\",\"row\":\"{1}\",\"column\":\"{2}\"}",
									fullVoiceCheckText, row, clumn);
					if(callback != null){
						LogUtil.d("FullVoiceCenter", "mFullVoiceCenterListener protocal : " + json);
						callback.onSceneProtocol(json);
					}
					isFullVoiceScene = true;
				}else if(matches("(^第.*个)|(^第.*集)", fullVoiceCheckText)){
					LogUtil.d("FullVoiceCenter", "matcher find fullVoiceCheckText:"+fullVoiceCheckText+";length : " + fullVoiceCheckText.length());
					// Drops the leading 第 and the trailing unit, so 第5集 gives 5; the row is sent
					// as 0.
					String index = fullVoiceCheckText.substring(1, fullVoiceCheckText.length()-1);
					LogUtil.d("FullVoiceCenter", "numString :" + index);
					if(!matches("^\\d+$", index)){
						index = String.valueOf(ChineseNumberParser.parse(index));
					}
					LogUtil.d("FullVoiceCenter", "numString :" + index);
					
					String json = DataTool
							.formatString(
									"{\"service\":\"DOMAIN_FULLVOICE\",\"text\":\"{0}\",\"code\":\"ACT_VOICE_SELECT_CLICK\",\"row\":\"{1}\",\"column\":\"{2}\"}",
									fullVoiceCheckText, 0, index);
					if(callback != null){
						LogUtil.d("FullVoiceCenter", "mFullVoiceCenterListener protocal : " + json);
						callback.onSceneProtocol(json);
					}
					isFullVoiceScene = true;
				}else if(matches("(^.*输入.*)|(^.*帮我输入.*)|(^.*请帮我输入.*)|(^.*请输入.*)", fullVoiceCheckText)){
					// Takes everything after the last 输入, so 请帮我输入你好 gives 你好 as the tag.
					String content = fullVoiceCheckText.substring(fullVoiceCheckText.lastIndexOf("输入")+2);
					String json = DataTool
							.formatString(
									"{\"service\":\"DOMAIN_FULLVOICE\",\"text\":\"{0}\",\"code\":\"ACT_VOICE_INPUTTEXT\",\"tag\":\"{1}\"}",
									fullVoiceCheckText, content);
					if(callback != null){
						LogUtil.d("FullVoiceCenter", "mFullVoiceCenterListener protocal : " + json);
						callback.onSceneProtocol(json);
					}
					isFullVoiceScene = true;
				}else{
					if(mapList != null && mapList.size()>0){
						LogUtil.d("FullVoiceCenter", "onTalkProtocal mMapList size = " + mapList.size());
						// Each tap word is checked first for equality, which gives a click, and
						// then for containment in either direction, which gives only a focus. The
						// first word that passes either test wins. So with words [设置, 设置中心] the
						// text 设置中心 focuses 设置 rather than clicking 设置中心.
						for(int i = 0; i < mapList.size(); i++){
							if(((String) mapList.get(i)).equals(fullVoiceCheckText)){
								String json = DataTool
										.formatString(
												"{\"service\":\"DOMAIN_FULLVOICE\",\"text\":\"{0}\",\"code\":\"ACT_VOICE_SELECT_CLICK_BY_WORD\",\"tag\":\"{1}\"}",
												fullVoiceCheckText, mapList.get(i));
								if(callback != null){
									callback.onSceneProtocol(json);
								}
								isFullVoiceScene = true;
								break;
							}else if(fullVoiceCheckText.contains((CharSequence) mapList.get(i)) || ((String) mapList.get(i)).contains(fullVoiceCheckText)){
								LogUtil.d("FullVoiceCenter", "fullVoiceCheckText : " + fullVoiceCheckText + ";mMapList.get(i) : " + (String) mapList.get(i));
								String json = DataTool
										.formatString(
												"{\"service\":\"DOMAIN_FULLVOICE\",\"text\":\"{0}\",\"code\":\"ACT_VOICE_SELECT_FOCUS_BY_WORD\",\"tag\":\"{1}\"}",
												fullVoiceCheckText, mapList.get(i));
								if(callback != null){
									callback.onSceneProtocol(json);
								}
								isFullVoiceScene = true;
								break;
							}
						}
					}
				}
				
			}
		}
		return isFullVoiceScene;
	}
}
