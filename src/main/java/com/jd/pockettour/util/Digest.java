/*
 * Hashes the platform-default bytes of content with the named MessageDigest algorithm, such as
 * "MD5" or "SHA-1", and returns lowercase hex with two digits per byte. An unknown algorithm name
 * is rethrown as a RuntimeException.
 */
package com.jd.pockettour.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Digest {

	public static String hash(String content, String type) {
		try {
			MessageDigest digest = MessageDigest.getInstance(type);
			digest.update(content.getBytes());
			byte[] byteData = digest.digest();
			StringBuilder stringBuilder = new StringBuilder();
			if (byteData != null && byteData.length > 0) {
				for (int i = 0; i < byteData.length; i++) {
					int val = byteData[i] & 0xff;
					String hex = Integer.toHexString(val);
					// Pads single hex digits, so byte 0x0a becomes "0a" rather than "a".
					if (hex.length() < 2) {
						stringBuilder.append(0);
					}
					stringBuilder.append(hex);
				}
				System.out.println("###stringBuilder.toString()  = "+stringBuilder.toString());
				return stringBuilder.toString();
			}
			return null;
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e+"加密失败!!");
		}
	}
}
