/*
 * Shows a scenic area's decrypted map image, places a hit circle for each spot on it, and opens or
 * downloads that spot's guide when the user taps inside a circle or a location fix falls inside
 * one. onCreate parses the area config from the intent JSON and sets up Baidu location with a
 * 3-second scan, then initMap finds the area's local folder and starts a background thread that
 * decrypts and decodes the map, whose result comes back through the handler to showMapBitmap.
 * Converting between GPS and screen uses the two config corners and the image matrix, so
 * initMapPoints needs a drawable already set on mapView. Auto-play is limited per spot by a
 * timestamp kept in preferences, and location, beacon binding and the beacon receiver are started
 * in onStart and released in onStop.
 */
package com.jd.pockettour.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.google.gson.Gson;
import com.jd.pockettour.R;
import com.jd.pockettour.entity.ScenicAreaConfig;
import com.jd.pockettour.entity.Spot;
import com.jd.pockettour.http.FileClient;
import com.jd.pockettour.net.request.HandlerHolder;
import com.jd.pockettour.service.DetectBeacon;
import com.jd.pockettour.ui.widget.AlertDialog;
import com.jd.pockettour.ui.widget.MapGestureListener;
import com.jd.pockettour.ui.widget.MyImageView;
import com.jd.pockettour.ui.widget.TapListener;
import com.jd.pockettour.ui.widget.ZoomTouchListener;
import com.jd.pockettour.util.AppUtil;
import com.jd.pockettour.util.ConfigPrefs;
import com.jd.pockettour.util.ApiConfig;
import com.jd.pockettour.util.DesEdeCipher;
import com.jd.pockettour.util.Logger;
import com.jd.pockettour.util.NetworkUtils;
import com.jd.pockettour.util.PrefStore;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 景区地图显示Activity
 * 点击地图上的景点图标跳转到对应的景点播放界面
 */
public class ScenicAreaMapActivity extends BaseActivity {
	
	/**
	 * Created in onCreate; started in onStart and stopped in onStop so fixes arrive only while the
	 * map is visible.
	 */
	private LocationClient locationClient = null;
	
	private BDLocationListener locationListener = null;
	
	/**
	 * 记录当前的位置坐标
	 */
	BDLocation currentLocation;
	
	/**
	 * Reset to zero on every onResume.
	 */
	int resumeCount = 0;
	
	/**
	 * Parsed from the "ScenicAreaJSON" intent extra; when it stays null, initMap shows a toast and
	 * finishes.
	 */
	ScenicAreaConfig scenicConfig;
	
	/**
	 * 景区内的景点列表
	 */
	ArrayList<Spot> spots = new ArrayList<Spot>();
	
	/**
	 * 景区文件夹名称
	 */
	String scenicAreaDirName = "";
	
	/**
	 * Set to true only through setMapLoaded.
	 */
	boolean mapLoaded = false;
	
	/**
	 * Filled by loadMapBitmap on the loader thread; a null value is what showMapBitmap treats as a
	 * parse failure, and onDestroy recycles it.
	 */
	Bitmap mapBitmap = null;
	
	MyImageView mapView;
	
	ZoomTouchListener overlayView;
	
	ViewGroup mapViewParent;
	
	/**
	 * Hit circles keyed by spotId, in screen pixels under the view's current image matrix; tap and
	 * location lookups both test against this map.
	 */
	HashMap<String, MapMarker> spotMarkers;
	
	/**
	 * Same circles as spotMarkers but computed with the imageMatrix field instead of the view's
	 * matrix.
	 */
	HashMap<String, MapMarker> rotatedMarkers;
	
	Bitmap locationMarkBitmap;
	
	DetectBeacon beaconDetector;
	
	/**
	 * 图片左上角位置的坐标
	 */
	BDLocation leftTopLocation;
	
	/**
	 * 图片右下角位置的坐标
	 */
	BDLocation rightBottomLocation;
	
	/**
	 * 包含图片的Matrix
	 */
	Matrix imageMatrix;
	
	private View leftTopButtonArea;
	
