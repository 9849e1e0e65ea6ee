/*
 * Robolectric tests of login and the signed-in user's screens against ContentServer. setUp resets
 * the static login state and clears Profile's cached image loader by reflection, so nothing from
 * one test reaches the next. signIn logs in through LoginManager and waits for the success
 * callback. follow adds a show to the user's concerns and polls the server until the show is
 * listed there. texts and shows gather every visible string under a view, list rows included, so a
 * test can wait until given strings appear anywhere on a screen. Most tests sign in, open one
 * activity and await the texts its server data should produce.
 */
package com.youku.tv.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.youku.lib.AppConfig;
import com.youku.lib.InitData;
import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.data.Favorite;
import com.youku.lib.data.FavoriteList;
import com.youku.lib.data.PlayHistory;
import com.youku.lib.http.URLContainer;
import com.youku.lib.service.PlayHistoryService;
import com.youku.lib.service.UserConcernService;
import com.youku.lib.vo.UserInfo;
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
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Login and the user screens (favourites, user centre, uploads, subscriptions, a private channel,
 * recommendations, multi-screen pairing) against the stand-in content server.
 */
@RunWith(RobolectricTestRunner.class)
public class UserScreensTest {

    @Before
    public void setUp() throws Exception {
        stub.server.ContentServer.start();
        Application app = RuntimeEnvironment.getApplication();
        YoukuTVBaseApplication.mContext = app;
        // AppConfig.init runs before URLContainer.initServer, which is given the flag
        // AppConfig.useOfficialInterface() reports.
        AppConfig.init(app);
        com.baseproject.utils.Profile.initProfile("Youku", "test", app);
        URLContainer.initServer(AppConfig.useOfficialInterface());
        URLContainer.getStatisticsParameter("1.0");
        // These statics hold the login state across tests, so each test starts signed out with no
        // cookie or user name.
        YoukuTVBaseApplication.isLogined = false;
        YoukuTVBaseApplication.COOKIE = null;
        YoukuTVBaseApplication.userName = "";
        // the image loader delivers on the main looper of the test that made it: each test gets its own
        java.lang.reflect.Field loader = com.baseproject.utils.Profile.class.getDeclaredField("imageLoader");
        loader.setAccessible(true);
        loader.set(null, null);
    }

