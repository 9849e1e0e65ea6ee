/*
 * Grid of channel videos built on AbsGridModules. synthesize flattens each channel section into a
 * title row followed by rows of up to column videos. getItemView binds one video of such a row to
 * a reused block view, and a click on that view opens the player. Before playback starts, the
 * click looks up the video's play history or builds a fresh record, then sends a statistics event.
 * Setting new data also resets the list's return position.
 */
package com.youku.tv.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.data.PlayHistory;
import com.youku.lib.service.PlayHistoryService;
import com.youku.lib.ui.ViewBlockHelper;
import com.youku.lib.util.YoukuUtil;
import com.youku.logger.utils.Logger;
import com.youku.tv.R;
import com.youku.tv.Youku;
import com.youku.tv.ui.activity.AllViedosActivity;
import com.youku.vo.YoukuChannelVidoes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GridModules extends AbsGridModules<YoukuChannelVidoes, YoukuChannelVidoes.Result> {
	private static final String TAG = GridModules.class.getSimpleName();
	private static final boolean DEBUG_MODULES_COUNT = false;
	private IDataCollection.OnDataClickListener<YoukuChannelVidoes.Result> mListener;
	/**
	 * Stays true until a view is first bound at position 1; see the first_module tag in
	 * getItemView.
	 */
	private boolean mFirst = true; 

	public GridModules(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init() {
	}
	
	@Override
	public void setData(List<YoukuChannelVidoes> data) {
		super.setData(data);
		resetResurrectPos();
	}
	
	private List<SynthesizeItem> doSynthesize(YoukuChannelVidoes channel, int column) {
		ArrayList<SynthesizeItem> synthesizeItems = new ArrayList<AbsGridModules.SynthesizeItem>();
		if (channel != null && channel.results != null) {
			for (YoukuChannelVidoes.Result m: channel.results){
				int count = m.videos.size();
				// Integer division drops a trailing partial row: 7 videos in 3 columns give 2
				// rows, so the 7th video gets no cell. A section with fewer videos than columns
				// also gets no title row.
				int loop = count / column;
				
				// 添加类型头和内容
				for (int i = 0; i < loop; i++) {
					
					SynthesizeItem item = new SynthesizeItem();
					item.mType = 2;
					
					ArrayList<YoukuChannelVidoes.Result.Video> result = new ArrayList<YoukuChannelVidoes.Result.Video>();
					// The type 1 item carries the section title and goes just before the section's
					// first content row.
					if (i == 0) {
						SynthesizeItem title = new SynthesizeItem();
						title.mType = 1;
						title.mData = m.title;
						synthesizeItems.add(title);
					}
					
					for (int j = 0; j < column; j++) {
						int postion = i * column + j;
						if (postion >= m.videos.size()) {
							break;
						}
						result.add(m.videos.get(postion));
					}
					
					item.mData = result;
					// The row's video count.
					item.mCount = result.size();
					
					synthesizeItems.add(item);
				}
			}
		}
		return synthesizeItems;
	}
	
	private void performVideoClick(YoukuChannelVidoes.Result.Video v) {
		// An existing history record keeps its saved playback point. Otherwise a new record starts
		// at point 0 with empty show and info fields.
		PlayHistory ph = new PlayHistoryService(getContext()).getHistoryByvideoid(v.video_id);
        if(ph==null){
            ph=new PlayHistory();
            ph.setVideoid(v.video_id);
            ph.setShowid("");
            ph.setTitle(v.title);
            ph.setVideoinfo("");
            ph.setImg(v.image_1);
            ph.setTotal_pv(v.total_vv);
            ph.setPoint(0);
        }
        Youku.goPlayer(getContext(), ph);
        // Any exception from the statistics call is printed and ignored; by then playback has
        // already been started.
        try{
            HashMap<String,String> purchase=new HashMap<String,String>();
            purchase.put("视频播放", AllViedosActivity.sSelectChannelTitle);			
            YoukuTVBaseApplication.umengStat(getContext(), "ALLVIDEO", purchase);
        }catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	protected List<SynthesizeItem> synthesize(YoukuChannelVidoes data, int column) {
		return doSynthesize(data, column);
	}
	
	@Override
	protected View getItemView(int position, View convertView, ArrayAdapter<SynthesizeItem> adapter, 
			int columnIndex, ViewGroup parent) {
		ArrayList<YoukuChannelVidoes.Result.Video> items = (ArrayList<YoukuChannelVidoes.Result.Video>)adapter.getItem(position).mData;
		final YoukuChannelVidoes.Result.Video v = items.get(columnIndex);
		
		if (convertView == null) {
			convertView = ViewBlockHelper.createHorizVideoBlock(getContext(), parent);
		}
		
		ViewBlockHelper.HorizVideoLayoutWorker<YoukuChannelVidoes.Result.Video> worker = new ViewBlockHelper.HorizVideoLayoutWorker<YoukuChannelVidoes.Result.Video>() {
			
			@Override
			public String getPosterURL(YoukuChannelVidoes.Result.Video data) {
				return data.image_1; 
			}
			
			@Override
			public CharSequence getInfoOnPoster(YoukuChannelVidoes.Result.Video data) {
				// Falls back to the raw seconds text when it does not parse as an integer.
				String totalTime = "" + data.seconds;
				try {
					totalTime = YoukuUtil.formatDuration(Integer.parseInt(data.seconds));
				} catch (NumberFormatException e) {
					Logger.e(TAG, "NumberFormatException", e);
				}
				
				return totalTime;
			}

			@Override
			public int getLeftTopCoverImgID(YoukuChannelVidoes.Result.Video data) {
				return 0;
			}

			@Override
			public int getInfoOnPosterLineNum(YoukuChannelVidoes.Result.Video data) {
				return 1;
			}

			@Override
			public CharSequence getTitle(YoukuChannelVidoes.Result.Video data) {
				return data.title;
			}

			@Override
			public int getTitleLineNum(YoukuChannelVidoes.Result.Video data) {
				return 2;
			}
			
			@Override
			public CharSequence getInfo(YoukuChannelVidoes.Result.Video data) {
				// Formatting failures keep the trimmed text.
				String playTime = data.total_vv.trim();
				try{
					playTime = YoukuUtil.fromatNumber(playTime);
				}catch(Exception e){
					Logger.e(TAG, "Exception", e);
				}
				
                return playTime;
			}
			
			@Override
			public int getInfoIconID(YoukuChannelVidoes.Result.Video data) {
				return R.drawable.search_result_pv;
			}
			
			@Override
			public int getInfoAlign(YoukuChannelVidoes.Result.Video data) {
				return 9;
			}

			@Override
			public int getInfoLineNum(YoukuChannelVidoes.Result.Video data) {
				return 1;
			}
		};
		
		ViewBlockHelper.initHorizVideoBlock(convertView, v, worker);
		
		convertView.setClickable(true);
		// The plain tag holds the video for the click handler below, which reads it back from the
		// clicked view.
		convertView.setTag(v);
		convertView.setTag(R.id.module_collection, v);
		// Row index times column count plus column index: with 3 columns, row 2, column 1 gives 7.
		convertView.setTag(R.id.item_position, getColumn() * position + columnIndex);

		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				YoukuChannelVidoes.Result.Video r = (YoukuChannelVidoes.Result.Video) v.getTag();
				
				performVideoClick(r);
			}
		});
		
		// Only the first binding of row 1 sets the first_module tag. Binding any other row clears
		// it, and later bindings of row 1 leave it as it was.
		if (position == 1 && mFirst) {
			convertView.setTag(R.id.first_module, 0);
			mFirst = false;
		} else if (position != 1) {
			convertView.setTag(R.id.first_module, null);
		}
		
		// The first cell of row 1 sends upward focus to the editor_recommend view. Every other
		// cell is reset to the default, so a reused view does not keep that link.
		if (position == 1 && columnIndex == 0) {
			convertView.setNextFocusUpId(R.id.editor_recommend);
		} else {
			convertView.setNextFocusUpId(View.NO_ID);
		}
		return convertView;
	}
	
	@Override
	public void setOnDataClickListener(IDataCollection.OnDataClickListener<YoukuChannelVidoes.Result> listener) {
		mListener = listener;
	}
}
