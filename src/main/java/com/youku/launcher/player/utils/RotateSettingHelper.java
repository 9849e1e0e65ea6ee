/*
 * Builds the option lists and current values for the player's quality, aspect-ratio and language
 * settings, and applies a user's choice. initOptionsAndDefaultValues fills curQuality,
 * curAspectRatio and curLanguage from SettingDialogDataProvider, saved preferences and
 * Profile_TVPlayer. Each change method compares the chosen value with the stored one, and only
 * when they differ does it persist the value and post a message to the fragment's play handler.
 * The change methods compare against fields set during initialisation; while a field is still
 * null, any choice counts as a change.
 */
package com.youku.launcher.player.utils;

import android.os.Handler;
import android.os.Message;

import com.youku.launcher.lib.YoukuTVBaseApplication;
import com.youku.launcher.player.Profile_TVPlayer;
import com.youku.launcher.player.YoukuTVPlayerFragment;
import com.youku.launcher.player.data.PlayData;
import com.youku.launcher.player.data.Settings;
import com.youku.launcher.player.data.Settings.SettingOption;
import com.youku.launcher.player.ui.SettingDialogDataProvider;
import com.youku.logger.utils.Logger;
import com.youku.player.entity.VideoInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class RotateSettingHelper implements MessageID_TV {

	private static final String TAG = RotateSettingHelper.class.getSimpleName();

	private ArrayList<SettingOption> allLanguage;

	/**
	 * Shared SettingOption constants used as language slots; their titles and values are
	 * overwritten with the video's languages each time the options are built.
	 */
	private SettingOption[] languageOptions = 		{
														SettingOption.LANGUAGE1,
														SettingOption.LANGUAGE2,
														SettingOption.LANGUAGE3
													};
	private SettingOption[] aspectRatioOptions = 	{
														SettingOption.ASPECT_RATIO_ORIGINAL, 	// 原始
														SettingOption.ASPECT_RATIO_FULLSCREEN 	// 全屏
													};

	private String curQuality;		// 当前清晰度
	private String curLanguage; 	// 当前的语言
	private String curAspectRatio; 	// 当前的播放比例

	/**
	 * The change methods post their CHANGE_* messages to this handler.
	 */
	private WeakReference<Handler> playHandler;

	/**
	 * Takes the play handler the fragment has at construction time and initialises the shared data
	 * provider with this fragment.
	 */
	public RotateSettingHelper(YoukuTVPlayerFragment fragment) {
		Logger.d(TAG, "@createPlayerSettingDialog");
		this.playHandler = new WeakReference<Handler>(fragment.getPlayHandler());
		SettingDialogDataProvider.init(fragment);
	}

	public void clearResource(YoukuTVPlayerFragment fragment) {
		fragment.clearResource();
		SettingDialogDataProvider.resetPlayer(fragment);
	}

	/**
	 * Builds the items in the fixed order quality, aspect ratio, language; the loop only logs, and
	 * its errors are caught so the list is still returned.
	 */
	public ArrayList<PlayerSettingOptionItem> initOptionsAndDefaultValues() {
		ArrayList<PlayerSettingOptionItem> allOptions = new ArrayList<PlayerSettingOptionItem>();
		allOptions.add(initQualityOptionsAndDefaultValue());
		allOptions.add(initAspectOptionsAndDefaultValue());
		allOptions.add(initLanguageOptionsAndDefaultValue());
		try {
			for (int j = 0; j < allOptions.size(); j++) {
				if (allOptions.get(j) != null && allOptions.get(j).options != null) {
					for (int i = 0; i < allOptions.get(j).options.length; i++) {
						Logger.d(TAG, "allOptions: " + j + "=" + i  + " option=" + allOptions.get(j).options[i].getValue());
					}
				}
				Logger.d(TAG, "defaultValue: j=" + j + " defaultValue=" + allOptions.get(j).defaultValue);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.d(TAG, "log options e=" + e);
		}
		return allOptions;
	}

	/**
	 * Also sets curQuality by converting the provider's current level; a null quality list leaves
	 * options null.
	 */
	private PlayerSettingOptionItem initQualityOptionsAndDefaultValue() {
		ArrayList<Settings.SettingOption> cachedQulities = SettingDialogDataProvider.getAllQualities();
		setCurQuality(SettingDialogDataProvider.getCurQuality());

		PlayerSettingOptionItem qulities = new PlayerSettingOptionItem();
		if(cachedQulities != null) {
			qulities.options = cachedQulities.toArray(new Settings.SettingOption[cachedQulities.size()]);
		}
		qulities.defaultValue = this.curQuality;
		Logger.d(TAG,"@initQualityOptionsAndDefaultValue curQuality is "+this.curQuality);
		return qulities;
	}

	private PlayerSettingOptionItem initAspectOptionsAndDefaultValue() {

		PlayerSettingOptionItem aspectRatios = new PlayerSettingOptionItem();
		aspectRatios.options = aspectRatioOptions;

		// The saved aspect ratio, defaulting to original, becomes both the current value and the
		// default shown.
		String defaultAspectRaio = YoukuTVBaseApplication.getPreferenceString("setting_aspect_ratio", SettingOption.ASPECT_RATIO_ORIGINAL.getValue());
		this.curAspectRatio = defaultAspectRaio;
		aspectRatios.defaultValue = defaultAspectRaio;
		return aspectRatios;
	}

	private PlayerSettingOptionItem initLanguageOptionsAndDefaultValue() {
		ArrayList<VideoInfo.LanguageBean> langList = null;
		if (PlayData.getVideoInfo() != null) {
			langList = PlayData.getVideoInfo().audiolang;
		}
		allLanguage = null;
		if (langList != null) {
			int len = langList.size();
			// A language option is offered only when the video has two or more audio languages.
			// Otherwise allLanguage stays null.
			if (len > 1) {
				allLanguage = new ArrayList<SettingOption>();
				// Capped at three because only three language slots exist; a video with five audio
				// languages offers its first three.
				int maxCount = Math.min(3, len);
				for (int i = 0; i < maxCount; i++) {
					VideoInfo.LanguageBean languageBean = langList.get(i);
					Logger.d(TAG, "全部语言" + i + ":" + languageBean.lang);

					SettingOption langOption = languageOptions[i];
					langOption.setTitle(languageBean.lang);
					langOption.setValue(languageBean.lang);
					allLanguage.add(langOption);
				}
			}
		}
		// Taken from the profile even when no language options are offered.
		this.curLanguage = Profile_TVPlayer.getLanguage();

		PlayerSettingOptionItem languages = new PlayerSettingOptionItem();
		if(allLanguage != null) {
			languages.options = allLanguage.toArray(new SettingOption[allLanguage.size()]);
		}
		languages.defaultValue = this.curLanguage;
		return languages;
	}

	/**
	 * Persists the value under setting_quality and turns it into PlayData's target level before
	 * notifying the player.
	 */
	public void changeQuality(SettingOption curOption){
		Logger.d(TAG,"curQuality:"+ this.curQuality+
					" itemTitle:"+curOption.getTitle()+
					" itemValue:"+curOption.getValue());
		if(!curOption.getValue().equals(this.curQuality)){
			Logger.d(TAG,"curQuality change");
			this.curQuality = curOption.getValue();
			YoukuTVBaseApplication.putPreferenceString("setting_quality", this.curQuality);
			doChangeQuality();
		}
		return;
	}

	/*
	 * 手动调用或用户手动选择后修改语言
	 */
	public void changeLanguage(SettingOption curOption){
		Logger.d(TAG,"curLanguage:"+this.curLanguage+" curOption:"+curOption.getTitle());
		if(!curOption.getValue().equals(this.curLanguage)){
			this.curLanguage = curOption.getValue();
			YoukuTVBaseApplication.putPreferenceString("setting_language", this.curLanguage);
			doChangeLanguage();
		}
	}

	public void changeAspectRatio(SettingOption curOption){
		Logger.d(TAG,"curAspectRatio:"+this.curAspectRatio+" curOption:"+curOption.getTitle());
		if(!curOption.getValue().equals(this.curAspectRatio)){
			this.curAspectRatio = curOption.getValue();
			YoukuTVBaseApplication.putPreferenceString("setting_aspect_ratio", this.curAspectRatio);
			doChangeAspectRatio();
		}
	}

	/*
	 * 切换语言
	 *
	 */
	private void doChangeLanguage() {
		Profile_TVPlayer.setLanguage(this.curLanguage);
		if (playHandler != null) {
			// Removing a pending CHANGE_LANGUAGE first makes quick repeated changes collapse into
			// one message.
			playHandler.get().removeMessages(CHANGE_LANGUAGE);
			playHandler.get().sendEmptyMessage(CHANGE_LANGUAGE);
		}
	}

	private void doChangeQuality() {
		PlayData.setTargetVideoLevel(Utils_TVPlayer.qualityToLevel(this.curQuality));
		if(playHandler != null){
			playHandler.get().removeMessages(CHANGE_QUALITY);
			playHandler.get().sendEmptyMessage(CHANGE_QUALITY);
		}
	}

	/**
	 * Unlike the other changes, the new aspect ratio travels with the message in obj.
	 */
	private void doChangeAspectRatio(){
		if (this.playHandler != null) {
			playHandler.get().removeMessages(CHANGE_ASPECT_RATIO);
			Message msg = new Message();
			msg.what = CHANGE_ASPECT_RATIO;
			msg.obj = this.curAspectRatio;
			this.playHandler.get().sendMessage(msg);
		}
	}

	public String getCurQuality() {
		return this.curQuality;
	}

	/**
	 * Stores the quality string converted from a level, not the level itself.
	 */
	public void setCurQuality (int curLevel) {
		this.curQuality = Utils_TVPlayer.levelToQuality(curLevel);
		Logger.d(TAG,"@setCurQuality curQuality is "+this.curQuality);
	}

	/**
	 * options stays null when nothing is offered, and defaultValue starts as an empty string.
	 */
	public static class PlayerSettingOptionItem {
		public SettingOption[] options = null;
		public String defaultValue = "";
	}
}
