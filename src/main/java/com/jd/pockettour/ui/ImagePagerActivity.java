/*
 * Pages through the static photoList full-screen in a HackyViewPager. The header shows the current
 * photo's spot and position. Save decodes a screen-sized bitmap and hands it to SaveImageThread.
 * Delete asks for confirmation through a reused dialog. Share opens a popup whose listener leads
 * to the Weibo or WeChat senders here. The starting page comes from the "image_index" extra, or
 * from the saved position after recreation. photoList must be filled before the activity starts.
 */
package com.jd.pockettour.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.MapBuilder;
import com.jd.pockettour.BaseApplication;
import com.jd.pockettour.R;
import com.jd.pockettour.entity.PathPhoto;
import com.jd.pockettour.ui.widget.AlertDialog;
import com.jd.pockettour.ui.widget.HackyViewPager;
import com.jd.pockettour.ui.widget.SharePopupWindow;
import com.jd.pockettour.util.ApiConfig;
import com.jd.pockettour.util.AppUtil;
import com.jd.pockettour.util.PrefStore;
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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

/**
 * 大图展示activity
 * 
 * 
 */
public class ImagePagerActivity extends FragmentActivity implements
		View.OnClickListener, IWXAPIEventHandler {

	/**
	 * Bundle key for the current page, written in onSaveInstanceState and read back in onCreate.
	 */
	private static final String STATE_POSITION = "STATE_POSITION";

	/**
	 * Shared by the adapter and the share and save paths. onCreate reads element 0, so the list
	 * must hold at least one photo.
	 */
	public static List<PathPhoto> photoList = null;
	private LinearLayout backArea; // 头部的返回按钮，用于退出大图展示
	private RelativeLayout delLayout; // 删除图片段，扩大触发条件
	private Button delButton; // 删除图片按钮，用于当前图片删除
	private RelativeLayout saveLayout; // 保存图片段，扩大触发条件
	private Button saveButton; // 保存图片按钮，用于当前图片保存
	private RelativeLayout shareLayout; // 分享图片段，扩大触发条件
	private Button shareButton; // 分享图片按钮，用于当前图片分享
	TextView titleView; // 头部文字信息
	Context context;
	SharePopupWindow shareDialog; // 分享弹框
	String uuid; // 当前的uuid

	AlertDialog deleteDialog; // 删除的弹框
	AlertDialog wxDialog; // 未安装微信时的提示框
	AlertDialog weiboDialog; // 未安装新浪微博时的提示框
	HackyViewPager viewPager; // 用于展示图片的滚动大图
	ImagePagerAdapter pagerAdapter; // 大图片的适配器
	/**
	 * Page to open first: taken from the intent, then replaced by the saved position when the
	 * activity is restored.
	 */
	private int imageIndex;
	private int screenWidth;
	private int screenHeight;

	IWXAPI wxApi;
	IWeiboShareAPI weiboApi; // 微博api
	

	public final void trackEvent(String str) {
		// Analytics events go out only in release builds. The same string is used as category and
		// action, with no label and a value of 0.
		if (ApiConfig.release) {
			((BaseApplication) getApplication())
					.getTracker()
					.send(MapBuilder
							.createEvent(str,
									str,
									null,
									Long.valueOf(0L)).build());
		}

	}


	// 根据最大像素数计算解码时的采样率
	private static int computeSampleSize(BitmapFactory.Options options,
			int maxPixels) {
		int roundedSize = 1;
		double width = options.outWidth;
		double height = options.outHeight;
		int initialSize;
		// A maxPixels of -1 means no limit, so the sample size is 1.
		if (maxPixels == -1) {
			initialSize = 1;
		} else {
			// The square root of image pixels over allowed pixels, rounded up. For example, a
			// 4000x3000 image against a 1080x1920 screen gives sqrt(12,000,000 / 2,073,600) ≈
			// 2.41, which becomes 3.
			initialSize = (int) Math.ceil(Math.sqrt(width * height / maxPixels));
		}
		if (128 >= initialSize && maxPixels == -1) {
			initialSize = 1;
		}
		// Up to 8, the size is raised to the next power of two, so 3 becomes 4 and the example
		// decodes at 1000x750.
		if (initialSize <= 8) {
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
			return roundedSize;
		}
		// Above 8, the size is rounded up to a multiple of 8, so 10 becomes 16.
		roundedSize = (initialSize + 7) / 8 * 8;
		return roundedSize;
	}

	/**
	 * Reads the file twice: once for its dimensions and once for its pixels. The result is sampled
	 * to hold about as many pixels as the screen. It returns null on an IOException, such as a
	 * missing file.
	 */
	final Bitmap decodeSampledBitmap(String path) {

		Bitmap bitmap = null;
		try {
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(
					metrics);
			int widthPixels = metrics.widthPixels;
			int heightPixels = metrics.heightPixels;
			BitmapFactory.Options options = new BitmapFactory.Options();
			// With inJustDecodeBounds set, decodeStream only fills outWidth and outHeight and
			// allocates no pixels.
			options.inJustDecodeBounds = true;
			File file = new File(path);
			FileInputStream boundsStream = new FileInputStream(file);
			try {
				BitmapFactory.decodeStream(boundsStream, null,
						options);
			} finally {
				// Closing in finally releases the file even when decoding throws.
				boundsStream.close();
			}
			// The screen's total pixel count is the budget that decides the sample size.
			options.inSampleSize = computeSampleSize(options, heightPixels * widthPixels);
			options.inJustDecodeBounds = false;
			// RGB_565 stores 2 bytes per pixel with no alpha, half of ARGB_8888.
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			// A new stream is opened because the bounds pass has already consumed the first one.
			FileInputStream pixelStream = new FileInputStream(file);
			try {
				bitmap = BitmapFactory.decodeStream(pixelStream,
						null, options);
			} finally {
				pixelStream.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	/**
	 * 分享到新浪微博，未安装或版本过低时提示下载
	 */
	void shareToWeibo() {
		int currentItem = viewPager.getCurrentItem();
		// The share uses the photo on the page currently shown.
		Bitmap bitmap = decodeSampledBitmap(photoList.get(currentItem).getPhotopath());
		int supportApi = weiboApi.getWeiboAppSupportAPI();
		// Sends only if the Weibo app is installed and reports a support API above 10350.
		// Otherwise the install prompt is shown.
		if (weiboApi.isWeiboAppInstalled() && supportApi > 10350) {
			weiboApi.registerApp();
			WeiboMultiMessage message = new WeiboMultiMessage();
			new TextObject();
			getResources().getString(R.string.share_wb_content);
			ImageObject imageObject = new ImageObject();
			// If decoding returned null, the message is sent without an image.
			if (bitmap != null) {
				imageObject.setImageObject(bitmap);
				message.imageObject = imageObject;
			}
			SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
			// The current time in milliseconds serves as the transaction id of the request.
			request.transaction = String.valueOf(System.currentTimeMillis());
			request.multiMessage = message;
			weiboApi.sendRequest(request);
		} else {
			// The prompt dialog is built once and reused on later attempts.
			if (weiboDialog == null) {
				weiboDialog = new AlertDialog(context);
				weiboDialog.setTipText("您尚未安装新浪微博是否安装？");
				weiboDialog.setOkText("去下载");
				weiboDialog.setCancelText("不用了");
				weiboDialog.setOkClickListener(new WeiboShareClickListener(this));
			}
			weiboDialog.show();
		}
	}

	/**
	 * 分享到微信，未安装时提示下载
	 */
	void shareToWeixin(int scene) {
		// scene is passed unchanged into the request to choose where WeChat posts the image.
		if (!wxApi.isWXAppInstalled()) {
			if (wxDialog == null) {
				wxDialog = new AlertDialog(context);
				wxDialog.setTipText("您尚未安装微信是否安装？");
				wxDialog.setOkText("去下载");
				wxDialog.setCancelText("不用了");
				wxDialog.setOkClickListener(new WeixinShareClickListener(this));
			}
			wxDialog.show();
		} else {
			int currentItem = viewPager.getCurrentItem();
			String photopath = photoList.get(currentItem).getPhotopath();
			WXImageObject imageObject = new WXImageObject();
			// The full image travels by file path; only the thumbnail is embedded as bytes.
			imageObject.setImagePath(photopath);
			WXMediaMessage message = new WXMediaMessage(imageObject);
			message.description = "图片";
			Bitmap bitmap = decodeSampledBitmap(photopath);
			System.out.println("&&&&&&原图大小&&&&&" + bitmap.getWidth() + ":::" + bitmap.getHeight());
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			// 缩放到110像素宽作为缩略图
			float scale = 110.0F / width;
			Matrix matrix = new Matrix();
			matrix.postScale(scale, scale);
			Bitmap thumbBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
			System.out.println("&&&&&&处理大小&&&&&" + thumbBitmap.getWidth() + ":::" + thumbBitmap.getHeight());
			// The full decode is recycled as soon as the thumbnail exists, freeing its pixels
			// before compression.
			bitmap.recycle();
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value 80 does not change the output.
			thumbBitmap.compress(Bitmap.CompressFormat.PNG, 80, stream);
			message.thumbData = stream.toByteArray();
			message.title = "abc-title";
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The "img" prefix plus the time forms the WeChat transaction id.
			req.transaction = "img" + String.valueOf(System.currentTimeMillis());
			req.message = message;
			req.scene = scene;
			wxApi.sendReq(req);
		}
	}

	/**
	 * 分享和相关事件的回调函数
	 */
	public View.OnClickListener clickListener = new SharePopupClickListener(
			ImagePagerActivity.this);

	@Override
	public void onClick(View v) {
		// Each action is bound to both its button and its surrounding layout, so a tap on either
		// runs the same case.
		switch (v.getId()) {
		case R.id.share_btn: // 分享图片
		case R.id.share_rl:
			// 分享
			shareDialog = new SharePopupWindow(ImagePagerActivity.this,
					clickListener);
			// The popup is created fresh on each tap and anchored at the bottom centre of the root
			// view.
			shareDialog.showAtLocation(
					(View) ImagePagerActivity.this.findViewById(R.id.main),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
			break;
		case R.id.save_btn:
		case R.id.save_rl: // 当前图片保存

			int curid = viewPager.getCurrentItem();
			// The bitmap is decoded at screen size before the storage check, then handed to the
			// save thread.
			Bitmap bitmap = decodeSampledBitmap(photoList.get(curid).photopath);
			String sdStatus = Environment.getExternalStorageState();
			// Event path: platform version, then photo, the photo's scenic id, browse and save.
			String param = AppUtil.getPlatformVersion(context)
					+ "/photo"
					+ "/"
					+ photoList.get(curid).getScenicId()
					+ "/browse"
					+ "/save";
			trackEvent(param);
			// Saving requires external storage in the MEDIA_MOUNTED state; any other state only
			// shows a toast.
			if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {

				Toast.makeText(ImagePagerActivity.this, "没有存储卡",
						Toast.LENGTH_LONG).show();

			} else {

				new SaveImageThread(ImagePagerActivity.this, curid, bitmap)
						.start();
				// This toast appears as soon as the thread starts, not after the write completes.
				Toast.makeText(ImagePagerActivity.this, "照片已经保存到相册",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.del_btn:
		case R.id.del_rl: // 删除图片
			// The confirm dialog is built once; DeletePhotoClickListener handles the OK tap.
			if (deleteDialog == null) {
				deleteDialog = new AlertDialog(context);
				deleteDialog.setTipText(context
						.getString(R.string.delete_pic_tip));
				deleteDialog
						.setOkClickListener(new DeletePhotoClickListener(this));
			}
			deleteDialog.show();
			break;

		case R.id.left_top_btn_area: // 退出大图展示
			finish();
			break;
		}
	}
	
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.image_detail_pager);

		// Defaults to the first page when the extra is absent.
		imageIndex = getIntent().getIntExtra("image_index", 0);

		context = this;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		uuid = PrefStore.getString2(context, "uuid");

		// The same app id is used to create the WeChat API and to register the app with it.
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", false);
		wxApi.registerApp("YOUR_WEIXIN_APP_ID");
		
		weiboApi = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");

		titleView = (TextView) findViewById(R.id.title_tv); // 顶部标题
		backArea = (LinearLayout) findViewById(R.id.left_top_btn_area); // 头部返回点击事件
		backArea.setOnClickListener(this);

		delLayout = (RelativeLayout) findViewById(R.id.del_rl); // 删除图片事件，按钮区域
		delLayout.setOnClickListener(this);
		delButton = (Button) findViewById(R.id.del_btn);
		delButton.setOnClickListener(this);

		saveLayout = (RelativeLayout) findViewById(R.id.save_rl);
		saveLayout.setOnClickListener(this);
		saveButton = (Button) findViewById(R.id.save_btn);
		saveButton.setOnClickListener(this);

		shareLayout = (RelativeLayout) findViewById(R.id.share_rl);
		shareLayout.setOnClickListener(this);
		shareButton = (Button) findViewById(R.id.share_btn);
		shareButton.setOnClickListener(this);

		viewPager = (HackyViewPager) findViewById(R.id.pager); // 大图
		// The adapter is built from the static photoList, so its count equals the list size.
		pagerAdapter = new ImagePagerAdapter(this,
				getSupportFragmentManager(), photoList, context);
		viewPager.setAdapter(pagerAdapter); // 设置适配器

		// Set the title for the currently displayed photo.
		String text = getString(R.string.viewpager_indicator, 1, viewPager
				.getAdapter().getCount()); // 设置头部标题和当前的图片index
		// The title is built for the first photo even when imageIndex is different. setCurrentItem
		// below then moves the pager to the right page.
		titleView.setText(photoList.get(0).getSpot() + " " + text);

		// Change the title for a photo when you show a new one
		viewPager.setOnPageChangeListener(new ImagePagerPageChangeListener(this)); // 监听大图的滑动事件

		// Restore previous position
		if (savedInstanceState != null) {
			// A saved position takes precedence over the intent's index.
			imageIndex = savedInstanceState.getInt(STATE_POSITION);
		}
		viewPager.setCurrentItem(imageIndex); // 设置显示指定位置的图片
	}

	/**
	 * 存储当前的位置标识
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saving the page lets a recreated activity, for example after rotation, reopen the same
		// photo.
		outState.putInt(STATE_POSITION, viewPager.getCurrentItem());
	}

	@Override
	public void onReq(BaseReq req) {
		
	}

	@Override
	public void onResp(BaseResp resp) {
		// The WeChat response is only logged, with its error code and message.
		System.out.println("&&&&&&&&resp.errCode:"+resp.errCode+",resp.errStr:"+resp.errStr);
		
	}
}
