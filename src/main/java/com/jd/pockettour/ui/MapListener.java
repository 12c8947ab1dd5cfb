/*
 * Keeps the scenic map's overlays in step with map gestures. Pan and zoom move every stored spot
 * marker, then recompute the current location point from its longitude and latitude instead of
 * shifting it. Reset rebuilds the markers from the rotated set. Each handler ends by invalidating
 * the map view so that it redraws.
 */
package com.jd.pockettour.ui;

import android.graphics.PointF;

import com.jd.pockettour.ui.widget.MapGestureListener;

import java.util.Map;

final class MapListener implements MapGestureListener{
	
	final ScenicAreaMapActivity activity;
	
	MapListener(ScenicAreaMapActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onTranslate(float xScroll, float yScroll) {
		// With no marker map, only the location point is updated.
		if (activity.spotMarkers != null) {
			for (Map.Entry entry : activity.spotMarkers.entrySet()) {
				MapMarker mapPosition = (MapMarker) entry.getValue();
				ScenicAreaMapActivity.offsetPoint(mapPosition.position, xScroll, yScroll);
			}
		}

		if (activity.currentLocation != null) {
			// imagePointOf takes longitude first, then latitude.
			PointF pointF = ScenicAreaMapActivity.imagePointOf(activity, activity.currentLocation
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
				MapMarker mapPosition = (MapMarker) entry.getValue();
				// The radius field is multiplied by the same scale as the pivot.
				mapPosition.radius *= (double) scale;
				ScenicAreaMapActivity.scalePoint(mapPosition.position, scale, pivotX, pivotY);
			}
		}

		if (activity.currentLocation != null) {
			PointF pointF = ScenicAreaMapActivity.imagePointOf(activity, activity.currentLocation
					.getLongitude(), activity.currentLocation.getLatitude());
			activity.mapView.setCurXY(pointF);
		}
		activity.mapView.invalidate();
		
		return;
	}

	@Override
	public final void onReset() {
		// spotMarkers is emptied before copyMarkers runs, so no entry moved by an earlier pan or
		// zoom survives unless copyMarkers adds it back from the rotated set.
		activity.spotMarkers.clear();
		ScenicAreaMapActivity.copyMarkers(activity.spotMarkers, activity.rotatedMarkers);

		activity.mapView.setPoints(activity.spotMarkers);

		if (activity.currentLocation != null) {
			PointF pointF = ScenicAreaMapActivity.imagePointOf(activity, activity.currentLocation
					.getLongitude(), activity.currentLocation.getLatitude());
			activity.mapView.setCurXY(pointF);
		}
		activity.mapView.invalidate();
	}

}
