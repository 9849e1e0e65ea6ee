/*
 * Loads video results page by page from a pluggable AutoLoader and shows them as rows of COLUM
 * poster cells, optionally preceded by a recommendation row, in a key-driven list. startLoading
 * resets all state and calls excuteFilterTask(0), which schedules doFetch after SHOW_DELAY; the
 * HTTP success path updates hasNextPage and mLastPageNumber and hands the page to DataAdapter.
 * DataAdapter splits the page into rows and carries a partial trailing row over to the next page
 * until no more data is expected. Binding the second-to-last row requests the next page. Focus
 * highlighting is coordinated through lastFocusColum, isFocusIndeed and the static
 * sLastFocusPosition, which are updated by a global focus listener and by per-cell focus
 * interrupters.
 */
package com.youku.tv.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewDebug;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baseproject.network.HttpIntent;
import com.baseproject.network.HttpRequestManager;
import com.baseproject.network.IHttpRequest;
import com.baseproject.utils.Util;
import com.baseproject.volley.toolbox.NetworkImageView;
import com.youku.lib.data.PlayHistory;
import com.youku.lib.focuslayer.FocusUtil;
import com.youku.lib.service.PlayHistoryService;
import com.youku.lib.ui.TVBaseActivity;
import com.youku.lib.ui.ViewBlockHelper;
import com.youku.lib.util.ViewUtil;
import com.youku.lib.util.YoukuUtil;
import com.youku.lib.widget.MarqueeTextView;
import com.youku.logger.utils.Logger;
import com.youku.tv.R;
import com.youku.tv.Youku;
import com.youku.tv.ui.activity.DetailActivity;
import com.youku.tv.ui.fragment.IFilter;
import com.youku.vo.MViewPagerList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 支持自动加载的5列的Vertical视频资源列表.
 */
