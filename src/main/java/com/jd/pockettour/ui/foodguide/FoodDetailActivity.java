/*
 * Shows a food's detail page, with a transition built from a screenshot held on the application.
 * onCreate reads the Food and the tapped row's offsets from the intent, shows the whole screenshot
 * in splitLayout, requests the food's details over HTTP, and schedules a DelayedTask to run once
 * after 200 ms. splitScreenshot cuts the screenshot into a top piece and a bottom piece and hands
 * them to eventHandler as message 1. initViews binds the views, the scroll listeners and the
 * merchant list, and measureTitlePositions stores the title geometry in fields. The back key and
 * the back button both send message 5, and the static helpers and listener classes share state
 * through package-private fields.
 */
package com.jd.pockettour.ui.foodguide;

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
import com.jd.pockettour.entity.Food;
import com.jd.pockettour.entity.Merchant;
import com.jd.pockettour.http.client.HttpClient;
import com.jd.pockettour.http.protocol.request.FoodDetailRequest;
import com.jd.pockettour.ui.BaseActivity;
import com.jd.pockettour.ui.adapter.MerchantAdapter;
import com.jd.pockettour.ui.widget.MyFoodDetailScrollView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class FoodDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private AccelerateDecelerateInterpolator interpolator;
	Bitmap screenshot;
	/**
	 * Horizontal gap between the title and the name container per pixel of vertical gap, set in
	 * measureTitlePositions.
	 */
	float titleRatio;
	Food food;
	private String foodUuid = "";
	String pictureUrl = "";
	private String foodDesc;
	/**
	 * Height of the top screenshot piece, measured below the status bar; it comes from the "toTop"
	 * extra and may be reduced by itemHeight in splitScreenshot.
	 */
	int topOffset;
	private int bottomOffset;

	int titleTop;
	int statusBarHeight;
	int titleBarPx;
	int titleDistance;
	int nameTop;
	int itemHeight;
	int scrollTop;
	int spareOffset;

	/**
	 * 美食名称
	 */
	TextView foodNameText;
	/**
	 * 美食图片
	 */
	ImageView foodPic;
	/**
	 * 推荐商家列表
	 */
	ListView recommendList;

	TextView detailTextView;
	/**
	 * 美食详情
	 */
	SpannableStringBuilder detailText;
	private RectF leftRect = new RectF();
	private RectF rightRect = new RectF();
	/**
	 * 点击返回按钮
	 */
	ImageView leftButton;
	/**
	 * 美食图片
	 */
	ImageView foodPicView;

	TextView titleTextView;
	/**
	 * 滑动时，下面其余的美食图片
	 */
	ImageView bottomHalfImage;
	/**
	 * 滑动时，上面的背景美食图片
	 */
	ImageView topHalfImage;
	/**
	 * 用来放置美食背景图片
	 */
	LinearLayout splitLayout;
	/**
	 * 图片以及文字的区域
	 */
	private RelativeLayout picArea;

	int screenWidth;
	int screenHeight;

	MyFoodDetailScrollView scrollArea;

	/**
	 * 滑动相关
	 */
	ImageView splitImage;

	ViewGroup nameContainer;
	/**
	 * 滑动相关
	 */
	ViewGroup secondNameContainer;
	private int titleHeight;
	ViewGroup titleBar;

	Handler scrollHandler = new ScrollHandler(this);

	Handler eventHandler = new ActionHandler(this);

	private Timer delayTimer;

	List<Merchant> merchants = new ArrayList<Merchant>();
	MerchantAdapter shopAdapter;

	/**
	 * 显示拆分后的图像
	 */
	final void showSplitPart(Bitmap bitmap, int type, int dwith, int dheight) {
		ImageView image = new ImageView(this);
		image.setImageBitmap(bitmap);

		Message message = new Message();

		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(dwith,
				dheight);

		message.obj = param;
		message.what = 1;
		message.arg1 = type;
		if (1 == type) {
			topHalfImage = image;
		} else {
			bottomHalfImage = image;
		}

		eventHandler.sendMessage(message);

	}

	/**
	 * 将截图拆分为上下两部分
	 */
	static void splitScreenshot(FoodDetailActivity activity) {
		int width = activity.screenshot.getWidth();
		int top = activity.statusBarHeight;
		// One item height is taken off when the offset is past the bitmap, or when the offset plus
		// the status bar reaches its bottom. Example: a screenshot 1920 high, a status bar of 50,
		// topOffset 1900 and itemHeight 200 give 1950 >= 1920, so topOffset becomes 1700. The top
		// piece then covers rows 50 to 1749, and the bottom piece starts at 1750 with height 170.
		if (activity.topOffset > activity.screenshot.getHeight()) {
			activity.topOffset -= activity.itemHeight;
		} else if (activity.topOffset + top >= activity.screenshot.getHeight()) {
			activity.topOffset -= activity.itemHeight;
		}
		int bottomStart = activity.topOffset + activity.statusBarHeight;
		Bitmap topPart = Bitmap.createBitmap(activity.screenshot, 0, top,
				width, activity.topOffset);
		Bitmap bottomPart = Bitmap.createBitmap(activity.screenshot, 0,
				bottomStart, width, activity.screenshot.getHeight()
						- bottomStart);
		// When splitLayout already holds views, such as the full screenshot added in onCreate,
		// message 4 is queued ahead of the pieces' messages.
		if (activity.splitLayout.getChildCount() != 0) {
			activity.eventHandler.sendEmptyMessage(4);
		}
		// Each piece's field is set before its message is sent. The top piece's message 1 is
		// queued before the bottom's, and message 2 with arg2 1 follows both.
		activity.showSplitPart(topPart, 1, topPart.getWidth(),
				topPart.getHeight());
		activity.showSplitPart(bottomPart, 2, bottomPart.getWidth(),
				bottomPart.getHeight());
		Message message = new Message();
		message.what = 2;
		message.arg2 = 1;
		activity.eventHandler.sendMessage(message);
	}

	static void initViews(FoodDetailActivity activity) {
		activity.leftButton = (ImageView) activity.findViewById(R.id.left_btn);
		activity.leftButton.setOnClickListener(activity);
		activity.detailTextView = (TextView) activity
				.findViewById(R.id.food_detail);
		activity.titleTextView = (TextView) activity
				.findViewById(R.id.food_detail_title);
		activity.foodNameText = (TextView) activity.findViewById(R.id.food_name);
		activity.scrollArea.setOnScrollListener(new DetailScrollListener(
				activity));
		activity.scrollArea
				.setOnOverScrollDownListener(new OverScrollDownListener(activity));
		// View.post runs MeasureRunnable later on the UI thread rather than inside initViews.
		activity.scrollArea.post(new MeasureRunnable(activity));
		// detailText and food must already be set by onCreate before initViews runs.
		activity.detailTextView.setText(activity.detailText);
		activity.titleTextView.setText(activity.food.getFood_name());
		activity.foodNameText.setText(activity.food.getFood_name());
		activity.foodPicView = (ImageView) activity.findViewById(R.id.food_pic);
		activity.recommendList = (ListView) activity
				.findViewById(R.id.recommend_shops);
		activity.shopAdapter = new MerchantAdapter(activity, activity.merchants);
		activity.recommendList.setAdapter(activity.shopAdapter);
		// 根据所有子项的高度设置列表高度
		BaseAdapter adapter = activity.shopAdapter;
		ListView listView = activity.recommendList;
		// Example: 3 rows of 120 px with 2 px dividers give 360 + 2 × 2 = 364 px.
		if (adapter != null && listView != null) {
			int totalHeight = 0;
			for (int i = 0; i < adapter.getCount(); i++) {
				View item = adapter.getView(i, null, listView);
				if (item != null) {
					try {
						// measure(0, 0) passes UNSPECIFIED for both sides, so each row reports its
						// natural height. If measuring throws, the row's current height is used
						// instead, and that height may be 0 for a freshly inflated row.
						item.measure(0, 0);
						totalHeight += item.getMeasuredHeight();
					} catch (Exception e) {
						totalHeight += item.getHeight();
						e.printStackTrace();
					}
				}
			}
			// Math.max keeps the divider total at 0 when the adapter is empty.
			int height = listView.getDividerHeight()
					* Math.max(0, adapter.getCount() - 1) + totalHeight;
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = height;
			listView.setLayoutParams(params);
		}
		// BitmapUtils loads the first picture URL asynchronously and shows jingqu_default while it
		// loads and if it fails.
		BitmapUtils utils = new BitmapUtils(activity);
		BitmapDisplayConfig config = new BitmapDisplayConfig();
		config.setLoadingDrawable(activity.getResources().getDrawable(
				R.drawable.jingqu_default));
		config.setLoadFailedDrawable(activity.getResources().getDrawable(
				R.drawable.jingqu_default));
		utils.display(activity.foodPicView, activity.pictureUrl, config);
		ViewHelper.setScrollY(activity.scrollArea, 0);
	}

	static void measureTitlePositions(FoodDetailActivity activity) {
		// These are laid-out positions, so they only mean something after layout. nameTop adds the
		// inner container's top to the outer one's top. titleRatio divides the horizontal gap by
		// the vertical gap; e.g. a title left of 120, a container left of 40, a nameTop of 400 and
		// a titleTop of 80 give 80 / 320 = 0.25. A titleDistance of 0 yields Infinity or NaN
		// instead of throwing.
		activity.titleBarPx = activity.titleBar.getHeight();
		activity.scrollTop = activity.scrollArea.getTop();
		activity.nameTop = activity.secondNameContainer.getTop()
				+ activity.nameContainer.getTop();
		activity.titleTop = activity.titleTextView.getTop();
		activity.titleDistance = activity.nameTop - activity.titleTop;
		activity.titleRatio = (float) (activity.titleTextView.getLeft() - activity.secondNameContainer
				.getLeft()) / activity.titleDistance;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// Only the first down event of the back key sends message 5; other keys go to super.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getRepeatCount() == 0) {
				eventHandler.sendEmptyMessage(5);
			}
			// Returning true for every back event, down or up, keeps the default back handling
			// from running; only message 5 reacts.
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.left_btn:
			// Same message as the back key, so both ways out go through eventHandler.
			eventHandler.sendEmptyMessage(5);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A transition of 0, 0 turns off the window animation on entry, and again in onDestroy.
		overridePendingTransition(0, 0);
		setContentView(R.layout.fooddetail_layout);
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		screenshot = ((BaseApplication) getApplication()).getScreenshot();
		Intent launchIntent = getIntent();
		if (launchIntent != null) {

			food = (Food) launchIntent.getSerializableExtra("food");
			foodUuid = food.getFood_uuid();
			// Only the first picture URL is used.
			pictureUrl = food.getFood_picture().get(0);
			foodDesc = food.getFood_desc();
			// Any missing extra leaves its value at 0.
			topOffset = launchIntent.getIntExtra("toTop", 0);
			bottomOffset = launchIntent.getIntExtra("toBottom", 0);
			statusBarHeight = launchIntent.getIntExtra("statusheight", 0);
			titleHeight = launchIntent.getIntExtra("titleheight", 0);
			itemHeight = launchIntent.getIntExtra("itemheight", 0);

		}

		interpolator = new AccelerateDecelerateInterpolator();

		// 对美食的描述进行拆分
		String array[] = foodDesc.split("\n");

		int size = array.length;

		detailText = new SpannableStringBuilder();
		// Empty lines are dropped. Each kept line gets its first character set to the sp_20 size
		// in pixels, then a newline. With SPAN_EXCLUSIVE_INCLUSIVE, the newline appended to a
		// one-character line falls inside the span and is enlarged too.
		for (int i = 0; i != size; ++i) {
			if (!TextUtils.isEmpty(array[i])) {
				SpannableStringBuilder str = new SpannableStringBuilder(
						array[i]);
				// 对每行的首字进行加大
				str.setSpan(new AbsoluteSizeSpan(getResources()
						.getDimensionPixelSize(R.dimen.sp_20), false), 0, 1,
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

				str.append("\n");
				detailText.append(str);
			}

		}

		screenHeight = getWindowManager().getDefaultDisplay().getHeight();

		picArea = (RelativeLayout) findViewById(R.id.food_pic_area);

		foodPic = (ImageView) findViewById(R.id.food_pic);

		nameContainer = (ViewGroup) findViewById(R.id.food_name_container);
		secondNameContainer = (ViewGroup) findViewById(R.id.food_name_second_container);

		titleBar = (ViewGroup) findViewById(R.id.food_detail_title_bar);

		scrollArea = (MyFoodDetailScrollView) findViewById(R.id.scroll_area);

		splitLayout = (LinearLayout) findViewById(R.id.split_ll);

		splitImage = new ImageView(this);

		splitImage.setImageBitmap(screenshot);

		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				screenWidth, screenHeight);

		// The screenshot is shown at screen size and shifted up by the status bar height, so its
		// status-bar strip sits above the layout's top.
		param.topMargin = -statusBarHeight;

		splitLayout.addView(splitImage, param);

		// 根据foodUuid请求美食详情
		HttpClient.getInstance(getApplicationContext()).send(
				new FoodDetailRequest(foodUuid),
				new FoodDetailCallback(this));

		sendTrackerEvent("/food/index/fooddetail");
		// The Timer runs the task on its own thread; cancelling it in onDestroy drops the task if
		// it has not run yet.
		DelayedTask task = new DelayedTask(this);
		delayTimer = new Timer();

		delayTimer.schedule(task, 200);
	}

	@Override
	protected void onDestroy() {
		if (delayTimer != null) {
			delayTimer.cancel();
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
