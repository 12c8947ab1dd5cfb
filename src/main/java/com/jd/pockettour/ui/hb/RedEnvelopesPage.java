package com.jd.pockettour.ui.hb;

import android.view.LayoutInflater;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.pockettour.R;
import com.jd.pockettour.entity.HbListItemEntity;
import com.jd.pockettour.http.ApiClient;
import com.jd.pockettour.net.request.spot.ActivityListRequest;
import com.jd.pockettour.param.OrderStatusParam;
import com.jd.pockettour.ui.adapter.HbListAdapter;
import com.jd.pockettour.ui.page.FoodPage;
import com.jd.pockettour.util.PrefStore;

import java.util.ArrayList;

/**
 * The logged-in phone's coupons of the campaign that have one status, asked from the coupon
 * service as the coupon list asks it.
 */
final class RedEnvelopesPage extends FoodPage {

	final RedEnvelopesActivity activity;
	final OrderStatusParam param;
	final ArrayList<HbListItemEntity> items = new ArrayList<HbListItemEntity>();
	final HbListAdapter adapter;

	RedEnvelopesPage(RedEnvelopesActivity activity, OrderStatusParam param) {
		super(LayoutInflater.from(activity).inflate(R.layout.list_page, null));
		this.activity = activity;
		this.param = param;
		adapter = new HbListAdapter(activity, items);
		ListView list = (ListView) getRootView().findViewById(R.id.page_list);
		TextView empty = (TextView) getRootView().findViewById(R.id.page_empty);
		empty.setText("暂无优惠券");
		list.setEmptyView(empty);
		list.setAdapter(adapter);
	}

	@Override
	public void load() {
		ApiClient.getInstance(activity).request(
				new ActivityListRequest("laomendong", PrefStore.getString2(activity, "phone"), 1, 10),
				new RedEnvelopesCallback(this));
	}
}
