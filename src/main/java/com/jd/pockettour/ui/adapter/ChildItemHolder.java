/*
 * Caches the two child-row text views so getChildView skips repeated findViewById lookups.
 */
package com.jd.pockettour.ui.adapter;

import android.widget.TextView;

public final class ChildItemHolder{
	public TextView name;
	public TextView progress;
}
