/*
 * Drives CityListActivity under Robolectric with "南京市" as the current city in the launch intent
 * and checks what list taps do. On a plain launch, row 0 shows the current city and ignores taps,
 * while a later row starts MainActivity with the picked city. The checkmark follows the adapter
 * position when a row view is reused. When a calling activity is set, a tap finishes with
 * RESULT_OK and the city as the result instead of starting anything.
 */
package com.jd.pockettour.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.pockettour.AppTest;
import com.jd.pockettour.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CityListActivityTest extends AppTest {

    @Test
    public void theCurrentCityComesFirstAndATapOpensHomeWithThePickedCity() throws Exception {
        Intent in = new Intent().putExtra("currentcity", "南京市");
        final CityListActivity list = Robolectric.buildActivity(CityListActivity.class, in).setup().get();
        final ListView lv = (ListView) list.findViewById(R.id.mainlist);
        // The adapter fills asynchronously, so this waits for three rows: the current-city row at
        // 0 and then the listed cities, with row 2 being "苏州市".
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3);
        // Gives pending work time to run before child views are read.
        runFor(100);
        assertEquals("南京市", ((TextView) lv.getChildAt(0).findViewById(R.id.current_city)).getText().toString());
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        // Tapping the current-city row must not start an activity.
        assertNull(shadowOf(list).getNextStartedActivity());
        lv.performItemClick(lv.getChildAt(2), 2, 2);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("苏州市", next.getStringExtra("city"));
        View nanjing = lv.getChildAt(1);
        assertEquals(View.VISIBLE, nanjing.findViewById(R.id.city_checked).getVisibility());
        // Handing the checked Nanjing row in as convertView for position 2 shows that the adapter
        // resets the checkmark instead of keeping the recycled view's state.
        View reused = lv.getAdapter().getView(2, nanjing, lv);
        assertEquals(View.GONE, reused.findViewById(R.id.city_checked).getVisibility());
    }

    @Test
    public void askedForACityTheListReturnsTheTappedOne() throws Exception {
        ActivityController<CityListActivity> c = Robolectric.buildActivity(CityListActivity.class,
                new Intent().putExtra("currentcity", "南京市"));
        // This is set before setup, so the caller is already present when the activity is created.
        shadowOf(c.get()).setCallingActivity(new ComponentName(c.get(), MainActivity.class));
        final CityListActivity list = c.setup().get();
        final ListView lv = (ListView) list.findViewById(R.id.mainlist);
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3);
        // A null view still works, which shows that the pick is taken from the position alone.
        lv.performItemClick(null, 2, 2);
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertEquals("苏州市", shadowOf(list).getResultIntent().getStringExtra("city"));
        assertNull(shadowOf(list).getNextStartedActivity());
    }
}
