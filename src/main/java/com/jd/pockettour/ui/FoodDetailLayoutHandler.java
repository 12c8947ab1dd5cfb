/*
 * Drives the split-picture opening and closing of FoodDetailActivity through message codes. Code 1
 * places a picture half into splitLayout, using layout params carried in obj. Code 2 slides both
 * halves off screen, shows the title bar and scroll view, and posts FoodDetailHeightRunnable.
 * Codes 4 and 6 clear or hide splitLayout. Code 5 slides the halves back and finishes the activity
 * when that animation ends.
 */
package com.jd.pockettour.ui;

import android.os.Handler;
import android.view.View;
import android.os.Message;
import android.util.Log;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

final class FoodDetailLayoutHandler extends Handler
{
	final FoodDetailActivity activity;

	@Override
	public final void handleMessage(Message message)
	{
		if (message.what == 1)
		{
			if (message.arg1 == 1)
			{
				// The whole picture is removed before the top half is added, while arg1 2 only
				// adds the bottom half; so arg1 1 is expected first.
				activity.splitLayout.removeView(activity.splitImage);
				LinearLayout.LayoutParams layoutparams1 = (LinearLayout.LayoutParams)message.obj;
				activity.splitLayout.addView(activity.topHalf, layoutparams1);
				return;
			}
			if (message.arg1 == 2)
			{
				LinearLayout.LayoutParams layoutparams = (LinearLayout.LayoutParams)message.obj;
				activity.splitLayout.addView(activity.bottomHalf, layoutparams);
				return;
			}
		} else
		{
			if (message.what == 2)
			{
				AnimatorSet animatorset = new AnimatorSet();
				Animator obj = null;
				Animator obj1 = null;
				// For arg2 1 the top half moves up and the bottom half down by screenHeight, e.g.
				// 1920 px each way, which takes both fully off screen.
				if (message.arg2 == 1)
				{
					ObjectAnimator objectanimator1 = ObjectAnimator.ofFloat(activity.topHalf, "translationY", new float[] {
						-1 * activity.screenHeight
					});
					ObjectAnimator objectanimator = ObjectAnimator.ofFloat(activity.bottomHalf, "translationY", new float[] {
						activity.screenHeight
					});
					obj = objectanimator1;
					obj1 = objectanimator;
				}
				FoodDetailSplitAnimationListener splitListener = new FoodDetailSplitAnimationListener(this);
				AccelerateDecelerateInterpolator acceleratedecelerateinterpolator = new AccelerateDecelerateInterpolator();
				AccelerateDecelerateInterpolator acceleratedecelerateinterpolator1 = new AccelerateDecelerateInterpolator();
				obj.setInterpolator(acceleratedecelerateinterpolator);
				obj1.setInterpolator(acceleratedecelerateinterpolator1);
				// The duration is set on the set, so both halves move together over 2.5 s.
				animatorset.setDuration(2500L);
				animatorset.playTogether(new Animator[] {
					obj, obj1
				});
				animatorset.addListener(splitListener);
				animatorset.start();
				activity.titleBar.setVisibility(View.VISIBLE);
				activity.scrollView.setVisibility(View.VISIBLE);
				// Posting delays the height capture until the scroll view, just made visible, has
				// been laid out.
				activity.scrollView.post(new FoodDetailHeightRunnable(this));
				return;
			}
			// Code 3 and any unlisted code fall through with no effect.
			if (message.what != 3)
			{
				if (message.what == 4)
				{
					// removeAllViewsInLayout skips the immediate layout request that
					// removeAllViews would make.
					activity.splitLayout.removeAllViewsInLayout();
					return;
				}
				if (message.what == 6)
				{
					activity.splitLayout.setVisibility(View.GONE);
					return;
				}
				if (message.what == 5)
				{
					try
					{
						AnimatorSet animatorset1 = new AnimatorSet();
						// The top half animates to a translationY equal to its own top.
						ObjectAnimator objectanimator2 = ObjectAnimator.ofFloat(activity.topHalf, "translationY", new float[] {
							activity.topHalf.getTop()
						});
						// The bottom half moves up by bitmap height minus its bottom minus the
						// status bar height: with 1200, 800 and 50 it ends at -350.
						ObjectAnimator objectanimator3 = ObjectAnimator.ofFloat(activity.bottomHalf, "translationY", new float[] {
							-1 * (activity.picBitmap.getHeight() - activity.bottomHalf.getBottom() - activity.statusHeight)
						});
						AccelerateDecelerateInterpolator acceleratedecelerateinterpolator2 = new AccelerateDecelerateInterpolator();
						AccelerateDecelerateInterpolator acceleratedecelerateinterpolator3 = new AccelerateDecelerateInterpolator();
						objectanimator2.setInterpolator(acceleratedecelerateinterpolator2);
						objectanimator3.setInterpolator(acceleratedecelerateinterpolator3);
						animatorset1.setDuration(2500L);
						animatorset1.play(objectanimator2).with(objectanimator3);
						animatorset1.start();
						// The listener is attached right after start; when the 2.5 s run ends it
						// finishes the activity.
						animatorset1.addListener(new FoodDetailAnimationListener(this));
						return;
					}
					catch (Exception exception)
					{
						// Any exception while building or starting the animation is logged, and
						// the activity closes without animating.
						Log.e("FoodDetailLayoutHandler", "closing animation failed", exception);
						activity.finish();
					}
				}
			}
		}
	}

	FoodDetailLayoutHandler(FoodDetailActivity activity)
	{
		super();
		this.activity = activity;
	}
}
