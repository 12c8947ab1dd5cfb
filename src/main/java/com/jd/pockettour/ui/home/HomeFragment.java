/*
 * Shows the home list of scenic regions for the current city, headed by a weather row, with
 * pull-to-refresh, load-more, a red envelope activity icon and entry into scenic area maps.
 * onAttach stores the activity, the application and the BitmapUtils that onCreateView and the
 * helpers rely on. onCreateView then fetches the weather and the first page, or when offline falls
 * back to the region list cached under the city name. Static helpers and the callbacks built with
 * this fragment share its fields, chiefly regions, currentCity, pageOffset, pageSize, isRefreshing
 * and scenicJson.
 */
package com.jd.pockettour.ui.home;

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
import com.jd.pockettour.util.CipherUtils;
import com.jd.pockettour.util.Constants;
import com.jd.pockettour.util.NetworkUtils;
import com.jd.pockettour.util.PreferenceUtil;
import com.jd.pockettour.entity.NearRegionInfo;
import com.jd.pockettour.entity.RegionInfo;
import com.jd.pockettour.entity.ScenicAreaConfig;
import com.jd.pockettour.entity.Weather;
import com.jd.pockettour.http.client.DownloadPaths;
import com.jd.pockettour.http.client.HttpClient;
import com.jd.pockettour.http.request.api.ActivityRequest;
import com.jd.pockettour.http.request.api.RegionListRequest;
import com.jd.pockettour.http.request.api.ScenicPackageRequest;
import com.jd.pockettour.http.request.api.UserInfoRequest;
import com.jd.pockettour.http.request.api.WeatherRequest;
import com.jd.pockettour.ui.BaseActivity;
import com.jd.pockettour.ui.BaseFragment;
import com.jd.pockettour.ui.adapter.RegionListAdapter;
import com.jd.pockettour.ui.widget.CPListView;
import com.jd.pockettour.ui.widget.PowerImageView;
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
 * 首页ui
 */
public class HomeFragment extends BaseFragment {
    public BaseActivity activity;
    public BaseApplication app;
    View loadingArea;
    CPListView listView;
    RegionListAdapter adapter;

    Weather weather;
    private BitmapUtils bitmapUtils;
    private HttpHandler httpHandler;

    private View rootView;
    private PowerImageView flashImage;
    private ImageView activityIcon;
    private AnimationDrawable loadingAnimation;
    int pageIndex = 0;
    public List<Integer> selectedIds = new ArrayList<Integer>();
    ArrayList<RegionInfo> regions = new ArrayList<RegionInfo>();
    static int requestCode = 100 + 1;
    String currentCity = "";
    boolean needRefresh = false;
    boolean isRefreshing = false;//是否正在刷新数据
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    /**
     * Holds the handle of the latest activity request sent by checkActivity.
     */
    HttpHandler regionHandler = null;
    /**
     * HomeHandler receives message 4 from loadActivityIcon when the activity feature is off.
     */
    Handler uiHandler = new HomeHandler(this);
    boolean loadingFlag = false;
    String scenicJson = "";
    /**
     * Paging window for region requests. The first page asks for 20 items from offset 0, and
     * loadRegions sends the same pair for each load-more.
     */
    int pageOffset = 0;
    int pageSize = 20;


    public HomeFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (BaseActivity)activity;
        this.app = (BaseApplication) this.activity.getApplication();
        bitmapUtils = new BitmapUtils(this.activity);
        // The arguments may carry a currentcity string. A missing or empty value keeps the current
        // one.
        if(getArguments() != null && !TextUtils.isEmpty((String) getArguments().get("currentcity"))) {
            currentCity = (String) getArguments().get("currentcity");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null && !TextUtils.isEmpty((String) getArguments().get("currentcity"))) {
            currentCity = (String) getArguments().get("currentcity");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so layout attributes on the root element are dropped and the
        // host sizes the view.
        this.rootView = activity.getLayoutInflater().inflate(R.layout.home_fragment, null);
        loadingArea = rootView.findViewById(R.id.loading_area);
        listView = (CPListView)rootView.findViewById(R.id.list_view);

        // On the online path the loading area stays up here. Only the offline branch below swaps
        // it for the list.
        loadingArea.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);

