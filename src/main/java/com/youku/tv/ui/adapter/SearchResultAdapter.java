package com.youku.tv.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baseproject.utils.Profile;
import com.baseproject.volley.VolleyError;
import com.baseproject.volley.toolbox.ImageLoader;
import com.youku.lib.data.PlayHistory;
import com.youku.lib.service.PlayHistoryService;
import com.youku.lib.ui.TVBaseActivity;
import com.youku.lib.ui.ViewBlockHelper;
import com.youku.lib.util.HanyuPinyinHelper;
import com.youku.lib.util.ViewUtil;
import com.youku.lib.widget.MarqueeTextView;
import com.youku.lib.widget.NewRoundImageView;
import com.youku.logger.utils.Logger;
import com.youku.tv.R;
import com.youku.tv.Youku;
import com.youku.tv.ui.activity.DetailActivity;
import com.youku.tv.ui.activity.SearchResultActivity;
import com.youku.tv.ui.activity.StarPageDetailActivity;
import com.youku.tv.widget.MarketRoundRectImageView;
import com.youku.tv.widget.SearchResultListView;
import com.youku.vo.AppDetail;
import com.youku.vo.SearchResult4Show;
import com.youku.vo.SearchResult4Video;
import com.youku.vo.SearchResultStar;

import java.util.ArrayList;

public class SearchResultAdapter extends BaseAdapter{

	public static final int UGC_PAGE_SIZE = 100;
	/**
	 * Videos per UGC row; the row count, the global video index, the last-row check in
	 * mOnKeyListener and the column restored by UGCListItem all rely on it.
	 */
	public static final int UGC_COLUMN_NUM = 5;

	private static final String TAG = "SearchResultAdapter";
	/**
	 * View type ids must lie in 0..getViewTypeCount()-1 for ListView recycling; these five
	 * constants cover exactly that range.
	 */
	private static final int TYPE_TITLE = 0;
	private static final int TYPE_COPYRIGHT = 1;
	private static final int TYPE_UGC = 2;
	private static final int TYPE_APP = 3;
	private static final int TYPE_STAR = 4;
		
	/**
	 * Asked for another page of UGC videos when the second-to-last row is bound; may stay null, in
	 * which case no more data is requested.
	 */
	private OnGetSearchDataListener mDataListener;
	
	private LayoutInflater mInflater;
	
	private Context mContext;
	private ArrayList<AppDetail> mAllAppDetail;
	private ArrayList<SearchResultStar.SearchStar> mAllSearchStars;
	private ArrayList<SearchResult4Show.Show> mAllCopyRight;
	private ArrayList<SearchResult4Video.Video> mAllUGC;
	private SearchResultListView mSearchResultListView;
	/**
	 * Optional click statistics sender; clicks still navigate when it is null.
	 */
	private SearchResultActivity.SokuStat mSokuStat;
	
	private long lastTimes;
	
	/**
	 * Lists are held by reference and their sizes are re-read on every call, so growing the UGC
	 * list and notifying the adapter adds UGC rows. The static last-focus indices are reset so a
	 * new result set starts focus at the first item of each strip; being static, they are shared
	 * with any other instance.
	 */
	public SearchResultAdapter(Context context, SearchResultListView listv, ArrayList<SearchResult4Show.Show> allCopyRight, ArrayList<SearchResult4Video.Video> allUGC,ArrayList<AppDetail> allAppDetail, ArrayList<SearchResultStar.SearchStar> allSearchStars){
		mContext = context;
		mSearchResultListView = listv;
		mAllCopyRight = allCopyRight;
		mAllUGC = allUGC;
		mAllAppDetail = allAppDetail;
		mAllSearchStars = allSearchStars;
		mInflater = LayoutInflater.from(mContext);
		sLastAppFocusPosition = 0;
		sLastStarFocusPosition = 0;
		sLastUGCFocusPosition = 0;
		sLastCPFocusPosition=0;
		lastTimes=System.currentTimeMillis();
	}

