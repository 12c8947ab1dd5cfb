/*
 * Checks the splash hand-off under controlled time, probing the clock with runFor just before and
 * just after each expected moment. The splash normally opens MainActivity between 1.4 and 1.6 s.
 * When a config image file exists, it opens ConfigPageActivity instead, and that page opens
 * MainActivity between 1.9 and 2.1 s after it is built. Leaving either screen with Back and
 * tearing it down must cancel its pending start. One last check covers the account page's title
 * and its back button.
 */
package com.jd.pockettour.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.pockettour.AppTest;
import com.jd.pockettour.R;
import com.jd.pockettour.http.FileClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WelcomeActivityTest extends AppTest {

    @Test
    public void theSplashOpensTheHomeScreenAfterOneAndAHalfSeconds() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // No intent at 1400 ms and one by 1600 ms pins the splash delay inside that 200 ms window.
        runFor(1400);
        assertNull(shadowOf(welcome).getNextStartedActivity());
        runFor(200);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The splash must finish itself as well as start home.
        assertTrue(welcome.isFinishing());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        // Home counts as shown only once a fragment tagged HomeFragment is attached.
        waitFor(() -> main.get().getSupportFragmentManager().findFragmentByTag("HomeFragment") != null);
    }

    @Test
    public void leavingTheSplashOrTheConfigPageEarlyOpensNothing() throws Exception {
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        welcome.get().onBackPressed();
        // Full teardown after Back; any timer the splash left running would still fire during the
        // wait below.
        welcome.pause().stop().destroy();
        ActivityController<ConfigPageActivity> config = Robolectric.buildActivity(ConfigPageActivity.class).setup();
        config.get().onBackPressed();
        config.pause().stop().destroy();
        // 2100 ms is past both the 1.5 s and the 2 s delays, so a surviving timer on either screen
        // would have started an activity by now.
        runFor(2100);
        assertNull(shadowOf(welcome.get()).getNextStartedActivity());
        assertNull(shadowOf(config.get()).getNextStartedActivity());
    }

    @Test
    public void aConfigImageOnTheCardShowsForTwoSecondsBeforeHome() throws Exception {
        // The image must exist before the splash is built, so that at its hand-off it goes to the
        // config page rather than home.
        File page = new File(FileClient.CONFIG_PAGE_DIR, "spring.png");
        // FileOutputStream throws if the folder is missing, so the folder is created first.
        page.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(page);
        // 32 by 48 makes the width check below tell this image apart from any other drawable the
        // view might hold.
        Bitmap.createBitmap(32, 48, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        runFor(1600);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(ConfigPageActivity.class.getName(), next.getComponent().getClassName());
        ConfigPageActivity config = Robolectric.buildActivity(ConfigPageActivity.class, next).setup().get();
        // A width of 32 proves the page shows the decoded file at its own size.
        assertEquals(32, ((BitmapDrawable) ((ImageView) config.findViewById(R.id.config_wbview)).getDrawable()).getBitmap().getWidth());
        runFor(1900);
        // Timed from the moment the config page is built: nothing at 1900 ms, then MainActivity by
        // 2100 ms.
        assertNull(shadowOf(config).getNextStartedActivity());
        runFor(200);
        assertEquals(MainActivity.class.getName(), shadowOf(config).getNextStartedActivity().getComponent().getClassName());
        assertTrue(config.isFinishing());
    }

    @Test
    public void theAccountPageHasItsTitleAndGoesBack() {
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // The header title must read 我的帐号 ("My account").
        assertEquals("我的帐号", ((TextView) info.findViewById(R.id.tv_header_title)).getText().toString());
        tap(info.findViewById(R.id.btn_header_left));
        assertTrue(info.isFinishing());
    }
}
