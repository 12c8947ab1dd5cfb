/*
 * Click listener for the downloading list, where the position indexes
 * fragment.downloadingEntities. A region in DONE_NO_UNCOMPRESS only gets a toast saying its
 * package is being extracted; any other region opens its option dialog.
 */
package com.jd.pockettour.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.jd.pockettour.entity.DownloadScenicAreaEntity;

final class ScenicAreaItemClickListener implements AdapterView.OnItemClickListener{
    final DownloadFragment fragment;
    ScenicAreaItemClickListener(DownloadFragment downloadFragment) {
      fragment = downloadFragment;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      DownloadScenicAreaEntity areaEntity = fragment.downloadingEntities.get(position);
      if (areaEntity.uiState == DownloadScenicAreaEntity.State.DONE_NO_UNCOMPRESS) {
    	  fragment.activity.showToast("正在解压离线包，请稍后...");
      } else {
        fragment.showOptionDialog(areaEntity);
      }
    }
  }
