/*
 * Lets the user pick a new cover among the photos stored locally for a scenic spot. loadPhotos
 * queries PathPhoto rows by scenic_id, finds the current default, fills the gallery and shows the
 * first photo large. Tapping a gallery item shows that photo, moves the marker icon and records
 * selectedPosition. Saving moves the default flag and album name from the old row to the new one
 * in the database, resets the static defaultPosition and finishes.
 */
package com.jd.pockettour.ui;

import android.content.Context;
import android.graphics.Color;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.jd.pockettour.R;
import com.jd.pockettour.entity.PathPhoto;
import com.jd.pockettour.ui.adapter.PhotoAdapter;
import com.jd.pockettour.ui.database.DbManager;
import com.jd.pockettour.util.PrefStore;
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
public class UpdateCoverActivity extends BaseActivity implements
		OnClickListener, OnItemClickListener, ViewSwitcher.ViewFactory {

	/**
	 * Index whose gallery marker icon is shown; it follows each newly tapped photo.
	 */
	public int markedPosition; // 初始选中的数字
	/**
	 * Index that save will make the default; while it equals defaultPosition, save writes nothing.
	 */
	public int selectedPosition; // 选中的返回数字

	private String uuid;
	private String scenicId;
	// 定义点击默认封面选择的数字，并初始化。
	public static int defaultPosition = 0;

	private Context context;
	private ImageSwitcher imageSwitcher;
	private Gallery gallery;
	private List<PathPhoto> photos;
	private ImageView currentImage;

	private com.lidroid.xutils.BitmapUtils bitmapUtils;
	private BitmapDisplayConfig displayConfig;
	private DisplayMetrics displayMetrics;


	private TextView titleView;// 定义标题
	private RelativeLayout backButton;
	private RelativeLayout saveButton;

	/**
	 * Loads the photos stored for this scenicId, fills the gallery and shows the first photo in
	 * the switcher. The first photo flagged as default sets both defaultPosition and
	 * markedPosition. If no photo is flagged, defaultPosition is 0 and markedPosition keeps its
	 * value.
	 */
	private void loadPhotos() {

		this.context.getSystemService("layout_inflater");

		// On a query error, photos stays unset and the method returns before the gallery gets an
		// adapter.
		DbUtils dbUtil = DbManager.getDbUtils(this.context);
		try {
			photos = dbUtil.findAll(Selector.from(PathPhoto.class).where(
					"scenic_id", "=", scenicId));
		} catch (DbException e1) {
			e1.printStackTrace();
			return;
		}

		 // Reset first because defaultPosition is static and would otherwise keep the value left
		 // by an earlier screen.
		 defaultPosition = 0;
		 for (int a=0; a<photos.size(); a++) {
		    	if (photos.get(a).isDefaultImage) {
		    		defaultPosition = a;
		    		markedPosition = a;
		    		break;
		    	}
		    }
		 
		 selectedPosition = defaultPosition;
		 gallery.setAdapter(new PhotoAdapter(UpdateCoverActivity.this, photos, bitmapUtils));
		 gallery.setOnItemClickListener(this);
		 
		PathPhoto photo = photos.get(0);
		// Decoding is capped at the screen's pixel size, for example 1080 by 1920, so large photos
		// are scaled down before display.
		BitmapSize bitmapSize = new BitmapSize(
				displayMetrics.widthPixels, displayMetrics.heightPixels);
		displayConfig.setBitmapMaxSize(bitmapSize);
		bitmapUtils.display(imageSwitcher, photo.getPhotopath(), displayConfig,
				new UpdateCoverSwitcherLoadCallback(this));
		
		// The current-cover marker shows only when the default is index 0, because that is the photo
		// displayed above.
		if(defaultPosition == 0){
			currentImage.setVisibility(View.VISIBLE);
		}
    }
	/**
	 * The ImageSwitcher calls this for each of its child views; each one is a black, full-size
	 * ImageView stretched with FIT_XY.
	 */
	@Override
	public View makeView() {
		ImageView localImageView = new ImageView(this);
		localImageView.setBackgroundColor(Color.BLACK);
		localImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		localImageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		return localImageView;
	}
	/**
	 * Save button. When the selection differs, clears the default flag and album name on the old
	 * default and moves that album name onto the new one, updating only the isdefaultimage and
	 * albumname columns of each row, matched by id. Either way it resets the static
	 * defaultPosition to 0 and finishes.
	 */
	@Override
	public void onClick(View paramView) {
		
		switch (paramView.getId()) {
		case R.id.btn_header_right:
			if (selectedPosition != defaultPosition) {
				Toast.makeText(context, String.valueOf(selectedPosition), Toast.LENGTH_LONG).show();
				
				PathPhoto preDefault = photos.get(defaultPosition);
				PathPhoto newDefault = photos.get(selectedPosition);
				DbUtils dbUtil = DbManager.getDbUtils(context);
				try {
					// Creates the PathPhoto table if it is absent, so the updates have somewhere
					// to write.
					if (!dbUtil.tableIsExist(PathPhoto.class)) {
						dbUtil.createTableIfNotExist(PathPhoto.class);
					}
					// The album name is read before it is blanked, because it must be copied to
					// the new default.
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
					// A database failure is only logged; the screen still resets defaultPosition
					// and closes.
					e.printStackTrace();
				}
				defaultPosition = 0;
				finish();
			}else{
				defaultPosition = 0;
				finish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Sets up views and the image loader before loadPhotos, which needs scenicId, bitmapUtils,
	 * displayConfig, displayMetrics and the gallery to be ready.
	 */
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.updatecover_fragment);
		
		context = this;

		Intent intent = getIntent();
		if (intent != null) {
			scenicId = intent.getExtras().getString("scenicId");
		}
		
		// 初始化图片加载插件
		this.bitmapUtils = new BitmapUtils(this.context);
		// Memory cache only: decoded bitmaps live for this screen and are released in onDestroy.
		this.bitmapUtils.configDiskCacheEnabled(false);
		this.bitmapUtils.configMemoryCacheEnabled(true);

		// 加载图片的一些设置
		displayConfig = new BitmapDisplayConfig();
		// RGB_565 uses two bytes per pixel instead of four, halving bitmap memory.
		displayConfig.setBitmapConfig(Bitmap.Config.RGB_565);
		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// 获取个人信息
		uuid = PrefStore.getString2(this.context, "uuid");
		
		// 定义视图地址
		this.imageSwitcher = ((ImageSwitcher) findViewById(R.id.switcher));
		gallery = ((Gallery) findViewById(R.id.gallery));
		currentImage = ((ImageView) findViewById(R.id.current_iv));
		// 给 ImageSwitcher 设置工厂模式
		this.imageSwitcher.setFactory(this);
        
		// 设置标题
		titleView = ((TextView) findViewById(R.id.tv_header_title));
		titleView.setText("修改封面");
		// 返回按钮
		backButton = ((RelativeLayout) findViewById(R.id.btn_header_left));
		backButton.setOnClickListener(new UpdateCoverFinishListener(this));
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

	/**
	 * Shows the tapped photo large. When it differs from the marked one, moves the default flag in
	 * memory and the marker icon from markedPosition to the tapped index. Nothing is written to
	 * the database until save.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		PathPhoto photo = photos.get(position);
		BitmapSize bitmapSize = new BitmapSize(
				displayMetrics.widthPixels, displayMetrics.heightPixels);
		this.displayConfig.setBitmapMaxSize(bitmapSize);
		bitmapUtils.display(imageSwitcher, photo.getPhotopath(), this.displayConfig,
				new UpdateCoverSwitcherLoadCallback(this));
			// 点击图片显示选中图标。
			selectedPosition = position;
			if(selectedPosition != markedPosition){
				photos.get(selectedPosition).setDefaultImage(true);
				// Gallery 的子视图下标相对于第一个可见项
				View currentIv = gallery.getChildAt(selectedPosition - gallery.getFirstVisiblePosition());
				// getChildAt returns null for items off screen, so only visible items change their
				// icon; for example, tapping index 7 with first visible 5 updates child 2.
				if (currentIv != null) {
					ImageView av = (ImageView)currentIv.findViewById(R.id.avator);
					av.setVisibility(View.VISIBLE);
				}
				
				photos.get(markedPosition).setDefaultImage(false);
				View defaultIv = gallery.getChildAt(markedPosition - gallery.getFirstVisiblePosition());
				if (defaultIv != null) {
					ImageView dav = (ImageView)defaultIv.findViewById(R.id.avator);
					dav.setVisibility(View.GONE);
				}
				
				//修改指示
				markedPosition = selectedPosition;
				currentImage.setVisibility(View.VISIBLE);
			}
	}
}
