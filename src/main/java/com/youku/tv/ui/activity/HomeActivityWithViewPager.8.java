package com.youku.tv.ui.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.TextView;
import com.baseproject.utils.Util;
import com.baseproject.volley.toolbox.NetworkImageView;
import com.youku.lib.InitData;
import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.data.PlayHistory;
import com.youku.lib.focuslayer.FocusUtil;
import com.youku.lib.service.PlayHistoryService;
import com.youku.lib.ui.TVBaseActivity;
import com.youku.lib.ui.ViewBlockHelper;
import com.youku.lib.util.ViewUtil;
import com.youku.lib.vo.BigData;
import com.youku.lib.vo.Recommend20Entity;
import com.youku.lib.vo.TopEntity;
import com.youku.lib.vo.UserInfo;
import com.youku.logger.utils.Logger;
import com.youku.tv.R;
import com.youku.tv.Youku;
import com.youku.tv.app.allappscomponent.utils.CollectionUtil;
import com.youku.tv.util.YoukuMSGlobalUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeActivityWithViewPager extends BaseActivity {
	private ArrayList<HomeBasePage> mPagerSpecs;
	private int curentPosition = 0;
	private static final String TAG = HomeActivityWithViewPager.class
			.getSimpleName();

	private BigDataStatHandler mBigDataStatHandler;

	/**
	 * Click listener that runs onNormalClick only when a network connection exists. Without one it
	 * shows the activity's no-network dialog.
	 */
	private abstract static class HomeCellOnClickListener implements
			View.OnClickListener {
		private BaseActivity baseActivity;

		public HomeCellOnClickListener(BaseActivity baseActivity) {
			this.baseActivity = baseActivity;
		}

		@Override
		public void onClick(View v) {
			if (!Util.hasInternet()) {
				onNoNetWorkClick();
			} else {
				onNormalClick(v);
			}
		}

		public void onNoNetWorkClick() {
			this.baseActivity.showNoNetworkCancelDialog();
		}

		public abstract void onNormalClick(View v);
	}

	/**
	 * Builds and refreshes one pager page: its view, its title and its title flag resource.
	 */
	interface IViewPagerContentFactory {
		View createContentView();

		String getContentViewTitle();

		int getContentViewTitleFlagResource();

		void updateContentView();
	}

	/**
	 * The home recommendation page. It fills the navigator slots, the recommendation cells and the
	 * big-data cells from InitData.
	 */
	class HomeRecommendPage extends HomeBasePage implements
			IViewPagerContentFactory {

		private RotateAnimation navitem1Anim;

		@Override
		public int getContentViewTitleFlagResource() {

			// 0 means this page has no title flag resource.
			return 0;
		}

		@Override
		public String getDefaultTitle() {
			return "首页";
		}
		
		private void fillRecommendPageData() {
			InitData mInitData = InitData.getInstance(null);
			final View content = mContent;
			ArrayList<View> views = new ArrayList<View>();
			ViewUtil.findViewsWithTag(content, views, "item_holder");
			int listSize = views.size();
			for (int i = 0; i < listSize; i++) {
				final View item = views.get(i);
				final int index = i;
				item.setOnClickListener(new HomeCellOnClickListener(
						HomeActivityWithViewPager.this) {

					@Override
					public void onNormalClick(View v) {
						// The click target is chosen by the type of the object stored under
						// home_top_bar: navigator item, show item or big-data item.
						Object tag = v.getTag(R.id.home_top_bar);
						if (tag != null) {
							if (tag instanceof Recommend20Entity.NavigatorItem) {
								Recommend20Entity.NavigatorItem nav = (Recommend20Entity.NavigatorItem) tag;
								if ("search".equalsIgnoreCase(nav.mtype)) {
									mSearchListener.onClick(v);
								} else if ("history".equalsIgnoreCase(nav.mtype)) {
									mHistoryListener.onClick(v);
									// The history tag is written after the listener has run, so it
									// only takes effect on later reads.
									v.setTag(R.id.home_nav_history_vv,
											getContentViewTitle() + "_观看记录");
								} else if ("favor".equalsIgnoreCase(nav.mtype)) {
									YoukuTVBaseApplication.umengStat(mContext,
											"CLICK_OPT", "首页收藏");
									HashMap<String, String> hashMap = new HashMap<String, String>();
									// Stats go in their own try, so a failure here, such as
									// curentPosition being out of range, does not stop the
									// user-center navigation below.
									try {
										hashMap.put(
												"频道",
												mPagerSpecs
														.get(curentPosition)
														.getContentViewTitle());
										hashMap.put("类型", "收藏");
										hashMap.put("跳转", "收藏");
										YoukuTVBaseApplication.umengStat(
												HomeActivityWithViewPager.this,
												"home_action", hashMap);
									} catch (Exception e1) {
										e1.printStackTrace();
									}
									onUserCenterClick(v);
								}
							} else if (tag instanceof Recommend20Entity.ShowItem) {
								Recommend20Entity.ShowItem mtag = (Recommend20Entity.ShowItem) tag;
								// "show" must match exactly, while "subject" and "live" only need
								// to appear somewhere in mtype. Any other type opens a channel.
								if ("show".equalsIgnoreCase(mtag.mtype)
										|| (!TextUtils.isEmpty(mtag.mtype) && mtag.mtype
												.contains("subject"))
										|| (!TextUtils.isEmpty(mtag.mtype) && mtag.mtype
												.contains("live"))) {
									TVBaseActivity.PageRef pageRef = new TVBaseActivity.PageRef();
									pageRef.tag = "HOME_VV";
									// The page reference is set before the show is opened, so the
									// launch is tagged as coming from the home page.
									setCurPageRef(pageRef);
									performShowClick(mtag, index);
								} else {
									TopEntity.Channel channel = new TopEntity.Channel();
									// Both cid and channel_id are filled from the item's
									// channel_id.
									channel.cid = mtag.channel_id;
									channel.image = mtag.image;
									channel.title = mtag.title;
									channel.mtype = mtag.mtype;
									channel.channel_id = mtag.channel_id;
									YoukuMSGlobalUtil.goChannel(mContext,
											channel);
								}
							} else if (tag instanceof BigData.Data) {
								TVBaseActivity.PageRef pageRef = new TVBaseActivity.PageRef();
								pageRef.tag = "HOME_BIG_DATE_VV";
								setCurPageRef(pageRef);
								BigData.Data mtag = (BigData.Data) tag;
								try {
									HashMap<String, String> hashMap = new HashMap<String, String>();
									hashMap.put("类型", mtag.mtype);
									hashMap.put("节目名", mtag.title);
									YoukuTVBaseApplication
											.umengStat(mContext,
													"HOME_SECONDPAGE_CLICK1",
													hashMap);
								} catch (Exception e) {
									Logger.w(TAG, e);
								}
								mBigDataStatHandler.onClick(mtag);
								Intent intent = new Intent(mContext,
										DetailActivity.class);
								// An item with a showid opens the detail page. Otherwise an item
								// with a videoid starts playback directly. An item with neither
								// does nothing after the stats call.
								if (!TextUtils.isEmpty(mtag.showid)) {
									intent.putExtra("showid", mtag.showid);
									try { // umeng
										HashMap<String, String> hashMap = new HashMap<String, String>();
										hashMap.put(
												"频道",
												mPagerSpecs
														.get(curentPosition)
														.getContentViewTitle());
										hashMap.put("类型", "大数据");
										hashMap.put("名称", mtag.title);
										hashMap.put(
												"位置",
												mPagerSpecs
														.get(curentPosition)
														.getContentViewTitle()
														+ ", " + index);
										hashMap.put("跳转", "详情");
										YoukuTVBaseApplication.umengStat(
												HomeActivityWithViewPager.this,
												"home_action", hashMap);
									} catch (Exception e1) {
										e1.printStackTrace();
									}

									Youku.startActivity(mContext, intent);
								} else {
									try {
										if (mtag != null
												&& !TextUtils
														.isEmpty(mtag.videoid)) {
											try { // umeng
												HashMap<String, String> hashMap = new HashMap<String, String>();
												hashMap.put(
														"频道",
														mPagerSpecs
																.get(curentPosition)
																.getContentViewTitle());
												hashMap.put("类型", "大数据");
												hashMap.put("名称", mtag.title);
												hashMap.put(
														"位置",
														mPagerSpecs
																.get(curentPosition)
																.getContentViewTitle()
																+ ", " + index);
												hashMap.put("跳转", "播放");
												YoukuTVBaseApplication
														.umengStat(
																HomeActivityWithViewPager.this,
																"home_action",
																hashMap);
											} catch (Exception e1) {
												e1.printStackTrace();
											}

											PlayHistory ph = new PlayHistoryService(
													mContext)
													.getHistoryByvideoid(mtag.videoid);
											// With no stored history, playback starts from point 0
											// using the item's own title and image.
											if (ph == null) {
												ph = new PlayHistory();
												ph.setVideoid(mtag.videoid);
												ph.setTitle(mtag.title);
												ph.setVideoinfo("");
												ph.setImg(mtag.big_horizontal_image);
												ph.setPoint(0);
											}
											Youku.goPlayer(mContext, ph);
										}
									} catch (Exception e) {
										Logger.w(TAG, e);
									}
								}
							}

						}
					}
				});
			}

			// This is kept apart from the block below, so a failure while building the navigator
			// still lets the recommendation cells fill.
			try {
				FocusUtil.remmberFocusStateById(
						content.findViewById(R.id.navigator_0),
						content.findViewById(R.id.recommend_0),
						View.FOCUS_RIGHT, false);
				updateNavigatorItem();
			} catch (Exception e2) {
				Logger.w(TAG, e2);
			}

			// Every step below runs in one try. An exception at any step, such as fewer than six
			// big-data results, skips all later steps in this block.
			try {
				initRecItemView(content, R.id.recommend_0,
						mInitData.mRecommend.results.m2, 0, true, true);
				cycleNextFocusDown(content, R.id.recommend_0);

				initRecItemView(content, R.id.recommend_1,
						mInitData.mRecommend.results.m3, 0, false);
				initRecItemView(content, R.id.recommend_2,
						mInitData.mRecommend.results.m3, 1);
				cycleNextFocusDown(content, R.id.recommend_2);

				initRecItemView(content, R.id.recommend_3,
						mInitData.mRecommend.results.m3, 2);
				cycleNextFocusDown(content, R.id.recommend_3);

				initRecItemView(content, R.id.recommend_4,
						mInitData.mRecommend.results.m4, 0, false);
				initRecItemView(content, R.id.recommend_5,
						mInitData.mRecommend.results.m4, 1);
				cycleNextFocusDown(content, R.id.recommend_5);
				initRecItemView(content, R.id.recommend_6,
						mInitData.mRecommend.results.m4, 2);
				cycleNextFocusDown(content, R.id.recommend_6);

				initRecItemView(content, R.id.recommend_7,
						mInitData.mRecommend.results.m5, 0, true, true);
				cycleNextFocusDown(content, R.id.recommend_7);

				initRecItemView(content, R.id.recommend_8,
						mInitData.mRecommend.results.m5, 1, false);
				initRecItemView(content, R.id.recommend_9,
						mInitData.mRecommend.results.m5, 2);
				cycleNextFocusDown(content, R.id.recommend_9);
				initRecItemView(content, R.id.recommend_10,
						mInitData.mRecommend.results.m5, 3);
				cycleNextFocusDown(content, R.id.recommend_10);
				
				initBigDataItemView(content, R.id.big_data_0,
							mInitData.mBigData.results.get(0));
				initBigDataItemView(content, R.id.big_data_1,
							mInitData.mBigData.results.get(1));
				
				initBigDataItemView(content, R.id.big_data_2,
							mInitData.mBigData.results.get(2));
				cycleNextFocusDown(content, R.id.big_data_2);
				
				initBigDataItemView(content, R.id.big_data_3,
							mInitData.mBigData.results.get(3));
				initBigDataItemView(content, R.id.big_data_4,
							mInitData.mBigData.results.get(4));
				initBigDataItemView(content, R.id.big_data_5,
							mInitData.mBigData.results.get(5));
				cycleNextFocusDown(content, R.id.big_data_5);

				simulateFocusChangeH(R.id.navigator_0, R.id.recommend_0);
				simulateFocusChangeH(R.id.navigator_1, R.id.recommend_0);
				simulateFocusChangeH(R.id.navigator_2, R.id.recommend_0);
				simulateFocusChangeH(R.id.recommend_0, R.id.recommend_2);
				simulateFocusChangeH(R.id.recommend_0, R.id.recommend_1);
				simulateFocusChangeV(R.id.recommend_1, R.id.recommend_3);
				simulateFocusChangeV(R.id.recommend_1, R.id.recommend_2);
				simulateFocusChangeH(R.id.recommend_2, R.id.recommend_3);
				simulateFocusChangeH(R.id.recommend_3, R.id.recommend_5);

				simulateFocusChangeH(R.id.recommend_1, R.id.recommend_4);
				simulateFocusChangeV(R.id.recommend_4, R.id.recommend_6);
				simulateFocusChangeV(R.id.recommend_4, R.id.recommend_5);
				simulateFocusChangeH(R.id.recommend_5, R.id.recommend_6);
				simulateFocusChangeH(R.id.recommend_7, R.id.recommend_9);
				simulateFocusChangeH(R.id.recommend_7, R.id.recommend_8);
				simulateFocusChangeV(R.id.recommend_8, R.id.recommend_10);
				simulateFocusChangeV(R.id.recommend_8, R.id.recommend_9);
				simulateFocusChangeH(R.id.recommend_9, R.id.recommend_10);

				simulateFocusChangeH(R.id.recommend_8, R.id.big_data_0);
				simulateFocusChangeH(R.id.recommend_10, R.id.big_data_2);
			} catch (Exception e) {
				Logger.w(TAG, e);
			}

		}

		private void updateNavigatorItem() {
			final View content = mContent;

			// 加载首页导航
			InitData mInitData = InitData.getInstance((HomeActivityWithViewPager.this.getApplication()));
			List<Recommend20Entity.NavigatorItem> navigatorItemList = createNavigatorItem(mInitData.mUserInfor.results.history_info);
			int navigatorItemListSize = navigatorItemList.size();
			if (navigatorItemListSize > 0) {
				initNavItemView(content, R.id.navigator_0,
						navigatorItemList.get(0), null);
			}
			// List index 0 is always the fixed watch-history entry, so list entry n lines up with
			// history_info entry n - 1.
			if (navigatorItemListSize > 1) {
				initNavItemView(
						content,
						R.id.navigator_1,
						navigatorItemList.get(1),
						mInitData.mUserInfor.results.history_info.get(0));
			} else {
				// Clears the slot when there is no matching history item, so stale content from an
				// earlier fill does not stay on screen.
				initNavItemView(content, R.id.navigator_1, null, null);
			}
			if (navigatorItemListSize > 2) {
				initNavItemView(
						content,
						R.id.navigator_2,
						navigatorItemList.get(2),
						mInitData.mUserInfor.results.history_info.get(1));
			} else {
				initNavItemView(content, R.id.navigator_2, null, null);
			}
		}

		private List<Recommend20Entity.NavigatorItem> createNavigatorItem(
				List<UserInfo.HistoryInfo> mHistoryInforEntity) {
			List<Recommend20Entity.NavigatorItem> retList = new ArrayList<Recommend20Entity.NavigatorItem>();
			// This changes the shared first m1 entry in InitData in place. Every call overwrites
			// its image, mtype and title, and that same object is then placed first in the list.
			Recommend20Entity.NavigatorItem navItemFavorOrLogin = InitData.getInstance(HomeActivityWithViewPager.this.getApplication()).mRecommend.results.m1
					.get(0);
			navItemFavorOrLogin.image = "";
			navItemFavorOrLogin.mtype = "history";
			navItemFavorOrLogin.title = "观看记录";
			retList.add(navItemFavorOrLogin);
			if (CollectionUtil.isNotEmpty(mHistoryInforEntity)) {
				if (Youku.isLogined) {
					for (UserInfo.HistoryInfo mh : mHistoryInforEntity) {
						Recommend20Entity.NavigatorItem mNavigator = new Recommend20Entity.NavigatorItem();
						mNavigator.image = mh.img_hd;
						mNavigator.mtype = "history";
						// For example, title "A", video info "X" and playpercent 30 give
						// "A\t\t已观看到:X\t30%". Logged-in users get img_hd as the image, others get
						// the image stored in data.
						mNavigator.title = String.format("%1$s\t\t已观看到:%2$s\t%3$s", mh.title, mh.data.getVideoinfo(), mh.playpercent) + "%";
						retList.add(mNavigator);
					}
				} else {
					for (UserInfo.HistoryInfo mh : mHistoryInforEntity) {
						Recommend20Entity.NavigatorItem mNavigator = new Recommend20Entity.NavigatorItem();
						mNavigator.image = mh.data.getImg();
						mNavigator.mtype = "history";
						mNavigator.title = String.format("%1$s\t\t已观看到:%2$s\t%3$s", mh.title, mh.data.getVideoinfo(), mh.playpercent) + "%";
						retList.add(mNavigator);
					}
				}
			}
			return retList;
		}

		@Override
		public void updateContentView() {
			// Each update fills the page again from the current InitData, including click and
			// focus listeners.
			fillRecommendPageData();
		}

		@Override
		public String getContentViewTitle() {
			return mTitle;
		}

		private void prepareHistoryAnim(int percent, View v) {
			// Frame count is percent * 17 / 100, and the loop runs while i is below that float, so
			// a partial frame counts as a whole one. For example, 50 gives 8.5 and adds 9 frames,
			// 100 gives 17 frames, and 0 adds none, which leaves the view's background unchanged.
			float framesShouldBe = (percent * 17 / 100f);
			if (framesShouldBe > 0) {
				AnimationDrawable anim = new AnimationDrawable();
				for (int i = 0; i < framesShouldBe; i++) {
					// Frames are taken from consecutive drawable ids starting at this base id, 50
					// ms each. The percent decides how many of them are used.
					anim.addFrame(getResources().getDrawable(2130837708 + i), 50);
				}
				// Shows the last frame at once, so the clock is drawn at the watched position
				// before any focus event.
				anim.selectDrawable(anim.getNumberOfFrames() - 1);

				v.setBackgroundDrawable(anim);
			}
		}

		protected void initNavItemView(final View parent, final int recViewId,
				Recommend20Entity.NavigatorItem data, UserInfo.HistoryInfo mHistoryEntity) {
			try {
				final View item = parent.findViewById(recViewId);
				final Recommend20Entity.NavigatorItem mNavigatorItem = data;
				item.setTag(R.id.home_top_bar, data);
				if (mHistoryEntity != null) {
					item.setTag(R.id.home_nav_history, mHistoryEntity);
				}
				final View.OnFocusChangeListener previousListene = item
						.getOnFocusChangeListener();
				final View cloview;
				if (recViewId == R.id.navigator_1
						|| recViewId == R.id.navigator_2) {
					cloview = item.findViewById(R.id.clock);
					if (mNavigatorItem != null && mHistoryEntity != null) {
						prepareHistoryAnim(mHistoryEntity.playpercent,
								cloview);
					}
				} else {
					View iv = item.findViewById(R.id.clock_pointer);
					if (navitem1Anim == null) {
						// The pivot comes from iv's size at the first call. The animation is then
						// cached and reused, so later calls keep that pivot. It sweeps 330
						// degrees, from 255 to 585.
						navitem1Anim = new RotateAnimation(255, 585, iv.getWidth() / 2, iv.getHeight());
						navitem1Anim.setFillBefore(true);
						navitem1Anim.setInterpolator(new AccelerateDecelerateInterpolator());
						navitem1Anim.setDuration(850);
						navitem1Anim.setFillAfter(true);
						iv.setAnimation(navitem1Anim);
					} else {
						iv.setAnimation(navitem1Anim);
						// The cached animation is rebound and reset so the next startNow on focus
						// plays it again from the start.
						navitem1Anim.reset();
					}

				}

				item.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							if (recViewId == R.id.navigator_0) {
								navitem1Anim.startNow();
							} else if (mNavigatorItem != null) {
								View cloview = v.findViewById(R.id.clock);
								cloview.setVisibility(View.VISIBLE);
								View v1 = v.findViewById(R.id.txt_info_on_poster_home_block);

								v1.setVisibility(View.VISIBLE);
								AnimationDrawable anim = (AnimationDrawable) cloview
										.getBackground();
								if (anim != null) {
									anim.setVisible(true, true);
								}

							}
						} else {
							if (recViewId != R.id.navigator_0) {
								final View cloview = v.findViewById(R.id.clock);
								View v1 = v.findViewById(R.id.txt_info_on_poster_home_block);

								v1.setVisibility(View.INVISIBLE);
								cloview.setVisibility(View.INVISIBLE);
								AnimationDrawable anim = (AnimationDrawable) cloview
										.getBackground();
								// When focus is lost, jumps back to the last frame so the clock
								// shows the full watched position again.
								if (anim != null) {
									anim.selectDrawable(anim
											.getNumberOfFrames() - 1);
								}
							}
						}
						// The listener that was set before is called after this one, so the focus
						// handling already on the view still runs.
						if (previousListene != null) {
							previousListene.onFocusChange(v, hasFocus);
						}
					}
				});

				initHomeBlock(item, false, data,
						new ViewBlockHelper.HomeBlockLayoutWorker<Recommend20Entity.NavigatorItem>() {

							@Override
							public String getPosterURL(Recommend20Entity.NavigatorItem navigatorItem) {
								return navigatorItem != null ? navigatorItem.image : "";
							}

							@Override
							public CharSequence getInfoOnPoster(
									Recommend20Entity.NavigatorItem navigatorItem) {
								return navigatorItem != null ? navigatorItem.title : "";
							}

							@Override
							public CharSequence getSecondInfoOnPoster(
									Recommend20Entity.NavigatorItem showItem) {
								return "";
							}

							@Override
							public int getLeftTopCoverImgID(
									Recommend20Entity.NavigatorItem navigatorItem) {
								return 0;
							}

						});
				// With no data, the text, the poster and the clock frames are cleared, so the slot
				// shows nothing left over from an earlier bind.
				if (data == null) {
					TextView infoOnPosterTextView = (TextView) item.findViewById(R.id.txt_info_on_poster_home_block);
					infoOnPosterTextView.setText("");
					infoOnPosterTextView.setVisibility(View.GONE);
					NetworkImageView imgPosterHomeBlock = (NetworkImageView) item.findViewById(R.id.img_poster_home_block);
					imgPosterHomeBlock.setImageDrawable(null);
					final View clock = item.findViewById(R.id.clock);
					if (clock != null) {
						clock.setBackgroundDrawable(null);
					}

				}
				// Watch-history items other than navigator_0 get an ARGB background on their info
				// text. The text stays hidden until the item takes focus, which matches the focus
				// listener above.
				if (data != null && data.mtype.equals("history") && recViewId != R.id.navigator_0) {
					item.findViewById(R.id.txt_info_on_poster_home_block).setBackgroundColor(0xd13096ec);
					if (!item.hasFocus()) {
						item.findViewById(R.id.txt_info_on_poster_home_block).setVisibility(View.INVISIBLE);
					}
				}
			} catch (Exception e) {
				Logger.w(TAG, e);
			}

		}

		/**
		 * Same as the five-argument form, with true as the fifth argument.
		 */
		protected void initRecItemView(final View parent, final int recViewId,
				final List<Recommend20Entity.ShowItem> datas, final int positon) {
			initRecItemView(parent, recViewId, datas, positon, true);
		}
	}

}
