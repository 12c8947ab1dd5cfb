package com.jd.pockettour.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.pockettour.AppTest;
import com.jd.pockettour.R;
import com.jd.pockettour.callback.BaseCallback;
import com.jd.pockettour.callback.ResultCallback;
import com.jd.pockettour.entity.Food;
import com.jd.pockettour.entity.PathPhoto;
import com.jd.pockettour.entity.UploadPicInfo;
import com.jd.pockettour.http.ApiClient;
import com.jd.pockettour.http.FileClient;
import com.jd.pockettour.net.request.spot.UploadPicRequest;
import com.jd.pockettour.ui.database.DbManager;
import com.jd.pockettour.ui.fragment.HomeFragment;
import com.jd.pockettour.util.PrefStore;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.http.ResponseInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The guide's jobs behind the home screen: food guide, a scenic area's map, my trip, offline packages, settings. */
public class GuideJobsTest extends AppTest {

    private static MainActivity startMain() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> {
            Fragment f = main.getSupportFragmentManager().findFragmentByTag("HomeFragment");
            return "南京市".equals(PrefStore.getString2(main, "city")) && f != null && f.isResumed();
        });
        shadowOf(main).clearNextStartedActivities();
        return main;
    }

    private static void openMenuItem(MainActivity main, String item) {
        tap(withText(main.getWindow().getDecorView(), "菜单"));
        runFor(500);
        tap(withText(main.getWindow().getDecorView(), item));
        runFor(500);
    }

    private static void logIn(MainActivity main) {
        PrefStore.putString2(main, "login", "true");
        PrefStore.putString2(main, "phone", "13700001111");
        PrefStore.putString2(main, "uuid", "user-1");
    }

    /** The home list, once it shows the weather row and Nanjing's three scenic areas. */
    private static ListView homeList(MainActivity main) throws Exception {
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("HomeFragment");
        final ListView list = (ListView) home.getView().findViewById(R.id.list_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 6);
        return list;
    }

    /** Taps the home list's row at the position and returns what the app starts for it. */
    private static Intent openScenicArea(final MainActivity main, int position) throws Exception {
        homeList(main).performItemClick(null, position, position);
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void pullingTheHomeListDownRefreshesIt() throws Exception {
        final MainActivity main = startMain();
        final ListView list = homeList(main);
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 120; y <= 500; y += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 100, 500, 0));
        assertTrue(withText(list, "正在刷新…") != null);
        waitFor(() -> withText(list, "正在刷新…") == null && withText(list, "下拉刷新") == null);
        assertEquals(6, list.getAdapter().getCount());
    }

    @Test
    public void aDishOpensItsDetailWithItsMerchants() throws Exception {
        final MainActivity main = startMain();
        openMenuItem(main, "吃货指南");
        waitFor(() -> withText(main.getWindow().getDecorView(), "鸭血粉丝汤") != null);
        tap(withText(main.getWindow().getDecorView(), "盐水鸭"));
        runFor(3000);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(FoodDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("food-yanshuiya", ((Food) next.getSerializableExtra("food")).getFood_uuid());
        final FoodDetailActivity detail = Robolectric.buildActivity(FoodDetailActivity.class, next).setup().get();
        waitFor(() -> withText(detail.getWindow().getDecorView(), "韩复兴") != null);
        assertEquals("025-83301234、025-83305678",
                ((TextView) withText(detail.getWindow().getDecorView(), "025-83301234、025-83305678")).getText().toString());
    }

    @Test
    public void aScenicAreaFetchesItsConfigAndMapThenOpensTheMap() throws Exception {
        final MainActivity main = startMain();
        logIn(main);
        Intent next = openScenicArea(main, 2);
        assertEquals(ScenicAreaMapActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("ScenicAreaJSON").contains("\"regionId\":\"nj-zsl\""));
        File dir = new File(FileClient.SCENIC_AREA_DIR, "nj-zsl_1417420800000");
        assertTrue(new File(dir, "nj-zsl.properties").isFile());
        assertTrue(new File(dir, "map_nj-zsl.png").isFile());
        ScenicAreaMapActivity map = Robolectric.buildActivity(ScenicAreaMapActivity.class, next).setup().get();
        assertEquals("中山陵", ((TextView) map.findViewById(R.id.title_tv)).getText().toString());
    }

    @Test
    public void arrivingAtASpotDownloadsItAndPlaysItsCommentary() throws Exception {
        final MainActivity main = startMain();
        logIn(main);
        Intent next = openScenicArea(main, 3);
        assertTrue(next.getStringExtra("ScenicAreaJSON").contains("\"regionId\":\"nj-fzm\""));
        System.setProperty("pockettour.location", "32.021,118.786");
        final ScenicAreaMapActivity map;
        try {
            map = Robolectric.buildActivity(ScenicAreaMapActivity.class, next).setup().get();
            waitFor(() -> map.mapView.getDrawable() != null);
            runFor(7000);
        } finally {
            System.clearProperty("pockettour.location");
        }
        tap(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "继续"));
        waitFor(() -> shadowOf(map).peekNextStartedActivity() != null);
        Intent play = shadowOf(map).getNextStartedActivity();
        assertEquals(MediaPlayerActivity.class.getName(), play.getComponent().getClassName());
        File spot = new File(FileClient.SCENIC_AREA_DIR, "nj-fzm_1417420800000/nj-fzm-01");
        assertTrue(new File(spot, "nj-fzm-01.wav").isFile());
        MediaPlayerActivity player = Robolectric.buildActivity(MediaPlayerActivity.class, play).setup().get();
        assertEquals("大成殿", ((TextView) player.findViewById(R.id.mplay_spotname)).getText().toString());
        assertTrue(new File(spot, "nj-fzm-01.wav_dog.tmp").length() > 44);
        tap(player.findViewById(R.id.right_img));
        assertTrue(player.findViewById(R.id.tuzhang).isShown());
    }

    @Test
    public void anUpdateDownloadsTheNewApkAndHandsItToTheInstaller() throws Exception {
        final MainActivity main = startMain();
        openMenuItem(main, "设置");
        runFor(300);
        tap(withText(main.getWindow().getDecorView(), "检查更新"));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认升级") != null);
        tap(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认升级"));
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(new File(install.getData().getPath()).getName().equals("pockettour-1.1.apk"));
        assertTrue(new File(install.getData().getPath()).length() > 0);
    }

    @Test
    public void anOfflinePackageDownloadsUnzipsAndShowsAsComplete() throws Exception {
        final MainActivity main = startMain();
        logIn(main);
        openMenuItem(main, "离线下载");
        waitFor(() -> withText(main.getWindow().getDecorView(), "夫子庙") != null);
        tap(withText(main.getWindow().getDecorView(), "夫子庙"));
        runFor(100);
        tap(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        final File unzipped = new File(FileClient.SCENIC_AREA_DIR, "nj-fzm_1417420800000/nj-fzm.properties");
        waitFor(unzipped::isFile);
        assertTrue(new File(unzipped.getParentFile(), "nj-fzm-01/sumAllMd5").isFile());
        tap(withText(main.getWindow().getDecorView(), "下载管理"));
        waitFor(() -> withText(main.getWindow().getDecorView(), "完成") != null);
    }

    /** Two photos at a spot of 夫子庙, stored as the player stores what the camera takes. */
    private static void takePhotos(MainActivity main) throws Exception {
        File dir = new File(FileClient.ROOT_DIR + "/user-1/Thumbnail");
        dir.mkdirs();
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.RGB_565);
        for (int i = 0; i < 2; i++) {
            String ts = String.valueOf(1418000000000L + i);
            for (File f : new File[]{new File(dir.getParent(), ts + ".file"), new File(dir, ts + ".file")}) {
                FileOutputStream out = new FileOutputStream(f);
                picture.compress(Bitmap.CompressFormat.JPEG, 80, out);
                out.close();
            }
            PathPhoto p = new PathPhoto();
            p.userId = "user-1";
            p.scenicId = "nj-fzm";
            p.scenic = p.albumName = "夫子庙";
            p.spotId = "nj-fzm-01";
            p.spot = "大成殿";
            p.date = "2014-12-08";
            p.photopath = dir.getParent() + "/" + ts + ".file";
            p.city = "南京市";
            p.timestamp = ts;
            p.isDefaultImage = i == 0;
            DbManager.getDbUtils(main).save(p);
        }
    }

    private static long serverPhotos(String user) {
        synchronized (BACKEND.photos()) {
            return BACKEND.photos().stream().filter(p -> p.get("user_uuid").getAsString().equals(user)).count();
        }
    }

    @Test
    public void myTripListsTheAlbumAndUploadsItsPhotos() throws Exception {
        final MainActivity main = startMain();
        logIn(main);
        PrefStore.putString2(main, "newWork", "all");
        takePhotos(main);
        openMenuItem(main, "我的旅行");
        runFor(500);
        ShadowDialog.getLatestDialog().dismiss();
        assertTrue(withText(main.getWindow().getDecorView(), "夫子庙") != null);
        assertTrue(withText(main.getWindow().getDecorView(), "2") != null);
        final long before = serverPhotos("user-1");
        tap(withText(main.getWindow().getDecorView(), "上传"));
        waitFor(() -> serverPhotos("user-1") == before + 2);
        waitFor(() -> DbManager.getDbUtils(main).findAll(Selector.from(PathPhoto.class).where("upLoaded", "=", 1)).size() == 2);
        tap(withText(main.getWindow().getDecorView(), "夫子庙"));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MyScenicActivity.class.getName(), next.getComponent().getClassName());
        final MyScenicActivity album = Robolectric.buildActivity(MyScenicActivity.class, next).setup().get();
        waitFor(() -> withText(album.getWindow().getDecorView(), "  大成殿") != null);
    }

    @Test
    public void anAlbumPhotoOpensFullScreen() throws Exception {
        final MainActivity main = startMain();
        logIn(main);
        PrefStore.putString2(main, "shareGuide", "true");
        takePhotos(main);
        openMenuItem(main, "我的旅行");
        tap(withText(main.getWindow().getDecorView(), "夫子庙"));
        final MyScenicActivity album = Robolectric.buildActivity(MyScenicActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        waitFor(() -> withText(album.getWindow().getDecorView(), "  大成殿") != null);
        LinearLayout photos = (LinearLayout) album.findViewById(R.id.data_rl);
        View firstPhoto = ((ViewGroup) photos.getChildAt(photos.getChildCount() - 1)).getChildAt(0);
        tap(firstPhoto);
        ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class, shadowOf(album).getNextStartedActivity()).setup().get();
        assertEquals("大成殿 1/2", ((TextView) pager.findViewById(R.id.title_tv)).getText().toString());

        tap(pager.findViewById(R.id.del_btn));
        tap(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        runFor(300);
        java.util.List<PathPhoto> left = DbManager.getDbUtils(main).findAll(PathPhoto.class);
        assertEquals(1, left.size());
        assertTrue(left.get(0).isDefaultImage);
        assertEquals(1, new File(FileClient.ROOT_DIR + "/user-1/Thumbnail").list().length);
    }

    @Test
    public void anUploadedAlbumIsSharedToWeChatAsALink() throws Exception {
        final MainActivity main = startMain();
        logIn(main);
        PrefStore.putString2(main, "newWork", "all");
        takePhotos(main);
        openMenuItem(main, "我的旅行");
        ShadowDialog.getLatestDialog().dismiss();
        tap(withText(main.getWindow().getDecorView(), "上传"));
        waitFor(() -> DbManager.getDbUtils(main).findAll(Selector.from(PathPhoto.class).where("upLoaded", "=", 1)).size() == 2);
        tap(withText(main.getWindow().getDecorView(), "夫子庙"));
        final MyScenicActivity album = Robolectric.buildActivity(MyScenicActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        tap(album.findViewById(R.id.btn_header_right));
        tap(album.loadingDialog3.getContentView().findViewById(R.id.haoyou_rl));
        waitFor(() -> ShadowLog.getLogsForTag("WeChat").size() == 1);
        String sent = ShadowLog.getLogsForTag("WeChat").get(0).msg;
        assertTrue(sent, sent.contains("webpage " + BACKEND.baseUrl() + "/share/album/"));
        assertTrue(sent, sent.contains("title=我在夫子庙的旅行相册"));
    }

    @Test
    public void theCloudAlbumBringsBackPhotosKeptOnTheServer() throws Exception {
        final MainActivity main = startMain();
        logIn(main);
        File picture = new File(main.getCacheDir(), "sent.jpg");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(32, 32, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.JPEG, 80, out);
        out.close();
        final String[] stored = new String[1];
        FileClient.getInstance(main).uploadFile(BACKEND.baseUrl() + "/upload/pic", picture,
                new ResultCallback<ResponseInfo>() {
                    public void onSuccess(ResponseInfo r, String m) {
                        stored[0] = r.result.toString();
                    }

                    public void onError(String e) {
                    }

                    public void onFinish() {
                    }
                });
        waitFor(() -> stored[0] != null);
        UploadPicInfo info = new UploadPicInfo();
        info.setUser_name("user-1");
        info.setRegionId("nj-lmd");
        info.setSpotId("nj-lmd-02");
        info.setPic_name("1418100000000");
        info.setPic_uuid("1418100000000");
        info.setPic_time("1418100000000");
        info.setPic_address(new JSONObject(stored[0]).getString("url"));
        ArrayList<UploadPicInfo> list = new ArrayList<UploadPicInfo>();
        list.add(info);
        final int[] recorded = new int[1];
        ApiClient.getInstance(main).request(new UploadPicRequest(list),
                new BaseCallback<String>() {
                    public void onSuccess(String r, String m) {
                        recorded[0] = 1;
                    }

                    public void onError(String e) {
                    }

                    public void onFinish() {
                    }
                });
        waitFor(() -> recorded[0] == 1);

        openMenuItem(main, "设置");
        tap(withText(main.getWindow().getDecorView(), "云相册下载"));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        tap(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        final File restored = new File(FileClient.ROOT_DIR + "/user-1/1418100000000.file");
        waitFor(restored::isFile);
        waitFor(() -> DbManager.getDbUtils(main).findAll(Selector.from(PathPhoto.class).where("spot_id", "=", "nj-lmd-02")).size() == 1);
        assertTrue(new File(FileClient.ROOT_DIR + "/user-1/Thumbnail/1418100000000.file").isFile());
    }

    @Test
    public void feedbackReachesTheServerAndEmptyFeedbackIsNotSent() throws Exception {
        final FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        int before = BACKEND.feedback().size();
        tap(feedback.commitButton);
        runFor(500);
        assertEquals(before, BACKEND.feedback().size());
        ((TextView) feedback.findViewById(R.id.feedback_content)).setText("离线包很好用");
        tap(feedback.commitButton);
        waitFor(feedback::isFinishing);
        assertEquals("离线包很好用", BACKEND.feedback().get(before).get("content").getAsString());
    }

    @Test
    public void theUploadRuleAndTheAboutPageComeFromSettings() throws Exception {
        final MainActivity main = startMain();
        openMenuItem(main, "设置");
        tap(withText(main.getWindow().getDecorView(), "上传条件"));
        Intent rule = shadowOf(main).getNextStartedActivity();
        ImageUploadActivity upload = Robolectric.buildActivity(ImageUploadActivity.class, rule).setup().get();
        tap(withText(upload.getWindow().getDecorView(), "所有网络"));
        assertTrue(upload.isFinishing());
        assertEquals("all", PrefStore.getString2(main, "newWork"));
        Fragment settings = main.getSupportFragmentManager().findFragmentById(R.id.content_area);
        settings.onActivityResult(100, shadowOf(upload).getResultCode(), shadowOf(upload).getResultIntent());
        assertEquals("所有网络", ((TextView) main.findViewById(R.id.xiazaitiaojian)).getText().toString());

        tap(withText(main.getWindow().getDecorView(), "关于我们"));
        AboutUsDialog about = Robolectric.buildActivity(AboutUsDialog.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("版本号：1.0", ((TextView) about.findViewById(R.id.set_aboutus_version)).getText().toString());
        tap(about.findViewById(R.id.set_aboutus_close));
        assertTrue(about.isFinishing());
    }

    @Test
    public void logoutForgetsTheAccount() throws Exception {
        final MainActivity main = startMain();
        logIn(main);
        openMenuItem(main, "设置");
        tap(withText(main.getWindow().getDecorView(), "退出登录"));
        tap(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        assertEquals("", PrefStore.getString2(main, "uuid"));
        assertEquals("", PrefStore.getString2(main, "login"));
        assertEquals("未登录", ((TextView) main.findViewById(R.id.tv_username)).getText().toString());
    }
}
