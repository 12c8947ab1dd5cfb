package com.jd.pockettour;

import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.RobolectricTestRunner;

import com.jd.pockettour.http.FileClient;
import com.lidroid.xutils.DbUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.Backend;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Base of the tests: the stand-in backend runs and the app's settings point at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final Backend BACKEND = Backend.shared();

    @Before
    public void host() throws Exception {
        hostDevice();
        // each test starts on an empty SD card
        delete(new File(FileClient.ROOT_DIR));
        // each test has a new application: the app's singletons must not keep the last one's
        for (String[] f : new String[][]{{"com.jd.pockettour.util.PrefStore", "prefs"},
                {"com.jd.pockettour.http.ApiClient", "instance"}, {"com.jd.pockettour.http.FileClient", "instance"},
                {"com.jd.pockettour.http.FileClient", "singleThreadInstance"},
                {"com.jd.pockettour.ui.database.DbManager", "daoConfig"},
                {"com.jd.pockettour.update.UpdateManager", "instance"}, {"com.jd.pockettour.share.WeiboShareManager", "instance"},
                {"com.jd.pockettour.media.AudioPlayer", "instance"}, {"com.jd.pockettour.media.PlayerManager", "instance"}}) {
            Field field = Class.forName(f[0]).getDeclaredField(f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        Field dbs = DbUtils.class.getDeclaredField("INSTANCES");
        Field database = DbUtils.class.getDeclaredField("database");
        dbs.setAccessible(true);
        database.setAccessible(true);
        for (Object db : ((Map<?, ?>) dbs.get(null)).values()) {
            ((SQLiteDatabase) database.get(db)).close();
        }
        ((Map<?, ?>) dbs.get(null)).clear();
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        f.delete();
    }

    /** Lets the app's background work that is still finishing post to the main thread now, not into the next test. */
    @After
    public void settle() throws Exception {
        for (int quiet = 0, i = 0; quiet < 5 && i < 250; i++) {
            Thread.sleep(40);
            quiet = shadowOf(Looper.getMainLooper()).isIdle() && !appWorking(true) ? quiet + 1 : 0;
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * True while another thread is inside the app's code or its libraries'; unless waiting counts,
     * only while one runs (one waiting on the network, a download under way, does not count).
     */
    static boolean appWorking(boolean waiting) {
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            StackTraceElement[] stack = t.getValue();
            if (t.getKey() == Thread.currentThread() || !waiting && (t.getKey().getState() != Thread.State.RUNNABLE
                    || stack.length > 0 && stack[0].getClassName().matches("(sun\\.nio\\.ch|java\\.net)\\..*"))) {
                continue;
            }
            for (StackTraceElement e : stack) {
                if (e.getClassName().startsWith("com.jd.pockettour") || e.getClassName().startsWith("com.lidroid")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The device: an SD card with 1 GB free is mounted, a sound (a WAV file) plays for as long as its
     * file holds, and the media store answers a file scan by leaving the file's own Uri (as it does
     * for a file outside it).
     */
    public static void hostDevice() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 262144, 262144);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(wavLength(source), 0));
        ContentProvider media = new ContentProvider() {
            public Bundle call(String method, String arg, Bundle extras) {
                Bundle scanned = new Bundle();
                scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
                return scanned;
            }

            public boolean onCreate() {
                return true;
            }

            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                return null;
            }

            public String getType(Uri uri) {
                return null;
            }

            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        };
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        media.attachInfo(RuntimeEnvironment.getApplication(), info);
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
        hostServices();
    }

    /** Milliseconds of the WAV file that is the source: its data size over its byte rate (0 if it is none). */
    private static int wavLength(DataSource source) {
        try (java.io.RandomAccessFile wav = new java.io.RandomAccessFile(
                (String) org.robolectric.util.ReflectionHelpers.getField(source, "dataSource"), "r")) {
            byte[] head = new byte[44];
            wav.readFully(head);
            java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(head).order(java.nio.ByteOrder.LITTLE_ENDIAN);
            return (int) (b.getInt(40) * 1000L / b.getInt(28));
        } catch (Exception e) {
            return 0;
        }
    }

    private static int pictures;

    /** The camera: takes a small real JPEG, each of another colour, into the request's EXTRA_OUTPUT file; true when it did. */
    public static boolean takePicture(Intent request) throws Exception {
        Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (!MediaStore.ACTION_IMAGE_CAPTURE.equals(request.getAction()) || output == null) {
            return false;
        }
        Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.RGB_565);
        picture.eraseColor(android.graphics.Color.HSVToColor(new float[]{pictures++ * 67 % 360, 0.5f, 0.7f}));
        FileOutputStream out = new FileOutputStream(output.getPath());
        picture.compress(Bitmap.CompressFormat.JPEG, 85, out);
        out.close();
        return true;
    }

    /** A Bluetooth LE device near an iBeacon: each scan callback the app registered hears its advertisement. */
    public static void beacon(String uuid, int major, int minor, int rssi) {
        byte[] record = new byte[30];
        byte[] head = {2, 1, 6, 26, (byte) 0xff, 0x4c, 0, 2, 0x15};
        System.arraycopy(head, 0, record, 0, head.length);
        String hex = uuid.replace("-", "");
        for (int i = 0; i < 16; i++) {
            record[9 + i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        record[25] = (byte) (major >> 8);
        record[26] = (byte) major;
        record[27] = (byte) (minor >> 8);
        record[28] = (byte) minor;
        record[29] = (byte) -59;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        for (BluetoothAdapter.LeScanCallback callback : shadowOf(adapter).getLeScanCallbacks()) {
            callback.onLeScan(adapter.getRemoteDevice("00:11:22:33:44:55"), rssi, record);
        }
    }

    /** The host's part of binding: creates each service of the manifest and hands out its binder. */
    public static void hostServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES);
        for (ServiceInfo s : info.services) {
            @SuppressWarnings("unchecked")
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(s.name);
            Service service = Robolectric.buildService(type).create().get();
            ComponentName name = new ComponentName(app, type);
            Intent intent = new Intent().setComponent(name);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, name, service.onBind(intent));
        }
    }

    /** The shown view whose text is the given one, or null. */
    protected static View withText(View v, String text) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the view, or the list row or the nearest clickable view around it, as a tap would. */
    protected static void tap(View v) {
        while (!v.isClickable()) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            v = (View) v.getParent();
        }
        v.performClick();
    }

    protected static void runFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper, its clock going on as real time does, until the condition holds (ten seconds at most). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
