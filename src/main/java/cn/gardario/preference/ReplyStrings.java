/*
 * Gathers shared strings in one place: fixed JSON key names, domain keys that are either a bare
 * service or a service and a code joined by a comma, answer texts, two mutable settings and a
 * builder for the selection protocol. Every member is static, and the constants are compile-time
 * constants, so classes that use them carry the text inlined and must be recompiled when a value
 * changes. The two mutable fields are plain statics shared by all callers, so whatever was
 * assigned last is what every later reader sees.
 */
package cn.gardario.preference;

/**
 * Reply texts, reply JSON keys and the domain keys that SessionCenter reports capabilities by.
 */
public class ReplyStrings {
	// reply JSON keys
	public static final String KEY_TYPE = "type";
	public static final String KEY_ACTION = "action";
	public static final String KEY_DOMAIN = "domain";
	public static final String KEY_SESSION_ID = "sessionId";
	public static final String errorCodeKey = "errorCode";
	/**
	 * ERROR_CODE_KEY is an alias of errorCodeKey, so both spellings give "errorCode";
	 * ErrorResponse writes the code under errorCodeKey, and a reader using either name finds it.
	 */
	public static final String ERROR_CODE_KEY = errorCodeKey;
	/**
	 * ErrorResponse stores the ErrorUtil message under this key next to errorCode.
	 */
	public static final String reasonKey = "reason";
	public static final String EXTRA_KEY = "extra";
	public static final String STATUS_KEY = "status";
	public static final String NOT_FOUND_KEY = "notFound";
	public static final String STATUS_NOT_FOUND = "NOT_FOUND";
	/**
	 * STATUS_NO_NUMBER and NO_NUMBER_EXTRA are separate constants with the same text, so a value
	 * written with one compares equal to the other; editing only one of them breaks that.
	 */
	public static final String STATUS_NO_NUMBER = "NO_NUMBER";
	public static final String NO_NUMBER_EXTRA = "NO_NUMBER";
	public static final String NO_CONTACT_EXTRA = "NO_CONTACT";
	public static final String CODE_SEND = "SMS_SEND";
	public static final String CODE_READ = "SMS_READ";
	public static final String CURRENT_LOC = "CURRENT_LOC";

	// domain keys, as loadDomainConfig stores them
	public static final String CONTACT_DOMAIN_1 = "cn.gardario.call";
	/**
	 * A domain key with a code uses a single comma and no spaces, e.g. "cn.gardario.call,CALL"; a
	 * key built as "cn.gardario.call, CALL" equals none of these.
	 */
	public static final String CONTACT_DOMAIN_2 = "cn.gardario.sms";
	public static final String CONTACT_DOMAIN_3 = "cn.gardario.contact";
	public static final String CONTACT_DOMAIN_4 = "cn.gardario.hotline";
	/**
	 * CONTACT_DOMAIN_5 and CONTACT_DOMAIN_6 narrow CONTACT_DOMAIN_3 and CONTACT_DOMAIN_1 to one
	 * code each; the bare keys and the coded keys are different strings.
	 */
	public static final String CONTACT_DOMAIN_5 = "cn.gardario.contact,CONTACT_SEND";
	public static final String CONTACT_DOMAIN_6 = "cn.gardario.call,CALL";
	public static final String LOCATION_DOMAIN_1 = "cn.gardario.localsearch";
	public static final String LOCATION_DOMAIN_2 = "cn.gardario.map";
	public static final String LOCATION_DOMAIN_3 = "cn.gardario.map,POSITION";
	public static final String LOCATION_DOMAIN_4 = "cn.gardario.map,ROUTE";
	public static final String LOCATION_DOMAIN_5 = "cn.gardario.train";
	public static final String LOCATION_DOMAIN_6 = "cn.gardario.flight";
	public static final String LOCATION_DOMAIN_7 = "cn.gardario.hotel";
	/**
	 * LOCATION_DOMAIN_8 is the bare weather service, while LOCATION_DOMAIN_14 and WEATHER_DOMAIN
	 * are both the weather service with FORECAST and hold identical text.
	 */
	public static final String LOCATION_DOMAIN_8 = "cn.gardario.weather";
	public static final String LOCATION_DOMAIN_9 = "cn.gardario.localsearch,NEARBY";
	public static final String LOCATION_DOMAIN_10 = "cn.gardario.localsearch,QUERY";
	public static final String LOCATION_DOMAIN_11 = "cn.gardario.train,QUERY";
	public static final String LOCATION_DOMAIN_12 = "cn.gardario.flight,QUERY";
	public static final String LOCATION_DOMAIN_13 = "cn.gardario.hotel,QUERY";
	public static final String LOCATION_DOMAIN_14 = "cn.gardario.weather,FORECAST";
	public static final String APPLICATION_DOMAIN_1 = "cn.gardario.appmgr";
	/**
	 * APPLICATION_DOMAIN_2 and APPLICATION_DOMAIN_3 share the service of APPLICATION_DOMAIN_1 and
	 * differ only in the code after the comma.
	 */
	public static final String APPLICATION_DOMAIN_2 = "cn.gardario.appmgr,APP_LAUNCH";
	public static final String APPLICATION_DOMAIN_3 = "cn.gardario.appmgr,APP_EXIT";
	public static final String WEATHER_DOMAIN = "cn.gardario.weather,FORECAST";
	public static final String STOCK_DOMAIN = "cn.gardario.stock";
	public static final String MEMO_DOMAIN_1 = "cn.gardario.note";
	public static final String MEMO_DOMAIN_2 = "cn.gardario.reminder";

