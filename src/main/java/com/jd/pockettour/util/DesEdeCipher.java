/*
 * Performs Triple-DES (DESede) in CBC mode with PKCS5 padding on strings and files, building the
 * key from the platform-default bytes of key and the IV from the bytes of ivKey. encrypt returns
 * Base64 without line wraps, and decrypt takes Base64 and returns UTF-8 text; both return null
 * when any step throws. decryptFile streams a whole file through the cipher into dest and reports
 * success as a boolean.
 */
package com.jd.pockettour.util;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class DesEdeCipher {

	
	public static String encrypt(String key, String ivKey, String clearText) {
		String result = null;
		try {
			// DESedeKeySpec takes the first 24 key bytes and throws if there are fewer, and init
			// throws unless the IV is exactly 8 bytes; either failure gives null.
			DESedeKeySpec dks = new DESedeKeySpec(key.getBytes());
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESede");
			SecretKey secretKey = keyFactory.generateSecret(dks);
			Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
			IvParameterSpec iv = new IvParameterSpec(ivKey.getBytes());
			cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
			byte[] encryptedData=cipher.doFinal(clearText.getBytes("utf-8"));
			result = Base64.encodeToString(encryptedData, Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static String decrypt(String key, String ivKey, String encryptedText) {
		String result = null;
		try {
			DESedeKeySpec dks = new DESedeKeySpec(key.getBytes());
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESede");
			SecretKey secretKey = keyFactory.generateSecret(dks);
			Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
			IvParameterSpec iv = new IvParameterSpec(ivKey.getBytes());
			cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
			// DEFAULT decoding also reads the NO_WRAP text that encrypt produces, since it ignores
			// line breaks.
			byte[] encryptedBytes = Base64.decode(encryptedText, Base64.DEFAULT);
			byte[] clearBytes = cipher.doFinal(encryptedBytes);
			result = new String(clearBytes, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
			
		}
		return result;
	}
	
	public static boolean decryptFile(String key, String ivKey, String src, String dest) {
		InputStream is = null;
		OutputStream os = null;
		try {
			
			byte[] desKeyData = key.getBytes();
			DESedeKeySpec deSedeKeySpec = new DESedeKeySpec(desKeyData);
			SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("DESede");
			SecretKey secretKey = secretKeyFactory.generateSecret(deSedeKeySpec);
			IvParameterSpec iv = new IvParameterSpec(ivKey.getBytes());
			
			// Uses a 5 KB read buffer. update returns plaintext only for whole blocks seen so far
			// and holds back the rest, so the last block and its padding come only from doFinal.
			byte[] buffer = new byte[1024*5];
			
			Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
			
			
			
			is = new FileInputStream(new File(src));
			
			os = new FileOutputStream(new File(dest));
			
			int count = 0;
			// read returns -1 at end of file, which ends the loop.
			while((count=is.read(buffer))>= 0) 
			{
				os.write(cipher.update(buffer,0,count));
				os.flush();
			}
			// doFinal checks and strips the padding; a wrong key or a truncated file usually
			// throws here, so the method returns false after part of dest has been written.
			os.write(cipher.doFinal());
			os.flush();
			
			
			is.close();
			os.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			// Closes both streams on every path; after a successful run they are closed a second
			// time, which file streams allow.
			try {
				if (is!=null) {
					is.close();
				}
				if (os!=null) {
					os.close();
				}
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
}
