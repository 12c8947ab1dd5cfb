/*
 * Reads string settings from the private "pocket_tour_config" preferences file, returning an empty
 * string for any key never stored.
 */
package com.jd.pockettour.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 配置文件
 */
public final class ConfigPrefs {
	
	private final static String CONFIG = "pocket_tour_config";
	
	public static String getConfig(String key, Context context) {
		SharedPreferences prefs = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		return prefs.getString(key, "");
	}
}
