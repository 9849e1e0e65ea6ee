/*
 * Runs a remote-driven feedback page inside SettingsActivity. On start it fills in the static
 * contact, version and GUID text. It then fetches a feedback payload that supplies the user id and
 * IP, a code image and the option items for a four-column grid. Clicking an option posts a JSON
 * report built from that item, the stored user fields and device details, then shows a toast with
 * the result. Focus moves between the activity's headers and this page through a placeholder view
 * that passes focus on to the grid once items exist; Left from the first column, or Back, returns
 * focus to the headers.
 */
package com.youku.tv.settings.fragment;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baseproject.network.HttpIntent;
import com.baseproject.network.HttpRequestManager;
import com.baseproject.network.IHttpRequest;
import com.baseproject.utils.Profile;
import com.baseproject.utils.Util;
import com.baseproject.volley.toolbox.ImageLoader;
import com.youku.lib.AppConfig;
import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.adapter.TVAdapter;
import com.youku.lib.http.URLContainer;
import com.youku.lib.support.v4.widget.AdapterView;
import com.youku.lib.support.v4.widget.GridView;
import com.youku.logger.utils.Logger;
import com.youku.tv.settings.R;
import com.youku.tv.settings.SettingsActivity;
import com.youku.tv.settings.model.FeedbackData;
import com.youku.tv.settings.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackFragment extends SettingBaseFragment {
    private static final String TAG = FeedbackFragment.class.getSimpleName();

    private static final int POSITION_INVALID = -1;
    /**
     * Built once when the class loads, from the server AppConfig selects. Submissions post here,
     * while the option list comes from URLContainer.getFeedbackUrl instead.
     */
    public static final String FEEDBACK_URL = AppConfig.getServer(AppConfig.useOfficialInterface()) + "/service/feedback";

    private TextView mDescriptionView, mFeedbackQQView, mVersionView;
    private TextView mIpView, mGuipView;
    private ImageView mTwoDimensionalCodeIcon;
    private GridView mOptionsGridView;

    /**
     * Created empty in onCreateView and handed to the adapter by reference, so the adapter and the
     * bounds check in onItemClick read the same object.
     */
    private List<FeedbackData.FeedbackItem> mFeedbackOptionsList;

    private FeedbackAdapter mFeedbackOptionsAdapter;

    /**
     * Placeholder that can hold focus while the grid is not focusable; gaining focus is the signal
     * to move focus into the grid.
     */
    private View mTmpFocusView;

    private Toast toast;

    /**
     * Filled from the list response only; until that succeeds they stay 0 and null, and
     * constructFeedbackData sends whatever they hold at click time.
     */
    private int mUserId;
    private String mUserIp;

    /**
     * Last grid position seen through selection or click. The key listener reads it to detect the
     * grid's left edge, and every exit path resets it to 0.
     */
    private int mCurSelectedPosition = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_feedback, container, false);

        mTwoDimensionalCodeIcon = (ImageView) v.findViewById(R.id.img_two_dimensional_code);
        mDescriptionView = (TextView) v.findViewById(R.id.tv_description);
        mFeedbackQQView = (TextView) v.findViewById(R.id.tv_feedback_qq);
        mVersionView = (TextView) v.findViewById(R.id.tv_version);
        mIpView = (TextView) v.findViewById(R.id.tv_ip);
        mGuipView = (TextView) v.findViewById(R.id.tv_guid);

        mTmpFocusView = v.findViewById(R.id.tmp_focus);
        mTmpFocusView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.d(TAG, "mTmpFocusView, onFocusChange, hasFocus = " + hasFocus);
                // Entering the page lands here first: the header loses its focus flag and, when
                // the adapter has items, focus jumps to the first cell; with no items yet, focus
                // stays on the placeholder and buildGridviewData finishes the hand-off later.
                if (hasFocus) {
                    ((SettingsActivity)getActivity()).setHeaderHasFocus(false);
                    if(mFeedbackOptionsAdapter != null && mFeedbackOptionsAdapter.getCount() >0) {
                        Log.d(TAG, "mTmpFocusView, onFocusChange, mOptionsGridView requestFocus");
                        mOptionsGridView.setFocusable(true);
                        mOptionsGridView.setSelection(0);
                        mOptionsGridView.requestFocus();
                    }
                }

            }

        });
        // Sharing the key listener lets Left and Back leave the page even before any options have
        // loaded.
        mTmpFocusView.setOnKeyListener(mOnKeyListener);

        mOptionsGridView = (GridView) v.findViewById(R.id.gv_feedback_options);
        mOptionsGridView.setSelector(R.drawable.selector_feedback_item);
        mOptionsGridView.setVerticalSpacing(getResources().getDimensionPixelOffset(R.dimen.px12));
        mOptionsGridView.setHorizontalSpacing(getResources().getDimensionPixelOffset(R.dimen.px12));
        mOptionsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Logger.d(TAG, "onItemClick");
                // Checked against the shared list so a stale position cannot index past its end;
                // only in-range clicks submit.
                if(position >=0 && position < mFeedbackOptionsList.size()){
                    mCurSelectedPosition = position;
                    ((SettingsActivity)getActivity()).setHeaderHasFocus(false);
                    submitFeedBackToServer(mFeedbackOptionsList.get(position));
                    
                }

            }

        });
        mOptionsGridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Logger.d(TAG, "onItemSelected, position= " + position
                        + " ;mCurSelectedPosition = " + mCurSelectedPosition);
                mCurSelectedPosition = position;

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });
        // The key listener's left-edge test (position % 4) depends on this column count, so change
        // both together.
        mOptionsGridView.setNumColumns(4);
        mOptionsGridView.setOnKeyListener(mOnKeyListener);
        mOptionsGridView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.d(TAG, "mOptionsGridView, onFocusChange, hasFocus = " + hasFocus + "; focusable = " + mOptionsGridView.isFocusable());
            }

        });
        // Starts unfocusable so the D-pad cannot land on an empty grid; it becomes focusable only
        // when focus is handed in, and is set back to false on every exit.
        mOptionsGridView.setFocusable(false);

        mFeedbackOptionsList = new ArrayList<FeedbackData.FeedbackItem>();

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.d(TAG, "onDestroyView");
        // Cancels any toast still showing so it does not outlive the view.
        dismissToast();
    }

    @Override
    public void onStart() {
        super.onStart();

        // A fresh Toast bound to the activity on each start; makeToast reuses this instance and
        // shows nothing while it is null.
        toast = new Toast((SettingsActivity)getActivity());
        showContactInfo();
        // Runs after the synchronous text setup; the grid fills only when the asynchronous request
        // returns.
        loadFeedbackOptionsList();

    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.d(TAG, "onPause");
        // Leaving the page cancels the toast and returns the focus flag to the headers.
        dismissToast();
        ((SettingsActivity)getActivity()).setHeaderHasFocus(true);
    }

    private void showContactInfo() {

        mDescriptionView.setText(YoukuTVBaseApplication.getStr(R.string.feedback_two_dimension_code));
        String qqStr = YoukuTVBaseApplication.getStr(R.string.feedback_qq);
        SpannableStringBuilder ssb = new SpannableStringBuilder(qqStr);
        // The string is split at index 2: the first two characters get one color and the rest get
        // another.
        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#bfd0f0")), 0, 2,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#1c9dd7")), 2, qqStr.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        mFeedbackQQView.setText(ssb);
        // Both format strings take a single argument: the version name and URLContainer.GUID
        // respectively.
        mVersionView.setText(String.format(YoukuTVBaseApplication.getStr(R.string.feedback_current_version), Utils.getCurrentVersionName(getActivity())));
        mGuipView.setText(String.format(YoukuTVBaseApplication.getStr(R.string.feedback_GUID), URLContainer.GUID));
    }

    private void loadFeedbackOptionsList() {
        HttpRequestManager<FeedbackData> httpRequestTask = new HttpRequestManager<FeedbackData>();
        httpRequestTask.setCookie(YoukuTVBaseApplication.COOKIE);
        Logger.d(TAG, "YoukuTVBaseApplication.COOKIE set = " + (YoukuTVBaseApplication.COOKIE != null));
        // The request carries the application cookie and retries twice before onFailed.
        httpRequestTask.setRetryTimes(2);

        String feedbackUrl = URLContainer.getFeedbackUrl(Utils.getFeedbackString(getActivity()));
        Logger.d(TAG, "feedbackUrl = " + feedbackUrl);

        HttpIntent httpIntent = new HttpIntent(feedbackUrl, true);

        httpRequestTask.request(httpIntent, new IHttpRequest.IHttpRequestCallBack<FeedbackData>() {
            @Override
            public void onSuccess(HttpRequestManager<FeedbackData> httpRequestManager) {
                final FeedbackData feedbackData = httpRequestManager.getDataObject();
                Logger.d(TAG, "onSuccess");
                // A null payload, or any status other than "success", is dropped silently, leaving
                // the grid empty and mUserId/mUserIp unset.
                if ((feedbackData == null) || (!feedbackData.status.equals("success"))) {
                    return;
                }

                // Stored before the activity check, so the values are kept even if the views are
                // not touched.
                mUserId = feedbackData.userid;
                mUserIp = feedbackData.user_ip;
                
                // The callback can arrive after the activity is gone; views are only updated while
                // it is alive.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                mIpView.setText(String.format(YoukuTVBaseApplication.getStr(R.string.feedback_IP_address), feedbackData.user_ip));

                // Loads asynchronously into the icon; the two 0 arguments give no default or error
                // image.
                Profile.getImageLoader().get(feedbackData.qrcode_url,
                        ImageLoader.getImageListener(mTwoDimensionalCodeIcon, 0, 0));
                buildGridviewData(feedbackData);
            }

            @Override
            public void onFailed(String reason) {
                // Failure is only logged; the page keeps its contact text and an empty grid.
                Logger.d(TAG, "onFailed");
            }

        }, FeedbackData.class);

    }

    protected void buildGridviewData(FeedbackData feedbackData) {
        // Null or empty results leave the previous list and adapter untouched.
        if(feedbackData != null && feedbackData.results != null && feedbackData.results.size() > 0) {
            // Items replace the contents of the list the adapter shares, which stays the same object.
            mFeedbackOptionsList.clear();
            mFeedbackOptionsList.addAll(feedbackData.results);
            // A new adapter is set on every successful load rather than notifying the existing
            // one.
            mFeedbackOptionsAdapter = new FeedbackAdapter(getActivity(), mFeedbackOptionsList);
            mOptionsGridView.setAdapter(mFeedbackOptionsAdapter);
            // Covers the case where the user reached the placeholder before the data arrived:
            // focus moves into the first cell now. Otherwise the placeholder's focus listener does
            // it later.
            if (mTmpFocusView.hasFocus()) {
                mOptionsGridView.setFocusable(true);
                mOptionsGridView.setSelection(0);
                mOptionsGridView.requestFocus();
            }
        }

    }

    @Override
    protected void BackToFirstLevelHeader() {
         // Header focus is only requested when the host is a SettingsActivity.
         if (getActivity() instanceof SettingsActivity) {
             ((SettingsActivity)getActivity()).requestFocusByHeaders();
         }
    }

    private View.OnKeyListener mOnKeyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean isHandledEvent = false;
            // Left leaves the page only from the placeholder or from the grid's left edge. With
            // four columns, positions that are multiples of 4 start each row. Left acts on ACTION_DOWN
            // and Back on ACTION_UP, so each press fires once.
            if (((v.getId() == mTmpFocusView.getId())
                    || (v.getId() == mOptionsGridView.getId() && (mCurSelectedPosition % 4 == 0)))
                    && keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                    && event.getAction() == KeyEvent.ACTION_DOWN) {
                // Example: at position 5, 5 % 4 = 1, so Left stays inside the grid; at position 4,
                // 4 % 4 = 0, so it exits here. Exiting resets the position, locks the grid and
                // then asks the activity to focus its headers.
                mCurSelectedPosition = 0;
                mOptionsGridView.setFocusable(false);
                ((SettingsActivity)getActivity()).setHeaderHasFocus(true);
                BackToFirstLevelHeader();
                isHandledEvent = true;
            }else if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                mCurSelectedPosition = 0;
                mOptionsGridView.setFocusable(false);
                ((SettingsActivity)getActivity()).setHeaderHasFocus(true);
                BackToFirstLevelHeader();
                isHandledEvent = true;
            }

            // Returning false passes all other keys and actions on to the view's default handling,
            // such as grid navigation and Enter.
            return isHandledEvent;
        }

    };

    /**
     * Binds each option to a cell showing its image and title, reading straight from the list it
     * was given.
     */
    private static class FeedbackAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private ArrayList<FeedbackData.FeedbackItem> mFeedbackOptionsList = new ArrayList<FeedbackData.FeedbackItem>();

        public FeedbackAdapter(Context context, List<FeedbackData.FeedbackItem> headers) {
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Replaces the initializer's list with the caller's list itself, so changes the
            // fragment makes to that list show up here.
            mFeedbackOptionsList = (ArrayList<FeedbackData.FeedbackItem>) headers;

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            final HeaderViewHolder holder;
            // Holder pattern: child views are looked up once per inflated cell and kept in its
            // tag; recycled cells reuse them.
            if (convertView == null) {
                holder = new HeaderViewHolder();
                view = mInflater.inflate(R.layout.gridview_item_feedback, parent, false);
                holder.infoIcon = (ImageView) view.findViewById(R.id.iv_feedback);
                holder.infoText = (TextView) view.findViewById(R.id.tv_feedback_info);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (HeaderViewHolder) view.getTag();
            }

            FeedbackData.FeedbackItem feedbackItem = (FeedbackData.FeedbackItem) getItem(position);
            // A new image request is made on every bind, with the same drawable used as the
            // default and error image.
            Profile.getImageLoader().get(feedbackItem.image,
                    ImageLoader.getImageListener(holder.infoIcon, R.drawable.sl_image_nopading, R.drawable.sl_image_nopading));

            holder.infoText.setText(feedbackItem.title);
            return view;

        }

        private static class HeaderViewHolder {
            ImageView infoIcon;
            TextView infoText;
        }

        @Override
        public int getCount() {
            return mFeedbackOptionsList.size();
        }

        @Override
        public Object getItem(int position) {
            return mFeedbackOptionsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are just positions, so they are not stable across reloads.
            return position;
        }

        public void release(){
            mFeedbackOptionsList.clear();
            mFeedbackOptionsList = null;
            mInflater = null;
        }

    }

    private void submitFeedBackToServer(FeedbackData.FeedbackItem feedbackItem) {
        HttpRequestManager<FeedbackResult> httpRequestTask = new HttpRequestManager<FeedbackResult>();
        httpRequestTask.setRetryTimes(2);
        // Retries twice and turns off the ETag cache.
        httpRequestTask.setUseEtagCache(false);
        String feedbackUrl = FEEDBACK_URL;
        Logger.d(TAG, ">> send feedback url : " + feedbackUrl);
        HttpIntent httpIntent = new HttpIntent(feedbackUrl, "POST", false);

        JSONObject jsonObj = constructFeedbackData(feedbackItem);
        // The body is a single form field, json_data, whose value is the URL-encoded JSON text.
        httpIntent.putExtra("post_param", "json_data=" + Util.URLEncoder(jsonObj.toString()));

        httpRequestTask.request(httpIntent, new IHttpRequest.IHttpRequestCallBack<FeedbackResult>() {
            @Override
            public void onSuccess(HttpRequestManager<FeedbackResult> httpRequestManager) {
                Logger.d(TAG, ">> feedback result is : " + httpRequestManager.getDataString());
                final FeedbackResult feedbackResult = httpRequestManager.getDataObject();
                // A success toast appears only when msg equals "success"; any other reply shows
                // nothing to the user.
                if ((feedbackResult != null) && ("success".equals(feedbackResult.msg))) {
                    Logger.d(TAG, ">> feedback error_code : " + feedbackResult.error_code);
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }

                    makeToast(getActivity(), "提交成功，谢谢反馈!");

                }
            }

            @Override
            public void onFailed(String reason) {
                Logger.d(TAG, ">> onFailed send Feedback Info : " + reason);
                // Checked before making a toast, since the context comes from getActivity().
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                // a ContentLength error is still reported to the user as a successful submission
                if (reason.contains("ContentLength Error")) {
                	makeToast(getActivity(), "提交成功，谢谢反馈!");
                } else {
                	makeToast(getActivity(), "提交失败，请重试!");
                }
            }
        }, FeedbackResult.class);
    }

    /**
     * Builds the report from the clicked item, the user fields stored from the list response,
     * application globals, build information, screen size and network type.
     */
    private JSONObject constructFeedbackData(FeedbackData.FeedbackItem feedbackItem) {
        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put("issuetype", feedbackItem.feedback_type);
            jsonObj.put("summary", feedbackItem.title);
            jsonObj.put("description", feedbackItem.desc);
            // Milliseconds since the epoch, taken at submission time.
            jsonObj.put("createtime", System.currentTimeMillis());
            jsonObj.put("userid", mUserId);
            jsonObj.put("username", YoukuTVBaseApplication.userName);
            jsonObj.put("userip", mUserIp);
            jsonObj.put("useragent", YoukuTVBaseApplication.User_Agent);

            DisplayMetrics metrice = new DisplayMetrics();
            // Requires an attached activity; it is reached from a grid click, while the page is
            // showing.
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrice);
            jsonObj.put("resolution", metrice.widthPixels + "x" + metrice.heightPixels);
            jsonObj.put("appname", YoukuTVBaseApplication.APP_NAME);
            jsonObj.put("apppid", TVAdapter.Wireless_pid);
            jsonObj.put("appversion", YoukuTVBaseApplication.versionName);
            jsonObj.put("devicename", Build.MODEL);
            jsonObj.put("deviceos", "Android");
            jsonObj.put("deviceosversion", Build.VERSION.RELEASE);

            // The inner try keeps the other fields if the network lookup throws; networktype is
            // then simply absent.
            ConnectivityManager conMan = (ConnectivityManager) YoukuTVBaseApplication.mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

            try {
                if (conMan != null && conMan.getActiveNetworkInfo() != null
                        && !TextUtils.isEmpty(conMan.getActiveNetworkInfo().getTypeName())) {
                    jsonObj.put("networktype", conMan.getActiveNetworkInfo().getTypeName());
                } else {
                    jsonObj.put("networktype", "unknown");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.d(TAG, "try to send feedback jsonObject is: " + jsonObj);
        return jsonObj;
    }

    /**
     * The response type passed to the request manager; msg and error_code are read in the submit
     * callback.
     */
    private static class FeedbackResult {
        public int error_code;
        public String msg;
    }

    /**
     * Inflates a new toast layout on each call, centres it vertically with a horizontal offset of
     * the px90 dimension, and shows it for the short duration.
     */
    public void makeToast(Context context, String text)
    {
        Logger.d(TAG, "feedback fragment try to make toast...");
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.feedback_toast, null);
        ViewGroup container = (ViewGroup) view;
        TextView title = (TextView) container.findViewById(R.id.toast_title);
        title.setText(text);

        if(toast != null)
        {
            toast.setGravity(Gravity.CENTER_VERTICAL, (int)context.getResources().getDimension(R.dimen.px90), 0);
            toast.setView(view);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        }
    }


    /**
     * Safe to call before onStart has created the toast, since null is skipped.
     */
    private void dismissToast(){
        if(toast != null){
            toast.cancel();
        }
    }


}
