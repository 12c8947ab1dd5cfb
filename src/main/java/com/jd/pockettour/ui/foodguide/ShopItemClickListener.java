package com.jd.pockettour.ui.foodguide;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * A shop tapped opens its detail card.
 */
final class ShopItemClickListener implements AdapterView.OnItemClickListener {

	final ShopPage page;

	ShopItemClickListener(ShopPage page) {
		this.page = page;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(page.activity, BusinessDetailsActivity.class);
		intent.putExtra("flag_business_entity", page.shops.get(position));
		page.activity.startActivity(intent);
	}
}
