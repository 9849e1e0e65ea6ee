/*
 * Hosts a bottom panel made of a background image and a vertical item list, both pinned to the
 * bottom of this RelativeLayout, with up to three items (setting, actor, related) created lazily
 * by the fill methods. Each new item is appended to the list and registered with a
 * VideoBottomAnimationManager in the same order, so its position index is the order in which it
 * was first filled. D-pad up and down presses become moves through that manager, and initAnim
 * plays the entry animation. setCallBack has to precede the fill calls for an item to get the
 * listener, because the listener is handed over only when the item is created.
 */
package com.youku.launcher.player.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.youku.launcher.lib.data.LiveRecMovies;
import com.youku.launcher.lib.data.LiveRecStars;
import com.youku.launcher.player.R;
import com.youku.launcher.player.utils.HandleBottomFragmentListener;
import com.youku.launcher.player.utils.RotateSettingHelper;

public class VideoBottomLayout extends RelativeLayout {

	private VideoBottomLayoutItem itemSetting;
	private VideoBottomLayoutItem itemActor;
	private VideoBottomLayoutItem itemRelated;

	private ImageView layoutBg;

	private LinearLayout container = null;

	private int index = 0;

	private VideoBottomAnimationManager animationManager;
	
	
	private HandleBottomFragmentListener mListener;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only key-down events trigger a move, so a press and its release switch once; the event
		// still goes to super so normal focus handling follows.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
				animationManager.showNext();
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
				animationManager.showBefore();
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {

			}
		}
		return super.dispatchKeyEvent(event);
	}

	public VideoBottomLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * The background is added before the list so it is drawn behind it, and the manager receives
	 * both the background and this layout before any item exists.
	 */
	private void init() {

		animationManager = new VideoBottomAnimationManager();

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutBg = new ImageView(getContext());
		layoutBg.setLayoutParams(params);
		layoutBg.setBackgroundResource(R.drawable.video_bottom_layout_bg);
		layoutBg.setFocusable(false);
		this.addView(layoutBg);
		animationManager.setLayoutBg(layoutBg);
		animationManager.setContainerView(this);
		
		container = new LinearLayout(getContext());
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		container.setLayoutParams(lp);

		// Turning off clipping lets item views drawn at a translationY offset show outside the
		// list's bounds during animations.
		container.setClipChildren(false);
		container.setClipToPadding(false);
		container.setFocusable(false);

		container.setOrientation(LinearLayout.VERTICAL);
		this.addView(container);

	}

	/**
	 * The three setting fills share one slot: whichever runs first creates the item, and later
	 * ones refill that same item.
	 */
	public void fillSetting(RotateSettingHelper mrotateSettingHelper) {
		if (itemSetting == null) {
			itemSetting = new VideoBottomLayoutItem(getContext());
			itemSetting.setItemVisibility(View.GONE);
			itemSetting.setHandleBottomFragmentListener(mListener);
			container.addView(itemSetting.getItemView());
			animationManager.addItem(itemSetting);
		}
		itemSetting.fillRotateSetting(mrotateSettingHelper);
	}

	public void fillLiveSetting() {
		if (itemSetting == null) {
			itemSetting = new VideoBottomLayoutItem(getContext());
			itemSetting.setItemVisibility(View.GONE);
			itemSetting.setHandleBottomFragmentListener(mListener);
			container.addView(itemSetting.getItemView());
			animationManager.addItem(itemSetting);
		}
		itemSetting.fillLiveSetting();
	}
	
	public void fillPictureModeSetting(){
		if (itemSetting == null) {
			itemSetting = new VideoBottomLayoutItem(getContext());
			itemSetting.setItemVisibility(View.GONE);
			itemSetting.setHandleBottomFragmentListener(mListener);
			container.addView(itemSetting.getItemView());
			animationManager.addItem(itemSetting);
		}
		itemSetting.fillPictureModeSetting();
	}

	public void fillStars(LiveRecStars stars) {
		if (itemActor == null) {
			itemActor = new VideoBottomLayoutItem(getContext());
			itemActor.setItemVisibility(View.GONE);
			itemActor.setHandleBottomFragmentListener(mListener);
			container.addView(itemActor.getItemView());
			animationManager.addItem(itemActor);
		}
		itemActor.fillActor(stars);
	}

	public void fillRelated(LiveRecMovies movies) {
		if (itemRelated == null) {
			itemRelated = new VideoBottomLayoutItem(getContext());
			itemRelated.setItemVisibility(View.GONE);
			itemRelated.setHandleBottomFragmentListener(mListener);
			container.addView(itemRelated.getItemView());
			animationManager.addItem(itemRelated);
		}
		itemRelated.fillRelated(movies);
	}

	/**
	 * Does nothing when no item has been filled, since startAnim ignores an out-of-range index.
	 */
	public void initAnim() {
		animationManager.startAnim(0);
	}

	public void initAnim(int index) {
		animationManager.startAnim(index);
	}
	 public void setCallBack(HandleBottomFragmentListener listener){
	    	this.mListener = listener;
	 }
	 
	 /**
	  * Nulling the fields makes the next fill create fresh items; the background view stays in
	  * place.
	  */
	 public void removeItems(){
		 itemSetting = null;
		 itemActor = null;
		 itemRelated = null;
		 container.removeAllViews();
		 animationManager.clear();
	 }

}
