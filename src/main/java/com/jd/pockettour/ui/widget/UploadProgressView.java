/*
 * Draws an upload progress ring: a white circle plus an arc that starts at the top and sweeps
 * clockwise by progress out of maxProgress. Sizes and colours are read once from the loadingView
 * attributes in the constructor. setProgress stores the value and calls invalidate, so it must run
 * on the UI thread, and onDraw reads the value. Nothing is drawn while progress is 0 or below, and
 * each update and each draw also prints the value to standard output.
 */
package com.jd.pockettour.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.jd.pockettour.Styleable;

/**
 * <dl>
 * <dt>UploadProgressView</dt>
 * <dd>Description: 上传进度圈圈</dd>
 * </dl>
 *
 */
public class UploadProgressView extends View {
    /** 载入进度 */
    private int progress;

    /** 载入最大值 */
    private int maxProgress = 100;

    /** 弧线中心偏移X轴偏移量 */
    private int centerX;

    /** 弧线中心偏移Y轴偏移量 */
    private int centerY;

    /** 圆的半径(dp) */
    private float radius;

    /** 进度弧线的半径 */
    private float arcRadius;

    /** 圆的线宽(dp) */
    private float strokeWidth;

    /** 进度条的颜色 */
    private int foregroundColor;

    /** 背景的颜色 */
    private int backgroundColor;

    /** 填充的画笔 */
    private Paint fillPaint;

    /** 线条的画笔 */
    private Paint strokePaint;

    /** 终点的画笔 */
    private Paint dotPaint;

    /** 进度条画笔 */
    private Paint circlePaint;

    /** 进度字段的画笔 */
    private Paint textPaint;

    /** 文字的高（像素） */
    private float textHeight;

    public UploadProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 获取自定义属性
        TypedArray typedArray =
                context.getTheme().obtainStyledAttributes(attrs, Styleable.loadingView, 0, 0);
        // Indices 0 to 3 follow the order of the loadingView attribute array; when an attribute is
        // missing, the defaults 80 and 10 are returned unconverted, as pixels.
        radius = typedArray.getDimension(0, 80);
        strokeWidth = typedArray.getDimension(1, 10);
        foregroundColor = typedArray.getColor(2, 0xffffffff);
        backgroundColor = typedArray.getColor(3, 0xffffffff);
        typedArray.recycle();

        // The arc follows the middle of a stroke laid just outside the radius: radius 80 and
        // stroke 10 give arcRadius 85.
        arcRadius = radius + strokeWidth / 2;

        // 初始化填充画笔
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(foregroundColor);
        fillPaint.setStyle(Paint.Style.FILL);

        // 初始化线条画笔
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(backgroundColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);

        // 初始化终点画笔
        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        dotPaint.setColor(backgroundColor);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setStrokeWidth(strokeWidth);

        // 进度条的背景圆
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(0xFFFFFFFF);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(strokeWidth);

        // 初始化文字画笔(进度字)
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setARGB(255, 255, 255, 255);
        textPaint.setTextSize(radius / 2);
        // 计算文字高度
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // The text size is half the radius, and its line height is the ascent-to-descent span
        // rounded up to whole pixels.
        textHeight = (int)Math.ceil(fontMetrics.descent - fontMetrics.ascent);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        System.out.println("&&&4&&&"+progress);
        // The centre is recomputed on every draw, so the ring follows the view's current size.
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;

        if ( progress > 0) {
            // 背景圆圈
            canvas.drawCircle(centerX, centerY, radius + strokeWidth / 2, circlePaint);

            // 进度弧线
            RectF oval = new RectF();
            // The oval is the square bounding the arc circle; right and bottom reduce to centerX +
            // arcRadius and centerY + arcRadius.
            oval.left = centerX - (arcRadius);
            oval.top = centerY - (arcRadius);
            oval.right = centerX - (arcRadius) + (arcRadius) * 2;
            oval.bottom = centerY - (arcRadius) + (arcRadius) * 2;
            // Progress 50 of 100 sweeps 180 degrees, from the top to six o'clock; the float cast
            // keeps the ratio from truncating to 0, and values over 100 draw a closed ring.
            canvas.drawArc(oval, -90, 360 * ((float)progress / maxProgress), false, strokePaint);
        }
    }

    /**
     * 设置载入进度，0-100.
     */
    public void setProgress(int progress) {
        System.out.println("&&&3&&&"+progress);
        this.progress = progress;
        // Unlike postInvalidate, invalidate must be called on the UI thread.
        invalidate();
    }
}
