/*
 * Shows the current user's trips as a list with one row per scenic spot, built by grouping the
 * local path_photo table by scenic_id, and uploads the photos of a row that are not yet uploaded.
 * onCreateView sets up the adapter and loads rows through reloadTrajectories. Tapping a row opens
 * MyScenicActivity for a result, and onActivityResult then re-reads that spot's rows to refresh or
 * drop the entry. startUpload hands a row's pending photos to PhotoUploader and shows a progress
 * dialog, while helper listener and handler classes receive this fragment to report back.
 * pathPhotos is the shared state: the adapter is given this same list, so its indices are list
 * positions.
 */
package com.jd.pockettour.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.jd.pockettour.R;
import com.jd.pockettour.entity.PathPhoto;
import com.jd.pockettour.ui.BaseFragment;
import com.jd.pockettour.ui.MainActivity;
import com.jd.pockettour.ui.MyScenicActivity;
import com.jd.pockettour.ui.database.DbManager;
import com.jd.pockettour.ui.widget.EditDeletePopupWindow;
import com.jd.pockettour.ui.widget.ShareGuideDialog;
import com.jd.pockettour.ui.widget.AlertDialog;
import com.jd.pockettour.ui.widget.UploadAlbumDialog;
import com.jd.pockettour.util.AppUtil;
import com.jd.pockettour.util.PhotoUploader;
import com.jd.pockettour.util.PrefStore;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 我的行程页面
 */
public class MyTrajectoryFragment extends BaseFragment implements AdapterView.OnItemClickListener{

	public ListView trajectoryListView;
	public TrajectoryPhotoAdapter trajectoryAdapter;

	/**
	 * One entry per scenic spot, in the order the grouped query returns them; null until the first
	 * query finds rows.
	 */
	List<PathPhoto> pathPhotos = null;
	Context context;
	RelativeLayout emptyLayout;
	private MainActivity mainActivity;
	EditDeletePopupWindow uploadDialog;
	public PhotoUploader photoUploader;
	public UploadAlbumDialog uploadProgressDialog;
	AlertDialog processDialog;
	PathPhoto selectedPhoto;
	AlertDialog retryDialog;
	public ShareGuideDialog shareGuideDialog;
	private String userId;

	public String requestUrl = "";
	public String baseUrl = "";
	private float minDistance = 0;
	private float maxDistance = 100;

    /**
     * Passed to the adapter so list rows can post messages back to this fragment.
     */
    Handler callbackHandler = new TrajectoryHandler(this);

	/**
	 * One listener instance is used both by the adapter's row buttons and by the quit button of
	 * the upload progress dialog.
	 */
	public View.OnClickListener uploadClickListener = new TrajectoryItemClickListener(this);

