package com.jd.pockettour;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.RobolectricTestRunner;

import com.jd.pockettour.http.FileClient;
import com.lidroid.xutils.DbUtils;

import java.io.File;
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
                {"com.jd.pockettour.ui.database.DbManager", "daoConfig"}}) {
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
        for (int quiet = 0, i = 0; quiet < 5 && i < 50; i++) {
            Thread.sleep(40);
            quiet = shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The device: an SD card is mounted, and any sound plays for half a second. */
    public static void hostDevice() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        hostServices();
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