	private TextView titleView;
	
	/**
	 * Holds the result of bindService so onStop unbinds only a binding that was actually made.
	 */
	private boolean beaconBound = false;
	
	/**
	 * Receives message 1 from loadMapBitmap, carrying the screen width and height as arg1 and
	 * arg2.
	 */
	Handler handler = new ScenicMapHandler(this);
	
	MapGestureListener touchListener = new MapListener(this);
	
	TapListener mapListener = new MapTouchHandler(this);
	
	/**
	 * Created lazily once and reused; each use only swaps the spot in its OK tag.
	 */
	AlertDialog wifiTipDialog = null;
	
	/**
	 * 计算地图上每个像素代表的距离（单位米）
	 */
	private double calculateMetersPerPixel(Matrix matrix) {
		// Width and height are the drawable's intrinsic size times the matrix scale, giving the
		// map's on-screen size in pixels.
		Rect dst = mapView.getDrawable().getBounds();
		float[] values = new float[9];
		matrix.getValues(values);
		double screenWidth = dst.width() * values[Matrix.MSCALE_X];
		double screenHeight = dst.height() * values[Matrix.MSCALE_X];
		
		// Multiplied by asin(√a) below to turn the haversine term into a ground distance in
		// metres.
		double earthR = 12756274;
		double longitude1 = rightBottomLocation.getLongitude();
		double latitude1 = rightBottomLocation.getLatitude();
		
		double longitude2 = leftTopLocation.getLongitude();
		double latitude2 = leftTopLocation.getLatitude();
		
		// 纬度
		double lat1 = (Math.PI / 180) * latitude1;
		double lat2 = (Math.PI / 180) * latitude2;
		
		// 经度
		double lon1 = (Math.PI / 180) * longitude1;
		double lon2 = (Math.PI / 180) * longitude2;
		
		// 纬度之差
		double dLat = lat1 - lat2;
		
		// 经度之差
		double dLon = lon1 - lon2;
		
		// 半正矢公式计算
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat2) * Math.cos(lat1)
				* Math.sin(dLon / 2) * Math.sin(dLon / 2);
		double c = Math.asin(Math.sqrt(a));
		// d is the ground distance between the two map corners, i.e. along the map's diagonal.
		double d = earthR * c;
		
		// Dividing the corner-to-corner distance by the on-screen diagonal gives metres per pixel;
		// for example 1000 m over a 2000 px diagonal gives 0.5 m/px.
		double diagonalPx = Math.sqrt(Math.pow(screenWidth, 2) + Math.pow(screenHeight, 2));

