/*
 * Lets the user choose a new cover photo for one scenic spot's album. onCreate reads scenicId,
 * sets up a memory-only BitmapUtils, a horizontal thumbnail strip and the header buttons, then
 * loadCovers reads the spot's photos and previews the current cover. Tapping a thumbnail previews
 * it and enables the header right button only when it differs from the original cover. That button
 * moves the isdefaultimage flag and album name from the old cover row to the new one in the
 * database. It then shows a confirm dialog whose OK returns RESULT_OK with "pos" set to "0" and
 * finishes.
 */
package com.jd.pockettour.ui.personal.mytrajectory;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.pockettour.BaseApplication;
import com.jd.pockettour.DatabaseManager;
import com.jd.pockettour.R;
import com.jd.pockettour.entity.PathPhoto;
import com.jd.pockettour.ui.BaseActivity;
import com.jd.pockettour.ui.adapter.CoverThumbAdapter;
import com.jd.pockettour.ui.widget.MyRecyclerView;
import com.jd.pockettour.ui.widget.SingleConfirmAlertDialog;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.core.BitmapSize;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

/**
 * @ClassName: UpdateCoverActivity1
 * @Description: 选择封面页
 */
public class UpdateCoverActivity1 extends BaseActivity implements View.OnClickListener{

	/**
	 * Filled by loadCovers; every position field here is an index into it.
	 */
	List<PathPhoto> photoList;
	private Context context;
	/**
	 * Made visible whenever a cover is drawn into the switcher.
	 */
	ImageView currentImageView;
	
	BitmapUtils bitmapUtils;
	/**
	 * Shared by every display call; its maximum size is set to the screen size before each one.
	 */
	BitmapDisplayConfig displayConfig;
	private DisplayMetrics displayMetrics;

	
	private TextView titleView;
	private RelativeLayout headerLeftButton;
	private RelativeLayout headerRightButton;
	
	ImageSwitcher coverSwitcher;
	private MyRecyclerView thumbRecycler;
	CoverThumbAdapter thumbAdapter;
	private String scenicId;
	private String userId;

	ProgressBar loadingBar;
	/**
	 * Static, so the value survives across instances. loadCovers resets it to 0 and reassigns it when
	 * it finds a flagged row.
	 */
	public static int defaultPosition;//原封面的position
	public int selectedPosition;  //选中的封面的position
	public int currentPosition;//当前封面显示的Position
	
