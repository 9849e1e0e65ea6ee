/*
 * Shows a user's uploaded videos as a TV grid, five blocks per row. synthesize cuts the flat video
 * list into row items of up to five. getView fills each row's blocks from a recycled or freshly
 * inflated row layout, and fillVideoView tags each block with its flat index and wires up click
 * and focus handling. A global focus listener tracks whether focus is inside the module and clears
 * the last block's highlight when focus leaves. The static sLastFocusPosition, written by blocks
 * and read by UploadListViewItem, lets a newly focused row put focus back on the same column.
 * Up/down key handlers throttle repeated presses and record the scroll direction, which
 * getVerticalFadingEdgeLength uses to size the fading edge.
 */
package com.youku.tv.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.youku.lib.data.UserUpload;
import com.youku.lib.focuslayer.FocusUtil;
import com.youku.lib.support.v4.widget.AbsListView;
import com.youku.lib.ui.ViewBlockHelper;
import com.youku.lib.util.ViewUtil;
import com.youku.lib.util.YoukuUtil;
import com.youku.logger.utils.Logger;
import com.youku.tv.R;

import java.util.ArrayList;
import java.util.List;

public class UploadVideoModule extends
        AbsGridModules<List<UserUpload>, UserUpload> implements
        FocusUtil.ISimpleFocusColleague {
    private static final String TAG = UploadVideoModule.class.getSimpleName();
    private static final boolean DEBUG = false;
    private static final boolean DEBUG_TRACE_PADDING = false;
    /**
     * Blocks per row; used both when splitting data into rows and when mapping a remembered flat
     * index back to a column with % COLUMN.
     */
    private static final int COLUMN = 5;

    /**
     * Tag key holding a block's flat index; UploadListViewItem finds its focusable blocks by
     * looking for views carrying this tag.
     */
    private static final int ITEM_POSITION = R.id.item_position;

    private Bundle mState = new Bundle();

    private IDataCollection.OnDataClickListener<UserUpload> mListener;

    /**
     * Guards header and footer so they are added only on the first setData call.
     */
    private boolean mHasAddHeader;

    private View mHeader;
    private View mFooter;

    /**
     * Static, so it is shared by every instance and by UploadListViewItem; 0 means "nothing
     * remembered", so a focus on flat index 0 cannot be restored specially.
     */
    protected static int sLastFocusPosition;

    /**
     * True only while the latest key event was an ACTION_DOWN of DPAD_DOWN; decides which
     * fading-edge branch is taken.
     */
    private boolean mScrollDown;
    /**
     * Block that last gained focus; kept so it can be sent a synthetic focus-lost when another
     * block or outside view takes focus.
     */
    private View lastFocusColum = null;

    /**
     * Whether global focus currently sits on this module or one of its descendants, kept up to
     * date by FocusChangeListener.
     */
    private boolean isFocusIndeed;

    private long lastPressDownTime;
    private long lastPressUpTime;
    /**
     * Minimum gap in milliseconds between two accepted presses of the same up or down key.
     */
    private long minPressInterval = 500;

    private final FocusChangeListener mFocusChangeListener = new FocusChangeListener();

    public UploadVideoModule(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Header and footer come from the same layout and are attached later, in setData.
        mHeader = View.inflate(getContext(),
                R.layout.subchannel_module_header_footer, null);
        mFooter = View.inflate(getContext(),
                R.layout.subchannel_module_header_footer, null);

        sLastFocusPosition = 0;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The global listener is registered only while attached and removed on detach, so the tree
        // observer does not keep calling into a detached module.
        getViewTreeObserver().addOnGlobalFocusChangeListener(mFocusChangeListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalFocusChangeListener(mFocusChangeListener);
        super.onDetachedFromWindow();
    }

    private class FocusChangeListener implements ViewTreeObserver.OnGlobalFocusChangeListener {

        @Override
        public void onGlobalFocusChanged(View oldFocus, View newFocus) {
            Logger.v("listItemFocus", "oldFocus:" + oldFocus + " newFocus :"
                    + newFocus);
            // Focus on the module itself or any descendant counts as inside; any other target
            // resets the last block's highlight.
            if (newFocus == UploadVideoModule.this) {
                isFocusIndeed = true;
            } else if (ViewUtil.isParentOf(UploadVideoModule.this, newFocus)) {
                isFocusIndeed = true;
            } else {
                isFocusIndeed = false;
                restViewFocus();
            }
        }

    }

    @Override
    protected View getView(final int position, View view, ViewGroup parent,
                           ArrayAdapter<AbsGridModules.SynthesizeItem> adapteritem) {
        AbsGridModules.SynthesizeItem item = adapteritem.getItem(position);
        Object itemTag = item.mData;
        AbsGridModules.SynthesizeItem synItem = null;
        ArrayList<UserUpload> videos = null;
        // Row data is either an Object[] whose second element is the video list, or the video list
        // itself.
        if (itemTag instanceof Object[]) {
            Object[] objs = (Object[]) itemTag;
            synItem = (AbsGridModules.SynthesizeItem) objs[0];
            videos = (ArrayList<UserUpload>) objs[1];
        } else {
            videos = (ArrayList<UserUpload>) itemTag;
        }

        // A recycled row view is reused as is; its existing blocks are refilled below.
        if (view == null) {
            view = View.inflate(getContext(), R.layout.upload_module, null);
        }

        // Each of the five columns gets its own worker supplying the HD poster, a two-line title
        // and the duration shown on the poster.
        for (int i = 0; i < COLUMN; i++) {
            View wrapper = view.findViewById(R.id.content);
            ViewBlockHelper.HorizVideoLayoutWorker<UserUpload> layoutWorker = new ViewBlockHelper.HorizVideoLayoutWorker<UserUpload>() {
                @Override
                public String getPosterURL(UserUpload video) {
                    String url = "";
                    if (video != null) {
                        if (!TextUtils.isEmpty(video.img_hd)) {
                            url = video.img_hd;
                        }
                    }
                    // Returns "" when the video is null or has no HD image, so callers never get
                    // null.
                    return url == null ? "" : url;
                }

                @Override
                public CharSequence getTitle(UserUpload video) {
                    return video != null ? (TextUtils.isEmpty(video.title) ? ""
                            : video.title) : "";
                }

                @Override
                public int getTitleLineNum(UserUpload video) {
                    return 2;
                }

                @Override
                public CharSequence getInfo(UserUpload video) {
                    return "";
                }

                @Override
                public int getInfoIconID(UserUpload video) {
                    return 0;
                }

                @Override
                public int getInfoAlign(UserUpload video) {
                    return 11;
                }

                @Override
                public int getInfoLineNum(UserUpload video) {
                    return 0;
                }

                @Override
                public int getInfoOnPosterLineNum(UserUpload video) {
                    return 1;
                }

                @Override
                public CharSequence getInfoOnPoster(UserUpload video) {
                    String info = "";
                    if (video != null) {
                        // The duration is parsed and formatted; if its text is not an integer, the
                        // exception is logged and the raw text is shown.
                        info = "" + video.duration;
                        if (info != null && info.length() > 0) {
                            try {
                                int duration = Integer.parseInt("" + video.duration);
                                info = YoukuUtil.formatDuration(duration);
                            } catch (NumberFormatException e) {
                                Logger.e(TAG, "NumberFormatException", e);
                            }
                        }
                    }
                    return info;
                }

                @Override
                public int getLeftTopCoverImgID(UserUpload video) {
                    return 0;
                }
            };

            View child = null;
            // Blocks are reused by index and created only when missing, so after the first fill
            // the wrapper holds five children.
            if (((ViewGroup) wrapper).getChildCount() > i) {
                child = ((ViewGroup) wrapper).getChildAt(i);
            } else {
                child = createVideoView((ViewGroup) wrapper);
                ((ViewGroup) wrapper).addView(child);
            }

            // Columns past the row's video count become INVISIBLE, not GONE, so they keep their
            // space and the visible blocks stay in the same column positions.
            if (i >= videos.size()) {
                child.setVisibility(View.INVISIBLE);
            } else {
                child.setVisibility(View.VISIBLE);
                fillVideoView(position, child, videos.get(i), i, layoutWorker);
            }
        }

        view.setTag(R.id.tag_item, 1);
        return view;
    }

    private View createVideoView(ViewGroup parent) {
        // Each new block gets equal px10 left and right margins when its layout params support
        // margins.
        View view = ViewBlockHelper.createHorizVideoBlock(getContext(), parent);
        ViewGroup.LayoutParams lpOld = view.getLayoutParams();
        if (lpOld != null) {
            if (lpOld instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) lpOld;
                Resources res = getResources();
                int margin_left = (int) res.getDimension(R.dimen.px10);
                lp.leftMargin = margin_left;
                lp.rightMargin = margin_left;
            }
        }
        return view;
    }

    protected void fillVideoView(int position, final View videoView,
                                 UserUpload video, int column,
                                 ViewBlockHelper.HorizVideoLayoutWorker<UserUpload> layoutWorker) {
        // Flat index = row position × 5 + column, e.g. row 2, column 3 gives 13; it is stored on
        // the block and later used to restore focus.
        final int fPosition = position * getColumn() + column;
        videoView.setTag(ITEM_POSITION, fPosition);
        ViewBlockHelper.FocusInterrupter focusListener = new ViewBlockHelper.FocusInterrupter() {
            @Override
            public boolean interruptFocus(final View v, boolean hasFocus) {
                // While the module has focus, the enclosing row item and the shared
                // sLastFocusPosition record this block's flat index.
                final View parent = ViewUtil.findParentWithId(v,
                        R.id.listview_item);
                if (UploadVideoModule.this.hasFocus() && parent != null
                        && parent instanceof UploadListViewItem) {
                    final UploadListViewItem view = ((UploadListViewItem) parent);
                    view.setFocusPositon(fPosition);
                    parent.setTag(fPosition);
                    sLastFocusPosition = fPosition;
                }
                // When a different block gains focus, the previous block gets a synthetic
                // focus-lost, the new position is saved through FocusUtil and false is returned.
                if (hasFocus) {
                    if (v != lastFocusColum) {
                        if (lastFocusColum != null) {
                            OnFocusChangeListener l = lastFocusColum
                                    .getOnFocusChangeListener();
                            if (l != null) {
                                l.onFocusChange(lastFocusColum, false);
                            }
                        }
                        Bundle bundle = new Bundle();
                        bundle.putInt("position", (Integer) v
                                .getTag(ITEM_POSITION));
                        FocusUtil.saveFocus(v, bundle);
                        lastFocusColum = v;
                        return false;
                    }
                } else {
                    // On losing focus, false is returned if focus left the module or moved to a
                    // view other than lastFocusColum; otherwise true.
                    if (!isFocusIndeed) {
                        return false;
                    } else {
                        View focusView = UploadVideoModule.this.findFocus();
                        if (focusView != null && focusView != lastFocusColum) {
                            return false;
                        }
                    }
                }
                return true;
            }
        };
        // The video object is stored as the view's tag so the click handler can read it back
        // without holding a reference of its own.
        videoView.setTag(video);
        videoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UserUpload vedio = (UserUpload) v.getTag();
                performVideoClick(vedio);
            }
        });
        ViewBlockHelper.initHorizVideoBlock(videoView, video, layoutWorker,
                focusListener);
    }

    @Override
    protected int getColumn() {
        return COLUMN;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Up and down are throttled separately: with presses at 1000 ms and 1300 ms, the second
        // press is within 500 ms and is consumed without scrolling.
        long curTime = System.currentTimeMillis();
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            if (curTime - lastPressDownTime < minPressInterval) {
                return true;
            }
            lastPressDownTime = curTime;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            if (curTime - lastPressUpTime < minPressInterval) {
                return true;
            }
            lastPressUpTime = curTime;
        }
        // Records direction before delegating, so the fading edge computed during the resulting
        // scroll uses the down branch.
        mScrollDown = event.getAction() == KeyEvent.ACTION_DOWN
                && keyCode == KeyEvent.KEYCODE_DPAD_DOWN;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        // Repeated key events keep mScrollDown in step with the current direction.
        mScrollDown = event.getAction() == KeyEvent.ACTION_DOWN
                && keyCode == KeyEvent.KEYCODE_DPAD_DOWN;
        return super.onKeyMultiple(keyCode, repeatCount, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Key-up events carry ACTION_UP, so this resets mScrollDown to false.
        mScrollDown = event.getAction() == KeyEvent.ACTION_DOWN
                && keyCode == KeyEvent.KEYCODE_DPAD_DOWN;
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void setData(List<List<UserUpload>> data) {
        // Header and footer are attached once, before the adapter data is set.
        if (!mHasAddHeader) {
            addFooterView(mFooter, null, false);
            addHeaderView(mHeader, null, false);
            mHasAddHeader = true;
        }
        super.setData(data);

        // New data clears the remembered column; focus is requested only when the first row list
        // exists.
        sLastFocusPosition = 0;
        if (data != null && data.size() > 0 && data.get(0) != null) {
            requestFocus();
        }
    }

    @Override
    public void appendData(List<List<UserUpload>> cats) {

        super.appendData(cats);
    }

    /**
     * Fading edge length depends on direction. Going up, it is the gap from the second child's top
     * to its root_horiz_video block plus module_item_padding_top. Going down, it is the gap
     * between their bottoms plus module_item_padding_bottom. It falls back to px70 or px50 when
     * there are fewer than two children or no block is found.
     */
    @Override
    public int getVerticalFadingEdgeLength() {
        int childNum = getChildCount();
        if (!mScrollDown) {
            // UP

            int padding = (int) getResources().getDimension(R.dimen.px70);

            if (childNum > 1) {
                View childView = getChildAt(1);
                Rect idRect = new Rect();
                childView.getDrawingRect(idRect); // visible part of view
                // Both rects are converted into this view's coordinates so their tops and bottoms
                // can be subtracted directly.
                offsetDescendantRectToMyCoords(childView, idRect);

                Rect myViewRect = new Rect();

                View view = ((ViewGroup) childView)
                        .findViewById(R.id.root_horiz_video);
                if (view != null) {
                    view.getDrawingRect(myViewRect); // my visible part
                    // convert rect to view coordinates
                    offsetDescendantRectToMyCoords(view, myViewRect);

                    padding = myViewRect.top - idRect.top
                            + (int) getResources().getDimension(
                            R.dimen.module_item_padding_top);

                    return padding;
                }
            }
            return padding;
        } else {
            // DOWN
            int padding = (int) getResources().getDimension(R.dimen.px50);

            if (childNum > 1) {
                View childView = getChildAt(1);
                Rect idRect = new Rect();
                childView.getDrawingRect(idRect); // visible part of view
                offsetDescendantRectToMyCoords(childView, idRect);

                Rect myViewRect = new Rect();
                View view = ((ViewGroup) childView)
                        .findViewById(R.id.root_horiz_video);
                if (view != null) {
                    view.getDrawingRect(myViewRect); // my visible part
                    // convert rect to view coordinates
                    offsetDescendantRectToMyCoords(view, myViewRect);
                    padding = idRect.bottom - myViewRect.bottom
                            + (int) getResources().getDimension(
                            R.dimen.module_item_padding_bottom);
                }

            }

            return padding;
        }
    }

    @Override
    public void setOnDataClickListener(IDataCollection.OnDataClickListener<UserUpload> listener) {
        mListener = listener;
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        super.setOnScrollListener(l);
    }

    /**
     * Forwards a block click to the listener; does nothing when none is set.
     */
    protected void performVideoClick(UserUpload video) {
        if (mListener != null) {
            mListener.onDataClick(video);
        }
    }

    @Override
    protected List<SynthesizeItem> synthesize(List<UserUpload> videos, int column) {
        List<SynthesizeItem> list = new ArrayList<SynthesizeItem>();
        if (videos == null) {
            videos = new ArrayList<>();
        }
        int count = videos.size();
        SynthesizeItem title = new SynthesizeItem();
        title.mType = 1;
        title.mData = "aa";
        int loop = count / column;
        int last = 0;
        for (int i = 0; i < loop; i++) {
            ArrayList<UserUpload> lvideos = new ArrayList<>();
            for (int j = 0; j < column; j++) {
                last = i * column + j;
                if (last >= count) {
                    break;
                }
                lvideos.add(videos.get(last));
            }
            Object d = lvideos;
            SynthesizeItem item = new SynthesizeItem();
            item.mType = 2;
            item.mData = d;
            // mCount records how many videos the row really holds, which can be fewer than column
            // only for the last row.
            item.mCount = lvideos.size();
            list.add(item);
        }
        // Remainder row for videos that do not fill a whole row; skipped when the count divides
        // evenly.
        int lastCount = count - loop * column;
        if (lastCount > 0 && lastCount < column) {
            ArrayList<UserUpload> lvideos = new ArrayList<>();
            for (int i = 0; i < lastCount; i++) {
                last = loop * column + i;
                if (last >= count) {
                    break;
                }
                lvideos.add(videos.get(last));
            }
            Object d = lvideos;
            SynthesizeItem item = new SynthesizeItem();
            item.mType = 2;
            item.mData = d;
            item.mCount = lvideos.size();
            list.add(item);
        }
        return list;
    }

    /**
     * Sends the last focused block a synthetic focus-lost and forgets it, so no block stays
     * highlighted after focus leaves the module.
     */
    private void restViewFocus() {
        if (lastFocusColum != null) {
            OnFocusChangeListener l = lastFocusColum.getOnFocusChangeListener();
            if (l != null) {
                l.onFocusChange(lastFocusColum, false);
            }
            lastFocusColum = null;
        }
    }

    /**
     * Row container that can redirect incoming focus to the block in the remembered column.
     */
    public static class UploadListViewItem extends LinearLayout {

        private int mFocusPostion;

        public UploadListViewItem(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public void setFocusPositon(int position) {
            mFocusPostion = position;
        }

        @Override
        public boolean requestFocus(int direction,
                                    Rect previouslyFocusedRect) {
            // With a remembered index such as 13, 13 % 5 = 3 selects the fourth tagged block in
            // this row. If that block is absent or refuses focus, default focus handling runs.
            if (sLastFocusPosition != 0) {
                List<View> focusviews = ViewUtil
                        .findViewsWithTagId(this, ITEM_POSITION);
                int focusPostion = sLastFocusPosition % COLUMN;
                if (focusviews.size() > focusPostion) {
                    View v = focusviews.get(focusPostion);
                    if (v.requestFocus()) {
                        return true;
                    }
                }
            }
            return super.requestFocus(direction, previouslyFocusedRect);
        }

        @Override
        public void requestChildFocus(View child, View focused) {
            super.requestChildFocus(child, focused);
        }
    }
}
