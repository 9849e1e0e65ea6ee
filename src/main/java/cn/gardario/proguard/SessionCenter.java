/*
 * Routes semantic protocol strings to domain sessions. handleProtocol records each raw string.
 * When independentSessionFlag is set, it first lets filterProtocol fit the input to originService.
 * parseProtocols then turns each JSON element into a DomainMessage through createProtocol, and
 * putProtocol either hands it to the live currentSession, sends it to a one-off UI protocol
 * session, or builds a new session with createSession. The online, offline and ui-handled domain
 * lists filled by loadDomainConfig decide what counts as recognisable, so that method has to run
 * before protocols arrive. The callback setters must also be called first, because their values
 * are copied into each session when it is created.
 */
package cn.gardario.proguard;

import cn.gardario.common.JsonTool;
import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.ReplyStrings;
import cn.gardario.vui.interfaces.AppOperator;
import cn.gardario.vui.interfaces.ContactOperator;
import cn.gardario.vui.interfaces.LocationService;
import cn.gardario.vui.interfaces.MusicOperator;
import cn.gardario.vui.interfaces.OptionalListener;
import cn.gardario.vui.interfaces.PoiSearchService;
import cn.gardario.vui.interfaces.StockOperator;
import cn.gardario.vui.interfaces.WeatherOperator;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SessionCenter {

	/**
	 * handleProtocol appends every raw string here before any filtering, null included; nothing in
	 * this class removes entries.
	 */
	private ArrayList protocolHistory = new ArrayList();
	/**
	 * Written only through addPending.
	 */
	private ArrayList mPendingProtocals = new ArrayList();
	/**
	 * Each entry is a key built by loadDomainConfig: the service alone, or "service,code" when the
	 * config gives a non-empty code.
	 */
	private ArrayList onlineDomains;
	/**
	 * Holds keys in the same format; it is consulted by isDomainRecognizable when silent is false.
	 */
	private ArrayList offlineDomains;
	/**
	 * Keys whose config entry has ui_handle 1. The entry "cn.gardario.uiprotocal" acts as a global
	 * switch in putProtocol that sends protocols to outputUIProtocol instead of to a new session.
	 */
	private ArrayList uiHandledDomains;
	/**
	 * Maps a category name to 1 or 0; updateDomainStatus rebuilds it from the two domain lists.
	 */
	private HashMap domainStatus;
	/**
	 * When true, handleProtocol runs filterProtocol and createSession marks every new session
	 * busy. A back key also starts a MultiModeSession(5) after finishing the current one.
	 */
	private boolean independentSessionFlag;
	/**
	 * filterProtocol compares each incoming service with this value. While it is null, no service
	 * equals it, so every non-system protocol falls through to the error protocol.
	 */
	private String originService;

	/**
	 * The only live session. putProtocol replaces it and finishes the previous one only in the
	 * specific cases it checks.
	 */
	BaseSession currentSession = null;
	ReplyChannel sessionContext = null;
	private ContactOperator interactionCallback = null;
	private AppOperator uiCallback = null;
	private LocationService locationCallback;
	private PoiSearchService localSearchCallback;
	private MusicOperator musicCallback;
	private StockOperator stockCallback;
	private WeatherOperator weatherCallback;
	/**
	 * A single adapter around this center, given to every session and to each UiProtocolSession so
	 * their callbacks come back here.
	 */
	private SessionCallback sessionListener = new SessionCallbackAdapter(this);

	/**
	 * ReplyStrings.init runs here so that domainSelectMode and the category keys read later are
	 * ready. The domain lists start empty, so until loadDomainConfig runs, isDomainRecognizable is
	 * false for every domain.
	 */
	public SessionCenter(ReplyChannel sessionContext) {
		onlineDomains = new ArrayList();
		offlineDomains = new ArrayList();
		uiHandledDomains = new ArrayList();
		domainStatus = new HashMap();
		ReplyStrings.init();
		this.sessionContext = sessionContext;
	}

	/**
	 * Builds a fresh session for one protocol and injects the callbacks held at that moment. A
	 * domain that is not recognisable, or a service_type other than 0 or 1, yields
	 * UnsupportedSession. For example, domain cn.gardario.contact with code CONTACT_SEND gives a
	 * MessageSession, and any other code gives a ContactSession.
	 */
	private BaseSession createSession(int service_type, String domain,
			String code, boolean silent) {
		LogUtil.i("SessionCenter", "createSession..." + domain);
		BaseSession session = null;

		boolean mIsOfflineReality = false;

		// Applies the same online/offline rule as createProtocol, so a protocol rejected there
		// also gets UnsupportedSession here.
		mIsOfflineReality = isDomainRecognizable(domain, code, silent);
		if (mIsOfflineReality == false
				|| !((service_type == 0) || service_type == 1)) {
			session = new UnsupportedSession(service_type);
		} else {

			if ("cn.gardario.alarm".equals(domain)) {
				LogUtil.i("SessionCenter", " start AlarmSession...");
				session = new AlarmSession();
			} else if ("cn.gardario.appmgr".equals(domain)) {
				// setSilent receives isUiHandled, so a ui_handle 1 entry for this key in the
				// config decides whether the session is silent.
				session = new AppSession();
				((AppSession) session).setAppManager(uiCallback);
				((AppSession) session).setSilent(isUiHandled(domain, code));
			} else if ("cn.gardario.weather".equals(domain)) {
				session = new WeatherSession();
				((WeatherSession) session).setLocationOperator(locationCallback);
				((WeatherSession) session).setWeatherOperator(weatherCallback);
				((WeatherSession) session).setSilent(isUiHandled(domain, code));
			} else if ("cn.gardario.call".equals(domain)) {
				session = new CallSession();
				((CallSession) session).setContactOperate(interactionCallback);
			} else if ("cn.gardario.contact".equals(domain)) {
				if ("CONTACT_SEND".equals(code)) {
					session = new MessageSession();
					((MessageSession) session)
							.setContactOperator(interactionCallback);
				} else {
					session = new ContactSession();
					((ContactSession) session)
							.setContactManager(interactionCallback);
				}
			} else if ("cn.gardario.localsearch".equals(domain)) {
				session = new PlaceSearchSession();
				((PlaceSearchSession) session)
						.setLocationProvider(locationCallback);
				((PlaceSearchSession) session).setPoiSearcher(localSearchCallback);
			} else if ("cn.gardario.train".equals(domain)
					|| "cn.gardario.flight".equals(domain)) {
				// Train and flight share one session type; only createProtocol tells them apart,
				// through the TrainRequest argument.
				session = new TrainSession();
				((TrainSession) session).setListener(locationCallback);
				session.setSilent(isUiHandled(domain, code));
			} else if ("cn.gardario.music".equals(domain)) {
				session = new MusicSession();
				((MusicSession) session).setSearchCallback(musicCallback);
				((MusicSession) session).setSilent(isUiHandled(domain, code));
			} else if ("cn.gardario.note".equals(domain)) {
				session = new ReminderSession();
			} else if ("cn.gardario.map".equals(domain)) {
				// Only the codes POSITION and ROUTE select a session for the map domain.
				if ("POSITION".equals(code)) {
					session = new PositionSession();
					((PositionSession) session).setLocator(locationCallback);
				} else if ("ROUTE".equals(code)) {
					session = new RouteSession();
					((RouteSession) session).setLocator(locationCallback);
				}

			} else if ("cn.gardario.sms".equals(domain)) {
				session = new MessageSession();
				((MessageSession) session).setContactOperator(interactionCallback);
			} else if ("cn.gardario.reminder".equals(domain)) {

				session = new TimedReminderSession();
			} else if ("cn.gardario.stock".equals(domain)) {
				session = new StockSession();
				((StockSession) session).setListener(stockCallback);
			} else if ("cn.gardario.translation".equals(domain)) {
				session = new TranslationSession();
			} else if ("cn.gardario.microblog".equals(domain)) {
				session = new WeiboDomainHandler();
			} else if ("cn.gardario.hotline".equals(domain)) {
				session = new YellowpageSession();
				((YellowpageSession) session)
						.setContactSearcher(interactionCallback);
			} else if ("cn.gardario.tv".equals(domain)) {

				session = new TvSession();
				((TvSession) session).setSilent(isUiHandled(domain, code));
			} else if ("cn.gardario.calculator".equals(domain)) {
				// Several domains share MultiModeSession and differ only in the int passed to it.
				session = new MultiModeSession(9);
			} else if ("cn.gardario.chat".equals(domain)) {
				session = new MultiModeSession(10);
			} else if ("cn.gardario.calendar".equals(domain)) {
				session = new MultiModeSession(11);
			} else if ("cn.gardario.imax".equals(domain)) {
				session = new ImaxSession();
			} else if ("cn.gardario.setting".equals(domain)) {
				session = new SettingSession();
			} else if ("cn.gardario.error".equals(domain)) {
				session = new MultiModeSession(13);
			} else if ("DOMAIN_ERROR".equals(domain)) {
				session = new MultiModeSession(1);
			} else if ("cn.gardario.website".equals(domain)
					|| "cn.gardario.websearch".equals(domain)
					|| "cn.gardario.news".equals(domain)
					|| "cn.gardario.novel".equals(domain)
					|| "cn.gardario.cookbook".equals(domain)
					|| "cn.gardario.video".equals(domain)
					|| "cn.gardario.movie".equals(domain)) {
				// These seven services share WebSession here, while createProtocol splits them
				// into separate message types.
				session = new WebSession();
				((WebSession) session).setSilent(isUiHandled(domain, code));
			} else if ("cn.gardario.setting.tv".equals(domain)) {
				session = new ChannelSwitchSession();
			} else if ("cn.gardario.shopping".equals(domain)) {
				session = new ShoppingSession();
			} else if ("cn.gardario.hotel".equals(domain)) {
				session = new HotelSession();
			} else if ("cn.gardario.help".equals(domain)) {
				session = new HelpSession();
			} else if ("DOMAIN_FULLVOICE".equals(domain)) {
				session = new MultiModeSession(14);
			} else {
				// Any recognisable domain not listed above falls back to MultiModeSession(0).
				session = new MultiModeSession(0);
			}
		}

		// The busy state is copied once, at creation. Changing independentSessionFlag later does
		// not reach sessions that already exist.
		session.setBusy(independentSessionFlag);
		return session;
	}

	/**
	 * Returns null for a null or empty domain, and parseProtocols drops such results. A domain
	 * that is not recognisable gives UnsupportedRequest. A recognisable domain with no branch,
	 * such as DOMAIN_SERVER_ERROR, which loadDomainConfig always enables, also gives null. json
	 * must be non-null, because it is logged before any check.
	 */
	private DomainMessage createProtocol(String domain, String code,
			JSONObject json, boolean silent) {

		DomainMessage proc = null;

		if ((domain != null) && (domain.equals("") == false)) {
			LogUtil.i("SessionCenter",
					"getMode domain :" + domain + "  json:"
							+ json.toString() + " mIndependentSessionFlag "
							+ independentSessionFlag);

			boolean mIsOfflineReality = isDomainRecognizable(domain, code,
					silent);
			// This mapping is not identical to createSession's. For example, cookbook becomes a
			// CookbookSession message here but a WebSession there. The DOMAIN_KEY, DOMAIN_LOCAL
			// and DOMAIN_RECOGNIZER messages are consumed by putProtocol before createSession is
			// reached.
			if (mIsOfflineReality == false) {
				proc = new UnsupportedRequest();
			} else {
				if ("cn.gardario.alarm".equals(domain)) {
					proc = new AlarmMode();
				}else if ("cn.gardario.appmgr".equals(domain)) {
					proc = new ActionIntent();
				}else if ("cn.gardario.weather".equals(domain)) {
					proc = new WeatherMessage();
				} else if ("cn.gardario.call".equals(domain)) {
					proc = new CallRequest();
				} else if ("cn.gardario.contact".equals(domain)) {
					if ("CONTACT_SEND".equals(code)) {
						proc = new ContactMessage();
					} else {
						proc = new ContactRequest();
					}
				} else if ("cn.gardario.cookbook".equals(domain)) {
					proc = new CookbookSession();
				} else if ("cn.gardario.localsearch".equals(domain)) {
					proc = new PlaceSearchMode();
				} else if ("cn.gardario.flight".equals(domain)) {
					proc = new TrainRequest("FLIGHT");
				} else if ("cn.gardario.train".equals(domain)) {
					proc = new TrainRequest("TRAIN");
				} else if ("cn.gardario.video".equals(domain)
						|| "cn.gardario.movie".equals(domain)) {
					proc = new VideoSession();
				} else if ("cn.gardario.music".equals(domain)) {
					proc = new MusicMode();
				} else if ("cn.gardario.note".equals(domain)) {
					proc = new NoteMode();
				} else if ("cn.gardario.news".equals(domain)
						|| "cn.gardario.novel".equals(domain)) {
					proc = new NewsSession();
				} else if ("cn.gardario.reminder".equals(domain)) {
					proc = new ReminderInput();
				} else if ("cn.gardario.sms".equals(domain)) {
					proc = new SmsRequest();
				} else if ("cn.gardario.map".equals(domain)) {
					if ("POSITION".equals(code)) {
						proc = new PositionInput();
					} else if ("ROUTE".equals(code)) {
						proc = new RouteInput();
					}

				} else if ("cn.gardario.stock".equals(domain)) {
					proc = new StockRequest();
				} else if ("cn.gardario.translation".equals(domain)) {
					proc = new TranslationRequest();
				} else if ("cn.gardario.microblog".equals(domain)) {
					proc = new WeiboMessage();
				} else if ("cn.gardario.hotline".equals(domain)) {
					proc = new ContactSearchResult();
				} else if ("cn.gardario.tv".equals(domain)) {
					proc = new TvRequest();
				} else if ("cn.gardario.websearch".equals(domain)) {

					proc = new WebSearchSession();
				} else if ("cn.gardario.website".equals(domain)) {
					proc = new WebsiteSession();
				} else if (("cn.gardario.calculator".equals(domain))
						|| ("cn.gardario.calendar".equals(domain))) {
					proc = new CalculatorRequest();
				} else if ("cn.gardario.imax".equals(domain)) {
					proc = new ImaxRequest();
				} else if ("cn.gardario.setting".equals(domain)) {
					proc = new SettingInput();
				} else if ("cn.gardario.chat".equals(domain)) {
					proc = new AnswerSession(1);
				} else if ("cn.gardario.error".equals(domain)) {
					proc = new AnswerSession(0);
				} else if ("DOMAIN_ERROR".equals(domain)) {
					proc = new AnswerSession(2);
				} else if ("DOMAIN_RECOGNIZER".equals(domain)) {
					proc = new RecognizerMessage();
				} else if ("DOMAIN_LOCAL".equals(domain)) {
					proc = new ActionEvent();
				} else if ("DOMAIN_KEY".equals(domain)) {
					proc = new ActionRequest();
				} else if ("DOMAIN_HAND_INPUT_CONTENT".equals(domain)) {
					proc = new HandInputMessage();
				} else if ("cn.gardario.setting.tv".equals(domain)) {
					proc = new SettingMessage();
				} else if ("cn.gardario.shopping".equals(domain)) {
					proc = new ShoppingInput();
				} else if ("cn.gardario.hotel".equals(domain)) {
					proc = new HotelRequest();
				} else if ("cn.gardario.help".equals(domain)) {
					proc = new HelpRequest();
				} else if ("DOMAIN_FULLVOICE".equals(domain)) {
					proc = new AnswerSession(4);
				}
			}
			// The whole JSON object is attached, so a session that later handles the message can
			// read any field from it.
			if (proc != null) {
				proc.setJson(json);
			}
		}

		return proc;
	}

	/**
	 * Produces a cn.gardario.error protocol with rc 1002. It keeps the rejected service, code
	 * and text under the origin_ keys, plus a fixed text reply saying the request does not fit the
	 * current scene setting. history is also set to the error service.
	 */
	private String buildErrorProtocol(String domain, String code,
			String originText) {
		JSONObject proc = new JSONObject();
		try {

			proc.put("rc", "1002");
			proc.put("service", "cn.gardario.error");
			proc.put("origin_service", domain);
			proc.put("origin_code", code);
			proc.put("origin_text", originText);

			JSONObject general = new JSONObject();
			general.put("type", "T");
			general.put("text", "场景不符合当前设置，建议重新设置场景");
			proc.put("general", general);
			proc.put("history", "cn.gardario.error");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return proc.toString();
	}

	/**
	 * Rewrites a hotline reply in place into the shape of the target command and returns the same
	 * object. The code is replaced only if the key already exists. The first contact's name and
	 * numbers move onto the intent, and only the first comma-separated number is kept. For
	 * example, contacts [{"name":"A","numbers":"123,456"}] becomes name "A" and number "123", with
	 * contacts removed.
	 */
	private JSONObject normalizeSemantic(JSONObject json, String command) {
		if (json != null) {
			if (json.has("code")) {
				json.remove("code");
				putJsonSafely(json, "code", command);
			}

			JSONObject semanticTemp = JsonTool.getJSONObject(json, "semantic");
			if (semanticTemp != null) {

				JSONObject intentTemp = JsonTool.getJSONObject(semanticTemp,
						"intent");
				if (intentTemp != null) {

					JSONArray contactsTemp = JsonTool.getJsonArray(intentTemp,
							"contacts");
					String name = null;
					String number = null;
					// An empty contacts array makes get(0) throw JSONException, which is caught;
					// name and number then stay null, and putting null under a key leaves that key
					// absent.
					if (contactsTemp != null) {
						try {
							JSONObject jsObj = (JSONObject) contactsTemp.get(0);
							name = JsonTool.getJsonValue(jsObj, "name");
							number = JsonTool.getJsonValue(jsObj, "numbers");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					if (number != null) {
						number = number.split(",")[0];
					}

					// The intent is changed only when it carried contacts; otherwise it stays
					// exactly as received.
					if (intentTemp.has("contacts")) {
						intentTemp.remove("contacts");
						putJsonSafely(intentTemp, "name", name);
						putJsonSafely(intentTemp, "number", number);
					}
				}
			}
		}

		return json;
	}

	/**
	 * flag is only logged. A new UiProtocolSession is built for each call and is not stored, so
	 * currentSession is left as it was.
	 */
	private void outputUIProtocol(DomainMessage protocal, int flag) {
		LogUtil.i("SessionCenter", "outputUIProtocal ..." + flag);
		UiProtocolSession uiProtocol = new UiProtocolSession();
		uiProtocol.setListener(sessionListener);
		uiProtocol.handle(protocal);
	}

	/**
	 * Prints any JSONException and continues, so one bad value does not stop the rest of a
	 * rewrite.
	 */
	private void putJsonSafely(JSONObject json, String key, Object value) {
		try {
			json.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true when the protocol was consumed by a path that ends early. It returns false
	 * after the general path has created a session through createSession. The order is fixed:
	 * first the finishing rule, then the recognizer, key, local and error domains, then follow-ups
	 * for the current session, and last a new session.
	 */
	private boolean putProtocol(DomainMessage protocal, boolean silent) {

		// stop session
		if (currentSession != null) {
			String domain = currentSession.getDomain();
			if ((("PlaceSearchSession".equals(domain))
					|| ("PositionSession".equals(domain))
					|| ("MusicSession".equals(domain))
					|| ("StockSession".equals(domain)) || ("WeatherSession"
					.equals(domain)))
					&& (!"DOMAIN_LOCAL".equals(protocal.domain))) {
				currentSession.finish();
			}
		}

		// start session
		if ("DOMAIN_RECOGNIZER".equals(protocal.domain)) {
			System.out.println("DOMAIN_RECOGNIZER:" + protocal.toString());
			if (currentSession != null) {
				if (currentSession.accepts(protocal)) {
					System.out.println("mCurrentSession domain"
							+ currentSession.getDomain());
					currentSession.handle(protocal);
				}

			} else if (currentSession == null) {
				currentSession = new RecognizerSession();
				currentSession.setListener(sessionListener);
				currentSession.handle(protocal);
			}
			return true;
		}

		else if ("DOMAIN_KEY".equals(protocal.domain)) {
			ActionRequest key = (ActionRequest) protocal;
			if ((currentSession != null)
					&& ("back".equals(key.getCommand()))) {
				currentSession.finish();
				if (independentSessionFlag) {
					currentSession = new MultiModeSession(5);
					currentSession.setListener(sessionListener);
					currentSession.handle(protocal);
				}
			}

			return true;
		} else {

			LogUtil.e("SessionCenter",
					"putProtocal DOMAIN_domain:" + protocal.domain);

			// A kind 0 "cancel" always replaces the session. Other kind 0 commands start a session
			// only when there is none or only a recognizer. The command then picks the int: ok
			// gives 4, send gives 6, and anything else gives 7. A kind 0 event with another active
			// session continues to the general path below.
			if ("DOMAIN_LOCAL".equals(protocal.domain)) {
				ActionEvent event = (ActionEvent) protocal;
				if (event.getKind() == 0) {
					if (event.getCommand().equals("cancel")) {
						currentSession = new MultiModeSession(3);
						currentSession.setListener(sessionListener);
						currentSession.handle(protocal);
						return true;

					}
					if ((currentSession == null)
							|| ((currentSession instanceof RecognizerSession))) {

						// The switch is on when the config lists service "cn.gardario.uiprotocal"
						// with an empty code and ui_handle 1.
						if (uiHandledDomains.contains("cn.gardario.uiprotocal")) { //根据uiHandledDomains的状态判断是输出UI协议，还是直接处理
							outputUIProtocol(protocal, 1);
							return true;
						}

						boolean isOk = event.getCommand().equals("ok");
						if (isOk) {
							currentSession = new MultiModeSession(4);
						} else if (event.getCommand().equals("send")) {
							LogUtil.e("SessionCenter",
									"putProtocal DOMAIN_domian --SEND_TYPE");
							currentSession = new MultiModeSession(6);
						} else {
							LogUtil.i("SessionCenter", ".TalkSession local..");
							currentSession = new MultiModeSession(7);
						}
						currentSession.setListener(sessionListener);
						currentSession.handle(protocal);
						return true;
					}
				} else if ((currentSession == null)
						|| (currentSession instanceof RecognizerSession)) {
					if (uiHandledDomains.contains("cn.gardario.uiprotocal")) { //根据uiHandledDomains的状态判断是输出UI协议，还是直接处理
						outputUIProtocol(protocal, 2);
						return true;
					}else{
						currentSession = new MultiModeSession(7);
						currentSession.setListener(sessionListener);
						currentSession.handle(protocal);
						return true;
					}
				}

			}

			else if ("DOMAIN_ERROR".equals(protocal.domain)) {

				if (currentSession != null) {
					currentSession.finish();
				}

				if (uiHandledDomains.contains("cn.gardario.uiprotocal")) { //根据uiHandledDomains的状态判断是输出UI协议，还是直接处理
					outputUIProtocol(protocal, 1);
					return true;
				}else{
					currentSession = new MultiModeSession(1);
					currentSession.setListener(sessionListener);
					currentSession.handle(protocal);
					return true;
				}
			}

			// A pending request buffered by a recognizer session is captured here so the new
			// session can receive it before the protocol that triggered the change.
			DomainMessage request = null;
			if (currentSession != null) {
				if ("DOMAIN_RECOGNIZER".equals(currentSession.getDomain())) {
					RecognizerSession recognizerSession = (RecognizerSession) currentSession;
					request = recognizerSession.getPendingRequest();
				}
				// Follow-up domains go to the current session if it accepts them, otherwise to the
				// UI when the switch is on. Failing both, and for every other domain, control
				// falls through and a new session is created.
				if (("UNKNOWN".equals(protocal.domain))
						|| ("DOMAIN_LOCAL".equals(protocal.domain))
						|| ("DOMAIN_HAND_INPUT_CONTENT"
								.equals(protocal.domain))) {

					if (currentSession.accepts(protocal)) {
						currentSession.handle(protocal);

						return true;
					} else {

						LogUtil.e("SessionCenter",
								"the Session unsupport mode "
										+ (currentSession == null) + "  "
										+ currentSession.toString());

						if (uiHandledDomains.contains("cn.gardario.uiprotocal")) { //根据uiHandledDomains的状态判断是输出UI协议，还是直接处理
							outputUIProtocol(protocal, 3);
							return true;
						}
					}
				} else {
					LogUtil.e("SessionCenter", "the Session unknow domain");
				}
			} else if ((("UNKNOWN".equals(protocal.domain))
					|| ("DOMAIN_LOCAL".equals(protocal.domain))
					|| ("DOMAIN_HAND_INPUT_CONTENT".equals(protocal.domain)))
					&& uiHandledDomains.contains("cn.gardario.uiprotocal")
			        ) { //根据uiHandledDomains的状态判断是否输出UI协议

				outputUIProtocol(protocal, 4);
				return true;
			}

			System.out.println(protocal.domain + "--" + protocal.code
					+ " ************  " + (currentSession == null));
			// Replaces the current session unconditionally; the previous one is not finished at
			// this step.
			currentSession = createSession(protocal.service, protocal.domain,
					protocal.code, silent);

			if (currentSession != null) {
				currentSession.setListener(sessionListener);

				// If the new session rejects the buffered request and the UI switch is on, the
				// triggering protocol goes to the UI with flag 5 and is not handled by the new
				// session, which still stays current.
				if (request != null) {

					if (currentSession.accepts(request)) {
						currentSession.handle(request);
					} else if (uiHandledDomains.contains("cn.gardario.uiprotocal")) { //根据uiHandledDomains的状态判断是输出UI协议，还是直接处理
						outputUIProtocol(protocal, 5);
						return true;
					}
				}

				// The triggering protocol is handled only if the new session accepts it. Either
				// way the method returns false.
				if ((currentSession != null)
						&& (currentSession.accepts(protocal))) {
					currentSession.handle(protocal);
				}
			}
		}

		return false;
	}

	/**
	 * Uses the same key format as isDomainRecognizable. When code is non-empty, only "domain,code"
	 * is checked, so an entry for the bare domain does not match. For example, weather with code X
	 * looks for "cn.gardario.weather,X".
	 */
	private boolean isUiHandled(String domain, String code) {

		if ((code != null) && (!"".equals(code))) {
			domain = domain + "," + code;
		}

		return uiHandledDomains.contains(domain);
	}

	/**
	 * silent selects the online list, otherwise the offline list is used. The key is the service
	 * alone, or "service,code" when code is non-empty, matching the entries built by
	 * loadDomainConfig. For example, service cn.gardario.map with code POSITION is looked up as
	 * "cn.gardario.map,POSITION". A service enabled only without a code therefore does not
	 * match a request that carries one.
	 */
	private boolean isDomainRecognizable(String domain, String code,
			boolean silent) {

		boolean hastNetOnline = false;
		boolean hastNetOffline = false;

		if (silent) {
			if ((code != null) && (!"".equals(code))) {
				if (onlineDomains.contains(domain + "," + code) == false) {
					System.out.println("has net online can not recognize-------"+domain + "," + code);	
				}
				hastNetOnline = onlineDomains.contains(domain + "," + code);
			} else {
				if (onlineDomains.contains(domain) == false) {
					System.out.println("has net online can not recognize-------"+domain);				
				}
				hastNetOnline = onlineDomains.contains(domain);
			}
			return hastNetOnline;
		} else {

			if ((code != null) && (!"".equals(code))) {
				if (offlineDomains.contains(domain + "," + code) == false) {
					System.out.println("no net offlinecan not recognize-------"+domain);				
				}
				hastNetOffline = offlineDomains.contains(domain + "," + code);
			} else {
				if (offlineDomains.contains(domain) == false) {
					System.out.println("no net onlinecan not recognize-------"+domain);				
				}
				hastNetOffline = offlineDomains.contains(domain);
			}

			return hastNetOffline;
		}

	}

	// 将语义协议转换成协议数组
	private ArrayList parseProtocols(String protocol, boolean silent) {

		// Accepts a JSON array string or a single JSON object, which is wrapped into a one-element
		// array. Input that is neither yields an empty list.
		JSONArray protocolArray = JsonTool.parseToJSONOArray(protocol);
		// filterProtocol hands on a rewritten protocol as a single object
		if (protocolArray == null && JsonTool.parseToJSONObject(protocol) != null) {
			protocolArray = new JSONArray().put(JsonTool.parseToJSONObject(protocol));
		}

		LogUtil.i("SessionCenter", String.valueOf(protocolArray));

		ArrayList protocals = new ArrayList();
		// 遍历json数据，建立协议资源包
		if ((protocolArray != null) && (protocolArray.length() > 0)) {
			JSONObject json;
			DomainMessage mProcol;
			for (int i = 0; i < protocolArray.length(); ++i) {

				// A missing service or code defaults to "". An empty service makes createProtocol
				// return null, so that element is dropped. The order of the remaining messages is
				// kept.
				json = JsonTool.getJSONObject(protocolArray, i);// 取单个场景协议
				mProcol = createProtocol(
						JsonTool.getJsonValue(json, "service", ""),
						JsonTool.getJsonValue(json, "code", ""), json, silent);
				if (mProcol != null) {
					protocals.add(mProcol);
				}
			}
		}

		return protocals;
	}

	private void addHistory(String protocal) {

		protocolHistory.add(protocal);
	}

	/**
	 * Package-private, and the only writer of mPendingProtocals.
	 */
	final void addPending(String protocal) {
		mPendingProtocals.add(protocal);
	}

	/**
	 * Looks only at the first object of the input array. A string that is not an array gives null,
	 * and handleProtocol then only logs it. System domains and a service equal to originService
	 * return the original input unchanged, all elements included. Any other service returns a
	 * single rewritten object or the error protocol from buildErrorProtocol.
	 */
	private String filterProtocol(String protocol) {
		ArrayList resultList = new ArrayList();
		JSONObject json = null;
		JSONArray protocolArray = JsonTool.parseToJSONOArray(protocol);
		for (int j = 0; (protocolArray != null)
				&& (j < protocolArray.length()); j++) {
			try {
				json = (JSONObject) protocolArray.get(j);
				resultList.add(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if (resultList.size() > 0) {
			json = (JSONObject) resultList.get(0);
		} else {
			json = null;
		}

		if (json == null) {
			protocol = null;
		} else {
			String originDomain = JsonTool.getJsonValue(json, "service", "");

			String originCode = JsonTool.getJsonValue(json, "code", "");
			String originText = JsonTool.getJsonValue(json, "text", "");
			LogUtil.i("SessionCenter", "the orgin service is "
					+ originDomain + " "
					+ originService);

			if (!originDomain.equals("DOMAIN_KEY")
					&& !originDomain.equals("DOMAIN_LOCAL")
					&& !originDomain.equals("DOMAIN_RECOGNIZER")
					&& !originDomain.equals("DOMAIN_ERROR")
					&& !originDomain.equals("DOMAIN_SERVER_ERROR")
					&& !originDomain.equals("DOMAIN_HAND_INPUT_CONTENT")
					&& !originDomain.equals("cn.gardario.error")) {
				if (!originDomain.equals(originService)) {

					// The service is replaced before the branches below decide anything. The error
					// paths discard this change, because buildErrorProtocol starts a new object
					// from originDomain.
					if (json.has("service")) {
						json.remove("service");
						putJsonSafely(json, "service", this.originService);
					}

					// With call as origin, sms and contact replies are recast as code CALL on the
					// call service. Hotline replies are flattened by normalizeSemantic, and
					// anything else becomes the error protocol. For example, a contact reply
					// leaves as service cn.gardario.call with code CALL. The sms and contact
					// origins below follow the same pattern with SMS_SEND and CONTACT_SEARCH.
					if ("cn.gardario.call".equals(this.originService)) {
						if ((!("cn.gardario.sms".equals(originDomain)))
								&& (!("cn.gardario.contact"
										.equals(originDomain)))) {
							if ("cn.gardario.hotline"
									.equals(originDomain)) {
								normalizeSemantic(json, "CALL");
								protocol = json.toString();
							} else {
								protocol = buildErrorProtocol(originDomain,
										originCode, originText);
							}
						} else {
							if (json.has("code")) {
								json.remove("code");
								putJsonSafely(json, "code", "CALL");
							}
							protocol = json.toString();
						}
					} else if ("cn.gardario.sms"
							.equals(this.originService)) {
						if ((!("cn.gardario.call".equals(originDomain)))
								&& (!("cn.gardario.contact"
										.equals(originDomain)))) {
							if ("cn.gardario.hotline"
									.equals(originDomain)) {
								normalizeSemantic(json, "SMS_SEND");
								protocol = json.toString();
							} else {
								LogUtil.e("SessionCenter",
										"-output--erro----------");
								protocol = buildErrorProtocol(originDomain,
										originCode, originText);
							}
						} else {
							if (json.has("code")) {
								json.remove("code");
								putJsonSafely(json, "code", "SMS_SEND");
							}
							LogUtil.e("SessionCenter",
									"-output--" + json.toString());
							protocol = json.toString();
						}
					} else if ("cn.gardario.contact"
							.equals(this.originService)) {
						if ((!("cn.gardario.call".equals(originDomain)))
								&& (!("cn.gardario.sms"
										.equals(originDomain)))) {
							if ("cn.gardario.hotline"
									.equals(originDomain)) {
								normalizeSemantic(json, "CONTACT_SEARCH");
								protocol = json.toString();
							} else {
								protocol = buildErrorProtocol(originDomain,
										originCode, originText);
							}
						} else {
							if (json.has("code")) {
								json.remove("code");
								putJsonSafely(json, "code",
										"CONTACT_SEARCH");
							}
							protocol = json.toString();
						}
					} else if ((("cn.gardario.websearch"
							.equals(this.originService)) || ("cn.gardario.website"
							.equals(this.originService)))) {
						// When the incoming service is the other of these two web services,
						// protocol keeps the original input string, so the replacement made above
						// is not carried into the result.
						if (!(("cn.gardario.websearch"
								.equals(originDomain)) || ("cn.gardario.website"
								.equals(originDomain)))) {
							// An appmgr or video reply is kept only if semantic.intent.url is
							// non-empty. For example, appmgr with a url leaves as
							// cn.gardario.website with code WEBSITE_OPEN, and video leaves as
							// cn.gardario.websearch with code EXPLICIT_SEARCH. A missing semantic,
							// intent or url gives the error protocol.
							if (("cn.gardario.appmgr"
									.equals(originDomain)) || ("cn.gardario.video"
									.equals(originDomain))) {
								JSONObject semantic = JsonTool
										.getJSONObject(json, "semantic");
								if (semantic != null) {
									JSONObject intent = JsonTool
											.getJSONObject(semantic, "intent");

									if (intent != null) {
										String url = JsonTool.getJsonValue(
												intent, "url");
										if ((url != null) && (!("".equals(url)))) {
											if (("cn.gardario.appmgr"
													.equals(originDomain))) {
												if (json.has("service")) {
													putJsonSafely(json,
															"service",
															"cn.gardario.website");
												}
												if (json.has("code")) {
													putJsonSafely(json,
															"code",
															"WEBSITE_OPEN");
												}
											} else if (("cn.gardario.video"
													.equals(originDomain))) {
												if (json.has("service")) {
													putJsonSafely(json,
															"service",
															"cn.gardario.websearch");
												}
												if (json.has("code")) {
													putJsonSafely(json,
															"code",
															"EXPLICIT_SEARCH");
												}
											}
											protocol = json.toString();
										} else {
											protocol = buildErrorProtocol(
													originDomain,
													originCode, originText);
										}
									} else {
										protocol = buildErrorProtocol(
												originDomain, originCode,
												originText);
									}
								} else {
									protocol = buildErrorProtocol(
											originDomain, originCode,
											originText);
								}
							} else {
								protocol = buildErrorProtocol(originDomain,
										originCode, originText);
							}
						}

					} else {
						// For any other originService, every foreign service becomes the error
						// protocol.
						protocol = buildErrorProtocol(originDomain,
								originCode, originText);
					}

				} else {
					if (!originDomain.equals(originService)) {
						protocol = buildErrorProtocol(originDomain, originCode,
								originText);
					}
				}
			}
		}

		return protocol;
	}

	public void release() {
	}

	/**
	 * Each callback is read only when createSession builds a session. Set them before
	 * handleProtocol; a later change does not reach a session that already exists.
	 */
	public void setUiCallback(AppOperator calback) {
		this.uiCallback = calback;
	}

	public void setInteractionCallback(ContactOperator calback) {
		this.interactionCallback = calback;
	}

	public void setLocationCallback(LocationService calback) {
		this.locationCallback = calback;
	}

	public void setOptionalListener(OptionalListener optionalListener) {
	}

	public void setMusicCallback(MusicOperator musicCallback) {
		this.musicCallback = musicCallback;

	}

	public void setLocalSearchCallback(PoiSearchService localSearchCallback) {
		this.localSearchCallback = localSearchCallback;
	}

	public void setStockCallback(StockOperator stockCallback) {
		this.stockCallback = stockCallback;
	}

	public void setWeatherCallback(WeatherOperator weatherCallback) {
		this.weatherCallback = weatherCallback;
	}

	/**
	 * Reads the whole stream as UTF-8 and joins the lines without separators. It expects a
	 * top-level JSON array of objects with service, code, online, offline and ui_handle. A null
	 * stream returns before anything changes. Entries are only added and never cleared, so a
	 * second call adds duplicates that leave contains results unchanged.
	 */
	public void loadDomainConfig(InputStream is) {

		if (is == null) {
			return;
		}

		String jsonString = "";
		StringBuilder config = new StringBuilder();

		try {
			InputStreamReader inputStreamReader = new InputStreamReader(is,
					"utf-8");
			BufferedReader reader = new BufferedReader(inputStreamReader);
			while ((jsonString = reader.readLine()) != null) {
				config.append(jsonString);
			}
			// Closing the reader also closes is. After a read error, the text gathered so far is
			// still parsed below.
			inputStreamReader.close();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// domain-local
		String localDomainStr = "{\"service\":\"DOMAIN_LOCAL\", \"code\":\"\", \"online\":1, \"offline\":1}";
		JSONObject jsLocalDomain = JsonTool.parseToJSONObject(localDomainStr);
		// domain-recognizer
		String recogDomainStr = "{\"service\":\"DOMAIN_RECOGNIZER\", \"code\":\"\", \"online\":1, \"offline\":1}";
		JSONObject jsRecogDomain = JsonTool.parseToJSONObject(recogDomainStr);
		// domain-error
		String errorDomainStr = "{\"service\":\"DOMAIN_ERROR\", \"code\":\"\", \"online\":1, \"offline\":1}";
		JSONObject jsErrorDomain = JsonTool.parseToJSONObject(errorDomainStr);
		// domain-server-error
		String serverErrorDomainStr = "{\"service\":\"DOMAIN_SERVER_ERROR\", \"code\":\"\", \"online\":1, \"offline\":1}";
		JSONObject jsServerErrorDomain = JsonTool
				.parseToJSONObject(serverErrorDomainStr);
		// domain-key
		String keyDomainStr = "{\"service\":\"DOMAIN_KEY\", \"code\":\"\", \"online\":1, \"offline\":1}";
		JSONObject jsKeyDomain = JsonTool.parseToJSONObject(keyDomainStr);
		// domain-hand-input
		String handInputDomainStr = "{\"service\":\"DOMAIN_HAND_INPUT_CONTENT\", \"code\":\"\", \"online\":1, \"offline\":1}";
		JSONObject jsHandInputDomain = JsonTool
				.parseToJSONObject(handInputDomainStr);
		// domain-fullvoice
		String fullvoiceDomainStr = "{\"service\":\"DOMAIN_FULLVOICE\", \"code\":\"\", \"online\":1, \"offline\":1}";
		JSONObject jsFullvoiceDomain = JsonTool
				.parseToJSONObject(fullvoiceDomainStr);

		// The seven built-in system domains are appended after the config entries. They are
		// enabled online and offline and are never ui-handled.
		JSONArray domains = JsonTool.parseToJSONOArray(config.toString());
		domains.put(jsLocalDomain);
		domains.put(jsRecogDomain);
		domains.put(jsErrorDomain);
		domains.put(jsServerErrorDomain);
		domains.put(jsKeyDomain);
		domains.put(jsHandInputDomain);
		domains.put(jsFullvoiceDomain);

		for (int i = 0; i < domains.length(); i++) {
			JSONObject jsDomain = JsonTool.getJSONObject(domains, i);
			String service = JsonTool.getJsonValue(jsDomain, "service");
			String code = JsonTool.getJsonValue(jsDomain, "code");
			// A missing flag defaults to 0, so that list does not get the key. For example,
			// {"service":"cn.gardario.weather","code":"","online":1} is added to onlineDomains
			// only.
			int online = JsonTool.getJsonValue(jsDomain, "online", 0);
			int offline = JsonTool.getJsonValue(jsDomain, "offline", 0);
			int uiHandled = JsonTool.getJsonValue(jsDomain, "ui_handle", 0);
			// For example, service cn.gardario.map with code ROUTE is stored as
			// "cn.gardario.map,ROUTE". An empty code stores the service alone.
			StringBuilder domain = new StringBuilder();
			domain.append(service);
			if (code != null && !"".equals(code)) {
				domain.append(",").append(code);
			}
			if (online == 1) {
				onlineDomains.add(domain.toString());
			}
			if (offline == 1) {
				offlineDomains.add(domain.toString());
			}
			if (uiHandled == 1) {
				uiHandledDomains.add(domain.toString());
			}

		}
		// Category status is recomputed only after all keys have been added.
		updateDomainStatus();
	}

	public void setOriginService(String originService) {
		this.originService = originService;
	}

	/**
	 * Public entry point for every protocol string; silent selects the online domain list over the
	 * offline one.
	 */
	public void handleProtocol(String protocal, boolean silent) {

		addHistory(protocal);

		LogUtil.i("SessionCenter", "the protocal :" + protocal);

		// May turn the input into the original string, a rewritten object, the error protocol, or
		// null.
		if (independentSessionFlag) {
			protocal = (protocal == null ? null : filterProtocol(protocal));
		}

		if (protocal == null) {
			LogUtil.e("SessionCenter", "the protocal is null");

		} else {

			ArrayList protocals = parseProtocols(protocal, silent);

			if ((protocals == null) || (protocals.size() <= 0)) {
				LogUtil.i("SessionCenter", "DOMAIN_domian: is null");

			} else {
				// A single message is dispatched straight to putProtocol.
				switch (protocals.size()) {
				case 1:
					if (putProtocol((DomainMessage) protocals.get(0), silent)) {
						return;
					}

					break;
				default:
					// With several messages, each recognisable one is counted and turned into a
					// choice entry. pos ends at the last recognisable index.
					if (protocals.size() > 1) {
						JSONObject jsonObj = new JSONObject();
						JSONArray onClickArray = null;
						JSONObject onClickObj = null;
						JSONArray onClickObjs = new JSONArray();

						int pos = -1;
						int count = 0;
						int protocalsSize = protocals.size();
						DomainMessage message;
						for (int i = 0; i < protocalsSize; ++i) {
							message = (DomainMessage) protocals.get(i);
							LogUtil.i("SessionCenter", message.domain + ","
									+ message.code);
							if (isDomainRecognizable(message.domain,
									message.code, silent)) {
								count++;
								onClickObj = new JSONObject();
								putJsonSafely(onClickObj, "domain", message.domain);
								onClickArray = new JSONArray();
								onClickArray.put(message.json);
								// onClick holds a one-element JSON array string of that message's
								// json, a form that parseProtocols accepts.
								putJsonSafely(onClickObj, "onClick",
										onClickArray.toString());
								onClickObjs.put(onClickObj);
								LogUtil.i("SessionCenter","..." + onClickArray.toString());
								pos = i;
							}

						}

						// With more than one match and domainSelectMode "MUTIPLE", a
						// MultipleShowSession shows the choices under a fixed answer text.
						// Otherwise index 0 is dispatched, even when that message was not
						// recognisable. For example, matches at 0 and 2 dispatch message 0.
						if (count > 1) {
							if ("MUTIPLE".equals(ReplyStrings.domainSelectMode)) {
								currentSession = new MultipleShowSession();
								JSONObject jsJSONObject;
								currentSession.setListener(sessionListener);
								jsJSONObject = jsonObj;
								putJsonSafely(jsJSONObject, "answer",
										"为您找到多个领域请选择");
								putJsonSafely(jsonObj, "result", onClickObjs);
								((MultipleShowSession) currentSession).showMultiple(jsonObj);
								return;
							} else {
								if (putProtocol((DomainMessage) protocals.get(0), silent)) {
									return;
								}
							}
						} else if (count == 1) {
							if (putProtocol((DomainMessage) protocals.get(pos),
									silent)) {
								return;
							}
						} else if (currentSession != null) {
							currentSession.finish();
							currentSession = null;
						}
					}
				}
			}
		}
	}

	/**
	 * Affects filtering in later handleProtocol calls and the busy state of sessions created
	 * afterwards.
	 */
	public void setIndependentSessionFlag(boolean flag) {
		independentSessionFlag = flag;
	}

	/**
	 * Returns the live list, not a copy, so changes made by a caller alter recognition
	 * immediately.
	 */
	public ArrayList getOnlineDomains() {
		return onlineDomains;
	}

	public ArrayList getOfflineDomains() {
		return offlineDomains;
	}

	public HashMap getDomainStatus() {
		return domainStatus;
	}

	/**
	 * For each category, stores 1 if any of its ReplyStrings keys is in either domain list, else
	 * 0. In this class only loadDomainConfig calls it, so it needs calling again after the lists
	 * are changed through the getters.
	 */
	public void updateDomainStatus() {
		if (onlineDomains.contains(ReplyStrings.CONTACT_DOMAIN_1)
				|| onlineDomains.contains(ReplyStrings.CONTACT_DOMAIN_2)
				|| onlineDomains.contains(ReplyStrings.CONTACT_DOMAIN_3)
				|| onlineDomains.contains(ReplyStrings.CONTACT_DOMAIN_4)
				|| onlineDomains.contains(ReplyStrings.CONTACT_DOMAIN_5)
				|| onlineDomains.contains(ReplyStrings.CONTACT_DOMAIN_6)
				|| offlineDomains.contains(ReplyStrings.CONTACT_DOMAIN_1)
				|| offlineDomains.contains(ReplyStrings.CONTACT_DOMAIN_2)
				|| offlineDomains.contains(ReplyStrings.CONTACT_DOMAIN_3)
				|| offlineDomains.contains(ReplyStrings.CONTACT_DOMAIN_4)
				|| offlineDomains.contains(ReplyStrings.CONTACT_DOMAIN_5)
				|| offlineDomains.contains(ReplyStrings.CONTACT_DOMAIN_6)) {
			domainStatus.put("contact", 1);
		} else {
			domainStatus.put("contact", 0);
		}

		if (onlineDomains.contains(ReplyStrings.LOCATION_DOMAIN_1)
				|| onlineDomains.contains(ReplyStrings.LOCATION_DOMAIN_2)
				|| onlineDomains.contains(ReplyStrings.LOCATION_DOMAIN_3)
				|| onlineDomains.contains(ReplyStrings.LOCATION_DOMAIN_4)
				|| onlineDomains.contains(ReplyStrings.LOCATION_DOMAIN_5)
				|| onlineDomains.contains(ReplyStrings.LOCATION_DOMAIN_6)
				|| onlineDomains.contains(ReplyStrings.LOCATION_DOMAIN_7)
				|| onlineDomains.contains(ReplyStrings.LOCATION_DOMAIN_8)
				|| onlineDomains.contains(ReplyStrings.LOCATION_DOMAIN_9)
				|| onlineDomains.contains(ReplyStrings.LOCATION_DOMAIN_10)
				|| onlineDomains.contains(ReplyStrings.LOCATION_DOMAIN_11)
				|| onlineDomains.contains(ReplyStrings.LOCATION_DOMAIN_12)
				|| onlineDomains.contains(ReplyStrings.LOCATION_DOMAIN_13)
				|| onlineDomains.contains(ReplyStrings.LOCATION_DOMAIN_14)
				|| offlineDomains.contains(ReplyStrings.LOCATION_DOMAIN_1)
				|| offlineDomains.contains(ReplyStrings.LOCATION_DOMAIN_3)
				|| offlineDomains.contains(ReplyStrings.LOCATION_DOMAIN_4)
				|| offlineDomains.contains(ReplyStrings.LOCATION_DOMAIN_2)
				|| offlineDomains.contains(ReplyStrings.LOCATION_DOMAIN_5)
				|| offlineDomains.contains(ReplyStrings.LOCATION_DOMAIN_6)
				|| offlineDomains.contains(ReplyStrings.LOCATION_DOMAIN_7)
				|| offlineDomains.contains(ReplyStrings.LOCATION_DOMAIN_8)
				|| offlineDomains.contains(ReplyStrings.LOCATION_DOMAIN_9)
				|| offlineDomains.contains(ReplyStrings.LOCATION_DOMAIN_10)
				|| offlineDomains.contains(ReplyStrings.LOCATION_DOMAIN_11)
				|| offlineDomains.contains(ReplyStrings.LOCATION_DOMAIN_12)
				|| offlineDomains.contains(ReplyStrings.LOCATION_DOMAIN_13)
				|| offlineDomains.contains(ReplyStrings.LOCATION_DOMAIN_14)) {
			domainStatus.put("location", 1);
		} else {
			domainStatus.put("location", 0);
		}

		if (onlineDomains.contains(ReplyStrings.APPLICATION_DOMAIN_1)
				|| onlineDomains.contains(ReplyStrings.APPLICATION_DOMAIN_2)
				|| onlineDomains.contains(ReplyStrings.APPLICATION_DOMAIN_3)
				|| offlineDomains.contains(ReplyStrings.APPLICATION_DOMAIN_1)
				|| offlineDomains.contains(ReplyStrings.APPLICATION_DOMAIN_2)
				|| offlineDomains.contains(ReplyStrings.APPLICATION_DOMAIN_3)) {
			domainStatus.put("application", 1);
		} else {
			domainStatus.put("application", 0);
		}

		if (onlineDomains.contains(ReplyStrings.WEATHER_DOMAIN)
				|| offlineDomains.contains(ReplyStrings.WEATHER_DOMAIN)) {
			domainStatus.put("weather", 1);
		} else {
			domainStatus.put("weather", 0);
		}

		if (onlineDomains.contains(ReplyStrings.STOCK_DOMAIN)
				|| offlineDomains.contains(ReplyStrings.STOCK_DOMAIN)) {
			domainStatus.put("stock", 1);
		} else {
			domainStatus.put("stock", 0);
		}

		if (onlineDomains.contains(ReplyStrings.MEMO_DOMAIN_1)
				|| onlineDomains.contains(ReplyStrings.MEMO_DOMAIN_2)
				|| offlineDomains.contains(ReplyStrings.MEMO_DOMAIN_1)
				|| offlineDomains.contains(ReplyStrings.MEMO_DOMAIN_2)) {
			domainStatus.put("memo", 1);
		} else {
			domainStatus.put("memo", 0);
		}
	}
}
