/*
 * Click listener for the completed-download list. The tapped position indexes
 * fragment.completedEntities directly, so the rows must follow that list's order; the tap opens
 * the region's option dialog.
 */
package com.jd.pockettour.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.jd.pockettour.entity.DownloadScenicAreaEntity;

final class ListItemClickListener implements AdapterView.OnItemClickListener{
    final DownloadFragment fragment;
    ListItemClickListener(DownloadFragment downloadFragment) {
      fragment = downloadFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      DownloadScenicAreaEntity areaEntity = fragment.completedEntities.get(position);
      fragment.showOptionDialog(areaEntity);
    }
  }
