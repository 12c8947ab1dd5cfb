package com.jd.pockettour.ui.hb;

import android.widget.RadioGroup;

import com.jd.pockettour.R;

/**
 * A tab chosen shows its page.
 */
final class RedEnvelopesTabListener implements RadioGroup.OnCheckedChangeListener {

	final RedEnvelopesActivity activity;

	RedEnvelopesTabListener(RedEnvelopesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		int page = checkedId == R.id.radio_unused ? 0 : checkedId == R.id.radio_used ? 1 : 2;
		if (activity.pager != null && activity.pager.getCurrentItem() != page) {
			activity.pager.setCurrentItem(page);
		}
	}
}
