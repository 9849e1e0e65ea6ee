/*
 * Walks data.result after the base parse and turns each element into a ContactEntry holding a name
 * and a list of number strings. When any level of that path is missing, entries stays empty.
 */
package cn.gardario.proguard;

import cn.gardario.common.JsonTool;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A yellow-page (hotline) answer: entries of a name with its numbers, from data.result.
 */
public class ContactSearchResult extends DomainMessage {
	public static class ContactEntry {
		public String name;
		public ArrayList numbers = new ArrayList();
	}

	private ArrayList entries = new ArrayList();

	@Override
	public void parseResult(JSONObject jsonResult) {
		super.parseResult(jsonResult);
		JSONArray array = JsonTool.getJsonArray(JsonTool.getJSONObject(json, "data"), "result");
		for (int i = 0; array != null && i < array.length(); i++) {
			// A non-object element gives a null item, which still yields an entry, with a null
			// name and no numbers, rather than being skipped.
			JSONObject item = array.optJSONObject(i);
			ContactEntry entry = new ContactEntry();
			entry.name = JsonTool.getJsonValue(item, "name");
			// numbers is one comma-separated string; empty pieces are dropped, so "110,,120,"
			// gives ["110","120"] and a missing value gives no numbers.
			String numbers = JsonTool.getJsonValue(item, "numbers", "");
			for (String n : numbers.split(",")) {
				if (n.length() > 0) {
					entry.numbers.add(n);
				}
			}
			entries.add(entry);
		}
	}

	public ArrayList getEntries() {
		return entries;
	}
}
