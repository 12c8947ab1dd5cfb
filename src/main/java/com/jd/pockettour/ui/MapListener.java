package com.jd.pockettour.ui;

import android.graphics.PointF;

import com.jd.pockettour.ui.widget.MapGestureListener;

import java.util.Map;

final class MapListener implements MapGestureListener{
	
	final ScenicAreaMapActivity activity;
	
	MapListener(ScenicAreaMapActivity activity){
		this.activity = activity;
	}

	/**
	 * Marker pivots are moved in place. The user's position is recomputed from longitude and
	 * latitude instead of being moved with them.
	 */
	@Override
	public final void onScroll(float xScroll, float yScroll) {
		if (activity.spotMarkers != null) {
			for (Map.Entry entry : activity.spotMarkers.entrySet()) {
				MapPosition mapPosition = (MapPosition) entry.getValue();
				ScenicAreaMapActivity.scrollPivot(mapPosition.pivot, xScroll, yScroll);
			}
		}

		if (activity.currentLocation != null) {
			// toImagePoint takes longitude first, then latitude.
			PointF pointF = activity.toImagePoint(activity.currentLocation
					.getLongitude(), activity.currentLocation.getLatitude());
			activity.mapView.setCurXY(pointF);
		}
		activity.mapView.invalidate();
		return;
	}

	@Override
	public final void onScale(float scale, float pivotX, float pivotY) {
		if (activity.spotMarkers != null) {
			for (Map.Entry entry : activity.spotMarkers.entrySet()) {
				MapPosition mapPosition = (MapPosition) entry.getValue();
				// The rotation field is multiplied by the same scale as the pivot.
				mapPosition.rotation *= (double) scale;
				ScenicAreaMapActivity.scalePivot(mapPosition.pivot, scale, pivotX, pivotY);
			}
		}

		if (activity.currentLocation != null) {
			PointF pointF = activity.toImagePoint(activity.currentLocation
					.getLongitude(), activity.currentLocation.getLatitude());
			activity.mapView.setCurXY(pointF);
		}
		activity.mapView.invalidate();
		
		return;
	}

	/**
	 * Clearing first keeps markers from an earlier fill out of the map. Unlike scroll and scale,
	 * this path needs spotMarkers to be non-null.
	 */
	@Override
	public final void onRefresh() {
		activity.spotMarkers.clear();
		ScenicAreaMapActivity.fillMarkers(activity.spotMarkers, activity.rotatedMarkers);

		activity.mapView.setPoints(activity.spotMarkers);

		if (activity.currentLocation != null) {
			PointF pointF = activity.toImagePoint(activity.currentLocation
					.getLongitude(), activity.currentLocation.getLatitude());
			activity.mapView.setCurXY(pointF);
		}
		activity.mapView.invalidate();
	}

}
