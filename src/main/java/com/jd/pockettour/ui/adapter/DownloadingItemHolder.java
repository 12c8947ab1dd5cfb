/*
 * Caches the name, state label and progress bar of a downloading row.
 */
package com.jd.pockettour.ui.adapter;

import android.widget.ProgressBar;
import android.widget.TextView;

public final class DownloadingItemHolder {

	public TextView name;
	public TextView state;
	public ProgressBar progress;
}
