/*
 * Shows a star's videos as horizontal thumbnail blocks in a horizontally scrolling row, and
 * extends the list page by page as the inherited adapter asks. hasNextPage and
 * executeGetNextPageData let the base class start a request for ten more videos of the data's
 * category. A reply with status "success" is passed to addNextPageData, which appends to the
 * shared mShowData list and notifies the inserted range. Each bound block shows the thumbnail, a
 * two-line title, the duration over the poster and a view count with an icon. Focus on a block
 * starts all three of its marquee texts.
 */
package com.youku.tv.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baseproject.network.HttpIntent;
import com.baseproject.network.HttpRequestManager;
import com.baseproject.network.IHttpRequest;
import com.baseproject.volley.toolbox.NetworkImageView;
import com.youku.lib.http.URLContainer;
import com.youku.lib.ui.ViewBlockHelper;
import com.youku.lib.widget.MarqueeTextView;
import com.youku.lib.widget.recyclerview.adapter.HorizontalRecyclerItemUseForVerticalAdapter;
import com.youku.lib.widget.recyclerview.listener.HorizontalRecyclerItemClickListener;
import com.youku.lib.widget.recyclerview.viewholder.HorizontalBaseItemHolder;
import com.youku.logger.utils.Logger;
import com.youku.tv.R;
import com.youku.vo.StarCategoryNextPageInfo;
import com.youku.vo.StarInfoCommonShow;
import com.youku.vo.StarInfoShowList;

/**
 * @desc:   明星详情页的横版视频同时的Adapter
 */
public class StarPageVideoItemAdapter extends HorizontalRecyclerItemUseForVerticalAdapter<StarInfoShowList> {
	
	private static final String TAG = StarPageVideoItemAdapter.class.getSimpleName();
	/**
	 * Row data from the constructor; show_list grows in place with each page and must be non-null
	 * for counting and binding.
	 */
	private StarInfoShowList mShowData;
	private HorizontalRecyclerItemClickListener mItemClickListener;
	/**
	 * Star id sent in every next-page request; null if the one-argument constructor was used.
	 */
	private String mStarId;
	
	public StarPageVideoItemAdapter(Context mContext) {
		super(mContext);
	}
	
	public StarPageVideoItemAdapter(Context mContext, String starId, StarInfoShowList showData, RecyclerView mRecyclerView) {
		super(mContext, mRecyclerView);
		mStarId = starId;
		mShowData = showData;
	}

	@Override
	public int getItemCount() {
		return mShowData.show_list.size();
	}

	public void setOnItemClickListener(HorizontalRecyclerItemClickListener ls) {
		mItemClickListener = ls;
	}
	
	/**
	 * Appends only when a non-empty starting list exists; otherwise the call returns without
	 * touching the data or the hasNext flag.
	 */
	public void addNextPageData(StarInfoShowList nextData) {
		if (nextData == null || mShowData == null || mShowData.show_list == null || mShowData.show_list.size() == 0) {
			Logger.d(TAG, "add next page data failed! cause origin data is null!");
			return ;
		}
		//更新一下是否还有更多的数据
		mShowData.hasNext = nextData.hasNext;
		// hasNext has already been copied at this point, so an empty page can still stop further
		// loading.
		if (nextData.show_list != null && nextData.show_list.size() > 0) {
			mShowData.show_list.addAll(nextData.show_list);
			// Computed after addAll: 20 held after adding 10 gives start 10, count 10, so the view
			// inserts positions 10 to 19.
			this.notifyItemRangeInserted(getItemCount() - nextData.show_list.size(), nextData.show_list.size());
			Logger.d(TAG, "add next page data success!!!");
		}
	}
	
	/**
	 * 获取对应分类下的明星信息
	 * @param category
	 * @param page
	 */
	private void executeGetStarInfoTask(String category, int page) {
		Logger.d(TAG, "execute get next category : "+category+"  page : "+page);
		// A new manager per request, with two retries; the reply arrives in the callback below.
		HttpRequestManager<StarCategoryNextPageInfo> httpRequestTask = new HttpRequestManager<StarCategoryNextPageInfo>();
		httpRequestTask.setRetryTimes(2);
		// Requests ten videos of the given category and page for this star.
		String url = URLContainer.getStarDetailInfoUrl(mStarId, category, 10, page);
		HttpIntent httpIntent = new HttpIntent(url);
		httpRequestTask.request(httpIntent, 
				new IHttpRequest.IHttpRequestCallBack<StarCategoryNextPageInfo>() {

			@Override
			public void onFailed(String failReason) {		
				Logger.d(TAG, "onFailed : "+failReason);
			}

			@Override
			public void onSuccess(HttpRequestManager<StarCategoryNextPageInfo> httpRequestManager) {
				Logger.d(TAG, "onSuccess : "+httpRequestManager.getDataString());
				StarCategoryNextPageInfo data = httpRequestManager.getDataObject();
				// Only a parsed reply whose status is "success" is appended; on failure the list
				// and hasNext are left as they were.
				if (data != null && data.status.equals("success")) {
					addNextPageData(data.results);
				}
			}
		}, StarCategoryNextPageInfo.class);
	}
	
