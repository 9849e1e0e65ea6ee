/*
 * Builds and manages one row of a bottom player menu: a title above a horizontally scrolling
 * container. Each fill method clears the container and fills it with setting controls, star
 * entries or related-video entries, then re-measures the container height that getContainerHeight
 * reports. Child click handlers forward the chosen action to a HandleBottomFragmentListener and
 * then call its onCallback. Setting children talk back through shared close, menu-click, switch
 * and fold callbacks, and the fold callback animates the title and asks the
 * VideoBottomAnimationManager to scale the background. Focus and visibility helpers keep the
 * title's selected state in step with the container.
 */
package com.youku.launcher.player.view;

import android.animation.ObjectAnimator;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.baseproject.volley.toolbox.NetworkImageView;
import com.youku.launcher.lib.data.LiveRecMovie;
import com.youku.launcher.lib.data.LiveRecMovies;
import com.youku.launcher.lib.data.LiveRecStar;
import com.youku.launcher.lib.data.LiveRecStars;
import com.youku.launcher.player.R;
import com.youku.launcher.player.data.Settings.SettingOption;
import com.youku.launcher.player.utils.HandleBottomFragmentListener;
import com.youku.launcher.player.utils.RotateSettingHelper;
import com.youku.launcher.player.utils.RotateSettingHelper.PlayerSettingOptionItem;
import com.youku.launcher.player.view.VideoBottomSettingItemView.CloseSettingListener;
import com.youku.launcher.player.view.VideoBottomSettingItemView.OnSettingMenuItemClickListener;
import com.youku.logger.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: VideoBottomLayoutItem
 * @Description: 底部item View
 */
public class VideoBottomLayoutItem {
	/**
	 * Logging tag taken from the runtime class's simple name.
	 */
	private final String TAG = this.getClass().getSimpleName();
	private static final String SETTING_ITEM_TAG_FOR_QUALITY = "setting_item_tag_for_quality";
	private static final String SETTING_ITEM_TAG_FOR_ASPECT = "setting_item_tag_for_aspect";
	/**
	 * The tag array and the title array below run in parallel with the first two entries of the
	 * settings list: index 0 is quality and index 1 is aspect. The tag set on each child comes
	 * back in menu clicks and picks which helper method runs.
	 */
	private static final String[] SETTING_ITEM_TYPE = { SETTING_ITEM_TAG_FOR_QUALITY, SETTING_ITEM_TAG_FOR_ASPECT };
	private static final String[] SETTINGI_ITEM_TITLE = { "清晰度", "画面比例" };

	private Context mContext;
	private View itemView;
	private TextView itemTitle;
	private HorizontalScrollView hsvContainer;
	private LinearLayout itemContainer;
	private RotateSettingHelper mRotateSettingHelper;
	private HandleBottomFragmentListener mHandleBottomFragmentListener;
	private LayoutInflater mInflater;
	private VideoBottomAnimationManager animationManager;

	/**
	 * @Fields type : 当前View类型
	 */
	private int type;

	/**
	 * @Fields TYPE_SETTING：设置类型item
	 */
	public static final int TYPE_SETTING = 1;
	/**
	 * @Fields TYPE_ACTOR：明星类型item
	 */
	public static final int TYPE_ACTOR = 2;
	/**
	 * @Fields TYPE_RELATED：相关推荐类型item
	 */
	public static final int TYPE_RELATED = 3;

	/**
	 * @Fields mSwitchAllow : 是否允许切换到其他item
	 */
	private boolean mSwitchAllow = true;
	/**
	 * Natural height of the container, measured with unspecified specs at the end of a fill; it
	 * stays 0 until some fill measures it.
	 */
	private int containerHeight;

	public VideoBottomLayoutItem(Context context) {
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		// Inflated with a null parent, so the root's layout params only take effect once a caller
		// adds itemView to a parent.
		itemView = mInflater.inflate(R.layout.video_bottom_item_layout, null);
		itemTitle = (TextView) itemView.findViewById(R.id.tv_video_bottom_item_title);
		itemContainer = (LinearLayout) itemView.findViewById(R.id.ll_video_bottom_item_container);
		hsvContainer = (HorizontalScrollView) itemView.findViewById(R.id.hsv_video_bottom_item_scroller);
		// 0 means no typed fill has run yet. fillLiveSetting and fillPictureModeSetting never
		// change type, so the previous value remains.
		type = 0;
	}

	public View getItemView() {
		return itemView;
	}

	public TextView getItemTitle() {
		return itemTitle;
	}

	public View getItemContainer() {
		return itemContainer;
	}

