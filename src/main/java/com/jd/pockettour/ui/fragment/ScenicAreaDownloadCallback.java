/*
 * Tracks one region's package download for DownloadFragment, from progress updates to extraction
 * or failure. It shares the fragment's httpHandlers map, keyed by package address, and drops its
 * own entry on success or failure. Progress is written into the entity and, when the region's row
 * is found, into that row's progress bar. Success clears the DownloadingSA record and stale
 * folders and passes the file to uncompress. Failure recomputes the entity's state and updates the
 * downloading and completed lists to match.
 */
package com.jd.pockettour.ui.fragment;

import android.text.TextUtils;

import com.jd.pockettour.callback.ProgressCallback;
import com.jd.pockettour.entity.DownloadScenicAreaEntity;
import com.jd.pockettour.entity.DownloadingSA;
import com.jd.pockettour.http.FileClient;
import com.jd.pockettour.ui.adapter.DownloadingItemHolder;
import com.jd.pockettour.ui.database.DbManager;
import com.jd.pockettour.util.AppUtil;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.File;
import java.util.HashMap;

public final class ScenicAreaDownloadCallback extends ProgressCallback {

	
	DownloadScenicAreaEntity area;
	private DownloadFragment fragment;
	HashMap<String, HttpHandler> downloadHandlers;

	public ScenicAreaDownloadCallback(DownloadScenicAreaEntity areaEntity, DownloadFragment downloadFragment) {
		area = areaEntity;
		fragment = downloadFragment;
		downloadHandlers = fragment.httpHandlers;
	}

	@Override
	public void onFinish() {
		// The uiState is recomputed from getState() once the transfer ends. The views are
		// refreshed only while the fragment is attached.
		area.uiState = area.getState();

		if (fragment.isAdded()) {
			fragment.cityAdapter.notifyDataSetChanged();
			fragment.updateEmptyState();
			fragment.updateButtons();
		}
	}

	@Override
	public void onProgress(long total, long current) {
		// The first progress report moves a queued region to the unfinished state, and the city
		// list is redrawn to show it.
		if (area.uiState == DownloadScenicAreaEntity.State.WAITING_DOWNLOAD) {
			area.uiState = DownloadScenicAreaEntity.State.UN_FINISH;
			fragment.cityAdapter.notifyDataSetChanged();
		}

		System.out.println(String.format("###onLoading current = %s, total = %s", current, total));

		// This is null when no row is found for the region. The entity still takes the numbers, so
		// a later redraw shows them.
		DownloadingItemHolder downloadingItemHolder = fragment.findDownloadingHolder(area);
		
		area.downloadProgress = current;
		area.package_size = total;
		
		if (downloadingItemHolder != null) {
			downloadingItemHolder.state.setText(String.format("正在下载 %s", AppUtil.formatPercent(area.downloadProgress, area.package_size)));
			downloadingItemHolder.progress.setMax((int) area.package_size);
			downloadingItemHolder.progress.setProgress((int) area.downloadProgress);
		}


	}

	@Override
	public void onSuccess(Object result, String json) {
		ResponseInfo responseInfo = (ResponseInfo) result;
		//文件需要解压
		downloadHandlers.remove(area.package_address);

		try {
			DbManager.getDbUtils(fragment.getActivity()).deleteById(DownloadingSA.class, area.region_uuid);
		} catch (DbException e) {
			e.printStackTrace();
		}
		//oldSAFileDirName有值时删除旧的文件
		if (!TextUtils.isEmpty(area.oldSAFileDirName)) {
			AppUtil.deleteDirectory(FileClient.SCENIC_AREA_DIR + "/" + area.oldSAFileDirName);
		}
	      //下载zip文件的时候判断是否有同名的已解压文件夹如果存在的话将其删除
	      if (!TextUtils.isEmpty(area.package_name) && area.package_name.lastIndexOf(".") > 0) {
	        String dirname = area.package_name.substring(0, area.package_name.lastIndexOf("."));
	        if (!TextUtils.isEmpty(dirname)) {
	          AppUtil.deleteDirectory(FileClient.SCENIC_AREA_DIR + "/" + dirname);
	        }
	        
	      }

		File download = (File) responseInfo.result;
		fragment.uncompress(area, download);
	}

	@Override
	public void onError(String msg) {
		fragment.activity.showToast(area.region_name + "离线包下载失败，请重试");

		downloadHandlers.remove(area.package_address);
		area.uiState = area.getState();

		// An unfinished region keeps its place and its DownloadingSA record; a region in any other
		// state is dropped from the downloading list.
		if (area.uiState != DownloadScenicAreaEntity.State.UN_FINISH) {
			fragment.downloadingEntities.remove(area);

			try {
				DbManager.getDbUtils(fragment.getActivity()).deleteById(DownloadingSA.class, area.region_uuid);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}

		// A region that still has its older package is listed as completed again, and is added
		// only once.
		if (area.uiState == DownloadScenicAreaEntity.State.NEED_UPDATE) {
			if (!fragment.completedEntities.contains(area)) {
				fragment.completedEntities.add(area);
			}
			fragment.completeAdapter.notifyDataSetChanged();

			DownloadFragment.setListViewHeight(fragment.completeAdapter, fragment.completeList);
		}

		fragment.downloadingAdapter.notifyDataSetChanged();
		DownloadFragment.setListViewHeight(fragment.downloadingAdapter, fragment.downloadingList);

		fragment.cityAdapter.notifyDataSetChanged();

		System.out.println("####" + msg);
	}
	
	@Override
	public void onCancel() {
		super.onCancel();
		fragment.updateEmptyState();
		fragment.updateButtons();
	}
}
