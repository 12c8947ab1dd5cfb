/*
 * Scroll listener for the food list. It keeps the xUtils pause-on-scroll behaviour of its base
 * class and adds a short zoom-in on each row newly revealed at the bottom. lastVisibleIndex is
 * reset to the last visible position whenever the scroll state changes, and it advances as rows
 * are animated, so each new row animates once while scrolling down.
 */
package com.jd.pockettour.ui.fragment;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;

import com.jd.pockettour.adapter.FoodViewHolder;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.task.TaskHandler;

final class FoodScrollListener extends PauseOnScrollListener{
    /**
     * Stays -1 until the first scroll state change, which keeps rows from animating during the
     * initial layout.
     */
    private int lastVisibleIndex = -1;
    final FoodMapFragment fragment;
    FoodScrollListener(FoodMapFragment map, TaskHandler handler) {
      super(handler, true, true);
      fragment = map;
    }

    @Override
    public void onScroll(AbsListView view, final int firstVisibleItem, final int visibleItemCount, int totalItemCount) {

      super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

      //进行动画的显示
      int curVisibleIndex = firstVisibleItem + visibleItemCount - 1;
      // Example: first 10 and count 5 give 14. If 13 was the last visible position, the bottom
      // child (child 4) is animated and 14 is stored; scrolling up never passes this check.
      if (lastVisibleIndex >= 0 && lastVisibleIndex < curVisibleIndex) {
        View vItem = fragment.listView.getChildAt(visibleItemCount -1);
        Object tag = vItem.getTag();
        if (tag instanceof FoodViewHolder) {
          // Scales the image from 80% to full size around its centre over 500 ms.
          ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
              Animation.RELATIVE_TO_SELF, 0.5f);
          scaleAnimation.setDuration(500);
          LinearInterpolator lir = new LinearInterpolator();
          scaleAnimation.setInterpolator(lir);
          ((FoodViewHolder) tag).image.setAnimation(scaleAnimation);
          scaleAnimation.startNow();
        }

        lastVisibleIndex = curVisibleIndex;
      }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
      super.onScrollStateChanged(view, scrollState);
      lastVisibleIndex = fragment.listView.getLastVisiblePosition();
    }
  }
