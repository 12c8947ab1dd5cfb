/*
 * Encrypts a UTF-8 string with single DES in ECB mode and PKCS5 padding, using the UTF-8 bytes of
 * key as the key. The ciphertext is returned as Base64 without line wraps, or null if any step
 * throws.
 */
package com.jd.pockettour.util;

import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public final class DesCipher {

	public static final String encrypt(String value, String key) {
		String cipher = null;
		try {
			byte[] valueBytes = value.getBytes("utf-8");
			byte[] keyBytes = key.getBytes("utf-8");
			SecureRandom sr = SecureRandom.getInstance("SHA1PRNG");
			sr.setSeed(keyBytes);
			// DESKeySpec uses the first 8 key bytes and throws if there are fewer, which ends in a
			// null result.
			DESKeySpec dks = new DESKeySpec(keyBytes);
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey secretKey = keyFactory.generateSecret(dks);
			Cipher cipher2 = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher2.init(Cipher.ENCRYPT_MODE, secretKey,sr);
			byte[] encryptedData = cipher2.doFinal(valueBytes);
			cipher = Base64.encodeToString(encryptedData, Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cipher;
	}
}
