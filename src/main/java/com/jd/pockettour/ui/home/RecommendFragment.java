/*
 * Drives the home recommendation screen: a pull-to-refresh list of regions for the current city,
 * with a header holding an ads banner and the city label. The city comes from fragment arguments,
 * the stored "city" preference or a city-picker result. loadRegions then requests the city's
 * discover info and the first page of nearby regions. finishLoadStep counts finished steps and
 * hides the loading area after the second one. Without a network, the region list falls back to
 * JSON cached in preferences under the city name.
 */
package com.jd.pockettour.ui.home;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.jd.pockettour.BaseApplication;
import com.jd.pockettour.R;
import com.jd.pockettour.entity.NearRegionInfo;
import com.jd.pockettour.entity.RegionInfo;
import com.jd.pockettour.http.ApiClient;
import com.jd.pockettour.net.request.spot.CheckLoginRedPaperRequest;
import com.jd.pockettour.net.request.spot.DiscoverInfoRequest;
import com.jd.pockettour.net.request.spot.NearRegionRequest;
import com.jd.pockettour.net.request.spot.OpenRedPaperRequest;
import com.jd.pockettour.ui.BaseActivity;
import com.jd.pockettour.ui.BaseFragment;
import com.jd.pockettour.ui.adapter.RecommendRegionAdapter;
import com.jd.pockettour.ui.widget.CustomHeadPtrListView;
import com.jd.pockettour.ui.widget.SelectSettingDialog;
import com.jd.pockettour.util.AppUtil;
import com.jd.pockettour.util.PrefStore;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.HttpHandler;

import java.util.ArrayList;

public class RecommendFragment extends BaseFragment {
	static int requestCode = 101;
	public BaseActivity activity;
	public BaseApplication app;
	CustomHeadPtrListView listView;
	RecommendHeaderView headerView;
	RecommendRegionAdapter adapter;
	/**
	 * The list handed to the adapter. Some paths replace the object and others clear it in place,
	 * so updateList passes it again through setRegions on every call.
	 */
	ArrayList<RegionInfo> regionList = new ArrayList<RegionInfo>();
	ImageView activityIcon;
	private View rootView;
	private View loadingArea;
	private TextView cityText;
	private BitmapUtils bitmapUtils;
	RelativeLayout topRegionLayout;
	/**
	 * DISABLED at view creation, then switched to PULL_FROM_START when an offline load or an
	 * unlocated city leaves the user something to retry.
	 */
	PullToRefreshBase.Mode refreshMode;
	/**
	 * Load steps finished in the current round. It is reset to 0 when a load starts and again once
	 * it reaches 2.
	 */
	int loadingCount = 0;
	int currentPage = 0;
	String currentCity = "";
	private BroadcastReceiver cityReceiver;
	private boolean locationPending = false;
	/**
	 * When true, loadMoreRegions fetches the first page again instead of appending the page at
	 * startIndex.
	 */
	boolean needReload = false;
	HttpHandler httpHandler = null;

	/**
	 * Receives the runnables from postScrollPosition and finishLoadStep, and message 4 from
	 * requestAds.
	 */
	Handler handler = new RecommendHandler(this);

	/**
	 * Negative positions are dropped. The scroll is posted to the handler, so it runs on a later
	 * turn of the message loop rather than inside the caller.
	 */
	static void postScrollPosition(RecommendFragment fragment, int position) {
		if (position >= 0) {
			fragment.handler.post(new ScrollPositionRunnable(fragment, position));
		}
	}

	/**
	 * Passes hasNext as true. The text only gets its own empty-area height when the list is empty;
	 * see updateList.
	 */
	static void showEmptyTip(RecommendFragment fragment, String text) {
		fragment.updateList(true, text, R.drawable.ic_daimeng);
	}

	/**
	 * The stored phone number is sent only when a uuid is stored. Otherwise the request goes out
	 * with an empty mobile string.
	 */
	static void requestUserInfo(RecommendFragment fragment, boolean reload,
			boolean showResult) {
		String mobile = "";
		String uuid = "";
		if (!TextUtils.isEmpty(PrefStore.getString2(fragment.activity, "uuid"))) {
			mobile = PrefStore.getString2(fragment.activity, "phone");
			uuid = PrefStore.getString2(fragment.activity, "uuid");
		}
		ApiClient.getInstance(fragment.getActivity()).request(
				new CheckLoginRedPaperRequest(mobile, fragment.activity),
				new UserInfoHandler(fragment, reload, showResult));
	}

	/**
	 * Offline, the request is skipped only while app.hbActivityOpen is set. In every other case
	 * the icon request is sent and its handle is kept in httpHandler.
	 */
	private void requestRecommend(boolean isFirst) {

		if (!AppUtil.isNetworkConnected(BaseApplication.appContext)) {
			if (app.hbActivityOpen) {

				return;
			}
		}
		httpHandler = ApiClient
				.getInstance(getActivity())
				.request(new OpenRedPaperRequest(),
						new ActivityIconHandler(this, isFirst));

	}

