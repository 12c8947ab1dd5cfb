/*
 * Shows scenic-area packages grouped by city and splits them into a downloading list and a
 * completed list, so the user can start, pause, update and unpack package downloads. When the view
 * is created, the lists are cleared, download records are read from the database, and then the
 * all-packages request is sent, with DownloadCityCallback taking over when the response arrives.
 * The other setup path rebuilds from cached city JSON by calling classifyEntities, initViews,
 * setListeners and switchTab in that order, because initViews needs the classified lists and the
 * listeners need the views. httpHandlers (keyed by package_address) marks which packages are
 * actively downloading, progressCallbacks (keyed by region_uuid) holds their progress callbacks,
 * and toggleDownload is the single path that adds or removes entries.
 */
package com.jd.pockettour.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jd.pockettour.R;
import com.jd.pockettour.entity.DownloadCityEntity;
import com.jd.pockettour.entity.DownloadScenicAreaEntity;
import com.jd.pockettour.entity.DownloadingSA;
import com.jd.pockettour.http.ApiClient;
import com.jd.pockettour.http.FileClient;
import com.jd.pockettour.net.request.HandlerHolder;
import com.jd.pockettour.net.request.spot.AllPackagesRequest;
import com.jd.pockettour.ui.BaseActivity;
import com.jd.pockettour.ui.BaseFragment;
import com.jd.pockettour.ui.LoginActivity;
import com.jd.pockettour.ui.MainActivity;
import com.jd.pockettour.ui.adapter.CompletedDownloadAdapter;
import com.jd.pockettour.ui.adapter.DownloadCityAdapter;
import com.jd.pockettour.ui.adapter.DownloadingAdapter;
import com.jd.pockettour.ui.adapter.DownloadingItemHolder;
import com.jd.pockettour.ui.database.DbManager;
import com.jd.pockettour.ui.widget.AlertDialog;
import com.jd.pockettour.ui.widget.OptionDialog;
import com.jd.pockettour.util.AppUtil;
import com.jd.pockettour.util.NetworkUtils;
import com.jd.pockettour.util.PrefStore;
import com.jd.pockettour.util.TaskExecutor;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.HttpHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 景区包下载管理界面
 */
public class DownloadFragment extends BaseFragment implements View.OnClickListener {

	private ViewGroup hasDataLayout;
	private ViewGroup noDataLayout;
	private TextView updateAllButton;
	private TextView downloadAllButton;
	private TextView pauseAllButton;
	private TextView manageTitle;
	private TextView cityListTitle;
	private ExpandableListView cityExpandList;
	ListView downloadingList;
	ListView completeList;
	private View downloadingTitle;
	private View completeTitle;
	private View backButton;

	private ViewGroup manageLayout;

	/**
	 * Backing lists handed to the downloading and completed adapters; every add is guarded by
	 * contains, so an entity appears at most once in each list.
	 */
	ArrayList<DownloadScenicAreaEntity> downloadingEntities = new ArrayList<>();
	ArrayList<DownloadScenicAreaEntity> completedEntities = new ArrayList<>();
	// 数据库中下载中的记录
	List<DownloadingSA> downloadingRecords = new ArrayList<DownloadingSA>();

	DownloadingAdapter downloadingAdapter;
	CompletedDownloadAdapter completeAdapter;
	DownloadCityAdapter cityAdapter;
	ArrayList<DownloadCityEntity> cityList;
	public BaseActivity activity;

	/**
	 * A key here means that package is downloading right now; getDownloadState, updateButtons,
	 * showOptionDialog and the bulk actions all read it, and only toggleDownload puts or removes
	 * entries.
	 */
	public HashMap<String, HttpHandler> httpHandlers = new HashMap<>();
	private FileClient downloadManager;
	/**
	 * Created lazily in toggleDownload and never cleared here, so restarting a region reuses its
	 * callback, and initViews can point surviving callbacks at freshly parsed entities.
	 */
	private HashMap<String, ScenicAreaDownloadCallback> progressCallbacks;
	private View fragmentView;
	public boolean initialized = false;
	Handler downloadHandler = new DownloadFragmentHandler(this);
	// 正在解压的景区
	ArrayList<DownloadScenicAreaEntity> pendingEntities = new ArrayList<>();

