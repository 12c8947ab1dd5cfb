package com.jd.pockettour.ui.foodguide;

import android.view.LayoutInflater;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.pockettour.R;
import com.jd.pockettour.entity.foodguide.BusinessEntity;
import com.jd.pockettour.http.ApiClient;
import com.jd.pockettour.model.shop.ShopFilter;
import com.jd.pockettour.net.request.spot.ShopListRequest;
import com.jd.pockettour.ui.page.FoodPage;
import com.jd.pockettour.util.PrefStore;

import java.util.ArrayList;

/**
 * The city's shops of the filter's type, name and address; a tap opens the shop.
 */
final class ShopPage extends FoodPage {

	final BusinessAndFoodActivity activity;
	private final ShopFilter filter;
	final ArrayList<BusinessEntity> shops = new ArrayList<BusinessEntity>();
	final ArrayList<String> rows = new ArrayList<String>();
	final ArrayAdapter<String> adapter;

	ShopPage(BusinessAndFoodActivity activity, ShopFilter filter) {
		super(LayoutInflater.from(activity).inflate(R.layout.list_page, null));
		this.activity = activity;
		this.filter = filter;
		adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows);
		ListView list = (ListView) getRootView().findViewById(R.id.page_list);
		list.setEmptyView((TextView) getRootView().findViewById(R.id.page_empty));
		list.setAdapter(adapter);
		list.setOnItemClickListener(new ShopItemClickListener(this));
	}

	@Override
	public void load() {
		ApiClient.getInstance(activity).request(new ShopListRequest(PrefStore.getString2(activity, "city"), filter.type.name()),
				new ShopListCallback(this));
	}
}
