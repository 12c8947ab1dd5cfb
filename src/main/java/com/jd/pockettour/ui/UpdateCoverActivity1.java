/*
 * Cover chooser built on a horizontal RecyclerView. Photos for the scenic spot come from the local
 * database, the current default is shown large with its marker, and thumbnail selections arrive
 * through CoverPhotoSelectListener. Saving swaps the default flag and album name between the old
 * and new rows, then shows a single confirm dialog whose OK action depends on whether the cover
 * changed.
 */
package com.jd.pockettour.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.pockettour.R;
import com.jd.pockettour.entity.PathPhoto;
import com.jd.pockettour.ui.database.DbManager;
import com.jd.pockettour.ui.widget.SingleConfirmDialog;
import com.jd.pockettour.util.AppUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.core.BitmapSize;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

/**
 * 封面修改页面
 */
public class UpdateCoverActivity1 extends BaseActivity implements
		OnClickListener {

	public int markedPosition; // 初始选中的数字
	public int selectedPosition; // 选中的返回数字

	private SharedPreferences preferences;
	private String uuid;
	// 定义点击默认封面选择的数字，并初始化。
	public static int defaultPosition = 0;

	String scenicId;
	Context context;
	List<PathPhoto> photos;
	ImageView currentImage;

	com.lidroid.xutils.BitmapUtils bitmapUtils;
	BitmapDisplayConfig displayConfig;
	private DisplayMetrics displayMetrics;


	private TextView titleView;// 定义标题
	private RelativeLayout backButton;
	private RelativeLayout saveButton;
	ImageSwitcher imageSwitcher;
	private MyRecyclerView recyclerView;
	PhotoAdapter adapter;
	ProgressBar loadingBar;
    
    private SingleConfirmDialog confirmDialog;
    
	/**
	 * Opens the large view on markedPosition and always shows the marker. With no flagged photo,
	 * markedPosition and selectedPosition keep their prior values, which are 0 on a new activity,
	 * so index 0 is shown.
	 */
	private void loadPhotos() {

		this.context.getSystemService("layout_inflater");

		DbUtils dbUtil = DbManager.getDbUtils(this.context);
		try {
			photos = dbUtil.findAll(Selector.from(PathPhoto.class).where(
					"scenic_id", "=", scenicId));
		} catch (DbException e) {
			e.printStackTrace();
			// On a query error the adapter is left without photos and nothing is displayed.
			return;
		}
		
		 // Reset because the static value would otherwise carry over from an earlier screen.
		 defaultPosition = 0;
		 for (int a=0; a<photos.size(); a++) {
		    	if (photos.get(a).isDefaultImage) {
		    		defaultPosition = a;
		    		markedPosition = a;
		    		selectedPosition = a;
		    		break;
		    	}
		    }
		 
		// The adapter was built in onCreate before the query ran, so the list is handed to it here
		// and a redraw is requested.
		adapter.setPhotos(photos);
		adapter.notifyDataSetChanged();
		 
		PathPhoto photo = photos.get(markedPosition);
		BitmapSize bitmapSize = new BitmapSize(
				displayMetrics.widthPixels, displayMetrics.heightPixels);
		displayConfig.setBitmapMaxSize(bitmapSize);
		bitmapUtils.display(imageSwitcher, photo.getPhotopath(), displayConfig);
		
		currentImage.setVisibility(View.VISIBLE);
    }
	/**
	 * Save button: records a tracking event, then either writes the new cover to the database and
	 * shows the dialog with CoverSaveClickListener, or, with no change, shows it with
	 * CoverCancelClickListener.
	 */
	@Override
	public void onClick(View paramView) {
		
		switch (paramView.getId()) {
		case R.id.btn_header_right:
			// For scenic id 12, the event path is the platform version followed by
			// /photo/12/modify/done.
			trackEvent(AppUtil.getPlatformVersion(context) + "/photo/" + this.scenicId + "/modify/done");
			if (selectedPosition != defaultPosition) {
				PathPhoto preDefault = photos.get(defaultPosition);
				PathPhoto newDefault = photos.get(selectedPosition);
				DbUtils dbUtil = DbManager.getDbUtils(context);
				try {
					// Creates the PathPhoto table if it is absent, so the updates can run.
					if (!dbUtil.tableIsExist(PathPhoto.class)) {
						dbUtil.createTableIfNotExist(PathPhoto.class);
					}
					// Read before it is blanked, because this album name moves to the new default.
					String albumname = preDefault.getAlbumName();
					preDefault.setDefaultImage(false);
					preDefault.setAlbumName("");

					dbUtil.update(preDefault,
							WhereBuilder.b("id", "=", preDefault.getId()),
							"isdefaultimage", "albumname");

					newDefault.setDefaultImage(true);
					newDefault.setAlbumName(albumname);
					dbUtil.update(newDefault,
							WhereBuilder.b("id", "=", newDefault.getId()),
							"isdefaultimage", "albumname");
				} catch (DbException e) {
					e.printStackTrace();
					// Unlike the no-change branch, a database failure returns here, so no dialog
					// appears and the screen stays open.
					return;
				}
				// The dialog is built once and reused; its OK listener is set again before every
				// show: CoverSaveClickListener with the new cover, or CoverCancelClickListener.
				if (confirmDialog == null) {
			        confirmDialog=new SingleConfirmDialog(context);
			        confirmDialog.setTipText(context.getString(R.string.confirm_tip));
			        confirmDialog.setCancelable(false);
			    }
			    confirmDialog.setOkClickListener(new CoverSaveClickListener(this,newDefault));
				confirmDialog.show();
			}else{
				if (confirmDialog == null) {
			        confirmDialog= new SingleConfirmDialog(context);
			        confirmDialog.setTipText(context.getString(R.string.confirm_tip));
			        confirmDialog.setCancelable(false);
			    }
			    confirmDialog.setOkClickListener(new CoverCancelClickListener(this));
				confirmDialog.show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Wires the loader, the RecyclerView and the buttons before loadPhotos runs; photos is still
	 * null when the adapter is built.
	 */
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.updatecover_fragment1);
		
		context = this;

		Intent intent = getIntent();
		if (intent != null) {
			scenicId = intent.getExtras().getString("scenicId");
		}
		
		// 初始化图片加载插件
		this.bitmapUtils = new BitmapUtils(this.context);
		this.bitmapUtils.configDiskCacheEnabled(false);
		this.bitmapUtils.configMemoryCacheEnabled(true);

		// 加载图片的一些设置
		displayConfig = new BitmapDisplayConfig();
		displayConfig.setBitmapConfig(Bitmap.Config.RGB_565);
		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// 获取个人信息
		preferences = getSharedPreferences("pockettour", Context.MODE_PRIVATE);
		// Falls back to uuid 100001 when none is saved in the pockettour preferences.
		uuid = preferences.getString("uuid", "100001");
		loadingBar = ((ProgressBar) findViewById(R.id.loading));
		// 定义视图地址
		this.imageSwitcher = ((ImageSwitcher) findViewById(R.id.switcher));
		recyclerView = (MyRecyclerView) findViewById(R.id.id_recyclerview_horizontal);
		currentImage = ((ImageView) findViewById(R.id.current_iv));
        // A horizontal LinearLayoutManager makes the thumbnail list scroll sideways.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new PhotoAdapter(UpdateCoverActivity1.this, photos,bitmapUtils);
		recyclerView.setAdapter(adapter);
		adapter.setListener(new CoverPhotoSelectListener(this));
		// 设置标题
		titleView = ((TextView) findViewById(R.id.tv_header_title));
		titleView.setText("修改封面");
		// 返回按钮
		backButton = ((RelativeLayout) findViewById(R.id.btn_header_left));
		backButton.setOnClickListener(new CoverFinishListener(this));
		// 保存按钮
		saveButton = ((RelativeLayout) findViewById(R.id.btn_header_right));
		saveButton.setVisibility(View.VISIBLE);
		saveButton.setOnClickListener(this);
		
		//详景，图片加载
		loadPhotos();
	}

	protected void onDestroy() {
		super.onDestroy();
		bitmapUtils.clearMemoryCache();
		bitmapUtils = null;
	}
}
