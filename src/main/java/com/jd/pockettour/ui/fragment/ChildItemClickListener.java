/*
 * Handles taps on a region row in the expandable city list and picks an action from the region's
 * uiState. The group and child positions index fragment.cityList and that city's region_list, so
 * the rows must follow the order of those lists. A region with no package is checked for login, a
 * non-empty package address, a mounted SD card and the network before toggleDownload runs. A
 * region that needs an update goes through the same checks, minus the address, and then redownload
 * runs. A region that is downloaded but not extracted is added to the downloading list and
 * extracted from its zip; any other state does nothing.
 */
package com.jd.pockettour.ui.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;

import com.jd.pockettour.entity.DownloadScenicAreaEntity;
import com.jd.pockettour.http.FileClient;
import com.jd.pockettour.util.AppUtil;

import java.io.File;

final class ChildItemClickListener implements ExpandableListView.OnChildClickListener{
    final DownloadFragment fragment;
    ChildItemClickListener(DownloadFragment downloadFragment) {
      fragment = downloadFragment;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
        long id) {
      //城市和城市包的对应通过index来确定
      DownloadScenicAreaEntity areaEntity = fragment.cityList.get(groupPosition).region_list.get(childPosition);

      if (areaEntity.uiState == DownloadScenicAreaEntity.State.NONE) {  //下载
        if (fragment.activity != null) {
        	// The event path is the platform version followed by /download/citylist/download/ and
        	// the region uuid. It is sent before the login check, so refused taps are counted too.
        	String url = new StringBuilder(String.valueOf(AppUtil.getPlatformVersion(fragment.activity))).append(String.format( "/download/citylist/download/%s", areaEntity.region_uuid)).toString();
        	fragment.trackEvent(url);
        }
        if(fragment.checkLogin()){
          if(TextUtils.isEmpty(areaEntity.package_address)){
            fragment.activity.showToast("离线包下载地址为空!");
          } else {
            if (!AppUtil.isSdCardMounted()) {
              fragment.activity.showToast("SD卡不可用");
            } else {
              // checkNetwork receives the entity and a mode value, 3 here and 2 for updates; only
              // a true result starts the download.
              if (fragment.checkNetwork(areaEntity, 3)) {
                fragment.toggleDownload(areaEntity);
              }
            }
          }
        }

      } else if (areaEntity.uiState == DownloadScenicAreaEntity.State.NEED_UPDATE) { //更新
        if (fragment.activity != null) {
        	String url = new StringBuilder(String.valueOf(AppUtil.getPlatformVersion(fragment.activity))).append(String.format( "/download/citylist/update/%s", areaEntity.region_uuid)).toString();
        	fragment.trackEvent(url);
        }
        if(fragment.checkLogin()){
          if (!AppUtil.isSdCardMounted()) {
            fragment.activity.showToast("SD卡不可用");
          } else {
            if (fragment.checkNetwork(areaEntity, 2)) {
              fragment.redownload(areaEntity);
            }
          }
        }

      } else if (areaEntity.uiState == DownloadScenicAreaEntity.State.DONE_NO_UNCOMPRESS) {
        if (!AppUtil.isSdCardMounted()) {
          fragment.activity.showToast("SD卡不可用");
        } else {
          //将区域数据加入下载中列表
          if (fragment.downloadingEntities != null && !fragment.downloadingEntities.contains(areaEntity)) {
            fragment.downloadingEntities.add(areaEntity);
            if (fragment.downloadingAdapter != null) {
              fragment.downloadingAdapter.notifyDataSetChanged();
              DownloadFragment.setListViewHeight(fragment.downloadingAdapter, fragment.downloadingList);
            }
          }

          // The archive is looked up by its package name directly under SCENIC_AREA_DIR.
          File downloadFile = new File(FileClient.SCENIC_AREA_DIR + File.separator + areaEntity.package_name);
          fragment.uncompress(areaEntity, downloadFile);
        }
      }
      // Returning false tells ExpandableListView that the click was not consumed.
      return false;
    }
  }
