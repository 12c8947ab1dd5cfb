/*
 * Shows one row per region, each with that region's picture. Row 0 also carries the current
 * weather: an icon looked up through BaseApplication.getWeatherImageId plus the temperature text.
 * The other rows show their content block instead. The weather slides in once through two shared
 * animations, and the animate flag stops a later rebind from replaying it until enableAnimation is
 * called. setWeather only stores the value, so the list must be redrawn for it to show.
 */
package com.jd.pockettour.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.pockettour.BaseApplication;
import com.jd.pockettour.R;
import com.jd.pockettour.entity.RegionInfo;
import com.jd.pockettour.entity.Weather;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import java.util.ArrayList;
import java.util.List;

public final class WeatherAdapter extends BaseAdapter {
	private List<RegionInfo> regions = new ArrayList<RegionInfo>();
	private Weather weather;
	/**
	 * Starts true, so the first bind of row 0 that finds an icon plays the slide. That bind then
	 * clears it.
	 */
	private boolean animate = true;
	private Activity activity;
	private BitmapUtils bitmapUtils;
	private BitmapDisplayConfig displayConfig;
	private TranslateAnimation slideInAnimation;
	private TranslateAnimation slideOutAnimation;

	public WeatherAdapter(Activity activity, List<RegionInfo> regions,
			BitmapUtils bitmapUtils) {
		this.regions = regions;
		this.activity = activity;
		this.bitmapUtils = bitmapUtils;
		displayConfig = new BitmapDisplayConfig();
		displayConfig.setLoadingDrawable(activity.getResources().getDrawable(
				R.drawable.chushitu_picture));
		displayConfig.setLoadFailedDrawable(activity.getResources().getDrawable(
				R.drawable.chushitu_picture));
		displayConfig.setBitmapConfig(Bitmap.Config.RGB_565);

		// Both animations move the view from 100 px right of its place back to its place over 800
		// ms, played once. The text's animation starts 200 ms later, so it follows the icon.
		slideInAnimation = new TranslateAnimation(100, 0, 0, 0);
		slideInAnimation.setInterpolator(new LinearInterpolator());
		slideInAnimation.setDuration(800);
		slideInAnimation.setRepeatCount(0);
		slideOutAnimation = new TranslateAnimation(100, 0, 0, 0);
		slideOutAnimation.setInterpolator(new LinearInterpolator());
		slideOutAnimation.setDuration(800);
		slideOutAnimation.setRepeatCount(0);
		slideOutAnimation.setStartOffset(200);
	}

	/**
	 * 天气动画效果
	 */
	public final void enableAnimation() {
		// Re-arms the one-time slide, so the next bind of row 0 that finds an icon plays it again.
		this.animate = true;
	}

	public final void setWeather(Weather weather) {
		this.weather = weather;
	}

	public final int getCount() {
		return this.regions.size();
	}

	public final Object getItem(int paramInt) {
		return this.regions.get(paramInt);
	}

	public final long getItemId(int paramInt) {
		return paramInt;
	}

	public final View getView(int i, View view, ViewGroup viewGroup) {
		WeatherViewHolder mViewHolder;
		if (view == null) {
			view = activity.getLayoutInflater().inflate(
					R.layout.m_listview_item, null);
			mViewHolder = new WeatherViewHolder();
			mViewHolder.itemImage = (ImageView) view
					.findViewById(R.id.item_img);
			mViewHolder.weatherView = view.findViewById(R.id.weather_view);
			mViewHolder.contentView = view.findViewById(R.id.content_view);
			mViewHolder.emptyArea = view.findViewById(R.id.empty_area);
			mViewHolder.weatherImage = (ImageView) view
					.findViewById(R.id.weather_img);
			mViewHolder.weatherText = (TextView) view
					.findViewById(R.id.weather_txt);
			view.setTag(mViewHolder);
		} else {
			mViewHolder = (WeatherViewHolder) view.getTag();
		}
		// Both branches set every visibility, because a recycled view may have been row 0 or a
		// content row before.
		if (i == 0) { // 天气信息
			mViewHolder.weatherView.setVisibility(View.VISIBLE); // 显示天气
			mViewHolder.contentView.setVisibility(View.GONE);

			if (getCount() == 1) { // 列表只有天气一项
				mViewHolder.emptyArea.setVisibility(View.VISIBLE);
			} else {
				mViewHolder.emptyArea.setVisibility(View.GONE);
			}

			// 天气图片处理
			if (weather != null) {
				mViewHolder.weatherImage.setVisibility(View.VISIBLE);
				mViewHolder.weatherText.setVisibility(View.VISIBLE);

				int iconId = ((BaseApplication) activity.getApplication())
						.getWeatherImageId(weather.weather_id);

				// -1 means there is no icon: weather_id is null, its code is empty, or the code is
				// outside the table. The icon and the text are then both hidden.
				if (iconId != -1) {
					mViewHolder.weatherImage.setImageResource(iconId);
					mViewHolder.weatherText.setText(weather.temperature);

					if (animate) {
						mViewHolder.weatherImage.setAnimation(slideInAnimation);
						mViewHolder.weatherText
								.setAnimation(slideOutAnimation);
						// 只做一次动画,视图回收时如果开启这里会再执行一次动画
						animate = false;
					}
				} else {
					mViewHolder.weatherImage.setVisibility(View.GONE);
					mViewHolder.weatherText.setVisibility(View.GONE);
				}
			} else {
				// With no weather set yet, row 0 shows only its picture.
				mViewHolder.weatherImage.setVisibility(View.GONE);
				mViewHolder.weatherText.setVisibility(View.GONE);
			}
		} else {
			mViewHolder.weatherView.setVisibility(View.GONE); // 不显示天气
			mViewHolder.contentView.setVisibility(View.VISIBLE);
		}
		// Every row, row 0 included, also loads its region's picture.
		String url = this.regions.get(i).getShow_pic();
		bitmapUtils.display(mViewHolder.itemImage, url, displayConfig);
		return view;
	}

}
