/*
 * Lists regions as image-and-name rows, and switches to a single placeholder row when the list is
 * empty and empty text is set. When hasMore is set, one loading row follows the regions. The owner
 * changes data and flags through setters, none of which notify the list, so changes show only
 * after the owner calls notifyDataSetChanged. Every getView builds its row fresh.
 */
package com.jd.pockettour.ui.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.pockettour.R;
import com.jd.pockettour.entity.RegionInfo;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

/**
 * 推荐页的景区列表：每个景区一行（图片和名称，所在城市即定位城市时标出"附近"）；
 * 没有景区时一行提示，还有更多时末尾一行"正在加载…"
 */
public class RecommendRegionAdapter extends BaseAdapter {

	private final Activity activity;
	private ArrayList<RegionInfo> regions;
	private final BitmapUtils bitmapUtils;
	private boolean hasMore;
	private int emptyHeight;
	private String emptyText;
	/**
	 * -1 means the placeholder row has no image.
	 */
	private int emptyImage = -1;
	private boolean inLocatedCity;

	public RecommendRegionAdapter(Activity activity, ArrayList<RegionInfo> regions, BitmapUtils bitmapUtils) {
		this.activity = activity;
		this.regions = regions;
		this.bitmapUtils = bitmapUtils;
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

	public int getEmptyHeight() {
		return emptyHeight;
	}

	public void setEmptyHeight(int emptyHeight) {
		this.emptyHeight = emptyHeight;
	}

	public void setEmptyText(String emptyText) {
		this.emptyText = emptyText;
	}

	public void setEmptyImage(int emptyImage) {
		this.emptyImage = emptyImage;
	}

	public void setRegions(ArrayList<RegionInfo> regions) {
		this.regions = regions;
	}

	public void setInLocatedCity(boolean inLocatedCity) {
		this.inLocatedCity = inLocatedCity;
	}

	/**
	 * Empty text of null or "" keeps the placeholder off, so an empty list then shows no rows, or
	 * only the loading row when hasMore is set.
	 */
	private boolean showsEmpty() {
		return regions.isEmpty() && emptyText != null && emptyText.length() > 0;
	}

	@Override
	public int getCount() {
		// Example: 5 regions with hasMore give 6 rows, the last the loading row; 0 regions with
		// empty text give 1 row whatever hasMore is.
		return showsEmpty() ? 1 : regions.size() + (hasMore ? 1 : 0);
	}

	@Override
	public Object getItem(int position) {
		// The placeholder and loading rows lie past the regions, so they have no item and return
		// null.
		return position < regions.size() ? regions.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored: each call builds a new row for its kind, placeholder, region or
		// loading.
		LinearLayout row = new LinearLayout(activity);
		row.setOrientation(LinearLayout.VERTICAL);
		row.setGravity(Gravity.CENTER);
		TextView text = new TextView(activity);
		text.setGravity(Gravity.CENTER);
		text.setPadding(0, 16, 0, 16);
		text.setTextColor(activity.getResources().getColor(R.color.text_dark));
		if (showsEmpty()) {
			row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					emptyHeight > 0 ? emptyHeight : AbsListView.LayoutParams.WRAP_CONTENT));
			if (emptyImage != -1) {
				ImageView image = new ImageView(activity);
				image.setImageResource(emptyImage);
				row.addView(image);
			}
			text.setText(emptyText);
		} else if (position < regions.size()) {
			RegionInfo region = regions.get(position);
			ImageView image = new ImageView(activity);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			row.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					activity.getResources().getDimensionPixelSize(R.dimen.dp_140)));
			bitmapUtils.display(image, region.getShow_pic());
			// inLocatedCity applies to every row, so all names carry the （附近） mark or none do.
			text.setText(inLocatedCity ? region.getRegion_name() + "（附近）" : region.getRegion_name());
		} else {
			text.setText("正在加载…");
		}
		row.addView(text);
		return row;
	}
}
