/*
 * Lays out hb entries two per row, where each HbListItemEntity carries a left and an optional
 * right HbListEntity. getView inflates hb_list_item1 fresh on every call and binds the amount and
 * status mark for each side. It attaches a LeftHbClickListener or RightHbClickListener that opens
 * the entry's detail screen. Those listeners read this adapter's context field to start the
 * activity.
 */
package com.jd.pockettour.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.pockettour.R;
import com.jd.pockettour.entity.HbListEntity;
import com.jd.pockettour.entity.HbListItemEntity;

import java.util.ArrayList;

/**
 * 红包列表项
 */
public final class HbListAdapter extends BaseAdapter {

	Context context;
	ArrayList<HbListEntity> hbLists = new ArrayList<HbListEntity>();
	/**
	 * Replaced by the constructor's list, which must not be null because getCount and getItem read
	 * it directly.
	 */
	ArrayList<HbListItemEntity> items = new ArrayList<HbListItemEntity>();

	public HbListAdapter(Context context, ArrayList<HbListItemEntity> entities) {
		this.context = context;
		this.items = entities;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored and a new row is inflated on every call, so nothing from an
		// earlier row carries over, at the cost of one inflation per call.
		convertView = LayoutInflater.from(context).inflate(
				R.layout.hb_list_item1, null);
		HbListItemEntity hbListItemEntity = items.get(position);
		// A null item returns the freshly inflated layout unbound; a non-null item must have a
		// non-null leftEntity, which is read without a check.
		if (hbListItemEntity != null) {
			HbListEntity leftHbEntity = hbListItemEntity.leftEntity;
			HbListEntity rightHbEntity = hbListItemEntity.righEntity;

			LinearLayout leftLayout = (LinearLayout) convertView
					.findViewById(R.id.hb_list_left_item);
			leftLayout.setOnClickListener(new LeftHbClickListener(this, leftHbEntity));

			ImageView leftMark = (ImageView) leftLayout
					.findViewById(R.id.hb_list_leftitem_mark);

			LinearLayout rightLayout = (LinearLayout) convertView
					.findViewById(R.id.hb_list_right_item);
			ImageView rightMark = (ImageView) rightLayout
					.findViewById(R.id.hb_list_rightitem_mark);

			TextView leftAmount = (TextView) convertView
					.findViewById(R.id.hb_list_left_item_amount);

			// Status "0" hides the mark, while "3" and "1" show hb_list_guoqi_mark or
			// hb_list_shiyong_mark over the hb_pressed_hongbao background; any other value leaves
			// the layout's default mark and background.
			String leftStatus = leftHbEntity.getStatus();
			if (leftStatus.equals("0")) {
				leftMark.setVisibility(View.INVISIBLE);
			} else if (leftStatus.equals("3")) {
				leftMark.setVisibility(View.VISIBLE);
				leftMark.setImageResource(R.drawable.hb_list_guoqi_mark);
				leftLayout.setBackgroundResource(R.drawable.hb_pressed_hongbao);
			} else if (leftStatus.equals("1")) {
				leftMark.setVisibility(View.VISIBLE);
				leftMark.setImageResource(R.drawable.hb_list_shiyong_mark);
				leftLayout.setBackgroundResource(R.drawable.hb_pressed_hongbao);
			}
			leftAmount.setText(leftHbEntity.getAmount());
			// Without a right entry the right half is made INVISIBLE, which unlike GONE keeps its
			// space in the row.
			if (rightHbEntity == null) {
				rightLayout.setVisibility(View.INVISIBLE);
			} else {
				rightLayout.setVisibility(View.VISIBLE);
				rightLayout.setOnClickListener(new RightHbClickListener(this,
						rightHbEntity));
				TextView rightAmount = (TextView) convertView
						.findViewById(R.id.hb_list_right_item_amount);
				rightAmount.setText(rightHbEntity.getAmount());

				String rightStatus = rightHbEntity.getStatus();

				// Uses the same status mapping as the left side.
				if (rightStatus.equals("0")) {
					rightMark.setVisibility(View.INVISIBLE);
				} else if (rightStatus.equals("3")) {
					rightMark.setVisibility(View.VISIBLE);
					rightMark.setImageResource(R.drawable.hb_list_guoqi_mark);
					rightLayout
							.setBackgroundResource(R.drawable.hb_pressed_hongbao);
				} else if (rightStatus.equals("1")) {
					rightMark.setVisibility(View.VISIBLE);
					rightMark.setImageResource(R.drawable.hb_list_shiyong_mark);
					rightLayout
							.setBackgroundResource(R.drawable.hb_pressed_hongbao);
				}
			}

		}
		return convertView;
	}

}
