/*
 * Drives single screens and fragments the way their callers open them: it builds an intent with
 * the extras those callers pass, then uses taps, synthetic touch events, broadcasts and delivered
 * results. The checks cover started intents, toasts, log lines, stored preferences, database rows
 * and files on disk. Tests share the application's PrefStore values (city, uuid, phone), the
 * scenic-area folder under FileClient.SCENIC_AREA_DIR and the BACKEND server, and some of them
 * chain screens: HbGetActivity claims an envelope that RedEnvelopesActivity then lists, and a
 * LoginActivity login updates a PersonalFragment that is already showing.
 */
package com.jd.pockettour.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.pockettour.AppTest;
import com.jd.pockettour.R;
import com.jd.pockettour.entity.Module;
import com.jd.pockettour.entity.PathPhoto;
import com.jd.pockettour.entity.Spot;
import com.jd.pockettour.http.FileClient;
import com.jd.pockettour.entity.foodguide.BusinessEntity;
import com.jd.pockettour.entity.UpdateVersionInfo;
import com.jd.pockettour.share.WeiboResultActivity;
import com.jd.pockettour.ui.discover.DiscoverFragment;
import com.jd.pockettour.ui.discover.FindWebFragment;
import com.jd.pockettour.ui.foodguide.BusinessAndFoodActivity;
import com.jd.pockettour.ui.foodguide.BusinessDetailsActivity;
import com.jd.pockettour.ui.fragment.DownloadFragment;
import com.jd.pockettour.ui.fragment.MyTrajectoryFragment;
import com.jd.pockettour.ui.fragment.SettingFragment;
import com.jd.pockettour.ui.home.RecommendFragment;
import com.jd.pockettour.ui.home.player.CommentaryActivity;
import com.jd.pockettour.ui.home.WebViewActivity;
import com.jd.pockettour.ui.personal.PersonalFragment;
import com.jd.pockettour.ui.foodguide.BusinessIntroActivity;
import com.jd.pockettour.ui.foodguide.BusinessPicListActivity;
import com.jd.pockettour.ui.hb.RedEnvelopesActivity;
import com.jd.pockettour.update.CheckNewVersionService;
import com.jd.pockettour.update.UpdateVersionActivity;
import com.jd.pockettour.ui.database.DbManager;
import com.jd.pockettour.util.PrefStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Screens and handlers of the other app versions, each started as the host starts it. */
public class OtherVersionScreensTest extends AppTest {

