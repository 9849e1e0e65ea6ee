/*
 * Shows one row per SourceData taken from the ChannelListDataProvider singleton. Row 0 uses its
 * own hot-channel layout and view type. Each bind wires focus and key listeners to the row's focus
 * view and forwards events to the listeners set on the base class. upItemStatus colours the text
 * and hot icon by whether the list holds focus and which row is selected.
 */
package com.youku.launcher.player.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.youku.launcher.player.R;
import com.youku.launcher.player.data.SourceData;
import com.youku.logger.utils.Logger;

import java.util.List;

public class ChannelListAdapterFirst extends ChannelListAdapter{


	private String TAG=this.getClass().getSimpleName();
	/**
	 * May be null; getCount then reports 0, so getView is not asked for rows.
	 */
	private List<SourceData> mSourceData;
	
	
	static class ViewHolder {
		TextView sourceName;
		View focusView;
	}

	public ChannelListAdapterFirst(Context context,ChannelListView listView) {
		super(context,listView);
		mSourceData = ChannelListDataProvider.instance().getSourceData();
		mInflater = LayoutInflater.from(context);
	}
	
	public void setSourceData(List<SourceData> mSourceData) {
		this.mSourceData = mSourceData;
	}
	
	public void update(){
		// Only swaps the list reference; it does not notify the list by itself.
		mSourceData=ChannelListDataProvider.instance().getSourceData();
	}

	@Override
	public int getCount() {
		return mSourceData==null?0:mSourceData.size();
	}

	@Override
	public Object getItem(int position) {
		return mSourceData==null?null:mSourceData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row has id 0.
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Row 0 has its own type, so the recycler never hands the hot-channel layout to another
		// row or a plain row to row 0, which matches the inflation switch below.
		return position == 0 ? 0 : 1;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			switch (position) {
			case 0:
				convertView = mInflater.inflate(
						R.layout.tv_source_hotchannel, null);
				break;
			default:
				convertView = mInflater.inflate(R.layout.tv_source, null);
			}
			holder.sourceName = (TextView) convertView.findViewById(R.id.tv_source_name);
			holder.focusView = convertView.findViewById(R.id.rl_source_focus);
			// The tag records the position the view was inflated for.
			holder.focusView.setTag(position);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SourceData sourceData = mSourceData.get(position);
		holder.sourceName.setText(sourceData.source_name);
		upItemStatus(convertView, position);
		// The listeners are replaced on every bind so they capture the position currently shown.
		holder.focusView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// When focus lands on a row that is not the selected one, it is sent to the
				// selected row and nothing is reported here; that row's own focus change then
				// notifies the listener. Example: focus enters on row 3 while row 1 is selected,
				// so row 1 gets focus.
				if(hasFocus){
					View selView=mListView.getSelectedView();
					if(selView!=null&&!selView.hasFocus()){
						selView.requestFocus();
						return;
					}
				}
				if(mItemFocusListener!=null)
					mItemFocusListener.onFocus(v, hasFocus, position);
				Logger.d(TAG, "onFocusChange " + hasFocus);
			}
		});
		holder.focusView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Edge keys are consumed (true) so focus stays in the list. mItemOnKeyListener is
				// called without a null check, so setItemOnKeyListener must run before the first
				// key reaches a row.
				if (checkKeyEvent(position, event)) {
					mItemOnKeyListener.onKey(v, keyCode, event);
					// 返回true时表示消费了此按键事件，默认为false
					return false;
				}
				return true;
			}
		});
		
		return convertView;
	}
	
	@Override
	public void upItemStatus(final View view, final int curFocus) {
		if(view!=null){
			ImageView hotIcon = null;
			// The hot icon only exists in the row-0 layout; other rows leave it null and skip the
			// icon steps.
			if (curFocus == 0) {
				hotIcon = (ImageView) view.findViewById(R.id.iv_source_icon);
			}
			
			
			ViewHolder holder = (ViewHolder)view.getTag();
			if(holder!=null) {
				// While the list holds focus, every row turns white, and the icon variant depends
				// on whether this row is selected.
				if(mListView.getFocusedChild()!=null){//列表持有焦点
					holder.sourceName.setTextColor(-1);//focus:0xFFFFFFFF
					if (hotIcon != null) {
						if (mListView.getSelectedItemPosition() == curFocus) {
							hotIcon.setImageResource(R.drawable.video_list_hot_channel_write);
						} else {
							hotIcon.setImageResource(R.drawable.video_list_hot_channel_write_icon);
						}
					}
				} else {//列表没有焦点
					holder.sourceName.setTextColor(0xFF929292);
					if (hotIcon != null) {
						hotIcon.setImageResource(R.drawable.video_list_hot_channel_grey);
					}
					// The selected row overrides the grey set just above with blue.
					if(mListView.getSelectedItemPosition() == curFocus){
						holder.sourceName.setTextColor(0xFF3089FF);
						if (hotIcon != null) {
							hotIcon.setImageResource(R.drawable.video_list_hot_channel_blue_icon);
						}
					}
					
				}
			}
		}
	}
	
}
