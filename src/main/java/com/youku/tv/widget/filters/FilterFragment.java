/*
 * Builds a row of filter columns from FilterData and reports the chosen item of each column to an
 * IFilterListener and to usage stats. setView adds, for each column, a FilterColumnView to
 * filtersContainer, a matching flag cell to fitersSelectedFlagContainer and, between columns, a
 * divider image. Each column view carries its FilterColumn as its plain tag and the selected item
 * index under R.id.filter_item_index, and getFilterResult reads these tags to build a
 * one-item-per-column result. setView builds nothing until the views are bound, so data given to
 * init before that is built by onHiddenChanged(false), which also reapplies any result stored by
 * set.
 */
package com.youku.tv.widget.filters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.logger.utils.Logger;
import com.youku.tv.R;
import com.youku.tv.Youku;
import com.youku.tv.app.allappscomponent.utils.CollectionUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 筛选组件
 * 调用者须实现IFilterListener接口，来接受选中后数据回调
 */
public class FilterFragment extends Fragment implements IFilterUtils {
    
    public static final String TAG = FilterFragment.class.getSimpleName();
    public static final String TAG_CHANNEL_NAME = "channelName";
    /**
     * Key under which onSaveInstanceState stores the arguments bundle so that onCreate can read it
     * back.
     */
    private static final String INIT_BUNDLE="initBundle";
    
    private TextView resetBtn;
    private TextView desc;
    private LinearLayout filtersContainer;
    private LinearLayout fitersSelectedFlagContainer;// 各项选中底部标识
    private LinearLayout filtersDividerContainer;
    /**
     * Set by init and returned by isReady; nothing sets it back to false.
     */
    private boolean hasInited = false;
    private IFilterListener listener;
    /**
     * Data last passed to init, including any prepended head items; setView rebuilds from it on
     * each show and getFilterResult copies its name.
     */
    private FilterData datas;
    /**
     * Result stored by set and reapplied on show; the reset button clears it.
     */
    private FilterResult lastFilteredResult;
    /**
     * Kept so that setView can remove the previous listener before it adds a new one.
     */
    private ViewTreeObserver.OnGlobalFocusChangeListener focusChangeListener;
    
    private String channelName;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle initBundle = null;
        if (savedInstanceState != null) {
            initBundle = savedInstanceState.getBundle(INIT_BUNDLE);
        }
        
        // Arguments, when present, replace the saved copy, so the saved bundle is used only when
        // getArguments returns null.
        Bundle arguments = getArguments();
        if (arguments != null) {
            initBundle = arguments;
        }
        
