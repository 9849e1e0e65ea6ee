/*
 * Shows one user's private channel on a TV screen: a header row with the channel's profile and a
 * subscribe toggle, followed by rows of five uploaded videos that load page by page as the user
 * scrolls. Startup reads the channel ID from the intent and requests the channel info; only after
 * that succeeds does it request the first page of uploads. Each page is cut into five-video rows
 * and appended to mDatas, the row list the adapter draws, so the header always stays at index 0.
 * DataStatus carries paging state between the request callbacks and the adapter, which asks for
 * the next page when the last row is bound. Clicking a playable video opens the player with the
 * videos after it as a related list.
 */
package com.youku.tv.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baseproject.network.HttpIntent;
import com.baseproject.network.HttpRequestManager;
import com.baseproject.network.IHttpRequest;
import com.baseproject.utils.Profile;
import com.baseproject.utils.Util;
import com.baseproject.volley.VolleyError;
import com.baseproject.volley.toolbox.ImageLoader;
import com.youku.lib.data.PlayHistory;
import com.youku.lib.data.UserUpload;
import com.youku.lib.data.UserUploads;
import com.youku.lib.http.URLContainer;
import com.youku.lib.service.PlayHistoryService;
import com.youku.lib.support.v4.widget.AbsListView;
import com.youku.lib.support.v4.widget.ListView;
import com.youku.lib.ui.TVBaseActivity;
import com.youku.lib.ui.ViewBlockHelper;
import com.youku.lib.util.DialogManager;
import com.youku.lib.util.YoukuUtil;
import com.youku.logger.utils.Logger;
import com.youku.newplayer.data.ItemVideo;
import com.youku.tv.R;
import com.youku.tv.Youku;
import com.youku.tv.ui.adapter.AxisAdapter;
import com.youku.tv.widget.RoundedImageView;
import com.youku.vo.ChannelInfo;
import com.youku.vo.FollwResponse;
import com.youku.vo.PrivateChannelData;

import java.util.ArrayList;
import java.util.List;

