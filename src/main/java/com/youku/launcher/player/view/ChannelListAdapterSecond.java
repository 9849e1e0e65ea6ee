/*
 * Lists the flat sequence of SubChannel entries from ChannelListDataProvider, with a channel name
 * and current video title in each row. Each bind asynchronously asks the provider for the
 * channel's current videos and writes the title back when it arrives. ChannelPreference's current
 * channel id decides the play marker and the scroll targets. smoothScrollToSource and
 * getCurrChannelPosition convert between source indexes and positions in this flat list.
 */
package com.youku.launcher.player.view;

import com.youku.lib.widget.MarqueeTextView;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.youku.launcher.lib.data.RotateVideos;
import com.youku.launcher.lib.data.SignalSourceType;
import com.youku.launcher.lib.data.SubChannel;
import com.youku.launcher.lib.service.RotateAndLiveService;
import com.youku.launcher.lib.util.ChannelPreference;
import com.youku.launcher.player.R;
import com.youku.launcher.player.data.SourceData;
import com.youku.logger.utils.Logger;

import java.util.List;

public class ChannelListAdapterSecond extends ChannelListAdapter implements
		AdapterView.OnItemSelectedListener {
	private final String TAG = this.getClass().getSimpleName();
	private Handler mHttpHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

		}

	};

	/**
	 * Flat list of subchannels across all sources; update must supply a non-null list before
	 * getCount runs.
	 */
	private List<SubChannel> mSubChannelData;

	static class ViewHolder {
		private MarqueeTextView channel_name;
		private MarqueeTextView video_name;
		private ImageView arrow_right;
		private View divider;
		private View focusView;
		private ImageView current_play;

		
		/**
		 * Applies one visibility to every held view, skipping any that the layout lacked.
		 */
		public void setVisibility(int visibility) {
			setVisibility(channel_name, visibility);
			setVisibility(video_name, visibility);
			setVisibility(arrow_right, visibility);
			setVisibility(divider, visibility);
			setVisibility(focusView, visibility);
			setVisibility(current_play, visibility);
		}

		private void setVisibility(View view, int visibility) {
			if(view!=null){
				view.setVisibility(visibility);
			}
		}
	}

	/**
	 * Last bound position whose channel matched the current channel id.
	 */
	private int lastPlayPos;

	public ChannelListAdapterSecond(Context context,ChannelListView listView) {
		super(context,listView);
		update();
		mInflater = LayoutInflater.from(context);
	}
	
	public void update(){
		mSubChannelData = ChannelListDataProvider.instance().getSubChannelData();
	}

	@Override
	public int getCount() {
		return mSubChannelData.size();
	}

	@Override
	public Object getItem(int position) {
		return mSubChannelData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id only encodes the channel type, 0 for LIVE and 1 otherwise, so it is not unique
		// per row.
		return SignalSourceType.LIVE == mSubChannelData.get(position).type ? 0
				: 1;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final SubChannel subChannel = mSubChannelData.get(position);
		final ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.tv_chanel, null);
			
			holder = new ViewHolder();
			holder.channel_name = (MarqueeTextView) convertView
					.findViewById(R.id.chanel_name);
			holder.video_name = (MarqueeTextView) convertView
					.findViewById(R.id.chanel_video_name);
			holder.arrow_right = (ImageView) convertView
					.findViewById(R.id.iv_arrow_right_video_list);
			holder.divider = convertView.findViewById(R.id.iv_channel_divider);
			holder.focusView = convertView.findViewById(R.id.rl_channel_focus);
			holder.current_play=(ImageView)convertView.findViewById(R.id.iv_channel_current_play);
			
			// The holder sits under its own tag key, leaving tag_id free for the channel id set
			// below.
			convertView.setTag(R.id.tag_holder,holder);
		}else{
			holder=(ViewHolder)convertView.getTag(R.id.tag_holder);
		}
		convertView.setTag(R.id.tag_id, subChannel.channel_id);
		int paddingTB= convertView.getResources().getDimensionPixelOffset(R.dimen.px20);
		// The first row gets top padding of half its height and the last row gets bottom padding
		// of half its height; all others get px20 on both sides. A freshly inflated view still has
		// height 0, so it gets 0 there, while a recycled view of height 100 gets 50.
		switch (position) {
		case 0:
			convertView.setPadding(0, convertView.getHeight() / 2, 0, paddingTB);
			break;
		default:
			if (position == getCount() - 1) {
				convertView
						.setPadding(0, paddingTB, 0, convertView.getHeight() / 2);
			} else {
				convertView.setPadding(0, paddingTB, 0, paddingTB);
			}
			break;
		}
		holder.channel_name.setText(subChannel.channel_name);
		holder.video_name.setText(subChannel.title);
		holder.arrow_right.setVisibility(View.INVISIBLE);//默认隐藏
		// The channel id on the title view lets a late title reply check that this row still shows
		// the same channel.
		holder.video_name.setTag(subChannel.channel_id);

		upItemStatus(convertView, position);
		// A request is fired on every bind; its result arrives later through upTitle.
		requestChannelVideos(subChannel, convertView);
		// A divider marks the start of each source's group, where the subchannel's position field
		// is 0, except on the very first row.
		if (subChannel.position == 0 && position != 0) {
			holder.divider.setVisibility(View.VISIBLE);
		} else {
			holder.divider.setVisibility(View.GONE);
		}
		holder.focusView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				Logger.e(TAG, "onFocusChange position:" + position);
				if(hasFocus){
					View selView=mListView.getSelectedView();
					if(selView!=null&&!selView.hasFocus()){
						selView.requestFocus();//会调用下面的onFocusChange
						return;
					}
				}
				if(mItemFocusListener!=null)
					mItemFocusListener.onFocus(v, hasFocus, position);
			}
		});
		holder.focusView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (checkKeyEvent(position, event)) {
					mItemOnKeyListener.onKey(v, keyCode, event);
					// 返回true时表示消费了此按键事件，默认为false
					return false;
				}
				return true;
			}
		});
		// Rows for the current channel show the play marker and record their position in
		// lastPlayPos.
		if (!subChannel.channel_id.equals(ChannelPreference.getChannelID())) {
			holder.current_play.setVisibility(View.GONE);
		} else {
			lastPlayPos = position;
			holder.current_play.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	@Override
	protected boolean checkKeyEvent(int position, KeyEvent event) {
		return super.checkKeyEvent(position, event);
	}
	
	@Override
	public void upItemStatus(View view, int postion) {
		Logger.d(TAG, "upItemStatus postion:" + postion);
		if (view == null) {
			Logger.d(TAG, "view = null");
			return;
		}
		ViewHolder holder=(ViewHolder)view.getTag(R.id.tag_holder);
		if (holder==null) {
			Logger.d(TAG, "view = null");
			return;
		}
		SubChannel subChannel = mSubChannelData.get(postion);
		if (subChannel.channel_id.equals(ChannelPreference.getChannelID())) {
			holder.current_play.setVisibility(View.VISIBLE);
		} else {
			holder.current_play.setVisibility(View.GONE);
		}
		if (mListView.getSelectedView()!=null && mListView.getSelectedView().hasFocus()
				&& mListView.getSelectedItemPosition() == postion) {// focused
			holder.channel_name.setTextColor(0xFFFFFFFF);
			holder.video_name.setTextColor(0xFFFFFFFF);
		} else if (mListView.getSelectedItemPosition() == postion) {// selected
			holder.channel_name.setTextColor(0xFF3089FF);
			holder.video_name.setTextColor(0xFF3089FF);
		} else if (mListView.hasFocus()) {//partly focused
			holder.channel_name.setTextColor(0xFFFFFFFF);
			holder.video_name.setTextColor(0xFF929292);
		} else {
			holder.channel_name.setTextColor(0xFF929292);
			holder.video_name.setTextColor(0xFF929292);
		}

		holder.video_name.setMarquee(view.hasFocus());
		holder.channel_name.setMarquee(view.hasFocus());

		// The tag is compared by reference, so it must be set to the identical string constant for
		// the arrow to show.
		if (view.hasFocus()
				&& "video_list_hiding" == mListView.getTag(R.id.tag_state)) {
			holder.arrow_right.setVisibility(View.VISIBLE);
		} else {
			holder.arrow_right.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Adds up the subchannel counts of the sources before position to find where that source
	 * starts in the flat list, then looks in its range for the current channel. Example: sources
	 * with 3, null and 4 subchannels and position 2 give sum 3 and scan indexes 3 to 6. A match at
	 * 5 scrolls there with 0.5f; no match scrolls to 3. This assumes the flat list keeps source
	 * order.
	 */
	public void smoothScrollToSource(int position) {
		int sum = 0;
		int toPostion = 0;
		for (int i = 0; i < position; i++) {
			List<SubChannel> subChannels = ChannelListDataProvider
					.instance().getSourceData().get(i).subChannels;
			if (subChannels != null) {
				sum += subChannels.size();
			}
		}

		toPostion = sum;
		boolean flag = false;
		List<SubChannel> sourceSubChannels = ChannelListDataProvider.instance()
				.getSourceData().get(position).subChannels;
		for (int i = sum, size = sum
				+ (sourceSubChannels == null ? 0 : sourceSubChannels.size()); i < size; i++) {
			String channelId = mSubChannelData.get(i).channel_id;
			if (channelId.equals(ChannelPreference.getChannelID())) {
				toPostion = i;
				flag = true;
				break;
			}
		}
		Logger.i(TAG, "smoothScrollToPosition position:" + position + " sum:"
				+ sum + " toPostion:" + toPostion);
		if (flag) {
			mListView.requestPositionToScreen(toPostion, true, 0.5f);
		} else {
			mListView.requestPositionToScreen(toPostion, true);
		}
	}

	public void requestChannelVideos(final SubChannel subChannel,final View item) {
		Logger.d(TAG, "requestChannelVideos:" + subChannel.type
				+ " subChannel:" + subChannel.channel_name);
		// Rotate channels are looked up by channel_id and live ones by the channel object;
		// failures do nothing, so the title stays as it was.
		if (subChannel.type == SignalSourceType.ROTATE) {
			ChannelListDataProvider.instance().updateVideos(
					subChannel.channel_id,
					new RotateAndLiveService.RotateVideosListener() {
						@Override
						public void onSuccess(RotateVideos rotateVideos) {
							upTitle(item, rotateVideos, subChannel);
						}

						@Override
						public void onFailed() {

						}

					});
		} else if (subChannel.type == SignalSourceType.LIVE) {
			ChannelListDataProvider.instance().updateLiveVideos(
					subChannel.channel,
					new RotateAndLiveService.RotateVideosListener() {
						@Override
						public void onSuccess(RotateVideos rotateVideos) {
							upTitle(item, rotateVideos, subChannel);
						}

						@Override
						public void onFailed() {

						}

					});
		} else {
			Logger.d(TAG, "unknow subchannel type:" + subChannel.type);
		}
	}

	private void upTitle(View item, RotateVideos rotateVideos,
			SubChannel subChannel) {
		// Needs currentIndex of at least 0. The title is stored on the subChannel even when the
		// row now shows another channel, so a later bind shows it through setText.
		TextView videoName = (TextView) item
				.findViewById(R.id.chanel_video_name);
		if (rotateVideos.currentIndex >= 0 && videoName != null) {
			String title = rotateVideos.results.get(rotateVideos.currentIndex).title;
			if (rotateVideos.channel_id.equals(videoName.getTag())) {// 只在视图仍对应该频道时更新标题
				videoName.setText(title);
			}
			Logger.d(TAG, "upTitle:" + rotateVideos.channel_id + " tag:"
					+ videoName.getTag());
			subChannel.title = title;
		}
	}

	public int getCurrChannelPosition() {
		// The placeholder built when only an id is stored is used just for logging. The search
		// runs over every source, and the last match wins. indexOf gives -1 if the matched
		// subchannel is not in the flat list; 0 is returned when there is no id or no match.
		SubChannel currChannel = ChannelPreference.getSubChannel();
		String curr_id = ChannelPreference.getChannelID();
		if (currChannel == null) {
			if (curr_id == null) {
				Logger.e(TAG, "getCurrChannelPosition curr_id = null");
				return 0;
			}
			currChannel = new SubChannel();
			currChannel.channel_id = curr_id;
			currChannel.channel_name = "**";
			currChannel.sourcePosition = -1;
		}
		Logger.d(TAG, "getCurrChannelPosition currChannel name:"
				+ currChannel.channel_name + " sourcePosition:"
				+ currChannel.sourcePosition + " id:" + currChannel.channel_id);
		int positon = 0;
		List<SourceData> sourceDatas = ChannelListDataProvider
				.instance().getSourceData();
		for (int i = 0; i < sourceDatas.size(); i++) {
			for (SubChannel subChannel : sourceDatas.get(i).subChannels) {
				if (subChannel.channel_id.equals(curr_id)) {
					positon = mSubChannelData.indexOf(subChannel);
				}
			}
		}
		Logger.d(TAG, "getCurrChannelPosition position:" + positon);
		return positon;
	}

	public int getCurrSourcePosition(int currChannelIndex) {
		// Indexes outside the flat list give source 0.
		if (mSubChannelData.size() > currChannelIndex && currChannelIndex >= 0) {
			return mSubChannelData.get(currChannelIndex).sourcePosition;
		} else {
			return 0;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	public void refreshListData() {
		int firstIndex = mListView.getFirstVisiblePosition();
		// Child i of the list shows flat position firstIndex + i, so only the visible rows are
		// re-requested.
		for (int i = 0; i < mListView.getChildCount(); i++) {
			Logger.i(TAG, "refreshListData position:" + firstIndex + " i:"
					+ i);
			requestChannelVideos(mSubChannelData
					.get(firstIndex + i), mListView.getChildAt(i));
		}
	}

	public void hideArrowRight() {
		// Requires a selected view; the list's getSelectedView result is used without a check.
		mListView.getSelectedView()
				.findViewById(R.id.iv_arrow_right_video_list)
				.setVisibility(View.INVISIBLE);
	}
}
