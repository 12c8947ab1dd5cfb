/*
 * Static helpers for the Android app: decoding an image file into a Bitmap that fits in memory,
 * formatting byte counts and percentages, reading the package version, deleting a directory tree,
 * and checking storage, network and device state. loadBitmap first reads only the image bounds and
 * sizes the decode against one sixth of the heap room left. When the image is too big, it hands
 * the downsampled result to compressBitmap, which re-encodes it as JPEG at falling quality and
 * decodes it again with createDecodeOptions.
 */
package com.jd.pockettour.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.text.DecimalFormat;

public final class AppUtil {
	
	/**
	 * 解码图片，超出可用内存的 1/6 时压缩
	 */
	public static Bitmap loadBitmap(Context context,String filePath) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inSampleSize = 1;
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		// The first pass decodes bounds only, so outWidth and outHeight are filled without
		// allocating pixels; a non-positive width means the file could not be read as an image.
		opt.inJustDecodeBounds = true;
		opt.inInputShareable = true;
		BitmapFactory.decodeFile(filePath, opt);
		if (opt.outWidth <= 0) {
			throw new IllegalArgumentException("the image file[" + filePath+ "] can not decode by RGB_565 config");
		}
		// RGB_565 takes two bytes per pixel, so a 1000x800 image needs 1,600,000 bytes.
		int orgSize = opt.outHeight * opt.outWidth * 2;
		
		long maxMemory = Runtime.getRuntime().maxMemory();
		// Heap in use is total minus free, so the room left is maxMemory minus that, and the
		// budget is one sixth of it.
		long totalMemory = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
		long useableRamSize = maxMemory - totalMemory;
		Logger.log("Util", "### 当前应用可用内存为：" + Formatter.formatFileSize(context,useableRamSize ), "d");
		long maxSize = useableRamSize / 6;
		Logger.log("Get bitmap", "###orgSize="+orgSize+"; maxSize="+maxSize, "d");
		boolean needCompress = false;
		if(orgSize > maxSize) {
			needCompress = true;
			// Each doubling of inSampleSize divides the byte count by four: 1,600,000 bytes
			// against a 500,000 budget stops at 2, giving 400,000.
			while ((long) orgSize / ((long) opt.inSampleSize * opt.inSampleSize) > maxSize) {
				opt.inSampleSize *= 2;
			}
		} else {
			maxSize = (long) 3*1024*1024;
		}
		
