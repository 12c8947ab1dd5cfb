/*
 * Builds the city list screen. onAttach keeps the host activity as a MainActivity. onCreateView
 * inflates the list layout, creates an empty region list and adds a header row that shows the
 * current city.
 */
package com.jd.pockettour.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.pockettour.R;
import com.jd.pockettour.entity.RegionInfo;
import com.jd.pockettour.ui.BaseFragment;
import com.jd.pockettour.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市列表
 */
public class CitylistFragment extends BaseFragment {

    private MainActivity mainActivity;
    // 景区列表
    private ListView cityList;
    private List<RegionInfo> regions;
    private String currentCity;
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if any activity other than MainActivity hosts this
        // fragment.
        mainActivity = (MainActivity) activity;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.citylist_layout, container, false);
        cityList = (ListView)v.findViewById(R.id.mainlist);
        regions = new ArrayList<RegionInfo>();
        currentCity = "南京";
        // The header is inflated without a parent, so it gets default layout params. It is added
        // before any adapter is set, as older ListView versions require.
        View headerView = inflater.inflate(R.layout.city_header_layout, null);
        TextView cityName = (TextView)headerView.findViewById(R.id.current_city);
        cityName.setText(currentCity);
        cityList.addHeaderView(headerView);
        return v;
    }

}
