package com.jd.pockettour.ui.hb;

import com.jd.pockettour.callback.BaseCallback;
import com.jd.pockettour.entity.HbListEntity;
import com.jd.pockettour.entity.HbListItemEntity;
import com.jd.pockettour.ui.HbListActivity;

/**
 * Keeps the coupons of the page's status, one a row.
 */
final class RedEnvelopesCallback extends BaseCallback<String> {

	final RedEnvelopesPage page;

	RedEnvelopesCallback(RedEnvelopesPage page) {
		this.page = page;
	}

	@Override
	public void onSuccess(String list, String message) {
		page.items.clear();
		for (HbListEntity coupon : HbListActivity.parseHbList(list)) {
			if (page.param.status.equals(coupon.getStatus())) {
				HbListItemEntity item = new HbListItemEntity();
				item.leftEntity = coupon;
				page.items.add(item);
			}
		}
		page.adapter.notifyDataSetChanged();
	}

	@Override
	public void onError(String error) {
		page.activity.showToast("网络异常,请稍后重试");
	}

	@Override
	public void onFinish() {
	}
}
