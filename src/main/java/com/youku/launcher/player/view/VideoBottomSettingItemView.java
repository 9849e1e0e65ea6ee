/*
 * A settings entry for the player's bottom bar: one display TextView shows the chosen option, and
 * clicking it opens a vertical list of option TextViews built from a string list. On opening, the
 * list is shifted so the chosen option lines up with the display view, and that option takes
 * focus. Each focus change in the list recolors and resizes the items and scrolls the container
 * one item height through a Scroller that computeScroll drives. Opening and closing animate the
 * title and background and notify the optional fold and switch callbacks, and clicking an option
 * reports the tracked position with the stored type and options. Option views are built only in
 * init, so the list must be given to the four-argument constructor; setList later does not rebuild
 * them.
 */
package com.youku.launcher.player.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.youku.launcher.player.R;
import com.youku.launcher.player.data.Settings;
import com.youku.logger.utils.Logger;

import java.util.List;

public class VideoBottomSettingItemView extends RelativeLayout implements View.OnFocusChangeListener, View.OnClickListener {

	/**
	 * Base id for generated option views: item i gets GENERATED_ID + i (the third item gets
	 * 10002), and the up and down focus links in init are built from these ids.
	 */
	private static final int GENERATED_ID = 10000;
	private static final int VIEW_FOLD_DURATION = 150;
	private static final int VIEW_SCROLL_DURATION = 300;

	private TextView mTitleView;
	private LinearLayout mTextContainer;
	private TextView mFirstDisplayView;
	private View mSpreadBg;
	private List<String> mMenuItemList;
	/**
	 * Index of the focused item, updated by scroll on each focus move; mPosition keeps the
	 * constructor's position, which closeMenu displays and onClick realigns to.
	 */
	private int mCurrentPosition;
	private int mPosition;
	private Scroller mScroller;
	private String mTitle;
	private String type = "";
	private Settings.SettingOption[] settingOptions;
	/**
	 * Replaced in init by the px67 dimension; each scroll step moves the list by exactly this
	 * height.
	 */
	private int textItemH = 50;
	/**
	 * Upward distance of the title when fully unfolded, also passed to the fold callback as the
	 * fold distance.
	 */
	private int dy = getResources().getDimensionPixelOffset(R.dimen.px60);
	private CloseSettingListener mCloseSettingListener;
	private OnSettingMenuItemClickListener mSettingMenuItemClickListener;

	private VideoBottomLayoutItem.FoldCallBack mFoldCallBack;

	/**
	 * Used by both fold animators: fraction 0 to 1 moves the title from 0 to -dy and scales the
	 * background from 0.5 to 1, so at fraction 0.5 the background is at 0.75 scale.
	 */
	private ValueAnimator.AnimatorUpdateListener mAnimatorUpdate = new ValueAnimator.AnimatorUpdateListener() {
		public void onAnimationUpdate(ValueAnimator animation) {
			float fraction = (Float) animation.getAnimatedValue();
			mTitleView.setTranslationY(-dy * fraction);
			mSpreadBg.setScaleY(0.5f + 0.5f * fraction);
		}
	};

	private VideoBottomLayoutItem.SwitchCallBack mSwitchCallBack = null;

	public VideoBottomSettingItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public VideoBottomSettingItemView(Context context) {
		super(context);
		init(context);
	}
	
	/**
	 * Only this constructor sets the list, position and title before init runs, so only it
	 * produces option views; the other two leave the container empty.
	 */
	public VideoBottomSettingItemView(Context context, List<String> mlist, int position, String title) {
		super(context);
		this.mMenuItemList = mlist;
		this.mCurrentPosition = position;
		this.mPosition = position;
		this.mTitle = title;
		init(context);
	}

	private int getInt(int id) {
		return id;
	}

