/*
 * Fills a fixed three-row, five-column grid from a BigData result and reports cell clicks through
 * OnVideoCallback. buildLayout walks the inflated recommend_layout by child index and gives each
 * cell two tags: whether it is the change cell, and for video cells the BigData.Data it shows. The
 * shared click listener reads those tags back and passes them to the callback. After the grid is
 * filled, focus goes to the first cell.
 */
package com.youku.tv.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.lib.ui.ViewBlockHelper;
import com.youku.lib.vo.BigData;
import com.youku.tv.R;

import java.util.List;

/**
 * Recommendation grid of ROW x COLUMN cells; the first cell is the "change" item,
 * the remaining cells show the recommended videos.
 */
@SuppressLint("NewApi")
public class RecommendGridVideosView extends LinearLayout{
	private static final String TAG = RecommendGridVideosView.class.getSimpleName();
	private static final int ID_RECOMMEND_ITEM = R.id.root_horiz_video;
	
	private static final int ID_CHANGE_ITEM = R.id.recommend_change;
	private static final int COLUMN = 5;
	private static final int ROW = 3;
	/**
	 * Root of recommend_layout; buildLayout and childRequestFocus assume its first ROW children
	 * are rows, each holding COLUMN cell ViewGroups.
	 */
	private View mView;
	
	public interface OnVideoCallback {
		void onVideoClick(View v, BigData.Data videoData, boolean needChange);
	}
	
	private OnVideoCallback videoCallback;
	
	public RecommendGridVideosView(Context context) {
		super(context);
		init(context);
	}
	
	public RecommendGridVideosView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public RecommendGridVideosView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {

		this.setOrientation(LinearLayout.VERTICAL);
	
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = inflater.inflate(R.layout.recommend_layout, null);
	
		this.addView(mView);
	}
	
	
	public void buildLayout(BigData mBigData) {
		
		
		if (mBigData != null) {
			final List<BigData.Data> list = mBigData.results;
			// A null or empty result list leaves every cell as it was and requests no focus.
			if (list != null && list.isEmpty() == false) {
				ViewGroup viewGroup = (ViewGroup) mView;
				for (int i = 0; i < ROW; i++) {
					ViewGroup linearLayoutViewGroup = (ViewGroup) viewGroup.getChildAt(i);
					final int j1 = 0;
					
					for (int j = 0; j < COLUMN; j++) {
						final ViewGroup childViewGroup = (ViewGroup) linearLayoutViewGroup.getChildAt(j);
						// Cells are numbered row by row: row 1, column 2 gives index 1 * 5 + 2 =
						// 7.
						final int index = i * COLUMN + j;
						
					
						// Cell 0 plus one cell per video stay visible: with 3 videos, cells 0 to 3
						// show and cells 4 to 14 are hidden, so at most 14 videos fit.
						if (index <= list.size()) {
							// j1 is always 0, so only cell 0 becomes the change cell and every
							// later cell shows a video.
							if (index > j1) {
								
								ViewBlockHelper.HorizVideoLayoutWorker<BigData.Data> layoutWorker = new ViewBlockHelper.HorizVideoLayoutWorker<BigData.Data>() {
									
									@Override
									public int getTitleLineNum(BigData.Data t) {
										return 2;
									}
									
									@Override
									public CharSequence getTitle(BigData.Data t) {
										return t != null && !TextUtils.isEmpty(t.title) ? t.title : "";
									}
									
									@Override
									public String getPosterURL(BigData.Data t) {
										return t != null ? t.big_horizontal_image : "";
									}
									
									@Override
									public CharSequence getInfoOnPoster(BigData.Data t) {
										return t != null && !TextUtils.isEmpty(t.stripe_bottom) ? t.stripe_bottom : "";
									}
									
									@Override
									public int getInfoIconID(BigData.Data t) {
										return 0;
									}
									
									@Override
									public int getInfoAlign(BigData.Data t) {
										return 11;
									}
									
									@Override
									public CharSequence getInfo(BigData.Data t) {
										return "";
									}
									
									@Override
									public int getInfoLineNum(BigData.Data t) {
										return 0;
									}
									
									@Override
									public int getInfoOnPosterLineNum(BigData.Data t) {
										return 1;
									}
									
									@Override
									public int getLeftTopCoverImgID(BigData.Data t) {
										return 0;
									}
								};
								// The change cell takes cell 0, so each video cell shows the item
								// one index before its own: cell 7 shows list.get(6).
								ViewBlockHelper.initHorizVideoBlock(childViewGroup, list.get(index-1), layoutWorker);
								childViewGroup.setTag(ID_CHANGE_ITEM,false);
								childViewGroup.setTag(ID_RECOMMEND_ITEM, list.get(index-1));
							} else {
								childViewGroup.setTag(ID_CHANGE_ITEM,true);
								// Only the change cell gets this listener, which recolours its
								// recommend_change text on focus.
								childViewGroup.setOnFocusChangeListener(focusChangeListener);
							}
							childViewGroup.setOnClickListener(clickListener);
							childViewGroup.setVisibility(View.VISIBLE);
						} else {
							childViewGroup.setVisibility(View.INVISIBLE);
						}
						
					}
				}
				
				childRequestFocus();
			}
		}
	}
	
	private OnFocusChangeListener focusChangeListener = new OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			TextView changeText = (TextView) v.findViewById(R.id.recommend_change);
			if (hasFocus) {
				changeText.setTextColor(Color.parseColor("#ffffff"));
			} else {
				changeText.setTextColor(Color.parseColor("#b5bbc4"));
			}
			
		}
	};
	
	private OnClickListener clickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (videoCallback != null) {
				// Both tags are read back as set in buildLayout; this method never sets a video
				// tag on the change cell.
				videoCallback.onVideoClick(v, (BigData.Data)v.getTag(ID_RECOMMEND_ITEM), (Boolean)v.getTag(ID_CHANGE_ITEM));
			}
			
		}
	};
	
	public void setVideoCallback(OnVideoCallback callback) {
		this.videoCallback = callback;
	}
	
	/**
	 * The first cell of the first row is the change cell, so focus starts there.
	 */
	public void childRequestFocus() {
		ViewGroup viewGroup = (ViewGroup) mView;
		ViewGroup linearLayoutViewGroup = (ViewGroup) viewGroup.getChildAt(0);
		View childView = linearLayoutViewGroup.getChildAt(0);
		childView.requestFocus();
	}
}
