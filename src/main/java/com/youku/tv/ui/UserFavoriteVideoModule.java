/*
 * Shows a grid of favorite videos, four per row, on top of the parent show module. getView fills
 * each row's content container with four video blocks and hides those past the row's data;
 * fillVideoView wires each block's click and focus handling. The static sLastFocusPosition holds
 * the flat position of the last focused block, and ListViewItem uses it to put focus back in the
 * same column when a row takes focus. A global focus listener, registered while attached, keeps
 * isFocusIndeed current and clears the highlighted block once focus leaves the module. Key
 * handlers throttle up/down presses and record the direction in mScrollDown, which sizes the
 * fading edge.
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
import android.widget.RelativeLayout;

import com.youku.lib.data.Favorite;
import com.youku.lib.focuslayer.FocusUtil;
import com.youku.lib.ui.ViewBlockHelper;
import com.youku.lib.util.ViewUtil;
import com.youku.lib.util.YoukuUtil;
import com.youku.logger.utils.Logger;
import com.youku.tv.R;

import java.util.ArrayList;
import java.util.List;

public class UserFavoriteVideoModule extends UserFavoriteShowModule
        implements FocusUtil.ISimpleFocusColleague {
    private String TAG=UserFavoriteVideoModule.class.getSimpleName();
    /**
     * True only when the last key event that reached a handler was an accepted DPAD_DOWN press;
     * getVerticalFadingEdgeLength reads it to choose which edge to size.
     */
    private boolean mScrollDown;
    private int mListViewHeight;

    public UserFavoriteVideoModule(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The field is static and shared by every instance, so a new module starts with no
        // remembered column instead of one left by an earlier instance.
        sLastFocusPosition = 0;
    }

    private final FocusChangeListener mFocusChangeListener = new FocusChangeListener();

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered here and removed on detach, so the listener is attached only while the view
        // is in a window.
        getViewTreeObserver().addOnGlobalFocusChangeListener(mFocusChangeListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalFocusChangeListener(mFocusChangeListener);
        super.onDetachedFromWindow();
    }

    @Override
    protected int getColumn() {
        // Must stay equal to COLUMN, because fillVideoView builds positions with this value while
        // ListViewItem takes them modulo COLUMN.
        return 4;
    }

    @Override
    public void setData(List<List<Favorite>> data) {
        super.setData(data);
        // New data resets the remembered position to 0, which ListViewItem treats as nothing
        // recorded.
        sLastFocusPosition = 0;
    }


    /**
     * The length comes from the second child row's geometry, when that row exists and holds a
     * video block. Scrolling up, it is the gap from the row top to the block top plus the header
     * height; scrolling down, it is the gap from the block bottom to the row bottom plus the
     * header height. Example: row top 100, block top 140, header 40 gives 80. Otherwise px70 or
     * px50 is used.
     */
    @Override
    public int getVerticalFadingEdgeLength() {
        int length;
        if (!mScrollDown) {
            length = (int) getResources().getDimension(R.dimen.px70);

            if (getChildCount() > 1) {
                // The child is cast to ViewGroup below, so rows must be view groups.
                View child = getChildAt(1);

                Rect rect = new Rect();
                child.getDrawingRect(rect);
                // Both rects are moved into this view's coordinates so their edges can be
                // subtracted directly.
                offsetDescendantRectToMyCoords(child, rect);

                Rect focusRect = new Rect();
                View focusableView = ((ViewGroup) child).findViewById(R.id.root_horiz_video);
                if (focusableView != null) {
                    focusableView.getDrawingRect(focusRect);
                    offsetDescendantRectToMyCoords(focusableView, focusRect);

                    length = focusRect.top - rect.top + (int) getResources().getDimension(R.dimen.module_item_header_height);
                }
            }
        } else {
            length = (int) getResources().getDimension(R.dimen.px50);

            if (getChildCount() > 1) {
                View child = getChildAt(1);

                Rect rect = new Rect();
                child.getDrawingRect(rect);
                offsetDescendantRectToMyCoords(child, rect);

                Rect focusRect = new Rect();
                View focusableView = ((ViewGroup) child).findViewById(R.id.root_horiz_video);
                if (focusableView != null) {
                    focusableView.getDrawingRect(focusRect);
                    offsetDescendantRectToMyCoords(focusableView, focusRect);

                    length = rect.bottom - focusRect.bottom + (int) getResources().getDimension(R.dimen.module_item_header_height);
                }

            }
        }
        Logger.d(TAG, "getVerticalFadingEdgeLength(). length: " + length);
        return length;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Up and down are timed separately; only accepted presses update these times.
     */
    private long lastPressDownTime;
    private long lastPressUpTime;
    private long minPressInterval = 500L;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        long curTime = System.currentTimeMillis();
        if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            // A press within 500 ms of the last accepted press in the same direction is consumed
            // without reaching super, so the list does not move. Example: down at 1000 is
            // accepted, at 1300 swallowed, at 1600 accepted again.
            if(curTime - lastPressDownTime < minPressInterval) {
                return true;
            }else{
                lastPressDownTime = curTime;
            }
        }else if(keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            if(curTime - lastPressUpTime < minPressInterval) {
                return true;
            }else{
                lastPressUpTime = curTime;
            }
        }
        mScrollDown = event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_DOWN;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        mScrollDown = event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_DOWN;
        return super.onKeyMultiple(keyCode, repeatCount, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The event given to onKeyUp carries ACTION_UP, so this always sets mScrollDown to false.
        mScrollDown = event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_DOWN;
        return super.onKeyUp(keyCode, event);
    }

    /**
     * ListViewItem is a static nested class and cannot call getColumn, so it uses this constant.
     */
    private static final int COLUMN = 4;
    private static final int ITEM_POSITION = R.id.item_position;

    /**
     * True while focus is on this module or one of its descendants; FocusChangeListener keeps it
     * updated.
     */
    protected boolean isFocusIndeed;

    @Override
    protected View getView(int position, View convertView, ViewGroup parent, ArrayAdapter<SynthesizeItem> adapter) {
        ArrayList<Favorite> data;
        SynthesizeItem item = adapter.getItem(position);
        Object iData = item.mData;
        // mData is either the row's favorite list or an array whose second element is that list.
        if (iData instanceof Object[]) {
            Object[] array = (Object[]) iData;
            item = (SynthesizeItem) array[0];
            data = (ArrayList<Favorite>) array[1];
        }else {
            data = (ArrayList<Favorite>)iData;
        }
        // Views are recycled: blocks already in the content container are reused by index, and a
        // block is only created when the container lacks one.
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.subchannel_module_notitle, null);
        }
        for (int i = 0; i < COLUMN; i++) {
            ViewGroup contentView = convertView.findViewById(R.id.content);
            // The worker decides what a block shows: the img_hd poster, the duration on the
            // poster, the title on up to two lines, and an empty info line.
            ViewBlockHelper.HorizVideoLayoutWorker<Favorite> layoutWorker = new ViewBlockHelper.HorizVideoLayoutWorker<Favorite>() {
                @Override
                public String getPosterURL(Favorite data) {
                    return data != null && !TextUtils.isEmpty(data.img_hd) ? data.img_hd : "";
                }

                @Override
                public int getLeftTopCoverImgID(Favorite data) {
                    return 0;
                }

                @Override
                public CharSequence getInfoOnPoster(Favorite data) {
                    String duration = "";
                    if (null != data) {
                        // If the duration does not parse as an integer, the raw text is shown.
                        // Example: "125" goes through formatDuration, while "abc" is logged and
                        // shown as is. A null Favorite gives an empty string.
                        duration = data.duration + "";
                        try {
                            duration = YoukuUtil.formatDuration(Integer.parseInt(data.duration + ""));
                        }catch (NumberFormatException e){
                            Logger.e(TAG,"NumberFormatException",e);
                        }
                    }
                    return duration;
                }

                @Override
                public int getInfoOnPosterLineNum(Favorite data) {
                    return 1;
                }

                @Override
                public CharSequence getTitle(Favorite data) {
                    return data != null && !TextUtils.isEmpty(data.title) ? data.title : "";
                }

                @Override
                public int getTitleLineNum(Favorite data) {
                    return 2;
                }

                @Override
                public CharSequence getInfo(Favorite data) {
                    return "";
                }

                @Override
                public int getInfoIconID(Favorite data) {
                    return 0;
                }

                @Override
                public int getInfoAlign(Favorite data) {
                    return RelativeLayout.ALIGN_PARENT_RIGHT;
                }

                @Override
                public int getInfoLineNum(Favorite data) {
                    return 0;
                }
            };
            View videoView;
            if (contentView.getChildCount() > i) {
                videoView = contentView.getChildAt(i);
            } else {
                videoView = createVideoView(contentView);
                contentView.addView(videoView);
            }

            // Extra columns are made INVISIBLE rather than GONE, so they keep their space and the
            // other blocks stay in grid position. Example: a row with 2 favorites hides columns 2
            // and 3.
            if (i >= data.size()) {
                videoView.setVisibility(INVISIBLE);
            } else {
                videoView.setVisibility(VISIBLE);
                fillVideoView(position, videoView, data.get(i), i, layoutWorker);
            }
        }
        convertView.setTag(R.id.tag_item, 1);
        return convertView;
    }

    private View createVideoView(ViewGroup root) {
        View videoBlock = ViewBlockHelper.createHorizVideoBlock(getContext(), root);
        ViewGroup.LayoutParams layoutParams = videoBlock.getLayoutParams();
        // The px10 side margins are applied only when the block's params support margins;
        // otherwise the block is returned unchanged.
        if (layoutParams != null && layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            Resources resources = getResources();
            marginLayoutParams.leftMargin = (int) resources.getDimension(R.dimen.px10);
            marginLayoutParams.rightMargin = (int) resources.getDimension(R.dimen.px10);
        }
        return videoBlock;
    }

    protected void fillVideoView(int position, View videoView, Favorite video, final int columnIndex, ViewBlockHelper.HorizVideoLayoutWorker<Favorite> layoutWorker) {
        // Flat index across the grid. Example: row 2, column 3 gives 4 * 2 + 3 = 11. It is stored
        // under item_position so ListViewItem and saveFocus can read it back.
        final int fPosition = getColumn() * position + columnIndex;
        videoView.setTag(R.id.item_position, fPosition);

        ViewBlockHelper.FocusInterrupter interrupter = new ViewBlockHelper.FocusInterrupter() {

            @Override
            public boolean interruptFocus(View view, boolean hasFocus) {
                View p = ViewUtil.findParentWithId(view, R.id.listview_item);
                // While the module has focus, the enclosing row and the shared static both record
                // this block's flat position.
                if (UserFavoriteVideoModule.this.hasFocus() && p != null && p instanceof ListViewItem) {
                    ((ListViewItem) p).setFocusPositon(fPosition);
                    ((ListViewItem) p).setTag(fPosition);
                    sLastFocusPosition = fPosition;
                }
                if (hasFocus) {
                    // On gaining focus in a different block, the previous block's focus listener
                    // is called with false to clear its highlight, the position is saved through
                    // FocusUtil, and this block is remembered. The method returns false here and
                    // true when focus returns to the same block.
                    if (view != lastFocusColum) {
                        if (lastFocusColum != null) {
                            OnFocusChangeListener focusChangeListener = lastFocusColum.getOnFocusChangeListener();
                            if (focusChangeListener != null) {
                                focusChangeListener.onFocusChange(lastFocusColum, false);
                            }
                        }
                        Bundle b = new Bundle();
                        b.putInt("position", (int) view.getTag(R.id.item_position));
                        FocusUtil.saveFocus(view, b);
                        lastFocusColum = view;
                        return false;
                    }
                } else {
                    // On losing focus, the result is false when isFocusIndeed is false. Otherwise
                    // it is true when nothing in the module has focus or focus is still on the
                    // remembered block, and false when focus moved to another view.
                    if (!isFocusIndeed) {
                        return false;
                    }
                    View focus = UserFavoriteVideoModule.this.findFocus();
                    if (focus == null || focus == lastFocusColum) {
                        return true;
                    } else {
                        return false;
                    }
                }
                return true;
            }
        };

        // The Favorite goes in the untagged slot so the click handler can read it back; the
        // position uses the separate item_position key.
        videoView.setTag(video);
        videoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Favorite video = (Favorite) v.getTag();
                performVideoClick(video);
            }
        });
        ViewBlockHelper.initHorizVideoBlock(videoView, video, layoutWorker, interrupter);
    }

    /**
     * A row container. When it is asked to take focus, it sends focus to the block in the
     * remembered column, so moving up or down keeps the same column.
     */
    public static class ListViewItem extends LinearLayout {

        /**
         * Set by the focus interrupter to the focused block's flat position.
         */
        private int mFocusPostion;

        public ListViewItem(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public void setFocusPositon(int position) {
            mFocusPostion = position;
        }

        @Override
        public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
            // A value of 0 means nothing is recorded, so the first block of the first row also
            // takes the default path.
            if (sLastFocusPosition != 0) {
                List<View> items = ViewUtil.findViewsWithTagId(this, ITEM_POSITION);
                // Example: a remembered position of 11 gives 11 % 4 = 3, the fourth block found by
                // its item_position tag. If there are fewer blocks or the block refuses focus,
                // default focus handling runs.
                int v = sLastFocusPosition % COLUMN;
                if (items.size() > v) {
                    View view = items.get(v);
                    if (view.requestFocus()) {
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

    /**
     * Static, so it is shared by every row and every instance of this module.
     */
    private static int sLastFocusPosition = 0;
    /**
     * The block currently shown as focused; the interrupter compares new focus against it.
     */
    private View lastFocusColum = null;

    /**
     * Calls the block's listener with false so its highlight is removed even though real focus has
     * already left. It then forgets the block so the next focus gain is not compared against an
     * old view.
     */
    private void restViewFocus() {
        if (lastFocusColum != null) {
            OnFocusChangeListener focusChangeListener = lastFocusColum.getOnFocusChangeListener();
            if (focusChangeListener != null) {
                focusChangeListener.onFocusChange(lastFocusColum, false);
            }
            lastFocusColum = null;
        }
    }
    private class FocusChangeListener implements ViewTreeObserver.OnGlobalFocusChangeListener {

        @Override
        public void onGlobalFocusChanged(View oldFocus, View newFocus) {
            Logger.v("listItemFocus", "oldFocus:" + oldFocus + " newFocus :" + newFocus);
            // Focus on the module itself or on any descendant counts as inside. Focus anywhere
            // else clears isFocusIndeed and the highlighted block.
            if (newFocus == UserFavoriteVideoModule.this) {
                isFocusIndeed = true;
            } else if (ViewUtil.isParentOf(UserFavoriteVideoModule.this, newFocus)) {
                isFocusIndeed = true;
            } else {
                isFocusIndeed = false;
                restViewFocus();
            }
        }
    }


}
