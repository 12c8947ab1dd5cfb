/*
 * Food list page shown inside MainActivity. onAttach reads the city from the fragment's arguments
 * and keeps the activity. onCreateView builds a CPListView with a FoodListAdapter, attaches the
 * refresh, item-click and lazy-scroll listeners, and calls loadFoods. loadFoods takes one of three
 * paths: cached JSON when offline with a cache, a blank header when offline without one, or a
 * FoodListRequest shown with a progress dialog. captureScreen makes a bitmap from the window's
 * drawing cache. Android calls onAttach before onCreateView, and the view setup depends on the
 * fields onAttach sets.
 */
package com.jd.pockettour.ui.foodguide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.jd.pockettour.R;
import com.jd.pockettour.entity.Food;
import com.jd.pockettour.entity.FoodInfo;
import com.jd.pockettour.http.protocol.HttpRequestHolder;
import com.jd.pockettour.http.protocol.request.FoodListRequest;
import com.jd.pockettour.http.client.HttpClient;
import com.jd.pockettour.ui.BaseFragment;
import com.jd.pockettour.ui.MainActivity;
import com.jd.pockettour.ui.adapter.FoodListAdapter;
import com.jd.pockettour.ui.widget.CPListView;
import com.jd.pockettour.util.NetworkUtils;
import com.jd.pockettour.util.PreferenceUtil;
import com.lidroid.xutils.BitmapUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * fragment 美食主页面。
 */
public class FoodMapFragment extends BaseFragment {
	/**
	 * 美食列表
	 */
	CPListView listView;

	/**
	 * Set by casting in onAttach, so the fragment must be attached to a MainActivity or the cast
	 * throws.
	 */
	public MainActivity mainActivity;
	Intent launchIntent;
	String cityName;
	/**
	 * 列表的adapter
	 */
	FoodListAdapter listAdapter;
	int listIndex;
	LinearLayout splitLayout;
	int screenWidth;
	int screenHeight;

	ImageView leftImage;
	ImageView rightImage;

	Bitmap mapBitmap;
	public List<Integer> selectedPositions = new ArrayList<Integer>();
	int viewportTop;
	int viewportBottom;
	int scrollOffset;
	/**
	 * 美食列表数据
	 */
	List<Food> foods = new ArrayList<Food>();
	/**
	 * 占位用的空白headerview
	 */
	View headerView = null;

	SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

	Handler messageHandler = new MessageHandler(this);
	private BitmapUtils bitmapUtils;


	final void loadFoods() {
		// 先从Cache中看看有没有cache数据
		String cacheData = PreferenceUtil.getString(mainActivity, cityName + "_food", "");
		// 当网络不好时,从缓存中取数据
		if (!NetworkUtils.isNetworkAvailable(mainActivity)
				&& !"".equals(cacheData)) {
			// 如果网络不好,但是有缓存数据,取缓存数据填充列表.
			Gson gson = new Gson();
			// The cached JSON is parsed with the type from FoodListTypeToken. The foods field then
			// points to the parsed food_list instead of the list the adapter was created with.
			FoodInfo info = gson.fromJson(cacheData,
					new FoodListTypeToken(this).getType());
			List<Food> cacheList = info.food_list;
			foods = cacheList;
			listAdapter.setFoods(foods);
			listAdapter.setCityName(cityName);
			listAdapter.notifyDataSetChanged();
			listView.stopRefresh();
		} else if (!NetworkUtils.isNetworkAvailable(mainActivity)) {
			// 如果网络不好,而且没缓存数据
			listView.stopRefresh();
			if ("".equals(cacheData)) {
				// 重新添加headerview
				listView.removeHeaderView(headerView);
				listView.addHeaderView(headerView);
			}
		} else {

			// 显示等待对话框
			HttpRequestHolder holder = new HttpRequestHolder();
			// The holder is handed to showProgress before its requestCall is set; the call handle
			// is stored in it once send returns.
			mainActivity.showProgress("", true, holder);

			FoodListRequest request = new FoodListRequest(cityName);

			// Listner
			FoodListCallback answer = new FoodListCallback(this, cacheData);
			// The callback is given the cached JSON string as well as this fragment.
			holder.requestCall = HttpClient.getInstance(mainActivity).send(
					request, answer);

		}
	}

	/**
	 * 屏幕截图实现
	 */
	public final Bitmap captureScreen() {
		Bitmap bmp = null;
		View decorView = null;
		Activity activity = getActivity();
		// Returns null while the fragment is not attached to an activity.
		if (activity == null) {
			return bmp;
		}

		decorView = activity.getWindow().getDecorView();
		decorView.setDrawingCacheEnabled(true);
		decorView.buildDrawingCache();
		Bitmap drawingCache = decorView.getDrawingCache();

		Rect frame = new Rect();
		activity.getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;

		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(dm);
		// The bitmap covers the full width and height of the drawing cache, status bar included.
		// The cache is then destroyed and recycled.
		bmp = Bitmap.createBitmap(drawingCache, 0, 0, drawingCache.getWidth(),
				drawingCache.getHeight());
		decorView.destroyDrawingCache();
		drawingCache.recycle();
		return bmp;
	}
	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);
		

		if (getArguments() != null
				&& !TextUtils.isEmpty((String) getArguments().get("currentcity"))) {
			// cityName is set only when the "currentcity" argument is non-empty; otherwise it
			// stays null.
			cityName = (String) getArguments().get("currentcity");
		}
		bitmapUtils = new BitmapUtils(activity);
		mainActivity = (MainActivity) activity;

	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
			// Inflated without a parent and returned directly as the fragment's view.
			listView = (CPListView) mainActivity.getLayoutInflater().inflate(R.layout.activity_listview, null);
			listAdapter = new FoodListAdapter(getActivity(), foods, bitmapUtils);
			listAdapter.setCityName(cityName);
			listView.setAdapter(listAdapter);
	
			// The blank header is added to the list only on the offline path with no cache.
			headerView = mainActivity.getLayoutInflater().inflate(R.layout.listview_blank_headerview, null);
	
			listView.setCPListViewListener(new RefreshListener(this));
			screenWidth = getActivity().getWindowManager().getDefaultDisplay()
					.getWidth();
			screenHeight = getActivity().getWindowManager().getDefaultDisplay()
					.getHeight();
			// Looked up in the activity's views, not in this fragment's list.
			splitLayout = (LinearLayout) mainActivity.findViewById(R.id.split_ll);
	
			listView.setOnItemClickListener(new ItemClickListener(this));
	
			listView.setOnScrollListener(new LazyScrollListener(this, bitmapUtils));
			// loadFoods runs after listAdapter and headerView exist, because it uses both.
			loadFoods();
			sendTrackerEvent("/food/index");
			return listView;
	}
	@Override
	public void onResume() {
		super.onResume();
	}

	private Bitmap cachedBitmap = null;
}
