/*
 * Calls DownloadFragment.switchTab(true) on click; it is the counterpart of the listener that
 * passes false.
 */
package com.jd.pockettour.ui.fragment;

import android.view.View;

final class EditModeOnClickListener implements View.OnClickListener{
    final DownloadFragment fragment;
    EditModeOnClickListener(DownloadFragment downloadFragment) {
      fragment = downloadFragment;
    }

    @Override
    public void onClick(View v) {
      fragment.switchTab(true);
    }
  }
