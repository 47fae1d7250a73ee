/*
 * Null JSON, or a key that is missing or not an array, gives null, which differs from the empty
 * list an empty array gives.
 */
package cn.zenrevik.offprint.parser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 把key下的数组逐项解析成列表，解析失败的项丢弃。
 */
public class JsonListParser {
	public static <T> List<T> parse(JSONObject json, String key, IParser<T> parser) {
		JSONArray array = json == null ? null : json.optJSONArray(key);
		if (array == null) {
			return null;
		}
		List<T> list = new ArrayList<T>();
		for (int i = 0; i < array.length(); i++) {
			// A non-object element becomes null here, the parsers shown return null for it, and it
			// is dropped.
			T item = parser.parse(array.optJSONObject(i));
			if (item != null) {
				list.add(item);
			}
		}
		return list;
	}
}
