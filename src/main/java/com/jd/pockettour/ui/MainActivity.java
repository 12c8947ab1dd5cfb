/*
 * Hosts the app's main screen: a side ResideMenu with five section items and a user-info header, a
 * title bar, and a content area whose fragment is replaced by tag. onCreate registers push, starts
 * a Baidu location client, builds the menu and its listeners, shows HomeFragment, and binds
 * CheckNewVersionService. onDestroy releases these and cancels the downloads that the shared
 * DownloadFragment holds. Clicks go through onClick, which updates the highlight, title and
 * currentFragment. onNewIntent, onPause and onResume keep the city labels, the home fragment and
 * the user title current. The home fragment is always found through its simple class name as the
 * transaction tag.
 */
package com.jd.pockettour.ui;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.jd.pockettour.BaseApplication;
import com.jd.pockettour.R;
import com.jd.pockettour.service.CheckNewVersionService;
import com.jd.pockettour.service.ServiceBinder;
import com.jd.pockettour.ui.fragment.DownloadFragment;
import com.jd.pockettour.ui.fragment.FoodMapFragment;
import com.jd.pockettour.ui.fragment.HomeFragment;
import com.jd.pockettour.ui.fragment.MyTrajectoryFragment;
import com.jd.pockettour.ui.fragment.SettingFragment;
import com.jd.pockettour.ui.widget.AlertDialog;
import com.jd.pockettour.util.ApiConfig;
import com.jd.pockettour.util.PrefStore;
import com.lidroid.xutils.http.HttpHandler;
import com.special.ResideMenu.ResideMenu;
import com.special.ResideMenu.ResideMenuInfo;
import com.special.ResideMenu.ResideMenuItem;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Receives every touch event through dispatchTouchEvent, and is also registered with this
     * activity as a click listener.
     */
    ResideMenu resideMenu;
    private ResideMenuItem homeItem;
    private ResideMenuItem foodMapItem;
    private ResideMenuItem tripItem;
    private ResideMenuItem offlineItem;
    private ResideMenuItem settingsItem;
    /**
     * The menu item last chosen. Branches that open another activity pass it back to
     * updateMenuSelection, so the highlight returns to the current section.
     */
    View selectedView;

    BaseApplication app;

    private ViewGroup leftMenuContainer;
    private ViewGroup titleArea;
    private ViewGroup leftTopBtnArea;
    private TextView titleText;
    private TextView userPhoneView;
    private LinearLayout splitLine;

    private ResideMenuInfo userInfo;
    private ImageView userIcon;
    TextView cityView;
    TextView cityTitleView;
    private TextView usernameView;
    private View cityTitleArea;
    /**
     * Set at the end of onClick. For the user-info, city and login-icon branches it becomes null,
     * because those start an activity instead of choosing a fragment.
     */
    Fragment currentFragment;

    /**
     * 定位相关
     */
    public LocationClient locationClient;
    public BDLocationListener locationListener;
    /**
     * Assigned in this file only by onNewIntent and by the city branch of onClick. Readers should
     * go through getCity, which falls back to the stored "city" preference when this is null or
     * empty.
     */
    public String city;

    public boolean isBusy = false;

    /**
     * Bound to this activity and handed to resideMenu in onCreate.
     */
    private com.special.ResideMenu.c menuListener = new MainMenuListener(this);

    @SuppressWarnings("unused")
	private View currentView;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return resideMenu.dispatchTouchEvent(ev);
    }

    private ServiceBinder downloadService = null;
    /**
     * Bound in onCreate with BIND_AUTO_CREATE and unbound in onDestroy. The two calls must stay
     * paired.
     */
    private ServiceConnection serviceConnection = new MainServiceConnection(this);

    /**
     * 获取截屏
     */
    public final Bitmap captureScreen() {
        // Builds the decor view's drawing cache, then copies its full width and height into a new
        // bitmap with createBitmap. The copy must come before destroyDrawingCache and recycle,
        // because a recycled bitmap can no longer be read. The caller receives the copy.
        View cv = getWindow().getDecorView();
        cv.setDrawingCacheEnabled(true);
        cv.buildDrawingCache();
        Bitmap bmp = cv.getDrawingCache();
        // 获取状态栏高度
        Rect rect = new Rect();
        this.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        @SuppressWarnings("unused")
        int statusBarHeight = rect.top;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        Bitmap bp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight());
        cv.destroyDrawingCache();
        bmp.recycle();
        return bp;
    }

    Handler handler = new Handler();

    String pendingCity = "";

    /**
     * True between onPause and the next onResume.
     */
    boolean isPaused = false;

    @Override
    public void onClick(View view) {

        // The trip section needs a login. When checkLogin(false) fails, the method returns before
        // any highlight, title or fragment changes.
        if (view == tripItem && !checkLogin(false)) {
            return;
        }

        Fragment fragment = null;
        Intent intent = null;
        Bundle bundle = null;
        // When view is one of the five items, it becomes the only highlighted item. For any other
        // non-null view, all five are cleared, which is why the later branches restore the
        // highlight from selectedView.
        updateMenuSelection(view);

        if (view == homeItem) {
            setTitleAreaVisibility(View.VISIBLE);
            selectedView = homeItem;
            setTitleText(getResources().getString(R.string.app_name));
            bundle = new Bundle();
            // city may still be null here. The fragment then receives a null "currentcity"
            // argument.
            bundle.putString("currentcity", city);
            fragment = new HomeFragment();
            fragment.setArguments(bundle);
        } else if (view == foodMapItem) {
            setTitleAreaVisibility(View.VISIBLE);
            selectedView = foodMapItem;
            setTitleText(getResources().getString(R.string.chihuozhinan));
            bundle = new Bundle();
            bundle.putString("currentcity", city);
            fragment = new FoodMapFragment();
            fragment.setArguments(bundle);
        } else if (view == tripItem) {
            setTitleAreaVisibility(View.VISIBLE);
            selectedView = tripItem;
            // No setTitleText call, so the title keeps whatever text the previous section set.
            fragment = new MyTrajectoryFragment();
        } else if (view == offlineItem) {
            // Only the offline section hides the title area. Every other fragment branch makes it
            // visible again.
            setTitleAreaVisibility(View.GONE);
            selectedView = offlineItem;
            setTitleText(getResources().getString(R.string.lixianxiazai));
            homeItem.setIsSel(false, R.drawable.normal_shouye_icon, R.drawable.pressed_shouye_icon);
            foodMapItem.setIsSel(false, R.drawable.normal_chihuozhinan_icon, R.drawable.pressed_chihuozhinan_icon);
            tripItem.setIsSel(false, R.drawable.normal_wodelvxing_icon, R.drawable.pressed_wodelvxing_icon);
            offlineItem.setIsSel(true, R.drawable.normal_lixianxiazai_icon, R.drawable.pressed_lixianxiazai_icon);
            settingsItem.setIsSel(false, R.drawable.normal_shezhi_icon, R.drawable.pressed_shezhi_icon);
            // The DownloadFragment lives in BaseApplication and is created only on the first
            // visit. Later visits reuse the same instance and its httpHandlers, which onDestroy
            // cancels.
            DownloadFragment dfragment = ((BaseApplication) (getApplication())).downloadFragment;
            if (dfragment == null) {
                ((BaseApplication) (getApplication())).downloadFragment = new DownloadFragment();
            }
            fragment = ((BaseApplication) (getApplication())).downloadFragment;
        } else if (view == settingsItem) {
            setTitleAreaVisibility(View.VISIBLE);
            selectedView = settingsItem;
            setTitleText(getResources().getString(R.string.shezhi));
            fragment = new SettingFragment();

        } else if (view == userInfo) {
            setTitleAreaVisibility(View.VISIBLE);
            // The header is not a menu item, so the previous section's highlight is put back
            // before UserInfoActivity starts.
            updateMenuSelection(selectedView);
            intent = new Intent(MainActivity.this, UserInfoActivity.class);
            startActivity(intent);
        } else if (view == cityView) {
            setTitleAreaVisibility(View.VISIBLE);
            updateMenuSelection(selectedView);
            // Falls back to the stored city. If both are null, the method returns before the
            // shared tail, so the city list is not opened and splitLine and currentFragment stay
            // unchanged.
            if (city == null) {
                city = PrefStore.getString2(this, "city");
                if (city == null) {
                    return;
                }
            }
            intent = new Intent(MainActivity.this, CityListActivity.class);
            intent.putExtra("currentcity", city);
            startActivity(intent);
        } else if (view == userIcon) {
            // "true".equals keeps a missing "login" preference from throwing. A missing value
            // counts as logged out and opens LoginActivity.
            if (!"true".equals(PrefStore.getString2(this, "login"))) {
                setTitleAreaVisibility(View.VISIBLE);
                updateMenuSelection(selectedView);
                intent = new Intent(MainActivity.this, LoginActivity.class);
                startActivity(intent);
            } else {
                updateMenuSelection(selectedView);
                return;
            }
        } else if (view == usernameView) {
            updateMenuSelection(selectedView);
            return;
        } else {
            updateMenuSelection(selectedView);
            if (resideMenu.b()) {
                resideMenu.a();
            }
            return;
        }
        // Shared tail for the five items, the header, the city label with a known city, and the
        // icon when logged out. Every path that reaches it hides splitLine and records the
        // fragment and view.
        splitLine.setVisibility(View.GONE);
        resideMenu.a();
        currentFragment = fragment;
        currentView = view;
    }

    /**
     * Created on the first back press and reused afterwards.
     */
    AlertDialog exitDialog;

    @Override
    public void onBackPressed() {
        if (exitDialog == null) {
            exitDialog = new AlertDialog(this);
            // Joins the prefix string, the app name and a question mark into one prompt.
            exitDialog.setTipText(getString(R.string.exit_tip_prefix) + getString(R.string.app_name) + "?");
            exitDialog.setOkClickListener(new ExitClickListener(this));
            exitDialog.setTipAreaHeight(getResources().getDimensionPixelSize(R.dimen.dp_150),
                    getResources().getDimensionPixelSize(R.dimen.dp_53_3));
        }

        exitDialog.show();
    }

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        app = (BaseApplication) getApplication();

        // 信鸽推送声明
        Context context = getApplicationContext();
        // Uses the application context rather than the activity, so the push registration is not
        // tied to this activity instance.
        XGPushManager.registerPush(context);
        // 推送调试开关
        XGPushConfig.enableDebug(context, ApiConfig.debug);

        overridePendingTransition(0, 0);
        // Android requires requestWindowFeature before setContentView; calling it afterwards
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);

        // 百度地图 定位声明
        locationClient = new LocationClient(this);
        // The listener is kept in a field so onDestroy can unregister the same instance.
        locationListener = new LocationListener(this);
        locationClient.registerLocationListener(locationListener); // 注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationMode.Hight_Accuracy); // 设置定位模式
        option.setOpenGps(true); // 打开gps
        option.setTimeOut(10);// 设置请求超时
        option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度
        option.setIsNeedAddress(true);// 返回的定位结果中包含地址信息
        locationClient.setLocOption(option);
        locationClient.start(); // 调用此方法开始定位
        // Issued right after start, so a first fix is asked for without waiting for the client's
        // own schedule.
        locationClient.requestLocation();

        leftMenuContainer = (ViewGroup) findViewById(R.id.left_menu);
        titleArea = (ViewGroup) findViewById(R.id.title_area);
        leftTopBtnArea = (ViewGroup) findViewById(R.id.left_top_btn_area);
        titleText = (TextView) findViewById(R.id.title_tv);
        userPhoneView = (TextView) findViewById(R.id.user_phone_tv);
        splitLine = (LinearLayout) findViewById(R.id.split_ll);
        cityTitleView = (TextView) findViewById(R.id.city_in_title);
        cityTitleArea = findViewById(R.id.city_in_title_area);

        // attach to current activity;
        resideMenu = new ResideMenu(this);
        resideMenu.setShadowVisible(true);
        resideMenu.setBackground(R.drawable.background);
        resideMenu.setBackground(android.R.color.transparent);
        resideMenu.a(this);
        resideMenu.setMenuListener(menuListener);
        // valid scale factor is between 0.0f and 1.0f.
        resideMenu.setScaleValue(0.57f);

        resideMenu.setDirectionDisable(1);

        // create menu items;
        homeItem = new ResideMenuItem(this, R.drawable.normal_shouye_icon, getResources().getString(R.string.shouye));
        homeItem.setIsSel(true, R.drawable.normal_shouye_icon, R.drawable.pressed_shouye_icon);
        foodMapItem = new ResideMenuItem(this, R.drawable.normal_chihuozhinan_icon,
                getResources().getString(R.string.chihuozhinan));
        foodMapItem.setIsSel(false, R.drawable.normal_chihuozhinan_icon, R.drawable.pressed_chihuozhinan_icon);
        tripItem = new ResideMenuItem(this, R.drawable.normal_wodelvxing_icon,
                getResources().getString(R.string.wodelvxing));
        tripItem.setIsSel(false, R.drawable.normal_wodelvxing_icon, R.drawable.pressed_wodelvxing_icon);
        offlineItem = new ResideMenuItem(this, R.drawable.normal_lixianxiazai_icon,
                getResources().getString(R.string.lixianxiazai));
        offlineItem.setIsSel(false, R.drawable.normal_lixianxiazai_icon, R.drawable.pressed_lixianxiazai_icon);
        settingsItem = new ResideMenuItem(this, R.drawable.normal_shezhi_icon, getResources().getString(R.string.shezhi));
        settingsItem.setIsSel(false, R.drawable.normal_shezhi_icon, R.drawable.pressed_shezhi_icon);

        // create menu items;
        homeItem = new ResideMenuItem(this, R.drawable.normal_shouye_icon, "首页");
        homeItem.setIsSel(true, R.drawable.normal_shouye_icon, R.drawable.pressed_shouye_icon);
        foodMapItem = new ResideMenuItem(this, R.drawable.normal_chihuozhinan_icon, "吃货指南");
        foodMapItem.setIsSel(false, R.drawable.normal_chihuozhinan_icon, R.drawable.pressed_chihuozhinan_icon);
        tripItem = new ResideMenuItem(this, R.drawable.normal_wodelvxing_icon, "我的旅行");
        tripItem.setIsSel(false, R.drawable.normal_wodelvxing_icon, R.drawable.pressed_wodelvxing_icon);
        offlineItem = new ResideMenuItem(this, R.drawable.normal_lixianxiazai_icon, "离线下载");
        offlineItem.setIsSel(false, R.drawable.normal_lixianxiazai_icon, R.drawable.pressed_lixianxiazai_icon);
        settingsItem = new ResideMenuItem(this, R.drawable.normal_shezhi_icon, "设置");
        settingsItem.setIsSel(false, R.drawable.normal_shezhi_icon, R.drawable.pressed_shezhi_icon);

        resideMenu.a(homeItem);
        resideMenu.a(foodMapItem);
        resideMenu.a(tripItem);
        resideMenu.a(offlineItem);
        resideMenu.a(settingsItem);

        // Header text is the stored phone when "login" is "true", otherwise "未登录". updateUserTitle
        // repeats this rule on every resume.
        String isLogin = PrefStore.getString2(this, "login");
        if (isLogin != null && isLogin.equals("true")) {
            userInfo = new ResideMenuInfo(this, PrefStore.getString2(this, "phone"));
        } else {
            userInfo = new ResideMenuInfo(this, "未登录");
        }
        // These views are found inside the userInfo header, not in the activity layout, so they
        // exist only after userInfo is built.
        userIcon = (ImageView) userInfo.findViewById(R.id.image_icon);
        cityView = (TextView) userInfo.findViewById(R.id.tv_city);
        usernameView = (TextView) userInfo.findViewById(R.id.tv_username);

        // city is not assigned earlier in onCreate. Both labels show whatever the field holds, and
        // onNewIntent later refreshes them.
        cityView.setText(city);
        cityTitleView.setText(city);

        // listener
        cityView.setOnClickListener(this);
        userIcon.setOnClickListener(this);
        usernameView.setOnClickListener(this);
        resideMenu.setOnClickListener(this);
        // The top-left button and the title city area use their own listeners instead of onClick.
        leftTopBtnArea.setOnClickListener(new MainRefreshClickListener(this));
        resideMenu.a(userInfo);
        userInfo.setOnClickListener(this);
        homeItem.setOnClickListener(this);
        foodMapItem.setOnClickListener(this);
        tripItem.setOnClickListener(this);
        offlineItem.setOnClickListener(this);
        settingsItem.setOnClickListener(this);
        cityTitleArea.setOnClickListener(new CityClickListener(this));

        // Shows the home section before the version-check service is bound.
        showHomeFragment();
        // 检查新版本：连接后由服务发起版本检查
        bindService(new Intent(this, CheckNewVersionService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Replaces the content area with a new HomeFragment tagged with its simple class name. The
     * reload, refresh and update methods depend on that tag. commitAllowingStateLoss lets this run
     * from onNewIntent even after state has been saved. It does not change the title area's
     * visibility.
     */
    void showHomeFragment() {
        updateMenuSelection(homeItem);
        setTitleText(getResources().getString(R.string.app_name));
        HomeFragment f = new HomeFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putString("currentcity", city);
        f.setArguments(bundle);
        ft.replace(R.id.content_area, f, f.getClass().getSimpleName());
        ft.commitAllowingStateLoss();
        selectedView = homeItem;
    }

    /**
     * 替换内容区域的fragment
     */
    void switchFragment(Fragment fragment) {
        // A null fragment is ignored. Otherwise the top back-stack entry is popped before the
        // replace, and the new fragment is tagged by its class name like the home fragment.
        if (fragment != null) {
            getSupportFragmentManager().popBackStack();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.content_area, fragment, fragment.getClass().getSimpleName());
            ft.commitAllowingStateLoss();
        }
    }

    void updateMenuSelection(View view) {
        // A null view changes nothing. A view that is not one of the five clears all five
        // highlights.
        if (view != null) {
            homeItem
                    .setIsSel(view == homeItem, R.drawable.normal_shouye_icon, R.drawable.pressed_shouye_icon);
            foodMapItem.setIsSel(view == foodMapItem, R.drawable.normal_chihuozhinan_icon,
                    R.drawable.pressed_chihuozhinan_icon);
            tripItem.setIsSel(view == tripItem, R.drawable.normal_wodelvxing_icon,
                    R.drawable.pressed_wodelvxing_icon);
            offlineItem.setIsSel(view == offlineItem, R.drawable.normal_lixianxiazai_icon,
                    R.drawable.pressed_lixianxiazai_icon);
            settingsItem
                    .setIsSel(view == settingsItem, R.drawable.normal_shezhi_icon, R.drawable.pressed_shezhi_icon);
        }
    }

    /**
     * 刷新左侧菜单中的用户标题
     */
    public final void updateUserTitle() {
        // The result can be null when "phone" is missing, in which case setTitle receives null.
        String isLogin = PrefStore.getString2(this, "login");
        if (isLogin != null && isLogin.equals("true")) {
            userInfo.setTitle(PrefStore.getString2(this, "phone"));
        } else {
            userInfo.setTitle("未登录");
        }
    }

    /**
     * 设置标题栏文字
     */
    public final void setTitleText(String text) {
        titleText.setText(text);
    }

    /**
     * 显示左侧菜单
     */
    public final void showLeftMenu() {
        // Does nothing if called before onCreate has created resideMenu.
        if (resideMenu != null) {
            resideMenu.a(0);
        }
    }

    /**
     * 设置整体的titleArea 的显示与否
     */
    public final void setTitleAreaVisibility(int visibility) {
        titleArea.setVisibility(visibility);
    }

    /**
     * 获取城市
     */
    public final String getCity() {
        // Both null and "" fall through to the "city" preference, which may itself be null.
        if (TextUtils.isEmpty(this.city)) {
            return PrefStore.getString2(this, "city");
        } else {
            return city;
        }
    }

    /**
     * 获取titleArea的高度
     */
    public final int getTitleAreaHeight() {
        return titleArea.getHeight();
    }

    /**
     * 设置顶部城市显示与否
     */
    public final void setCityVisibility(int visibility) {
        cityTitleView.setVisibility(visibility);
    }

    /**
     * 获取状态栏的高度
     */
    public final int getStatusBarHeight() {
        Rect rect = new Rect();
        // The visible frame's top equals the height of the status bar above it. For example, a
        // frame starting 48 px down returns 48.
        this.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return rect.top;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the binding made in onCreate.
        unbindService(serviceConnection);
        if (locationClient != null) {
            // The client is stopped before its listener is removed, mirroring the
            // register-then-start order in onCreate.
            locationClient.stop();
            locationClient.unRegisterLocationListener(locationListener);
        }

        // The fragment outlives this activity in BaseApplication. Each non-null handler is
        // cancelled and the map is cleared, so a later MainActivity reuses the fragment with no
        // running downloads.
        DownloadFragment dfragment = ((BaseApplication) (getApplication())).downloadFragment;
        if (dfragment != null) {
            HashMap<String, com.lidroid.xutils.http.HttpHandler> handlers = ((BaseApplication) (getApplication())).downloadFragment.httpHandlers;
            if (handlers != null && handlers.size() > 0) {
                Iterator<Map.Entry<String, HttpHandler>> iterator = handlers.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, com.lidroid.xutils.http.HttpHandler> entry = iterator.next();
                    HttpHandler handler = entry.getValue();
                    if (handler != null) {
                        handler.cancel();
                    }
                }
            }
            if (handlers != null) {
                handlers.clear();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reads the "city" extra, which is null when the intent lacks it.
        city = intent.getStringExtra("city");
        // A non-empty city updates both labels, reloads home, and broadcasts the switch-city
        // action. The fallback branch below takes the stored city and sends no broadcast.
        if (city != null && !city.equals("")) {
            cityView.setText(city);
            cityTitleView.setText(city);
            showHomeFragment();
            sendBroadcast(new Intent("com.jd.pockettour.intent.INTENT_ACTION_SWITCH_CITY"));
        } else {
            city = PrefStore.getString2(this, "city");
            cityView.setText(city);
            cityTitleView.setText(city);
            showHomeFragment();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is checked. resultCode and data are ignored, so each flag is set
        // once the matching activity returns, however it finished.
        if (requestCode == 100) {
            app.hbNoticeShown = true;
        } else if (requestCode == 200) {
            app.hbGetShown = true;
        } else if (requestCode == 300) {
            app.hbMoneyOverShown = true;
        }
    }

    /**
     * 需要时重新加载首页
     */
    void reloadHomeFragment() {
        // Tag lookup returns null when home is not shown, and instanceof rejects null. Data
        // reloads only when the app's homeReloadNeeded flag is set.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getSimpleName());
        if (fragment instanceof HomeFragment && fragment.isAdded() && app.homeReloadNeeded) {
            ((HomeFragment) fragment).loadScenicData();
        }
    }

    final void refreshHomeFragment() {
        // Called from onPause, so the home fragment rechecks login each time this activity is
        // paused.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getSimpleName());
        if (fragment instanceof HomeFragment && fragment.isAdded()) {
            ((HomeFragment) fragment).checkLogin();
        }
    }

    /**
     * 通知首页更新
     */
    void updateHomeFragment() {
        // Only an added HomeFragment is told to update its adapter. Other sections are left alone.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getSimpleName());
        if (fragment instanceof HomeFragment && fragment.isAdded()) {
            ((HomeFragment) fragment).updateAdapter();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
        refreshHomeFragment();
    }

    @Override
    protected void onResume() {
        // Called before super.onResume so the return to this screen runs without a transition
        // animation, as in onCreate.
        overridePendingTransition(0, 0);
        super.onResume();
        // Refreshes the header after LoginActivity or UserInfoActivity may have changed the stored
        // login or phone.
        updateUserTitle();
        isPaused = false;
    }
}
