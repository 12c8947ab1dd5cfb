/*
 * Runs the discover tab: three tiles (haigou, food, specialty) that slide and fade in with
 * staggered timing, plus an auto-scrolling ad carousel above them. onCreateView builds the views,
 * requests city info, registers receivers for location and city-switch broadcasts, and loads auth
 * entities. The entity whose cityName matches the "city" value in PrefStore decides whether the
 * food and specialty tiles open or show a tip, and which comment text they carry. showAds
 * reconfigures the carousel from play info. Auto-scroll stops while the fragment is hidden and
 * restarts when it is shown or resumed.
 */
package com.jd.pockettour.ui.discover;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jd.pockettour.BaseApplication;
import com.jd.pockettour.R;
import com.jd.pockettour.entity.Ads;
import com.jd.pockettour.entity.AdsPlayInfo;
import com.jd.pockettour.entity.Module;
import com.jd.pockettour.entity.foodguide.AuthEntity;
import com.jd.pockettour.callback.BaseCallback;
import com.jd.pockettour.http.ApiClient;
import com.jd.pockettour.net.request.spot.AuthRequest;
import com.jd.pockettour.net.request.spot.DiscoverInfoRequest;
import com.jd.pockettour.http.response.AuthResponse;
import com.jd.pockettour.ui.BaseActivity;
import com.jd.pockettour.ui.BaseFragment;
import com.jd.pockettour.ui.ModuleActivity;
import com.jd.pockettour.ui.adapter.AdsPagerAdapter;
import com.jd.pockettour.ui.foodguide.BusinessAndFoodActivity;
import com.jd.pockettour.ui.widget.Topbar;
import com.jd.pockettour.ui.widget.autoviewpager.AutoScrollViewPager;
import com.jd.pockettour.util.PrefStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DiscoverFragment extends BaseFragment implements View.OnClickListener {
    public BaseActivity activity;
    /**
     * An empty list means the auth info has not arrived yet, so loadAuthInfo requests it and the
     * click checks return false.
     */
    ArrayList<AuthEntity> authEntities = new ArrayList<AuthEntity>();
    private Topbar topbar;
    private DiscoverItemLayout haigouItem;
    private DiscoverItemLayout foodItem;
    private DiscoverItemLayout specialtyItem;
    private List<Animation> haigouAnimations;
    private List<Animation> foodAnimations;
    private List<Animation> specialtyAnimations;
    private RelativeLayout adsLayout;
    private ImageView noAdsImage;
    private AutoScrollViewPager adsPager;
    private AdsPagerAdapter adsAdapter;
    private BroadcastReceiver locatedReceiver;
    private BroadcastReceiver switchCityReceiver;
    private IntentFilter locatedFilter;
    private IntentFilter switchCityFilter;
    private String cityName;
    /**
     * Once non-null, this marks an auth request as already sent, so loadAuthInfo never sends a
     * second one.
     */
    AuthRequest authRequest;
    private BaseCallback<AuthResponse> authCallback = new AuthResultCallback(this);

    /**
     * Builds a slide-in from one fifth of the screen width, plus a fade, for one tile. Index 0 is
     * the translate and index 1 is the alpha, and startItemAnimations depends on that order.
     * Offsets stagger the tiles: slides start at 0, 300 and 600 ms, and each fade starts 500 ms
     * after its slide. On a 1080 px wide screen the slide starts 216 px to the right.
     */
    private static List<Animation> createAnimations(DiscoverType type) {
        int parentWidth = BaseApplication.appContext.getResources().getDisplayMetrics().widthPixels;
        if (parentWidth == 0) {
            return null;
        }

        Animation translate = new TranslateAnimation(parentWidth / 5, 0f, 0f, 0f);
        Animation alpha;
        translate.setDuration(500);
        translate.setInterpolator(new DecelerateInterpolator());
        alpha = AnimationUtils.loadAnimation(BaseApplication.appContext, R.anim.alpha);
        alpha.setDuration(500);
        switch (type) {
            case HAIGO:
                translate.setStartOffset(0);
                alpha.setStartOffset(500);

                break;

            case FOOD:
                translate.setStartOffset(300);
                alpha.setStartOffset(800);

                break;

            case SPECIALTY:
                translate.setStartOffset(600);
                alpha.setStartOffset(1100);

                break;

            default:
                break;
        }

        List<Animation> list = new ArrayList<Animation>();
        list.add(translate);
        list.add(alpha);
        return list;
    }

    private boolean hasFoodInCity() {
        if (authEntities.isEmpty())
            return false;

        for (AuthEntity entity : authEntities) {
            // Only the first entity whose city matches counts. No match returns false.
            if (PrefStore.getString2(BaseApplication.appContext, "city").equals(entity.cityName)) {
                return entity.foodsCount > 0 || entity.foodsShopCount > 0;
            }
        }

        return false;
    }

    private boolean hasSpecialtyInCity() {
        if (authEntities.isEmpty())
            return false;

        for (AuthEntity entity : authEntities) {
            if (PrefStore.getString2(BaseApplication.appContext, "city").equals(entity.cityName)) {
                return entity.specialCount > 0 || entity.specialShopCount > 0;
            }
        }

        return false;
    }

    /**
     * Sends the discover info request for the stored city. The reply is handled by
     * DiscoverInfoCallback, which holds a reference to this fragment.
     */
    final void requestCityInfo() {
        cityName = PrefStore.getString2(BaseApplication.appContext, "city");
        DiscoverInfoRequest discoverInfoRequest = new DiscoverInfoRequest(cityName,
                "YOUR_APP_KEY");
        DiscoverInfoCallback discoverInfoCallback = new DiscoverInfoCallback(this);
        ApiClient.getInstance(activity).request(discoverInfoRequest, discoverInfoCallback);
    }

    /**
     * Entities that are already loaded only refresh the tile text. Otherwise a request goes out
     * only when the stored city is non-empty, is not the one excluded literal name, and no request
     * is pending.
     */
    final void loadAuthInfo() {
        if (!authEntities.isEmpty()) {
            updateItemInfo();
        } else {
            String cityName = PrefStore.getString2(BaseApplication.appContext, "city");
            if (!TextUtils.isEmpty(cityName) && !"月球".equals(cityName) && authRequest == null) {
                authRequest = new AuthRequest();
                ApiClient.getInstance(activity).request(authRequest, authCallback);
            }
        }
    }

    /**
     * Stopping first avoids starting a second scroll. A single page (count 1) or no pages (count
     * 0) never auto-scrolls.
     */
    private void restartAutoScroll() {
        adsPager.stopAutoScroll();
        if (adsAdapter.getCount() > 1) {
            adsPager.startAutoScroll(3000);
        }
    }

    /**
     * Stops scrolling and shows the no-ads image when there is nothing to play. Otherwise it sets
     * up the pager, gives it a fresh adapter so old pages are dropped, sorts the pool and picks a
     * starting page.
     */
    public final void showAds(AdsPlayInfo adsInfo) {
        adsPager.stopAutoScroll();
        if (adsInfo == null || adsInfo.pool == null || adsInfo.pool.size() == 0) {
            noAdsImage.setVisibility(View.VISIBLE);
            return;
        }

        noAdsImage.setVisibility(View.INVISIBLE);
        // timing is in seconds. For example, 4 becomes 4000 ms, and 0 or a negative value falls
        // back to 5000 ms.
        adsPager.setInterval(adsInfo.timing > 0 ? adsInfo.timing * 1000 : 5000l);
        adsPager.setDirection(adsInfo.playingOrder == 0 ? 0 : 1);
        adsPager.setStopScrollWhenTouch(true);
        adsPager.setSlideBorderMode(0);
        adsPager.setBorderAnimation(true);
        adsAdapter = new AdsPagerAdapter(activity);
        adsPager.setAdapter(adsAdapter);

        List<Ads> ads = adsInfo.pool;
        // Sorting works in place, so adsInfo.pool itself is reordered, and reversed below for
        // playingOrder 0.
        Collections.sort(ads);
        // Zero or one ad gives a pager with at most one page, so cycling and auto-scroll are left
        // off.
        if (ads.size() <= 1) {
            adsAdapter.setAds(ads);
            adsPager.setCurrentItem(0);
            adsPager.setCycle(false);
            return;
        }

        int pos;
        // Both start pages sit deep inside the 20000 virtual pages, so swiping either way has
        // room. With 3 ads in reverse order: 2000 - 2 - 1 = 1997, and 1997 % 3 = 2, which is the
        // last item of the reversed list. In forward order: 1000 - 1 = 999, and 999 % 3 = 0, which
        // is the first item.
        if (adsInfo.playingOrder == 0) {
            Collections.reverse(ads);
            pos = 2000 - (2000 % ads.size()) - 1;
        } else {
            pos = 1000 - (1000 % ads.size());
        }

        adsAdapter.setAds(ads);
        adsPager.setCurrentItem(pos, false);
        adsPager.setCycle(true);
        adsPager.startAutoScroll((int) (adsInfo.timing > 0 ? adsInfo.timing * 1000 : 5000));
    }

    /**
     * Animations are built on the first call and reused afterwards, so each replay restarts the
     * same objects.
     */
    private void startItemAnimations() {
        if (haigouAnimations == null) {
            haigouAnimations = createAnimations(DiscoverType.HAIGO);
        }
        if (foodAnimations == null) {
            foodAnimations = createAnimations(DiscoverType.FOOD);
        }
        if (specialtyAnimations == null) {
            specialtyAnimations = createAnimations(DiscoverType.SPECIALTY);
        }

        haigouItem.getAnimView().startAnimation(haigouAnimations.get(0));
        haigouItem.getComment().startAnimation(haigouAnimations.get(1));

        foodItem.getAnimView().startAnimation(foodAnimations.get(0));
        foodItem.getComment().startAnimation(foodAnimations.get(1));

        specialtyItem.getAnimView().startAnimation(specialtyAnimations.get(0));
        specialtyItem.getComment().startAnimation(specialtyAnimations.get(1));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must be a BaseActivity, or this cast throws.
        this.activity = (BaseActivity) activity;
    }

    @Override
    public void onClick(View v) {
        // The haigou tile always opens. The food and specialty tiles open only when the current
        // city has matching content; otherwise they show a tip toast. business_type 1 is used for
        // food and 2 for specialty.
        switch (v.getId()) {
            case R.id.discover_item_haigou:
                Intent it = new Intent(getActivity(), ModuleActivity.class);
                Module module = new Module(19);
                module.titleName = "";
                it.putExtra("intent_module", module);
                startActivity(it);
                applyTransition();
                break;
            case R.id.discover_item_food:
                if (!hasFoodInCity()) {
                    Toast.makeText(activity, getString(R.string.discover_auth_tip),
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                it = new Intent(getActivity(), BusinessAndFoodActivity.class);
                it.putExtra("business_type", 1);
                startActivity(it);
                break;
            case R.id.discover_item_specialty:
                if (!hasSpecialtyInCity()) {
                    Toast.makeText(activity, getString(R.string.discover_auth_tip),
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                it = new Intent(getActivity(), BusinessAndFoodActivity.class);
                it.putExtra("business_type", 2);
                startActivity(it);
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Setup order: tiles and their animations, then the ad pager, then the network requests
        // and receivers, then auth loading.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_discover, null);

        topbar = (Topbar) view.findViewById(R.id.topbar);
        topbar.setTitle("发现");
        topbar.setLeftBtnVisiable(View.GONE);

        haigouItem = (DiscoverItemLayout) view.findViewById(R.id.discover_item_haigou);
        foodItem = (DiscoverItemLayout) view.findViewById(R.id.discover_item_food);
        specialtyItem = (DiscoverItemLayout) view.findViewById(R.id.discover_item_specialty);
        haigouItem.setDiscoverInfo(R.drawable.icon_higo, R.string.discover_title_haigo,
                R.string.discover_comment_haigo);
        foodItem.setDiscoverInfo(R.drawable.icon_food, R.string.discover_title_food, R.string.discover_none);
        specialtyItem.setDiscoverInfo(R.drawable.icon_techan, R.string.discover_title_specialty,
                R.string.discover_none);

        haigouItem.setOnClickListener(this);
        foodItem.setOnClickListener(this);
        specialtyItem.setOnClickListener(this);

        startItemAnimations();

        // This relies on onAttach having already stored the activity.
        Context context = activity;

        // show ads
        adsLayout = (RelativeLayout) view.findViewById(R.id.rl_recommend_ads_layout);
        noAdsImage = (ImageView) view.findViewById(R.id.iv_recommend_no_ads);
        // The no-ads image stays visible until showAds receives a non-empty pool.
        noAdsImage.setVisibility(View.VISIBLE);
        adsPager = (AutoScrollViewPager) view.findViewById(R.id.asvp_recommend_ads);
        adsAdapter = new AdsPagerAdapter(context);
        adsPager.setAdapter(adsAdapter);

        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        if (dm.widthPixels > 0) {
            // The cast requires adsLayout's parent to be a LinearLayout. Height keeps a 480:225
            // ratio: for example, 1080 px wide gives 1080 / 480 * 225 = 506 px.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) adsLayout.getLayoutParams();
            layoutParams.width = dm.widthPixels;
            layoutParams.height = (int) (layoutParams.width * 1.0 / 480 * 225);
            adsLayout.setLayoutParams(layoutParams);
        }

        requestCityInfo();

        locatedReceiver = new LocatedReceiver(this);
        locatedFilter = new IntentFilter("com.jd.pockettour.intent.ACTION_LOCATED");
        activity.registerReceiver(locatedReceiver, locatedFilter);

        switchCityReceiver = new SwitchCityReceiver(this);
        switchCityFilter = new IntentFilter("com.jd.pockettour.intent.INTENT_ACTION_SWITCH_CITY");
        activity.registerReceiver(switchCityReceiver, switchCityFilter);

        loadAuthInfo();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // These undo the two registerReceiver calls in onCreateView.
        activity.unregisterReceiver(locatedReceiver);
        activity.unregisterReceiver(switchCityReceiver);
    }

    /**
     * Runs when the fragment is shown or hidden: showing replays the tile animations, retries auth
     * loading and resumes the carousel, while hiding pauses it.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            startItemAnimations();
            loadAuthInfo();
        }

        if (hidden) {
            adsPager.stopAutoScroll();
        } else {
            restartAutoScroll();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        restartAutoScroll();
    }

    /**
     * Clears the tile animations so none stay pending while the fragment is stopped.
     */
    @Override
    public void onStop() {
        super.onStop();

        haigouItem.getAnimView().clearAnimation();
        haigouItem.getComment().clearAnimation();

        foodItem.getAnimView().clearAnimation();
        foodItem.getComment().clearAnimation();

        specialtyItem.getAnimView().clearAnimation();
        specialtyItem.getComment().clearAnimation();
    }

    /**
     * Every entity that matches the stored city rewrites the food and specialty comments. If no
     * entity matches, the current text is left as it is.
     */
    protected final void updateItemInfo() {
        for (AuthEntity entity : authEntities) {
            if (PrefStore.getString2(BaseApplication.appContext, "city").equals(entity.cityName)) {
                if (entity.foodsCount > 0 || entity.foodsShopCount > 0) {
                    foodItem.setDiscoverInfo(R.drawable.icon_food, R.string.discover_title_food,
                            R.string.discover_comment_food);
                } else {
                    foodItem.setDiscoverInfo(R.drawable.icon_food, R.string.discover_title_food,
                            R.string.discover_none);
                }

                if (entity.specialCount > 0 || entity.specialShopCount > 0) {
                    specialtyItem.setDiscoverInfo(R.drawable.icon_techan, R.string.discover_title_specialty,
                            R.string.discover_comment_specialty);
                } else {
                    specialtyItem.setDiscoverInfo(R.drawable.icon_techan, R.string.discover_title_specialty,
                            R.string.discover_none);
                }
            }
        }
    }

}