    @Test
    public void theWeiboResultScreenTellsTheOutcomeAndCloses() {
        // An error code of 1 in the SDK response is shown as the "分享取消" toast, and the screen
        // closes at once.
        Intent result = new Intent("com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY").putExtra("_weibo_resp_errcode", 1);
        WeiboResultActivity screen = Robolectric.buildActivity(WeiboResultActivity.class, result).setup().get();
        assertEquals("分享取消", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theNetworkComingUpOffersTheNewVersionWhoseApkReachesTheInstaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With no screen of the app open, a connectivity change must not start the check service.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        runFor(100);
        assertNull("no screen of the app is open", shadowOf(app).getNextStartedService());

        // Opening any app screen is enough for the next connectivity change to start the check
        // service.
        Robolectric.buildActivity(UserInfoActivity.class).setup();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        runFor(100);
        Intent check = shadowOf(app).getNextStartedService();
        // The started service is only recorded and not run, so it is built from the recorded
        // intent and given one start command (flags 0, start id 1).
        Robolectric.buildService(CheckNewVersionService.class, check).create().startCommand(0, 1);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        // Building the update screen from the intent the service started carries over its version
        // extra, which holds the remark that is checked next.
        final UpdateVersionActivity update = Robolectric.buildActivity(UpdateVersionActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("新版本：离线包下载更稳定。", ((TextView) update.findViewById(R.id.tv_update_remark)).getText().toString());
        // A version that is not mandatory still offers the "later" button.
        assertTrue(update.findViewById(R.id.btn_update_later).isShown());
        tap(update.findViewById(R.id.btn_update_now));
        waitFor(() -> shadowOf(update).peekNextStartedActivity() != null);
        Intent install = shadowOf(update).getNextStartedActivity();
        // The installer intent carries the APK MIME type, and its file is named after the version,
        // 1.1.apk.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(new File(install.getData().getPath()).getName().equals("1.1.apk"));
        assertTrue(update.isFinishing());
    }

    @Test
    public void aMandatoryVersionCannotBePutOffAndLeavingItEndsTheApp() {
        // A second screen is kept open so the test can show that leaving a mandatory update
        // finishes the other screens of the app too.
        Activity home = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        UpdateVersionInfo version = new UpdateVersionInfo();
        version.version = "1.1";
        // A mandatoryFlag of "1" hides the "later" button, so back is the only way out and it
        // closes the app.
        version.mandatoryFlag = "1";
        Intent offer = new Intent(RuntimeEnvironment.getApplication(), UpdateVersionActivity.class).putExtra("updateVersion", version);
        UpdateVersionActivity update = Robolectric.buildActivity(UpdateVersionActivity.class, offer).setup().get();
        assertTrue(!update.findViewById(R.id.btn_update_later).isShown());
        update.onBackPressed();
        // The other screen finishes after a delay, so the clock is run on before it is checked.
        runFor(200);
        assertTrue(update.isFinishing());
        assertTrue(home.isFinishing());
    }

    @Test
    public void theShopIntroShowsItsTextAndTrafficInFullWidth() {
        Intent intro = new Intent().putExtra("Business_shop_info", "百年老店").putExtra("Business_shop_traffic", "地铁1号线 三山街站\r\n2号口");
        BusinessIntroActivity screen = Robolectric.buildActivity(BusinessIntroActivity.class, intro).setup().get();
        assertEquals("百年老店", ((TextView) screen.findViewById(R.id.business_instro_txt)).getText().toString());
        assertEquals("地铁１号线　三山街站\r\n２号口\n", ((TextView) screen.findViewById(R.id.business_traffic_txt)).getText().toString());
        tap(screen.findViewById(R.id.details_intro_back_view));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theShopPhotosOpenAtTheGivenOneAndCountAsTheyTurn() {
        ArrayList<String> urls = new ArrayList<String>(Arrays.asList(BACKEND.baseUrl() + "/files/pic_nj-zsl.png",
                BACKEND.baseUrl() + "/files/pic_nj-fzm.png", BACKEND.baseUrl() + "/files/pic_nj-lmd.png"));
        // image_index is 0-based and the counter is 1-based, so index 2 of three photos shows
        // "(3/3)".
        Intent photos = new Intent().putExtra("shop_name", "韩复兴").putStringArrayListExtra("image_urls", urls).putExtra("image_index", 2);
        BusinessPicListActivity screen = Robolectric.buildActivity(BusinessPicListActivity.class, photos).setup().get();
        TextView counter = (TextView) screen.findViewById(R.id.business_shop_pic_index);
        assertEquals("(3/3)", counter.getText().toString());
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) screen.findViewById(R.id.business_details_pic_viewpager);
        // Moving one item past the last photo makes the counter read "(1/3)", so the index it
        // shows wraps back to the first photo.
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        assertEquals("(1/3)", counter.getText().toString());
        tap(screen.findViewById(R.id.business_back_img));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theUnusedTabListsTheOpenedEnvelopeAndTheOthersLoadWhenChosen() throws Exception {
        // With no envelope claimed, the unused tab shows the empty message.
        RedEnvelopesActivity none = Robolectric.buildActivity(RedEnvelopesActivity.class).setup().get();
        runFor(500);
        assertTrue(withText(none.getWindow().getDecorView(), "暂无优惠券") != null);

        // The claim screen reads the phone from preferences, so it is stored before the screen is
        // built.
        PrefStore.putString2(RuntimeEnvironment.getApplication(), "phone", "13700003333");
        final HbGetActivity get = Robolectric.buildActivity(HbGetActivity.class).setup().get();
        tap(get.findViewById(R.id.hb_login_btn));
        final TextView amount = (TextView) get.findViewById(R.id.hb_get_amount);
        // The amount has the form "<digits>元", for example "5元", once the claim returns.
        waitFor(() -> amount.isShown() && amount.getText().toString().matches("\\d+元"));
        final RedEnvelopesActivity screen = Robolectric.buildActivity(RedEnvelopesActivity.class).setup().get();
        // Stripping 元 leaves just the number, for example "5", which is the text the envelope list
        // shows.
        final String yuan = amount.getText().toString().replace("元", "");
        waitFor(() -> withText(screen.getWindow().getDecorView(), yuan) != null);
        tap(screen.findViewById(R.id.radio_used));
        runFor(500);
        // The used tab is page 1 of the pager.
        assertEquals(1, ((android.support.v4.view.ViewPager) screen.findViewById(R.id.red_envelopes_pager)).getCurrentItem());
    }

    @Test
    public void aCouponQueryWithoutNetworkSaysSo() {
        // With no active default network, the coupon query gives up and shows the network-error
        // toast.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
                .setDefaultNetworkActive(false);
        Robolectric.buildActivity(RedEnvelopesActivity.class).setup();
        runFor(500);
        assertEquals("网络异常,请稍后重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWebPageLoadsWithItsTitleSharesThroughItsBridgeAndBackLeavesIt() throws Exception {
        String url = BACKEND.baseUrl() + "/haigou/index.html";
        Intent page = new Intent().putExtra("url", url).putExtra("title", "口袋海购");
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        WebView view = (WebView) web.findViewById(R.id.webView);
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        assertEquals("口袋海购", ((TextView) web.findViewById(R.id.title_tv)).getText().toString());
        // The page's script bridge is registered under the name "android".
        Object bridge = shadowOf(view).getJavascriptInterface("android");
        // The bridge's class is not visible here, so share is looked up by reflection and opened
        // with setAccessible before it is called with the url, an empty string and the title.
        java.lang.reflect.Method share = bridge.getClass().getMethod("share", String.class, String.class, String.class);
        share.setAccessible(true);
        share.invoke(bridge, url, "", "口袋海购");
        runFor(100);
        tap(withText(web.getWindow().getDecorView(), "微信好友"));
        // Sharing logs what it sends under this tag, so the first log line must hold both the
        // title and the page url.
        String sent = ShadowLog.getLogsForTag("WeChat").get(0).msg;
        assertTrue(sent, sent.contains("title=口袋海购") && sent.contains("webpage " + url));
        // The first back only closes the share panel, and the panel's label is gone after the
        // animation; only the second back finishes the screen.
        web.onBackPressed();
        runFor(500);
        assertEquals(null, withText(web.getWindow().getDecorView(), "微信好友"));
        web.onBackPressed();
        assertTrue(web.isFinishing());
    }

    /**
     * Builds and sets up a ModuleActivity whose intent carries a Module with the given id and
     * title, as the screens that open modules pass it.
     */
    private static ModuleActivity module(int id, String title) {
        Module module = new Module(id);
        module.titleName = title;
        Intent intent = new Intent().putExtra("intent_module", module);
        return Robolectric.buildActivity(ModuleActivity.class, intent).setup().get();
    }

    @Test
    public void eachModuleShowsItsFragmentUnderItsTitleAndBackGoesThroughItFirst() throws Exception {
        Class<?>[] fragments = {MyTrajectoryFragment.class, DownloadFragment.class, SettingFragment.class};
        // Ids 16, 17 and 18 map in order to the fragments listed above, so fragments[id - 16] is
        // the one expected for each id.
        for (int id = 16; id <= 18; id++) {
            ModuleActivity screen = module(id, "模块" + id);
            assertEquals("模块" + id, ((TextView) screen.findViewById(R.id.title_tv)).getText().toString());
            assertEquals(fragments[id - 16], screen.getSupportFragmentManager().findFragmentById(R.id.module_container).getClass());
        }
        // Id 19 opens a web page fragment with no title given, and it loads the backend page.
        ModuleActivity shop = module(19, null);
        FindWebFragment page = (FindWebFragment) shop.getSupportFragmentManager().findFragmentById(R.id.module_container);
        assertEquals(BACKEND.baseUrl() + "/haigou/index.html", shadowOf(page.webView).getLastLoadedUrl());
        // With the share view showing, the first back hides it and leaves the screen open; only
        // the next back finishes the screen.
        page.haiGouShareView.setVisibility(View.VISIBLE);
        shop.onBackPressed();
        runFor(500);
        assertTrue(!shop.isFinishing());
        shop.onBackPressed();
        assertTrue(shop.isFinishing());
    }

    @Test
    public void theMePageOpensEachRowAndShowsTheLogin() throws Exception {
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // commitNow adds the fragment at once, so its views can be found by id straight after.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PersonalFragment()).commitNow();
        tap(host.findViewById(R.id.unlogin_tv));
        Intent toLogin = shadowOf(host).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        assertTrue(toLogin.getBooleanExtra("fromCheckLogin", false));
        // The offline-download row opens module 17, the same id that shows DownloadFragment above.
        tap(withText(host.getWindow().getDecorView(), "离线下载"));
        Intent download = shadowOf(host).getNextStartedActivity();
        assertEquals(17, ((Module) download.getSerializableExtra("intent_module")).moduleId);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.phoneEdit.setText("13700004444");
        tap(login.validateButton);
        // The token comes back from the SMS request on its own, and login needs it, so the code is
        // entered only once it is set.
        waitFor(() -> login.token != null);
        login.validateEdit.setText(BACKEND.smsCode("13700004444"));
        tap(login.loginButton);
        waitFor(login::isFinishing);
        // After the login screen finishes, the fragment that is already showing must display the
        // phone number without being rebuilt.
        assertEquals("13700004444", ((TextView) host.findViewById(R.id.login_tel_tv)).getText().toString());
        assertTrue(host.findViewById(R.id.login_tel_tv).isShown());
        tap(withText(host.getWindow().getDecorView(), "我的红包"));
        assertEquals(RedEnvelopesActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void discoverShowsTheCityAdsAndOpenedEntriesAndOpensThem() throws Exception {
        // The page loads its entries and ads for the city stored here.
        PrefStore.putString2(RuntimeEnvironment.getApplication(), "city", "南京市");
        final BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new DiscoverFragment()).commitNow();
        waitFor(() -> withText(host.getWindow().getDecorView(), "当地美食和商家") != null);
        final ViewPager ads = (ViewPager) host.findViewById(R.id.asvp_recommend_ads);
        // The ad pager's adapter count is checked against the value it reports once the ads have
        // loaded.
        waitFor(() -> ads.getAdapter().getCount() == 20000);
        tap(withText(host.getWindow().getDecorView(), "美食"));
        Intent food = shadowOf(host).getNextStartedActivity();
        assertEquals(BusinessAndFoodActivity.class.getName(), food.getComponent().getClassName());
        // The food entry opens the list with business_type 1, the same value the food-and-shop
        // test below starts with.
        assertEquals(1, food.getIntExtra("business_type", 0));
        tap(withText(host.getWindow().getDecorView(), "口袋海购"));
        assertEquals(19, ((Module) shadowOf(host).getNextStartedActivity().getSerializableExtra("intent_module")).moduleId);
    }

    @Test
    public void foodAndShopTabsListTheCityAndAShopOpensItsCard() throws Exception {
        PrefStore.putString2(RuntimeEnvironment.getApplication(), "city", "南京市");
        final BusinessAndFoodActivity screen = Robolectric.buildActivity(BusinessAndFoodActivity.class,
                new Intent().putExtra("business_type", 1)).setup().get();
        // Each food row joins its name, description and shop count with line breaks, and the exact
        // text is awaited because the list loads on its own.
        waitFor(() -> withText(screen.getWindow().getDecorView(), "鸭血粉丝汤\n鸭血粉丝汤是南京最常见的小吃。\n1家商家") != null);
        // The shop tab loads its own list, so its row is awaited before it is tapped.
        tap(screen.findViewById(R.id.bussiness_rbtn));
        waitFor(() -> withText(screen.getWindow().getDecorView(), "韩复兴\n南京市秦淮区中华路") != null);
        tap(withText(screen.getWindow().getDecorView(), "韩复兴\n南京市秦淮区中华路"));
        Intent card = shadowOf(screen).getNextStartedActivity();
        // The tapped row's whole BusinessEntity is passed on, so its tel field reaches the shop
        // card.
        assertEquals("025-52202086", ((BusinessEntity) card.getSerializableExtra("flag_business_entity")).tel);
    }

    @Test
    public void aShopCardShowsTheShopAndOpensItsIntroPhoneAndPhotos() throws Exception {
        BusinessEntity shop = new BusinessEntity();
        // The card loads its details by uuid, so the uuid must match the one the backend expects
        // for this shop name.
        shop.uuid = "shop-" + shopUuid("韩复兴");
        shop.shopName = "韩复兴";
        final BusinessDetailsActivity card = Robolectric.buildActivity(BusinessDetailsActivity.class,
                new Intent().putExtra("flag_business_entity", shop)).setup().get();
        // The details load on their own, and the opening time being filled in shows that they have
        // arrived.
        waitFor(() -> "09:00-21:00".equals(((TextView) card.findViewById(R.id.details_open_time)).getText().toString()));
        assertEquals("百年老字号。\n盐水鸭皮白肉嫩。", ((TextView) card.findViewById(R.id.business_details_info)).getText().toString());
        tap(card.findViewById(R.id.business_details_intro_layout));
        Intent intro = shadowOf(card).getNextStartedActivity();
        // The intro screen gets the traffic text as loaded, still in half-width form; the intro
        // test above shows the conversion happening there.
        assertEquals("地铁1号线 三山街站 2号口", intro.getStringExtra("Business_shop_traffic"));
        tap(card.findViewById(R.id.details_telephone_layout));
        // Tapping the phone row opens a popup listing the number, and tapping that number starts a
        // tel: intent.
        tap(withText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "025-52202086"));
        assertEquals("tel:025-52202086", shadowOf(card).getNextStartedActivity().getData().toString());
        ListView pictures = (ListView) card.findViewById(R.id.business_picts_list);
        // Clicking the row view at position 1 opens the photo screen at index 1 of the shop's two
        // photos.
        pictures.getAdapter().getView(1, null, pictures).performClick();
        Intent photos = shadowOf(card).getNextStartedActivity();
        assertEquals(1, photos.getIntExtra("image_index", 0));
        assertEquals(2, photos.getStringArrayListExtra("image_urls").size());
    }

    /** The stand-in names a shop by the md5 of its name. */
    private static String shopUuid(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
            // Masking with 0xff turns the signed byte into 0–255, so each byte gives exactly two
            // hex digits; for example 0x0a gives "0a".
            sb.append(String.format("%02x", b & 0xff));
        }
        // Only the first 10 hex digits are kept.
        return sb.substring(0, 10);
    }

    @Test
    public void recommendListsTheCityAreasRefreshesAndOpensAnAreaOnItsMap() throws Exception {
        PrefStore.putString2(RuntimeEnvironment.getApplication(), "city", "南京市");
        final BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new RecommendFragment()).commitNow();
        final View page = host.getWindow().getDecorView();
        waitFor(() -> withText(page, "中山陵（附近）") != null);
        // The activity icon opens the envelope notice screen.
        tap(host.findViewById(R.id.activity_icon));
        assertEquals(HbNoticeActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        final com.jd.pockettour.ui.widget.CustomHeadPtrListView list =
                (com.jd.pockettour.ui.widget.CustomHeadPtrListView) host.findViewById(R.id.list_view);
        // Pull-to-refresh is turned on only after the list loads, and a drag made before then
        // would not refresh.
        waitFor(() -> list.getMode() != com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.DISABLED);
        long t = android.os.SystemClock.uptimeMillis();
        // The drag starts at y 100 and moves down in 20-pixel steps from 120 to 500, 20 moves in
        // all, each timed y ms after the start, then lifts at 600 ms; that is far enough to start
        // a refresh.
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 120; y <= 500; y += 20) {
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + y, android.view.MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 600, android.view.MotionEvent.ACTION_UP, 100, 500, 0));
        // The refreshing label shows as soon as the finger lifts, then goes once the reload
        // completes.
        assertTrue(withText(page, "正在刷新…") != null);
        waitFor(() -> withText(page, "正在刷新…") == null);

        // Opening an area needs a user uuid in preferences.
        PrefStore.putString2(host, "uuid", "user-1");
        ListView areas = list.getRefreshableView();
        // Position 1 with id 1 is clicked.
        areas.performItemClick(null, 1, 1);
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent map = shadowOf(host).getNextStartedActivity();
        assertEquals(ScenicAreaMapActivity.class.getName(), map.getComponent().getClassName());
        // Opening the area leaves its map image unpacked in the area's folder.
        assertTrue(new File(FileClient.SCENIC_AREA_DIR, "nj-zsl_1417420800000/map_nj-zsl.png").isFile());
    }

    /** A spot package of 夫子庙 on the card, as a download leaves it; returns the area's folder. */
    private static File downloadedSpot(String spotId) throws Exception {
        File area = new File(FileClient.SCENIC_AREA_DIR, "nj-fzm_1417420800000");
        area.mkdirs();
        File zip = new File(area, spotId + ".zip");
        // The spot zip is fetched from the backend into the area folder and unpacked into a
        // sibling folder named after the spot; unzip takes the destination first and the zip
        // second.
        try (java.io.InputStream in = new java.net.URL(BACKEND.baseUrl() + "/files/" + spotId + ".zip").openStream()) {
            java.nio.file.Files.copy(in, zip.toPath());
        }
        com.jd.pockettour.util.ZipUtils.unzip(new File(area, spotId).getPath(), zip.getPath());
        return area;
    }

    @Test
    public void theCommentaryPlaysPausesShowsItsLyricsAndLeavesNoCopies() throws Exception {
        File area = downloadedSpot("nj-fzm-01");
        Spot spot = new Spot("nj-fzm-01", "大成殿", 0, 0);
        spot.spotIntroduce = "nj-fzm-01.wav";
        spot.spotLrc = "nj-fzm-01.lrc";
        Intent intent = new Intent().putExtra("spot", spot).putExtra("scenicId", "nj-fzm").putExtra("scenicName", "夫子庙")
                .putExtra("city", "南京市").putExtra("scenicAreaDirPath", area.getPath());
        ActivityController<CommentaryActivity> controller = Robolectric.buildActivity(CommentaryActivity.class, intent).setup();
        // The controller also delivers window focus before playback is checked.
        CommentaryActivity player = controller.windowFocusChanged(true).get();
        assertTrue(com.jd.pockettour.media.AudioPlayer.getInstance().isPlaying());
        assertEquals("大成殿\n大成殿是夫子庙的主殿。\n",
                ((TextView) player.findViewById(R.id.lrc_content)).getText().toString());
        tap(player.findViewById(R.id.playstatus_img));
        assertTrue(!com.jd.pockettour.media.AudioPlayer.getInstance().isPlaying());
        tap(player.findViewById(R.id.playstatus_img));
        assertTrue(com.jd.pockettour.media.AudioPlayer.getInstance().isPlaying());
        // After 600 ms of run time, the seek bar's progress must have moved to at least 500 on a
        // maximum of 8000.
        runFor(600);
        android.widget.SeekBar seek = (android.widget.SeekBar) player.findViewById(R.id.commentary_seekbar);
        assertEquals(8000, seek.getMax());
        assertTrue(seek.getProgress() >= 500);

        // The top-right button starts the camera for a result, and takePicture must accept that
        // intent before a RESULT_OK is delivered back.
        tap(player.findViewById(R.id.right_top_btn_area));
        org.robolectric.shadows.ShadowActivity.IntentForResult camera = shadowOf(player).getNextStartedActivityForResult();
        assertTrue(takePicture(camera.intent));
        shadowOf(player).receiveResult(camera.intent, android.app.Activity.RESULT_OK, null);
        // The picture is stored as a PathPhoto tagged with the spot name and marked as the default
        // image, and the photo count on screen goes up to 1.
        java.util.List<PathPhoto> photos = DbManager.getDbUtils(player).findAll(PathPhoto.class);
        assertEquals("大成殿", photos.get(0).spot);
        assertTrue(photos.get(0).isDefaultImage);
        assertTrue(withText(player.getWindow().getDecorView(), "在这里拍的照片：1 张") != null);
        // Leaving stops playback and deletes the "_dog.tmp" copies made of the audio and lyric
        // files.
        player.onBackPressed();
        assertTrue(!com.jd.pockettour.media.AudioPlayer.getInstance().isPlaying());
        assertTrue(!new File(area, "nj-fzm-01/nj-fzm-01.wav_dog.tmp").exists());
        assertTrue(!new File(area, "nj-fzm-01/nj-fzm-01.lrc_dog.tmp").exists());
    }

    @Test
    public void aBlockMapDrawsItsSpotAndATappedSpotDownloadsAndPlays() throws Exception {
        File area = new File(FileClient.SCENIC_AREA_DIR, "nj-zsl_1417420800000");
        File zip = new File(FileClient.SCENIC_AREA_DIR, "nj-zsl.zip");
        zip.getParentFile().mkdirs();
        // The whole area package is fetched and unpacked, so the block map and its properties
        // files are on disk.
        try (java.io.InputStream in = new java.net.URL(BACKEND.baseUrl() + "/files/nj-zsl_1417420800000.zip").openStream()) {
            java.nio.file.Files.copy(in, zip.toPath());
        }
        com.jd.pockettour.util.ZipUtils.unzip(area.getPath(), zip.getPath());
        File block = new File(area, "nj-zsl-a_1417420800000");
        // The spot's folder is removed so that tapping the spot has to download it again.
        com.jd.pockettour.util.AppUtil.deleteDirectory(new File(block, "nj-zsl-a-01").getPath());
        PrefStore.putString2(RuntimeEnvironment.getApplication(), "uuid", "user-1");
        // Each properties file is decrypted into the JSON string that the map screen expects in
        // these extras.
        Intent intent = new Intent().putExtra("ScenicAreaJSON", config(new File(block, "nj-zsl-a.properties")))
                .putExtra("ParentScenicAreaJSON", config(new File(area, "nj-zsl.properties")))
                .putExtra("parentAreaDirName", "scenic_areas/nj-zsl_1417420800000").putExtra("isNew", "true");
        final com.jd.pockettour.ui.home.ScenicBlockMapActivity map =
                Robolectric.buildActivity(com.jd.pockettour.ui.home.ScenicBlockMapActivity.class, intent).setup().get();
        final com.jd.pockettour.ui.widget.MyImageView mapView = (com.jd.pockettour.ui.widget.MyImageView) map.findViewById(R.id.map_view);
        // Spot positions are filled in only after the map image is laid out, and tapping before
        // then would miss the spot.
        waitFor(() -> !mapView.getFilterMap().isEmpty());
        assertEquals("音乐台", ((TextView) map.findViewById(R.id.title_tv)).getText().toString());
        assertTrue(map.findViewById(R.id.senic_spot_name_layout).isShown());
        // The top-right button hides the spot-name panel, and after the animation it is no longer
        // shown.
        tap(map.findViewById(R.id.map_right_top_btn_area));
        runFor(1000);
        assertTrue(!map.findViewById(R.id.senic_spot_name_layout).isShown());
        android.graphics.PointF at = mapView.getFilterMap().get("nj-zsl-a-01");
        Thread.sleep(500);
        long t = android.os.SystemClock.uptimeMillis();
        // A down and an up at the spot's point, 50 ms apart, make a tap on it.
        mapView.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, at.x, at.y, 0));
        mapView.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, at.x, at.y, 0));
        // With the spot missing on disk, the tap asks before downloading; "继续" starts the
        // download, and the commentary screen opens once the download is done.
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && withText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "继续") != null);
        tap(withText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "继续"));
        waitFor(() -> shadowOf(map).peekNextStartedActivity() != null);
        Intent play = shadowOf(map).getNextStartedActivity();
        assertEquals(CommentaryActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("中山陵", play.getStringExtra("scenicName"));
        // The scenicAreaDirPath extra points at the folder where the downloaded audio now lies.
        assertTrue(new File(play.getStringExtra("scenicAreaDirPath"), "nj-zsl-a-01/nj-zsl-a-01.wav").isFile());
    }

    private static String config(File file) throws Exception {
        // Reads the whole file as UTF-8 text and decrypts it with the key and id from ApiConfig,
        // giving the plain configuration string.
        return com.jd.pockettour.util.DesEdeCipher.decrypt(com.jd.pockettour.util.ApiConfig.tripleDesKey,
                com.jd.pockettour.util.ApiConfig.secretId, new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8"));
    }
}
