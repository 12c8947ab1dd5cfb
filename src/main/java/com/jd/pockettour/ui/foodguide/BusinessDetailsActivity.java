/*
 * Shows one business's details: name, phone numbers, address, colored feature tags, shopping
 * reminder, introduction, opening hours and a list of pictures. onCreate looks up the views, takes
 * a BusinessEntity from the "flag_business_entity" extra and calls loadBusiness. loadBusiness
 * shows that entity at once and then requests fresh data by its uuid through ApiClient with
 * businessCallback. showBusiness fills tags and pictures and calls updateDetails, which hides
 * empty sections, sets the spacer views and posts a message to DetailsHandler. The
 * OnBorderListener methods toggle the bottom hint bar, and showTelDialog offers the numbers
 * gathered by updateDetails.
 */
package com.jd.pockettour.ui.foodguide;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jd.pockettour.R;
import com.jd.pockettour.entity.foodguide.BusinessEntity;
import com.jd.pockettour.entity.foodguide.MerchantTag;
import com.jd.pockettour.entity.foodguide.PicEntity;
import com.jd.pockettour.callback.BaseCallback;
import com.jd.pockettour.http.ApiClient;
import com.jd.pockettour.net.request.spot.BusinessRequest;
import com.jd.pockettour.ui.BaseActivity;
import com.jd.pockettour.ui.adapter.PictureAdapter;
import com.jd.pockettour.ui.widget.LoadingDialog;
import com.jd.pockettour.ui.widget.MyScrollView;
import com.jd.pockettour.ui.widget.MyScrollView.OnBorderListener;
import com.jd.pockettour.ui.widget.NoScrollListView;
import com.jd.pockettour.ui.widget.RoundTextView;
import com.jd.pockettour.ui.widget.SelectTelPopupWindow;

import java.util.ArrayList;