	/**
	 * 初始化视图
	 * 
	 * @param context
	 *            上下文环境
	 */
	private void init(Context context) {
		// Inflation into this view must come before the findViewById lookups below.
		View.inflate(this.getContext(), R.layout.video_bottom_setting_item_layout, this);
		// Lets children draw outside this view's bounds, where the negative title translation can
		// reach.
		setClipChildren(false);
		setClipToPadding(false);
		mScroller = new Scroller(context);
		mTextContainer = (LinearLayout) findViewById(R.id.menu_item_container_layout);
		mFirstDisplayView = (TextView) findViewById(R.id.first_display_focus_view);
		// mCurrentPosition must be a valid index into the list here, or get throws.
		if (null != mMenuItemList) {
			mFirstDisplayView.setText(mMenuItemList.get(mCurrentPosition));
		}
		mSpreadBg = findViewById(R.id.setting_view_bg);
		mTitleView = (TextView) findViewById(R.id.item_title);
		mTitleView.setText(mTitle);
		mFirstDisplayView.setOnClickListener(this);
		mFirstDisplayView.setOnFocusChangeListener(this);
		textItemH = getResources().getDimensionPixelOffset(R.dimen.px67);
		// With a null or empty list the display view is wired but no option views exist.
		if (null == mMenuItemList || mMenuItemList.isEmpty()) {
			return;
		}
		android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(
				android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, textItemH);
		// With a single item, up and down focus both point back at itself, so D-pad focus stays on
		// it.
		if (mMenuItemList.size() == 1) {
			mCurrentPosition = 0;
			TextView textView = new TextView(context);
			textView.setGravity(Gravity.CENTER);
			textView.setTextColor(Color.WHITE);
			textView.setText(mMenuItemList.get(0));
			textView.setTextSize(15);
			textView.setFocusable(true);
			textView.setClickable(true);
			textView.setBackgroundColor(Color.YELLOW);
			textView.setOnFocusChangeListener(this);
			textView.setOnClickListener(this);
			mTextContainer.setGravity(Gravity.CENTER_VERTICAL);
			mTextContainer.addView(textView, params);
			textView.setId(getInt(GENERATED_ID));
			textView.setNextFocusDownId(textView.getId());
			textView.setNextFocusUpId(textView.getId());
		} else {
			for (int i = 0; i < mMenuItemList.size(); i++) {
				TextView textView = new TextView(context);
				textView.setGravity(Gravity.CENTER);
				textView.setTextColor(Color.WHITE);
				textView.setText(mMenuItemList.get(i));
				textView.setTextSize(15);
				textView.setFocusable(true);
				textView.setClickable(true);
				textView.setOnFocusChangeListener(this);
				textView.setOnClickListener(this);
				mTextContainer.addView(textView, params);
				textView.setId(i + getInt(GENERATED_ID));
				// focus moves between neighbouring items and stops at both ends
				if (i == 0) {
					textView.setNextFocusUpId(i + getInt(GENERATED_ID));
					textView.setNextFocusDownId(i + getInt(GENERATED_ID) + 1);
				} else if (i == mMenuItemList.size() - 1) {
					textView.setNextFocusUpId(i + getInt(GENERATED_ID) - 1);
					textView.setNextFocusDownId(i + getInt(GENERATED_ID));
				} else {
					textView.setNextFocusUpId(i + getInt(GENERATED_ID) - 1);
					textView.setNextFocusDownId(i + getInt(GENERATED_ID) + 1);
				}
			}
			initScroll();
		}
	}

	public void setCurrentPosition(int position) {
		this.mCurrentPosition = position;
	}

	public int getCurrentPosition() {
		return this.mCurrentPosition;
	}

	public void setList(List<String> mlist) {
		this.mMenuItemList = mlist;
	}

	/**
	 * 获取初始显示的TextView
	 */
	public TextView getFirstDisplayView() {
		return mFirstDisplayView;
	}

	/**
	 * 隐藏按钮监听接口
	 * 
	 * @param listener
	 *            接口
	 */
	public void setCloseSettingListener(CloseSettingListener listener) {
		this.mCloseSettingListener = listener;
	}

