/*
 * Parses a JSON text once and reads values by dot-separated path: every segment but the last names
 * a nested object, and the last is the key read from that object.
 */
package com.velrivex.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按点分路径读取JSON，如 "data.is_open_baidu_tj"
 */
public class JSONQuery {

	private final JSONObject mRoot;

	public JSONQuery(String json) throws JSONException {
		mRoot = new JSONObject(json);
	}

	private JSONObject parentOf(String path) throws JSONException {
		JSONObject obj = mRoot;
		String[] keys = path.split("\\.");
		for (int i = 0; i < keys.length - 1; i++) {
			obj = obj.getJSONObject(keys[i]);
		}
		return obj;
	}

	private static String lastKey(String path) {
		int i = path.lastIndexOf('.');
		return i < 0 ? path : path.substring(i + 1);
	}

	/** 路径不存在或不是整数时抛 JSONException */
	public int getInt(String path) throws JSONException {
		return parentOf(path).getInt(lastKey(path));
	}

	/**
	 * Any failure along the path, such as a missing or non-object segment, gives defaultValue
	 * instead of throwing.
	 */
	public int getInt(String path, int defaultValue) {
		try {
			return getInt(path);
		} catch (JSONException e) {
			return defaultValue;
		}
	}

	public String getString(String path) throws JSONException {
		return parentOf(path).getString(lastKey(path));
	}
}
