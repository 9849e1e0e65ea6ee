/*
 * Shows a star's list of shows as vertical poster blocks in a horizontally scrolling row, and
 * grows that list one page at a time. The inherited adapter calls hasNextPage and
 * executeGetNextPageData. The second sends a request for ten more shows of the data's category. A
 * successful reply goes to addNextPageData, which appends to the shared mShowData list and reports
 * the inserted range to the RecyclerView. Item count, binding and clicks all read that same list,
 * so changes to it should go through addNextPageData to keep the view's positions in step.
 */
package com.youku.tv.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baseproject.network.HttpIntent;
import com.baseproject.network.HttpRequestManager;
import com.baseproject.network.IHttpRequest;
import com.baseproject.volley.toolbox.NetworkImageView;
import com.youku.lib.http.URLContainer;
import com.youku.lib.ui.ViewBlockHelper;
import com.youku.lib.util.YoukuUtil;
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
 * @desc:   明星详情页的竖版视频同时的Adapter
 */
public class StarPageShowItemAdapter extends HorizontalRecyclerItemUseForVerticalAdapter<StarInfoShowList> {
	
	private static final String TAG = StarPageShowItemAdapter.class.getSimpleName();
	/**
	 * Row data given to the constructor; its show_list is appended to in place as pages arrive,
	 * and getItemCount and binding need it non-null.
	 */
	private StarInfoShowList mShowData;
	private HorizontalRecyclerItemClickListener mItemClickListener;
	/**
	 * Star id put into every next-page request URL; stays null when built through the one-argument
	 * constructor.
	 */
	private String mStarId;
	
	public StarPageShowItemAdapter(Context mContext) {
		super(mContext);
	}
	
	public StarPageShowItemAdapter(Context mContext, String starId, StarInfoShowList showData, RecyclerView mRecyclerView) {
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
	 * Appends a page only when an earlier page is already held; a null argument or a missing or
	 * empty starting list changes nothing, not even the hasNext flag.
	 */
	public void addNextPageData(StarInfoShowList nextData) {
		if (nextData == null || mShowData == null || mShowData.show_list == null || mShowData.show_list.size() == 0) {
			Logger.d(TAG, "add next page data failed! cause origin data is null!");
			return ;
		}
		//更新一下是否还有更多的数据
		mShowData.hasNext = nextData.hasNext;
		// hasNext is copied before this check, so a reply with an empty list can still end paging
		// without inserting anything.
		if (nextData.show_list != null && nextData.show_list.size() > 0) {
			mShowData.show_list.addAll(nextData.show_list);
			// The start index is taken after addAll: with 10 shows held and 10 added the count is
			// 20, so positions 10 to 19 are reported as inserted.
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
		// Each call builds its own request manager, which retries twice, and asks for ten shows of
		// the given category and page for this star.
		HttpRequestManager<StarCategoryNextPageInfo> httpRequestTask = new HttpRequestManager<StarCategoryNextPageInfo>();
		httpRequestTask.setRetryTimes(2);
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
				// Only a parsed reply whose status is "success" is appended; failures are just
				// logged, leaving the list and hasNext unchanged.
				if (data != null && data.status.equals("success")) {
					addNextPageData(data.results);
				}
			}
		}, StarCategoryNextPageInfo.class);
	}
	
	@Override
	public void onBindCustomerViewHolder(HorizontalBaseItemHolder holder, final int position) {
		StarPageShowItemViewHolder viewHolder = (StarPageShowItemViewHolder) holder;

		final StarInfoCommonShow bean = mShowData.show_list.get(position);
		// The high-resolution poster is used whenever its URL is non-null; otherwise the standard
		// poster URL is used.
		if (bean.show_vthumburl_hd != null) {
			viewHolder.imageView.setImageUrl(bean.show_vthumburl_hd);
		} else {
			viewHolder.imageView.setImageUrl(bean.show_vthumburl);
		}
		
		viewHolder.titleTextView.setText(bean.showname);
		
		// The corner badge drawable is chosen from the show's paid flag and pay type.
		viewHolder.leftTopImageView.setImageResource(YoukuUtil.getLeftTopIconResource(bean.paid, bean.pay_type));
		
		final View parent = viewHolder.parentView;
		// position is fixed at bind time, and the click looks the show up again at that index;
		// nothing happens when no listener was set.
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
		
		View parent = ViewBlockHelper.createDetailVerticVideoBlock(container.getContext(), container);
		viewHolder = new StarPageShowItemViewHolder(parent);
		
		return viewHolder;
	}

	@Override
	public boolean isInCorrectPositionRequestFocus(int currentItemPosition) {
		// True only for item position 1; every other position, 0 included, gives false.
		return currentItemPosition == 1;
	}

	@Override
	public boolean hasNextPage() {
		// Delegates to the data object's hasNext(); addNextPageData overwrites its hasNext field
		// with each new page's value.
		return mShowData.hasNext();
	}

	@Override
	public void executeGetNextPageData(int nextPageIndex) {
		// Every next page keeps the category of the data first given to this adapter.
		executeGetStarInfoTask(mShowData.category, nextPageIndex);
	}
	
	@Override
	public ParentLayoutOnFocusChangeListener getParentFocusChangeListener() {
		// Builds a new listener on each call; it runs the title marquee while the block has focus
		// and stops it when focus leaves.
		ParentLayoutOnFocusChangeListener listener = new ParentLayoutOnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View view, HorizontalBaseItemHolder baseItemHolder, boolean hasFocus) {
				StarPageShowItemViewHolder holder = (StarPageShowItemViewHolder) baseItemHolder;
				if (hasFocus) {
					holder.titleTextView.setSelectedIndeed(true);
				} else {
					holder.titleTextView.setSelectedIndeed(false);
				}
			}
		};
		
		return listener;
	}

	public static class StarPageShowItemViewHolder extends HorizontalBaseItemHolder {
		public NetworkImageView imageView;
		public ImageView leftTopImageView;
		public MarqueeTextView infoOnPosterTextView;
		public MarqueeTextView titleTextView;
		
		/**
		 * Looks up the vertical block's views by id; the text over the poster is hidden in every
		 * holder because this adapter never fills it.
		 */
		public StarPageShowItemViewHolder(View parent) {
			super(parent);
			imageView = (NetworkImageView) parent.findViewById(R.id.img_poster_vertic_video);
			leftTopImageView = (ImageView) parent.findViewById(R.id.img_lefttop_cover_vertic_video);
			infoOnPosterTextView = (MarqueeTextView) parent.findViewById(R.id.txt_info_on_poster_vertic_video);
			infoOnPosterTextView.setVisibility(View.GONE);
			titleTextView = (MarqueeTextView) parent.findViewById(R.id.txt_title_vertic_video);
		}
		
	}

}