		opt.inJustDecodeBounds = false;
		// Sets inNativeAlloc by reflection where the field exists; any failure, such as
		// NoSuchFieldException, is ignored and decoding goes on without it.
		try {
			Field nativeAllocField = BitmapFactory.Options.class.getDeclaredField("inNativeAlloc");
			nativeAllocField.set(opt, true);
		} catch (Exception e) {
			
		}
		Bitmap bmp = BitmapFactory.decodeFile(filePath, opt);
		// Returns null when the full decode fails, before any compression is tried.
		if (bmp == null) {
			return null;
		}
		return needCompress ? compressBitmap(bmp, maxSize) : bmp;
	}

	/**
	 * Re-encodes srcBmp as JPEG, starting at quality 100 and lowering it by 10 until the bytes fit
	 * maxSize or quality reaches 0. It then recycles srcBmp and decodes the JPEG bytes, returning
	 * null if any step throws.
	 */
	private static Bitmap compressBitmap(Bitmap srcBmp, long maxSize) {
		Bitmap resultBmp = null;
		ByteArrayInputStream byteInput = null;
		ByteArrayOutputStream outStream = null;
		try {			
			int compressValue = 100;
			outStream = new ByteArrayOutputStream();
			srcBmp.compress(Bitmap.CompressFormat.JPEG, compressValue , outStream);
			Logger.log("Compress", "###compress value = "+compressValue, "d");
			// At most eleven encodes are made, at qualities 100, 90 and so on down to 0; reset()
			// reuses the same buffer for each try.
			while(outStream.toByteArray().length > maxSize && compressValue > 0) {
				compressValue -= 10;
				Logger.log("Compress", "###compress value = "+compressValue, "d");
				outStream.reset();
				srcBmp.compress(Bitmap.CompressFormat.JPEG, compressValue , outStream);
			}
			byteInput = new ByteArrayInputStream(outStream.toByteArray());
			// The bitmap decoded by loadBitmap is freed here, so only the re-decoded copy
			// survives.
			srcBmp.recycle();
			BitmapFactory.Options opts = createDecodeOptions();
			resultBmp = BitmapFactory.decodeStream(byteInput, null, opts);	
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return resultBmp;
	}

	/**
	 * Moves up one unit and divides by 1024 each time the value is above 900, so units switch
	 * before reaching 1024. Values under 100 get two decimals, but M always gets one and K none.
	 * For example, 1,500,000 bytes is 1464.8K, still over 900, so it becomes 1.4M, while 950 bytes
	 * is 0.93K and is printed as 1K.
	 */
	public static String formatSize(long fileSize) {
		String size = "";
		float value = fileSize;
		String unit = "B";
		if (value > 900) {
			unit = "K";
			value = value / 1024f;
		}
		if (value > 900) {
			unit = "M";
			value = value / 1024f;
		}
		if (value > 900) {
			unit = "G";
			value = value / 1024f;
		}
		if (value > 900) {
			unit = "TB";
			value = value / 1024f;
		}
		if (value > 900) {
			unit = "PB";
			value = value / 1024f;
		}
		if (value < 1) {
			size = String.format("%.2f", value);
		} else if (value < 10) {
			size = String.format("%.2f", value);
		} else if (value < 100) {
			size = String.format("%.2f", value);
		} else {
			size = String.format("%.0f", value);
		}
		if ("M".equals(unit)) {
			size = String.format("%.1f", value);
		} else if ("K".equals(unit)) {
			size = String.format("%.0f", value);
		}
		return size + unit;
	}

	public static String formatPercent(long downsize,long total) {
		DecimalFormat df = new DecimalFormat("#0");
		// DecimalFormat rounds to a whole number using half-even rounding, so 1 of 3 gives "33%".
		String percent = df.format((double)downsize / total * 100);
		percent = percent + "%";

		return percent;
	}
	
	/**
	 * Returns an empty string when the package lookup throws.
	 */
	public static String getVersionName(Context context) {
		String result = "";
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			result = packageInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	 /**
	  * Works depth-first: files are deleted, subdirectories are emptied by recursion and then
	  * deleted, and finally the directory itself goes. A missing path or a plain file is left
	  * alone, and failed deletes are not reported.
	  */
	 public static void deleteDirectory(String path) {
		 File dir = new File(path);
		 if (dir.exists() && dir.isDirectory()) {
			 File[] filelist = dir.listFiles();
			 if (filelist != null && filelist.length > 0) {
				 for (File f : filelist) {
					 if (f.exists() && !f.isDirectory()) {
						 f.delete();
					 } else if (f.exists() && f.isDirectory()) {
						 deleteDirectory(f.getAbsolutePath());
						 f.delete();
					 }
				 }
				 dir.delete();
			 } else {
				 dir.delete();
			 }
		 }
	 }
	 
	 public static boolean isSdCardMounted() {
		 return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	 }
	 
	 /**
	  * Gives the same full-decode settings loadBitmap uses for its second pass, without sampling,
	  * for re-decoding the compressed JPEG.
	  */
	 private static BitmapFactory.Options createDecodeOptions() {
		 BitmapFactory.Options opt = new BitmapFactory.Options();
		 opt.inPreferredConfig = Bitmap.Config.RGB_565;
		 opt.inInputShareable = true;
		 try {
			 Field nativeAllocField = BitmapFactory.Options.class.getDeclaredField("inNativeAlloc");
			 nativeAllocField.set(opt, true);
		 } catch (Exception e) {
		 }
		 return opt;
	 }
	 
	 /**
	  * Returns true as soon as any network the system lists is CONNECTED, and false when none is
	  * or the service is unavailable.
	  */
	 public static boolean isNetworkConnected(Context context) {
		 boolean result = false;
		 ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		 if (cm != null) {
			 NetworkInfo[] infos = cm.getAllNetworkInfo();
			 if (infos != null && infos.length > 0) {
				 for (int i = 0; i < infos.length; i++) {
					if( infos[i].getState() == NetworkInfo.State.CONNECTED) return true;
				 }
			 }
		 }
		 return result;
	}
	 
	 public static String getAppVersion(Context context) {
		 PackageManager packageManager = context.getPackageManager();
		 PackageInfo packInfo = null;
		 try {
			 packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
		 } catch (PackageManager.NameNotFoundException e) {
			 e.printStackTrace();
		 }
		 
		 return packInfo.versionName;
	 }
	 
	 /**
	  * Prefixes the version name, so "1.2" becomes "ANDROID_1.2".
	  */
	 public static String getPlatformVersion(Context context) {
		 return "ANDROID_" + getAppVersion(context);
	 }
	 
	 /**
	  * UploadSuccessCallback reads the same identifier inline instead of calling this.
	  */
	 public static String getDeviceId2(Context context) {
		 return  ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
	 }
}
