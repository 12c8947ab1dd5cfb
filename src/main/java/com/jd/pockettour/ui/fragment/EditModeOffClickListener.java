/*
 * Calls DownloadFragment.switchTab(false) on click; it is the counterpart of the listener that
 * passes true.
 */
package com.jd.pockettour.ui.fragment;

import android.view.View;

final class EditModeOffClickListener implements View.OnClickListener{
    final DownloadFragment fragment;
    EditModeOffClickListener(DownloadFragment downloadFragment) {
      fragment = downloadFragment;
    }

    @Override
    public void onClick(View v) {
      fragment.switchTab(false);
    }
  }
