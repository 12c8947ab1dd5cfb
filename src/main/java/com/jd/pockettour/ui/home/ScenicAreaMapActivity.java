/*
 * Shows a scenic-area map for the region passed in the launching intent and plays or downloads
 * spot commentary when the user taps a spot or the device location enters a spot's trigger range.
 * loadRegion finds the region's folder under DownloadPaths.SCENIC_DIR, decides whether the region
 * package must be downloaded, and decrypts its properties file into scenicAreaConfig. loadMapData
 * then starts a background thread for the map image, and decodeMapBitmap posts message 1 to
 * mapHandler once mapBitmap is set. onMapBitmapLoaded builds the fit and base matrices, the spot
 * screen positions, the touch listener and the Baidu location client from that bitmap. The static
 * helpers take the activity as their argument, and most of the mutable fields here are shared
 * state between them, the handlers and the listeners.
 */
package com.jd.pockettour.ui.home;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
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
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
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
import com.jd.pockettour.entity.ChildRegion;
import com.jd.pockettour.entity.RegionInfo;
import com.jd.pockettour.entity.ScenicAreaConfig;
import com.jd.pockettour.entity.Spot;
import com.jd.pockettour.entity.SpotParams;
import com.jd.pockettour.http.client.DownloadPaths;
import com.jd.pockettour.http.client.HttpClient;
import com.jd.pockettour.http.request.HttpRequestHolder;
import com.jd.pockettour.http.request.impl.RegionDetailRequest;
import com.jd.pockettour.service.DetectBeacon;
import com.jd.pockettour.ui.BaseActivity;
import com.jd.pockettour.ui.adapter.SpotNameAdapter;
import com.jd.pockettour.ui.home.player.CommentaryActivity;
import com.jd.pockettour.ui.widget.MyCommonConfirmAlertDialog;
import com.jd.pockettour.ui.widget.MyImageView;
import com.jd.pockettour.ui.widget.MyScaleImageViewTouchListener;
import com.jd.pockettour.ui.widget.SelectSettingDialog;
import com.jd.pockettour.util.AppConstants;
import com.jd.pockettour.util.CryptoUtils;
import com.jd.pockettour.util.FileUtils;
import com.jd.pockettour.util.Log;
import com.jd.pockettour.util.MapHelper;
import com.jd.pockettour.util.NetworkUtil;
import com.jd.pockettour.util.PreferenceUtil;
import com.jd.pockettour.util.Settings;
import com.jd.pockettour.util.StorageUtils;
import com.nineoldandroids.view.ViewHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 景区地图界面
 */
@SuppressLint("ClickableViewAccessibility")
public class ScenicAreaMapActivity extends BaseActivity {
    /**
     * Action that the IntentFilter built in onStart listens for; BeaconReceiver gets only
     * broadcasts with this action.
     */
    private static final String BEACON_INTENT = "detectbeacon";

    /**
     * Created only in onMapBitmapLoaded, so onStart and onDestroy test it for null before
     * starting, stopping or unregistering.
     */
    LocationClient locationClient = null;
    /**
     * Registered on locationClient in onMapBitmapLoaded and unregistered in onDestroy; onDestroy
     * unregisters only when both references are set.
     */
    BDLocationListener locationListener = null;
    /**
     * Last position received, kept in a field so handlers outside this class body can compare it
     * with the map bounds.
     */
    BDLocation currentLocation;
    /**
     * Set back to 0 on every onResume.
     */
    int resumeCount = 0;

    /**
     * 景区数据
     */
    ArrayList<Spot> spots = new ArrayList<Spot>();

    /**
     * 景区数据所在目录名
     */
    String regionDirName = "";

    /**
     * Set to true by markMapReady and cleared first thing in onDestroy.
     */
    boolean mapReady = false;

    /**
     * Set to true by markDataReady; nothing in this class clears it.
     */
    boolean dataReady = false;
    /**
     * 定位标记
     */
    Bitmap locationMarkBitmap;
    /**
     * Decoded in onMapBitmapLoaded together with locationMarkBitmap and recycled in onDestroy.
     */
    Bitmap locationMarkBgBitmap;
    /**
     * Decoded in onCreate and shared with mapHelper and mapView; onDestroy recycles it, so it must
     * not be used after the activity is destroyed.
     */
    Bitmap spotPointBitmap = null;
    /**
     * Icon drawn for child regions; it is passed to mapView next to spotPointBitmap in
     * onMapBitmapLoaded and refreshSpotOverlay.
     */
    Bitmap subareaBitmap = null;
    /**
     * 名字文字颜色
     */
    int textColor = 0;

    // 地图控件
    MyImageView mapView;

    /**
     * Gets a hardware layer, like mapView, on API 11 and above in loadMapData.
     */
    private ViewGroup mapViewParent;

    /**
     * 标题
     */
    private TextView titleText;

    /**
     * Click handling comes from SpotNameItemClickListener, which is set in onCreate.
     */
    private ListView spotNameListView;
    /**
     * Created once in loadMapData and reused by later loads; each load calls setSpots with the new
     * config's spots.
     */
    private SpotNameAdapter spotNameAdapter;

    /**
     * Shares buttonClickListener with the other top and reload buttons.
     */
    private View leftTopBtnArea;

    /**
     * Hidden whenever the fail layout is shown and shown again by loadMapData.
     */
    View rightTopBtnArea;
    ImageView rightTopBtn;

    /**
     * Shown when region data can't be parsed and hidden again by loadMapData; mapReloadBtn inside
     * it reuses buttonClickListener.
     */
    LinearLayout mapFailLayout;
    /**
     * Clicks go to buttonClickListener like the other buttons.
     */
    private Button mapReloadBtn;

    /**
     * Visible only while spotDiffState is "0" or "1"; onMapBitmapLoaded then schedules message 0
     * on loadMsgHandler after 3000 ms.
     */
    LinearLayout mapLoadMsgLayout;

    /**
     * Text is chosen from spotDiffState in onMapBitmapLoaded.
     */
    TextView mapLoadMsgInfo;

    /**
     * Clicks go to buttonClickListener.
     */
    private ImageView mapResetImg;
    /**
     * Hint shown when the map is at or near its largest zoom; setLargeMaxVisible toggles it
     * between VISIBLE and GONE.
     */
    private View largeMaxLayout;

    /**
     * 传入的景区信息
     * */
    RegionInfo regionInfo;

    /** 所选的景区配置 */
    ScenicAreaConfig scenicAreaConfig;

    /** 地图控件显示的时候匹配手机屏幕的缩放矩阵 */
    Matrix fitMatrix;
    /** 存储临时使用的缩放矩阵值 */
    Matrix tempMatrix;
    /** 完整显示地图的缩放矩阵 */
    Matrix baseMatrix;
    /**
     * Not assigned anywhere in this class body.
     */
    float[] matrixValues;
    /** 初始地图状态的矩阵值 */
    float[] initialMatrixValues = new float[9];

    // 地图显示区域大小
    int mapHeight;
    /**
     * Screen width in pixels; mapHeight is the screen height minus the dp_53_3 dimension, and both
     * are set in loadMapData before the bitmap is decoded.
     */
    int mapWidth;
    // 地图图片
    Bitmap mapBitmap;
    /**
     * 是否需要重新下载景区数据
     */
    boolean needReload;

    /**
     * 景区范围的边界位置
     */
    BDLocation mapBoundsMin;
    /**
     * Filled from mapHelper's north-west and south-east bounds; when either is null, spot
     * positions are never built and the activity finishes.
     */
    BDLocation mapBoundsMax;
    // 景点列表
    ArrayList<SpotParams> spotParams;
    /**
     * Result of mapHelper.filterVisibleSpots; initTouchListener compares its size with spotParams
     * to tell whether every spot is already shown.
     */
    ArrayList<SpotParams> visibleSpotParams;

