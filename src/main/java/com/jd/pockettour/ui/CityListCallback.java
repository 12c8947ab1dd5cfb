/*
 * Receives the result of the city list request for CityListActivity. On success it stores
 * city_list as cityNames, adds a header showing currentCity, sets a CityListAdapter and hides the
 * loading indicator. On error or cancel it shows the empty view and falls back to an adapter over
 * an empty list. Cancel keeps a list that was already loaded. onFinish does nothing.
 */
package com.jd.pockettour.ui;

import android.view.View;
import android.widget.TextView;

import com.jd.pockettour.R;
import com.jd.pockettour.adapter.CityListAdapter;
import com.jd.pockettour.entity.AllCityInfo;
import com.jd.pockettour.callback.BaseCallback;

import java.util.ArrayList;

final class CityListCallback extends BaseCallback {

    final CityListActivity activity;

    CityListCallback(CityListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFinish() {
    }

    @Override
    public final void onSuccess(Object result, String infors) {
        AllCityInfo allCityInfo = (AllCityInfo) result;
        activity.cityNames = allCityInfo.city_list;
        View header = activity.getLayoutInflater().inflate(
                R.layout.city_header_layout, null);
        ((TextView) header.findViewById(R.id.current_city))
                .setText(activity.currentCity);
        // The header is added before setAdapter, which older ListView versions require.
        activity.listView.addHeaderView(header);

        CityListAdapter adapter = new CityListAdapter(activity,
                activity.cityNames, activity.currentCity);
        activity.listView.setAdapter(adapter);
        // The loading indicator is hidden only after the adapter is in place.
        activity.dismissLoading();
    }

    @Override
    public final void onError(String infor) {
        activity.listView.setEmptyView(activity.emptyView);
        activity.showToast(infor);
        activity.dismissLoading();
        // Any earlier list is replaced so that the adapter always gets a non-null, empty list on
        // error.
        activity.cityNames = new ArrayList<String>();
        CityListAdapter adapter = new CityListAdapter(activity,
                activity.cityNames, activity.currentCity);
        activity.listView.setAdapter(adapter);
    }

    @Override
    public final void onCancel() {
        activity.listView.setEmptyView(activity.emptyView);
        activity.dismissLoading();
        // Only a null or empty cityNames is replaced; a list loaded earlier stays on screen after
        // a cancel.
        if (activity.cityNames == null || activity.cityNames.size() == 0) {
            activity.cityNames = new ArrayList<String>();
            CityListAdapter adapter = new CityListAdapter(activity,
                    activity.cityNames, activity.currentCity);
            activity.listView.setAdapter(adapter);
        }
    }
}
