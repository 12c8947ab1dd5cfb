/*
 * Lists merchants with name, address and phone, and wires their clicks. The address opens the map
 * screen with the merchant's coordinates. The phone opens the dialer, or a picker dialog when the
 * string holds several numbers joined by "、". Both listener classes keep a reference to this
 * adapter to reach its activity and merchant list.
 */
package com.jd.pockettour.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.pockettour.R;
import com.jd.pockettour.entity.Merchant;
import com.jd.pockettour.ui.widget.ListDialog;

import java.util.List;

public final class MerchantAdapter extends BaseAdapter {
	List<Merchant> merchants;
	Activity activity;
	View topView = null;
	View bottomView = null;

	public MerchantAdapter(Activity activity, List<Merchant> merchants) {
		this.activity = activity;
		this.merchants = merchants;
	}
	
	/**
	 * 商家电话多个时候
	 * @param phone
	 */
	public final void showPhoneList(String phone){
        // Example: "a、b" yields two dialog entries.
        String[] pList = phone.split("、");
        ListDialog listDialog = new ListDialog(pList, activity);
        listDialog.show();
	}

	public final int getCount() {
		return this.merchants.size();
	}

	public final Object getItem(int paramInt) {
		return this.merchants.get(paramInt);
	}

	public final long getItemId(int paramInt) {
		// Every row reports the same id, 0.
		return 0L;
	}

	public final View getView(int paramInt, View paramView,
			ViewGroup paramViewGroup) {
		MerchantViewHolder merchantViewHolder;
		if (paramView == null) {
			merchantViewHolder = new MerchantViewHolder(this);
			paramView = activity.getLayoutInflater().inflate(
					R.layout.fooddetail_item_layout, null);
			merchantViewHolder.name = (TextView) paramView
					.findViewById(R.id.mechant_name);
			merchantViewHolder.address = (TextView) paramView
					.findViewById(R.id.mechant_addr);
			merchantViewHolder.phone = (TextView) paramView
					.findViewById(R.id.mechant_tel);
			merchantViewHolder.arrow = (ImageView) paramView
					.findViewById(R.id.mechant_addr_arrow);
			paramView.setTag(merchantViewHolder);
		} else {
			merchantViewHolder = (MerchantViewHolder) paramView.getTag();
		}
		merchantViewHolder.name.setText(merchants.get(paramInt).getName());
		merchantViewHolder.address.setText(merchants.get(paramInt).getAddress());
		merchantViewHolder.phone.setText(merchants.get(paramInt).getPhone());

		String x = merchants.get(paramInt).getX();
		String y = merchants.get(paramInt).getY();
		// The arrow is hidden when either coordinate is an empty string. This matches the address
		// listener, which opens the map only when both coordinates are non-empty.
		if("".equals(x) || "".equals(y)){
			merchantViewHolder.arrow.setVisibility(View.GONE);
		} else {
			merchantViewHolder.arrow.setVisibility(View.VISIBLE);
		}
		// New listeners are attached on every bind; otherwise a recycled row would keep the
		// coordinates and position of the merchant it showed before.
		merchantViewHolder.address.setOnClickListener(new MerchantAddressClickListener(this, x, y));
		merchantViewHolder.phone.setOnClickListener(new MerchantPhoneClickListener(this, paramInt));

		return paramView;
	}
}