	/**
	 * Each dialog is built once on first use and reused, with new tags set before every show;
	 * onDestroyView drops them so they are rebuilt for the next view.
	 */
	AlertDialog deleteDialog;
	AlertDialog wifiDialog;
	OptionDialog titleMenuDialog;

	/**
	 * Linear search of the database download records by region_uuid that returns the first match's
	 * createTime; it returns 0 when there are no records, the uuid is null or nothing matches.
	 */
	long getDownloadCreateTime(String regionUuid) {
		if (downloadingRecords != null && downloadingRecords.size() > 0) {
			for (DownloadingSA record : downloadingRecords) {
				if (record != null && regionUuid != null && regionUuid.equals(record.region_uuid)) {
					return record.createTime;
				}
			}
		}
		return 0L;
	}

	/**
	 * Returns the on-screen row holder for an entity, or null when its row is not visible. The
	 * entity's list index is shifted by the header count to an adapter position, then by the first
	 * visible position to a child index: index 3 with one header gives position 4, and if
	 * positions 2 to 6 are visible the child is 2.
	 */
	DownloadingItemHolder findDownloadingHolder(DownloadScenicAreaEntity entity) {
		if (entity != null) {
			int position = downloadingEntities.indexOf(entity);
			if (downloadingList.getHeaderViewsCount() > 0) {
				position += downloadingList.getHeaderViewsCount();
			}
			int firstVisible = downloadingList.getFirstVisiblePosition();
			if (position <= downloadingList.getLastVisiblePosition() && position >= firstVisible
					&& position - firstVisible >= 0) {
				// Only rows whose tag is a DownloadingItemHolder are returned; any other view
				// yields null.
				Object tag = downloadingList.getChildAt(position - firstVisible).getTag();
				if (tag instanceof DownloadingItemHolder) {
					return (DownloadingItemHolder) tag;
				}
			}
		}
		return null;
	}

