/*
 * Binds a list of finished scenic-area downloads into plain list rows, one
 * DownloadScenicAreaEntity per row. getView inflates download_comlete_item only for a new view and
 * keeps its two text views in a CompletedItemHolder stored as the view tag. It then marks each row
 * as either needing an update or complete. The constructor stores the caller's list by reference,
 * so later changes to that list show once the adapter is notified.
 */
package com.jd.pockettour.ui.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jd.pockettour.R;
import com.jd.pockettour.entity.DownloadScenicAreaEntity;
import com.jd.pockettour.entity.DownloadScenicAreaEntity.State;
import com.jd.pockettour.ui.fragment.DownloadFragment;

import java.util.ArrayList;

public final class CompletedDownloadAdapter extends BaseAdapter {

	private DownloadFragment fragment;
	private ArrayList<DownloadScenicAreaEntity> scenicAreas;
	
	public CompletedDownloadAdapter(DownloadFragment fragment, ArrayList<DownloadScenicAreaEntity> scenicAreas){
		this.fragment = fragment;
		this.scenicAreas = scenicAreas;
	}
	
	@Override
	public int getCount() {
		// A null list counts as zero rows, so getView, which reads the list without a check, is
		// not asked for a row then.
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
		// A holder is built only for a freshly inflated view; recycled views already carry one as
		// their tag.
		if( null == convertView){
			convertView = LayoutInflater.from(fragment.activity).inflate(R.layout.download_comlete_item, null);
			CompletedItemHolder holder = new CompletedItemHolder();
			holder.name = (TextView) convertView.findViewById(R.id.sa_name);
			holder.state = (TextView) convertView.findViewById(R.id.state);
			convertView.setTag(holder);
		}
		CompletedItemHolder holder = (CompletedItemHolder) convertView.getTag();
		DownloadScenicAreaEntity saEntity = scenicAreas.get(position);
		holder.name.setText(saEntity.region_name);
		// Both branches set text, the name's right-hand drawable and the color, so a recycled row
		// that last showed gengxin_mark is fully reset when it shows a completed area.
		if( saEntity.uiState == State.NEED_UPDATE ){
			holder.state.setText("更新");
			holder.name.setCompoundDrawablesWithIntrinsicBounds(null, null, fragment.activity.getResources().getDrawable(R.drawable.gengxin_mark), null);
			holder.state.setTextColor(Color.parseColor("#3b3b3b"));
		}else{
			holder.state.setText("完成");
			holder.name.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			holder.state.setTextColor(Color.parseColor("#919191"));
		}
		
		return convertView;
	}

}
