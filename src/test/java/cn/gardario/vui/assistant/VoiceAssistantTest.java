/*
 * End-to-end Robolectric tests of VoiceAssistant. Text is fed through the new-channel operate's
 * parseReceiveData, and the tests check either the session reply JSON or broadcasts sent to the
 * screen. setUp builds the assistant, records its listener callbacks, calls init and then obtains
 * the channel. Helpers drive the main looper so that broadcasts and posted work run before
 * assertions. Outside dependencies are stood in locally: a package-manager entry for app launch,
 * an embedded HTTP server for weather, an in-memory content provider for music, and a shared queue
 * feeding recognition threads.
 */
package cn.gardario.vui.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Looper;

import cn.gardario.preference.WakeUpPreference;
import cn.gardario.vui.newchannel.INewChannelOperate;
import cn.gardario.vui.wakeup.RecognitionEngine;
import cn.gardario.vui.wakeup.RecognitionListener;
import cn.gardario.vui.wakeup.RecognitionThread;

import com.youku.lib.AppConfig;

import fi.iki.elonen.NanoHTTPD;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VoiceAssistantTest {
	private Application app;
	/**
	 * Filled by onSessionProtocal; say() returns the newest entry, and the scene tests expect it
	 * to stay empty.
	 */
	private final List<String> replies = new ArrayList<String>();
	/**
	 * Filled by onProtocal; the scene tests assert that picks produce none of these.
	 */
	private final List<String> protocols = new ArrayList<String>();
	private INewChannelOperate channel;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// the app's Application sets it on start; the current city is read from its preferences
		com.youku.lib.YoukuTVBaseApplication.mContext = app;
		VoiceAssistant assistant = new VoiceAssistant(app);
		assistant.setListener(new IVoiceAssistantListener() {
			public void onInitDone() {}
			public void onDataDone() {}
			public void onStart() {}
			public void onStop() {}
			public void onCancel() {}
			public void onRecordingStart() {}
			public void onVolumeUpdate(int volume) {}
			public void onResult(String result) {}
			public void onProtocal(String data) {
				protocols.add(data);
			}
			public void onSessionProtocal(String data) {
				replies.add(data);
			}
		});
		// init runs before getOperate, and the channel is put in state 1 before any test feeds
		// text.
		assistant.init();
		channel = (INewChannelOperate) assistant.getOperate("OPERATE_NEW_CHANNEL");
		channel.stateChanged(1);
	}

	/**
	 * Feeds the text, then polls up to 50 times, idling the main looper and sleeping 50 ms between
	 * rounds (about 2.5 s at most), until the newest reply is not a SESSION_SHOW. The sleeps let
	 * replies from worker threads, such as the HTTP answer, arrive. If time runs out it still
	 * returns the newest reply, and it throws if there is none.
	 */
	private JSONObject say(String text) throws Exception {
		channel.parseReceiveData(text);
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (replies.size() > 0 && !replies.get(replies.size() - 1).contains("SESSION_SHOW")) {
				break;
			}
			Thread.sleep(50);
		}
		return new JSONObject(replies.get(replies.size() - 1));
	}

	@Test
	public void openSettingsLaunchesTheSettingsApp() throws Exception {
		// Registers a Settings activity with a launcher filter and a label, so the assistant's
		// lookup by app name can find it in the shadow package manager.
		ComponentName settings = new ComponentName("com.android.settings", "com.android.settings.Settings");
		ActivityInfo info = shadowOf(app.getPackageManager()).addActivityIfNotPresent(settings);
		info.nonLocalizedLabel = "设置";
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(settings, launcher);

		JSONObject reply = say("打开设置");

		assertEquals("APP_LAUNCH", reply.getString("action"));
		assertEquals("SESSION_END", reply.getString("type"));
		// The launch must actually start the registered component, not just report APP_LAUNCH.
		Intent started = shadowOf(app).getNextStartedActivity();
		assertNotNull(started);
		assertEquals(settings, started.getComponent());
	}

	@Test
	public void weatherQuestionShowsTheCityWeatherFromTheServer() throws Exception {
		// Port 0 lets the server take any free port. The handler echoes the requested city
		// parameter back as areaid.
		NanoHTTPD server = new NanoHTTPD("127.0.0.1", 0) {
			@Override
			public Response serve(IHTTPSession session) {
				String city = session.getParms().get("city");
				return newFixedLengthResponse(Response.Status.OK, "application/json",
						"{\"status\":\"success\",\"results\":{\"weather_name\":\"晴\",\"weather_code\":\"00\",\"temperature\":\"25\",\"areaid\":\""
								+ city + "\"}}");
			}
		};
		server.start();
		try {
			// Points the assistant's server address at the local port through reflection on the
			// static SERVER field.
			org.robolectric.util.ReflectionHelpers.setStaticField(AppConfig.class, "SERVER",
					"http://127.0.0.1:" + server.getListeningPort());

			JSONObject reply = say("上海天气怎么样");

			assertEquals("WEATHER_SHOW", reply.getString("action"));
			JSONObject card = reply.getJSONObject("data").getJSONObject("result");
			assertEquals("上海", card.getString("city"));
			assertEquals("晴", card.getString("weather"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void unsupportedSentenceGetsTheUnsupportedAnswer() throws Exception {
		JSONObject reply = say("今天晚上吃什么");

		assertEquals("ERROR_SHOW", reply.getString("action"));
		assertEquals("抱歉，暂不支持该功能", reply.getJSONObject("data").getString("answer"));
		// The unsupported answer comes with rc "4" in its data.
		assertEquals("4", reply.getJSONObject("data").getString("rc"));
	}

	@Test
	public void picksGoToTheSceneOnScreenInsteadOfAnAnswer() throws Exception {
		final List<String> scene = new ArrayList<String>();
		// Collects the protocol each scene callback broadcast carries; the filter needs the shared
		// category to match.
		IntentFilter filter = new IntentFilter("cn.gardario.vui.fullvoice.scene.callback");
		filter.addCategory(cn.gardario.preference.PreferenceConstants.INTENT_CATEGORY);
		app.registerReceiver(new android.content.BroadcastReceiver() {
			@Override
			public void onReceive(android.content.Context c, Intent intent) {
				scene.add(intent.getStringExtra("fullVoiceProtocol"));
			}
		}, filter);
		// a screen registers its scene: its commands and the names of its items
		Intent in = new Intent("cn.gardario.vui.fullvoice.scene.in");
		in.addCategory(cn.gardario.preference.PreferenceConstants.INTENT_CATEGORY);
		in.putExtra("fullVoiceData", "{\"sceneUdid\":\"list\",\"sceneCommand\":[\"Scene_GridView\",\"星际归途\",\"长安旧事\"],"
				+ "\"sceneMap\":[\"星际归途\",\"长安旧事\"],\"sceneType\":[\"Scene_GridView\"]}");
		app.sendBroadcast(in);
		shadowOf(Looper.getMainLooper()).idle();

		// A row-and-column pick and a word pick are each expected to reach the registered scene as
		// a callback: row 2, column 13, then the item's tag. Neither should produce a session
		// reply or a protocol.
		channel.parseReceiveData("第二排第十三个");
		shadowOf(Looper.getMainLooper()).idle();
		channel.parseReceiveData("星际归途");
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(2, scene.size());
		JSONObject pick = new JSONObject(scene.get(0));
		assertEquals("ACT_VOICE_SELECT_CLICK", pick.getString("code"));
		assertEquals("2", pick.getString("row"));
		assertEquals("13", pick.getString("column"));
		pick = new JSONObject(scene.get(1));
		assertEquals("ACT_VOICE_SELECT_CLICK_BY_WORD", pick.getString("code"));
		assertEquals("星际归途", pick.getString("tag"));
		assertTrue(replies.isEmpty());
		assertTrue(protocols.toString(), protocols.isEmpty());
	}

	@Test
	public void leavingNestedScreensGivesPicksBackToTheFirstScreen() throws Exception {
		final List<String> scene = new ArrayList<String>();
		IntentFilter filter = new IntentFilter("cn.gardario.vui.fullvoice.scene.callback");
		filter.addCategory(cn.gardario.preference.PreferenceConstants.INTENT_CATEGORY);
		app.registerReceiver(new android.content.BroadcastReceiver() {
			@Override
			public void onReceive(android.content.Context c, Intent intent) {
				scene.add(intent.getStringExtra("fullVoiceProtocol"));
			}
		}, filter);
		// Two nested screens are entered and left again (detail, then menu), so a word from the
		// first screen must still be routed to it as a pick.
		sceneIn("{\"sceneUdid\":\"list\",\"sceneCommand\":[\"星际归途\",\"长安旧事\"],\"sceneMap\":[\"星际归途\",\"长安旧事\"]}");
		sceneIn("{\"sceneUdid\":\"detail\",\"sceneCommand\":[\"全屏播放\"],\"sceneMap\":[\"全屏播放\"]}");
		sceneExit("detail");
		sceneIn("{\"sceneUdid\":\"menu\",\"sceneCommand\":[\"清晰度\"],\"sceneMap\":[\"清晰度\"]}");
		sceneExit("menu");

		channel.parseReceiveData("长安旧事");
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(1, scene.size());
		JSONObject pick = new JSONObject(scene.get(0));
		assertEquals("ACT_VOICE_SELECT_CLICK_BY_WORD", pick.getString("code"));
		assertEquals("长安旧事", pick.getString("tag"));
	}

	/**
	 * Each helper idles the looper after sending, so the broadcast is handled before the next step
	 * begins.
	 */
	private void sceneIn(String data) {
		Intent in = new Intent("cn.gardario.vui.fullvoice.scene.in");
		in.addCategory(cn.gardario.preference.PreferenceConstants.INTENT_CATEGORY);
		in.putExtra("fullVoiceData", data);
		app.sendBroadcast(in);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void sceneExit(String udid) {
		Intent exit = new Intent("cn.gardario.vui.fullvoice.scene.exit");
		exit.addCategory(cn.gardario.preference.PreferenceConstants.INTENT_CATEGORY);
		exit.putExtra("sceneUdid", udid);
		app.sendBroadcast(exit);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void placeQuestionForACityListsThatCitysPlaces() throws Exception {
		// The reply must list two shops in a fixed order, each carrying the city named in the
		// sentence.
		JSONObject reply = say("上海的咖啡");

		assertEquals("POI_SHOW", reply.getString("action"));
		JSONArray shops = reply.getJSONObject("data").getJSONObject("result").getJSONArray("shops");
		assertEquals(2, shops.length());
		assertEquals("人民广场咖啡", shops.getJSONObject(0).getString("name"));
		assertEquals("南京路咖啡馆", shops.getJSONObject(1).getString("name"));
		assertEquals("上海", shops.getJSONObject(1).getString("city"));
	}

	@Test
	public void placeNotFoundOrCityUnknownEndsWithTheirAnswers() throws Exception {
		// The two failure cases give different answers: no place found for one city, and a
		// location failure for an unknown one.
		JSONObject reply = say("北京的超市");
		assertEquals("ERROR_SHOW", reply.getString("action"));
		assertEquals("没有找到相关地点", reply.getJSONObject("data").getString("answer"));

		reply = say("拉萨的咖啡");
		assertEquals("ERROR_SHOW", reply.getString("action"));
		assertEquals("定位失败", reply.getJSONObject("data").getString("answer"));
	}

	/** The device's music library: a media provider over one table of tracks. */
	public static class MusicLibrary extends android.content.ContentProvider {
		private android.database.sqlite.SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			db = android.database.sqlite.SQLiteDatabase.create(null);
			db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, title TEXT, artist TEXT, album TEXT,"
					+ " duration INTEGER, album_id INTEGER, is_music INTEGER)");
			// Two of the three rows share an artist, with ids 1 and 3. This is why the artist
			// request expects two songs, and why the second song's url ends in 3.
			db.execSQL("INSERT INTO audio VALUES (1, '晴天', '周杰伦', '叶惠美', 269000, 7, 1),"
					+ " (2, '后来', '刘若英', '我等你', 341000, 8, 1), (3, '稻香', '周杰伦', '魔杰座', 223000, 9, 1)");
			return true;
		}

		@Override
		public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection,
				String[] args, String order) {
			return db.query("audio", projection, selection, args, null, null, order);
		}

		public String getType(android.net.Uri uri) { return null; }
		public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues v) { return null; }
		public int delete(android.net.Uri uri, String s, String[] a) { return 0; }
		public int update(android.net.Uri uri, android.content.ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void artistSongsComeFromTheMusicLibrary() throws Exception {
		// Registered under the media authority, so the assistant's queries on the audio content
		// uris are answered by this table.
		org.robolectric.Robolectric.setupContentProvider(MusicLibrary.class, "media");

		JSONObject reply = say("我想听周杰伦的歌");

		assertEquals("MUSIC_SHOW", reply.getString("action"));
		JSONArray songs = reply.getJSONObject("data").getJSONObject("result").getJSONArray("musicData");
		assertEquals(2, songs.length());
		assertEquals("晴天", songs.getJSONObject(0).getString("title"));
		assertEquals("content://media/external/audio/media/3", songs.getJSONObject(1).getString("url"));
	}

	@Test
	public void keywordIsHeardWhenRecognitionRestartsBeforeTheOldThreadHasLeft() throws Exception {
		// keywords and engineReady are static. The original keyword list is saved here and
		// restored in finally, along with engineReady, so other tests are unaffected.
		List keywords = WakeUpPreference.keywords;
		WakeUpPreference.engineReady = true;
		WakeUpPreference.keywords = Arrays.asList("你好电视");
		try {
			RecognitionEngine engine = new RecognitionEngine();
			BlockingQueue audio = new LinkedBlockingQueue();
			// Both threads share one engine and one audio queue. The old one is only asked to stop
			// before the new one starts.
			RecognitionThread old = new RecognitionThread(app, engine, audio);
			old.start();
			Thread.sleep(100);
			// stop, then start again at once: the old thread is only asked to stop
			old.requestStop();
			final CountDownLatch woken = new CountDownLatch(1);
			RecognitionThread next = new RecognitionThread(app, engine, audio);
			next.setListener(new RecognitionListener() {
				public void onError(int errorCode) {}
				public void onWakeUp(String keyword) {
					woken.countDown();
				}
			});
			next.start();
			// Waiting for the old thread to leave before queueing the sample means only the new
			// thread can take it. The test thus checks that the old thread's exit leaves the
			// shared engine usable.
			old.join();
			// One sample carrying the keyword, then a comma and a score.
			audio.put("你好电视,0.9".getBytes("UTF-8"));

			// Waits at most 2 s. The new thread is stopped and joined before the assertion, so it
			// never outlives the test.
			boolean heard = woken.await(2, TimeUnit.SECONDS);
			next.requestStop();
			next.join();
			assertTrue(heard);
		} finally {
			WakeUpPreference.engineReady = false;
			WakeUpPreference.keywords = keywords;
		}
	}
}
