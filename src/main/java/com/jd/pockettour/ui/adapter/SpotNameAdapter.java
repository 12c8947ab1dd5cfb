/*
 * Lists spot names as padded text rows from a list that the owner replaces through setSpots, which
 * also refreshes the view.
 */
package com.jd.pockettour.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jd.pockettour.R;
import com.jd.pockettour.entity.Spot;

import java.util.ArrayList;

/**
 * 地点名称列表：每个景点一行
 */
public class SpotNameAdapter extends BaseAdapter {

	private final Context context;
	/**
	 * Starts empty so getCount is 0 before the first setSpots.
	 */
	private ArrayList<Spot> spots = new ArrayList<Spot>();

	public SpotNameAdapter(Context context) {
		this.context = context;
	}

	public void setSpots(ArrayList<Spot> spots) {
		// A null list becomes an empty one, so getCount and getView never meet null.
		this.spots = spots == null ? new ArrayList<Spot>() : spots;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return spots.size();
	}

	@Override
	public Object getItem(int position) {
		return spots.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled TextView is reused, and its text is always set again.
		TextView name = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		name.setPadding(20, 20, 20, 20);
		name.setTextColor(context.getResources().getColor(R.color.text_dark));
		name.setText(spots.get(position).spotName);
		return name;
	}
}
