/*
 * Reads and writes values in the private "PocketTour" preferences file through one
 * SharedPreferences instance cached on first use. Writes use commit, which finishes before
 * returning, and only the long accessors are synchronized. A missing string reads as "" unless a
 * default is given, and a missing long reads as 1.
 */
package com.jd.pockettour.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefStore {
	
	private static SharedPreferences prefs = null;
	
	private static SharedPreferences getPrefs(Context context) {
		if (prefs == null) {
			prefs = context.getSharedPreferences("PocketTour", context.MODE_PRIVATE);
		}
		return prefs;
	}
	
	public static String getStringWithDefault(Context context, String name, String defaultValue) {
		return getPrefs(context).getString(name, defaultValue);
	}
	
	public static String getString2 (Context context, String name) {
		return getPrefs(context).getString(name, "");
	}
	
	public static void putString2 (Context context, String name, String value) {
		getPrefs(context).edit().putString(name, value).commit();
	}
	
	public static synchronized void putLong2(Context context, String name, long value) {
		getPrefs(context).edit().putLong(name, value).commit();
	}
	
	public static synchronized long getLong2(Context context, String name) {
		return getPrefs(context).getLong(name, 1L);
	}
}