		return d / diagonalPx;
	}
	
	/**
	 * 把经纬度坐标转换为图片位置坐标
	 */
	private PointF toImagePoint(double originX, double originY) {
		
		// Uses the view's live matrix, so the point follows the map's current pan and zoom.
		return toImagePoint(originX, originY, mapView.getImageMatrix());
	}
	
	/**
	 * Linear interpolation between the corners, offset by the matrix translation so the result is
	 * in view coordinates.
	 */
	private PointF toImagePoint(double originX, double originY, Matrix matrix) {
		float[] values2 = new float[9];
		matrix.getValues(values2);
		float x0 = values2[Matrix.MTRANS_X];
		float y0 = values2[Matrix.MTRANS_Y];
		
		Rect dst = mapView.getDrawable().getBounds();
		float[] values = new float[9];
		matrix.getValues(values);
		double screenWidth = dst.width() * values[Matrix.MSCALE_X];
		
		// 每横向像素代表的经度差
		double partialX = (rightBottomLocation.getLongitude() - leftTopLocation.getLongitude())
				/ screenWidth;
		
		Rect dst2 = mapView.getDrawable().getBounds();
		float[] values2ForH = new float[9];
		matrix.getValues(values2ForH);
		double screenHeight = dst2.height() * values2ForH[Matrix.MSCALE_X];
		
		// Latitude falls from top to bottom, so this is negative, and dividing a negative (origin
		// − top) by it gives a positive y below the top edge.
		double partialY = (rightBottomLocation.getLatitude() - leftTopLocation.getLatitude())
				/ screenHeight;
		
		// 目标点在图片上的坐标
		float[] targetP0 = new float[2];
		targetP0[0] = (float) ((originX - leftTopLocation.getLongitude()) / partialX + x0);
		targetP0[1] = (float) ((originY - leftTopLocation.getLatitude()) / partialY + y0);
		
		return new PointF(targetP0[0], targetP0[1]);
	}
	
	/**
	 * Static bridge so helper classes can reach the private conversion.
	 */
	static PointF imagePointOf(ScenicAreaMapActivity activity, double originX, double originY) {
		return activity.toImagePoint(originX, originY);
	}
	
	static void offsetPoint(PointF point, float dx, float dy) {
		point.x += dx;
		point.y += dy;
	}
	
	/**
	 * 以(centerX, centerY)为中心缩放点坐标
	 */
	static void scalePoint(PointF point, float scale, float centerX, float centerY) {
		// Both branches compute center + (p − center) × scale; e.g. center 100, x 60, scale 2
		// gives 100 − 40 × 2 = 20.
		if (point.x < centerX) {
			point.x = centerX - (centerX - point.x) * scale;
		} else {
			point.x = (point.x - centerX) * scale + centerX;
		}
		if (point.y < centerY) {
			point.y = centerY - (centerY - point.y) * scale;
		} else {
			point.y = (point.y - centerY) * scale + centerY;
		}
	}
	
	static void showMapBitmap(ScenicAreaMapActivity activity, int screenWidth, int screenHeight) {
		Bitmap bitmap = activity.mapBitmap;
		// A null bitmap means decryption or decoding failed, so the screen closes instead of
		// showing an empty map.
		if (bitmap == null) {
			Toast.makeText(activity, "地图文件解析失败", Toast.LENGTH_SHORT).show();
			activity.dismissLoading();
			activity.finish();
		} else {
			activity.mapView.setImageBitmap(bitmap);
			// The location marker drawable is decoded here and handed to the view for drawing the
			// current position.
			activity.locationMarkBitmap = BitmapFactory.decodeResource(activity.getResources(),
					R.drawable.loaction_mark);
			activity.mapView.setCurLocationBitmap(activity.locationMarkBitmap);
			// Fitting is posted to the view's queue so it runs after the new bitmap has been laid
			// out.
			activity.mapView.post(new ImageFitRunnable(activity, bitmap, screenWidth, screenHeight));
			activity.dismissLoading();
		}
	}
	
	/**
	 * 定位点进入景点触发范围时，自动播放或下载该景点
	 */
	static void playSpotAtLocation(ScenicAreaMapActivity activity, PointF location) {
		float x = location.x;
		float y = location.y;
		if (activity.spotMarkers != null) {
			// HashMap iteration has no fixed order, so when circles overlap, which spot is tried
			// first is unspecified.
			for (Map.Entry<String, MapMarker> entry : activity.spotMarkers.entrySet()) {
				PointF position = entry.getValue().position;
				// Distance from the fix to the marker center in pixels, compared with the marker
				// radius also in pixels.
				if (new PointF(position.x - x, position.y - y).length() <= entry.getValue().radius) {
					String spotId = entry.getKey();
					boolean handled = false;
					if (!TextUtils.isEmpty(spotId)) {
						activity.trackEvent(AppUtil.getPlatformVersion(activity)
								+ String.format("/scenic/spot/%s/GPS/%s",
										activity.scenicConfig == null ? "" : activity.scenicConfig.regionId, spotId));
						// The spot is found with indexOf on a probe Spot built from the id alone,
						// so matching depends on how Spot.equals compares.
						int index = activity.spots.indexOf(new Spot(spotId, "", 0.0, 0.0));
						if (index != -1) {
							Spot spot = activity.spots.get(index);
							// Only spots with gpsOn take part in location-triggered playback.
							if (spot != null && spot.gpsOn) {
								if (isSpotDownloaded(new File(FileClient.SCENIC_AREA_DIR + File.separator
										+ activity.scenicAreaDirName + File.separator + spotId), spot)) {
									// Playback is skipped if this spot was auto-played less than a
									// day ago; the time is stored before opening the player.
									if (activity.shouldPlaySpot(spot)) {
										PrefStore.putLong2(activity, spot.spotId + "_playtime",
												System.currentTimeMillis());
										activity.openSpotPlayer(spot);
										handled = true;
									}
								} else {
									// The timestamp is written before any download, so the same
									// spot also waits a day before triggering another auto
									// download.
									PrefStore.putLong2(activity, spot.spotId + "_playtime", System.currentTimeMillis());
									if (!TextUtils.isEmpty(spot.packageAddress)) {
										// Boolean.valueOf gives false for a missing or non-"true"
										// setting, which sends the decision to
										// ensureNetworkForSpot.
										if (Boolean.valueOf(ConfigPrefs.getConfig("spot_has_tip_nowifi", activity))
												|| activity.ensureNetworkForSpot(spot)) {
											activity.downloadSpot(spot);
										}
										handled = true;
									} else {
										Logger.log("Map Activity", "景点包下载地址为空", "e");
										activity.showToast("景点文件加载失败");
									}
								}
							}
						}
					}
					// Stops at the first spot acted on; spots skipped by the checks let the loop
					// go on to the next circle.
					if (handled) {
						return;
					}
				}
			}
		}
	}
	
	/**
	 * 点击地图时，打开或下载点击位置的景点
	 */
	static void handleMapClick(ScenicAreaMapActivity activity, MotionEvent event) {
		// Spot packages live on external storage, so nothing is opened or downloaded without it.
		if (!AppUtil.isSdCardMounted()) {
			activity.showToast("SD卡不可用");
		} else {
			float x = event.getX();
			float y = event.getY();
			String spotId = "";
			if (activity.spotMarkers != null) {
				for (Map.Entry<String, MapMarker> entry : activity.spotMarkers.entrySet()) {
					PointF position = entry.getValue().position;
					// Takes the first circle containing the tap; unlike location playback there is
					// no gpsOn or once-a-day check here.
					if (new PointF(position.x - x, position.y - y).length() <= entry.getValue().radius) {
						spotId = entry.getKey();
						break;
					}
				}
			}
			if (!TextUtils.isEmpty(spotId)) {
				activity.trackEvent(AppUtil.getPlatformVersion(activity)
						+ String.format("/scenic/spot/%s/click/%s",
								activity.scenicConfig == null ? "" : activity.scenicConfig.regionId, spotId));
				int index = activity.spots.indexOf(new Spot(spotId, "", 0.0, 0.0));
				if (index != -1) {
					Spot spot = activity.spots.get(index);
					if (spot != null) {
						// A downloaded spot opens at once; otherwise it is downloaded when an
						// address exists.
						if (isSpotDownloaded(new File(FileClient.SCENIC_AREA_DIR + File.separator
								+ activity.scenicAreaDirName + File.separator + spotId), spot)) {
							activity.openSpotPlayer(spot);
						} else if (!TextUtils.isEmpty(spot.packageAddress)) {
							if (Boolean.valueOf(ConfigPrefs.getConfig("spot_has_tip_nowifi", activity))
									|| activity.ensureNetworkForSpot(spot)) {
								activity.downloadSpot(spot);
							}
						} else {
							Logger.log("Map Activity", "景点包下载地址为空", "e");
							activity.showToast("景点文件加载失败");
						}
					}
				}
			}
		}
	}
	
	static void startSpotPlayer(ScenicAreaMapActivity activity, Spot spot) {
		activity.openSpotPlayer(spot);
	}
	
	/**
	 * 解密地图文件到临时文件并解析为Bitmap，完成后通知主线程
	 */
	static void loadMapBitmap(ScenicAreaMapActivity activity, String mapPath, int screenWidth, int screenHeight) {
		// The decrypted copy is written next to the encrypted map and removed once decoded.
		String tempPath = mapPath + "_dog.tmp";
		DesEdeCipher.decryptFile(ApiConfig.tripleDesKey, ApiConfig.secretId, mapPath, tempPath);
		try {
			activity.mapBitmap = AppUtil.loadBitmap(activity.getApplicationContext(), tempPath);
			// Deleted only when loading does not throw; after an exception the temp file stays on
			// disk.
			new File(tempPath).delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Sent even after a failure, so the UI thread always leaves the loading state.
		activity.handler.sendMessage(activity.handler.obtainMessage(1, screenWidth, screenHeight));
	}
	
	static void copyMarkers(HashMap<String, MapMarker> target, HashMap<String, MapMarker> source) {
		for (Map.Entry<String, MapMarker> entry : source.entrySet()) {
			// Positions are copied into new PointF objects so changing the target never moves the
			// source markers.
			PointF position = new PointF(entry.getValue().position.x, entry.getValue().position.y);
			MapMarker marker = new MapMarker();
			marker.radius = entry.getValue().radius;
			marker.position = position;
			target.put(entry.getKey(), marker);
		}
	}
	
	public static float[] getImageCenter(Matrix matrix, ImageView view) {
		Rect rect = view.getDrawable().getBounds();
		
		float[] matrixValue = new float[9];
		matrix.getValues(matrixValue);
		
		// 获取值
		float matrixTransX = matrixValue[Matrix.MTRANS_X];
		float matrixTransY = matrixValue[Matrix.MTRANS_Y];
		float matrixScaleX = matrixValue[Matrix.MSCALE_X];
		
		int width = rect.width();
		int height = rect.height();
		
		// 缩放后的宽高
		float newValueX = matrixScaleX * width + matrixTransX - matrixTransX;
		// The translation terms cancel, leaving the scaled size; e.g. trans (10, 20), scale 2,
		// 100×50 image gives center (110, 70).
		float newValueY = matrixScaleX * height + matrixTransY - matrixTransY;
		
		return new float[] { matrixTransX + (newValueX / 2), matrixTransY + (newValueY / 2) };
	}
	
	private void initMap() {
		
		leftTopButtonArea = findViewById(R.id.left_top_btn_area);
		titleView = (TextView) findViewById(R.id.title_tv);
		
		if (scenicConfig == null) {
			Toast.makeText(this, "景区地图解析失败", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			// 设置标题的景区名称
			titleView.setText(scenicConfig.regionName);
			
			// 获取指定景区的本地文件夹
			File directory = new File(FileClient.SCENIC_AREA_DIR);
			scenicAreaDirName = "";
			// The first entry whose name starts with regionId and is a directory wins; listing
			// order depends on the file system.
			if (directory.exists() && directory.isDirectory()) {
				// 查询这个景区文件夹是否存在
				for (String dirName : directory.list()) {
					if (dirName.startsWith(scenicConfig.regionId)) {
						// 进一步验证这个文件夹是不是存在
						File scenicAreaDir = new File(directory + File.separator + dirName);
						if (scenicAreaDir.exists() && scenicAreaDir.isDirectory()) {
							scenicAreaDirName = dirName;
							break;
						}
					}
				}
				
				if (TextUtils.isEmpty(scenicAreaDirName)) {
					Toast.makeText(this, "地图文件不存在", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					
					String mapPath = FileClient.SCENIC_AREA_DIR + File.separator
							+ scenicAreaDirName + File.separator + scenicConfig.regionPic;
					
					// 获取屏幕实际的像素
					DisplayMetrics display = getResources().getDisplayMetrics();
					final int screenWidth = display.widthPixels;
					final int screenHeight = display.heightPixels;
					
					mapView = (MyImageView) findViewById(R.id.map_view);
					mapViewParent = (ViewGroup) findViewById(R.id.map_view_parent);
					
					// Hardware layers are only available from API 11.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						mapView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
						mapViewParent.setLayerType(View.LAYER_TYPE_HARDWARE, null);
					}
					
					File mapFile = new File(mapPath);
					// Only .jpg, .jpeg or .png maps are accepted, checked case-insensitively on
					// the file name.
					if (mapFile.exists() && (mapFile.getName().toUpperCase().endsWith(".JPG")
							|| mapFile.getName().toUpperCase().endsWith(".JPEG") || mapFile
							.getName().toUpperCase().endsWith(".PNG"))) {
						// The loading dialog stays up until showMapBitmap dismisses it.
						showLoading("", false, null);
						
						// Decryption and decoding run off the main thread; the result returns
						// through the handler.
						Thread pageLoadingThread = new Thread(new PageLoadRunnable(this, mapPath,
								screenWidth, screenHeight));
						pageLoadingThread.start();
					} else {
						Toast.makeText(this, "地图文件不存在或者文件类型不正确", Toast.LENGTH_SHORT).show();
						finish();
					}
				}
			} else {
				// 这个景区的文件夹不存在
				Toast.makeText(this, "地图文件不存在", Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	}
	
	private void openSpotPlayer(Spot spot) {
		Intent intent = new Intent();
		// The player receives the area folder and the spot plus the area's id, name and city.
		intent.putExtra("scenicAreaDirPath", FileClient.SCENIC_AREA_DIR + File.separator
				+ scenicAreaDirName);
		intent.putExtra("spot", spot);
		intent.putExtra("scenicId", scenicConfig.regionId);
		intent.putExtra("scenicName", scenicConfig.regionName);
		intent.putExtra("city", scenicConfig.regionCity);
		intent.setClass(getApplicationContext(), MediaPlayerActivity.class);
		startActivity(intent);
	}
	
	/**
	 * 判断定位点是否在地图范围内
	 */
	static boolean isInMapArea(ScenicAreaMapActivity activity, BDLocation location) {
		// Map is north-up: inside means below the top edge, above the bottom edge, and between
		// left and right longitudes, with edges excluded; missing corners give false.
		return activity.leftTopLocation != null && activity.rightBottomLocation != null
				&& location.getLatitude() < activity.leftTopLocation.getLatitude()
				&& location.getLatitude() > activity.rightBottomLocation.getLatitude()
				&& location.getLongitude() > activity.leftTopLocation.getLongitude()
				&& location.getLongitude() < activity.rightBottomLocation.getLongitude();
	}
	
	public static boolean isSpotDownloaded(File scenicAreaDir, Spot spot) {
		try {
			if (scenicAreaDir.exists() && scenicAreaDir.isDirectory()) {
				// Despite the parameter name, callers pass the spot's own folder, which must hold
				// a sumAllMd5 file.
				File spotDir = new File(scenicAreaDir.getAbsolutePath() + "/" + "sumAllMd5");
				if (spotDir.exists() && !spotDir.isDirectory()) {
					StringBuffer md5Buffer = new StringBuffer();
					BufferedReader reader = null;
					
					reader = new BufferedReader(new FileReader(spotDir));
					String line = null;
					while ((line = reader.readLine()) != null) {
						// Lines are joined without separators, so a checksum split over lines
						// still matches one continuous value.
						md5Buffer.append(line);
					}
					reader.close();
					
					// Any mismatch, missing file or I/O error yields false and the spot counts as
					// not downloaded.
					if (md5Buffer.toString().equals(spot.md5)) {
						return true;
					}
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	final void downloadSpot(Spot spot) {
		String spotPath = FileClient.SCENIC_AREA_DIR + File.separator + scenicAreaDirName
				+ File.separator + spot.spotId + ".zip";
		HandlerHolder handlerHolder = new HandlerHolder();
		// The holder is passed to the dialog before the download starts and gets its handler once
		// download returns.
		showLoading("", true, handlerHolder);
		handlerHolder.handler = FileClient.getInstance(getApplicationContext()).download(
				spot.packageAddress, spotPath, false, new SpotDownloadCallback(this, spot, spotPath));
	}
	
	final boolean ensureNetworkForSpot(Spot spot) {
		// Only Wi-Fi returns true; on mobile data the choice goes to the dialog, and with no
		// network a toast is shown.
		if (NetworkUtils.isWifiConnected(this)) {
			return true;
		} else if (NetworkUtils.isMobileConnected(this)) {
			
			if (wifiTipDialog == null) {
				wifiTipDialog = new AlertDialog(this);
				wifiTipDialog.setOkText("继续");
				wifiTipDialog.setCancelText("不用了");
				wifiTipDialog.setTipText(getString(R.string.download_spot_not_in_wifi_tip));
				wifiTipDialog.setOkClickListener(new SpotClickListener(this));
			}
			// Re-tagged on every call so the dialog's OK button acts on the most recently
			// requested spot.
			wifiTipDialog.setOkTag(spot);
			wifiTipDialog.show();
		} else {
			showToast(getString(R.string.network_invalide));
		}
		return false;
	}
	
	static void setMapLoaded(ScenicAreaMapActivity activity) {
		activity.mapLoaded = true;
	}
	
	/**
	 * 根据景区配置计算地图边界和各景点在地图上的触发区域
	 */
	static void initMapPoints(ScenicAreaMapActivity activity) {
		if (activity.scenicConfig != null) {
			// Each corner is a [longitude, latitude] string list; a list shorter than two leaves
			// that corner at BDLocation's defaults.
			ArrayList<String> leftTop = activity.scenicConfig.regionGPS.leftTop;
			ArrayList<String> rightBottom = activity.scenicConfig.regionGPS.rightBottom;
			activity.leftTopLocation = new BDLocation();
			if (leftTop != null && leftTop.size() > 1) {
				activity.leftTopLocation.setLatitude(Double.parseDouble(leftTop.get(1)));
				activity.leftTopLocation.setLongitude(Double.parseDouble(leftTop.get(0)));
			}
			activity.rightBottomLocation = new BDLocation();
			if (rightBottom != null && rightBottom.size() > 1) {
				activity.rightBottomLocation.setLatitude(Double.parseDouble(rightBottom.get(1)));
				activity.rightBottomLocation.setLongitude(Double.parseDouble(rightBottom.get(0)));
			}
		}
		if (activity.leftTopLocation != null && activity.rightBottomLocation != null) {
			if (activity.scenicConfig != null && activity.scenicConfig.spots != null) {
				activity.spots = activity.scenicConfig.spots;
			}
			activity.spotMarkers = new HashMap<String, MapMarker>();
			activity.rotatedMarkers = new HashMap<String, MapMarker>();
			for (Spot spot : activity.spots) {
				// 未配置触发范围时默认8米
				if (spot.triggerScope <= 0.0F) {
					spot.triggerScope = 8.0F;
				}
				if (spot.spotGPS != null && spot.spotGPS.size() > 1) {
					MapMarker marker = new MapMarker();
					// Metres become pixels by dividing by metres-per-pixel; e.g. 8 m at 0.5 m/px
					// gives a 16 px radius.
					marker.radius = spot.triggerScope / activity.calculateMetersPerPixel(activity.mapView.getImageMatrix());
					marker.position = activity.toImagePoint(Double.parseDouble(spot.spotGPS.get(0)),
							Double.parseDouble(spot.spotGPS.get(1)));
					activity.spotMarkers.put(spot.spotId, marker);
				}
			}
			// Builds a second set against imageMatrix; only spotMarkers is handed to the view.
			for (Spot spot : activity.spots) {
				if (spot.spotGPS != null && spot.spotGPS.size() > 1) {
					MapMarker marker = new MapMarker();
					marker.radius = spot.triggerScope / activity.calculateMetersPerPixel(activity.imageMatrix);
					marker.position = activity.toImagePoint(Double.parseDouble(spot.spotGPS.get(0)),
							Double.parseDouble(spot.spotGPS.get(1)), activity.imageMatrix);
					activity.rotatedMarkers.put(spot.spotId, marker);
				}
			}
			activity.mapView.setPoints(activity.spotMarkers);
			return;
		}
		// Reached only when there is no config to build corners from.
		activity.showToast("地图数据解析失败");
		activity.finish();
	}

	/**
	 * 同一个景点在一天内只自动播放一次
	 */
	public final synchronized boolean shouldPlaySpot(Spot spot) {
		String key = String.valueOf(spot.spotId) + "_playtime";
		long time = PrefStore.getLong2(this, key);
		// A stored value of exactly 1 always counts as playable.
		if (time == 1) {
			return true;
		}
		long interval = 24 * 60 * 60 * 1000;
		// Abs makes a stored time in the future also count once it is more than a day away, e.g.
		// 25 hours ago returns true.
		if (Math.abs(System.currentTimeMillis() - time) > interval) {
			return true;
		}
		return false;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		
		// Without a login nothing else is set up.
		if (!checkLogin(true)) {
			return;
		}
		
		Intent intent = getIntent();
		if (intent != null) {
			String scenicAreaJSON = intent.getStringExtra("ScenicAreaJSON");
			if (!TextUtils.isEmpty(scenicAreaJSON)) {
				Gson gson = new Gson();
				// Invalid JSON leaves the config unparsed, and initMap then closes the screen.
				scenicConfig = gson.fromJson(scenicAreaJSON, ScenicAreaConfig.class);
			}
		} else {
			Toast.makeText(this, "无法获取地图配置信息", Toast.LENGTH_SHORT).show();
			finish();
		}
		
		String scenicname = AppUtil.getPlatformVersion(this) + "/scenic/spot/"
				+ (scenicConfig == null ? "" : scenicConfig.regionId);
		trackEvent(scenicname);
		
		// 创建百度定位客户端
		locationClient = new LocationClient(getApplicationContext());
		// 设置回调监听
		locationListener = new LocationMapListener(this);
		// 注册百度定位监听器
		locationClient.registerLocationListener(locationListener);
		
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationMode.Hight_Accuracy);// 设置定位模式
		option.setOpenGps(true);// 打开GPS
		option.setTimeOut(10000);
		// Fixes are compared directly with the config's corner coordinates, so both must be in the
		// same coordinate system.
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
		option.setIsNeedAddress(false);// 返回的定位结果不包含地址信息
		option.setScanSpan(3000);// 设置发起定位请求的间隔时间为3000ms
		locationClient.setLocOption(option);
		
		// Runs after the location client is configured; initMap may finish the activity but
		// onCreate still sets the back button.
		initMap();
		
		leftTopButtonArea.setOnClickListener(new MapFinishClickListener(this));
		
	}
	
	@Override
	protected void onDestroy() {
		// Recycling frees the native bitmap memory as soon as the screen goes away.
		if (mapBitmap != null) {
			mapBitmap.recycle();
			mapBitmap = null;
		}
		
		if (locationClient != null && locationListener != null) {
			locationClient.unRegisterLocationListener(locationListener);
		}
		
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		resumeCount = 0;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		if (locationClient != null) {
			locationClient.start();
		}
		// The beacon service is bound only on API 18 and above, where Bluetooth LE scanning
		// exists.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			beaconBound = bindService(new Intent(this, DetectBeacon.class), beaconConnection,
					Context.BIND_AUTO_CREATE);
		}
		IntentFilter intentFilter = new IntentFilter();
		// Beacon results arrive as "detectbeacon" broadcasts handled by BeaconReceiver.
		intentFilter.addAction("detectbeacon");
		beaconReceiver = new BeaconReceiver(this);
		registerReceiver(beaconReceiver, intentFilter);
	}
	
	BeaconReceiver beaconReceiver;
	
	private ServiceConnection beaconConnection = new MapServiceConnection(this);
	
	@Override
	protected void onStop() {
		// Undoes onStart in the same order: location, beacon scan, service binding, then the
		// receiver.
		super.onStop();
		if (locationClient != null) {
			locationClient.stop();
		}
		if (beaconDetector != null) {
			beaconDetector.stopScan();
		}
		if (beaconBound && beaconConnection != null) {
			unbindService(beaconConnection);
			beaconBound = false;
		}
		if (beaconReceiver != null) {
			unregisterReceiver(beaconReceiver);
		}
	}
}
