/*
 * Drives the app end to end under Robolectric and checks each guide job by what it leaves behind:
 * started intents, PrefStore values, files under FileClient's directories, DbManager rows and
 * records on BACKEND. Most tests begin with startMain, which waits until the home screen has
 * settled on 南京市. From there a test reaches a feature through openMenuItem or the home list.
 * Activities that the app only starts are then built by hand from the captured Intent, so each
 * step of a flow is checked before the next one runs. Helpers build on one another: openMap needs
 * logIn and feeds tapMarker and downloadAndPlay, and downloadPackage chains startMain, logIn and
 * the offline menu. Waiting is mostly done by polling conditions with waitFor; fixed runFor or
 * Thread.sleep pauses appear where a dialog must show or a gesture's timing matters.
 */
package com.jd.pockettour.ui;

import android.app.Activity;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.pockettour.AppTest;
import com.jd.pockettour.R;
import com.jd.pockettour.entity.Food;
import com.jd.pockettour.entity.PathPhoto;
import com.jd.pockettour.entity.Spot;
import com.jd.pockettour.http.FileClient;
import com.jd.pockettour.ui.database.DbManager;
import com.jd.pockettour.ui.fragment.HomeFragment;
import com.jd.pockettour.util.PrefStore;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import standin.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The guide's jobs behind the home screen: food guide, a scenic area's map, my trip, offline packages, settings. */
public class GuideJobsTest extends AppTest {

