/*
 * Home screen that lists nearby scenic regions for the current city, with a weather row first, a
 * red-envelope activity icon and opening of offline maps. onCreateView shows a loading area, sets
 * up the adapter and listener helpers, and loads regions if MainActivity already has a city;
 * loadScenicData does the same later. When connected, region data comes from the network as a
 * weather request plus a paged NearRegionRequest. Otherwise it comes from a JSON string cached
 * under the city name. Listener and callback classes call the static helpers to open a region map,
 * check red-envelope status, and page or refresh the list. They share state through package fields
 * such as needRefresh, pageOffset, configJson and regions.
 */
package com.jd.pockettour.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.jd.pockettour.BaseApplication;
import com.jd.pockettour.R;
import com.jd.pockettour.adapter.WeatherAdapter;
import com.jd.pockettour.entity.NearRegionInfo;
import com.jd.pockettour.entity.RegionInfo;
import com.jd.pockettour.entity.ScenicAreaConfig;
import com.jd.pockettour.entity.Weather;
import com.jd.pockettour.http.ApiClient;
import com.jd.pockettour.http.FileClient;
import com.jd.pockettour.net.request.spot.CheckLoginRedPaperRequest;
import com.jd.pockettour.net.request.spot.NearRegionRequest;
import com.jd.pockettour.net.request.spot.OpenRedPaperRequest;
import com.jd.pockettour.net.request.spot.RegionConfigRequest;
import com.jd.pockettour.net.request.spot.WeatherRequest;
import com.jd.pockettour.ui.BaseActivity;
import com.jd.pockettour.ui.BaseFragment;
import com.jd.pockettour.ui.MainActivity;
import com.jd.pockettour.ui.ScenicAreaMapActivity;
import com.jd.pockettour.ui.widget.CPListView;
import com.jd.pockettour.ui.widget.PowerImageView;
import com.jd.pockettour.util.AppUtil;
import com.jd.pockettour.util.ApiConfig;
import com.jd.pockettour.util.DesEdeCipher;
import com.jd.pockettour.util.PrefStore;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.HttpHandler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 主页
 */
public class HomeFragment extends BaseFragment {

	// 城市名称
    String cityName = "";
    // 是否需要下载离线地图包
    boolean needDownload = false;
    // 定位到新城市，重新加载数据
    boolean needRefresh = false;
    // 时间格式
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    int pageStart = 0;
    public List<Integer> selectedIds = new ArrayList<Integer>();
    // 景区列表
    CPListView listView;
    // 天气
    Weather weather;
    // 景区列表
    ArrayList<RegionInfo> regions = new ArrayList<RegionInfo>();
 
    WeatherAdapter regionAdapter;
    
    public BaseApplication app;
    public BaseActivity activity;
    private HttpHandler requestHandler;
    
