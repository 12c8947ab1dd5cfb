/*
 * Group click listener for the city list. It consumes every group tap by returning true, so
 * ExpandableListView skips its own expand and collapse handling.
 */
package com.jd.pockettour.ui.fragment;

import android.view.View;
import android.widget.ExpandableListView;

final class ExpandGroupBlocker implements ExpandableListView.OnGroupClickListener{
    final DownloadFragment fragment;
    ExpandGroupBlocker(DownloadFragment downloadFragment) {
      fragment = downloadFragment;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
      return true;
    }
  }
