/*
 * Shows the photos in the static photoList in a swipeable pager, one ImageDetailFragment per page,
 * with a title that gives the photo's spot and its position. Callers must fill photoList before
 * starting the activity, and may pass a start index as "image_index". A bottom bar deletes the
 * current photo after a confirm dialog, saves it on a background thread, or opens a popup that
 * shares it to WeChat or Sina Weibo. Each save or share first decodes the current file through
 * loadBitmap, which scales the image down to about the screen's pixel count. The current page
 * index is kept across recreation through the saved instance state.
 */
package com.jd.pockettour.ui.personal.mytrajectory;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.pockettour.BaseApplication;
import com.jd.pockettour.R;
import com.jd.pockettour.entity.PathPhoto;
import com.jd.pockettour.ui.widget.HackyViewPager;
import com.jd.pockettour.ui.widget.MyCommonConfirmAlertDialog;
import com.jd.pockettour.ui.widget.SharaPicPopupWindow;
import com.jd.pockettour.util.AppConstants;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.stat.StatService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

public class ImagePagerActivity extends FragmentActivity implements OnClickListener,IWXAPIEventHandler {
	public static List<PathPhoto> photoList = null;
	private static final String STATE_POSITION = "STATE_POSITION";
	private int currentIndex;// 显示图片索引
	HackyViewPager viewPager;
	ImagePagerAdapter pagerAdapter;
	TextView titleView;
	Context context;
	private int screenWidth;
	private int screenHeight;
	SharaPicPopupWindow sharePopup;
	MyCommonConfirmAlertDialog deleteDialog,weiboNotInstalledDialog,wxNotInstalledDialog;
	
	private LinearLayout backAreaLayout;
	private RelativeLayout deleteLayout,saveLayout,shareLayout;
	private Button deleteButton,saveButton,shareButton;

	String userEsId;
	IWXAPI wxApi;
	IWeiboShareAPI weiboApi;

	/**
	 * Picks a decode sample size so that the decoded pixel count is close to reqPixelNumber. The
	 * linear factor is ceil(sqrt(pixels / req)). For a 4000x3000 photo on a 1080x1920 screen:
	 * 12,000,000 / 2,073,600 ≈ 5.79, sqrt ≈ 2.41, ceil = 3. Factors up to 8 are rounded up to a
	 * power of two (3 becomes 4), larger ones up to a multiple of 8 (10 becomes 16). A
	 * reqPixelNumber of -1 always gives 1.
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options,int reqPixelNumber) {
		final double height = options.outHeight;
		final double width = options.outWidth;

		int inSampleSize = 1;
		double ratio = height * width;
		double realPixelNumber = 0;
		if (reqPixelNumber == -1) {
			realPixelNumber = 1;
		} else {
			realPixelNumber = Math.ceil(Math.sqrt(ratio / reqPixelNumber));
		}
		if (128 >= realPixelNumber && reqPixelNumber == -1) {
			realPixelNumber = 1;
		}
		if (realPixelNumber <= 8) {
			inSampleSize = 1;
			while (inSampleSize < realPixelNumber) {
				inSampleSize <<= 1;
			}
		} else {
			inSampleSize = (((int) realPixelNumber) + 7) / 8 * 8;
		}
		return inSampleSize;
	}

	/**
	 * scene is passed straight into the WeChat request and selects where the message is posted.
	 */
	void SharePicWechat(int scene) {
		if (!wxApi.isWXAppInstalled()) {
			// The dialog is built only once and then shown again on later calls.
			if (wxNotInstalledDialog == null) {
				wxNotInstalledDialog = new MyCommonConfirmAlertDialog(context);
				wxNotInstalledDialog.setTipMsg("您尚未安装微信是否安装？");
				wxNotInstalledDialog.setOKText("去下载");
				wxNotInstalledDialog.setCancleText("不用了");
				wxNotInstalledDialog.setOkBtnListener(new WechatDownloadListener(this));
			}
			wxNotInstalledDialog.show();
		} else {
			// Shares whatever page is showing when the call is made, not currentIndex.
			int tagIndex = viewPager.getCurrentItem();
			String photoPath = photoList.get(tagIndex).getPhotopath();
			WXImageObject imageObject = new WXImageObject();
			imageObject.setImagePath(photoPath);
			WXMediaMessage message = new WXMediaMessage(imageObject);
			message.description = "图片";
			Bitmap bitmap = loadBitmap(photoPath);
			if (bitmap == null) {
				return;
			}
			System.out.println("&&&&&&原图大小&&&&&" + bitmap.getWidth() + ":::" + bitmap.getHeight());
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			// 缩放到 110 像素宽的缩略图
			float scale = 110.0F / width;
			Matrix matrix = new Matrix();
			matrix.postScale(scale, scale);
			Bitmap thumbBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
			System.out.println("&&&&&&处理大小&&&&&" + thumbBitmap.getWidth() + ":::" + thumbBitmap.getHeight());
			// The full bitmap is released as soon as the thumbnail exists, because only the
			// thumbnail bytes go into the message.
			bitmap.recycle();
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value 80 has no effect here.
			thumbBitmap.compress(Bitmap.CompressFormat.PNG, 80, stream);
			message.thumbData = stream.toByteArray();
			message.title = "abc-title";
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The time in milliseconds makes each transaction id distinct between calls.
			req.transaction = "img" + String.valueOf(System.currentTimeMillis());
			req.message = message;
			req.scene = scene;
			wxApi.sendReq(req);
		}
	}

