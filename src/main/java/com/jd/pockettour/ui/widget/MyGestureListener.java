/*
 * Slides a content view sideways by changing its left margin, revealing a panel on its left up to
 * mMaxWidth pixels. Touches on the content pass through onTouch into a GestureDetector. onScroll
 * moves the content with the finger and clamps it to 0..mMaxWidth, and on release AsynMove
 * animates it the rest of the way to the nearer edge. isLeftShown tracks which edge it rests at,
 * and the OnUISwitchListener hears progress, side changes and the end of each move. init must run
 * before touches arrive, because it creates the detector that onTouch uses.
 */
package com.jd.pockettour.ui.widget;

import android.content.Context;
import android.os.AsyncTask;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class MyGestureListener implements
        GestureDetector.OnGestureListener, View.OnTouchListener {
    /**
     * Pixels moved per animation frame; the sign passed to AsynMove picks the direction.
     */
    private static final int AUTO_SCROLL_DISTANCE_ONCE_TIME = 10;// 动画效果出现时 每次滚动的距离
    private static final int FRAME_PEARIOD = 5; // 动画帧 间隔 (时间越小，动画越清晰)
    private static final String TAG = "MyGestureListener";
    int mMaxWidth = 300;
    private Context mContext;
    private GestureDetector mGestureDetector;
    RelativeLayout.LayoutParams layoutParams;
    ContentViewGroup mContent = null;
    OnUISwitchListener mListener;
    private float mScrollX;
    public boolean isScrolling = false;
    public boolean isLeftShown = false;

    public MyGestureListener(Context context, ContentViewGroup content) {
        mContext = context.getApplicationContext();
        mContent = content;
    }

    private void initListener() {
        mContent.setOnTouchListener(this);
        mGestureDetector = new GestureDetector(mContext, this);
    }

    /**
     * Setting the right margin to the negative of the left moves both edges by the same amount, so
     * the view shifts rather than changing size.
     */
    final void setLeftPosition(RelativeLayout.LayoutParams layoutParams) {
        layoutParams.rightMargin = -layoutParams.leftMargin;
        mContent.setLayoutParams(layoutParams);
    }

    public void init() {
        initListener();
    }

    @Override
    public boolean onDown(MotionEvent e) {
        mScrollX = 0;
        isScrolling = false;
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
        isScrolling = true;
        mScrollX += distanceX;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mContent
                .getLayoutParams();
        // Only this step's distance is subtracted, so the content follows the finger. Steps
        // of 5 and 5 take off 5 and then 5.
        layoutParams.leftMargin -= distanceX;
        // Reaching either edge clamps the margin and fires onUISwitch only when the side actually
        // changes. It also clears isScrolling, so a release there goes to onSwitchEnd rather than
        // to a snap animation.
        if (layoutParams.leftMargin <= 0) {
            if (mListener != null && isLeftShown) {
                mListener.onUISwitch(false);
                mContent.setContentClickable(true);
            }
            isLeftShown = false;
            isScrolling = false;
            layoutParams.leftMargin = 0;
        } else if (layoutParams.leftMargin >= mMaxWidth) {
            if (mListener != null && !isLeftShown) {
                mListener.onUISwitch(true);
                mContent.setContentClickable(false);
            }
            isLeftShown = true;
            isScrolling = false;
            layoutParams.leftMargin = mMaxWidth;
        }
        setLeftPosition(layoutParams);
        // The last argument is true when the content moved left in this step (distanceX above
        // zero), as during the animation.
        if (mListener != null)
            mListener.onSwitchInProgress(mMaxWidth, layoutParams.leftMargin,
                    distanceX > 0);
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mContent
                .getLayoutParams();
        // A tap starts an animation toward margin 0 whenever the margin is zero or more.
        if (layoutParams.leftMargin >= 0)
            new AsynMove(this).execute(-AUTO_SCROLL_DISTANCE_ONCE_TIME);
        else {
            new AsynMove(this).execute(AUTO_SCROLL_DISTANCE_ONCE_TIME);
        }
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A release after a drag snaps to the nearer edge: with mMaxWidth 300, a margin of 140
        // animates back to 0 and a margin of 160 animates out to 300. A release without a drag
        // only reports onSwitchEnd.
        if (MotionEvent.ACTION_UP == event.getAction()&&isScrolling) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mContent
                    .getLayoutParams();
            if (layoutParams.leftMargin < mMaxWidth / 2)
                new AsynMove(this).execute(-AUTO_SCROLL_DISTANCE_ONCE_TIME);
            else {
                new AsynMove(this).execute(AUTO_SCROLL_DISTANCE_ONCE_TIME);
            }
        }else if(MotionEvent.ACTION_UP == event.getAction()&&!isScrolling){
		
			if(mListener!=null)
				mListener.onSwitchEnd();
			
		}
        // Every event still goes to the detector, so onDown resets the drag state and onScroll
        // tracks the moves.
        return mGestureDetector.onTouchEvent(event);

    }

    public void setMaxWidth(int width) {
        mMaxWidth = width;
    }

    public void setOnUISwitchListener(OnUISwitchListener listener) {
        mListener = listener;
    }

    /**
     * Runs the slide animation. Frames are counted and timed on a background thread, and each step
     * is applied to the layout on the UI thread in onProgressUpdate.
     */
    public static class AsynMove extends AsyncTask<Integer, Integer, Boolean> {
        final MyGestureListener owner;

        public AsynMove(MyGestureListener mMyGestureListener) {
            owner = mMyGestureListener;
        }

        @Override
        protected Boolean doInBackground(Integer... params) {
            // 根据动画速度 这只动画循环次数
            int count = (owner.mMaxWidth % Math.abs(params[0]) == 0) ? (owner.mMaxWidth / Math.abs(params[0]))
                    : (owner.mMaxWidth / Math.abs(params[0]) + 1);
            for (int i = 0; i < count; i++) {
                /* publishProgress执行后会执行onProgressUpdate方法  */
                publishProgress(params[0]);
                try {
                    Thread.sleep(FRAME_PEARIOD);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // A positive step ends at mMaxWidth, so true means the left panel is shown.
            return params[0] > 0;
        }

        @Override
        protected void onPostExecute(Boolean isLeftShown) {
            super.onPostExecute(isLeftShown);
            if (owner.mListener != null) {
                // The side change and onSwitchEnd are reported, and isLeftShown updated, only when
                // a listener is set.
                if (owner.isLeftShown != isLeftShown) {
                    owner.mListener.onUISwitch(isLeftShown);
                    owner.mContent.setContentClickable(!isLeftShown);
                    owner.isLeftShown = isLeftShown;
                }
                owner.mListener.onSwitchEnd();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) owner.mContent
                    .getLayoutParams();
            // Each step is clamped to 0..mMaxWidth, so the last frame lands exactly on the edge.
            if (values[0] > 0) {
                layoutParams.leftMargin = Math.min(
                        layoutParams.leftMargin + values[0], owner.mMaxWidth);
            } else {
                layoutParams.leftMargin = Math.max(
                        layoutParams.leftMargin + values[0], 0);
            }
            if (owner.mListener != null)
                owner.mListener.onSwitchInProgress(owner.mMaxWidth,
                        layoutParams.leftMargin, values[0] < 0);
            owner.setLeftPosition(layoutParams);

        }
    }

    public interface OnUISwitchListener {

        void onSwitchInProgress(int maxWidth, int leftMargin, boolean scrollToLeft);

        void onUISwitch(boolean isLeftShown);

        void onSwitchEnd();

    }

    /**
     * Opens the left panel when true and closes it when false, animating from wherever the content
     * currently sits.
     */
    public void switchUI(boolean isLeftShown) {
        if (isLeftShown) {
            new AsynMove(this).execute(AUTO_SCROLL_DISTANCE_ONCE_TIME);
        } else {
            new AsynMove(this).execute(-AUTO_SCROLL_DISTANCE_ONCE_TIME);
        }
    }
}
