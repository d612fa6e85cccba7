/*
 * A static store of key-value pairs in one SharedPreferences file, "pony_bat". initContent or
 * setmContext must run before any other method, because every call reads mContext directly. put
 * chooses the typed setter from the value's runtime class, and get chooses the getter from the
 * default's class, so the default must match the stored type. Writes go through
 * SharedPreferencesCompat, which calls apply by reflection and falls back to commit.
 */
package com.ixletro.joylibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * 使用SharedPreferences保存数据
 * <p>
 * sp.edit().putBoolean("isSignIn", true).apply(); // 键-值对
 * <p>
 * sp完全可以由自身进行事务管理,所以只需要设置一套mContext即可
 **/

public class SPCommonBase {
	private final static String TAG = "SPCommonBase";
	private static String COMMON_FILE_NAME = "pony_bat";
	private SPCommonBase() {
		/* 不允许被实例化 */
		throw new UnsupportedOperationException("cannot be instantiated");
	}
	//在一个应用程序中全部可以用这个
	private static Context mContext;
	/**
	 * If this has not run, mContext is null and every other method throws NullPointerException.
	 */
	public static void initContent(Context context){
		mContext = context;
	}
	/**
	 * 保存数据的方法，需要调用者对之后缓存数据的有效性负责 例如：
	 * putSpBoolean("isSignIn",true);
	 * SPUtils.put("userData", "result");
	 *
	 * @param key  键
	 * @param object 值:需要的是基本类型
	 */
	public static void put(String key, Object object) {
		// A null value is only logged, so put cannot clear a key; remove does that.
		if (object == null) {

			LogUtil.d(TAG,"put error of object is null");
			return;
		}
		SharedPreferences.Editor editor;
		// Writes open the file with MODE_MULTI_PROCESS while reads use MODE_PRIVATE; both name the
		// same file.
		editor = mContext.getSharedPreferences(COMMON_FILE_NAME, Context.MODE_MULTI_PROCESS).edit();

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
			// Other types are stored as their toString(), so they are read back as a String.
			editor.putString(key, object.toString());
		}

		SharedPreferencesCompat.apply(editor);
	}

	/**
	 * 取出数据的方法，如果想要无效数据立即删除，需要调用者自行删除
	 * 例如：Object object = SPCommonBase.get("isSignIn", false);
	 *
	 * @param key           键
	 * @param defaultObject 默认值设置类
	 * @return
	 */
	public static Object get(String key, Object defaultObject) {

		SharedPreferences sp = mContext.getSharedPreferences(COMMON_FILE_NAME, Context.MODE_PRIVATE);

		// The default's type picks the getter, e.g. get("n", 0) returns an Integer; a value stored
		// under another type makes SharedPreferences throw ClassCastException.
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
			// A null or other-typed default reads the value as a String.
			return sp.getString(key, defaultObject == null ? null : defaultObject.toString());
		}
	}

	/**
	 * 清除单个文件中一个方法
	 *
	 * @param key
	 */
	public static void remove(String key) {
		SharedPreferences.Editor editor = mContext.getSharedPreferences(COMMON_FILE_NAME, Context.MODE_PRIVATE).edit();
		editor.remove(key);
		SharedPreferencesCompat.apply(editor);
	}

	/**
	 * 清除单个文件中全部方法
	 */
	public static void clear() {
		SharedPreferences.Editor editor = mContext.getSharedPreferences(COMMON_FILE_NAME, Context.MODE_PRIVATE).edit();
		editor.clear();
		SharedPreferencesCompat.apply(editor);
	}

	/**
	 * 查询某个key是否存在
	 *
	 * @return
	 */
	public static boolean contains(String key) {
		SharedPreferences sp = mContext.getSharedPreferences(COMMON_FILE_NAME, Context.MODE_PRIVATE);
		return sp.contains(key);
	}

	/**
	 * 返回该COMMON_FILE_NAME文件中全部key-->value
	 *
	 * @return
	 */
	public static Map<String, ?> getAll() {
		SharedPreferences sp = mContext.getSharedPreferences(COMMON_FILE_NAME, Context.MODE_PRIVATE);
		return sp.getAll();
	}

	/**
	 * 清除SRP协议
	 */
	@SuppressWarnings("deprecation")
	public static void clearSrp(){
		// Removes 15 fixed keys, each in its own edit and apply.
		LogUtil.d(TAG,"clear srp in");
		//S & V & A
		remove("clientS1");
		remove("clientS2");
		remove("clientS3");
		remove("clientV1");
		remove("clientV2");
		remove("clientV3");
		remove("clientA1");
		remove("clientA2");
		remove("clientA3");

		//La & M1
		remove("clientLa1");
		remove("clientLa2");
		remove("clientLa3");
		remove("clientM11");
		remove("clientM12");
		remove("clientM13");
		LogUtil.d(TAG,"clear srp out");
	}
	/**
	 * 创建一个解决SharedPreferencesCompat.apply方法的一个兼容类
	 */
	public static class SharedPreferencesCompat {
		/**
		 * Looked up once when the class loads; it stays null if Editor has no apply method.
		 */
		private static final Method sApplyMethod = findApplyMethod();

		/**
		 * 反射查找apply的方法
		 *
		 * @return
		 */
		@SuppressWarnings({ "unchecked", "rawtypes" })
		private static Method findApplyMethod() {
			try {
				Class clz = SharedPreferences.Editor.class;
				return clz.getMethod("apply");
			} catch (NoSuchMethodException e) {
			}

			return null;
		}

		/**
		 * 如果找到则使用apply执行,如果找不到则使用commit
		 *
		 * @param editor
		 */
		public static void apply(SharedPreferences.Editor editor) {
			// If invoking apply fails, the error is printed and control falls through to commit,
			// so the edit is still saved, though synchronously.
			try {
				if (sApplyMethod != null) {
					sApplyMethod.invoke(editor);
					return;
				}
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			editor.commit();
		}
	}

	public static Context getmContext() {
		return mContext;
	}

	/**
	 * Does the same as initContent.
	 */
	public static void setmContext(Context mContext) {
		SPCommonBase.mContext = mContext;
	}
}
