/*
 * Scroll listener for the home list that keeps the image-loading pause behavior of
 * PauseOnScrollListener. When scrolling brings a new row into view at the bottom, it plays a short
 * scale-up animation on that row's image. lastVisible holds the last visible adapter position seen
 * and is reset on every scroll-state change, so only rows appearing beyond that position animate.
 * Animations are cached per row holder, so a recycled view reuses one instance.
 */
package com.jd.pockettour.ui.fragment;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;

import com.jd.pockettour.adapter.WeatherViewHolder;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.task.TaskHandler;

import java.util.HashMap;

final class ItemAnimationScrollListener extends PauseOnScrollListener {
        final HomeFragment fragment;
        /**
         * Stays -1 until the first scroll-state change, which keeps the early onScroll calls made
         * during the initial layout from animating.
         */
        private int lastVisible = -1;
        private HashMap<Object, ScaleAnimation> animations = new HashMap<Object, ScaleAnimation>();
        ItemAnimationScrollListener(HomeFragment aFragment,
                TaskHandler handler) {
            // The two flags go to PauseOnScrollListener, which decides when image loading pauses
            // during scroll and fling.
            super(handler, false, true);
            fragment = aFragment;
        }

        @Override
        public final void onScroll(AbsListView view, int firstVisibleItem,
                int visibleItemCount, int totalItemCount) {
            super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

            // Adapter position of the bottom visible row: with first visible 10 and 6 rows
            // visible, this gives 15.
            int newVisibleIndex = firstVisibleItem + visibleItemCount - 1;
            if (lastVisible >= 0 && lastVisible < newVisibleIndex) {
                    // getChildAt takes a child index, not an adapter position, so visibleItemCount
                    // - 1 picks the bottom child on screen.
                    Object tag = fragment.listView.getChildAt(visibleItemCount - 1).getTag();
                    if (tag instanceof WeatherViewHolder) {
                        ScaleAnimation anim;
                        // Keyed by the holder object, so each recycled row view keeps a single
                        // animation.
                        if (animations.containsKey(tag) && animations.get(tag) != null) {
                            anim = animations.get(tag);
                        } else {
                            // Scales from 85% to full size around the view's center, over 500 ms
                            // at constant speed.
                            anim = new ScaleAnimation(0.85f, 1.0f, 0.85f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                            anim.setDuration(500);
                            anim.setInterpolator(new LinearInterpolator());
                            animations.put(tag, anim);
                        }
                        ((WeatherViewHolder)tag).itemImage.setAnimation(anim);
                        anim.startNow();
                    }
                    // Updated even when the tag is not a WeatherViewHolder, so the same bottom row
                    // does not trigger again.
                    lastVisible = newVisibleIndex;
            }
        }

        @Override
        public final void onScrollStateChanged(AbsListView view, int scrollState) {
            super.onScrollStateChanged(view, scrollState);
            // Resets the baseline at every state change, such as the start of a drag, a fling or
            // idle.
            lastVisible = fragment.listView.getLastVisiblePosition();
        }
    }
