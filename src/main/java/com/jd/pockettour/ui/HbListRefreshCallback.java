/*
 * Handles the reply to a list refresh. A non-null body is parsed into a new list that replaces
 * hbList, and the rows are rebuilt. The empty image shows only when no rows remain.
 */
package com.jd.pockettour.ui;

import android.view.View;

import com.jd.pockettour.callback.BaseCallback;

final class HbListRefreshCallback extends BaseCallback {
	final HbListActivity activity;
	HbListRefreshCallback(HbListActivity activity) {
		this.activity = activity;
	}

	public final void onFinish() {
		activity.handler.sendEmptyMessage(3);
	}

	public final void onSuccess(Object object, String status) {
		String list = (String) object;
		if (list != null) {
			activity.hbEntries = HbListActivity.parseHbList(list);
			// clear() empties the old list object before the field is pointed at the parsed list,
			// so any other holder of the old list also sees it empty.
			activity.hbList.clear();
			activity.hbList = activity.hbEntries;
			HbListActivity.buildItemEntries(activity, true);
			activity.adapter.notifyDataSetChanged();
			activity.listView.stopRefresh();
			if(activity.itemEntries.size()!=0){
				activity.belowHeaderImage.setVisibility(View.GONE);
			}else{
				activity.belowHeaderImage.setVisibility(View.VISIBLE);
			}
		}
	}

	public final void onError(String error) {
		// A 连接出错 error retries through message requestCode while selectedIndex is below 5, adding
		// one per retry. Any other error, or the limit, clears the rows, shows the empty image,
		// reports a network failure and stops the refresh.
		if("连接出错".equals(error)&&activity.selectedIndex<5){
			activity.handler.sendEmptyMessage(HbListActivity.requestCode);
			activity.selectedIndex=activity.selectedIndex+1;
		}else{
			activity.itemEntries.clear();
			activity.adapter.notifyDataSetChanged();
			activity.belowHeaderImage.setVisibility(View.VISIBLE);
			activity.handler.sendEmptyMessage(2);
			activity.handler.sendEmptyMessage(3);
		}
	}
}
