/*
 * Reads members of JSON responses whose top level is an object holding code, msg, current and
 * data. The data helpers map data, a named array or the whole text to model objects with Gson,
 * while the status helpers read code and compare it. Each call parses the text anew, and null or
 * unparsable input gives a fixed fallback (null, "-1", false or an empty list) rather than a
 * JSONException.
 */
package com.bravitec.emro.util;

import com.google.gson.Gson;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * json解析器
 */
public class ResponseUtils {
	/**
	 * Member names looked up in every response; being non-final statics, reassigning one changes
	 * what all methods below read.
	 */
	public static String ITEM_MSG = "msg";
	public static String ITEM_CODE = "code";
	public static String ITEM_DATE = "current";
	public static String ITEM_DATA = "data";

	/**
	 * 统一的data字段处理逻辑
	 *
	 * @param json json数据
	 */
	public static <T> T getData(String json, Class<T> className) {
		if (json == null) {
			return null;
		}
		try {
			JSONObject jsonObject = new JSONObject(json);
			// data must be a JSON object: if it is missing or an array, getJSONObject throws and
			// null is returned, and Gson errors caught by the second handler also give null.
			T obj = new Gson().fromJson(jsonObject.getJSONObject(ITEM_DATA)
					.toString(), className);
			return obj;
		} catch (JSONException e) {
			e.printStackTrace();
			LogUtils.e("Json parse error!");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Maps the whole text with Gson, not just data; any failure gives null.
	 */
	public static <T> T getMediaData(String json, Class<T> className) {
		if (json == null) {
			return null;
		}
		try {
			T obj = new Gson().fromJson(json, className);
			return obj;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static <T> ArrayList<T> getArrayData(String json, Class<T> className) {
		JSONArray jsonArray = null;
		try {
			if (json == null) {
				return new ArrayList<T>();
			}
			JSONObject jsonObject = new JSONObject(json);
			jsonArray = jsonObject.getJSONArray(ITEM_DATA);
		} catch (Exception e) {
			e.printStackTrace();
			return new ArrayList<T>();
		}
		ArrayList<T> list = new ArrayList<T>();
		if (jsonArray == null || jsonArray.length() == 0)
			return list;
		int size = jsonArray.length();
		for (int i = 0; i < size; i++) {
			try {
				// An element that is not a JSON object throws here and the whole result becomes
				// empty, dropping items already parsed; Gson's own parse errors are not caught and
				// reach the caller.
				T obj = new Gson().fromJson(jsonArray.getJSONObject(i)
						.toString(), className);
				list.add(obj);
			} catch (JSONException e) {
				e.printStackTrace();
				return new ArrayList<T>();
			}
		}
		return list;
	}

	public static <T> ArrayList<T> getArrayData(String json, String name, Class<T> className) {
		JSONArray jsonArray = null;
		try {
			if (json == null) {
				return new ArrayList<T>();
			}
			JSONObject jsonObject = new JSONObject(json);
			// optJSONArray yields null for a missing or non-array key, which ends in an empty
			// list.
			jsonArray = jsonObject.optJSONArray(name);
		} catch (Exception e) {
			e.printStackTrace();
			return new ArrayList<T>();
		}
		ArrayList<T> list = new ArrayList<T>();
		if (jsonArray == null || jsonArray.length() == 0)
			return list;
		int size = jsonArray.length();
		for (int i = 0; i < size; i++) {
			try {
				T obj = new Gson().fromJson(jsonArray.getJSONObject(i)
						.toString(), className);
				list.add(obj);
			} catch (JSONException e) {
				e.printStackTrace();
				return new ArrayList<T>();
			}
		}
		return list;
	}

	public static String getMessage(String json) {
		if (json == null) {
			return null;
		}
		JSONObject jsonObject;
		String message;
		try {
			jsonObject = new JSONObject(json);
			message = jsonObject.getString(ITEM_MSG);
		} catch (JSONException e) {
			e.printStackTrace();
			LogUtils.e("Json parse error!");
			return null;
		}
		return message;
	}

	public static String getStatus(String json) {
		JSONObject jsonObject;
		String ret = "-1";
		try {
			if (json == null) {
				return ret;
			}
			jsonObject = new JSONObject(json);
			// Missing code, null or unparsable input all give "-1".
			ret = jsonObject.getString(ITEM_CODE);
		} catch (JSONException e) {
			e.printStackTrace();
			LogUtils.e("Json parse error!");
			return "-1";
		}

		return ret;
	}

	public static boolean isSuccess(String json) {
		if (json == null) {
			return false;
		}
		JSONObject jsonObject;
		int ret;
		try {
			jsonObject = new JSONObject(json);
			// Only an integer code of 0 counts as success; for example 4004 gives false.
			ret = jsonObject.getInt(ITEM_CODE);
		} catch (JSONException e) {
			e.printStackTrace();
			LogUtils.e("Json parse error!");
			return false;
		}
		return ret == 0;
	}

	public static boolean isDataEmpty(String json) {
		if (json == null) {
			return false;
		}
		JSONObject jsonObject;
		String status;
		try {
			jsonObject = new JSONObject(json);
			status = jsonObject.getString(ITEM_CODE);
		} catch (JSONException e) {
			e.printStackTrace();
			LogUtils.e("Json parse error!");
			return false;
		}
		// True whenever code is present and is anything but "0", so an error response such as
		// "4004" also counts as empty; null or unparsable input gives false.
		return !"0".equals(status);

	}

	public static boolean isLoadFail(String json) {
		if (json == null) {
			return false;
		}
		JSONObject jsonObject;
		String status;
		try {
			jsonObject = new JSONObject(json);
			status = jsonObject.getString(ITEM_CODE);
		} catch (JSONException e) {
			e.printStackTrace();
			LogUtils.e("Json parse error!");
			return false;
		}
		// Only the exact string "4004" counts; anything else gives false.
		return "4004".equals(status);

	}

	public static String getCurrent(String json) {
		JSONObject jsonObject;
		String ret = "-1";
		try {
			if (json == null) {
				return ret;
			}
			jsonObject = new JSONObject(json);
			// Reads the current member as text, with the same "-1" fallback as getStatus.
			ret = jsonObject.getString(ITEM_DATE);
		} catch (JSONException e) {
			e.printStackTrace();
			LogUtils.e("Json parse error!");
			return "-1";
		}
		return ret;
	}
}