	/**
	 * Created on first use and reused for both branches of onClick, with its OK listener replaced
	 * before each show.
	 */
	private SingleConfirmAlertDialog confirmDialog;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);	
			
			setContentView(R.layout.updatecover_fragment1);
			this.context = this;

			Intent mintent = getIntent();
			if (mintent != null) {
				Bundle bundle = mintent.getExtras();
				// Selects which spot's photos loadCovers reads.
				scenicId = bundle.getString("scenicId");
			}

			//下载图片的工具BitmapUtils   
			bitmapUtils = new BitmapUtils(context);
			
			//设置不缓存到sd卡 只缓存到内存中
			bitmapUtils.configDiskCacheEnabled(false); 
			// Bitmaps are cached in memory only; onDestroy clears that cache.
			bitmapUtils.configMemoryCacheEnabled(true);
			displayConfig = new BitmapDisplayConfig();
			displayConfig.setBitmapConfig(Bitmap.Config.RGB_565);
			displayMetrics = new DisplayMetrics();
			// These metrics cap the decoded bitmap size at the screen size.
			getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			
			userId = "100001";
			if (BaseApplication.isLogin()) {
				userId = BaseApplication.instance.userInfo.esId;
			}
			
			loadingBar = (ProgressBar) findViewById(R.id.loading);
			coverSwitcher = (ImageSwitcher)findViewById(R.id.switcher);
			thumbRecycler = (MyRecyclerView)findViewById(R.id.id_recyclerview_horizontal);
			currentImageView = (ImageView)findViewById(R.id.current_iv);
			
			LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);   
			linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);   

			thumbRecycler.setLayoutManager(linearLayoutManager); 

			// The adapter starts without data, and loadCovers supplies the list through setData.
			thumbAdapter = new CoverThumbAdapter(UpdateCoverActivity1.this, photoList, bitmapUtils);	
			thumbRecycler.setAdapter(thumbAdapter);
			
			//设置缩略图的选择监听
			thumbAdapter.setOnItemClickListener(new CoverSelectListener( this));

			// 标题
			titleView = (TextView) findViewById(R.id.tv_header_title);
			titleView.setText("修改封面");
			// 退出按钮
			headerLeftButton = (RelativeLayout) findViewById(R.id.btn_header_left);
			headerLeftButton.setOnClickListener(new BackClickListener(this));	
			
			headerRightButton = (RelativeLayout) findViewById(R.id.btn_header_right);
			headerRightButton.setVisibility(View.VISIBLE);
			headerRightButton.setOnClickListener(this);	
						
			// Runs last, because it needs the views, adapter and display config set up above.
			loadCovers(); 
				
	}
	
	/**
	 * 点击缩略图的监听器
	 */
	class CoverSelectListener implements  MyRecyclerViewItemClickListener {

		UpdateCoverActivity1 updateCoverActivity1;
		
		public CoverSelectListener(UpdateCoverActivity1 updateCoverActivity1) {
			
			this.updateCoverActivity1 = updateCoverActivity1;
		}
		@Override
		public void onItemClick(View view, int position) {
			// Tapping the thumbnail already shown does nothing.
			if(currentPosition == position){
				return;
			}

			PathPhoto photo = photoList.get(position);
			
			selectedPosition = position;
			
			BitmapSize size = new BitmapSize(displayMetrics.widthPixels, displayMetrics.heightPixels);
			displayConfig.setBitmapMaxSize(size);
			updateCoverActivity1.bitmapUtils.display(coverSwitcher, photo.getPhotopath(), displayConfig);
			currentImageView.setVisibility(View.VISIBLE);
			
			updateCoverActivity1.currentPosition = selectedPosition;
			
			// For example, with defaultPosition 2, tapping 4 enables saving, while tapping 2 again
			// disables it.
			if(updateCoverActivity1.selectedPosition != defaultPosition){
				updateCoverActivity1.headerRightButton.setEnabled(true);
			}else{
				updateCoverActivity1.headerRightButton.setEnabled(false);				
			}
		}

		@Override
		public void onItemLongClick(View view, int position) {

		}
		
	}
	
	private  void loadCovers() {
		context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		
		DbUtils db = DatabaseManager.getDbUtils(context);	
		// Reset before the scan, so if no row is flagged, position 0 counts as the original cover.
		defaultPosition = 0;
        try {
			photoList = db.findAll(Selector.from(PathPhoto.class).where("scenic_id", "=", scenicId));
		} catch (DbException e) {
			e.printStackTrace();
			// On a query failure nothing is shown and the thumbnails stay empty.
			return;
		}
        // The first flagged row wins, and all three positions start on it.
        for(int i=0;i < photoList.size();i++){
        	if(photoList.get(i).isDefaultImage){
        		defaultPosition = i;
        		currentPosition = i;
        		selectedPosition = i;
        		break;
        	}
        }
		
		
		
		thumbAdapter.setData(photoList);
		thumbAdapter.notifyDataSetChanged();

		PathPhoto photo = photoList.get(currentPosition);
		
		
		BitmapSize size = new BitmapSize(displayMetrics.widthPixels, displayMetrics.heightPixels);
		displayConfig.setBitmapMaxSize(size);
		
		bitmapUtils.display(coverSwitcher, photo.getPhotopath(), displayConfig);
		currentImageView.setVisibility(View.VISIBLE);
		
	}
	
	
	class SetCoverConfirmListener implements View.OnClickListener{

		UpdateCoverActivity1 updateCoverActivity1;
		PathPhoto newCover;
		public SetCoverConfirmListener(UpdateCoverActivity1 updateCoverActivity1, PathPhoto newCover) {
						
			 this.updateCoverActivity1 = updateCoverActivity1;
			this.newCover = newCover;
		}

		@Override
		public void onClick(View v) {
			 
			 // The database was already updated before the dialog opened, so OK only reports the
			 // result and closes the activity.
			 confirmDialog.dismiss();
			 
			 Intent result = new Intent();
			 result.putExtra("pos", "0");
			 setResult(RESULT_OK, result); 
			 updateCoverActivity1.finish();
			 
		}
		
	}
	

	class KeepCoverConfirmListener implements View.OnClickListener{

		UpdateCoverActivity1 updateCoverActivity1;
		public KeepCoverConfirmListener(UpdateCoverActivity1 updateCoverActivity1) {
			 this.updateCoverActivity1 = updateCoverActivity1;
		}

		@Override
		public void onClick(View v) {
			 // Keeping the cover only closes the dialog; nothing is written.
			 updateCoverActivity1.confirmDialog.dismiss();	
		}
		
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_header_right:
			sendTrackerEvent("/photo/modify/done");		 
			// 保存本次封面修改并弹出确认框
			if(selectedPosition != defaultPosition){

				PathPhoto oldCover = photoList.get(defaultPosition);
				PathPhoto newCover = photoList.get(selectedPosition);
				
				DbUtils db = DatabaseManager.getDbUtils(context);
				try {
					// Creating a missing table first lets the updates below run.
					if(!db.tableIsExist(PathPhoto.class)){
						db.createTableIfNotExist(PathPhoto.class);
					}
					
					//更新原封面
					String name = oldCover.getAlbumName();
					oldCover.setDefaultImage(false);
					oldCover.setAlbumName("");
					
					db.update(oldCover,WhereBuilder.b("id","=",oldCover.getId()),"isdefaultimage", "albumname");
					
					//更新新封面
					newCover.setDefaultImage(true);
					newCover.setAlbumName(name);
					db.update(newCover,WhereBuilder.b("id","=",newCover.getId()),"isdefaultimage", "albumname");
				} catch (DbException e) {
					e.printStackTrace();
					// On failure no dialog appears, though the in-memory objects already carry the
					// new values.
					return;
				}

				// The dialog is built once per activity. The OK listener is set again before every
				// show.
				if(confirmDialog == null){
					confirmDialog = new SingleConfirmAlertDialog(context);
					confirmDialog.setTipMsg(context.getString(R.string.confirm_tip));
					confirmDialog.setCancelable(false);
				}
				confirmDialog.setOkBtnListener(new SetCoverConfirmListener(UpdateCoverActivity1.this,newCover));
				confirmDialog.show();
			}else{

				if(confirmDialog == null){
					confirmDialog = new SingleConfirmAlertDialog(context);
					confirmDialog.setTipMsg(context.getString(R.string.confirm_tip));
					confirmDialog.setCancelable(false);
				}
				confirmDialog.setOkBtnListener(new KeepCoverConfirmListener(UpdateCoverActivity1.this));
				confirmDialog.show();
			}
			break;
		default:
			break;
	}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the memory cache is enabled, so clearing it frees every bitmap loaded here.
		bitmapUtils.clearMemoryCache();	
		bitmapUtils = null;

	}
	

}
