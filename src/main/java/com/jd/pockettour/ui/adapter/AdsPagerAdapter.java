/*
 * Shows a list of ads as image pages in a ViewPager, loading each image through one shared
 * BitmapUtils with the same placeholder drawable used while loading and on failure. setAds
 * replaces the list and notifies the pager. getCount reports a large fixed page count once there
 * are two or more ads, and instantiateItem maps each page position back onto the list with modulo,
 * which gives endless scrolling. Ads that have a link URL get a click listener built from that URL
 * and the ad name.
 */
package com.jd.pockettour.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jd.pockettour.R;
import com.jd.pockettour.entity.Ads;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告ViewPager适配器
 */
public class AdsPagerAdapter extends PagerAdapter {
	private List<Ads> ads;
	Context context;
	private BitmapUtils bitmapUtils;
	private BitmapDisplayConfig displayConfig;
	private LayoutInflater inflater;

	public AdsPagerAdapter(Context context) {
		this.ads = new ArrayList<Ads>();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		bitmapUtils = new BitmapUtils(context);
		displayConfig = new BitmapDisplayConfig();
		displayConfig.setLoadingDrawable(context.getResources().getDrawable(R.drawable.ad_default));
		displayConfig.setLoadFailedDrawable(context.getResources().getDrawable(R.drawable.ad_default));
		// RGB_565 uses two bytes per pixel and has no alpha channel, which halves bitmap memory
		// compared with ARGB_8888.
		displayConfig.setBitmapConfig(Bitmap.Config.RGB_565);
	}

	/**
	 * Clears first, so passing null or an empty list leaves the adapter with zero pages after the
	 * notify.
	 */
	public final void setAds(List<Ads> ads) {
		this.ads.clear();
		if (ads == null || ads.size() == 0) {
			notifyDataSetChanged();
			return;
		}
		this.ads.addAll(ads);
		notifyDataSetChanged();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only View objects are removed, because instantiateItem always returns the inflated
		// ImageView itself.
		if (object instanceof View) {
			container.removeView((View) object);
		}
	}

	@Override
	public int getCount() {
		// 只有2条以上才实现无限滚动
		return ads.size() == 0 ? 0 : ads.size() <= 1 ? ads.size() : 20000;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView view = (ImageView) inflater.inflate(R.layout.imageview, null);
		if (ads.size() != 0) {
			// With 3 ads, page 7 shows ad 7 % 3 = 1. The size check above keeps the modulo from
			// dividing by zero.
			Ads ad = ads.get(position % ads.size());
			bitmapUtils.display(view, ad.getImageUrl(), displayConfig);
			String url = ad.getLinkUrl();
			String title = ad.getAdName(); 
			// Ads without a link URL stay unclickable.
			if(url != null) {
				view.setOnClickListener(new AdLinkClickListener(this, url, title));
			}
		}
		container.addView(view);
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