    private View rootView;
    View loadingArea;
    static int requestCode = 101;
    private PowerImageView flashImage;
    private ImageView activityIcon;
    private AnimationDrawable loadingAnimation;
    HttpHandler loginRequest = null;
    /**
     * HomeHandler processes this handler's messages. requestUserData sends message 4 here.
     */
    Handler handler = new HomeHandler(this);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (BaseActivity) activity;
        this.app = (BaseApplication) this.activity.getApplication();
        // bitmapUtils is created here, before onCreateView passes it to the adapter and the scroll
        // listener.
        bitmapUtils = new BitmapUtils(this.activity);
        if (getArguments() != null && !TextUtils.isEmpty((String) getArguments().get("currentcity")))
            cityName = (String) getArguments().get("currentcity");
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The argument is read again here after onAttach. onCreateView then replaces cityName with
        // MainActivity's city, so the argument value only holds until the view is built.
        if (getArguments() != null && !TextUtils.isEmpty((String) getArguments().get("currentcity")))
            cityName = (String) getArguments().get("currentcity");
    }
    
    boolean flag = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = activity.getLayoutInflater().inflate(R.layout.home_fragment, null);
        loadingArea = rootView.findViewById(R.id.loading_area);
        listView = (CPListView) rootView.findViewById(R.id.list_view);
        // The loading area stays visible and the list hidden at first. The offline branch of
        // loadRegions swaps them itself.
        loadingArea.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        this.flashImage = (PowerImageView) rootView.findViewById(R.id.flash_load_img);
        // setLayerType exists only from API 11 on. It draws the flash image without hardware
        // acceleration.
        if (Build.VERSION.SDK_INT >= 11) {
            flashImage.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        listView.setRefreshEnable(true);
        listView.setLoadEnable(true);
        // With no data yet, the list starts with only the weather placeholder row.
        updateAdapter();
        listView.setOnItemClickListener(new HomeRegionItemClickListener(this));
        listView.setCPListViewListener(new RefreshLoadListener(this));
        listView.setOnScrollListener(new ItemAnimationScrollListener(this, bitmapUtils));
        
        // 登录活动
        activityIcon = (ImageView) rootView.findViewById(R.id.activity_icon);
        activityIcon.setOnClickListener(new LoginClickListener(this));
        
        // When MainActivity has no city yet, nothing loads until loadScenicData is called.
        cityName = ((MainActivity) getActivity()).city;
        if (!TextUtils.isEmpty(cityName)) {
            loadRegions();
            trackEvent(AppUtil.getPlatformVersion(getActivity()) + "/scenic/index/" + cityName);
        }
        
        return rootView;
    }
    
    private BitmapUtils bitmapUtils;
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MainActivity activity = (MainActivity) getActivity();
        activity.setCityVisibility(View.GONE);
        // requestHandler holds the latest weather request from requestSpotData. It is cancelled if
        // still running, then cleared.
        if (requestHandler != null && !requestHandler.isCancelled()) {
            requestHandler.cancel();
            requestHandler = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides and stops the activity icon whenever the fragment leaves the foreground.
        // checkLogin in onResume decides whether it starts again.
        stopLoadingAnimation();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        MainActivity activity = (MainActivity) getActivity();
        activity.setCityVisibility(View.VISIBLE);
        checkLogin();
    }
    
    /**
     * The animation starts only when the device is offline while app.hbActivityOpen is set;
     * otherwise the server is asked for status.
     */
    public final void checkLogin() {
        String login = PrefStore.getString2(getActivity(), "login");
        // login is read from preferences before the branch but is used only by the online
        // callback.
        if (!AppUtil.isNetworkConnected(activity) && app.hbActivityOpen) {
            startLoadingAnimation();
        } else {
            loginRequest = ApiClient.getInstance(getActivity()).request(new OpenRedPaperRequest(),
                    new HomeCheckStatusCallback(HomeFragment.this, login));
        }
    }
    
    public final void startLoadingAnimation() {
        activityIcon.setVisibility(View.VISIBLE);
        // 开始执行动画
        if (activityIcon.getDrawable() == null) {
            activityIcon.setImageResource(R.anim.hb_animation_custom);
        }
        loadingAnimation = (AnimationDrawable) activityIcon.getDrawable();
        // The cast needs the drawable to be an AnimationDrawable. A null result loads the
        // animation resource once more before starting.
        if (loadingAnimation == null) {
            activityIcon.setImageResource(R.anim.hb_animation_custom);
            loadingAnimation = (AnimationDrawable) activityIcon.getDrawable();
        }
        loadingAnimation.start();
    }
    
    /**
     * 停止闪光动画
     */
    public final void stopLoadingAnimation() {
        activityIcon.setVisibility(View.GONE);
        // 停止动画
        if (loadingAnimation != null) {
            loadingAnimation.stop();
            loadingAnimation = null;
        }
    }
    
    /**
     * The map from config.mapAddress is saved as SCENIC_AREA_DIR/id/regionPic.tmp. For example, id
     * "abc" and regionPic "map.png" give …/abc/map.png.tmp. DownloadMapCallback receives this
     * temporary path, the config and the id.
     */
    public final void downloadMap(final ScenicAreaConfig config, final String id, final ScenicAreaConfig scenicConfig) {
        String fileName = FileClient.SCENIC_AREA_DIR + File.separator + id + File.separator + config.regionPic
                + ".tmp";
        FileClient.getInstance(activity).download(config.mapAddress, fileName, false,
                new DownloadMapCallback(HomeFragment.this, scenicConfig, id, fileName));
        
    }
    
    /**
     * Reads MainActivity.city again, reloads the regions and logs the page view under the new
     * city.
     */
    public final void loadScenicData() {
        MainActivity activity = (MainActivity) getActivity();
        cityName = activity.city;
        loadRegions();
        trackEvent(AppUtil.getPlatformVersion(getActivity()) + "/scenic/index/" + cityName);
    }
    
    /**
     * 打开景区地图：本地已有离线包时读取配置，否则请求离线包信息
     */
    static void openScenicArea(HomeFragment fragment, RegionInfo info) {
        File scenicDir = new File(FileClient.SCENIC_AREA_DIR);
        String folderName = "";
        if (scenicDir.exists() && scenicDir.isDirectory()) {
            // Takes the first directory whose name starts with the region uuid. File.list has no
            // defined order, so with several matches any one may be chosen.
            for (String name : scenicDir.list()) {
                if (name.startsWith(info.getRegion_uuid())) {
                    File folder = new File(scenicDir + File.separator + name);
                    if (folder.exists() && folder.isDirectory()) {
                        folderName = name;
                        break;
                    }
                }
            }
        }
        String packageName = info.getPackage_name();
        if (packageName != null) {
            // baseName is the package name with its last extension removed. For example, "a.b.zip"
            // gives "a.b".
            String baseName = packageName.substring(0, packageName.lastIndexOf("."));
            // The local folder counts as current only if its name equals baseName exactly. A
            // folder that merely starts with the uuid still triggers a download.
            if (!TextUtils.isEmpty(folderName) && folderName.equals(baseName)) {
                fragment.needDownload = false;
            } else {
                fragment.needDownload = true;
            }
            if (fragment.needDownload) {
                // The id passed on is the matching folder name when one was found, otherwise
                // baseName.
                String id = TextUtils.isEmpty(folderName) ? baseName : folderName;
                String regionUuid = info.getRegion_uuid();
                fragment.activity.showLoading("", false, null);
                ApiClient.getInstance(fragment.activity).request(new RegionConfigRequest(regionUuid),
                        new SaveConfigCallback(fragment, id, regionUuid));
            } else {
                Gson gson = new Gson();
                // The config is read from SCENIC_AREA_DIR/folderName/regionUuid.properties.
                File configFile = new File(FileClient.SCENIC_AREA_DIR + File.separator + folderName + File.separator
                        + info.getRegion_uuid() + ".properties");
                if (!configFile.exists()) {
                    fragment.activity.showToast("数据解析失败");
                } else {
                    BufferedReader reader = null;
                    try {
                        reader = new BufferedReader(new FileReader(configFile));
                        // Lines are joined with no separators, so line breaks in the file are
                        // dropped before decryption.
                        StringBuffer buffer = new StringBuffer();
                        String line;
                        while ((line = reader.readLine()) != null) {
                            buffer.append(line);
                        }
                        // The text is decrypted with the triple-DES key and id from ApiConfig. An
                        // empty result is reported as an unreadable scenic file.
                        String json = DesEdeCipher.decrypt(ApiConfig.tripleDesKey, ApiConfig.secretId, buffer.toString());
                        if (TextUtils.isEmpty(json)) {
                            fragment.activity.showToast("景区文件解析失败");
                        } else {
                            ScenicAreaConfig config = gson.fromJson(json, ScenicAreaConfig.class);
                            File mapFile = new File(FileClient.SCENIC_AREA_DIR + File.separator + folderName
                                    + File.separator + config.regionPic);
                            // If the map image exists, the config is serialised again and passed
                            // to ScenicAreaMapActivity as "ScenicAreaJSON". If not, configJson
                            // keeps it and the map is downloaded into the same folder, with the
                            // same config passed as both arguments.
                            if (mapFile.exists() && !mapFile.isDirectory()) {
                                Intent intent = new Intent(fragment.activity, ScenicAreaMapActivity.class);
                                intent.putExtra("ScenicAreaJSON", gson.toJson(config));
                                fragment.startActivity(intent);
                            } else {
                                fragment.activity.showLoading("", false, null);
                                fragment.configJson = gson.toJson(config);
                                fragment.downloadMap(config, folderName, config);
                            }
                        }
                    } catch (Exception e) {
                        // Read, decrypt and JSON errors are logged here and a toast is shown.
                        e.printStackTrace();
                        fragment.activity.showToast("数据解析失败");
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
    }
    
    /**
     * Sends the stored phone number with CheckLoginRedPaperRequest. flag goes to
     * HomeSendResultCallback unchanged.
     */
    static void checkRedPaper(HomeFragment fragment, boolean flag) {
        String phone = PrefStore.getString2(fragment.getActivity(), "phone");
        ApiClient.getInstance(fragment.getActivity()).request(new CheckLoginRedPaperRequest(phone, fragment.activity),
                new HomeSendResultCallback(fragment, flag));
    }
    
    /**
     * 下拉刷新时重新加载景区，否则加载下一页
     */
    static void loadMoreRegions(HomeFragment fragment) {
        if (fragment.needRefresh) {
            // On a refresh while connected, the weather is fetched again along with regions from
            // offset 0 with size 100, ignoring pageOffset and pageSize.
            if (AppUtil.isNetworkConnected(fragment.activity)) {
                fragment.requestSpotData();
                ApiClient.getInstance(fragment.activity).request(
                        new NearRegionRequest(fragment.cityName, 0, 100, fragment.activity),
                        new HomeNearRegionCallback(fragment));
            } else {
                String jsonStr = PrefStore.getStringWithDefault(fragment.activity, fragment.cityName, "");
                // With no cache, the refresh just ends and needRefresh stays set, so the next call
                // refreshes again.
                if ("".equals(jsonStr)) {
                    fragment.listView.stopRefresh();
                } else {
                    NearRegionInfo nearRegionInfo = new Gson().fromJson(jsonStr, new NearRegionInfoTypeToken(
                            fragment).getType());
                    fragment.regions = nearRegionInfo.region_list;
                    fragment.updateAdapter();
                    fragment.listView.stopRefresh();
                    fragment.needRefresh = false;
                }
            }
        } else {
            // Paging sends the current pageOffset and pageSize, which is 20 unless changed
            // elsewhere. HomeRegionPageCallback handles the reply.
            ApiClient.getInstance(fragment.activity).request(
                    new NearRegionRequest(fragment.cityName, fragment.pageOffset, fragment.pageSize, fragment.activity),
                    new HomeRegionPageCallback(fragment));
        }
    }
    
    private void loadRegions() {
        // The cache is read before the branch so that the online callback receives it too.
        String jsonStr = PrefStore.getStringWithDefault(activity, cityName, "");
        if (AppUtil.isNetworkConnected(activity)) {
            requestSpotData();
            ApiClient.getInstance(activity).request(
                    new NearRegionRequest(cityName, pageOffset, pageSize, activity),
                    new NearRegionCallback(HomeFragment.this, jsonStr));
        } else {
             loadingArea.setVisibility(View.GONE);
             listView.setVisibility(View.VISIBLE);
            if (!"".equals(jsonStr)) {
                NearRegionInfo nearRegionInfo = new Gson().fromJson(jsonStr, new NearRegionInfoTypeToken(
                        HomeFragment.this).getType());
                // regions is replaced by the cached list, so updateAdapter inserts the weather
                // placeholder again at index 0.
                regions = nearRegionInfo.region_list;
                updateAdapter();
                 listView.stopRefresh();
            }
        }
    }
    
    public final void updateAdapter() {
        // 在面板数据的前面放一个面板子view占位
        if (!(regions != null && regions.size() > 0 && "wether item uuid".equals(regions.get(0).getRegion_uuid())))
        {
            RegionInfo placeholder = new RegionInfo();
            placeholder.setRegion_uuid("wether item uuid");
            regions.add(0, placeholder);
        }
        
        // A new adapter is built on every call with the current weather. Setting it resets the
        // list's scroll position.
        regionAdapter = new WeatherAdapter(activity, regions, bitmapUtils);
        regionAdapter.setWeather(weather);
        listView.setAdapter(regionAdapter);
    }

    
    final void requestSpotData() {
        // The handle is kept so that onDestroyView can cancel this weather request.
        requestHandler = ApiClient.getInstance(this.activity).request(
                new WeatherRequest(cityName),
                new HomeWeatherCallback(this));
    }
    
    public final void requestUserData() {
        // When hbMoneyLeft is off, no request is made and message 4 goes to the handler instead.
        if (app.hbMoneyLeft) {
            String phone = PrefStore.getString2(getActivity(), "phone");
            ApiClient.getInstance(getActivity()).request(new CheckLoginRedPaperRequest(phone, activity),
                    new HomeResultCallback(HomeFragment.this));
        } else {
            handler.sendEmptyMessage(4);
        }
    }
    
    /**
     * Holds the config serialised by openScenicArea just before a map download starts.
     */
    String configJson = "";
    
    /**
     * The window sent with NearRegionRequest by loadRegions and by paging. A refresh uses 0 and
     * 100 instead.
     */
    int pageOffset = 0;
    int pageSize = 20;
    
}
