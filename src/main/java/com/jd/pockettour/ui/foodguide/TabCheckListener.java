package com.jd.pockettour.ui.foodguide;

import android.widget.RadioGroup;

import com.jd.pockettour.R;

/**
 * A tab chosen shows and loads its page.
 */
final class TabCheckListener implements RadioGroup.OnCheckedChangeListener {

	final BusinessAndFoodActivity activity;

	TabCheckListener(BusinessAndFoodActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		int page = checkedId == R.id.food_rbtn ? 0 : 1;
		if (activity.tabPages != null && page < activity.tabPages.size()) {
			activity.viewPager.setCurrentItem(page, false);
			activity.tabPages.get(page).load();
		}
	}
}