	/**
	 * Decodes a file in two passes, first only the bounds and then the pixels with a sample size.
	 * It returns null when the file is missing, on an IO error, or when decoding fails.
	 */
	final Bitmap loadBitmap(String pathName) {
		
		Bitmap bitmap = null;
		try {
			// 取出当前窗口的屏幕尺寸
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int widthPixels = dm.widthPixels;
			int heightPixels = dm.heightPixels;
			
			// 取出文件大小
			final BitmapFactory.Options options = new BitmapFactory.Options();
			
			// With this flag set, the decode fills outWidth and outHeight but does not allocate
			// pixels.
			options.inJustDecodeBounds = true;
			File file = new File(pathName);
			FileInputStream fileInputStream = new FileInputStream(file);
			BitmapFactory.decodeStream(fileInputStream, null, options);
			// The stream is used up by the bounds pass, so a new one is opened for the real
			// decode.
			fileInputStream.close();

			// The target is the screen's pixel count, so the result is about screen size whatever
			// the photo's resolution.
			options.inSampleSize = calculateInSampleSize(options,(widthPixels * heightPixels));
			options.inJustDecodeBounds = false;
			// RGB_565 uses 2 bytes per pixel instead of 4, with no alpha channel.
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			fileInputStream = new FileInputStream(file);
			// 取出缩小后的照片
			bitmap = BitmapFactory.decodeStream(fileInputStream, null, options);
			fileInputStream.close();

			return bitmap;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	void SharePicSinaWeibo() {
		int tagIndex = viewPager.getCurrentItem();
		// The bitmap is decoded before the install check, so this work happens even when the share
		// falls through to the dialog.
		Bitmap bitmap = loadBitmap(photoList.get(tagIndex).getPhotopath());
		int weiboAppSupportAPI = weiboApi.getWeiboAppSupportAPI();
		// Sharing needs the Weibo app installed and a support level above 10350; in any other case
		// the install dialog is shown.
		if (weiboApi.isWeiboAppInstalled() && weiboAppSupportAPI > 10350) {
			weiboApi.registerApp();
			WeiboMultiMessage message = new WeiboMultiMessage();
			TextObject textObject = new TextObject();
			textObject.text = getResources().getString(R.string.share_wb_content);
			message.textObject = textObject;
			ImageObject imageObject = new ImageObject();
			// If decoding failed, only the text part is sent.
			if (bitmap != null) {
				imageObject.setImageObject(bitmap);
				message.imageObject = imageObject;
			}
			SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
			request.transaction = String.valueOf(System.currentTimeMillis());
			request.multiMessage = message;
			weiboApi.sendRequest(request);
		} else {
			if (weiboNotInstalledDialog == null) {
				weiboNotInstalledDialog = new MyCommonConfirmAlertDialog(context);
				weiboNotInstalledDialog.setTipMsg("您尚未安装新浪微博是否安装？");
				weiboNotInstalledDialog.setOKText("去下载");
				weiboNotInstalledDialog.setCancleText("不用了");
				weiboNotInstalledDialog.setOkBtnListener(new WeiboDownloadListener(this));
			}
			weiboNotInstalledDialog.show();
		}
	}
	
	/**
	 * Sends nothing when statistics are disabled in AppConstants.
	 */
	public final void trackEvent(String eventId){
		if (AppConstants.statEnabled) {
			StatService.trackCustomEvent(ImagePagerActivity.this, eventId, "");	
		}
	}


	/**
	 * Created along with the activity and passed to every share popup, so its handler can call
	 * back into this activity.
	 */
	public OnClickListener shareListener = new SharePicClickListener(this);
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left_top_btn_area:
				finish();
				break;
			case R.id.del_btn:
			// The button and its surrounding layout both lead to the same action, so either can be
			// tapped.
			case R.id.del_rl:
				if(deleteDialog == null){
					deleteDialog=new MyCommonConfirmAlertDialog(context);
					deleteDialog.setTipMsg(context.getString(R.string.delete_pic_tip));
					// The actual deletion happens in the confirm listener, only after the user
					// accepts.
					deleteDialog.setOkBtnListener(new DeleteConfirmListener(this));
				}
				deleteDialog.show();
				break;
				
			case R.id.save_btn:
			case R.id.save_rl:
				int tagIndex = viewPager.getCurrentItem();
				// The bitmap is decoded before the storage check and is handed to the thread as it
				// is, even if it is null.
				Bitmap imageBit = loadBitmap(photoList.get(tagIndex).getPhotopath());
				String status = Environment.getExternalStorageState();
				trackEvent("/photo/browse/detail/save");	
				if (status.equals(Environment.MEDIA_MOUNTED)) {
					// 进行图片保存
					SaveImageThread saveThread = new SaveImageThread(this,tagIndex,imageBit);
					saveThread.start();
					// The toast is shown as soon as the thread starts, not when the save has
					// finished.
					Toast.makeText(ImagePagerActivity.this, "照片已经保存到相册",Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(ImagePagerActivity.this, "没有存储卡",Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.share_btn:
			case R.id.share_rl:				
				// A new popup is built for each share tap, anchored to the bottom centre of the
				// main layout.
				sharePopup = new SharaPicPopupWindow(ImagePagerActivity.this,shareListener);
			    sharePopup.showAtLocation(ImagePagerActivity.this.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				break;
			default:
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// There is nothing to show without a photo list, so the activity closes before any views
		// are set up.
		if (photoList == null) {
			finish();
			return;
		}
		// Window features have to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.image_detail_pager);
		currentIndex = getIntent().getIntExtra("image_index", 0);
		context = this;
		// 取出宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// Stays empty when nobody is logged in.
		userEsId="";
		if(BaseApplication.isLoggedIn()){
			userEsId=BaseApplication.instance.userInfo.esId;
		}
		
		
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		wxApi.registerApp("YOUR_WX_APP_ID");
		weiboApi = WeiboShareSDK.createWeiboAPI(this, "YOUR_SINA_APP_KEY");
		
		titleView = (TextView) findViewById(R.id.title_tv);
		backAreaLayout = (LinearLayout) findViewById(R.id.left_top_btn_area);
		backAreaLayout.setOnClickListener(this);
		
		deleteLayout = (RelativeLayout) findViewById(R.id.del_rl);
		deleteLayout.setOnClickListener(this);
		deleteButton = (Button) findViewById(R.id.del_btn);
		deleteButton.setOnClickListener(this);
		
		saveLayout = (RelativeLayout) findViewById(R.id.save_rl);
		saveLayout.setOnClickListener(this);
		saveButton = (Button) findViewById(R.id.save_btn);
		saveButton.setOnClickListener(this);
		
		shareLayout = (RelativeLayout) findViewById(R.id.share_rl);
		shareLayout.setOnClickListener(this);
		shareButton = (Button) findViewById(R.id.share_btn);
		shareButton.setOnClickListener(this);
		
		viewPager = (HackyViewPager) findViewById(R.id.pager);
		pagerAdapter = new ImagePagerAdapter(ImagePagerActivity.this,getSupportFragmentManager(), photoList, context);
		viewPager.setAdapter(pagerAdapter);
		// The title starts at page 1 of the list. If the pager is moved to another page later in
		// onCreate, onPageSelected replaces this text, and for page 0 no replacement is needed.
		// Calling get(0) requires photoList to be non-empty.
		String text = getString(R.string.viewpager_indicator, 1,viewPager.getAdapter().getCount());		
		titleView.setText((photoList.get(0).getSpot()) + " " + text);
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				String text = getString(R.string.viewpager_indicator,position + 1, viewPager.getAdapter().getCount());	
				titleView.setText((photoList.get(position).getSpot()) + " "+ text);
				// Kept in step with the pager so currentIndex always names the visible page.
				currentIndex = position;	
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// A saved position takes priority over the "image_index" extra from the intent.
		if (savedInstanceState != null) {
			currentIndex = savedInstanceState.getInt(STATE_POSITION);
		}
		viewPager.setCurrentItem(currentIndex);
	}

	@Override
	public void onResp(BaseResp resp) {
		// The WeChat result is only printed; no other action is taken on it.
		System.out.println("&&&&&&&&resp.errCode:" + resp.errCode + ",resp.errStr:" + resp.errStr);
	}

	@Override
	public void onReq(BaseReq arg0) {
		
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Reads the index straight from the pager; onCreate puts it back under the same key.
		outState.putInt(STATE_POSITION, viewPager.getCurrentItem());
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Statistics session tracking is paired with onResume and only runs when statistics are
		// enabled.
		if (AppConstants.statEnabled) {
			StatService.onPause(this);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (AppConstants.statEnabled) {
			StatService.onResume(this);
		}
	}
}
