/*
 * Checks the main screen's start-up city, home list, side menu, login gate, new-intent handling,
 * exit dialog and result handling, each on an activity built and set up by Robolectric. Most tests
 * go through startMain, which holds until the located city is stored in PrefStore and the home
 * fragment is resumed, because both arrive after setup returns. rows and home read the live
 * fragment and return -1 or null while it is not ready, so the wait conditions built on them fail
 * and retry rather than throw.
 */
package com.jd.pockettour.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.jd.pockettour.AppTest;
import com.jd.pockettour.BaseApplication;
import com.jd.pockettour.ui.fragment.FoodMapFragment;
import com.jd.pockettour.ui.fragment.HomeFragment;
import com.jd.pockettour.util.PrefStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {

    private static MainActivity startMain() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // setup() returns before the city is resolved and the home fragment is resumed, so a test
        // that reads the title or the list right away could see the screen half built; with no
        // location given, the city settles on 南京市.
        waitFor(() -> "南京市".equals(PrefStore.getString2(main, "city")) && home(main) != null);
        return main;
    }

    private static HomeFragment home(MainActivity main) {
        Fragment f = main.getSupportFragmentManager().findFragmentByTag("HomeFragment");
        // A fragment that is found but not yet resumed counts as absent, so callers never touch
        // its views before they exist.
        return f instanceof HomeFragment && f.isResumed() ? (HomeFragment) f : null;
    }

    /** Rows of the home list: the weather row and one a region. */
    private static int rows(MainActivity main) {
        HomeFragment home = home(main);
        // -1 stands for "not ready", so a wait such as rows(main) == 4 keeps failing quietly until
        // the fragment has a view.
        if (home == null || home.getView() == null) {
            return -1;
        }
        android.widget.ListAdapter a = ((android.widget.ListView) home.getView().findViewById(com.jd.pockettour.R.id.list_view)).getAdapter();
        // The list carries a header, so its adapter is a HeaderViewListAdapter; the wrapped
        // adapter's count leaves the header out, and 4 means the weather row plus three regions.
        return a == null ? -1 : ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter().getCount();
    }

    @Test
    public void withoutAFixTheCityFallsBackToNanjingAndItsRegionsShow() throws Exception {
        MainActivity main = startMain();
        assertEquals("南京市", main.cityTitleView.getText().toString());
        // The temperature text also loads on its own, so it is awaited together with the row count
        // rather than read straight away.
        waitFor(() -> rows(main) == 4 && withText(main.getWindow().getDecorView(), "8℃~16℃") != null);
        assertEquals("8℃~16℃", ((android.widget.TextView) withText(main.getWindow().getDecorView(), "8℃~16℃")).getText());
    }

    @Test
    public void aFixInACityWithRegionsMakesItTheHomeCity() throws Exception {
        // The property gives latitude, longitude and city, separated by commas; the finally block
        // clears it so later tests fall back to the default city.
        System.setProperty("pockettour.location", "31.325,120.626,苏州市");
        try {
            final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Two rows here means the weather row and a single region for this city.
            waitFor(() -> "苏州市".equals(PrefStore.getString2(main, "city")) && rows(main) == 2);
            assertEquals("31.325", PrefStore.getString2(main, "cur_lat"));
            assertEquals("120.626", PrefStore.getString2(main, "cur_lon"));
            assertEquals("苏州市", main.cityTitleView.getText().toString());
        } finally {
            System.clearProperty("pockettour.location");
        }
    }

    @Test
    public void aMenuItemSwapsTheFragmentWhenTheMenuCloses() throws Exception {
        MainActivity main = startMain();
        tap(withText(main.getWindow().getDecorView(), "菜单"));
        // The menu animates, so the clock is run on before its state is checked.
        runFor(500);
        // b() has to read true after the menu tap and false after the item tap; the fragment swap
        // is checked only once it reads false.
        assertTrue(main.resideMenu.b());
        tap(withText(main.getWindow().getDecorView(), "吃货指南"));
        runFor(500);
        assertFalse(main.resideMenu.b());
        assertTrue(main.getSupportFragmentManager().findFragmentById(com.jd.pockettour.R.id.content_area) instanceof FoodMapFragment);
        assertEquals("吃货指南", ((android.widget.TextView) main.findViewById(com.jd.pockettour.R.id.title_tv)).getText().toString());
    }

    @Test
    public void myTripWhileLoggedOutOpensLogin() throws Exception {
        MainActivity main = startMain();
        // Setup may already have started activities, so the queue is emptied and the next intent
        // read is the one the menu item starts.
        shadowOf(main).clearNextStartedActivities();
        tap(withText(main.getWindow().getDecorView(), "菜单"));
        runFor(500);
        tap(withText(main.getWindow().getDecorView(), "我的旅行"));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("fromCheckLogin", false));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNewIntentWithACityRebuildsHome() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity main = c.get();
        waitFor(() -> home(main) != null && "南京市".equals(PrefStore.getString2(main, "city")));
        // The city extra rebuilds the home list for the chosen city; two rows are expected once
        // that is done.
        c.newIntent(new Intent(main, MainActivity.class).putExtra("city", "苏州市"));
        waitFor(() -> rows(main) == 2);
        assertEquals("苏州市", main.cityTitleView.getText().toString());
        assertEquals("苏州市", main.cityView.getText().toString());
        // the located city stays apart from the chosen one
        assertEquals("南京市", PrefStore.getString2(main, "city"));
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        MainActivity main = startMain();
        main.onBackPressed();
        // Back shows a confirm dialog and leaves the activity running; only the dialog's confirm
        // button finishes it.
        assertTrue(main.exitDialog.isShowing());
        assertFalse(main.isFinishing());
        tap(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        assertTrue(main.isFinishing());
    }

    @Test
    public void redEnvelopeResultsSetTheApplicationFlags() throws Exception {
        MainActivity main = startMain();
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        // Startup may already have set these flags, so they are cleared first and each one then
        // reflects only the results delivered below.
        app.hbNoticeShown = app.hbGetShown = app.hbMoneyOverShown = false;
        // Request codes 100 and 300 arrive with result code 0 and no data, and the flags they set
        // do not depend on that code; hbGetShown must stay false, so neither code touches it.
        main.onActivityResult(100, 0, null);
        main.onActivityResult(300, 0, null);
        assertTrue(app.hbNoticeShown);
        assertFalse(app.hbGetShown);
        assertTrue(app.hbMoneyOverShown);
    }
}
