/*
 * Same typed store as SPUserBase, over "pony_bat_user_key", which SPUserKeyUtils reads for client
 * keys and counters. initContent must run before any put or get. Writes go through
 * SPCommonBase.SharedPreferencesCompat.apply, and with no clear here the file survives
 * SPUserBase.clear.
 */
package com.ixletro.joylibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keys and counters of the client (message id, push token, clock offset, shown flags).
 * Same API as SPCommonBase, over its own preferences file.
 **/

public class SPUserKeyBase {
	private final static String TAG = "SPUserKeyBase";
	private static String COMMON_FILE_NAME = "pony_bat_user_key";

	private SPUserKeyBase() {
		/* 不允许被实例化 */
		throw new UnsupportedOperationException("cannot be instantiated");
	}

	private static Context mContext;

	public static void initContent(Context context){
		mContext = context;
	}

	public static void put(String key, Object object) {
		// A null value is logged and ignored, so a key cannot be removed this way.
		if (object == null) {
			LogUtil.d(TAG,"put error of object is null");
			return;
		}
		// Each call opens the file by name through mContext, which initContent must have set.
		SharedPreferences.Editor editor = mContext.getSharedPreferences(COMMON_FILE_NAME, Context.MODE_PRIVATE).edit();

		if (object instanceof String) {
			editor.putString(key, (String) object);
		} else if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else if (object instanceof Float) {
			editor.putFloat(key, (Float) object);
		} else if (object instanceof Long) {
			editor.putLong(key, (Long) object);
		} else {
			editor.putString(key, object.toString());
		}
		SPCommonBase.SharedPreferencesCompat.apply(editor);
	}

	/**
	 * The default selects the getter: SPUserKeyUtils reads "message_id" with 0L, so it must be
	 * stored as a long, as setMessageId does.
	 */
	public static Object get(String key, Object defaultObject) {
		SharedPreferences sp = mContext.getSharedPreferences(COMMON_FILE_NAME, Context.MODE_PRIVATE);

		if (defaultObject instanceof String) {
			return sp.getString(key, (String) defaultObject);
		} else if (defaultObject instanceof Integer) {
			return sp.getInt(key, (Integer) defaultObject);
		} else if (defaultObject instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultObject);
		} else if (defaultObject instanceof Float) {
			return sp.getFloat(key, (Float) defaultObject);
		} else if (defaultObject instanceof Long) {
			return sp.getLong(key, (Long) defaultObject);
		} else {
			return sp.getString(key, (String) defaultObject);
		}
	}
}
