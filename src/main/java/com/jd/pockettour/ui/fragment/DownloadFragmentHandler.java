/*
 * Moves a finished scenic-area download into the completed list when a message with what 10
 * arrives; other messages are ignored. It swaps the message's entity for the instance held in the
 * owning DownloadFragment's city lists, takes it out of the pending and downloading lists, adds it
 * to the completed list once, and refreshes adapters, list heights and the empty state.
 */
package com.jd.pockettour.ui.fragment;

import android.os.Handler;
import android.os.Message;

import com.jd.pockettour.entity.DownloadCityEntity;
import com.jd.pockettour.entity.DownloadScenicAreaEntity;

final class DownloadFragmentHandler extends Handler {

    DownloadFragmentHandler(DownloadFragment downloadFragment) {
        this.downloadFragment = downloadFragment;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {

        case 10:
        {
            // msg.obj must be a DownloadScenicAreaEntity; any other type throws ClassCastException
            // here.
            DownloadScenicAreaEntity scenicEntity = (DownloadScenicAreaEntity) msg.obj;

            String regionId = scenicEntity.region_uuid;
            DownloadScenicAreaEntity entity = null;
            if (downloadFragment.cityList != null) {
                for (DownloadCityEntity c : downloadFragment.cityList) {
                    if (c == null || c.region_list == null) {
                        continue;
                    }
                    // Probe carrying only region_uuid; indexOf matches it through equals, so the
                    // stored entity is found only if equals compares region_uuid.
                    DownloadScenicAreaEntity t = new DownloadScenicAreaEntity();
                    t.region_uuid = regionId;
                    int index = c.region_list.indexOf(t);
                    if (index >= 0) {
                        entity = c.region_list.get(index);
                        break;
                    }
                }
            }
            // Using the stored instance makes the uiState update and the list removals act on the
            // object the adapters display; with no match the message's own object is used.
            if (entity != null) {
                scenicEntity = entity;
            }
            scenicEntity.uiState = scenicEntity.getState();
            downloadFragment.pendingEntities.remove(scenicEntity);
            // The contains check keeps a repeated completion message from adding the entity twice.
            if (!downloadFragment.completedEntities.contains(scenicEntity)) {
                downloadFragment.completedEntities.add(scenicEntity);
                if (downloadFragment.completeAdapter != null) {
                    downloadFragment.completeAdapter.notifyDataSetChanged();
                }
            }
            downloadFragment.downloadingEntities.remove(scenicEntity);
            // Views, list heights and the empty state are refreshed only once the downloading
            // adapter exists; before that the lists change without a redraw.
            if (downloadFragment.downloadingAdapter != null) {
                downloadFragment.downloadingAdapter.notifyDataSetChanged();
                DownloadFragment.setListViewHeight(downloadFragment.downloadingAdapter, downloadFragment.downloadingList);
                DownloadFragment.setListViewHeight(downloadFragment.completeAdapter, downloadFragment.completeList);
                downloadFragment.cityAdapter.notifyDataSetChanged();
                downloadFragment.updateEmptyState();
            }
            break;
        }
        default:
            break;
        }
    }

    final DownloadFragment downloadFragment;
}
