/*
 * Draws a circular loading indicator: a white ring, an arc that starts at the top and sweeps
 * clockwise by progress out of maxProgress, and a dot on the arc's moving end. Ring radius, stroke
 * width and colours come once from the loadingView attributes in the constructor. setProgress
 * stores the value and posts a redraw, and onDraw reads it. Nothing is drawn while progress is 0
 * or below.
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
 * <dt>PlayerProgressView</dt>
 * <dd>Description: 音频播放载入进度圈圈</dd>
 * </dl>
 *
 */
public class PlayerProgressView extends View {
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

    /** 文字的宽（像素） */
    private float textWidth;

    /** 文字的高（像素） */
    private float textHeight;

    public PlayerProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 获取自定义属性
        TypedArray typedArray =
                context.getTheme().obtainStyledAttributes(attrs, Styleable.loadingView, 0, 0);
        // Indices 0 to 3 follow the order of the loadingView attribute array; when an attribute is
        // missing, the defaults 80 and 10 are returned unconverted, so they act as pixels.
        radius = typedArray.getDimension(0, 80);
        strokeWidth = typedArray.getDimension(1, 10);
        foregroundColor = typedArray.getColor(2, 0xffffffff);
        backgroundColor = typedArray.getColor(3, 0xffffffff);
        typedArray.recycle();

        // The arc follows the middle of a stroke laid just outside the radius: radius 80 and
        // stroke 10 give arcRadius 85, so the line covers 80 to 90 from the centre.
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
        textHeight = (int)Math.ceil( fontMetrics.descent - fontMetrics.ascent);
    }

    @Override
    protected void onDraw(Canvas canvas) {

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
            // A start angle of -90 is the top, and sweep grows clockwise, so 25 of 100 sweeps 90
            // degrees to three o'clock; the float cast keeps the ratio from truncating to 0.
            canvas.drawArc(oval, -90, 360 * ((float)progress / maxProgress), false, strokePaint);

            // 进度条处于中途时，绘制进度条终点
            if(progress < maxProgress) {
                // Only reached below maxProgress, since a full ring has no end. Progress 25 gives
                // angle 0, so X = centerX + arcRadius and Y = centerY, the three o'clock point.
                float angle = 360f * (progress / (float)maxProgress) - 90;
                float X = (float)(centerX + arcRadius * Math.cos(angle * Math.PI / 180));
                float Y = (float)(centerY + arcRadius * Math.sin(angle * Math.PI / 180));
                // The dot's radius equals the whole stroke width, so it is twice as wide as the
                // ring line.
                canvas.drawCircle(X, Y, strokeWidth, dotPaint);
            }

            // 进度字
            String text = new StringBuilder().append(progress).append("%").toString();
            textWidth = textPaint.measureText(text, 0, text.length());
        }
    }

    /**
     * 设置载入进度，0-100.
     *
     * <li>因为可能会在其他线程中被调用，所以调用postInvalidate()方法重新绘制.
     */
    public void setProgress(int progress) {
        // The value is not clamped: anything at or over maxProgress draws a closed ring with no
        // dot, and 0 or less draws nothing.
        this.progress = progress;
        postInvalidate();
    }
}
