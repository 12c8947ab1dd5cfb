package com.jd.pockettour.ui.foodguide;

import com.jd.pockettour.callback.BaseCallback;
import com.jd.pockettour.entity.foodguide.BusinessEntity;

/**
 * The shop as the server has it now replaces the one the card showed.
 */
final class BusinessCallback extends BaseCallback<BusinessEntity> {

	final BusinessDetailsActivity activity;

	BusinessCallback(BusinessDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(BusinessEntity business, String message) {
		if (business != null) {
			activity.business = business;
			activity.tagsDirty = true;
			activity.showBusiness();
		}
	}

	@Override
	public void onError(String message) {
		BusinessDetailsActivity.showNetworkError(activity);
	}

	@Override
	public void onFinish() {
		activity.loadingDialog.dismiss();
	}
}
