/*
 * Binds Food entries to rows that show the food's name, one city name shared by all rows, and the
 * food's first picture, which the supplied BitmapUtils loads asynchronously. FoodViewHolder caches
 * each row's child views, so recycled rows skip findViewById.
 */
package com.jd.pockettour.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.pockettour.R;
import com.jd.pockettour.entity.Food;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import java.util.ArrayList;
import java.util.List;

public final class FoodMapAdapter extends BaseAdapter {

	private List<Food> foods = new ArrayList<Food>();
	private String cityName;
	private BitmapUtils bitmapUtils;
	private BitmapDisplayConfig displayConfig;
	private Activity activity;
	private boolean enabled = true;

	public FoodMapAdapter(Activity activity, List<Food> foods,
			BitmapUtils bitmapUtils) {
		this.foods = foods;
		this.activity = activity;
		this.bitmapUtils = bitmapUtils;
		// One display config is built here and reused for every row. The same placeholder drawable
		// covers both the loading state and a failed load.
		this.displayConfig = new BitmapDisplayConfig();
		displayConfig.setShowOriginal(false);
		displayConfig.setLoadingDrawable(activity.getResources().getDrawable(
				R.drawable.chushitu1_picture));
		displayConfig.setLoadFailedDrawable(activity.getResources().getDrawable(
				R.drawable.chushitu1_picture));
	}

	/**
	 * Applies only to rows bound after this call.
	 */
	public final void setCityName(String cityName) {
		this.cityName = cityName;
	}

	/**
	 * Only swaps the list reference. The caller must call notifyDataSetChanged for the rows to
	 * update.
	 */
	public final void setFoods(List<Food> foods) {
        this.foods = foods;
    }

	public final int getCount() {
		// A null or empty list counts as zero rows.
		if (foods != null && foods.size() > 0) {
			return foods.size();
		}
		return 0;
	}

	public final Object getItem(int position) {
		return foods.get(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		FoodViewHolder feViewHolder;
		if (convertView == null) {
			feViewHolder = new FoodViewHolder(this);
			convertView = activity.getLayoutInflater().inflate(
					R.layout.foodmap_item, null);
			feViewHolder.image = (ImageView) convertView
					.findViewById(R.id.food_map_bigimg);
			feViewHolder.name = (TextView) convertView
					.findViewById(R.id.food_map_food_name);
			feViewHolder.city = (TextView) convertView
					.findViewById(R.id.food_map_city);
			convertView.setTag(feViewHolder);
		} else {
			feViewHolder = (FoodViewHolder) convertView.getTag();
		}
		// Only the first picture is shown. Each food needs at least one picture, or get(0) throws.
		String picture = foods.get(position).getFood_picture()
				.get(0);
		feViewHolder.name.setText(foods.get(position).getFood_name());
        feViewHolder.city.setText(cityName);

		// The placeholder shows until the image arrives or fails to load.
		bitmapUtils.display(feViewHolder.image, picture, displayConfig);
		return convertView;
	}
}
