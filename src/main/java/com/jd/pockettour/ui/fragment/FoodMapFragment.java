/*
 * Shows the restaurants of one city in a pull-to-refresh list. onAttach reads the city from the
 * arguments and creates the image loader. onCreateView wires the adapter and the helper listener
 * classes, then calls loadFoods. loadFoods takes one of three paths. Offline with a cached JSON
 * string, it fills the adapter from the cache. Offline with no cache, it shows a blank header.
 * Online, it shows a loading dialog and passes the request result to FoodInfoCallback together
 * with the cached string.
 */
package com.jd.pockettour.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.jd.pockettour.R;
import com.jd.pockettour.adapter.FoodMapAdapter;
import com.jd.pockettour.entity.Food;
import com.jd.pockettour.entity.FoodInfo;
import com.jd.pockettour.http.ApiClient;
import com.jd.pockettour.net.request.HandlerHolder;
import com.jd.pockettour.net.request.spot.FoodListRequest;
import com.jd.pockettour.ui.BaseFragment;
import com.jd.pockettour.ui.MainActivity;
import com.jd.pockettour.ui.widget.CPListView;
import com.jd.pockettour.util.AppUtil;
import com.jd.pockettour.util.PrefStore;
import com.lidroid.xutils.BitmapUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 餐厅地图列表Fragment
 */
public class FoodMapFragment extends BaseFragment {

    public MainActivity mainActivity;

	public List<Integer> selectedIds = new ArrayList<Integer>();

    // 餐厅列表
    CPListView listView;

    // 餐厅列表
    FoodMapAdapter foodAdapter;

    // 餐厅数据
    List<Food> foods = new ArrayList<Food>();
    View blankHeader = null;

    // 分割视图
    LinearLayout splitLayout;

    ImageView leftImage;
    ImageView rightImage;

    Bitmap bitmap;
    Intent intent;
    String cityName;

    // 屏幕宽度
    int screenWidth;

    // 屏幕高度
    int screenHeight;

    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    /**
     * FoodMapHandler processes this handler's messages and gets a reference to this fragment.
     */
    Handler handler = new FoodMapHandler(this);

    private BitmapUtils bitmapUtils;
    private Bitmap placeholderBitmap = null;

    int firstVisible, visibleCount, totalCount, pageIndex;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only a non-empty "currentcity" argument sets cityName; otherwise it stays null.
        if (getArguments() != null && !TextUtils.isEmpty((String) getArguments().get("currentcity")))
            cityName = (String) getArguments().get("currentcity");
        bitmapUtils = new BitmapUtils(activity);
        this.mainActivity = (MainActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list is inflated through the activity's inflater with no parent and is returned as
        // the fragment's root view.
        listView = (CPListView) mainActivity.getLayoutInflater().inflate(R.layout.activity_listview, null);
        foodAdapter = new FoodMapAdapter(getActivity(), foods, bitmapUtils);
        foodAdapter.setCityName(cityName);
        listView.setAdapter(foodAdapter);
        // blankHeader is created here, but loadFoods attaches it only when the device is offline
        // and no cache exists.
        blankHeader = mainActivity.getLayoutInflater().inflate(R.layout.listview_blank_headerview, null);
        listView.setCPListViewListener(new FoodRefreshListener(this));

        // 获取屏幕高度宽度
        screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();

        // This looks in the activity's layout, not the fragment's, so it is found only if the
        // activity content contains split_ll.
        splitLayout = (LinearLayout) mainActivity.findViewById(R.id.split_ll);
        listView.setOnItemClickListener(new FoodItemClickListener(this));
        listView.setOnScrollListener(new FoodScrollListener(this, bitmapUtils));

        // 加载数据
        loadFoods();

        // 统计
        trackEvent(AppUtil.getPlatformVersion(getActivity()) + "/food/index/" + cityName);

        return listView;

    }
    
    final void loadFoods() {
        // 是否加载缓存数据
        String jsonStr = PrefStore.getStringWithDefault(mainActivity, cityName + "_food", "");
        // The cache key is the city name plus "_food". An empty default means nothing has been
        // cached for this city.
        if (!AppUtil.isNetworkConnected(mainActivity) && !"".equals(jsonStr)) {

            // The TypeToken subclass supplies the generic FoodInfo type that Gson needs to parse
            // the cached string.
            FoodInfo foodInfo = new Gson().fromJson(jsonStr, new FoodInfoTypeToken(FoodMapFragment.this).getType());
            foods = foodInfo.food_list;
            foodAdapter.setFoods(foods);
            foodAdapter.setCityName(cityName);
            foodAdapter.notifyDataSetChanged();
            // Ends the list's refresh state once the cached data is showing.
            listView.stopRefresh();

        } else if (!AppUtil.isNetworkConnected(mainActivity)) {
            listView.stopRefresh();
            if ("".equals(jsonStr)) {
                // The header is removed first so that repeated offline loads never attach it
                // twice.
                listView.removeHeaderView(blankHeader);
                listView.addHeaderView(blankHeader);
            }
        } else {
            // showLoading receives the holder before its handler field is set. The field is filled
            // only after request returns its handle.
            HandlerHolder holder = new HandlerHolder();
            mainActivity.showLoading("", true, holder);
            holder.handler = ApiClient.getInstance(mainActivity).request(new FoodListRequest(cityName),
                    new FoodInfoCallback(FoodMapFragment.this, jsonStr));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
