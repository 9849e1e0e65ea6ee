/*
 * Robolectric tests that feed recognizer results, given as JSON arrays, to
 * SessionCenter.handleProtocol and inspect the newest reply JSON: its action, domain, data and
 * sessionId. Which domains may answer comes from a JSON config loaded in setUp, where each service
 * has separate online and offline flags. The boolean passed with each protocol chooses between
 * those flags. Follow-up choices are sent as a DOMAIN_LOCAL entry with a select index. Callbacks
 * for apps, contacts, location and weather are stubbed inline and answer synchronously.
 */
package cn.gardario.proguard;

import static org.junit.Assert.assertEquals;

import cn.gardario.preference.ReplyStrings;
import cn.gardario.vui.interfaces.AppOperator;
import cn.gardario.vui.interfaces.ContactOperator;
import cn.gardario.vui.interfaces.ILocationListener;
import cn.gardario.vui.interfaces.IWeatherListener;
import cn.gardario.vui.interfaces.LocationService;
import cn.gardario.vui.interfaces.WeatherOperator;
import cn.gardario.vui.modes.ContactInfo;
import cn.gardario.vui.modes.LocationInfo;
import cn.gardario.vui.modes.AppInfo;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SessionCenterTest {
	/**
	 * Every message the center sends, in order. last() parses the newest one, so each assertion
	 * sees only the reply to the latest handleProtocol call.
	 */
	private final List<String> replies = new ArrayList<String>();
	private SessionCenter center;

	@Before
	public void setUp() throws Exception {
		// Only the message text is kept; the sessionId and from arguments are ignored. The session
		// tests therefore read sessionId from inside the message JSON.
		center = new SessionCenter(new ReplyChannel() {
			public void send(String message, String sessionId, String from) {
				replies.add(message);
			}
		});
		// Chat is enabled online only (offline 0), while calculator and weather are enabled both
		// ways; weather also carries a code. Services not listed, such as stock, report status 0.
		String config = "[{\"service\":\"cn.gardario.chat\",\"online\":1,\"offline\":0},"
				+ "{\"service\":\"cn.gardario.calculator\",\"online\":1,\"offline\":1},"
				+ "{\"service\":\"cn.gardario.weather\",\"code\":\"FORECAST\",\"online\":1,\"offline\":1}]";
		center.loadDomainConfig(new ByteArrayInputStream(config.getBytes("UTF-8")));
	}

	@After
	public void tearDown() {
		// domainSelectMode is static, so without this reset the MUTIPLE setting from one test
		// would carry into later ones.
		ReplyStrings.domainSelectMode = "SINGLE";
	}

	private JSONObject last() throws Exception {
		return new JSONObject(replies.get(replies.size() - 1));
	}

	/**
	 * Loads a one-entry config that enables the service both online and offline with the given
	 * code, so a test can reach a domain missing from the base config.
	 */
	private void enable(String service, String code) throws Exception {
		String config = "[{\"service\":\"" + service + "\",\"code\":\"" + code + "\",\"online\":1,\"offline\":1}]";
		center.loadDomainConfig(new ByteArrayInputStream(config.getBytes("UTF-8")));
	}

	@Test
	public void domainStatusFollowsTheLoadedConfig() {
		// Statuses are keyed by short domain names: weather is listed with online 1, and stock is
		// absent and reads 0.
		assertEquals(1, center.getDomainStatus().get("weather"));
		assertEquals(0, center.getDomainStatus().get("stock"));
	}

	@Test
	public void domainEnabledOnlyOnlineIsUnsupportedOffline() throws Exception {
		String chat = "[{\"rc\":0,\"service\":\"cn.gardario.chat\",\"text\":\"你好\",\"general\":{\"text\":\"你好呀\"}}]";

		// true selects the online flag, so chat answers with its general text. false selects the
		// offline flag, which is 0, so the same input gives ERROR_SHOW.
		center.handleProtocol(chat, true);
		assertEquals("TALK_SHOW", last().getString("action"));
		assertEquals("你好呀", last().getJSONObject("data").getString("answer"));

		center.handleProtocol(chat, false);
		assertEquals("ERROR_SHOW", last().getString("action"));
	}

	@Test
	public void severalDomainsGiveAChoiceOnlyInMultipleMode() throws Exception {
		String two = "[{\"rc\":0,\"service\":\"cn.gardario.calculator\",\"text\":\"一加一\",\"general\":{\"text\":\"2\"}},"
				+ "{\"rc\":0,\"service\":\"cn.gardario.chat\",\"text\":\"一加一\",\"general\":{\"text\":\"等于二\"}}]";

		// In the default SINGLE mode a single answer comes back, the calculator's. In MUTIPLE mode
		// both results are returned together in one MULTIPLE_SHOW card, which is why the result
		// array has length 2.
		center.handleProtocol(two, true);
		assertEquals("2", last().getJSONObject("data").getString("answer"));

		ReplyStrings.domainSelectMode = "MUTIPLE";
		center.handleProtocol(two, true);
		assertEquals("MULTIPLE_SHOW", last().getString("action"));
		assertEquals(2, last().getJSONObject("data").getJSONArray("result").length());
	}

	@Test
	public void independentModeRejectsAnotherDomain() throws Exception {
		// With an independent session and an origin of call, a result from another domain
		// (calculator) is refused. The refusal comes as an error-domain reply carrying a fixed
		// answer.
		center.setIndependentSessionFlag(true);
		center.setOriginService("cn.gardario.call");

		center.handleProtocol("[{\"rc\":0,\"service\":\"cn.gardario.calculator\",\"code\":\"\",\"text\":\"一加一\"}]", true);

		assertEquals("ERROR_SHOW", last().getString("action"));
		assertEquals("cn.gardario.error", last().getString("domain"));
		assertEquals("场景不符合当前设置，建议重新设置场景", last().getJSONObject("data").getString("answer"));
	}

	@Test
	public void alarmWithoutRepeatDateShowsTheAlarmCard() throws Exception {
		// The alarm domain is enabled with an empty code. The intent carries only a time and no
		// repeat date, and the card echoes that time.
		enable("cn.gardario.alarm", "");

		center.handleProtocol("[{\"rc\":0,\"service\":\"cn.gardario.alarm\",\"text\":\"明天七点叫我\","
				+ "\"semantic\":{\"intent\":{\"time\":\"07:00\"}}}]", true);

		assertEquals("ALARM_SHOW", last().getString("action"));
		assertEquals("07:00", last().getJSONObject("data").getJSONObject("result").getString("time"));
	}

	@Test
	public void firstOfSeveralMatchingAppsCanBePicked() throws Exception {
		enable("cn.gardario.appmgr", "APP_LAUNCH");
		// The stub returns two apps for any name, so a launch request is ambiguous and first
		// produces MUTIPLE_APP. The later select then resolves it.
		center.setUiCallback(new AppOperator() {
			public ArrayList findAppsByName(String name) {
				ArrayList apps = new ArrayList();
				for (String pkg : new String[] { "com.example.player", "com.example.player.lite" }) {
					AppInfo app = new AppInfo();
					app.mAppLabel = name;
					app.mPackageName = pkg;
					app.mClassName = pkg + ".Main";
					apps.add(app);
				}
				return apps;
			}

			public ArrayList findAppsByFunction(String function) {
				return findAppsByName(function);
			}
		});

		center.handleProtocol("[{\"rc\":0,\"service\":\"cn.gardario.appmgr\",\"code\":\"APP_LAUNCH\",\"text\":\"打开播放器\","
				+ "\"semantic\":{\"intent\":{\"name\":\"播放器\"}}}]", true);
		assertEquals("MUTIPLE_APP", last().getString("action"));

		// select 0 picks the first listed app, so the launch reply names its package.
		center.handleProtocol("[{\"service\":\"DOMAIN_LOCAL\",\"select\":\"0\"}]", true);

		assertEquals("APP_LAUNCH", last().getString("action"));
		assertEquals("com.example.player", last().getJSONObject("data").getJSONObject("result").getString("package_name"));
	}

	@Test
	public void hotlinePickFromSeveralEntriesAsksToConfirmItsNumber() throws Exception {
		enable("cn.gardario.hotline", "YP_CALL");
		// No contacts are found, so the choices offered come from the two hotline entries in the
		// result data.
		center.setInteractionCallback(new ContactOperator() {
			public ArrayList findContacts(String name) {
				return new ArrayList();
			}

			public ContactInfo findContactByNumber(String number) {
				return null;
			}
		});

		center.handleProtocol("[{\"rc\":0,\"service\":\"cn.gardario.hotline\",\"code\":\"YP_CALL\",\"text\":\"打银行客服电话\","
				+ "\"data\":{\"result\":[{\"name\":\"甲银行\",\"numbers\":\"95501\"},{\"name\":\"乙银行\",\"numbers\":\"95502\"}]}}]", true);
		assertEquals("MUTIPLE_CONTACTS", last().getString("action"));

		// select 2 returns the second entry's number, 95502; the index for this pick starts at 1,
		// unlike the app pick.
		center.handleProtocol("[{\"service\":\"DOMAIN_LOCAL\",\"select\":\"2\"}]", true);

		assertEquals("CONFIRM_CALL", last().getString("action"));
		assertEquals("95502", last().getJSONObject("data").getJSONObject("result").getString("number"));
	}

	@Test
	public void smsRepliesCarryTheRequestsSessionId() throws Exception {
		enable("cn.gardario.sms", "SMS_READ");

		// The history field names the session, and the SMS reply echoes it as its sessionId.
		center.handleProtocol("[{\"rc\":0,\"service\":\"cn.gardario.sms\",\"code\":\"SMS_READ\",\"history\":\"cn.gardario.sms\",\"text\":\"读短信\"}]", true);

		assertEquals("SMS_READ", last().getString("action"));
		assertEquals("cn.gardario.sms", last().optString("sessionId"));
	}

	@Test
	public void shoppingReplyCarriesItsMessagesSessionId() throws Exception {
		enable("cn.gardario.shopping", "");

		// As with SMS, the shopping reply takes its sessionId from the history value of the
		// message it answers.
		center.handleProtocol("[{\"rc\":0,\"service\":\"cn.gardario.shopping\",\"history\":\"cn.gardario.shopping\",\"text\":\"买双跑鞋\","
				+ "\"semantic\":{\"intent\":{\"keyword\":\"跑鞋\"}}}]", true);

		assertEquals("SHOP_SHOW", last().getString("action"));
		assertEquals("cn.gardario.shopping", last().optString("sessionId"));
	}

	@Test
	public void weatherForTheLocatedCityEndsTheSessionAndItsLocation() throws Exception {
		final List<String> located = new ArrayList<String>();
		// The location stub answers at once with a fixed city and records a request; stopLocation
		// records a stop. The assertion on located therefore checks that the location was
		// requested once and then stopped once the weather reply was built.
		center.setLocationCallback(new LocationService() {
			public void requestLocation(ILocationListener listener) {
				LocationInfo here = new LocationInfo();
				here.setCity("上海");
				located.add("requested");
				listener.onLocationResult(here, null);
			}

			public void requestLocationWithKey(ILocationListener listener, String key, String value) {
				requestLocation(listener);
			}

			public LocationInfo getLocation() {
				return null;
			}

			public void stopLocation() {
				located.add("stopped");
			}
		});
		center.setWeatherCallback(new WeatherOperator() {
			public void requestWeather(String currentCity, String city, IWeatherListener listener) {
				listener.onWeatherResult("[{\"answer\":\"上海：晴\",\"data\":{\"result\":[{\"city\":\"上海\",\"weather\":\"晴\"}]}}]", null);
			}

			public void cancelRequest() {
			}
		});

		// CURRENT_CITY in the intent is what makes the center ask the location callback before
		// requesting weather.
		center.handleProtocol("[{\"rc\":0,\"service\":\"cn.gardario.weather\",\"code\":\"FORECAST\",\"text\":\"天气怎么样\","
				+ "\"semantic\":{\"intent\":{\"cityType\":\"CURRENT_CITY\"}}}]", true);

		assertEquals("WEATHER_SHOW", last().getString("action"));
		assertEquals("[requested, stopped]", located.toString());
	}
}
