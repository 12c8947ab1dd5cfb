/*
 * Shows the current user's photos grouped by scenic spot, one list row per spot with its cover,
 * photo count and pending uploads, all read from the local path_photo table. loadTrajectories
 * builds photoList from the database and shows either the list or an empty layout. The first time
 * rows exist, it also shows a share guide dialog, and a preference keeps it from showing again.
 * Tapping a row opens MyScenicActivity with request code 0, and on return that row is rebuilt from
 * the database or removed. requestUpload shows an upload dialog and sends a token request handled
 * by UploadTokenCallback, while uploadPhotos starts a PhotoUploader from the row's
 * currentUploadNum.
 */
package com.jd.pockettour.ui.personal.mytrajectory;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.jd.pockettour.BaseApplication;
import com.jd.pockettour.DatabaseManager;
import com.jd.pockettour.R;
import com.jd.pockettour.entity.PathPhoto;
import com.jd.pockettour.http.client.HttpClient;
import com.jd.pockettour.http.request.user.UserTokenRequest;
import com.jd.pockettour.ui.BaseFragment;
import com.jd.pockettour.ui.adapter.TrajectoryAdapter;
import com.jd.pockettour.ui.widget.MyCommonConfirmAlertDialog;
import com.jd.pockettour.ui.widget.SelectPicPopupWindow;
import com.jd.pockettour.ui.widget.ShareGuidDialog;
import com.jd.pockettour.ui.widget.UploadAlbumDialog;
import com.jd.pockettour.util.PhotoUploader;
import com.jd.pockettour.util.PreferenceUtil;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: MyTrajectoryFragment
 */
