package com.jd.pockettour.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.jd.pockettour.util.AppUtil;

/**
 * Opens MainActivity with the tapped city's name in the "city" extra, or returns it to the screen
 * that asked for a city.
 */
final class CityItemClickListener implements AdapterView.OnItemClickListener {

    final CityListActivity activity;

    CityItemClickListener(CityListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // 忽略header view的点击
        if (position == 0)
            return;
        // 打开主页面，传递当前选中的城市名称
        String urlString = AppUtil.getPlatformVersion(activity)
                + "/city/select";
        activity.trackEvent(urlString);

        Intent intent = new Intent(activity, MainActivity.class);
        // With a header, getAdapter returns the header-wrapping adapter, so getItem(position)
        // already accounts for the header row.
        String cityName = (String) ((Adapter) parent.getAdapter())
                .getItem(position);
        intent.putExtra("city", cityName);
        // started for a result (the recommend page), the chosen city goes back to the caller
        if (activity.getCallingActivity() != null) {
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
            return;
        }
        activity.startActivity(intent);
    }
}
