/*
 * Builds the header above the region list: an auto-scrolling ads pager sized to the screen width,
 * a placeholder image shown when there are no ads, the city label and a hot-region title row.
 * getScrollOffset turns a scroll position into a title margin or a code value.
 * setHotRegionLeftMargin applies it, and -1 restores the cached margin.
 */
package com.jd.pockettour.ui.home;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.pockettour.R;
import com.jd.pockettour.entity.AdsPlayInfo;
import com.jd.pockettour.ui.adapter.AdsPagerAdapter;
import com.jd.pockettour.ui.widget.autoviewpager.AutoScrollViewPager;

import java.util.Collections;
import java.util.List;

public class RecommendHeaderView extends LinearLayout {

	private RelativeLayout adsLayout;
	private RelativeLayout regionLayout;
	private TextView cityText;
	private TextView regionTitle;
	private LinearLayout rootLayout;
	private ImageView noAdsImage;
	private AutoScrollViewPager adsPager;
	private AdsPagerAdapter adsAdapter;
	/**
	 * Computed the first time it is needed as half the space left beside the title, and cached
	 * once non-zero.
	 */
	private int hotRegionMargin;

	public RecommendHeaderView(Context context) {
		super(context);

		initViews(context);
	}

	public RecommendHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initViews(context);
	}

	private void initViews(Context context) {
		rootLayout = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.recommend_header_view, null);
		cityText = (TextView) rootLayout.findViewById(R.id.tv_recommend_city);
		regionLayout = (RelativeLayout) rootLayout
				.findViewById(R.id.rl_recommend_region_layout);
		regionTitle = (TextView) rootLayout
				.findViewById(R.id.tv_recommend_region_title);
		adsLayout = (RelativeLayout) rootLayout
				.findViewById(R.id.rl_recommend_ads_layout);
		noAdsImage = (ImageView) rootLayout
				.findViewById(R.id.iv_recommend_no_ads);
		noAdsImage.setVisibility(VISIBLE);
		adsPager = (AutoScrollViewPager) rootLayout
				.findViewById(R.id.asvp_recommend_ads);
		adsAdapter = new AdsPagerAdapter(context);
		adsPager.setAdapter(adsAdapter);

		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(dm);
		// Keeps a 480:300 ratio. A width of 1080 gives a height of 1080 / 480 * 300 = 675.
		if (dm.widthPixels > 0) {
			LinearLayout.LayoutParams lp = (LayoutParams) adsLayout
					.getLayoutParams();
			lp.width = dm.widthPixels;
			lp.height = (int) (lp.width * 1.0 / 480 * 300);
			adsLayout.setLayoutParams(lp);
		}

		addView(rootLayout);
	}

	/**
	 * Returns 0 until all three heights are measured. Between -adsHeight and 0 the margin scales
	 * linearly. Example: ads 300, region 100, scrollY -250 give -150, a rate of 0.5 and half the
	 * margin. Above 0 it returns -1; below -adsHeight it returns -2.
	 */
	public final int getScrollOffset(int scrollY) {
		int adsHeight = adsLayout.getHeight();
		int regionHeight = regionLayout.getHeight();
		int headerViewHeight = getHeight();
		int offset = 0;
		if (adsHeight == 0 || regionHeight == 0 || headerViewHeight == 0) {
			offset = 0;
		} else {
			int adsVisibleHeight = regionHeight + scrollY;
			if (adsVisibleHeight <= 0 && adsVisibleHeight >= -adsHeight) {
				float rate = 1.0f - Math.abs(adsVisibleHeight) * 1.0f
						/ adsHeight;
				if (hotRegionMargin == 0)
					hotRegionMargin = (regionLayout.getWidth() - regionTitle
							.getWidth()) / 2;
				offset = (int) (rate * hotRegionMargin);
			} else if (adsVisibleHeight < -adsHeight) {
				offset = -2;
			} else {
				offset = -1;
			}

		}

		return offset;

	}

	public final void pauseAds() {
		adsPager.stopAutoScroll();
	}

	/**
	 * Stops scrolling before reconfiguring. Null or empty info only shows the placeholder and
	 * keeps the old adapter. Timing is in seconds: 3 gives 3000 ms, and 0 or less falls back to
	 * 5000 ms.
	 */
	public final void setAdsInfo(AdsPlayInfo info) {
		adsPager.stopAutoScroll();

		if (info == null || info.pool == null || info.pool.size() == 0) {
			noAdsImage.setVisibility(VISIBLE);
			return;

		}

		noAdsImage.setVisibility(View.INVISIBLE);
		adsPager.setInterval(info.timing > 0 ? info.timing * 1000L : 5000L);
		adsPager.setDirection(info.playingOrder == 0 ? 0 : 1);
		adsPager.setStopScrollWhenTouch(true);
		adsPager.setSlideBorderMode(0);
		adsPager.setBorderAnimation(true);
		adsAdapter = new AdsPagerAdapter(getContext());
		adsPager.setAdapter(adsAdapter);
		List list = info.pool;
		// Sorts info.pool itself in place, so its elements must be Comparable.
		Collections.sort(list);
		// Several ads start deep inside a cycling range. With 3 ads, order 0 reverses the list and
		// starts at 2000 - 2 - 1 = 1997; any other order starts at 1000 - 1 = 999. A single ad
		// sits at 0 without cycling.
		if (list.size() > 1) {
			int c;
			int current = 0;
			if (info.playingOrder == 0) {
				Collections.reverse(list);
				c = 2000;
				current = c - c % list.size() - 1;
			} else {
				c = 1000;
				current = c - c % list.size();
			}

			adsAdapter.setAds(list);
			adsPager.setCurrentItem(current, false);
			adsPager.setCycle(true);
			adsPager.startAutoScroll((int) (info.timing > 0 ? info.timing * 1000L : 5000L));
		} else {
			adsAdapter.setAds(list);
			adsPager.setCurrentItem(0);
			adsPager.setCycle(false);
		}

	}

	/**
	 * Restarts at a fixed 3000 ms interval, whatever timing setAdsInfo used, and only when there
	 * is more than one page.
	 */
	public final void resumeAds() {
		adsPager.stopAutoScroll();
		if (adsAdapter.getCount() > 1) {
			adsPager.startAutoScroll(3000);
		}
	}

	public void setCurrentCity(String currentCity) {
		cityText.setText(currentCity);
	}

	/**
	 * -1 is the same code getScrollOffset returns above the range, and it restores the cached
	 * hotRegionMargin.
	 */
	public void setHotRegionLeftMargin(int margin) {
		RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) regionTitle
				.getLayoutParams();
		if (margin == -1)
			p.leftMargin = hotRegionMargin;
		else
			p.leftMargin = margin;
		regionTitle.setLayoutParams(p);
	}

	public void setOnCityClickListener(OnClickListener listener) {
		cityText.setOnClickListener(listener);
	}

}