	// answers
	public static final String defaultAnswer = "我没有听清楚，请再说一遍";
	/**
	 * TALK_DEFAULT_ANSWER, CANCEL_ANSWER, UNSUPPORTED_REQUEST, LOCATING, RESELECT_ANSWER,
	 * CALL_CANCEL_ANSWER and CONFIRM_CALL_ANSWER are aliases that take their text from another
	 * constant, so changing the original changes the alias as well.
	 */
	public static final String TALK_DEFAULT_ANSWER = defaultAnswer;
	public static final String TALK_PROMPT = "请说出您要选择的序号";
	public static final String errorAnswer = "抱歉，出错了，请稍后再试";
	public static final String cancelAnswer = "已取消";
	public static final String CANCEL_ANSWER = cancelAnswer;
	public static final String sendAnswer = "已发送";
	public static final String saySomethingAnswer = "请说出要发送的内容";
	public static final String localActionAnswer = "好的";
	public static final String unsupportedAnswer = "抱歉，暂不支持该功能";
	public static final String UNSUPPORTED_REQUEST = unsupportedAnswer;
	public static final String ANSEWR_NONE = "没有找到相关内容";
	public static final String UNKNOWN_INPUT_ANSWER = "没有理解您的意思，请换个说法";
	public static final String APP_NOT_FOUND_PREFIX = "没有找到应用";
	public static final String APP_MANAGER_UNAVAILABLE = "应用管理不可用";
	public static final String weatherLocatingText = "正在定位，请稍候";
	public static final String weatherLocationFailedAnswer = "定位失败，无法查询天气";
	public static final String weatherNoCityAnswer = "请说出要查询天气的城市";
	public static final String weatherNoDataAnswer = "没有查询到天气信息";
	public static final String locatingAnswer = "正在定位";
	public static final String LOCATING = locatingAnswer;
	public static final String LOCATION_FAILED_ANSWER = "定位失败";
	public static final String DO_NOT_LOCATE = "无法定位到该位置";
	public static final String PLACE_SEARCH_ANSWER = "为您找到以下结果";
	public static final String POI_NOT_FOUND_ANSWER = "没有找到相关地点";
	public static final String tripCityNullAnswer = "请说出出发城市和到达城市";
	public static final String tripLocationFailedAnswer = "定位失败，请说出出发城市";
	public static final String stockNotFoundAnswer = "没有查询到该股票";
	public static final String tvNotFoundAnswer = "没有查询到节目信息";
	public static final String MUSIC_FOUND_ANSWER = "为您找到以下歌曲";
	public static final String MUSIC_NOT_FOUND_ANSWER = "没有找到相关歌曲";
	public static final String RANDOM_SEARCH_ANSWER = "为您随便找几首歌";
	public static final String DEFAULT_BILLBOARD_ANSWER = "为您打开音乐排行榜";
	public static final String HELP_ANSWER = "您可以说：打开设置、上海天气怎么样";
	public static final String ANSWER_SHOPPING = "为您找到以下商品";
	public static final String ANSWER_RESTART = "确定要重启吗";
	public static final String ANSWER_CLOSE_SETTING = "确定要关机吗";
	public static final String ANSWER_SETTING_ERROR = "暂不支持该设置";
	public static final String ANSWER_REMINDER_T = "提醒已设置";
	public static final String ANSWER_REMINDER_F = "提醒设置失败";
	public static final String REMINDER_CONFIRM_ANSWER = "确定要创建该提醒吗";
	public static final String REMINDER_CANCEL_ANSWER = "已取消提醒";
	public static final String REMINDER_PLAIN_ANSWER = "请说出提醒内容";
	public static final String RECOGNIZER_BEGIN_TEXT = "正在识别";
	public static final String CALL_INPUT_CONTACT = "请说出要呼叫的联系人";
	public static final String CALL_SELECT = "请选择要呼叫的号码";
	/**
	 * CALL_RESELECT and SELECT_AGAIN_ANSWER hold identical text as separate literals rather than
	 * as an alias, so an edit to one does not reach the other or RESELECT_ANSWER.
	 */
	public static final String CALL_RESELECT = "请重新选择";
	public static final String CALL_CANCEL = "已取消呼叫";
	public static final String CALL_CANCEL_ANSWER = CALL_CANCEL;
	public static final String CALL_CONFIRM = "确定呼叫吗";
	public static final String CONFIRM_CALL_ANSWER = CALL_CONFIRM;
	public static final String CONTACT_ADD_ANSWER = "请确认新建联系人";
	public static final String CONTACT_BUSY_ANSWER = "请先完成当前操作";
	public static final String CONTACT_LIST_ANSWER = "为您找到以下联系人";
	public static final String CONTACT_NOT_FOUND = "没有找到该联系人";
	public static final String NUMBER_NOT_FOUND = "该联系人没有号码";
	public static final String MULTIPLE_CONTACTS_ANSWER = "找到多个联系人，请选择";
	public static final String MULTIPLE_NUMBERS_ANSWER = "该联系人有多个号码，请选择";
	public static final String SELECT_CONTACT_ANSWER = "请选择联系人";
	public static final String SELECT_ENTRY_ANSWER = "请选择";
	public static final String SELECT_AGAIN_ANSWER = "请重新选择";
	public static final String RESELECT_ANSWER = SELECT_AGAIN_ANSWER;
	public static final String INPUT_CONTACT_ANSWER = "请说出联系人";
	public static final String INPUT_CONTENT_ANSWER = "请说出短信内容";
	public static final String NUMBER_CONTENT_ANSWER = "请说出号码";
	public static final String SEND_CONFIRM_ANSWER = "确定发送吗";
	public static final String SMS_OK_ANSWER = "短信已发送";
	public static final String SMS_READ_ANSWER = "为您读短信";
	public static final String WEIBO_ASK_CONTENT = "请说出微博内容";
	public static final String WEIBO_ASK_CONFIRM = "确定发送该微博吗";
	public static final String WEIBO_CONFIRM_ANSWER = "微博已发送";

