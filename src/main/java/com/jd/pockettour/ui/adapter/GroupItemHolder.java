/*
 * Caches the city-name text view of a group row in the city list.
 */
package com.jd.pockettour.ui.adapter;

import android.widget.TextView;

public final class GroupItemHolder {
	public TextView name;
}
