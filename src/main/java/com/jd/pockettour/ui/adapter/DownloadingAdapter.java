/*
 * Binds in-progress scenic-area downloads into list rows that show the name with the total size, a
 * status label with a percentage, and a progress bar. The label comes from the area's uiState. For
 * any other state, the fragment's getDownloadState chooses between paused and downloading. Rows
 * are recycled through a DownloadingItemHolder kept as the view tag.
 */
package com.jd.pockettour.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jd.pockettour.R;
import com.jd.pockettour.entity.DownloadScenicAreaEntity;
import com.jd.pockettour.entity.DownloadScenicAreaEntity.State;
import com.jd.pockettour.ui.fragment.DownloadFragment;
import com.jd.pockettour.util.AppUtil;

import java.util.ArrayList;

public final class DownloadingAdapter extends BaseAdapter {

	private DownloadFragment fragment;
	private ArrayList<DownloadScenicAreaEntity> scenicAreas;
	
	public DownloadingAdapter(DownloadFragment fragment, ArrayList<DownloadScenicAreaEntity> scenicAreas){
		this.fragment = fragment;
		this.scenicAreas = scenicAreas;
	}
	@Override
	public int getCount() {
		// A null list counts as zero rows, so getView, which reads the list without a check, is
		// not called then.
		return scenicAreas != null ? scenicAreas.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return scenicAreas != null ? scenicAreas.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if( convertView == null ){
			convertView = LayoutInflater.from(fragment.activity).inflate(R.layout.downloading_item, null);
			DownloadingItemHolder holder = new DownloadingItemHolder();
			holder.name = (TextView) convertView.findViewById(R.id.sa_name);
			holder.state = (TextView) convertView.findViewById(R.id.loading_state);
			holder.progress = (ProgressBar) convertView.findViewById(R.id.loading_progress);
			convertView.setTag(holder);
		}
		//显示进度
		DownloadingItemHolder holder = (DownloadingItemHolder) convertView.getTag();
		DownloadScenicAreaEntity saEntity = scenicAreas.get(position);
		// The name row reads as the region name followed by the formatted package_size in
		// parentheses.
		holder.name.setText(String.format("%s(%s)", saEntity.region_name, AppUtil.formatSize(saEntity.package_size)));
		if( saEntity.uiState == State.DONE_NO_UNCOMPRESS){
			// formatPercent receives the downloaded amount and the total, so the same two values
			// feed the percentage after every label.
			holder.state.setText(String.format("正在下载 %s", AppUtil.formatPercent(saEntity.downloadProgress, saEntity.package_size)));
			holder.state.setTextColor(fragment.activity.getResources().getColor(R.color.downloading_color));
		}else if( saEntity.uiState == State.WAITING_DOWNLOAD){
			holder.state.setText(String.format("等待下载 %s", AppUtil.formatPercent(saEntity.downloadProgress, saEntity.package_size)));
			holder.state.setTextColor(fragment.activity.getResources().getColor(R.color.downloading_color));
		}else{
			//显示暂停状态
			if( fragment.getDownloadState(saEntity) == 0){
				holder.state.setText(String.format("已暂停 %s", AppUtil.formatPercent(saEntity.downloadProgress, saEntity.package_size)));
				holder.state.setTextColor(fragment.activity.getResources().getColor(R.color.pause_color));
			}else{
				//显示下载状态
				holder.state.setText(String.format("正在下载 %s", AppUtil.formatPercent(saEntity.downloadProgress, saEntity.package_size)));
				holder.state.setTextColor(fragment.activity.getResources().getColor(R.color.downloading_color));
			}
		}
		// Max and progress come from the same two fields as the percentage, so the bar fill equals
		// downloadProgress divided by package_size; the casts narrow both values to int.
		holder.progress.setMax((int) saEntity.package_size);
		holder.progress.setProgress((int) saEntity.downloadProgress);
		return convertView;
	}

}
