/*
 * Writes to the Android log by a one-letter type: "v", "d", "i", "w" and "e" map to priorities 0
 * to 4. A message is dropped when enabled is false or its priority is below level. Any other type
 * passes the filter but is never written.
 */
package com.jd.pockettour.util;

import android.util.Log;

/**
 *	开发调试完 release 时，要将 enabled 变为 flase
 */
public final class Logger {

	private static boolean enabled  = true;
	private static int level = 0;
	
	public static void log(String tag, String msg, String type) {
		int priority = 0;
		
		if("v".equals(type)) priority = 0;
		else if("d".equals(type)) priority = 1;
		else if("i".equals(type)) priority = 2;
		else if("w".equals(type)) priority = 3;
		else if("e".equals(type)) priority = 4;
		
		if(!enabled || priority < level) return;
		
		String safeTag = tag == null ? "" : tag;
		String safeMsg = msg == null ? "" : msg;
		
		if("i".equals(type)) Log.i(safeTag, safeMsg);
		else if ("e".equals(type)) Log.e(safeTag, safeMsg);
		else if("d".equals(type)) Log.d(safeTag, safeMsg);
		else if("v".equals(type)) Log.v(safeTag, safeMsg);
		else if("w".equals(type)) Log.w(safeTag, safeMsg);
	}
}