	public void setOnSettingMenuItemClickListener(OnSettingMenuItemClickListener listener) {
		this.mSettingMenuItemClickListener = listener;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		Logger.d("MOI", "testdemo --> onFocusChange, hasFocus=" + hasFocus + ", vid=" + v.getId());
		// Only the display view gaining focus calls the close listener; focus reaching an option
		// item does not.
		if (v.getId() == com.youku.launcher.player.R.id.first_display_focus_view) {
			if (hasFocus) {
				if (mCloseSettingListener != null) {
					mCloseSettingListener.onCallback();
				}
			}
		}
		// The title is white while any view using this listener has focus, otherwise grey-blue.
		if (hasFocus) {
			mTitleView.setTextColor(0xFFFFFFFF);
		} else {
			mTitleView.setTextColor(0xFF4D5B77);
		}
		// The loop takes the list size as the child count, so the container must hold one child
		// per list entry.
		if (mTextContainer.getVisibility() == View.VISIBLE) {
			for (int i = 0; i < mMenuItemList.size(); i++) {
				TextView tempView = (TextView) mTextContainer.getChildAt(i);
				if (mTextContainer.getChildAt(i).isFocused()) {
					tempView.setTextColor(Color.WHITE);
					tempView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.px30));
					// scroll compares i with the previous mCurrentPosition before overwriting it,
					// which decides the scroll direction.
					scroll(i);
				} else {
					tempView.setTextColor(Color.parseColor("#929292"));
					tempView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.px26));
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		// mCurrentPosition is reset to mPosition before containerScroll, so later scroll steps are
		// measured from the original choice.
		if (i == R.id.first_display_focus_view) {
			openMenu();
			mCurrentPosition = mPosition;
			containerScroll(mPosition);

		} else {
			if (mTextContainer.getVisibility() == View.VISIBLE) {
				if (null != mSettingMenuItemClickListener) {
					// Reports mCurrentPosition, the last focused index recorded by scroll, rather
					// than the clicked view's own index.
					mSettingMenuItemClickListener.onClick(mCurrentPosition, type, settingOptions);
				}
			}
		}

	}

	public void openMenu() {
		// unFold fires only when the list was hidden, so calling openMenu again while open does
		// not notify twice.
		if (null != mFoldCallBack && mTextContainer.getVisibility() != VISIBLE) {
			mFoldCallBack.unFold(VIEW_FOLD_DURATION, dy);
		}
		// The display text is cleared while open, since the aligned list item is shown at its
		// place.
		mFirstDisplayView.setText("");
		mFirstDisplayView.setSelected(true);
		mTextContainer.setVisibility(View.VISIBLE);
		unFoldAnimator();
		if (null != mSwitchCallBack) {
			mSwitchCallBack.setSwitchAllow(false);
		}
	}

	public void closeMenu() {
		if (null != mFoldCallBack && mTextContainer.getVisibility() == VISIBLE) {
			mFoldCallBack.fold(VIEW_FOLD_DURATION, dy);
		}
		mFirstDisplayView.setSelected(false);
		// Restores the constructor's option text; the list must be non-empty here.
		mFirstDisplayView.setText(mMenuItemList.get(mPosition));
		mTextContainer.setVisibility(View.INVISIBLE);
		foldAnimator();
		if (null != mSwitchCallBack) {
			mSwitchCallBack.setSwitchAllow(true);
		}
	}

	private void initScroll() {
	}

	/**
	 * Moves exactly one item height per call whatever the distance: going from 2 to 3 scrolls
	 * +textItemH, and an equal position does not scroll.
	 */
	private void scroll(int position) {
		if (position > mCurrentPosition) {
			smoothScrollBy(0, textItemH);
		} else if (position < mCurrentPosition) {
			smoothScrollBy(0, -textItemH);
		}
		mCurrentPosition = position;
	}

	/**
	 * Targets are taken relative to the Scroller's final position, not its current one.
	 */
	public void smoothScrollTo(int fx, int fy) {
		int dx = fx - mScroller.getFinalX();
		int dy = fy - mScroller.getFinalY();
		smoothScrollBy(dx, dy);
	}

	/**
	 * Starting from the final position of any running scroll keeps an interrupted step from being
	 * lost; invalidate leads to computeScroll.
	 */
	public void smoothScrollBy(int dx, int dy) {
		mScroller.startScroll(mScroller.getFinalX(),
				mScroller.getFinalY(), dx, dy,
				VIEW_SCROLL_DURATION);
		invalidate();
	}

	@Override
	public void computeScroll() {
		// The offset is applied to mTextContainer's content, not to this view; postInvalidate
		// repeats each frame until the Scroller finishes.
		if (mScroller.computeScrollOffset()) {
			mTextContainer.scrollTo(mScroller.getCurrX(),
					mScroller.getCurrY());
			postInvalidate();
		}
		super.computeScroll();
	}

	/**
	 * Aligns the item at the given position with the first display view and focuses it.
	 */
	private void containerScroll(int position) {
		View focus = mTextContainer.getChildAt(position);
		int[] focusLocation = new int[2];
		int[] displayLocation = new int[2];
		focus.getLocationInWindow(focusLocation);
		mFirstDisplayView.getLocationInWindow(displayLocation);
		// dH centres the item against the taller button: with an 80 px button and a 67 px item, dH
		// = 13 / 2 = 6 by integer division.
		int h0 = getResources().getDimensionPixelSize(R.dimen.menu_button_height);
		int h1 = textItemH;
		int dH = (h0 - h1) / 2;
		// Zero duration makes the jump immediate; the shift is the window-y gap between the
		// display view and the item, plus dH, taken from the current final offset.
		mScroller.startScroll(mScroller.getFinalX(),
				mScroller.getFinalY(), 0, -(displayLocation[1] - focusLocation[1] + dH), 0);
		invalidate();
		// The focus request fires onFocusChange, whose scroll call sees the same position as
		// mCurrentPosition and adds no extra step.
		focus.requestFocus();
	}

	public interface OnSettingMenuItemClickListener {
		void onClick(int position, String type, Settings.SettingOption[] settingOptions);
	}

	public interface CloseSettingListener {
		/**
		 * 回调接口
		 */
		public void onCallback();
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setSettingOptions(Settings.SettingOption[] settingOptions) {
		this.settingOptions = settingOptions;
	}

	public void unFoldAnimator() {
		// Runs only while the title is at rest, so opening again when already unfolded does not
		// restart the animation; the background is shown before it starts growing.
		if (mTitleView.getTranslationY() == 0) {
			ValueAnimator unFoldAnimator = ValueAnimator.ofFloat(0, 1);
			unFoldAnimator.setDuration(VIEW_FOLD_DURATION);
			unFoldAnimator.setInterpolator(new LinearInterpolator());
			unFoldAnimator.addUpdateListener(mAnimatorUpdate);
			mSpreadBg.setVisibility(VISIBLE);
			unFoldAnimator.start();
		}
	}

	public void foldAnimator() {
		// Runs only when the title is displaced; the background is hidden only at the end, so it
		// shrinks visibly first.
		if (mTitleView.getTranslationY() != 0) {
			ValueAnimator foldAnimator = ValueAnimator.ofFloat(1, 0);
			foldAnimator.setDuration(VIEW_FOLD_DURATION);
			foldAnimator.setInterpolator(new LinearInterpolator());
			foldAnimator.addUpdateListener(mAnimatorUpdate);
			foldAnimator.addListener(new ValueAnimator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					mSpreadBg.setVisibility(INVISIBLE);
				}

				@Override
				public void onAnimationCancel(Animator animation) {
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}
			});
			foldAnimator.start();
		}
	}

	public void setSwitchCallBack(VideoBottomLayoutItem.SwitchCallBack callBack) {
		this.mSwitchCallBack = callBack;
	}

	public void setFoldCallBack(VideoBottomLayoutItem.FoldCallBack mFoldCallBack) {
		this.mFoldCallBack = mFoldCallBack;
	}

}
