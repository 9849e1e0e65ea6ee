/*
 * Shows a TV filter panel. setFilterContent builds one FilterColumnView column per filter
 * category, with a TextView per option, and adds a matching label to the selected-content strip.
 * Focusing an option records it in a pending selection keyed by category. Clicking any option
 * commits that pending selection, sends a stat and passes the committed FilterResult to the
 * registered listener. The reset view sets every column back to its first option in the pending
 * set only. A global focus listener highlights the label of the column holding focus, and up or
 * down keys at a column's edge are reported as handled.
 */
package com.youku.tv.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.logger.utils.Logger;
import com.youku.tv.R;
import com.youku.tv.Youku;
import com.youku.tv.app.allappscomponent.utils.CollectionUtil;
import com.youku.tv.widget.filters.FilterColumnView;
import com.youku.vo.ChannelFilterContent;
import com.youku.vo.ChannelFilterContent.FilterItem;
import com.youku.vo.ChannelFilterContent.FilterItems;
import com.youku.vo.SubChannel.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class GridFilterGroup extends LinearLayout implements IFilter{

    protected String TAG = GridFilterGroup.class.getSimpleName();
    private ViewGroup mFilterContent;
    private ViewGroup mFilterContentSelected;
    private View mReset;
    private IFilter.OnFilterResultListener mListener;
    private static final int COLOR_NORMAL = SaveStateFilter.COLOR_NORMAL;
    private static final int COLOR_SELECTED = Color.WHITE;
    /** 确定前保存点击信息 */
    private SelectStates selectStates;
    /** 实时保存选中 */
    private SelectStates tempSelectStates;
    /**
     * Stays empty until setChannelName is called; while it is empty, the filter stat leaves out
     * the channel entry.
     */
    private String channelName = "";

    /**
     * filterResult maps category key to a one-entry {option title: option id} map. selectPositions
     * maps row index to the option's position in that row. tempSelectStates gathers focus changes,
     * and perfromClick promotes it to selectStates.
     */
    private class SelectStates {
        /** cat - {title - value} */
        public FilterResult filterResult = new FilterResult();
        /**同一行中，之前选中的item值..用于恢复焦点状态*/
        public HashMap<Integer, Integer> selectPositions = new HashMap<Integer, Integer>();
    }

    public GridFilterGroup(Context context) {
        super(context);
        init();
    }

    public GridFilterGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint("NewApi")
    public GridFilterGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Called by every constructor, so both states exist before setFilterContent, whose
     * creatLineView already writes into tempSelectStates.
     */
    void init() {
        selectStates = new SelectStates();
        tempSelectStates = new SelectStates();
    }



    void updateBackgroudBasedOnChildState() {

    }

    /**
     * Commits the pending choices and starts a new pending set seeded with them, so later commits
     * keep rows not touched since. The stat is sent after the swap so it reports the committed values.
     */
    private void perfromClick() {
        // The pending object itself becomes the committed one, so tempSelectStates must be
        // replaced with a new object rather than cleared; clearing it would wipe the committed
        // choices.
        selectStates = tempSelectStates;
        tempSelectStates = new SelectStates();
        // putAll copies only the outer maps, so the inner title maps are shared. This is harmless
        // because setFilterResult and FilterAdapter always put a fresh map instead of editing an
        // existing one.
        tempSelectStates.filterResult.getResult().putAll(selectStates.filterResult.getResult());
        tempSelectStates.selectPositions.putAll(selectStates.selectPositions);
        sendGoFilterStat();
        // With no listener the commit and the stat still happen; only the callback is skipped.
        if (mListener != null)
            mListener.onFilterResult(selectStates.filterResult);
    }

    /**
     * Looks up three children by id, so the inflated layout must contain filter_reset, or
     * setOnClickListener throws. A reset click sends its stat before the selections change.
     */
    private void bindWidget() {
        mFilterContent = (ViewGroup) findViewById(R.id.filter_content);
        mFilterContentSelected = (ViewGroup)findViewById(R.id.filter_content_selected);
        mReset = findViewById(R.id.filter_reset);
        mReset.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                sendRestStat();
                resetAllSelect();
            }
        });
        mReset.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    updateBackgroudBasedOnChildState();
            }
        });
    }

    /**
     * Changes only the pending selection and focus: for each column the first option's Result is
     * recorded, and nothing reaches the listener until an option is clicked. With no columns,
     * nothing happens and focus stays where it is.
     */
    private void resetAllSelect() {
        if (mFilterContent.getChildCount() > 0) {
            for (int i = 0; i < mFilterContent.getChildCount(); i++) {
                FilterColumnView filter = (FilterColumnView) mFilterContent
                        .getChildAt(i);
            	filter.requestChildFocus(filter.getChildAt(0), null);
            	// The first child is the catch-all entry added by postProcess, or the first real
            	// option for "ob". Its filter_id is "0".
            	setFilterResult(i, filter, (Result) filter.getChildAt(0).getTag());
            }
            mReset.requestFocus();
        }
    }

    /**
     * Rebinds the adapter, marks the first item view selected and stores it as the grid's last
     * focus, then focuses the grid. It does nothing if either argument is null.
     */
    private void resetSeclectItem(SaveStateFilter grid,
            FilterAdapter adapter) {
        if (grid != null && adapter != null) {
            grid.setAdapter(adapter);
            List<View> itemViews = grid.getItemViews();
            if (itemViews != null && itemViews.size() > 0) {
                View itemView = itemViews.get(0);
                itemView.setSelected(true);
                grid.setLastFocusView(itemView);
            }
            grid.requestFocus();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Widgets are bound only here, so the view must be inflated from XML. When it is built in
        // code, mFilterContent and mReset stay null.
        bindWidget();

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing before adding keeps exactly one registration when setFilterContent already
        // added the listener while the view was attached. Re-adding is needed because detaching
        // removes it.
        if (mFocusListener != null) {
            getViewTreeObserver().removeOnGlobalFocusChangeListener(mFocusListener);
            getViewTreeObserver().addOnGlobalFocusChangeListener(mFocusListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mFocusListener != null) {
            // Unregisters so the view tree observer no longer holds the listener after detach.
            getViewTreeObserver().removeOnGlobalFocusChangeListener(mFocusListener);
        }
        super.onDetachedFromWindow();
    }

    /**
     * Null until setFilterContent receives a non-empty results list; it is then created even if
     * every category is skipped.
     */
    private ViewTreeObserver.OnGlobalFocusChangeListener mFocusListener;
    /**
     * Set true only by a non-empty setFilterContent call and never set back to false.
     */
    private boolean isFilterContentReady=false;
    /**
     * Calling this again appends more columns and labels, because existing children are never
     * removed. It always ends with requestFocus, whose override moves focus to the reset view.
     */
    @Override
    public void setFilterContent(ChannelFilterContent filter) {
        // 显示filter传进来的内容
        if (filter != null && filter.results != null
                && filter.results.size() > 0) {
            FilterItems item;
            List<ChannelFilterContent.FilterItems> list = filter.results;
            //由于title 过长，并且是多行，所以用newLinearLayout.LayoutParams指定宽度
            LinearLayout.LayoutParams lp = new  LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen.px300), (int)getResources().getDimension(R.dimen.px50));
            for (int i = 0; i < list.size(); i++) {
                item = list.get(i);
                // A skipped category adds neither a column nor a label, which keeps both
                // containers the same size and order for the focus listener. The loop index i
                // still counts skipped entries.
                if (item.items == null || item.items.size() == 0) {
                    Logger.w(TAG, "ingore this filter. cat: " + item.cat
                            + " title: " + item.title);
                    continue;
                }
            	ViewGroup.LayoutParams l = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            	// creatLineView also seeds the pending selection with the row's first entry, so
            	// every shown category has a value before any focus change.
            	View v = creatLineView(item, i);
                mFilterContent.addView(v, l);
                TextView subchannelView = (TextView) View.inflate(getContext(), R.layout.filter_selected, null);
                lp.setMargins(0, 0, 0, (int)getResources().getDimension(R.dimen.px20));
                mFilterContentSelected.addView(subchannelView,lp);
            }
            // Drops the previous listener before replacing it, so repeated calls leave only one
            // registered.
            if (mFocusListener != null) {
                getViewTreeObserver().removeOnGlobalFocusChangeListener(mFocusListener);
            }
            mFocusListener = new ViewTreeObserver.OnGlobalFocusChangeListener() {
				@Override
				public void onGlobalFocusChanged(View oldFocus, View newFocus) {
					if(newFocus!=null){
						ViewGroup parent=(ViewGroup) newFocus.getParent();
						//确认当前焦点是不是在父框架中
						if(parent==null||!(parent instanceof FilterColumnView)){
							for(int j=0;j<mFilterContentSelected.getChildCount();j++){
								mFilterContentSelected.getChildAt(j).setSelected(false);
							}
						}else{
							// The column's child position equals its label's position, because
							// both are added in the same loop. For example, focus in the second
							// column gives index 1, and only label 1 is selected.
							int index = mFilterContent.indexOfChild(parent);
							for(int j=0;j<mFilterContentSelected.getChildCount();j++){
								mFilterContentSelected.getChildAt(j).setSelected(false);
							}
							mFilterContentSelected.getChildAt(index).setSelected(true);
						}
					}
				}
            };
            getViewTreeObserver().addOnGlobalFocusChangeListener(mFocusListener);
            isFilterContentReady=true;
        }
        // Runs even for null or empty content. The overridden requestFocus(int, Rect) then posts a
        // focus request to the reset view.
        requestFocus();
    }
    /**
     * index is the category's position in the server list and becomes each Result's type and the
     * selectPositions key. The column's tag holds the FilterItems so setFilterResult can read its
     * cat.
     */
    private View creatLineView(FilterItems item,final int index) {
    	final FilterColumnView v = new FilterColumnView(getContext(), 0);
        List<FilterItem> data = postProcess(item);
        List<Result> results = new ResultAdapter(data).toResult(index);
        v.setTag(item);
        // One item view per entry, tagged with its Result; focus records it and a click commits.
        for (final Result result : results) {
            TextView child = (TextView) View.inflate(getContext(), R.layout.item_filter, null);
            child.setText(result.sub_channel_title);
            child.setTag(result);
            child.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    // Focus, not click, records the choice, so moving across options only changes
                    // the pending set.
                    if (hasFocus)
                        setFilterResult(index, v, result);
                }
            });
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    perfromClick();
                }
            });
            v.addView(child);
        }
        // The caller has already skipped categories with no items, and postProcess only adds
        // entries, so results has at least one entry here.
        setFilterResult(index, v, results.get(0));
        return v;
    }
    /**
     * Replaces the category's entry with a single {title: id} map and stores the option's
     * position. For example, focusing the third option of row 1 stores selectPositions 1 → 2,
     * since filter_id is "2".
     */
    private void setFilterResult(int index, FilterColumnView v, Result result) {
        FilterItems item = (FilterItems) v.getTag();
        Map<String, String> value = new HashMap<String, String>();
        value.put(result.sub_channel_title, result.sub_channel_id);
        tempSelectStates.filterResult.getResult().put(item.cat, value);
        tempSelectStates.selectPositions.put(index, Integer.valueOf(result.filter_id));
    }

    /**
     * Mutates item.items in place. Every category except "ob" gets a leading catch-all entry whose
     * title is a fixed prefix plus the category title and whose value is empty, so that entry
     * becomes the default. Running it twice on the same FilterItems adds two such entries.
     */
    private List<FilterItem> postProcess(FilterItems item) {
        List<FilterItem> data = item.items;
        if (!"ob".equals(item.cat)) {
            FilterItem i = new FilterItem();
            i.title = "全部" + item.title;
            i.value = "";
            data.add(0, i);
        }
        return data;
    }

    @Override
    public void registerOnFilterResultListener(OnFilterResultListener listener) {
        mListener = listener;
    }

    @Override
    public void unRegisterOnFilterResultListener(OnFilterResultListener listener) {
        // Ignores its argument and clears whichever listener is set.
        mListener = null;
    }

    /**
     * Binds FilterItems into a SaveStateFilter. Focus records {title: value} under mKey and the
     * position under inParentIndex, and stores the view as the target's last focus. Click commits
     * like the column items do.
     */
    class FilterAdapter extends StupidSimplestFilterAdapter {

        private int mRes;
        private SaveStateFilter mTargetView;
        private String mKey;
        private int inParentIndex;

        public FilterAdapter(Context context, int textViewResourceId,
                List<FilterItem> objects, SaveStateFilter view, String criterionKey, int inParentIndex) {
            super(context, textViewResourceId, objects);
            mRes = textViewResourceId;
            mTargetView = view;
            mKey = criterionKey;
            this.inParentIndex = inParentIndex;
        }

        @Override
        public View getView(final int position, View convertView,
                ViewGroup parent) {
            // Recycled views get new listeners on every bind, so the closures capture the current
            // position rather than a stale one.
            if (convertView == null) {
                convertView = View.inflate(getContext(), mRes,
                        null);
            }
            TextView title = (TextView) convertView.findViewById(R.id.title);
            title.setTextColor(COLOR_NORMAL);
            title.setText(getItem(position).toString());
            convertView.setTag(getItem(position));
            convertView.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        FilterItem item = (FilterItem) v.getTag();
                        Map<String, String> value = new HashMap<String, String>();
                        value.put(item.title, item.value);
                        tempSelectStates.filterResult.getResult().put(mKey,
                                value);
                        // 保存选中的位置，用于恢复上次选中的项
                        tempSelectStates.selectPositions.put(inParentIndex, position);
                        mTargetView.setLastFocusView(v);
                    }
                    updateBackgroudBasedOnChildState();
                }
            });
            convertView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    perfromClick();
                }
            });
            return convertView;
        }
    }

    /**
     * Converts FilterItems into Results: title becomes sub_channel_title, value becomes
     * sub_channel_id, the row index becomes type, and the list position becomes filter_id. For
     * example, row 2 with items [catch-all, A] yields type "2" with filter_id "0" and "1". A null
     * or empty list yields an empty list.
     */
    public class ResultAdapter {

        private List<FilterItem> filters;

        public ResultAdapter(List<FilterItem> filters) {
            this.filters = filters;
        }

        public List<Result> toResult(int index) {
            List<Result> ret = new ArrayList<Result>();
            if (CollectionUtil.isNotEmpty(filters)) {
                for (int i = 0; i < filters.size(); ++i) {
                    FilterItem filter = filters.get(i);
                    Result result = new Result();
                    result.sub_channel_title = filter.title;
                    result.sub_channel_id = filter.value;
                    result.type = String.valueOf(index);
                    result.filter_id = ""+i;
                    ret.add(result);
                }
            }

            return ret;
        }
    }

    /**
     * Prepends an entry titled res with an empty value, mutating and returning the same list.
     */
    List<FilterItem> adjustData(List<FilterItem> filter, String res) {
        FilterItem item = new FilterItem();
        item.title = res;
        item.value = "";
        filter.add(0, item);
        return filter;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Children get the event first. For a key-down up or down arrow, executeKeyEvent's result
        // is ORed in, so a move past a column's top or bottom is reported as handled even if no
        // child took it.
        boolean handled = super.dispatchKeyEvent(event);

        int keyCode = event.getKeyCode();

        if ((KeyEvent.KEYCODE_DPAD_DOWN == keyCode || KeyEvent.KEYCODE_DPAD_UP == keyCode)
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            handled |= executeKeyEvent(event);
        }

        return handled;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = super.onKeyDown(keyCode, event);

        return handled;
    }

    /**
     * Searches for the next focusable only inside the focused item's own column. A null result
     * means focus is at the column edge, and the key is claimed. Focus outside a column, or an
     * existing next view, returns false.
     */
    private boolean executeKeyEvent(KeyEvent event) {
        View focused = findFocus();
        // Stays NO_ID only for other keys, which dispatchKeyEvent never passes here.
        int direction = View.NO_ID;
        int keyCode = event.getKeyCode();
        if (KeyEvent.KEYCODE_DPAD_DOWN == keyCode)
            direction = View.FOCUS_DOWN;
        else if (KeyEvent.KEYCODE_DPAD_UP == keyCode)
            direction = View.FOCUS_UP;

        if (null != focused) {
            ViewGroup parent = (ViewGroup) focused.getParent();

            if (parent instanceof FilterColumnView) {
                View nextFocus = FocusFinder.getInstance().findNextFocus(
                        parent, focused, direction);

                if (null == nextFocus
                        && (direction == View.FOCUS_DOWN || direction == View.FOCUS_UP)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Climbs ancestors until one is a SaveStateFilter and returns it. It returns null if the chain
     * reaches a parent that is not a View first.
     */
    private SaveStateFilter parentOf(View nextFocus) {
        ViewParent parent = nextFocus.getParent();
        while (!(parent instanceof SaveStateFilter) && parent instanceof View) {
            nextFocus = (View) nextFocus.getParent();
            parent = nextFocus.getParent();
        }

        if (parent instanceof SaveStateFilter) {
            return (SaveStateFilter) nextFocus.getParent();
        } else {
            return null;
        }
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // Whatever the normal request focuses, the posted runnable then moves focus to the reset
        // view on a later turn of the message loop. If mReset is not yet bound, the resulting
        // exception is caught and only printed.
        boolean taken = super.requestFocus(direction, previouslyFocusedRect);
        try {
            mReset.post(new Runnable() {

                @Override
                public void run() {
                    mReset.requestFocus();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        return taken;
    }

    /**
     * Sends a CLICK_FILTER event with an operation entry, the channel if one is set, and one entry
     * per committed category. Each category entry is keyed by tranCat2Title and holds the chosen
     * option title. Any exception while building or sending is printed and ignored.
     */
    private void sendGoFilterStat() {
        if (selectStates == null || selectStates.filterResult == null ||
                selectStates.filterResult.mResult == null) {
            return;
        }
        try {
            HashMap<String, String> purchase = new HashMap<String, String>();
            purchase.put("操作", "过滤");
            if (!TextUtils.isEmpty(channelName)) {
                purchase.put("频道", channelName);
            }
            Set<Entry<String, Map<String, String>>> set = selectStates.filterResult.mResult
                    .entrySet();
            for (Iterator<Entry<String, Map<String, String>>> it = set.iterator(); it
                    .hasNext();) {
                Entry<String, Map<String, String>> entry = it
                        .next();
                String cat = entry.getKey(); //area, tv_genre, releaseyear, ob
                // 翻译key，从cat到title
                final String catTitle = tranCat2Title(cat);
                final Map<String, String> value = entry.getValue();//{title=value}
                if (value != null && value.size() > 0) {
                    Set<Entry<String, String>> setInner = value.entrySet();
                    for (Iterator<Entry<String, String>> itInner = setInner.iterator(); itInner
                            .hasNext();) {
                        Entry<String, String> entryInner = itInner.next();
                        final String innertitle = entryInner.getKey();
                        // Each inner map holds one entry, so this writes once per category.
                        // Categories that translate to the same title overwrite each other, and
                        // the last one in iteration order wins.
                        purchase.put(catTitle, innertitle);
                    }
                }
            }
            Youku.umengStat(Youku.mContext, "CLICK_FILTER", purchase);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the four known category keys to display labels. Every other key, including null, gets
     * the same fallback label.
     */
    private String tranCat2Title(String cat) {
        // "area"\地区, "tv_genre"\类型, "releaseyear"\上映, "ob"\排序
        if ("area".equals(cat)) {
            return "地区";
        } else if ("tv_genre".equals(cat)) {
            return "类型";
        } else if ("releaseyear".equals(cat)) {
            return "上映";
        } else if ("ob".equals(cat)) {
            return "排序";
        }
        return "未知";
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    /**
     * The reset event carries only the operation entry, with no channel or selections.
     */
    private void sendRestStat() {
        try {
            HashMap<String, String> purchase = new HashMap<String, String>();
            purchase.put("操作", "恢复默认");
            Youku.umengStat(Youku.mContext, "CLICK_FILTER", purchase);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void restoreSelectState() {
    }

    @Override
    public boolean isFilterContentReady() {
        return isFilterContentReady;
    }

}
