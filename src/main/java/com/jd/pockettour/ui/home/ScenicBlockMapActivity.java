/*
 * Shows one sub-area's map image, lets the user pan, zoom and tap spots, and opens or downloads a
 * spot's commentary when tapped or when a location fix falls inside its trigger radius. onCreate
 * parses the region configs from intent extras, picks the spot directory under
 * FileClient.ROOT_DIR/parentDirName, and starts MapBitmapLoader on a worker thread. loadMapBitmap
 * decrypts and decodes the image and posts message 1 to the MapHandler; onMapBitmapLoaded reads
 * mapBitmap, so it needs that load to have finished. It then builds the fit and initial matrices,
 * computes spot pixel positions, installs the touch listeners and starts location updates. Helper
 * listeners, runnables and the handler are all built with this activity and share its
 * package-private fields.
 */
package com.jd.pockettour.ui.home;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.jd.pockettour.R;
import com.jd.pockettour.entity.ScenicAreaConfig;
import com.jd.pockettour.entity.Spot;
import com.jd.pockettour.entity.SpotParams;
import com.jd.pockettour.http.FileClient;
import com.jd.pockettour.net.request.HandlerHolder;
import com.jd.pockettour.service.DetectBeacon;
import com.jd.pockettour.ui.BaseActivity;
import com.jd.pockettour.ui.adapter.SpotNameAdapter;
import com.jd.pockettour.ui.home.player.CommentaryActivity;
import com.jd.pockettour.ui.widget.MyCommonConfirmAlertDialog;
import com.jd.pockettour.ui.widget.MyImageView;
import com.jd.pockettour.ui.widget.MapGestureListener;
import com.jd.pockettour.ui.widget.TapListener;
import com.jd.pockettour.ui.widget.ZoomTouchListener;
import com.jd.pockettour.ui.ScenicAreaMapActivity;
import com.jd.pockettour.util.ApiConfig;
import com.jd.pockettour.util.AppUtil;
import com.jd.pockettour.util.ConfigPrefs;
import com.jd.pockettour.util.DesEdeCipher;
import com.jd.pockettour.util.Logger;
import com.jd.pockettour.util.MapHelper;
import com.jd.pockettour.util.NetworkUtils;
import com.jd.pockettour.util.PrefStore;
import com.nineoldandroids.view.ViewHelper;

import java.io.File;
import java.util.ArrayList;

public class ScenicBlockMapActivity extends BaseActivity {
	/**
	 * Parsed from the "ScenicAreaJSON" extra; its regionId selects the spot directory, regionPic
	 * names the map file, and spots becomes spotList.
	 */
	ScenicAreaConfig areaConfig;
	/**
	 * Parsed from "ParentScenicAreaJSON"; openCommentary reads only its id, name and city.
	 */
	private ScenicAreaConfig parentAreaConfig;
	private TextView titleView;
	private ImageView resetImg;
	private ViewGroup mapViewParent;
	BDLocation currentLocation;
	LocationClient locationClient = null;
	BDLocationListener locationListener = null; // 定位监听器
	/**
	 * Reset to 0 on every onResume.
	 */
	int resumeCount = 0;
	MyImageView mapView;
	
	private View leftTopBtnArea;
	private View rightTopBtnArea;
	// 是否为新版地图
	String isNewMap = "false";
	
	// 操作区按钮
	ImageView rightTopBtn;
	// 父文件夹名称
	String parentDirName;
	// spot文件夹名称
	String spotDirName = "";
	// spot文件夹
	File spotDirFile;
	/**
	 * Hint view toggled by setLargeMaxVisible, chiefly from updateLargeMaxState.
	 */
	View largeMaxLayout;
	
	/**
	 * 地图相关坐标数据
	 */
	ArrayList<SpotParams> spotParams;
	/**
	 * Same spots as spotParams, but placed through fitMatrix, the whole-image-visible scale,
	 * instead of the view's current matrix.
	 */
	ArrayList<SpotParams> fitSpotParams;
	/**
	 * Result of mapHelper.filterSpotParams(spotParams). When its size equals spotParams, every
	 * spot passed the filter and the map is treated as fully scaled.
	 */
	ArrayList<SpotParams> filteredSpotParams;
	/**
	 * Looked up with indexOf on a probe Spot that carries only an id, so a match depends on how
	 * Spot.equals compares.
	 */
	ArrayList<Spot> spotList = new ArrayList<>();
	
