/*
 * Lists city names and shows a check mark on the row whose name equals the selected city given at
 * construction. Recycled row views are reused, but their child views are looked up again with
 * findViewById on each bind.
 */
package com.jd.pockettour.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.pockettour.R;

import java.util.List;

public final class CityListAdapter extends BaseAdapter {

	private Context context;
	private List<String> cities;
	private String selectedCity;

	public CityListAdapter(Context context, List<String> cities, String selectedCity) {
		this.context = context;
		this.cities = cities;
		this.selectedCity = selectedCity;
	}

	@Override
	public final int getCount() {
		return this.cities.size();
	}

	@Override
	public final Object getItem(int paramInt) {
		return this.cities.get(paramInt);
	}

	@Override
	public final long getItemId(int paramInt) {
		// The position doubles as the row id.
		return paramInt;
	}

	@Override
	public final View getView(int paramInt, View paramView,
			ViewGroup paramViewGroup) {
		if (paramView == null) {
			paramView = LayoutInflater.from(this.context).inflate(
					R.layout.maillist_item, null);
		}
		TextView cityname = (TextView) paramView.findViewById(R.id.city_item);
		ImageView checked = (ImageView) paramView
				.findViewById(R.id.city_checked);
		String str = cities.get(paramInt);
		// selectedCity must be non-null because equals is called on it. A name that matches no row
		// leaves every check mark hidden.
		if (this.selectedCity.equals(str)) {
			checked.setVisibility(View.VISIBLE);
		} else {
			// GONE is set explicitly because a recycled view may still show the check from its
			// earlier row.
			checked.setVisibility(View.GONE);
		}
		cityname.setText(str);
		return paramView;
	}
}
