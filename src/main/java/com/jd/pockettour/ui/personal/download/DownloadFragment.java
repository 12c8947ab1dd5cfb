/*
 * Shows the scenic areas that can be downloaded, grouped by city, and a second tab that manages
 * unfinished and finished downloads. onCreateView reads the saved DownloadingSA records and sends
 * a CityListRequest whose result goes to DownloadFragmentCallback; city lists read from the
 * database go through classifyEntities, then initViews, bindListeners and switchTab, in that
 * order, because each step uses what the one before it set up. toggleDownload starts or cancels a
 * download: running tasks are kept in downloadTasks, keyed by package address, and each start is
 * saved as a DownloadingSA row. refreshEmptyState and refreshActionButtons rebuild the visible
 * sections and the three bulk buttons from unfinishedList, doneList and downloadTasks.
 */
package com.jd.pockettour.ui.personal.download;

import android.content.Intent;
import android.content.res.Resources;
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
import com.jd.pockettour.BaseApplication;
import com.jd.pockettour.DatabaseManager;
import com.jd.pockettour.R;
import com.jd.pockettour.entity.DownloadCityEntity;
import com.jd.pockettour.entity.DownloadScenicAreaEntity;
import com.jd.pockettour.entity.DownloadScenicAreaEntity.State;
import com.jd.pockettour.entity.DownloadingSA;
import com.jd.pockettour.http.client.DownloadPaths;
import com.jd.pockettour.http.client.HttpClient;
import com.jd.pockettour.http.request.HttpRequestHolder;
import com.jd.pockettour.http.request.api.CityListRequest;
import com.jd.pockettour.ui.BaseActivity;
import com.jd.pockettour.ui.BaseFragment;
import com.jd.pockettour.ui.LoginActivity;
import com.jd.pockettour.ui.adapter.CityExpandableAdapter;
import com.jd.pockettour.ui.adapter.DoneAdapter;
import com.jd.pockettour.ui.adapter.UnfinishedAdapter;
import com.jd.pockettour.ui.adapter.UnfinishedViewHolder;
import com.jd.pockettour.ui.widget.MyCommonConfirmAlertDialog;
import com.jd.pockettour.ui.widget.MyOptAlertDialog;
import com.jd.pockettour.util.NetworkUtil;
import com.jd.pockettour.util.NetworkUtils;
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
 * Holds the lists, the adapters and the running download tasks, so the views, the listeners and
 * the download callbacks all work on the same state.
 */
