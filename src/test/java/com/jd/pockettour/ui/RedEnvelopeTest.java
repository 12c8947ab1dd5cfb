/*
 * Drives one red-envelope claim from start to finish against the test backend. A stored phone
 * claims an amount and shares it to WeChat. A second claim screen is refused with a dialog, and
 * the list and detail screens then show the same amount. Each screen depends on state left by the
 * one before it: the stored phone, the server-side claim and the claimed amount text.
 */
package com.jd.pockettour.ui;

import com.jd.pockettour.AppTest;
import com.jd.pockettour.R;
import com.jd.pockettour.util.PrefStore;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RedEnvelopeTest extends AppTest {

    @Test
    public void anEnvelopeOpensOncePerPhone() throws Exception {
        // Stored before either claim screen is built, so both screens run with the same phone;
        // that repeat is what makes the second claim a refusal.
        PrefStore.putString2(RuntimeEnvironment.getApplication(), "phone", "13700002222");
        final HbGetActivity get = Robolectric.buildActivity(HbGetActivity.class).setup().get();
        tap(get.findViewById(R.id.hb_login_btn));
        final TextView amount = (TextView) get.findViewById(R.id.hb_get_amount);
        // The pattern needs digits and then 元, so "8元" passes while "8.5元" or an empty text keeps
        // the wait going.
        waitFor(() -> amount.isShown() && amount.getText().toString().matches("\\d+元"));
        tap(get.findViewById(R.id.hb_get_share));
        // WeChat is tapped only once shareUrl is filled, because the logged message below must
        // already carry the share link.
        waitFor(() -> !get.shareUrl.isEmpty());
        tap(withText(get.getWindow().getDecorView(), "微信好友"));
        // Only the first entry under the WeChat tag is read.
        String sent = ShadowLog.getLogsForTag("WeChat").get(0).msg;
        assertTrue(sent, sent.contains("webpage " + BACKEND.baseUrl() + "/redpaper/share/"));

        final HbGetActivity again = Robolectric.buildActivity(HbGetActivity.class).setup().get();
        tap(again.findViewById(R.id.hb_login_btn));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "您已经领取过红包") != null);
        // The refused screen must keep its amount view hidden.
        assertTrue(!((TextView) again.findViewById(R.id.hb_get_amount)).isShown());

        final HbListActivity coupons = Robolectric.buildActivity(HbListActivity.class).setup().get();
        // "8元" becomes "8", the bare number used to find the coupon row.
        final String yuan = amount.getText().toString().replace("元", "");
        waitFor(() -> withText(coupons.getWindow().getDecorView(), yuan) != null);
        tap(withText(coupons.getWindow().getDecorView(), yuan));
        // Robolectric records a started intent but does not launch it, so the detail screen is
        // built from that intent by hand.
        Intent detail = shadowOf(coupons).getNextStartedActivity();
        HbDetailActivity page = Robolectric.buildActivity(HbDetailActivity.class, detail).setup().get();
        assertEquals(yuan + "元", ((TextView) page.findViewById(R.id.hb_detail_amount)).getText().toString());
        // The validity text must contain 至 ("to"), so it has to show a start-to-end range.
        assertTrue(((TextView) page.findViewById(R.id.hb_detail_validtime)).getText().toString().contains("至"));
    }
}
