package com.jd.pockettour.other;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.jd.pockettour.AppTest;
import com.jd.pockettour.R;
import com.jd.pockettour.entity.UpdateVersionInfo;
import com.jd.pockettour.share.WeiboResultActivity;
import com.jd.pockettour.ui.HbGetActivity;
import com.jd.pockettour.ui.UserInfoActivity;
import com.jd.pockettour.ui.foodguide.BusinessIntroActivity;
import com.jd.pockettour.ui.foodguide.BusinessPicListActivity;
import com.jd.pockettour.ui.hb.RedEnvelopesActivity;
import com.jd.pockettour.update.CheckNewVersionService;
import com.jd.pockettour.update.UpdateVersionActivity;
import com.jd.pockettour.util.PrefStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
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
        Intent result = new Intent("com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY").putExtra("_weibo_resp_errcode", 1);
        WeiboResultActivity screen = Robolectric.buildActivity(WeiboResultActivity.class, result).setup().get();
        assertEquals("分享取消", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theNetworkComingUpOffersTheNewVersionWhoseApkReachesTheInstaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        runFor(100);
        assertNull("no screen of the app is open", shadowOf(app).getNextStartedService());

        Robolectric.buildActivity(UserInfoActivity.class).setup();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        runFor(100);
        Intent check = shadowOf(app).getNextStartedService();
        Robolectric.buildService(CheckNewVersionService.class, check).create().startCommand(0, 1);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        final UpdateVersionActivity update = Robolectric.buildActivity(UpdateVersionActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("新版本：离线包下载更稳定。", ((TextView) update.findViewById(R.id.tv_update_remark)).getText().toString());
        assertTrue(update.findViewById(R.id.btn_update_later).isShown());
        tap(update.findViewById(R.id.btn_update_now));
        waitFor(() -> shadowOf(update).peekNextStartedActivity() != null);
        Intent install = shadowOf(update).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(new File(install.getData().getPath()).getName().equals("1.1.apk"));
        assertTrue(update.isFinishing());
    }

    @Test
    public void aMandatoryVersionCannotBePutOffAndLeavingItEndsTheApp() {
        Activity home = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        UpdateVersionInfo version = new UpdateVersionInfo();
        version.version = "1.1";
        version.mandatoryFlag = "1";
        Intent offer = new Intent(RuntimeEnvironment.getApplication(), UpdateVersionActivity.class).putExtra("updateVersion", version);
        UpdateVersionActivity update = Robolectric.buildActivity(UpdateVersionActivity.class, offer).setup().get();
        assertTrue(!update.findViewById(R.id.btn_update_later).isShown());
        update.onBackPressed();
        runFor(200);
        assertTrue(update.isFinishing());
        assertTrue(home.isFinishing());
    }

    @Test
    public void theShopIntroShowsItsTextAndTrafficInFullWidth() {
        Intent intro = new Intent().putExtra("Business_shop_info", "百年老店").putExtra("Business_shop_traffic", "地铁1号线 三山街站");
        BusinessIntroActivity screen = Robolectric.buildActivity(BusinessIntroActivity.class, intro).setup().get();
        assertEquals("百年老店", ((TextView) screen.findViewById(R.id.business_instro_txt)).getText().toString());
        assertEquals("地铁１号线　三山街站\n", ((TextView) screen.findViewById(R.id.business_traffic_txt)).getText().toString());
        tap(screen.findViewById(R.id.details_intro_back_view));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theShopPhotosOpenAtTheGivenOneAndCountAsTheyTurn() {
        ArrayList<String> urls = new ArrayList<String>(Arrays.asList(BACKEND.baseUrl() + "/files/pic_nj-zsl.png",
                BACKEND.baseUrl() + "/files/pic_nj-fzm.png", BACKEND.baseUrl() + "/files/pic_nj-lmd.png"));
        Intent photos = new Intent().putExtra("shop_name", "韩复兴").putStringArrayListExtra("image_urls", urls).putExtra("image_index", 2);
        BusinessPicListActivity screen = Robolectric.buildActivity(BusinessPicListActivity.class, photos).setup().get();
        TextView counter = (TextView) screen.findViewById(R.id.business_shop_pic_index);
        assertEquals("(3/3)", counter.getText().toString());
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) screen.findViewById(R.id.business_details_pic_viewpager);
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        assertEquals("(1/3)", counter.getText().toString());
        tap(screen.findViewById(R.id.business_back_img));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theUnusedTabListsTheOpenedEnvelopeAndTheOthersLoadWhenChosen() throws Exception {
        RedEnvelopesActivity none = Robolectric.buildActivity(RedEnvelopesActivity.class).setup().get();
        runFor(500);
        assertTrue(withText(none.getWindow().getDecorView(), "暂无优惠券") != null);

        PrefStore.putString2(RuntimeEnvironment.getApplication(), "phone", "13700003333");
        final HbGetActivity get = Robolectric.buildActivity(HbGetActivity.class).setup().get();
        tap(get.findViewById(R.id.hb_login_btn));
        final TextView amount = (TextView) get.findViewById(R.id.hb_get_amount);
        waitFor(() -> amount.isShown() && amount.getText().toString().matches("\\d+元"));
        final RedEnvelopesActivity screen = Robolectric.buildActivity(RedEnvelopesActivity.class).setup().get();
        final String yuan = amount.getText().toString().replace("元", "");
        waitFor(() -> withText(screen.getWindow().getDecorView(), yuan) != null);
        tap(screen.findViewById(R.id.radio_used));
        runFor(500);
        assertEquals(1, ((android.support.v4.view.ViewPager) screen.findViewById(R.id.red_envelopes_pager)).getCurrentItem());
    }
}