	@Override
	public void onBindCustomerViewHolder(HorizontalBaseItemHolder holder, final int position) {
		StarPageVideoItemViewHolder viewHolder = (StarPageVideoItemViewHolder) holder;
		// position indexes show_list directly and must be below getItemCount.
		final StarInfoCommonShow bean = mShowData.show_list.get(position);
		// Only the high-resolution thumbnail URL is used here, with no fallback.
		viewHolder.imageView.setImageUrl(bean.video_thumburl_hd);
		viewHolder.titleTextView.setText(bean.title);
		// Fixing both minimum and maximum at two lines makes every block reserve two title lines,
		// whether the title is short or long, and longer titles end in an ellipsis.
		viewHolder.titleTextView.setSingleLine(false);
		viewHolder.titleTextView.setEllipsize(TextUtils.TruncateAt.END);
		viewHolder.titleTextView.setMaxLines(2);
		viewHolder.titleTextView.setMinLines(2);
		
		// The duration goes into the text laid over the thumbnail.
		viewHolder.infoOnPosterTextView.setText(bean.duration);
		
		// The view count is kept to exactly one line.
		viewHolder.textInfoTextView.setText(bean.total_vv);
		viewHolder.textInfoTextView.setMaxLines(1);
		viewHolder.textInfoTextView.setMinLines(1);
		
		// Holders are recycled, so the icon is cleared first; without this, a reused holder
		// showing a video with no view count would keep the previous icon.
		viewHolder.textInfoTextView.setCompoundDrawables(null, null, null, null);
		if (!TextUtils.isEmpty(bean.total_vv)) {
			Resources res = mContext.getResources();
			try {
				Drawable drawable = res.getDrawable(R.drawable.search_result_pv);
				// setCompoundDrawables draws the drawable at its own bounds, so a square of the
				// px33 dimension is set here; without bounds the icon would not show.
				drawable.setBounds(0, 0, 
						(int)res.getDimension(R.dimen.px33), 
						(int)res.getDimension(R.dimen.px33));
				viewHolder.textInfoTextView.setCompoundDrawables(drawable, null, null, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
				
		} else if (viewHolder.imageInfoView != null) {
			viewHolder.imageInfoView.setVisibility(View.INVISIBLE);
		}
		
		final View parent = viewHolder.parentView;
		// The click reuses the position fixed at bind time to fetch the video again; it does
		// nothing while no listener is set.
		parent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mItemClickListener != null) {
					mItemClickListener.onItemClick(v, position, mShowData.show_list.get(position));
				}
			}
		});
	}

	@Override
	public HorizontalBaseItemHolder onCreateCustomerViewHolder(ViewGroup container, int viewType) {
		HorizontalBaseItemHolder viewHolder = null;
		
		View parent = ViewBlockHelper.createHorizVideoBlock(container.getContext(), container);
		viewHolder = new StarPageVideoItemViewHolder(parent);
		
		return viewHolder;
	}

	@Override
	public boolean isInCorrectPositionRequestFocus(int currentItemPosition) {
		// True only for item position 1; all other positions give false.
		return currentItemPosition == 1;
	}

	@Override
	public boolean hasNextPage() {
		// Defers to the data object's hasNext(), whose field addNextPageData replaces on each
		// page.
		return mShowData.hasNext();
	}

	@Override
	public void executeGetNextPageData(int nextPageIndex) {
		// Later pages keep the category of the first data given.
		executeGetStarInfoTask(mShowData.category, nextPageIndex);
	}
	
	@Override
	public ParentLayoutOnFocusChangeListener getParentFocusChangeListener() {
		// A new listener per call that starts the duration, title and view-count marquees when the
		// block gains focus and stops them when it loses focus.
		ParentLayoutOnFocusChangeListener listener = new ParentLayoutOnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View view, HorizontalBaseItemHolder baseItemHolder, boolean hasFocus) {
				StarPageVideoItemViewHolder holder = (StarPageVideoItemViewHolder) baseItemHolder;
				if (hasFocus) {
					holder.infoOnPosterTextView.setSelectedIndeed(true);
					holder.titleTextView.setSelectedIndeed(true);
					holder.textInfoTextView.setSelectedIndeed(true);
				} else {
					holder.infoOnPosterTextView.setSelectedIndeed(false);
					holder.titleTextView.setSelectedIndeed(false);
					holder.textInfoTextView.setSelectedIndeed(false);
				}
			}
		};
		return listener;
	}
	
	public static class StarPageVideoItemViewHolder extends HorizontalBaseItemHolder {
		public NetworkImageView imageView;
		public MarqueeTextView infoOnPosterTextView;
		public MarqueeTextView titleTextView;
		public ImageView imageInfoView;
		public MarqueeTextView textInfoTextView;
		public View txtInfoContainer;
		
		/**
		 * Looks up the thumbnail and three text views of the horizontal block by id.
		 */
		public StarPageVideoItemViewHolder(View parent) {
			super(parent);
			imageView = (NetworkImageView) parent.findViewById(R.id.img_poster_horiz_video);
			infoOnPosterTextView = (MarqueeTextView) parent.findViewById(R.id.txt_info_on_poster_horiz_video);
			titleTextView = (MarqueeTextView) parent.findViewById(R.id.txt_title_horiz_video);
			textInfoTextView = (MarqueeTextView) parent.findViewById(R.id.txt_info_horiz_video);
		}
		
	}

}
