/*
 * Supplies the rows of a list of RotateVideo entries held in a RotateVideos object. Each row shows
 * a title and start time, a playing icon for the entry at currentIndex, and a status marker for
 * entries whose showid is usable. getView builds a row or reuses one through a ViewHolder stored
 * under the tag_holder key, fills it, and then calls upItemStatus. upItemStatus picks text colours
 * and icons from the list view's selection and focus state, and callers can also use it alone to
 * refresh a row when focus moves. Focus and key events on each row's focus view are passed to
 * mItemFocusListener and mItemOnKeyListener from the base adapter.
 */
package com.youku.launcher.player.view;

import com.youku.lib.widget.MarqueeTextView;
import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.youku.launcher.lib.data.RotateVideo;
import com.youku.launcher.lib.data.RotateVideos;
import com.youku.launcher.player.R;

/**
 * 用于显示第三排频道的二级菜单
 */
public class ChannelListAdapterThird extends ChannelListAdapter {

    private LayoutInflater mInflater;
    /**
     * Source of every row; while it is null the list reports zero rows and getItem returns null.
     */
    private RotateVideos mRotateVideos;

    public ChannelListAdapterThird(Context ctx, ChannelListView lv) {
        super(ctx, lv);
        mInflater = LayoutInflater.from(ctx);
    }

    /**
     * Only stores the reference; nothing here redraws the rows.
     */
    public void setRotateVideoList(RotateVideos rotateVideos) {
        mRotateVideos = rotateVideos;
    }

    @Override
    public int getCount() {
        return mRotateVideos == null ? 0 : mRotateVideos.results.size();
    }