	/**
	 * Must run after fragmentView is set and after classifyEntities has filled both lists, because
	 * the adapters and list heights are built from them here.
	 */
	final void initViews() {
		View root = this.fragmentView;
		backButton = root.findViewById(R.id.title_btn_left);

		hasDataLayout = (ViewGroup) root.findViewById(R.id.has_data_content);
		noDataLayout = (ViewGroup) root.findViewById(R.id.no_data_layout);
		downloadingTitle = root.findViewById(R.id.downloading_title);
		completeTitle = root.findViewById(R.id.complete_title);
		updateAllButton = (TextView) root.findViewById(R.id.btn_update_all);
		downloadAllButton = (TextView) root.findViewById(R.id.btn_download_all);
		pauseAllButton = (TextView) root.findViewById(R.id.btn_pause_all);
		manageTitle = (TextView) root.findViewById(R.id.download_manage_title);
		cityListTitle = (TextView) root.findViewById(R.id.jingqu_liebiao_title);
		downloadingList = (ListView) root.findViewById(R.id.loading_list);
		completeList = (ListView) root.findViewById(R.id.complete_list);
		manageLayout = (ViewGroup) root.findViewById(R.id.download_manage);
		cityExpandList = (ExpandableListView) root.findViewById(R.id.jingqu_liebiao);

		downloadingAdapter = new DownloadingAdapter(this, downloadingEntities);
		completeAdapter = new CompletedDownloadAdapter(this, completedEntities);
		downloadingList.setAdapter(downloadingAdapter);
		completeList.setAdapter(completeAdapter);
		// Sizes each list to the full height of all its rows, so the list itself never has to
		// scroll.
		setListViewHeight(downloadingAdapter, downloadingList);
		setListViewHeight(completeAdapter, completeList);
		// Reordered before the adapter is built, so the current city becomes the first group.
		moveCurrentCityToTop(cityList);
		cityAdapter = new DownloadCityAdapter(this, cityList);
		View headerView = getActivity().getLayoutInflater().inflate(R.layout.listview_blank_headerview, null);
		if (cityList != null && cityList.size() != 0) {
			cityExpandList.removeHeaderView(headerView);
			cityExpandList.setAdapter(cityAdapter);
		} else {
			cityExpandList.removeHeaderView(headerView);
			// With no cities, a blank header is added before setAdapter, which is the order
			// ListView requires on older platform versions.
			cityExpandList.addHeaderView(headerView);
			cityExpandList.setAdapter(cityAdapter);
		}
		// Every city group starts expanded.
		for (int group = 0; group < cityAdapter.getGroupCount(); group++) {
			cityExpandList.expandGroup(group);
		}
		updateEmptyState();
		// Relinks each callback that survived a view rebuild to the newly parsed entity object, so
		// progress updates reach the entity the adapters now show. If the callback still holds a
		// handler for the package and the file on disk is missing or empty, the row shows
		// WAITING_DOWNLOAD.
		if (cityList != null && cityList.size() > 0) {
			for (DownloadCityEntity city : cityList) {
				if (city != null && city.region_list != null && city.region_list.size() > 0) {
					for (DownloadScenicAreaEntity scenicArea : city.region_list) {
						if (progressCallbacks != null && progressCallbacks.containsKey(scenicArea.region_uuid)) {
							ScenicAreaDownloadCallback callback = progressCallbacks.get(scenicArea.region_uuid);
							if (callback != null) {
								// 重新关联仍在下载的回调
								callback.area = scenicArea;
								if (callback.downloadHandlers.containsKey(scenicArea.package_address)) {
									File file = new File(FileClient.SCENIC_AREA_DIR + File.separator
											+ scenicArea.package_name);
									if (!file.exists() || file.length() == 0L) {
										scenicArea.uiState = DownloadScenicAreaEntity.State.WAITING_DOWNLOAD;
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * pendingEntities is updated before the task is submitted, so a second call for the same
	 * entity while the unzip task is queued or running starts nothing.
	 */
	void uncompress(DownloadScenicAreaEntity entity, File file) {
		if (!pendingEntities.contains(entity)) {
			pendingEntities.add(entity);
			TaskExecutor.getInstance().execute(new DownloadUnzipRunnable(this, file, entity));
		}
	}

	// 把当前所在城市移到列表最前
	private void moveCurrentCityToTop(ArrayList<DownloadCityEntity> list) {
		if (list != null && list.size() > 0) {
			DownloadCityEntity current = null;
			for (DownloadCityEntity city : list) {
				// The current city is MainActivity's. Only the first city whose name matches
				// exactly is moved; the rest keep their order.
				if (city != null && !TextUtils.isEmpty(city.city_name) && activity instanceof MainActivity
						&& city.city_name.equals(((MainActivity) activity).getCity())) {
					current = city;
					break;
				}
			}
			// Remove then insert at index 0, so [A, B, C] with C current becomes [C, A, B].
			if (current != null) {
				list.remove(current);
				list.add(0, current);
			}
		}
	}

	/**
	 * true shows the manage panel with the downloading and completed lists, and false shows the
	 * city list. The selected tab gets the selected drawable and white text, each choice logs its
	 * own tracking path, and the button states are refreshed.
	 */
	void switchTab(boolean showManage) {
		if (showManage) {
			if (activity != null) {
				trackEvent(AppUtil.getPlatformVersion(activity) + "/download/already/index");
			}
			manageLayout.setVisibility(View.VISIBLE);
			cityExpandList.setVisibility(View.GONE);
			manageTitle.setBackgroundResource(R.drawable.download_title_bar_right_selected_shape);
			manageTitle.setTextColor(Color.WHITE);
			cityListTitle.setBackgroundResource(R.drawable.download_title_bar_left_shape);
			cityListTitle.setTextColor(Color.BLACK);
		} else {
			if (activity != null) {
				trackEvent(AppUtil.getPlatformVersion(activity) + "/download/citylist/index");
			}
			cityExpandList.setVisibility(View.VISIBLE);
			manageLayout.setVisibility(View.GONE);
			manageTitle.setBackgroundResource(R.drawable.download_title_bar_right_shape);
			manageTitle.setTextColor(Color.BLACK);
			cityListTitle.setBackgroundResource(R.drawable.download_title_bar_left_selected_shape);
			cityListTitle.setTextColor(Color.WHITE);
		}
		updateButtons();
	}

	// 非 WiFi 下先弹窗确认，确认后由监听器继续下载
	boolean checkNetwork(DownloadScenicAreaEntity entity, int operationType) {
		// Returns true only on WiFi. On another connection it shows the confirm dialog and returns
		// false, so the caller stops here and the dialog's OK listener continues with the tagged
		// entity and operation type. With no connection it shows a toast and returns false.
		boolean canDownload = false;
		if (NetworkUtils.isWifiConnected(activity)) {
			canDownload = true;
		} else if (AppUtil.isNetworkConnected(activity)) {
			if (wifiDialog == null) {
				wifiDialog = new AlertDialog(activity);
				wifiDialog.setTipText(getString(R.string.download_not_in_wifi_tip));
				wifiDialog.setOkClickListener(new DownloadOptionClickListener(this));
			}
			// Tags are reset on every call because the dialog is shared; onClick passes a null
			// entity with type 1 for update-all and 0 for download-all.
			wifiDialog.setOkTag(R.id.download_confirm_tag_opt_obj, entity);
			wifiDialog.setOkTag(R.id.download_confirm_tag_opt_type, Integer.valueOf(operationType));
			wifiDialog.show();
		} else {
			activity.showToast(getString(R.string.network_invalide));
		}
		return canDownload;
	}

	final void updateEmptyState() {
		boolean noDownloading = downloadingEntities == null || downloadingEntities.isEmpty();
		boolean noCompleted = completedEntities == null || completedEntities.isEmpty();
		// The no-data layout shows only when both lists are empty; otherwise each section's title
		// and list are shown or hidden on their own.
		if (noDownloading && noCompleted) {
			hasDataLayout.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.VISIBLE);
		} else {
			hasDataLayout.setVisibility(View.VISIBLE);
			noDataLayout.setVisibility(View.GONE);
		}
		if (noDownloading) {
			downloadingTitle.setVisibility(View.GONE);
			downloadingList.setVisibility(View.GONE);
		} else {
			downloadingTitle.setVisibility(View.VISIBLE);
			downloadingList.setVisibility(View.VISIBLE);
		}
		if (noCompleted) {
			completeTitle.setVisibility(View.GONE);
			completeList.setVisibility(View.GONE);
		} else {
			completeTitle.setVisibility(View.VISIBLE);
			completeList.setVisibility(View.VISIBLE);
		}
	}

	// 按全部条目的高度撑开列表
	static void setListViewHeight(BaseAdapter adapter, ListView listView) {
		if (adapter != null && listView != null) {
			int totalHeight = 0;
			// Each row is built with a null convertView and measured with measure(0, 0), which is
			// UNSPECIFIED in both directions, giving the row's natural height.
			for (int position = 0; position < adapter.getCount(); position++) {
				View item = adapter.getView(position, null, listView);
				if (item != null) {
					try {
						item.measure(0, 0);
						totalHeight += item.getMeasuredHeight();
					} catch (Exception e) {
						// If measuring throws, the row's current laid-out height is used instead.
						totalHeight += item.getHeight();
						e.printStackTrace();
					}
				}
			}
			// Dividers lie only between rows, so count - 1 of them are added: 3 rows of 60 px with
			// a 2 px divider give 184 px.
			int height = listView.getDividerHeight() * (adapter.getCount() - 1) + totalHeight;
			ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
			layoutParams.height = height;
			listView.setLayoutParams(layoutParams);
		}
	}

	/**
	 * list and every city's region_list must be non-null, because both are dereferenced without
	 * checks.
	 */
	void classifyEntities(ArrayList<DownloadCityEntity> list) {
		Iterator<DownloadCityEntity> iterator = list.iterator();
		while (iterator.hasNext()) {
			for (DownloadScenicAreaEntity entity : iterator.next().region_list) {
				entity.uiState = entity.getState();
				// A package whose own state is NONE but that has a database download record is
				// treated as an interrupted download, UN_FINISH.
				if (entity.uiState == DownloadScenicAreaEntity.State.NONE) {
					boolean hasRecord = false;
					if (entity != null && downloadingRecords != null && downloadingRecords.size() > 0) {
						for (DownloadingSA record : downloadingRecords) {
							if (record != null && entity.region_uuid != null
									&& entity.region_uuid.equals(record.region_uuid)) {
								hasRecord = true;
								break;
							}
						}
					}
					if (hasRecord) {
						entity.uiState = DownloadScenicAreaEntity.State.UN_FINISH;
					}
				}
				// DONE and NEED_UPDATE go to the completed list; DONE_NO_UNCOMPRESS and UN_FINISH
				// go to the downloading list, and the former also starts extraction. Any other
				// state, including NONE without a record, goes into neither list.
				switch (entity.uiState) {
					case DONE:
					case NEED_UPDATE:
						if (!completedEntities.contains(entity)) {
							completedEntities.add(entity);
						}
						break;
					case DONE_NO_UNCOMPRESS:
						if (!downloadingEntities.contains(entity)) {
							downloadingEntities.add(entity);
						}
						uncompress(entity, new File(FileClient.SCENIC_AREA_DIR + File.separator + entity.package_name));
						break;
					case UN_FINISH:
						if (!downloadingEntities.contains(entity)) {
							downloadingEntities.add(entity);
						}
						break;
					default:
						break;
				}
			}
		}
		Collections.sort(downloadingEntities, new RegionOrderComparator(this));
	}

	/**
	 * Each stored row keeps its whole city as JSON in city_json_str, so the returned cities are
	 * new objects parsed by Gson. Returns null when the query returns null or throws DbException.
	 */
	final ArrayList<DownloadCityEntity> loadCitiesFromDb() {
		ArrayList<DownloadCityEntity> list;
		try {
			list = new ArrayList<>();
			ArrayList<DownloadCityEntity> stored = (ArrayList<DownloadCityEntity>) DbManager.getDbUtils(activity)
					.findAll(DownloadCityEntity.class);
			if (stored != null) {
				for (DownloadCityEntity city : stored) {
					list.add(new Gson().fromJson(city.city_json_str, DownloadCityEntity.class));
				}
				return list;
			}
			list = null;
		} catch (DbException e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}

	void redownload(DownloadScenicAreaEntity entity) {
		// Does nothing while the package is downloading. Otherwise the package leaves the
		// completed list, and toggleDownload then takes its start branch because no handler is
		// registered.
		if (httpHandlers == null || !httpHandlers.containsKey(entity.package_address)) {
			if (completedEntities.contains(entity)) {
				completedEntities.remove(entity);
			}
			completeAdapter.notifyDataSetChanged();
			setListViewHeight(completeAdapter, completeList);
			toggleDownload(entity);
		}
	}

	/**
	 * Download-all is enabled if any UN_FINISH, WAITING_DOWNLOAD or NONE entity in the downloading
	 * list is idle, and pause-all if any such entity is active. Update-all is enabled if any
	 * completed entity is NEED_UPDATE.
	 */
	final void updateButtons() {
		boolean canUpdate = false;
		boolean canPause = false;
		boolean canDownload = false;
		if (downloadingEntities != null && downloadingEntities.size() > 0) {
			for (DownloadScenicAreaEntity entity : downloadingEntities) {
				// Stops scanning once both flags are set, since further entities cannot change
				// them.
				if (canPause && canDownload) {
					break;
				}
				if (entity.uiState != DownloadScenicAreaEntity.State.UN_FINISH
						&& entity.uiState != DownloadScenicAreaEntity.State.WAITING_DOWNLOAD
						&& entity.uiState != DownloadScenicAreaEntity.State.NONE) {
					continue;
				}
				if (getDownloadState(entity) == 0) {
					canDownload = true;
				} else {
					canPause = true;
				}
			}
		}
		if (completedEntities != null && completedEntities.size() > 0) {
			for (DownloadScenicAreaEntity entity : completedEntities) {
				if (canUpdate) {
					break;
				}
				if (entity.uiState == DownloadScenicAreaEntity.State.NEED_UPDATE) {
					canUpdate = true;
				}
			}
		}
		downloadAllButton.setEnabled(canDownload);
		updateAllButton.setEnabled(canUpdate);
		pauseAllButton.setEnabled(canPause);
		// Enabled buttons get the darker text and the normal icon; disabled ones get the lighter
		// text and the pressed-style icon.
		if (canDownload) {
			downloadAllButton.setTextColor(Color.parseColor("#777777"));
			downloadAllButton.setCompoundDrawablesWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.quanbuxiazai_icon), null, null);
		} else {
			downloadAllButton.setTextColor(Color.parseColor("#b9b9b9"));
			downloadAllButton.setCompoundDrawablesWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.pressed_quanbuxiazai_icon), null, null);
		}
		if (canPause) {
			pauseAllButton.setTextColor(Color.parseColor("#777777"));
			pauseAllButton.setCompoundDrawablesWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.quanbuzanting_icon), null, null);
		} else {
			pauseAllButton.setTextColor(Color.parseColor("#b9b9b9"));
			pauseAllButton.setCompoundDrawablesWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.pressed_quanbuzanting_icon), null, null);
		}
		if (canUpdate) {
			updateAllButton.setTextColor(Color.parseColor("#777777"));
			updateAllButton.setCompoundDrawablesWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.quanbugengxin_icon), null, null);
		} else {
			updateAllButton.setTextColor(Color.parseColor("#b9b9b9"));
			updateAllButton.setCompoundDrawablesWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.pressed_quanbugengxin_icon), null, null);
		}
	}

	// 正在下载则暂停，否则开始下载
	final void toggleDownload(DownloadScenicAreaEntity entity) {
		String packageAddress = entity.package_address;
		// Pause branch: the handler is cancelled and removed, and the state is recomputed from
		// getState. The entity stays in downloadingEntities.
		if (httpHandlers.containsKey(packageAddress)) {
			httpHandlers.get(packageAddress).cancel();
			httpHandlers.remove(packageAddress);
			entity.uiState = entity.getState();
			downloadingAdapter.notifyDataSetChanged();
			this.cityAdapter.notifyDataSetChanged();
		} else {
			String target = FileClient.SCENIC_AREA_DIR + "/" + entity.package_name;
			if (progressCallbacks == null) {
				progressCallbacks = new HashMap<>();
			}
			ScenicAreaDownloadCallback callback;
			// One callback per region_uuid is reused across restarts, so rows relinked by
			// initViews keep getting progress.
			if (progressCallbacks.containsKey(entity.region_uuid)) {
				callback = progressCallbacks.get(entity.region_uuid);
			} else {
				callback = new ScenicAreaDownloadCallback(entity, this);
				progressCallbacks.put(entity.region_uuid, callback);
			}
			HttpHandler handler = downloadManager.download(packageAddress, target, true, callback);
			entity.uiState = DownloadScenicAreaEntity.State.WAITING_DOWNLOAD;
			if (!downloadingEntities.contains(entity)) {
				downloadingEntities.add(entity);
				setListViewHeight(downloadingAdapter, downloadingList);
			}
			// Stored under package_address, so the next toggle for this package takes the pause
			// branch.
			httpHandlers.put(packageAddress, handler);
			// A database record with the start time is written, which lets classifyEntities later
			// treat a NONE package as UN_FINISH.
			DownloadingSA record = new DownloadingSA(entity.region_uuid);
			record.createTime = System.currentTimeMillis();
			try {
				DbManager.getDbUtils(activity).saveOrUpdate(record);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
		// Both branches refresh the adapters, the empty state and the buttons.
		downloadingAdapter.notifyDataSetChanged();
		this.cityAdapter.notifyDataSetChanged();
		updateEmptyState();
		updateButtons();
	}

	final void setListeners() {
		backButton.setOnClickListener(this);
		updateAllButton.setOnClickListener(this);
		downloadAllButton.setOnClickListener(this);
		pauseAllButton.setOnClickListener(this);
		manageTitle.setOnClickListener(new EditModeOnClickListener(this));
		cityListTitle.setOnClickListener(new EditModeOffClickListener(this));
		downloadingList.setOnItemClickListener(new ScenicAreaItemClickListener(this));
		cityExpandList.setOnGroupClickListener(new ExpandGroupBlocker(this));
		cityExpandList.setOnChildClickListener(new ChildItemClickListener(this));
		completeList.setOnItemClickListener(new ListItemClickListener(this));
	}

	/**
	 * Treats an empty stored "uuid" preference as logged out; it then shows a toast, opens
	 * LoginActivity with fromCheckLogin set and returns false.
	 */
	final boolean checkLogin() {
		boolean loggedIn;
		if (TextUtils.isEmpty(PrefStore.getString2(getActivity(), "uuid"))) {
			String tip = getString(R.string.login_tip);
			((BaseActivity) getActivity()).showToast(tip);
			Intent intent = new Intent();
			intent.putExtra("fromCheckLogin", true);
			intent.setClass(getActivity(), LoginActivity.class);
			startActivity(intent);
			loggedIn = false;
		} else {
			loggedIn = true;
		}
		return loggedIn;
	}

	final void updateAll() {
		if (completedEntities != null && completedEntities.size() > 0) {
			Iterator<DownloadScenicAreaEntity> iterator = completedEntities.iterator();
			while (iterator.hasNext()) {
				DownloadScenicAreaEntity entity = iterator.next();
				// Only NEED_UPDATE packages that are not already downloading are updated.
				// iterator.remove is used because the entity is dropped from completedEntities
				// during the iteration; toggleDownload itself touches only downloadingEntities.
				if (entity.uiState == DownloadScenicAreaEntity.State.NEED_UPDATE
						&& (httpHandlers == null || !httpHandlers.containsKey(entity.package_address))) {
					iterator.remove();
					completeAdapter.notifyDataSetChanged();
					setListViewHeight(completeAdapter, completeList);
					toggleDownload(entity);
				}
			}
		}
	}

	final void downloadAll() {
		if (downloadingEntities != null && downloadingEntities.size() > 0) {
			// toggleDownload appends only absent entities, and every entity here is already
			// present, so this for-each sees no structural change.
			for (DownloadScenicAreaEntity entity : downloadingEntities) {
				if (httpHandlers != null && httpHandlers.containsKey(entity.package_address)) {
					continue;
				}
				toggleDownload(entity);
			}
		}
	}

	// 正在下载返回 1，否则返回 0
	public final int getDownloadState(DownloadScenicAreaEntity entity) {
		return httpHandlers != null && httpHandlers.containsKey(entity.package_address) ? 1 : 0;
	}

	public final void showOptionDialog(DownloadScenicAreaEntity entity) {
		// Built once; the tag carries the entity to both button listeners.
		if (titleMenuDialog == null) {
			titleMenuDialog = new OptionDialog(activity);
			titleMenuDialog.setButtonListeners(new DownloadItemClickListener(this), new DownloadStartClickListener(this));
		}
		// The label reads pause when an UN_FINISH or WAITING_DOWNLOAD package has an active
		// handler, update for NEED_UPDATE or DONE, and start download otherwise.
		if ((entity.uiState == DownloadScenicAreaEntity.State.UN_FINISH
				|| entity.uiState == DownloadScenicAreaEntity.State.WAITING_DOWNLOAD) && httpHandlers != null
				&& httpHandlers.containsKey(entity.package_address)) {
			titleMenuDialog.setPauseText("暂停");
		} else if (entity.uiState == DownloadScenicAreaEntity.State.NEED_UPDATE
				|| entity.uiState == DownloadScenicAreaEntity.State.DONE) {
			titleMenuDialog.setPauseText("更新");
		} else {
			titleMenuDialog.setPauseText("开始下载");
		}
		titleMenuDialog.setButtonTag(entity);
		titleMenuDialog.show();
	}

	public final void showDeleteDialog(DownloadScenicAreaEntity entity) {
		if (deleteDialog == null) {
			deleteDialog = new AlertDialog(activity);
			deleteDialog.setTipText(getString(R.string.download_delete_tip));
			deleteDialog.setOkClickListener(new DownloadDeleteClickListener(this));
		}
		deleteDialog.setOkTag(entity);
		deleteDialog.show();
	}

	@Override
	public void onClick(View view) {
		// Update-all and download-all each require login, a mounted SD card and a usable network.
		// Off WiFi they stop at the confirm dialog, and the early returns skip the final
		// updateButtons.
		switch (view.getId()) {
			case R.id.title_btn_left:
				if (getActivity() instanceof MainActivity) {
					((MainActivity) getActivity()).showLeftMenu();
				}
				break;
			case R.id.btn_update_all:
				if (activity != null) {
					trackEvent(AppUtil.getPlatformVersion(activity) + "/download/already/allupdate");
				}
				if (!checkLogin()) {
					return;
				}
				if (!AppUtil.isSdCardMounted()) {
					activity.showToast("SD卡不可用");
					return;
				}
				if (checkNetwork(null, 1)) {
					updateAll();
				}
				break;
			case R.id.btn_download_all:
				if (activity != null) {
					trackEvent(AppUtil.getPlatformVersion(activity) + "/download/already/alldownload");
				}
				if (!checkLogin()) {
					return;
				}
				if (!AppUtil.isSdCardMounted()) {
					activity.showToast("SD卡不可用");
					return;
				}
				if (checkNetwork(null, 0)) {
					downloadAll();
				}
				break;
			case R.id.btn_pause_all:
				if (activity != null) {
					trackEvent(AppUtil.getPlatformVersion(activity) + "/download/already/allpause");
				}
				if (downloadingEntities != null && downloadingEntities.size() > 0) {
					for (DownloadScenicAreaEntity entity : downloadingEntities) {
						// Only active downloads are toggled, so each call takes the pause branch,
						// which leaves downloadingEntities unchanged during the loop.
						if (httpHandlers != null && httpHandlers.containsKey(entity.package_address)) {
							toggleDownload(entity);
						}
					}
				}
				break;
			default:
				break;
		}
		updateButtons();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host activity and the file download client are cached here for use throughout the
		// fragment.
		activity = (BaseActivity) getActivity();
		downloadManager = FileClient.getInstance(activity);
		initialized = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		initialized = false;
		// The lists are filled through contains guards, so they are cleared first to keep entries
		// from an earlier view out of the new classification.
		if (cityList != null) {
			cityList.clear();
		}
		if (downloadingEntities != null) {
			downloadingEntities.clear();
		}
		if (completedEntities != null) {
			completedEntities.clear();
		}
		titleMenuDialog = null;
		View view = inflater.inflate(R.layout.download_fragment, container, false);
		fragmentView = view;
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		try {
			// Loaded before either setup path because classifyEntities reads these records; on
			// DbException the previous list is kept.
			downloadingRecords = DbManager.getDbUtils(activity).findAll(DownloadingSA.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (!initialized) {
			HandlerHolder holder = new HandlerHolder();
			activity.showLoading("", true, holder);
			// The request goes out while a progress dialog holds its handler. DownloadCityCallback
			// continues the setup when the response arrives.
			holder.handler = ApiClient.getInstance(activity).request(new AllPackagesRequest(),
					new DownloadCityCallback(this));
			initialized = true;
		} else {
			cityList = loadCitiesFromDb();
			classifyEntities(cityList);
			initViews();
			setListeners();
			switchTab(false);
		}
		return view;
	}

	@Override
	public void onDestroyView() {
		// Dialogs are dropped so the next view builds fresh ones.
		super.onDestroyView();
		wifiDialog = null;
		deleteDialog = null;
		titleMenuDialog = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Hides the host's title area while this fragment is shown, and puts the current city
		// first again in case the city has changed.
		if (getActivity() instanceof MainActivity) {
			((MainActivity) getActivity()).setTitleAreaVisibility(View.GONE);
		}
		moveCurrentCityToTop(cityList);
	}
}
