/*
 * Holds the name and state text views of a completed-download row.
 */
package com.jd.pockettour.ui.adapter;

import android.widget.TextView;

public final class CompletedItemHolder {

	public TextView name;
	public TextView state;
}
