/*
 * Drives the browse screens with Robolectric against stub.server.ContentServer, which setUp
 * starts, and checks what each screen shows and which activity it starts. Most tests wait with
 * await, which advances the main looper and sleeps in turns, so that answers arriving on other
 * threads can land before a condition is checked. texts and rows flatten view trees and adapter
 * rows into their non-empty strings, and the assertions compare those strings. signIn logs in
 * through LoginManager for the tests that need a user. A few tests build adapters, module lists or
 * filter panels directly from value objects instead of loading them.
 */
package com.youku.tv.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baseproject.network.HttpIntent;
import com.baseproject.network.HttpRequestManager;
import com.baseproject.network.IHttpRequest;
import com.youku.broadcast.CooperationBroadcastReceiver;
import com.youku.lib.AppConfig;
import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.data.Favorite;
import com.youku.lib.data.FavoriteList;
import com.youku.lib.data.PlayHistory;
import com.youku.lib.http.URLContainer;
import com.youku.lib.service.UserConcernService;
import com.youku.lib.vo.UserInfo;
import com.youku.newplayer.utils.CompatUtil;
import com.youku.service.login.ILogin;
import com.youku.service.login.LoginException;
import com.youku.service.login.LoginManager;
import com.youku.tv.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The browse screens (detail, channels, rankings, member details) and the
 * partner broadcast, against the stand-in content server.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseScreensTest {

    @Before
    public void setUp() {
        stub.server.ContentServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // YoukuTVBaseApplication keeps its context, login flag and cookie in static fields that
        // outlive a single test, so they are set again here and every test starts signed out.
        YoukuTVBaseApplication.mContext = app;
        AppConfig.init(app);
        com.baseproject.utils.Profile.initProfile("Youku", "test", app);
        URLContainer.initServer(AppConfig.useOfficialInterface());
        URLContainer.getStatisticsParameter("1.0");
        YoukuTVBaseApplication.isLogined = false;
        YoukuTVBaseApplication.COOKIE = null;
    }

    /**
     * Checks done up to 250 times. Each failed check advances the main looper by 20 ms and then
     * sleeps 20 ms of real time, which gives a limit of about five seconds. A condition that first
     * holds on its third check returns after two passes, about 40 ms. done is called once more by
     * the final assertTrue, so a condition with side effects, such as sending a request, runs one
     * extra time. A timeout ends in an assertion failure, not a hang.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            // also runs the posts delayed within this time (the grid holds its first page back)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The real sleep gives background threads time to deliver their responses; idling the
            // looper alone would not wait for them.
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    /**
     * Walks the tree depth first, in child order, and adds each TextView's text only if it is
     * non-empty, so blank labels never appear in the lists compared. A Button is a TextView, so
     * its label counts as well. The same list is returned so that calls can nest or be passed
     * straight to an assertion.
     */
    private static List<String> texts(View v, List<String> out) {
        if (v instanceof TextView) {
            if (((TextView) v).getText().length() > 0) {
                out.add(((TextView) v).getText().toString());
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }

    /** The texts of every row an adapter view's adapter gives. */
    private static List<String> rows(android.widget.AdapterView<?> list) {
        List<String> out = new ArrayList<String>();
        // Each position gets a freshly built view with no convert view, so rows that are off
        // screen or not yet laid out are read too. A missing adapter gives an empty list.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            texts(list.getAdapter().getView(i, null, list), out);
        }
        return out;
    }

    /** Opens the filter panel and clicks the items given as column, item, column, item... */
    private static void filter(Activity a, int... clicks) throws Exception {
        // clicks is read in pairs: a column index within filter_content, then an item index within
        // that column. For example, (1, 2, 0, 2) clicks item 2 of column 1 and then item 2 of
        // column 0. An odd count runs past the array. With no clicks the panel is only opened and
        // filled.
        a.findViewById(R.id.btn_filter).performClick();
        final ViewGroup columns = (ViewGroup) a.findViewById(R.id.filter_fragment_container).findViewById(R.id.filter_content);
        // The columns are filled in after the button click, so the clicks wait until more than one
        // child is present.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return columns.getChildCount() > 1;
            }
        });
        for (int i = 0; i < clicks.length; i += 2) {
            ((ViewGroup) columns.getChildAt(clicks[i])).getChildAt(clicks[i + 1]).performClick();
        }
    }

    private static void signIn() throws Exception {
        // A one-element array lets the anonymous callback set a flag that the enclosing method can
        // read, because captured locals must be effectively final.
        final boolean[] done = new boolean[1];
        // onFailed does nothing, so a failed login surfaces as await's assertion failure once its
        // time limit passes.
        LoginManager.getInstance().login("tester", "123456", null, null, false, new ILogin.ICallBack() {
            public void onSuccess() {
                done[0] = true;
            }

            public void onFailed(LoginException exception) {
            }
        });
        await(new Callable<Boolean>() {
            public Boolean call() {
                return done[0];
            }
        });
    }

    /**
     * Starts DetailActivity with the show id as the "showid" extra and returns once the page is
     * filled.
     */
    private static Activity detail(String showid) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("showid", showid);
        final Activity a = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        final TextView title = (TextView) a.findViewById(R.id.title);
        final RecyclerView related = (RecyclerView) a.findViewById(R.id.detail_recyclerView);
        await(new Callable<Boolean>() {
            public Boolean call() {
                // the episode list's answer shows the page
                return title.getText().length() > 0 && related.getAdapter() != null
                        && related.getAdapter().getItemCount() > 0 && a.findViewById(R.id.detailLayout).getVisibility() == View.VISIBLE;
            }
        });
        return a;
    }

    @Test
    public void detailShowsTitleEpisodesAndRelated() throws Exception {
        Activity a = detail("s201");
        assertEquals("长安旧事", ((TextView) a.findViewById(R.id.title)).getText().toString());
        // related: the other shows, those of the same channel first
        assertTrue(((RecyclerView) a.findViewById(R.id.detail_recyclerView)).getAdapter().getItemCount() >= 2);

        a.findViewById(R.id.btnShowDrama).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog drama = ShadowDialog.getLatestDialog();
        assertTrue(drama.isShowing());
        // 12 episodes of a TV show fit one tab of 20
        assertEquals("1-12", ((TextView) ((ViewGroup) drama.findViewById(R.id.title_layout)).getChildAt(0)).getText().toString());
        // DOWN from the tab reaches the first episode, ENTER plays it
        for (int key : new int[] {KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_ENTER}) {
            // Each key is sent as a down and an up event, so a handler that acts on either one
            // sees it.
            drama.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            drama.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        Intent player = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The player gets a PlayHistory under CompatUtil.KEY_PLAYHISTORY, and its video id tells
        // which episode was chosen.
        assertEquals("v201_1", ((PlayHistory) player.getSerializableExtra(CompatUtil.KEY_PLAYHISTORY)).getVideoid());
    }

    @Test
    public void concernAddedOnDetailShowsOnTheFavouritesScreen() throws Exception {
        signIn();
        Activity a = detail("s203");
        // The favourite click is sent without waiting, so the following loop asks the server
        // directly until the show is listed.
        a.findViewById(R.id.btnFavorite).performClick();

        final List<String> listed = new ArrayList<String>();
        await(new Callable<Boolean>() {
            public Boolean call() {
                // A new request is sent on every check, because the favourite may reach the server
                // only after several checks. listed is cleared on each success, so only the latest
                // answer counts.
                new UserConcernService(RuntimeEnvironment.getApplication()).getUserConcerns(1, 20,
                        new UserConcernService.UserConcernListener() {
                            public void onSuccess(FavoriteList list, List<Favorite> details) {
                                listed.clear();
                                for (Favorite f : details) {
                                    listed.add(f.showid + ":" + f.showname);
                                }
                            }

                            public void onFail(String failReason) {
                            }
                        });
                // Idling the looper delivers a listener callback that was posted to the main
                // thread before the check reads listed.
                shadowOf(Looper.getMainLooper()).idle();
                // Entries are built as showid:showname, so the match needs both the id and the
                // name to be right.
                return listed.contains("s203:江湖夜雨");
            }
        });

        // the favourites screen opens on the followed shows
        Activity f = Robolectric.buildActivity(UserFavoriteActivity.class).setup().get();
        // The favourites screen loads its own list, so the wait reads its adapter again on every
        // check.
        final ListView shows = (ListView) f.findViewById(R.id.favorite_show_content);
        final List<String> shown = new ArrayList<String>();
        await(new Callable<Boolean>() {
            public Boolean call() {
                shown.clear();
                for (int i = 0; shows.getAdapter() != null && i < shows.getAdapter().getCount(); i++) {
                    texts(shows.getAdapter().getView(i, null, shows), shown);
                }
                return shown.contains("江湖夜雨");
            }
        });
    }

    @Test
    public void channelGridFollowsTheChosenSubChannel() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChannelActivity.class)
                .putExtra(ChannelActivity.EXTRA_CID, "96").putExtra(ChannelActivity.EXTRA_CHANNELID, "1001")
                .putExtra(ChannelActivity.EXTRA_TITLE, "电影");
        Activity a = Robolectric.buildActivity(ChannelActivity.class, intent).setup().get();
        final ListView grid = (ListView) a.findViewById(R.id.all_video);
        final ViewGroup subChannels = (ViewGroup) a.findViewById(R.id.sub_channel);
        final List<String> shown = new ArrayList<String>();
        // Refills shown from the grid's adapter on every call and holds once the grid has any
        // text. The wait after the sub-channel click reuses it.
        Callable<Boolean> loaded = new Callable<Boolean>() {
            public Boolean call() {
                shown.clear();
                for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
                    texts(grid.getAdapter().getView(i, null, grid), shown);
                }
                return !shown.isEmpty();
            }
        };
        // the first sub-channel (动作) is chosen on start
        await(loaded);
        assertTrue(shown.contains("远山行动") && shown.contains("黎明追击"));
        assertFalse(shown.contains("街角笑声"));

        // Clicking the second child of sub_channel switches the grid to that sub-channel's list.
        subChannels.getChildAt(1).performClick(); // 喜剧
        shown.clear();
        Thread.sleep(50);
        // The adapter may still hold the first sub-channel's page for a while. Requiring 远山行动 to
        // be gone keeps the wait from passing on that old page.
        await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return loaded.call() && !shown.contains("远山行动");
            }
        });
        assertTrue(shown.contains("街角笑声"));
    }

    @Test
    public void filterPanelsNarrowTheGrid() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChannelActivity.class)
                .putExtra(ChannelActivity.EXTRA_CID, "96").putExtra(ChannelActivity.EXTRA_CHANNELID, "1001");
        Activity a = Robolectric.buildActivity(ChannelActivity.class, intent).setup().get();
        final ListView grid = (ListView) a.findViewById(R.id.all_video);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return rows(grid).contains("黎明追击");
            }
        });
        // ENTER on 大陆 applies 大陆-全部-全部-最新, sent as a "|"-joined filter
        filter(a, 0, 1);
        await(new Callable<Boolean>() {
            public Boolean call() {
                // The check needs 黎明追击 gone and the grid not empty, so it passes only once the
                // narrowed list has arrived, not while the grid is emptied between pages.
                return !rows(grid).contains("黎明追击") && !rows(grid).isEmpty();
            }
        });
        // The list is compared in order, so the assertion also checks the order the server
        // returned.
        assertEquals(java.util.Arrays.asList("远山行动", "欢乐假期"), rows(grid));

        // the member zone's filter goes out as parameters of its own: 好评, then 电视剧
        Activity m = Robolectric.buildActivity(MembersActivity.class).setup().get();
        final ListView paid = (ListView) m.findViewById(R.id.all_video);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return rows(paid).contains("星际归途");
            }
        });
        // Clicks item 2 of column 1 and then item 2 of column 0, so the second click narrows a
        // list already filtered by the first.
        filter(m, 1, 2, 0, 2);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !rows(paid).contains("星际归途") && !rows(paid).isEmpty();
            }
        });
        // Only one show is left after both member filters, and 星际归途 is gone.
        assertEquals(java.util.Arrays.asList("城市之光"), rows(paid));
    }

    @Test
    public void allVideosShowsAModuleRowAndPlaysAGridVideo() throws Exception {
        final Activity a = Robolectric.buildActivity(AllViedosActivity.class).setup().get();
        // 编辑推荐 of 电影: its 热门电影 fills a row of four
        await(new Callable<Boolean>() {
            public Boolean call() {
                // module_collection is looked up on every check, because it may not exist yet when
                // the activity starts.
                ListView modules = (ListView) a.findViewById(R.id.module_collection);
                return modules != null && rows(modules).containsAll(java.util.Arrays.asList("热门电影", "星际归途", "街角笑声"));
            }
        });

        a.findViewById(R.id.play_most).performClick();
        // A one-element array carries the grid out of the callable so that later lines can use it.
        final GridView[] grid = new GridView[1];
        await(new Callable<Boolean>() {
            public Boolean call() {
                grid[0] = (GridView) a.findViewById(R.id.ugc_videos);
                // 1:50:00 is the rendered duration of a cell, so finding it shows that the cells
                // have been bound with data.
                return grid[0] != null && rows(grid[0]).contains("1:50:00"); // 星际归途 with its duration
            }
        });
        assertEquals(View.GONE, a.findViewById(R.id.loading).getVisibility()); // the ring that onClick showed
        // a cell takes no focus: the grid keeps it and moves its selection with the D-pad
        assertFalse(grid[0].getAdapter().getView(0, null, grid[0]).isFocusable());
        // A freshly built cell is clicked directly, and the intent it starts is read below.
        grid[0].getAdapter().getView(0, null, grid[0]).performClick();
        Intent player = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("v102_1", ((PlayHistory) player.getSerializableExtra(CompatUtil.KEY_PLAYHISTORY)).getVideoid());
    }

    @Test
    public void aRecreatedVideoGridStillListsItsChannel() throws Exception {
        ActivityController<android.support.v4.app.FragmentActivity> c = Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup();
        // The fragment is built with its constructor arguments and committed at once. recreate
        // then destroys and rebuilds the activity, so the grid found afterwards belongs to the
        // fragment the FragmentManager restored, not to this instance.
        c.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new com.youku.tv.ui.fragment.YoukuVideosFragment("96", "2")).commitNow();
        c.recreate();
        // After recreate, c.get() returns the new activity, so the wait searches the rebuilt view
        // tree.
        final Activity a = c.get();
        await(new Callable<Boolean>() {
            public Boolean call() {
                GridView grid = (GridView) a.findViewById(R.id.ugc_videos);
                return grid != null && rows(grid).contains("1:50:00"); // 星际归途 of 电影
            }
        });
    }

    @Test
    public void starPageShowsTheDetailsAndEachRowOnce() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StarPageDetailActivity.class)
                .putExtra(StarPageDetailActivity.EXTRA_STAR_ID, "p2");
        final Activity a = Robolectric.buildActivity(StarPageDetailActivity.class, intent).setup().get();
        final RecyclerView rows = (RecyclerView) a.findViewById(R.id.recyclerView);
        await(new Callable<Boolean>() {
            public Boolean call() {
                // The whole decor view is searched, because the birthday line sits inside a row of
                // the RecyclerView, not in a fixed view.
                return rows.getAdapter() != null && texts(a.getWindow().getDecorView(), new ArrayList<String>()).contains("生日：1986-07-21");
            }
        });
        // the details, 电影 and 电视剧, the related stars
        assertEquals(4, rows.getAdapter().getItemCount());
        assertTrue(texts(a.getWindow().getDecorView(), new ArrayList<String>()).contains("出生地：上海"));
    }

    @Test
    public void fixedSubjectShowsItsTitleAndDescription() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpecialSubjectActivity.class)
                .putExtra("sid", "1").putExtra("sname", "暑期动作专题").putExtra("stype", "fixed");
        final Activity a = Robolectric.buildActivity(SpecialSubjectActivity.class, intent).setup().get();
        await(new Callable<Boolean>() {
            public Boolean call() {
                // sujectLayout turns visible once the subject has loaded, and only then are the
                // title and description checked.
                return a.findViewById(R.id.sujectLayout).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("暑期动作专题", ((TextView) a.findViewById(R.id.title)).getText().toString());
        assertTrue(((TextView) a.findViewById(R.id.infoContent)).getText().toString().startsWith("暑期动作大片合集"));
    }

    @Test
    public void ugcSubChannelListsItsVideos() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UgcChannelActivity.class)
                .putExtra(UgcChannelActivity.EXTRA_STR_C_ID, "91").putExtra(UgcChannelActivity.EXTRA_STR_CHANNEL_ID, "1005")
                .putExtra(UgcChannelActivity.EXTRA_STR_CHANNEL_NAME, "资讯");
        final Activity a = Robolectric.buildActivity(UgcChannelActivity.class, intent).setup().get();
        final ViewGroup subChannels = (ViewGroup) a.findViewById(R.id.sub_channel);
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Sub-channels are added after the channel loads, and clicking index 1 before that
                // would fail.
                return subChannels.getChildCount() > 1;
            }
        });
        subChannels.getChildAt(1).performClick(); // 科技, a list of normal videos
        final List<String> shown = new ArrayList<String>();
        await(new Callable<Boolean>() {
            public Boolean call() {
                shown.clear();
                // The grid is looked up on every check, because it may only appear after the
                // sub-channel click.
                GridView grid = (GridView) a.findViewById(R.id.ugc_videos);
                for (int i = 0; grid != null && grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
                    texts(grid.getAdapter().getView(i, null, grid), shown);
                }
                return !shown.isEmpty();
            }
        });
        assertTrue(shown.contains("科技前沿"));
        assertFalse(shown.contains("今日要闻"));
    }

    @Test
    public void memberDetailShowsBoughtThenRecommendedAndLogsOut() throws Exception {
        signIn();
        final UserInfo[] info = new UserInfo[1];
        // The signed-in user's data is fetched with the cookie that signIn stored, then passed to
        // MemberDetailActivity as its "UserInfo" extra.
        HttpRequestManager<UserInfo> hm = new HttpRequestManager<UserInfo>();
        hm.setCookie(YoukuTVBaseApplication.COOKIE);
        hm.request(new HttpIntent(URLContainer.getHomeUserInfoWithoutHistory(YoukuTVBaseApplication.UID), true),
                new IHttpRequest.IHttpRequestCallBack<UserInfo>() {
                    public void onSuccess(HttpRequestManager<UserInfo> m) {
                        info[0] = m.getDataObject();
                    }

                    public void onFailed(String message) {
                    }
                }, UserInfo.class);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return info[0] != null;
            }
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MemberDetailActivity.class).putExtra("UserInfo", info[0]);
        final Activity a = Robolectric.buildActivity(MemberDetailActivity.class, intent).setup().get();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return a.findViewById(R.id.memberLayout).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("测试用户", ((TextView) a.findViewById(R.id.username)).getText().toString());
        assertEquals("12", ((TextView) a.findViewById(R.id.grade)).getText().toString());
        assertEquals("有效期还有186天", ((TextView) a.findViewById(R.id.privilegeinfo2)).getText().toString());
        // In member_bottom, child 1 holds the bought show, child 2 the paid shows not bought, and
        // child 3 is left unused.
        ViewGroup slots = (ViewGroup) a.findViewById(R.id.member_bottom);
        // the bought show with its deadline, then the paid shows not bought
        List<String> bought = texts(slots.getChildAt(1), new ArrayList<String>());
        assertTrue(bought.contains("星际归途") && bought.toString().contains("截止日期"));
        assertTrue(texts(slots.getChildAt(2), new ArrayList<String>()).contains("城市之光"));
        // There is nothing for the fourth slot, so it is hidden but still takes its space.
        assertEquals(View.INVISIBLE, slots.getChildAt(3).getVisibility());

        // a member renews in the VIP pay dialog
        assertEquals("续费会员", ((TextView) a.findViewById(R.id.member)).getText().toString());
        a.findViewById(R.id.member).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(pay instanceof com.youku.newplayer.dialog.PayDialog4Vip && pay.isShowing());
        pay.dismiss();

        a.findViewById(R.id.logout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // button1 confirms the logout dialog, and after that the flag is cleared and the screen
        // finishes.
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(YoukuTVBaseApplication.isLogined);
        assertTrue(a.isFinishing());
    }

    @Test
    public void rankingGridShowsAShortLastPageInRankOrder() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopsActivity.class)
                .putExtra(TopsActivity.TAG_TOP_ID, "1").putExtra(TopsActivity.TAG_TOP_TITLE, "排行");
        Activity a = Robolectric.buildActivity(TopsActivity.class, intent).setup().get();
        final ListView grid = (ListView) a.findViewById(R.id.all_video);
        final List<String> shown = new ArrayList<String>();
        // the first menu (电影) is chosen on start; its 6 shows fill a row of 5 and a short last row
        await(new Callable<Boolean>() {
            public Boolean call() {
                shown.clear();
                for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
                    texts(grid.getAdapter().getView(i, null, grid), shown);
                }
                return !shown.isEmpty();
            }
        });
        assertEquals(java.util.Arrays.asList("星际归途", "远山行动", "黎明追击", "街角笑声", "欢乐假期", "深海迷踪"), shown);
        // An empty ranking would show txt_filter_no_data, so GONE confirms the short last page was
        // treated as data.
        assertEquals(View.GONE, a.findViewById(R.id.txt_filter_no_data).getVisibility());
    }

    @Test
    public void partnerBroadcastOpensDetailOnlyForAShowWithCategory() {
        Application app = RuntimeEnvironment.getApplication();
        Intent show = new Intent(CooperationBroadcastReceiver.ACTION_YOUKU)
                .putExtra("cmdInfo", "{\"showid\":\"s201\",\"videoid\":\"v201_1\",\"cats\":\"电视剧\"}");
        new CooperationBroadcastReceiver().onReceive(app, show);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("s201", started.getStringExtra("showid"));

        Intent noCategory = new Intent(CooperationBroadcastReceiver.ACTION_YOUKU).putExtra("cmdInfo", "{\"showid\":\"s201\"}");
        new CooperationBroadcastReceiver().onReceive(app, noCategory);
        // getNextStartedActivity removes the intent it returns, so the first read already took the
        // detail intent. Null here means the broadcast without a category started nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void upLeadsToTheRecommendOnlyFromTheFirstModuleRowsFirstCell() throws Exception {
        Activity a = Robolectric.buildActivity(AllViedosActivity.class).setup().get();
        // GridModules is built directly and never attached, so only the views its adapter returns
        // are checked.
        com.youku.tv.ui.GridModules modules = new com.youku.tv.ui.GridModules(a, null);
        // one module of eight videos: its title, then two rows of four
        com.youku.vo.YoukuChannelVidoes.Result module = new com.youku.vo.YoukuChannelVidoes.Result();
        module.title = "热门电影";
        module.videos = new ArrayList<com.youku.vo.YoukuChannelVidoes.Result.Video>();
        for (int i = 1; i <= 8; i++) {
            com.youku.vo.YoukuChannelVidoes.Result.Video v = new com.youku.vo.YoukuChannelVidoes.Result.Video();
            v.title = "影片" + i;
            v.total_vv = "100";
            v.seconds = "60";
            module.videos.add(v);
        }
        com.youku.vo.YoukuChannelVidoes channel = new com.youku.vo.YoukuChannelVidoes();
        channel.results = java.util.Arrays.asList(module);
        modules.setData(java.util.Arrays.asList(channel));
        // Position 0 is the module title and position 1 is the first row of four, whose first cell
        // leads up to editor_recommend.
        ViewGroup first = (ViewGroup) modules.getAdapter().getView(1, null, modules);
        assertEquals(R.id.editor_recommend, first.getChildAt(0).getNextFocusUpId());
        // scrolled down, the list hands the first row's view to the second row
        ViewGroup second = (ViewGroup) modules.getAdapter().getView(2, first, modules);
        assertEquals(View.NO_ID, second.getChildAt(0).getNextFocusUpId());
    }

    @Test
    public void showOpenedAgainWithoutVideoIdPlaysFromTheStartNotTheEarlierIntentsEpisode() throws Exception {
        Intent first = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
                .putExtra(DetailActivity.EXTRA_SHOW_ID, "s201").putExtra(DetailActivity.EXTRA_VIDEO_ID, "v201_3");
        ActivityController<DetailActivity> c = Robolectric.buildActivity(DetailActivity.class, first).setup();
        final DetailActivity a = c.get();
        final TextView title = (TextView) a.findViewById(R.id.title);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return "长安旧事".equals(title.getText().toString());
            }
        });
        // The second intent has a show id but no video id. onNewIntent must replace the earlier
        // extras so that v201_3 is not carried over.
        c.newIntent(new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
                .putExtra(DetailActivity.EXTRA_SHOW_ID, "s201"));
        // Pausing and resuming runs the lifecycle through onResume after the new intent, as the
        // system would.
        c.pause().resume();
        // Idling one second of looper time runs the posts delayed after resume before the page is
        // awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(new Callable<Boolean>() {
            public Boolean call() {
                return a.findViewById(R.id.detailLayout).getVisibility() == View.VISIBLE;
            }
        });
        // Clearing the started activities drops anything launched while the page loaded, so the
        // next read is the play button's intent.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        a.findViewById(R.id.btnPlay).performClick();
        Intent player = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Without a video id, play starts from the first episode, v201_1.
        assertEquals("v201_1", ((PlayHistory) player.getSerializableExtra(CompatUtil.KEY_PLAYHISTORY)).getVideoid());
    }

    @Test
    public void starDetailHidesAFieldTheStarHasNot() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(a);
        list.setLayoutManager(new android.support.v7.widget.LinearLayoutManager(a));
        // A StarPageLineItemBean with only a nationality checks how the adapter handles fields
        // that are missing.
        com.youku.vo.StarPageLineItemBean bean = new com.youku.vo.StarPageLineItemBean();
        bean.starDetail = new com.youku.vo.StarPageLineItemBean.Detail();
        bean.starDetail.nationality = "中国"; // no birthday given
        com.youku.tv.ui.adapter.StarPageCommonLineAdapter adapter = new com.youku.tv.ui.adapter.StarPageCommonLineAdapter(
                a, java.util.Collections.singletonList(bean), list, "p9");
        // The view holder is created and bound by hand, without layout, so the bound views can be
        // read at once.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(row, 0);
        // Without a birthday the row is hidden entirely, while the area is shown with its label.
        assertEquals(View.GONE, row.itemView.findViewById(R.id.star_birthday).getVisibility());
        assertEquals("地区：中国", ((TextView) row.itemView.findViewById(R.id.star_area)).getText().toString());
    }

    @Test
    public void subjectPosterShowsAWholeNumberReputation() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(a);
        list.setLayoutManager(new android.support.v7.widget.LinearLayoutManager(a));
        com.youku.newplayer.data.Video video = new com.youku.newplayer.data.Video();
        video.title = "远山行动";
        // The reputation "8" has no decimal part, and the poster must show it exactly as "8".
        video.reputation = "8";
        com.youku.tv.ui.adapter.SpecialSubjectAdapter adapter = new com.youku.tv.ui.adapter.SpecialSubjectAdapter(
                a, list, java.util.Collections.singletonList(video));
        com.youku.tv.widget.viewholder.HorizontalBaseItemHolder poster = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(poster, 0);
        assertEquals("8", ((com.youku.tv.ui.adapter.SpecialSubjectAdapter.SujectShowItemViewHolder) poster)
                .infoOnPosterTextView.getText().toString());
    }

    /**
     * Builds a column whose head id and name are both id, and whose items use each text as both
     * title and value. With no titles the column has no items.
     */
    private static com.youku.tv.widget.filters.FilterColumn column(String id, String... titles) {
        com.youku.tv.widget.filters.FilterColumn c = new com.youku.tv.widget.filters.FilterColumn();
        c.head = new com.youku.tv.widget.filters.ColumnHead();
        c.head.id = id;
        c.head.name = id;
        c.items = new ArrayList<com.youku.tv.widget.filters.FilterItem>();
        for (String t : titles) {
            com.youku.tv.widget.filters.FilterItem item = new com.youku.tv.widget.filters.FilterItem();
            item.title = t;
            item.values = t;
            c.items.add(item);
        }
        return c;
    }

    @Test
    public void filterColumnWithoutItemsLeavesTheOtherColumnsChoosable() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChannelActivity.class)
                .putExtra(ChannelActivity.EXTRA_CID, "96").putExtra(ChannelActivity.EXTRA_CHANNELID, "1001");
        Activity a = Robolectric.buildActivity(ChannelActivity.class, intent).setup().get();
        // With no clicks, filter only opens the panel and waits for its columns, so panel.init
        // below replaces data that is already shown.
        filter(a);
        com.youku.tv.widget.filters.FilterFragment panel = (com.youku.tv.widget.filters.FilterFragment)
                ((android.support.v4.app.FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.filter_fragment_container);
        // a column with nothing to choose is left out of the panel
        com.youku.tv.widget.filters.FilterData data = new com.youku.tv.widget.filters.FilterData();
        // The middle column "type" has no items, which is the case being tested.
        data.columns = java.util.Arrays.asList(column("area", "大陆", "香港"), column("type"), column("year", "2024", "2023"));
        final com.youku.tv.widget.filters.FilterResult[] applied = new com.youku.tv.widget.filters.FilterResult[1];
        panel.init(data, new com.youku.tv.widget.filters.IFilterListener() {
            public void onFilterClicked(com.youku.tv.widget.filters.FilterResult result) {
                applied[0] = result;
            }

            public void onFilterSelectionChanged(com.youku.tv.widget.filters.FilterResult result, int column, int item) {
            }
        }, false);
        ViewGroup columns = (ViewGroup) a.findViewById(R.id.filter_fragment_container).findViewById(R.id.filter_content);
        // Two column views remain, because the empty type column is left out.
        assertEquals(2, columns.getChildCount());
        ((ViewGroup) columns.getChildAt(1)).getChildAt(1).performClick();
        // The result joins each column's choice as id:value with "|". area keeps its first item,
        // 大陆, while year takes the clicked 2023, and the empty type column adds nothing.
        assertEquals("area:大陆|year:2023", applied[0].toRequestParam());
    }

    @Test
    public void gridFilterRowListsItsItemsAndResetGoesBackToTheFirst() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // The group comes from fragment_grid_filter, so it is built with the same layout as on the
        // real screen.
        a.setContentView(R.layout.fragment_grid_filter);
        com.youku.tv.ui.fragment.GridFilterGroup group = (com.youku.tv.ui.fragment.GridFilterGroup) a.findViewById(R.id.filter);
        com.youku.vo.ChannelFilterContent content = new com.youku.vo.ChannelFilterContent();
        com.youku.vo.ChannelFilterContent.FilterItems area = new com.youku.vo.ChannelFilterContent.FilterItems();
        area.cat = "area";
        area.title = "地区";
        area.items = new ArrayList<com.youku.vo.ChannelFilterContent.FilterItem>();
        com.youku.vo.ChannelFilterContent.FilterItem mainland = new com.youku.vo.ChannelFilterContent.FilterItem();
        mainland.title = "大陆";
        mainland.value = "大陆";
        area.items.add(mainland);
        content.results = new ArrayList<com.youku.vo.ChannelFilterContent.FilterItems>(java.util.Arrays.asList(area));
        final List<String> applied = new ArrayList<String>();
        group.registerOnFilterResultListener(new com.youku.tv.ui.fragment.IFilter.OnFilterResultListener() {
            public void onFilterResult(com.youku.tv.ui.fragment.IFilter.FilterResult result) {
                applied.add(result.toString());
            }
        });
        group.setFilterContent(content);
        ViewGroup row = (ViewGroup) ((ViewGroup) a.findViewById(R.id.filter_content)).getChildAt(0);
        // The row starts with an "all" item named 全部 followed by the column title, 地区, and then
        // lists the column's items.
        assertEquals(java.util.Arrays.asList("全部地区", "大陆"), texts(row, new ArrayList<String>()));
        row.getChildAt(1).requestFocus();
        row.getChildAt(1).performClick();
        a.findViewById(R.id.filter_reset).performClick();
        row.getChildAt(0).performClick();
        // Each result prints as a map from cat to the chosen title and its value. The "all" item
        // carries an empty value, as in {area={全部地区=}}.
        assertEquals(java.util.Arrays.asList("{area={大陆=大陆}}", "{area={全部地区=}}"), applied);
    }
}
