/*
 * Lists the user's red envelopes on three swipeable pages, one per status code, under a
 * radio-button tab bar. Each RedEnvelopesPage supplies its root view to a ViewPagerAdapter. The
 * pager and the tab group are wired to listeners built with this activity. Only the first page
 * loads at creation, and every page is destroyed together with the activity.
 */
package com.jd.pockettour.ui.hb;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.jd.pockettour.R;
import com.jd.pockettour.param.OrderStatusParam;
import com.jd.pockettour.ui.BaseActivity;
import com.jd.pockettour.ui.page.FoodPage;
import com.jd.pockettour.ui.adapter.ViewPagerAdapter;
import com.jd.pockettour.ui.widget.Topbar;

import java.util.ArrayList;
import java.util.List;

//红包列表
public class RedEnvelopesActivity extends BaseActivity {
	private Topbar topbar;
	private RadioGroup tabGroup;
	ViewPager pager;
	private ViewPagerAdapter pagerAdapter;

	private ArrayList<View> pageViews;
	List<FoodPage> pages;
	RadioButton unusedRadio, usedRadio, overtimeRadio;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_red_envelopes_layout);
		topbar = (Topbar) findViewById(R.id.topbar);
		topbar.setVisibility(View.VISIBLE);
		topbar.setTitle(getString(R.string.red_envelopes_title));

		pager = (ViewPager) findViewById(R.id.red_envelopes_pager);
		pager.setOnPageChangeListener(pageChangeListener);
		unusedRadio = (RadioButton) findViewById(R.id.radio_unused);
		usedRadio = (RadioButton) findViewById(R.id.radio_used);
		overtimeRadio = (RadioButton) findViewById(R.id.radio_overtime);

		tabGroup = (RadioGroup) findViewById(R.id.red_envelopes_tabs);
		tabGroup.setOnCheckedChangeListener(tabCheckListener);
		unusedRadio.setChecked(true);
		pageViews = new ArrayList<View>();
		pages = new ArrayList<FoodPage>();

		//0 未使用  1 已使用  3 已过期
		FoodPage page = new RedEnvelopesPage(
				this, new OrderStatusParam("0"));
				

		// Insertion order fixes the pager positions: 0 unused, 1 used, 2 expired. The expired
		// page's status code is 3, not 2.
		pages.add(page);
		pages.add(new RedEnvelopesPage(
				this, new OrderStatusParam("1")));
		
		pages.add(new RedEnvelopesPage(this, new OrderStatusParam("3")));
		for (FoodPage p : pages) {
			pageViews.add(p.getRootView());
		}

		pagerAdapter = new ViewPagerAdapter(pageViews);
		pager.setAdapter(pagerAdapter);
		// Only the unused page, which is shown first, fetches data here.
		pages.get(0).load();
	}
	
	@Override
	protected void onDestroy() {
		// Pages are destroyed before super, so each page's destroy runs while the activity is
		// still alive.
		for (FoodPage p : pages) {
			p.destroy();
		}
		super.onDestroy();
	}

	/**
	 * Field initializers run during construction, so both listeners exist before onCreate
	 * registers them. Without an initializer, onCreate would register null.
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new RedEnvelopesPageChangeListener(
			this);
	private RadioGroup.OnCheckedChangeListener tabCheckListener = new RedEnvelopesTabListener(
			this);
}
