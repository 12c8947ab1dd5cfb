/*
 * Pages through a fixed list of pre-built views, adding and removing the same view instances as
 * the pager asks for each position. Page titles come from the varargs constructor, and the public
 * constructor passes a single empty string, so every title is empty.
 */
package com.jd.pockettour.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;

public class ViewPagerAdapter extends PagerAdapter {
    private ArrayList<View> views;
    private ArrayList<String> titles;

    public ViewPagerAdapter(ArrayList<View> views) {
        this(views, "");
    }

    private ViewPagerAdapter(ArrayList<View> views, String... titles) {
        this.views = views;
        this.titles = new ArrayList<String>();
        Collections.addAll(this.titles, titles);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is looked up by position rather than taken from object, so the views list must
        // not change while the pager uses it.
        container.removeView(views.get(position));

    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Any position past the end of titles returns an empty title instead of throwing.
        return position > titles.size() - 1 ? "" : titles.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
