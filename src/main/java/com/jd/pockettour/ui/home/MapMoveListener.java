/*
 * Keeps overlay data in step with map gestures. A pan offsets each spot's point, and a zoom scales
 * each point and tap radius about the pivot. A reset rebuilds the spots from fitSpotParams. Every
 * path ends in moved(), which re-projects the position mark, refreshes a new-style map's points
 * and redraws.
 */
package com.jd.pockettour.ui.home;

import android.graphics.PointF;

import com.jd.pockettour.entity.SpotParams;
import com.jd.pockettour.ui.widget.MapGestureListener;

import java.util.ArrayList;

/**
 * The spots' points and tap areas, and the position mark, move and scale with the map.
 */
final class MapMoveListener implements MapGestureListener {

	final ScenicBlockMapActivity activity;

	MapMoveListener(ScenicBlockMapActivity activity) {
		this.activity = activity;
	}

	/**
	 * Uses the last fix kept by MapLocationListener, so the mark follows the map even with no new
	 * fix.
	 */
	private void moved() {
		if (activity.currentLocation != null) {
			activity.mapView.setCurXY(activity.mapHelper.gpsToPoint(activity.mapView,
					activity.currentLocation.getLongitude(), activity.currentLocation.getLatitude()));
		}
		if ("true".equals(activity.isNewMap)) {
			activity.startMapUpdate();
		}
		activity.updateLargeMaxState();
		activity.mapView.invalidate();
	}

	@Override
	public void onTranslate(float dx, float dy) {
		if (activity.spotParams != null) {
			for (SpotParams params : activity.spotParams) {
				// The points are mutated in place, so anything holding the same SpotParams sees
				// them move.
				params.spotPoint.offset(dx, dy);
			}
		}
		moved();
	}

	@Override
	public void onScale(float scale, float pivotX, float pivotY) {
		activity.mapScale *= scale;
		if (activity.spotParams != null) {
			for (SpotParams params : activity.spotParams) {
				// Scales the point about the pivot. Example: with a pivot x of 100, a point x of
				// 150 and a scale of 2, the new x is 100 + 50 * 2 = 200.
				params.spotPoint.set(pivotX + (params.spotPoint.x - pivotX) * scale, pivotY + (params.spotPoint.y - pivotY) * scale);
				params.spotClickRadiusPix *= scale;
			}
		}
		moved();
	}

	/** Back at the fitted map: the spots are where they were first placed. */
	@Override
	public void onReset() {
		activity.mapScale = 1.0f;
		if (activity.spotParams != null && activity.fitSpotParams != null) {
			// New SpotParams and PointF objects are built so that later offsets do not alter
			// fitSpotParams. spotOffsetPoint is the same object as in fit.
			ArrayList<SpotParams> reset = new ArrayList<SpotParams>();
			for (SpotParams fit : activity.fitSpotParams) {
				SpotParams params = new SpotParams();
				params.spotId = fit.spotId;
				params.spotName = fit.spotName;
				params.isBloack = fit.isBloack;
				params.spotOffsetPoint = fit.spotOffsetPoint;
				params.spotClickRadiusPix = fit.spotClickRadiusPix;
				params.spotPoint = new PointF(fit.spotPoint.x, fit.spotPoint.y);
				reset.add(params);
			}
			activity.spotParams = reset;
		}
		moved();
	}
}
