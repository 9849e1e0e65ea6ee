/*
 * Shows a sub-channel page as a vertical list of rows: an optional row holding every recommended
 * video, then rows of regular videos cut into 5 columns, or 3 when the first regular video has
 * type "subject". setData adds the header and footer once, passes the cards on, and then selects
 * the first row and saves its first column with FocusUtil. onCreateAdapter builds the Adapter,
 * whose synthesize step turns each card into row items that the two getView methods bind to column
 * views. Focused styling of columns is coordinated by the shared interrupter and lastFocusColum,
 * while a global focus listener keeps isFocusIndeed current and resets the last column when focus
 * leaves the list. Key handlers throttle up and down presses and record the scroll direction that
 * getVerticalFadingEdgeLength reads.
 */
package com.youku.tv.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baseproject.volley.toolbox.NetworkImageView;
import com.youku.lib.focuslayer.FocusUtil;
import com.youku.lib.ui.ViewBlockHelper;
import com.youku.lib.util.ViewUtil;
import com.youku.lib.util.YoukuUtil;
import com.youku.lib.vo.SubChannelContent;
import com.youku.lib.vo.SubChannelContent.Video;
import com.youku.lib.widget.MarqueeTextView;
import com.youku.logger.utils.Logger;
import com.youku.tv.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SubChannelRecommendVideos extends AbsGridModules_New<SubChannelContent, SubChannelContent.Video> implements FocusUtil.ISimpleFocusColleague {

    private static final String TAG = SubChannelRecommendVideos.class.getSimpleName();

    public static final boolean DEBUG_TRACE_PADDING = false;

    /**
     * View tag key whose value is row position times MAX_COLUMN_CAPACITY plus column index, e.g.
     * row 3, column 2 is tagged 32.
     */
    public static final int KEY_POSITION = R.id.item_position;

    private static final boolean DEBUG = false;
    private boolean mHasAddHeader;

    /**
     * Multiplier for KEY_POSITION tags; row and column stay distinct while a row has at most 10
     * columns.
     */
    public static final int MAX_COLUMN_CAPACITY = 10;
    private IDataCollection.OnDataClickListener<SubChannelContent.Video> mListener;
    /**
     * Times of the last accepted DPAD down and up presses; onKeyDown swallows a press in the same
     * direction that comes sooner than minPressInterval (500 ms) after it.
     */
    private long lastPressDownTime;
    private long lastPressUpTime;
    private long minPressInterval=500;
    public static final boolean DEBUG_FOCUS_INTERRUPT = false;

    /**
     * True only while a DPAD down key-down is being handled; selects which edge
     * getVerticalFadingEdgeLength measures.
     */
    private boolean mScrollDown;

    /**
     * Whether focus is on this list or one of its descendants, kept by FocusChangeListener and
     * read by the interrupter when a column loses focus.
     */
    private boolean isFocusIndeed;

    private Bundle mState = new Bundle();

    public SubChannelRecommendVideos(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Registered in onAttachedToWindow and removed in onDetachedFromWindow, so it only hears focus
     * changes while attached.
     */
    private final FocusChangeListener mFocusChangeListener = new FocusChangeListener();

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalFocusChangeListener(mFocusChangeListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalFocusChangeListener(mFocusChangeListener);
        super.onDetachedFromWindow();
    }


    /**
     * Header and footer both come from this layout; each call inflates a new, unattached instance.
     */
    public static View createHeadView(Context con) {
        return View.inflate(con, R.layout.subchannel_module_header_footer, null);
    }

    @Override
    public int getVerticalFadingEdgeLength() {
        // Fade length is measured on the item nearest the edge being approached: child 1 when
        // scrolling up or idle, the last child when scrolling down. It is the gap between that
        // item's edge and its root_vertic_video block plus module_item_header_height, e.g. item
        // top 100, block top 160 and header height 40 give 100. With one child or less, or no such
        // block, the px70 or px50 default is used.
        int filed;
        if (!mScrollDown) {
            filed = (int) getResources().getDimension(R.dimen.px70);
            if (getChildCount() > 1) {
                View itemV = getChildAt(1);
                Rect rectF = new Rect();
                itemV.getDrawingRect(rectF);
                // Both rects are mapped into this list's coordinates so their edges can be
                // subtracted directly.
                offsetDescendantRectToMyCoords(itemV, rectF);
                Rect rectF_ = new Rect();
                ViewGroup vert = (ViewGroup) itemV;
                View conView = vert.findViewById(R.id.root_vertic_video);
                if (conView != null) {
                    conView.getDrawingRect(rectF_);
                    offsetDescendantRectToMyCoords(conView, rectF_);
                    filed = rectF_.top - rectF.top + (int) (getResources().getDimension(R.dimen.module_item_header_height));
                }
            }
        } else {
            filed = (int) getResources().getDimension(R.dimen.px50);
            if (getChildCount() > 1) {
                View itemV = getChildAt(getChildCount() - 1);
                Rect rectF = new Rect();
                itemV.getDrawingRect(rectF);
                offsetDescendantRectToMyCoords(itemV, rectF);
                Rect rectF_ = new Rect();
                ViewGroup vert = (ViewGroup) itemV;
                View conView = vert.findViewById(R.id.root_vertic_video);
                if (conView != null) {
                    conView.getDrawingRect(rectF_);
                    offsetDescendantRectToMyCoords(conView, rectF_);
                    filed = rectF.bottom - rectF_.bottom + (int) (getResources().getDimension(R.dimen.module_item_header_height));
                }
            }
        }
        return filed;
    }

    @Override
    public int getMaxScrollAmount() {
        // One arrow-key scroll may move up to the list's full height.
        return getHeight();
    }

    @Override
    public AbsAdapter onCreateAdapter(List<SubChannelContent> Card) {
        // Returns null for a null or empty card list. Only the first card's first regular video
        // decides the column count used for every card.
        AbsAdapter adapter = null;
        if (Card != null && Card.size() > 0) {
            int column = 5;
            List<SubChannelContent.Video> list = Card.get(0).list;
            if (list != null && list.size() > 0) {
                String type = list.get(0).type;
                if ("subject".equals(type)) {
                    column = 3;
                }
            }
            adapter = new Adapter<SubChannelContent>(getContext(), column);
            adapter.addData(Card);
        }
        return adapter;
    }

    @Override
    public void setOnDataClickListener(IDataCollection.OnDataClickListener<SubChannelContent.Video> listenerl) {
        mListener = listenerl;
    }

    /**
     * Row model: type 1 holds all recommended videos in one row, type 2 holds one row of at most
     * mColumn regular videos.
     */
    class DataItem extends AbsGridModules_New.AbsDataItem {

        public DataItem(int type) {
            super(type);
        }
    }

    /**
     * LinearLayout with no added behaviour; onLayout only delegates to the superclass.
     */
    public static class ItemContainer extends LinearLayout {

        public ItemContainer(Context context) {
            super(context);
        }

        public ItemContainer(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public ItemContainer(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public ItemContainer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }


        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
        }

    }

    /**
     * Turns each SubChannelContent into row items and builds the recommend and regular row views;
     * mColumn is fixed for the adapter's lifetime.
     */
    class Adapter<DATA extends SubChannelContent> extends AbsAdapter {
        private final int mColumn;

        public Adapter(Context context, int column) {
            super(context);
            mColumn = column;
            // A column remembered from the previous adapter's views is dropped, so the interrupter
            // will not restyle a view that no longer shows current data.
            SubChannelRecommendVideos.this.lastFocusColum = null;

        }

        @Override
        public int getViewTypeCount() {
            int count = 0;
            // A list whose first row is a recommend row reports a single view type; otherwise the
            // base class decides.
            if (getCount() > 0) {
                AbsDataItem absDataItem = getItem(0);
                if (absDataItem.mType == 1) {
                    count = 1;
                } else {
                    count += super.getViewTypeCount();
                }
            } else {
                count += super.getViewTypeCount();
            }
            return count;
        }

        @Override
        protected Collection<? extends AbsDataItem> synthesize(SubChannelContent data) {
            List<DataItem> arrays = new ArrayList<DataItem>();
            // A non-empty recommend list becomes one type 1 row holding every recommended video in
            // order.
            if (data.recommend != null && data.recommend.size() > 0) {
                final int size = data.recommend.size();
                DataItem item = new DataItem(1);
                int count = 0;
                ArrayList<SubChannelContent.Video> videos = new ArrayList<SubChannelContent.Video>();
                item.mCount = size;
                for (int i = count; i < (count + size); i++) {
                    videos.add(data.recommend.get(i));
                }
                item.mData = videos;
                arrays.add(item);
            }

            if (data.list != null && data.list.size() > 0) {
                final int size = data.list.size();
                // Ceiling division: 12 videos in 5 columns give (12 + 4) / 5 = 3 rows holding 5, 5
                // and 2 videos.
                int lineCount = (size + mColumn - 1) / mColumn;
                for (int i = 0; i < lineCount; i++) {
                    ArrayList<SubChannelContent.Video> _videos = new ArrayList<SubChannelContent.Video>();
                    for (int j = 0; j < mColumn; j++) {
                        int index = i * mColumn + j;
                        if (index < size) {
                            SubChannelContent.Video video = data.list.get(index);
                            // Each video records its position in the full list, e.g. the third
                            // video of the second row with 5 columns gets index 7.
                            video.index = index;
                            _videos.add(data.list.get(index));
                        } else {
                            break;
                        }
                    }

                    DataItem item = new DataItem(2);
                    item.mData = _videos;
                    item.mCount = _videos.size();
                    arrays.add(item);
                }
            }
            return arrays;
        }

        @Override
        protected View getView4RecommendVideos(int position, View convertView, ViewGroup parent) {
            DataItem data = (DataItem) getItem(position);
            int count = data.mCount;
            // A fresh container is inflated on every call and convertView is not reused, so the
            // recommend row always holds exactly mCount column views.
            View itemV = null;

            if (itemV == null) {
                itemV = View.inflate(getContext(), R.layout.subchannel_module_recom_container, null);
                ViewGroup vert = (ViewGroup) itemV.findViewById(R.id.content);
                for (int i = 0; i < count; i++) {
                    createRecomColumView(vert);
                }
            }

            ViewGroup vert = (ViewGroup) itemV.findViewById(R.id.content);
            for (int i = 0; i < count; i++) {
                View convertView_ = vert.getChildAt(i);
                Video it = (Video) ((ArrayList) data.mData).get(i);
                // Each video is marked as a recommendation and given its column index before
                // binding.
                it.forRecommend = true;
                it.recomendIndex = i;
                initRecomColumView(convertView_, it);
                convertView_.setTag(KEY_POSITION, position * MAX_COLUMN_CAPACITY + i);
            }
            return itemV;
        }

        private View createRecomColumView(ViewGroup vert) {
            return ViewBlockHelper.createListRecommendVideoBlock(getContext(), vert);
        }

        /**
         * Binds one recommend column: poster, title in both the info view and the duplicate title
         * view, secondary title, and the paid corner icon, which is shown only for a non-zero
         * resource id.
         */
        private void initRecomColumView(View conView, final Video it) {
            NetworkImageView thumb = (NetworkImageView) conView.findViewById(R.id.thumb);
            thumb.setImageUrl(it.image);
            TextView tv = (TextView) conView.findViewById(R.id.info);
            tv.setText(it.title);

            final TextView bugfixTv = (TextView) conView.findViewById(R.id.bugfix);
            bugfixTv.setText(it.title);

            TextView secondary = (TextView) conView.findViewById(R.id.info_secondary);
            secondary.setText(it.second_title);
            int leftTopIconID = YoukuUtil.getLeftTopIconResource(it.paid, it.pay_type);
            if (leftTopIconID != 0) {
                ((ImageView) conView.findViewById(R.id.img_lefttop_cover_vertic_video)).setVisibility(View.VISIBLE);
                ((ImageView) conView.findViewById(R.id.img_lefttop_cover_vertic_video)).setBackgroundResource(leftTopIconID);
            } else {
                ((ImageView) conView.findViewById(R.id.img_lefttop_cover_vertic_video)).setVisibility(View.GONE);
            }
            if (conView.getOnFocusChangeListener() != null) {
            }
            // Unless the interrupter vetoes, gaining focus shows the title block with running
            // marquees and hides the duplicate title as INVISIBLE so it keeps its space; losing
            // focus reverses this. The interrupter and resetViewFocus also call this listener with
            // false to restore a column being left.
            conView.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(final View view, boolean hasFocus) {
                    //先进行恢复其他上一次的焦点状态
                    if (interrupter == null || !interrupter.interruptFocus(view, hasFocus)) {
                        int focusStatus = hasFocus ? View.VISIBLE : View.GONE;
                        MarqueeTextView tv = (MarqueeTextView) view.findViewById(R.id.info);
                        MarqueeTextView info_secondary = (MarqueeTextView) view.findViewById(R.id.info_secondary);
                        tv.setVisibility(focusStatus);
                        tv.setSelectedIndeed(hasFocus);
                        info_secondary.setSelectedIndeed(hasFocus);
                        info_secondary.setVisibility(focusStatus);
                        view.findViewById(R.id.title_container).setVisibility(focusStatus);
                        MarqueeTextView bugfixTv = (MarqueeTextView) view.findViewById(R.id.bugfix);
                        bugfixTv.setSelectedIndeed(hasFocus);
                        bugfixTv.setVisibility(hasFocus ? View.INVISIBLE : View.VISIBLE);
                        if (hasFocus) {
                            // Layout is requested now and again on a later message-loop pass, and
                            // the whole list is relaid out too, so the newly visible title views
                            // get measured and drawn.
                            view.invalidate();
                            view.requestLayout();
                            view.post(new Runnable() {
                                @Override
                                public void run() {
                                    view.invalidate();
                                    view.requestLayout();
                                }
                            });

                            SubChannelRecommendVideos.this.post(new Runnable() {
                                @Override
                                public void run() {
                                    SubChannelRecommendVideos.this.requestLayout();
                                }
                            });

                        }

                        if (hasFocus) {
                            // Only a focused column points DPAD down at root_vertic_video; -1
                            // clears the target when focus is lost.
                            view.setNextFocusDownId(R.id.root_vertic_video);
                        } else {
                            view.setNextFocusDownId(-1);
                        }
                    }

                }
            });

            conView.setClickable(true);
            // The Video is stored as the plain tag so the click handler reads it from the clicked
            // view; the keyed position tag is kept separately.
            conView.setTag(it);
            conView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Video data = (Video) v.getTag();
                    performVideoClick(data);
                }
            });
        }


        @Override
        protected View getView4Videos(int position, View convertView, ViewGroup parent) {
            // Reuses convertView and its column views, adding columns only when the row has more
            // videos than children and hiding the surplus with GONE, e.g. a 2-video last row in a
            // reused 5-column view shows 2 columns and hides 3.
            View itemV = convertView;
            if (itemV == null) {
                itemV = View.inflate(getContext(), R.layout.subchannel_module_container, null);
            }
            ViewGroup vert = (ViewGroup) itemV.findViewById(R.id.content);
            final DataItem data = (DataItem) SubChannelRecommendVideos.this.mAdapter.getItem(position);
            for (int i = 0; i < data.mCount; i++) {
                View convertView_;
                if (vert.getChildCount() > i) {
                    convertView_ = vert.getChildAt(i);
                    convertView_.setVisibility(View.VISIBLE);
                } else {
                    convertView_ = createVideoView(vert);
                    ViewGroup.LayoutParams params = convertView_.getLayoutParams();
                    // Block layout params that are already LinearLayout params are kept; anything
                    // else is replaced by wrap_content params with mDefaultMargin on all four
                    // sides.
                    if (params != null && params instanceof LinearLayout.LayoutParams) {
                        vert.addView(convertView_, params);
                    } else {
                        int margin = mDefaultMargin;
                        LinearLayout.LayoutParams thumbParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        thumbParams.bottomMargin = margin;
                        thumbParams.topMargin = margin;
                        thumbParams.leftMargin = margin;
                        thumbParams.rightMargin = margin;
                        vert.addView(convertView_, thumbParams);
                    }
                }


                // The position tag is rewritten on every bind because a reused child may have
                // belonged to another row.
                convertView_.setTag(KEY_POSITION, position * MAX_COLUMN_CAPACITY + i);
                Video it = (Video) ((ArrayList) data.mData).get(i);
                fillVideoView(convertView_, it);
            }

            int ChildCount = vert.getChildCount();

            if (ChildCount > data.mCount) {
                for (int i = data.mCount; i < ChildCount; i++) {
                    try {
                        vert.getChildAt(i).setVisibility(View.GONE);
                    } catch (Exception e) {
                        Logger.w(TAG, e.toString());
                    }

                }
            }

            // Row-level tags are set on every bind, with the title tag cleared for video rows.
            itemV.setTag(R.id.tag_item, 1);
            itemV.setTag(R.id.gridmodule_item, 1);
            itemV.setTag(R.id.gridmodule_title, null);
            return itemV;
        }

        /**
         * Three-column adapters use subject blocks and the others vertical video blocks; margin
         * layout params get px16 at the sides and px10 at top and bottom.
         */
        protected View createVideoView(ViewGroup container) {
            View conView = null;
            if (mColumn == 3) {
                conView = ViewBlockHelper.createListHorizontalSubjectBlock(getContext(), container);
            } else {
                conView = ViewBlockHelper.createListVerticVideoBlock(getContext(), container);
            }
            ViewGroup.LayoutParams lp = conView.getLayoutParams();
            if (lp != null && lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) lp;
                Resources res = getResources();
                params.leftMargin = (int) res.getDimension(R.dimen.px16);
                params.rightMargin = (int) res.getDimension(R.dimen.px16);
                params.topMargin = (int) res.getDimension(R.dimen.px10);
                params.bottomMargin = (int) res.getDimension(R.dimen.px10);
            }
            return conView;
        }

        protected void fillVideoView(View conView, final Video it) {
            // The worker supplies poster URL, title, corner icon and stripe text for
            // initVerticVideoBlock, which also receives the shared interrupter.
            ViewBlockHelper.VerticVideoLayoutWorker<Video> worker = new ViewBlockHelper.VerticVideoLayoutWorker<Video>() {
                @Override
                public int getPosterBgID(Video data) {
                    return -1;
                }

                @Override
                public String getPosterURL(Video data) {
                    return data.image;
                }

                @Override
                public CharSequence getInfoOnPoster(Video data) {
                    CharSequence infoOnpost;
                    if (TextUtils.isEmpty(data.stripe_bottom)) {
                        infoOnpost = "";
                    } else {
                        String stripe_bottom = data.stripe_bottom;
                        try {
                            // Keeps one character after the first '.', so "8.75" becomes "8.7",
                            // with the first character at px36 and the rest at px24. If the
                            // substring fails, as for "8." where the end index passes the length,
                            // the whole string is shown unstyled.
                            stripe_bottom = stripe_bottom.substring(0, stripe_bottom.indexOf(".") + 2);
                            SpannableString span = new SpannableString(stripe_bottom);
                            infoOnpost = span;
                            span.setSpan(new AbsoluteSizeSpan((int) (getResources().getDimension(R.dimen.px36))), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            span.setSpan(new AbsoluteSizeSpan((int) (getResources().getDimension(R.dimen.px24))), 1, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } catch (Exception e) {
                            e.printStackTrace();
                            infoOnpost = stripe_bottom;
                        }


                    }
                    return infoOnpost;
                }

                @Override
                public int getInfoOnPosterBgID(Video data) {
                    return -1;
                }

                @Override
                public int getInfoOnPosterAlign(Video data) {
                    return RelativeLayout.ALIGN_PARENT_RIGHT;
                }

                @Override
                public int getInfoOnPosterLineNum(Video data) {
                    return 1;
                }

                @Override
                public int getInfoOnPosterTextSize() {
                    return 0;
                }

                @Override
                public CharSequence getTitle(Video data) {
                    return data.title;
                }

                @Override
                public int getLeftTopCoverImgID(Video data) {
                    return YoukuUtil.getLeftTopIconResource(data.paid, data.pay_type);
                }
            };
            ViewBlockHelper.initVerticVideoBlock(conView, it, worker, interrupter);

            conView.setClickable(true);
            conView.setTag(it);
            conView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Video data = (Video) v.getTag();
                    performVideoClick(data);
                }
            });
        }


        /**
         * Forwards the clicked video to the listener given to setOnDataClickListener; clicks
         * before one is set are ignored.
         */
        protected void performVideoClick(SubChannelContent.Video data) {
            if (mListener != null) {
                mListener.onDataClick(data);
            }
        }

    }


    /**
     * Column whose focused look is currently shown; shared by the interrupter, resetViewFocus and
     * the adapter constructor.
     */
    private View lastFocusColum = null;
    /**
     * Decides whether a column's focus listener should skip restyling; returning false lets the
     * listener run.
     */
    ViewBlockHelper.FocusInterrupter interrupter = new ViewBlockHelper.FocusInterrupter() {

        @Override
        public boolean interruptFocus(View view, boolean hasFocus) {
            boolean interrupt = doInterruptFocus(view, hasFocus);
            Logger.d(TAG, "interruptFocus: " + interrupt);
            return interrupt;
        }

        boolean doInterruptFocus(View view, boolean hasFocus) {
            // On gain, a new column first has the previous column's listener called with false,
            // then becomes lastFocusColum and is restyled; a repeated gain on the same column is
            // skipped.
            if (hasFocus) {
                if (view != lastFocusColum) {
                    if (lastFocusColum != null) {
                        Object obj = lastFocusColum.getOnFocusChangeListener();
                        if (obj != null) {
                            OnFocusChangeListener listener = (OnFocusChangeListener) obj;
                            listener.onFocusChange(lastFocusColum, false);
                        }
                    }
                    lastFocusColum = view;
                    return false;
                }
            } else {
                // On loss, restyling runs if focus has left the list or another view inside it now
                // holds focus; if nothing inside is focused or the column itself still is, the
                // focused look is kept.
                if (!isFocusIndeed) {
                    return false;
                }

                View focusV = findFocus();
                if (focusV != null && focusV != lastFocusColum) {
                    return false;
                }
            }
            return true;
        }
    };

    /**
     * Field initializers run after the superclass constructor, so getContext() is already
     * available; setData adds these views once.
     */
    private View mHeader = createHeadView(getContext());
    private View mFooter = createHeadView(getContext());


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A down or up press sooner than minPressInterval after the last accepted press in that
        // direction is consumed without scrolling, e.g. a down press 300 ms after the last
        // accepted one returns true; only accepted presses update the stored time.
        long cTime = System.currentTimeMillis();

        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {

            if (cTime - lastPressDownTime < minPressInterval) {
                return true;
            }
            lastPressDownTime = cTime;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            if (cTime - lastPressUpTime < minPressInterval) {
                return true;
            }
            lastPressUpTime = cTime;
        }

        // Set only after throttling, so a swallowed press leaves the previous direction in place.
        mScrollDown = event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_DOWN;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        // Multiple and key-up events carry ACTION_MULTIPLE or ACTION_UP, so these handlers always
        // clear mScrollDown.
        mScrollDown = event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_DOWN;
        return super.onKeyMultiple(keyCode, repeatCount, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        mScrollDown = event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_DOWN;
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void setData(List<SubChannelContent> data) {
        // Header and footer are added only on the first call; later calls just replace the data.
        if (!mHasAddHeader) {
            addFooterView(mFooter, null, false);
            addHeaderView(mHeader, null, false);
            mHasAddHeader = true;
        }
        FocusUtil.saveColleagueAndFocusView(this, null);
        super.setData(data);
        // Posted so the selection happens after the new data is applied; the pre-draw listener
        // then saves the first column of the selected row and removes itself, so it runs only
        // once. Any failure, such as no selected row yet, is printed and ignored.
        post(new Runnable() {
            @Override
            public void run() {
                setSelection(0);
                getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        try {
                            ViewGroup module = (ViewGroup) getSelectedView();
                            View firstColum = module.getChildAt(0);
                            FocusUtil.saveFocus(firstColum);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        getViewTreeObserver().removeOnPreDrawListener(this);
                        return true;
                    }
                });
            }
        });
    }

    private class FocusChangeListener implements ViewTreeObserver.OnGlobalFocusChangeListener {

        @Override
        public void onGlobalFocusChanged(View oldFocus, View newFocus) {
            Logger.v(TAG, "oldFocus:" + oldFocus + " newFocus :" + newFocus);
            // Focus anywhere outside this list sets isFocusIndeed false before resetViewFocus, so
            // the interrupter lets that reset restyle the column.
            if (newFocus == SubChannelRecommendVideos.this) {
                isFocusIndeed = true;
            } else if (ViewUtil.isParentOf(SubChannelRecommendVideos.this, newFocus)) {
                isFocusIndeed = true;
            } else {
                isFocusIndeed = false;
                resetViewFocus();
            }
        }
    }


    /**
     * Restores the unfocused look of the last column through its own listener, then forgets it;
     * with isFocusIndeed false the interrupter does not block this.
     */
    private void resetViewFocus() {
        if (lastFocusColum != null) {
            Object obj = lastFocusColum.getOnFocusChangeListener();
            if (obj != null) {
                OnFocusChangeListener listener = (OnFocusChangeListener) obj;
                listener.onFocusChange(lastFocusColum, false);
            }
            lastFocusColum = null;
        }
    }

}
