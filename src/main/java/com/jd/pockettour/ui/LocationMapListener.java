/*
 * Receives location fixes for ScenicAreaMapActivity. While resumeCount is below 2, a callback only
 * increments it and returns. Later fixes are stored as currentLocation and converted to an image
 * point for mapView's current-position marker. GPS and network fixes are also logged and passed to
 * playSpotAtLocation. The first fix inside the map area while mapLoaded is false starts two 600 ms
 * animations that bring that point to the view center, then marks the map as loaded.
 */
package com.jd.pockettour.ui;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.jd.pockettour.util.AppUtil;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener;
import com.nineoldandroids.view.ViewHelper;

final class LocationMapListener implements BDLocationListener {
    
    final ScenicAreaMapActivity activity;

    LocationMapListener(ScenicAreaMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceiveLocation(BDLocation location) {
        // Example: starting from 0, the first two fixes are dropped and the third is processed.
        if (activity.resumeCount < 2) {
            activity.resumeCount++;
            return;
        }

        // Stored before the null check, so a null fix clears currentLocation.
        activity.currentLocation = location;

        if (location == null)
            return;

        PointF imgPointF = ScenicAreaMapActivity.imagePointOf(activity, location.getLongitude(), location.getLatitude());
        activity.mapView.setCurXY(imgPointF);

        boolean locationIsValid = false;
        int type = location.getLocType();

        // Other location types still move the marker, but they trigger neither tracking nor
        // playback.
        if (BDLocation.TypeGpsLocation == type
                || BDLocation.TypeNetWorkLocation == type) {
            locationIsValid = true;
        }

        if (locationIsValid) {
            // Example: regionId "r1" at longitude 116.3, latitude 39.9 gives the prefix plus
            // "/scenic/spot/r1/116.3,39.9".
            String url = AppUtil.getPlatformVersion(activity)
                    + String.format("/scenic/spot/%s/%s,%s",
                            activity.scenicConfig == null ? "" : activity.scenicConfig.regionId,
                            location.getLongitude(), location.getLatitude());
            activity.trackEvent(url);

            ScenicAreaMapActivity.playSpotAtLocation(activity, imgPointF);
        }

        // 首次定位到景区内时，以动画把当前位置移到地图视图中间
        if (!activity.mapLoaded && ScenicAreaMapActivity.isInMapArea(activity, location)) {

            int w = activity.mapView.getWidth();
            int h = activity.mapView.getHeight();
            float ex = ViewHelper.getX(activity.mapView);
            float ey = ViewHelper.getY(activity.mapView);
            float ox = ex + w / 2;
            float oy = ey + h / 2;//getHeight()==h 求的是地图中点坐标
            Matrix matrix = activity.mapView.getImageMatrix();
            // The distance from the marker's image point to the view center is what the animations
            // translate by.
            float distanceX = ox - imgPointF.x;
            // X and Y are animated separately on the same matrix; each listener applies only the
            // change since its last frame, so together they move by exactly distanceX and
            // distanceY.
            ValueAnimator xAni = ValueAnimator.ofFloat(0,distanceX);
            xAni.setDuration(600);
            AnimatorUpdateListener updateListener = new MatrixTranslateXListener(this,matrix);
            xAni.addUpdateListener(updateListener);
            xAni.setInterpolator(new AccelerateDecelerateInterpolator());
            xAni.start();

            float distanceY = oy - imgPointF.y;
            ValueAnimator yAni = ValueAnimator.ofFloat(0,distanceY);
            yAni.setDuration(600);
            AnimatorUpdateListener updateListener2 = new MatrixTranslateYListener(this,matrix);
            yAni.addUpdateListener(updateListener2);
            yAni.setInterpolator(new AccelerateDecelerateInterpolator());
            yAni.start();
            // Marked after the animations start, so later fixes inside the area do not start them
            // again.
            ScenicAreaMapActivity.setMapLoaded(activity);
        }
        // Runs for every processed non-null fix so the marker is redrawn.
        activity.mapView.invalidate();
    }
}
