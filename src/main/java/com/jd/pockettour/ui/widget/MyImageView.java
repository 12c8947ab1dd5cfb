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

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (points != null) {
            for (MapMarker marker : points.values()) {
                if (marker.position != null) {
                    canvas.drawCircle(marker.position.x, marker.position.y, (float) marker.radius, spotPaint);
                }
            }
        }
        if (curXY != null && curLocationBitmap != null && !curLocationBitmap.isRecycled()) {
            canvas.drawBitmap(curLocationBitmap, curXY.x - curLocationBitmap.getWidth() / 2f,
                    curXY.y - curLocationBitmap.getHeight() / 2f, null);
        }
    }
}
