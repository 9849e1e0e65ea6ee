/*
 * Displays a video subject, identified by the sid extra, as a horizontal list over a changing
 * background, with a button that adds the subject to or removes it from a local favourites
 * database. onCreate reads the extras, sets up the list and the collect button, then excuteTask
 * fetches the subject; on success the metadata fields are filled and showView sets the header,
 * background and list adapter. Focus changes in the list update the background and, for non-fixed
 * layouts, the title, year and description. The fetched list is also published in the static
 * ChannelVideos.videos, which onDestroy empties and nulls.
 */
package com.youku.tv.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

import com.baseproject.network.HttpIntent;
import com.baseproject.network.HttpRequestManager;
import com.baseproject.network.IHttpRequest;
import com.baseproject.utils.Profile;
import com.baseproject.utils.Util;
import com.baseproject.volley.VolleyError;
import com.baseproject.volley.toolbox.ImageLoader;
import com.ut.mini.IUTPageTrack;
import com.youku.lib.database.MySubjectDatabase;
import com.youku.lib.http.URLContainer;
import com.youku.lib.ui.TVBaseActivity;
import com.youku.logger.utils.Logger;
import com.youku.newplayer.data.ChannelVideos;
import com.youku.newplayer.data.ItemVideo;
import com.youku.newplayer.data.SpecialVideo;
import com.youku.newplayer.data.SubjectInfo;
import com.youku.newplayer.data.Video;
import com.youku.specialvideo.activity.SpecialVideoActivity;
import com.youku.tv.R;
import com.youku.tv.Youku;
import com.youku.tv.ui.adapter.HorizontalRecyclerBaseItemAdapter;
import com.youku.tv.ui.adapter.SpecialSubjectAdapter;
import com.youku.tv.widget.TransitionImageView;
import com.youku.tv.widget.listener.HorizontalRecyclerItemClickListener;
import com.youku.tv.widget.listener.SepcialSujectRecyclerItemFocusListener;
import com.youku.tv.widget.viewholder.HorizontalBaseItemHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SpecialSubjectActivity extends BaseActivity implements SepcialSujectRecyclerItemFocusListener, IUTPageTrack {
    private static final String TAG = SpecialVideoActivity.class.getSimpleName();

    private TransitionImageView transitionImageView;
    private RecyclerView mRecyclerView;

    private SpecialSubjectAdapter mRecyclerAdapter;
    private ArrayList<Video> videos;

    /**
     * Default background, also reused in onFocusChange when a focused video has no background
     * image.
     */
    private Bitmap bg;
    private String mSid;

    private TextView mTitle;
    private TextView mYear;

    private String mSubjectName;
    private String mType;

    /**
     * Filled from the subject info on success; a non-empty mDefaultImage pins the background so
     * focus changes no longer replace it.
     */
    private String mDefaultImage;
    private String mDefaultTitle;
    private String mDefaultDesc;

    /**
     * Saved with the favourite; it is still null if the collect button is pressed before the
     * subject has loaded.
     */
    private String mCoverImage;

    private TextView mInfoContent;

    /**
     * Remembers the list item the user left by pressing UP, so DOWN from the collect button
     * returns focus to that same item.
     */
    private View mLastFousedItemView;
    
    private boolean isHasCollected;
    
    /**
     * True means cancelling the no-network dialog finishes the activity; doClickRelatedVideo
     * clears it so the dialog only closes, and onClickDialogCancel sets it back to true after
     * every cancel.
     */
    private boolean isNeedFinishActivity = true;
    
    public static final String EXTRA_SUBJECT_ID = "sid";
    public static final String EXTRA_SUBJECT_NAME = "sname";
    public static final String EXTRA_SUBJECT_LAYOUT_TYPE = "stype";
    
    private int mHasRankingList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_specialsubject);

        transitionImageView = (TransitionImageView) findViewById(R.id.transition_img);
        // The default background is shown until a subject image or focused video replaces it.
        bg = BitmapFactory.decodeResource(getResources(), R.drawable.bg);
        transitionImageView.setBitmap(bg);

        mRecyclerView = (RecyclerView) findViewById(R.id.suject_recyclerView);

        LinearLayoutManager manager = new LinearLayoutManager(this); 
        manager.setOrientation(LinearLayoutManager.HORIZONTAL); 
        mRecyclerView.setLayoutManager(manager); 
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        mTitle = (TextView) findViewById(R.id.title);
        mYear = (TextView) findViewById(R.id.title_year);

        final Button collectBtn = (Button) findViewById(R.id.subject_collect);

        mInfoContent = (TextView) findViewById(R.id.infoContent);

        Intent intent = getIntent();

        mSid = intent.getStringExtra(EXTRA_SUBJECT_ID);
        mSubjectName = intent.getStringExtra(EXTRA_SUBJECT_NAME);
        mType = intent.getStringExtra(EXTRA_SUBJECT_LAYOUT_TYPE);

        final MySubjectDatabase mySubjectDatabase = new MySubjectDatabase(this.getApplicationContext());
        // The collected state is read once here; afterwards the click handler keeps this flag, the
        // database and the button drawable in step.
        isHasCollected = mySubjectDatabase.isExistById(mSid);

        if(isHasCollected){
            collectBtn.setBackgroundResource(R.drawable.special_video_collected_btn_selector);
        }

        collectBtn.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only DOWN key presses are handled; if no item has been left with UP yet, false
                // is returned so the normal focus search applies.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {

                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            if (mLastFousedItemView != null) {
                                mLastFousedItemView.requestFocus();
                                return true;
                            }
                    }
                }

                return false;
            }

        });

        collectBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (isHasCollected) {
                    mySubjectDatabase.deleteSubjectById(mSid);
                    collectBtn.setBackgroundResource(R.drawable.special_video_collect_btn_selector);
                    isHasCollected = false;
                } else {
                    // mType may already have been replaced by the server's layout type, so that
                    // value is what gets stored.
                    mySubjectDatabase.insert(mSubjectName, mSid, mType, mCoverImage);                    
                    collectBtn.setBackgroundResource(R.drawable.special_video_collected_btn_selector);
                    isHasCollected = true;
                }
            }
        });
        excuteTask();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public String getReferPage() {
        return null;
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public Map<String, String> getPageProperties() {
        // Returns null when there is no subject id; the topic name is added only when it is
        // non-empty.
        Map<String, String> map = null;

        if (mSid != null) {
            map = new HashMap<String, String>();
            map.put("topic_id", mSid);
        
            if (mSubjectName != null && !TextUtils.isEmpty(mSubjectName)) {
                map.put("topic_name", mSubjectName);
            }
            
        }
        return map;
    }


    private void excuteTask() {

        // Loading is shown and the content hidden for the whole request; a failure leaves this
        // state behind the no-network dialog.
        findViewById(R.id.loading).setVisibility(View.VISIBLE);
        findViewById(R.id.sujectLayout).setVisibility(View.INVISIBLE);

        HttpRequestManager<SpecialVideo> httpTask = new HttpRequestManager<SpecialVideo>();

        String url = URLContainer.getSepcialSubjectURL(mSid);

        HttpIntent httpIntent = new HttpIntent(url);

        httpTask.request(httpIntent, new IHttpRequest.IHttpRequestCallBack<SpecialVideo>() {

            @Override
            public void onSuccess(HttpRequestManager<SpecialVideo> httpRequestManager) {
                findViewById(R.id.loading).setVisibility(View.INVISIBLE);
                findViewById(R.id.sujectLayout).setVisibility(View.VISIBLE);

                SpecialVideo specialSubject = httpRequestManager.getDataObject();

                SpecialVideo.Result result = specialSubject.results;

                if (result != null) {
                    // A missing or empty video list leaves the content visible but never calls
                    // showView, so the list stays empty.
                    if (result.videos != null && result.videos.size() > 0) {

                        SubjectInfo subjectInfo = result.subject_info;

                        if(subjectInfo != null) {
                            mDefaultImage = subjectInfo.default_image;
                            mDefaultTitle = subjectInfo.default_title;
                            mDefaultDesc = subjectInfo.default_desc;
                            // Overwrites the layout type passed in the intent, which changes what
                            // isFixed returns from here on.
                            mType = subjectInfo.layout_type;
                            mCoverImage = subjectInfo.cover_image;
                            mHasRankingList = subjectInfo.has_ranking_list;
                        }

                        videos = result.videos;
                        // The static field points at the same list as videos, so clearing it in
                        // onDestroy also empties this activity's list.
                        ChannelVideos.videos = videos;
                        showView();
                    }
                }
            }

            @Override
            public void onFailed(String message) {
                Logger.d(TAG, "request fiald:" + message);
                showNoNetworkCancelDialog();
            }
        }, SpecialVideo.class);
    }

    protected void showView() {

        // A fixed layout sets the header once from the subject; otherwise onFocusChange fills it
        // from each focused video.
        if(isFixed()) {
            mTitle.setText(mDefaultTitle);
            inflateDesc(mDefaultDesc);
        }

        if (!TextUtils.isEmpty(mDefaultImage) && transitionImageView != null) {
            // The URL is set on the view and the bitmap is also fetched through the shared image
            // loader; load errors are ignored, leaving the current background.
            transitionImageView.setImageUrl(mDefaultImage);

            Profile.getImageLoader().get(mDefaultImage,
                    new ImageLoader.ImageListener() {

                        @Override
                        public void onErrorResponse(VolleyError arg0) {

                        }

                        @Override
                        public void onResponse(ImageLoader.ImageContainer responseContainer, boolean isImmediate) {
                            Bitmap bitmap = responseContainer.getBitmap();
                            if(bitmap != null && transitionImageView != null) {
                                transitionImageView.setBitmap(bitmap);
                            }
                        }
                    });
        }


        setRecyclerData();
    }

    /**
     * True when the layout type is fixed or the subject supplies its own title or description. For
     * example, a non-fixed type with an empty default title and description gives false, so the
     * header follows focus.
     */
    private boolean isFixed() {
        return "fixed".equals(mType) || !TextUtils.isEmpty(mDefaultTitle)
                || !TextUtils.isEmpty(mDefaultDesc);
    }

    @Override
    public void onClickDialogRetry() {

        // Re-runs the whole request, which shows the loading view again.
        excuteTask();
    }


    @Override
    public void onClickDialogCancel() {
        if(isNeedFinishActivity) {
            finish();
        }
        isNeedFinishActivity = true;
    }

    private void setRecyclerData() {
        // A new adapter is built on every showView, so a retry replaces the previous one.
        mRecyclerAdapter =  new SpecialSubjectAdapter(this.getApplicationContext(), mRecyclerView, videos);
        mRecyclerAdapter.setOnItemClickListener(new HorizontalRecyclerItemClickListener() {

            @Override
            public void onItemClick(View view, int postion, Object bean) {
                doClickRelatedVideo((Video) bean, postion);
            }

        });
        
        mRecyclerAdapter.setHasRankingList(mHasRankingList);
        
        mRecyclerAdapter.setItemNextFocusUpId(R.id.btnPlay);
        
        mRecyclerAdapter.setOnItemFocus(this);
        
        // The list is the only row, so its parent position is 0.
        mRecyclerAdapter.setParentItemPosition(0);

        mRecyclerAdapter.setHorizontalItemListener(new HorizontalRecyclerBaseItemAdapter.HorizontalItemOnKeyDownListener() {
            
            @Override
            public boolean onKeyDownListener(View focusView, int keyCode, int position) {
                // The focused view is recorded on UP and false is returned so the key still moves
                // focus normally.
                if(keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    mLastFousedItemView = focusView;
                }
                return false;
            }
        }, null);

        mRecyclerView.setAdapter(mRecyclerAdapter);
    }

 
    private void doClickRelatedVideo(Video bean, final int postion) {
        if (!Util.hasInternet()) {
            // Clearing the flag makes cancelling this no-network dialog keep the subject screen
            // open instead of finishing it.
            isNeedFinishActivity = false;
            showNoNetworkCancelDialog();
        } else {
            // The 1-based position is zero-padded to two digits in the page tag: position 0 gives
            // "1", length 1, suffix "_01"; position 9 gives "10", suffix "_10"; position 99 gives
            // "100", left unpadded.
            int length = String.valueOf(postion + 1).length();

            TVBaseActivity.PageRef pageRef = new TVBaseActivity.PageRef();

            if (length > 1) {
                pageRef.tag = "专题_" + mSubjectName + "_"
                        + (postion + 1);
            } else {
                pageRef.tag = "专题_" + mSubjectName + "_0"
                        + (postion + 1);
            }

            setCurPageRef(pageRef);

            Intent intent = new Intent();
            intent.putExtra("showid", bean.showid);
            // These extras tell the detail page that it was opened from a subject and at which
            // list position.
            intent.putExtra("from_specialsubject", true);
            intent.putExtra("from_specialsubject_position", postion);
            intent.setClass(this, DetailActivity.class);
            Youku.startActivity(this, intent);
        }
    }


    @Override
    public void onFocusChange(View v, HorizontalBaseItemHolder holder, boolean hasFocus, int position) {
        // The position indexes the same list the adapter was built from.
        Video video = videos.get(position);
        // The background follows the focused video only when the subject has no default image; an
        // empty background URL first restores the default bitmap, and setImageUrl is still called
        // with that empty value.
        if(TextUtils.isEmpty(mDefaultImage)) {
            String background_image = video.background_image;
            if(TextUtils.isEmpty(background_image)) {
                transitionImageView.setBitmap(bg);
            }
            transitionImageView.setImageUrl(background_image);
        }
        
        // The header changes only when an item gains focus in a non-fixed layout. The year is the
        // text before the first "-" in releasedate; when releasedate is empty the previous year
        // text stays.
        if(!isFixed() && hasFocus) {
            mTitle.setText(video.title);
            final String time = video.releasedate;
            if(!TextUtils.isEmpty(time)) {
                String year = time.split("-")[0];
                mYear.setText("(" + year + ")");
            }
            inflateDesc(video.desc);
        }
    }

    @Override
    protected void onDestroy() {

        // Clears the drawable and drops the reference so the bitmap is not held after destruction.
        if(transitionImageView != null) {
            transitionImageView.setImageDrawable(null);
            transitionImageView = null;
        }

        if (ChannelVideos.videos != null) {
            // Each item is destroyed and removed from the front until the list is empty, then the
            // static field is nulled.
            while (ChannelVideos.videos.size() > 0) {
                ItemVideo videoItemTemp = ChannelVideos.videos.get(0);

                if(videoItemTemp != null) {
                    videoItemTemp.destroyData();   
                }

                ChannelVideos.videos.remove(0);
            }

            ChannelVideos.videos = null;
        }

        super.onDestroy();
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Consumes the MENU key release as the search screen does; all other keys go to the base
        // activity.
        if(event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_UP) {
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }
    
    /**
     * Sets the full text, then, once layout has measured it, trims it to four lines ending in
     * "...".
     */
    private void inflateDesc(String content) {

        mInfoContent.setText(content);

        ViewTreeObserver vto = mInfoContent.getViewTreeObserver();

        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                ViewTreeObserver obs = mInfoContent.getViewTreeObserver();
                // The listener is removed first so the setText below does not trigger another pass
                // and trim the already shortened text again.
                obs.removeGlobalOnLayoutListener(this);

                int length = mInfoContent.getText().length();

                int maxLine = 4;
                int line = mInfoContent.getLineCount();
                int deleteCount = 3;

                String total = mInfoContent.getText().toString();
                // Trimming happens only when the text wraps past four lines and the fourth line
                // ends before the end of the text.
                if (line > maxLine) {

                    Layout layout = mInfoContent.getLayout();

                    int lineEndIndex = layout.getLineEnd(maxLine - 1);

                    if (lineEndIndex < total.length()) {

                        deleteCount = adjustDeleteCount(mInfoContent, maxLine, deleteCount);

                        // For example, with the fourth line ending at index 120 and deleteCount 3,
                        // the first 117 characters are kept and "..." appended.
                        String newString = mInfoContent.getText()
                                .subSequence(0, lineEndIndex - deleteCount).toString();

                        total = newString + "...";
                    }

                }
                mInfoContent.setText(total);
            }

            // Measures how much of the view's width the fourth line's text fills: under half drops
            // 2 characters, under three quarters drops 5, otherwise the given 3 stand. A 300px
            // line in a 400px view gives 0.75, so 3 characters are dropped.
            private int adjustDeleteCount(TextView tv, int maxLine, int deleteCount) {
                if (maxLine - 1 > 0) {
                    int maxLineEnd = tv.getLayout().getLineEnd(maxLine - 1);
                    int maxLineStart = tv.getLayout().getLineStart(maxLine - 1);

                    Rect r = new Rect();

                    tv.getPaint().getTextBounds(tv.getText().toString(), maxLineStart, maxLineEnd, r);

                    float rectWidth = r.right - r.left;

                    float totalWidth = tv.getWidth();

                    float percent = rectWidth / totalWidth;

                    if (percent < 0.5) {
                        deleteCount = 2;
                    } else if (percent < 0.75) {
                        deleteCount = 5;
                    }
                }
                return deleteCount;
            }

        });

    }
}
