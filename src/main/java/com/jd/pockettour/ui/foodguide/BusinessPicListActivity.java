/*
 * Pages through a shop's images, whose URLs arrive in the intent, with the shop name and a page
 * indicator above the pager. A PicPagerAdapter is built over the URL list, and a
 * PageChangeListener is attached to the pager. The pager starts at a large index: the chosen image
 * plus 1000 times the image count. On state save the raw pager index is stored, and on restore it
 * is folded back into that same offset range.
 */
package com.jd.pockettour.ui.foodguide;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.pockettour.R;
import com.jd.pockettour.ui.BaseActivity;
import com.jd.pockettour.ui.widget.HackyViewPager;

import java.util.ArrayList;

public class BusinessPicListActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView backImage;
	private TextView shopNameText;
	TextView pageIndexText;
	private HackyViewPager picPager;
	ArrayList<String> imageUrls;
	private int currentPosition;
	private String shopName;// 商家名称

	@Override
	public void onClick(View v) {
		// Only the back image is handled; clicks from any other view id do nothing.
		switch (v.getId()) {
		case R.id.business_back_img:
			finish();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_pic_list);
		backImage = ((ImageView) findViewById(R.id.business_back_img));
		backImage.setOnClickListener(this);
		shopNameText = (TextView) findViewById(R.id.business_shop_name);
		picPager = (HackyViewPager) findViewById(R.id.business_details_pic_viewpager);
		if (getIntent() == null) {
			finish();
		}
		shopName = getIntent().getStringExtra("shop_name");
		imageUrls = getIntent().getStringArrayListExtra("image_urls");
		// Example: with 5 images and image_index 2, the pager starts at 2 + 5000 = 5002, and 5002
		// % 5 is still 2.
		currentPosition = getIntent().getIntExtra("image_index", 0)
				+ imageUrls.size() * 1000;

		// 显示商家名称
		shopNameText.setText(shopName);
		PicPagerAdapter adapter = new PicPagerAdapter(this,
				getSupportFragmentManager(), imageUrls);
		picPager.setAdapter(adapter);
		// 显示第几张照片
		pageIndexText = (TextView) findViewById(R.id.business_shop_pic_index);
		// The indicator starts as page 1 of the image count, whatever image_index was passed, and
		// is wrapped in parentheses.
		final String titleArg = getString(R.string.viewpager_indicator, 1,
				imageUrls.size());
		pageIndexText.setText("(" + titleArg + ")");
		picPager.setOnPageChangeListener(new PageChangeListener(this));
		// Example: a saved index of 5004 with 5 images gives 5004 % 5 = 4, then 4 + 5000 = 5004
		// again.
		if (savedInstanceState != null) {
			currentPosition = savedInstanceState
					.getInt("state_position");
			// A restored position is reduced modulo the image count and offset again, so after a
			// restore the pager starts at the same offset index as on first launch.
			currentPosition = currentPosition % imageUrls.size()
					+ imageUrls.size() * 1000;
		}
		// The item is set only after the adapter is attached, so the pager has pages to move to.
		picPager.setCurrentItem(currentPosition);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The pager index is saved with its offset included; onCreate reduces it modulo the image
		// count when restoring.
		outState.putInt("state_position",
				picPager.getCurrentItem());
	}
}
