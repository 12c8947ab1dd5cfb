/*
 * Dismisses the edit/delete popup when a touch is released above the top of its pop_layout panel,
 * and consumes every touch event by returning true.
 */
package com.jd.pockettour.ui.widget;

import android.view.MotionEvent;
import android.view.View;

import com.jd.pockettour.R;

final class EditPopupTouchListener implements View.OnTouchListener
{
	final EditDeletePopupWindow popup;

	EditPopupTouchListener(EditDeletePopupWindow editdeletepopupwindow)
	{
		popup = editdeletepopupwindow;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event)
	{
		View mMenuView07 = popup.contentView.findViewById(R.id.pop_layout);
		int top = mMenuView07.getTop();
		int y = (int) event.getY();
		if (event.getAction() == MotionEvent.ACTION_UP)
		{
			// Only the vertical position counts, so a release at or below the panel's top never
			// dismisses.
			if (y < top)
				popup.dismiss();
		}
		return true;
	}
}
