package com.jd.pockettour.ui.foodguide;

import com.jd.pockettour.callback.BaseCallback;
import com.jd.pockettour.entity.foodguide.FoodEntity;

import java.util.ArrayList;

/**
 * Lists the goods: name, description, and the number of shops.
 */
final class GoodsListCallback extends BaseCallback<ArrayList<FoodEntity>> {

	final CategoryPage page;

	GoodsListCallback(CategoryPage page) {
		this.page = page;
	}

	@Override
	public void onSuccess(ArrayList<FoodEntity> goods, String message) {
		page.rows.clear();
		for (FoodEntity food : goods) {
			page.rows.add(food.goodsName + "\n" + food.goodsDesc + "\n" + (food.shop == null ? 0 : food.shop.size()) + "家商家");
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