	/**
	 * The first call only creates and attaches the adapter, so text and imgResId are ignored then.
	 * Later calls push the empty text, image, has-more flag, regions and located-city flag, then
	 * notify the list.
	 */
	final void updateList(boolean hasNext, String text, int imgResId) {
		if (adapter == null) {
			adapter = new RecommendRegionAdapter(activity,
					regionList, bitmapUtils);
			adapter.setHasMore(hasNext);
			listView.setAdapter(adapter);
		} else {
			// The empty-area height is set once: only with a tip text, an empty list and no height
			// yet. Example: header 400 and list 1200 give 800; a visible loading area of 200 makes
			// it 1000; a header taller than the list clamps it to 0.
			if (!TextUtils.isEmpty(text) && regionList.size() == 0
					&& adapter.getEmptyHeight() == 0) {

				int paddingTop = headerView.getHeight();
				int scrollViewHeight = listView.getHeight() - paddingTop;
				if (loadingArea.getVisibility() == View.VISIBLE)
					scrollViewHeight = scrollViewHeight
							+ loadingArea.getHeight();
				if (scrollViewHeight <= 0)
					scrollViewHeight = 0;

				adapter.setEmptyHeight(scrollViewHeight);
			}
			adapter.setHasMore(hasNext);
			adapter.setEmptyText(text);
			adapter.setEmptyImage(imgResId);
			adapter.setRegions(regionList);

			// Counts as the located city only when currentCity is non-empty, is not the unlocated
			// marker that refreshCity checks, and equals the stored "city" preference.
			if (TextUtils.isEmpty(currentCity)
					|| currentCity.equals("\u6708\u7403")
					|| !currentCity.equals(PrefStore.getString2(activity, "city"))) {
				adapter.setInLocatedCity(false);
			} else {
				adapter.setInLocatedCity(true);
			}

			adapter.notifyDataSetChanged();
		}

	}

	/**
	 * A null text and an image of -1 mean no empty tip; only the has-more flag and the regions
	 * change.
	 */
	static void showRegionList(RecommendFragment fragment, boolean hasNext) {
		fragment.updateList(hasNext, null, -1);
	}

	final void requestCityRegions(String city) {
		DiscoverInfoRequest request = new DiscoverInfoRequest(city, "YOUR_APP_KEY");
		DiscoverInfoHandler bHandler = new DiscoverInfoHandler(this);
		ApiClient.getInstance(activity).request(request, bHandler);
	}

	static void reloadActivityIcon(RecommendFragment fragment) {
		fragment.requestRecommend(false);
	}

	static void ignoreEvent() {
	}