public class AbsAutoLoadGridVideosView extends HeteroListView implements
        FocusUtil.IFocusColleague {

    /**
     * Strategy that supplies request details for the list: startLoading calls preLoading, doFetch
     * builds each request with getUrl, and cell binding asks isEnableTabOverlay whether the first
     * three cells get ranking tabs.
     */
    public static interface AutoLoader {
        /**
         * 每次启动加载之前都会优先调用此方法进行一些初始化动作.
         */
        public void preLoading(Object args, String orignalFilter);

        /**
         * 将筛选动作的返回值转化为向生成网络请求使用的字符串
         */
        public String convertFilterResult2Str(IFilter.FilterResult filterResult);
        
        /**
         * 加载的URL地址
         */
        public String getUrl(int pageNumber,
                int pageSize, String filterString, String subChannelId);

        /**
         * 把得到json串转化为对应的对象
         */
        public MViewPagerList converStr2MViewPagerList(String string) throws Exception;

        /**
         * 是否允许在对应位置显示TOP3的标签. 如果返回true, 第1到3条视频会按位序显示对应的数字标签
         * */
        public boolean isEnableTabOverlay();
    }
    
    /**
     * Receives cell clicks; pos is row * COLUM + column for grid cells and row * 10 + slot for
     * recommendation entries.
     */
    public static interface OnVideoClickListener {
        public void onVideoClick(View view,MViewPagerList.result item, int pos);
    }
    
    /**
     * Row container that, when asked for focus, tries to move focus to the column last focused
     * anywhere in the list, so vertical moves keep the same column.
     */
    public static class ListViewItem extends LinearLayout {
    	private int mFocusPostion;
    	
		public ListViewItem(Context context, AttributeSet attrs) {
			super(context, attrs);
		}
		
		public void setFocusPositon(int position){
			mFocusPostion = position;
		}
		
		@Override
		public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
			// The column is the remainder by COLUM, e.g. a stored 13 gives 13 % 5 = 3 and the
			// fourth tagged cell is asked for focus; a stored 0 (first cell or nothing focused)
			// and a short row both fall through to the default handling.
			if(sLastFocusPosition != 0){
				List<View> sub = ViewUtil.findViewsWithTagId(this, R.id.item_position);
				int subPos = sLastFocusPosition % COLUM;
				if(sub.size() > subPos && sub.get(subPos).requestFocus()){
					return true;
				}
			}
			return super.requestFocus(direction, previouslyFocusedRect);
		}
		
		@Override
		public void requestChildFocus(View child, View focused) {
			super.requestChildFocus(child, focused);
		}
	}

    /**
     * One list row: a recommendation row or a row of grid videos, with mArray holding its results
     * and the inherited mCount saying how many slots are filled.
     */
    class DataItem extends HeteroListView.SynthesizedAdapter.Item {   	
		public static final int TYPE_RECOMMEND = 1;
    	public static final int TYPE_VIDEOS = 2;
    		
    	public MViewPagerList.result[] mArray;
    	public DataItem(int type) {
    		super(type);
    	}
    }
    
    /**
     * Adapter that converts each loaded page into DataItem rows and builds or recycles the row
     * views for them.
     */
    class DataAdapter extends HeteroListView.SynthesizedAdapter<MViewPagerList, DataItem> {

        /**
         * Set when any page brings recommendations and cleared by clearData; it raises the view
         * type count to 2.
         */
        private boolean hasRecommend;

        /**
         * Set by fillData before a page is added; when true synthesize keeps a short final row
         * instead of holding its results back.
         */
        private boolean mNoMore;

		/**
		 * Results from the end of the previous page that did not fill a whole row; they are put in
		 * front of the next page's results.
		 */
		private ArrayList<MViewPagerList.result> reminder = new ArrayList<MViewPagerList.result>();

        public DataAdapter(Context context) {
            super(context);
        }
        
        @Override
        public int getViewTypeCount() {
        	return hasRecommend ? 2 : 1;
        }
        
        public void noMoreData(boolean noMore) {
        	this.mNoMore = noMore;
        }

        @Override
        protected Collection<? extends DataItem> synthesize(MViewPagerList pagerList) {
        	List<DataItem> data = new ArrayList<DataItem>();
        	if (pagerList != null) {
        		if (pagerList.recommend != null && pagerList.recommend.size() > 0) {
        			DataItem item = new DataItem(DataItem.TYPE_RECOMMEND);
        			// The recommend row holds at most 4 entries;
        			// 6 recommended videos give 4, and 3 give 3.
        			int count = Math.min(pagerList.recommend.size(), 4);
        			item.mCount = count;
        			item.mArray = new MViewPagerList.result[count];
        			for (int i = 0; i < count; i++) {
        				item.mArray[i] = pagerList.recommend.get(i);
        			}
        			hasRecommend = true;
        			data.add(item);
        		}
        		
        		// The page's own results list is modified in place by the insertions and removals
        		// below.
        		ArrayList<MViewPagerList.result> results = pagerList.results;
        		if (reminder.size() > 0) {
        			for (int i = 0; i < reminder.size(); i++) {
        				// Inserting at index i keeps the held-back results in their original order
        				// ahead of the new ones.
        				results.add(i, reminder.get(i));
        			}
        		}
        		// Cleared before recomputing so a result is never carried over twice.
        		reminder.clear();
        		
        		if (!mNoMore) {
        			int reminderCount = results.size() % COLUM;
        			if (reminderCount != 0) {
        				for (; reminderCount>0; reminderCount--) {
        					// Each pass removes at index size - reminderCount while both shrink by
        					// one, so for size 23 and remainder 3 it removes the items originally
        					// at 20, 21 and 22, in that order.
        					reminder.add(results.remove(results.size() - reminderCount));
        				}
        			}
        		}
        		
				if (results != null && results.size() > 0) {
        			int column = COLUM;
        			int size = results.size();
        			// With mNoMore the division rounds up so the short row is kept: 12 results
        			// give (12 + 4) / 5 = 3 rows of 5, 5 and 2; otherwise it rounds down, which
        			// matches the multiple of COLUM left above.
        			int loop = (size + (mNoMore ? column -1 : 0)) / column;
        			for (int i = 0; i < loop; i++) {
        				DataItem item = new DataItem(DataItem.TYPE_VIDEOS);
        				item.mArray = new MViewPagerList.result[column];
        				int count = 0;
        				for (int j = 0; j < column; j++) {
        					int index = (i * column + j);
        					if (index < results.size()) {
        						item.mArray[j] = results.get(index);
        						count++;
        					}
        				}
        				// Only the final row of the last page can have fewer than COLUM entries;
        				// getView4VideosView binds just mCount cells.
        				item.mCount = count;
        				data.add(item);
        			}
				}
			}
        	return data;
		}
        
        /**
         * Builds the recommendation row; child blocks are created only when the row is first
         * inflated, so a recycled row reuses its existing children by index.
         */
        private  View getView4RecomView(int position, View convertView, ViewGroup parent){
	        DataItem data = getItem(position);
	        int count = data.mCount;
	
	        if(convertView == null){
	        	convertView = View.inflate(AbsAutoLoadGridVideosView.this.getContext(), R.layout.subchannel_module_recom_container, null);
	        	ViewGroup container = (ViewGroup) convertView.findViewById(R.id.content);
	        	for(int i= 0; i < count; i++){
	        		createRecomColumView(container);
	        	}
	        }
	        
	        ViewGroup container = (ViewGroup) convertView.findViewById(R.id.content);
	        for(int i= 0; i < count; i++){
        		MViewPagerList.result d = data.mArray[i];
        		// The shared result object is flagged as a recommendation with its slot before it
        		// is bound.
        		d.forRecommend = true;
        		d.recomendIndex = i;
        		View itemV = container.getChildAt(i);
        		initRecomColumView(itemV, d, position*10 + i);
        		// Recommendation cells are tagged row * 10 + slot, e.g. row 0 slot 2 gives 2;
        		// restoreFocus matches against these tags.
        		itemV.setTag(ID_ITEM_POSITION, position*10 + i);
        	}
	
	        return convertView;
        }
        
        private View createRecomColumView(ViewGroup container) {
			return ViewBlockHelper.createListRecommendVideoBlock(AbsAutoLoadGridVideosView.this.getContext(),container);
		}
        
        /**
         * Binds one recommendation block and installs its focus and click handlers; index is the
         * row * 10 + slot value passed on to the click listener.
         */
        private void initRecomColumView(View view, MViewPagerList.result data,final int index){
        	((NetworkImageView) (view
					.findViewById(R.id.thumb))).setImageUrl(data.image);

			((TextView) (view.findViewById(R.id.info))).setText(data.title);
			((TextView) (view.findViewById(R.id.bugfix))).setText(data.title);
			((TextView) (view.findViewById(R.id.info_secondary))).setText(data.second_title);
			int resId = YoukuUtil.getLeftTopIconResource(data.paid,
					data.pay_type);
			// getLeftTopIconResource returns 0 when there is no badge, and the badge view is then
			// removed from layout with GONE.
			if (resId != 0) {
				((ImageView) (view
						.findViewById(R.id.img_lefttop_cover_vertic_video)))
						.setVisibility(View.VISIBLE);
				((ImageView) (view
						.findViewById(R.id.img_lefttop_cover_vertic_video)))
						.setBackgroundResource(resId);
			} else {
				((ImageView) (view
						.findViewById(R.id.img_lefttop_cover_vertic_video)))
						.setVisibility(View.GONE);
			}
			
			if(view.getOnFocusChangeListener() != null){
			}
			view.setOnFocusChangeListener(new OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View view, boolean hasFocus) {
					// The list-wide interrupter returns true for a repeated gain on the recorded
					// column, or a loss while the list keeps focus on nothing else, and the change
					// is then ignored.
					if(interrupter.interruptFocus(view,hasFocus)){return;}
					int visibility = hasFocus?View.VISIBLE:View.GONE;
					MarqueeTextView info = (MarqueeTextView)view.findViewById(R.id.info);
					MarqueeTextView secondTitle = (MarqueeTextView)view.findViewById(R.id.info_secondary);
					info.setVisibility(visibility);
					info.setSelectedIndeed(hasFocus);
					secondTitle.setSelectedIndeed(hasFocus);
					secondTitle.setVisibility(visibility);
					view.findViewById(R.id.title_container).setVisibility(visibility);
					
					((MarqueeTextView)view.findViewById(R.id.bugfix)).setSelectedIndeed(hasFocus);
					((TextView)view.findViewById(R.id.bugfix)).setVisibility(hasFocus?View.INVISIBLE:View.VISIBLE);

					((TextView)view.findViewById(R.id.bugfix)).setVisibility(hasFocus?View.INVISIBLE:View.VISIBLE);
					// The title views change visibility just above, so the block is laid out again
					// now and on the next frame, and the whole list once more after that.
					if(hasFocus){
		        		view.invalidate();
		        		view.requestLayout();
		        		view.post(new Runnable() {
							
							@Override
							public void run() {
								view.invalidate();
				        		view.requestLayout();
							}
						});
		        		AbsAutoLoadGridVideosView.this.post(new Runnable() {
							
							@Override
							public void run() {
								AbsAutoLoadGridVideosView.this.requestLayout();
							}
						});
		        	}
					// Down navigation from a focused recommendation targets
					// R.id.root_vertic_video; the override is cleared when focus leaves.
					if(hasFocus){
						view.setNextFocusDownId(R.id.root_vertic_video);
					}else{
						view.setNextFocusDownId(View.NO_ID);
					}
				}
			});
			// The plain tag holds the result for the click handler; the keyed ID_ITEM_POSITION tag
			// set by the caller is separate.
			view.setTag(data);
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Exceptions thrown while handling the click are printed and swallowed, so a
					// failing listener does not propagate out of the click.
					try {
						Object itemTag = v.getTag();
						if (itemTag != null
								&& itemTag instanceof MViewPagerList.result) {
							MViewPagerList.result item = (MViewPagerList.result) itemTag;
							if(videoClickListener != null){
								videoClickListener.onVideoClick(v, item, index);
							}
						}
					} catch (Exception e) {
						
						e.printStackTrace();
					}
				}
			});
        }

		
		/**
		 * Creates a grid cell and, when its layout params support margins, gives it px16 left and
		 * right and px10 top and bottom.
		 */
		public View createColumView(ViewGroup root) {
			View videoBlock = ViewBlockHelper.createListVerticVideoBlock(AbsAutoLoadGridVideosView.this.getContext(),root);
			ViewGroup.LayoutParams layoutParams = videoBlock.getLayoutParams();
			if(layoutParams!=null && layoutParams instanceof ViewGroup.MarginLayoutParams){
				ViewGroup.MarginLayoutParams marginLayoutParams = (MarginLayoutParams) layoutParams;
				Resources resources = AbsAutoLoadGridVideosView.this.getResources();
				marginLayoutParams.leftMargin = (int) resources.getDimension(R.dimen.px16);
				marginLayoutParams.rightMargin = (int) resources.getDimension(R.dimen.px16);
				marginLayoutParams.topMargin = (int) resources.getDimension(R.dimen.px10);
				marginLayoutParams.bottomMargin = (int) resources.getDimension(R.dimen.px10);
			}
			return videoBlock;
		}
        
        /**
         * Binds a grid row, reusing existing child cells by index and creating new ones only when
         * the row holds more items than children.
         */
        public  View getView4VideosView(final int position, View convertView, ViewGroup parent){
	        if(convertView == null){
	        	convertView = View.inflate(AbsAutoLoadGridVideosView.this.getContext(), R.layout.subchannel_module_container, null);
	        }
	
	        DataItem dataItem = getItem(position);
	        int column = dataItem.mCount;
	        ViewGroup g = (ViewGroup)convertView.findViewById(R.id.content);
	        int i = 0;
	        for(i = 0;i< column;i++){
	        	final MViewPagerList.result data = dataItem.mArray[i];
	        	View itemV;
	        	if(g.getChildCount() > i){
	        		itemV =  g.getChildAt(i);
	        		initColumView( itemV, position, i, data);
	        	}else{
	        		itemV = createColumView(g);
	        		initColumView( itemV, position, i, data);
	        		ViewGroup.LayoutParams layoutParams = itemV.getLayoutParams();
	        		if(layoutParams != null){
	        			g.addView(itemV, layoutParams);
	        		}else{
	        			g.addView(itemV);
	        		}
	        	}
	        	// Grid cells are tagged row * COLUM + column, e.g. row 3 column 1 gives 16;
	        	// restoreFocus and ListViewItem read this tag.
	        	itemV.setTag(ID_ITEM_POSITION, position *COLUM + i);
	        }
	        
	        // Children beyond mCount, left over from a fuller row, are hidden; initColumView makes
	        // a cell visible again when it is rebound with data.
	        int childCount = g.getChildCount();
	        if(childCount > column){
	        	for(i = column;i< childCount;i++){
	        		try {
	        			g.getChildAt(i).setVisibility(View.GONE);	
					} catch (Exception e) {}
	        	}
	        }

			// Binding the second-to-last row requests the next page; excuteFilterTask skips a page
			// already pending or in flight, so rebinding this row while it loads does not repeat
			// the request.
			if (position == getCount() - 2) {
				if (hasNextPage) {
					excuteFilterTask(mLastPageNumber);
				}
			}
	
	
	        return convertView;
        }
        
        @Override
        protected View getView(int position, View convertView, ViewGroup parent, int viewType) {
            View view;
            // Rows are dispatched on viewType alone; any value other than TYPE_RECOMMEND is built
            // as a grid row.
            if(viewType == DataItem.TYPE_RECOMMEND){
	    		view = getView4RecomView(position, convertView, parent);
	    	}else{
	    		view = getView4VideosView(position, convertView, parent);
	    	}
            
            return view;
        }

        @Override
        public void clearData() {
            super.clearData();
            hasRecommend = false;
        }

        /**
		 * @param position 行位置
		 * @param column   列位置
		 */
        public void initColumView(View columView, final int position,final int column, 
        		final MViewPagerList.result data) {
        	// Cells are filled only when the row exists and the slot has data; otherwise INVISIBLE
        	// keeps the slot's space in the row.
        	if(position < getCount() && data != null){
        		columView.setVisibility(View.VISIBLE);
	        	// Tells ViewBlockHelper how to read a result: showname as title, the HD vertical
	        	// thumbnail as poster, plus the badge and poster caption below.
	        	ViewBlockHelper.VerticVideoLayoutWorker<MViewPagerList.result> worker= new ViewBlockHelper.VerticVideoLayoutWorker<MViewPagerList.result>() {
	    			
					@Override
					public CharSequence getTitle(MViewPagerList.result data) {
						return data.showname;
					}
					
					@Override
					public String getPosterURL(MViewPagerList.result data) {
						return data.show_vthumburl_hd;
					}
					
					@Override
					public int getLeftTopCoverImgID(MViewPagerList.result data) {
						// With the overlay enabled, cell indexes 0, 1 and 2 get ranking tabs, e.g.
						// row 0 column 2 gives 2 and ranking_tab_three; row 1 column 0 gives 5 and
						// falls through to the paid badge.
						if(autoLoadWorker != null && autoLoadWorker.isEnableTabOverlay()){
							switch (position*COLUM + column) {
							case 0:
								return R.drawable.ranking_tab_one;
							case 1:
								return R.drawable.ranking_tab_two;
							case 2:
								return R.drawable.ranking_tab_three;
							}
						}
						return data != null ? YoukuUtil.getLeftTopIconResource(data.paid,
								data.pay_type) : 0;
					}
					
					@Override
					public CharSequence getInfoOnPoster(MViewPagerList.result data) {
						CharSequence sequence;
						if(TextUtils.isEmpty(data.stripe_bottom)){
							sequence = "";
						}else{
				        	String infoSecondary = data.stripe_bottom;
				        	try {
								int dotIndex = infoSecondary.indexOf('.');
								if(dotIndex < 0){
									dotIndex = infoSecondary.length();
								}
								// 保留小数点后一位
								infoSecondary = infoSecondary.substring(0, Math.min(dotIndex + 2, infoSecondary.length()));
								// Example: stripe_bottom "8.56" has its dot at 1 and is cut to
								// "8.5"; "8" sets dotIndex to 1 and stays "8".
								SpannableString ss = new SpannableString(infoSecondary);
								// The part before the dot uses the px34 size and the rest px24; if
								// styling throws, the trimmed text is returned without spans.
								ss.setSpan(new AbsoluteSizeSpan((int) AbsAutoLoadGridVideosView.this.getResources().getDimension(R.dimen.px34))
										, 0, dotIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
								ss.setSpan(new AbsoluteSizeSpan((int) AbsAutoLoadGridVideosView.this.getResources().getDimension(R.dimen.px24))
										, dotIndex, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
								sequence = ss;
							} catch (Exception e) {
								e.printStackTrace();
								sequence = infoSecondary;
							}
						}
						return sequence;
					}
				
					@Override
					public int getInfoOnPosterBgID(MViewPagerList.result data) {
						return -1;
					}
					@Override
					public int getInfoOnPosterAlign(MViewPagerList.result data) {
						return RelativeLayout.ALIGN_PARENT_RIGHT;
					}
					@Override
					public int getInfoOnPosterLineNum(MViewPagerList.result data) {
						return 1;
					}
				
					@Override
					public int getInfoOnPosterTextSize() {
						return 0;
					}
				
					@Override
					public int getPosterBgID(MViewPagerList.result data) {
						return -1;
					}
	    	    	
	    	    };
	    	    // Apart from recording the focused row and column in sLastFocusPosition and the
	    	    // enclosing ListViewItem, this decides the same way as the list-wide interrupter.
	    	    ViewBlockHelper.FocusInterrupter interrupter = new ViewBlockHelper.FocusInterrupter() {
					
					@Override
					public boolean interruptFocus(View view, boolean hasFocus) {
						View p = ViewUtil.findParentWithId(view, R.id.listview_item);
						boolean focusSelf = AbsAutoLoadGridVideosView.this.hasFocus();
						if(focusSelf && p != null && p instanceof ListViewItem){
							((ListViewItem)p).setFocusPositon(column);
							((ListViewItem)p).setTag(column);
							// Example: row 2 column 3 stores 13, which ListViewItem later maps
							// back to column 3.
							sLastFocusPosition = position *COLUM + column;
						}
						
						if(hasFocus){
				        	if(view != AbsAutoLoadGridVideosView.this.lastFocusColum){
				        		if(AbsAutoLoadGridVideosView.this.lastFocusColum != null){
				            		OnFocusChangeListener focusChangeListener = 
				            				AbsAutoLoadGridVideosView.this.lastFocusColum.getOnFocusChangeListener();
				            		if(focusChangeListener != null){
				            			// The previously focused cell's listener is called with
				            			// false so its highlight is removed before the new cell is
				            			// recorded.
				            			focusChangeListener.onFocusChange(AbsAutoLoadGridVideosView.this.lastFocusColum,false);
				            		}
				            	}
				            	AbsAutoLoadGridVideosView.this.lastFocusColum = view;
				            	return false;
				        	}
			    		}else{
			    			// When the list itself no longer holds focus, the loss is processed so
			    			// the cell is unhighlighted.
			    			if(!AbsAutoLoadGridVideosView.this.isFocusIndeed){return false;}
			    			View findFocus = findFocus();
			    			if(findFocus!= null && findFocus != lastFocusColum){return false;}
			    		}
						return true;
					}
				};
	    	    
	    	    ViewBlockHelper.initVerticVideoBlock(columView, data, 
	    	    		worker,
	    	    		interrupter
	    	    		);
        	}else{
        		// A null result also lands here, and the click handler below then ignores the cell
        		// because its tag is null.
        		columView.setVisibility(View.INVISIBLE);
        	}
        	columView.setTag(data);
			columView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						Object itemTag = v.getTag();
						if (itemTag != null
								&& itemTag instanceof MViewPagerList.result) {
							MViewPagerList.result item = (MViewPagerList.result) itemTag;
							if(videoClickListener != null){
								// The click position uses the same row * COLUM + column formula as
								// the position tag.
								videoClickListener.onVideoClick(v, item, position * COLUM+ column);
							}
						}
					} catch (Exception e) {
						
						e.printStackTrace();
					}
				}
			});
        }
        
        /**
         * Called when focus leaves the list: the last cell is told it lost focus and forgotten, so
         * its next gain is not treated as a repeat.
         */
        private void restViewFocus(){
        	if(lastFocusColum != null){
        		OnFocusChangeListener focusChangeListener = lastFocusColum.getOnFocusChangeListener();
        		if(focusChangeListener != null){
        			focusChangeListener.onFocusChange(lastFocusColum,false);
        		}
        	
        		lastFocusColum = null;
        	}
        }
    }
    
    private static final String TAG = AbsAutoLoadGridVideosView.class.getSimpleName();
    
    private static final boolean DEBUG_TASK = false;
    
    private static final boolean DEBUG_FOCUS_INTERRUPT = false;
    
    /**
     * Cells per grid row; used for row splitting, cell position tags and recovering the focused
     * column.
     */
    private static final int COLUM = 5;
    
    /**
     * Milliseconds before a scheduled page fetch starts, and the minimum time from scheduling to
     * applying the first page's result.
     */
    private static final long SHOW_DELAY = 350;
    
    /**
     * Tag key for a cell's position value, read back by restoreFocus, ListViewItem and
     * doColumViewFocus.
     */
    private static final int ID_ITEM_POSITION = R.id.item_position;
    
    /**
     * Static, so every instance shares it; reset to 0 by init and both startLoading overloads.
     */
    protected static int sLastFocusPosition = 0;
    
    private int mListViewHeight;

    private View mHeader;

    private View mFooter;
    
    /**
     * Page size passed to AutoLoader.getUrl for every request.
     */
    protected int mPageSize = 50;
    
    /**
     * Start time of the most recent doFetch; a success whose captured tick differs is dropped.
     */
    private long mRequestTimeTick;
    
    private LinearLayout mRecomHaderV;

    /**
     * Highest pg from a non-empty response, reset to 0 by clearData and used as the page number of
     * the next request.
     */
    protected int mLastPageNumber;
    
    /**
     * Focus state stored by saveFocus; restoreFocus reads its "position" entry.
     */
    private Bundle mState = new Bundle();
    
    private long lastPressDownTime;
    
    private long lastPressUpTime;
    
	/**
	 * Set by startLoading so the first filled page selects row 0 and saves its first cell as the
	 * focus target.
	 */
	protected boolean mFirst;
    
	/**
	 * Milliseconds within which a repeated up or down press is swallowed.
	 */
	private long minPressInterval = 500;

	private NetWorkCallback<MViewPagerList> mCallBack;
    
    /**
     * True after a down key press; picks which edge measurement getVerticalFadingEdgeLength uses.
     */
    private boolean mScrollDown;

	private AutoLoader autoLoadWorker;

	/**
	 * In-flight requests keyed by zero-based page; entries are added by doFetch and cancelled by
	 * clearTasks.
	 */
	private Map<Integer,HttpRequestManager> httpTaskList = new ConcurrentHashMap<Integer, HttpRequestManager>();
	
	private OnVideoClickListener videoClickListener;
	
	/**
	 * Follows the response's next field and is left unchanged when that field is neither known
	 * value.
	 */
	private boolean hasNextPage = false;
	
	/**
	 * Every delayed runnable posted by this view, kept so clearPendingRunnable can remove them.
	 */
	private ArrayList<Runnable> pendingRunnables = new ArrayList<Runnable>();
	
	/**
	 * Pages scheduled but not yet fetched; a page is removed just before its fetch starts.
	 */
	private Set<Integer> pendingPages = new HashSet<Integer>();
	
	/**
	 * Shared setup for all constructors: installs the default click handler, a header and a footer
	 * that are not selectable, and a fresh DataAdapter.
	 */
	private void init() {
		videoClickListener = new DefaultVideoClickListener();
    	sLastFocusPosition = 0;

    	setItemsCanFocus(true);
    	// A fully transparent selector, so the list draws no selection highlight of its own.
    	setSelector(new ColorDrawable(0));
    	mHeader = SubChannelRecommendVideos.createHeadView(getContext());
    	mFooter = SubChannelRecommendVideos.createHeadView(getContext());
    	addFooterView(mFooter,null,false);
    	addHeaderView(mHeader,null,false);
    	mAdapter = new DataAdapter(getContext());
    	setAdapter(mAdapter);
    	
    }
	
	public AbsAutoLoadGridVideosView(Context context) {
		super(context);
		init();
	}
	
	public AbsAutoLoadGridVideosView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AbsAutoLoadGridVideosView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private final FocusChangeListener mFocusChangeListener = new FocusChangeListener();

	/**
	 * The global focus listener is added on attach and removed on detach, so the tree observer
	 * never holds it while the view is detached.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		getViewTreeObserver().addOnGlobalFocusChangeListener(mFocusChangeListener);
	}

	@Override
	protected void onDetachedFromWindow() {
		getViewTreeObserver().removeOnGlobalFocusChangeListener(mFocusChangeListener);
		super.onDetachedFromWindow();
	}

	protected void onWindowVisibility(int visibility) {
		super.onWindowVisibilityChanged(visibility);
	}
	
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
	
	/**
	 * The callback receives a page number and result on success, or a page number on failure.
	 */
	public void setNetWorkCallback(NetWorkCallback<MViewPagerList> callback) {
		mCallBack = callback;
	}
	
	/**
	 * Fading edge length follows the poster position inside the second visible child, falling back
	 * to px70 (or px50 while scrolling down) when there is no such child or poster.
	 */
	@Override
	public int getVerticalFadingEdgeLength() {
		int length = 0;
		if(mScrollDown == false){
		  length = (int) getResources().getDimension(R.dimen.px70);
          if (getChildCount() > 1) {
              final View child0 = getChildAt(1);
              Rect drawingRect = new Rect();
              child0.getDrawingRect(drawingRect);
              offsetDescendantRectToMyCoords(child0, drawingRect);
              Rect thumbeRect = new Rect();
              View thumb = ((ViewGroup)child0).findViewById(R.id.thumb_container);
              if(thumb != null){
            	thumb.getDrawingRect(thumbeRect);
              	offsetDescendantRectToMyCoords(thumb, thumbeRect);
              	// Not scrolling down: fade from the child's top to the poster's top, plus the item
              	// header height.
              	length = thumbeRect.top - drawingRect.top + (int) getResources().getDimension(R.dimen.module_item_header_height);
              }
          }
		}else{
			length = (int) getResources().getDimension(R.dimen.px50);
			if (getChildCount() > 1) {
                final View child0 = getChildAt(1);
                Rect drawingRect = new Rect();
                child0.getDrawingRect(drawingRect);
                offsetDescendantRectToMyCoords(child0, drawingRect);
                Rect thumbeRect = new Rect();
                View thumb = ((ViewGroup)child0).findViewById(R.id.thumb_container);
                if(thumb != null){
                	thumb.getDrawingRect(thumbeRect);
                	offsetDescendantRectToMyCoords(thumb, thumbeRect);
                	// Scrolling down: fade from the poster's bottom to the child's bottom, plus
                	// the item header height.
                	length = drawingRect.bottom - thumbeRect.bottom + (int) getResources().getDimension(R.dimen.module_item_header_height);
                }
            }
		}
		
		return length;
	}
	
	/**
	 * Lets a single arrow scroll move by up to the view's whole height.
	 */
	@Override
	public int getMaxScrollAmount() {
		return getHeight();
    }
	
	
	/***
	 * Key_Down时的过滤器
	 * 在minPressInterval内重复按下的上/下键会被忽略
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// keyCode == 19 向上键
		long curTime = System.currentTimeMillis();
		// Example: a down press at 0 ms is handled, one at 300 ms is swallowed without moving the
		// window, and one at 600 ms is handled again.
		if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			// keyCode == 20 向下键
			if (curTime - lastPressDownTime < minPressInterval) {
				return true;
			} else {
				lastPressDownTime = curTime;
			}
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			if (curTime - lastPressUpTime < minPressInterval) {
				return true;
			} else {
				lastPressUpTime = curTime;
			}
		}
		// Swallowed presses return above, so mScrollDown keeps its previous value for them.
		mScrollDown = event.getAction() == KeyEvent.ACTION_DOWN && keyCode   == KeyEvent.KEYCODE_DPAD_DOWN;
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		mScrollDown = event.getAction() == KeyEvent.ACTION_DOWN && keyCode   == KeyEvent.KEYCODE_DPAD_DOWN;
		return super.onKeyMultiple(keyCode, repeatCount, event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// A key-up event never has ACTION_DOWN, so this always clears mScrollDown.
		mScrollDown = event.getAction() == KeyEvent.ACTION_DOWN && keyCode   == KeyEvent.KEYCODE_DPAD_DOWN;
		return super.onKeyUp(keyCode, event);
	}
	
	
	private DataAdapter mAdapter;

	/**
	 * Filter string passed to getUrl; empty when none is given.
	 */
	private String filterStr = "";

	private String subChannelId;

	/**
	 * True while the list or any descendant holds focus, as tracked by FocusChangeListener.
	 */
	private boolean isFocusIndeed;

	
	/**
	 * Restarts loading with a filter converted by the worker; subChannelId keeps its previous
	 * value, and without a worker filterStr is unchanged and no fetch is scheduled.
	 */
	public void startLoading(Object args,IFilter.FilterResult filterResult) {
		if (autoLoadWorker != null) {
			String filter = autoLoadWorker.convertFilterResult2Str(filterResult);
			if (!TextUtils.isEmpty(filter)) {
				filterStr = filter;
			} else {
				filterStr = "";
			}
			autoLoadWorker.preLoading(args, filterStr);
		}
		clearData();
		
    	sLastFocusPosition = 0;
    	mFirst = true;
    	setSelection(0);
    	excuteFilterTask(0);
    	setVisibility(View.VISIBLE);
	}

	/**
	 * Always reporting false makes anything that consults this treat the list as being in key
	 * navigation mode.
	 */
	@Override
	@ViewDebug.ExportedProperty
	public boolean isInTouchMode() {
		if (super.isInTouchMode()) {
		}
		return false;
	}

	/**
	 * preLoading receives preset_filter as given, before it is turned into an empty string when
	 * null or empty.
	 */
	public void startLoading(Object args,String preset_filter,String sub_channel_id) {
		if (autoLoadWorker != null) {
			autoLoadWorker.preLoading(args, preset_filter);
		}
		if (!TextUtils.isEmpty(preset_filter)) {
			filterStr = preset_filter;
		} else {
			filterStr = "";
		}
		if(!TextUtils.isEmpty(sub_channel_id)){
			subChannelId = sub_channel_id;
		}else{
			subChannelId = "";
		}
		clearData();
		
		sLastFocusPosition = 0;
		mFirst = true;
		setSelection(0);
		excuteFilterTask(0);
		setVisibility(View.VISIBLE);
	}
	
	/**
	 * pageNumber is zero-based. A page that already has a request in httpTaskList, or a fetch in
	 * pendingPages, is not asked for again. The fetch itself runs SHOW_DELAY later.
	 */
	private void excuteFilterTask(final int pageNumber) {
		// Captured when the fetch is scheduled, so the SHOW_DELAY wait already counts toward the
		// first page's minimum display delay.
		final long startTime = System.currentTimeMillis();
		if (autoLoadWorker != null) {
			HttpRequestManager originHttpTask = httpTaskList.get(pageNumber);
			// pendingPages.add returns false for a page already waiting, so a page is scheduled at
			// most once until it starts.
			if(originHttpTask==null && pendingPages.add(pageNumber)){
				Runnable pendingRunnable = new Runnable() {
					@Override
					public void run() {
						// The page leaves pendingPages before the fetch; from here httpTaskList
						// guards against repeats.
						pendingPages.remove(pageNumber);
						doFetch(pageNumber,startTime);
					}
				};
				pendingRunnables.add(pendingRunnable);
				postDelayed(pendingRunnable,SHOW_DELAY);
			}
		}
	}

	private void doFetch(final int pageNumber,final long startTime) {
		// The request uses pageNumber + 1, so excuteFilterTask(0) asks getUrl for page 1 and
		// mLastPageNumber 1 leads to page 2.
		String url = autoLoadWorker.getUrl(pageNumber+1, mPageSize,filterStr,subChannelId);
		final int fPageNumber4Adapter = pageNumber;
		final int fOriginalPageNumber = pageNumber+1;
		// Without a connection, failure is reported with the zero-based page number and nothing is
		// added to httpTaskList.
		if (!Util.hasInternet()) {
			networkFiled(fPageNumber4Adapter);
		} else {
			HttpRequestManager<MViewPagerList> httpTask = new HttpRequestManager<MViewPagerList>();
			// Each fetch overwrites the tick, so only the most recently started request can
			// deliver a success.
			mRequestTimeTick = System.currentTimeMillis();
			final long tick = mRequestTimeTick;
			Logger.w(TAG, "before tick:" + tick + " mRequestTimeTick:" + mRequestTimeTick);
			httpTaskList.put(pageNumber,httpTask);
			HttpIntent httpIntent = new HttpIntent(url);
			httpTask.setRetryTimes(3);
			httpTask.request(httpIntent, 
				new IHttpRequest.IHttpRequestCallBack<MViewPagerList>() {

				@Override
				public void onSuccess(
						final HttpRequestManager<MViewPagerList> httpRequestManager) {
					Logger.w(TAG, "after  tick:" + tick + " mRequestTimeTick:" + mRequestTimeTick);
					if(tick != mRequestTimeTick){
						Logger.w(TAG, "un matched time tick. ignore this result");
						return;
					}
					
					long leastUseTime = System.currentTimeMillis() - startTime;
					// Example for page 0: a response 200 ms after scheduling waits the remaining
					// 150 ms before it is applied; later pages apply at once.
					if(pageNumber==0 && leastUseTime < SHOW_DELAY){
						Runnable pendingRunnable = new Runnable() {
							@Override
							public void run() {
								doSucc(pageNumber, fPageNumber4Adapter, fOriginalPageNumber, httpRequestManager);
							}
						};
						pendingRunnables.add(pendingRunnable);
						postDelayed(pendingRunnable,SHOW_DELAY - leastUseTime);
					}else{
						doSucc(pageNumber, fPageNumber4Adapter, fOriginalPageNumber, httpRequestManager);
					}
					
				}

				// Reads the parsed page, updates hasNextPage and mLastPageNumber, then fills the
				// adapter; any exception, including a null worker or null data, is reported as a
				// failure with pageNumber + 1.
				private void doSucc(final int pageNumber,
						final int fPageNumber4Adapter,
						final int fOriginalPageNumber,
						HttpRequestManager<MViewPagerList> httpRequestManager) {
					try {
					MViewPagerList tvLists = null;
					
					if (autoLoadWorker != null) {
						tvLists = httpRequestManager.getDataObject();
						
						if (tvLists.next == MViewPagerList.HAS_NEXT_PAGE) {
							hasNextPage = true;
						} else if (tvLists.next == MViewPagerList.NO_NEXT_PAGE) {
							hasNextPage = false;
						}
					}
						
					// mLastPageNumber only grows and ignores empty pages, so an empty reply does
					// not move the next request forward.
					if(tvLists.pg > mLastPageNumber
							&& tvLists.results != null
							&& tvLists.results.size()>0){
						mLastPageNumber = tvLists.pg;
					}
					
					// An empty page is added with noMoreData true, which releases any results
					// still held back as a final short row.
					if(tvLists.results!= null && tvLists.results.size() == 0){
						fillData(tvLists, fPageNumber4Adapter, true);
						return;
					}else{
						// The last page (no next page) also flushes the rows held back.
						fillData(tvLists, fPageNumber4Adapter, !hasNextPage);
					}
					} catch (Exception e) {
						networkFiled(fOriginalPageNumber);
						Logger.d(TAG, "---SearchResult : null");
						Logger.e(TAG, "Exception", e);
					}
					httpTaskList.remove(pageNumber);
					View selectedView = getSelectedView();
					Logger.i(TAG, "selectedView:" + selectedView);
				}

				// mNoMore is set before the page is added because synthesize reads it when
				// splitting rows.
				private void fillData(MViewPagerList tvLists, final int page, boolean noMoreData) {
					mAdapter.noMoreData(noMoreData);
					mAdapter.addData(tvLists);
					mAdapter.notifyDataSetChanged();
					// On the first fill, a non-empty page 0 selects row 0 after layout and saves
					// the first cell of that row as the focus target.
					if(mFirst){
						if(tvLists != null && tvLists.results != null && tvLists.results.size()>0){
							if(page == 0){
								post(new Runnable() {
									
									@Override
									public void run() {
										if(pageNumber == 0){
											setSelection(0);
											getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
												
												@Override
												public boolean onPreDraw() {
													try {
														View firstColumn = ((ViewGroup)getSelectedView()).getChildAt(0);
														FocusUtil.saveFocus(firstColumn);
													} catch (Exception e) {
														e.printStackTrace();
													}
													
													
													// The pre-draw listener removes itself so it runs
													// for a single frame.
													getViewTreeObserver().removeOnPreDrawListener(this);
													return true;
												}
											});
										}
									}
								});
							}
						}
						// Cleared even when the first page is empty, so later pages never redo the
						// initial selection.
						mFirst=false;
					}
					// Success is reported with the page number + 1 that was requested.
					networkSuccess(fOriginalPageNumber,tvLists);
				}

				private void doFail(final int pageNumber,
						final int fPageNumber4Adapter,final String failReason) {
					Logger.d(TAG, "onFailed pageNumber:"+pageNumber + " filterStr:"+filterStr);
					Logger.d(TAG, "---onFailed : failReason: " + failReason);
					networkFiled(fPageNumber4Adapter);
					
					httpTaskList.remove(pageNumber);
				}
				
				@Override
				public void onFailed(final String failReason) {
					long leastUseTime = System.currentTimeMillis() - startTime;
					if(pageNumber==0 && leastUseTime < SHOW_DELAY){
						Runnable pendingRunnable = new Runnable() {
							
							@Override
							public void run() {
								doFail(pageNumber, fPageNumber4Adapter, failReason);
							}
						};
						pendingRunnables.add(pendingRunnable);
						postDelayed(pendingRunnable,SHOW_DELAY - leastUseTime);
					}else{
						doFail(pageNumber, fPageNumber4Adapter, failReason);
					}
				}
			}, MViewPagerList.class);
		}
	}
	
	/**
	 * Forwards a successful page to mCallBack when one is set.
	 */
	protected void networkSuccess(int pageNumber,MViewPagerList result) {
		if (mCallBack != null) {
			mCallBack.onRequestSuccess(pageNumber, result);
		}
	}

	protected void networkFiled(int pageNumber) {
		if (mCallBack != null) {
			mCallBack.onRequestFailed(pageNumber);
		}
	}

	/**
	 * Prefixes each showname with "(pg+absolute index)", e.g. pg 2, pz 50, i 3 gives "(2+53)".
	 */
	private void preprocess4Debug(MViewPagerList tvLists) {
		int size = tvLists.results.size();
		for(int i = 0;i< size;i++){
			MViewPagerList.result r = tvLists.results.get(i);
			r.showname = "(" + tvLists.pg +"+"+ ((tvLists.pg-1)*tvLists.pz + i) + ")" + r.showname;
		}
	}

	/**
	 * The cell that last gained focus, shared by both interrupters and restViewFocus.
	 */
	private View lastFocusColum;
   
    /**
     * Result callbacks for page requests.
     */
    public interface NetWorkCallback<Result> {
    	public void onRequestSuccess(int pageNumber,Result result);
    	public void onRequestFailed(int pageNumber);
    }
    
    /**
     * Restyles a cell's title and info texts found in its parent; on gain it also saves focus with
     * the cell's position tag, which must be a non-null Integer or unboxing throws.
     */
    public static void doColumViewFocus(View view,boolean hasFocus) {
    	
    	MarqueeTextView title = ((MarqueeTextView)((ViewGroup)view.getParent()).findViewById(R.id.title));
    	TextView info = ((TextView)((ViewGroup)view.getParent()).findViewById(R.id.info));
    	TextView infoSecondary = ((TextView)((ViewGroup)view.getParent()).findViewById(R.id.info_secondary));
    	if(hasFocus){
    		Bundle b = new Bundle();
			b.putInt("position", (Integer) view.getTag(R.id.item_position));
			FocusUtil.saveFocus(view,b);
    		info.setTextColor(Youku.mContext.getResources().getColor(R.color.channel_video_detail_info_focus));
        	title.setTextColor(Youku.mContext.getResources().getColor(R.color.channel_video_detail_info_focus));
        	title.setBackgroundColor(Color.parseColor("#3096ec"));
        	infoSecondary.setTextColor(Youku.mContext.getResources().getColor(R.color.channel_video_detail_info_2nd_focus));
    		title.setMarquee(true);
    		title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
    	}else{
    		title.setMarquee(false);
        	info.setTextColor(Youku.mContext.getResources().getColor(R.color.channel_video_detail_info_unfocus));
        	title.setTextColor(Youku.mContext.getResources().getColor(R.color.channel_video_detail_info_unfocus));
        	title.setBackgroundColor(0);
        	infoSecondary.setTextColor(Youku.mContext.getResources().getColor(R.color.channel_video_detail_info_2nd_unfocus));
        	title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
    	}
    	title.setSelectedIndeed(hasFocus);
	}

    
	@Override
	public void saveFocus(Bundle focusState) {
		// The bundle is kept as passed; restoreFocus reads its "position" int.
		mState = focusState;
	}
	@Override
	public boolean restoreFocus() {
		// A missing entry reads as 0 and a negative value means nothing to restore.
		int restorePositionId = mState.getInt("position", 0);
		if(restorePositionId<0){
			return false;
		}
		// Only cells currently bound carry a position tag, so a cell scrolled out of view is not
		// found and false is returned.
		for(View v:ViewUtil.findViewsWithTagId(this, R.id.item_position)){
			int positionId= (Integer)v.getTag(R.id.item_position);
			if(restorePositionId == positionId){
				return v.requestFocus();
			}
		}
		return false;
	}
	
	/**
	 * Cancels requests and delayed work before swapping adapters, so no old callback fills the new
	 * adapter; the new DataAdapter starts with no held-back results and no recommendation row.
	 */
	public void clearData() {
		resetResurrectPos();
		mLastPageNumber = 0;
		clearTasks();
		clearPendingRunnable();
		this.mAdapter = new DataAdapter(this.getContext());
		// Setting null before the fresh adapter detaches the old one before the new one is
		// attached.
		setAdapter(null);
		setAdapter(mAdapter);
	}
    
    private void clearTasks() {
		// Every tracked request is cancelled, then the map is emptied.
		for(Map.Entry<Integer, HttpRequestManager> entry:httpTaskList.entrySet()){
			HttpRequestManager httpTask = entry.getValue();
			if(httpTask != null){
				httpTask.cancel();
			}
		}
		httpTaskList.clear();
	}
    
    private void clearPendingRunnable(){
    	for(Runnable pendingRunnable:pendingRunnables){
    		removeCallbacks(pendingRunnable);
    	}
    	pendingRunnables.clear();
    	// Clearing pendingPages lets the same pages be scheduled again after a reset.
    	pendingPages.clear();
    }
	
	/**
	 * Tells recommendation cells whether to ignore a focus change: true means ignore.
	 */
	final ViewBlockHelper.FocusInterrupter interrupter = new ViewBlockHelper.FocusInterrupter() {
		
		@Override
		public boolean interruptFocus(View focusView,boolean hasFocus) {
			boolean interrupt = doInterruptFocus(focusView, hasFocus);
			Logger.d(TAG, "interruptFocus: " + interrupt);
			return interrupt;
		}

		boolean doInterruptFocus(View focusView, boolean hasFocus) {
			boolean interruptFoucus = false;
			// Gaining focus on a new cell unhighlights the previous cell and records the new one
			// (not ignored); gaining again on the recorded cell is ignored.
			if (hasFocus) {
				if (focusView != lastFocusColum) {
					interruptFoucus = false;
					if (lastFocusColum != null) {
						OnFocusChangeListener focusChangeListener = lastFocusColum
								.getOnFocusChangeListener();
						if (focusChangeListener != null) {
							focusChangeListener.onFocusChange(lastFocusColum,
									false);
						}
					}
					lastFocusColum = focusView;
				} else {
					interruptFoucus = true;
				}
			} else {
				// A loss is ignored only while the list holds focus and focus is nowhere or still
				// on the recorded cell; otherwise the cell unhighlights.
				if (!isFocusIndeed) {
					interruptFoucus = false;
				} else {
					View findFocus = findFocus();
					if (findFocus == null || findFocus == lastFocusColum) {
						interruptFoucus = true;
					} else {
						interruptFoucus = false;
					}
				}
			}
			return interruptFoucus;
		}
	};

	/**
	 * Keeps isFocusIndeed in step with whether focus is on this list or a descendant.
	 */
	private class FocusChangeListener implements
			ViewTreeObserver.OnGlobalFocusChangeListener {

		@Override
		public void onGlobalFocusChanged(View oldFocus, View newFocus) {
			Logger.v(TAG, "oldFocus:" + oldFocus + " newFocus :" + newFocus);
			if (newFocus == AbsAutoLoadGridVideosView.this) {
				isFocusIndeed = true;
			} else {
				if (ViewUtil.isParentOf(AbsAutoLoadGridVideosView.this, newFocus)) {
					isFocusIndeed = true;
				} else {
					isFocusIndeed = false;
					// Focus left the list, so the last focused cell is unhighlighted and
					// forgotten.
					mAdapter.restViewFocus();
				}
			}
		}
	}
	
	/**
	 * Opens the detail screen when the item has a showid, otherwise plays the videoid using saved
	 * history or a new entry from position 0; items with neither id do nothing.
	 */
	private class DefaultVideoClickListener implements OnVideoClickListener {

		@Override
		public void onVideoClick(View view, MViewPagerList.result item, int pos) {
			if (item != null) {
				if (!TextUtils.isEmpty(item.showid)) {
					Intent detail = new Intent(Youku.mContext,
							DetailActivity.class);
					detail.putExtra("showid", item.showid);
					Context context = getContext();

					try {
						// Casting a non-Activity context throws and is caught, and the intent is
						// then started from the plain context.
						if (((Activity) context) instanceof TVBaseActivity) {
							Logger.d(TAG, "---->>>>> : " + ((Activity) context));
							TVBaseActivity baseActivity = (TVBaseActivity) ((Activity) context);
							baseActivity.startActivityWithPageRef(detail);
						} else {
							context.startActivity(detail);
						}
					} catch (Exception e) {
						e.printStackTrace();
						context.startActivity(detail);
					}

				} else if (!TextUtils.isEmpty(item.videoid)) {
					PlayHistoryService playHistoryService = new PlayHistoryService(
							getContext());
					PlayHistory ph = playHistoryService
							.getHistoryByvideoid(item.videoid);
					// With no saved history, a minimal entry is built from the item, using title
					// or, when empty, showname.
					if (ph == null) {
						ph = new PlayHistory();

						ph.setVideoid(item.videoid);
						ph.setTitle(!TextUtils.isEmpty(item.title) ? item.title
								: item.showname);
						ph.setVideoinfo("");
						ph.setImg(item.show_thumburl);
						ph.setPoint(0);
					}
					Youku.goPlayer(getContext(), ph);
				}
			}
		}
	}

    /**
     * Must be set before startLoading, since excuteFilterTask schedules nothing without a worker.
     */
    public void setAutoLoadWorker(AutoLoader autoLoadWorker) {
		this.autoLoadWorker = autoLoadWorker;
	}
    
    /**
     * Replaces the default handler; null makes clicks do nothing, as both click handlers check for
     * it.
     */
    public void setVideoClickListener(OnVideoClickListener videoClickListener ) {
    	this.videoClickListener = videoClickListener;
    }

}