	// 当前激活的Spot
	Spot currentSpot;
	/**
	 * Fresh matrix made by prepareScaleRestore before each restore run.
	 */
	Matrix scaleMatrix;
	Matrix fitMatrix;
	/**
	 * Fill-the-screen matrix from onMapBitmapLoaded, later shifted by centerMap.
	 */
	Matrix initialMatrix;
	/**
	 * 0.9 when the map is above its initial scale, 1.1 when below: the per-step factor toward that
	 * scale.
	 */
	float scaleStep;
	float[] matrixValues;
	
	int screenWidth;
	/**
	 * Display height minus the dp_53_3 dimension. Used for both the fit scale and the vertical
	 * centre.
	 */
	int screenHeight;
	
	// 地图范围的左上角与右下角
	BDLocation northWestLocation;
	/**
	 * With northWestLocation, bounds the map for isInMapBounds; both come from mapHelper after
	 * setAreaConfig.
	 */
	BDLocation southEastLocation;
	boolean locationReady = false;
	/**
	 * Cleared first in onDestroy.
	 */
	boolean mapReady = false;
	
	LinearLayout loadMsgLayout;
	TextView loadMsgInfo;
	Bitmap locationMarkBitmap;
	Bitmap locationMarkBgBitmap;
	Bitmap mapBitmap = null;
	Bitmap pointBitmap = null;
	Bitmap subareaBitmap = null;
	int textColor = 0;
	/**
	 * Default of 20 pixels; no code here reads it.
	 */
	int defaultOffset = 20;
	boolean pending = false;
	MapHelper mapHelper;
	
	DetectBeacon beaconService;
	private boolean beaconBound = false;
	/**
	 * Bound in onStart only on API 18+; beaconBound records whether bindService succeeded, so
	 * onStop unbinds only a live binding.
	 */
	private ServiceConnection beaconConnection = new BeaconServiceConnection(
			this);
	/**
	 * Created once by checkDownloadNetwork and reused; only its tag changes on each call, to the
	 * spot in question.
	 */
	MyCommonConfirmAlertDialog confirmDialog = null;
	BeaconReceiver beaconReceiver;
	
