package com.jd.pockettour.ui.foodguide;

import com.jd.pockettour.callback.BaseCallback;
import com.jd.pockettour.entity.foodguide.BusinessEntity;

import java.util.ArrayList;

/**
 * Lists the shops: name and address.
 */
final class ShopListCallback extends BaseCallback<ArrayList<BusinessEntity>> {

	final ShopPage page;

	ShopListCallback(ShopPage page) {
		this.page = page;
	}

	@Override
	public void onSuccess(ArrayList<BusinessEntity> shops, String message) {
		page.shops.clear();
		page.shops.addAll(shops);
		page.rows.clear();
		for (BusinessEntity shop : shops) {
			page.rows.add(shop.shopName + "\n" + shop.address);
		}
		page.adapter.notifyDataSetChanged();
	}

	@Override
	public void onError(String message) {
		page.activity.showToast(message);
	}

	@Override
	public void onFinish() {
	}
}
