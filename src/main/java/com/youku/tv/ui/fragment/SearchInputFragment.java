/*
 * Drives a TV search screen in which four on-screen key pads and an EditText build a query while a
 * right-hand pane shows either search history with hot keywords or live suggestions. An empty
 * query shows the history panel: history is read from the local database on a background thread,
 * and hot keywords come from the server, both delivered through SearchHandler. A non-empty query
 * starts three network tasks (apps, suggestions, market entry). When all three finish,
 * showSuggestListView draws the suggestions, people, a show card and apps into the detail panel.
 * Custom key listeners steer D-pad focus between the left side and each right-hand list, using
 * mLastRightKeyView as the way back. The pause flag stops lookups while the screen is hidden, and
 * onResume refreshes the history.
 */
package com.youku.tv.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.baseproject.network.HttpIntent;
import com.baseproject.network.HttpRequestManager;
import com.baseproject.network.IHttpRequest.IHttpRequestCallBack;
import com.baseproject.utils.Profile;
import com.baseproject.utils.Util;
import com.baseproject.volley.VolleyError;
import com.baseproject.volley.toolbox.ImageLoader.ImageContainer;
import com.baseproject.volley.toolbox.ImageLoader.ImageListener;
import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.database.SearchHistoryDatabase;
import com.youku.lib.http.URLContainer;
import com.youku.lib.support.v4.widget.ScrollView;
import com.youku.lib.taskdep.BaseTask;
import com.youku.lib.taskdep.ITaskable;
import com.youku.lib.taskdep.TaskDepManger;
import com.youku.lib.util.HanyuPinyinHelper;
import com.youku.lib.vo.RecommendApp;
import com.youku.lib.widget.MarqueeTextView;
import com.youku.lib.widget.NewRoundImageView;
import com.youku.lib.widget.YoukuHandler;
import com.youku.lib.widget.selectdialog.BaseDialog;
import com.youku.lib.widget.selectdialog.SelectDialogFactory;
import com.youku.logger.utils.Logger;
import com.youku.tv.R;
import com.youku.tv.Youku;
import com.youku.tv.ui.activity.BaseActivity;
import com.youku.tv.ui.activity.DetailActivity;
import com.youku.tv.ui.activity.HomeActivityWithViewPager;
import com.youku.tv.ui.activity.SearchResultActivity;
import com.youku.tv.ui.activity.StarPageDetailActivity;
import com.youku.tv.widget.FlowLayout;
import com.youku.tv.widget.MarketRoundRectImageView;
import com.youku.tv.widget.SearchInputKeys;
import com.youku.tv.widget.SearchInputKeys.SearchInputKeyListener;
import com.youku.vo.AppDetail;
import com.youku.vo.HomeDataModel;
import com.youku.vo.HotKeywords;
import com.youku.vo.MarketDownLoadInfo;
import com.youku.vo.SearchInputResult;
import com.youku.vo.SearchInputStar;
import com.youku.vo.SearchInputVideo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the one OnFocusChangeListener for history, hot-keyword, suggestion, star and app items,
 * so marquee scrolling and focus colouring are switched in onFocusChange according to the
 * container an item sits in.
 */
public class SearchInputFragment extends Fragment implements OnFocusChangeListener  {
    private static final String TAG = SearchInputFragment.class.getSimpleName();
    /**
     * Event name for the second statistics report sent by searchClickUmeng.
     */
    private static final String STAT_TAG = "search_action";

    private View mRootView;
    private LinearLayout mLayoutSearchHistory;
    private ScrollView mLayoutSearchDetail;
    private TextView mSearchFilmName;
    private TextView mSearchFilmYear;
    private TextView mSearchFilmActor;
    private ImageView mSearchFilmPic;
    private View mSearchSuggestFilm;
    private EditText mSearchEditText;
    private RelativeLayout mSearchSuggestShow;
    private FlowLayout mSearchSuggest;
    private LinearLayout mSearchStarList;
    private LinearLayout mSearchAppList;
    private TextView mSearchHistoryTitle;
    private FlowLayout mSearchHistoryList;
    private TextView mSearchHotKeywordsTitle;
    private FlowLayout mSearchHotKeywordsList;
    private TextView mSearchSuggestTitle;
    private TextView mSearchStarTitle;
    private TextView mSearchAppTitle;
    /**
     * The four key pads built in initSearchLayout; pad 1 receives the first focus through
     * initFocus, and pad 0 takes focus back when DOWN is pressed in the edit text.
     */
    private SearchInputKeys[] mSearchInputKeyBoards;

    /**
     * Suggestion payload of the latest lookup; excuteGetAllResult clears it to null, and it is
     * refilled only when the response's keyword still matches the trimmed edit text.
     */
    private SearchInputResult suggestResults;
    /**
     * Message codes for SearchHandler: the database threads post GET_SEARCH_HISTORY and
     * UPDATE_SEARCH_HISTORY, and the hot-keyword request posts GET_SEARCH_HOTKEYWORDS.
     */
    private static final int GET_SEARCH_HISTORY = 0;
    private static final int NO_SEARCH_HISTORY = 1;
    private static final int UPDATE_SEARCH_HISTORY = 2;
    private static final int GET_SEARCH_HOTKEYWORDS = 3;

    private BaseActivity mActivity;
    /**
     * Built with this fragment, so history and hot-keyword results from worker threads and network
     * callbacks are drawn inside handleYKMessage instead of in those callbacks.
     */
    private SearchHandler mSearchHandler = new SearchHandler(this);
    /**
     * Number of star and app slots filled by the last showStarData and showAppData; their key
     * listeners stop RIGHT at index size-1 so focus never lands on a hidden slot.
     */
    private int mSearchStarSize = 0;
    private int mSearchAppSize = 0;

    /**
     * The left-side view (the edit text or a pad key) that had focus when RIGHT moved focus into
     * the right pane; LEFT from the first item of any right-hand list returns here. It stays null
     * until RIGHT has been used once.
     */
    private View mLastRightKeyView;

    /**
     * How many hot-keyword and history items are shown, 0 when the section is hidden.
     * mHotKeywordsSize decides whether DOWN may leave the history list; mSearchHistorySize is
     * compared before and after a refresh to repair focus.
     */
    private int mHotKeywordsSize;
    private int mSearchHistorySize;

    /**
     * Index of the history item that held focus at onPause, or -1 when none did or the list was
     * hidden.
     */
    private int mLastHistoryFoucsIndex = -1;
    /**
     * True from onPause until onResume. While it is set, text changes start no lookup, and
     * showSuggestListView restores mLastKeywords instead of drawing results.
     */
    private boolean mIsPause = false;
    /**
     * App suggestions of the latest lookup. It stays null when the app pane is off, when the
     * keyword has one character or none, when the request fails, or when the keyword changed
     * before the reply arrived.
     */
    private List<AppDetail> appDetails;
    /**
     * Keyword whose results were last drawn in full by showSuggestListView; showOnlyKeyWord
     * doesn't update it.
     */
    private String mLastKeywords;