        flashImage = (PowerImageView)rootView.findViewById(R.id.flash_load_img);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            flashImage.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        listView.setRefreshEnable(true);
        listView.setLoadEnable(true);

        // Runs before any data arrives, so the list starts with the weather header row alone.
        refreshAdapter();
        listView.setOnItemClickListener(new RegionItemClickListener(this));
        listView.setCPListViewListener(new RegionListListener(this));
        listView.setOnScrollListener(new RegionScrollListener(
                this, bitmapUtils));
        activityIcon = (ImageView)rootView.findViewById(R.id.activity_icon);
        activityIcon.setOnClickListener(new ActivityIconClickListener(this));

        // Replaces any city read from the arguments with the application's current city.
        currentCity = BaseApplication.getInstance().getCurrentCity();
        if (!TextUtils.isEmpty(currentCity)) {
            final String cacheKey = currentCity;
            // The cached region JSON is stored under the city name itself, and an empty string
            // means nothing is cached.
            String json = PreferenceUtil.getString(activity, cacheKey, "");
            if(NetworkUtils.isAvailable(activity)) {
                loadWeather();

                // The first page request also passes the cached JSON to its callback.
                HttpClient.getInstance(activity).send(new RegionListRequest(currentCity, pageOffset, pageSize, activity), new InitialRegionCallback(this , json));
            } else {
                loadingArea.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                if (!"".equals(json)) {
                    // Offline with a cache, the cached list replaces regions. refreshAdapter then
                    // puts the weather header at index 0 unless the cache already starts with it.
                    regions = ((NearRegionInfo) new Gson().fromJson(json, new NearRegionTypeToken(this).getType())).region_list;
                    refreshAdapter();
                    listView.stopRefresh();
                }
            }
        	// The page view is tracked only when a city is known, whether online or not.
        	trackPageView("/scenic/index");
        }

