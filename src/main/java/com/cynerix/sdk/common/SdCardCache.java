/*
 * Keeps cached strings in a SharedPreferences file named data, whose directory is moved by
 * reflection to a folder on external storage named after the app package. Keys are stored as
 * Md5Util.md5 hashes and values as Md5Util.encode output, and get reverses the value encoding.
 * getInstance must run before put, get or remove, since it sets the shared static preferences and
 * editor. Visitor credentials go to a separate file in internal storage.
 */
package com.cynerix.sdk.common;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

/**
 * Sdcard缓存工具类
 * 自定义SharedPreferences的存储目录
 */
public class SdCardCache {

	private static SdCardCache instance;
	private static SharedPreferences.Editor editor;
	private static SharedPreferences preferences;
	private static Context context;

	private SdCardCache(){}

	/**
	 * Each call replaces the static context and reruns initStorageDir, so preferences and editor
	 * are reloaded every time.
	 */
	public static SdCardCache getInstance(Context context){
		SdCardCache.context = context;
		if(instance == null){
			instance = new SdCardCache();
		}
		initStorageDir(context);
		return instance;
	}

	/**
	 * 初始化sd卡目录
	 *
	 * @param context
	 */
	private static void initStorageDir(Context context){
		LogUtil.log("初始化sd卡目录");
		try {
			// Reads the base context behind the wrapper and sets its mPreferencesDir field, so
			// preference files are looked up in the new directory; context must be a
			// ContextWrapper subclass.
			Field field_mBase = ContextWrapper.class.getDeclaredField("mBase");
			field_mBase.setAccessible(true);
			Object obj_mBase = field_mBase.get(context);
			Field field_mPreferencesDir = obj_mBase.getClass().getDeclaredField("mPreferencesDir");
			field_mPreferencesDir.setAccessible(true);
			// For package com.example.game, the path is the external storage root followed by
			// com.example.game/data.
			File dir = new File(Environment.getExternalStorageDirectory().getPath()
					+ File.separator + getAppPackageName(context)
					+ File.separator + "data");
			if (!dir.exists()) {
				dir.mkdirs();
			}

			field_mPreferencesDir.set(obj_mBase, dir);
			preferences = context.getSharedPreferences("data", Context.MODE_PRIVATE);
			editor = preferences.edit();

		} catch (NoSuchFieldException e) {
			e.printStackTrace();
			// 没有该字段的系统版本：使用默认目录
			preferences = context.getSharedPreferences("data", Context.MODE_PRIVATE);
			editor = preferences.edit();
		} catch (IllegalAccessException e) {
			// Here preferences and editor stay as they were, which is null on a first call.
			e.printStackTrace();
		}
	}

	/**
	 * 缓存数据
	 * key、value经Md5Util编码后保存
	 */
	public void put(String key, String value){
		// Compares with the stored value first and writes only on a change; commit writes
		// synchronously.
		String temp = this.get(key);
		if(!temp.equals(value)){
			editor.putString(Md5Util.md5(key), Md5Util.encode(value)).commit();
		}
	}

	/**
	 * 删除数据
	 * @param key
	 */
	public void remove(String key){
		editor.remove(Md5Util.md5(key)).commit();
	}

	/**
	 * 获取数据
	 */
	public String get(String key){
		// A missing key gives an empty string without calling decode.
		String value = preferences.getString(Md5Util.md5(key), "");
		if(value.equals("")){
			return "";
		}
		return Md5Util.decode(value);
	}

	/**
	 * 游客用户保存（应用私有目录，其他应用不可读）
	 */
	public boolean saveVisitorCredentials(String p_user, String p_passwd) {
		try {
			// The path is the app's internal files directory plus data/visitor.txt.
			File visitor_file = new File(context.getFilesDir()
					.getPath() + File.separator + "data" + File.separator + "visitor.txt");
			if (!visitor_file.exists()) {
				File p = new File(visitor_file.getParent());
				if (!p.exists()) {
					p.mkdirs();
				}
				visitor_file.createNewFile();
			}

			// FileOutputStream truncates the file, so each save replaces the previous pair,
			// written as two lines: user, then passwd.
			FileOutputStream outputStream = new FileOutputStream(visitor_file);
			outputStream.write(("user: " + p_user + "\npasswd: " + p_passwd)
					.getBytes());
			outputStream.close();

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public static String getAppPackageName(Context context) {
		// A null context throws IllegalArgumentException.
		if (context == null)
			throw new IllegalArgumentException("Should not be null");

		return context.getPackageName();
	}


}
