/*
 * Shows the channels passed in as a grid of text cells, one per channel in the given order, each
 * labeled with the channel's name. onItemClick hands the channel at the clicked position to a
 * ShareController, whose share passes it on to doShare.
 */
package com.jd.pockettour.ui.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jd.pockettour.R;
import com.jd.pockettour.share.ShareController;
import com.jd.pockettour.share.ShareDispatcher;

/**
 * 分享面板的渠道，每个渠道一格
 */
public class ShareGridAdapter extends BaseAdapter {

	private final Activity activity;
	private final ShareDispatcher[] channels;

	public ShareGridAdapter(Activity activity, ShareDispatcher... channels) {
		this.activity = activity;
		this.channels = channels;
	}

	/** The channel in that cell shares what the controller's page gives. */
	public void onItemClick(int position, ShareController shareController) {
		// position must lie within the channels array, else indexing throws
		// ArrayIndexOutOfBoundsException.
		shareController.share(channels[position]);
	}

	@Override
	public int getCount() {
		return channels.length;
	}

	@Override
	public Object getItem(int position) {
		return channels[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled TextView is reused; every attribute is set again, so no earlier label stays.
		TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
		cell.setGravity(Gravity.CENTER);
		cell.setPadding(0, 30, 0, 30);
		cell.setTextColor(activity.getResources().getColor(R.color.text_dark));
		cell.setText(channels[position].getName());
		return cell;
	}
}