    // 按基础矩阵换算的景点列表
    ArrayList<SpotParams> rotatedSpotParams;

    /**
     * Per-step scale factor for the reset animation: 0.9 when shrinking back to the initial scale,
     * 1.1 when growing back to it.
     */
    float animScale;

    MapHelper mapHelper;

    /**
     * True only while bindService in onStart has returned true, so onStop unbinds only a
     * connection that was actually bound.
     */
    private boolean beaconBound = false;
    /**
     * Only this class's onStop uses it directly, calling stopDetecting when it is non-null.
     */
    DetectBeacon beaconDetector;
    /**
     * Mode flag kept as a string; only the exact value "true" selects the filtered-spot mode, and
     * any other value, null included, selects the plain mode.
     */
    String isNew = "false";

    int spotLimit = 20;

    /**
     * Not read or written anywhere in this class body.
     */
    boolean loadFinished = false;

    /**
     * 是否显示等待动画
     */
    private boolean progressShowing = false;

    /**
     * 景区差分状态
     * -1不需要差分
     * 0 需要差分，无上一版本
     * 1 需要差分，有上一版本
     */
    String spotDiffState = "-1";

    /** 所选景点的本地目录 */
    File spotFile;

    /**
     * 景区配置JSON
     */
    String configJson = "";

    /**
     * loadRegion sets it to true and openChildRegion sets it to false; loadRegion calls
     * loadMapData only while it is true.
     */
    boolean firstLoad = true;

    /**
     * 放大率
     * */
    float largeScope = 1.0f;

    /**
     * Set by initTouchListener in "true" mode once all spots fit; it makes updateLargeMaxState use
     * the initial scale as its threshold.
     */
    boolean mapScaled = false;

    /**
     * Cleared by initTouchListener whenever it resets the bitmap parameters.
     */
    boolean needsRefresh = true;

    /**
     * Rebuilt by each call to initTouchListener; onMapBitmapLoaded calls that method twice, so the
     * second listener replaces the first.
     */
    MyScaleImageViewTouchListener touchListener;

    /**
     * Largest zoom for the plain mode; onMapBitmapLoaded raises it to the fit scale when that is
     * larger, so fitting the screen never exceeds the limit.
     */
    float maxScale=1.5f;

    /**
     * Set by startResetScale; runScaleAnimation starts a step only while it is true.
     */
    boolean scaleAnimating=false;

    /**
     * zoomingIn and zoomingOut are both cleared before startResetScale picks a direction, so at
     * most one of them is true.
     */
    boolean zoomingIn=false;

    boolean zoomingOut=false;

    /**
     * Gets message 1 after the map bitmap is decoded, 2 after a spot click in plain mode, and 4
     * when a scale reset finds the map already at its initial scale.
     */
    Handler mapHandler = new MapHandler(this);
    /**
     * 上一层文件目录名称
     */
    String parentDirName = "";

    /**
     * Cleared by disableShowAllSpots; in "true" mode before any scaling, it decides whether the
     * large-max hint may show.
     */
    boolean showAllSpots = true;

    /**
     * Both slide animations are loaded on the first toggle, and their listeners are attached then.
     */
    Animation slideInAnim;
    /**
     * Played when the panel is visible and is toggled.
     */
    Animation slideOutAnim;
    /**
     * Made VISIBLE on the first toggle, before any animation runs.
     */
    View spotNameLayout;

    /**
     * Flipped on every toggle; onKeyDown uses it to slide the panel back in on Back.
     */
    boolean panelVisible = true;
    /**
     * True until toggleSpotNamePanel has created the animations.
     */
    boolean animationsInit = true;

    /**
     * 子景区列表
     * */
    ArrayList<ChildRegion> childRegions = new ArrayList<ChildRegion>();

    /**
     * May hold a Spot built from a child region's uuid and name with 0.0 coordinates;
     * isChildRegionSelected tells the two apart.
     */
    Spot selectedSpot;
    /**
     * Set only when a click hits a child region rather than a spot.
     */
    ChildRegion selectedChildRegion;

    /**
     * Set to false for a spot hit and to true for a child-region hit in handleMapClick.
     */
    boolean isChildRegionSelected = false;

