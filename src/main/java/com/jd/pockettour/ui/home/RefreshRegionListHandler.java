package com.jd.pockettour.ui.home;

/**
 * A pull down loaded the city's first page again.
 */
final class RefreshRegionListHandler extends RegionListHandler {

	RefreshRegionListHandler(RecommendFragment fragment) {
		super(fragment, "");
	}

	@Override
	public void onFinish() {
		fragment.needReload = false;
		super.onFinish();
	}
}