	@Override
	public int getCount() {
		// Null lists count as zero here and in every other method that recomputes these sizes.
		int appCount=0;
		if (mAllAppDetail!=null)
			appCount = mAllAppDetail.size();
		int starCount=0;
		if (mAllSearchStars!=null)
			starCount = mAllSearchStars.size();
		int copyRightCount=0;
		if (mAllCopyRight!=null)
			copyRightCount = mAllCopyRight.size();
		int ugcSize=0;
		if (mAllUGC!=null)
			ugcSize = mAllUGC.size();
		int totalCount = counNum(appCount,starCount,copyRightCount)*2;
		Log.d(TAG, "totalCount1:"+totalCount + "--appCount:"+appCount+"--starCount"+starCount+"--copyRightCount"+copyRightCount);
		// UGC adds a title row plus ceil(ugcSize/5) video rows; e.g. 12 videos give 12/5 + 1 + 1 =
		// 4 rows (title, then three rows, the last holding two), while 10 give 2 + 1 + 0 = 3.
		// Without UGC no UGC title is added, so all-empty results give zero rows.
		if(ugcSize !=0){
			totalCount = totalCount + ugcSize/UGC_COLUMN_NUM + 1 + ((ugcSize%UGC_COLUMN_NUM==0)?0:1);
		}
		Log.d(TAG, "totalCount:"+totalCount + "--ugcSize:"+ugcSize);
		return totalCount;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		int positionType;
		int appCount=0;
		if (mAllAppDetail!=null)
			appCount = mAllAppDetail.size();
		int starCount=0;
		if (mAllSearchStars!=null)
			starCount = mAllSearchStars.size();
		int copyRightCount=0;
		if (mAllCopyRight!=null)
			copyRightCount = mAllCopyRight.size();
		if (position == 0) {
			positionType = TYPE_TITLE;
		}else{
			if (position == 1) {
				if(appCount > 0)
					positionType = TYPE_APP;
				else if (appCount==0 && starCount > 0) 
					positionType= TYPE_STAR;
				else if (appCount==0 && starCount==0 && copyRightCount > 0)
					positionType = TYPE_COPYRIGHT;
				else
					positionType = TYPE_UGC;
			}else if (position == 2) {
				if(copyRightCount <= 0 && appCount<= 0 && starCount<= 0){
					positionType = TYPE_UGC;
				}else{
					positionType = TYPE_TITLE;
				}
			}else if (position == 3) {
				if(starCount>0 && appCount > 0){
					positionType = TYPE_STAR;
				}else if(starCount ==0 && appCount > 0 && copyRightCount > 0 || (starCount>0 && appCount == 0 && copyRightCount > 0)){
					positionType = TYPE_COPYRIGHT;
				}else{
					positionType = TYPE_UGC;
				}
			}else if (position == 4) {
				int counNum = counNum(copyRightCount,appCount,starCount);
				if(counNum < 2){
					positionType = TYPE_UGC;
				}else{
					positionType = TYPE_TITLE;
				}
			}else if (position == 5) {
				positionType = (copyRightCount > 0 && appCount > 0 && starCount>0) ? TYPE_COPYRIGHT : TYPE_UGC;
			}else if (position == 6) {
				if(copyRightCount > 0 && appCount > 0 && starCount>0){
					positionType = TYPE_TITLE;
				}else{
					positionType = TYPE_UGC;
				}
			}else{
				positionType = TYPE_UGC;
			}
			
		}
		
		return positionType;
	}

	/**
	 * Returns how many of the three sizes are positive, i.e. the number of non-empty sections, 0
	 * to 3.
	 */
	private int counNum(int i, int j, int k){
		int n = 0;
		if (i>0)
			n++;
		if (j>0)
			n++;
		if (k>0)
			n++;
		return n;
	}
	
	@Override
	public int getViewTypeCount() {
		// Must match the five TYPE_ constants; ListView keeps one recycle pool per type.
		return 5;
	}

	@Override
	public boolean isEnabled(int position) {
		// The title positions disabled here are exactly those getItemViewType maps to TYPE_TITLE,
		// so any layout change must be mirrored in both methods.
		boolean enable = true;
		int appCount=0;
		if (mAllAppDetail!=null)
			appCount = mAllAppDetail.size();
		int starCount=0;
		if (mAllSearchStars!=null)
			starCount = mAllSearchStars.size();
		int copyRightCount=0;
		if (mAllCopyRight!=null)
			copyRightCount = mAllCopyRight.size();
		if (position == 0) {
			enable = false;
		}else{
			if (position == 1) {
			}else if (position == 2) {
				if(copyRightCount <= 0 && appCount<= 0 && starCount<= 0){
				}else{
					enable = false;
				}
			}else if (position == 3) {
			}else if (position == 4) {
				int counNum = counNum(copyRightCount,appCount,starCount);
				if(counNum < 2){
				}else{
					enable = false;
				}
			}else if (position == 5) {
			}else if (position == 6) {
				if(copyRightCount > 0 && appCount > 0 && starCount>0){
					enable = false;
				}
			}
		}
		return enable;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		Logger.d(TAG, "getView position = " + position + ", convertView = " + convertView);
		
		int type = getItemViewType(position);
		Logger.d(TAG, "getView position = " + position + ", convertView = " + convertView+",type= "+type);
		
		// Structure is built only for a fresh view; a recycled strip keeps the items it was built
		// with, which relies on each strip type appearing at most once per list.
		if (convertView == null) {
			
			if (type == TYPE_TITLE) {
				convertView = (ViewGroup) mInflater.inflate(R.layout.search_result_item_title, parent, false);
				
				TextView title1 = (TextView) convertView.findViewById(R.id.item_title1);   
				TextView title2 = (TextView) convertView.findViewById(R.id.item_title2);
				
				TitleViewHolder vh = new TitleViewHolder();
				vh.title1 = title1;
				vh.title2 = title2;
				
				convertView.setTag(vh);   
			}else if (type == TYPE_COPYRIGHT) {
				convertView = new CopyRightScrollView(mContext);
				initCopyRightLayout((CopyRightScrollView) convertView);
			}else if (type == TYPE_APP) {
				convertView = new AppScrollView(mContext);
				initAppLayout((AppScrollView) convertView);
			}else if (type == TYPE_STAR) {
				convertView = new StarScrollView(mContext);
				initStarLayout((StarScrollView) convertView);
			}else{
				
				// Each UGC row receives exactly UGC_COLUMN_NUM blocks, which setUGCItemLayout
				// later addresses by child index 0 to 4.
				convertView = (ViewGroup) mInflater.inflate(R.layout.search_result_item_ugc, parent, false);
				
				ViewGroup root = (ViewGroup) convertView;
				
				//创建item
				for (int i = 0; i < UGC_COLUMN_NUM; i++) {
					View ugcItemView = creatUGCItemView(root);
					root.addView(ugcItemView);
					// Pointing the first block's left focus at itself keeps DPAD_LEFT from leaving
					// the row; the strips do the same for their first item.
					if (i == 0) {
						ugcItemView.setNextFocusLeftId(ugcItemView.getId());
					}					
				}
			}
		}

		// Titles and UGC rows are rebound on every call because their content depends on position,
		// while strips are filled once at creation.
		if (type == TYPE_TITLE) {
			TitleViewHolder vh = (TitleViewHolder) convertView.getTag();
			TextView title1 = vh.title1;
			TextView title2 = vh.title2;
			setTitle(title1, title2, position);	
		}else if (type != TYPE_COPYRIGHT && type != TYPE_APP && type != TYPE_STAR) {
			setUGCItemLayout((ViewGroup) convertView, position);
		}
		
		//继续获取UGC数据
		if(type == TYPE_UGC && position == getCount()-2){
			Logger.d(TAG, "get ugc data now...");
			if (mDataListener != null)
				mDataListener.getSearchData();
		}
		
		return convertView;
	}