    /**
     * Rebuilds pathPhotos from the database and switches between the list and the empty layout; it
     * touches trajectoryListView, emptyLayout and trajectoryAdapter, so it must run only after
     * onCreateView has assigned them.
     */
    public final void reloadTrajectories() {
        DbUtils db = DbManager.getDbUtils(getActivity());
        StringBuffer sqlBuffer = new StringBuffer();
        // Groups the user's rows by scenic_id, so each group yields one row with the spot's name,
        // date and place plus the group size, ordered by timestamp with the newest first.
        sqlBuffer.append("select scenic,scenic_id,date,province,city,count(scenic_id) from path_photo where user_id =").append("?").append(" group by scenic_id order by timestamp Desc");
        try {
            List<DbModel> list = db.findDbModelAll(new SqlInfo(sqlBuffer.toString(), String.valueOf(userId)));
            if(list!=null&&list.size()>0){
                if (pathPhotos != null) {
                    pathPhotos.clear();
                }
                pathPhotos = new ArrayList<PathPhoto>();
                for(DbModel mos:list){
                    String scenicId = mos.getString("scenic_id");
                    String scenic = mos.getString("scenic");
                    String date = mos.getString("date");
                    String province = mos.getString("province");
                    String city = mos.getString("city");
                    // The aggregate is read back by its literal column name, so this string must
                    // match the select list exactly.
                    int  pathNum = mos.getInt("count(scenic_id)");
                    PathPhoto photo = new PathPhoto();
                    photo.setScenicId(scenicId);
                    photo.setScenic(scenic);
                    photo.setDate(date);
                    photo.setProvince(province);
                    photo.setCity(city);
                    photo.count = pathNum;
                    DbModel pathPhoto = null;
                    // Picks the row marked isdefaultimage = 1 for this user and spot; its photo
                    // path, album name and id become the cover shown for the whole group.
                    pathPhoto = db.findDbModelFirst(Selector.from(PathPhoto.class).select("photo_path","albumname","id","user_id").where("user_id","=",userId).and("scenic_id", "=", scenicId).and("isdefaultimage", "=", 1));
                    String photoPath = pathPhoto.getString("photo_path");
                    String albumName = pathPhoto.getString("albumname");
                    int id = pathPhoto.getInt("id");
                    String phUserId = pathPhoto.getString("user_id");
                    photo.setPhotopath(photoPath);
                    photo.setAlbumName(albumName);
                    photo.setId(id);
                    photo.setUserId(phUserId);
                    StringBuffer selectBuffer = new StringBuffer();
                    // Collects the rows of this spot with upLoaded = 0; these are the photos an
                    // upload of this row will send.
                    selectBuffer.append("select * from path_photo where user_id =").append("?").append(" and scenic_id=").append("?").append(" and upLoaded=").append("0");
                    List<DbModel> upLoadList = db.findDbModelAll(new SqlInfo(selectBuffer.toString(), String.valueOf(userId), String.valueOf(scenicId)));
                    photo.upLoadList = upLoadList;
                    // Every reload resets the upload cursor, state and progress, so any earlier
                    // upload progress for the row is discarded.
                    photo.currentUploadNum = 0;
                    photo.state = 0;
                    photo.progessNum = 0;
                    pathPhotos.add(photo);
                }
            }
            if(pathPhotos!=null&&pathPhotos.size()>0){
                trajectoryListView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                trajectoryAdapter.setPhotos(pathPhotos);
                trajectoryAdapter.notifyDataSetChanged();
                // Boolean.valueOf yields true only for the text "true" in any case, so the share
                // guide is shown on each reload until the stored "shareGuide" preference becomes
                // "true".
                if(!Boolean.valueOf(PrefStore.getStringWithDefault(context, "shareGuide", "false"))){
                    shareGuideDialog = new ShareGuideDialog(context);
                    shareGuideDialog.setCancelable(true);
                    shareGuideDialog.setBottomClickListener(new TrajectoryCancelClickListener(this));
                    shareGuideDialog.setOnCancelListener(cancelListener);
                    shareGuideDialog.show();
                }
            }else{
                trajectoryListView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }

        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传信息
     */
    public final void startUpload(PathPhoto photo,List<DbModel> upLoadList,int position,View v) {
        // Disabling the tapped button keeps a second tap from starting another upload for the same
        // row.
        v.setEnabled(false);
        v.setClickable(false);
        trackEvent(AppUtil.getPlatformVersion(getActivity())+"/photo/"+photo.getScenicId()+"/upload");
        int visiblePosition = trajectoryListView.getFirstVisiblePosition();
        // ListView only holds views for visible rows, so the adapter position is shifted by the
        // first visible position; for example, position 7 with rows 5 onward on screen gives child
        // index 2.
        v = trajectoryListView.getChildAt(position - visiblePosition);
        v.getTag();
        // State 1 marks the row as uploading; reloadTrajectories and onActivityResult set it back
        // to 0.
        pathPhotos.get(position).setState(1);
        TrajectoryUploadListener trajectoryUploadListener =new TrajectoryUploadListener(this,photo);
        DisplayMetrics metrics = new DisplayMetrics();
        metrics = context.getApplicationContext().getResources().getDisplayMetrics();
        // The uploader gets the screen width and height and the spot's id, and reports back
        // through a listener bound to this fragment and the photo.
        photoUploader = new PhotoUploader(context,trajectoryUploadListener,metrics.widthPixels,metrics.heightPixels,pathPhotos.get(position).getScenicId());
        PathPhoto path = pathPhotos.get(position);
        // With an empty or null pending list no upload call is made, but the progress dialog below
        // is still shown.
        if (upLoadList != null && upLoadList.size() > 0) {
            System.out.println("&&&&&&&&&开始上传的位置" + path.currentUploadNum);
            photoUploader.upload(upLoadList.get(path.currentUploadNum), upLoadList, path);
        }
        uploadProgressDialog = new UploadAlbumDialog(context, pathPhotos.get(position));
        uploadProgressDialog.setCancelable(false);
        uploadProgressDialog.setQuitClickListener(uploadClickListener);
        uploadProgressDialog.show();
    }

    @Override
	public void onActivityResult(int requestCode, int resultFlag, Intent data) {
		super.onActivityResult(requestCode, resultFlag, data);
		if (requestCode == 0) {
			if(data !=null){
				// The returned "pos" extra is parsed as the index into pathPhotos of the spot that
				// was opened.
				String scenicIndex = data.getStringExtra("pos");
				int position  = Integer.parseInt(scenicIndex);
				// This local variable hides the selectedPhoto field; only request code 1 reads the
				// field.
				PathPhoto selectedPhoto = pathPhotos.get(position);
				DbUtils db =DbManager.getDbUtils(context);
				StringBuffer sqlBuffer = new StringBuffer();
				sqlBuffer.append("select * from path_photo where user_id =").append("?").append(" and scenic_id =").append("?");
				SqlInfo sqlInfo = new SqlInfo(sqlBuffer.toString(), String.valueOf(userId), String.valueOf(selectedPhoto.getScenicId()));
				try {
					// Re-reads every row of the spot, because the detail screen may have changed
					// or removed photos.
					List<DbModel> all = db.findDbModelAll(sqlInfo);
					if(all !=null&&all.size()>0){
						int count = all.size();
						DbUtils dbUtils = DbManager.getDbUtils(getActivity());
						PathPhoto pathPhotoNew = new PathPhoto();
						pathPhotoNew.setScenicId(selectedPhoto.getScenicId());
						pathPhotoNew.setScenic(selectedPhoto.getScenic());
						pathPhotoNew.setDate(selectedPhoto.getDate());
						pathPhotoNew.setProvince(selectedPhoto.getProvince());
						pathPhotoNew.setCity(selectedPhoto.getCity());
						pathPhotoNew.count = selectedPhoto.count;
						try{
							// Looks up the default image again, because the cover may have changed
							// on the detail screen.
							DbModel model = dbUtils.findDbModelFirst(Selector.from(PathPhoto.class).select("photo_path","albumname","id","user_id").where("user_id","=",userId).and("scenic_id", "=", selectedPhoto.getScenicId()).and("isdefaultimage", "=", 1));
							String photoPath = model.getString("photo_path");
							String albumName = model.getString("albumname");
							int id = model.getInt("id");
							String phUserId = model.getString("user_id");
							pathPhotoNew.setPhotopath(photoPath);
							pathPhotoNew.setAlbumName(albumName);
							pathPhotoNew.setId(id);
							pathPhotoNew.setUserId(phUserId);
							pathPhotoNew.setDefaultImage(true);
							StringBuffer selectBuffer = new StringBuffer();
							selectBuffer.append("select * from path_photo where user_id =").append("?").append(" and scenic_id=").append("?").append(" and upLoaded=").append("0");
							List<DbModel> upLoadList = dbUtils.findDbModelAll(new SqlInfo(selectBuffer.toString(), String.valueOf(userId), String.valueOf(selectedPhoto.getScenicId())));
							pathPhotoNew.upLoadList = upLoadList;
							pathPhotoNew.currentUploadNum = 0;
							pathPhotoNew.state = 0;
							pathPhotoNew.progessNum = 0;
						}catch (DbException e) {
							e.printStackTrace();
						}
						System.out.println("&&&之前&&&&"+pathPhotos.get(position).upLoadList.size());
						// Only the cover path, the photo count and the pending upload list are
						// copied onto the existing entry, and the upload progress fields are reset
						// to zero.
						pathPhotos.get(position).photopath = pathPhotoNew.getPhotopath();
						pathPhotos.get(position).count = count;
						pathPhotos.get(position).setProgessNum(pathPhotoNew.getProgessNum());
						pathPhotos.get(position).upLoadList = pathPhotoNew.upLoadList;
						pathPhotos.get(position).setCurrentUploadNum(0);
						pathPhotos.get(position).setState(0);
						pathPhotos.get(position).setProgessNum(0);
						System.out.println("&&&之后&&&&"+pathPhotos.get(position).upLoadList.size());
						trajectoryAdapter.notifyDataSetChanged();
					}else{
						// No rows remain for the spot, so its entry is dropped, and the empty
						// layout is shown once the list has no entries left.
						pathPhotos.remove(selectedPhoto);
						if(pathPhotos.size() >0){
							trajectoryAdapter.notifyDataSetChanged();
						}else{
							trajectoryListView.setVisibility(View.GONE);
							emptyLayout.setVisibility(View.VISIBLE);
						}
					}
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		}else if (requestCode == 1) {
			if (resultFlag == Activity.RESULT_OK) {
				String path = data.getStringExtra("path");
				// Finds the entry by object identity through indexOf on the selectedPhoto field,
				// then swaps in the returned path as the new cover.
				int index = pathPhotos.indexOf(selectedPhoto);
				pathPhotos.get(index).photopath = path;
				trajectoryAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title bar is MainActivity's; another host (ModuleActivity) has its own.
		if (getActivity() instanceof MainActivity) {
			mainActivity = (MainActivity) getActivity();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.mytrajectory_fragment, container, false);
		this.context = inflater.getContext();
		mainView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// The user id comes from the "uuid" preference, with a fixed id used when none is stored,
		// and it filters every query here.
		userId = PrefStore.getStringWithDefault(context, "uuid", "100001");
		//定义ListView
		trajectoryListView = (ListView) mainView.findViewById(R.id.lv_trajectory_list);
		//定义无数据的提示
		emptyLayout = (RelativeLayout) mainView.findViewById(R.id.none_rl);
		DisplayMetrics metrics = new DisplayMetrics();
		metrics = this.context.getApplicationContext().getResources().getDisplayMetrics();
		// The adapter is given the screen size and the shared click listener and handler, so rows
		// can start uploads and report back.
		trajectoryAdapter = new TrajectoryPhotoAdapter(this.context,uploadClickListener,metrics.widthPixels,metrics.heightPixels, callbackHandler);
		trajectoryListView.setAdapter(trajectoryAdapter);
		trajectoryListView.setOnItemClickListener(this);
		// Runs last, after the list, the empty layout and the adapter exist, because
		// reloadTrajectories writes to all three.
		reloadTrajectories();
		trackEvent(AppUtil.getPlatformVersion(getActivity())+"/photo/index");
		return mainView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), MyScenicActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("scenicId", pathPhotos.get(position).getScenicId());
		bundle.putString("scenicName", pathPhotos.get(position).getScenic());
		// The position is sent as text, and onActivityResult reads an index back from the "pos"
		// extra.
		bundle.putString("clickIndex", String.valueOf(position));
		intent.putExtras(bundle);
		startActivityForResult(intent, 0);
	}

	@Override  
    public void onResume() {    
        super.onResume();            
        // mainActivity is set only when the host is MainActivity, so with any other host the title
        // is left alone.
        if (mainActivity != null) {
            mainActivity.setTitleText("我的旅行");
            mainActivity.setTitleAreaVisibility(View.VISIBLE);
        }
    }  
	
	/**
	 * Handles cancelling the share guide dialog that reloadTrajectories shows. Field initializers
	 * run when the fragment is constructed, so this is set before onCreateView first uses it.
	 */
	DialogInterface.OnCancelListener cancelListener = new ShareGuideCancelListener(this);

}
