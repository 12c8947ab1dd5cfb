package com.jd.pockettour.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.baidu.location.BDLocation;
import com.jd.pockettour.BaseApplication;
import com.jd.pockettour.entity.ScenicAreaConfig;
import com.jd.pockettour.entity.Spot;
import com.jd.pockettour.entity.SpotParams;

import java.util.ArrayList;
import java.util.Map;

/**
 * 子区域地图的换算：经纬度与地图上的点，点击到的景点，以及自动播放的间隔
 */
public final class MapHelper {

	private static MapHelper instance;

	private ScenicAreaConfig areaConfig;
	private Bitmap pointBitmap;

	public static synchronized MapHelper getInstance() {
		if (instance == null) {
			instance = new MapHelper();
		}
		return instance;
	}

	public void setPointBitmap(Bitmap pointBitmap) {
		this.pointBitmap = pointBitmap;
	}

	public void setAreaConfig(ScenicAreaConfig areaConfig) {
		this.areaConfig = areaConfig;
	}

	/** The map's top-left corner (longitude first in the config), or null without one. */
	public BDLocation getNorthWest() {
		return corner(areaConfig == null || areaConfig.regionGPS == null ? null : areaConfig.regionGPS.leftTop);
	}

	public BDLocation getSouthEast() {
		return corner(areaConfig == null || areaConfig.regionGPS == null ? null : areaConfig.regionGPS.rightBottom);
	}

	private static BDLocation corner(ArrayList<String> gps) {
		if (gps == null || gps.size() < 2) {
			return null;
		}
		BDLocation location = new BDLocation();
		location.setLongitude(Double.parseDouble(gps.get(0)));
		location.setLatitude(Double.parseDouble(gps.get(1)));
		return location;
	}

	/** Where the spot's name sits beside its point: none, the name is drawn at the point. */
	public static PointF getSpotOffsetPoint(Spot spot) {
		return new PointF();
	}

	/** Metres per screen pixel along the map's diagonal, at the view's current matrix. */
	public double getMetersPerPixel(ImageView view) {
		Rect bounds = view.getDrawable().getBounds();
		float[] values = new float[9];
		view.getImageMatrix().getValues(values);
		double diagonalPx = Math.hypot(bounds.width() * values[Matrix.MSCALE_X], bounds.height() * values[Matrix.MSCALE_X]);
		BDLocation nw = getNorthWest(), se = getSouthEast();
		double lat1 = Math.toRadians(nw.getLatitude()), lat2 = Math.toRadians(se.getLatitude());
		double dLat = lat2 - lat1, dLon = Math.toRadians(se.getLongitude() - nw.getLongitude());
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 12756274 * Math.asin(Math.sqrt(a)) / diagonalPx;
	}

	public PointF gpsToPoint(ImageView view, double longitude, double latitude) {
		return gpsToPointWithMatrix(view, longitude, latitude, view.getImageMatrix());
	}

	/** The point of a position on the map drawn with the matrix. */
	public PointF gpsToPointWithMatrix(ImageView view, double longitude, double latitude, Matrix matrix) {
		Rect bounds = view.getDrawable().getBounds();
		float[] values = new float[9];
		matrix.getValues(values);
		BDLocation nw = getNorthWest(), se = getSouthEast();
		double width = bounds.width() * values[Matrix.MSCALE_X];
		double height = bounds.height() * values[Matrix.MSCALE_X];
		float x = (float) ((longitude - nw.getLongitude()) / (se.getLongitude() - nw.getLongitude()) * width + values[Matrix.MTRANS_X]);
		float y = (float) ((latitude - nw.getLatitude()) / (se.getLatitude() - nw.getLatitude()) * height + values[Matrix.MTRANS_Y]);
		return new PointF(x, y);
	}

	/** The first spot whose tap area holds the tap, or null. */
	public String findClickedSpotId(MotionEvent event, ArrayList<SpotParams> spots) {
		if (spots != null) {
			for (SpotParams params : spots) {
				if (new PointF(params.spotPoint.x - event.getX(), params.spotPoint.y - event.getY()).length()
						<= params.spotClickRadiusPix) {
					return params.spotId;
				}
			}
		}
		return null;
	}

	/** The first spot drawn on the map whose point (its picture's size) holds the tap, or null. */
	public String findClickedSpotIdInFilter(MotionEvent event, Map<String, PointF> shown) {
		float radius = pointBitmap == null ? 20 : Math.max(pointBitmap.getWidth(), pointBitmap.getHeight());
		for (Map.Entry<String, PointF> spot : shown.entrySet()) {
			if (new PointF(spot.getValue().x - event.getX(), spot.getValue().y - event.getY()).length() <= radius) {
				return spot.getKey();
			}
		}
		return null;
	}

	/** The spots to draw: those whose points do not cover an earlier one's. */
	public ArrayList<SpotParams> filterSpotParams(ArrayList<SpotParams> spots) {
		float size = pointBitmap == null ? 20 : pointBitmap.getWidth();
		ArrayList<SpotParams> shown = new ArrayList<SpotParams>();
		for (SpotParams params : spots) {
			boolean free = true;
			for (SpotParams other : shown) {
				free &= new PointF(other.spotPoint.x - params.spotPoint.x, other.spotPoint.y - params.spotPoint.y).length() >= size;
			}
			if (free) {
				shown.add(params);
			}
		}
		return shown;
	}

	/** A spot plays by itself once a day (its play time kept as "<spotId>_playtime"). */
	public boolean canAutoPlay(Spot spot) {
		long time = PrefStore.getLong2(BaseApplication.appContext, spot.spotId + "_playtime");
		return time == 1 || Math.abs(System.currentTimeMillis() - time) > 24 * 60 * 60 * 1000;
	}
}
