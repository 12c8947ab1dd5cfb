/*
 * Paints map overlays on top of the image, in a fixed order: a circle for each MapMarker's trigger
 * radius, the spot picture centred on each point in filterMap when the map state is "true", the
 * last tapped name at the lower left, then the position background and mark centred on curXY. The
 * setters for markers, position and position bitmaps redraw at once; the other setters only store
 * values used at the next draw. Points are drawn in view coordinates as given, without the image
 * matrix.
 */
package com.jd.pockettour.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jd.pockettour.ui.MapMarker;

import java.util.HashMap;

/**
 * 景区地图：在地图图片上画出各景点的触发范围，以及当前位置图标（中心对准当前位置）
 */
public class MyImageView extends ImageView {

    private final Paint spotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private HashMap<String, MapMarker> points;
    private PointF curXY;
    private Bitmap curLocationBitmap;
    private Bitmap curLocationBgBitmap;
    /** New-style maps: the spots drawn as points, by id. */
    private final HashMap<String, PointF> filterMap = new HashMap<String, PointF>();
    private String mapState;
    private Bitmap spotBitmap;
    private String clickName;
    /**
     * 1 by default, so names are drawn at their base size until a scale is set.
     */
    private float largeScope = 1.0f;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        spotPaint.setColor(0x553F8EFC);
    }

    public void setPoints(HashMap<String, MapMarker> points) {
        this.points = points;
        invalidate();
    }

    public void setCurXY(PointF curXY) {
        this.curXY = curXY;
        invalidate();
    }

    public void setCurLocationBitmap(Bitmap bitmap) {
        this.curLocationBitmap = bitmap;
        invalidate();
    }

    /** Drawn under the position mark. */
    public void setCurLocationBgBitmap(Bitmap bitmap) {
        this.curLocationBgBitmap = bitmap;
        invalidate();
    }

    /** "true" for a new-style map, whose spots are drawn as points with names. */
    public void setMapState(String mapState) {
        this.mapState = mapState;
    }

    /** The spots' point picture (a block map has no sub-areas to draw). */
    public void setSenicBitmap(Bitmap spotBitmap, Bitmap subareaBitmap) {
        this.spotBitmap = spotBitmap;
    }

    public void setTxtColor(int color) {
        textPaint.setColor(color);
    }

    /** The name of the spot tapped last, shown over the map. */
    public void setClickName(String name) {
        this.clickName = name;
    }

    /** The map's scale, to which the names' size follows. */
    public void setLargeScope(float scale) {
        this.largeScope = scale;
    }

    public HashMap<String, PointF> getFilterMap() {
        return filterMap;
    }

    public void clearSpotsData() {
        // Callers fill filterMap through getFilterMap(); this clears it together with the tapped
        // name and redraws.
        filterMap.clear();
        clickName = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (points != null) {
            for (MapMarker marker : points.values()) {
                // Markers without a position are skipped.
                if (marker.position != null) {
                    canvas.drawCircle(marker.position.x, marker.position.y, (float) marker.radius, spotPaint);
                }
            }
        }
        // Bitmaps are checked for recycling because drawing a recycled bitmap throws.
        if ("true".equals(mapState) && spotBitmap != null && !spotBitmap.isRecycled()) {
            for (PointF point : filterMap.values()) {
                // Centres the picture on the point: a 40×40 picture at (100, 200) is drawn from
                // (80, 180).
                canvas.drawBitmap(spotBitmap, point.x - spotBitmap.getWidth() / 2f, point.y - spotBitmap.getHeight() / 2f, null);
            }
        }
        if (clickName != null) {
            // The name's size follows the map's scale up to twice the base size: at density 2 and
            // scale 3, 16 × 2 × 2 = 64 px.
            textPaint.setTextSize(16 * getResources().getDisplayMetrics().density * Math.min(largeScope, 2f));
            // The baseline sits 16 px above the bottom edge, and the text starts 16 px from the
            // left.
            canvas.drawText(clickName, 16, getHeight() - 16, textPaint);
        }
        // The background is drawn before the mark, so the mark sits on top of it.
        if (curXY != null && curLocationBgBitmap != null && !curLocationBgBitmap.isRecycled()) {
            canvas.drawBitmap(curLocationBgBitmap, curXY.x - curLocationBgBitmap.getWidth() / 2f,
                    curXY.y - curLocationBgBitmap.getHeight() / 2f, null);
        }
        if (curXY != null && curLocationBitmap != null && !curLocationBitmap.isRecycled()) {
            canvas.drawBitmap(curLocationBitmap, curXY.x - curLocationBitmap.getWidth() / 2f,
                    curXY.y - curLocationBitmap.getHeight() / 2f, null);
        }
    }
}
