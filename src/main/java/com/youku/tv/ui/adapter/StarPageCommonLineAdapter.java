/*
 * Builds the vertical list of a star page: position 0 is a detail card with the star's facts and a
 * description clipped to a line limit, and each following row (view types 1 to 3) hosts a
 * horizontal RecyclerView with its own item adapter. Clipping runs once, on the first global
 * layout after the full description is set. Its result, the clipped text and whether the
 * full-description button shows, is cached in fields so later binds reuse it without measuring.
 * Focus on that button can post a delayed message that scrolls the list back to the top. Up-key
 * handling decides whether to scroll the outer list itself or let focus move on.
 */
package com.youku.tv.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.FocusFinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

import com.youku.lib.widget.YoukuHandler;
import com.youku.logger.utils.Logger;
import com.youku.tv.R;
import com.youku.tv.ui.activity.DetailFullDescActivity;
import com.youku.tv.widget.viewholder.VerticalCommonLineViewHolder;
import com.youku.vo.StarPageLineItemBean;

import java.util.List;

public class StarPageCommonLineAdapter extends VerticalCommonLineAdapter<StarPageLineItemBean> {
    private static final String TAG = StarPageCommonLineAdapter.class.getSimpleName();
    /**
     * Set by the first layout pass over the description; from then on binds restore
     * starInfoCutString and showFullDescButton instead of measuring again.
     */
    private boolean isAlreadyCalculateDetailInfo = false;
    private String starInfoCutString;
    
    private boolean showFullDescButton = false;
    private String mStarId;
    
    /**
     * Header view kept outside the list; it is made visible on the detail bind that happens before
     * clipping has run.
     */
    private View starNameLayout;

    public StarPageCommonLineAdapter(Context context, List<StarPageLineItemBean> data,
            RecyclerView recyclerView, String starId) {
        super(context, data, recyclerView);
        this.mStarId = starId;
        handler = new MyHandler(this);
        Logger.d(TAG, "size : " + mData.size());
    }
    
    public void setStarNameLayout(View nameLayout) {
        this.starNameLayout = nameLayout;
    }

