/*
 * Fits the map bitmap into ScenicAreaMapActivity's mapView and wires up touch handling. It
 * computes one scale from the view and bitmap sizes and keeps a scaled, centered copy in
 * activity.imageMatrix. The scale is applied to the view's own matrix only when the bitmap is
 * smaller than the view in both directions, and both matrices are then centered in the view.
 * Finally it installs a ZoomTouchListener built on imageMatrix, calls initMapPoints and sends a
 * short synthetic gesture to mapViewParent. mapView must have a nonzero width and height when this
 * runs, or the scale comes out as 0.
 */
package com.jd.pockettour.ui;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.MotionEvent;

import com.jd.pockettour.ui.widget.ZoomTouchListener;
import com.nineoldandroids.view.ViewHelper;

final class ImageFitRunnable implements Runnable {

    final ScenicAreaMapActivity activity;
    private final Bitmap bitmap;
    /**
     * boundWidth and boundHeight are only passed on to the ZoomTouchListener.
     */
    private final int boundWidth;
    private final int boundHeight;

    ImageFitRunnable(ScenicAreaMapActivity activity, Bitmap bitmap,
            int boundWidth, int boundHeight) {
        this.activity = activity;
        this.bitmap = bitmap;
        this.boundWidth = boundWidth;
        this.boundHeight = boundHeight;
    }

    @Override
    public final void run() {
        // 图片适应ImageView的宽度和高度
        int bmW = bitmap.getWidth();
        int bmH = bitmap.getHeight();
        int vW = activity.mapView.getWidth();
        int vH = activity.mapView.getHeight();

        // 宽度缩放比例
        float scaleW = (float)vW / bmW;
        // 高度缩放比例
        float scaleH = (float)vH / bmH;

        // 统一缩放比例
        float scale = Math.min(scaleW, scaleH);

        // matrix is the view's current matrix; imageMatrix starts as a copy, so the two can be
        // scaled differently.
        Matrix matrix = activity.mapView.getImageMatrix();

        activity.imageMatrix = new Matrix(matrix);
        // Example: a 2000x1000 bitmap in a 1000x800 view gives scaleW 0.5 and scaleH 0.8, so scale
        // is 0.5. The pivot 0.5,0.5 is in pixels, so it is practically the origin.
        activity.imageMatrix.postScale(scale, scale, 0.5f, 0.5f);

        // 图片的宽度和高度都小于显示框时才放大图片
        if (scaleW > 1 && scaleH > 1) {
            // Example: a 500x400 bitmap in a 1000x800 view gives scale 2 here. A bitmap larger
            // than the view keeps its current scale on screen, while imageMatrix holds the fitted
            // version.
            matrix.postScale(scale, scale, 0.5f, 0.5f);
        }

        float[] values = new float[9];
        matrix.getValues(values);

        // 获取图片缩放后的中点坐标
        float[] imgCenterXY = activity.getImageCenter(matrix, activity.mapView);

        float frameX = ViewHelper.getX(activity.mapView);
        float frameY = ViewHelper.getY(activity.mapView);

        // The frame center is the view's position plus half its size; vW / 2 is integer division.
        float frameCenterX = frameX + (vW / 2);
        float frameCenterY = frameY + (vH / 2);

        // dx and dy move the scaled image center onto the frame center.
        float dx = frameCenterX - imgCenterXY[0];
        float dy = frameCenterY - imgCenterXY[1];

        // 把图片中点移到显示框中点
        matrix.postTranslate(dx, dy);
        // 更新图片中点坐标
        imgCenterXY = activity.getImageCenter(activity.imageMatrix, activity.mapView);
        // Recomputed from imageMatrix because it may be scaled differently from the view matrix.
        dx = frameCenterX - imgCenterXY[0];
        dy = frameCenterY - imgCenterXY[1];

        activity.imageMatrix.postTranslate(dx, dy);

        activity.mapView.setImageMatrix(matrix);

        // The touch listener is given imageMatrix, not the view matrix, along with the activity's
        // touchListener.
        activity.overlayView = new ZoomTouchListener(activity.mapView,
                activity.imageMatrix, bitmap, boundWidth, boundHeight, activity.touchListener);
        activity.overlayView.setTapListener(activity.mapListener);
        activity.mapView.setOnTouchListener(activity.overlayView);

        // Map points are set up only after the matrices and the touch listener are in place.
        ScenicAreaMapActivity.initMapPoints(activity);

        // The synthetic gesture goes down at 0,0, moves to 1,1, returns to 0,0 and lifts, so it
        // has no net movement.
        MotionEvent event1 = MotionEvent.obtain(
                System.currentTimeMillis(),
                System.currentTimeMillis(),
                MotionEvent.ACTION_DOWN,
                0.0f,
                0.0f,
                1);
        MotionEvent event2 = MotionEvent.obtain(
                System.currentTimeMillis()-100,
                System.currentTimeMillis(),
                MotionEvent.ACTION_MOVE,
                1.0f,
                1.0f,
                1);
        MotionEvent event3 = MotionEvent.obtain(
                System.currentTimeMillis()-150,
                System.currentTimeMillis(),
                MotionEvent.ACTION_MOVE,
                0.0f,
                0.0f,
                1);
        MotionEvent event4 = MotionEvent.obtain(
                System.currentTimeMillis()-200,
                System.currentTimeMillis(),
                MotionEvent.ACTION_UP,
                0.0f,
                0.0f,
                1);
        activity.mapViewParent.dispatchTouchEvent(event1);
        activity.mapViewParent.dispatchTouchEvent(event2);
        activity.mapViewParent.dispatchTouchEvent(event3);
        activity.mapViewParent.dispatchTouchEvent(event4);
        // Each event obtained from the pool is recycled once dispatch has returned.
        event1.recycle();
        event2.recycle();
        event3.recycle();
        event4.recycle();
    }
}
