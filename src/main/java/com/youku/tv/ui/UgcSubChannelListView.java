/*
 * Shows recommended user-uploaded videos as a vertical list of sub-channel modules. When data is
 * set, the superclass calls synthesize, which flattens a UgcRecommendVideos into rows: a title row
 * for each sub-channel, then rows holding up to one column count of its videos. getTitleView
 * styles the title rows and getItemView builds each video cell. Each cell gets margins from its
 * row and column, focus routing upward from the first video row, and a click listener that opens
 * the player with saved or new play history. setData also resets the resurrect position once the
 * new data is set.
 */
package com.youku.tv.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youku.lib.data.PlayHistory;
import com.youku.lib.service.PlayHistoryService;
import com.youku.lib.ui.ViewBlockHelper;
import com.youku.logger.utils.Logger;
import com.youku.tv.R;
import com.youku.tv.Youku;
import com.youku.tv.ui.activity.UgcChannelActivity;
import com.youku.vo.UgcRecommendVideos;
import com.youku.vo.UgcSubchannel;
import com.youku.vo.UgcVideo;

import java.util.ArrayList;
import java.util.List;

public class UgcSubChannelListView extends AbsGridModules<UgcRecommendVideos, UgcVideo>{

    private static final String TAG = UgcSubChannelListView.class.getSimpleName();
    private static final boolean DEBUG_MODULES_COUNT = false;
    private IDataCollection.OnDataClickListener<UgcVideo> mListener;
    
    /**
     * Lets the first_module tag be set at most once per list instance, on the first cell built for
     * row position 1.
     */
    private boolean mFirst = true;
    
