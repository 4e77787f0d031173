/*
 * Reads the error code and message from server JSON replies and flattens JSON objects and arrays
 * into Maps and Lists for the UI. The readers return defaults or empty collections for null input.
 * setMapDef, however, needs a non-null map.
 */
package com.quanotix.manager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 服务器JSON应答的读取：error/msg，以及转成 Map/List 便于界面使用。
 */
public class JSONManager {

	/** 应答里的 error 码，缺失时当作失败(-100) */
	public static int getError(JSONObject job) {
		return job == null ? -100 : job.optInt("error", -100);
	}

	public static String getMsg(JSONObject job) {
		return job == null ? "" : job.optString("msg", "");
	}

	public static int getInt(JSONObject job, String key) {
		return job == null ? 0 : job.optInt(key, 0);
	}

	/** JSONObject -> Map，JSON null 记为 null，嵌套对象/数组保持原样 */
	public static Map<String, Object> getMapForJson(JSONObject job) {
		Map<String, Object> map = new HashMap<String, Object>();
		if (job == null)
			return map;
		Iterator<String> keys = job.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			Object value = job.opt(key);
			// Turning JSONObject.NULL into null lets callers test for absence with a plain null
			// check, and makes setMapDef treat such a value as missing.
			map.put(key, value == JSONObject.NULL ? null : value);
		}
		return map;
	}

	/** JSONArray（元素为对象）-> List<Map> */
	public static List<Map<String, Object>> getlistForJson(JSONArray arr) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		if (arr == null)
			return list;
		for (int i = 0; i < arr.length(); i++) {
			// optJSONObject yields null for elements that are not objects, so strings, numbers or
			// nested arrays in the array are skipped.
			JSONObject item = arr.optJSONObject(i);
			if (item != null)
				list.add(getMapForJson(item));
		}
		return list;
	}

	/** 键缺失或为空串时填入默认值 */
	public static void setMapDef(Map<String, Object> map, String key, Object def) {
		Object value = map.get(key);
		// Whitespace-only text counts as empty and is replaced by def, while a value such as 0 is
		// kept.
		if (value == null || value.toString().trim().length() == 0)
			map.put(key, def);
	}

	/** 取键值的文本，缺失时返回 def */
	public static String getMapValue(Map<String, Object> map, String key, String def) {
		Object value = map == null ? null : map.get(key);
		return value == null ? def : value.toString();
	}
}