        if (initBundle != null) {
            parseInitBundle(initBundle);
        }
    }
    
    /**
     * A missing or empty name leaves the current channelName unchanged.
     */
    private void parseInitBundle(Bundle initBundle) {
        String channelName = initBundle.getString(TAG_CHANNEL_NAME);
        if (!TextUtils.isEmpty(channelName)) {
            this.channelName = channelName;
        }
    }

    /**
     * Same empty guard as parseInitBundle, so this cannot clear a name that is already set.
     */
    public void setChannelName(String channelName) {
        if (!TextUtils.isEmpty(channelName)) {
            this.channelName = channelName;
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_filter_layout, null);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On becoming visible, the columns are rebuilt from datas first so that resetAllSelect
        // works on the new children, and the stored result is then applied without animation.
        if (!hidden) {
            if (resetBtn != null) {
                resetBtn.requestFocus();
            }
            
            setView(datas);
            resetAllSelect(lastFilteredResult, false);
        }
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        resetBtn = (TextView) view.findViewById(R.id.filter_reset);
        desc = (TextView) view.findViewById(R.id.filter_desc);
        filtersContainer = (LinearLayout) view.findViewById(R.id.filter_content);
        fitersSelectedFlagContainer = (LinearLayout) view.findViewById(R.id.filter_content_selected);
        filtersDividerContainer = (LinearLayout) view.findViewById(R.id.filter_divider_selected);
        
        // Reset clears the stored result, so a later show also starts from item 0 in every column.
        resetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stat is sent before the reset and reads the selections as they were.
                sendRestStat();
                
                // REST到默认
                lastFilteredResult = null;
                // A null result puts every column back on index 0, which after adjustDataStructer
                // is the head item.
                resetAllSelect(lastFilteredResult, true);
            }
        });
        
        resetBtn.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Consumes DPAD_LEFT so focus cannot move left from the reset button; every other
                // key is passed on.
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    return true;
                }
                return false;
            }
        });
        
        // 拦截下点击事件
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming every touch that reaches the root keeps it from falling through to
                // views under the fragment.
                return true;
            }
        });
    }
    
    @Override
    public void init(FilterData data, IFilterListener listener, boolean shouldAdjustDataStructer) {
        // The head items are inserted into the caller's data before it is stored, so datas and
        // every later build include them.
        if (shouldAdjustDataStructer) {
            adjustDataStructer(data);
        }
        datas = data;
        this.listener = listener;
        
        // If the views are not bound yet, setView returns at once and the build waits for
        // onHiddenChanged.
        setView(data);
        hasInited = true;
        
        Logger.d(TAG, "init OK!");
    }
    
    /**
     * For each column that has a head, inserts at index 0 an item titled with the head's name and
     * with empty values, so the default selection stands for that head; for example, a column with
     * head X and items [A, B] becomes [X, A, B].
     */
    private void adjustDataStructer(FilterData data) {
        if (data != null && CollectionUtil.isNotEmpty(data.columns)) {
            for (FilterColumn column : data.columns) {
                if (column.head != null) {
                    FilterItem defaultItem = new FilterItem();
                    defaultItem.title = column.head.name;
                    defaultItem.values = "";
                    column.items.add(0, defaultItem);
                }
            }
                       
        }
    }

    private void setDesc(FilterResult result) {
        // The text is R.string.filter_desc filled with result.toString(), the chosen titles joined
        // by "-"; the colour span covers the first seven characters, the length of the literal
        // prefix.
        String text = String.format(getResources().getString(R.string.filter_desc), result.toString());
        SpannableString ss = new SpannableString(text);
        ss.setSpan(new ForegroundColorSpan(0xFFEF4A36), 0, "当前筛选条件：".length(), 0);
        desc.setText(ss);
    }
    
    /**
     * index is the column's position in data.columns and is passed back to the listener as
     * columnIndex; the stored item index starts at 0.
     */
    private View creatLineView(FilterColumn column, final int index) {
        final FilterColumnView v = new FilterColumnView(getActivity(), index);
        v.setData(column.items);
        
        v.setTag(column);
        v.setTag(R.id.filter_item_index, 0);
        v.setDataSelectListener(new FilterColumnView.OnDataSelect() {
            @Override
            public void onDataFocused(int itemIndex) {
                // The tag is updated before getFilterResult runs, so the result and the
                // description already include the newly focused item; focus, not a click, moves
                // the selection.
                v.setTag(R.id.filter_item_index, itemIndex);
                
                FilterResult result = getFilterResult();
                if (listener != null) {
                    listener.onFilterSelectionChanged(result, index, itemIndex);
                }
                
                setDesc(result);
            }

            @Override
            public void onDataClicked() {
                sendGoFilterStat();
                
                if (listener != null) {
                    // A click sends the current selections of all columns, as read from each
                    // column's stored index.
                    listener.onFilterClicked(getFilterResult());
                }
            }
        });
        
        return v;
    }
    
    /**
     * Reads datas.name, so it needs init to have stored data; with no children it returns a result
     * with an empty column list.
     */
    protected FilterResult getFilterResult() {
        FilterResult result = new FilterResult();
        result.name = datas.name;
        result.columns = new ArrayList<>();
        FilterColumn column;
        // Each child of filtersContainer carries its column as its tag; only the selected item of
        // each column is copied, as the same instance held in datas.
        for (int i = 0; i < filtersContainer.getChildCount(); i++) {
            FilterColumn source = (FilterColumn) filtersContainer.getChildAt(i).getTag();
            column = new FilterColumn();
            column.head = source.head;
            column.items = new ArrayList<>();
            // The index was stored as an Integer and is unboxed here.
            int seletected = (int) filtersContainer.getChildAt(i).getTag(R.id.filter_item_index);
            column.items.add(source.items.get(seletected));

            result.columns.add(column);
        }
        
        return result;
    }
    
    private void setView(FilterData data) {
        // Any exception during the build is printed and swallowed, which can leave the containers
        // partly filled.
        try {
            if (filtersContainer == null 
                    || filtersDividerContainer == null 
                    || fitersSelectedFlagContainer == null || getActivity() == null 
                    || !isAdded()) {
                // These early returns leave any children already built unchanged.
                return;
            }
            
            if (data == null) {
                return;
            }
            
            if (!CollectionUtil.isNotEmpty(data.columns)) {
                return;
            }
            
            if (filtersContainer == null || filtersDividerContainer == null || fitersSelectedFlagContainer == null) {
                return;
            }

            // Clearing all three containers lets setView run again on every show without adding
            // duplicate children.
            filtersContainer.removeAllViews();
            filtersDividerContainer.removeAllViews();// 先移除占位view
            fitersSelectedFlagContainer.removeAllViews();// 先移除占位view
            
            // 所有的筛选项区域宽度
            int parentWidth = (int) getResources().getDimension(R.dimen.px1518);
            int parentHeight = (int) getResources().getDimension(R.dimen.px780);
            int count = data.columns.size();
            // This width applies only to 1 or 6 or more columns; for example, 6 columns with
            // px1518 at 1518 give 253. Zero cannot occur because empty column lists returned
            // above.
            int itemW = parentWidth / count;// 每一项的宽度
            LinearLayout.LayoutParams contentlp = new LinearLayout.LayoutParams(itemW, parentHeight);
            
            LinearLayout.LayoutParams selectlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)getResources().getDimension(R.dimen.px72));
            
            int dividerW = (int) getResources().getDimension(R.dimen.px20);
            selectlp.gravity = Gravity.CENTER;
            contentlp.gravity = Gravity.CENTER;
            // Two or three columns get px290 width and px36 side margins, four or five get px256
            // and px20 margins, and other counts keep the divided width with no margins.
            if (count == 2 || count == 3) {
                itemW = (int) getResources().getDimension(R.dimen.px290);// 如果只有2/3个选项走特殊UI，强制每一个item大些
                contentlp.leftMargin = (int) getResources().getDimension(R.dimen.px36);
                contentlp.rightMargin = (int) getResources().getDimension(R.dimen.px36);
            } else if (count == 4 || count == 5) {
                itemW = (int) getResources().getDimension(R.dimen.px256);// 4/5个选项的UI
                contentlp.leftMargin = dividerW;
                contentlp.rightMargin = dividerW;
            }
            
            // The one contentlp object is used for both column cells and flag cells, so each flag
            // cell gets the same width and margins as the column above it.
            contentlp.width = itemW;
            
            for (int i = 0; i < data.columns.size(); i++) {
                FilterColumn column = data.columns.get(i);
                // A column with no items gets no column view, flag cell or divider.
                if (!CollectionUtil.isNotEmpty(column.items)) {
                    Logger.w(TAG, "ignore this column:" + column);
                    continue;
                }
                
                View v = creatLineView(column, i);
                filtersContainer.addView(v, contentlp);
                
                TextView subchannelView = (TextView) View.inflate(getActivity(), R.layout.filter_selected, null);
                LinearLayout columnContainer = new LinearLayout(getActivity());
                columnContainer.addView(subchannelView, selectlp);
                // The focus listener toggles the selected state of this wrapper, and
                // ViewGroup.setSelected also passes it on to the inflated TextView.
                fitersSelectedFlagContainer.addView(columnContainer, contentlp);
                
                // Dividers go only between columns, so n columns get n - 1 dividers.
                if (i < data.columns.size() - 1) {
                    LinearLayout.LayoutParams dividerLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    ImageView iv = new ImageView(getActivity());
                    iv.setImageResource(R.drawable.filter_divider);
                    // With two columns the single divider is centred; with more, each divider is
                    // placed by its left margin in a row.
                    if (data.columns.size() == 2) {
                        filtersDividerContainer.setGravity(Gravity.CENTER);
                        filtersDividerContainer.addView(iv, dividerLp);
                    } else {
                        if (i == 0) {
                            float weight = data.columns.size() / 2.0f;
                            // Starts the first divider (n/2 - 1) item pitches left of the centre.
                            // If px1518, px256 and px20 resolve to 1518, 256 and 20 and there are
                            // 4 columns: 759 - 1 * (256 + 20 + 20) = 463.
                            dividerLp.leftMargin = (int)(parentWidth / 2 - (weight - 1) * (itemW + contentlp.leftMargin + contentlp.rightMargin));
                        } else {
                            // Each later divider sits one item pitch after the previous one; with
                            // px256 and px20 at 256 and 20 that is 256 + 20 + 20 = 296.
                            dividerLp.leftMargin = contentlp.leftMargin + contentlp.rightMargin + itemW;
                        }
                        
                        filtersDividerContainer.setGravity(Gravity.CENTER_VERTICAL);
                        filtersDividerContainer.addView(iv, dividerLp);
                    }
                }
            }
            
            if (focusChangeListener != null) {
                // Without this removal, each rebuild would stack another listener on the same tree
                // observer.
                filtersContainer.getViewTreeObserver().removeOnGlobalFocusChangeListener(focusChangeListener);
            }
            focusChangeListener = new ViewTreeObserver.OnGlobalFocusChangeListener() {
                /**
                 * @param newFocus 当前获取焦点的view
                 */
                @Override
                public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                    // When focus lands on an item inside a column, only that column's flag cell is
                    // selected; focus anywhere else clears every flag, and a null newFocus leaves
                    // the flags as they are.
                    if (newFocus != null) {
                        ViewGroup parent = (ViewGroup) newFocus.getParent();
                        if (parent != null && parent instanceof FilterColumnView) {
                            // This position matches the flag cell's position, because both
                            // containers get one child for each column that is not skipped, in the
                            // same order.
                            int index = filtersContainer.indexOfChild(parent);
                            if (index >= 0) {
                                
                                for (int i = 0; i < fitersSelectedFlagContainer.getChildCount(); i++) {
                                    fitersSelectedFlagContainer.getChildAt(i).setSelected(false);
                                }
                                fitersSelectedFlagContainer.getChildAt(index).setSelected(true);
                            }
                        } else {
                            for (int i = 0; i < fitersSelectedFlagContainer.getChildCount(); i++) {
                                fitersSelectedFlagContainer.getChildAt(i).setSelected(false);
                            }
                        }
                    }
                }
            };
            filtersContainer.getViewTreeObserver().addOnGlobalFocusChangeListener(focusChangeListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void set(FilterResult result) {
        lastFilteredResult = result;
    }
    
    private void sendRestStat() {
        // Stat failures are caught so that the reset still runs.
        try {
            // 【视频】“过滤器”—点击上的“恢复默认”
            HashMap<String, String> purchase = new HashMap<String, String>();
            purchase.put("操作", "恢复默认");
            Youku.umengStat(Youku.mContext, "CLICK_FILTER", purchase);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Adds the channel when one is set, then one entry per column keyed by head name with the
     * selected title, so two columns with the same head name keep only the later one; any
     * exception drops the whole stat.
     */
    private void sendGoFilterStat() {
        try {
            // 【视频】进入过滤器—“筛选”按钮
            HashMap<String, String> purchase = new HashMap<String, String>();
            purchase.put("操作", "过滤");
            if (!TextUtils.isEmpty(channelName)) {
                purchase.put("频道", channelName);
            }
            
            for (int i = 0; i < filtersContainer.getChildCount(); i++) {
                View v = filtersContainer.getChildAt(i);
                FilterColumn column = (FilterColumn) v.getTag();
                int itemIndex = (int) v.getTag(R.id.filter_item_index);
                purchase.put(column.head.name, column.items.get(itemIndex).title);
            }
            Youku.umengStat(Youku.mContext, "CLICK_FILTER", purchase);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * For each column it picks the index of the result's item, or 0 when the result is null,
     * stores it, and points the column at that child; it then refreshes the description and
     * returns focus to the reset button.
     */
    private void resetAllSelect(FilterResult result, boolean showAnim) {
        if (filtersContainer != null && filtersContainer.getChildCount() > 0) {
            for (int i = 0; i < filtersContainer.getChildCount(); i++) {
                FilterColumnView filter = (FilterColumnView) filtersContainer.getChildAt(i);
                int index = 0;// 默认选中第一项
                if (result != null) {
                    // The i-th result column lines up with the i-th child when the result came
                    // from getFilterResult, which walks the same children in order.
                    FilterItem selected = result.columns.get(i).items.get(0);
                    // FilterItem does not override equals, so indexOf matches by reference; this
                    // works because getFilterResult puts the same item instances into the result.
                    index = ((FilterColumn) filter.getTag()).items.indexOf(selected);
                    filter.setTag(R.id.filter_item_index, index);
                } else {
                    filter.setTag(R.id.filter_item_index, 0);
                }
                if (!showAnim) {
                    // Without animation, the column's remembered focus is cleared before the new
                    // child is requested.
                    filter.removeLastFocused();
                }
                filter.requestChildFocus(filter.getChildAt(index), null);
            }
            
            // set 筛选结果
            setDesc(getFilterResult());
            
            // 还原到默认的筛选焦点
            resetBtn.requestFocus();
        }
    }

    public boolean isReady() {
        // This is true after the first init even if no views were built then.
        return hasInited;
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the arguments are saved, so a channel name given only through setChannelName is not
        // restored.
        Bundle initBundle = getArguments();
        if (initBundle != null) {
            outState.putBundle(INIT_BUNDLE, initBundle);
        }
    }
}
