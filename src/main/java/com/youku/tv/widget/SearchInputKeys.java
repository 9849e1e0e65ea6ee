/*
 * Builds one panel of an on-screen search keyboard for D-pad use. The view's id picks which of
 * four panels this is, and so which slice of the button_text array to show and which layout to
 * inflate. init writes labels, tags and listeners into the inflated table_layout. A click turns a
 * key's tag into a call on the SearchInputKeyListener set through setKeyFunctionHandler, and D-pad
 * presses at a panel's edges are handed to that listener so the host can move focus between
 * panels. Every key event records its view for restoreFocus, and focus changes resize the focused
 * label.
 */
package com.youku.tv.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youku.logger.utils.Logger;
import com.youku.tv.R;

public class SearchInputKeys extends RelativeLayout implements View.OnFocusChangeListener {
	/**
	 * Labels shown on this panel, a slice of totalBtns chosen in init.
	 */
	private String[] btns;
	private SearchInputKeyListener listener;
	/**
	 * Full label array; its first three entries mark the Chinese, blank and delete keys wherever
	 * they appear.
	 */
	private String[] totalBtns;
	private LinearLayout layout;
	/**
	 * Last key view that received a key event, kept for restoreFocus; null until the first event.
	 */
	private View savedView;
	
	public SearchInputKeys(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public SearchInputKeys(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public SearchInputKeys(Context context) {
		super(context);
		init();
	}
	
	private void init() {
		totalBtns = getResources().getStringArray(R.array.button_text);
		
		// The id comes from the layout attributes applied by the super constructor, so the panel
		// type is already known here. split copies end minus start labels; for example
		// split(totalBtns, 4, 16) yields totalBtns[4] through totalBtns[15].
		int id = getId();
		if (id == R.id.searh_input_keys1) {
			btns = split(totalBtns, 0, 3);
			inflate(getContext(), R.layout.input_keys, this);
		} else if (id == R.id.searh_input_keys2) {
			btns = split(totalBtns, 4, 16);
			inflate(getContext(), R.layout.input_keys1, this);
		} else if (id == R.id.searh_input_keys3) {
			btns = split(totalBtns, 16, 28);
			inflate(getContext(), R.layout.input_keys1, this);
		} else if (id == R.id.searh_input_keys4) {
			btns = split(totalBtns, 28, 40);
			inflate(getContext(), R.layout.input_keys1, this);
		}
		layout = (LinearLayout) findViewById(R.id.table_layout);
		int nowRow, nowColumn;
		nowRow = nowColumn = 0;
        // The first panel puts one control container in place per label. The others fill rows of
        // plain text keys from left to right and move to the next row once a row's children run
        // out.
        if (id == R.id.searh_input_keys1) {
            for (int i = 0; i < btns.length; i++) {
                setInputCtrlKey(i, i, layout);
            }
        } else {
            for (int i = 0; i < btns.length; i++) {
                LinearLayout tr = (LinearLayout)layout.getChildAt(nowRow);
                // Example: with six keys per row, label 6 arrives with nowColumn 6, so the column
                // resets to 0 on row 1, and setInputKey returns 1 for the next label.
                if (nowColumn >= tr.getChildCount()) {
                    nowColumn = 0;
                    nowRow ++;
                    tr = (LinearLayout)layout.getChildAt(nowRow);
                    nowColumn = setInputKey(nowColumn, i, tr);
                } else {
                    nowColumn = setInputKey(nowColumn, i, tr);
                }
            }
        }
	}
	
	/**
	 * The child at nowColumn is a container whose second child holds the label. The tag sits on
	 * the container, so click and key events see it. Returns the next column index.
	 */
	private int setInputCtrlKey(int nowColumn, int i, LinearLayout tr) {
	    ViewGroup viewGroup = (ViewGroup)tr.getChildAt(nowColumn);
	    TextView tv = (TextView)viewGroup.getChildAt(1);
        if (isDigit(btns[i])) {
            tv.setTextColor(getResources().getColorStateList(R.color.input_keys_number));
        }
        tv.setText(btns[i]);
        viewGroup.setTag(btns[i]);
        viewGroup.setOnClickListener(new android.view.View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                String tag = v.getTag().toString();
                // Tags are compared against the first three entries of the full array, not this
                // panel's slice, so a control label dispatches the same way on any panel; any
                // other label is passed on as text.
                if (!TextUtils.isEmpty(tag) && listener != null) {
                    if (tag.equals(totalBtns[0])) {
                        listener.onChineseClicked();
                    } else if (tag.equals(totalBtns[1])) {
                        listener.onBlankClicked();
                    } else if (tag.equals(totalBtns[2])) {
                        listener.onDeleteClicked();
                    } else {
                        listener.onOtherKeyClicked(tag);
                    }
                }
            }
        });
        viewGroup.setOnKeyListener(new OnKeyListener() {
            
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                Logger.i("Test", "keycode = " + keyCode + ", event = " + event.getAction());
                // Recorded on every event, down or up, before any early return, so restoreFocus
                // lands on the last key touched even after the listener moves focus elsewhere.
                saveFocus(v);
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Right on the delete key, or on the sixth child of its row, is consumed and
                    // handed to the listener so the host can move focus past this panel's right
                    // edge.
                    if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        if (v.getTag().equals(totalBtns[2])) {
                            listener.onRightKeyPressed(v);
                            return true;
                        }
                        ViewGroup viewGroup = (ViewGroup) v.getParent();
                        if (viewGroup != null) {
                            if (v.equals(viewGroup.getChildAt(5))) {
                                listener.onRightKeyPressed(v);
                                return true;
                            }
                        }
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        // Up is handed off only on the first panel.
                        if (getId() == R.id.searh_input_keys1) {
                            if (listener != null) {
                                listener.onUpKeyPressed(v);
                                return true;
                            }
                        }
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        if (getId() == R.id.searh_input_keys1) {
                            ViewGroup viewGroup = (ViewGroup) v.getParent();
                            if (viewGroup != null) {
                                // Left on the first key of the first panel is consumed, so focus
                                // stays put instead of leaving the panel.
                                if (v.equals(viewGroup.getChildAt(0))) {
                                    return true;
                                }
                            }
                        }
                    }
                }
                // Unhandled events fall through to the platform's default focus search.
                return false;
            }
        });
        // The focus listener goes on the label, not the container, because onFocusChange casts its
        // view to TextView.
        tv.setOnFocusChangeListener(this);
        return nowColumn + 1;
	}
	
	/**
	 * Same wiring as setInputCtrlKey, except that the child at nowColumn is itself the label and
	 * carries the tag.
	 */
	private int setInputKey(int nowColumn, int i, LinearLayout tr) {
	    TextView tv = (TextView)tr.getChildAt(nowColumn);
        if (isDigit(btns[i])) {
            tv.setTextColor(getResources().getColorStateList(R.color.input_keys_number));
        }
        tv.setText(btns[i]);
        tv.setTag(btns[i]);
        tv.setOnClickListener(new android.view.View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                String tag = v.getTag().toString();
                if (!TextUtils.isEmpty(tag) && listener != null) {
                    if (tag.equals(totalBtns[0])) {
                        listener.onChineseClicked();
                    } else if (tag.equals(totalBtns[1])) {
                        listener.onBlankClicked();
                    } else if (tag.equals(totalBtns[2])) {
                        listener.onDeleteClicked();
                    } else {
                        listener.onOtherKeyClicked(tag);
                    }
                }
            }
        });
        tv.setOnKeyListener(new OnKeyListener() {
            
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                Logger.i("Test", "keycode = " + keyCode + ", event = " + event.getAction());
                saveFocus(v);
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        // Here the right-edge check matches the fourth entry of the full array
                        // rather than the delete key.
                        if (v.getTag().equals(totalBtns[3])) {
                            listener.onRightKeyPressed(v);
                            return true;
                        }
                        ViewGroup viewGroup = (ViewGroup) v.getParent();
                        if (viewGroup != null) {
                            if (v.equals(viewGroup.getChildAt(5))) {
                                listener.onRightKeyPressed(v);
                                return true;
                            }
                        }
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        if (getId() == R.id.searh_input_keys1) {
                            if (listener != null) {
                                listener.onUpKeyPressed(v);
                                return true;
                            }
                        }
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        if (getId() == R.id.searh_input_keys1) {
                            ViewGroup viewGroup = (ViewGroup) v.getParent();
                            if (viewGroup != null) {
                                if (v.equals(viewGroup.getChildAt(0))) {
                                    return true;
                                }
                            }
                        }
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        // Down on any key asks the listener, and its return value decides whether
                        // the event is consumed.
                        return listener.onDownKeyPressed(v);
                    }
                }
                return false;
            }
        });
        tv.setOnFocusChangeListener(this);
        return nowColumn + 1;
	}
	
	/**
	 * 仅对第二个键盘区：将焦点设置到第二行的第三个按键
	 */
	public void initFocus() {
		int id = getId();
		if (id == R.id.searh_input_keys2) {
			LinearLayout layout = (LinearLayout) findViewById(R.id.table_layout);
			// Each level is checked, so a missing row or key leaves focus where it is.
			if (layout != null) {
				LinearLayout secondRow = (LinearLayout) layout.getChildAt(1);
				if (secondRow != null) {
					View view = secondRow.getChildAt(2);
					if (view != null) {
						view.requestFocus();
					}
				}
			}
		}
	}
	
	public void saveFocus(View view) {
		savedView = view;
	}
	
	/**
	 * Returns true only when saveFocus has recorded a key and focus was requested on it.
	 */
	public boolean restoreFocus() {
		boolean result = false;
		if (savedView != null) {
			savedView.requestFocus();
			result = true;
		}
		return result;
	}
	
	/**
	 * While this is null, click handlers skip dispatch.
	 */
	public void setKeyFunctionHandler(SearchInputKeyListener l) {
		listener = l;
	}
	
	/**
	 * The loop stops at end or when the result is full, whichever comes first; start through end
	 * minus one must be valid indices into src.
	 */
	private String[] split(String[] src, int start, int end) {
		String[] btns = new String[end - start];
		for (int i = 0; i < btns.length && start < end; i++, start++) {
			btns[i] = src[start];
		}
		return btns;
	}
	
	/**
	 * True only for a non-empty string made entirely of digit characters: "12" gives true, while
	 * "1a" and "" give false. Such labels get the number color.
	 */
	private boolean isDigit(String text) {
        boolean result = false;
        if (!TextUtils.isEmpty(text)) {
            for (int i = 0; i < text.length(); i++) {
                if (!Character.isDigit(text.charAt(i))) {
                    return result;
                }
            }
            result = true;
        }
	    return result;
	}
	
	/**
	 * Returns the fourth child of the first row of table_layout.
	 */
	public View getSearchKey() {
		return ((LinearLayout) ((LinearLayout) findViewById(R.id.table_layout)).getChildAt(0)).getChildAt(3);
	}
	
	/**
	 * The click handlers call onChineseClicked, onBlankClicked, onDeleteClicked and
	 * onOtherKeyClicked. The key handlers call the right, down and up callbacks.
	 */
	public interface SearchInputKeyListener {
		void onChineseClicked();
		void onBlankClicked();
		void onDeleteClicked();
		void onOtherKeyClicked(String key);
		void onClearClicked();
		void onRightKeyPressed(View v);
		boolean onDownKeyPressed(View v);
		void onUpKeyPressed(View v);
	}

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        TextView tv = (TextView) v;
        // A focused label gets the px50 dimension and an unfocused one gets px40, both applied as
        // pixels, so the focused key's text grows.
        int statePos = getResources().getDimensionPixelOffset(R.dimen.px40);
        int stateNeg = getResources().getDimensionPixelOffset(R.dimen.px50);
        if (hasFocus) {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, stateNeg);
        } else {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, statePos);
        }
    }
}
