package com.jd.pockettour.ui;

import android.view.View;

import com.jd.pockettour.callback.BaseCallback;

/**
 * @ClassName: HbListLoadMoreCallback
 * @Description: 滑动刷新回调
 */
final class HbListLoadMoreCallback extends BaseCallback {
	final HbListActivity activity;
	HbListLoadMoreCallback(HbListActivity activity) {
		this.activity = activity;
	}

	public final void onFinish() {
		activity.handler.sendEmptyMessage(3);
	}

	/**
	 * Appends the next page to hbList. buildItemEntries(false) is used here where refresh passes true.
	 */
	public final void onSuccess(Object object, String status) {
		String list = (String) object;
		if (list != null) {
			activity.hbEntries = HbListActivity.parseHbList(list);
			activity.hbList.addAll(activity.hbEntries);
			HbListActivity.buildItemEntries(activity, false);
			activity.adapter.notifyDataSetChanged();
			if(activity.itemEntries.size()!=0){
				activity.belowHeaderImage.setVisibility(View.GONE);
			}else{
				activity.belowHeaderImage.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * An error keeps the shown entries, shows the empty image only when nothing is shown, and ends
	 * loading. Unlike refresh, there is no retry.
	 */
	public final void onError(String error) {
		if (activity.itemEntries.isEmpty()) {
			activity.belowHeaderImage.setVisibility(View.VISIBLE);
		}
		activity.handler.sendEmptyMessage(3);
		
	}
}
