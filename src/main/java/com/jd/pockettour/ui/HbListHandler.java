/*
 * Runs list-screen work on the main thread by message code: 2 shows a network-error dialog, 3
 * stops the pull refresh and load-more, and 1 loads the list. requestCode cancels any pending
 * request and then refreshes again.
 */
package com.jd.pockettour.ui;

import android.os.Handler;
import android.os.Message;

/**
 * @ClassName: HbListHandler
 * @Description: 消息处理
 */
final class HbListHandler extends Handler {

	final HbListActivity activity;
	HbListHandler(HbListActivity activity) {
		this.activity = activity;
	}

	public final void handleMessage(Message msg) {
		if (msg.what == 2) {//网络异常
			activity.showMessageDialog("网络异常,请稍后重试");
		} else if (msg.what == 3) {//刷新结束
			if (activity.listView != null) {
				activity.listView.stopRefresh();
				activity.listView.stopLoadMore();
			}
		} else if (msg.what == 1) {//加载红包列表
			activity.loadHbList();
		} else if (msg.what == HbListActivity.requestCode) {//重新加载
			if(activity.requestHandle!=null){
				activity.requestHandle.cancel();
			}
			HbListActivity.refreshHbList(activity);
		}
	}
}