public class DownloadFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Set in onCreate from getActivity(), and used for dialogs, toasts, the progress indicator and
	 * database access.
	 */
	public BaseActivity activity;

	/**
	 * Comes from DownloadPaths.getInstance in onCreate; its download() call returns the
	 * HttpHandler that toggleDownload keeps in downloadTasks.
	 */
	private DownloadPaths downloader;

	private View rootView;

	private ViewGroup noDataLayout;

	// ----------可以下载列表的相关变量----------//
	// 最上面的两个title
	private TextView listTitle;
	private TextView manageTitle;

	// 下边的dialog
	MyOptAlertDialog optDialog;
	MyCommonConfirmAlertDialog deleteDialog;
	MyCommonConfirmAlertDialog wifiDialog;

	// scollview和可以下载列表的容器
	private ViewGroup hasDataContent;

	// 下载管理的容器
	private ViewGroup manageLayout;

	// 可以下载列表
	private ExpandableListView cityListView;

	// 下边的三个button
	private TextView updateAllButton;
	private TextView downloadAllButton;
	private TextView pauseAllButton;

	// ----------下载管理相关变量----------//
	ListView loadingListView;
	ListView completeListView;
	UnfinishedAdapter loadingAdapter;
	DoneAdapter completeAdapter;

	private View downloadingTitle;

	private View downloadingSeparator;

	private View completeTitle;

	private View completeSeparator;

	private View loadingSeparator;


	// ---------- 依次是 城市列表,等待和下载中的 和已下载的 ----------//
	ArrayList<DownloadCityEntity> cityList;
	/**
	 * initViews passes this same list object to UnfinishedAdapter, so it is changed in place
	 * (cleared or added to) and never reassigned, and the adapter sees the change after
	 * notifyDataSetChanged.
	 */
	ArrayList<DownloadScenicAreaEntity> unfinishedList = new ArrayList<DownloadScenicAreaEntity>();
	/**
	 * Shared with DoneAdapter in the same way as unfinishedList, so it too must be changed in
	 * place.
	 */
	ArrayList<DownloadScenicAreaEntity> doneList = new ArrayList<DownloadScenicAreaEntity>();

	/**
	 * Read from the database in onCreateView before classification; if the read fails, the
	 * previous contents stay.
	 */
	List<DownloadingSA> downloadingRecords = new ArrayList<DownloadingSA>();

	// ----------可以下载列表的相关变量----------//
	CityExpandableAdapter cityAdapter;

	/**
	 * One RegionHolder per region_uuid, created lazily by toggleDownload and reused when the same
	 * area is started again, so a restart does not create a second listener.
	 */
	private HashMap<String, RegionHolder> regionHolders;

	// 用于记录当前正在下载的任务 注意，这个任务在刚刚点击开始后就会记录在这个map中
	public HashMap<String, HttpHandler> downloadTasks = new HashMap<String, HttpHandler>();

	public boolean dataLoaded = false;

	Handler refreshHandler = new RefreshHandler(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The fragment object can outlive its view, so its state is reset here; the lists are
		// cleared rather than replaced so any adapter bound to them keeps the same objects.
		dataLoaded = false;
		if (cityList != null) {
			cityList.clear();
		}
		if (unfinishedList != null) {
			unfinishedList.clear();
		}
		if (doneList != null) {
			doneList.clear();
		}
		// Dropped so that showOptDialog builds a new dialog against the new view.
		optDialog = null;
		rootView = inflater.inflate(R.layout.download_fragment, container, false);
		rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		try {
			// Loaded before the request is sent, because classifyEntities and
			// getDownloadCreateTime read these records.
			downloadingRecords = DatabaseManager.getDbUtils(activity).findAll(DownloadingSA.class);
		} catch (DbException e) {
			e.printStackTrace();
		}

		if (!dataLoaded) {
			HttpRequestHolder holder = new HttpRequestHolder();
			// The holder is passed to showProgress before its handler field is set; the field is
			// filled in on the next line, once the request is sent.
			activity.showProgress("", true, holder);
			CityListRequest request = new CityListRequest();
			holder.handler = HttpClient.getInstance(activity).sendRequest(request, new DownloadFragmentCallback(this));
			dataLoaded = true;
		} else {
			cityList = loadCitiesFromDb();
			classifyEntities(cityList);

			initViews();
			bindListeners();
			switchTab(false);
		}
		return rootView;
	}

	/**
	 * Entities that already have an UnzipTask queued, so that classifying the same entity again
	 * does not start a second extraction.
	 */
	ArrayList<DownloadScenicAreaEntity> savingEntities = new ArrayList<DownloadScenicAreaEntity>();

	/**
	 * 根据景区uuid查找下载记录的创建时间，没有记录时返回0
	 */
	static long getDownloadCreateTime(DownloadFragment fragment, String regionUuid) {
		// Scans the records in order and returns the createTime of the first one whose region_uuid
		// matches; a null uuid, no records or no match all give 0.
		if (fragment.downloadingRecords != null && fragment.downloadingRecords.size() > 0) {
			for (DownloadingSA sa : fragment.downloadingRecords) {
				if (sa != null && regionUuid != null && regionUuid.equals(sa.region_uuid)) {
					return sa.createTime;
				}
			}
		}
		return 0L;
	}

	private void queueUnzip(DownloadScenicAreaEntity entity, File file) {
		// 正在解压，直接返回
		if (savingEntities.contains(entity)) {
			return;
		}

		savingEntities.add(entity);
		TaskExecutor.getInstance().execute(new UnzipTask(this, file, entity));
	}

	/**
	 * isManage true shows the management layout and highlights the right-hand title; false shows
	 * the city list. Both branches finish by recomputing the bulk buttons.
	 */
	private void switchTab(boolean isManage) {
		if (isManage) {
			// 下载管理
			if (activity != null) {
				track("/download/already/index");
			}

			manageLayout.setVisibility(View.VISIBLE);
			cityListView.setVisibility(View.GONE);

			manageTitle.setBackgroundResource(R.drawable.download_title_bar_right_selected_shape);
			manageTitle.setTextColor(Color.WHITE);

			listTitle.setBackgroundResource(R.drawable.download_title_bar_left_shape);
			listTitle.setTextColor(getResources().getColor(R.color.download_red_color));
		} else {
			// 可下载列表
			if (activity != null) {
				track("/download/citylist/index");
			}

			cityListView.setVisibility(View.VISIBLE);
			manageLayout.setVisibility(View.GONE);

			manageTitle.setBackgroundResource(R.drawable.download_title_bar_right_shape);
			manageTitle.setTextColor(BaseApplication.appContext.getResources().getColor(R.color.download_red_color));

			listTitle.setBackgroundResource(R.drawable.download_title_bar_left_selected_shape);
			listTitle.setTextColor(Color.WHITE);
		}

		refreshActionButtons();
	}

	/**
	 * Returns true only on Wi-Fi. On a non-Wi-Fi connection it returns false and shows a confirm
	 * dialog that carries en and optType as button tags, so whether the download starts is left to
	 * the dialog's OK listener; onClick passes null with 0 for download-all and 1 for update-all.
	 * With no network it only shows a toast.
	 */
	private boolean checkWifiBeforeDownload(DownloadScenicAreaEntity en, int optType) {
		boolean flag = false;
		if (NetworkUtil.isWifiConnected(activity)) {
			// wifi
			flag = true;
		} else if (NetworkUtil.isNetworkConnected(activity)) {
			// 非wifi
			if (wifiDialog == null) {
				wifiDialog = new MyCommonConfirmAlertDialog(activity);
				wifiDialog.setTipMsg(getString(R.string.download_not_in_wifi_tip));
				wifiDialog.setOkBtnListener(new WifiConfirmListener(this));
			}
			wifiDialog.setBtnTag(R.id.download_confirm_tag_opt_obj, en);
			wifiDialog.setBtnTag(R.id.download_confirm_tag_opt_type, Integer.valueOf(optType));
			wifiDialog.show();
		} else {
			// 没有网络
			activity.showMyToast(getString(R.string.network_invalide));
		}

		return flag;
	}

	/**
	 * Moves the first city whose name equals the current city name to index 0 and keeps the others
	 * in order. Example: [A, B, C] with C as the current city becomes [C, A, B]. A null or empty
	 * list is left alone.
	 */
	private static void moveCurrentCityFirst(ArrayList<DownloadCityEntity> list) {
		// 提前到第一个
		if (list != null && list.size() > 0) {
			DownloadCityEntity destEn = null;
			for (DownloadCityEntity en : list) {
				if (en != null && !TextUtils.isEmpty(en.city_name) && en.city_name.equals(BaseApplication.getInstance().getCurrentCityName())) {
					destEn = en;
					break;
				}
			}

			if (destEn != null) {
				list.remove(destEn);
				list.add(0, destEn);
			}
		}
	}

	/**
	 * Gives the list a fixed height equal to the sum of all its rows plus the dividers between
	 * them, so that every row shows inside its outer scrolling container. measure(0, 0) uses
	 * UNSPECIFIED specs; if measuring throws, the row's last laid-out height is used instead.
	 */
	static void fitListHeight(BaseAdapter adapter, ListView listView) {
		if (adapter != null && listView != null) {
			int totalHeight = 0;
			for (int i = 0; i < adapter.getCount(); i++) {
				// Every row is measured at its own position, so rows of different heights are
				// summed correctly. Example: 3 rows of 60 px with a 1 px divider give 3*60 + 1*2
				// = 182 px.
				View listItem = adapter.getView(i, null, listView);
				if (listItem != null) {
					try {
						listItem.measure(0, 0);
						totalHeight += listItem.getMeasuredHeight();
					} catch (Exception e) {
						totalHeight += listItem.getHeight();
						e.printStackTrace();
					}
				}
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
			listView.setLayoutParams(params);
		}
	}

	/**
	 * 已下载列表中的条目重新下载：移出已下载列表后开始下载
	 */
	static void redownload(DownloadFragment fragment, DownloadScenicAreaEntity en) {
		// Runs only when no task is running for this package. The entry is taken out of doneList
		// and the finished list is resized; toggleDownload then starts the download, because the
		// url is not in downloadTasks, and adds the entry to unfinishedList.
		if (fragment.downloadTasks == null || !fragment.downloadTasks.containsKey(en.package_address)) {
			if (fragment.doneList.contains(en)) {
				fragment.doneList.remove(en);
			}
			fragment.completeAdapter.notifyDataSetChanged();
			fitListHeight(fragment.completeAdapter, fragment.completeListView);
			fragment.toggleDownload(en);
		}
	}

	/**
	 * Sets each area's uiState from its stored state. A NONE area that has a DownloadingSA row
	 * becomes UN_FINISH. DONE and NEED_UPDATE go to doneList; UN_FINISH and DONE_NO_UNCOMPRESS go
	 * to unfinishedList, and the latter also queues an unzip. Any other state goes to neither
	 * list, and the contains checks keep a repeated call from adding duplicates.
	 */
	private void classifyEntities(ArrayList<DownloadCityEntity> list) {

		for (DownloadCityEntity en : list) {
			// 将这些entity按照unfinished和finished进行划分
			for (DownloadScenicAreaEntity scenic : en.region_list) {

				scenic.uiState = scenic.getState();

				if (scenic.uiState == State.NONE) {
					// 数据库中有下载记录的，标记为未完成
					boolean isInDownloadingRecords = false;
					if (scenic != null && downloadingRecords != null && downloadingRecords.size() > 0) {
						for (DownloadingSA em : downloadingRecords) {
							if (em != null && scenic.region_uuid != null && scenic.region_uuid.equals(em.region_uuid)) {
								isInDownloadingRecords = true;
								break;
							}
						}
					}

					if (isInDownloadingRecords) {
						scenic.uiState = State.UN_FINISH;
					}
				}

				switch (scenic.uiState) {
				case DONE:
				case NEED_UPDATE:
					if (!doneList.contains(scenic)) {
						doneList.add(scenic);
					}
					break;
				case UN_FINISH:
					// 未完成的加入到unfinished中
					if (!unfinishedList.contains(scenic)) {
						unfinishedList.add(scenic);
					}
					break;
				case DONE_NO_UNCOMPRESS:
					// 已下载完但未解压，加入解压队列
					if (!unfinishedList.contains(scenic)) {
						unfinishedList.add(scenic);
					}
					// Same directory and package_name as the target that toggleDownload passes to
					// the downloader, so this points at the already downloaded archive.
					File f = new File(DownloadPaths.downloadDir + File.separator + scenic.package_name);
					queueUnzip(scenic, f);
					break;
				default:
					break;
				}
			}
		}

		// 未完成列表排序
		Collections.sort(unfinishedList, new UnfinishedComparator(this));
	}

	/**
	 * 查找未完成列表中当前可见的条目对应的holder，不可见时返回null
	 */
	static UnfinishedViewHolder findLoadingHolder(DownloadFragment fragment, DownloadScenicAreaEntity en) {
		// Turns the entity's index in unfinishedList into a list position by adding the header
		// count, then into a child index by subtracting the first visible position. Example: index
		// 5 with one header gives position 6; with the first visible position at 4, it reads child
		// 2. It returns null when the row is off screen or its tag is not an UnfinishedViewHolder.
		if (en != null) {
			int position = fragment.unfinishedList.indexOf(en);
			if (fragment.loadingListView.getHeaderViewsCount() > 0) {
				position += fragment.loadingListView.getHeaderViewsCount();
			}
			int firstVisible = fragment.loadingListView.getFirstVisiblePosition();
			if (position <= fragment.loadingListView.getLastVisiblePosition() && position >= firstVisible
					&& position - firstVisible >= 0) {
				Object tag = fragment.loadingListView.getChildAt(position - firstVisible).getTag();
				if (tag instanceof UnfinishedViewHolder) {
					return (UnfinishedViewHolder) tag;
				}
			}
		}
		return null;
	}

	/**
	 * Needs rootView to be inflated and the lists to be classified first; bindListeners and
	 * switchTab use the fields set here.
	 */
	final void initViews() {
		View view = rootView;
		backButton = view.findViewById(R.id.title_btn_left);
		hasDataContent = (ViewGroup) view.findViewById(R.id.has_data_content);
		noDataLayout = (ViewGroup) view.findViewById(R.id.no_data_layout);

		downloadingTitle = view.findViewById(R.id.downloading_title);
		downloadingSeparator = view.findViewById(R.id.downloading_seperator);
		completeTitle = view.findViewById(R.id.complete_title);
		completeSeparator = view.findViewById(R.id.complete_seperator);
		loadingSeparator = view.findViewById(R.id.loading_state_seperator);

		updateAllButton = (TextView) view.findViewById(R.id.btn_update_all);
		downloadAllButton = (TextView) view.findViewById(R.id.btn_download_all);
		pauseAllButton = (TextView) view.findViewById(R.id.btn_pause_all);

		manageTitle = (TextView) view.findViewById(R.id.download_manage_title);
		listTitle = (TextView) view.findViewById(R.id.jingqu_liebiao_title);

		loadingListView = (ListView) view.findViewById(R.id.loading_list);
		completeListView = (ListView) view.findViewById(R.id.complete_list);

		manageLayout = (ViewGroup) view.findViewById(R.id.download_manage);
		cityListView = (ExpandableListView) view.findViewById(R.id.jingqu_liebiao);

		// --------------------------------------------------------------------------------------------//

		loadingAdapter = new UnfinishedAdapter(this, unfinishedList);
		completeAdapter = new DoneAdapter(this, doneList);

		loadingListView.setAdapter(loadingAdapter);
		completeListView.setAdapter(completeAdapter);

		// Both lists are sized now, because later changes resize them only where the code calls
		// fitListHeight again.
		fitListHeight(loadingAdapter, loadingListView);
		fitListHeight(completeAdapter, completeListView);

		// 将当前城市移动到列表首位显示
		moveCurrentCityFirst(cityList);
		cityAdapter = new CityExpandableAdapter(this, cityList);

		// 城市列表为空时加一个空的headerview
		View blankHeaderview = activity.getLayoutInflater().inflate(R.layout.listview_blank_headerview, null);

		if (cityList == null || cityList.size() == 0) {
			cityListView.removeHeaderView(blankHeaderview);
			cityListView.addHeaderView(blankHeaderview);
			cityListView.setAdapter(cityAdapter);
		} else {
			cityListView.removeHeaderView(blankHeaderview);
			cityListView.setAdapter(cityAdapter);
		}

		// 展开其中的所有group
		for (int i = 0; i < cityAdapter.getGroupCount(); i++) {
			cityListView.expandGroup(i);
		}

		// 根据下载数据的集合的多少 显示不同的内容页面
		refreshEmptyState();

		// Reloaded data gives new entity objects with the same region_uuid, so each existing
		// holder is handed the object now shown in the list.
		if (cityList != null && cityList.size() > 0) {
			for (DownloadCityEntity en : cityList) {
				if (en != null && en.region_list != null && en.region_list.size() > 0) {
					for (DownloadScenicAreaEntity region : en.region_list) {
						if (regionHolders != null && regionHolders.containsKey(region.region_uuid)) {
							RegionHolder h = regionHolders.get(region.region_uuid);
							if (h != null) {
								h.setEntity(region);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 根据下载数据的集合的多少 显示不同的内容页面
	 */
	final void refreshEmptyState() {
		// A null list counts as empty, the same as a list with no entries.
		boolean unfInisheIsEmpty = unfinishedList == null ? true : unfinishedList.isEmpty();
		boolean dOneIsEmpty = doneList == null ? true : doneList.isEmpty();
		if (unfInisheIsEmpty && dOneIsEmpty) {
			hasDataContent.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.VISIBLE);
		} else {
			hasDataContent.setVisibility(View.VISIBLE);
			noDataLayout.setVisibility(View.GONE);
		}

		if (unfInisheIsEmpty) {
			downloadingTitle.setVisibility(View.GONE);
			downloadingSeparator.setVisibility(View.GONE);
			loadingListView.setVisibility(View.GONE);
		} else {
			downloadingTitle.setVisibility(View.VISIBLE);
			downloadingSeparator.setVisibility(View.VISIBLE);
			loadingListView.setVisibility(View.VISIBLE);
		}

		if (dOneIsEmpty) {
			completeTitle.setVisibility(View.GONE);
			completeSeparator.setVisibility(View.GONE);
			completeListView.setVisibility(View.GONE);
		} else {
			completeTitle.setVisibility(View.VISIBLE);
			completeSeparator.setVisibility(View.VISIBLE);
			completeListView.setVisibility(View.VISIBLE);
		}

		// The separator between the two sections shows only when both sections are visible.
		if (!unfInisheIsEmpty && !dOneIsEmpty) {
			loadingSeparator.setVisibility(View.VISIBLE);
		} else {
			loadingSeparator.setVisibility(View.GONE);
		}
	}

	/**
	 * 开始或暂停下载：正在下载时取消，否则开始下载
	 */
	final void toggleDownload(DownloadScenicAreaEntity en) {
		String url = en.package_address;

		if (downloadTasks.containsKey(url)) {
			// 取消
			HttpHandler t = downloadTasks.get(url);
			// Cancels the running task and removes its key, so getDownloadingState now reports 0;
			// uiState falls back to the stored state, which drops WAITING_DOWNLOAD.
			t.cancel();

			downloadTasks.remove(url);

			en.uiState = en.getState();

			loadingAdapter.notifyDataSetChanged();
			cityAdapter.notifyDataSetChanged();
		} else {
			// 开始下载
			String target = DownloadPaths.downloadDir + "/" + en.package_name;
			if (regionHolders == null) {
				regionHolders = new HashMap<String, RegionHolder>();
			}

			RegionHolder h = null;
			if (regionHolders.containsKey(en.region_uuid)) {
				h = regionHolders.get(en.region_uuid);
			} else {
				h = new RegionHolder(en, this);
				regionHolders.put(en.region_uuid, h);
			}

			// 这里建立了下载流程，并且创建了HttpHandler，这个HttpHandler被添加至downloadTasks中
			HttpHandler task = downloader.download(url, target, true, h);

			// Marked as waiting until the holder's callbacks move it on. Entries coming from
			// doneList, via redownload or updateAll, are added to unfinishedList here, and the
			// list is resized because its row count changed.
			en.uiState = State.WAITING_DOWNLOAD;
			if (!unfinishedList.contains(en)) {
				unfinishedList.add(en);
				fitListHeight(loadingAdapter, loadingListView);
			}

			downloadTasks.put(url, task);
			
			// The saved record lets a later classifyEntities mark the area UN_FINISH even if its
			// stored state is NONE, and gives getDownloadCreateTime the start time. A database
			// failure is only printed, and the download still goes on.
			DownloadingSA sa = new DownloadingSA(en.region_uuid);
			sa.createTime = System.currentTimeMillis();
			try {
				DatabaseManager.getDbUtils(activity).saveOrUpdate(sa);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}

		// Runs after either branch, so the sections and buttons always match the new
		// downloadTasks.
		loadingAdapter.notifyDataSetChanged();
		cityAdapter.notifyDataSetChanged();

		refreshEmptyState();
		refreshActionButtons();
	}

	/**
	 * 从数据库将城市集合取出
	 * 
	 * @return 城市的集合
	 */
	final ArrayList<DownloadCityEntity> loadCitiesFromDb() {
		// Each row keeps the whole city as JSON in city_json_str, and Gson parses it back into a
		// new entity. A null result from findAll or a DbException gives null, not an empty list.
		ArrayList<DownloadCityEntity> citys = null;

		try {
			citys = new ArrayList<DownloadCityEntity>();

			ArrayList<DownloadCityEntity> ens = (ArrayList<DownloadCityEntity>) DatabaseManager.getDbUtils(activity).findAll(DownloadCityEntity.class);

			if (ens == null) {
				citys = null;
			} else {
				for (DownloadCityEntity en : ens) {
					DownloadCityEntity city = new Gson().fromJson(en.city_json_str, DownloadCityEntity.class);
					citys.add(city);
				}
			}
		} catch (DbException e) {
			citys = null;
			e.printStackTrace();
		}

		return citys;
	}

	/**
	 * Download-all is enabled if some unfinished entry in state UN_FINISH, WAITING_DOWNLOAD or
	 * NONE has no running task; pause-all is enabled if one of them has a running task; update-all
	 * is enabled if any done entry is NEED_UPDATE. Example: one running entry and one idle entry
	 * enable both download-all and pause-all, and the loop stops once both flags are true.
	 */
	final void refreshActionButtons() {
		boolean unfinishedExisted = false;
		boolean downloadingExisted = false;

		boolean needUpdateExisted = false;

		if (unfinishedList != null && unfinishedList.size() > 0) {
			for (DownloadScenicAreaEntity en : unfinishedList) {
				if (unfinishedExisted && downloadingExisted) {
					break;
				}

				if (en.uiState == State.UN_FINISH || en.uiState == State.WAITING_DOWNLOAD || en.uiState == State.NONE) {
					if (getDownloadingState(en) == 0) {
						unfinishedExisted = true;
					} else {
						downloadingExisted = true;
					}
				}
			}
		}

		if (doneList != null && doneList.size() > 0) {
			for (DownloadScenicAreaEntity en : doneList) {
				if (needUpdateExisted) {
					break;
				}

				if (en.uiState == State.NEED_UPDATE) {
					needUpdateExisted = true;
				}
			}
		}

		downloadAllButton.setEnabled(unfinishedExisted);
		updateAllButton.setEnabled(needUpdateExisted);
		pauseAllButton.setEnabled(downloadingExisted);

		// Text colour and icon follow the same flags, so a disabled button also looks disabled.
		Resources res = BaseApplication.appContext.getResources();
		if (unfinishedExisted) {
			downloadAllButton.setTextColor(res.getColor(R.color.download_common_black_color));
			downloadAllButton.setCompoundDrawablesWithIntrinsicBounds(res.getDrawable(R.drawable.nav_xiazai), null, null, null);
		} else {
			downloadAllButton.setTextColor(res.getColor(R.color.download_disable_color));
			downloadAllButton.setCompoundDrawablesWithIntrinsicBounds(res.getDrawable(R.drawable.nav_xiazai_unclick), null, null, null);
		}

		if (downloadingExisted) {
			pauseAllButton.setTextColor(res.getColor(R.color.download_common_black_color));
			pauseAllButton.setCompoundDrawablesWithIntrinsicBounds(res.getDrawable(R.drawable.nav_zanting), null, null, null);
		} else {
			pauseAllButton.setTextColor(res.getColor(R.color.download_disable_color));
			pauseAllButton.setCompoundDrawablesWithIntrinsicBounds(res.getDrawable(R.drawable.nav_zanting_unclick), null, null, null);
		}

		if (needUpdateExisted) {
			updateAllButton.setTextColor(res.getColor(R.color.download_common_black_color));
			updateAllButton.setCompoundDrawablesWithIntrinsicBounds(res.getDrawable(R.drawable.nav_gengxin), null, null, null);
		} else {
			updateAllButton.setTextColor(res.getColor(R.color.download_disable_color));
			updateAllButton.setCompoundDrawablesWithIntrinsicBounds(res.getDrawable(R.drawable.nav_gengxin_unclick), null, null, null);
		}
	}

	/**
	 * Must run after initViews, because every view used here is looked up there.
	 */
	final void bindListeners() {
		backButton.setOnClickListener(this);
		updateAllButton.setOnClickListener(this);
		downloadAllButton.setOnClickListener(this);
		pauseAllButton.setOnClickListener(this);

		manageTitle.setOnClickListener(new ManageTitleListener(this));
		listTitle.setOnClickListener(new ListTitleListener(this));

		loadingListView.setOnItemClickListener(new LoadingItemClickListener(this));
		cityListView.setOnGroupClickListener(new GroupClickListener(this));
		cityListView.setOnChildClickListener(new ChildClickListener(this));
		completeListView.setOnItemClickListener(new CompleteItemClickListener(this));
	}

	/**
	 * When the user is not logged in, shows a toast, opens LoginActivity with the fromCheckLogin
	 * extra and returns false, so the caller stops.
	 */
	final boolean checkLogin() {
		if (!BaseApplication.isLogin()) {
			String msg = getString(R.string.login_tip);
			activity.showMyToast(msg);
			Intent intent = new Intent();
			intent.putExtra("fromCheckLogin", true);
			intent.setClass(getActivity(), LoginActivity.class);
			startActivity(intent);
			return false;
		}

		return true;
	}

	/**
	 * Uses the iterator's remove because entries are dropped from doneList during the loop;
	 * toggleDownload adds only to unfinishedList, so doneList changes only through the iterator.
	 */
	final void updateAll() {
		if (doneList != null && doneList.size() > 0) {
			for (Iterator<DownloadScenicAreaEntity> iter = doneList.iterator(); iter.hasNext();) {
				DownloadScenicAreaEntity en = iter.next();
				if (en.uiState == State.NEED_UPDATE && (downloadTasks == null || !downloadTasks.containsKey(en.package_address))) {
					// 删除已下载列表中的条目，新增等待下载列表的条目，刷新显示
					iter.remove();
					completeAdapter.notifyDataSetChanged();
					fitListHeight(completeAdapter, completeListView);

					toggleDownload(en);
				}
			}
		}
	}

	/**
	 * toggleDownload adds only entries that are not already in the list, and every entry here is
	 * already in it, so the loop does not change the list while iterating.
	 */
	final void downloadAll() {
		if (unfinishedList != null && unfinishedList.size() > 0) {
			for (DownloadScenicAreaEntity en : unfinishedList) {
				if (downloadTasks == null || !downloadTasks.containsKey(en.package_address)) {
					// 开始下载
					toggleDownload(en);
				}
			}
		}

	}

	/**
	 * 1 means a task for the entity's package_address is in downloadTasks, and 0 means there is
	 * none.
	 */
	public final int getDownloadingState(DownloadScenicAreaEntity entity) {
		// 根据en对应的downloadTasks 判断正在下载还是等待下载 返回0，表示等待下载 返回1，表示正在下载
		boolean downloading = downloadTasks != null && downloadTasks.containsKey(entity.package_address);
		return downloading ? 1 : 0;
	}

	/**
	 * The dialog is built once and reused. The button text is pause for an UN_FINISH or
	 * WAITING_DOWNLOAD entry with a running task, update for NEED_UPDATE or DONE, and start
	 * otherwise. The entity goes in as the button tag so the listeners know which entry to act on.
	 */
	public final void showOptDialog(DownloadScenicAreaEntity en) {
		if (optDialog == null) {
			optDialog = new MyOptAlertDialog(activity);
			optDialog.setBtnListener(new OptConfirmListener(this), new OptCancelListener(this));
		}

		if ((en.uiState == State.UN_FINISH || en.uiState == State.WAITING_DOWNLOAD) && downloadTasks != null && downloadTasks.containsKey(en.package_address)) {
			optDialog.setOptBtnString("暂停");
		} else {
			if (en.uiState == State.NEED_UPDATE || en.uiState == State.DONE) {
				optDialog.setOptBtnString("更新");
			} else {
				optDialog.setOptBtnString("开始下载");
			}
		}

		optDialog.setBtnTag(en);
		optDialog.show();
	}

	/**
	 * Built once and then re-tagged with the entity each time, so the confirm listener acts on the
	 * entry that was chosen last.
	 */
	public final void showDeleteDialog(DownloadScenicAreaEntity en) {
		if (deleteDialog == null) {
			deleteDialog = new MyCommonConfirmAlertDialog(activity);
			deleteDialog.setTipMsg(getString(R.string.download_delete_tip));
			deleteDialog.setOkBtnListener(new DeleteConfirmListener(this));
		}

		deleteDialog.setBtnTag(en);
		deleteDialog.show();
	}

	/**
	 * Update-all and download-all need a login, an available SD card and a passed network check; a
	 * failed check returns early and skips the button refresh at the end. Pause-all calls
	 * toggleDownload on each entry with a task, which cancels it and changes only downloadTasks,
	 * not the list being looped over.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_btn_left:
			// 直接返回
			getActivity().onBackPressed();
			break;

		case R.id.btn_update_all:
			if (activity != null) {
				track("/download/already/allupdate");
			}

			if (!checkLogin()) {
				return;
			}
			if (!NetworkUtils.isSdCardAvailable()) {
				activity.showMyToast("SD卡不可用");
				return;
			}

			boolean okUp = checkWifiBeforeDownload(null, 1);
			if (okUp) {
				updateAll();
			}
			break;

		case R.id.btn_download_all:
			if (activity != null) {
				track("/download/already/alldownload");
			}
			
			if (!checkLogin()) {
				return;
			}
			if (!NetworkUtils.isSdCardAvailable()) {
				activity.showMyToast("SD卡不可用");
				return;
			}

			boolean okD = checkWifiBeforeDownload(null, 0);
			if (okD) {
				downloadAll();
			}
			break;

		case R.id.btn_pause_all:
			if (activity != null) {
				track("/download/already/allpause");
			}
			
			// 暂停downloadTasks中所有正在下载的任务
			if (unfinishedList != null && unfinishedList.size() > 0) {
				for (DownloadScenicAreaEntity en : unfinishedList) {
					if (downloadTasks != null && downloadTasks.containsKey(en.package_address)) {
						toggleDownload(en);
					}
				}
			}

			break;
		default:
			break;
		}

		// Runs after the back button and the pause-all loop too, because both can change what the
		// buttons should show.
		refreshActionButtons();
	}

	private View backButton;

	/**
	 * Runs before onCreateView, which uses activity and downloader straight away.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = (BaseActivity) getActivity();
		downloader = DownloadPaths.getInstance(activity);
		dataLoaded = false;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		wifiDialog = null;
		deleteDialog = null;
		optDialog = null;
	}

	@Override
	public void onResume() {
		super.onResume();

		moveCurrentCityFirst(cityList);
	}
}