    @Override
    public Object getItem(int pos) {
        return mRotateVideos == null ? null : mRotateVideos.results.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated only when no recycled view is passed in; otherwise the holder
        // saved on that view is reused.
        if (view == null) {
            view = mInflater.inflate(R.layout.tv_video, null);
            holder = new ViewHolder();
            holder.video_name = (MarqueeTextView) view.findViewById(R.id.v_name);
            holder.video_time = (TextView) view.findViewById(R.id.tv_video_time);
            holder.video_status = (TextView) view.findViewById(R.id.v_status);
            holder.focus_flag = (TextView) view.findViewById(R.id.tv_third_item_focus);
            holder.video_playing_icon = (ImageView) view.findViewById(R.id.v_iv);
            holder.focusView = view.findViewById(R.id.rl_video_focus);
            // Kept under the tag_holder key so upItemStatus can recover the holder from any row
            // view.
            view.setTag(R.id.tag_holder, holder);
        } else {
            holder = (ViewHolder) view.getTag(R.id.tag_holder);
        }

        //设置item间距
        int channel_item_pading = view.getResources().getDimensionPixelOffset(
                R.dimen.px25);
        // The first row gets extra top padding and the last row gets extra bottom padding, each
        // half the row height; on a freshly inflated view that has not been laid out, getHeight is
        // 0, so this extra space only appears on reused rows.
        if (position == 0) {
            view.setPadding(0, view.getHeight() / 2, 0, channel_item_pading);
        } else if (position == getCount() - 1) {
            view.setPadding(0, channel_item_pading, 0, view.getHeight() / 2);
        } else {
            view.setPadding(0, channel_item_pading, 0, channel_item_pading);
        }
        // getView is only reached when getCount is above zero, which needs mRotateVideos to be
        // non-null.
        RotateVideo rotatevideo = mRotateVideos.results.get(position);

        holder.video_name.setText(rotatevideo.title);
        holder.video_time.setText(rotatevideo.start_time);

        //如果当前为播放的item，设置相应的状态。
        holder.video_playing_icon.setVisibility(View.GONE);
        if (position == mRotateVideos.currentIndex) {
            holder.video_playing_icon.setVisibility(View.VISIBLE);
        }

        //查找浏览状态并设置状态图标
        if (!hasPlayInCIBN(rotatevideo)) {
            holder.video_status.setVisibility(View.INVISIBLE);
            holder.focus_flag.setVisibility(View.INVISIBLE);
        } else {
            holder.video_status.setVisibility(View.VISIBLE);
            holder.focus_flag.setVisibility(View.INVISIBLE);
        }

        // Colours are applied after the content is bound so they reflect the current selection and
        // focus.
        upItemStatus(view, position);

        // The listener is replaced on every bind so the captured position matches the row's
        // current position.
        holder.focusView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    // If the list's selected row does not hold focus, focus is sent to it and this
                    // event is not reported; only focus that lands on the selected row reaches
                    // mItemFocusListener.
                    View selview = mListView.getSelectedView();
                    if (selview != null) {
                        if (!selview.hasFocus()) {
                            selview.requestFocus();
                            return;
                        }
                    }
                }
                if (mItemFocusListener != null) {
                    mItemFocusListener.onFocus(view, hasFocus, position);
                }
            }
        });
        holder.focusView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // When the base class's checkKeyEvent rejects the event, returning true consumes
                // it; otherwise the event is forwarded and false lets normal key handling
                // continue.
                if (!checkKeyEvent(position, event)) {
                    return true;
                }
                mItemOnKeyListener.onKey(v, keyCode, event);
                return false;
            }
        });

        return view;
    }

    /**
     * 更新字体颜色，标记状态等
     */
    @Override
    public void upItemStatus(View item, int position) {
        // Does nothing without a row, without data, or when the row carries no holder under
        // tag_holder.
        if (item != null && mRotateVideos != null) {

            ViewHolder holder = (ViewHolder) item.getTag(R.id.tag_holder);
            if (holder == null) {
                return;
            }
            // The branches are checked in order. A selected row that holds focus turns white, with
            // the white icon if it is playing. Otherwise the playing row is blue, then the
            // selected row is white, then every row is white while the list has focus, and the
            // rest are grey. For example, with the list unfocused and position equal to
            // currentIndex, the row gets blue text and the blue icon.
            if (mListView.getSelectedView() != null && mListView.getSelectedView().hasFocus() && mListView.getSelectedItemPosition() == position) {
                holder.video_name.setTextColor(Color.WHITE);
                holder.video_time.setTextColor(Color.WHITE);
                //若为播放item设置图标
                if (position == mRotateVideos.currentIndex) {
                    holder.video_playing_icon.setImageResource(R.drawable.playing_white);
                }

            }//播放item设置颜色
            else if (mRotateVideos.currentIndex == position) {
                holder.video_name.setTextColor(0xFF3089FF);
                holder.video_time.setTextColor(0xFF3089FF);

                holder.video_playing_icon.setImageResource(R.drawable.playing_blue);

                //设置为选中
            } else if (mListView.getSelectedItemPosition() == position) {
                holder.video_name.setTextColor(Color.WHITE);
                holder.video_time.setTextColor(Color.WHITE);

                //获取焦点
            } else if (mListView.hasFocus()) {
                holder.video_name.setTextColor(Color.WHITE);
                holder.video_time.setTextColor(Color.WHITE);

                //其他
            } else {
                holder.video_name.setTextColor(0xFF929292);
                holder.video_time.setTextColor(0xFF929292);
            }
            // Only the row holding focus scrolls its title.
            holder.video_name.setMarquee(item.hasFocus());

            // For entries with a usable showid, a focused row shows focus_flag in place of the
            // status text; entries without one keep both hidden as set in getView.
            if (position < mRotateVideos.results.size()) {
                if (hasPlayInCIBN(mRotateVideos.results.get(position))) {
                    if (item.hasFocus()) {
                        holder.video_status.setVisibility(View.INVISIBLE);
                        holder.focus_flag.setVisibility(View.VISIBLE);
                    } else {
                        holder.video_status.setVisibility(View.VISIBLE);
                        holder.focus_flag.setVisibility(View.INVISIBLE);
                    }
                }
            }

        }
    }

    /**
     * Caches a row's child views so rebinding skips findViewById.
     */
    static class ViewHolder {
        MarqueeTextView video_name;
        TextView video_time;
        TextView video_status;
        TextView focus_flag;
        ImageView video_playing_icon;
        View focusView;

    }

    /**
     * A showid is usable when it is non-null and is not the literal text "null".
     */
    private boolean hasPlayInCIBN(RotateVideo rotatevideo) {

        return null != rotatevideo.showid
                && !rotatevideo.showid.equals("null");
    }
}
