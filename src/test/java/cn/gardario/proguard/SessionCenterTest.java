package cn.gardario.proguard;

import static org.junit.Assert.assertEquals;

import cn.gardario.preference.ReplyStrings;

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
	private final List<String> replies = new ArrayList<String>();
	private SessionCenter center;

	@Before
	public void setUp() throws Exception {
		center = new SessionCenter(new ReplyChannel() {
			public void send(String message, String sessionId, String from) {
				replies.add(message);
			}
		});
		String config = "[{\"service\":\"cn.gardario.chat\",\"online\":1,\"offline\":0},"
				+ "{\"service\":\"cn.gardario.calculator\",\"online\":1,\"offline\":1},"
				+ "{\"service\":\"cn.gardario.weather\",\"code\":\"FORECAST\",\"online\":1,\"offline\":1}]";
		center.loadDomainConfig(new ByteArrayInputStream(config.getBytes("UTF-8")));
	}

	@After
	public void tearDown() {
		ReplyStrings.domainSelectMode = "SINGLE";
	}

	private JSONObject last() throws Exception {
		return new JSONObject(replies.get(replies.size() - 1));
	}

	@Test
	public void domainStatusFollowsTheLoadedConfig() {
		assertEquals(1, center.getDomainStatus().get("weather"));
		assertEquals(0, center.getDomainStatus().get("stock"));
	}

	@Test
	public void domainEnabledOnlyOnlineIsUnsupportedOffline() throws Exception {
		String chat = "[{\"rc\":0,\"service\":\"cn.gardario.chat\",\"text\":\"你好\",\"general\":{\"text\":\"你好呀\"}}]";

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

		center.handleProtocol(two, true);
		assertEquals("2", last().getJSONObject("data").getString("answer"));

		ReplyStrings.domainSelectMode = "MUTIPLE";
		center.handleProtocol(two, true);
		assertEquals("MULTIPLE_SHOW", last().getString("action"));
		assertEquals(2, last().getJSONObject("data").getJSONArray("result").length());
	}

	@Test
	public void independentModeRejectsAnotherDomain() throws Exception {
		center.setIndependentSessionFlag(true);
		center.setOriginService("cn.gardario.call");

		center.handleProtocol("[{\"rc\":0,\"service\":\"cn.gardario.calculator\",\"code\":\"\",\"text\":\"一加一\"}]", true);

		assertEquals("ERROR_SHOW", last().getString("action"));
		assertEquals("cn.gardario.error", last().getString("domain"));
		assertEquals("场景不符合当前设置，建议重新设置场景", last().getJSONObject("data").getString("answer"));
	}
}