	/** Located city, filled by whoever locates; empty until then. */
	public static String currentCity = "";
	/** "MUTIPLE" shows a choice list when several domains match. */
	public static String domainSelectMode = "SINGLE";

	/**
	 * Puts a default back only for a field that has been set to null; a non-null value, such as a
	 * city already located, survives, so init can be called again without clearing state.
	 */
	public static void init() {
		if (currentCity == null) {
			currentCity = "";
		}
		if (domainSelectMode == null) {
			domainSelectMode = "SINGLE";
		}
	}

	/** {"service":"DOMAIN_LOCAL","select":"n"} as sent back when item n is picked. */
	public static String buildOnSelected(int index) {
		// The index is written as a quoted string with no range check, e.g. 2 gives
		// [{"service":"DOMAIN_LOCAL","select":"2"}] and -1 gives "select":"-1"; ActionEvent reads
		// such an element back as kind 2 with select "2".
		return "[{\"service\":\"DOMAIN_LOCAL\",\"select\":\"" + index + "\"}]";
	}

	/**
	 * selectCommand and getSortAction both return buildOnSelected(index) unchanged, so all three
	 * names yield the same protocol text.
	 */
	public static String selectCommand(int index) {
		return buildOnSelected(index);
	}

	public static String getSortAction(int index) {
		return buildOnSelected(index);
	}
}
