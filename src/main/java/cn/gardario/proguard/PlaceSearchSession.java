/*
 * Runs a local place search in two asynchronous steps. handle requests a location,
 * PlaceLocationListener stores the fix and starts a POI search, and PlaceSearchPoiListener turns
 * the result into a response. The query state (category, city, position, searchMode, sortType,
 * coordinates) lives in package-private fields so both listeners can read it. A later DOMAIN_LOCAL
 * sort selection re-runs the search from that state. setLocationProvider and setPoiSearcher must
 * be called before handle or finish, since both use the services directly.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.ReplyStrings;
import cn.gardario.vui.interfaces.ILocationListener;
import cn.gardario.vui.interfaces.IPoiListener;
import cn.gardario.vui.interfaces.LocationService;
import cn.gardario.vui.interfaces.PoiSearchService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaceSearchSession extends BaseSession {
	/**
	 * accepts calls equals on each entry with msg.domain as the argument, so a null domain is
	 * simply not accepted.
	 */
	private static final String[] supportedDomains = {
			"cn.gardario.localsearch", "DOMAIN_ERROR", "DOMAIN_LOCAL",
			"UNKNOWN" };

	private LocationService locationProvider;
	PoiSearchService poiSearcher;
	private ILocationListener locationListener;
	private String extraInfo;
	double latitude;
	double longitude;
	String category;
	String domain;
	String mode;
	IPoiListener poiListener;
	/**
	 * 0 means search near the fetched coordinates and 1 means search by city and position; no
	 * other value is assigned.
	 */
	int searchMode = 0;
	String city;
	String position;
	String searchType;
	String sortType = "SORT_DEFAULT";

	/**
	 * The listeners are created here so they already hold this session before any request arrives.
	 */
	public PlaceSearchSession() {
		initListeners();
	}

	/**
	 * A null array yields an empty JSON array rather than null, so callers can always attach the
	 * result.
	 */
	private JSONArray toJsonArray(JSONObject parent, String[] strs) {
		JSONArray jsonArray = new JSONArray();
		if (strs == null) {
			return jsonArray;
		}
		for (int i = 0; i < strs.length; i++) {
			jsonArray.put(strs[i]);
		}
		return jsonArray;
	}

	/**
	 * Builds one sort action. focus is true only for the title matching sortType: with SORT_RATING
	 * only "星级" is focused, and with an unrecognised sortType none is.
	 */
	private JSONObject buildSortItem(int index, String title) {
		JSONObject action = new JSONObject();
		putValue(action, "title", title);
		putValue(action, "onSelected", ReplyStrings.getSortAction(index));
		boolean focus;
		if (("SORT_DEFAULT".equals(sortType)) && ("推荐".equals(title))) {
			focus = true;
		} else {
			focus = false;
		}

		if (("SORT_DISTANCE".equals(sortType)) && ("距离".equals(title))) {
			focus = true;
		}

		if (("SORT_RATING".equals(sortType)) && ("星级".equals(title))) {
			focus = true;
		}

		putValue(action, "focus", Boolean.valueOf(focus));
		return action;

	}

	// Package-level entry points to the private helpers, used by the listener classes.
	static JSONArray jsonArrayOf(PlaceSearchSession session, JSONObject parent, String[] strs) {
		return session.toJsonArray(parent, strs);
	}

	static JSONObject sortItemOf(PlaceSearchSession session, int index, String title) {
		return session.buildSortItem(index, title);
	}

	static void putObjectValue(PlaceSearchSession session, JSONObject parent, String key, Object value) {
		session.putValue(parent, key, value);
	}

	static void putStringValue(PlaceSearchSession session, JSONObject parent, String key, String value) {
		session.putValue(parent, key, value);
	}

	/**
	 * A JSONException is printed and swallowed, so the key is left unset and building continues.
	 */
	private void putValue(JSONObject parent, String key, Object value) {
		try {
			parent.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void putValue(JSONObject parent, String key, String value) {
		try {
			parent.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initListeners() {
		this.poiListener = new PlaceSearchPoiListener(this);
		this.locationListener = new PlaceLocationListener(this);
	}

	@Override
	public String getDomain() {
		return "PlaceSearchSession";
	}

	@Override
	public void handle(DomainMessage msg) {
		// The request id comes from the message sequence number and is set for every domain,
		// including sort events.
		this.requestId = String.valueOf(msg.sequenceNumber);

		if ("cn.gardario.localsearch".equals(msg.domain)) {
			captureIds(msg);
			PlaceSearchMode pMode = (PlaceSearchMode) msg;
			this.domain = msg.domain;
			this.mode = pMode.action;
			this.category = pMode.category;
			this.extraInfo = pMode.text;
			this.searchType = pMode.searchType;

			// 显示正在搜索
			ShowMessage showMessage = new ShowMessage();
			showMessage.state = "SESSION_SHOW";
			showMessage.text = ReplyStrings.PLACE_SEARCH_ANSWER;
			showMessage.domain = this.domain;
			showMessage.action = this.mode;
			// The searching message is sent before the location request, so it appears even if the
			// location then fails.
			init(showMessage.toString(), this.domain, this.mode);

			if (pMode.city != null) {
				LogUtil.e("PlaceSearchSession",
						"pMode.currentCity :" + pMode.city);
			} else {
				LogUtil.e("PlaceSearchSession", "pMode.currentCity is null");
			}

			if (pMode.position != null) {
				LogUtil.e("PlaceSearchSession",
						"pMode.currentPoi :" + pMode.position);
			} else {
				LogUtil.e("PlaceSearchSession", "pMode.currentPoi is null ");
			}

			// CURRENT_CITY always uses the device location with searchMode 0; a named position is
			// stored, but the nearby search does not use it.
			if ("CURRENT_CITY".equals(pMode.city)) {

				if ((!"CURRENT_LOC".equals(pMode.position))
						&& (pMode.position != null)) {
					this.position = pMode.position;
				}

				this.searchMode = 0;
				this.locationProvider.requestLocation(this.locationListener);
			} else if ((pMode.city != null) && (!("".equals(pMode.city)))) {
				this.city = pMode.city;

				// This branch and the later CURRENT_LOC branch leave searchMode at its previous
				// value, which is 0 on a fresh session.
				if ("CURRENT_LOC".equals(pMode.position)) {
					this.locationProvider
							.requestLocation(this.locationListener);
				} else if ((pMode.position != null)
						&& (!("".equals(pMode.position)))) {
					this.position = pMode.position;
					LogUtil.i("PlaceSearchSession", "city :" + this.city
							+ " position :" + this.position + " mCategory:"
							+ this.category + " searchType:" + this.searchType);

					this.searchMode = 1;
					// A named city uses requestLocationWithKey with the city and the position, or
					// null when no position was given, and searchMode 1.
					this.locationProvider.requestLocationWithKey(
							this.locationListener, this.city, this.position);
				} else {
					LogUtil.i("PlaceSearchSession", "city :" + this.city
							+ " mCategory:" + this.category + " searchType:"
							+ this.searchType);

					this.searchMode = 1;
					this.position = null;
					this.locationProvider.requestLocationWithKey(
							this.locationListener, this.city, this.position);
				}

			} else if ("CURRENT_LOC".equals(pMode.position)) {
				this.locationProvider.requestLocation(this.locationListener);
			} else if (pMode.position == null) {
				// 地址信息空
				SessionResponse out = ErrorResponse.buildErrorResponse(
						this.domain, this.requestId, new String[] {
								ReplyStrings.LOCATION_FAILED_ANSWER, this.mode });
				// With neither a city nor a position there is nothing to search for, so an error
				// response is sent and the session ends.
				init(out.toString(), this.domain, this.mode);

				finish();
			} else {
				// A position without a city is stored and searched by position (searchMode 1) once
				// the device location arrives.
				this.position = pMode.position;
				this.searchMode = 1;
				this.locationProvider.requestLocation(this.locationListener);
			}

		} else if (!"DOMAIN_LOCAL".equals(msg.domain)) {
			SessionResponse message = new SessionResponse();
			message.state = "SESSION_END";
			message.mShowType = "TALK_SHOW";
			JSONObject json = new JSONObject();

			// Recognizer text is echoed back as the question; any other domain gets the default
			// talk answer, and both cases end the session.
			if ("DOMAIN_RECOGNIZER".equals(msg.domain)) {
				putJsonIfNotEmpty(json, "question", msg.text);
				message.data = json;
				init(message.toString(), this.domain, this.mode);
				finish();
			} else {
				putJsonIfNotEmpty(json, "answer", ReplyStrings.TALK_DEFAULT_ANSWER);
				message.data = json;
				init(message.toString(), this.domain, this.mode);
				finish();
			}
		} else {
			ActionEvent actionEvent = (ActionEvent) msg;
			// Only action events of type 2 are sort selections; others are ignored.
			if (actionEvent.getType() != 2)
				return;
			int selected = Integer.valueOf(actionEvent.getSelection())
					.intValue();
			// Selections 1, 2 and 3 map to distance, rating and default sort; any other value
			// keeps the current sortType and still re-runs the search.
			switch (selected) {
			case 1:
				this.sortType = "SORT_DISTANCE";
				break;
			case 2:
				this.sortType = "SORT_RATING";
				break;
			case 3:
				this.sortType = "SORT_DEFAULT";
			}

			// The search is re-run from the state stored by the earlier request and location
			// callback, with the same arguments PlaceLocationListener used.
			switch (this.searchMode) {
			case 0:
				LogUtil.i("PlaceSearchSession", ".onSelect. mLatitude:"
						+ this.latitude + " mLongtitude:" + this.longitude
						+ " searchTypeString:" + this.sortType + " selected :"
						+ selected);

				this.poiSearcher.searchPoiNearby(String.valueOf(this.latitude),
						String.valueOf(this.longitude), this.category,
						this.sortType, 20, 1000, this.searchType,
						this.poiListener);
				break;
			case 1:
				LogUtil.i("PlaceSearchSession", ".onSelect. position:"
						+ this.position + " city:" + this.city
						+ " searchTypeString:" + this.sortType + " selected :"
						+ selected);

				this.poiSearcher.searchPoi(this.city, this.position,
						this.category, this.sortType, 20, 0, this.searchType,
						this.poiListener);
			}
		}
	}

	public void setLocationProvider(LocationService locationProvider) {
		this.locationProvider = locationProvider;
	}

	public void setPoiSearcher(PoiSearchService poiSearcher) {
		this.poiSearcher = poiSearcher;
	}

	@Override
	public boolean accepts(DomainMessage msg) {
		boolean accepted = false;

		for (int i = 0; i < supportedDomains.length; i++) {
			if (supportedDomains[i].equals(msg.domain)) {
				accepted = true;
				break;
			}
		}
		return accepted;
	}

	@Override
	public void finish() {
		// After the base finish, pending location and POI work is stopped, so both services must
		// have been set.
		super.finish();

		LogUtil.e("PlaceSearchSession",
				" syncTask cancel_-----------------------------------------");

		this.locationProvider.stopLocation();
		this.poiSearcher.cancelSearch();
	}
}
