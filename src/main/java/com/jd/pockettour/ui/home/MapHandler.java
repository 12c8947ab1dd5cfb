/*
 * Runs the map screen's work on the main thread, keyed by what: 1 to 5, where any other value does
 * nothing. Messages 2 and 3 come from SpotClickRunnable, MapSpotsRunnable and MapUpdateRunnable,
 * and message 5 comes from ScaleRestoreRunnable. Message 5 steps the scale and sends 4 once the
 * next step would reach the first scale, and 4 snaps the map back to it. The handler reads and
 * writes the activity's fields directly, so it must run on the thread that owns the map view.
 */
package com.jd.pockettour.ui.home;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;

import com.jd.pockettour.entity.SpotParams;

/**
 * 1: the map is decoded; 2: a tapped spot opens or downloads; 3: the spots drawn on a new-style
 * map follow it; 4: the map is back at its first scale; 5: one step of going back to it.
 */
final class MapHandler extends Handler {

	final ScenicBlockMapActivity activity;

	MapHandler(ScenicBlockMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			activity.onMapBitmapLoaded();
			break;
		case 2:
			activity.openOrDownloadSpot(activity.spotDirFile, activity.currentSpot);
			break;
		case 3:
			// The filter map is rebuilt from scratch each time, so spots that the filter drops
			// this time do not stay drawn.
			activity.mapView.getFilterMap().clear();
			if (activity.spotParams != null) {
				activity.filteredSpotParams = activity.mapHelper.filterSpotParams(activity.spotParams);
				for (SpotParams params : activity.filteredSpotParams) {
					activity.mapView.getFilterMap().put(params.spotId, params.spotPoint);
				}
			}
			activity.noSpotsLoaded = false;
			activity.updateLargeMaxState();
			activity.mapView.invalidate();
			break;
		case 4:
			// Clearing needsScale ends ScaleRestoreRunnable's loop, which checks it before each
			// step.
			activity.needsScale = false;
			// The matrix is copied so that later moves of the view's matrix leave initialMatrix
			// untouched.
			activity.mapView.setImageMatrix(new Matrix(activity.initialMatrix));
			activity.centerMap();
			activity.mapScale = 1.0f;
			activity.initSpotData();
			activity.updateLargeMaxState();
			activity.mapView.invalidate();
			break;
		case 5:
			float[] values = new float[9];
			activity.mapView.getImageMatrix().getValues(values);
			// Example: a scale of 1.05 with a scaleStep of 0.9 gives 0.945 for the next step.
			float next = values[Matrix.MSCALE_X] * activity.scaleStep;
			float initial = activity.initialMatrixValues[Matrix.MSCALE_X];
			// With zoomingIn set, a next scale at or below the first scale (0.945 <= 1.0 above)
			// snaps to it through message 4 rather than overshooting.
			if (activity.zoomingIn && next <= initial || activity.zoomingOut && next >= initial) {
				sendEmptyMessage(4);
			} else {
				PointF center = new PointF(activity.mapView.getWidth() / 2f, activity.mapView.getHeight() / 2f);
				Matrix matrix = new Matrix(activity.mapView.getImageMatrix());
				matrix.postScale(activity.scaleStep, activity.scaleStep, center.x, center.y);
				activity.mapView.setImageMatrix(matrix);
				// The gesture listener is told the same step about the same pivot, so the spots
				// and the position mark scale with the image.
				activity.moveAndScaleListener.onScale(activity.scaleStep, center.x, center.y);
			}
			break;
		default:
			break;
		}
	}
}