    /**
     * Sets up the views and bitmaps and then starts loading the region; when checkLogin fails,
     * only the layout and loadMsgHandler exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        // Created before the login check so that onDestroy always has a handler whose pending
        // message 0 it can remove.
        loadMsgHandler = new LoadMsgHandler(this);
        if (checkLogin(true)) {
            regionInfo = (RegionInfo)getIntent().getSerializableExtra("infoData");
            // Without the serialized "infoData" extra there is nothing to load, so the activity
            // shows a toast and finishes before any view lookup.
            if(regionInfo == null){
                showMyToast("数据有误，请检查重试!");
                this.finish();
                return;
            }

            mapHelper = MapHelper.getInstance();
            mapFailLayout = (LinearLayout)findViewById(R.id.map_fail_layout);
            mapReloadBtn = (Button)mapFailLayout.findViewById(R.id.map_reload);
            mapLoadMsgLayout = (LinearLayout)findViewById(R.id.map_load_msg_layout);
            mapLoadMsgInfo = (TextView)findViewById(R.id.map_load_msg_info);
            leftTopBtnArea = findViewById(R.id.left_top_btn_area);
            rightTopBtnArea = findViewById(R.id.map_right_top_btn_area);
            rightTopBtn = (ImageView)findViewById(R.id.map_right_top_btn);
            spotNameListView = (ListView)findViewById(R.id.senic_spot_name_listview);
            // The same bitmap instance goes to mapHelper below and to mapView later, so recycling
            // it in onDestroy affects both.
            spotPointBitmap = BitmapFactory.decodeResource(this.getResources(),
                    R.drawable.map_point);
            subareaBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.map_subarea);

            textColor = this.getResources().getColor(R.color.map_txt_color);
            mapHelper.setSpotBitmap(spotPointBitmap);
            titleText = (TextView)findViewById(R.id.title_tv);
            spotNameLayout = findViewById(R.id.senic_spot_name_layout);
            mapView = (MyImageView)findViewById(R.id.map_view);
            mapViewParent = (ViewGroup)findViewById(R.id.map_view_parent);
            mapResetImg = (ImageView)findViewById(R.id.map_reset_img);
            mapResetImg.setOnClickListener(buttonClickListener);
            largeMaxLayout = findViewById(R.id.map_large_max_layout);
            // Read before loadRegion because the download and map modes branch on it.
            isNew = regionInfo.getIs_new();
            leftTopBtnArea.setOnClickListener(buttonClickListener);
            rightTopBtnArea.setOnClickListener(buttonClickListener);
            mapReloadBtn.setOnClickListener(buttonClickListener);
            spotNameListView.setOnItemClickListener(new SpotNameItemClickListener(this));
            // Starts the region load once every view and listener has been wired.
            loadRegion(regionInfo);
        }
    }

    /**
     * 加载景区
     * */
    private void loadRegion(RegionInfo regionInfo){
        // Reset so that a successful local read goes on to loadMapData; openChildRegion sets it to
        // false for its own loads.
        firstLoad = true;
        // Takes the first folder whose name starts with the region uuid; File.list gives no order,
        // so if several folders match, which one is chosen is not fixed.
        File dir = new File(DownloadPaths.SCENIC_DIR);
        String localRegionDirName = "";
        if (dir.exists() && dir.isDirectory()) {
            for (String dirName : dir.list()) {
                if (dirName.startsWith(regionInfo.getRegion_uuid())) {
                    File temp = new File(dir + File.separator + dirName);
                    if (temp.exists() && temp.isDirectory()) {
                        localRegionDirName = dirName;
                        break;
                    }
                }
            }
        }
        String regionPackageName = regionInfo.getPackage_name();
        // A missing package name returns without showing the fail layout or a toast.
        if(regionPackageName == null){
            return;
        }
        // Drops the last extension, for example "abc_2.zip" becomes "abc_2"; a name with no dot
        // makes lastIndexOf return -1 and substring throw.
        String packageNamePre = regionPackageName.substring(0,regionPackageName.lastIndexOf("."));

        // No local folder forces a download; a folder named exactly like the package needs none;
        // any other folder name is checked against the package name stored in its decrypted
        // properties.
        if (TextUtils.isEmpty(localRegionDirName))
            needReload = true;
        else if (!localRegionDirName.equals(packageNamePre)) {
            String regionDir = DownloadPaths.SCENIC_DIR + File.separator + localRegionDirName;
            File file = new File(regionDir + File.separator
                    + regionInfo.getRegion_uuid() + ".properties");
            ScenicAreaConfig config = null;
            if (file.exists() && !file.isDirectory()) {
                String jsonStr = readFileText(file);
                Gson gson = new Gson();
                config = gson.fromJson(jsonStr, ScenicAreaConfig.class);
            }
            // Compares with the full package name, extension included, unlike the folder-name test
            // above; an unreadable file leaves config null, and that forces a download.
            if (config != null && !TextUtils.isEmpty(config.regionPackageName)
                    && config.regionPackageName.equals(regionInfo.getPackage_name())) {
                needReload = false;
            } else {
                needReload = true;
            }
        } else {
            needReload = false;
        }

        // "0" means nothing is local, "1" means a local copy exists but is outdated, and "-1"
        // means it is current; onMapBitmapLoaded shows a message for the first two.
        if (TextUtils.isEmpty(localRegionDirName)) {
            spotDiffState = "0";
        } else if (needReload) {
            spotDiffState = "1";
        } else {
            spotDiffState = "-1";
        }

        // Downloads into the existing folder if there is one, otherwise into a new folder named
        // after the package without its extension.
        if (needReload) {
            String dirName = localRegionDirName;
            if (TextUtils.isEmpty(localRegionDirName)) {
                dirName = packageNamePre;
            }
            downloadMapPackage(regionInfo.getRegion_uuid(),dirName,regionInfo.getIs_new());
            return;
        } else {
            Gson gson = new Gson();
            File file = new File(DownloadPaths.SCENIC_DIR + File.separator + localRegionDirName
                    + File.separator+ regionInfo.getRegion_uuid() + ".properties");

            // A current folder without its properties file is deleted and the fail layout is shown
            // when length() on the folder is nonzero; otherwise the package is downloaded again.
            if(!file.exists()){
                File tempFile = new File(DownloadPaths.SCENIC_DIR + File.separator + localRegionDirName);
                Log.print("jdsh","tempFile.length() = " + tempFile.length(),"d");
                if(tempFile.length() != 0){
                    //只有文件夹为0才能进行下载，否则需要删除文件，然后提示用户重新加载
                    FileUtils.deleteFile(DownloadPaths.SCENIC_DIR + File.separator + localRegionDirName);
                    mapFailLayout.setVisibility(View.VISIBLE);
                    rightTopBtnArea.setVisibility(View.INVISIBLE);
                    showMyToast("数据解析失败,请重新加载!");
                    return;
                }
                downloadMapPackage(regionInfo.getRegion_uuid(), localRegionDirName, regionInfo.getIs_new());
            }

            BufferedReader reader = null;
            try {
                // Lines are joined without separators before decryption, which is the same layout
                // readFileText expects.
                reader = new BufferedReader(new FileReader(file));
                StringBuffer buf = new StringBuffer();
                String str;
                while ((str = reader.readLine()) != null) {
                    buf.append(str);
                }
                str = CryptoUtils.decrypt(AppConstants.CIPHER_KEY, AppConstants.CIPHER_IV, buf.toString());
                // Decryption that yields nothing ends with a toast only; the fail layout is left
                // as it is.
                if (TextUtils.isEmpty(str)) {
                    showMyToast("景区文件解析失败");
                    return;
                }
                scenicAreaConfig = gson.fromJson(str, ScenicAreaConfig.class);
                // The map picture's file name comes from the decrypted config and is resolved
                // inside the same local folder.
                file = new File(DownloadPaths.SCENIC_DIR + File.separator + localRegionDirName
                        + File.separator+ scenicAreaConfig.regionPic);
                // A present picture goes straight to display, and only on the first load.
                if (file.exists() && !file.isDirectory()) {
                    if(firstLoad){
                        loadMapData();
                    }
                    return;
                }
                // 地图数据不存在，下载地图数据
                showProgress("", false, null);
                // The config is kept as JSON before the picture is fetched, so the download
                // callback can use it.
                configJson = gson.toJson(scenicAreaConfig);
                downloadMapFile(scenicAreaConfig, localRegionDirName, scenicAreaConfig,
                        regionInfo.getIs_new());
                return;
            } catch (Exception e) {
                e.printStackTrace();
                mapFailLayout.setVisibility(View.VISIBLE);
                rightTopBtnArea.setVisibility(View.INVISIBLE);
                showMyToast("数据解析失败,请重新加载!");
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    @SuppressWarnings("deprecation")
    final void loadMapData() {
        sendTrackerEvent("/scenic/spot/");
        // Without a config there is nothing to draw, so the activity finishes.
        if (scenicAreaConfig == null) {
            Toast.makeText(ScenicAreaMapActivity.this, "景区地图解析失败", Toast.LENGTH_SHORT)
                    .show();
            ScenicAreaMapActivity.this.finish();
            return;
        }
        if (mapFailLayout.isShown()) {
            mapFailLayout.setVisibility(View.GONE);
        }
        if (!rightTopBtnArea.isShown()) {
            rightTopBtnArea.setVisibility(View.VISIBLE);
        }
        titleText.setText(scenicAreaConfig.regionName);
        File dir = new File(DownloadPaths.SCENIC_DIR);
        // Searches again, this time by regionId, and stores the match in regionDirName, which
        // later paths for spot packages and commentary rely on.
        regionDirName = "";
        if (dir.exists() && dir.isDirectory()) {
            for (String dirName : dir.list()) {
                if (dirName.startsWith(scenicAreaConfig.regionId)) {
                    File temp = new File(dir + File.separator + dirName);
                    if (temp.exists() && temp.isDirectory()) {
                        regionDirName = dirName;
                        break;
                    }
                }
            }
            if (TextUtils.isEmpty(regionDirName)) {
                Toast.makeText(ScenicAreaMapActivity.this, "地图文件不存在", Toast.LENGTH_SHORT)
                        .show();
                ScenicAreaMapActivity.this.finish();
                return;
            }
            String picPath = DownloadPaths.SCENIC_DIR + File.separator + regionDirName + File.separator
                    + scenicAreaConfig.regionPic;
            // Hardware layers are set only where setLayerType exists, API 11 and up.
            if (Build.VERSION.SDK_INT >= 11) {
                mapView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                mapViewParent.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }
            DisplayMetrics dm = ScenicAreaMapActivity.this.getResources().getDisplayMetrics();
            mapWidth = dm.widthPixels;
            // The drawable height is the screen height minus the dp_53_3 dimension; mapWidth and
            // mapHeight set the scales in onMapBitmapLoaded.
            mapHeight = (int)(dm.heightPixels - getResources()
                    .getDimension(R.dimen.dp_53_3));
            // 读取图片
            File mapFile = new File(picPath);
            // The extension check ignores case, so "Map.Png" passes and "map.gif" or a missing
            // file ends the activity.
            if (!mapFile.exists()
                    || (!mapFile.getName().toUpperCase().endsWith(".JPG")
                    && !mapFile.getName().toUpperCase().endsWith(".JPEG") && !mapFile.getName().toUpperCase()
                    .endsWith(".PNG"))) {
                Toast.makeText(ScenicAreaMapActivity.this, "地图文件不存在或者文件类型不正确",
                        Toast.LENGTH_SHORT).show();
                ScenicAreaMapActivity.this.finish();
                return;
            }
            // Skipped while downloadMapPackage's progress dialog is already showing, so two
            // dialogs are not stacked.
            if (!progressShowing) {
                progressShowing = false;
                ScenicAreaMapActivity.this.showProgress("", false, null);
            }
            // 更新景点列表
            if (spotNameAdapter == null) {
                spotNameAdapter = new SpotNameAdapter(this);
            }
            spotNameAdapter.setSpots(scenicAreaConfig.spots);
            spotNameListView.setAdapter(spotNameAdapter);

            // Decoding runs off the UI thread; decodeMapBitmap later posts message 1 to
            // mapHandler.
            new Thread(new LoadMapRunnable(this, picPath)).start();
        } else {
            Toast.makeText(ScenicAreaMapActivity.this, "地图文件不存在", Toast.LENGTH_SHORT).show();
            ScenicAreaMapActivity.this.finish();
            return;
        }
    }

    /**
     * Starts CommentaryActivity with the region folder path, the spot and the region id, name and
     * city; regionDirName and scenicAreaConfig must already be set.
     */
    private void openCommentary(Spot spot) {
        Intent intent = new Intent();
        intent.putExtra("scenicAreaDirPath",
                DownloadPaths.SCENIC_DIR + File.separator + regionDirName);
        intent.putExtra("spot", spot);
        intent.putExtra("scenicId", scenicAreaConfig.regionId);
        intent.putExtra("scenicName", scenicAreaConfig.regionName);
        intent.putExtra("city", scenicAreaConfig.regionCity);
        intent.setClass(getApplicationContext(),
                CommentaryActivity.class);
        ScenicAreaMapActivity.this.startActivity(intent);
    }

    /**
     * 初始化地图触摸监听
     */
    @SuppressWarnings("deprecation")
    final void initTouchListener() {
        touchListener = new MyScaleImageViewTouchListener(mapView, baseMatrix,
                mapBitmap, mapWidth, mapHeight, moveAndScaleListener);
        touchListener.setClickListener(clickListener);
        mapView.setOnTouchListener(touchListener);

        // Resets the bitmap parameters in plain mode using maxScale; in "true" mode it does so
        // only when every spot is visible, using the initial fit scale, showing the large-max hint
        // and setting mapScaled; otherwise nothing is reset and needsRefresh stays set.
        if(!"true".equals(isNew) || visibleSpotParams.size() == spotParams.size()){
            if(!"true".equals(isNew)){
                touchListener.resetBitmapparams(maxScale);
            }else{
                touchListener.resetBitmapparams(initialMatrixValues[0]);
                largeMaxLayout.setVisibility(View.VISIBLE);
                mapScaled = true;
            }
            needsRefresh = false;
        }
        touchListener.setOnLongPressListener(longPressListener);
    }

    /**
     * The listener fields are set at construction, before onCreate, and each holds a reference to
     * this activity.
     */
    MyScaleImageViewTouchListener.MoveAndScaleListener moveAndScaleListener = new MapMoveAndScaleListener(
            this);
    private MyScaleImageViewTouchListener.ClickListener clickListener = new MapClickListener(
            this);

    View.OnClickListener buttonClickListener = new ButtonClickListener(this);

    /**
     * Downloads a spot's zip into the region folder as spotId.zip; the downloading flag lets only
     * one spot download run until clearDownloading resets it.
     */
    private void downloadSpotPackage(Spot spot) {
        if (!downloading) {
            downloading = true;
            String destFileName = DownloadPaths.SCENIC_DIR + File.separator
                    + regionDirName + File.separator + spot.spotId + ".zip";
            HttpRequestHolder requestHandle = new HttpRequestHolder();
            // The progress dialog gets the request holder, so a cancel from the dialog can reach
            // the request assigned on the next line.
            showProgress("", true, requestHandle);
            requestHandle.request = DownloadPaths.getInstance(getApplicationContext()).download(
                    spot.packageAddress, destFileName, false, new SpotDownloadCallback(this, spot, destFileName));
        }
    }

    /**
     * Set by downloadSpotPackage and cleared only by clearDownloading.
     */
    boolean downloading = false;

    /**
     * Frees bitmaps and listeners; mapReady is cleared first so code checking it stops treating
     * the map as usable.
     */
    @Override
    protected void onDestroy() {
        mapReady = false;
        if (mapBitmap != null) {
            mapBitmap.recycle();
            mapBitmap = null;
        }
        if (locationMarkBgBitmap != null) {
            locationMarkBgBitmap.recycle();
            locationMarkBgBitmap = null;
        }
        if (locationMarkBitmap != null) {
            locationMarkBitmap.recycle();
            locationMarkBitmap = null;
        }
        if (spotPointBitmap != null) {
            spotPointBitmap.recycle();
            spotPointBitmap = null;
        }
        // Only unregisters; the client itself was stopped in onStop.
        if (locationClient != null && locationListener != null) {
            locationClient.unRegisterLocationListener(locationListener);
        }
        if (loadMsgHandler != null) {
            // Removes any pending message 0 scheduled by onMapBitmapLoaded, so no message is
            // handled after the activity is gone.
            loadMsgHandler.removeMessages(0);
            loadMsgHandler = null;
        }
        super.onDestroy();
    }

    MyScaleImageViewTouchListener.LongPressListener longPressListener = new LongPressListenerImpl(
            this);

    /** 蓝牙信标服务连接 */
    private ServiceConnection beaconConnection = new BeaconServiceConnection(
            this);


    /**
     * When the spot panel is hidden, Back slides it in and returns without calling super, so the
     * activity stays open.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && !panelVisible) {
            panelVisible = !panelVisible;
            spotNameLayout.startAnimation(slideInAnim);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeCount = 0;
    }

    /**
     * Starts location updates once they exist, binds the beacon service and registers the beacon
     * receiver on every start.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // On the first start the client is still null, because it is created only after the map
        // loads; onMapBitmapLoaded starts it then.
        if (locationClient != null)
            locationClient.start();
        // The beacon service is bound only on API 18 and up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            beaconBound = bindService(new Intent(this, DetectBeacon.class),
                    beaconConnection, BIND_AUTO_CREATE);
        }
        IntentFilter beaconIntentFilter = new IntentFilter();
        beaconIntentFilter.addAction(BEACON_INTENT);
        // A new receiver is registered on every start and unregistered in onStop, so they stay
        // paired.
        beaconReceiver = new BeaconReceiver(this);
        registerReceiver(beaconReceiver, beaconIntentFilter);
    }

    /**
     * Undoes onStart: stops location and beacon detection, unbinds the service if it was bound and
     * unregisters the receiver.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (locationClient != null)
            locationClient.stop();

        if (beaconDetector != null) {
            beaconDetector.stopDetecting();
        }
        if (beaconBound && beaconConnection != null) {
            unbindService(beaconConnection);
            beaconBound = false;
        }
        if (beaconReceiver != null) {
            unregisterReceiver(beaconReceiver);
        }
    }

    /**
     * Created and registered in onStart, unregistered in onStop.
     */
    BeaconReceiver beaconReceiver;

    /** 非wifi下载确认对话框 */
    MyCommonConfirmAlertDialog wifiConfirmDialog = null;

    /**
     * VISIBLE when true, GONE when false, so a hidden hint takes no layout space.
     */
    private void setLargeMaxVisible(boolean isLarge) {
        if (isLarge) {
            largeMaxLayout.setVisibility(View.VISIBLE);
        } else {
            largeMaxLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 检测wifi
     * */
    final boolean checkWifiForDownload(final Spot spot){
        boolean canLoad = false;
        if (NetworkUtil.isWifiConnected(this)) {
            canLoad = true;
        } else if (NetworkUtil.isNetworkAvailable(this)) {

            if(wifiConfirmDialog == null){
                wifiConfirmDialog = new MyCommonConfirmAlertDialog(this);
                wifiConfirmDialog.setOKText("继续");
                wifiConfirmDialog.setCancleText("不用了");
                wifiConfirmDialog.setTipMsg(getString(R.string.download_spot_not_in_wifi_tip));
                wifiConfirmDialog.setOkBtnListener(new WifiOkListener(this));
            }
            wifiConfirmDialog.setBtnTag(spot);
            wifiConfirmDialog.show();
            canLoad = false;
        } else {
            showMyToast(getString(R.string.network_invalide));
            canLoad = false;
        }
        return canLoad;
    }

    LoadMsgHandler loadMsgHandler;


    /**
     * 地图居中
     */
    final void centerMap() {
        // Moves fitMatrix so that the image centre lands on the view centre; for a view at (0,0)
        // that is 1080 by 1640 with the image centre at (600,900), the translation is (-60,-80).
        int w = mapView.getWidth();
        int h = mapView.getHeight();
        float[] position = mapHelper.getImageCenter(fitMatrix, mapView);
        float x = ViewHelper.getX(mapView);
        float y = ViewHelper.getY(mapView);
        float moveX = x + (w / 2);
        float moveY = y + (h / 2);
        fitMatrix.postTranslate(moveX - position[0], moveY - position[1]);
        mapView.setImageMatrix(fitMatrix);
    }

    /**
     * 生成景点和子景区在地图上的坐标
     * */
    final void buildSpotParams() {
        // A null config or spot list keeps the earlier spots; childRegions is copied from the
        // config only in the other branch.
        if (scenicAreaConfig == null || scenicAreaConfig.spots == null) {
        } else {
            spots = scenicAreaConfig.spots;
            childRegions = scenicAreaConfig.childrenRegions;
        }

        // Both lists are rebuilt from scratch, child regions first and spots after, so spotParams
        // holds child-region entries before spot entries.
        spotParams = new ArrayList<SpotParams>();
        rotatedSpotParams = new ArrayList<SpotParams>();
        buildChildRegionPoints();
        buildSpotPoints();
    }

    /**
     * Fills spotParams with screen positions and rotatedSpotParams with baseMatrix positions for
     * each spot that has at least two GPS values.
     */
    private void buildSpotPoints() {
        //计算景点在地图上的坐标
        for (Spot spot : spots) {
            // A zero or negative trigger range becomes 30; the change is stored on the Spot, so
            // the second loop and later lookups see it too.
            if (spot.triggerScope <= 0) {
                spot.triggerScope = 30;
            }
            if (spot.spotGPS != null && spot.spotGPS.size() > 1) {
                SpotParams sp = new SpotParams();
                sp.spotId = spot.spotId;
                sp.isBloack = "0";
                sp.spotName = spot.spotName;
                sp.spotOffsetPoint = mapHelper.getSpotOffset(spot);
                // The range in metres is turned into pixels; for example 30 m at 0.5 m per pixel
                // gives a 60 px click radius.
                float clickRadiusPix = spot.triggerScope/ mapHelper.getMetersPerPixel(mapView);
                sp.spotClickRadiusPix = clickRadiusPix;
                // GPS entries 0 and 1 are parsed in that order and passed as the two coordinates;
                // text that isn't a number throws NumberFormatException here.
                sp.spotPoint = mapHelper.toMapPoint(mapView,
                        Double.parseDouble(spot.spotGPS.get(0)),
                        Double.parseDouble(spot.spotGPS.get(1)));
                spotParams.add(sp);
            }
        }

        //按基础矩阵换算的坐标
        for (Spot spot : spots) {
            // Repeats the first loop's filter so the two lists hold the same spots, but maps the
            // positions through baseMatrix.
            if (spot.spotGPS != null && spot.spotGPS.size() > 1) {
                SpotParams sp = new SpotParams();
                sp.spotId = spot.spotId;
                sp.isBloack = "0";
                sp.spotName = spot.spotName;
                sp.spotOffsetPoint = mapHelper.getSpotOffset(spot);
                float clickRadiusPix = spot.triggerScope/ mapHelper.getMetersPerPixel(mapView);
                sp.spotClickRadiusPix = clickRadiusPix;
                sp.spotPoint = mapHelper.toMatrixMapPoint(mapView, Double.parseDouble(spot.spotGPS.get(0)),
                        Double.parseDouble(spot.spotGPS.get(1)), baseMatrix);
                rotatedSpotParams.add(sp);
            }
        }
    }

    /**
     * 子景区位置
     * */
    private void buildChildRegionPoints() {
        if (scenicAreaConfig.childrenRegions == null) {
        } else {
            //计算子景区在地图上的坐标
            for (ChildRegion region : scenicAreaConfig.childrenRegions) {
                if (region.triggerScope <= 0) {
                    region.triggerScope = 30;
                }
                SpotParams sp = new SpotParams();
                sp.spotId = region.uuid;
                sp.isBloack = "1";
                sp.spotName = region.regionName;
                sp.spotOffsetPoint = new PointF(0, 0);
                // Same metre-to-pixel conversion as for spots, using the region's trigger range,
                // which defaults to 30.
                float clickRadiusPix = region.triggerScope / mapHelper.getMetersPerPixel(mapView);
                sp.spotClickRadiusPix = clickRadiusPix;
                // The region's x and y strings are parsed as the coordinate pair, so they must be
                // numeric.
                sp.spotPoint = mapHelper.toMapPoint(mapView,
                        Double.parseDouble(region.x),
                        Double.parseDouble(region.y));
                spotParams.add(sp);
            }

            //按基础矩阵换算的坐标
            for (ChildRegion region : scenicAreaConfig.childrenRegions) {
                if (region.triggerScope <= 0) {
                    region.triggerScope = 30;
                }
                SpotParams sp = new SpotParams();
                sp.spotId = region.uuid;
                sp.isBloack = "1";
                sp.spotName = region.regionName;
                sp.spotOffsetPoint = new PointF(0, 0);
                float clickRadiusPix = region.triggerScope / mapHelper.getMetersPerPixel(mapView);
                sp.spotClickRadiusPix = clickRadiusPix;
                sp.spotPoint = mapHelper.toMatrixMapPoint(mapView,
                        Double.parseDouble(region.x),
                        Double.parseDouble(region.y), baseMatrix);
                rotatedSpotParams.add(sp);
            }
        }
    }

    /**
     * 刷新选中景点显示
     * */
    final void refreshSpotOverlay(){
        if(selectedSpot != null){
            mapView.setClickName(selectedSpot.spotName);
            mapView.setTxtColor(textColor);
            mapView.setSenicBitmap(spotPointBitmap, subareaBitmap);
            mapView.setLargeScope(largeScope);
        }
        new Thread(new RefreshSpotRunnable(this)).start();
        mapView.invalidate();
    }

    /**
     * Downloads the map picture as regionPic plus ".tmp" inside dirName; MapFileCallback gets the
     * temp path with regionConfig, dirName and isNew.
     */
    public final void downloadMapFile(ScenicAreaConfig config,
                                 String dirName,ScenicAreaConfig regionConfig,String isNew){
        String destFileName = DownloadPaths.SCENIC_DIR + File.separator + dirName
                + File.separator + config.regionPic + ".tmp";
        Log.print("###downloadFile mapAddress##", "####mapAddress=" + config.mapAddress, "d");
        Log.print("###downloadFile##", "####mapPicPath=" + destFileName, "d");
        DownloadPaths.getInstance(this).download(config.mapAddress, destFileName,
                false, new MapFileCallback(this, regionConfig, dirName,destFileName, isNew));
    }

    /**
     * 读取配置文件
     * */
    private static String readFileText(File configFile) {
        BufferedReader reader = null;
        String jsonStr = "";
        try {
            reader = new BufferedReader(new FileReader(configFile));
            StringBuffer strBuf = new StringBuffer();
            String tempStr = null;
            while ((tempStr = reader.readLine()) != null) {
                strBuf.append(tempStr);
            }
            jsonStr = CryptoUtils.decrypt(AppConstants.CIPHER_KEY, AppConstants.CIPHER_IV,
                    strBuf.toString());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return "";
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return jsonStr;
    }

    /**
     * 下载景区数据包
     * */
    final void downloadMapPackage(final String regionId,final String regionDirName,final String isNew) {
        showProgress("", false, null);
        progressShowing = true;
        HttpClient.getInstance(this).send(new RegionDetailRequest(regionId),
                new MapPackageCallback(this, regionDirName, regionId, isNew));
    }

    /**
     * Returns false so it can be used directly as a listener or handler return value.
     */
    static boolean disableShowAllSpots(ScenicAreaMapActivity activity) {
        activity.showAllSpots = false;
        return false;
    }

    /**
     * 根据当前缩放比例显示或隐藏最大放大提示
     * */
    static void updateLargeMaxState(ScenicAreaMapActivity activity) {
        float[] values = new float[9];
        activity.mapView.getImageMatrix().getValues(values);
        if (!"true".equals(activity.isNew)) {
            activity.setLargeMaxVisible(values[0] >= activity.maxScale * 0.96F);
        } else if (activity.mapScaled) {
            activity.setLargeMaxVisible(values[0] > activity.initialMatrixValues[0] * 0.96F);
        } else {
            activity.setLargeMaxVisible(!activity.showAllSpots
                    && activity.mapView.getFilterMap().size() == activity.spotParams.size());
        }
    }

    /**
     * 展开或收起景点名称列表
     * */
    static void toggleSpotNamePanel(ScenicAreaMapActivity activity) {
        if (activity.animationsInit) {
            activity.slideInAnim = AnimationUtils.loadAnimation(activity, R.anim.slide_in);
            activity.slideInAnim.setAnimationListener(new SlideInAnimationListener(activity));
            activity.slideOutAnim = AnimationUtils.loadAnimation(activity, R.anim.slide_out);
            activity.slideOutAnim.setAnimationListener(new SlideOutAnimationListener(activity));
            activity.spotNameLayout.setVisibility(View.VISIBLE);
            activity.animationsInit = false;
        }
        if (activity.panelVisible) {
            activity.spotNameLayout.startAnimation(activity.slideOutAnim);
        } else {
            activity.spotNameLayout.startAnimation(activity.slideInAnim);
        }
        activity.panelVisible = !activity.panelVisible;
    }

    /**
     * 开始恢复到初始缩放比例
     * */
    static void startResetScale(ScenicAreaMapActivity activity) {
        float[] values = new float[9];
        activity.mapView.getImageMatrix().getValues(values);
        if (values[0] == activity.initialMatrixValues[0]) {
            activity.mapHandler.sendEmptyMessage(4);
        } else {
            activity.zoomingIn = false;
            activity.zoomingOut = false;
            activity.tempMatrix = new Matrix();
            activity.scaleAnimating = true;
            // Larger than the initial scale means stepping down by 0.9, smaller means stepping up
            // by 1.1.
            if (values[0] > activity.initialMatrixValues[0]) {
                activity.zoomingIn = true;
                activity.animScale = 0.9F;
            } else {
                activity.zoomingOut = true;
                activity.animScale = 1.1F;
            }
        }
    }

    /**
     * Does nothing unless startResetScale has set scaleAnimating; each call runs one step on a new
     * thread and invalidates mapView.
     */
    static void runScaleAnimation(ScenicAreaMapActivity activity) {
        if (activity.scaleAnimating) {
            new Thread(new ScaleAnimationRunnable(activity)).start();
            activity.mapView.invalidate();
        }
    }

    /**
     * Allows another spot download; returns false for use as a listener result.
     */
    static boolean clearDownloading(ScenicAreaMapActivity activity) {
        activity.downloading = false;
        return false;
    }

    static String readConfigFile(File file) {
        return readFileText(file);
    }

    /**
     * 定位点进入景点范围时自动播放讲解
     * */
    static void playSpotNearPoint(ScenicAreaMapActivity activity, PointF point) {
        float x = point.x;
        float y = point.y;
        if (activity.spotParams != null) {
            for (int i = 0; i < activity.spotParams.size(); i++) {
                SpotParams params = activity.spotParams.get(i);
                PointF spotPoint = params.spotPoint;
                // Distance in map pixels, for example a spot at (100,100) and a point at (130,140)
                // are 50 px apart, which is inside a 60 px radius.
                if (new PointF(spotPoint.x - x, spotPoint.y - y).length() <= params.spotClickRadiusPix) {
                    String spotId = params.spotId;
                    boolean handled = false;
                    if (!TextUtils.isEmpty(spotId)) {
                        activity.sendTrackerEvent("/scenic/spot/GPS");
                        // The lookup uses a probe Spot holding only the id; no match gives -1 and
                        // the entry is skipped.
                        int index = activity.spots.indexOf(new Spot(spotId, "", 0.0, 0.0));
                        if (index != -1) {
                            Spot spot = activity.spots.get(index);
                            if (spot != null && spot.gpsOn) {
                                File file = new File(DownloadPaths.SCENIC_DIR + File.separator
                                        + activity.regionDirName + File.separator + spotId);
                                // The play time is stored before the commentary opens, and only
                                // when canPlaySpot allows it; otherwise the next entry is checked.
                                if (activity.mapHelper.isSpotPackageReady(file, spot)) {
                                    if (activity.mapHelper.canPlaySpot(spot)) {
                                        PreferenceUtil.putLong(activity, spot.spotId + "_playtime",
                                                System.currentTimeMillis());
                                        activity.openCommentary(spot);
                                        handled = true;
                                    }
                                } else {
                                    // The play time is also stored when the package must be
                                    // downloaded first.
                                    PreferenceUtil.putLong(activity, spot.spotId + "_playtime",
                                            System.currentTimeMillis());
                                    if (!TextUtils.isEmpty(spot.packageAddress)) {
                                        // When the "spot_has_tip_nowifi" setting parses as true
                                        // the Wi-Fi check is skipped; a missing value parses as
                                        // false.
                                        if (Boolean.valueOf(Settings.getValue("spot_has_tip_nowifi", activity))
                                                || activity.checkWifiForDownload(spot)) {
                                            activity.downloadSpotPackage(spot);
                                        }
                                        // Counts as handled even when the Wi-Fi dialog was shown
                                        // instead of a download.
                                        handled = true;
                                    } else {
                                        Log.print("Map Activity", "景点包下载地址为空", "e");
                                        activity.showMyToast("景点文件加载失败");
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
     * 处理地图上的点击
     * */
    static void handleMapClick(ScenicAreaMapActivity activity, MotionEvent event) {
        if (!StorageUtils.isSdCardAvailable()) {
            activity.showMyToast("SD卡不可用");
        } else {
            String spotId;
            // "true" mode hit-tests against the points mapView is drawing, and plain mode
            // hit-tests against every entry in spotParams.
            if ("true".equals(activity.isNew)) {
                spotId = activity.mapHelper.findSpotIdInFilterMap(event, activity.mapView.getFilterMap());
            } else {
                spotId = activity.mapHelper.findSpotId(false, event, activity.spotParams);
            }
            if (!TextUtils.isEmpty(spotId)) {
                activity.sendTrackerEvent("/scenic/spot/%s/click");
                int index = activity.spots.indexOf(new Spot(spotId, "", 0.0, 0.0));
                if (index != -1) {
                    activity.selectedSpot = activity.spots.get(index);
                    if (activity.selectedSpot != null) {
                        activity.spotFile = new File(DownloadPaths.SCENIC_DIR + File.separator
                                + activity.regionDirName + File.separator + spotId);
                        activity.isChildRegionSelected = false;
                        if ("true".equals(activity.isNew)) {
                            activity.refreshSpotOverlay();
                        } else {
                            // Plain mode leaves the follow-up to mapHandler message 2 and does not
                            // refresh the overlay here.
                            activity.mapHandler.sendEmptyMessage(2);
                        }
                    }
                } else {
                    // An id that matched no spot is tried as a child region; the selection is
                    // stored in both modes but the overlay is refreshed only in "true" mode.
                    int regionIndex = activity.childRegions.indexOf(new ChildRegion(spotId));
                    if (-1 != regionIndex) {
                        activity.selectedChildRegion = activity.childRegions.get(regionIndex);
                        activity.selectedSpot = new Spot(activity.selectedChildRegion.uuid,
                                activity.selectedChildRegion.regionName, 0.0, 0.0);
                        activity.isChildRegionSelected = true;
                        if ("true".equals(activity.isNew)) {
                            activity.refreshSpotOverlay();
                        }
                    }
                }
            }
        }
    }

    /**
     * 打开子景区地图
     * */
    static void openChildRegion(ScenicAreaMapActivity activity, ChildRegion region) {
        // Cleared so this load never calls loadMapData and the current map stays on screen.
        activity.firstLoad = false;
        File dir = new File(DownloadPaths.SCENIC_DIR);
        String localRegionDirName = "";
        if (dir.exists() && dir.isDirectory()) {
            // Parent folders are matched by parentUuid prefix and child folders by the region uuid
            // prefix inside them.
            for (String parentName : dir.list()) {
                if (parentName.startsWith(region.parentUuid)) {
                    File parentDir = new File(dir + File.separator + parentName);
                    if (parentDir.exists() && parentDir.isDirectory()) {
                        activity.parentDirName = parentName;
                        for (String childName : parentDir.list()) {
                            if (childName.startsWith(region.uuid)) {
                                File childDir = new File(parentDir + File.separator + childName);
                                if (childDir.exists() && childDir.isDirectory()) {
                                    localRegionDirName = childName;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        String regionPackageName = region.regionPackageName;
        if (regionPackageName == null) {
            return;
        }
        // Same extension stripping as in loadRegion, with the same exception when the name has no
        // dot.
        String packageNamePre = regionPackageName.substring(0, regionPackageName.lastIndexOf("."));
        if (TextUtils.isEmpty(localRegionDirName)) {
            activity.needReload = true;
        } else if (!localRegionDirName.equals(packageNamePre)) {
            ScenicAreaConfig config = null;
            String regionDir = DownloadPaths.SCENIC_DIR + File.separator + activity.parentDirName
                    + File.separator + localRegionDirName;
            File file = new File(regionDir + File.separator + region.uuid + ".properties");
            if (file.exists() && !file.isDirectory()) {
                String jsonStr = readFileText(file);
                config = new Gson().fromJson(jsonStr, ScenicAreaConfig.class);
            }
            if (config != null && !TextUtils.isEmpty(config.regionPackageName)
                    && config.regionPackageName.equals(region.regionPackageName)) {
                activity.needReload = false;
            } else {
                activity.needReload = true;
            }
        } else {
            activity.needReload = false;
        }

        if (activity.needReload) {
            // The download target is relative to SCENIC_DIR and nests the child folder inside the
            // parent folder.
            String dirName = TextUtils.isEmpty(localRegionDirName) ? packageNamePre : localRegionDirName;
            activity.downloadMapPackage(region.uuid, activity.parentDirName + File.separator + dirName,
                    activity.isNew);
        } else {
            Gson gson = new Gson();
            File file = new File(DownloadPaths.SCENIC_DIR + File.separator + activity.parentDirName
                    + File.separator + localRegionDirName + File.separator + region.uuid + ".properties");
            // Unlike loadRegion, a missing properties file only shows a toast; nothing is deleted
            // or downloaded.
            if (!file.exists()) {
                activity.showMyToast("数据解析失败!!");
            } else {
                BufferedReader reader = null;
                try {
                    reader = new BufferedReader(new FileReader(file));
                    StringBuffer buf = new StringBuffer();
                    String str;
                    while ((str = reader.readLine()) != null) {
                        buf.append(str);
                    }
                    str = CryptoUtils.decrypt(AppConstants.CIPHER_KEY, AppConstants.CIPHER_IV, buf.toString());
                    if (TextUtils.isEmpty(str)) {
                        activity.showMyToast("景区文件解析失败");
                        return;
                    }
                    ScenicAreaConfig config = gson.fromJson(str, ScenicAreaConfig.class);
                    File picFile = new File(DownloadPaths.SCENIC_DIR + File.separator
                            + activity.parentDirName + File.separator + localRegionDirName + File.separator
                            + config.regionPic);
                    if (picFile.exists() && !picFile.isDirectory()) {
                        // The child map gets both configs as JSON plus the parent folder name and
                        // mode, so it can build its paths the same way.
                        Intent intent = new Intent(activity, ScenicBlockMapActivity.class);
                        intent.putExtra("isNew", activity.isNew);
                        intent.putExtra("parentAreaDirName", activity.parentDirName);
                        intent.putExtra("ScenicAreaJSON", gson.toJson(config));
                        intent.putExtra("ParentScenicAreaJSON", gson.toJson(activity.scenicAreaConfig));
                        activity.startActivity(intent);
                        return;
                    }
                    // 地图数据不存在，下载地图数据
                    activity.showProgress("", false, null);
                    activity.configJson = gson.toJson(config);
                    activity.downloadMapFile(config, activity.parentDirName + File.separator + localRegionDirName,
                            config, activity.isNew);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Lets helpers outside this class body rerun the full region load.
     */
    static void reloadRegion(ScenicAreaMapActivity activity, RegionInfo info) {
        activity.loadRegion(info);
    }

    /**
     * 打开景点讲解，景点包不存在时下载
     * */
    static void openSpot(ScenicAreaMapActivity activity, File file, Spot spot) {
        if (spot != null) {
            if (activity.mapHelper.isSpotPackageReady(file, spot)) {
                activity.openCommentary(spot);
            } else if (!TextUtils.isEmpty(spot.packageAddress)) {
                if (Boolean.valueOf(Settings.getValue("spot_has_tip_nowifi", activity))
                        || activity.checkWifiForDownload(spot)) {
                    activity.downloadSpotPackage(spot);
                }
            } else {
                Log.print("Map Activity", "景点包下载地址为空", "e");
                activity.showMyToast("景点文件加载失败");
            }
        }
    }

    /**
     * 解密地图图片并读取为位图
     * */
    static void decodeMapBitmap(ScenicAreaMapActivity activity, String picPath) {
        String tempPath = picPath + "_dog.tmp";
        CryptoUtils.decryptFile(AppConstants.CIPHER_KEY, AppConstants.CIPHER_IV, picPath, tempPath);
        try {
            activity.mapBitmap = StorageUtils.decodeBitmap(activity.getApplicationContext(), tempPath);
            // The delete runs only after decoding succeeds; when decoding throws, the decrypted
            // temp file stays on disk.
            new File(tempPath).delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.mapHandler.sendMessage(activity.mapHandler.obtainMessage(1));
    }

    /**
     * Lets helpers outside this class body toggle the large-max hint.
     */
    static void showLargeMaxLayout(ScenicAreaMapActivity activity, boolean isLarge) {
        activity.setLargeMaxVisible(isLarge);
    }

    static void startCommentary(ScenicAreaMapActivity activity, Spot spot) {
        activity.openCommentary(spot);
    }

    /**
     * 定位点是否在景区范围内
     * */
    static boolean isInMapBounds(ScenicAreaMapActivity activity, BDLocation location) {
        return activity.mapBoundsMin != null && activity.mapBoundsMax != null
                && location.getLatitude() < activity.mapBoundsMin.getLatitude()
                && location.getLatitude() > activity.mapBoundsMax.getLatitude()
                && location.getLongitude() > activity.mapBoundsMin.getLongitude()
                && location.getLongitude() < activity.mapBoundsMax.getLongitude();
    }

    /**
     * Goes through the downloading guard in downloadSpotPackage.
     */
    static void startSpotDownload(ScenicAreaMapActivity activity, Spot spot) {
        activity.downloadSpotPackage(spot);
    }

    /**
     * Returns true so it can serve directly as a handled result.
     */
    static boolean markMapReady(ScenicAreaMapActivity activity) {
        activity.mapReady = true;
        return true;
    }

    /**
     * Runs the refresh on a new thread each time it is called.
     */
    static void startMapRefresh(ScenicAreaMapActivity activity) {
        new Thread(new MapRefreshRunnable(activity)).start();
    }

    /**
     * Returns true so it can serve directly as a handled result.
     */
    static boolean markDataReady(ScenicAreaMapActivity activity) {
        activity.dataReady = true;
        return true;
    }

    /**
     * 地图图片读取完成后初始化地图显示和定位
     * */
    static void onMapBitmapLoaded(ScenicAreaMapActivity activity) {
        if (activity.mapBitmap == null) {
            Toast.makeText(activity, "地图文件解析失败", Toast.LENGTH_SHORT).show();
            activity.dismissProgress();
            activity.finish();
            return;
        }
        activity.locationMarkBitmap = BitmapFactory.decodeResource(activity.getResources(),
                R.drawable.loaction_mark);
        activity.mapView.setCurLocationBitmap(activity.locationMarkBitmap);
        activity.locationMarkBgBitmap = BitmapFactory.decodeResource(activity.getResources(),
                R.drawable.loaction_mark_bg);
        activity.mapView.setCurLocationBgBitmap(activity.locationMarkBgBitmap);
        if ("-1".equals(activity.spotDiffState)) {
            activity.mapLoadMsgLayout.setVisibility(View.GONE);
        } else if ("0".equals(activity.spotDiffState)) {
            activity.mapLoadMsgLayout.setVisibility(View.VISIBLE);
            activity.mapLoadMsgInfo.setText(R.string.map_load_msg_info0);
        } else {
            activity.mapLoadMsgLayout.setVisibility(View.VISIBLE);
            activity.mapLoadMsgInfo.setText(R.string.map_load_msg_info1);
        }
        // The load message is scheduled to be handled after 3 seconds, and only while it is
        // visible.
        if (activity.mapLoadMsgLayout.getVisibility() == View.VISIBLE && activity.loadMsgHandler != null) {
            activity.loadMsgHandler.sendEmptyMessageDelayed(0, 3000L);
        }
        activity.mapView.setImageBitmap(activity.mapBitmap);
        // For a 1080 by 1640 area and a 2160 by 2000 bitmap, scaleX is 0.5 and scaleY 0.82; the
        // smaller one goes into baseMatrix so the whole map fits.
        float scaleX = activity.mapWidth * 1.0F / activity.mapBitmap.getWidth();
        float scaleY = activity.mapHeight * 1.0F / activity.mapBitmap.getHeight();
        float minScale = Math.min(scaleX, scaleY);
        Matrix imageMatrix = activity.mapView.getImageMatrix();
        float x = ViewHelper.getX(activity.mapView);
        float y = ViewHelper.getY(activity.mapView);
        float centerX = x + activity.mapWidth / 2;
        float centerY = y + activity.mapHeight / 2;
        activity.baseMatrix = new Matrix(imageMatrix);
        // Scales around (0.5,0.5) and then moves the image centre to the area centre, so the end
        // position does not depend on the pivot.
        activity.baseMatrix.postScale(minScale, minScale, 0.5F, 0.5F);
        float[] position = activity.mapHelper.getImageCenter(activity.baseMatrix, activity.mapView);
        activity.baseMatrix.postTranslate(centerX - position[0], centerY - position[1]);
        // The larger scale, 0.82 in the example, fills the area and may crop the other side;
        // maxScale is raised to it when larger so the default zoom stays allowed.
        float fitScale = scaleX > scaleY ? scaleX : scaleY;
        if (fitScale > activity.maxScale) {
            activity.maxScale = fitScale;
        }
        activity.fitMatrix = new Matrix();
        activity.fitMatrix.postScale(fitScale, fitScale);
        // Stored before centerMap adds its translation, so initialMatrixValues[0] is the fit scale
        // with no offset.
        activity.fitMatrix.getValues(activity.initialMatrixValues);
        activity.mapView.setImageMatrix(activity.fitMatrix);
        activity.mapView.setMapState(activity.isNew);
        activity.centerMap();
        activity.mapHelper.setScenicAreaConfig(activity.scenicAreaConfig);
        activity.mapBoundsMin = activity.mapHelper.getNorthWestBound();
        activity.mapBoundsMax = activity.mapHelper.getSouthEastBound();
        // Spot positions depend on the bounds; a map without them cannot place spots, so the
        // activity finishes.
        if (activity.mapBoundsMin != null && activity.mapBoundsMax != null) {
            activity.buildSpotParams();
        } else {
            activity.showMyToast("地图数据解析失败");
            activity.finish();
            return;
        }
        activity.visibleSpotParams = activity.mapHelper.filterVisibleSpots(activity.spotParams);
        // Called here with the new spot data and again below after the points are set; the second
        // call's listener is the one that stays.
        activity.initTouchListener();
        activity.mapView.clearSpotsData();
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // The prompt shows only when Bluetooth is off or unavailable and has not been shown
        // before; the flag is written before showing, so it appears at most once.
        boolean bluetoothReady = (bluetoothAdapter != null && bluetoothAdapter.isEnabled())
                || "1".equals(PreferenceUtil.getBluetoothTipShown(activity, "0"));
        if (!bluetoothReady) {
            // 蓝牙未开启时只提示一次
            PreferenceUtil.setBluetoothTipShown(activity, "1");
            SelectSettingDialog dialog = new SelectSettingDialog(activity);
            dialog.setSettingListener(new BluetoothSettingListener(activity, dialog));
            dialog.setInfoString("打开蓝牙\n来允许自动接收语音讲解服务");
            dialog.show();
        }
        activity.dismissProgress();
        activity.mapView.setTxtColor(activity.textColor);
        activity.mapView.setSenicBitmap(activity.spotPointBitmap, activity.subareaBitmap);
        activity.mapHelper.setMapMatrix(activity.fitMatrix);
        // Plain mode draws every entry in spotParams, while "true" mode filters on a new thread
        // and invalidates at once.
        if (!"true".equals(activity.isNew)) {
            activity.mapView.setPoints(activity.spotParams);
        } else {
            new Thread(new SpotFilterRunnable(activity)).start();
            activity.mapView.invalidate();
        }
        activity.initTouchListener();
        activity.locationClient = new LocationClient(activity.getApplicationContext());
        activity.locationListener = new MapLocationListener(activity);
        activity.locationClient.registerLocationListener(activity.locationListener);
        // High-accuracy mode with GPS, a 10 s timeout, bd09ll coordinates, no address, and a fix
        // every 3000 ms.
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setOpenGps(true);
        option.setTimeOut(10000);
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(false);
        option.setScanSpan(3000);
        activity.locationClient.setLocOption(option);
        // Starts the client only if it is not already running; onStart and onStop handle it after
        // that.
        if (!activity.locationClient.isStarted()) {
            activity.locationClient.start();
        }
    }

}
