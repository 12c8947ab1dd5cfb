/*
 * Handles the merchant list request for FoodDetailActivity. Success stores seller_list in the
 * activity and builds its views; error hides the loading indicator, shows the message and closes
 * the screen.
 */
package com.jd.pockettour.ui;

import com.jd.pockettour.entity.AllMerchantInfo;
import com.jd.pockettour.callback.BaseCallback;

final class MerchantInfoCallback extends BaseCallback
{
	final FoodDetailActivity activity;

	@Override
	public final void onFinish()
	{
	}

	@Override
	public final void onSuccess(Object obj, String s)
	{
		// The result is cast without a check, so the request has to deliver an AllMerchantInfo.
		AllMerchantInfo allmerchantinfo = (AllMerchantInfo)obj;
		activity.merchants = allmerchantinfo.seller_list;
		FoodDetailActivity.initViews(activity);
	}

	@Override
	public final void onError(String s)
	{
		activity.dismissLoading();
		activity.showToast(s);
		activity.finish();
	}

	MerchantInfoCallback(FoodDetailActivity activity)
	{
		super();
		this.activity = activity;
	}
}