    /**
     * Builds MainActivity through Robolectric's setup, then returns only once the stored city is
     * 南京市 and HomeFragment is resumed, so later steps find the home list in place.
     */
    private static MainActivity startMain() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> {
            Fragment f = main.getSupportFragmentManager().findFragmentByTag("HomeFragment");
            return "南京市".equals(PrefStore.getString2(main, "city")) && f != null && f.isResumed();
        });
        // Drops the intents started during startup, so a test's first getNextStartedActivity sees
        // only what its own action started.
        shadowOf(main).clearNextStartedActivities();
        return main;
    }

    /**
     * Opens the side menu by its 菜单 text and then taps the entry; each runFor(500) gives the menu,
     * and then the chosen screen, time to come in before the caller looks for text.
     */
    private static void openMenuItem(MainActivity main, String item) {
        tap(withText(main.getWindow().getDecorView(), "菜单"));
        runFor(500);
        tap(withText(main.getWindow().getDecorView(), item));
        runFor(500);
    }

    /**
     * Marks the account as logged in by writing the PrefStore keys directly, bypassing
     * LoginActivity; the uuid user-1 is the same id that takePhotos and serverPhotos use.
     */
    private static void logIn(MainActivity main) {
        PrefStore.putString2(main, "login", "true");
        PrefStore.putString2(main, "phone", "13700001111");
        PrefStore.putString2(main, "uuid", "user-1");
    }

    /** The home list, once it shows the weather row and Nanjing's three scenic areas. */
    private static ListView homeList(MainActivity main) throws Exception {
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("HomeFragment");
        final ListView list = (ListView) home.getView().findViewById(R.id.list_view);
        // A count of 6 means the list is filled; in the tests below, position 2 opens 中山陵 (nj-zsl)
        // and position 3 opens nj-fzm.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 6);
        return list;
    }

    /** Taps the home list's row at the position and returns what the app starts for it. */
    private static Intent openScenicArea(final MainActivity main, int position) throws Exception {
        // Fires the ListView's click listener directly with a null view, so no touch or layout is
        // involved; the id passed equals the position.
        homeList(main).performItemClick(null, position, position);
        // The start is polled rather than read at once, because the app first fetches the area's
        // config and map, as aScenicAreaFetchesItsConfigAndMapThenOpensTheMap checks.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity();
    }

    /** A finger pulls the list down from a row; the list then shows that it refreshes. */
    private static void pullDown(ListView list) {
        // Every event shares the down time t; the event times grow with y, so the gesture reads as
        // one continuous drag.
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
        // Moves from y=220 to y=600 in 20 px steps, 20 moves in all, a 400 px pull below the
        // touch-down at y=200.
        for (int y = 220; y <= 600; y += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 600, 0));
        // Checked right after the finger lifts, without running the looper, so the header is
        // expected to show the refreshing text at once.
        assertTrue(withText(list, "正在刷新…") != null);
    }

    @Test
    public void pullingTheHomeListDownRefreshesIt() throws Exception {
        final MainActivity main = startMain();
        final ListView list = homeList(main);
        // the finger comes down on a scenic area's row: a pull is no tap on it
        pullDown(list);
        runFor(100);
        // A drag that began on a scenic area's row must start no activity.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        // The refresh counts as done once neither the refreshing text nor the pull hint is shown;
        // 6 rows afterwards means the reload did not add duplicate rows.
        waitFor(() -> withText(list, "正在刷新…") == null && withText(list, "下拉刷新") == null);
        assertEquals(6, list.getAdapter().getCount());
    }

    /** Opens 中山陵's map from the home list, logged in, once its spot markers stand on the map. */
    private static ScenicAreaMapActivity openMap(MainActivity main) throws Exception {
        logIn(main);
        // The map is built from the very Intent the app started for position 2, 中山陵, after logIn
        // has stored the account.
        final ScenicAreaMapActivity map = Robolectric.buildActivity(ScenicAreaMapActivity.class, openScenicArea(main, 2)).setup().get();
        // spotMarkers is set once the markers are placed, and tapMarker reads marker positions
        // from it.
        waitFor(() -> map.spotMarkers != null);
        // the map touches itself once it is laid out; a tap within half a second of that is a double tap
        Thread.sleep(500);
        return map;
    }

    /** A finger's tap on the map, at the marker of the spot. */
    private static void tapMarker(ScenicAreaMapActivity map, String spotId) {
        // Uses the marker's stored position as the touch point, so the tap lands wherever the map
        // has placed that marker.
        PointF at = map.spotMarkers.get(spotId).position;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart, with no move between them, make a single
        // tap.
        map.mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
        map.mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at.x, at.y, 0));
    }

    /** Goes on with the download in the no-Wi-Fi dialog; returns the spot of the player the map then starts. */
    private static Intent downloadAndPlay(final ScenicAreaMapActivity map) throws Exception {
        // Gives the dialog time to show before its 继续 button is looked up in the latest dialog's
        // window.
        runFor(100);
        tap(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "继续"));
        waitFor(() -> shadowOf(map).peekNextStartedActivity() != null);
        Intent play = shadowOf(map).getNextStartedActivity();
        // Callers read the spot from this intent's "spot" extra.
        assertEquals(MediaPlayerActivity.class.getName(), play.getComponent().getClassName());
        return play;
    }

    @Test
    public void aTappedMarkerDownloadsItsSpotAndASecondTapPlaysItFromTheCard() throws Exception {
        ScenicAreaMapActivity map = openMap(startMain());
        // nj-zsl-02 is 祭堂; nothing of it is on disk yet, so the first tap goes through the
        // download dialog.
        tapMarker(map, "nj-zsl-02");
        assertEquals("祭堂", ((Spot) downloadAndPlay(map).getSerializableExtra("spot")).spotName);
        // Waits past the double-tap window, so the second tap counts as a new single tap.
        Thread.sleep(500);
        tapMarker(map, "nj-zsl-02");
        // The spot is now downloaded, so the second tap starts the player straight away, with no
        // dialog in between.
        assertEquals(MediaPlayerActivity.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aBeaconOfASpotDownloadsAndPlaysIt() throws Exception {
        ScenicAreaMapActivity map = openMap(startMain());
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The beacon is sent only after the map has registered an LE scan callback with the shadow
        // adapter; sent earlier, nothing would receive it.
        waitFor(() -> !shadowOf(adapter).getLeScanCallbacks().isEmpty());
        // beacon is called with Backend.BEACON_UUID and the arguments 1, 1 and -60; the spot
        // asserted next is what the map resolves this to.
        beacon(Backend.BEACON_UUID, 1, 1, -60);
        assertEquals("博爱坊", ((Spot) downloadAndPlay(map).getSerializableExtra("spot")).spotName);
    }

    @Test
    public void aPhotoTakenAtASpotMakesItsAlbumInMyTrip() throws Exception {
        final MainActivity main = startMain();
        ScenicAreaMapActivity map = openMap(main);
        tapMarker(map, "nj-zsl-01");
        MediaPlayerActivity player = Robolectric.buildActivity(MediaPlayerActivity.class, downloadAndPlay(map)).setup().get();
        // right_top_btn opens the camera for a result; the shadow records that request instead of
        // running a camera.
        tap(player.findViewById(R.id.right_top_btn));
        ShadowActivity.IntentForResult camera = shadowOf(player).getNextStartedActivityForResult();
        // takePicture acts as the camera for the recorded intent, and receiveResult then returns
        // RESULT_OK to the player as the camera would.
        assertTrue(takePicture(camera.intent));
        shadowOf(player).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // The result is expected to produce exactly one PathPhoto at 博爱坊. Being the only photo, it
        // is the default image, and a thumbnail of the same name is written in the Thumbnail
        // folder next to the photo.
        java.util.List<PathPhoto> photos = DbManager.getDbUtils(main).findAll(PathPhoto.class);
        assertEquals(1, photos.size());
        assertEquals("博爱坊", photos.get(0).spot);
        assertTrue(photos.get(0).isDefaultImage);
        File photo = new File(photos.get(0).photopath);
        assertTrue(new File(photo.getParent(), "Thumbnail/" + photo.getName()).isFile());
        PrefStore.putString2(main, "shareGuide", "true");
        openMenuItem(main, "我的旅行");
        // The album shows under the scenic area's name, 中山陵, not under the spot's name.
        assertTrue(withText(main.getWindow().getDecorView(), "中山陵") != null);
    }

    @Test
    public void aDishOpensItsDetailWithItsMerchants() throws Exception {
        final MainActivity main = startMain();
        openMenuItem(main, "吃货指南");
        // Waits for a dish to appear, then checks that the list offers no 查看更多 row.
        waitFor(() -> withText(main.getWindow().getDecorView(), "鸭血粉丝汤") != null);
        assertEquals(null, withText(main.getWindow().getDecorView(), "查看更多"));
        tap(withText(main.getWindow().getDecorView(), "盐水鸭"));
        // Runs 3 s of app time before reading the started activity, which must be
        // FoodDetailActivity with the food-yanshuiya dish in its "food" extra.
        runFor(3000);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(FoodDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("food-yanshuiya", ((Food) next.getSerializableExtra("food")).getFood_uuid());
        final FoodDetailActivity detail = Robolectric.buildActivity(FoodDetailActivity.class, next).setup().get();
        // The detail fetches its merchants; the checks pass only once 韩复兴 is shown and both phone
        // numbers sit in one TextView, joined by 、.
        waitFor(() -> withText(detail.getWindow().getDecorView(), "韩复兴") != null);
        assertEquals("025-83301234、025-83305678",
                ((TextView) withText(detail.getWindow().getDecorView(), "025-83301234、025-83305678")).getText().toString());
    }

    @Test
    public void aFoodRefreshInACityWithoutDishesEnds() throws Exception {
        // Keeps the controller so newIntent can be delivered after startup.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity main = c.get();
        waitFor(() -> "南京市".equals(PrefStore.getString2(main, "city")));
        // newIntent switches MainActivity to 上海市, a city for which the food list is expected to be
        // empty.
        c.newIntent(new Intent(main, MainActivity.class).putExtra("city", "上海市"));
        openMenuItem(main, "吃货指南");
        runFor(500);
        // The root view of FoodMapFragment is itself the ListView.
        final ListView list = (ListView) main.getSupportFragmentManager().findFragmentByTag("FoodMapFragment").getView();
        pullDown(list);
        // Passes once the refresh header has gone away, even though the load brought no dishes.
        waitFor(() -> withText(list, "正在刷新…") == null && withText(list, "下拉刷新") == null);
    }

    @Test
    public void aScenicAreaFetchesItsConfigAndMapThenOpensTheMap() throws Exception {
        final MainActivity main = startMain();
        logIn(main);
        Intent next = openScenicArea(main, 2);
        assertEquals(ScenicAreaMapActivity.class.getName(), next.getComponent().getClassName());
        // The map gets the area as JSON in the ScenicAreaJSON extra; only its regionId is checked.
        assertTrue(next.getStringExtra("ScenicAreaJSON").contains("\"regionId\":\"nj-zsl\""));
        // The area's config and map image are stored in the directory nj-zsl_1417420800000 under
        // SCENIC_AREA_DIR before the map is started.
        File dir = new File(FileClient.SCENIC_AREA_DIR, "nj-zsl_1417420800000");
        assertTrue(new File(dir, "nj-zsl.properties").isFile());
        assertTrue(new File(dir, "map_nj-zsl.png").isFile());
        ScenicAreaMapActivity map = Robolectric.buildActivity(ScenicAreaMapActivity.class, next).setup().get();
        // The map's title is the area's name, not its regionId.
        assertEquals("中山陵", ((TextView) map.findViewById(R.id.title_tv)).getText().toString());
    }

    @Test
    public void arrivingAtASpotDownloadsItAndPlaysItsCommentary() throws Exception {
        final MainActivity main = startMain();
        logIn(main);
        Intent next = openScenicArea(main, 3);
        assertTrue(next.getStringExtra("ScenicAreaJSON").contains("\"regionId\":\"nj-fzm\""));
        // Supplies a fixed location through a system property. It is cleared in the finally block,
        // so later tests do not inherit it even if building the map throws.
        System.setProperty("pockettour.location", "32.021,118.786");
        final ScenicAreaMapActivity map;
        try {
            map = Robolectric.buildActivity(ScenicAreaMapActivity.class, next).setup().get();
            // Waits for the map image, then runs 7 s of app time, after which a dialog with a 继续
            // button is expected.
            waitFor(() -> map.mapView.getDrawable() != null);
            runFor(7000);
        } finally {
            System.clearProperty("pockettour.location");
        }
        tap(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "继续"));
        waitFor(() -> shadowOf(map).peekNextStartedActivity() != null);
        Intent play = shadowOf(map).getNextStartedActivity();
        assertEquals(MediaPlayerActivity.class.getName(), play.getComponent().getClassName());
        // Spot audio is stored in a folder named after the spot, inside the area's directory.
        File spot = new File(FileClient.SCENIC_AREA_DIR, "nj-fzm_1417420800000/nj-fzm-01");
        assertTrue(new File(spot, "nj-fzm-01.wav").isFile());
        MediaPlayerActivity player = Robolectric.buildActivity(MediaPlayerActivity.class, play).setup().get();
        assertEquals("大成殿", ((TextView) player.findViewById(R.id.mplay_spotname)).getText().toString());
        // The .wav_dog.tmp file beside the audio must be longer than 44 bytes, the size of a
        // canonical WAV header, so it holds data beyond the header.
        assertTrue(new File(spot, "nj-fzm-01.wav_dog.tmp").length() > 44);
        // The commentary text is the spot name, a newline, the description and a closing newline.
        assertTrue(withText(player.getWindow().getDecorView(), "大成殿\n大成殿是夫子庙的主殿。\n") != null);
        // Tapping right_img shows the view tuzhang and leaves right_img disabled, so it cannot be
        // tapped a second time.
        tap(player.findViewById(R.id.right_img));
        assertTrue(player.findViewById(R.id.tuzhang).isShown());
        assertFalse(player.findViewById(R.id.right_img).isEnabled());
    }

    @Test
    public void anUpdateDownloadsTheNewApkAndHandsItToTheInstaller() throws Exception {
        final MainActivity main = startMain();
        openMenuItem(main, "设置");
        runFor(300);
        tap(withText(main.getWindow().getDecorView(), "检查更新"));
        // The condition looks for the 确认升级 button, not just for any showing dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认升级") != null);
        tap(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认升级"));
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent install = shadowOf(main).getNextStartedActivity();
        // The install intent carries the APK MIME type and a file Uri to pockettour-1.1.apk; a
        // non-empty file there means the download finished.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(new File(install.getData().getPath()).getName().equals("pockettour-1.1.apk"));
        assertTrue(new File(install.getData().getPath()).length() > 0);
        runFor(300);
        // 300 ms after the installer is started, notification 10086 must no longer be posted.
        assertEquals(null, shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(10086));
    }

    /** Opens the offline packages, logged in, and starts the download of the scenic area's package. */
    private static MainActivity downloadPackage(String area) throws Exception {
        final MainActivity main = startMain();
        logIn(main);
        openMenuItem(main, "离线下载");
        // Waits for the area's row in the package list, taps it and confirms the download prompt.
        waitFor(() -> withText(main.getWindow().getDecorView(), area) != null);
        tap(withText(main.getWindow().getDecorView(), area));
        confirm("确定");
        return main;
    }

    /** Taps the button of the dialog on top. */
    private static void confirm(String button) {
        runFor(100);
        tap(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button));
    }

    @Test
    public void anOfflinePackageDownloadsUnzipsShowsAsDownloadedAndIsDeleted() throws Exception {
        final MainActivity main = downloadPackage("夫子庙");
        final View page = main.getWindow().getDecorView();
        final File unzipped = new File(FileClient.SCENIC_AREA_DIR, "nj-fzm_1417420800000/nj-fzm.properties");
        // The package counts as unpacked once nj-fzm.properties exists in the area directory.
        waitFor(unzipped::isFile);
        // nj-fzm-01's folder holds a sumAllMd5 file after unpacking.
        assertTrue(new File(unzipped.getParentFile(), "nj-fzm-01/sumAllMd5").isFile());
        // Once the package is installed, its row in the list reads 已下载 30K.
        waitFor(() -> withText(page, "已下载 30K") != null);
        tap(withText(page, "下载管理"));
        waitFor(() -> withText(page, "夫子庙") != null);
        tap(withText(page, "夫子庙"));
        // Deleting takes two confirmations: 删除 in the item's dialog, then 确定.
        confirm("删除");
        confirm("确定");
        // The whole area directory is gone right after the confirm, with no wait.
        assertTrue(!unzipped.getParentFile().exists());
        tap(withText(page, "景区列表"));
        // Back in 景区列表, the row again shows the package by its size, 30K.
        waitFor(() -> withText(page, "30K") != null);
    }

    @Test
    public void aPausedDownloadGoesOnWhereItStopped() throws Exception {
        final MainActivity main = downloadPackage("中山陵");
        final View page = main.getWindow().getDecorView();
        final File zip = new File(FileClient.SCENIC_AREA_DIR, "nj-zsl_1417420800000.zip");
        // Waits until the zip has bytes, so the pause lands while the download is running.
        waitFor(() -> zip.length() > 0);
        tap(withText(page, "下载管理"));
        waitFor(() -> page.findViewById(R.id.loading_state) != null);
        tap(withText(page, "全部暂停"));
        // The length is read right after 全部暂停 and must not change over the next 300 ms; it must
        // also be below 20000 bytes.
        long stopped = zip.length();
        Thread.sleep(300);
        assertEquals(stopped, zip.length());
        assertTrue(stopped < 20000);
        waitFor(() -> ((TextView) page.findViewById(R.id.loading_state)).getText().toString().startsWith("已暂停"));
        // 全部下载 asks for confirmation, and the download then completes, which shows as nj-zsl-02's
        // sumAllMd5 in the unpacked directory.
        tap(withText(page, "全部下载"));
        confirm("确定");
        waitFor(new File(FileClient.SCENIC_AREA_DIR, "nj-zsl_1417420800000/nj-zsl-02/sumAllMd5")::isFile);
    }

    @Test
    public void anOutdatedPackageIsUpdatedToThePublishedOne() throws Exception {
        final MainActivity main = downloadPackage("拙政园");
        final File installed = new File(FileClient.SCENIC_AREA_DIR, "sz-zzy_1417420800000");
        waitFor(new File(installed, "sz-zzy.properties")::isFile);
        // After publish, the package list is expected to offer 拙政园 as 更新20K.
        BACKEND.publish("sz-zzy");
        // Leaving for 首页 and reopening 离线下载 makes the package list load again after the publish.
        openMenuItem(main, "首页");
        openMenuItem(main, "离线下载");
        final View page = main.getWindow().getDecorView();
        waitFor(() -> withText(page, "更新20K") != null);
        tap(withText(page, "下载管理"));
        waitFor(() -> withText(page, "拙政园") != null);
        tap(withText(page, "拙政园"));
        confirm("更新");
        confirm("确定");
        final File areas = new File(FileClient.SCENIC_AREA_DIR);
        // Done once SCENIC_AREA_DIR holds exactly one entry, an area directory with
        // sz-zzy.properties; with the old directory gone as well, the update replaces the package
        // rather than adding a second one.
        waitFor(() -> areas.list().length == 1 && new File(areas, areas.list()[0] + "/sz-zzy.properties").isFile());
        assertTrue(!installed.exists());
    }

    /** Two photos at a spot of 夫子庙, stored as the player stores what the camera takes. */
    private static void takePhotos(Context main) throws Exception {
        // Full photos go in ROOT_DIR/user-1 and thumbnails in its Thumbnail subfolder under the
        // same file name, the layout the camera test finds after the player stores a photo.
        File dir = new File(FileClient.ROOT_DIR + "/user-1/Thumbnail");
        dir.mkdirs();
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.RGB_565);
        for (int i = 0; i < 2; i++) {
            // The values 1418000000000 and 1418000000001 name the two files and fill their
            // timestamp field.
            String ts = String.valueOf(1418000000000L + i);
            // Writes the same 64x48 JPEG at quality 80 both as the photo and as its thumbnail.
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
            // Only the first photo, i == 0, is the album's cover.
            p.isDefaultImage = i == 0;
            // Saved through DbManager's DbUtils, the same store that the app's screens query.
            DbManager.getDbUtils(main).save(p);
        }
    }

    private static long serverPhotos(String user) {
        // Counts while holding the list's own monitor; records without a user_uuid are skipped
        // rather than failing on get.
        synchronized (BACKEND.photos()) {
            return BACKEND.photos().stream().filter(p -> p.has("user_uuid") && p.get("user_uuid").getAsString().equals(user)).count();
        }
    }

    @Test
    public void savingTheCoverScreenUnchangedKeepsTheCover() throws Exception {
        takePhotos(RuntimeEnvironment.getApplication());
        DbUtils db = DbManager.getDbUtils(RuntimeEnvironment.getApplication());
        List<PathPhoto> photos = db.findAll(PathPhoto.class);
        // Swaps the cover in the database, so the second photo becomes the default and the first
        // does not. Only the isdefaultimage column is written.
        for (PathPhoto p : photos) {
            p.isDefaultImage = !p.isDefaultImage;
            db.update(p, WhereBuilder.b("id", "=", p.getId()), "isdefaultimage");
        }
        UpdateCoverActivity1 cover = Robolectric.buildActivity(UpdateCoverActivity1.class,
                new Intent().putExtra("scenicId", "nj-fzm")).setup().get();
        // Saving the cover screen with no change made must keep the swapped state, not fall back
        // to the first photo.
        tap(cover.findViewById(R.id.btn_header_right));
        assertTrue(db.findById(PathPhoto.class, photos.get(1).getId()).isDefaultImage);
        assertFalse(db.findById(PathPhoto.class, photos.get(0).getId()).isDefaultImage);
    }

    @Test
    public void myTripListsTheAlbumAndUploadsItsPhotos() throws Exception {
        final MainActivity main = startMain();
        logIn(main);
        // newWork set to all is the 所有网络 upload rule, as the settings test shows, so the upload is
        // not held back by the type of network.
        PrefStore.putString2(main, "newWork", "all");
        takePhotos(main);
        openMenuItem(main, "我的旅行");
        runFor(500);
        // Dismisses the dialog that opening 我的旅行 shows in this setup.
        ShadowDialog.getLatestDialog().dismiss();
        assertTrue(withText(main.getWindow().getDecorView(), "夫子庙") != null);
        // The album's row shows its photo count, 2.
        assertTrue(withText(main.getWindow().getDecorView(), "2") != null);
        // Counting before the upload makes the check relative: exactly two more server photos for
        // user-1.
        final long before = serverPhotos("user-1");
        tap(withText(main.getWindow().getDecorView(), "上传"));
        waitFor(() -> serverPhotos("user-1") == before + 2);
        // Both local rows must then be marked upLoaded = 1.
        waitFor(() -> DbManager.getDbUtils(main).findAll(Selector.from(PathPhoto.class).where("upLoaded", "=", 1)).size() == 2);
        tap(withText(main.getWindow().getDecorView(), "夫子庙"));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MyScenicActivity.class.getName(), next.getComponent().getClassName());
        final MyScenicActivity album = Robolectric.buildActivity(MyScenicActivity.class, next).setup().get();
        // Spot names in the album view carry two leading spaces.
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
        // Takes the last child of data_rl as a row of photos and that row's first child as the
        // photo; the pager's title 1/2 confirms it is the first of two.
        View firstPhoto = ((ViewGroup) photos.getChildAt(photos.getChildCount() - 1)).getChildAt(0);
        tap(firstPhoto);
        ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class, shadowOf(album).getNextStartedActivity()).setup().get();
        assertEquals("大成殿 1/2", ((TextView) pager.findViewById(R.id.title_tv)).getText().toString());

        // Deleting the shown photo leaves one row, which must be the default image, and exactly
        // one file left in the Thumbnail folder.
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
        tap(album.sharePopup.getContentView().findViewById(R.id.haoyou_rl));
        // The share is observed through log entries under the WeChat tag; the test waits for
        // exactly one.
        waitFor(() -> ShadowLog.getLogsForTag("WeChat").size() == 1);
        String sent = ShadowLog.getLogsForTag("WeChat").get(0).msg;
        // The message must carry a webpage link under BACKEND's /share/album/ path and the album's
        // title.
        assertTrue(sent, sent.contains("webpage " + BACKEND.baseUrl() + "/share/album/"));
        assertTrue(sent, sent.contains("title=我在夫子庙的旅行相册"));
    }

    @Test
    public void aShareTheServerRefusesShowsItsMessage() throws Exception {
        final MainActivity main = startMain();
        logIn(main);
        PrefStore.putString2(main, "shareGuide", "true");
        takePhotos(main);
        // the album counts as uploaded on the phone, but the server holds nothing of this user
        PrefStore.putString2(main, "uuid", "user-3");
        DbUtils db = DbManager.getDbUtils(main);
        for (PathPhoto p : db.findAll(PathPhoto.class)) {
            p.userId = "user-3";
            p.upLoaded = 1;
            db.update(p, WhereBuilder.b("id", "=", p.getId()), "user_id", "upLoaded");
        }
        openMenuItem(main, "我的旅行");
        tap(withText(main.getWindow().getDecorView(), "夫子庙"));
        final MyScenicActivity album = Robolectric.buildActivity(MyScenicActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        tap(album.findViewById(R.id.btn_header_right));
        tap(album.sharePopup.getContentView().findViewById(R.id.haoyou_rl));
        // The toast carries the server's refusal text, 相册尚未上传, and the loading dialog must be
        // closed by then.
        waitFor(() -> "相册尚未上传".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(album.loadingDialog.isShowing());
    }

    @Test
    public void theCloudAlbumBringsBackThePhotosKeptForThePhone() throws Exception {
        final MainActivity main = startMain();
        // Logs in through LoginActivity itself, so the account gets a token; that token names the
        // user's photo folder.
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.phoneEdit.setText("13800138000");
        tap(login.validateButton);
        waitFor(() -> login.token != null);
        login.validateEdit.setText(BACKEND.smsCode("13800138000"));
        tap(login.loginButton);
        waitFor(login::isFinishing);

        openMenuItem(main, "设置");
        tap(withText(main.getWindow().getDecorView(), "云相册下载"));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        tap(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        // The cloud download is complete once three files are in ROOT_DIR/<token>/Thumbnail and
        // two nj-fzm rows are in the database.
        final File thumbnails = new File(FileClient.ROOT_DIR + "/" + login.token + "/Thumbnail");
        waitFor(() -> thumbnails.list() != null && thumbnails.list().length == 3);
        waitFor(() -> DbManager.getDbUtils(main).findAll(Selector.from(PathPhoto.class).where("scenic_id", "=", "nj-fzm")).size() == 2);
    }

    @Test
    public void feedbackReachesTheServerAndEmptyFeedbackIsNotSent() throws Exception {
        final FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        int before = BACKEND.feedback().size();
        // Committing empty content sends nothing, so the backend's feedback count is unchanged
        // after 500 ms.
        tap(feedback.commitButton);
        runFor(500);
        assertEquals(before, BACKEND.feedback().size());
        ((TextView) feedback.findViewById(R.id.feedback_content)).setText("离线包很好用");
        tap(feedback.commitButton);
        waitFor(feedback::isFinishing);
        // The new entry sits at index before, the first one added during this test.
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
        // The upload screen only finishes with its result, so the test hands that result to the
        // settings fragment with request code 100; the fragment then shows 所有网络 in xiazaitiaojian.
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
        // Logout leaves uuid and login as empty strings, and the menu header reads 未登录.
        assertEquals("", PrefStore.getString2(main, "uuid"));
        assertEquals("", PrefStore.getString2(main, "login"));
        assertEquals("未登录", ((TextView) main.findViewById(R.id.tv_username)).getText().toString());
    }
}