    /**
     * Each round advances the looper clock by 20 ms with idleFor and also sleeps 20 ms. Up to 250
     * rounds gives about 5 seconds of both simulated and real time before the final check fails
     * the test.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            // also runs the posts delayed within this time
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    /** The texts shown under v, the rows of lists included. */
    private static List<String> texts(View v, List<String> out) {
        if (v instanceof TextView) {
            // Only visible, non-empty texts count, so hidden or blank labels never satisfy a wait.
            if (v.getVisibility() == View.VISIBLE && ((TextView) v).getText().length() > 0) {
                out.add(((TextView) v).getText().toString());
            }
        } else if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) v;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                texts(list.getAdapter().getView(i, null, list), out);
            }
        } else if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }

    /**
     * Returns a condition for await that holds once every wanted string is among the texts under
     * the window's decor view; with no strings wanted it holds at once.
     */
    private static Callable<Boolean> shows(final Activity a, final String... wanted) {
        return new Callable<Boolean>() {
            public Boolean call() {
                List<String> shown = texts(a.getWindow().getDecorView(), new ArrayList<String>());
                for (String w : wanted) {
                    if (!shown.contains(w)) {
                        return false;
                    }
                }
                return true;
            }
        };
    }

    private static void signIn() throws Exception {
        // A one-element array lets the anonymous callback set a flag that the method reads, since
        // captured locals cannot be reassigned. onFailed does nothing, so a failed login shows up
        // only as await timing out.
        final boolean[] done = new boolean[1];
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

    /** Follows a show as the signed-in user, as the detail page does, until the server lists it. */
    private static void follow(final String showid) throws Exception {
        Favorite f = new Favorite();
        f.showid = showid;
        // Each round asks the server for page 1 of up to 20 concerns and idles the looper so the
        // listener runs. listed grows across rounds, but only contains is checked, so repeated
        // entries do no harm.
        new UserConcernService(RuntimeEnvironment.getApplication()).addToMyConcerns(f);
        final List<String> listed = new ArrayList<String>();
        await(new Callable<Boolean>() {
            public Boolean call() {
                new UserConcernService(RuntimeEnvironment.getApplication()).getUserConcerns(1, 20,
                        new UserConcernService.UserConcernListener() {
                            public void onSuccess(FavoriteList list, List<Favorite> details) {
                                for (Favorite f : details) {
                                    listed.add(f.showid);
                                }
                            }

                            public void onFail(String failReason) {
                            }
                        });
                shadowOf(Looper.getMainLooper()).idle();
                return listed.contains(showid);
            }
        });
    }

    @Test
    public void loggingInOnTheUserCenterShowsTheUsersNameAndFollowedShows() throws Exception {
        signIn();
        follow("s201");
        // Logging out lets the test sign in again through the login dialog, while the followed
        // show stays with the account on the server.
        LoginManager.getInstance().logout();

        final Activity a = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        assertEquals(a.getString(R.string.btn_unlogin_text), ((TextView) a.findViewById(R.id.tvUserName)).getText().toString());
        a.findViewById(R.id.ibLogin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final Dialog login = ShadowDialog.getLatestDialog();
        ((EditText) login.findViewById(R.id.etUserName)).setText("tester");
        ((EditText) login.findViewById(R.id.etPwd)).setText("123456");
        login.findViewById(com.youku.lib.R.id.btnLogin).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                // The wait ends when the login dialog has closed and a newer dialog, the question
                // about this device's data, has been shown.
                return !login.isShowing() && ShadowDialog.getLatestDialog() != login;
            }
        });
        assertEquals("测试用户", ((TextView) a.findViewById(R.id.tvUserName)).getText().toString());

        // asked whether to keep this device's data under the account; either way all is reloaded
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        // After the reload, the show followed before logging out is listed on the user centre.
        await(shows(a, "长安旧事"));
    }

    @Test
    public void wrongPasswordKeepsTheDialogWithTheServersReason() throws Exception {
        Activity a = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        a.findViewById(R.id.ibLogin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final Dialog login = ShadowDialog.getLatestDialog();
        ((EditText) login.findViewById(R.id.etUserName)).setText("tester");
        ((EditText) login.findViewById(R.id.etPwd)).setText("wrong");
        login.findViewById(com.youku.lib.R.id.btnLogin).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                // The error label turns visible once the failed reply has been handled.
                return login.findViewById(R.id.tv_login_error).getVisibility() == View.VISIBLE;
            }
        });
        assertTrue(login.isShowing());
        // no "no network" dialog over it
        assertSame(login, ShadowDialog.getLatestDialog());
        // The reason shown is the library's string for error code 401.
        assertEquals(RuntimeEnvironment.getApplication().getString(com.youku.lib.R.string.errorcode_401),
                ((TextView) login.findViewById(R.id.tv_login_error)).getText().toString());
        assertEquals(a.getString(R.string.btn_unlogin_text), ((TextView) a.findViewById(R.id.tvUserName)).getText().toString());
    }

    @Test
    public void favouritesAndUserCenterShowTheSignedInUsersData() throws Exception {
        signIn();
        follow("s202");
        Activity favourites = Robolectric.buildActivity(UserFavoriteActivity.class).setup().get();
        await(shows(favourites, "我的收藏", "测试用户", "城市之光"));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserCenterActivity.class)
                .putExtra(UserCenterActivity.EXTRA_WHICH_TAB, UserCenterActivity.EXTRA_TAB_FAV);
        final Activity a = Robolectric.buildActivity(UserCenterActivity.class, intent).setup().get();
        assertTrue(((RadioButton) a.findViewById(R.id.btnMyFavorite)).isChecked());
        assertEquals(View.VISIBLE, a.findViewById(R.id.favorites_pager).getVisibility());
        assertEquals("测试用户", ((TextView) a.findViewById(R.id.tvUserName)).getText().toString());
        final View loading = a.findViewById(R.id.loading);
        // The first load finishes before the tabs are switched, so the clicks do not race it.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return loading.getVisibility() != View.VISIBLE;
            }
        });
        a.findViewById(R.id.btnMyConcerns).performClick();
        await(shows(a, "城市之光"));
        a.findViewById(R.id.btnMyUploads).performClick();
        await(shows(a, "旅行随拍", "做饭记录"));
    }

    @Test
    public void myUploadsListsTheSignedInUsersVideos() throws Exception {
        signIn();
        Activity a = Robolectric.buildActivity(MyUploadActivity.class).setup().get();
        await(shows(a, "旅行随拍", "做饭记录"));
    }

    @Test
    public void subscriptionsListTheChannelThatReadsSubscribedAndTogglesThere() throws Exception {
        signIn();
        Activity subscriptions = Robolectric.buildActivity(SubscriptActivity.class).setup().get();
        await(shows(subscriptions, "访客", "街头表演", "2015-05-20 00:00"));
        subscriptions.findViewById(R.id.frame_subscript_user).performClick();
        Intent next = shadowOf(subscriptions).getNextStartedActivity();
        assertEquals(PrivateChannelActivity.class.getName(), next.getComponent().getClassName());
        // The subscribed channel's id is passed to the private channel screen in EXTRA_CHANNEL_ID.
        assertEquals("1002", next.getStringExtra(PrivateChannelActivity.EXTRA_CHANNEL_ID));
        // opened from there, the channel reads subscribed and counts its video
        final Activity channel = Robolectric.buildActivity(PrivateChannelActivity.class, next).setup().get();
        await(shows(channel, "视频：1", channel.getString(R.string.subscripted)));

        // pressed, it unsubscribes; pressed again, it subscribes
        final Callable<Button> subscribe = new Callable<Button>() {
            public Button call() {
                return (Button) channel.findViewById(R.id.btn_subscript_private_channel);
            }
        };
        await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return subscribe.call() != null;
            }
        });
        // Two presses: the first turns the label to the unsubscribed text, and the second turns it
        // back to the subscribed text. After each press the test waits for the reply to change the
        // label.
        for (final int label : new int[] {R.string.subscript, R.string.subscripted}) {
            subscribe.call().performClick();
            await(new Callable<Boolean>() {
                public Boolean call() throws Exception {
                    return subscribe.call().getText().toString().equals(channel.getString(label));
                }
            });
        }
    }

    @Test
    public void signedOutSubscriptionsReadThisDevicesHistory() throws Exception {
        // the subscriptions screen is the first to ask for the user data
        java.lang.reflect.Field instance = InitData.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        // With sInstance set to null, the user data is gathered again when the subscriptions
        // screen asks for it. Signed out, it then comes from this device's play history.
        instance.set(null, null);
        new PlayHistoryService(RuntimeEnvironment.getApplication())
                .addToPlayHistory(new PlayHistory("v201_1", "s201", "长安旧事 第1集", "", "电视剧"));
        Robolectric.buildActivity(SubscriptActivity.class).setup();
        await(new Callable<Boolean>() {
            public Boolean call() {
                // getInstance(null) reads the data that the subscriptions screen gathered; the
                // newest history entry must be the one just stored.
                List<UserInfo.HistoryInfo> history = InitData.getInstance(null).mUserInfor.results.history_info;
                return !history.isEmpty() && history.get(0).title.equals("长安旧事 第1集");
            }
        });
    }

    @Test
    public void recommendationsAndPairingCodeAreShown() throws Exception {
        Activity recommend = Robolectric.buildActivity(RecommendActivity.class).setup().get();
        final View loading = recommend.findViewById(R.id.loading);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return loading.getVisibility() != View.VISIBLE;
            }
        });
        // At least one visible text in the recommendation grid means the videos from the server
        // were laid out.
        assertTrue(texts(recommend.findViewById(R.id.recommend_video), new ArrayList<String>()).size() > 0);

        Activity pairing = Robolectric.buildActivity(MultiScreenActivity.class).setup().get();
        final ImageView qr = (ImageView) pairing.findViewById(R.id.qrcode);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return qr.getVisibility() == View.VISIBLE && qr.getDrawable() != null;
            }
        });
        // the image is the QR code of the pairing device's guid
        Bitmap image = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        // The pixels are copied into an int array for ZXing's RGBLuminanceSource. HybridBinarizer
        // turns them into black and white for QRCodeReader.
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        BinaryBitmap code = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)));
        // The decoded text must equal the guid query parameter of the multi-screen QR URL.
        assertEquals(Uri.parse(URLContainer.getMultiScreenQRCodeUrl()).getQueryParameter("guid"),
                new QRCodeReader().decode(code).getText());
    }

    /** Recommendations as the server sends them: one video for each title. */
    private static com.youku.lib.vo.BigData bigData(String... titles) {
        com.youku.lib.vo.BigData data = new com.youku.lib.vo.BigData();
        for (String title : titles) {
            // Data is an inner class, so each instance is created through its BigData. Using the
            // title as showid keeps every video distinct.
            com.youku.lib.vo.BigData.Data video = data.new Data();
            video.title = title;
            video.showid = title;
            data.results.add(video);
        }
        return data;
    }

    @Test
    public void recommendationsChangedToMoreVideosShowThemAll() throws Exception {
        Activity a = Robolectric.buildActivity(RecommendActivity.class).setup().get();
        final View loading = a.findViewById(R.id.loading);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return loading.getVisibility() != View.VISIBLE;
            }
        });
        com.youku.tv.ui.RecommendGridVideosView grid = (com.youku.tv.ui.RecommendGridVideosView) a.findViewById(R.id.recommend_video);
        // a change brings two videos, the next one five
        grid.buildLayout(bigData("晨光", "暮色"));
        grid.buildLayout(bigData("一号", "二号", "三号", "四号", "五号"));
        assertTrue(texts(grid, new ArrayList<String>()).containsAll(java.util.Arrays.asList("一号", "三号", "五号")));
    }

    @Test
    public void pairingCodeIsShownAgainWhenThePairingScreenIsReopened() throws Exception {
        // Opening the screen twice checks that a second instance also shows the code, not only the
        // first.
        for (int i = 0; i < 2; i++) {
            Activity pairing = Robolectric.buildActivity(MultiScreenActivity.class).setup().get();
            final ImageView qr = (ImageView) pairing.findViewById(R.id.qrcode);
            await(new Callable<Boolean>() {
                public Boolean call() {
                    return qr.getVisibility() == View.VISIBLE && qr.getDrawable() != null;
                }
            });
        }
    }
}
