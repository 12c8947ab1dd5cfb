/*
 * Hosts two paged tabs chosen by the "business_type" extra. Type 1 gives a food category page and
 * a commercial shop page, type 2 a specialty category page and a specialty shop page, and a
 * missing extra closes the screen. Each page's root view goes into a ViewPagerAdapter on a
 * NoScrollViewPager, and the radio group's listener handles tab switching. Back first hides the
 * share view if it is showing, and onPause pauses every page.
 */
package com.jd.pockettour.ui.foodguide;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.jd.pockettour.R;
import com.jd.pockettour.model.shop.ShopCategory;
import com.jd.pockettour.model.shop.ShopFilter;
import com.jd.pockettour.model.shop.ShopType;
import com.jd.pockettour.share.view.FoodShareView;
import com.jd.pockettour.ui.BaseActivity;
import com.jd.pockettour.ui.page.FoodPage;
import com.jd.pockettour.ui.adapter.ViewPagerAdapter;
import com.jd.pockettour.ui.widget.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class BusinessAndFoodActivity extends BaseActivity {

	NoScrollViewPager viewPager;
	private RadioGroup tabGroup;
	RadioButton foodTab;
	RadioButton businessTab;
	private ViewPagerAdapter pagerAdapter;
	private ArrayList<View> pageViews;
	List<FoodPage> tabPages;
	private View backView;

	View shareLayout;
	FoodShareView shareView;

	private int businessType;

	/**
	 * 监听TAB切换
	 */
	private RadioGroup.OnCheckedChangeListener tabCheckListener = new TabCheckListener(
			this);

	@Override
	public void onBackPressed() {
		if (shareView.getVisibility() == View.VISIBLE) {
			shareView.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}

	private View.OnClickListener backClickListener = new BackClickListener(this);

	private View.OnClickListener shareClickListener = new ShareClickListener(
			this);

	/**
	 * 初始化各控件
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_bussiness_food_layout);

		viewPager = (NoScrollViewPager) findViewById(R.id.bussiness_and_food_pager);
		tabGroup = (RadioGroup) findViewById(R.id.bussiness_and_food_tabs);
		foodTab = (RadioButton) findViewById(R.id.food_rbtn);
		businessTab = (RadioButton) findViewById(R.id.bussiness_rbtn);

		backView = findViewById(R.id.back_view);
		shareLayout = findViewById(R.id.share_layout);
		shareView = (FoodShareView) findViewById(R.id.share_foodview);

		backView.setOnClickListener(backClickListener);
		shareLayout.setOnClickListener(shareClickListener);

		tabGroup.setOnCheckedChangeListener(tabCheckListener);

		// The group's listener is attached before this check, so it receives the initial selection
		// of the food tab.
		foodTab.setChecked(true);

		// getIntExtra returns -1 when "business_type" is absent, which the next check treats as a
		// reason to close.
		businessType = getIntent().getIntExtra("business_type", -1);

		if (-1 == businessType) {
			finish();
		} else {
			pageViews = new ArrayList<View>();
			tabPages = new ArrayList<FoodPage>();
			CategoryPage foodPage;
			
			switch (businessType) {
			case 1:
				// 美食
				foodTab.setText(getString(R.string.tab_food));
				businessTab.setText(getString(R.string.tab_bussiness));
				foodPage = new CategoryPage(this, ShopCategory.CATE);
				tabPages.add(foodPage);
				tabPages.add(new ShopPage(this, new ShopFilter(ShopType.COMMERCIAL)));
				break;
			case 2:
				// 特产
				foodTab.setText(getString(R.string.tab_specialty));
				businessTab.setText(getString(R.string.tab_purchase));
				foodPage = new CategoryPage(this, ShopCategory.SPECIALTY);

				tabPages.add(foodPage);
				tabPages.add(new ShopPage(this, new ShopFilter(ShopType.SPECIALTY)));
			}

			// Pages are added in tab order, so in both cases index 0 is the category page and
			// index 1 the shop page, matching the pager positions.
			for (FoodPage p : tabPages) {
				pageViews.add(p.getRootView());
			}

			pagerAdapter = new ViewPagerAdapter(pageViews);
			viewPager.setAdapter(pagerAdapter);
			// 预先加载第一页
			tabPages.get(0).load();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		for (FoodPage p : tabPages) {
			p.pause();
		}
	}
}
