package com.jd.pockettour.ui.foodguide;

import android.view.LayoutInflater;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.pockettour.R;
import com.jd.pockettour.http.ApiClient;
import com.jd.pockettour.model.shop.ShopCategory;
import com.jd.pockettour.net.request.spot.GoodsListRequest;
import com.jd.pockettour.ui.page.FoodPage;
import com.jd.pockettour.util.PrefStore;

import java.util.ArrayList;

/**
 * The city's dishes or specialties: each with its description and how many shops have it.
 */
final class CategoryPage extends FoodPage {

	final BusinessAndFoodActivity activity;
	private final ShopCategory category;
	final ArrayList<String> rows = new ArrayList<String>();
	final ArrayAdapter<String> adapter;

	CategoryPage(BusinessAndFoodActivity activity, ShopCategory category) {
		super(LayoutInflater.from(activity).inflate(R.layout.list_page, null));
		this.activity = activity;
		this.category = category;
		adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows);
		ListView list = (ListView) getRootView().findViewById(R.id.page_list);
		list.setEmptyView((TextView) getRootView().findViewById(R.id.page_empty));
		list.setAdapter(adapter);
	}

	@Override
	public void load() {
		ApiClient.getInstance(activity).request(new GoodsListRequest(PrefStore.getString2(activity, "city"), category.name()),
				new GoodsListCallback(this));
	}
}