	static void playSlideUpAnimation(RecommendFragment fragment) {
		fragment.activity.overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_up);
	}

	/**
	 * startIndex is the offset of the next page in the append path of loadMoreRegions. pageSize
	 * (10) sets the page length of every NearRegionRequest.
	 */
	int startIndex = 0;
	int pageSize = 10;
	private String regionId = "";

	/**
	 * Starts a load round: resets the step counter, requests discover info and redraws with the
	 * current data. Online, it asks for page 0 and hands the cache to the handler. Offline, it
	 * counts one step itself, enables pull-to-refresh, shows a toast and uses the cache.
	 */
	private void loadRegions() {
		loadingCount = 0;
		requestCityRegions(currentCity);
		updateList(false, null, -1);
		String cache = PrefStore.getString2(activity, currentCity);
		if (AppUtil.isNetworkConnected(activity)) {
			NearRegionRequest request = new NearRegionRequest(currentCity, 0,
					pageSize, activity);

			RegionListHandler handler = new RegionListHandler(this, cache);
			ApiClient.getInstance(activity).request(request, handler);
		} else {
			refreshMode = PullToRefreshBase.Mode.PULL_FROM_START;
			finishLoadStep();

			if (activity != null)
				activity.showToast(activity.getResources().getString(
						R.string.public_network_error));
			// A non-empty cache replaces regionList with a new object parsed from the JSON, and
			// the list jumps back to the top.
			if (!"".equals(cache)) {
				NearRegionInfo info = new Gson().fromJson(cache,
						new RegionCacheToken(RecommendFragment.this).getType());
				regionList = info.region_list;
				updateList(false, null, -1);
				listView.getRefreshableView().setSelection(0);
			}
		}
	}

	/**
	 * Example: the first call moves 0 to 1 and does nothing more. The second moves 1 to 2, posts
	 * LoadFinishedRunnable after 10 ms, hides the loading area and resets the counter to 0.
	 */
	final void finishLoadStep() {
		loadingCount++;
		if (loadingCount >= 2) {

			handler.postDelayed(new LoadFinishedRunnable(this), 10);
			if (loadingArea.getVisibility() != View.GONE)
				loadingArea.setVisibility(View.GONE);
			loadingCount = 0;
		}
	}

	/**
	 * Runs in one of two modes. With needReload it requests discover info and refetches page 0
	 * through RefreshRegionListHandler. Without it, it appends the page at startIndex through
	 * MoreRegionListHandler.
	 */
	static void loadMoreRegions(RecommendFragment fragment) {
		if (fragment.needReload) {
			fragment.loadingCount = 0;
			fragment.requestCityRegions(fragment.currentCity);
			if (AppUtil.isNetworkConnected(fragment.activity)) {
				ApiClient.getInstance(fragment.activity).request(
						new NearRegionRequest(fragment.currentCity, 0,
								fragment.pageSize, fragment.activity),
						new RefreshRegionListHandler(fragment));
			} else {
				if (fragment.activity != null)
					fragment.activity.showToast(fragment.activity.getResources()
							.getString(R.string.public_network_error));
				// Offline, the cache only fills a list that is empty, so regions already shown are
				// kept. An empty cache returns early and leaves needReload set.
				if (fragment.regionList == null || fragment.regionList.size() == 0) {
					String cache = PrefStore.getString2(fragment.activity,
							fragment.currentCity);
					if ("".equals(cache)) {
						fragment.finishLoadStep();
						return;
					}
					NearRegionInfo info = new Gson().fromJson(cache,
							new ReloadCacheToken(fragment).getType());
					// Clearing and refilling in place keeps the same list object the adapter
					// already holds.
					fragment.regionList.clear();
					fragment.regionList.addAll(info.region_list);
					fragment.updateList(false, null, -1);
				}
				fragment.finishLoadStep();
				fragment.needReload = false;
			}
		} else {
			ApiClient.getInstance(fragment.activity).request(
					new NearRegionRequest(fragment.currentCity,
							fragment.startIndex, fragment.pageSize,
							fragment.activity),
					new MoreRegionListHandler(fragment));
		}
	}

	static void playCitySlideAnimation(RecommendFragment fragment) {
		fragment.activity.overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_up);
	}

	/**
	 * Does nothing while detached. A non-empty stored city replaces currentCity. An empty city
	 * still goes through loadRegions. The unlocated marker shows a tip instead of loading.
	 */
	public final void refreshCity() {
		if (getActivity() == null)
			return;

		String city = PrefStore.getString2(activity, "city");
		if (!TextUtils.isEmpty(city) && !city.equals(currentCity)) {
			currentCity = city;

		}
		if (TextUtils.isEmpty(currentCity)) {
			loadRegions();
			trackEvent("/scenic/index");
			return;
		}
		headerView.setCurrentCity(currentCity);
		cityText.setText(currentCity);

		// this city name stands for a location that could not be determined
		if (currentCity.equals("\u6708\u7403")) {
			updateList(false, BaseApplication.appContext.getResources().getString(
					R.string.recommend_city_unlocated),
					R.drawable.img_address);
			if (loadingArea.getVisibility() != View.GONE)
				loadingArea.setVisibility(View.GONE);
			refreshMode = PullToRefreshBase.Mode.PULL_FROM_START;
			listView.setMode(refreshMode);
			boolean gpsProviderIsEnabled = false;
			boolean networkProviderIsEnabled = false;
			LocationManager loctionManger = (LocationManager) BaseApplication.appContext
					.getSystemService(Context.LOCATION_SERVICE);
			gpsProviderIsEnabled = loctionManger
					.isProviderEnabled(LocationManager.GPS_PROVIDER);
			networkProviderIsEnabled = loctionManger
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			// The settings dialog opens only when both the GPS and the network location providers
			// are off.
			if (!gpsProviderIsEnabled && !networkProviderIsEnabled) {
				if (activity != null) {
					SelectSettingDialog dialog = new SelectSettingDialog(
							activity);
					dialog.setSettingListener(new LocationSettingListener(this, dialog));
					dialog.setInfoString(BaseApplication.appContext.getResources()
							.getString(R.string.recommend_dialog_allow_location));
					dialog.show();

				}
			}
		} else {
			loadRegions();
			trackEvent("/scenic/index");
		}
	}

	/**
	 * When app.hbMoneyLeft is false, it only sends message 4 to the handler and makes no request.
	 */
	public final void requestAds() {
		if (!app.hbMoneyLeft) {
			handler.sendEmptyMessage(4);
			return;
		}
		String mobile = "";
		String uuid = "";
		if (!TextUtils.isEmpty(PrefStore.getString2(activity, "uuid"))) {
			mobile = PrefStore.getString2(activity, "phone");
			uuid = PrefStore.getString2(activity, "uuid");
		}

		CheckLoginRedPaperRequest request = new CheckLoginRedPaperRequest(mobile, activity);
		AdsInfoHandler uibHandler = new AdsInfoHandler(this);
		ApiClient.getInstance(getActivity()).request(request, uibHandler);
	}

	/**
	 * Code 1001 carries a picked city. It reloads when that city differs or the list is empty, and
	 * it clears the ads first. Code 1002 requests the activity icon again with isFirst set to
	 * true.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1001:
				if (data != null) {
					String tempCity = data.getStringExtra("city");
					if (!TextUtils.isEmpty(tempCity)
							&& (!tempCity.equals(currentCity)
									|| regionList == null || regionList.size() == 0)) {
						currentCity = tempCity;
						headerView.setCurrentCity(currentCity);
						cityText.setText(currentCity);
						// A new list object is used here, so the adapter only sees it through the
						// next updateList call.
						regionList = new ArrayList<RegionInfo>();
						headerView.setAdsInfo(null);
						loadRegions();
					}
				}
				break;
			case 1002:
				requestRecommend(true);
				break;
			}
		}
	}

	/**
	 * The host must be a BaseActivity whose application is a BaseApplication, or these casts throw
	 * ClassCastException.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (BaseActivity) activity;
		this.app = (BaseApplication) this.activity.getApplication();
		this.bitmapUtils = new BitmapUtils(this.activity);
		if (getArguments() != null
				&& !TextUtils.isEmpty((String) getArguments().get("currentcity")))
			currentCity = (String) getArguments().get("currentcity");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null
				&& !TextUtils.isEmpty((String) getArguments().get("currentcity")))
			currentCity = (String) getArguments().get("currentcity");

		// Registered here and unregistered in onDestroy, so the two calls stay paired over the
		// fragment's life.
		cityReceiver = new CheckHbReceiver(this);
		IntentFilter filter = new IntentFilter("com.jd.pockettour.action.CHECK_HB");
		activity.registerReceiver(cityReceiver, filter);
	}

	/**
	 * A view already built is returned as is. onDestroyView detaches it from its old parent so it
	 * can be attached again.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView != null)
			return rootView;
		rootView = activity.getLayoutInflater().inflate(R.layout.fragment_recommend, null);
		loadingArea = rootView.findViewById(R.id.loading_area);
		loadingArea.setVisibility(View.VISIBLE);
		listView = (CustomHeadPtrListView) rootView.findViewById(R.id.list_view);
		listView.setAutoLoadMoreEnable(true);
		refreshMode = PullToRefreshBase.Mode.DISABLED;
		listView.setMode(refreshMode);
		listView.getRefreshableView().setVerticalFadingEdgeEnabled(false);
		headerView = new RecommendHeaderView(activity);
		listView.addHeaderView(headerView, pageSize, false);
		headerView.setOnCityClickListener(new CityClickListener(this));

		updateList(false, null, -1);
		listView.setOnItemClickListener(new RegionItemClickListener(this));
		listView.setOnScrollListener(new RegionScrollListener(this, bitmapUtils));

		listView.setOnRefreshListener(new RegionRefreshListener(this));

		activityIcon = (ImageView) rootView.findViewById(R.id.activity_icon);
		activityIcon.setOnClickListener(new ActivityIconClickListener(this));
		topRegionLayout = (RelativeLayout) rootView
				.findViewById(R.id.rl_recommend_top_region);
		cityText = (TextView) rootView.findViewById(R.id.tv_recommend_top_city);
		topRegionLayout.setVisibility(View.VISIBLE);
		cityText.setOnClickListener(new CityClickListener(this));
		// Any city from the arguments is overwritten by the stored preference before refreshCity
		// runs.
		currentCity = PrefStore.getString2(activity, "city");
		trackEvent("/scenic/index");
		requestRecommend(false);
		// nothing else asks for the city's areas: they load with the page
		refreshCity();
		return rootView;
	}

	/**
	 * Unregistering twice throws, and that exception is only logged.
	 */
	@Override
	public void onDestroy() {
		if (cityReceiver != null && activity != null) {
			try {
				activity.unregisterReceiver(cityReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		if (rootView != null) {
			if (rootView.getParent() != null) {
				ViewGroup parent = (ViewGroup) rootView.getParent();
				parent.removeView(rootView);
			}
		}
	}

	/**
	 * Stops the ads auto-scroll while the fragment is hidden and restarts it when shown.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden) {
			headerView.pauseAds();
		} else {
			headerView.resumeAds();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		headerView.pauseAds();
	}

	@Override
	public void onResume() {
		super.onResume();
		boolean iconLoaded = app.hbActivityOpen;
		headerView.resumeAds();

	}
}