public class BusinessDetailsActivity extends BaseActivity implements
		OnBorderListener {

	private LinearLayout openTimeLayout;
	private View spacer1; // 第一个空白
	private View spacer2; // 第二个空白
	private View spacer3; // 第三个空白
	private TextView bestBuyText; // 购物提醒
	private TextView remarkText; // 商家简介
	private View remarkLine;
	private View bestBuyLine;
	private View openTimeLine;
	private LinearLayout tagLayoutOne;
	private LinearLayout tagLayoutTwo;
	private LinearLayout downArrowLayout;
	Animation slideUpAnimation;
	Animation slideDownAnimation;
	/**
	 * Pixel sizes read from dimension resources in onCreate; createTagView uses them for every
	 * tag, so tags must not be built before onCreate has set them.
	 */
	private int tagPaddingV;
	private int tagMargin;
	private int tagPadding;
	int itemHeight;
	int backLayoutHeight;
	BusinessEntity business;
	private String businessUuid;
	ArrayList<String> picUrls;
	LinearLayout bottomLayout;
	private TextView bottomText;
	private String refreshHint;
	private String pullHint;
	/**
	 * Package-private and false unless set elsewhere; updateDetails reads it only when at most one
	 * section is empty.
	 */
	boolean showFirstBlank;
	LoadingDialog loadingDialog;
	/**
	 * Filled by updateDetails with one or two numbers and handed to the popup by showTelDialog.
	 */
	private String[] telNumbers;
	SelectTelPopupWindow telPopup;
	LinearLayout upButton;
	LinearLayout backLayout;
	private FrameLayout detailsLayout;
	MyScrollView scrollView;
	ScrollView pictsScrollView;
	private NoScrollListView pictsList;
	private TextView nameText;
	private RelativeLayout addressFlagLayout;
	private TextView addressText; // 地址标签
	private LinearLayout telephoneLayout;
	private TextView telephoneText1;
	private TextView telephoneText2; // 无备用电话则不显示
	private TextView openTimeText; // 营业时间，无数据则不显示标签
	private RelativeLayout remindFlagLayout;
	private RelativeLayout introFlagLayout;
	private RelativeLayout addressFlagLayoutDup;
	private RelativeLayout telephoneFlagLayout;
	private RelativeLayout openTimeFlagLayout;
	private LinearLayout remindLayout;
	private LinearLayout introLayout;
	private LinearLayout addressTextLayout;
	private LinearLayout telephoneRowLayout;

	/**
	 * Receives the delayed empty message posted at the end of updateDetails.
	 */
	private Handler uiHandler = new DetailsHandler(this);

	boolean tagsDirty = false; // true if the tag views are to be cleared before the next fill.

	private BaseCallback<BusinessEntity> businessCallback = new BusinessCallback(
			this);

	View.OnTouchListener touchListener = new DetailsTouchListener(this);

	View.OnClickListener detailsClickListener = new DetailsClickListener(this);

	View.OnClickListener controlClickListener = new ControlClickListener(this);

	/**
	 * Keeps only the first char of the tag name, and an empty name stays empty. It converts that
	 * char to full width and wraps it in a bold, size 12, white RoundTextView with the given
	 * background, rounded by tagPadding and spaced from its left neighbour by tagMargin.
	 */
	private View createTagView(String tabText, int bgColor) {
		if (tabText.length() > 0)
			tabText = tabText.substring(0, 1);
		RoundTextView view = new RoundTextView(this);

		view.setBgColoe(bgColor);
		view.setCornerSize(tagPadding);
		view.setTextSize(12);
		view.setText(toFullWidth(tabText));
		view.setTypeface(Typeface.DEFAULT_BOLD);
		view.setTextColor(0xffffffff);
		view.setPadding(tagPadding, tagPaddingV, tagPadding, tagPaddingV);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(tagMargin, 0, 0, 0);
		view.setLayoutParams(lp);
		return view;
	}

	/**
	 * A space becomes U+3000 and every other printable char below 127 is shifted by 65248 into the
	 * fullwidth block. For example 'A' (65) becomes 65313, U+FF21. Control chars such as line breaks
	 * and chars of 127 and above, such as CJK, are unchanged.
	 */
	private static String toFullWidth(String tabText) {
		char c[] = tabText.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == ' ') {
				c[i] = '\u3000';
			} else if (c[i] > ' ' && c[i] < '\177') {
				c[i] = (char) (c[i] + 65248);
			}
		}
		return new String(c);
	}

	// measures the back and bottom layouts and passes the heights to the scroll view
	static void measureHeights(BusinessDetailsActivity activity) {
		int widthSpec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		activity.backLayout.measure(widthSpec, heightSpec);
		activity.backLayoutHeight = activity.backLayout.getMeasuredHeight();
		activity.bottomLayout.measure(widthSpec, heightSpec);
		int bottomHeight = activity.bottomLayout.getMeasuredHeight();
		activity.scrollView.setBottomH(bottomHeight);
		activity.scrollView.setScrollH(activity.scrollView.getChildAt(0)
				.getHeight());
	}

	/**
	 * If the intent carried an entity, its uuid is taken and it is shown at once. Then, whenever a
	 * uuid is known, the loading dialog opens and a BusinessRequest is sent, with the result going
	 * to businessCallback. With no entity and no uuid, nothing is shown or requested.
	 */
	final void loadBusiness() {
		if (business != null) {
			businessUuid = business.uuid;
			showBusiness();
		}
		if (!TextUtils.isEmpty(businessUuid)) {
			loadingDialog.show();
			BusinessRequest businessRequest = new BusinessRequest(businessUuid);
			ApiClient.getInstance(this).request(
					businessRequest, businessCallback);
		}
	}

	final void showBusiness() {
		if (business != null) {
			detailsLayout.setVisibility(View.VISIBLE);
			openTimeText.setText(business.businessHours);
			updateDetails();
			if (tagsDirty) {
				tagsDirty = false;
				tagLayoutOne.removeAllViews();
				tagLayoutTwo.removeAllViews();
			}
			// 卡片特色标签
			ArrayList<MerchantTag> tagList = business.shopTagList;
			if (tagList != null) {
				int start;

				// Fewer than six tags all go into row one and row two is hidden; otherwise row one
				// takes the first five and row two the rest. Row one is filled in reverse through
				// start - i with color index 4 - start + i, so tag 0 always ends row one with
				// color 4. With 3 tags, start is 2 and tags 2, 1, 0 get colors 2, 3, 4. With 7
				// tags, start is 4: tags 4 to 0 get colors 0 to 4, then tags 5 and 6 go to row two
				// with colors 0 and 1 from i % 5. With none, start is -1 and the loop does not
				// run.
				if (tagList.size() < 6) {
					start = tagList.size() - 1;
					tagLayoutTwo.setVisibility(View.GONE);
				} else {
					start = 4;
				}

				int j;
				int color[] = { Color.parseColor("#be2bfb"),
						Color.parseColor("#20b0fb"), Color.parseColor("#ff852b") ,
						Color.parseColor("#75c03e"), Color.parseColor("#f85964")};
				for (int i = 0; i < tagList.size(); i++) {
					j = i % 5;
					if (i < 5) {
						MerchantTag tag = tagList.get(start - i);
						// Tags with a null name are skipped, so a row can hold fewer views than
						// tags.
						if (tag.tagName != null) {
							tagLayoutOne.addView(createTagView(tag.tagName,
									color[4 - start + i]));
						}
					} else if (i >= 5) {
						MerchantTag tag = tagList.get(i);
						if (tag.tagName != null) {
							tagLayoutTwo.addView(createTagView(tag.tagName,
									color[j]));
						}
					}
				}
			}
			
			// 卡片图片信息
			ArrayList<PicEntity> businessPicList = business.shopPicList;
			// A new list is built on each call so a reload does not append to the old URLs; with
			// no pictures the adapter gets an empty list.
			picUrls = new ArrayList<String>();
			if (businessPicList != null && businessPicList.size() > 0) {
				for (int i = 0; i < businessPicList.size(); i++) {
					picUrls.add(businessPicList.get(i).url);
				}
			}

			PictureAdapter adapter = new PictureAdapter(this, picUrls,
					business.shopName);
			pictsList.setAdapter(adapter);
		}
	}

	private void updateDetails() {
		nameText.setText(business.shopName);
		// When either number is empty, one slot is used: the non-empty number, or "" when both are
		// empty, and the second text is hidden. For example, tel "123" with an empty backTel gives
		// ["123"], while two set numbers give two entries and both texts shown.
		if (TextUtils.isEmpty(business.tel)
				|| TextUtils.isEmpty(business.backTel)) {
			telNumbers = new String[1];
			String tel = "";
			if (!TextUtils.isEmpty(business.tel)) {
				tel = business.tel;
			}
			if (!TextUtils.isEmpty(business.backTel)) {
				tel = business.backTel;
			}
			telNumbers[0] = tel;
			telephoneText1.setText(tel);
			telephoneText2.setVisibility(View.GONE);
		} else {
			telNumbers = new String[2];
			telNumbers[0] = business.tel;
			telNumbers[1] = business.backTel;
			telephoneText1.setText(business.tel);
			telephoneText2.setVisibility(View.VISIBLE);
			telephoneText2.setText(business.backTel);
		}
		addressText.setText(business.address);
		// Counts which of reminder, introduction and opening hours are empty, from 0 to 3; each
		// empty one is hidden together with its flag and line.
		int blankNum = 0; // 空白的个数
		if (TextUtils.isEmpty(business.bestBuy)) {
			remindFlagLayout.setVisibility(View.GONE);
			remindLayout.setVisibility(View.GONE);
			bestBuyLine.setVisibility(View.GONE);
			blankNum++;
		} else {
			remindFlagLayout.setVisibility(View.VISIBLE);
			remindLayout.setVisibility(View.VISIBLE);
			bestBuyLine.setVisibility(View.VISIBLE);
			bestBuyText.setText(business.bestBuy);
		}
		if (TextUtils.isEmpty(business.remark)) {
			introFlagLayout.setVisibility(View.GONE);
			introLayout.setVisibility(View.GONE);
			remarkLine.setVisibility(View.GONE);
			blankNum++;
		} else {
			introFlagLayout.setVisibility(View.VISIBLE);
			introLayout.setVisibility(View.VISIBLE);
			remarkLine.setVisibility(View.VISIBLE);
			// Only the introduction is converted to full width; the reminder and the hours are
			// shown as given.
			remarkText.setText(toFullWidth(business.remark));
		}
		if (TextUtils.isEmpty(business.businessHours)) {
			openTimeFlagLayout.setVisibility(View.GONE);
			openTimeText.setVisibility(View.GONE);
			openTimeLayout.setVisibility(View.GONE);
			openTimeLine.setVisibility(View.GONE);
			blankNum++;
		} else {
			openTimeFlagLayout.setVisibility(View.VISIBLE);
			openTimeText.setVisibility(View.VISIBLE);
			openTimeLayout.setVisibility(View.VISIBLE);
			openTimeLayout.setBackgroundResource(R.color.white);
			openTimeLine.setVisibility(View.VISIBLE);
			openTimeText.setText(business.businessHours);
		}
		if (blankNum > 2) { // 全部商户都没有数据，显示前三个空白
			spacer1.setVisibility(View.VISIBLE);
			spacer2.setVisibility(View.VISIBLE);
			spacer3.setVisibility(View.VISIBLE);
		} else if (blankNum > 1) { // 有两个商户无数据，显示前两个空白，隐藏第三个
			spacer1.setVisibility(View.VISIBLE);
			spacer2.setVisibility(View.VISIBLE);
			spacer3.setVisibility(View.GONE);
		} else {
			if (showFirstBlank) {
				spacer1.setVisibility(View.VISIBLE);
				spacer2.setVisibility(View.GONE);
				spacer3.setVisibility(View.GONE);
			} else {
				// In this case spacer3 is left at whatever visibility it already had.
				spacer2.setVisibility(View.GONE);
				spacer1.setVisibility(View.GONE);
			}
		}

		// The empty message reaches DetailsHandler 5 ms later, so it is handled in a later main
		// loop pass than these visibility changes.
		Message msg = new Message();
		uiHandler.sendMessageDelayed(msg, 5);
	}

	static void showNetworkError(BusinessDetailsActivity activity) {
		activity.showToast(activity.getString(R.string.public_network_error));
	}

	/**
	 * A new popup is made on each call, filled with telNumbers and shown at the bottom of
	 * detailsLayout; telNumbers is null until updateDetails has run.
	 */
	public final void showTelDialog() {
		telPopup = new SelectTelPopupWindow(BusinessDetailsActivity.this);
		telPopup.setTelValue(telNumbers);
		telPopup.showAtLocation(detailsLayout, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Called through the OnBorderListener set on scrollView in onCreate. This shows the bar with
	 * the refresh hint, while onBottom shows it with the pull hint and hideBottom hides it.
	 */
	@Override
	public void changeTxt() {
		bottomText.setText(refreshHint);
		bottomLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void closePage() {
		finish();
	}

	@Override
	public void hideBottom() {
		bottomLayout.setVisibility(View.GONE);
	}

	@Override
	public void onBottom() {
		bottomLayout.setVisibility(View.VISIBLE);
		bottomText.setText(pullHint);
	}

	@Override
	public void onTop() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature has to come before setContentView, or the platform throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_business_pictures);

		tagMargin = getResources().getDimensionPixelSize(R.dimen.dp_4);
		tagPaddingV = getResources().getDimensionPixelSize(R.dimen.dp_0_6_7);
		tagPadding = getResources().getDimensionPixelSize(R.dimen.dp_2_7);
		itemHeight = getResources().getDimensionPixelSize(R.dimen.dp_185);
		refreshHint = getResources().getString(R.string.business_bottom_refresh);
		pullHint = getResources().getString(R.string.business_bottom_pull);

		upButton = (LinearLayout) findViewById(R.id.business_up_btn);
		upButton.setVisibility(View.GONE);
		detailsLayout = (FrameLayout) findViewById(R.id.business_details_layout);
		backLayout = (LinearLayout) findViewById(R.id.business_back_layout);
		pictsList = (NoScrollListView) findViewById(R.id.business_picts_list);
		pictsScrollView = (ScrollView) findViewById(R.id.business_picts_scrollview);
		scrollView = (MyScrollView) detailsLayout
				.findViewById(R.id.business_detail_scrollview);
		nameText = (TextView) detailsLayout
				.findViewById(R.id.business_details_name);
		downArrowLayout = (LinearLayout) detailsLayout
				.findViewById(R.id.business_down_arrow);
		tagLayoutOne = (LinearLayout) detailsLayout
				.findViewById(R.id.busines_details_tag_layout1);
		tagLayoutTwo = (LinearLayout) detailsLayout
				.findViewById(R.id.busines_details_tag_layout2);
		addressFlagLayout = (RelativeLayout) detailsLayout
				.findViewById(R.id.business_address_flag_layout);
		addressText = (TextView) detailsLayout
				.findViewById(R.id.details_address_txt);
		telephoneLayout = (LinearLayout) detailsLayout
				.findViewById(R.id.details_telephone_layout);
		telephoneText1 = (TextView) detailsLayout
				.findViewById(R.id.details_telephone_number1);
		telephoneText2 = (TextView) detailsLayout
				.findViewById(R.id.details_telephone_number2);
		openTimeText = (TextView) detailsLayout
				.findViewById(R.id.details_open_time);
		bestBuyText = (TextView) detailsLayout
				.findViewById(R.id.business_details_remind);
		remindFlagLayout = (RelativeLayout) detailsLayout
				.findViewById(R.id.business_details_remind_flag_layout);
		introFlagLayout = (RelativeLayout) detailsLayout
				.findViewById(R.id.business_details_intro_flag_layout);
		// This and telephoneRowLayout below look up the same ids as addressFlagLayout and
		// telephoneLayout, so each pair refers to one view.
		addressFlagLayoutDup = (RelativeLayout) detailsLayout
				.findViewById(R.id.business_address_flag_layout);
		telephoneFlagLayout = (RelativeLayout) detailsLayout
				.findViewById(R.id.details_telephone_flag_layout);
		openTimeFlagLayout = (RelativeLayout) detailsLayout
				.findViewById(R.id.details_opentime_flag_layout);
		remindLayout = (LinearLayout) detailsLayout
				.findViewById(R.id.business_details_remind_layout);
		introLayout = (LinearLayout) detailsLayout
				.findViewById(R.id.business_details_intro_layout);
		addressTextLayout = (LinearLayout) detailsLayout
				.findViewById(R.id.details_address_txt_layout);
		telephoneRowLayout = (LinearLayout) detailsLayout
				.findViewById(R.id.details_telephone_layout);
		openTimeLayout = (LinearLayout) detailsLayout
				.findViewById(R.id.details_opentime_layout);
		spacer1 = detailsLayout.findViewById(R.id.business_details_blank1);
		spacer2 = detailsLayout.findViewById(R.id.business_details_blank2);
		spacer3 = detailsLayout.findViewById(R.id.business_details_blank3);
		remarkText = (TextView) detailsLayout
				.findViewById(R.id.business_details_info);
		remarkLine = detailsLayout
				.findViewById(R.id.business_details_info_line);
		bestBuyLine = detailsLayout
				.findViewById(R.id.business_details_remind_line);
		openTimeLine = detailsLayout
				.findViewById(R.id.business_details_opentime_line);
		bottomLayout = (LinearLayout) detailsLayout
				.findViewById(R.id.business_details_bottom_layout);
		bottomText = (TextView) detailsLayout
				.findViewById(R.id.business_details_bottom_txt);
		loadingDialog = new LoadingDialog(this);
		// The entity arrives serialized in the intent and may be null. loadBusiness runs only
		// after every view and the loading dialog exist, since showing the entity and opening the
		// dialog use them.
		business = (BusinessEntity) this.getIntent()
				.getSerializableExtra("flag_business_entity");

		loadBusiness();

		scrollView.setOnBorderListener(this);
		introFlagLayout.setOnClickListener(detailsClickListener);
		introLayout.setOnClickListener(detailsClickListener);
		addressFlagLayout.setOnClickListener(detailsClickListener);
		addressTextLayout.setOnClickListener(detailsClickListener);
		upButton.setOnClickListener(controlClickListener);
		downArrowLayout.setOnClickListener(controlClickListener);
		telephoneFlagLayout.setOnClickListener(controlClickListener);
		telephoneLayout.setOnClickListener(controlClickListener);
		backLayout.setOnClickListener(controlClickListener);
		scrollView.setOnTouchListener(touchListener);
		// Both slide animations last 1000 ms and reverse direction on repeat; their listeners
		// receive the activity so they can reach its views.
		slideUpAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_up);
		slideUpAnimation.setDuration(1000);
		slideUpAnimation.setRepeatMode(Animation.REVERSE);
		slideUpAnimation.setAnimationListener(new SlideUpListener(this));
		slideDownAnimation = AnimationUtils
				.loadAnimation(this, R.anim.slide_down);
		slideDownAnimation.setDuration(1000);
		slideDownAnimation.setRepeatMode(Animation.REVERSE);
		slideDownAnimation.setAnimationListener(new SlideDownListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (business != null) {
			updateDetails();
		}
	}
}
