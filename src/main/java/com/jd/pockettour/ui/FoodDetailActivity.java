/*
 * Food detail screen. It first shows a full-screen bitmap handed over by the application, then
 * cuts it at a crop line into a top and a bottom piece. The pieces are passed to splitHandler as
 * messages. measureLayout turns view positions into scroll range and scale ratio values, and
 * initViews fills the text, picture and a merchant list loaded by FoodDetailRequest. A timer
 * starts FoodDetailRefreshTask once after 200 ms. The back key and the back button both send
 * message 5 to splitHandler.
 */
package com.jd.pockettour.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.pockettour.BaseApplication;
import com.jd.pockettour.R;
import com.jd.pockettour.adapter.MerchantAdapter;
import com.jd.pockettour.entity.Food;
import com.jd.pockettour.entity.Merchant;
import com.jd.pockettour.http.ApiClient;
import com.jd.pockettour.net.request.spot.FoodDetailRequest;
import com.jd.pockettour.ui.widget.MyFoodDetailScrollView;
import com.jd.pockettour.util.AppUtil;
import com.jd.pockettour.util.PrefStore;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class FoodDetailActivity extends BaseActivity implements View.OnClickListener{

	int scrollRange;
	int scrollTop;
	
	private int titleHeight;
	private int toBottom;
	
	float scaleRatio; /* 滚动范围和缩放范围的比例系数*/
	
	int itemHeight;
	/**
	 * This is the sum of the tops of the second name container and the name container.
	 */
	int nameAbsTop; /* 菜名在滚动容器中的top位图*/
	/**
	 * Set from the "toTop" extra, then reduced in splitPicture when the cut would reach the
	 * bitmap's end.
	 */
	int cropHeight; /* 需要裁减出去的高度 */
	int titleBarHeight;
	int detailTop;
	int extraOffset;
	
	int statusHeight; /* 状态栏高度 */
	int screenWidth, screenHeight; /* 屏幕尺寸 */
	
	SpannableStringBuilder detailText;
	
	ViewGroup titleBar;
	ViewGroup nameContainer;
	ViewGroup secondNameContainer;
	
	TextView foodNameView;
	TextView detailView;
	TextView titleNameView;
	
	ImageView topHalf, bottomHalf, splitImage;
	ImageView backButton;
	
	Bitmap picBitmap;
	
	private RelativeLayout picArea;
	MerchantAdapter shopAdapter;
	ImageView picView;
	int picHeight; /* 图片的初始高度，下拉放大以它为基准 */
	ImageView foodPicView;
	MyFoodDetailScrollView scrollView;
	LinearLayout splitLayout;
	Food food;
	private String description;
	private RectF titleRect = new RectF();
	private RectF detailRect = new RectF();
	ListView recommendList;
	
	List<Merchant> merchants = new ArrayList<Merchant>();
	
	private AccelerateDecelerateInterpolator interpolator;
	private String foodUuid = "";
	
	String pictureUrl = "";
	
	Handler foodHandler = new FoodDetailHandler(this);
	/**
	 * Layout changes for the split pieces go to this handler as numbered messages: 1 for each
	 * piece, 2 after both, 4 before a re-split and 5 for back.
	 */
	Handler splitHandler = new FoodDetailLayoutHandler(this);
	private Timer timer;
	
	/* 拆分显示图片，分为上下两部分分别显示 */
	final void showSplitImage(Bitmap bitmap, int which, final int newWidth, final int newHeight){
		ImageView splitImage = new ImageView(FoodDetailActivity.this);
		splitImage.setImageBitmap(bitmap);
		final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(newWidth, newHeight);
		Message msg = new Message();
		msg.obj = params;
		msg.what = 1;
		msg.arg1 = which;
						
		// Piece 1 is stored as topHalf, and any other value is stored as bottomHalf.
		if(which == 1){
			topHalf = splitImage;
		}else{
			bottomHalf = splitImage;
		}

		// The new view and its size travel only as message 1, with the piece number in arg1, so
		// this method never adds it to a layout itself.
		splitHandler.sendMessage(msg);
	}

	static void measureLayout(FoodDetailActivity activity) {
		// These are view positions and sizes, so they mean something only after a layout pass.
		activity.titleBarHeight = activity.titleBar.getHeight();
		activity.scrollTop = activity.scrollView.getTop();
		activity.nameAbsTop = activity.secondNameContainer.getTop() + activity.nameContainer.getTop();
		activity.detailTop = activity.titleNameView.getTop();
		// For example, nameAbsTop 600 and detailTop 100 give a range of 500. A left offset of 100
		// then gives a scaleRatio of 100/500 = 0.2.
		activity.scrollRange = activity.nameAbsTop - activity.detailTop;
		activity.scaleRatio = (float) (activity.titleNameView.getLeft() - activity.secondNameContainer.getLeft())
				/ activity.scrollRange;
	}

	/* 按状态栏和裁减高度把图片切成上下两部分 */
	static void splitPicture(FoodDetailActivity activity) {
		int width = activity.picBitmap.getWidth();
		int top = activity.statusHeight;
		// Both branches apply the same single subtraction of itemHeight. With a bitmap height of
		// 1920, a status height of 50, a cropHeight of 1900 and an itemHeight of 300, the test
		// 1950 >= 1920 gives a cropHeight of 1600. The top piece then covers rows 50–1649 and the
		// bottom piece starts at row 1650 with 270 rows.
		if (activity.cropHeight > activity.picBitmap.getHeight()) {
			activity.cropHeight -= activity.itemHeight;
		} else if (activity.cropHeight + top >= activity.picBitmap.getHeight()) {
			activity.cropHeight -= activity.itemHeight;
		}
		// The bottom piece starts where the top piece ends, so together they cover everything
		// below the status bar with no gap.
		int bottomTop = activity.cropHeight + activity.statusHeight;
		Bitmap topBitmap = Bitmap.createBitmap(activity.picBitmap, 0, top, width, activity.cropHeight);
		Bitmap bottomBitmap = Bitmap.createBitmap(activity.picBitmap, 0, bottomTop, width,
				activity.picBitmap.getHeight() - bottomTop);
		// When the layout already holds children, message 4 is queued before the new pieces. The
		// queue then runs 4, 1, 1, 2 in that order.
		if (activity.splitLayout.getChildCount() != 0) {
			activity.splitHandler.sendEmptyMessage(4);
		}
		activity.showSplitImage(topBitmap, 1, topBitmap.getWidth(), topBitmap.getHeight());
		activity.showSplitImage(bottomBitmap, 2, bottomBitmap.getWidth(), bottomBitmap.getHeight());
		// Message 2 with arg2 set to 1 follows both halves.
		Message msg = new Message();
		msg.what = 2;
		msg.arg2 = 1;
		activity.splitHandler.sendMessage(msg);
	}

	static void initViews(FoodDetailActivity activity) {
		// The static helper needs scrollView, food and detailText to be set before it runs, which
		// onCreate does.
		activity.backButton = (ImageView) activity.findViewById(R.id.left_btn);
		activity.backButton.setOnClickListener(activity);
		activity.detailView = (TextView) activity.findViewById(R.id.food_detail);
		activity.titleNameView = (TextView) activity.findViewById(R.id.food_detail_title);
		activity.foodNameView = (TextView) activity.findViewById(R.id.food_name);
		activity.scrollView.setOnScrollListener(new FoodDetailScrollListener(activity));
		activity.scrollView.setOnOverScrollDownListener(new FoodDetailPullListener(activity));
		// The runnable waits in the scroll view's queue, so it runs after the view is attached.
		activity.scrollView.post(new FoodDetailPostRunnable(activity));
		activity.detailView.setText(activity.detailText);
		activity.titleNameView.setText(activity.food.getFood_name());
		activity.foodNameView.setText(activity.food.getFood_name());
		activity.foodPicView = (ImageView) activity.findViewById(R.id.food_pic);
		activity.recommendList = (ListView) activity.findViewById(R.id.recommend_shops);
		activity.shopAdapter = new MerchantAdapter(activity, activity.merchants);
		activity.recommendList.setAdapter(activity.shopAdapter);

		/* 按各项高度之和设置列表高度 */
		BaseAdapter adapter = activity.shopAdapter;
		// The list sits inside a scroll view, so its height is set to fit all rows and it never
		// scrolls by itself.
		ListView listView = activity.recommendList;
		if (adapter != null && listView != null) {
			int totalHeight = 0;
			for (int i = 0; i < adapter.getCount(); i++) {
				View item = adapter.getView(i, null, listView);
				if (item != null) {
					try {
						// Measuring with a spec of 0 leaves both sizes unspecified, so each row
						// reports its natural height. If measuring throws, the row's current
						// height is used instead.
						item.measure(0, 0);
						totalHeight += item.getMeasuredHeight();
					} catch (Exception e) {
						totalHeight += item.getHeight();
						e.printStackTrace();
					}
				}
			}
			// For example, 3 rows of 100 px with a 2 px divider give 2 × 2 + 300 = 304.
			int listHeight = listView.getDividerHeight() * (adapter.getCount() - 1) + totalHeight;
			ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
			layoutParams.height = listHeight;
			listView.setLayoutParams(layoutParams);
		}

		// The same placeholder image is shown while loading and on failure.
		BitmapUtils bitmapUtils = new BitmapUtils(activity);
		BitmapDisplayConfig config = new BitmapDisplayConfig();
		config.setLoadingDrawable(activity.getResources().getDrawable(R.drawable.chushitu_picture));
		config.setLoadFailedDrawable(activity.getResources().getDrawable(R.drawable.chushitu_picture));
		bitmapUtils.display(activity.foodPicView, activity.pictureUrl, config);
		// The scroll view is reset to its top after the content is filled.
		ViewHelper.setScrollY(activity.scrollView, 0);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the first down event of the back key sends message 5; other keys go to super.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			if(event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0){
				splitHandler.sendEmptyMessage(5);
			}
			// Back events are always consumed, so the default back handling never runs on this
			// screen.
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.left_btn:
				// The button sends the same message 5 as the back key, so both share one exit
				// path.
				splitHandler.sendEmptyMessage(5);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// Zero animations are set here, and again in onDestroy, so the screen appears and leaves
		// without a transition.
		overridePendingTransition(0, 0);  // 在setContentView之前
		setContentView(R.layout.fooddetail_layout);	
		
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		
		picBitmap = ((BaseApplication) getApplication()).getBitmap();
		Intent intent = getIntent();

		if (intent != null) {
			food = (Food) intent.getSerializableExtra("food");
			foodUuid = food.getFood_uuid();
			// Only the first picture URL is used, so the list must hold at least one entry.
			pictureUrl = food.getFood_picture().get(0);
			description = food.getFood_desc();
			// The intent's layout measures are read as pixels, and any missing value becomes 0.
			cropHeight = intent.getIntExtra("toTop", 0);
			toBottom = intent.getIntExtra("toBottom", 0);
			statusHeight = intent.getIntExtra("statusheight", 0);
			titleHeight = intent.getIntExtra("titleheight", 0);
			itemHeight = intent.getIntExtra("itemheight", 0);
		}

		interpolator = new AccelerateDecelerateInterpolator();

		// Empty lines are skipped. Each kept line gets its first character set to the sp_20 pixel
		// size and ends with a newline, so "Spicy\n\nHot" becomes "Spicy\nHot\n" with S and H
		// enlarged.
		String[] descList = description.split("\n");
		detailText = new SpannableStringBuilder();
		for (int i = 0; i < descList.length; i++) {
			if(TextUtils.isEmpty(descList[i])) continue;
			SpannableStringBuilder ssb = new SpannableStringBuilder(descList[i]);
			// The dip argument is false, so the dimension is applied as a pixel value.
			ssb.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.sp_20), false), 0, 1,
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			ssb.append("\n"); 
			detailText.append(ssb); //20sp
		}

		screenHeight = getWindowManager().getDefaultDisplay().getHeight();

		picArea = (RelativeLayout) findViewById(R.id.food_pic_area);
		
		picView = (ImageView) findViewById(R.id.food_pic);	
		nameContainer = (ViewGroup) findViewById(R.id.food_name_container);
		secondNameContainer = (ViewGroup) findViewById(R.id.food_name_second_container);
		
		titleBar = (ViewGroup) findViewById(R.id.food_detail_title_bar);
		scrollView = (MyFoodDetailScrollView) findViewById(R.id.scroll_area);
		splitLayout = (LinearLayout) findViewById(R.id.split_ll);
         
        splitImage = new ImageView(this);
        splitImage.setImageBitmap(picBitmap);
    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, screenHeight);
    	// The whole bitmap is shown at screen size and shifted up by the status bar height, so its
    	// status bar rows sit above the view.
    	params.topMargin = -statusHeight;   
    	splitLayout.addView(splitImage, params);

		ApiClient.getInstance(this.getApplicationContext()).request(new FoodDetailRequest(foodUuid), new MerchantInfoCallback(FoodDetailActivity.this));
		
		// The event path is the platform version, then "/food/index/", then the stored city, then
		// "/", then the food uuid.
		trackEvent(AppUtil.getPlatformVersion(this)+"/food/index/"
				+ PrefStore.getString2(this, "city") + "/" + foodUuid);
		
		FoodDetailRefreshTask refreshTask = new FoodDetailRefreshTask(FoodDetailActivity.this);
		// The task runs once, 200 ms after creation.
		timer = new Timer();
		timer.schedule(refreshTask, 200);
	}

	@Override
	protected void onDestroy() {
		if (timer != null) {
			// Cancelling the timer stops the refresh task from running if the screen is destroyed
			// within those 200 ms.
			timer.cancel();
		}
		overridePendingTransition(0, 0);
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
}