public class PrivateChannelActivity extends BaseActivity {
    /**
     * Intent extra key holding the channel ID; onCreate closes the screen when it is missing or
     * empty.
     */
    public static final String EXTRA_CHANNEL_ID ="extraChannelID";
    private static final String TAG = PrivateChannelActivity.class.getSimpleName();
    /**
     * Each video row holds this many videos. prepareVideos slices pages by it, and
     * createRelativeList bounds column indexes by it.
     */
    private static final int COLUMN_COUNT=5;//列数
    /**
     * Videos requested per page. 50 is a multiple of COLUMN_COUNT, so a full page fills exactly 10
     * rows with nothing held back.
     */
    private static final int PAGE_SIZE=50;//每页多少个视频
    private View mLoadingView;
    private View mNoDataView;
    private TextView mNoDataBigTextView;
    private TextView mNoDataSmallTextView;
    private PrivateChannelListView mListView;
    private PrivateChannelAdapter mAdapter;
    /**
     * Paging state written by the request callbacks and read by the adapter's next-page check.
     */
    private DataStatus mDataStatus=new DataStatus();
    /**
     * Rows drawn by the adapter: the header row at index 0, then one entry per row of up to
     * COLUMN_COUNT videos. Entries are only ever appended.
     */
    private ArrayList<PrivateChannelData> mDatas=new ArrayList<PrivateChannelData>();
    private String mChannelID;
    private ChannelHeadItemManager mHeadItemManager;
    private VideoItemManager mVideoItemManager;
    /**
     * Videos from the end of a page that did not fill a whole row while more pages remain.
     * prepareVideos puts them in front of the next page's results.
     */
    protected ArrayList<UserUpload> excessVideos = new ArrayList<UserUpload>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_channel);
        mChannelID=getIntent().getStringExtra(EXTRA_CHANNEL_ID);
        // With no channel ID, nothing is initialized and no request is made; the screen just
        // closes.
        if(TextUtils.isEmpty(mChannelID)){
        	runOnUiThread(new Runnable() {
                public void run() {
                	finish();//缺少参数时直接关闭
                }
            });
        }else{
            init();
        }
    }

    /**
     * Looks up the screen's views, shows the left logo in place of the title, and wires the list
     * to the adapter before starting the first request.
     */
    private void init(){
        mLoadingView=findViewById(R.id.loading);
        mNoDataView=findViewById(R.id.no_data);
        mNoDataBigTextView=(TextView)findViewById(R.id.txt_nodata_big);
        mNoDataSmallTextView=(TextView)findViewById(R.id.txt_nodata_small);
        View logoView=findViewById(R.id.left_logo);
        logoView.setVisibility(View.VISIBLE);
        View left_title=findViewById(R.id.left_title);
        left_title.setVisibility(View.INVISIBLE);

        mListView=(PrivateChannelListView)findViewById(R.id.list_private_channel);
        // The transparent selector means the list draws no highlight of its own; setItemsCanFocus
        // lets the buttons and video blocks inside rows take focus instead.
        mListView.setSelector(new ColorDrawable(0));
        mListView.setItemsCanFocus(true);
        mListView.setVerticalFadingEdgeEnabled(false);
        // Two row kinds work over the same PrivateChannelData entries: ChannelHeadItemManager
        // draws the channel header and VideoItemManager draws a row of videos.
        ArrayList<AxisAdapter.ItemManager<PrivateChannelData>> managers=new ArrayList<AxisAdapter.ItemManager<PrivateChannelData>>();
        mHeadItemManager=new ChannelHeadItemManager();
        mVideoItemManager=new VideoItemManager();
        managers.add(mHeadItemManager);
        managers.add(mVideoItemManager);
        mAdapter=new PrivateChannelAdapter(managers);
        mAdapter.setDatas(mDatas);
        mListView.setAdapter(mAdapter);
        // Starts the request chain: channel info first, then page 0 of the videos.
        startFetchData();
    }

    private void showLoading(){
        mLoadingView.setVisibility(View.VISIBLE);
    }

    private void hideLoading(){
        // INVISIBLE rather than GONE, so the loading view keeps its layout space.
        mLoadingView.setVisibility(View.INVISIBLE);
    }

    private void showNodata(){
        mNoDataView.setVisibility(View.VISIBLE);
    }

    private void hideNodata(){
        mNoDataView.setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While the loading view is on screen, every key press except BACK is consumed here. This
        // stops the user from moving focus or clicking during a request, while BACK still reaches
        // the activity. isShown also requires every ancestor to be visible.
        if(event.getAction()==KeyEvent.ACTION_DOWN){
            if(event.getKeyCode()!=KeyEvent.KEYCODE_BACK){
                if(mLoadingView!=null && mLoadingView.isShown() && mLoadingView.getVisibility()==View.VISIBLE){
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClickDialogRetry() {
    }

    /**
     * Cancel on the network error dialog closes the screen, which is the exit path after a failed
     * request.
     */
    @Override
    public void onClickDialogCancel() {
        finish();
    }

    @Override
    protected void onCreateTinyMenu(BaseActivity.TinyMenu offset) {
        // Adds menu item id 1, labelled with the search text.
        offset.addItem(1, "搜索");
    }

    private void startFetchData(){
        fetchChannelInfo();
    }

    /**
     * Requests the channel profile with two retries and the ETag cache off. Success adds the
     * header row and chains into the first video page. Any bad response, exception or failure
     * shows the network dialog and no videos are requested.
     */
    private void fetchChannelInfo(){
        HttpRequestManager<ChannelInfo.ChannelInfoWrapper> httpTask=new HttpRequestManager<ChannelInfo.ChannelInfoWrapper>();
        httpTask.setCookie(Youku.COOKIE);
        httpTask.setRetryTimes(2);
        httpTask.setUseEtagCache(false);
        String url=URLContainer.getPrivateChannelInfoUrl(mChannelID);
        HttpIntent httpIntent=new HttpIntent(url, true);
        httpTask.request(httpIntent, new IHttpRequest.IHttpRequestCallBack<ChannelInfo.ChannelInfoWrapper>() {
            @SuppressWarnings("synthetic-access")
			@Override
            public void onSuccess(HttpRequestManager<ChannelInfo.ChannelInfoWrapper> httpRequestManager) {
                try{
                    ChannelInfo.ChannelInfoWrapper channelInfoWrapper=httpRequestManager.getDataObject();
                    // status is compared with equals on the field itself, so a null status throws
                    // and lands in the catch below, which shows the same dialog.
                    if(channelInfoWrapper!=null && channelInfoWrapper.status.equals("success") && channelInfoWrapper.results!=null){
                        PrivateChannelData channelData=new PrivateChannelData();
                        // This entry becomes mDatas index 0; prepareVideos reads mDatas.get(0) as
                        // the header.
                        channelData.type=0;
                        channelData.channelInfo=channelInfoWrapper.results;
                        mDatas.add(channelData);
                        mDataStatus.isChannelInfoSucc=true;
                        // Videos are requested only after the header row exists, which keeps the
                        // header ahead of every video row.
                        fetchChannelVideos(0);
                    }else{
                        showNoNetworkCancelDialog();
                    }
                }catch(Exception e){
                    showNoNetworkCancelDialog();
                }
            }

            @SuppressWarnings("synthetic-access")
			@Override
            public void onFailed(String failReason) {
                // Hiding the loading view here and in the video callbacks releases the key block
                // in dispatchKeyEvent.
                hideLoading();
                showNoNetworkCancelDialog();
            }
        }, ChannelInfo.ChannelInfoWrapper.class);
    }

    /**
     * pageNum is zero-based here and in DataStatus.curPage, while the server is one-based. Page 0
     * is sent as page 1 and page 1 as page 2, each asking for PAGE_SIZE items.
     */
    private void fetchChannelVideos(final int pageNum){
        // Set before the request and cleared in both callbacks, so the adapter does not start a
        // second page request while this one is pending.
        mDataStatus.isFetchingVideos=true;
        HttpRequestManager<UserUploads> httpTask=new HttpRequestManager<UserUploads>();
        httpTask.setCookie(Youku.COOKIE);
        httpTask.setRetryTimes(2);
        httpTask.setUseEtagCache(false);
        int pageNum4Server=pageNum+1;
        String url=URLContainer.getUserUploadUrl(mChannelID, pageNum4Server, PAGE_SIZE);
        HttpIntent httpIntent=new HttpIntent(url, true);
        httpTask.request(httpIntent, new IHttpRequest.IHttpRequestCallBack<UserUploads>() {
            @SuppressWarnings("synthetic-access")
			@Override
            public void onSuccess(HttpRequestManager<UserUploads> httpRequestManager) {
                // Cleared first, so an exception later in this callback cannot leave paging
                // locked.
                mDataStatus.isFetchingVideos=false;
                hideLoading();
                try{
                    UserUploads userUploads=httpRequestManager.getDataObject();
                    if(userUploads!=null && userUploads.status.equals("success")){
                        // curPage moves only on a successful response. A failed page is therefore
                        // requested again with the same number the next time the last row is
                        // bound.
                        mDataStatus.curPage=pageNum;
                        mDataStatus.totalPage=userUploads.total;
                        // hasNext must be set before prepareVideos, which reads it to decide
                        // whether to hold back a partial row.
                        mDataStatus.hasNext=(userUploads.next==1);
                        mDataStatus.isChannelVideoSucc=true;
                        mDataStatus.lastCount=mDatas.size();
                        List<UserUpload> results=userUploads.results;
                        if(results!=null && results.size()>0){
                            prepareVideos(userUploads);
                            // The redraw includes the header row, which then shows the
                            // videos_count that prepareVideos just wrote.
                            mAdapter.notifyDataSetChanged();
        				}else{
                            // An empty first page means the channel has no videos; an empty later
                            // page changes nothing.
                            if(pageNum==0){
                                showNodata();//page为0时无数据
                            }
                        }
                    }
                }catch(Exception e){
                    // An error while handling the first page shows both the no-data view and the
                    // network dialog; on later pages it is ignored.
                    if(pageNum==0){
                        showNodata();//page为0时且出错时应当显示没数据
                        showNoNetworkCancelDialog();
                    }
                }
            }

            @SuppressWarnings("synthetic-access")
			@Override
            public void onFailed(String failReason) {
                mDataStatus.isFetchingVideos=false;
                hideLoading();
                // Later pages fail silently. curPage, hasNext and lastCount are unchanged, so
                // binding the last row again retries the same page.
                if(pageNum==0){
                    showNoNetworkCancelDialog();
                }
            }
        }, UserUploads.class);
    }

    /**拼数据*/
    private void prepareVideos(UserUploads userUploadsWrapper){
        // Merges held-back videos with the new page, updates the header's video count, and appends
        // rows of COLUMN_COUNT videos to mDatas. Example with hasNext true: 3 held back plus 50
        // new gives 53; 53 % 5 = 3, so endIndex is 50, ten full rows are added and the last 3 are
        // held back again. On the last page nothing is held back, so 53 videos make 11 rows with 3
        // in the final one.
        Logger.d(TAG, "->>>prepareVideos---!!!");
        List<UserUpload> userUploads = new ArrayList<UserUpload>();
        if(excessVideos != null && excessVideos.size() > 0){
            Logger.e(TAG, "prepardeVideos->>> excessVideos size : " + excessVideos.size());
            userUploads.addAll(excessVideos);
            // The held-back videos were already copied into userUploads, so clearing here loses
            // nothing.
            excessVideos.clear();
        }
        userUploads.addAll(userUploadsWrapper.results);
        try{
            // Index 0 is the header row added by fetchChannelInfo, and the server's formatted
            // total replaces its video count. Any failure here is only logged and does not stop
            // the rows from being built.
            PrivateChannelData channelData=mDatas.get(0);
            if(channelData!=null && channelData.channelInfo!=null){
                channelData.channelInfo.videos_count = userUploadsWrapper.format_total;
            }
        }catch(Exception e){
            Logger.w(TAG, e);
        }
        int endIndex = userUploads.size();
        int excessVideoNum = userUploads.size()%COLUMN_COUNT;
        Logger.d(TAG, "prepardeVideos->>> userUploads.size() :  " + userUploads.size());
        Logger.d(TAG, "prepardeVideos->>> excessVideoNum : " + excessVideoNum);
        // A remainder is held back only while more pages exist, so no video is left unshown after
        // the last page.
        if(excessVideoNum != 0 && mDataStatus.hasNext){
            endIndex = userUploads.size() - excessVideoNum;
            for(int i = endIndex; i < userUploads.size(); i++){
                excessVideos.add(userUploads.get(i));
            }
        }
        for(int i=0;i<endIndex; i+=COLUMN_COUNT){
            PrivateChannelData channelData=new PrivateChannelData();
            // The min only differs from i+COLUMN_COUNT on a final short row. Each row's videos are
            // a subList view over the local userUploads list.
            int end=Math.min(i+COLUMN_COUNT, userUploads.size());
            channelData.videos=userUploads.subList(i, end);
            mDatas.add(channelData);
        }
        // Row count after appending; the adapter fires the next page request when the row at
        // lastCount - 1 is bound.
        mDataStatus.lastCount=mDatas.size();
    }

    /**
     * Mutable paging flags, written in the request callbacks and read in getView.
     */
    private class DataStatus{
        public int curPage;//当前请求的page
        public int totalPage;//总共多少页
        public boolean hasNext;//是否有下一页
        /**
         * Boxed Booleans, so this and isChannelVideoSucc stay null until the first success sets
         * them true.
         */
        public Boolean isChannelInfoSucc;//个人信息是否加载成功
        public Boolean isChannelVideoSucc;//视频信息是否加载成功
        public int lastCount;//最后一次填充到总数据源的个数，即已经显示的页单位的具备量
        public boolean isFetchingVideos;
    }

    /**
     * ListView subclass used by the layout. It returns fixed values for the fading edge length and
     * the maximum scroll amount instead of values derived from its size.
     */
    public static class PrivateChannelListView extends ListView{

        public PrivateChannelListView(Context context, AttributeSet attrs,
        		int defStyle) {
            super(context, attrs, defStyle);
        }

        public PrivateChannelListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public PrivateChannelListView(Context context) {
            super(context);
        }

        @Override
        public int getVerticalFadingEdgeLength() {
        	   return 300;
        }

        @Override
        public int getMaxScrollAmount() {
        	   return 1000;
        }

    };

    private class PrivateChannelAdapter  extends AxisAdapter<PrivateChannelData>{
        public PrivateChannelAdapter(
                List<com.youku.tv.ui.adapter.AxisAdapter.ItemManager<PrivateChannelData>> itemManagers) {
            super(itemManagers);
        }

        @SuppressWarnings("synthetic-access")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every bind of a row also runs the next-page check, so scrolling down to the last row
            // is what drives paging.
            View view=super.getView(position, convertView, parent);
            deciedeFetchNextPage(position);
            return view;
        }

        /**
         * Example: the header plus 10 video rows gives lastCount 11, so binding position 10
         * requests page curPage + 1.
         */
        private void deciedeFetchNextPage(int position){
            int actPosition=position;
            int targetPosition=mDataStatus.lastCount;
            // Fires only for row lastCount-1, only while the server reports a next page and no
            // video page request is still pending.
            if(actPosition==(targetPosition-1) && mDataStatus.hasNext && !mDataStatus.isFetchingVideos){
            	Logger.e(TAG, "need fetch next page data!!!");
                fetchChannelVideos(mDataStatus.curPage+1);
            }
        }
    };

    /**
     * Draws the header row from its ChannelInfo: avatar, badges, name, description, subscribe
     * button and count texts.
     */
    private class ChannelHeadItemManager extends AxisAdapter.AbsItemManager<PrivateChannelData>{

        @Override
        public View createView(ViewGroup parent) {
            // Inflating with a null parent drops the root's layout_ attributes, so layout params
            // from genColumnLayoutParams are applied when it returns some.
            LayoutInflater inflater=LayoutInflater.from(PrivateChannelActivity.this);
            View headView=inflater.inflate(R.layout.item_private_channel_head, null);
            ViewGroup.LayoutParams layoutParams=genColumnLayoutParams(R.layout.item_private_channel_head, parent);
            if(layoutParams!=null){
                headView.setLayoutParams(layoutParams);
            }
            return headView;
        }

        @Override
        public void initView(int position, PrivateChannelData data, View itemView) {
            ChannelInfo channelInfo=data.channelInfo;
            // With no channelInfo, the view is left unbound.
            if(channelInfo!=null){
                //item_private_channel_head
                final RoundedImageView iconImageView=(RoundedImageView)itemView.findViewById(R.id.img_icon_private_channel);
                ImageLoader imageLoader=Profile.getImageLoader();
                // Volley's ImageLoader may call onResponse at once with isImmediate true and a
                // null bitmap when nothing is cached, then again later with the bitmap. The
                // placeholder is shown only on that empty immediate call or on an error.
                imageLoader.get(channelInfo.avatar, new ImageLoader.ImageListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        iconImageView.setImageResource(R.drawable.mine_user_not_login);
                    }
                    @Override
                    public void onResponse(ImageLoader.ImageContainer response,
                    		boolean isImmediate) {
                        if(response!=null  && response.getBitmap()!=null){
                        	iconImageView.setImageBitmap(response.getBitmap());
                        }else if(isImmediate){
                            iconImageView.setImageResource(R.drawable.mine_user_not_login);
                        }
                    }
                });
                ImageView memberImageView=(ImageView)itemView.findViewById(R.id.img_member_private_channel);
                // Each badge shows only when its flag is exactly 1; INVISIBLE keeps the badge's
                // space in the layout when it is hidden.
                if(channelInfo.is_vip==1){
                	memberImageView.setVisibility(View.VISIBLE);
                }else{
                	memberImageView.setVisibility(View.INVISIBLE);
                }
                ImageView verifyImageView=(ImageView)itemView.findViewById(R.id.img_verify_private_channel);
                if(channelInfo.is_verified==1){
                	verifyImageView.setVisibility(View.VISIBLE);
                }else{
                	verifyImageView.setVisibility(View.INVISIBLE);
                }
                TextView titleTextView=(TextView)itemView.findViewById(R.id.txt_title_private_channel);
                titleTextView.setText(channelInfo.name);
                TextView descTextView=(TextView)itemView.findViewById(R.id.txt_desc_private_channel);
                descTextView.setText(prepareDesc(channelInfo.description));
                Button subscriptButton=(Button)itemView.findViewById(R.id.btn_subscript_private_channel);
                // The button label follows is_subscribe. SubscriptClickListener later changes the
                // same ChannelInfo object, which is stored as the button's tag.
                if(data.channelInfo.is_subscribe==1){
                	subscriptButton.setText(R.string.subscripted);
                }else{
                	subscriptButton.setText(R.string.subscript);
                }
                subscriptButton.setTag(data.channelInfo);
                // Each bind creates a new listener, and each listener has its own pending-request
                // slot.
                subscriptButton.setOnClickListener(new SubscriptClickListener());
                subscriptButton.setOnKeyListener(new View.OnKeyListener(){

                    @SuppressWarnings("synthetic-access")
					@Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        // DOWN from the subscribe button moves the selection to list position 1,
                        // but only when a video block view exists in the list. Otherwise the key
                        // is left to normal focus search.
                        if(keyCode==KeyEvent.KEYCODE_DPAD_DOWN && event.getAction()==KeyEvent.ACTION_DOWN){
                            View firstColomnView=mListView.findViewById(R.id.root_horiz_video);
                            if(firstColomnView!=null){
                                mListView.setSelection(1);
                                return true;
                            }
                        }
                        return false;
                    }

                });
                TextView subscriptSumTextView=(TextView)itemView.findViewById(R.id.txt_subscript_sum_private_channel);
                subscriptSumTextView.setText(channelInfo.followers_count);
                TextView playSumTextView=(TextView)itemView.findViewById(R.id.txt_play_sum_private_channel);
                // Each count line gets its label in a smaller size through preparePrefix, and an
                // empty value is shown as the "nothing" string.
                playSumTextView.setText(preparePrefix(getString(R.string.play_count), channelInfo.vv_count));
                TextView updateTimeTextView=(TextView)itemView.findViewById(R.id.txt_update_time_private_channel);
                updateTimeTextView.setText(preparePrefix(getString(R.string.update_time), channelInfo.update));
                TextView videoCountTextView=(TextView)itemView.findViewById(R.id.txt_video_count_private_channel);
                // videos_count here is the value prepareVideos wrote from format_total once a page
                // has loaded.
                videoCountTextView.setText(preparePrefix(getString(R.string.video_count), channelInfo.videos_count));
            }
        }

        /**
         * Prefixes the description label; an empty description becomes the "nothing" string. The
         * colour span covers a fixed five characters from the start of the combined text.
         */
        private CharSequence prepareDesc(String desc){
            String content=TextUtils.isEmpty(desc)?getString(R.string.nothing):desc;
            SpannableStringBuilder sb=new SpannableStringBuilder();
            sb.append(getString(R.string.channel_desc)).append(content);
            sb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.ef4a37)), 0, 5, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            return sb;
        }

        private CharSequence preparePrefix(String prefix, String words){
            String content=TextUtils.isEmpty(words)?getString(R.string.nothing):words;
            SpannableStringBuilder sb=new SpannableStringBuilder();
            sb.append(prefix).append(content);
            // The size span runs from 0 to prefix.length(), so only the label is resized and the
            // value keeps the TextView's size. The float from getDimension is truncated to whole
            // pixels.
            sb.setSpan(new AbsoluteSizeSpan((int)getResources().getDimension(R.dimen.px24)), 0, prefix.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            return sb;
        }

        @Override
        public void initLeftIcon(int position, PrivateChannelData data, View itemView) {

        }

        @Override
        public boolean isEnabled(int position, PrivateChannelData data) {
            return true;
        }

    };

    /**
     * Toggles the subscription for the ChannelInfo stored as the clicked button's tag, then sets
     * the flag and button label from the server's reply.
     */
    private class SubscriptClickListener implements View.OnClickListener{
        /**
         * The request in flight for this listener; a new click cancels it before sending another.
         */
        private HttpRequestManager<FollwResponse> httpRequestTask;

        @Override
        public void onClick(View v) {
            if(v instanceof Button){
                Object tag=v.getTag();
                if(tag!=null && tag instanceof ChannelInfo){
                    // The loading view also makes dispatchKeyEvent swallow non-BACK keys, and the
                    // button stays disabled until a callback re-enables it.
                    showLoading();
                    v.setEnabled(false);
                    startSubscriptChannel((ChannelInfo)tag, (Button)v);
                }
            }
        }

        private void startSubscriptChannel(ChannelInfo channelInfo, final Button button){
            clearSubScriptTask();
            String channelUID=channelInfo.uid;
            if(!TextUtils.isEmpty(channelUID)){
                final boolean isSubscripting;//判断是订阅还是取消订阅
                // The direction comes from the current flag: any value other than 1 means
                // subscribe, and 1 means unsubscribe.
                if(channelInfo.is_subscribe!=1){
            	    isSubscripting=true;
                }else{
                    isSubscripting=false;
                }
                final ChannelInfo fchannelInfo=channelInfo;
                String url=URLContainer.getSubscriptPrivateChannelUrl(isSubscripting, channelUID);
                // Both directions send the same POST body with 5000 ms connect and read timeouts;
                // only the URL, chosen by isSubscripting, differs.
                String param=URLContainer.statistic+"&friend_uid="+channelUID;
                httpRequestTask=new HttpRequestManager<FollwResponse>();
                httpRequestTask.setCookie(Youku.COOKIE);
                HttpIntent httpIntent=null;
                if(isSubscripting){
                    httpIntent=new HttpIntent(url,"POST",true);
                    httpIntent.putExtra("connect_timeout", 5000);
                    httpIntent.putExtra("read_timeout", 5000);
                    httpIntent.putExtra("post_param", param);
                }else{
                    httpIntent=new HttpIntent(url,"POST",true);
                    httpIntent.putExtra("connect_timeout", 5000);
                    httpIntent.putExtra("read_timeout", 5000);
                    httpIntent.putExtra("post_param", param);
                }
                httpRequestTask.setUseEtagCache(false);
                httpRequestTask.request(httpIntent, new IHttpRequest.IHttpRequestCallBack<FollwResponse>() {
                    @SuppressWarnings("synthetic-access")
					@Override
                    public void onSuccess(HttpRequestManager<FollwResponse> httpRequestManager) {
                        Logger.i(TAG, "isSubscripting :"+isSubscripting);
                        Logger.i(TAG, "succ :"+httpRequestManager.getDataString());
                        hideLoading();
                        button.setEnabled(true);
                        try{
                            FollwResponse follwResponse=httpRequestManager.getDataObject();
                            // Status "success" with code 1 applies the requested change. Any other
                            // code shows the failure toast and leaves the flag untouched.
                            if(follwResponse!=null && "success".equals(follwResponse.status)){
                                Logger.i(TAG, "follwResponse.status :"+follwResponse.status);
                                Logger.i(TAG, "follwResponse.code :"+follwResponse.code);
                                if(follwResponse.code==1){
                                    if(isSubscripting){
                                        fchannelInfo.is_subscribe=1;
                                        button.setText(R.string.subscripted);
                                    }else{
                                        fchannelInfo.is_subscribe=0;
                                        button.setText(R.string.subscript);
                                    }
                                }else {
                                    showSubscriptFail(isSubscripting);
                                }
                            }else if(follwResponse!=null && "failed".equals(follwResponse.status)){
                            	// A "failed" status can still reveal the real state. Code -1 means
                            	// already subscribed and -2 means not subscribed, so the flag and
                            	// label are set to match instead of showing an error.
                            	Logger.i(TAG, "follwResponse.status :"+follwResponse.status);
                                Logger.i(TAG, "follwResponse.code :"+follwResponse.code);
                                if(follwResponse.code==-1){//已订阅
                                    fchannelInfo.is_subscribe=1;
                                    button.setText(R.string.subscripted);
                                }else if(follwResponse.code==-2){//未订阅
                                    fchannelInfo.is_subscribe=0;
                                    button.setText(R.string.subscript);
                                }else {
                                    showSubscriptFail(isSubscripting);
                                }
                            }else{
                                showSubscriptFail(isSubscripting);
                            }
                        }catch(Exception e){
                            Logger.w(TAG, e);
                            showSubscriptFail(isSubscripting);
                        }
                    }

                    @SuppressWarnings("synthetic-access")
					@Override
                    public void onFailed(String failReason) {
                        Logger.i(TAG, "isSubscripting :"+isSubscripting);
                        Logger.i(TAG, "fail :"+failReason);
                        hideLoading();
                        button.setEnabled(true);
                        try{
                            // The failure reason is parsed as a FollwResponse JSON body so the
                            // same -1 and -2 codes can still sync the state. Text that does not
                            // parse ends in the catch, and a null result ends in the else; both
                            // show the failure toast.
                            FollwResponse follwResponse=JSON.parseObject(failReason, FollwResponse.class);
                            if(follwResponse!=null && "failed".equals(follwResponse.status)){
                                Logger.i(TAG, "follwResponse.status :"+follwResponse.status);
                                Logger.i(TAG, "follwResponse.code :"+follwResponse.code);
                                if(follwResponse.code==-1){//已订阅
                                    fchannelInfo.is_subscribe=1;
                                    button.setText(R.string.subscripted);
                                }else if(follwResponse.code==-2){//未订阅
                                    fchannelInfo.is_subscribe=0;
                                    button.setText(R.string.subscript);
                                }else {
                                    showSubscriptFail(isSubscripting);
                                }
                            }else{
                                showSubscriptFail(isSubscripting);
                            }
                        }catch(Exception e){
                            Logger.w(TAG, e);
                            showSubscriptFail(isSubscripting);
                        }
                    }
                }, FollwResponse.class);
            }
        }

        /**
         * Cancels and forgets the previous request before a new one is made.
         */
        private void clearSubScriptTask(){
            if(httpRequestTask!=null){
                httpRequestTask.cancel();
                httpRequestTask=null;
            }
        }

        /**
         * Picks the subscribe or unsubscribe failure message according to the direction that was
         * attempted.
         */
        private void showSubscriptFail(boolean isSubscript){
            if(isSubscript){
                Toast.makeText(PrivateChannelActivity.this, R.string.sorry_subscript_fail, Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(PrivateChannelActivity.this, R.string.sorry_unsubscript_fail, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Lays out one mDatas entry as a horizontal row of up to COLUMN_COUNT video blocks, taken from
     * its videos list.
     */
    private class VideoItemManager extends com.youku.tv.ui.adapter.AxisAdapter.AbsColumnItemManager<PrivateChannelData, UserUpload>{
        public VideoItemManager(){
            super(COLUMN_COUNT);
        }

        @Override
        public void initLeftIcon(int position, PrivateChannelData data, View itemView) {

        }

        @Override
        public boolean isEnabled(int position, PrivateChannelData data) {
            return true;
        }

        @Override
        public List<UserUpload> getColumnDatas(PrivateChannelData lineData) {
            return lineData.videos;
        }

        @Override
        public View createColumnView(ViewGroup lineView) {
            // Each block gets the px15 dimension as left and right margin when its params support
            // margins; the row padding set in createView adds to this.
            View view= ViewBlockHelper.createHorizVideoBlock(PrivateChannelActivity.this, lineView);
            ViewGroup.LayoutParams layoutParams=view.getLayoutParams();
            if((layoutParams!=null && layoutParams instanceof ViewGroup.MarginLayoutParams)){
                ViewGroup.MarginLayoutParams marginLayoutParams=(ViewGroup.MarginLayoutParams)layoutParams;
                Resources resources=getResources();
                marginLayoutParams.leftMargin=((int)resources.getDimension(R.dimen.px15));
                marginLayoutParams.rightMargin=((int)resources.getDimension(R.dimen.px15));
            }
            return view;
        }

        @Override
        public void initColumnView(int linePosition, int columnPosition,
        		UserUpload columnData, View columnView) {
            columnView.setVisibility(View.VISIBLE);
            // Only state 3 videos get a click listener and a VideoWrapper tag with their row and
            // column. VideoClickListener needs both positions to build the related list.
            if(columnData.state==3){//可点击
                columnView.setClickable(true);
                VideoWrapper videoWrapper=new VideoWrapper();
                videoWrapper.linePosition=linePosition;
                videoWrapper.columnPosition=columnPosition;
                videoWrapper.userUpload=columnData;
                columnView.setTag(videoWrapper);
                columnView.setOnClickListener(new VideoClickListener());
            }else{
                columnView.setClickable(false);
            }
            // VideoLoadWorker supplies the poster URL, texts and line settings that
            // ViewBlockHelper draws into the block.
            ViewBlockHelper.initHorizVideoBlock(columnView, columnData, new VideoLoadWorker());
        }

        @Override
        public void clearColumnView(View columnView) {
            // INVISIBLE keeps an unused column's space in the row, so the remaining blocks keep
            // their places.
            columnView.setVisibility(View.INVISIBLE);
        }

        @Override
        public ViewGroup getLineView(View itemView) {
            return (ViewGroup)itemView;
        }

        @Override
        public View createView(ViewGroup parent) {
            // The row root is a RememberFocusLineaLayout, and getLineView returns it as the
            // container of the column blocks.
            LinearLayout linearLayout=new RememberFocusLineaLayout(PrivateChannelActivity.this);
            int verticPadding=(int)getResources().getDimension(R.dimen.px20);
            int horizPadding=(int)getResources().getDimension(R.dimen.px30);
            linearLayout.setPadding(horizPadding, verticPadding, horizPadding, verticPadding);
            // Uses the AbsListView params of the list class this screen uses, since the row is a
            // direct child of that list.
            AbsListView.LayoutParams layoutParams=new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
            linearLayout.setLayoutParams(layoutParams);
            return linearLayout;
        }

    };

    /**
     * Remembers the descendant that last took focus and sends later focus requests back to it.
     * Moving between rows then returns to the column last used in each row.
     */
    @SuppressLint("NewApi")
	public static class RememberFocusLineaLayout extends LinearLayout{

        public RememberFocusLineaLayout(Context context, AttributeSet attrs,
        		int defStyle) {
            super(context, attrs, defStyle);
        }

        public RememberFocusLineaLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public RememberFocusLineaLayout(Context context) {
            super(context);
        }

        private View lastFocusView;

        @Override
        public void requestChildFocus(View child, View focused) {
            lastFocusView=focused;
            super.requestChildFocus(child, focused);
        }

        @Override
        public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
            // When a child was focused before, the direction and rect are ignored and that child
            // is asked for focus; otherwise the normal LinearLayout search runs.
            return lastFocusView!=null?lastFocusView.requestFocus():super.requestFocus(direction, previouslyFocusedRect);
        }

    };

    /**
     * Tag stored on clickable video blocks. createRelativeList uses linePosition as an mDatas
     * index and columnPosition as an index into that row's videos.
     */
    private class VideoWrapper{
        public int linePosition;//第多少行item
        public int columnPosition;//列的位置
        public UserUpload userUpload;
    };

    /**
     * Opens the player for a clicked video only with a network connection and only for state 3
     * videos; otherwise it shows the matching dialog.
     */
    private class VideoClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            Object tag=v.getTag();
            if(tag!=null && tag instanceof VideoWrapper){
                VideoWrapper videoWrapper=(VideoWrapper)tag;
                UserUpload userUpload=videoWrapper.userUpload;
                if(userUpload!=null){
                    if(Util.hasInternet()){
                        if(userUpload.state!=3){
                            DialogManager.showDialog(PrivateChannelActivity.this, DialogManager.PLAY_CODE_F106_CALLBACK);
                        }else{
                        	TVBaseActivity.PageRef pageRef=new TVBaseActivity.PageRef();
                        	// Records a page reference with fixed tag and data values before the
                        	// player is launched.
                        	pageRef.tag="SUBSCRIPT_VV";
                        	pageRef.datas.put("频道", "我的订阅");
                        	setCurPageRef(pageRef);
                            PlayHistoryService videoManager = new PlayHistoryService(PrivateChannelActivity.this);
                            // An existing play history entry is reused. Otherwise a new entry is
                            // filled with the upload's category, HD image, title and video ID.
                            PlayHistory history=videoManager.getHistoryByvideoid(userUpload.videoid);
                            if(history==null){
                                history = new PlayHistory();
                                history.setCats(userUpload.cats);
                                history.setImg(userUpload.img_hd);
                                history.setTitle(userUpload.title);
                                history.setVideoid(userUpload.videoid);
                            }
                            // The videos after the clicked one become the player's related list;
                            // it is null when the positions are out of range.
                            ArrayList<ItemVideo> relativeList=createRelativeList(videoWrapper.linePosition, videoWrapper.columnPosition);
                            Youku.goPlayer(PrivateChannelActivity.this, history, relativeList);
                        }
                    }else{
                        showNoNetworkCancelDialog();
                    }
                }
            }
        }

        /**
         * Collects the videos to the right of curColumn in curLine, then every video from up to
         * the next 10 rows. Example: curLine 3 and curColumn 1, with full rows and 20 rows in
         * mDatas, adds columns 2 to 4 of row 3 and all of rows 4 to 13, giving 3 + 50 = 53 items.
         * Returns null when curLine or curColumn is out of range or any step throws.
         */
        private ArrayList<ItemVideo> createRelativeList(int curLine, int curColumn){
            //1.本行curColumn右边所有的
            //2.下一行开始,取最多10行
        	try{
                if(curLine<mDatas.size() && curColumn<COLUMN_COUNT){
                	ArrayList<ItemVideo> result=new ArrayList<ItemVideo>();
                    int startLine=curLine+1;
                    int startColumn=curColumn+1;
                    //先取本行的
                    if(startColumn<COLUMN_COUNT){
                        List<UserUpload> videos=mDatas.get(curLine).videos;
                    	// The loop is bounded by videos.size(), so a short final row adds only the
                    	// videos it holds.
                    	for(int i=startColumn;i<videos.size();i++){
                            UserUpload userUpload=videos.get(i);
                            ItemVideo itemVideo=convertUpload2ItemVideo(userUpload);
                            result.add(itemVideo);
                        }
                    }
                    //再取后面最多10行
                    if(startLine<mDatas.size()){
                        // Math.min caps the range at the end of the loaded rows, so near the
                        // bottom fewer than 10 rows are taken.
                        int lineEnd=Math.min(startLine+10, mDatas.size());
                        for(int i=startLine;i<lineEnd;i++){
                        	List<UserUpload> videoList=mDatas.get(i).videos;
                            for(UserUpload userUpload:videoList){
                                ItemVideo itemVideo=convertUpload2ItemVideo(userUpload);
                                result.add(itemVideo);
                            }
                        }
                    }
                    return result;
                }
        	}catch(Exception e){
        		Logger.w(TAG, e);
        	}
            return null;
        }

        /**
         * Copies the fields the player needs from an upload. fmt_duration is the formatted
         * duration when its string form parses as an int, else the raw text; for example, a value
         * printing as "125.5" fails parseInt and is kept as "125.5".
         */
        private ItemVideo convertUpload2ItemVideo(UserUpload userUpload){
        	ItemVideo video=new ItemVideo();
            video.cats=userUpload.cats;
            video.duration=userUpload.duration;
            String duration = "" + userUpload.duration;
            try {
                duration = YoukuUtil.formatDuration(Integer.parseInt("" + userUpload.duration));
            } catch (NumberFormatException e) {
                Logger.e(TAG, "NumberFormatException", e);
            }
            video.fmt_duration=duration;
            video.img_hd=userUpload.img_hd;
            video.title=userUpload.title;
            video.total_pv=userUpload.total_pv;
            video.videoid=userUpload.videoid;
            return video;
        }

    };

    /**
     * Tells ViewBlockHelper what to show in each video block; a null upload yields empty text for
     * the poster URL, title, duration and info.
     */
    private class VideoLoadWorker implements ViewBlockHelper.HorizVideoLayoutWorker<UserUpload>{

        @Override
        public String getPosterURL(UserUpload data) {
            return data!=null?data.img_hd:"";
        }

        @Override
        public CharSequence getInfoOnPoster(UserUpload data) {
    		// Same duration rule as convertUpload2ItemVideo: formatted when the value parses as an
    		// int, raw text otherwise, and empty for a null upload.
    		String duration = "";
    		if (data != null) {
    			duration = "" + data.duration;
    			try {
    				duration = YoukuUtil.formatDuration(Integer.parseInt("" + data.duration));
    			} catch (NumberFormatException e) {
    				Logger.e(TAG, "NumberFormatException", e);
    			}
    		}
            return duration;
        }

        @Override
        public CharSequence getTitle(UserUpload data) {
            return data!=null?data.title:"";
        }

        @Override
        public int getTitleLineNum(UserUpload data) {
            return 2;
        }

        @Override
        public CharSequence getInfo(UserUpload data) {
            // The publish date is shown only for playable state 3 videos; all others get an empty
            // info line.
            if(data!=null && data.state==3){//返回发布时间
            	return data.pubdate;
            }else{
            	return "";
            }
        }

        @Override
        public int getInfoIconID(UserUpload data) {
            return 0;
        }

        @Override
        public int getInfoAlign(UserUpload data) {
            return 9;
        }

        @Override
        public int getInfoLineNum(UserUpload data) {
            return 1;
        }

        @Override
        public int getInfoOnPosterLineNum(UserUpload data) {
            return 1;
        }

        @Override
        public int getLeftTopCoverImgID(UserUpload data) {
            return 0;
        }

    };

}
