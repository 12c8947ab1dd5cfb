/*
 * Runs FoodMapFragment's split-screen transition, with msg.what choosing the step. Codes 1 and 88
 * add leftImage (arg1 1) or rightImage (arg1 2) to splitLayout using the LayoutParams in msg.obj,
 * and show the layout once the second image is in; code 1 also hides the title area. Code 3 makes
 * the layout vertical and code 4 empties it. Code 2 slides the two images apart and code 5 slides
 * them back, both over 2500 ms. When code 5's animation ends, HideAnimationListener posts 6, which
 * restores the title area and hides the layout; code 8 starts the intent stored on the fragment.
 */
package com.jd.pockettour.ui.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

final class FoodMapHandler extends Handler {
    final FoodMapFragment fragment;
    FoodMapHandler(FoodMapFragment foodMapFragment) {
      this.fragment = foodMapFragment;
    }

    @Override
    public void handleMessage(Message msg) {
      if (msg.what == 1) {
        if (msg.arg1 == 1) {
          LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) msg.obj;
          // The left image is added first, so the layout keeps it ahead of the right one.
          fragment.splitLayout.addView(fragment.leftImage, params);
        } else if (msg.arg1 == 2) {
          LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) msg.obj;
          fragment.splitLayout.addView(fragment.rightImage, params);
          fragment.mainActivity.setTitleAreaVisibility(View.GONE);
          fragment.splitLayout.setVisibility(View.VISIBLE);
        }

      } else if (msg.what == 2) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator animator1 = null;
        ObjectAnimator animator2 = null;

        if (msg.arg2 == 1) {
          // Only arg2 1 sets up the animators. The left image's translationY goes to minus
          // screenHeight and the right image's to plus screenHeight.
          animator1 = ObjectAnimator.ofFloat(fragment.leftImage, "translationY", fragment.screenHeight * -1);
          animator2 = ObjectAnimator.ofFloat(fragment.rightImage, "translationY", fragment.screenHeight);
        }

        AccelerateDecelerateInterpolator interpolator1 = new AccelerateDecelerateInterpolator();
        AccelerateDecelerateInterpolator interpolator2 = new AccelerateDecelerateInterpolator();
        animator1.setInterpolator(interpolator1);
        animator2.setInterpolator(interpolator2);
        animatorSet.setDuration(2500);
        animatorSet.play(animator1).with(animator2);
        animatorSet.addListener(new ShowAnimationListener(this));
        animatorSet.start();

      } else if (msg.what == 3) {
        fragment.splitLayout.setOrientation(LinearLayout.VERTICAL);
      } else if (msg.what == 4) {
        // removeAllViewsInLayout drops the children without requesting a new layout pass.
        fragment.splitLayout.removeAllViewsInLayout();

      } else if (msg.what == 6) {
        fragment.mainActivity.setTitleAreaVisibility(View.VISIBLE);
        fragment.splitLayout.setVisibility(View.GONE);

      } else if (msg.what == 5) {
        AnimatorSet animatorSet = new AnimatorSet();
        // Example: with screenHeight 1920 and visibleCount 450, the left image ends at
        // translationY 450 and the right image at -1470.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(fragment.leftImage, "translationY", fragment.visibleCount);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(fragment.rightImage, "translationY", (fragment.screenHeight - fragment.visibleCount)
            * -1);
        AccelerateDecelerateInterpolator interpolator1 = new AccelerateDecelerateInterpolator();
        AccelerateDecelerateInterpolator interpolator2 = new AccelerateDecelerateInterpolator();
        animator1.setInterpolator(interpolator1);
        animator2.setInterpolator(interpolator2);
        animatorSet.setDuration(2500);
        animatorSet.play(animator1).with(animator2);
        animatorSet.addListener(new HideAnimationListener(this));
        animatorSet.start();

      } else if (msg.what == 8) {
        fragment.mainActivity.startActivity(fragment.intent);

      } else if (msg.what == 88) {
        if (msg.arg1 == 1) {
          LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) msg.obj;
          fragment.splitLayout.addView(fragment.leftImage, params);
        } else if (msg.arg1 == 2) {
          LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) msg.obj;
          fragment.splitLayout.addView(fragment.rightImage, params);
          fragment.splitLayout.setVisibility(View.VISIBLE);
        }
      }
    }
  }
