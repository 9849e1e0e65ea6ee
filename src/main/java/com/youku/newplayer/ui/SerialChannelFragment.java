/*
 * Reuses the paged panel to list the channels of a serial from the static SerialData, in place of
 * ChannelVideos. The size and current page come from SerialData, the arrows are turned off, and
 * each tile is text showing the channel title, plus the play title for the current channel.
 * Clicking a different channel notifies the hosting activity through the OnChannelClickListener
 * captured in onAttach. Focus changes recolour the labels and set isFocusMoveLast, which the
 * inherited OnKeyEvent reads for the right key.
 */
package com.youku.newplayer.ui;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youku.logger.utils.Logger;
import com.youku.newplayer.R;
import com.youku.newplayer.data.PlayData;
import com.youku.newplayer.data.SerialData;

public class SerialChannelFragment extends RelatedFragment_With_Image {
    private final String TAG = SerialChannelFragment.class.getSimpleName();

    private OnChannelClickListener channelClickListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If the activity does not implement the interface, the cast failure is logged, the
        // listener stays null and channel clicks do nothing.
        try {
            channelClickListener = (OnChannelClickListener) activity;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getPageLayoutId() {
        return R.layout.related_with_pager_item_serial;
    }

    @Override
    public int getCurPageIndex() {
        return SerialData.currentPageIndex;
    }

    @Override
    public int getTotalSize() {
        return getDataSize();
    }

    @Override
    public int getDataSize() {
        // Reports 0 when SerialData has no channel list; getTotalSize returns the same value.
        return SerialData.getChannels() != null ? SerialData.getChannels().size() : 0;
    }

    @Override
    public void setViewPagerChangeListener() {
        // Unlike the parent listener, a page change binds the newly selected page directly through
        // setPage.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int pageNum) {
                Logger.d(TAG, "onPageSelected arg0=" + pageNum);
                Logger.d(TAG, "onPageSelected CurrentFocus=" + getActivity().getCurrentFocus());
                setPage(pageNum);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    /**
     * Runs only when a current channel is set. It always rebuilds the views, binds the current
     * page, and then targets focus at the first child of the current channel's slot on the pager's
     * visible page. Any failure in that lookup is only logged, and the earlier focus target is
     * kept.
     */
    @Override
    public void getRelated() {
        if(SerialData.curChannel != null) {
            SerialData.setSelectedChannelPos(SerialData.curChannel.channel_id, mPageSize);
            initView();
            setPage(SerialData.currentPageIndex);
            try{
                mFocusView.focusView = ((ViewGroup)(mViewLists.get(viewPager.getCurrentItem()).getChildAt(SerialData.currentChannelIndexOffset))).getChildAt(0);
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Empty so that the inherited initView and page handling never touch arrow views.
     */
    @Override
    protected void findArrows() {
        //do nothing
    }

    @Override
    protected void setVisibilityOfArrows(int pageNum) {
        //do nothing
    }

    @Override
    protected void setItem(ViewGroup parent, int pageNum, int index) {
        if (SerialData.hasChannels()) {
            // Uses the same flat position as the parent, mPageSize * pageNum + index. Each slot
            // holds a channel group whose child 0 is the number label and child 1 the name label.
            final SerialData.SerialChannels.ChannelItem channelItem = SerialData.getChannels().get(mPageSize * pageNum + index);

            ViewGroup channelView = (ViewGroup) parent.getChildAt(index);
            ViewGroup channel = (ViewGroup) channelView.getChildAt(0);
            //声明为了调用这个对象的OnClickListener的时候，调用onClick回调函数时的v
            channel.setOnClickListener(this);
            channel.setOnFocusChangeListener(this);
            channel.setTag(channelItem);
            TextView txvNum = (TextView) channel.getChildAt(0);
            TextView txvName = (TextView) channel.getChildAt(1);
            txvNum.setText(channelItem.title);
            // The current channel shows a white number and the play title. Other channels are
            // white only while focused, otherwise grey, and their name is hidden.
            if (pageNum == SerialData.currentPageIndex
                    && index == SerialData.currentChannelIndexOffset) {
                txvNum.setTextColor(Color.WHITE);
                txvName.setVisibility(View.VISIBLE);
                txvName.setText(PlayData.getTitle());
            } else {
                if (channel.equals(getActivity().getCurrentFocus())) {
                    txvNum.setTextColor(Color.WHITE);
                } else {
                    txvNum.setTextColor(getResources().getColor(R.color.color_b5bbc4));
                }
                txvName.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        Logger.d(TAG, "onClick v=" + v);
        if (v != null) {
            SerialData.SerialChannels.ChannelItem item = (SerialData.SerialChannels.ChannelItem) v.getTag();
            if (item != null) {
                // Clicking the channel that is already current sends nothing.
                if (channelClickListener != null && !item.equals(SerialData.curChannel)) {
                    channelClickListener.onChannelClick(item);
                }
            }
        }
    }

    /**
     * Relies on the tag set in setItem. Gaining focus whitens the label and sets isFocusMoveLast
     * when this is the last channel. Losing focus stores this view as the focus target to restore.
     * The current channel keeps its label colour, and instead its name view's selected state
     * follows focus.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        ViewGroup channel = (ViewGroup) v;
        TextView txvChannelName = (TextView) channel.getChildAt(0);
        SerialData.SerialChannels.ChannelItem item = (SerialData.SerialChannels.ChannelItem) v.getTag();
        int textColor = getResources().getColor(R.color.color_b5bbc4);
        if (hasFocus) {
            textColor = getResources().getColor(R.color.white);
            if (SerialData.isLastChannel(item)) {
                isFocusMoveLast = true;
            } else {
                isFocusMoveLast = false;
            }
        } else {
            mFocusView.focusView = v;
        }
        if (!item.equals(SerialData.curChannel) && txvChannelName != null) {
            txvChannelName.setTextColor(textColor);
        }
        if (item.equals(SerialData.curChannel)) {
            channel.getChildAt(1).setSelected(hasFocus);
        }
    }

    @Override
    public int OnKeyEvent(int keyCode, KeyEvent event) {
        return super.OnKeyEvent(keyCode, event);
    }

    @Override
    public boolean hasData() {
        // Read by the inherited OnKeyEvent to decide whether DPAD_DOWN returns 5 while the related
        // layout is hidden.
        return SerialData.hasChannels();
    }

    public interface OnChannelClickListener {
        //定义响应的方法，以后当点击有俩片段的Activity中,并未定义这个接口的方法
        //而将定义方法的机会交给子类去处理
        public void onChannelClick(SerialData.SerialChannels.ChannelItem channel);
    }
}