    /**
     * Market entry built from the first market response that has a store_url; once it is set,
     * excuteGetMarketApp skips the request for the rest of this fragment's life.
     */
    private RecommendApp.App marketApp;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be a BaseActivity; any other activity throws
        // ClassCastException here.
        mActivity = (BaseActivity)activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.search_input_fragment, container, false);
        // All view fields are assigned and all listeners attached here, before onActivityCreated
        // calls initFocus and loads history.
        initSearchLayout(mRootView);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs once the views exist: focus goes to the second key pad, then history loads on a
        // worker thread. Its handler message triggers the hot-keyword request, so history is
        // always drawn before hot keywords.
        initFocus();
        getSearchHistory();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a resume that follows a pause refreshes history, because onActivityCreated already
        // did the first load. Clearing the flag here ends the period in which text changes were
        // ignored.
        if (mIsPause) {
            updateSearchHistory();
            mIsPause = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The flag is set first, then the focused history index is saved; after resume a shorter
        // history can be checked against it in handleUpdateHistoryFocus.
        mIsPause = true;
        recordUpdateHistoryFocus();
    }

    /**
     * hasFocus is also true when a descendant of the item holds focus, so the item containing the
     * focused view is recorded; if the list is hidden, the index stays -1.
     */
    private void recordUpdateHistoryFocus() {
        mLastHistoryFoucsIndex = -1;
        if(mSearchHistoryList.getVisibility() != View.VISIBLE){
            return;
        }

        for (int i = 0; i < mSearchHistoryList.getChildCount(); i++) {
            if(mSearchHistoryList.getChildAt(i).hasFocus()){
                mLastHistoryFoucsIndex = i;
                break;
            }
        }

    }

    /**
     * Called only after a refresh has shrunk the history. For example, if item 7 was focused and
     * the new list shows 5 items, then 7 >= 5 and focus returns to the key pad; a focused item 2
     * would be left alone. The index is cleared in both cases.
     */
    private void handleUpdateHistoryFocus() {
        if (mLastHistoryFoucsIndex != -1 && mLastHistoryFoucsIndex >= mSearchHistorySize) {
            initFocus();
        }
        mLastHistoryFoucsIndex = -1;
    }

    /**
     * Looks up every view and wires every listener. The fixed child positions used below must
     * match the layouts: child 0 is the film card, child 2 of a star slot is its name, and child
     * 0, then child 1, of an app slot is its title.
     */
    private void initSearchLayout(View rootView) {
        mSearchEditText = (EditText) rootView.findViewById(R.id.search_edit_text);

        // The hint is wrapped in a SpannedString so the size span from creatCustomHint is kept;
        // search() wraps its empty-input hint the same way.
        String hint = Youku.mContext.getResources().getString(R.string.hint_film_name);
        SpannableString ss = creatCustomHint(hint);
        mSearchEditText.setHint(new SpannedString(ss));

        // history
        mLayoutSearchHistory = (LinearLayout) rootView.findViewById(R.id.layout_search_history);
        mSearchHistoryTitle = (TextView)mLayoutSearchHistory.findViewById(R.id.search_history_title);
        mSearchHistoryList = (FlowLayout)mLayoutSearchHistory.findViewById(R.id.search_history_list);

        mSearchHotKeywordsTitle = (TextView)mLayoutSearchHistory.findViewById(R.id.search_hotkeywords_title);
        mSearchHotKeywordsList = (FlowLayout)mLayoutSearchHistory.findViewById(R.id.search_hotkeywords_list);

        // detail
        mLayoutSearchDetail = (ScrollView) rootView.findViewById(R.id.layout_search_detail);
        // The detail panel starts hidden; afterTextChanged and showSuggestListView switch it and
        // the history panel against each other.
        mLayoutSearchDetail.setVisibility(View.GONE);

        mSearchSuggestShow = (RelativeLayout) rootView.findViewById(R.id.search_suggest_show);
        // Child 0 of the film card container is the focusable card; showFilmData stores the show
        // id in its tag.
        mSearchSuggestFilm = mSearchSuggestShow.getChildAt(0);
        mSearchSuggestFilm.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // D-pad rules for the film card. RIGHT and UP are consumed, LEFT returns to
                // mLastRightKeyView, and DOWN goes to child 0 of the first visible list in the
                // order suggestions, stars, apps. DOWN is consumed when none of those lists is
                // visible; if the chosen list has no child, false lets the system search for
                // focus.
                if(event.getAction() == KeyEvent.ACTION_DOWN){
                    if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
                        return true;
                    }else if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT){
                        if(mLastRightKeyView!=null){
                            mLastRightKeyView.requestFocus();
                            return true;
                        }
                    }else if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN){
                        if (mSearchAppList.getVisibility() == View.VISIBLE ||
                            mSearchStarList.getVisibility() == View.VISIBLE ||
                            mSearchSuggest.getVisibility() == View.VISIBLE) {

                            if (mSearchSuggest.getVisibility() == View.VISIBLE) {
                                View view = mSearchSuggest.getChildAt(0);
                                if (view != null) {
                                    return view.requestFocus();
                                }
                            } else if (mSearchStarList.getVisibility() == View.VISIBLE) {
                                View view = mSearchStarList.getChildAt(0);
                                if (view != null) {
                                    return view.requestFocus();
                                }
                            } else if (mSearchAppList.getVisibility() == View.VISIBLE) {
                                View view = mSearchAppList.getChildAt(0);
                                if (view != null) {
                                    return view.requestFocus();
                                }
                            }
                        } else {
                            return true;
                        }
                    }else if(keyCode ==KeyEvent.KEYCODE_DPAD_UP){
                        return true;
                    }
                }
                return false;
            }
        });

        mSearchSuggestFilm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The show id comes from the tag set in showFilmData and travels to DetailActivity
                // as the showid extra.
                String showId = (String)v.getTag();
                // 跳转到详情页
                Intent intent = new Intent();
                intent.putExtra("showid", showId);
                intent.setClass(mActivity, DetailActivity.class);
                Youku.startActivity(mActivity, intent);
            }
        });

        mSearchFilmPic = (ImageView) mSearchSuggestShow.findViewById(R.id.search_film_pic);
        mSearchFilmName = (TextView) mSearchSuggestShow.findViewById(R.id.search_film_name);
        mSearchFilmYear = (TextView) mSearchSuggestShow.findViewById(R.id.search_film_year);
        mSearchFilmActor = (TextView) mSearchSuggestShow.findViewById(R.id.search_film_actor);

        mSearchSuggestTitle = (TextView) mLayoutSearchDetail.findViewById(R.id.search_suggest_title);
        mSearchSuggest = (FlowLayout) mLayoutSearchDetail.findViewById(R.id.layout_search_suggest);

        mSearchStarTitle = (TextView) rootView.findViewById(R.id.search_star_title);
        mSearchStarList = (LinearLayout) rootView.findViewById(R.id.search_star_list);

        ViewGroup child;
        // Star slots are fixed children of the layout and are wired only once here. The tag holds
        // the slot index used by the key listener, and showStarData later only fills the slots and
        // shows or hides them.
        for (int i = 0; i < mSearchStarList.getChildCount(); i++) {
            child = (RelativeLayout)mSearchStarList.getChildAt(i);
            child.setOnFocusChangeListener(this);
            child.setTag(i);
            child.setOnKeyListener(new OnKeyListener() {

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Star row rules. RIGHT stops at the last filled slot. LEFT from slot 0
                    // returns to mLastRightKeyView. DOWN is consumed when the app row is hidden,
                    // and from slot 0 it jumps to app slot 0. UP from slot 0 goes to a suggestion
                    // item, and UP is consumed when neither suggestions nor the film card are
                    // shown. All other cases return false for default focus search.
                    if(event.getAction() == KeyEvent.ACTION_DOWN){
                        int index = (Integer)v.getTag();
                        if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
                            if (index == mSearchStarSize - 1) {
                                return true;
                            }
                        } else if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT){
                            if (index == 0 && mLastRightKeyView != null) {
                                mLastRightKeyView.requestFocus();
                                return true;
                            }
                        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                            if (mSearchAppList.getVisibility() != View.VISIBLE) {
                                return true;
                            }
                            
                            if (mSearchAppList.getChildCount() > 0 && index == 0) {
                                mSearchAppList.getChildAt(0).requestFocus();
                                return true;
                            }
                        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                            if (index == 0 && mSearchSuggest.getVisibility() == View.VISIBLE) {
                                // This is the suggestion item that the suggestion key handling
                                // treats as the start of the next row; when the count is 0 it is
                                // item 0.
                                int newLineChildNum = mSearchSuggest.getNewLineChildNum();
                                View childView = mSearchSuggest.getChildAt(newLineChildNum);
                                if (childView != null) {
                                    return childView.requestFocus();
                                }
                            }
                            
                            if (mSearchSuggest.getVisibility() != View.VISIBLE && 
                                    mSearchSuggestShow.getVisibility() != View.VISIBLE) {
                                return true;
                            }
                        }
                    }
                    return false;
                }
            });

            child.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    RelativeLayout starlayout = (RelativeLayout)v;
                    // Child 2 of a star slot is the name view: showStarData stored the person id
                    // in its tag and set styled text on it, and toString drops the styling.
                    MarqueeTextView tv = (MarqueeTextView)starlayout.getChildAt(2);

                    Intent intent = new Intent(mActivity, StarPageDetailActivity.class);
                    String personId = (String) tv.getTag();
                    String personName = tv.getText().toString();
                    intent.putExtra("star_id", personId);
                    intent.putExtra("star_name", personName);
                    Youku.startActivity(mActivity, intent);
                }
            });
        }

        mSearchAppTitle = (TextView) rootView.findViewById(R.id.search_app_title);
        mSearchAppList = (LinearLayout) rootView.findViewById(R.id.search_app_list);

        // App slots are wired the same way as star slots, with the index tag used for the edge
        // checks.
        for (int i = 0; i < mSearchAppList.getChildCount(); i++) {
            child = (RelativeLayout)mSearchAppList.getChildAt(i);
            child.setOnFocusChangeListener(this);
            child.setTag(i);
            child.setOnKeyListener(new OnKeyListener() {

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // App row rules. RIGHT stops at the last filled slot. LEFT from slot 0 returns
                    // to mLastRightKeyView. DOWN is always consumed. UP is left to the system only
                    // when suggestions, the star row or the film card is visible, and is consumed
                    // otherwise.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        int index = (Integer) v.getTag();
                        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                            if (index == mSearchAppSize - 1) {
                                return true;
                            }
                        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                            if (index == 0 && mLastRightKeyView != null) {
                                mLastRightKeyView.requestFocus();
                                return true;
                            }
                        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                            return true;
                        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                            if (mSearchSuggest.getVisibility() == View.VISIBLE ||
                                    mSearchStarList.getVisibility() == View.VISIBLE ||
                                    mSearchSuggestShow.getVisibility() == View.VISIBLE) {
                                return false;
                            } else {
                                return true;
                            }

                        }
                    }
                    return false;
                }
            });

            child.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // showAppData stored the package name in the tag of the title view inside the
                    // slot's inner layout.
                    View child = ((ViewGroup)v).getChildAt(0);
                    MarqueeTextView tv = (MarqueeTextView) ((ViewGroup)child).getChildAt(1);
                    String packageName = (String) tv.getTag();
                    Youku.callMarket(mActivity, "_detail", packageName);
                }
            });
        }

        // Exactly four pads, each with its own listener instance that behaves the same. The
        // findViewById results are not null-checked, so all four ids must exist in the layout.
        mSearchInputKeyBoards = new SearchInputKeys[4];
        mSearchInputKeyBoards[0] = (SearchInputKeys) rootView.findViewById(R.id.searh_input_keys1);
        mSearchInputKeyBoards[1] = (SearchInputKeys) rootView.findViewById(R.id.searh_input_keys2);
        mSearchInputKeyBoards[2] = (SearchInputKeys) rootView.findViewById(R.id.searh_input_keys3);
        mSearchInputKeyBoards[3] = (SearchInputKeys) rootView.findViewById(R.id.searh_input_keys4);
        for (int i = 0; i < mSearchInputKeyBoards.length; i++) {
            mSearchInputKeyBoards[i].setKeyFunctionHandler(new SearchInputKeyListener() {

                @Override
                public void onOtherKeyClicked(String key) {
                    String keywords = mSearchEditText.getText().toString();
                    keywords += key;
                    mSearchEditText.setText(keywords);
                }

                @Override
                public void onDeleteClicked() {
                    String keywords = mSearchEditText.getText().toString();
                    Logger.d(TAG, "onDeleteClicked, keywords = " + keywords);
                    // when is empty, no doing anything...
                    if (!TextUtils.isEmpty(keywords.trim())) {
                        String newKeyWords = keywords.substring(0, keywords.length()-1);
                        Logger.d(TAG, "onDeleteClicked, newKeyWords = " + newKeyWords);
                        mSearchEditText.setText(newKeyWords);
                    }
                }

                @Override
                public void onClearClicked() {
                    // Clearing the text fires afterTextChanged with an empty string, which redraws
                    // the history panel; the hint is then given the unfocused colour.
                    mSearchEditText.setText("");
                    mSearchEditText.setHintTextColor(Youku.mContext.getResources().getColor(R.color.search_edittext_hint_unfocus));
                }

                @Override
                public void onChineseClicked() {
                    // Moves focus into the edit text and asks for the system soft keyboard.
                    mSearchEditText.requestFocus();
                    openSoftInputFromWindow(mActivity, mSearchEditText);
                }

                @Override
                public void onBlankClicked() {
                    String keywords = mSearchEditText.getText().toString();
                    // when is empty, no doing anything...
                    if (!TextUtils.isEmpty(keywords.trim())) {
                        String newKeyWords = keywords + " ";
                        mSearchEditText.setText(newKeyWords);
                    }
                }

                @Override
                public void onRightKeyPressed(View v) {
                    // Saves the pad key as the return point before jumping right; if the right
                    // pane offers nothing to focus, focus stays on the key.
                    mLastRightKeyView = v;
                    View rightFocusView = getRightLayoutFocusView();
                    if(rightFocusView != null){
                        rightFocusView.requestFocus();
                    }
                }

                @Override
                public void onUpKeyPressed(View v) {
                    mSearchEditText.requestFocus();
                }

                @Override
                public boolean onDownKeyPressed(View v) {
                    // The flag returned here goes back to SearchInputKeys; it is true only for the
                    // keys labelled 5, 6, 7, 8, 9 and 0.
                    TextView textView = (TextView)v;
                    CharSequence text = textView.getText();
                    return text.equals("5")
                            || text.equals("6")
                            || text.equals("7")
                            || text.equals("8")
                            || text.equals("9")
                            || text.equals("0");
                }

            });
        }

        mSearchEditText.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The soft keyboard and the hint colour follow focus: gaining focus shows the
                // keyboard with the cursor at the end, and losing focus hides it.
                if (hasFocus) {
                    openSoftInputFromWindow(mActivity, mSearchEditText);
                    mSearchEditText.setHintTextColor(Youku.mContext.getResources().getColor(R.color.search_edittext_hint_focus));
                } else {
                    hideSoftInputFromWindow(mActivity, v);
                    mSearchEditText.setHintTextColor(Youku.mContext.getResources().getColor(R.color.search_edittext_hint_unfocus));
                }
            }
        });

        mSearchEditText.setOnEditorActionListener(new OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                try {
                    // Only the IME search action starts a search, with from 3 and index -1, and it
                    // is reported as statistics type 3. Returning true consumes every editor
                    // action, including those that do nothing here.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        if (mActivity != null) {
                            hideSoftInputFromWindow(mActivity, v);
                            search(mSearchEditText.getText().toString(), 3, -1);
                            searchClickUmeng(mSearchEditText.getText().toString(), 3, 0); 
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });

        mSearchEditText.addTextChangedListener(new TextWatcher(){

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable str) {
                Logger.d(TAG, "afterTextChanged, s = " + str.toString().trim() + ", mIsPause = " + mIsPause);
                // No lookup runs while paused. Otherwise the trimmed text decides: any non-blank
                // text starts the combined lookup, and blank text reloads history from the
                // database and shows the history panel.
                if (!mIsPause) {
                    String s = str.toString().trim();
                    if (!TextUtils.isEmpty(s)) {
                        excuteGetAllResult(s);
                    } else {
                        updateSearchHistory();
                        mLayoutSearchHistory.setVisibility(View.VISIBLE);
                        mLayoutSearchDetail.setVisibility(View.GONE);
                    }
                }
            }
            
        });

        mSearchEditText.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // RIGHT is always consumed: it saves the edit text as the return point and jumps
                // to the right pane. DOWN hands focus to the first key pad and is consumed only if
                // restoreFocus reports it. All other keys reach the edit text.
                boolean isConsume = false;
                if(event.getAction() == KeyEvent.ACTION_DOWN){
                    if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
                        isConsume = true;
                        mLastRightKeyView = v;
                        View rightFocusView = getRightLayoutFocusView();
                        if(rightFocusView != null){
                            rightFocusView.requestFocus();
                        }
                    }else if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN){
                        isConsume = mSearchInputKeyBoards[0].restoreFocus();
                    }
                }
                return isConsume;
            }
        });
    }

    private SpannableString creatCustomHint(String hint) {
        // One AbsoluteSizeSpan of the px26 dimension covers the whole hint; dip=false means the
        // value is taken as pixels.
        SpannableString ss = new SpannableString(hint);
        int edtSize = Youku.mContext.getResources().getDimensionPixelOffset(R.dimen.px26);
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(edtSize, false);
        ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * Fills the history or hot-keyword FlowLayout. Null or empty input hides the title and the
     * list and zeroes the matching size field. Otherwise the list is rebuilt with at most 5 hot
     * keywords or 10 history items, so 12 history entries show the first 10. Key and click
     * listeners are attached only after the next global layout, because they read
     * getNewLineChildNum.
     */
    public void showHorizontalLayout(
            List<String> result,
            TextView mTextView,
            final FlowLayout mFlowLayout,
            final boolean isHotkeywords) {

        if (result == null || result.size() == 0) {
            mTextView.setVisibility(View.GONE);
            mFlowLayout.setVisibility(View.GONE);
            
            if (isHotkeywords) {
                mHotKeywordsSize = 0;
            } else {
                mSearchHistorySize = 0;
            }
            return;
        }

        mFlowLayout.removeAllViews();
        // The row-break index is reset before new children are added, so the value from the
        // previous contents is not reused.
        mFlowLayout.setNewLineChildNum(0);

        int sum;
        if (isHotkeywords) {
            // 增加对热词长度的判断
             sum = Math.min(result.size(), 5);
        } else {
            sum = Math.min(result.size(), 10);
        }
        
        if (isHotkeywords) {
            mHotKeywordsSize = sum;
       } else {
           mSearchHistorySize = sum;
       }
        
        // subList is a view backed by result; it is read only by the loop below.
        final List<String> nameList = result.subList(0, sum);

        // 单位为pixel
        int dimensionPixelOffset = Youku.mContext.getResources().getDimensionPixelOffset(R.dimen.px64);
        int rightMargin = Youku.mContext.getResources().getDimensionPixelOffset(R.dimen.px20);
        int topMargin = Youku.mContext.getResources().getDimensionPixelOffset(R.dimen.px30);

        for (int i = 0; i < nameList.size(); i++) {
            String name = nameList.get(i);

            // Each item is inflated from tv_searchinfo with a fixed px64 height, a px30 top margin
            // and a px20 right margin; its child 0 is the MarqueeTextView.
            final LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(Youku.mContext).inflate(R.layout.tv_searchinfo, null);
            MarqueeTextView marqueeTextView = (MarqueeTextView) linearLayout.getChildAt(0);
            FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, dimensionPixelOffset);
            layoutParams.setMargins(0, topMargin, rightMargin, 0);
            marqueeTextView.setText(name);
            mFlowLayout.addView(linearLayout, layoutParams);
        }

        mTextView.setVisibility(View.VISIBLE);
        mFlowLayout.setVisibility(View.VISIBLE);

        ViewTreeObserver vto = mFlowLayout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so it runs once per rebuild; later layout
                // passes don't re-tag or re-wire the items.
                mFlowLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                for (int i = 0; i < mFlowLayout.getChildCount(); i++) {
                    // The row-break index is captured when each handler is built and keeps that
                    // value afterwards. Items below it count as row one, and the item at that
                    // index starts row two.
                    final int newLineChildNum = mFlowLayout.getNewLineChildNum();
                    Log.d(TAG, "newLineChildNum==" + newLineChildNum);
                    final LinearLayout linearLayout = (LinearLayout) mFlowLayout.getChildAt(i);
                    final MarqueeTextView marqueeTextView = (MarqueeTextView)linearLayout.getChildAt(0);
                    linearLayout.setOnFocusChangeListener(SearchInputFragment.this);
                    marqueeTextView.setTag(i);
                    linearLayout.setOnKeyListener(new OnKeyListener() {
                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                            // Example with newLineChildNum 4 and 7 items: RIGHT on 3 moves to 4
                            // and RIGHT on 6 is consumed; LEFT on 4 moves to 3 and LEFT on 0
                            // returns to mLastRightKeyView; UP on 0 to 3 is consumed; DOWN on 0 to
                            // 3 moves to 4. With newLineChildNum 0, UP and the row jumps never
                            // apply.
                            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                ViewGroup viewParent = (ViewGroup)v;
                                int index = (Integer) viewParent.getChildAt(0).getTag();

                                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                                    if (newLineChildNum > 0 && index == newLineChildNum - 1) {
                                        View view = mFlowLayout.getChildAt(newLineChildNum);
                                        if (view != null) {
                                            view.requestFocus();
                                            return true;
                                        }
                                    }

                                    if (index == mFlowLayout.getChildCount() - 1) {
                                        return true;
                                    }
                                } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                                    if (newLineChildNum > 0 && index == newLineChildNum) {
                                        View view = mFlowLayout.getChildAt(index - 1);
                                        if (view != null) {
                                            view.requestFocus();
                                            return true;
                                        }
                                    }

                                    if ((index == 0 || index == newLineChildNum) && mLastRightKeyView != null) {
                                        mLastRightKeyView.requestFocus();
                                        return true;
                                    }
                                } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                                    if (index <= newLineChildNum - 1) {
                                        return true;
                                    }
                                } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                                    Log.d(TAG, newLineChildNum + "-index--" + index);
                                    if (newLineChildNum > 0 && index <= newLineChildNum - 1) {
                                        View view = mFlowLayout.getChildAt(newLineChildNum);
                                        if(view!=null){
                                            view.requestFocus();
                                            return true;
                                        }
                                    }

                                    // After the row jump, DOWN in the hot-keyword list is
                                    // consumed. In the history list DOWN is left to the system
                                    // when hot keywords are shown, and consumed otherwise.
                                    if (isHotkeywords) {
                                        if (newLineChildNum != 0 && index <= newLineChildNum - 1) {
                                            return false;
                                        }

                                        Log.d(TAG, newLineChildNum + "-KEYCODE_DPAD_DOWN--" + index);
                                        return true;
                                    } else {                                        
                                        if (mHotKeywordsSize > 0) {
                                            Log.d(TAG, newLineChildNum + "-KEYCODE_DPAD_DOWN1--" + index);
                                            return false;
                                        } else if (newLineChildNum != 0 && index <= newLineChildNum - 1) {
                                            return false;
                                        } else {
                                            Log.d(TAG, newLineChildNum + "-KEYCODE_DPAD_DOWN2--" + index);
                                            return true;
                                        }
                                    } 
                                }
                            }
                            return false;
                        }
                    });

                    linearLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ViewGroup viewParent = (ViewGroup)v;
                            // The index comes from the tag set above. History clicks pass from 5
                            // to search and hot keywords pass from 1, and both report statistics
                            // type 0.
                            int index = (Integer) viewParent.getChildAt(0).getTag();
                            if (isHotkeywords) {
                                search(marqueeTextView.getText().toString(), 1, index);
                            } else {
                                search(marqueeTextView.getText().toString(), 5, index);
                            }
                            searchClickUmeng(marqueeTextView.getText().toString(), 0, 0);
                        }
                    });
                }
            }
        });
    }

    /**
     * Always ends by posting GET_SEARCH_HOTKEYWORDS. The message carries the titles when the
     * status is success and the list is non-empty. Otherwise, and also on an exception or a failed
     * request, obj is null, which makes showHorizontalLayout hide the section.
     */
    private void getHotkeyWords() {
        HttpRequestManager<HotKeywords> httpRequestTask = new HttpRequestManager<HotKeywords>();
        String url = URLContainer.getHotKeywords();
        HttpIntent httpIntent = new HttpIntent(url);
        httpRequestTask.request(httpIntent, new IHttpRequestCallBack<HotKeywords>() {

            @Override
            public void onSuccess(HttpRequestManager<HotKeywords> httpRequestManager) {
                try {
                    HotKeywords hotKeywords = httpRequestManager.getDataObject();

                    if (hotKeywords != null && "success".equals(hotKeywords.status) && hotKeywords.results != null && hotKeywords.results.size() > 0) {
                        List<String> hotwords = new ArrayList<String>();
                        for (HotKeywords.HotWord hot : hotKeywords.results) {
                            hotwords.add(hot.title);
                        }

                        Message msg = Message.obtain();
                        msg.what = GET_SEARCH_HOTKEYWORDS;
                        msg.obj = hotwords;
                        mSearchHandler.sendMessage(msg);
                    } else {
                        mSearchHandler.sendEmptyMessage(GET_SEARCH_HOTKEYWORDS);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mSearchHandler.sendEmptyMessage(GET_SEARCH_HOTKEYWORDS);
                }

            }

            @Override
            public void onFailed(String failReason) {
                mSearchHandler.sendEmptyMessage(GET_SEARCH_HOTKEYWORDS);
            }
        }, HotKeywords.class);
    }

    /**
     * Starts one lookup for the trimmed keyword. Old results are dropped, then one task depending
     * on the app, suggestion and market tasks is built and executed. Each of those tasks calls
     * notifyListener(true) on every path, failures included.
     */
    private void excuteGetAllResult(String keywords) {
        suggestResults = null;
        appDetails = null;
        ITaskable task = null;
        TaskDepManger.TaskBuilder taskBuilder = new TaskDepManger.TaskBuilder();
        task = taskBuilder.depend(createAppTask(keywords)).depend(createSuggestTask(keywords))
                .depend(createMarketTask())
                .create();
        try {
            assertResult(task, keywords);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * When the combined task completes, showSuggestListView is called with this lookup's keyword,
     * and it ignores the call if the edit text has changed since.
     */
    private void assertResult(ITaskable task, final String keywords) throws Throwable, InterruptedException {
        TaskDepManger.execute(task, new ITaskable.CallBack() {
            
            @Override
            public void onCompleted(boolean success) {
                Log.d(TAG, "test result: " + success);
                showSuggestListView(keywords);
            }
        });
    }
    
    /**
     * Each factory wraps one request in a BaseTask and passes the task itself into the request, so
     * the request callback can call notifyListener when it is done.
     */
    ITaskable createAppTask(final String keywords) {
        BaseTask task = new BaseTask() {
            @Override
            public void onTask() {
                excuteGetApps(keywords, this);
            }
        };
        return task;
    }

    ITaskable createSuggestTask(final String keywords) {
        BaseTask task = new BaseTask() {
            @Override
            public void onTask() {
                excuteGetSuggestKeyWords(keywords, this);
            }

        };
        return task;
    }
    
    ITaskable createMarketTask() {
        BaseTask task = new BaseTask() {
            @Override
            public void onTask() {
                excuteGetMarketApp(this);
            }

        };
        return task;
    }

    /**
     * The market entry is requested only while marketApp is null and the app pane is enabled;
     * otherwise the task completes at once. A response without store_url leaves marketApp null, so
     * the next lookup asks again. An empty package_name falls back to the fixed package string.
     */
    protected void excuteGetMarketApp(final BaseTask t) {
        if (marketApp == null && HomeActivityWithViewPager.shouldShowAppPager()) {
            HttpRequestManager<MarketDownLoadInfo> mHttpRequestManager = new HttpRequestManager<MarketDownLoadInfo>();
            String url = URLContainer.getMarketDownloadUrl();
            HttpIntent httpIntent = new HttpIntent(url);
            mHttpRequestManager.request(httpIntent,new IHttpRequestCallBack<MarketDownLoadInfo>() {
    
                @Override
                public void onFailed(String arg0) {
                    t.notifyListener(true);
                }
    
                @Override
                public void onSuccess(HttpRequestManager<MarketDownLoadInfo> data) {
                    MarketDownLoadInfo dataModel = data.getDataObject();
                    if(dataModel!=null){
                        if(!TextUtils.isEmpty(dataModel.store_url)){
                            RecommendApp.App app = new RecommendApp.App();
                            app.url = dataModel.store_url;
                            app.title = dataModel.store_title;
                            if(TextUtils.isEmpty(dataModel.package_name)){
                                app.package_name = "com.youku.tv.app.market";
                            }else{
                                app.package_name = dataModel.package_name;
                            }
                            app.version = dataModel.version;
                            app.version_code = dataModel.version_code;
                            app.icon = dataModel.store_icon;
                            app.origin_size = dataModel.origin_size;
                            app.size = dataModel.store_size;
    
                            marketApp = app;
                        }
                    }
                    t.notifyListener(true);
                }
            },MarketDownLoadInfo.class);
        } else {
            t.notifyListener(true);
        }

    }

    /**
     * Skipped when the app pane is off or the keyword is shorter than two characters: "a"
     * completes at once, while "ab" sends a query. A reply is kept only if it is non-empty and its
     * keyword still equals the trimmed edit text, so a slow reply to an older keyword is dropped.
     */
    private void excuteGetApps(final String keywords, final BaseTask t) {
        if (!HomeActivityWithViewPager.shouldShowAppPager()) {
            t.notifyListener(true);
        } else {
            HttpRequestManager<HomeDataModel> mHttpRequestManager = new HttpRequestManager<HomeDataModel>();
            if (keywords == null || keywords.length() <= 1) {
                t.notifyListener(true);
            } else {
                String url = URLContainer.getSuggestApps(keywords);
                HttpIntent httpIntent = new HttpIntent(url);
                mHttpRequestManager.request(httpIntent, new IHttpRequestCallBack<HomeDataModel>() {
    
                    @Override
                    public void onFailed(String arg0) {
                        mSearchAppSize = 0;
                        t.notifyListener(true);
                    }
    
                    @Override
                    public void onSuccess(HttpRequestManager<HomeDataModel> data) {
                        HomeDataModel dataModel = data.getDataObject();
                        if (keywords.equals(mSearchEditText.getText().toString().trim()) &&
                                dataModel != null && dataModel.results != null && dataModel.results.size() > 0) {
                            appDetails = dataModel.results;
                        }
                        t.notifyListener(true);
                    }
                }, HomeDataModel.class);
            }
        }
    }

    /**
     * Follows the same matching rule as the app request: the result is stored only when its
     * keyword equals the current trimmed text. A failed request clears suggestResults and resets
     * mSearchStarSize.
     */
    private void excuteGetSuggestKeyWords(final String keywords, final BaseTask t){
        Logger.d(TAG, "excuteGetSuggestKeyWords : keywords = " + keywords);
        HttpRequestManager<SearchInputResult> httpTask = new HttpRequestManager<SearchInputResult>();
        String url = URLContainer.getSuggestKeywords(keywords);
        HttpIntent httpIntent = new HttpIntent(url);
        httpTask.request(httpIntent, new IHttpRequestCallBack<SearchInputResult>() {
            
            @Override
            public void onSuccess(HttpRequestManager<SearchInputResult> httpRequestManager) {
                if(httpRequestManager.getDataObject() != null &&
                        keywords.equals(mSearchEditText.getText().toString().trim())){
                    suggestResults = httpRequestManager.getDataObject();
                    Log.d(TAG, suggestResults.toString());
                }
                t.notifyListener(true);
            }
            
            @Override
            public void onFailed(String failReason) {
                Logger.d(TAG, "---Search4AutoCompleteService : null");
                suggestResults = null;
                mSearchStarSize = 0;
                t.notifyListener(true);
            }
        }, SearchInputResult.class);

    }

    /**
     * The common entry point for every search. Without a network connection only a dialog appears.
     * A blank keyword clears the edit text, which brings back history through afterTextChanged,
     * and swaps in the empty-input hint. Otherwise SearchResultActivity receives the keyword, the
     * raw edit text, from and index; callers here pass from values 1, 2, 3 and 5.
     */
    private synchronized void search(String keyword, int from, int index) {
        if (!Util.hasInternet()) {
            showNoNetWorkDialog();
        } else {
            if (keyword == null || "".equals(keyword.trim())) {
                mSearchEditText.setText("");
                String hint = Youku.getStr(R.string.tell_input_empty);
                SpannableString customHint = creatCustomHint(hint);
                mSearchEditText.setHint(new SpannedString(customHint));
            } else {
                try {
                    if (mActivity != null) {
                        Intent intent = new Intent(mActivity, SearchResultActivity.class);
                        intent.putExtra("keyword", keyword);
                        intent.putExtra("edit_text", mSearchEditText.getText().toString());
                        intent.putExtra("from", from);
                        intent.putExtra("index", index);
                        Youku.startActivity(mActivity, intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Gives the second key pad the first focus; also used to pull focus back when the history
     * shrinks beneath the focused item.
     */
    private void initFocus() {
        if(mSearchInputKeyBoards[1]!=null){
            mSearchInputKeyBoards[1].initFocus();
        }
    }

    /**
     * Reads the database off the main thread and posts the list to the handler, or null if the
     * query threw; the handler draws history and then requests hot keywords. The list is also kept
     * in mSearchHistoryResult for later comparison.
     */
    private void getSearchHistory() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                List<String> result = null;
                try {
                    result = new SearchHistoryDatabase(mActivity).query(10);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mSearchHistoryResult = result;
                Message msg = Message.obtain();
                msg.obj = result;
                msg.what = GET_SEARCH_HISTORY;
                mSearchHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Redraws only on change: a list that isSameHistory rejects is stored and posted as
     * UPDATE_SEARCH_HISTORY, while an empty result or one already contained in the stored list
     * posts nothing.
     */
    private void updateSearchHistory() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    List<String> result = new SearchHistoryDatabase(mActivity).query(10);
                    if(!isSameHistory(result)){
                        mSearchHistoryResult = result;
                        Message msg = Message.obtain();
                        msg.obj = result;
                        msg.what = UPDATE_SEARCH_HISTORY;
                        mSearchHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * The history list read last, written by both loader threads and compared against in
     * isSameHistory.
     */
    private List<String> mSearchHistoryResult;

    /**
     * An empty or null new list counts as unchanged, and any non-empty list counts as changed when
     * nothing is stored yet. Otherwise the lists count as the same when every new entry is already
     * stored: stored [a,b,c] and new [c,a] are the same, while [a,d] differs. A change of order
     * alone therefore causes no redraw.
     */
    private boolean isSameHistory(List<String> list) {
        if(list == null || list.size() == 0){
            return true;
        }
        if(mSearchHistoryResult == null || mSearchHistoryResult.size() == 0){
            return false;
        }
        return mSearchHistoryResult.containsAll(list);
    }

    /**
     * Moves the cursor to the end of any text before focusing and showing the keyboard, so typing
     * appends; the keyboard is always requested for mSearchEditText.
     */
    private void openSoftInputFromWindow(final Activity context,View view){
        try {
            Editable etable = mSearchEditText.getText();
            int position = etable.length();
            if (etable.length() > 0) {
                Selection.setSelection(etable, position);
            }
            mSearchEditText.requestFocus();
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(mSearchEditText, 0);            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * HIDE_NOT_ALWAYS hides the keyboard unless it was shown with SHOW_FORCED; the window token is
     * taken from the given view.
     */
    private void hideSoftInputFromWindow(final Context context,View view){
        try {
            InputMethodManager inputMethodManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示输入提示
     */
    private void showSuggestListView(String keyword) {
        // Drops results whose keyword no longer equals the edit text. The comparison uses the
        // untrimmed text while lookups use trimmed text, so with "ab " in the box the results for
        // "ab" are not drawn.
        if (TextUtils.isEmpty(keyword) || !keyword.equals(mSearchEditText.getText().toString())) {
            return;
        }

        // With no suggestion data and no apps, only the typed-keyword item is shown. This check is
        // skipped while paused, so that case falls to the pause branch below.
        if (!mIsPause && (suggestResults == null || suggestResults.results == null) &&
            (appDetails == null || appDetails.size() == 0)) {
            showOnlyKeyWord(keyword);
            return;
        }

        // mIsPause is still set, so the setText below starts no new lookup through
        // afterTextChanged.
        if (mIsPause) {
            // 搜索结果返回时已 onPause，不加载数据，恢复上次的关键词
            mSearchEditText.setText(mLastKeywords);
            return;
        }

        // The keyword, person and show groups are drawn or hidden independently, and only the
        // first show in map_show fills the film card. When all groups and the apps are empty, the
        // keyword-only view is used instead.
        if (suggestResults != null && suggestResults.results != null) {
            SearchInputResult.SearchInputDetailResult result = suggestResults.results;

            List<String> key_word_list = result.map_keyword;
            List<SearchInputStar> star_list = result.map_person;
            List<SearchInputVideo> film_list = result.map_show;

            if ((key_word_list == null || key_word_list.size() == 0) &&
                (star_list == null || star_list.size() == 0) &&
                (film_list == null || film_list.size()==0) &&
                (appDetails == null || appDetails.size() == 0)) {
                showOnlyKeyWord(keyword);
                return;
            }

            if (key_word_list != null && key_word_list.size() > 0) {
                showKeyWordsData(keyword, key_word_list);
            } else {
                mSearchSuggestTitle.setVisibility(View.GONE);
                mSearchSuggest.setVisibility(View.GONE);
            }

            if (star_list != null && star_list.size() > 0) {
                showStarData(keyword, star_list);
            } else {
                mSearchStarTitle.setVisibility(View.GONE);
                mSearchStarList.setVisibility(View.GONE);
            }

            if (film_list != null && film_list.size() > 0) {
                SearchInputVideo searchVideo = film_list.get(0);
                showFilmData(searchVideo);
            } else {
                mSearchSuggestShow.setVisibility(View.GONE);
            }
        } else {
            // 出现只有应用的情况
            if (appDetails == null || appDetails.size() == 0) {
                showOnlyKeyWord(keyword);
                return;    
            } else {
                mSearchSuggestTitle.setVisibility(View.GONE);
                mSearchSuggest.setVisibility(View.GONE);
                mSearchStarTitle.setVisibility(View.GONE);
                mSearchStarList.setVisibility(View.GONE);
                mSearchSuggestShow.setVisibility(View.GONE);
            }
        }
        // Reached only when at least one group is drawn: the detail panel replaces history, apps
        // are filled or hidden, and the keyword is saved so it can be restored after a pause.
        mLayoutSearchHistory.setVisibility(View.GONE);
        mLayoutSearchDetail.setVisibility(View.VISIBLE);
        
        if (appDetails != null && appDetails.size() > 0) {
            showAppData(keyword);
        } else {
            mSearchAppTitle.setVisibility(View.GONE);
            mSearchAppList.setVisibility(View.GONE);
        }

        mLastKeywords = keyword;
        
    }

    /**
     * Passing an empty list makes showKeyWordsData build just one item, the typed keyword; every
     * other group is hidden.
     */
    private void showOnlyKeyWord(String keyword) {
        List<String> mockKeyWords = new ArrayList<String>();
        showKeyWordsData(keyword, mockKeyWords);

        mLayoutSearchHistory.setVisibility(View.GONE);
        mLayoutSearchDetail.setVisibility(View.VISIBLE);
        mSearchStarTitle.setVisibility(View.GONE);
        mSearchStarList.setVisibility(View.GONE);
        mSearchAppTitle.setVisibility(View.GONE);
        mSearchAppList.setVisibility(View.GONE);
        mSearchSuggestShow.setVisibility(View.GONE);
    }

    /**
     * Shows the placeholder first, then the image loader puts in the bitmap, or the placeholder
     * again on error. Year and category share one line, and the show id goes into the card's tag
     * for its click handler.
     */
    private void showFilmData(SearchInputVideo searchVideo) {
        mSearchSuggestShow.setVisibility(View.VISIBLE);

        mSearchFilmPic.setImageResource(R.drawable.sl_image_nopading);
        Profile.getImageLoader().get(searchVideo.show_thumburl_hd, new ImageListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                mSearchFilmPic.setImageResource(R.drawable.sl_image_nopading);
            }

            @Override
            public void onResponse(ImageContainer imageContainer, boolean flag) {
                if (imageContainer != null && imageContainer.getBitmap() != null) {
                    mSearchFilmPic.setImageBitmap((imageContainer.getBitmap()));
                } else if (flag) {
                    mSearchFilmPic.setImageResource(R.drawable.sl_image_nopading);
                }
            }
        });
        mSearchFilmName.setText(searchVideo.title);
        mSearchFilmYear.setText(searchVideo.year + " " + searchVideo.category);
        mSearchFilmActor.setText(searchVideo.performer);
        mSearchSuggestFilm.setTag(searchVideo.show_id);
    }

    /**
     * Fills the first min(list size, slot count) fixed slots and hides the rest: with 5 slots and
     * 3 stars, slots 0 to 2 are filled, 3 and 4 are hidden, and mSearchStarSize becomes 3.
     * HanyuPinyinHelper styles the name from person_name and the keyword, and the person id goes
     * into the name view's tag.
     */
    private void showStarData(String keyword, List<SearchInputStar> star_list) {
        mSearchStarTitle.setVisibility(View.VISIBLE);
        mSearchStarList.setVisibility(View.VISIBLE);
        int count = 0;
        if(star_list != null && star_list.size() > 0){
                count = Math.min(star_list.size(), mSearchStarList.getChildCount());
                mSearchStarSize = count;
                for (int i = 0; i < count; i++) {
                    SearchInputStar searchStar = star_list.get(i);
                    final RelativeLayout starlayout = (RelativeLayout) mSearchStarList.getChildAt(i);
                    final NewRoundImageView roundImageView = (NewRoundImageView)starlayout.getChildAt(1);
                    // On error the default person image is shown; a response without a bitmap
                    // shows flip_image_bg only when flag is true.
                    Profile.getImageLoader().get(searchStar.thumb_hd, new ImageListener() {
                        @Override
                        public void onErrorResponse(VolleyError arg0) {
                            roundImageView.setImageResource(R.drawable.detail_related_person_default);
                        }
    
                        @Override
                        public void onResponse(ImageContainer imageContainer, boolean flag) {
                            if (imageContainer != null && imageContainer.getBitmap() != null) {
                                roundImageView.setImageBitmap((imageContainer.getBitmap()));
                            } else if (flag) {
                                roundImageView.setImageResource(R.drawable.flip_image_bg);
                            }
                        }
                    });
    
                    MarqueeTextView tv = (MarqueeTextView) starlayout.getChildAt(2);
    
                    HanyuPinyinHelper hanyuPinyinHelper = HanyuPinyinHelper.getHanyuPinyinHelper(Youku.mContext);
                    SpannableStringBuilder paintingBuilder = hanyuPinyinHelper.getPaintingBuilder(searchStar.person_name, keyword);
                    tv.setText(paintingBuilder);
                    tv.setTag(searchStar.person_id);
    
                    starlayout.setVisibility(View.VISIBLE);
                }
        }

        for (int i = count; i < mSearchStarList.getChildCount(); i++) {
            (mSearchStarList.getChildAt(i)).setVisibility(View.GONE);
        }
    }

    /**
     * Fills slots the same way as showStarData, driven by appDetails. The icon view gets its
     * default and error images before the URL, and the package name goes into the title view's tag
     * for the click handler.
     */
    private void showAppData(String keyword) {
        mSearchAppTitle.setVisibility(View.VISIBLE);
        mSearchAppList.setVisibility(View.VISIBLE);
        int count = 0;
        if(appDetails != null && appDetails.size() > 0){
                count = Math.min(appDetails.size(), mSearchAppList.getChildCount());
                mSearchAppSize = count;
                for (int i = 0; i < count; i++) {
                    AppDetail appDetail = appDetails.get(i);
                    ViewGroup layout = (ViewGroup) mSearchAppList.getChildAt(i);
                    ViewGroup innerLayout = (ViewGroup) layout.getChildAt(0);
                    MarketRoundRectImageView imageView = (MarketRoundRectImageView) innerLayout.getChildAt(0);

                    imageView.setDefaultImageResId(R.drawable.search_app_default);
                    imageView.setErrorImageResId(R.drawable.search_app_default);
                    imageView.setImageUrl(appDetail.icon);
                    MarqueeTextView tv = (MarqueeTextView) innerLayout.getChildAt(1);

                    HanyuPinyinHelper hanyuPinyinHelper = HanyuPinyinHelper.getHanyuPinyinHelper(Youku.mContext);
                    SpannableStringBuilder paintingBuilder = hanyuPinyinHelper.getPaintingBuilder(appDetail.title, keyword);
                    tv.setText(paintingBuilder);
                    tv.setTag(appDetail.package_name);
    
                    layout.setVisibility(View.VISIBLE);
                }
        }

        for (int i = count; i < mSearchAppList.getChildCount(); i++) {
            (mSearchAppList.getChildAt(i)).setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the suggestion FlowLayout with at most 9 suggestions plus one last item showing the
     * typed keyword after a leading space and an icon. Twelve suggestions give 10 items, and an
     * empty list gives 1. The array has list size + 1 slots, but only the first count + 1 are
     * filled.
     */
    private void showKeyWordsData(final String keywords, List<String> key_word_list) {
        mSearchSuggestTitle.setVisibility(View.VISIBLE);
        mSearchSuggest.setVisibility(View.VISIBLE);
        mSearchSuggest.removeAllViews();
        mSearchSuggest.setNewLineChildNum(0);

        // 单位为pixel
        int dimensionPixelOffset = Youku.mContext.getResources().getDimensionPixelOffset(R.dimen.px64);
        int rightMargin = Youku.mContext.getResources().getDimensionPixelOffset(R.dimen.px20);
        int topMargin = Youku.mContext.getResources().getDimensionPixelOffset(R.dimen.px30);

        final LinearLayout[] linearLayouts = new LinearLayout[key_word_list.size() + 1];

        int count = Math.min(key_word_list.size(), 9);

        for (int i = 0; i < count + 1; i++) {
            linearLayouts[i] = (LinearLayout) LayoutInflater.from(Youku.mContext).inflate(R.layout.tv_searchinfo, null);
            FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, dimensionPixelOffset);
            MarqueeTextView marqueeTextView = (MarqueeTextView) linearLayouts[i].getChildAt(0);
            layoutParams.setMargins(0, topMargin, rightMargin, 0);

            // 动态设置最后一个按钮的样式
            if (i == count) {
                Drawable drawable = Youku.mContext.getResources().getDrawable(R.drawable.tv_search_suggest_selector);
                int width = Youku.mContext.getResources().getDimensionPixelOffset(R.dimen.px24);
                drawable.setBounds(0, 0, width, width);
                marqueeTextView.setCompoundDrawables(drawable, null, null, null);

                marqueeTextView.setText(" " + keywords);
            } else {
                String name = key_word_list.get(i);

                HanyuPinyinHelper hanyuPinyinHelper = HanyuPinyinHelper.getHanyuPinyinHelper(Youku.mContext);
                SpannableStringBuilder paintingBuilder = hanyuPinyinHelper.getPaintingBuilder(name, keywords);
                marqueeTextView.setText(paintingBuilder);
                // The styled text is also kept under a keyed tag so onFocusChange can restore it
                // after the white focus colouring; the plain tag is set to the index later.
                marqueeTextView.setTag(R.id.search_suggest_text_color, paintingBuilder);
            }

            mSearchSuggest.addView(linearLayouts[i], layoutParams);
        }

        ViewTreeObserver vto = mSearchSuggest.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // A one-shot layout listener like the one in showHorizontalLayout; it reads the
                // row break once layout has run.
                mSearchSuggest.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                for (int i = 0; i < mSearchSuggest.getChildCount(); i++) {
                    final int newLineChildNum = mSearchSuggest.getNewLineChildNum();
                    Log.d(TAG, "newLineChildNum==" + newLineChildNum);
                    final LinearLayout linearLayout = (LinearLayout) mSearchSuggest.getChildAt(i);
                    final MarqueeTextView marqueeTextView = (MarqueeTextView)linearLayout.getChildAt(0);

                    linearLayout.setOnFocusChangeListener(SearchInputFragment.this);
                    marqueeTextView.setTag(i);
                    linearLayout.setOnKeyListener(new OnKeyListener() {
                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                            // Suggestion rules: RIGHT, LEFT and the DOWN row jump behave as in the
                            // history list, and LEFT on item 0 returns to mLastRightKeyView. UP is
                            // left to the system when the film card is shown; otherwise it is
                            // consumed in the first row, or anywhere in a single row, while the
                            // scroll view is at the top.
                            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                ViewGroup viewParent = (ViewGroup)v;
                                int index = (Integer) viewParent.getChildAt(0).getTag();

                                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                                	if (newLineChildNum > 0 && index == newLineChildNum - 1) {
                                		View view = mSearchSuggest.getChildAt(newLineChildNum);
                                		if (view != null) {
                                			view.requestFocus();
                                			return true;
                                		}
                                	}

                                	if (index == mSearchSuggest.getChildCount() - 1) {
                                		return true;
                                	}
                                } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                                    if (newLineChildNum > 0 && index == newLineChildNum) {
                                        View view = mSearchSuggest.getChildAt(index - 1);
                                        if (view != null) {
                                            view.requestFocus();
                                            return true;
                                        }
                                    }

                                    if (index == 0 && mLastRightKeyView != null) {
                                        mLastRightKeyView.requestFocus();
                                        return true;
                                    }
                                } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                                    if (mSearchSuggestShow.getVisibility() == View.VISIBLE) {
                                        return false;
                                    }
                                    
                                    int scrollY = mLayoutSearchDetail.getScrollY();
                                    if ((index <= newLineChildNum - 1 || newLineChildNum == 0) && scrollY == 0) {
                                        return true;
                                    }                                 
                                } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                                    Log.d(TAG, newLineChildNum + "-index--" + index);
                                	if (newLineChildNum > 0 && index <= newLineChildNum - 1) {
                                		View view = mSearchSuggest.getChildAt(newLineChildNum);
                                		if(view!=null){
                                			view.requestFocus();
                                			return true;
                                		}
                                	}

                                    if (newLineChildNum != 0 && index <= newLineChildNum - 1) {
                                        return false;
                                    }

                                    // From row two, or from a single row, DOWN is consumed when
                                    // neither stars nor apps are shown. Only the item at
                                    // newLineChildNum jumps directly, to app slot 0 when apps are
                                    // the only list shown and to star slot 0 otherwise; other
                                    // items are left to the system.
                                    if (mSearchAppList.getVisibility() != View.VISIBLE &&
                                        mSearchStarList.getVisibility() != View.VISIBLE) {
                                        return true;
                                    }
                                    
                                    if (mSearchAppList.getVisibility() == View.VISIBLE &&
                                            mSearchStarList.getVisibility() != View.VISIBLE) {
                                        
                                        if (index == newLineChildNum) {
                                            View searchAppListItem = mSearchAppList.getChildAt(0);
                                            if (searchAppListItem != null) {
                                                return searchAppListItem.requestFocus();
                                            }
                                        }
                                    } else {
                                        if (index == newLineChildNum) {
                                            View searchStarListItem = mSearchStarList.getChildAt(0);
                                            if (searchStarListItem != null) {
                                                return searchStarListItem.requestFocus();
                                            }
                                        }                                        
                                    }
                                }
                            }
                            return false;
                        }
                    });

                    linearLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The last item holds the typed keyword: its leading space is cut
                            // before the search with from 3, so " abc" becomes "abc". Every other
                            // item searches its suggestion text with from 2 and reports its index.
                            String text = marqueeTextView.getText().toString();
                            ViewGroup viewParent = (ViewGroup)v;
                            int index = (Integer) viewParent.getChildAt(0).getTag();
                            
                            if (index == mSearchSuggest.getChildCount() - 1) {
                                if (text != null) {
                                    text = text.substring(1);
                                }

                                search(text, 3, index);
                                searchClickUmeng(marqueeTextView.getText().toString(), 3, 0);   
                            } else {
                                search(text, 2, index);
                                searchClickUmeng(marqueeTextView.getText().toString(), 2, index);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Finds the first focus target in the right pane. In the history panel it checks history, then
     * hot keywords; in the detail panel the film card, suggestions, stars, then apps. It returns
     * null when neither panel is visible, or when the chosen list has no children.
     */
    private View getRightLayoutFocusView() {
        if (mLayoutSearchHistory.getVisibility() == View.VISIBLE) {
            if (mSearchHistoryList.getVisibility() == View.VISIBLE){
                return mSearchHistoryList.getChildAt(0);
            } else if (mSearchHotKeywordsList.getVisibility() == View.VISIBLE){
                return mSearchHotKeywordsList.getChildAt(0);
            }
        } else if (mLayoutSearchDetail.getVisibility() == View.VISIBLE) {
            if (mSearchSuggestShow.getVisibility() == View.VISIBLE){
                return mSearchSuggestShow.getChildAt(0);
            } else if (mSearchSuggest.getVisibility() == View.VISIBLE) {
                return mSearchSuggest.getChildAt(0);
            } else if (mSearchStarList.getVisibility() == View.VISIBLE){
                return mSearchStarList.getChildAt(0);
            } else if (mSearchAppList.getVisibility() == View.VISIBLE) {
                return mSearchAppList.getChildAt(0);
            }
        }
        return null;
    }
    
    /**
     * Brings worker-thread and network results into handleYKMessage, where the fragment is passed
     * as object. GET_SEARCH_HISTORY draws history and then requests hot keywords;
     * NO_SEARCH_HISTORY hides both panels.
     */
    private static class SearchHandler extends YoukuHandler<SearchInputFragment> {

        public SearchHandler(SearchInputFragment fragment) {
            super(fragment);
        }

        @Override
        public void handleYKMessage(SearchInputFragment object, Message msg) {
            switch(msg.what){
            case GET_SEARCH_HISTORY:
                object.showHorizontalLayout((List<String>)msg.obj,object.mSearchHistoryTitle, object.mSearchHistoryList, false);
                object.getHotkeyWords();
                break;
            case GET_SEARCH_HOTKEYWORDS:
                object.showHorizontalLayout((List<String>)msg.obj,object.mSearchHotKeywordsTitle, object.mSearchHotKeywordsList, true);
                break;
            case NO_SEARCH_HISTORY:
                object.mLayoutSearchHistory.setVisibility(View.GONE);
                object.mLayoutSearchDetail.setVisibility(View.GONE);
                break;
            // A refresh redraws only a non-empty list; if it shows fewer items than before, focus
            // is checked against the index saved in onPause.
            case UPDATE_SEARCH_HISTORY:
                List<String> result = (List<String>) msg.obj;
                if(result!=null && result.size()>0){
                    int oldSize = object.mSearchHistorySize;
                    object.showHorizontalLayout((List<String>)msg.obj,object.mSearchHistoryTitle, object.mSearchHistoryList, false);
                    if(oldSize>object.mSearchHistorySize){
                        object.handleUpdateHistoryFocus();
                    }
                }
                break;
            default:
                break;
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Sends two statistics events: SEARCH_OPT with the keyword and an opt label, and STAT_TAG with
     * the same label and keyword, plus the position for type 2. Types 0 to 3 each map to one
     * label, and any other type sends an empty label. The inner try keeps the first event sent
     * even if the second one throws.
     */
    private void searchClickUmeng(String value, int type, int index) {
        try {
            String opt = "";
            HashMap<String, String> purchase = new HashMap<String, String>();
            purchase.put("keyword", value);
            if(type == 0) {
                opt = "搜索历史记录";
                purchase.put("opt", "搜索历史记录"); 
            } else if (type == 1) {
                opt = "搜索热词";
                purchase.put("opt", "搜索热词");
            } else if(type == 2) {
                opt = "搜索推荐";
                purchase.put("opt", "搜索推荐"); 
            } else if(type == 3) {
                opt = "搜索关键字";
                purchase.put("opt", "搜索关键字"); 
            }

            YoukuTVBaseApplication.umengStat(Youku.mContext, "SEARCH_OPT", purchase);
            try {
                HashMap<String, String> statParams = new HashMap<String, String>();
                statParams.put("类型", opt);
                statParams.put("关键词", value);
                if (type == 2) {
                    statParams.put("推荐词位置", String.valueOf(index));
                }
                YoukuTVBaseApplication.umengStat(getActivity(), STAT_TAG, statParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the marquee on the item that gains focus and stops it when focus leaves. In the
     * history panel only history items are matched, so hot keywords get no change here. In the
     * detail panel the parent's id selects the list; a suggestion item is also painted white while
     * focused and gets its saved styled text back afterwards.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (mLayoutSearchHistory.getVisibility() == View.VISIBLE) {
            boolean find = false;
            for (int i=0;i<mSearchHistoryList.getChildCount();i++) {
                if (v.equals(mSearchHistoryList.getChildAt(i))) {
                    find = true;
                    break;
                }
            }

            if (find) {
                LinearLayout layout = (LinearLayout)v;
                MarqueeTextView tv = (MarqueeTextView) layout.getChildAt(0);
                if (hasFocus) {
                    tv.setMarquee(true);
                } else {
                    tv.setMarquee(false);
                }
                Logger.i(TAG, "mSearchHistoryList marqueeTextView onFocusChange, v = " + v + ", hasFoucs = " + hasFocus);
            }
        } else if (mLayoutSearchDetail.getVisibility() == View.VISIBLE) {
            ViewGroup parent = (ViewGroup)v.getParent();
            int id = parent.getId();

            switch (id) {
            case R.id.layout_search_suggest:
                if (mSearchSuggest.getVisibility() == View.VISIBLE) {
                    boolean find = false;
                    for (int i=0;i<mSearchSuggest.getChildCount();i++) {
                        if (v.equals(mSearchSuggest.getChildAt(i))) {
                            find = true;
                            break;
                        }
                    }

                    if (find) {
                        LinearLayout layout = (LinearLayout)v;
                        MarqueeTextView tv = (MarqueeTextView) layout.getChildAt(0);
                        if (hasFocus) {
                        	CharSequence text = tv.getText();
                    		SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
                    		int color = Color.parseColor("#ffffff");
                    		spannableStringBuilder.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            tv.setText(spannableStringBuilder);
                            tv.setMarquee(true);
                        } else {
                        	SpannableStringBuilder builder = (SpannableStringBuilder) tv.getTag(R.id.search_suggest_text_color);
                        	if (builder != null) {
                                tv.setText(builder);
                        	}
                            tv.setMarquee(false);
                        }
                        Logger.i(TAG, "mSearchHistoryList marqueeTextView onFocusChange, v = " + v + ", hasFoucs = " + hasFocus);
                    }
                }
                break;
            case R.id.search_star_list:
                if (mSearchStarList.getVisibility() == View.VISIBLE) {
                    boolean find = false;
                    for (int i=0;i<mSearchStarList.getChildCount();i++) {
                        if (v.equals(mSearchStarList.getChildAt(i))) {
                            find = true;
                            break;
                        }
                    }
                    Log.d(TAG,v+"-v--");
                    if (find) {
                        ViewGroup layout = (ViewGroup)v;
                        MarqueeTextView tv = (MarqueeTextView) layout.getChildAt(2);
                        if (hasFocus) {
                            tv.setMarquee(true);
                        } else {
                            tv.setMarquee(false);
                        }
                        Logger.i(TAG, "mSearchHistoryList marqueeTextView onFocusChange, v = " + v + ", hasFoucs = " + hasFocus);
                    }
                }
                break;
            case R.id.search_app_list:
                if (mSearchAppList.getVisibility() == View.VISIBLE) {
                    boolean find = false;
                    for (int i=0;i<mSearchAppList.getChildCount();i++) {
                        if (v.equals(mSearchAppList.getChildAt(i))) {
                            find = true;
                            break;
                        }
                    }
                    Log.d(TAG,v+"-v--");
                    if (find) {
                        ViewGroup layout = (ViewGroup)v;
                        layout = (ViewGroup) layout.getChildAt(0);
                        MarqueeTextView tv = (MarqueeTextView) layout.getChildAt(1);
                        if (hasFocus) {
                            tv.setMarquee(true);
                        } else {
                            tv.setMarquee(false);
                        }
                        Logger.i(TAG, "mSearchHistoryList marqueeTextView onFocusChange, v = " + v + ", hasFoucs = " + hasFocus);
                    }
                }
                break;
            default:
                break;
            }
        }
    }

    /**
     * The button callback is empty, so closing the dialog has no further effect.
     */
    public void showNoNetWorkDialog() {
        SelectDialogFactory.ShowDialog(mActivity, R.string.dialog_msg_no_network, R.string.lib_ensure, 0, 0, new BaseDialog.ButtonCallback() {
            @Override
            public void callback(int btnStringId) {
            }
        });    
    }
}
