/*
 * Opens the food detail screen for a tapped food. It captures the screen into a bitmap, hands the
 * bitmap to the application object and measures the tapped row against that capture. The resulting
 * offsets go into an intent stored on the fragment. The activity starts only when the row holds a
 * food and the network is connected.
 */
package com.jd.pockettour.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.jd.pockettour.BaseApplication;
import com.jd.pockettour.R;
import com.jd.pockettour.entity.Food;
import com.jd.pockettour.ui.FoodDetailActivity;
import com.jd.pockettour.ui.MainActivity;
import com.jd.pockettour.util.AppUtil;

final class FoodItemClickListener implements AdapterView.OnItemClickListener{
    final FoodMapFragment fragment;
    FoodItemClickListener(FoodMapFragment foodMapFragment) {
      fragment = foodMapFragment;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

      //打开详情页
      fragment.intent = new Intent(fragment.mainActivity, FoodDetailActivity.class);

      MainActivity mainActivity = (MainActivity) fragment.getActivity();
      fragment.bitmap = mainActivity.captureScreen();

      BaseApplication app = ((BaseApplication) fragment.getActivity().getApplication());
      app.setBitmap(fragment.bitmap);

      // These fields serve as scratch values. pageIndex holds the status bar height, firstVisible
      // the row height, visibleCount the row's top plus its height plus the title area, and
      // totalCount the part of the capture below that.
      fragment.pageIndex = mainActivity.getStatusBarHeight();
      int top = view.getTop();
      int bottom = view.getBottom();
      fragment.firstVisible = bottom - top;
      fragment.visibleCount = top + fragment.firstVisible + fragment.mainActivity.getTitleAreaHeight();
      // Example: a row with top 200 and bottom 350 under a 100 px title area gives toTop 200 + 150
      // + 100 = 450; with a 1920 px capture, toBottom is 1470.
      fragment.totalCount = fragment.bitmap.getHeight() - fragment.visibleCount;
      fragment.intent.putExtra("toTop", fragment.visibleCount);
      fragment.intent.putExtra("toBottom", fragment.totalCount);
      fragment.intent.putExtra("statusheight", fragment.pageIndex);
      fragment.intent.putExtra("titleheight", 0);
      fragment.intent.putExtra("itemheight", fragment.firstVisible);

      // The intent and its extras are already built, so a null item only returns without starting
      // anything.
      Food food = (Food) parent.getAdapter().getItem(position);
      if (food == null) {
        return;
      }

      if (!AppUtil.isNetworkConnected(fragment.mainActivity)) {
        fragment.mainActivity.showToast(fragment.getResources().getString(R.string.network_timeout));

      } else {
        fragment.intent.putExtra("food", food);

        //统计事件
        String url = new StringBuilder(String.valueOf(AppUtil.getPlatformVersion(fragment.getActivity()))).append( "/food/index/").append( fragment.cityName).append( "/click/").append(food.getFood_uuid()).toString();
        fragment.trackEvent(url);

        fragment.mainActivity.startActivity(fragment.intent);
      }
    }
  }
