/*
 * Feeds an expandable list whose groups are cities and whose children are the scenic areas in each
 * city's region_list. Group rows show only the city name. Child rows show the area name plus a
 * label, color and right-hand icon chosen from the area's uiState and, for UN_FINISH areas, from
 * the fragment's getDownloadState. Both row kinds keep their holder as the view tag, and every
 * size goes through AppUtil.formatSize.
 */
package com.jd.pockettour.ui.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.jd.pockettour.R;
import com.jd.pockettour.entity.DownloadCityEntity;
import com.jd.pockettour.entity.DownloadScenicAreaEntity;
import com.jd.pockettour.entity.DownloadScenicAreaEntity.State;
import com.jd.pockettour.ui.fragment.DownloadFragment;
import com.jd.pockettour.util.AppUtil;

import java.util.ArrayList;

/**
 * 按城市分组的景区下载列表adapter
 */
public final class DownloadCityAdapter extends BaseExpandableListAdapter {

	/**
	 * Stored by reference from the caller; the count and getter methods tolerate a null list, null
	 * cities and a null region_list.
	 */
	private ArrayList<DownloadCityEntity> cities;
	private DownloadFragment fragment;
	
	public DownloadCityAdapter(DownloadFragment fragment,
			ArrayList<DownloadCityEntity> cities) {
		this.fragment = fragment;
		this.cities = cities;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns null rather than throwing when the list, the city or its region_list is null; an
		// out-of-range childPosition still throws from ArrayList.get.
		return cities == null || cities.get(groupPosition) ==  null || cities.get(groupPosition).region_list ==null ? null : cities.get(groupPosition).region_list.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Joins the two positions as decimal text before parsing, so group 2, child 5 gives "25"
		// and the id 25; hasStableIds returns false, so the list does not rely on these ids across
		// data changes.
		return Long.valueOf(groupPosition+""+childPosition);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if( null == convertView){
			// Inflating with a null root means the inflater does not apply the layout's own root
			// layout params.
			convertView = LayoutInflater.from(fragment.activity).inflate(R.layout.download_child_item, null);
			ChildItemHolder holder = new ChildItemHolder();
			holder.name = (TextView) convertView.findViewById(R.id.scenic_area_name);
			holder.progress = (TextView) convertView.findViewById(R.id.download_progress);
			convertView.setTag(holder);
		}
		ChildItemHolder holder = ( ChildItemHolder) convertView.getTag();
		DownloadCityEntity cityEntity = cities.get(groupPosition);
		// A null city, region_list or area leaves the row unbound, so a recycled view keeps
		// whatever it showed before.
		if( cityEntity != null && cityEntity.region_list != null && cityEntity.region_list.get(childPosition) != null){
			DownloadScenicAreaEntity saEntity = cityEntity.region_list.get(childPosition);
			holder.name.setText(saEntity.region_name);
			// These defaults stay when no branch below assigns values, as for an UN_FINISH area
			// whose download state is neither 0 nor 1: empty text, the normal icon and #919191.
			String progress = "";
			Drawable image = fragment.activity.getResources().getDrawable(R.drawable.normal_xiazai_icon);
			int color = Color.parseColor("#919191");
			// DONE_NO_UNCOMPRESS and WAITING_DOWNLOAD both use the disabled icon and
			// downloading_color and differ only in label; NEED_UPDATE keeps the normal icon with
			// pause_color.
			if( saEntity.uiState == State.DONE_NO_UNCOMPRESS){
				progress = String.format("正在下载 %s", AppUtil.formatSize(saEntity.package_size));
				image =  fragment.activity.getResources().getDrawable(R.drawable.xiazai_disable_icon);
				color = fragment.activity.getResources().getColor(R.color.downloading_color);
			}else if( saEntity.uiState == State.WAITING_DOWNLOAD){
				progress = String.format("等待下载 %s", AppUtil.formatSize(saEntity.package_size));
				image =  fragment.activity.getResources().getDrawable(R.drawable.xiazai_disable_icon);
				color = fragment.activity.getResources().getColor(R.color.downloading_color);
			}else if( saEntity.uiState == State.NEED_UPDATE){
				progress = String.format("更新%s", AppUtil.formatSize(saEntity.package_size));
				image =  fragment.activity.getResources().getDrawable(R.drawable.normal_xiazai_icon);
				color = fragment.activity.getResources().getColor(R.color.pause_color);
			}else if( saEntity.uiState == State.DONE){
				progress = String.format("已下载 %s", AppUtil.formatSize(saEntity.package_size));
				image =  fragment.activity.getResources().getDrawable(R.drawable.xiazai_disable_icon);
				color = Color.parseColor("#88bab2");
			}else if( saEntity.uiState == State.UN_FINISH){
				// getDownloadState is called separately for each test; 0 selects the paused label
				// with the normal icon, and 1 selects the downloading label with the disabled
				// icon.
				if( fragment.getDownloadState(saEntity) == 0){
					progress = String.format("已暂停 %s", AppUtil.formatSize(saEntity.package_size));
					image =  fragment.activity.getResources().getDrawable(R.drawable.normal_xiazai_icon);
					color = fragment.activity.getResources().getColor(R.color.pause_color);
				}else if (fragment.getDownloadState(saEntity) == 1){
					progress = String.format("正在下载 %s", AppUtil.formatSize(saEntity.package_size));
					image =  fragment.activity.getResources().getDrawable(R.drawable.xiazai_disable_icon);
					color = fragment.activity.getResources().getColor(R.color.downloading_color);
				}
			}else{
				progress = AppUtil.formatSize(saEntity.package_size);
				image =  fragment.activity.getResources().getDrawable(R.drawable.normal_xiazai_icon);
				color = Color.parseColor("#919191");
			}
			// All three attributes are written on every bound row, so a recycled view drops the
			// previous area's label, color and icon.
			holder.progress.setText(progress);
			holder.progress.setTextColor(color);
			holder.progress.setCompoundDrawablesWithIntrinsicBounds(null, null, image, null);
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Uses the same null checks as getChild, so a city whose region_list is null shows as a
		// group with no children.
		return cities == null || cities.get(groupPosition) == null || cities.get(groupPosition).region_list == null  ? 0 : cities.get(groupPosition).region_list.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return cities != null ? cities.get(groupPosition) : null;
	}

	@Override
	public int getGroupCount() {
		return cities != null ? cities.size() : 0;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if( convertView == null ){
			convertView = LayoutInflater.from(fragment.activity).inflate(R.layout.download_item, null);
			GroupItemHolder holder = new GroupItemHolder(); 
			holder.name = (TextView) convertView.findViewById(R.id.city_name);
			convertView.setTag(holder);
		}
		GroupItemHolder holder = ( GroupItemHolder) convertView.getTag();
		// A null city skips setText, so a recycled group row keeps its earlier name.
		DownloadCityEntity cityEntity = cities.get(groupPosition);
			if( cityEntity != null ){
				holder.name.setText(cityEntity.city_name);
			}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets the list report clicks on every child area row.
		return true;
	}

}
