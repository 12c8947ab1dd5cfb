/*
 * Forwards each click on the view it is attached to into the owning CPListView's handleClick,
 * keeping no state of its own.
 */
package com.jd.pockettour.ui.widget;

import android.view.View;

final class CPListViewClickListener implements View.OnClickListener
{
	final CPListView listView;

	CPListViewClickListener(CPListView cplistview)
	{
		listView = cplistview;
	}

	@Override
	public final void onClick(View view)
	{
		listView.handleClick();
	}
}
