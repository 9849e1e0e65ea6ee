/*
 * Shows subscription entries as a vertical timeline list and loads them page by page. init
 * connects a ListView to a SubscriptAdapter, which mixes two row kinds: date rows from DateManager
 * and video rows from SubScriptManager. It also connects a Fetchlistener to a SubScriptFetcher.
 * startgetSubScripts resets the adapter and asks for page 1. Each result arrives in fetchSucc,
 * which records page counts and fills or extends the adapter, and as rows are drawn the adapter
 * requests the next page itself. The adapter's pageCount and totalPageCount are the state shared
 * between the fetch callbacks and that paging check.
 */
package com.youku.tv.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baseproject.volley.toolbox.NetworkImageView;
import com.youku.lib.InitData;
import com.youku.lib.data.PlayHistory;
import com.youku.lib.service.PlayHistoryService;
import com.youku.lib.support.v4.widget.ListView;
import com.youku.lib.ui.TVBaseActivity;
import com.youku.lib.ui.ViewBlockHelper;
import com.youku.lib.widget.TopBarLoginStatus;
import com.youku.logger.utils.Logger;
import com.youku.tv.R;
import com.youku.tv.Youku;
import com.youku.tv.fetcher.SubScriptFetcher;
import com.youku.tv.ui.adapter.AxisAdapter;
import com.youku.vo.SubScript;
import com.youku.vo.SubScriptWrap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SubscriptActivity extends BaseActivity {
	
    private static final String TAG = "SubscriptActivity";
    
	private LinearLayout contentLinearLayout; 
    private TopBarLoginStatus topBar;
	/**
	 * loadingView is shown while a reload is requested and hidden on any fetch result; noDataView
	 * is shown only when page 1 comes back with no results.
	 */
	private View loadingView,noDataView;
	
	private SubscriptAdapter adapter;
	private ListView subscriptListView;
	private SubScriptFetcher subScriptFetcher;
	private SubScriptFetcher.SubscriptFetchListener fetchListener;
	private UserIconClickListener mUserIconClickListener;
	
	private DateManager dateManager;
	private SubScriptManager subScriptManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subscript_activity);
		init();
	}
	private void init(){
		contentLinearLayout = (LinearLayout) findViewById(R.id.line_subscript_content);
        topBar = (TopBarLoginStatus) findViewById(R.id.top_bar);
		loadingView = findViewById(R.id.loading);
		noDataView = findViewById(R.id.txt_nodata);
		
		subscriptListView = (ListView)findViewById(R.id.list_subscript_axis);
		// A transparent selector (colour 0) hides the default row highlight, and with items
		// focusable, focus goes to the video blocks and user icon inside a row.
		subscriptListView.setSelector(new ColorDrawable(0));
		subscriptListView.setItemsCanFocus(true);
		subscriptListView.setVerticalFadingEdgeEnabled(false);

		dateManager = new DateManager();
		subScriptManager = new SubScriptManager();
		// The two managers render the date rows and the video rows of the same SubScript data
		// list.
		List<AxisAdapter.ItemManager<SubScript>> managers = new ArrayList<AxisAdapter.ItemManager<SubScript>>();
		managers.add(dateManager);
		managers.add(subScriptManager);
		adapter = new SubscriptAdapter(managers);
		subscriptListView.setAdapter(adapter);
		
		subScriptFetcher = new SubScriptFetcher();
		fetchListener = new Fetchlistener();
		subScriptFetcher.setListener(fetchListener);
		
        mUserIconClickListener = new UserIconClickListener();
        
        // Refreshes the top bar's user info when the user data update reports back; update errors
        // are ignored and leave the bar as it was.
        InitData.getInstance(null).updateUserData(new InitData.UpdateUserInfoListener() {
            
            @Override
            public void onUpdateError() {
            }
            
            @Override
            public void onUpdate(int whichData) {
                topBar.setUserInfo();
            }
        });
		startgetSubScripts();
	}
	@Override
    protected void onResume() {
        super.onResume();
    }
	@Override
    protected void onPause() {
        super.onPause();
    }
	/**
	 * Restarts from page 1. Pending fetch tasks are cleared, and the adapter's page counters drop
	 * to 0 so the page 1 response passes fetchSucc's page > curPageCount check. The list is
	 * emptied on screen before the request goes out.
	 */
	private void startgetSubScripts(){
		subScriptFetcher.clearSubScriptsTask();
		showLoading();
		hideNodata();
		adapter.clear();
		adapter.notifyDataSetChanged();
		subScriptFetcher.getSubScripts(1);
	}
	private void showLoading(){
		loadingView.setVisibility(View.VISIBLE);
	}
	private void hideLoading(){
		loadingView.setVisibility(View.INVISIBLE);
	}
	private void showNodata(){
		noDataView.setVisibility(View.VISIBLE);
	}
	private void hideNodata(){
		noDataView.setVisibility(View.INVISIBLE);
	}
	@Override
    public void onClickDialogRetry() {
		startgetSubScripts();
    }

    @Override
    public void onClickDialogCancel() {
        finish();
    }
    
	@Override
    protected void onCreateTinyMenu(BaseActivity.TinyMenu menu) {
        menu.addItem(1, "搜索");
    }
	
	/**
	 * Crops the bitmap to a circle. It draws an opaque circle of radius min(w, h)/2, centred on a
	 * transparent ARGB_8888 copy, then draws the source with SRC_IN so only pixels inside the
	 * circle survive. For a 100x60 bitmap the circle has radius 30 at (50, 30), and the side
	 * strips stay transparent.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        
	    final int color = 0xff424242;
	    final Paint paint = new Paint();
	    final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
	    final RectF rectF = new RectF(rect);
	    
	    paint.setAntiAlias(true);
	    canvas.drawARGB(0, 0, 0, 0);
	    paint.setColor(color);
	    float x = bitmap.getWidth()/2.0F;
		float y = bitmap.getHeight()/2.0F;
	    canvas.drawCircle(x, y, Math.min(x, y), paint);
		
		// SRC_IN keeps source pixels only where the circle was already painted, so the circle's
		// own colour never shows in the result.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
    }
    
    private class UserIconClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            // Only views tagged with a SubScript.User, as set in initUserViews, open the private
            // channel, passing the user's uid under "extraChannelID".
            if(tag != null && tag instanceof SubScript.User){
                sendpPrivateChannelClickStat();
                SubScript.User user = (SubScript.User) tag;
                Intent intent = new Intent();
                intent.setClass(SubscriptActivity.this, PrivateChannelActivity.class);  
                intent.putExtra("extraChannelID", user.uid);
                startActivity(intent);
            }
        }
        private void sendpPrivateChannelClickStat(){
            // The stat is sent before the intent is started, so catching every exception here
            // keeps a reporting failure from stopping the channel from opening.
            try{
                HashMap<String,String> pa=new HashMap<String,String>();
                pa.put("个人频道","个人频道");
                Youku.umengStat(SubscriptActivity.this, "PRIVATE_CHANNEL_CLICK", pa);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
	}
    /**
     * ListView variant that scrolls by selection, with a fixed fading edge length of 200 and a
     * maximum arrow-key scroll amount of 1000.
     */
    public static class SubscriptListView extends com.youku.lib.support.v4.widget.ListView{

        public SubscriptListView(Context context, AttributeSet attrs) {
            super(context, attrs);
            setUseSelectionScrollAmount(true);
        }
        @Override
        public int getVerticalFadingEdgeLength() {
            return 200;
        }
        @Override
        public int getMaxScrollAmount() {
            return 1000;
        }
    }
	private class Fetchlistener implements SubScriptFetcher.SubscriptFetchListener{
		@Override
		public void fetchSucc(int page, SubScriptWrap scriptWrap) {
			hideLoading();
			if(1 == page){
				// An empty first page shows the no-data view and leaves the adapter empty.
				if(scriptWrap.results == null || scriptWrap.results.size() <= 0){
					showNodata();
				}else{
				    // Total pages is total divided by 30, rounded up: total 61 gives (61+29)/30 =
				    // 3, and total 30 gives 1.
				    int totalPageCount = (scriptWrap.total + 30 - 1) / 30;
		            int curPageCount = adapter.getPageCount();
		            // A page is applied only if it is newer than the last stored one, so a
		            // repeated or late response for a page already loaded is dropped.
		            if (page > curPageCount) {
		                adapter.setTotalPageCount(totalPageCount);
		                adapter.setPageCount(page);
					    adapter.setDatas(scriptWrap.results);
					    // After page 1 fills the list, selection moves to row 1, placed 200 px
					    // from the top.
					    subscriptListView.setSelectionFromTop(1, 200);
					}
				}
			}else{
			    int totalPageCount = (scriptWrap.total + 30 - 1) / 30;
			    int curPageCount = adapter.getPageCount();
			    if (page > curPageCount) {
			        adapter.setTotalPageCount(totalPageCount);
	                adapter.setPageCount(page);
				    adapter.addDates(scriptWrap.results);
				}
			}
			// Notification runs after every success, including an empty page 1 and a dropped
			// duplicate page.
			adapter.notifyDataSetChanged();
		}
		@Override
		public void fetchFail(int page, String failReason) {
			// A failed later page only hides the loader. The list keeps its rows, and because
			// pageCount did not advance, that page is asked for again when the trigger row is
			// drawn again.
			hideLoading();
			if(1 == page){
				showNetworkErrorDialog();
			}
		}
	}
	private class SubscriptAdapter extends AxisAdapter<SubScript>{

		public SubscriptAdapter(
				List<AxisAdapter.ItemManager<SubScript>> managers) {
			super(managers);
		}
		
        /**
         * Distance from the end of the list, in rows, at which the next page is requested.
         */
        private int buf = 30;
        private int totalPageCount;
        private int pageCount;
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            deciedeFetchNextPage(position);
            return view;
        }
        /**
         * Requests page pageCount + 1 only while pages remain and the drawn row is the trigger
         * row. pageCount advances only in fetchSucc, which drops a page that arrives twice.
         */
        private void deciedeFetchNextPage(int position){
            Logger.d(TAG, "position:" + position + " adapterCount:" + adapter.getCount() + " pageCount:" + pageCount + " totalPageCount:" + totalPageCount);
            if (pageCount >= totalPageCount) {
                return;
            }
			if (isInBuf(position)) {
				if(pageCount < totalPageCount){
					Logger.d(TAG, "position:" + position + " wanna more page:" + (pageCount + 1));
					subScriptFetcher.getSubScripts(pageCount + 1);
				}
            }
        }
        /**
         * The trigger row is exactly buf rows before the end, clamped at 0. With 60 rows it is row
         * 30; with 30 or 10 rows it is row 0.
         */
        private boolean isInBuf(int position) {
            return position == Math.max(0, adapter.getCount() - buf);
        }
        
        public int getTotalPageCount() {
            return totalPageCount;
        }
        public void setTotalPageCount(int totalPageCount) {
            this.totalPageCount = totalPageCount;
        }
        public int getPageCount() {
            return pageCount;
        }
        public void setPageCount(int pageCount) {
            this.pageCount = pageCount;
        }
        
        /**
         * Resets the page counters together with the data so a fresh load starts again from page
         * 0.
         */
        public void clear() {
            pageCount = 0;
            totalPageCount = 0;
            clearData();
        }
        
	}
	/**
	 * Renders the date separator rows of the timeline.
	 */
	private class DateManager extends AxisAdapter.AbsItemManager<SubScript>{

		@Override
		public View createView(ViewGroup parent) {
			View convertView = LayoutInflater.from(SubscriptActivity.this).inflate(R.layout.subscript_item_date, null);
			ViewGroup.LayoutParams params = genColumnLayoutParams(R.layout.subscript_item_date, parent);
			if(params != null){
				convertView.setLayoutParams(params);
			}
			return convertView;
		}

		@Override
		public void initLeftIcon(int position, SubScript data,View itemView) {
		}

		@Override
		public void initView(int position, SubScript data,
				View itemView) {
			TextView txtDate = (TextView) itemView.findViewById(R.id.txt_subscript_date);
			txtDate.setText(data.dayStr);
			
			View lineView = itemView.findViewById(R.id.view_subscript_line);
			ViewGroup.MarginLayoutParams lineViewParams = (ViewGroup.MarginLayoutParams) lineView.getLayoutParams();
			// Only the first row's timeline line gets a px20 top offset; recycled views for other
			// positions are reset to 0.
			if(position == 0){
				lineViewParams.topMargin = (int) getResources().getDimension(R.dimen.px20);
			}else{
				lineViewParams.topMargin = 0;
			}
		}

		@Override
		public boolean isEnabled(int position, SubScript data) {
			return false;
		}
		
	}
	/**
	 * Renders the video rows. Each row is a horizontal set of video blocks taken from data.video,
	 * plus an optional uploader header and timeline lines.
	 */
	private class SubScriptManager extends AxisAdapter.AbsColumnItemManager<SubScript,SubScript.Video>{

		public SubScriptManager() {
			super(5);
		}

		@Override
		public View createView(ViewGroup parent) {
			return LayoutInflater.from(SubscriptActivity.this).inflate(R.layout.subscript_item, null);
		}

		@Override
		public void initLeftIcon(int position, SubScript data,View itemView) {
			View userView = itemView.findViewById(R.id.line_subscript_banner);
			View detailView = itemView.findViewById(R.id.line_subscript_detail);
			ViewGroup.MarginLayoutParams detaillayoutParams = (ViewGroup.MarginLayoutParams) detailView.getLayoutParams();
			
			View lineUpView = itemView.findViewById(R.id.view_subscript_line_up);
			ViewGroup.MarginLayoutParams lineUpLayoutParams = (ViewGroup.MarginLayoutParams) lineUpView.getLayoutParams();
			View lineDownView = itemView.findViewById(R.id.view_subscript_line_down);
			ViewGroup.MarginLayoutParams lineDownLayoutParams = (ViewGroup.MarginLayoutParams) lineDownView.getLayoutParams();
			
			// Only the first row's upper line is pushed down by px50; others start flush, which
			// also resets recycled views.
			if(position== 0){
				lineUpLayoutParams.topMargin = (int)Youku.mContext.getResources().getDimension(R.dimen.px50);
			}else{
				lineUpLayoutParams.topMargin = 0;
			}
			// Without a user, the header is hidden, the detail sits flush, the upper line spans
			// the detail height and the lower line is collapsed. With a user, the detail moves
			// down px20, and the lower line grows by that offset minus its own top margin: a
			// detail height of 300, offset 20 and line margin 50 give 270.
			if(data.user == null){
				clearUserViews(data, userView);
				detaillayoutParams.topMargin = 0;
				lineUpLayoutParams.height = detaillayoutParams.height;
				lineDownLayoutParams.height = 0;
			}else{
				initUserViews(data, userView);
				detaillayoutParams.topMargin = (int)Youku.mContext.getResources().getDimension(R.dimen.px20);
				lineDownLayoutParams.height = detaillayoutParams.height + detaillayoutParams.topMargin - lineDownLayoutParams.topMargin;
			}
		}

		@Override
		public boolean isEnabled(int position, SubScript data) {
			return true;
		}

		@Override
		public ViewGroup getLineView(View convertView) {
			return (ViewGroup) convertView.findViewById(R.id.line_subscript_detail);
		}

		@Override
		public List<SubScript.Video> getColumnDatas(SubScript data) {
			return data.video;
		}

		@Override
		public View createColumnView(ViewGroup lineView) {
			View view = ViewBlockHelper.createHorizVideoBlock4Subscript(SubscriptActivity.this, lineView);
			ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
			// The px10 side margins are applied only when the block's params support margins.
			if(layoutParams != null && (layoutParams instanceof ViewGroup.MarginLayoutParams)){
				ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
				Resources res = getResources();
				marginLayoutParams.leftMargin = (int) res.getDimension(R.dimen.px10);
				marginLayoutParams.rightMargin = (int) res.getDimension(R.dimen.px10);
			}
			
			return view;
		}

		@Override
		public void initColumnView(int linePosition, int columnPosition,
				final SubScript.Video columnData, final View columnView) {
			// Visibility is restored because clearColumnView may have hidden this recycled block.
			columnView.setVisibility(View.VISIBLE);
			
			// Only videos with state 3 are clickable and show their publish date in getInfo; any
			// other state leaves the block inert with blank info.
			if(columnData.state == 3){
				columnView.setClickable(true);
				columnView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The page ref is set before the player starts, so the playback carries
						// the SUBSCRIPT_VV tag.
						TVBaseActivity.PageRef pageRef = new TVBaseActivity.PageRef();
						pageRef.tag = "SUBSCRIPT_VV";
						setCurPageRef(pageRef);
						
						PlayHistoryService phs = new PlayHistoryService(SubscriptActivity.this);
                        // Stored play history for the video is reused if present; otherwise a
                        // fresh record carries only the title and video id.
                        PlayHistory ph = phs.getHistoryByvideoid(columnData.videoid);
                        if(null == ph){
                            ph = new PlayHistory();
                            ph.setTitle(columnData.title);
                            ph.setVideoid(columnData.videoid);
                        }
                        Youku.goPlayer(SubscriptActivity.this, ph);
					}
				});
			}else{
				columnView.setClickable(false);
			}
			ViewBlockHelper.initHorizVideoBlock4Subscript(columnView, columnData,new ViewBlockHelper.HorizVideoLayoutWorker<SubScript.Video>() {

                @Override
                public String getPosterURL(SubScript.Video data) {
                    return data != null ? data.img_hd : "";
                }

                @Override
                public CharSequence getInfoOnPoster(SubScript.Video data) {
                    return data != null ? data.fmt_duration : "";
                }

                @Override
                public CharSequence getTitle(SubScript.Video data) {
                    return data != null ? data.title : "";
                }

                @Override
                public int getTitleLineNum(SubScript.Video data) {
                    return 2;
                }

                @Override
                public CharSequence getInfo(SubScript.Video data) {
                    return data != null && data.state == 3 ? data.pubDateStr : "";
                }

                @Override
                public int getInfoIconID(SubScript.Video data) {
                    return 0;
                }

                @Override
                public int getInfoAlign(SubScript.Video data) {
                    return 9;
                }

                @Override
                public int getInfoLineNum(SubScript.Video data) {
                    return 1;
                }

                @Override
                public int getLeftTopCoverImgID(SubScript.Video data) {
                    return 0;
                }

                @Override
                public int getInfoOnPosterLineNum(SubScript.Video data) {
                    return 1;
                }
                
            });
		}

		@Override
		public void clearColumnView(View columnView) {
			// INVISIBLE rather than GONE keeps the empty slot's space in the row.
			columnView.setVisibility(View.INVISIBLE);
		}

		/**
		 * The icon frame is made focusable and tagged with the user so UserIconClickListener can
		 * open the channel. The verify badge shows only when verified is 1.
		 */
		private void initUserViews(SubScript subScript,View userView) {
			if(subScript == null || subScript.user == null){
				return ;
			}
			SubScript.User user = subScript.user;
			userView.setVisibility(View.VISIBLE);
			
			View iconFramView = userView.findViewById(R.id.frame_subscript_user);
			iconFramView.setFocusable(true);
			iconFramView.setTag(user);
			iconFramView.setOnClickListener(mUserIconClickListener);
			
			NetworkImageView iconImageView = (NetworkImageView) userView.findViewById(R.id.img_subscript_user);
			iconImageView.setImageUrl(user.avatar);
			
			TextView nameTextView = (TextView) userView.findViewById(R.id.txt_subscript_username);
			nameTextView.setText(user.name);
			
			ImageView verfiyImageView = (ImageView) userView.findViewById(R.id.img_subscript_verify);
			if(user.verified == 1){
				verfiyImageView.setVisibility(View.VISIBLE);
			}else{
				verfiyImageView.setVisibility(View.INVISIBLE);
			}
			
			TextView infoTextView = (TextView) userView.findViewById(R.id.txt_subscript_info);
			infoTextView.setText(subScript.update_info);
		}
		/**
		 * Focus is removed along with the header so the hidden frame cannot take focus.
		 */
		private void clearUserViews(SubScript subScript,View userView){
			userView.findViewById(R.id.frame_subscript_user).setFocusable(false);
			userView.setVisibility(View.GONE);
		}
		
	}
}
