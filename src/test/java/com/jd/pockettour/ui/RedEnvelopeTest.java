package com.jd.pockettour.ui;

import com.jd.pockettour.AppTest;
import com.jd.pockettour.R;
import com.jd.pockettour.util.PrefStore;

import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertTrue;

public class RedEnvelopeTest extends AppTest {

    @Test
    public void anEnvelopeOpensOncePerPhone() throws Exception {
        PrefStore.putString2(RuntimeEnvironment.getApplication(), "phone", "13700002222");
        final HbGetActivity get = Robolectric.buildActivity(HbGetActivity.class).setup().get();
        tap(get.findViewById(R.id.hb_login_btn));
        final TextView amount = (TextView) get.findViewById(R.id.hb_get_amount);
        waitFor(() -> amount.isShown() && amount.getText().toString().matches("\\d+元"));

        final HbGetActivity again = Robolectric.buildActivity(HbGetActivity.class).setup().get();
        tap(again.findViewById(R.id.hb_login_btn));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "您已经领取过红包") != null);
        assertTrue(!((TextView) again.findViewById(R.id.hb_get_amount)).isShown());
    }
}
