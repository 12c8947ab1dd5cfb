/*
 * Plays a GIF resource, named by the first styled attribute, as a Movie drawn frame by frame in
 * onDraw. When no resource is given or no movie decodes, it falls back to plain ImageView drawing.
 * Frame times come from uptimeMillis measured against startTime. With autoReplay the movie loops
 * and requests a redraw every frame; otherwise it runs up to its last frame and stops requesting
 * redraws. While a movie is loaded, the view measures itself to the size of the GIF's first
 * decoded frame.
 */
package com.jd.pockettour.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.jd.pockettour.R;
import com.jd.pockettour.Styleable;

import java.io.IOException;
import java.io.InputStream;

/**
 * <dl>
 * <dt>PowerImageView</dt>
 * <dd>Description: gif动态图</dd>
 * </dl>
 *
 */
public class PowerImageView extends ImageView {
    /**
     * When false, onDraw shows frame 0 under placeholderBitmap instead of playing, unless
     * finishing is set.
     */
    private boolean animated = true;
    private boolean autoReplay = true;
    /**
     * Read only on the non-animated path: while true, frames play until one run completes, then it
     * is cleared.
     */
    private boolean finishing;
    /**
     * Cycle time of the previous frame; without autoReplay a frame is drawn only when the time
     * moves past this.
     */
    private int lastTime = 0;
    private Bitmap placeholderBitmap;
    /**
     * Uptime in milliseconds at which the current run began; 0 means the next frame starts a new
     * run.
     */
    private long startTime;
    /** gif 动画 */
    private Movie movie;
    /** gif宽度 */
    private int movieWidth;
    /** gif高度 */
    private int movieHeight;
    /** 动画播放完成回调 */
    private FinishCallback finishCallback = null;

    public PowerImageView(Context context) {
        super(context);
    }

    public PowerImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PowerImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleable.PowerImageView);
        int resourceId = getFirstResourceId(typedArray);
        if (0 != resourceId) {
            InputStream inputStream = getResources().openRawResource(resourceId);
            try {
                movie = Movie.decodeStream(inputStream);
                if (movie != null) {
                    animated = true;
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    // The first frame's size feeds onMeasure and the centring of the placeholder,
                    // and the bitmap is freed right after.
                    movieWidth = bitmap.getWidth();
                    movieHeight = bitmap.getHeight();
                    bitmap.recycle();
                    if (!animated) {
                        placeholderBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.list_header_refresh);
                    }
                }
            } finally {
                try {
                    // The stream is closed whether or not decoding succeeded, and errors on close
                    // are ignored.
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Reads the resource id of the first styled attribute, 0 when it is not set (TypedArray's
     * private mValue is only a scratch value and may hold another view's attribute). The array is
     * recycled in every case, so callers must not use it afterwards.
     */
    private static int getFirstResourceId(TypedArray typedArray) {
        try {
            TypedValue typedValue = typedArray.peekValue(0);
            // A missing attribute gives 0, and the constructor then decodes nothing.
            return typedValue == null ? 0 : typedValue.resourceId;
        } finally {
            if (typedArray != null)
                typedArray.recycle();
        }
    }

    /**
     * Draws the frame for the current time and returns true once a full duration has passed since
     * startTime. It also resets startTime to 0, so the next call starts a new run.
     */
    private boolean drawFrame(Canvas canvas) {
        long now = SystemClock.uptimeMillis();
        if (startTime == 0) {
            startTime = now;
        }
        int duration = movie.duration();
        // A zero duration is replaced by 1000 ms so the modulo below never divides by zero.
        if (duration == 0) {
            duration = 1000;
        }
        // The elapsed time wraps into one cycle: 1200 ms elapsed with a 1000 ms duration gives
        // frame time 200.
        int time = (int) ((now - startTime) % duration);
        // Without replay, an elapsed time at or past the duration pins the frame to the end
        // instead of wrapping back to the start.
        if (!autoReplay && (now - startTime) >= duration) {
            time = duration;
        }
        // The first frame after a reset has time 0, which is below lastTime, so it is skipped when
        // not replaying.
        if (autoReplay || lastTime < time) {
            movie.setTime(time);
            movie.draw(canvas, 0, 0);
        }
        lastTime = time;
        boolean playOver = false;
        if ((now - startTime) >= duration) {
            startTime = 0;
            playOver = true;
        }
        return playOver;
    }

    /**
     * Chooses between plain ImageView drawing, looping playback, single playback and the
     * placeholder frame. Every path that keeps animating calls invalidate to schedule the next
     * frame.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null) {
            super.onDraw(canvas);
            if (finishCallback != null) {
                FinishCallback callback = finishCallback;
            }
        } else {
            if (animated) {
                if (autoReplay) {
                    drawFrame(canvas);
                    // Invalidating on every draw keeps the loop running for as long as the view is
                    // drawn.
                    invalidate();
                } else {
                    boolean playOver = drawFrame(canvas);
                    if (!playOver) {
                        // Redraws stop once drawFrame reports that the run has completed.
                        invalidate();
                    } else {
                        if (finishCallback != null) {
                            FinishCallback callback = finishCallback;
                        }
                    }
                }
            } else {
                if (finishing) {
                    if (drawFrame(canvas)) {
                        finishing = false;
                    }
                    invalidate();
                } else {
                    movie.setTime(0);
                    movie.draw(canvas, 0, 0);
                    // The placeholder is centred over frame 0: a movie 200 wide and a bitmap 40
                    // wide give x = 80.
                    int x = (movieWidth - placeholderBitmap.getWidth()) / 2;
                    int y = (movieHeight - placeholderBitmap.getHeight()) / 2;
                    canvas.drawBitmap(placeholderBitmap, x, y, null);
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (movie != null) {
            // The GIF's own pixel size replaces the ImageView measurement and ignores the parent's
            // specs.
            setMeasuredDimension(movieWidth, movieHeight);
        }
    }

    /**
     * Read on every draw, so the change takes effect from the next frame.
     */
    public void setAutoReplayEnable(boolean autoReplay) {
        this.autoReplay = autoReplay;
    }

    public void setFinishCallback(FinishCallback finishCallback){
        this.finishCallback = finishCallback;
    }
}
