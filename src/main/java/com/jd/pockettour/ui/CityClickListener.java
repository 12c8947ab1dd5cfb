/*
 * Opens the city list screen from the main screen's menu and passes the current city under the
 * extra key "currentcity".
 */
package com.jd.pockettour.ui;

import android.content.Intent;
import android.view.View;

import com.jd.pockettour.util.PrefStore;

final class CityClickListener implements View.OnClickListener{
	
    final MainActivity activity;

    CityClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.updateMenuSelection(activity.selectedView);
        // When the activity has no city yet, the value saved under "city" in PrefStore is used; if
        // that is null as well, the click does nothing.
        if (activity.city == null) {
            activity.city = PrefStore.getString2(activity, "city");
            if (activity.city == null) {
                return;
            }
        }
        Intent intent = new Intent(activity, CityListActivity.class);
        intent.putExtra("currentcity", activity.city);
        activity.startActivity(intent);
    }

}
