/*
 * Wraps a VoiceAssistant that is set up on a background thread started by the constructor. That
 * thread prepares a Looper, creates and initialises the assistant, attaches the inner listener,
 * and then fetches the new-channel operator. The assistant's protocol callbacks are split on
 * whether the raw data contains the DOMAIN_RECOGNIZER marker. Marked data becomes an interim
 * message; everything else is parsed as a VoiceEntry, converted to a RecognizerResult and passed
 * to the IRecognizerListener given at construction. parseReceiveData hands incoming text to the
 * new-channel operator, so it depends on that background initialisation having finished.
 */
package com.youku.multiscreensdk.tvserver.external.voicecontrol;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import cn.gardario.vui.assistant.IVoiceAssistantListener;
import cn.gardario.vui.assistant.VoiceAssistant;
import cn.gardario.vui.newchannel.INewChannelOperate;

import com.youku.multiscreensdk.common.utils.JsonUtils;
import com.youku.multiscreensdk.common.utils.log.LogManager;

public class VoiceControlAssistant {
	private final static String TAG = "VoiceControlAssistant";
	private VoiceAssistant mVoiceAssistant = null;
	/**
	 * Receives every assistant callback; only onProtocal does more than log, forwarding data to
	 * recognizerListener.
	 */
	private IVoiceAssistantListener mVoiceAssistantListener = new IVoiceAssistantListener() {
		
		// Substring searched for in raw protocol data to tell interim recognizer messages from
		// final results.
		private final static String type = "DOMAIN_RECOGNIZER";
		
		// Returns null for a null entry. Otherwise it copies text, service and code, and copies
		// intent fields only when a semantic block exists. Time and timeDelta are set only when
		// non-empty, so the server's empty checks treat missing and empty the same.
		private RecognizerResult convertVoiceEntryToRecognizerResult(VoiceEntry voiceEntry){
			RecognizerResult result = null;
			if (null != voiceEntry) {
				result = new RecognizerResult();
				result.setText(voiceEntry.getText());
				result.setService(voiceEntry.getService());
				result.setCode(voiceEntry.getCode());
				VoiceEntry.Semantic semanticInfo = voiceEntry.getSemantic();
				if(null != semanticInfo){
					VoiceEntry.SemanticInfo intent = semanticInfo.getIntent();
					result.setCategory(intent.getCategory());
					result.setKeyword(intent.getKeyword());
					result.setOperator(intent.getOperator());
					result.setOperands(intent.getOperands());
					result.setValue(intent.getValue());
					// 附加的time
					if(!TextUtils.isEmpty(intent.getTime())){
						result.setTime(intent.getTime());
					}
					// 附加的timeDelta
					if(!TextUtils.isEmpty(intent.getTimeDelta())){
						result.setTimeDelta(intent.getTimeDelta());
					}
				}
			}
			return result;
		}
		
		
		@Override
		public void onCancel() {
			LogManager.d(TAG, "onCancel ");
		}

		@Override
		public void onDataDone() {
			LogManager.d(TAG, "onDataDone ");
		}

		@Override
		public void onInitDone() {
			LogManager.d(TAG, "onInitDone ");
		}

		@Override
		public void onProtocal(String data) {
			LogManager.d(TAG, "onProtocal data : " + data);
			// Plain substring test on the whole payload, so the marker appearing anywhere selects
			// the interim path.
			if (data.contains(type)) {
				// 识别过程中的消息数据
				RecognizerInfo info = null;
				 try {
					 // A parse failure is printed and leaves info null; the listener is still
					 // called, with a null message.
					 info = JsonUtils.parse(data, RecognizerInfo.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(null != recognizerListener){
					String message = null;
					if(null != info){
						message = info.getMessage();
					}
					recognizerListener.onRecognizingMessage(message);
				}
			}else{
				// 云知声平台返回的数据
				VoiceEntry result = null;
				try {
					// A parse failure leaves result null; the conversion then returns null, which
					// the server side turns into an ACT_ERROR command.
					result = JsonUtils.parse(data, VoiceEntry.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (null != recognizerListener) {
					RecognizerResult recognizerResult = convertVoiceEntryToRecognizerResult(result);
					recognizerListener.onRecognizedMessage(recognizerResult);
				}
				
			}
			
		}

		@Override
		public void onRecordingStart() {
			LogManager.d(TAG, "onRecordingStart");
		}

		@Override
		public void onResult(String result) {
		}

		@Override
		public void onSessionProtocal(String data) {
			LogManager.d(TAG, "onSessionProtocal data : " + data);
		}

		@Override
		public void onStart() {
			LogManager.d(TAG, "onStart");
		}

		@Override
		public void onStop() {
			LogManager.d(TAG, " onStop ");
		}

		@Override
		public void onVolumeUpdate(int c) {
			LogManager.d(TAG, "onVolumeUpdate , c : " + c);
		}
	};
	/**
	 * Set in the constructor before the init thread starts, so callbacks arriving after
	 * initialisation already see it.
	 */
	private IRecognizerListener recognizerListener;
	private INewChannelOperate mNewChannelOperator;// 点播渲染节目单业务接口
	
   public VoiceControlAssistant(final Context c, IRecognizerListener listener) {
	   LogManager.d(TAG, "VoiceControlAssistant , c : " + c);
	   this.recognizerListener = listener;
		// Initialisation runs off the caller's thread, so the constructor returns before the
		// assistant or operator exist.
		new Thread(){
			@Override
			public void run() {
				initYZSVoiceAssistant(c);
			}
		}.start();
	}
   
   private void initYZSVoiceAssistant(Context c) {
	   try {
		// Gives the worker thread a Looper before the assistant is created on it.
		Looper.prepare();
		mVoiceAssistant = new VoiceAssistant(c);
		// The listener is attached before init() so callbacks raised during initialisation are
		// delivered.
		mVoiceAssistant.setListener(mVoiceAssistantListener);
		mVoiceAssistant.init();
		// 点播渲染节目单业务接口
		mNewChannelOperator = (INewChannelOperate) mVoiceAssistant.getOperate("OPERATE_NEW_CHANNEL");
		mNewChannelOperator.stateChanged(1);
	} catch (Exception e) {
		e.printStackTrace();
	}
	}
	
   /**
    * Null or empty data is ignored. Before initialisation completes the operator is still null,
    * and the resulting exception is caught and printed.
    */
   public void parseReceiveData(String data){
	   if(!TextUtils.isEmpty(data)){
		   try {
			   // 解析点播网站返回的数据
			   mNewChannelOperator.parseReceiveData(data);
		   } catch (Exception e) {
			   e.printStackTrace();
		   }
		}
   }
}
