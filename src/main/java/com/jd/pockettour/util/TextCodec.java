package com.jd.pockettour.util;

import android.util.Base64;

/**
 * 密文与文本互转（Base64）
 */
public final class TextCodec {

	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static byte[] decode(String text) {
		return Base64.decode(text, Base64.DEFAULT);
	}
}
