/*
 * Extends the settings dialog so that each option group and the collect checkbox in the main
 * layout has a copy under the second_half view that follows it. Copies are held in a list indexed
 * like the base parentGroups, so a main group's position there picks its copy; initParentGroups
 * must run before setItem, setAllRadioButtonBackground or focus events use that list. The copies
 * are made non-focusable, and focus changes on main buttons and the collect checkbox, routed to
 * onFocusChange, restyle the matching copy.
 */
package com.youku.newplayer.ui.tridimen;

import android.util.Log;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.youku.lib.data.Settings.SettingOption;
import com.youku.newplayer.R;
import com.youku.newplayer.dialog.PlayerSettingDialog;
import com.youku.player.YoukuTVNewPlayerActivity;

import java.util.ArrayList;

public abstract class PlayerSettingDialog3D extends PlayerSettingDialog
		implements OnFocusChangeListener {

	private static final String TAG = "PlayerSettingDialog3D";
	private ViewGroup mHalfRootView;// 和普通的一样，最终都要填入这个root view
	/**
	 * Entry i mirrors parentGroups entry i, which holds only while the base list keeps these five
	 * groups in the same order.
	 */
	private ArrayList<RadioGroup> mHalfParentGroups;
	private CheckBox mHalfCbCollectVideo;

	public PlayerSettingDialog3D(YoukuTVNewPlayerActivity mActivity, int theme) {
		super(mActivity, theme);
	}

	@Override
	protected void initParentGroups() {
		super.initParentGroups();
		mHalfRootView = (ViewGroup) findViewById(R.id.second_half);
		mHalfParentGroups = new ArrayList<RadioGroup>();
		mHalfParentGroups.add((RadioGroup) mHalfRootView
				.findViewById(R.id.parent_player_select_quality));
		mHalfParentGroups.add((RadioGroup) mHalfRootView
				.findViewById(R.id.parent_player_select_aspect_ratio));
		mHalfParentGroups.add((RadioGroup) mHalfRootView
				.findViewById(R.id.parent_player_select_language));
		mHalfParentGroups.add((RadioGroup) mHalfRootView
				.findViewById(R.id.parent_player_skip_head_tail));
		mHalfParentGroups.add((RadioGroup) mHalfRootView
				.findViewById(R.id.parent_player_select_dpad_key_up_down));
	}

	@Override
	protected void setItem(RadioGroup parent, SettingOption[] data,
			String defaultValue, android.view.View.OnClickListener mClickListener) {
		super.setItem(parent, data, defaultValue, mClickListener);
		// The copy is found by the main group's position, and a group missing from parentGroups or
		// without a copy is left alone.
		int index = getRadioGroupIndex(parent);
		if (index == -1) {
			return;
		}
		RadioGroup halfParent = mHalfParentGroups.get(index);
		if (halfParent == null) {
			return;
		}
		// With no options, the copy's whole parent row is hidden.
		if (data == null || data.length == 0) {
			// 所有数据都没有
			((View) halfParent.getParent()).setVisibility(View.GONE);
			return;
		}
		// Only as many buttons as there are options are used, capped by the copy's child count;
		// with 5 buttons and 3 options, children 4 and 3 are hidden and the group tag becomes 3.
		int dataCount = data.length;
		int viewCount = halfParent.getChildCount();
		if (dataCount > viewCount) {
			dataCount = viewCount;
		}
		if (dataCount < viewCount) {
			for (int i = viewCount - 1; i > dataCount - 1; i--) {
				RadioButton child = (RadioButton) halfParent.getChildAt(i);
				child.setVisibility(View.GONE);
			}
		}
		halfParent.setTag(dataCount);
		for (int i = 0; i < dataCount; i++) {
			SettingOption item = data[i];
			RadioButton child = (RadioButton) halfParent.getChildAt(i);
			child.setText(item.getTitle());
			// Each button's tag holds its index, which onFocusChange compares against the checked
			// index.
			child.setTag(i);
		}
		// Main buttons report focus to this dialog, while the copy is made non-focusable so D-pad
		// focus only moves through the main layout.
		setRadioGroupFocusListener(parent, dataCount);
		setHalfRadioGroupFocus(halfParent, dataCount);
	}

	private void setRadioGroupFocusListener(RadioGroup parent, int dataCount) {
		if (parent == null || dataCount <= 0) {
			return;
		}
		for (int i = 0; i < dataCount; i++) {
			RadioButton radioButton = (RadioButton) parent.getChildAt(i);
			radioButton.setOnFocusChangeListener(this);
		}
	}

	private void setHalfRadioGroupFocus(RadioGroup parent, int dataCount) {
		if (parent == null || dataCount <= 0) {
			return;
		}
		parent.setFocusable(false);
		for (int i = 0; i < dataCount; i++) {
			RadioButton radioButton = (RadioButton) parent.getChildAt(i);
			radioButton.setFocusable(false);
		}
	}

	@Override
	protected void setAllRadioButtonBackground(RadioGroup parent,
			int indexOfParent, int totalCount) {
		super.setAllRadioButtonBackground(parent, indexOfParent, totalCount);
		int index = getRadioGroupIndex(parent);
		if (index == -1) {
			return;
		}
		RadioGroup halfParent = mHalfParentGroups.get(index);
		if (halfParent == null) {
			return;
		}
		// The copy of the selected button is checked and restyled; an index outside
		// 0..totalCount-1 or a copy that is already checked stops here.
		if (indexOfParent < 0 || indexOfParent >= totalCount) {
			return;
		}
		RadioButton radioButton = (RadioButton) halfParent
				.getChildAt(indexOfParent);
		if (radioButton.isChecked()) {
			return;
		}
		radioButton.setChecked(true);
		// The copy takes the focused look only when the matching main button holds focus.
		if (parent.getChildAt(indexOfParent).hasFocus()) {
			radioButton
					.setBackgroundResource(R.drawable.drama_text_focused);
			radioButton.setTextColor(mActivity.getResources().getColor(
					android.R.color.white));
		} else {
			radioButton
					.setBackgroundResource(R.drawable.player_setting_item_bg_selector);
		}
		// Children before the selected index get setRadioButtonBackground(..., true) and those
		// after get false; with 4 items and index 2, children 0 and 1 get true and 3 gets false.
		// Index 0 sets only the later ones, and the last index sets only the earlier ones.
		if (indexOfParent > 0 && indexOfParent < totalCount - 1) {
			for (int i = 0; i < totalCount; i++) {
				if (i < indexOfParent) {
					setRadioButtonBackground(halfParent.getChildAt(i), true);
				} else if (i > indexOfParent) {
					setRadioButtonBackground(halfParent.getChildAt(i), false);
				}
			}
		} else if (indexOfParent == 0) {
			for (int i = indexOfParent + 1; i < totalCount; i++) {
				setRadioButtonBackground(halfParent.getChildAt(i), false);
			}
		} else {
			for (int i = totalCount - 2; i >= 0; i--) {
				setRadioButtonBackground(halfParent.getChildAt(i), true);
			}
		}
	}

	@Override
	protected void invisibleCollect() {
		super.invisibleCollect();
		mHalfRootView.findViewById(R.id.layout_player_collect_video)
				.setVisibility(View.GONE);
	}
	
	@Override
	protected void initCollect() {
		// The copy is looked up before the base call so it exists if the base reaches
		// setCollectVideoButton during init; it is non-focusable, and the main checkbox reports
		// focus here.
		mHalfCbCollectVideo = (CheckBox) mHalfRootView
				.findViewById(R.id.cbCollectVideo);
		mHalfCbCollectVideo.setFocusable(false);
		super.initCollect();
		cbCollectVideo.setOnFocusChangeListener(this);
	}

	protected void setCollectVideoButton(boolean collected,
			CheckBox child) {
		super.setCollectVideoButton(collected, child);
		setHalfCollectButton(collected);
	}
	
	/**
	 * The copy's tag and text follow the same collected or to-collect option as the main checkbox.
	 */
	private void setHalfCollectButton(boolean collected) {
		if (collected) {
			mHalfCbCollectVideo.setTag(SettingOption.COLLECTED);
			mHalfCbCollectVideo.setText(SettingOption.COLLECTED.getTitle());
		} else {
			mHalfCbCollectVideo.setTag(SettingOption.TO_COLLECT);
			mHalfCbCollectVideo.setText(SettingOption.TO_COLLECT.getTitle());
		}
		mHalfCbCollectVideo.setChecked(collected);
	}
	
	@Override
	public void clear() {
		super.clear();
		// Drops the mirrored groups after the base cleanup.
		if (mHalfParentGroups != null) {
			mHalfParentGroups.clear();
			mHalfParentGroups = null;
		}
	}
	
	
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Focus on the main collect checkbox restyles its copy: focused drawable and white text,
		// or the normal selector drawable and text colors when focus is lost.
		if (v.equals(cbCollectVideo)) {
			if (hasFocus) {
				mHalfCbCollectVideo.setBackgroundResource(R.drawable.drama_text_focused);
				mHalfCbCollectVideo.setTextColor(mActivity.getResources().getColor(
						android.R.color.white));
			} else {
				mHalfCbCollectVideo
						.setBackgroundResource(R.drawable.player_setting_item_bg_selector);
				mHalfCbCollectVideo
						.setTextColor(mActivity
								.getResources()
								.getColorStateList(
										R.color.player_setting_item_text_color_selector));
			}
		} else {
			// Other views are mapped to the copy at the same group and child index, and views not
			// found there are ignored.
			RadioButton radioButton = checkRadioButton(v);
			if (radioButton == null) {
				return;
			}
			if (hasFocus) {
				radioButton.setBackgroundResource(R.drawable.drama_text_focused);
				radioButton.setTextColor(mActivity.getResources().getColor(
						android.R.color.white));
				return;
			}
			// On losing focus, a checked copy returns to the normal selector, while an unchecked
			// one gets the left or right selector depending on its side of the checked copy; for
			// example, tag 1 with index 2 checked gets the left one. If nothing in the copy group
			// is checked, its background is left as it is.
			if (radioButton.isChecked()) {
				radioButton
						.setBackgroundResource(R.drawable.player_setting_item_bg_selector);
				radioButton
						.setTextColor(mActivity
								.getResources()
								.getColorStateList(
										R.color.player_setting_item_text_color_selector));
			} else {
				int checkedIndex = getCheckedRadioButtonIndex((ViewGroup) radioButton
						.getParent());
				if (checkedIndex == -1) {
					return;
				}
				int currentIndex = (Integer) radioButton.getTag();
				if (currentIndex < checkedIndex) {
					radioButton
							.setBackgroundResource(R.drawable.player_setting_item_left_bg_selector);
				} else {
					radioButton
							.setBackgroundResource(R.drawable.player_setting_item_right_bg_selector);
				}
				radioButton
						.setTextColor(mActivity
								.getResources()
								.getColorStateList(
										R.color.player_setting_item_text_color_selector));
			}
		}

	}

	/**
	 * Returns the index of the first checked child, or -1 when none is checked or the group is
	 * null.
	 */
	private int getCheckedRadioButtonIndex(ViewGroup radioGroup) {
		int currentIndex = -1;
		if (radioGroup == null) {
			return currentIndex;
		}
		for (int i = 0; i < radioGroup.getChildCount(); i++) {
			RadioButton radioButton = (RadioButton) radioGroup.getChildAt(i);
			if (radioButton != null && radioButton.isChecked()) {
				return i;
			}
		}
		return currentIndex;
	}

	/**
	 * Linear search over each main group's children; any exception is printed and null is
	 * returned, which onFocusChange treats as no match.
	 */
	private RadioButton checkRadioButton(View v) {
		try {
			if (parentGroups != null) {
				for (int i = 0; i < parentGroups.size(); i++) {
					RadioGroup radioGroup = parentGroups.get(i);
					for (int j = 0; j < radioGroup.getChildCount(); j++) {
						RadioButton radioButton = (RadioButton) radioGroup
								.getChildAt(j);
						if (radioButton.equals(v)) {
							return (RadioButton) mHalfParentGroups.get(i)
									.getChildAt(j);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Position of the group in parentGroups, compared with equals, or -1 when it is absent or
	 * either side is null; each comparison is logged.
	 */
	private int getRadioGroupIndex(RadioGroup radioGroup) {
		int index = -1;
		if (radioGroup == null || parentGroups == null) {
			return index;
		}
		for (int i = 0; i < parentGroups.size(); i++) {
			Log.i(TAG, "radioGroup = " + radioGroup + ", parentGroups = "
					+ parentGroups.get(i) + ", i = " + i);
			if (radioGroup.equals(parentGroups.get(i))) {
				Log.i(TAG, "equals now!!!!, index = " + index);
				return i;
			}
		}
		return index;
	}
}