public class MyTrajectoryFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	/**
	 * Set from the inflater in onCreateView and used for database access, preferences, dialogs and
	 * the adapter.
	 */
	Context context;
	public ListView listView;
	public TrajectoryAdapter trajectoryAdapter;
	/**
	 * Holds the rows in adapter order, so a list position is an index into it. loadTrajectories
	 * replaces it, and onActivityResult edits or removes single rows in place.
	 */
	List<PathPhoto> photoList = null;
	/**
	 * Bound into every query here, so it must be set by initUserId before the first load.
	 */
	private String userId;
	RelativeLayout noneLayout;
	MyCommonConfirmAlertDialog confirmDialog;
	public String tipText = "";
	public String tipTitle = "";
	public ShareGuidDialog shareGuidDialog;
	private float progressMin = 0;
	private float progressMax = 100;
	/**
	 * Receives this fragment and is passed to the adapter in onCreateView.
	 */
	Handler handler = new FragmentHandler(this);
	public UploadAlbumDialog uploadAlbumDialog;
	public PhotoUploader uploader;
	/**
	 * The row whose cover is being replaced; a request code 1 result finds it again with
	 * photoList.indexOf.
	 */
	PathPhoto currentPhoto;
	SelectPicPopupWindow picPopupWindow;
	/**
	 * Registered in onViewCreated and unregistered in onDestroy; the two calls must stay paired.
	 */
	private BroadcastReceiver loginReceiver = new LoginReceiver(this);
	MyCommonConfirmAlertDialog alertDialog;


	/**
	 * One instance is shared by the adapter and by the upload dialog's OK button.
	 */
	public View.OnClickListener okClickListener = new MyOkClickListener(this);



	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The action string must match the login broadcast's action exactly, or the receiver never
		// fires.
		IntentFilter loginSuccessFilter = new IntentFilter("com.jd.pockettour.util.Constantslogin_success");
		getActivity().registerReceiver(loginReceiver, loginSuccessFilter);
	}


	/**
	 * 获取当前的usserId，匿名用户的统一用一个 userId
	 */
	void initUserId() {
		// Users who are not logged in share this fixed id, and a logged-in user's esId replaces
		// it.
		userId = "100001";
		if (BaseApplication.isLogin()) {
			userId = BaseApplication.instance.userInfo.esId;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mytrajectory_fragment, container, false);
		this.context = inflater.getContext();
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		view.setLayoutParams(params);

		
		// Must run before loadTrajectories, because every query binds userId.
		initUserId();
		
		listView = (ListView) view.findViewById(R.id.lv_trajectory_list);	
		noneLayout = (RelativeLayout) view.findViewById(R.id.none_rl);
		
		// The screen width and height are handed to the adapter.
		DisplayMetrics dm = new DisplayMetrics();
		dm = context.getApplicationContext().getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		trajectoryAdapter = new TrajectoryAdapter(context, okClickListener, screenWidth, screenHeight , handler);
		listView.setAdapter(trajectoryAdapter);
		listView.setOnItemClickListener(this);
		
		loadTrajectories();
		sendTrackerEvent("/photo/index");
		return view;

	}

	
	/**
	 * Runs the grouped query, then one cover lookup and one pending-upload query per spot, and
	 * ends by switching between the list and the empty layout.
	 */
	public final void loadTrajectories() {
		DbUtils db = null;
        try {
        	db = DatabaseManager.getDbUtils(getActivity());

        	StringBuffer sqlstr = new StringBuffer();
        	
        	// Gives one row per scenic_id with its photo count, newest first; the other columns
        	// come from one row of each group. For example, three photos of spot A and one of spot
        	// B give two rows, with counts 3 and 1.
        	sqlstr.append("select scenic,scenic_id,date,province,city,count(scenic_id) from path_photo where user_id =")
        			  .append("?").append(" group by scenic_id order by timestamp Desc");

    		SqlInfo sql = new SqlInfo(sqlstr.toString(), String.valueOf(userId));
       
            //根据提供的语句 进行查询
            List<DbModel> list = db.findDbModelAll(sql);
        	// Only a non-empty result rebuilds photoList.
        	if (list != null && list.size() > 0) {
				if (photoList != null) {
					photoList.clear();	
				}
				photoList = new ArrayList<PathPhoto>();
				for (DbModel dm : list) {
					String f_scenicId = dm.getString("scenic_id");
					String f_scenicName = dm.getString("scenic");
					String f_scenicDate = dm.getString("date");
					String f_province = dm.getString("province");
					String f_city = dm.getString("city");
					// The column key is the literal expression text, so it must match the select
					// clause character for character.
					int count = dm.getInt("count(scenic_id)");

					PathPhoto  photo = new PathPhoto();
					photo.setScenicId(f_scenicId);
					photo.setScenic(f_scenicName);
					photo.setDate(f_scenicDate);
					photo.setProvince(f_province);
					photo.setCity(f_city);
					photo.count = count ; 

					// The cover fields come from the photo flagged isdefaultimage = 1 for this
					// user and spot.
					DbModel mm = db.findDbModelFirst(Selector.from(PathPhoto.class).select("photo_path",
							  "albumname","id","user_id").where("user_id", "=", userId).and("scenic_id", "=",
									  f_scenicId).and("isdefaultimage", "=", 1));
					
					photo.setPhotopath(mm.getString("photo_path"));
					photo.setAlbumName(mm.getString("albumname"));
					photo.setId(mm.getInt("id"));
					photo.setUserId(mm.getString("user_id"));
										
					StringBuffer sqlstr1 = new StringBuffer();
		        	// Rows with upLoaded = 0 are the pending photos; uploadPhotos walks this list
		        	// starting at currentUploadNum.
		        	sqlstr1.append("select * from path_photo where user_id =")
		        			  .append("?").append(" and scenic_id=").append("?")
		        			  .append(" and upLoaded=").append("0");
		        	
		        	SqlInfo sql1 = new SqlInfo(sqlstr1.toString(), String.valueOf(userId), String.valueOf(f_scenicId));
		            
		            //根据提供的语句 进行查询
		        	photo.upLoadList = db.findDbModelAll(sql1);
					// Every freshly loaded row starts idle with no progress; uploadPhotos later
					// sets state to 1.
					photo.currentUploadNum = 0;
					photo.state = 0;
					photo.progessNum = 0;
					
					photoList.add(photo);	
					
				}
				
			}
        	if (photoList != null && photoList.size() > 0) {
				listView.setVisibility(View.VISIBLE);
				noneLayout.setVisibility(View.GONE);
				trajectoryAdapter.setData(photoList);
				trajectoryAdapter.notifyDataSetChanged();
				
				
				// The flag is stored as a string that defaults to "false", so with no saved value
				// the guide is shown. Once OK or cancel writes "true", it is skipped.
				Boolean isFirst = Boolean.valueOf(PreferenceUtil.getString(context,"shareGuide",
						"false")) ;
				
				if (!isFirst) {
					shareGuidDialog = new ShareGuidDialog(context);
					shareGuidDialog.setCancelable(true);
					
					// OK and cancel both write "true", so the guide appears at most until the user
					// dismisses it once.
					shareGuidDialog.setOkBtnListener(new ShareGuideOkListener(this));				
					shareGuidDialog.setOnCancelListener(cancelListener);
					shareGuidDialog.show();
				}
			} else {
				listView.setVisibility(View.GONE);
				noneLayout.setVisibility(View.VISIBLE);
			}

        } catch (DbException e) {
            e.printStackTrace();
            listView.setVisibility(View.GONE);
            noneLayout.setVisibility(View.VISIBLE);
        }
	}
	
	/**分享引导点击事件*/
	class ShareGuideOkListener implements View.OnClickListener {

		MyTrajectoryFragment myTrajectoryFragment;
		
		public ShareGuideOkListener(MyTrajectoryFragment myTrajectoryFragment) {
			
			this.myTrajectoryFragment = myTrajectoryFragment;
		}
		@Override
		public void onClick(View v) {
			sendTrackerEvent("/photo/share/button");
			// Clearing the field drops the dismissed dialog before the flag is saved.
			myTrajectoryFragment.shareGuidDialog.dismiss();
			myTrajectoryFragment.shareGuidDialog = null;
	    	PreferenceUtil.putString(context, "shareGuide",
	        		"true");
		}
		
	}
	
	
	/**
	 * The dialog is cancelable, so back or an outside tap lands here and saves the same "seen"
	 * flag as OK.
	 */
	DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			
			sendTrackerEvent("/photo/share/cancel");
			PreferenceUtil.putString(context, "shareGuide",
	        		"true");

		}
	};

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		//注销登录成功后的广播
		getActivity().unregisterReceiver(loginReceiver);
	}

	@Override
	public void onResume() {		
		super.onResume();
	}



	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// 进入该景区的相册
		Intent intent = new Intent(getActivity(), MyScenicActivity.class);
		Bundle bundle = new Bundle();
		// The position indexes photoList directly; onActivityResult reads the row back from the
		// "pos" extra.
		bundle.putString("scenicId", photoList.get(position).getScenicId());
		bundle.putString("scenicName", photoList.get(position).getScenic());
		bundle.putString("clickIndex", String.valueOf(position));

		intent.putExtras(bundle);
		// Request code 0 selects the refresh branch in onActivityResult.
		startActivityForResult(intent, 0);

	}





	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 0) {
			if (data != null) {
				// The row index arrives as a string, and parseInt throws if it is not a number.
				int pos = Integer.parseInt(data.getStringExtra("pos"));

				PathPhoto photo = photoList.get(pos);

				DbUtils db1 = DatabaseManager.getDbUtils(context);
				StringBuffer sqlstr1 = new StringBuffer();
				sqlstr1.append("select * from path_photo where user_id =")
				.append("?").append(" and scenic_id =").append("?");
				SqlInfo info = new SqlInfo(sqlstr1.toString(), String.valueOf(userId),
						String.valueOf(photo.getScenicId()));

				//判断这条记录删除后 对应的景区相册中还有没有照片
				try {
					List<DbModel> list = db1.findDbModelAll(info);
					int count;
					// This counts all of the user's photos in the spot, not only pending ones. For
					// example, 5 remaining rows keep the row with count 5, and 0 rows remove it.
					if (list != null && list.size() > 0) {
						count = list.size();
					} else {
						count = 0;
					}

					if (count > 0) {
						DbUtils db = DatabaseManager.getDbUtils(getActivity());
						PathPhoto photo2;
						// A scratch object gathers the fresh cover and pending list; only some of
						// its fields are copied back to the existing row.
						photo2 = new PathPhoto();

						photo2.setScenicId(photo.getScenicId());
						photo2.setScenic(photo.getScenic());			
						photo2.setDate(photo.getDate());	
						photo2.setProvince(photo.getProvince());
						photo2.setCity(photo.getCity());
						photo2.count = photo.count ; 

						try {
							DbModel mm = db.findDbModelFirst(Selector.from(PathPhoto.class).select("photo_path",
									  "albumname","id","user_id").where("user_id", "=", userId).and("scenic_id", "=",
											  photo.getScenicId()).and("isdefaultimage", "=", 1));
							
							photo2.setPhotopath(mm.getString("photo_path"));
							photo2.setAlbumName(mm.getString("albumname"));
							photo2.setId(mm.getInt("id"));
							photo2.setUserId(mm.getString("user_id"));
							photo2.setDefaultImage(true);
							
							StringBuffer sqlstr = new StringBuffer();
				        	sqlstr.append("select * from path_photo where user_id =")
				        			  .append("?").append(" and scenic_id=").append("?")
				        			  .append(" and upLoaded=").append("0");
				        	
				        	SqlInfo sql = new SqlInfo(sqlstr.toString(), String.valueOf(userId),
				        			String.valueOf(photo.getScenicId()));
				            
				            //根据提供的语句 进行查询
				        	photo2.upLoadList = db.findDbModelAll(sql);
							photo2.currentUploadNum = 0;
							photo2.state = 0;
							photo2.progessNum = 0;


						} catch (DbException e) {
							e.printStackTrace();
						}

						System.out.println("&&&之前&&&&"+photoList.get(pos).upLoadList.size());
						// Updating the existing object in place keeps the adapter's reference, and
						// the upload progress restarts from 0.
						photoList.get(pos).photopath = photo2.getPhotopath();
						photoList.get(pos).count = count;
						photoList.get(pos).setProgessNum(photo2.getProgessNum());
						photoList.get(pos).upLoadList = photo2.upLoadList;
						photoList.get(pos).setCurrentUploadNum(0);
						photoList.get(pos).setState(0);
						photoList.get(pos).setProgessNum(0);
						System.out.println("&&&之后&&&&"+photoList.get(pos).upLoadList.size());
						trajectoryAdapter.notifyDataSetChanged();
					} else {
						// When the last row is removed, the empty layout replaces the list.
						photoList.remove(photo);
						if (photoList != null && photoList.size() > 0) {
							trajectoryAdapter.notifyDataSetChanged();
						}else {
							listView.setVisibility(View.GONE);
							noneLayout.setVisibility(View.VISIBLE);
						}

					}
				} catch (DbException e) {
					e.printStackTrace();
				}	
			}
		}else if (requestCode == 1) {
			// 返回新的图片路径后更新该item的缩略图
			if(resultCode == Activity.RESULT_OK){ 
		       // The returned path replaces the thumbnail path of the row that currentPhoto points
		       // to.
		       String path = data.getStringExtra("path");
		    
		       int index = photoList.indexOf(currentPhoto);
			   photoList.get(index).photopath = path;
			   trajectoryAdapter.notifyDataSetChanged();
		    }
		}
	}


	/**
	 * 弹出上传对话框，并带上当前用户的 token 发起上传前的请求
	 */
	public final void requestUpload(PathPhoto photo, List<DbModel> list, int position, View view) {
		// The dialog is bound to the row at position and cannot be dismissed by back. When logged
		// out, the token request is sent with an empty token.
		uploadAlbumDialog = new UploadAlbumDialog(context, photoList.get(position));
		uploadAlbumDialog.setCancelable(false);
		uploadAlbumDialog.show();
		String userToken = BaseApplication.isLogin() ? BaseApplication.getInstance().userInfo.userToken : "";
		HttpClient.getInstance(getActivity())
				.send(new UserTokenRequest(userToken), new UploadTokenCallback(this, photo, list, position, view));
	}


	/**
	 * 从该景区相册当前的上传位置开始上传未上传的照片
	 */
	void uploadPhotos(PathPhoto photo, List<DbModel> list, int position, View view) {
		// Disables the row's control so the same upload cannot be started twice.
		view.setEnabled(false);
		view.setClickable(false);
		sendTrackerEvent("/photo/upload");
		int firstVisiblePosition = listView.getFirstVisiblePosition();
		listView.getChildAt(position - firstVisiblePosition).getTag();
		// State 1 marks the row as uploading.
		photoList.get(position).setState(1);
		UploadProgressListener progressListener = new UploadProgressListener(this, photo, view);

		DisplayMetrics dm = new DisplayMetrics();
		dm = context.getApplicationContext().getResources().getDisplayMetrics();
		uploader = new PhotoUploader(context, progressListener, dm.widthPixels, dm.heightPixels,
				photoList.get(position).getScenicId());
		PathPhoto uploadPhoto = photoList.get(position);
		// The upload begins at the row's currentUploadNum, so a value of 2 with five pending
		// photos starts at the third one. An empty list starts nothing.
		if (list != null && list.size() > 0) {
			System.out.println("&&&&&&&&&开始上传的位置" + uploadPhoto.currentUploadNum);
			uploader.upload(list.get(uploadPhoto.currentUploadNum), list, uploadPhoto);
		}
		// The OK button is wired after the upload has begun.
		uploadAlbumDialog.setOkBtnListener(okClickListener);
	}

}