    /**
     * Joins label and value, or returns null when the value is null or empty so the holder hides
     * that row; for example ("身高：", "") gives null.
     */
    private static String detailText(String label, String value) {
        return TextUtils.isEmpty(value) ? null : label + value;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The bean decides the row kind: 0 is the detail card and 1 to 3 are horizontal rows; any
        // other value leaves onCreateCustomerViewHolder returning a null holder.
        return mData.get(position).viewType;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateCustomerViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View itemView = null;
        switch (viewType) {
            case 0:
                itemView = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.star_page_detail_area_layout, parent, false);
                holder = new StarDetailViewHolder(itemView);
                break;

            case 1:
            case 2:
            case 3:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.star_page_line_item_layout, parent, false);
                // Types 1, 2 and 3 share one layout; the holder receives viewType so it can tell
                // them apart.
                holder = new VerticalCommonLineViewHolder(parent.getContext(), itemView, viewType);
                break;
        }
        return holder;
    }

    @Override
    protected void onBindCustomerViewHolder(RecyclerView.ViewHolder holder, int position, int viewType) {
        switch (getItemViewType(position)) {
            case 0:
                initDetailHolder(holder);
                break;
            case 1:
            case 2:
            case 3:
                initCommonShowHolder(holder, position, getItemViewType(position));
                break;

        }

    }

    private void initDetailHolder(RecyclerView.ViewHolder holder) {
        // Reads the first bean whatever position is bound, so the detail bean must be item 0; with
        // no starDetail the holder is left untouched.
        StarPageLineItemBean bean = mData.get(0);
        if (bean.starDetail != null) {
            StarPageLineItemBean.Detail detail = bean.starDetail;
            final String desc = detail.persondesc;
            
            final StarDetailViewHolder detailHolder = (StarDetailViewHolder) holder;
            detailHolder.setDetailTextViewInfo(detailHolder.starBirthday, detailText("生日：", detail.birthday));
            detailHolder.setDetailTextViewInfo(detailHolder.starArea, detailText("地区：", detail.nationality));
            detailHolder.setDetailTextViewInfo(detailHolder.starHeight, detailText("身高：", detail.height));
            detailHolder.setDetailTextViewInfo(detailHolder.starOccupation, detailText("职业：", detail.occupation));
            detailHolder.setDetailTextViewInfo(detailHolder.starHomeplace, detailText("出生地：", detail.homeplace));

            // When the button gains focus while item 0 is not the first completely visible item,
            // message 0 is posted after 100 ms and MyHandler smooth-scrolls to the top so the
            // whole card comes into view.
            detailHolder.fullDescButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus && mRecyclerView != null) {
                        LinearLayoutManager manager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                        int firstCompletelyVisPosition = manager.findFirstCompletelyVisibleItemPosition();
                        Logger.d(TAG, "firstCompletelyVisPosition : " + firstCompletelyVisPosition);
                        if (firstCompletelyVisPosition != 0) {
                            handler.sendEmptyMessageDelayed(0, 100);
                        }
                    }
                }
            });
            detailHolder.fullDescButton.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // Starting an activity from a non-Activity Context requires
                    // FLAG_ACTIVITY_NEW_TASK, so the flag lets this work with whatever Context the
                    // adapter holds.
                    Intent intent = new Intent(mContext, DetailFullDescActivity.class);
                    intent.putExtra("desc", desc);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            });
            // Later binds restore the text and button state cached by the first layout pass.
            if (isAlreadyCalculateDetailInfo) {
                detailHolder.starInfo.setText(starInfoCutString);
                detailHolder.fullDescButton.setVisibility(showFullDescButton ? View.VISIBLE : View.GONE);
            } else {
                if (starNameLayout != null) {
                    starNameLayout.setVisibility(View.VISIBLE);
                }
                if (desc != null) {
                    detailHolder.starInfo.setText(desc.trim());
                }
                // Line count and line ends are only known after the TextView has laid out the full
                // text, so clipping waits for the next global layout.
                ViewTreeObserver vto = detailHolder.starInfo.getViewTreeObserver();
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    
                    @Override
                    public void onGlobalLayout() {
                        // Each bind before the first layout adds another listener, so every
                        // listener after the first removes itself and returns here.
                        if (isAlreadyCalculateDetailInfo) {
                            detailHolder.starInfo.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            return;
                        }
                        isAlreadyCalculateDetailInfo = true;
                        // Characters dropped before the ellipsis; 10 stays when the last kept line
                        // is at least 75% of the view width.
                        int deleteCount = 10;
                        ViewTreeObserver obs = detailHolder.starInfo.getViewTreeObserver();
                        obs.removeGlobalOnLayoutListener(this);
                        int length = detailHolder.starInfo.getText().length();
                        int line = detailHolder.starInfo.getLineCount();
                        // The line limit comes from a resource, so it can differ between resource
                        // configurations.
                        int maxLine = mContext.getResources().getInteger(R.integer.detail_info_max_line);
                        
                        String total = detailHolder.starInfo.getText().toString();
                        // 如果行数大于我们限制的最大多少行，则截断文字 （出现FullDesc的按钮）
                        if (line > maxLine) {
                            // 需要截断的长度
                            int lineEndIndex = detailHolder.starInfo.getLayout().getLineEnd(maxLine - 1);
                            // getLineEnd(maxLine - 1) is the index just past the last line that
                            // may show (lines are 0-based); it lies below the text length only
                            // when text spills past that line.
                            if (lineEndIndex < total.length()) {
                                
                                detailHolder.fullDescButton.setVisibility(View.VISIBLE);
                                showFullDescButton = true;
                                
                                // Worked example: text of 300 characters, maxLine 4, fourth line
                                // ending at 120 and about 80% full keeps 10 as deleteCount, so the
                                // text becomes its first 110 characters plus "...", leaving room
                                // for the ellipsis on that line.
                                deleteCount = adjustDeleteCount(detailHolder.starInfo, maxLine, deleteCount);
                                
                                // 不够显示则删除部分内容
                                String newString = total.subSequence(0, lineEndIndex - deleteCount).toString();
                                total = newString + "...";
                            } else {
                                detailHolder.fullDescButton.setVisibility(View.GONE);
                                showFullDescButton = false;
                            }
                        } else {
                            // Text that fits within maxLine is shown whole and the button stays
                            // hidden.
                            detailHolder.fullDescButton.setVisibility(View.GONE);
                            showFullDescButton = false;
                        }
                        // Writes back the whole or clipped text and caches it, which is what the
                        // isAlreadyCalculateDetailInfo branch shows on later binds.
                        detailHolder.starInfo.setText(total);
                        starInfoCutString = total;
                    }
                    
                    // Measures the pixel width of the last kept line against the TextView width:
                    // under half full gives 2, under three-quarters gives 5, otherwise the given
                    // count is returned. For example 300 px of text in a 900 px view is 0.33,
                    // giving 2. With maxLine 1 the measuring is skipped and the count comes back
                    // unchanged.
                    private int adjustDeleteCount(TextView tv, int maxLine, int deleteCount) {
                        if ((maxLine - 1) > 0) {
                            // 最后一行文字宽度
                            int maxLineEnd = tv.getLayout().getLineEnd(maxLine - 1);
                            int maxLineStart = tv.getLayout().getLineStart(maxLine - 1);
                            Rect bounds = new Rect();
                            tv.getPaint().getTextBounds(tv.getText().toString(), maxLineStart, maxLineEnd, bounds);
                            float rectWidth = bounds.right - bounds.left; // 宽度
                            float totalWidth = tv.getWidth();
                            float persent = rectWidth / totalWidth;
                            if (persent < 0.5) {
                                deleteCount = 2; // 50%的位置
                            } else if (persent < 0.75) {
                                deleteCount = 5; // 75%的位置
                            }
                        }
                        return deleteCount;
                    }
                });
            }
            
        }
    }
    
    /**
     * Each bind makes a new horizontal LinearLayoutManager and a new child adapter for the nested
     * RecyclerView, so a recycled holder never keeps the previous row's adapter or layout manager.
     */
    private void initCommonShowHolder(RecyclerView.ViewHolder holder, int position, int viewType) {
        
        VerticalCommonLineViewHolder recycleViewHolder = (VerticalCommonLineViewHolder) holder;
        StarPageLineItemBean bean = mData.get(position);

        Logger.e(TAG, "init common show position : " + position);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycleViewHolder.recyclerView.setLayoutManager(manager);
        recycleViewHolder.recyclerView.setItemAnimator(new DefaultItemAnimator());
        
        if (bean.showItemBeanList != null) {
            Logger.d(TAG, "bean.itemBeanList = " + bean.showItemBeanList.show_list.size());
        }
        switch (viewType) {
            case 1:
                // Type 1 rows bind the show list; every child adapter gets the outer position and
                // this adapter's key and focus listeners so it can report back to the vertical
                // list.
                StarPageShowItemAdapter showItemAdapter = new StarPageShowItemAdapter(mContext, mStarId, bean.showItemBeanList, recycleViewHolder.recyclerView);
                recycleViewHolder.recyclerView.setAdapter(showItemAdapter);
                recycleViewHolder.title.setText(bean.showItemBeanList.title);
                showItemAdapter.setHorizontalItemListener(horizontalItemOnKeyDownListener, itemOnFocusChangeListener);
                showItemAdapter.setParentItemPosition(position);
                showItemAdapter.setOnItemClickListener(bean.itemClickListener);
                break;
            case 2:
                // Type 2 uses the same showItemBeanList data as type 1 but a video item adapter.
                StarPageVideoItemAdapter videoItemAdapter = new StarPageVideoItemAdapter(mContext, mStarId, bean.showItemBeanList, recycleViewHolder.recyclerView);
                recycleViewHolder.recyclerView.setAdapter(videoItemAdapter);
                recycleViewHolder.title.setText(bean.showItemBeanList.title);
                videoItemAdapter.setHorizontalItemListener(horizontalItemOnKeyDownListener, itemOnFocusChangeListener);
                videoItemAdapter.setParentItemPosition(position);
                videoItemAdapter.setOnItemClickListener(bean.itemClickListener);
                break;
            case 3:
                // Type 3 binds related persons from relativeResult and fixes the nested list
                // height to the px253 dimension before the adapter is attached.
                StarPageRelativeItemAdapter relativeItemAdapter = new StarPageRelativeItemAdapter(mContext, recycleViewHolder.recyclerView, bean.relativeResult.results.content);
                ViewGroup.LayoutParams layoutParams = recycleViewHolder.recyclerView.getLayoutParams();
                layoutParams.height = mContext.getResources().getDimensionPixelOffset(R.dimen.px253);
                
                recycleViewHolder.title.setText(bean.relativeResult.results.title);
                recycleViewHolder.recyclerView.setLayoutParams(layoutParams);
                recycleViewHolder.recyclerView.setAdapter(relativeItemAdapter);
                relativeItemAdapter.setHorizontalItemListener(horizontalItemOnKeyDownListener, itemOnFocusChangeListener);
                relativeItemAdapter.setParentItemPosition(position);
                relativeItemAdapter.setOnItemClickListener(bean.itemClickListener);
                break;
        }
        
    }

    /**
     * Searches for a focusable view above focusView. When none exists and item 0 is not the first
     * completely visible item, the list scrolls itself and true is returned: rows past index 1
     * scroll up by px10, and row 1 scrolls to the top only while the full-description button is
     * hidden. Otherwise false is returned, and from row 1 the list also scrolls back to the top.
     */
    @Override
    protected boolean handleOnKeyEventUpAction(View focusView, RecyclerView mRecyclerView,
            int position, int firstCompletedPosition) {
        boolean handle;
        FocusFinder finder = FocusFinder.getInstance();
        // The search root is the fourth ancestor of the focused view, so the item layouts must
        // keep that nesting depth for the cast and search to work.
        View nextFocusView = finder.findNextFocus((ViewGroup)focusView.getParent().getParent().getParent().getParent(), focusView, View.FOCUS_UP);
        
        boolean isFirstHolder = firstCompletedPosition == 0;
        
        // 下一个焦点为null
        // 0为详情的holder
        if (nextFocusView == null && !isFirstHolder) {
            
            if (mRecyclerView != null) {
                if (position > 1) {
                    mRecyclerView.scrollBy(0, -mContext.getResources().getDimensionPixelSize(R.dimen.px10));
                } else if (position == 1 && firstCompletedPosition > 0 && !showFullDescButton) {
                    // 不需要显示全部描述的按钮时
                    mRecyclerView.smoothScrollToPosition(0);
                }
            }
            handle = true;
        } else {
            if (position == 1) { // 第二页时滚回去
                mRecyclerView.smoothScrollToPosition(0);
            }
            handle = false;
        }
        return handle;
    }
    
    
    /**
     * Looks up the detail card's views once per holder; setDetailTextViewInfo hides a row whose
     * text is null or empty and shows it otherwise.
     */
    public static class StarDetailViewHolder extends RecyclerView.ViewHolder {
        
        public TextView starBirthday;
        public TextView starArea;
        public TextView starHoroscope;
        public TextView starOccupation;
        public TextView starHeight;
        public TextView starHomeplace;
        public TextView starInfo;
        public Button fullDescButton;
        
        public StarDetailViewHolder(View view) {
            super(view);
            starBirthday = (TextView) view.findViewById(R.id.star_birthday);
            starArea = (TextView) view.findViewById(R.id.star_area);
            starHoroscope = (TextView) view.findViewById(R.id.star_horoscope);
            starOccupation = (TextView) view.findViewById(R.id.star_occupation);
            starHeight = (TextView) view.findViewById(R.id.star_height);
            starHomeplace = (TextView) view.findViewById(R.id.star_homeplace);
            starInfo = (TextView) view.findViewById(R.id.star_infoContent);
            fullDescButton = (Button) view.findViewById(R.id.star_btnFullDesc);
        }
        
        public void setDetailTextViewInfo(TextView textview, String text) {
            if (text == null || TextUtils.isEmpty(text)) {
                textview.setVisibility(View.GONE);
            } else {
                textview.setText(text);
                textview.setVisibility(View.VISIBLE);
            }
        }
    }
    
    /**
     * Runs on the handler's thread; message 0, posted by the full-description button's focus
     * listener, scrolls the outer list to the top.
     */
    private class MyHandler extends YoukuHandler<StarPageCommonLineAdapter> {

        public MyHandler(StarPageCommonLineAdapter adapter) {
            super(adapter);
        }

        @Override
        public void handleYKMessage(StarPageCommonLineAdapter adapter, Message msg) {
            if (msg.what == 0) {
                adapter.mRecyclerView.smoothScrollToPosition(0);
            }
        }
        
    }
    /**
     * Assigned in the constructor, so the focus listener can always post to it.
     */
    private MyHandler handler;

}