	public int getType() {
		return type;
	}

	/**
	 * @Title: fillRotateSetting
	 * @Description: 填充菜单数据
	 * @param settingHelper
	 * @return void
	 */
	public void fillRotateSetting(RotateSettingHelper settingHelper) {
		// Marks the row as settings, which makes requestFocus aim at a specific focus view inside
		// the first child instead of the child itself.
		type = TYPE_SETTING;
		itemTitle.setText(R.string.setting_text);
		itemContainer.removeAllViews();
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		// MATCH_PARENT height lets each setting child fill the row height; the other fills use
		// WRAP_CONTENT from getParams.
		fillRotateSetting(settingHelper, params);
		// Re-applies the current padding values unchanged before invalidating.
		itemView.setPadding(itemView.getPaddingLeft(), itemView.getPaddingTop(), itemView.getPaddingRight(), itemView.getPaddingBottom());
		itemView.invalidate();
		containerHeight = measureViewHeight(itemContainer);
	}

	/**
	 * @Title: fillRotateSetting
	 * @Description: 填充菜单数据
	 * @param settingHelper
	 * @param params
	 * @return void
	 */
	private void fillRotateSetting(RotateSettingHelper settingHelper, LayoutParams params) {
		// The helper builds the option groups and their current values. Only the first two groups
		// are shown.
		ArrayList<PlayerSettingOptionItem> settingList = settingHelper.initOptionsAndDefaultValues();
		// Two matches the length of SETTING_ITEM_TYPE and SETTINGI_ITEM_TITLE, which are indexed
		// by i below.
		int settingSize = 2;
		if (settingList == null || settingList.isEmpty()) {
			Logger.d(TAG, "fillRotateSetting settingList = null");
			return;
		}
		// The helper is stored whenever the list is non-empty, even when fewer than two groups
		// make the method return without adding views.
		mRotateSettingHelper = settingHelper;
		if (settingList.size() < settingSize) {
			Logger.d(TAG, "settingList < 2");
			return;
		}
		for (int i = 0; i < settingSize; i++) {
			PlayerSettingOptionItem optionItem = settingList.get(i);
			List<String> optionStr = new ArrayList<String>();
			// Index of the option whose value equals defaultValue. A later match overwrites an
			// earlier one, and with no match or a null default it stays 0. For example, option
			// values a, b, c with default b give 1.
			int currentOption = 0;
			for (int k = 0; k < optionItem.options.length; k++) {
				optionStr.add(optionItem.options[k].getTitle());
				if (optionItem.defaultValue != null && optionItem.defaultValue.equals(optionItem.options[k].getValue())) {
					currentOption = k;
				}
			}
			VideoBottomSettingItemView settingItemView = new VideoBottomSettingItemView(mContext, optionStr, currentOption, SETTINGI_ITEM_TITLE[i]);
			settingItemView.setCloseSettingListener(mCloseSettingListener);
			settingItemView.setOnSettingMenuItemClickListener(mSettingMenuItemClickListener);
			settingItemView.setType(SETTING_ITEM_TYPE[i]);
			settingItemView.setSettingOptions(optionItem.options);
			// Both setting children write the same mSwitchAllow, so whichever reported last
			// decides what switchAllow returns.
			settingItemView.setSwitchCallBack(new SwitchCallBack() {

				@Override
				public void setSwitchAllow(boolean switchAllow) {
					mSwitchAllow = switchAllow;
				}
			});
			settingItemView.setFoldCallBack(mFoldCallBack);
			itemContainer.addView(settingItemView, params);
		}
	}

	/**
	 * @ClassName: SwitchCallBack
	 * @Description: 是否允许切换回调
	 */
	public interface SwitchCallBack {
		public void setSwitchAllow(boolean switchAllow);
	}

	/**
	 * 关闭所有设置项的菜单
	 */
	private CloseSettingListener mCloseSettingListener = new CloseSettingListener() {

		@Override
		public void onCallback() {
			// Closes the menu of every setting child; children of other types are skipped by the
			// instanceof check.
			int count = itemContainer.getChildCount();
			if (count > 0) {
				for (int i = 0; i < count; i++) {
					if (itemContainer.getChildAt(i) instanceof VideoBottomSettingItemView) {
						VideoBottomSettingItemView item = (VideoBottomSettingItemView) itemContainer.getChildAt(i);
						item.closeMenu();
					}
				}
			}
		}

	};
	/**
	 * 设置item中的操作回调
	 */
	private OnSettingMenuItemClickListener mSettingMenuItemClickListener = new OnSettingMenuItemClickListener() {

		@Override
		public void onClick(int position, String parentTag, SettingOption[] settingOptions) {

			Logger.d(TAG, "position:" + position + " tag:" + parentTag + " settingOptions......");

			// position indexes the options array the child received through setSettingOptions. A
			// tag matching neither entry changes nothing but still triggers onCallback.
			// mRotateSettingHelper is the one stored by fillRotateSetting.
			if (parentTag.equals(SETTING_ITEM_TYPE[0])) {
				mRotateSettingHelper.changeQuality(settingOptions[position]);
			} else if (parentTag.equals(SETTING_ITEM_TYPE[1])) {
				mRotateSettingHelper.changeAspectRatio(settingOptions[position]);
			}

			if (null != mHandleBottomFragmentListener)
				mHandleBottomFragmentListener.onCallback();

		}

	};