	ZoomTouchListener touchListener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.jd.pockettour.R.layout.activity_map);
		// When the login check fails, onCreate returns before any view lookup or listener setup.
		if (!checkLogin(true)) {
			return;
		}
		
		mapHelper = MapHelper.getInstance();
		
		Intent it = getIntent();
		if (it != null) {
			// Extras read: region JSON, map style flag, and parent directory name. A missing
			// "isNew" leaves isNewMap null, which every "true".equals test treats as old style.
			String airconJson = it.getStringExtra("ScenicAreaJSON");
			isNewMap = it.getStringExtra("isNew");
			this.parentDirName = it.getStringExtra("parentAreaDirName");
			if (!TextUtils.isEmpty(airconJson)) {
				areaConfig = new Gson().fromJson(airconJson,
						ScenicAreaConfig.class);
			}
			
			String parentJson = it.getStringExtra("ParentScenicAreaJSON");
			if (!TextUtils.isEmpty(parentJson)) {
				parentAreaConfig = new Gson().fromJson(parentJson,
						ScenicAreaConfig.class);
			}
			
		} else {
			// 无法获取地图配置信息
			Toast.makeText(this, "无法获取地图配置信息", Toast.LENGTH_SHORT).show();
			this.finish();
		}
		
		trackEvent("/scenic/spot/");
		
		loadMsgLayout = (LinearLayout) findViewById(R.id.map_load_msg_layout);
		loadMsgInfo = (TextView) findViewById(R.id.map_load_msg_info);
		
		leftTopBtnArea = findViewById(R.id.left_top_btn_area);
		rightTopBtnArea = findViewById(R.id.map_right_top_btn_area);
		rightTopBtn = (ImageView) findViewById(com.jd.pockettour.R.id.map_right_top_btn);
		spotNameListView = (ListView) findViewById(R.id.senic_spot_name_listview);
		
		pointBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.map_point);
		subareaBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.map_subarea);
		
		textColor = getResources().getColor(R.color.map_txt_color);
		mapHelper.setPointBitmap(pointBitmap);
		titleView = (TextView) findViewById(R.id.title_tv);
		resetImg = (ImageView) findViewById(R.id.map_reset_img);
		largeMaxLayout = findViewById(R.id.map_large_max_layout);
		if (areaConfig == null) {
			Toast.makeText(this, "景区地图解析失败", Toast.LENGTH_SHORT).show();
			this.finish();
		} else {
			titleView.setText(areaConfig.regionName);
			File parentDirFile = new File(
					FileClient.ROOT_DIR
							+ File.separator
							+ parentDirName);
			spotDirName = "";
			// Takes the first entry, in File.list() order, whose name starts with regionId and is
			// a directory. With regionId "12", both "12_a" and "123" qualify, and whichever list()
			// returns first wins.
			if (parentDirFile.exists() && parentDirFile.isDirectory()) {
				String[] spotDirStr = parentDirFile.list();
				for (String fileStr : spotDirStr) {
					if (fileStr.startsWith(areaConfig.regionId)) {
						File areaDirFile = new File(parentDirFile + File.separator
								+ fileStr);
						if (areaDirFile.exists() && areaDirFile.isDirectory()) {
							spotDirName = fileStr;
							break;
						}
					}
				}
				
				if (TextUtils.isEmpty(spotDirName)) {
					Toast.makeText(this, "地图文件不存在", Toast.LENGTH_SHORT).show();
					this.finish();
				} else { // 读取大图
					String spotFileName = FileClient.ROOT_DIR
							+ File.separator
							+ parentDirName
							+ File.separator
							+ spotDirName
							+ File.separator
							+ areaConfig.regionPic;
					this.mapView = (MyImageView) findViewById(R.id.map_view);
					this.mapViewParent = (ViewGroup) findViewById(R.id.map_view_parent);
					// setLayerType exists only from API 11. Hardware layers on the view and its
					// parent keep matrix redraws during pan and zoom on the GPU.
					if (Build.VERSION.SDK_INT >= 11) {
						mapView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
						mapViewParent
								.setLayerType(View.LAYER_TYPE_HARDWARE, null);
					}
					DisplayMetrics dm = getResources().getDisplayMetrics();
					screenWidth = dm.widthPixels;
					screenHeight = (int) ((dm.heightPixels)
							- (getResources().getDimension(R.dimen.dp_53_3)));
					File fileMap = new File(spotFileName);
					// The extension test is case-insensitive: "map.Png" passes, while "map.gif" or
					// a file without an extension finishes the activity.
					if (fileMap != null
							&& fileMap.exists()
							&& (fileMap.getName().toUpperCase().endsWith(".JPG")
									|| fileMap.getName().toUpperCase()
											.endsWith(".JPEG") || fileMap
									.getName().toUpperCase().endsWith(".PNG"))) {
						// Loading stays shown until onMapBitmapLoaded dismisses it. The spot name
						// list is filled now from areaConfig.spots, before any map data exists.
						showLoading("", false, null);
						bottomBar = findViewById(R.id.senic_spot_name_layout);
						if(spotNameAdapter == null){
							spotNameAdapter = new SpotNameAdapter(this);
						}
						spotNameAdapter.setSpots(areaConfig.spots);
						spotNameListView.setAdapter(spotNameAdapter);
						// Decrypting and decoding a large image runs off the UI thread. The result
						// comes back through the handler.
						new Thread(new MapBitmapLoader(this, spotFileName))
								.start();
					} else {
						Toast.makeText(this, "地图文件不存在或者文件类型不正确",
								Toast.LENGTH_SHORT).show();
						this.finish();
					}
				}
			} else {
				Toast.makeText(this, "地图文件不存在", Toast.LENGTH_SHORT).show();
				this.finish();
			}
		}
		
		resetImg.setOnClickListener(new ResetClickListener(this));
		leftTopBtnArea.setOnClickListener(new LeftTopClickListener(this));
		rightTopBtnArea.setOnClickListener(new RightTopClickListener(this));
		spotNameListView
		.setOnItemClickListener(new SpotItemClickListener(this));
	}
	
	/*
	 * 初始化监听器
	 */
	MapGestureListener moveAndScaleListener = new MapMoveListener(
			this);
	
	/**
	 * Created when the activity is constructed, so it and moveAndScaleListener already exist when
	 * onMapBitmapLoaded builds the ZoomTouchListener.
	 */
	TapListener clickListener = new MapClickListener(
			this);
	
	@Override
	protected void onDestroy() {
		// Each bitmap is recycled and then nulled, so a repeated null check skips it. The location
		// listener is unregistered only if onMapBitmapLoaded got far enough to create both client
		// and listener.
		mapReady = false;
		if (this.mapBitmap != null) {
			this.mapBitmap.recycle();
			this.mapBitmap = null;
		}
		if (this.locationMarkBgBitmap != null) {
			this.locationMarkBgBitmap.recycle();
			this.locationMarkBgBitmap = null;
		}
		if (this.locationMarkBitmap != null) {
			this.locationMarkBitmap.recycle();
			this.locationMarkBitmap = null;
		}
		
		if (this.pointBitmap != null) {
			this.pointBitmap.recycle();
			this.pointBitmap = null;
		}
		if (this.locationClient != null && this.locationListener != null) {
			this.locationClient.unRegisterLocationListener(this.locationListener);
		}
		super.onDestroy();
	}
	
	/**
	 * Panel state, flipped by toggleSpotPanel. It only becomes false after toggleSpotPanel has
	 * loaded slideInAnim, so the back key path below always has an animation.
	 */
	boolean panelShown = true;
	// 首次切换面板时才加载动画
	boolean animInitPending = true;
	
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		// Back with the panel hidden slides it in and skips super, so the activity stays open; any
		// other key, or back with the panel shown, gets default handling.
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
			if (!panelShown) {
				panelShown = !panelShown;
				this.bottomBar.startAnimation(slideInAnim);
			} else {
				return super.onKeyDown(keyCode, event);
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		resumeCount = 0;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// 开始定位
		if (locationClient != null) {
			// locationClient is still null on the first onStart, because onMapBitmapLoaded creates
			// and starts it. Later onStarts restart it after onStop.
			locationClient.start();
		}
		
		if (Build.VERSION.SDK_INT >= 18) {
			// Android 4.3+ can bind with ibeacon
			this.beaconBound = this.bindService(new Intent(this,
					DetectBeacon.class), this.beaconConnection, BIND_AUTO_CREATE);
		}
		
		// 注册beacon广播
        IntentFilter intentFilter = new IntentFilter();
        // BeaconReceiver gets "detectbeacon" broadcasts. It is registered on each onStart and
        // unregistered on each onStop, which keeps the pair balanced.
        intentFilter.addAction("detectbeacon");
        this.beaconReceiver = new BeaconReceiver(this);
        registerReceiver(this.beaconReceiver, intentFilter);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// stop location service
		if (this.locationClient != null) {
			// Mirrors onStart: stop location, stop the beacon scan, unbind the service, unregister
			// the receiver.
			this.locationClient.stop();
		}
		
		if (this.beaconService != null) {
			this.beaconService.stopScan();
		}
		if (this.beaconBound && this.beaconConnection != null) {
			this.unbindService(this.beaconConnection);
			this.beaconBound = false;
		}
		
		// 取消注册
		if (this.beaconReceiver != null)
			unregisterReceiver(this.beaconReceiver);
	}
	
	// 准备将地图缩放还原到初始比例
	void prepareScaleRestore() {
		// Compares scale X, index 0 of the 3×3 values, with the initial snapshot. Equal sends
		// message 4. Otherwise it sets the direction and step: at 2.0 against an initial 1.0,
		// zoomingIn is set and the step is 0.9. Note that zoomingIn marks shrinking back down.
		float[] values = new float[9];
		mapView.getImageMatrix().getValues(values);
		if (values[0] == initialMatrixValues[0]) {
			handler.sendEmptyMessage(4);
		} else {
			zoomingIn = false;
			zoomingOut = false;
			scaleMatrix = new Matrix();
			needsScale = true;
			if (values[0] > initialMatrixValues[0]) {
				zoomingIn = true;
				scaleStep = 0.9F;
			} else {
				zoomingOut = true;
				scaleStep = 1.1F;
			}
		}
	}
	
	void startScaleRestore() {
		// Acts only after prepareScaleRestore has set needsScale; the restore itself runs on its
		// own thread.
		if (needsScale) {
			new Thread(new ScaleRestoreRunnable(this)).start();
			mapView.invalidate();
		}
	}
	
	// 显示/隐藏地点名称面板
	void toggleSpotPanel() {
		// Animations are loaded on the first toggle only, and the bar is made visible then.
		if (animInitPending) {
			slideInAnim = AnimationUtils.loadAnimation(this, R.anim.slide_in);
			slideInAnim.setAnimationListener(new SlideInAnimListener(this));
			slideOutAnim = AnimationUtils.loadAnimation(this, R.anim.slide_out);
			slideOutAnim.setAnimationListener(new SlideOutAnimListener(this));
			bottomBar.setVisibility(View.VISIBLE);
			animInitPending = false;
		}
		if (panelShown) {
			bottomBar.startAnimation(slideOutAnim);
		} else {
			bottomBar.startAnimation(slideInAnim);
		}
		// The flag flips as the animation starts, not when it ends.
		panelShown = !panelShown;
	}
	
	// 将地图中心移到视图中心
	final void centerMap() {
		// Shifts initialMatrix so the image centre lands on the view centre. For a 1080×1600 view
		// at (0,0) with the image centre at (400,700), it post-translates by (140,100). width / 2
		// is integer division.
		int width = mapView.getWidth();
		int height = mapView.getHeight();
		float[] center = ScenicAreaMapActivity.getImageCenter(initialMatrix, mapView);
		float x = ViewHelper.getX(mapView);
		float y = ViewHelper.getY(mapView);
		float centerX = width / 2 + x;
		float centerY = height / 2 + y;
		initialMatrix.postTranslate(centerX - center[0], centerY - center[1]);
		mapView.setImageMatrix(initialMatrix);
	}
	
	/**
	 * Passes the spot's directory path, the spot itself and parent region details to
	 * CommentaryActivity.
	 */
	void openCommentary(Spot spot) {
		Intent intent = new Intent();
		intent.putExtra("scenicAreaDirPath", FileClient.ROOT_DIR + File.separator + parentDirName
				+ File.separator + spotDirName);
		intent.putExtra("spot", spot);
		intent.putExtra("scenicId", parentAreaConfig.regionId);
		intent.putExtra("scenicName", parentAreaConfig.regionName);
		intent.putExtra("city", parentAreaConfig.regionCity);
		intent.setClass(getApplicationContext(), CommentaryActivity.class);
		startActivity(intent);
	}
	
	// 定位点进入景点触发范围时播放或下载景点
	void checkSpotTrigger(PointF point) {
		// point must be in the same pixel space as spotParams.spotPoint. A spot fires when the
		// distance is at most spotClickRadiusPix: for a spot at (100,100) and a point at (103,104)
		// the distance is 5, so a 4 px radius misses. The scan returns at the first spot that was
		// handled; hits that were not handled let it continue to later spots.
		float x = point.x;
		float y = point.y;
		if (spotParams != null) {
			for (int i = 0; i < spotParams.size(); i++) {
				SpotParams params = spotParams.get(i);
				PointF spotPoint = params.spotPoint;
				if (new PointF(spotPoint.x - x, spotPoint.y - y).length() <= params.spotClickRadiusPix) {
					String spotId = params.spotId;
					boolean handled = false;
					if (!TextUtils.isEmpty(spotId)) {
						trackEvent("/scenic/spot/GPS");
						int index = spotList.indexOf(new Spot(spotId, "", 0.0, 0.0));
						if (index != -1) {
							Spot spot = spotList.get(index);
							if (spot != null && spot.gpsOn) {
								File file = new File(FileClient.ROOT_DIR + File.separator + parentDirName
										+ File.separator + spotDirName + File.separator + spotId);
								if (ScenicAreaMapActivity.isSpotDownloaded(file, spot)) {
									// A downloaded spot opens only if mapHelper.canAutoPlay allows
									// it, and its "_playtime" preference is stamped first.
									if (mapHelper.canAutoPlay(spot)) {
										PrefStore.putLong2(this, spot.spotId + "_playtime",
												System.currentTimeMillis());
										openCommentary(spot);
										handled = true;
									}
								} else {
									// A spot that is not downloaded has its play time stamped
									// before the download decision, even if no download follows.
									PrefStore.putLong2(this, spot.spotId + "_playtime",
											System.currentTimeMillis());
									if (!TextUtils.isEmpty(spot.packageAddress)) {
										// Boolean.valueOf is true only for "true", in any case,
										// which skips the network check. Otherwise
										// checkDownloadNetwork downloads only on Wi-Fi. handled is
										// set even when the mobile-data dialog was shown instead.
										if (Boolean.valueOf(ConfigPrefs.getConfig("spot_has_tip_nowifi", this))
												|| checkDownloadNetwork(spot)) {
											downloadSpotPackage(spot);
										}
										handled = true;
									} else {
										Logger.log("Map Activity", "景点包下载地址为空", "e");
										showToast("景点文件加载失败");
									}
								}
							}
						}
					}
					if (handled) {
						return;
					}
				}
			}
		}
	}
	
	/**
	 * New-style maps resolve taps through the view's filter map; old ones resolve them through
	 * spotParams. New-style maps label and redraw on the view via SpotClickRunnable, while old
	 * ones send message 2 to the handler.
	 */
	void handleMapClick(MotionEvent event) {
		if (!AppUtil.isSdCardMounted()) {
			showToast("SD卡不可用");
		} else {
			String spotId;
			if ("true".equals(isNewMap)) {
				spotId = mapHelper.findClickedSpotIdInFilter(event, mapView.getFilterMap());
			} else {
				spotId = mapHelper.findClickedSpotId(event, spotParams);
			}
			if (!TextUtils.isEmpty(spotId)) {
				trackEvent("/scenic/spot/%s/click");
				int index = spotList.indexOf(new Spot(spotId, "", 0.0, 0.0));
				if (index != -1) {
					currentSpot = spotList.get(index);
					if (currentSpot != null) {
						spotDirFile = new File(FileClient.ROOT_DIR + File.separator + parentDirName
								+ File.separator + spotDirName + File.separator + spotId);
						if ("true".equals(isNewMap)) {
							if (currentSpot != null) {
								mapView.setClickName(currentSpot.spotName);
								mapView.setTxtColor(textColor);
								mapView.setSenicBitmap(pointBitmap, subareaBitmap);
								mapView.setLargeScope(mapScale);
							}
							new Thread(new SpotClickRunnable(this)).start();
							mapView.invalidate();
						} else {
							handler.sendEmptyMessage(2);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Same choice as in checkSpotTrigger but for a tap: no canAutoPlay gate and no play time
	 * stamp.
	 */
	void openOrDownloadSpot(File file, Spot spot) {
		if (spot != null) {
			if (ScenicAreaMapActivity.isSpotDownloaded(file, spot)) {
				openCommentary(spot);
			} else if (!TextUtils.isEmpty(spot.packageAddress)) {
				if (Boolean.valueOf(ConfigPrefs.getConfig("spot_has_tip_nowifi", this)) || checkDownloadNetwork(spot)) {
					downloadSpotPackage(spot);
				}
			} else {
				Logger.log("Map Activity", "景点包下载地址为空", "e");
				showToast("景点文件加载失败");
			}
		}
	}
	
	// 将地图文件转换为临时文件后解码，再删除临时文件
	void loadMapBitmap(String path) {
		// The decrypted copy is written beside the source file. It is deleted once loading ends,
		// whether or not it throws.
		String tmpPath = path + "_dog.tmp";
		// Runs on the loader thread. A decode failure only prints and leaves mapBitmap null, and
		// message 1 is still sent, so onMapBitmapLoaded can report the failure.
		DesEdeCipher.decryptFile(ApiConfig.tripleDesKey, ApiConfig.secretId, path, tmpPath);
		try {
			mapBitmap = AppUtil.loadBitmap(getApplicationContext(), tmpPath);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			new File(tmpPath).delete();
		}
		handler.sendMessage(handler.obtainMessage(1));
	}
	
	/**
	 * VISIBLE or GONE; GONE also frees the hint's layout space.
	 */
	void setLargeMaxVisible(boolean visible) {
		if (visible) {
			largeMaxLayout.setVisibility(View.VISIBLE);
		} else {
			largeMaxLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * If areaConfig has no spots, spotList stays as it was. Both lists are recreated so that
	 * repeated calls do not duplicate entries. buildSpotParams reads fitMatrix, so this must run
	 * after onMapBitmapLoaded sets it.
	 */
	final void initSpotData() {
		if (areaConfig != null && areaConfig.spots != null) {
			spotList = areaConfig.spots;
		}
		spotParams = new ArrayList<>();
		fitSpotParams = new ArrayList<>();
		buildSpotParams();
	}
	
	/**
	 * Saves to <spot directory>/<spotId>.zip. The holder is handed to showLoading before its
	 * handler field is filled from FileClient.download, so both share the same holder object.
	 */
	final void downloadSpotPackage(Spot spot) {
		String zipPath = FileClient.ROOT_DIR + File.separator + parentDirName + File.separator + spotDirName
				+ File.separator + spot.spotId + ".zip";
		HandlerHolder holder = new HandlerHolder();
		showLoading("", true, holder);
		holder.handler = FileClient.getInstance(getApplicationContext())
				.download(spot.packageAddress, zipPath, false, new SpotDownloadListener(this, spot, zipPath));
	}
	
	// 判断定位是否在地图范围内
	boolean isInMapBounds(BDLocation location) {
		// Strict inequalities: the north-west latitude must be larger and its longitude smaller.
		// With corners (30.1, 120.0) and (30.0, 120.2), a fix at (30.05, 120.1) is inside and one
		// at exactly 30.1 is outside.
		return northWestLocation != null && southEastLocation != null
				&& location.getLatitude() < northWestLocation.getLatitude()
				&& location.getLatitude() > southEastLocation.getLatitude()
				&& location.getLongitude() > northWestLocation.getLongitude()
				&& location.getLongitude() < southEastLocation.getLongitude();
	}
	
	// 根据景点GPS计算地图上的点和点击范围
	private void buildSpotParams() {
		// Non-positive trigger scopes default to 8. This writes into the shared Spot objects, so
		// the second loop sees the defaulted value.
		for (Spot spot : spotList) {
			if (spot.triggerScope <= 0.0F) {
				spot.triggerScope = 8.0F;
			}
			// Spots with fewer than two GPS entries get no map point. Entries 0 and 1 go through
			// Double.parseDouble, which throws on non-numeric text.
			if (spot.spotGPS != null && spot.spotGPS.size() > 1) {
				SpotParams params = new SpotParams();
				params.spotId = spot.spotId;
				params.isBloack = "0";
				params.spotName = spot.spotName;
				params.spotOffsetPoint = MapHelper.getSpotOffsetPoint(spot);
				// Trigger scope divided by getMetersPerPixel: 8 / 0.5 gives a 16 px radius.
				params.spotClickRadiusPix = spot.triggerScope / mapHelper.getMetersPerPixel(mapView);
				params.spotPoint = mapHelper.gpsToPoint(mapView, Double.parseDouble(spot.spotGPS.get(0)),
						Double.parseDouble(spot.spotGPS.get(1)));
				spotParams.add(params);
			}
		}
		for (Spot spot : spotList) {
			if (spot.spotGPS != null && spot.spotGPS.size() > 1) {
				SpotParams params = new SpotParams();
				params.spotId = spot.spotId;
				params.isBloack = "0";
				params.spotName = spot.spotName;
				params.spotOffsetPoint = MapHelper.getSpotOffsetPoint(spot);
				params.spotClickRadiusPix = spot.triggerScope / mapHelper.getMetersPerPixel(mapView);
				// Same spot set as above, projected through fitMatrix instead of the view's
				// current matrix.
				params.spotPoint = mapHelper.gpsToPointWithMatrix(mapView, Double.parseDouble(spot.spotGPS.get(0)),
						Double.parseDouble(spot.spotGPS.get(1)), fitMatrix);
				fitSpotParams.add(params);
			}
		}
	}
	
	// wifi下直接返回true；非wifi时弹框确认
	final boolean checkDownloadNetwork(Spot spot) {
		// Returns true only on Wi-Fi. On any other connection it shows the confirm dialog tagged
		// with this spot and returns false, leaving DownloadConfirmListener to proceed. With no
		// network it shows a toast and returns false.
		boolean isWifi = false;
		if (NetworkUtils.isWifiConnected(this)) {
			isWifi = true;
		} else if (AppUtil.isNetworkConnected(this)) {
			if (confirmDialog == null) {
				confirmDialog = new MyCommonConfirmAlertDialog(this);
				confirmDialog.setOKText("继续");
				confirmDialog.setCancleText("不用了");
				confirmDialog.setTipMsg(getString(R.string.download_spot_not_in_wifi_tip));
				confirmDialog.setOkBtnListener(new DownloadConfirmListener(this));
			}
			confirmDialog.setBtnTag(spot);
			confirmDialog.show();
		} else {
			showToast(getString(R.string.network_invalide));
		}
		return isWifi;
	}
	
	/**
	 * MapUpdateRunnable runs on a new thread for each call.
	 */
	void startMapUpdate() {
		new Thread(new MapUpdateRunnable(this)).start();
	}
	
	// 大图加载完成后初始化地图、景点数据和定位
	void onMapBitmapLoaded() {
		// A null bitmap means decryption or decoding failed in loadMapBitmap.
		if (mapBitmap == null) {
			Toast.makeText(this, "地图文件解析失败", Toast.LENGTH_SHORT).show();
			dismissLoading();
			finish();
		} else {
			locationMarkBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.loaction_mark);
			mapView.setCurLocationBitmap(locationMarkBitmap);
			locationMarkBgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.loaction_mark_bg);
			mapView.setCurLocationBgBitmap(locationMarkBgBitmap);
			// locationFlag "-1" hides the load message; "0" and any other value show two different
			// texts.
			if ("-1".equals(locationFlag)) {
				loadMsgLayout.setVisibility(View.GONE);
			} else if ("0".equals(locationFlag)) {
				loadMsgLayout.setVisibility(View.VISIBLE);
				loadMsgInfo.setText(R.string.map_load_msg_info0);
			} else {
				loadMsgLayout.setVisibility(View.VISIBLE);
				loadMsgInfo.setText(R.string.map_load_msg_info1);
			}
			mapView.setImageBitmap(mapBitmap);
			// For a 1080×1600 screen and a 2160×4000 image, scaleX is 0.5 and scaleY 0.4.
			// fitMatrix uses the smaller, 0.4, so the whole image shows. initialMatrix uses the
			// larger, 0.5, so the image fills the narrower dimension.
			float scaleX = (float) (screenWidth * 1.0 / mapBitmap.getWidth());
			float scaleY = (float) (screenHeight * 1.0 / mapBitmap.getHeight());
			float minScale = Math.min(scaleX, scaleY);
			Matrix imageMatrix = mapView.getImageMatrix();
			float x = ViewHelper.getX(mapView);
			float y = ViewHelper.getY(mapView);
			float centerX = x + screenWidth / 2;
			float centerY = y + screenHeight / 2;
			fitMatrix = new Matrix(imageMatrix);
			fitMatrix.postScale(minScale, minScale, 0.5F, 0.5F);
			float[] center = ScenicAreaMapActivity.getImageCenter(fitMatrix, mapView);
			fitMatrix.postTranslate(centerX - center[0], centerY - center[1]);
			if (!(scaleX > scaleY)) {
				scaleX = scaleY;
			}
			initialMatrix = new Matrix();
			initialMatrix.postScale(scaleX, scaleX);
			// Snapshot used as the reference scale by prepareScaleRestore, updateLargeMaxState and
			// resetBitmapparams.
			initialMatrix.getValues(initialMatrixValues);
			mapView.setImageMatrix(initialMatrix);
			mapView.setMapState(isNewMap);
			centerMap();
			mapHelper.setAreaConfig(areaConfig);
			northWestLocation = mapHelper.getNorthWest();
			southEastLocation = mapHelper.getSouthEast();
			// Both corners are needed to project GPS onto pixels; without them the activity
			// finishes.
			if (northWestLocation != null && southEastLocation != null) {
				initSpotData();
			} else {
				showToast("地图数据解析失败");
				dismissLoading();
				finish();
				return;
			}
			filteredSpotParams = mapHelper.filterSpotParams(spotParams);
			touchListener = new ZoomTouchListener(mapView, fitMatrix, mapBitmap, screenWidth,
					screenHeight, moveAndScaleListener);
			touchListener.setTapListener(clickListener);
			mapView.setOnTouchListener(touchListener);
			// If every spot passes the filter, the map starts flagged fully scaled, the large-max
			// hint is shown, and needFit is cleared.
			if (filteredSpotParams.size() == spotParams.size()) {
				touchListener.resetBitmapparams(initialMatrixValues[0]);
				largeMaxLayout.setVisibility(View.VISIBLE);
				fullyScaled = true;
				needFit = false;
			}
			mapView.clearSpotsData();
			mapView.setTxtColor(textColor);
			mapView.setSenicBitmap(pointBitmap, subareaBitmap);
			if (!"true".equals(isNewMap)) {
				dismissLoading();
			} else {
				new Thread(new MapSpotsRunnable(this)).start();
				mapView.invalidate();
				dismissLoading();
			}
			// High accuracy with GPS on, a 10 s timeout, bd09ll coordinates, no address lookup,
			// and a request every 3000 ms.
			locationClient = new LocationClient(getApplicationContext());
			locationListener = new MapLocationListener(this);
			locationClient.registerLocationListener(locationListener);
			LocationClientOption option = new LocationClientOption();
			option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
			option.setOpenGps(true);
			option.setTimeOut(10000);
			option.setCoorType("bd09ll");
			option.setIsNeedAddress(false);
			option.setScanSpan(3000);
			locationClient.setLocOption(option);
			if (!locationClient.isStarted()) {
				locationClient.start();
			}
		}
	}
	
	// 根据当前缩放比例显示/隐藏最大化提示
	void updateLargeMaxState() {
		// Old maps show the hint above scale 1. Fully scaled new maps show it within 4% of the
		// initial scale, so for an initial 0.5 the threshold is 0.48. Other new maps show it once
		// spots are loaded and the filter map holds every spot.
		float[] values = new float[9];
		mapView.getImageMatrix().getValues(values);
		if (!"true".equals(isNewMap)) {
			setLargeMaxVisible(values[0] > 1.0F);
		} else if (fullyScaled) {
			setLargeMaxVisible(values[0] > initialMatrixValues[0] * 0.96F);
		} else {
			setLargeMaxVisible(!noSpotsLoaded && mapView.getFilterMap().size() == spotParams.size());
		}
	}
	
	/*
	 * 地点名称ListView视图
	 */
	private SpotNameAdapter spotNameAdapter;
	private ListView spotNameListView;
	View bottomBar;
	/**
	 * Chooses the load message in onMapBitmapLoaded; "-1" hides it.
	 */
	String locationFlag = "-1";
	// 地图缩放比例
	float mapScale = 1.0f;
	/**
	 * Set by prepareScaleRestore; startScaleRestore acts only when it is true.
	 */
	boolean needsScale = false;
	boolean zoomingIn = false;
	boolean zoomingOut = false;
	boolean fullyScaled = false;
	
	/**
	 * Receives loader completion (1), old-map spot clicks (2) and the no-restore-needed case (4).
	 */
	Handler handler = new MapHandler(this);
	
	// 是否已首次加载地点数据
	boolean noSpotsLoaded = true;
	/**
	 * Cleared in onMapBitmapLoaded when all spots already pass the filter.
	 */
	boolean needFit = true;
	// 大图初次加载时的原始矩阵
	float[] initialMatrixValues = new float[9];
	
	/**
	 * Both animations are null until the first toggleSpotPanel loads them.
	 */
	Animation slideInAnim;
	Animation slideOutAnim;
}