	/**
	 * Builds one poster block per show into a LinearLayout that becomes the strip's only child;
	 * the scroll views' requestFocus depends on child 0 being this layout. Blocks with
	 * margin-capable params get a px60 right margin.
	 */
	private void initCopyRightLayout(CopyRightScrollView copyRightScrollView){
		ViewGroup lLayout = new LinearLayout(mContext);
		copyRightScrollView.addView(lLayout);
		
		//创建item
		for (int i = 0; i < mAllCopyRight.size(); i++) {
			View copyRightItemView = creatCopyRightItemView(lLayout);
			ViewGroup.LayoutParams cpLayoutParams = copyRightItemView.getLayoutParams();
			if (cpLayoutParams != null && cpLayoutParams instanceof ViewGroup.MarginLayoutParams) {
				ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) cpLayoutParams;
				Resources res = mContext.getResources();
				if (i != mAllCopyRight.size() - 1)
					p.rightMargin =(int)res.getDimension(R.dimen.px60);
				else
					p.rightMargin =(int)res.getDimension(R.dimen.px60);
				lLayout.addView(copyRightItemView, cpLayoutParams);
			} else {
				lLayout.addView(copyRightItemView);
			}
			if(i == 0)
				copyRightItemView.setNextFocusLeftId(copyRightItemView.getId());
			initCopyRightItemView(copyRightItemView,  i,mAllCopyRight.get(i));
		}
		
	}
	
	/**
	 * Binds poster, title and the pay or SVIP flag through the helper worker, and stores the
	 * show's index as the tag; the click handler and the focus interrupter both read that index
	 * back from the tag.
	 */
	private void initCopyRightItemView(View columView,final int position,SearchResult4Show.Show copyRightVideo){
		ViewBlockHelper.VerticVideoLayoutWorker worker = new ViewBlockHelper.VerticVideoLayoutWorker<SearchResult4Show.Show>(){

			@Override
			public int getPosterBgID(SearchResult4Show.Show data) {
				return -1;
			}

			@Override
			public String getPosterURL(SearchResult4Show.Show data) {
				return data.show_vthumburl_hd;
			}

			@Override
			public CharSequence getInfoOnPoster(SearchResult4Show.Show data) {
				return null;
			}

			@Override
			public int getInfoOnPosterBgID(SearchResult4Show.Show data) {
				return -1;
			}

			@Override
			public int getInfoOnPosterAlign(SearchResult4Show.Show data) {
				return 11;
			}

			@Override
			public int getInfoOnPosterLineNum(SearchResult4Show.Show data) {
				return -1;
			}

			@Override
			public int getInfoOnPosterTextSize() {
				return 0;
			}

			@Override
			public CharSequence getTitle(SearchResult4Show.Show data) {
				return data.showname;
			}

			@Override
			public int getLeftTopCoverImgID(SearchResult4Show.Show data) {
				return getPosterFlagIconResID(data);
			}

		};
		ViewBlockHelper.initVerticVideoBlock(columView, copyRightVideo, worker,interrupter);
		columView.setTag(position);
		columView.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				try {					
					// A tag that is missing or not an Integer, or an index no longer in the list,
					// is caught and the click does nothing.
					int position = (Integer) v.getTag();
					SearchResult4Show.Show copyRightVideo = mAllCopyRight.get(position);
					clickCopyRightVideo(copyRightVideo,position);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Sets the page ref tag, then opens DetailActivity only when the show has a non-empty id; the
	 * refercode carries the 1-based position, e.g. index 0 gives search|showClick|1. The
	 * statistics call runs even when no screen was opened.
	 */
	private void clickCopyRightVideo(SearchResult4Show.Show copyRightVideo,int position){
		
		try {
			TVBaseActivity.PageRef ref = new TVBaseActivity.PageRef();
			ref.tag = "SEARCH_RESULT_VV";
			if (mContext instanceof TVBaseActivity)
				((TVBaseActivity) mContext).setCurPageRef(ref);
			
			Intent intent = new Intent(mContext, DetailActivity.class);
			
			String showid = copyRightVideo.showid;
			if (!TextUtils.isEmpty(showid)) {
				String referer = "search"+"|showClick|"+(position+1);
				intent.putExtra("refercode", referer);
				intent.putExtra("showid", showid);
				Youku.startActivity(mContext, intent);
			}
			if (mSokuStat != null) {
				mSokuStat.sendClickCopyRightLog(copyRightVideo,position);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
	
	private View creatCopyRightItemView(ViewGroup parent){
		
		View root = ViewBlockHelper.createSearchVerticVideoBlock(mContext, parent);

		return root;
	}
	
	private View creatUGCItemView(ViewGroup parent){
		return ViewBlockHelper.createHorizVideoBlock(mContext, parent);
	}

	private void initAppLayout(AppScrollView appScrollView){
		ViewGroup lLayout = new LinearLayout(mContext);
		appScrollView.addView(lLayout);
	
		
		//创建item
		for (int i = 0; i < mAllAppDetail.size(); i++) {
			View appItemView = LayoutInflater.from(mContext).inflate(R.layout.search_app_listitem,lLayout,false);
			ViewGroup.LayoutParams appLayoutParams = appItemView.getLayoutParams();
			if (appLayoutParams != null && appLayoutParams instanceof ViewGroup.MarginLayoutParams) {
				ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) appLayoutParams;
				appLayoutParams.height = mContext.getResources().getDimensionPixelOffset(R.dimen.px200);
				Resources res = mContext.getResources();
				if (i != mAllAppDetail.size() - 1)
					p.rightMargin =(int)res.getDimension(R.dimen.px20);
				else
					p.rightMargin =(int)res.getDimension(R.dimen.px20);
				lLayout.addView(appItemView, appLayoutParams);
			} else {
				lLayout.addView(appItemView);
			}
			if(i == 0)
				appItemView.setNextFocusLeftId(appItemView.getId());
			initAppItemView(appItemView,i,mAllAppDetail.get(i));
		}
		
	}
	
	/**
	 * The icon request shows the default image on error, or when a response arrives with no bitmap
	 * and its flag set; a response with neither leaves the current image.
	 */
	private void initAppItemView(View appView,int position,final AppDetail appDetail){
		final MarketRoundRectImageView imageView = (MarketRoundRectImageView) appView.findViewById(R.id.search_app_bg);
		final MarqueeTextView nameTextView = (MarqueeTextView) appView.findViewById(R.id.search_app_name);
		nameTextView.setBackgroundResource(0);
		Profile.getImageLoader().get(appDetail.icon,new ImageLoader.ImageListener() {
					
					@Override
					public void onErrorResponse(VolleyError arg0) {
						imageView.setImageResource(R.drawable.search_app_default);
					}
					
					@Override
					public void onResponse(ImageLoader.ImageContainer container, boolean isFull) {
						if (container != null && container.getBitmap() != null) {
							imageView.setImageBitmap(container.getBitmap());
						}else if(isFull){
							imageView.setImageResource(R.drawable.search_app_default);
						}						
					}
				});
		HanyuPinyinHelper hanyuPinyinHelper = HanyuPinyinHelper.getHanyuPinyinHelper(mContext.getApplicationContext().getApplicationContext());
		SpannableStringBuilder searchResult = hanyuPinyinHelper.getPaintingBuilder(appDetail.title,"mKeyWord");
		nameTextView.setText(searchResult);
		
		appView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			// When interruptFocus returns true the event counts as handled there, so the name's
			// selected state is left unchanged.
			if(interrupter == null || !interrupter.interruptFocus(v, hasFocus)){
				if (hasFocus) {
					nameTextView.setSelectedIndeed(true);
				}else{
					nameTextView.setSelectedIndeed(false);
				}
			}
				
			}
		});
		
		// The tag holds the app's index in the list, read back by the click handler and by the
		// interrupter.
		appView.setTag(position);
		appView.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				try {					
					int position = (Integer) v.getTag();
					AppDetail appDetail = mAllAppDetail.get(position);
					// Opens the market's detail page for the app's package name.
					Youku.callMarket(mContext, "_detail", appDetail.package_name);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
	}
	
	/**
	 * Only the first star gets a px26 left margin, so the strip starts inset; each star gets px92
	 * on the right.
	 */
	private void initStarLayout(StarScrollView starScrollView){
		ViewGroup lLayout = new LinearLayout(mContext);
		starScrollView.addView(lLayout);
		for (int i = 0; i < mAllSearchStars.size(); i++) {
			View starItemView = LayoutInflater.from(mContext).inflate(R.layout.search_page_stars_item_layout,lLayout,false);
			ViewGroup.LayoutParams starLayoutParams = starItemView.getLayoutParams();
			if (starLayoutParams != null && starLayoutParams instanceof ViewGroup.MarginLayoutParams) {
				ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) starLayoutParams;
				Resources res = mContext.getResources();
				if(i==0)p.leftMargin= (int) res.getDimension(R.dimen.px26);
				if (i != mAllSearchStars.size() - 1)
					p.rightMargin =(int)res.getDimension(R.dimen.px92);
				else
					p.rightMargin =(int)res.getDimension(R.dimen.px92);
				lLayout.addView(starItemView, starLayoutParams);
			} else {
				lLayout.addView(starItemView);
			}
			if(i == 0)
				starItemView.setNextFocusLeftId(starItemView.getId());
			initStarItemView(starItemView,i,mAllSearchStars.get(i));
		}
	}
	
	private void initStarItemView(View starItemView,int position,final SearchResultStar.SearchStar searchStar){
		ImageView sbg = (ImageView)starItemView.findViewById(R.id.star_search_bg);
		final NewRoundImageView imageView = (NewRoundImageView) starItemView.findViewById(R.id.search_star_bg);
		final MarqueeTextView nameTextView = (MarqueeTextView) starItemView.findViewById(R.id.search_star_name);
		nameTextView.setBackgroundResource(0);
		// On error the generic person image is shown; a response with no bitmap and its flag set
		// shows a different placeholder.
		Profile.getImageLoader().get(searchStar.thumb_hd,new ImageLoader.ImageListener() {
					
					@Override
					public void onErrorResponse(VolleyError arg0) {
						imageView.setImageResource(R.drawable.detail_related_person_default);
					}
					
					@Override
					public void onResponse(ImageLoader.ImageContainer container, boolean isFull) {
						if (container != null && container.getBitmap() != null) {
							imageView.setImageBitmap(container.getBitmap());
						}else if(isFull){
							imageView.setImageResource(R.drawable.flip_image_bg);
						}						
					}
				});
		HanyuPinyinHelper hanyuPinyinHelper = HanyuPinyinHelper.getHanyuPinyinHelper(mContext.getApplicationContext().getApplicationContext());
		SpannableStringBuilder searchResult = hanyuPinyinHelper.getPaintingBuilder(searchStar.personname,"mKeyWord");
		nameTextView.setText(searchResult);
		
		starItemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(interrupter == null || !interrupter.interruptFocus(v, hasFocus)){
					
				
				if (hasFocus) {
					nameTextView.setSelectedIndeed(true);
				}else{
					nameTextView.setSelectedIndeed(false);
				}
				}	
			}
		});
		starItemView.setTag(position);
		starItemView.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				try {					
					int position = (Integer) v.getTag();
					SearchResultStar.SearchStar searchStar = mAllSearchStars.get(position);
					// Opens the star page, passing the star's id and name.
					Intent starIntent = new Intent(mContext, StarPageDetailActivity.class);
					starIntent.putExtra("star_id", searchStar.personid);
					starIntent.putExtra("star_name", searchStar.personname);
					Youku.startActivity(mContext, starIntent);		
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
	}
	
	/**
	 * ugcGroupPosition is the list position of the row; each of the five blocks shows the video at
	 * its computed global index or is hidden when none exists.
	 */
	private void setUGCItemLayout(ViewGroup root, int ugcGroupPosition) {
		int appCount=0;
		if (mAllAppDetail!=null)
			appCount = mAllAppDetail.size();
		int starCount=0;
		if (mAllSearchStars!=null)
			starCount = mAllSearchStars.size();
		int copyRightCount=0;
		if (mAllCopyRight!=null)
			copyRightCount = mAllCopyRight.size();
		for (int i = 0; i < UGC_COLUMN_NUM; i++) {
			View view = root.getChildAt(i);
			ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
			if (layoutParams != null && layoutParams instanceof ViewGroup.MarginLayoutParams) {
				ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) layoutParams;
				
				// the first UGC row follows its title directly
				int counNum = counNum(copyRightCount,appCount,starCount);
				// The first UGC row sits at position counNum*2 + 1, e.g. 5 when two sections
				// exist, and gets the small px2 gap; later rows get px48.
				if((counNum==0 && ugcGroupPosition==1)||
				   (counNum==1 && ugcGroupPosition==3)||
				   (counNum==2 && ugcGroupPosition==5)||
				   (counNum==3 && ugcGroupPosition==7)	
						){
					p.topMargin = (int)mContext.getResources().getDimension(R.dimen.px2);
				}else{
					p.topMargin = (int)mContext.getResources().getDimension(R.dimen.px48);
				}

				p.rightMargin = (int)mContext.getResources().getDimension(R.dimen.px60);
				view.setLayoutParams(layoutParams);
			}
			SearchResult4Video.Video ugcVideo = getUGCObject(ugcGroupPosition, i);
			if (ugcVideo != null) {
				view.setVisibility(View.VISIBLE);
				setUGCItemView(view, ugcVideo,getUGCIndex(ugcGroupPosition, i));
			} else {
				// INVISIBLE rather than GONE keeps the empty slots' space, so a partial last row
				// stays aligned with the columns above.
				view.setVisibility(View.INVISIBLE);
			}
		}
	}

	private View.OnKeyListener mOnKeyListener = new View.OnKeyListener(){

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// A missing or non-Integer tag is caught and the key is passed on.
			try {
				if(event.getAction()== KeyEvent.ACTION_DOWN){
					if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
						int position = (Integer) v.getTag();
						
						//当前焦点是最后一行时，如果按向下键，焦点停留在item上
						Log.d(TAG,"position:"+position+"mAllUGC.size():"+mAllUGC.size());
						// lastLine is the size of the last row, or 5 when the list divides evenly;
						// e.g. with 12 videos lastLine is 2, so indices 10 and 11 consume
						// DPAD_DOWN, while with 10 videos indices 5 to 9 do.
						int lastLine=mAllUGC.size()%UGC_COLUMN_NUM;
						if(lastLine==0)lastLine=UGC_COLUMN_NUM;
						if( position >= mAllUGC.size()-lastLine){
							Log.d(TAG,"setOnKeyListener:true");
							return true;
						}
						Log.d(TAG,"setOnKeyListener:false");
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
	};
	
	/**
	 * The worker maps a video to its poster, the duration on the poster, a two-line title and a
	 * one-line view count with icon; the tag set below is the global video index used by the
	 * click, key and focus handlers.
	 */
	private void setUGCItemView(View columView, SearchResult4Video.Video ugcVideo,final int position) {

		ViewBlockHelper.HorizVideoLayoutWorker worker = new ViewBlockHelper.HorizVideoLayoutWorker<SearchResult4Video.Video>(){

			@Override
			public String getPosterURL(SearchResult4Video.Video data) {
				return data.img_hd;
			}

			@Override
			public CharSequence getInfoOnPoster(SearchResult4Video.Video data) {
				return data.duration;
			}

			@Override
			public CharSequence getTitle(SearchResult4Video.Video data) {
				return data.title;
			}

			@Override
			public int getTitleLineNum(SearchResult4Video.Video data) {
				return 2;
			}

			@Override
			public CharSequence getInfo(SearchResult4Video.Video data) {
				return data.fmt_vv;
			}

			@Override
			public int getInfoIconID(SearchResult4Video.Video data) {
				return R.drawable.search_result_pv;
			}

			@Override
			public int getInfoAlign(SearchResult4Video.Video data) {
				return 11;
			}
			@Override
			public int getInfoLineNum(SearchResult4Video.Video data) {
				return 1;
			}

			@Override
			public int getInfoOnPosterLineNum(SearchResult4Video.Video data) {
				return 1;
			}

			@Override
			public int getLeftTopCoverImgID(SearchResult4Video.Video data) {
				return 0;
			}

		};

		ViewBlockHelper.initHorizVideoBlock(columView, ugcVideo, worker,interrupter);
		columView.setTag(position);
		columView.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				try {					
					int ugcIndex = (Integer) v.getTag();
					SearchResult4Video.Video ugcVideo = mAllUGC.get(ugcIndex);
					clickUGCVideo(ugcVideo,ugcIndex);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		columView.setOnKeyListener(mOnKeyListener);
	
	}
	
	/**
	 * Positions 0, 2 and 4 follow the same section order as getItemViewType: each names the next
	 * non-empty section with its count, and the first title after the sections is the UGC title
	 * with the UGC count; position 6 and any other title position get the UGC title.
	 */
	private void setTitle(TextView title1, TextView title2, int position) {
		int ugcSize=0;
		if (mAllUGC!=null)
			ugcSize = mAllUGC.size();
		int appCount=0;
		if (mAllAppDetail!=null)
			appCount = mAllAppDetail.size();
		int starCount=0;
		if (mAllSearchStars!=null)
			starCount = mAllSearchStars.size();
		int copyRightCount=0;
		if (mAllCopyRight!=null)
			copyRightCount = mAllCopyRight.size();
		if (position == 0) {
			if(appCount > 0){
				title1.setText("应用游戏 ");
				title2.setText("("+appCount+")");
			}else if (appCount ==0 && starCount > 0) {
				title1.setText("明星 ");
				title2.setText("("+starCount+")");
			}else if (appCount==0 && starCount==0 && copyRightCount>0){
				title1.setText("影视 ");
				title2.setText("("+copyRightCount+")");
			}else{
				title1.setText("相关视频 ");
				title2.setText("("+ugcSize+")");
			}
		}else if (position == 2) {
			if(appCount > 0 && starCount>0){
				title1.setText("明星 ");
				title2.setText("("+starCount+")");
			}else if ((appCount > 0 || starCount > 0) && copyRightCount>0) {
				title1.setText("影视 ");
				title2.setText("("+copyRightCount+")");
			}else{
				title1.setText("相关视频 ");
				title2.setText("("+ugcSize+")");
			}
		}else if (position == 4) {
			if(appCount > 0 && starCount>0 && copyRightCount>0){
				title1.setText("影视 ");
				title2.setText("("+copyRightCount+")");
			}else{
				title1.setText("相关视频 ");
				title2.setText("("+ugcSize+")");
			}
		}else{
			title1.setText("相关视频 ");
			title2.setText("("+ugcSize+")");
		}
	}

	/**
	 * Any failure, such as an index past the end of a partial last row, yields null, which
	 * setUGCItemLayout treats as an empty slot; e.g. 12 videos with row index 2, column 2 gives
	 * index 12 and null.
	 */
	private SearchResult4Video.Video getUGCObject(int position, int columNum) {
		SearchResult4Video.Video ugcVideo = null;
		try {
			ugcVideo = mAllUGC.get(getUGCIndex(position, columNum));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ugcVideo;
	}
	
	/**
	 * Subtracts the two rows per section and the UGC title row to get the UGC row number, then
	 * multiplies by five; e.g. with two sections, position 6, column 3 gives (6 - 4 - 1) * 5 + 3 =
	 * 8.
	 */
	private int getUGCIndex(int position, int columNum){
		int index = -1;
		try {
			
			int appCount=0;
			if (mAllAppDetail!=null)
				appCount = mAllAppDetail.size();
			int starCount=0;
			if (mAllSearchStars!=null)
				starCount = mAllSearchStars.size();
			int copyRightCount=0;
			if (mAllCopyRight!=null)
				copyRightCount = mAllCopyRight.size();
			int counNum = counNum(appCount, starCount, copyRightCount);
			index = (position - (counNum*2) - 1) * UGC_COLUMN_NUM + columNum;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return index;
	}
	
	
	public void setDataListener(OnGetSearchDataListener listener) {
		mDataListener = listener;
	}
	
	/**
	 * Static, so shared by all adapter instances and the nested views; interrupter writes them
	 * when an item gains focus, and the scroll views and UGCListItem read them to restore focus.
	 */
	private static int sLastAppFocusPosition = 0;
	private static int sLastStarFocusPosition = 0;
	private static int sLastCPFocusPosition=0;
	private static int sLastUGCFocusPosition = 0;

	/**
	 * When focus enters a UGC row it goes to the column of the last focused UGC video (global
	 * index mod 5), e.g. last index 8 restores column 3; index 0 or too few children fall back to
	 * the default search.
	 */
	public static class UGCListItem extends LinearLayout {

		public UGCListItem(Context context, AttributeSet attrs) {
			super(context, attrs);
		}
		
		@Override
		public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
			if (sLastUGCFocusPosition != 0) {
				int index = sLastUGCFocusPosition % UGC_COLUMN_NUM;
				int count = getChildCount();
				if (count > index) {
					if (getChildAt(index).requestFocus()) {
						return true;
					}
				}
			}
			return super.requestFocus(direction, previouslyFocusedRect);
		}
		public void requestChildFocus(View child, View focused) {
			super.requestChildFocus(child, focused);

		}
	}
	
	
	public static class CPListItem extends LinearLayout {

		public CPListItem(Context context, AttributeSet attrs) {
			super(context, attrs);
		}
		
		public CPListItem(Context context) {
			super(context);
		}
		
		public void requestChildFocus(View child, View focused) {
			super.requestChildFocus(child, focused);

		}
	}
	
	/**
	 * Strip with a 150 fading edge and no scroll bar; requestFocus sends focus back to the last
	 * focused app through the LinearLayout at child 0, falling back to the default search when
	 * that index is out of range or the child refuses focus.
	 */
	private static class AppScrollView extends HorizontalScrollView {

		public AppScrollView(Context context) {
			super(context);
		}

		@Override
		public int getHorizontalFadingEdgeLength() {
			return 150;
		}

		@Override
		public int getMaxScrollAmount() {
			return super.getMaxScrollAmount();
		}

		@Override
		public boolean isHorizontalScrollBarEnabled() {
			return false;
		}
		
		@Override
		public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
			ViewGroup lastViewGroup = (ViewGroup) getChildAt(0);
			int childCount = lastViewGroup.getChildCount();
			if (childCount > sLastAppFocusPosition) {
				if (lastViewGroup.getChildAt(sLastAppFocusPosition).requestFocus()) {
					return true;
				}
			}
			return super.requestFocus(direction, previouslyFocusedRect);
		}
	}
	
	/**
	 * Same as AppScrollView, but restores focus from sLastCPFocusPosition.
	 */
	private static class CopyRightScrollView extends HorizontalScrollView {

		public CopyRightScrollView(Context context) {
			super(context);
		}

		@Override
		public int getHorizontalFadingEdgeLength() {
			return 150;
		}

		@Override
		public int getMaxScrollAmount() {
			return super.getMaxScrollAmount();
		}

		@Override
		public boolean isHorizontalScrollBarEnabled() {
			return false;
		}
		
		@Override
		public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
			ViewGroup lastViewGroup = (ViewGroup) getChildAt(0);
			int childCount = lastViewGroup.getChildCount();
			if (childCount > sLastCPFocusPosition) {
				if (lastViewGroup.getChildAt(sLastCPFocusPosition).requestFocus()) {
					return true;
				}
			}
			return super.requestFocus(direction, previouslyFocusedRect);
		}
	}
	
	/**
	 * Same as AppScrollView, but restores focus from sLastStarFocusPosition.
	 */
	private static class StarScrollView extends HorizontalScrollView {

		public StarScrollView(Context context) {
			super(context);
		}

		@Override
		public int getHorizontalFadingEdgeLength() {
			return 150;
		}

		@Override
		public int getMaxScrollAmount() {
			return super.getMaxScrollAmount();
		}

		@Override
		public boolean isHorizontalScrollBarEnabled() {
			return false;
		}
		
		@Override
		public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
			ViewGroup lastViewGroup = (ViewGroup) getChildAt(0);
			int childCount = lastViewGroup.getChildCount();
			if (childCount > sLastStarFocusPosition) {
				if (lastViewGroup.getChildAt(sLastStarFocusPosition).requestFocus()) {
					return true;
				}
			}
			return super.requestFocus(direction, previouslyFocusedRect);
		}
		
	}

	/**
	 * Cached title views of a title row, stored as the row's tag so rebinding skips findViewById.
	 */
	private class TitleViewHolder {
		TextView title1;
		TextView title2;
	}
	
	/**
	 * Implemented by the owner to load and append the next page of UGC videos.
	 */
	public interface OnGetSearchDataListener {
		void getSearchData();
	}
		
	/**
	 * Reuses the saved play history for the video when one exists and passes it to the player;
	 * otherwise builds a new record from the video's id, title, image and play count with point 0.
	 */
	private void clickUGCVideo(SearchResult4Video.Video video,int position) {
		
		try {
			TVBaseActivity.PageRef ref = new TVBaseActivity.PageRef();
			ref.tag = "SEARCH_RESULT_VV";
			if (mContext instanceof TVBaseActivity)
				((TVBaseActivity) mContext).setCurPageRef(ref);
			
			PlayHistoryService mPlayHistoryService = new PlayHistoryService(mContext);
			PlayHistory playHistory = mPlayHistoryService.getHistoryByvideoid(video.videoid);
			if (playHistory == null) {
				playHistory = new PlayHistory();
				playHistory.setVideoid(video.videoid);
				playHistory.setTitle(video.title);
				playHistory.setVideoinfo("");
				playHistory.setImg(video.img);
				playHistory.setPoint(0);
				playHistory.setTotal_pv(video.total_pv);
			}
			
			Youku.goPlayer(mContext,playHistory, "搜索结果");
			if (mSokuStat != null) {
				mSokuStat.sendClickUGCLog(video,position);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	
	}

	/**
	 * Sends a focus-loss event to the last recorded block's listener, then forgets the block so
	 * the next gain does not notify it again.
	 */
	public void resetViewFocus() {
		if (lastFocusColum != null) {
			View.OnFocusChangeListener foucus = lastFocusColum.getOnFocusChangeListener();
			if (foucus != null) {
				foucus.onFocusChange(lastFocusColum, false);
			}
			lastFocusColum = null;
		}
	}
	
	/**
	 * Block that last gained focus through the interrupter; it receives a focus-loss event when
	 * another block gains focus.
	 */
	private View lastFocusColum = null;
	
	ViewBlockHelper.FocusInterrupter interrupter = new ViewBlockHelper.FocusInterrupter() {

		
		@Override
		public boolean interruptFocus(View view, boolean hasFocus) {
			Log.d(TAG,"interruptFocus:"+view+"--hasFocus:"+hasFocus);
			// On gain the item's tag index is stored in the field of its container: a UGCListItem
			// ancestor, or a grandparent strip (block, LinearLayout, scroll view); anything else
			// is counted as a star. Missing parents or non-Integer tags are caught and only skip
			// the recording.
			if (hasFocus) {
				try {	
					View listItem = ViewUtil.findParentWithId(view, R.id.listview_ugc_item);
					ViewGroup scrollViewParent=(ViewGroup)view.getParent().getParent();
					if (listItem != null&&listItem instanceof UGCListItem) {

						sLastUGCFocusPosition = (Integer) (view.getTag());

					}else if(scrollViewParent !=null && scrollViewParent instanceof CopyRightScrollView){
						
						sLastCPFocusPosition = (Integer) (view.getTag());
						
					}else if(scrollViewParent !=null && scrollViewParent instanceof AppScrollView){
						
						sLastAppFocusPosition = (Integer) (view.getTag());
						
					}else{
						
						sLastStarFocusPosition = (Integer) (view.getTag());
						
					}
						

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// A gain on a new block first delivers a loss to the previous one; by then focus is on
			// the new block, so that loss passes the check below. A repeated gain on the same
			// block returns true, so its handler does nothing.
			if (hasFocus) {
				if(view!= lastFocusColum){
					if (lastFocusColum != null) {
						View.OnFocusChangeListener foucus = lastFocusColum.getOnFocusChangeListener();
						if (foucus != null) {
							foucus.onFocusChange(lastFocusColum, false);
						}
					}
					lastFocusColum = view;
				}else{
					return true;
				}
			}else{
				// On loss, if the list view is not really focused the loss is let through; if it
				// is, and focus within it is gone or still on the recorded block, true is returned
				// so the block's handler skips the loss.
				if(!mSearchResultListView.isFocusIndeed()){
					return false;
				}else{
					View findFocus = mSearchResultListView.findFocus();
					if( findFocus== null || findFocus == lastFocusColum){
						return true;
					}
				}
			}
			return false;
		}
		
	};
	
	/**
	 * Case-insensitive match on showtype: Paid gives the pay flag and SVIP the user flag; any
	 * other value, a null type or a null show gives 0, used as the poster's left-top cover id.
	 */
	private int getPosterFlagIconResID(SearchResult4Show.Show data) {
		int res = 0;

		if (data != null && data.showtype != null) {
			if (data.showtype.equalsIgnoreCase(PAID))
				res = R.drawable.list_poster_flag_pay;
			else if (data.showtype.equalsIgnoreCase(SVIP))
				res = R.drawable.list_poster_flag_user;
		}

		return res;
	}
	
	private static final String SVIP = "SVIP";
	private static final String PAID = "Paid";

	public void setSouku(SearchResultActivity.SokuStat sokuStat) {
		mSokuStat = sokuStat;
	}

}