	public void setHandleBottomFragmentListener(HandleBottomFragmentListener list) {
		this.mHandleBottomFragmentListener = list;
	}

	/**
	 * @Title: fillLiveSetting
	 * @Description: 填充设置菜单数据
	 * @return void
	 */

	public void fillLiveSetting() {
		// Adds the channel-proof entry first and the picture-mode entry second, each with its own
		// fresh WRAP_CONTENT params.
		itemTitle.setText(R.string.setting_text);
		itemContainer.removeAllViews();
		fillLiveSetting(getParams());
		fillPictureModeSetting(getParams());
		containerHeight = measureViewHeight(itemContainer);
	}

	/**
	 * @Title: fillLiveSetting
	 * @Description: 填充频道校对项
	 * @param params
	 * @return void
	 */
	private void fillLiveSetting(LayoutParams params) {
		View view = mInflater.inflate(R.layout.video_bottom_setting_item_simple, null);
		View content = view.findViewById(R.id.rl_setting_item_content);
		TextView tv_channel_proof = (TextView) content.findViewById(R.id.tv_video_setting_item_content_text);
		tv_channel_proof.setText(R.string.channel_proof);
		// The click target is the inner content view, not the inflated root. It shows a toast and
		// then closes through onCallback, so the listener must be set before this view can be
		// clicked.
		content.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// TODO 频道校对逻辑
				Toast.makeText(mContext, "频道校对", Toast.LENGTH_SHORT).show();
				mHandleBottomFragmentListener.onCallback();
			}
		});
		itemContainer.addView(view, params);
	}

	/**
	 * @Title: fillPictureModeSetting
	 * @Description: 填充音画模式设置
	 * @return void
	 */
	public void fillPictureModeSetting() {
		itemTitle.setText(R.string.setting_text);
		itemContainer.removeAllViews();
		fillPictureModeSetting(getParams());
		containerHeight = measureViewHeight(itemContainer);
	}

	/**
	 * @Title: fillPictureModeSetting
	 * @Description: 填充音画模式数据
	 * @param params
	 * @return View
	 */
	private View fillPictureModeSetting(LayoutParams params) {
		View view = mInflater.inflate(R.layout.menu_picture_mode_item, null);
		Button button = (Button) view.findViewById(R.id.btn_picture_mode);
		button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// ActivityNotFoundException from the intent call is turned into a toast. The
					// finally block closes through onCallback on success and on any exception, and
					// exceptions other than ActivityNotFoundException still propagate afterwards.
					mHandleBottomFragmentListener.callIntentAction("com.youku.tv.settings.action.MENUSETTING");
				} catch (ActivityNotFoundException e) {
					Toast.makeText(mContext, "需要安装在电视上启动音画模式", Toast.LENGTH_SHORT).show();
				} finally {
					mHandleBottomFragmentListener.onCallback();
				}
			}
		});
		itemContainer.addView(view, params);
		return view;
	}

	/**
	 * @Title: fillActor
	 * @Description: 填充明星数据
	 * @param recStars
	 * @return void
	 */
	public void fillActor(LiveRecStars recStars) {
		type = TYPE_ACTOR;
		itemTitle.setText("明星");
		itemContainer.removeAllViews();
		// recStars and its results must not be null. An empty list leaves type as TYPE_ACTOR with
		// the title set and the container empty, and containerHeight keeps its previous value
		// because the return comes before any measuring.
		if (recStars.results.size() <= 0) {
			Logger.d(TAG, "fillActor datalist is empty");
			return;
		}
		for (final LiveRecStar actorData : recStars.results) {
			View view = mInflater.inflate(R.layout.video_bottom_actor_item, null);
			final View v_focus = view.findViewById(R.id.v_focus_actor_bg);
			TextView actor_name = (TextView) view.findViewById(R.id.tv_actor_name);
			NetworkImageView actor_icon = (NetworkImageView) view.findViewById(R.id.iv_actor_photo);
			actor_name.setText(actorData.personname);
			// Each star view gets its own focus and click listeners that capture that star's data
			// and highlight view.
			actor_icon.setImageUrl(actorData.thumburl);
			view.setOnFocusChangeListener(new OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						v_focus.setVisibility(View.VISIBLE);
					} else {
						v_focus.setVisibility(View.INVISIBLE);
					}
				}
			});
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// TODO 点击查看明星电影
					mHandleBottomFragmentListener.callCibnActor(actorData);
					mHandleBottomFragmentListener.onCallback();
				}
			});
			LayoutParams params = getParams();
			// getParams returns a new object on each call, so the px30 right margin spacing the
			// stars applies to this child only.
			params.setMargins(0, 0, getPX(R.dimen.px30), 0);
			itemContainer.addView(view, params);
			// Measured on every pass, so after the loop the value reflects all star children.
			containerHeight = measureViewHeight(itemContainer);
		}
	}

	/**
	 * @Title: fillRelated
	 * @Description: 填充相关推荐数据
	 * @param recMovies
	 * @return void
	 */
	public void fillRelated(final LiveRecMovies recMovies) {
		// Null or empty input clears the container but keeps the previous type, title and
		// containerHeight. requestFocus and hasFocus then see an empty container.
		if (null == recMovies || recMovies.results.size() <= 0) {
			Logger.d(TAG, "fillRelated datalist is empty");
			itemContainer.removeAllViews();
			return;
		}
		Logger.i(TAG, "fillRelated");
		type = TYPE_RELATED;
		itemTitle.setText("相关推荐");
		itemContainer.removeAllViews();
		for (final LiveRecMovie videoData : recMovies.results) {
			View view = mInflater.inflate(R.layout.video_bottom_related_item, null);
			final View v_focus = view.findViewById(R.id.v_focus_related_bg);
			NetworkImageView video_photo = (NetworkImageView) view.findViewById(R.id.iv_video_photo);
			TextView video_title = (TextView) view.findViewById(R.id.tv_video_title);
			video_title.setText(videoData.title);
			view.setOnFocusChangeListener(new OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						v_focus.setVisibility(View.VISIBLE);
					} else {
						v_focus.setVisibility(View.INVISIBLE);
					}
				}
			});
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// TODO 点击跳转到电影详情页或者开始播放电影()
					mHandleBottomFragmentListener.callCibn(videoData.showid, videoData.videoid);
					mHandleBottomFragmentListener.onCallback();
				}
			});
			video_photo.setImageUrl(videoData.show_vthumburl);
			LayoutParams params = getParams();
			itemContainer.addView(view, params);
		}
		// Measured once, after every related child has been added.
		containerHeight = measureViewHeight(itemContainer);
	}

	/**
	 * @Title: requestFocus
	 * @Description: 使itemView获得焦点
	 * @return boolean
	 */
	public boolean requestFocus() {
		// Always returns false, whether or not focus was requested. An empty container only logs
		// an error.
		if (itemContainer.getChildCount() <= 0) {
			Logger.e(TAG, "requestFocus itemContainer is empty");
		} else {
			if (type != TYPE_SETTING) {
				itemContainer.getChildAt(0).requestFocus();
			} else {
				// For setting rows, focus goes to the view with this id inside the first setting
				// child.
				itemContainer.getChildAt(0).findViewById(R.id.first_display_focus_view).requestFocus();
			}
		}
		return false;

	}

	/**
	 * @Title: hasFocus
	 * @Description: 判断itemView是否获得焦点
	 * @return boolean
	 */
	public boolean hasFocus() {
		// An empty container counts as unfocused without asking the view hierarchy.
		if (itemContainer.getChildCount() == 0)
			return false;
		return itemContainer.hasFocus();
	}

	/**
	 * @Title: updateState
	 * @Description: 更新itemTitle的状态（获得焦点，未获得焦点)
	 * @return void
	 */
	public void updateState() {
		// The title is selected exactly while something in the container holds focus.
		if (hasFocus()) {
			itemTitle.setSelected(true);
		} else {
			itemTitle.setSelected(false);
		}
	}

	/**
	 * @Title: setContainerVisibility
	 * @Description: 设置itemContainer是否显示
	 * @param visibility
	 * @return void
	 */
	public void setContainerVisibility(int visibility) {
		// Only VISIBLE selects the title; INVISIBLE and GONE both deselect it.
		if (visibility == View.VISIBLE) {
			itemTitle.setSelected(true);
		} else {
			itemTitle.setSelected(false);
		}
		itemContainer.setVisibility(visibility);
	}

	/**
	 * @Title: setItemVisibility
	 * @Description: 设置 item是否显示
	 * @param visibility
	 * @return void
	 */
	public void setItemVisibility(int visibility) {
		itemView.setVisibility(visibility);
	}

	/**
	 * @Title: setTitleVisibility
	 * @Description: 设置 item标题是否显示
	 * @param visibility
	 * @return void
	 */
	public void setTitleVisibility(int visibility) {
		itemTitle.setVisibility(visibility);
	}

	/**
	 * @Title: measureViewHeight
	 * @Description: 测量view的高度
	 * @param view
	 * @return int
	 */
	private int measureViewHeight(View view) {
		// UNSPECIFIED specs with size 0 let the view measure its natural size without parent
		// limits, which works before it is attached.
		int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		view.measure(w, h);
		return view.getMeasuredHeight();
	}

	/**
	 * @Title: getContainerHeight
	 * @Description: 获取container高度
	 * @return int
	 */
	public int getContainerHeight() {
		return containerHeight;
	}

	/**
	 * 在标题和容器中查找view
	 * 
	 * @param id
	 * @return
	 */
	public View findViewById(int id) {
		// The title and the container ids are checked first, then the container's descendants.
		// Views in itemView outside the container, other than the title, are not searched.
		if (itemTitle.getId() == id) {
			return itemTitle;
		} else if (itemContainer.getId() == id) {
			return itemContainer;
		} else {
			return itemContainer.findViewById(id);
		}
	}

	/**
	 * @Title: getLocation
	 * @Description: 获取itemTitle的布局相对于应用程序窗口的x,y坐标
	 * @return
	 */
	public int[] getLocation() {
		// location receives the title's x at index 0 and y at index 1, in window coordinates.
		int[] location = new int[2];
		itemTitle.getLocationInWindow(location);
		return location;
	}

	/**
	 * @Title: switchAllow
	 * @Description: 是否允许切换到其他item
	 * @return
	 */
	public boolean switchAllow() {
		// Reflects the last value reported by a setting child's switch callback; it starts as
		// true.
		return mSwitchAllow;
	}

	/**
	 * Clears pending view animations on the root, the container and the title. ObjectAnimator runs
	 * started by the fold callback are separate from these.
	 */
	public void clearAnimation() {
		itemView.clearAnimation();
		itemContainer.clearAnimation();
		itemTitle.clearAnimation();
	}

	/**
	 * @Title: getPX
	 * @Description: 获取像素值
	 * @param id
	 * @return
	 */
	private int getPX(int id) {
		// getDimension returns pixels as a float, and the cast truncates the fraction.
		return (int) mContext.getResources().getDimension(id);
	}

	/**
	 * @Title: getParams
	 * @Description: 获取参数
	 * @return
	 */
	private LayoutParams getParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	/**
	 * @ClassName: FoldCallBack
	 * @Description: 折叠回调，移动标题并缩放背景
	 */
	public interface FoldCallBack {
		/**
		 * @Title: fold
		 * @Description: 折叠
		 * @param duration
		 * @param dy
		 * @return void
		 */
		public void fold(int duration, float dy);
		

		/**
		 * @Title: unFold
		 * @Description: 展开
		 * @param duration
		 * @param dy
		 * @return void
		 */
		public void unFold(int duration, float dy);
	}

	/**
	 * fold and unFold mirror each other. With dy 40, unFold moves the title from 0 to -40 and
	 * scales the background by +40, and fold moves it from -40 back to 0 and scales by -40. Either
	 * one needs setAnimationManager to have been called first.
	 */
	private FoldCallBack mFoldCallBack = new FoldCallBack() {

		@Override
		public void fold(int duration, float dy) {
			ObjectAnimator trans = ObjectAnimator.ofFloat(itemTitle, "translationY", -dy, 0);
			trans.setDuration(duration);
			trans.start();
			animationManager.scaleBgByDy(duration, -dy);
		}

		@Override
		public void unFold(int duration, float dy) {
			ObjectAnimator trans = ObjectAnimator.ofFloat(itemTitle, "translationY", 0, -dy);
			trans.setDuration(duration);
			trans.start();
			animationManager.scaleBgByDy(duration, dy);
		}
	};

	/**
	 * Supplies the manager whose scaleBgByDy the fold callback uses.
	 */
	public void setAnimationManager(VideoBottomAnimationManager manager) {
		animationManager = manager;
	}

}