        return rootView;
    }

    /**
     * 获取红包图标
     *
     */
    public void loadActivityIcon() {
        // When the activity feature is off, message 4 goes to uiHandler instead of a request.
        if (app.activityEnabled) {
            String cellphoneString = "";
            String order_uuid = "";
            // Logged-out users send an empty phone and an empty uuid.
            if (BaseApplication.isLoggedIn()) {
                cellphoneString = BaseApplication.loginInfo.user.phone;
                order_uuid = BaseApplication.loginInfo.user.uuid;
            }
            HttpClient.getInstance(getActivity())
                    .send(new UserInfoRequest(cellphoneString, order_uuid, activity), new ActivityIconCallback(this));
        } else {
            uiHandler.sendEmptyMessage(4);
        }
    }

    //打开景区：本地景区包与服务端包名不一致时先下载，否则读取本地配置进入景区地图
    static void openScenicArea(HomeFragment fragment, RegionInfo info) {
        // Looks for a local package folder whose name starts with the region uuid. The first
        // existing directory found is used, and File.list gives no fixed order.
        File scenicDir = new File(DownloadPaths.scenicDir);
        String localName = "";
        if (scenicDir.exists() && scenicDir.isDirectory()) {
            for (String name : scenicDir.list()) {
                if (name.startsWith(info.getRegion_uuid())) {
                    File child = new File(scenicDir + File.separator + name);
                    if (child.exists() && child.isDirectory()) {
                        localName = name;
                        break;
                    }
                }
            }
        }
        String packageName = info.getPackage_name();
        // A region with no package name does nothing at all.
        if (packageName != null) {
            // This is the package name minus its last extension, e.g. r01_v3.zip gives r01_v3. It
            // must equal the local folder name for the local copy to count as current.
            String packageBase = packageName.substring(0, packageName.lastIndexOf("."));
            if (!TextUtils.isEmpty(localName) && localName.equals(packageBase)) {
                fragment.needRefresh = false;
            } else {
                fragment.needRefresh = true;
            }
            if (fragment.needRefresh) {
                // Passes the existing local folder name when there is one, else the package base
                // name, to the package callback.
                String folder = TextUtils.isEmpty(localName) ? packageBase : localName;
                String regionUuid = info.getRegion_uuid();
                String isNew = info.getIs_new();
                fragment.activity.showProgress("", false, null);
                HttpClient.getInstance(fragment.activity)
                        .send(new ScenicPackageRequest(regionUuid), new ScenicPackageCallback(fragment, folder, regionUuid, isNew));
            } else {
                Gson gson = new Gson();
                // Config path is scenicDir/localName/regionUuid.properties.
                File configFile = new File(DownloadPaths.scenicDir + File.separator + localName + File.separator
                        + info.getRegion_uuid() + ".properties");
                // A missing config file shows an error toast and opens nothing.
                if (!configFile.exists()) {
                    fragment.activity.showMyToast("\u6570\u636e\u89e3\u6790\u5931\u8d25");
                } else {
                    BufferedReader reader = null;
                    try {
                        reader = new BufferedReader(new FileReader(configFile));
                        StringBuffer buffer = new StringBuffer();
                        String line;
                        // Lines are joined with no separators, so line breaks in the file are
                        // dropped before decryption.
                        while ((line = reader.readLine()) != null) {
                            buffer.append(line);
                        }
                        // Decrypted with the fixed scenic key and IV. An empty result shows a
                        // toast and opens nothing.
                        String json = CipherUtils.decrypt(Constants.SCENIC_KEY, Constants.SCENIC_IV, buffer.toString());
                        if (TextUtils.isEmpty(json)) {
                            fragment.activity.showMyToast("\u666f\u533a\u6587\u4ef6\u89e3\u6790\u5931\u8d25");
                            return;
                        }
                        ScenicAreaConfig config = gson.fromJson(json, ScenicAreaConfig.class);
                        File mapFile = new File(DownloadPaths.scenicDir + File.separator + localName
                                + File.separator + config.regionPic);
                        // The map image named in the config must be a regular file in the same
                        // folder before the map screen opens.
                        if (mapFile.exists() && !mapFile.isDirectory()) {
                            Intent intent = new Intent(fragment.activity, ScenicAreaMapActivity.class);
                            // The map screen receives the is_new flag and the config re-serialized
                            // as JSON.
                            intent.putExtra("isNew", info.getIs_new());
                            intent.putExtra("ScenicAreaJSON", gson.toJson(config));
                            fragment.startActivity(intent);
                            return;
                        }
                        //地图图片不存在，先下载
                        fragment.activity.showProgress("", false, null);
                        // scenicJson is stored on the fragment before the download, so the config
                        // stays available to code that runs after it.
                        fragment.scenicJson = gson.toJson(config);
                        // localName goes in as the directory argument, so the map is fetched into
                        // the same folder the config came from.
                        fragment.downloadScenicMap(config, localName, config, info.getIs_new());
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // The reader is closed on every path, including the early return after a
                        // failed decrypt.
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
     * showResult is handed to UserInfoCallback unchanged. The credentials are empty when nobody is
     * logged in.
     */
    static void loadUserInfo(HomeFragment fragment, boolean showResult) {
        String cellphoneString = "";
        String order_uuid = "";
        if (BaseApplication.isLoggedIn()) {
            cellphoneString = BaseApplication.loginInfo.user.phone;
            order_uuid = BaseApplication.loginInfo.user.uuid;
        }
        HttpClient.getInstance(fragment.getActivity())
                .send(new UserInfoRequest(cellphoneString, order_uuid, fragment.activity), new UserInfoCallback(fragment, showResult));
    }

    //无网络时若活动图标已开启则直接播放动画，否则请求活动信息
    static void checkActivity(HomeFragment fragment) {
        // Only the offline case with the icon already shown skips the network. Offline with the
        // icon not yet shown still sends the request.
        if (!NetworkUtils.isAvailable(fragment.activity) && fragment.app.activityIconShown) {
            fragment.startLoadingAnimation();
        } else {
            fragment.regionHandler = HttpClient.getInstance(fragment.getActivity())
                    .send(new ActivityRequest(), new ActivityCallback(fragment));
        }
    }

    //刷新时重新加载景区列表（无网络时读取缓存），否则加载下一页
    static void loadRegions(HomeFragment fragment) {
        // A refresh reloads from offset 0 with up to 100 regions instead of using the paging
        // window.
        if (fragment.isRefreshing) {
            if (NetworkUtils.isAvailable(fragment.activity)) {
                fragment.loadWeather();
                HttpClient.getInstance(fragment.activity)
                        .send(new RegionListRequest(fragment.currentCity, 0, 100, fragment.activity), new RefreshRegionCallback(fragment));
            } else {
                String json = PreferenceUtil.getString(fragment.activity, fragment.currentCity, "");
                // With no cache, the refresh spinner stops but isRefreshing stays true. Only a
                // cache hit clears it here.
                if ("".equals(json)) {
                    fragment.listView.stopRefresh();
                } else {
                    fragment.regions = ((NearRegionInfo) new Gson().fromJson(json, new CachedNearRegionTypeToken(fragment).getType())).region_list;
                    fragment.refreshAdapter();
                    fragment.listView.stopRefresh();
                    fragment.isRefreshing = false;
                }
            }
        } else {
            // Load-more reuses pageOffset and pageSize as they stand; this method does not advance
            // them.
            HttpClient.getInstance(fragment.activity)
                    .send(new RegionListRequest(fragment.currentCity, fragment.pageOffset, fragment.pageSize, fragment.activity),
                    new LoadMoreRegionCallback(fragment));
        }
    }

    //下载地图图片
    public final void downloadScenicMap(final ScenicAreaConfig scenicConfig,final String regionUUid, final ScenicAreaConfig currentScenic, final String which) {
        //设置下载路径
        String imagePath = DownloadPaths.scenicDir + File.separator+  regionUUid +File.separator + scenicConfig.regionPic+".tmp" ;
        DownloadPaths.getInstance(activity).download(scenicConfig.mapAddress, imagePath ,false, new ScenicMapDownloadCallback(
                this, currentScenic, regionUUid, imagePath, which));
    }

    /**
     * 开始动画
     */
    public final  void startLoadingAnimation() {
        activityIcon.setVisibility(View.VISIBLE);
        // The animation drawable is set only when the icon has none, so an existing drawable is
        // reused across calls.
        if (activityIcon.getDrawable() == null) {
            activityIcon.setImageResource(R.anim.hb_animation_custom);
        }
        loadingAnimation = ((AnimationDrawable) activityIcon.getDrawable());
        if (loadingAnimation == null) {
            activityIcon.setImageResource(R.anim.hb_animation_custom);
            loadingAnimation = ((AnimationDrawable) activityIcon.getDrawable());
        }
        loadingAnimation.start();
    }
    
    

    
 
    
    final void refreshAdapter() {
    	//添加天气项
    	boolean normalHead = true;
    	// Keeps exactly one weather header row at index 0, a RegionInfo whose uuid is the marker
    	// wether item uuid. For example, [A, B] becomes [marker, A, B], and a second call leaves
    	// it unchanged.
    	if(regions != null && regions.size() > 0) {
    		RegionInfo regionInfo = regions.get(0);
    		if("wether item uuid".equals(regionInfo.getRegion_uuid())) {
    			normalHead = false;
    		}
    	}
    	
    	if(normalHead) {
    		RegionInfo pic = new RegionInfo();
    		pic.setRegion_uuid("wether item uuid");
    		regions.add(0, pic);
    	}
    	
    	// A new adapter is built over the same regions list on every call.
    	adapter = new RegionListAdapter(activity, regions, bitmapUtils);
    	listView.setAdapter(adapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the weather request held in httpHandler is cancelled; region and activity requests
        // are not cancelled here.
        if(httpHandler != null && !httpHandler.isCancelled()) {
            httpHandler.cancel();
            httpHandler = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Each pause hides the icon and clears the animation. startLoadingAnimation shows the icon
        // and starts the animation again.
        activityIcon.setVisibility(View.GONE);
        if (loadingAnimation != null) {
            loadingAnimation.stop();
            loadingAnimation = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    final void loadWeather() {
        // Each call overwrites httpHandler, so onDestroyView can cancel only the latest weather
        // request.
        httpHandler = HttpClient.getInstance(activity).send(new WeatherRequest(currentCity), new WeatherCallback(this));
    }
}
