/*
 * One panel of an on-screen keyboard, chosen by this view's id. On first attach it builds a label
 * list with the function keys first and the characters after them, takes the slice for its panel,
 * and writes that slice into the rows of a shared key-grid layout, hiding leftover cells. Clicks
 * go to a KeyFunctionListener: function keys by their label, other keys with the label text. Any
 * key event stores its key as the saved focus, and restoreFocus returns there on later attaches.
 * D-pad handling stops focus leaving the top of panel 1, or a row's right end when nothing lies to
 * the right.
 */
package com.youku.tv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.FocusFinder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youku.tv.R;

public class InputKeys extends RelativeLayout {

    /**
     * The table_layout from the inflated panel. It stays null until init, which is how
     * onAttachedToWindow recognizes a first attach.
     */
    private LinearLayout layout;
    /**
     * This panel's labels, in grid order.
     */
    private String[] btns;
    /**
     * All labels, with the function keys at 0-4; click handling compares tags against these five.
     */
    private String[] totalBtns;
    private KeyFunctionListener listener;
    /**
     * The last key that received a key event; restoreFocus returns focus to it.
     */
    private View savedView;
    /**
     * Set through notifyKeyBoard. When false, a right press at a row's end is consumed.
     */
    private boolean hasListRightSide;

    public InputKeys(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public InputKeys(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InputKeys(Context context) {
        super(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Keys are built on the first attach; focus is restored on every attach to the window.
        if (layout == null) {
            init();
        }
        restoreFocus();
    }
    
    public void saveFocus(View key) {
        savedView = key;
    }
    
    /**
     * Falls back to the first key, which getAKey supplies only for panel 2; other panels with
     * nothing saved request no focus.
     */
    public void restoreFocus() {
        if (savedView != null) {
            savedView.requestFocus();
        } else {
            View v = getAKey();
            if (v != null) {
                v.requestFocus();
            }
        }
    }
    
    public void setKeyFunctionHandler(KeyFunctionListener keyFunctionListener) {
        listener = keyFunctionListener;
    }

    /**
     * Each function key has its own callback; any other key passes its label to onOtherKeyClicked.
     */
    public interface KeyFunctionListener {
        public void onBlankClicked();

        public void onClearClicked();

        public void onDeleteClicked();

        public void onSearchClicked();

        public void onChineseClicked();

        public void onOtherKeyClicked(String key);
    }

    /**
     * Copies source[start, end) into a new array; for example, (totalBtns, 5, 17) gives 12 labels.
     */
    private String[] split(String[] source, int start, int end) {
        String[] newArray = new String[end - start];
        for (int i = 0; i < newArray.length && start < end; i++, start++) {
            newArray[i] = source[start];
        }
        return newArray;
    }

    /**
     * Builds totalBtns one slot longer than the resource array, so the search label fits at index
     * 4 and the character labels start at 5. Panel 1 takes labels 0-4, and panels 2 to 4 take
     * twelve each (5-16, 17-28, 29-40). All four panels inflate the same grid layout.
     */
    private void init() {
        // button_text and input_keys are laid out for SearchInputKeys (中文, 空格, 删除, 清空, A-Z,
        // 0-9; icon keys): this keyboard reads them as 中文, 空格, 清空, 删除, 搜索, A-Z, 0-9, and
        // panel 1 takes text keys as the others do, the cells it does not fill hidden.
        String[] keys = getResources().getStringArray(R.array.button_text);
        totalBtns = new String[keys.length + 1];
        totalBtns[0] = keys[0];
        totalBtns[1] = keys[1];
        totalBtns[2] = keys[3];
        totalBtns[3] = keys[2];
        totalBtns[4] = getResources().getString(R.string.lib_menu_search);
        System.arraycopy(keys, 4, totalBtns, 5, keys.length - 4);
        int length = totalBtns.length;
        int id = getId();
        if (id == R.id.searh_input_keys1) {
            btns = split(totalBtns, 0, 5);
            inflate(getContext(), R.layout.input_keys1, this);
        } else if (id == R.id.searh_input_keys2) {
            btns = split(totalBtns, 5, 17);
            inflate(getContext(), R.layout.input_keys1, this);
        } else if (id == R.id.searh_input_keys3) {
            btns = split(totalBtns, 17, 29);
            inflate(getContext(), R.layout.input_keys1, this);
        } else if (id == R.id.searh_input_keys4) {
            btns = split(totalBtns, 29, 41);
            inflate(getContext(), R.layout.input_keys1, this);
        }
        layout = (LinearLayout) findViewById(R.id.table_layout);
        int nowRow = 0;
        LinearLayout tr;
        int nowColumn = 0;
        LinearLayout nextRow;
        // Fills cells row by row; when the column index reaches the current row's cell count,
        // filling moves to column 0 of the next row. With rows of 6 cells, 12 labels fill two rows
        // and stop at row 1, column 6.
        for (int i = 0; i < btns.length; i++) {
            tr = (LinearLayout) layout.getChildAt(nowRow);
            if (nowColumn >= tr.getChildCount()) {
                nowColumn = 0;
                nowRow++;
                nextRow = (LinearLayout) layout.getChildAt(nowRow);
                nowColumn = setInputKey(nowColumn, i, nextRow);
            } else {
                nowColumn = setInputKey(nowColumn, i, tr);
            }
        }
        // Hides every cell after the last label: first the rest of the stopping row from
        // nowColumn, then every later row. If the last label filled its row, nowColumn equals that
        // row's cell count, so only later rows are hidden.
        for (int row = nowRow; row < layout.getChildCount(); row++) {
            tr = (LinearLayout) layout.getChildAt(row);
            for (int column = row == nowRow ? nowColumn : 0; column < tr.getChildCount(); column++) {
                tr.getChildAt(column).setVisibility(GONE);
            }
        }
    }

    /**
     * Writes label index into the cell at nowColumn, tags the cell with that label for click
     * dispatch, attaches the click and key handlers, and returns the next column.
     */
    private int setInputKey(int nowColumn, int index, LinearLayout tr) {
        TextView tv = (TextView) tr.getChildAt(nowColumn);
        tv.setText(btns[index]);
        tv.setTag(btns[index]);
        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String tag = v.getTag().toString();
                if (listener != null) {
                    // Dispatch goes by label text, so a tag must equal one of totalBtns[0..4]
                    // exactly to act as a function key.
                    if (tag.equals(totalBtns[0])) {
                        listener.onChineseClicked();
                    } else if (tag.equals(totalBtns[1])) {
                        listener.onBlankClicked();
                    } else if (tag.equals(totalBtns[2])) {
                        listener.onClearClicked();
                    } else if (tag.equals(totalBtns[3])) {
                        listener.onDeleteClicked();
                    } else if (tag.equals(totalBtns[4])) {
                        listener.onSearchClicked();
                    } else {
                        listener.onOtherKeyClicked(tag);
                    }
                }
            }
        });
        tv.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Saved on every event, down or up, so restoreFocus returns to the last key used.
                saveFocus(v);
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        // Only panel 1 blocks up presses from its first row; other panels let
                        // focus leave upward.
                        if (getId() == R.id.searh_input_keys1) {
                            LinearLayout row = (LinearLayout) v.getParent();
                            LinearLayout parent = (LinearLayout) row.getParent();
                            if (parent.indexOfChild(row) == 0)
                                return true;
                        }
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        if (!hasListRightSide) {
                            // Searches only within the key's own row. Finding no target there
                            // means the key is at the row's right end, so the press is consumed.
                            View nextFocus = FocusFinder.getInstance().findNextFocus((ViewGroup) v.getParent(), v,
                                    View.FOCUS_RIGHT);
                            if (nextFocus == null)
                                return true;
                        }
                    }
                }

                // Keys not consumed above fall through to the default focus search.
                return false;
            }
        });
        return ++nowColumn;
    }

    /**
     * Records whether something focusable lies to the right of the keyboard, which lets right
     * presses leave a row's end.
     */
    public void notifyKeyBoard(boolean hasListRightSide) {
        this.hasListRightSide = hasListRightSide;
    }

    public View getSearchKey() {
        // The search key is the fifth cell of the first row.
        return ((LinearLayout) ((LinearLayout) findViewById(R.id.table_layout)).getChildAt(0)).getChildAt(4);
    }

    /**
     * Returns the first cell of the first row for panel 2, and null for every other panel or when
     * the grid is not built.
     */
    public View getAKey() {
        View view = null;
        if (getId() == R.id.searh_input_keys2) {
            LinearLayout layout = (LinearLayout) findViewById(R.id.table_layout);
            if (layout != null) {
                LinearLayout firstRow = (LinearLayout) layout.getChildAt(0);
                if (firstRow != null) {
                    view = firstRow.getChildAt(0);
                }
            }
        }
        return view;
    }
}