    public UgcSubChannelListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){
        setVerticalFadingEdgeEnabled(false);
    }

    @Override
    public int getVerticalFadingEdgeLength() {
        // Fixed edge length of 300 pixels. It only matters if vertical fading is turned back on,
        // since init turns it off.
        return 300;
    }

    @Override
    public int getMaxScrollAmount() {
        // Puts no upper bound on the scroll amount the framework reads from this method.
        return Integer.MAX_VALUE;
    }

    @Override
    public void setData(List<UgcRecommendVideos> data) {
        super.setData(data);
        // Runs after super.setData, so the reset applies to the new data.
        resetResurrectPos();
    }
    
    /**
     * Every sub-channel gets a title row (type 1), even one with no videos. Its videos are then
     * split into rows (type 2) of columnCount. Example: 7 videos with 3 columns gives lines =
     * (7+3-1)/3 = 3, covering ranges [0,3), [3,6) and [6,7) with counts 3, 3 and 1. Any exception
     * is logged, and the rows built so far are returned.
     */
    private List<SynthesizeItem> doSynthesize(UgcRecommendVideos recommendVideos, int columnCount) {
        ArrayList<SynthesizeItem> synthesizeItems = new ArrayList<SynthesizeItem>();
        SynthesizeItem mSynthesizeItem;
        
        try {
            List<UgcSubchannel> subchannels = recommendVideos.modules_and_videos;
            for (UgcSubchannel subchannel : subchannels) {
                //title
                mSynthesizeItem = new SynthesizeItem();
                mSynthesizeItem.mType = 1;
                mSynthesizeItem.mData = subchannel.module_title;
                synthesizeItems.add(mSynthesizeItem);
                //items 
                final List<UgcVideo> videos = subchannel.videos;
                if (videos == null || videos.size() <= 0)
                    continue;
                
                final int lines = (videos.size() + columnCount - 1) / columnCount;
                
                for (int index = 0; index < lines; index++) {
                    mSynthesizeItem = new SynthesizeItem();
                    mSynthesizeItem.mType = 2;
                    int startIndex    = index * columnCount;
                    int endIndex      = Math.min(startIndex + columnCount, videos.size());
                    mSynthesizeItem.mCount  = endIndex - startIndex;
                    // The row holds a subList view of the sub-channel's video list, not a copy.
                    mSynthesizeItem.mData   = videos.subList(startIndex, endIndex);
                    synthesizeItems.add(mSynthesizeItem);
                }
            }
        } catch (Exception e) {
            Logger.w(TAG, e);
        }
        return synthesizeItems;
    }

    /**
     * Same flow as the grid's click: reuse a saved history for the video, or build one at point 0.
     * Here showid is left empty and total_pv takes the formatted view count.
     */
    private void performVideoClick(UgcVideo ugcVideo) {
        Context context = getContext();
        if (null != context&&context instanceof UgcChannelActivity) {
            UgcChannelActivity ugcChannelActivity = (UgcChannelActivity)context;
            ugcChannelActivity.handleVideoClickStastics();
        }  
        PlayHistory ph = new PlayHistoryService(
                getContext()).getHistoryByvideoid(ugcVideo.videoid);
        if (ph == null) {
            ph = new PlayHistory();
            ph.setVideoid(ugcVideo.videoid);
            ph.setShowid("");
            ph.setTitle(ugcVideo.title);
            ph.setVideoinfo("");// video.completed
            ph.setImg(ugcVideo.big_horizontal_image);
            ph.setTotal_pv(ugcVideo.fmt_vv);
            ph.setPoint(0);
        }
        Youku.goPlayer(getContext(), ph);
    }
    @Override
    protected List<SynthesizeItem> synthesize(UgcRecommendVideos data,
            int column) {
        return doSynthesize(data, column);
    }

    @Override
    protected View getTitleView(int position, View convertView,
            ArrayAdapter<SynthesizeItem> adapter) {
        // Keeps the superclass title view and changes its TextView: px20 margins above and below,
        // plus an icon on the left.
        View view = super.getTitleView(position, convertView, adapter);
         
        TextView t = (TextView)view.findViewById(R.id.title);
        LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams)t.getLayoutParams();
        
        int veticMargin = (int)getResources().getDimension(R.dimen.px20);
        
        layoutParams.setMargins(0,veticMargin,0,veticMargin);
        
        BitmapDrawable drawable = (BitmapDrawable)getResources().getDrawable(R.drawable.icon_ugc_subchannel_title);
        int iconWidth = (int)getResources().getDimension(R.dimen.px6);
        int iconHeight = (int)getResources().getDimension(R.dimen.px30);
        
        // setCompoundDrawables uses the drawable's own bounds, so they are set first to the px6 by
        // px30 size.
        drawable.setBounds(0, 0, iconWidth, iconHeight);
        
        t.setCompoundDrawablePadding((int)getResources().getDimension(R.dimen.px15));
        t.setCompoundDrawables(drawable, null, null, null);
        return view;
    }

    @Override
    protected View getItemView(final int position, View convertView,
            ArrayAdapter<SynthesizeItem> adapter, final int columnIndex, ViewGroup parent) {
        // A video row's mData is the subList from doSynthesize, and columnIndex picks the cell
        // within it.
        List < UgcVideo > items = (List < UgcVideo >) adapter.getItem(position).mData;
        final UgcVideo ugcVideo = items.get(columnIndex);
        
        View view = convertView;
        if(view == null) {
            view = ViewBlockHelper.createHorizVideoBlock(getContext(), parent); 
        }
        
        ViewGroup.LayoutParams itemlLayoutParams = view.getLayoutParams();
        // Margins are only changed when the block sits in a LinearLayout.
        if (itemlLayoutParams != null && itemlLayoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)view.getLayoutParams();
            int veticMargin = (int)getResources().getDimension(R.dimen.px20);
            int horizMargin = (int)getResources().getDimension(R.dimen.px33);
             
            layoutParams.topMargin = veticMargin;
            
            // The last adapter row has no bottom margin. The first cell of a row has no left
            // margin, and the last cell has no right margin. Example: in a row of 3, the middle
            // cell gets px33 on both sides.
            if (position != adapter.getCount() - 1){           
                layoutParams.bottomMargin = veticMargin;
            } else {
                layoutParams.bottomMargin = 0;
            }
            
            if (columnIndex == 0) {
                layoutParams.leftMargin = 0;
            } else {
                layoutParams.leftMargin = horizMargin;
            }
            
            if (columnIndex == items.size() - 1) {
               layoutParams.rightMargin = 0;
            } else {
                layoutParams.rightMargin = horizMargin;
            }
        }
        
        

        ViewBlockHelper.HorizVideoLayoutWorker<UgcVideo> videoLayoutWorker=new ViewBlockHelper.HorizVideoLayoutWorker<UgcVideo>(){

            @Override
            public String getPosterURL(UgcVideo data) {
                return data.big_horizontal_image;
            }

            @Override
            public CharSequence getInfoOnPoster(UgcVideo data) {
                return data.fmt_duration;
            }

            @Override
            public int getInfoOnPosterLineNum(UgcVideo data) {
                return 1;
            }

            @Override
            public CharSequence getTitle(UgcVideo data) {
                
                return data.title;
            }

            @Override
            public int getTitleLineNum(UgcVideo data) {
                return 2;
            }

            @Override
            public CharSequence getInfo(UgcVideo data) {
                return data.fmt_vv;
            }

            @Override
            public int getInfoIconID(UgcVideo data) {
                return R.drawable.search_result_pv;
            }

            @Override
            public int getInfoAlign(UgcVideo data) {
                return RelativeLayout.ALIGN_PARENT_LEFT;
            }

            @Override
            public int getInfoLineNum(UgcVideo data) {
                return 1;
            }

            @Override
            public int getLeftTopCoverImgID(UgcVideo data) {
                return 0;
            }
            
        };
        
        ViewBlockHelper.initHorizVideoBlock(view, ugcVideo, videoLayoutWorker);
        view.setClickable(true);
        view.setTag(ugcVideo);
        view.setTag(R.id.module_collection, ugcVideo);
        // Position counts title rows too. Example: with 4 columns, position 2 and column 1, the
        // stored value is 4*2+1 = 9.
        view.setTag(R.id.item_position, Integer.valueOf(getColumn() * position + columnIndex));
        // TODO: 应该使用委托设定监听，而不是针对每一个元素设定监听/委托
        
        view.setOnClickListener(new OnClickListener () {

            @Override
            public void onClick(View v) {
                // Only a UgcVideo tag leads to playback. The tag set just above is always that
                // video.
                Object obj = v.getTag();
                if(obj!=null && obj instanceof UgcVideo){
                    UgcVideo video= (UgcVideo) v.getTag();
                    performVideoClick(video);
                }
            }
        });

        // Position 1 is the row right after the first title row. Because mFirst turns false here,
        // only the first cell built for that row is ever tagged.
        if(position == 1 && mFirst){
            view.setTag(R.id.first_module, Integer.valueOf(0));
            mFirst = false;
        }
        
        // The leftmost cell of row 1 sends up-focus to the editor recommendation view. Every other
        // cell resets to NO_ID, since a recycled view may still carry the earlier setting.
        if(position == 1 && columnIndex == 0){
            view.setNextFocusUpId(R.id.editor_recommend);
        } else {
            view.setNextFocusUpId(View.NO_ID);
        }
        
        return view;
    }

    @Override
    public void setOnDataClickListener(IDataCollection.OnDataClickListener<UgcVideo> listener) {
        this.mListener = listener;
    }

}
