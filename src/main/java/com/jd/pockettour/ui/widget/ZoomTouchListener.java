/*
 * Pan and pinch-zoom handler for an ImageView. onTouch moves or scales the view's image matrix and
 * mirrors each change to a MapGestureListener. After every event it recomputes the image's
 * on-screen bounds from the matrix, and those bounds drive the rules. Drags are clamped so an
 * image larger than the view keeps covering it and a smaller one stays inside it. Zoom stops at
 * three times the bitmap size, and releasing the image at or below view size restores the original
 * matrix. Events also go to a GestureDetector, which reports taps to a TapListener.
 */
package com.jd.pockettour.ui.widget;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.FloatMath;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public final class ZoomTouchListener implements GestureDetector.OnGestureListener, View.OnTouchListener {

    /**
     * Touch mode values; 0 means no active gesture.
     */
    private final int modeDrag = 1;

    private final int modeZoom = 2;

    private int touchMode;

    private PointF startPoint = new PointF();

    private PointF midPoint = new PointF();

    /**
     * Finger spacing at the last applied zoom step; each scale is measured against it.
     */
    private float lastSpacing;

    /**
     * Matrix restored when the image is released at or below view size; resetBitmapparams replaces
     * it.
     */
    private Matrix originalMatrix;

    private Matrix currentMatrix = new Matrix();

    private Matrix savedMatrix = new Matrix();

    /**
     * Zoom limit of three times the bitmap size, or 0 when there is no bitmap.
     */
    private float maxWidth;

    private float maxHeight;

    private float viewWidth;

    private float viewHeight;

    /**
     * True while the image is wider than the view; it decides how horizontal drags are clamped.
     */
    private boolean overflowX = false;

    private boolean overflowY = false;

    private ImageView imageView;

    private ImageBounds imageBounds = new ImageBounds();

    private GestureDetector gestureDetector;

    private TapListener callback;

    private MapGestureListener zoomListener;

    /**
     * Time of the last single tap, or 0 right after a double tap.
     */
    private long lastTapTime = 0;

    /**
     * Distance between the first two pointers, so at least two must be down.
     */
    private static float spacing(MotionEvent event) {
        float x = event.getX(1) - event.getX(0);
        float y = event.getY(1) - event.getY(0);
        return FloatMath.sqrt(x * x + y * y);
    }

    public ZoomTouchListener(ImageView imageView, Matrix matrix, Bitmap bitmap, int width, int height,
            MapGestureListener zoomListener) {
        this.zoomListener = zoomListener;
        originalMatrix = matrix;
        this.imageView = imageView;
        viewWidth = imageView.getWidth();
        viewHeight = imageView.getHeight();
        if (bitmap != null) {
            maxWidth = 3.0F * bitmap.getWidth();
            maxHeight = 3.0F * bitmap.getHeight();
        } else {
            maxWidth = 0.0F;
            maxHeight = 0.0F;
        }
        // A view not yet laid out reports a size of 0, so the passed width and height are used
        // instead.
        if (viewWidth <= 0.0F || viewHeight <= 0.0F) {
            viewWidth = width;
            viewHeight = height;
        }
        // The view must already hold a drawable, because updateImageBounds reads its bounds.
        updateImageBounds();
        gestureDetector = new GestureDetector(imageView.getContext(), this);
    }

    /**
     * Translation gives left and top, and the X scale times the drawable size gives width and
     * height, so equal scaling on both axes is assumed. Scale 2, translation (-100, 50) and a
     * 400x300 drawable give 800x600, spanning (-100, 50) to (700, 650).
     */
    private void updateImageBounds() {
        Matrix matrix = imageView.getImageMatrix();
        Drawable drawable = imageView.getDrawable();
        Rect bounds = drawable.getBounds();
        float temp[] = new float[9];
        matrix.getValues(temp);
        imageBounds.left = temp[2];
        imageBounds.top = temp[5];
        // Only logs; the bounds are kept as computed.
        if (Math.abs(imageBounds.top) > viewHeight) {
            Log.v("touch", "bug");
        }
        imageBounds.width = temp[0] * (float) bounds.width();
        imageBounds.height = temp[0] * (float) bounds.height();
        imageBounds.right = imageBounds.left + imageBounds.width;
        imageBounds.bottom = imageBounds.top + imageBounds.height;
        if (imageBounds.bottom == imageBounds.top) {
            Log.v("touch", "bug2");
        }
    }

    /**
     * Zooms 1.5x about (x, y) unless both sides already exceed the limit. With a 1200x900 limit,
     * bounds of 1300x800 still grow to 1950x1200.
     */
    public final void zoomAt(float x, float y) {
        if (imageBounds.width > maxWidth && imageBounds.height > maxHeight) {
            return;
        }
        Matrix matrix = new Matrix(imageView.getImageMatrix());
        matrix.postScale(1.5F, 1.5F, x, y);
        imageView.setImageMatrix(matrix);
        if (zoomListener != null) {
            zoomListener.onScale(1.5F, x, y);
        }
        updateImageBounds();
    }

    /** The matrix the map returns to when let go at its smallest becomes the one at this scale. */
    public final void resetBitmapparams(float scale) {
        originalMatrix = new Matrix(originalMatrix);
        float[] values = new float[9];
        originalMatrix.getValues(values);
        // Dividing by the current X scale makes the new X scale equal scale: from 0.5, scale 2
        // posts 4 and gives 2. Y gets the same factor, and the origin pivot also scales the
        // translation.
        originalMatrix.postScale(scale / values[Matrix.MSCALE_X], scale / values[Matrix.MSCALE_X]);
    }

    public final void setTapListener(TapListener listener) {
        callback = listener;
    }

    /**
     * Returning true keeps the detector tracking the gesture, so onSingleTapUp can fire.
     */
    public final boolean onDown(MotionEvent e) {
        return true;
    }

    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    public final void onLongPress(MotionEvent e) {
    }

    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    public final void onShowPress(MotionEvent e) {
    }

    /**
     * Taps under 500 ms apart form a double tap, and the timer then resets. Taps at 1000, 1300 and
     * 1600 ms report single, double, single; the first tap of a pair is still reported as single.
     */
    public final boolean onSingleTapUp(MotionEvent e) {
        if (callback != null) {
            long time = System.currentTimeMillis();
            if (time - lastTapTime < 500L) {
                callback.onDoubleTap(e);
                lastTapTime = 0L;
            } else {
                callback.onSingleTap(e);
                lastTapTime = time;
            }
        }
        return false;
    }

    public final boolean onTouch(View v, MotionEvent event) {
        // The cases are MotionEvent actions: 0 down, 5 second pointer down, 1 up, 6 pointer up, 2
        // move.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case 0:
            touchMode = modeDrag;
            startPoint.set(event.getX(), event.getY());
            // Drag steps are applied on top of this matrix, measured from startPoint.
            savedMatrix = imageView.getImageMatrix();
            Log.v("touch", "drag");
            break;

        case 5: {
            touchMode = modeZoom;
            // Spacing and midpoint fix the reference for scaling, and the midpoint stays the pivot
            // for the whole pinch.
            lastSpacing = spacing(event);
            float x = (event.getX(1) + event.getX(0)) / 2.0F;
            float y = (event.getY(1) + event.getY(0)) / 2.0F;
            midPoint = new PointF(x, y);
            savedMatrix = imageView.getImageMatrix();
            break;
        }

        case 1:
            touchMode = 0;
            // If both axes are at or below view size (0.01 px tolerance) on release, the image
            // snaps back to the original matrix and the listener is told.
            if (imageBounds.width - viewWidth <= 0.01 && imageBounds.height - viewHeight <= 0.01) {
                imageView.setImageMatrix(originalMatrix);
                if (zoomListener != null) {
                    zoomListener.onReset();
                }
            }
            break;

        case 6:
            // Lifting one of two fingers ends the gesture, so later moves neither pan nor zoom
            // until a new down.
            touchMode = 0;
            break;

        case 2:
            if (touchMode == modeDrag) {
                // Movement since the previous move event, because startPoint is reset after each
                // step.
                float x = event.getX() - startPoint.x;
                float y = event.getY() - startPoint.y;
                float newLeft = imageBounds.left + x;
                float newRight = imageBounds.right + x;
                float newTop = imageBounds.top + y;
                float newBottom = imageBounds.bottom + y;

                // When wider than the view, the edges may not come inside it. With a view of 1000
                // and bounds -200..1300, a drag of +300 would put left at 100, so x becomes 200
                // and left lands on 0.
                if (overflowX) {
                    if (newLeft > 0.0F) {
                        x = 0.0F - imageBounds.left;
                    }
                    if (newRight < viewWidth) {
                        x = viewWidth - imageBounds.right;
                    }
                } else {
                    // When narrower than the view, the image may not cross either edge.
                    if (newLeft < 0.0F) {
                        x = 0.0F - imageBounds.left;
                    }
                    if (newRight > viewWidth) {
                        x = viewWidth - imageBounds.right;
                    }
                }
                if (overflowY) {
                    if (newTop > 0.0F) {
                        y = 0.0F - imageBounds.top;
                    }
                    if (newBottom < viewHeight) {
                        y = viewHeight - imageBounds.bottom;
                    }
                } else {
                    if (newTop < 0.0F) {
                        y = 0.0F - imageBounds.top;
                    }
                    if (newBottom > viewHeight) {
                        y = viewHeight - imageBounds.bottom;
                    }
                }

                // Caps a single step at one view size in each direction.
                if (Math.abs(x) > viewWidth) {
                    x = Math.signum(x) * viewWidth;
                }
                if (Math.abs(y) > viewHeight) {
                    y = Math.signum(y) * viewHeight;
                }
                // Each step starts from the saved matrix, which is saved again below, so the steps
                // add up.
                currentMatrix.set(savedMatrix);
                currentMatrix.postTranslate(x, y);
                if (zoomListener != null) {
                    zoomListener.onTranslate(x, y);
                }
                startPoint.set(event.getX(), event.getY());
            } else if (touchMode == modeZoom) {
                float newSpacing = spacing(event);
                // Pinches whose fingers are 10 px apart or less are ignored.
                if (newSpacing > 10.0F) {
                    // Ratio to the last applied spacing: going from 100 to 120 px scales by 1.2.
                    float scale = newSpacing / lastSpacing;
                    currentMatrix.set(savedMatrix);
                    // Shrinking, or no change, is refused once the image is no bigger than the
                    // view. Growing is refused once both sides exceed the limit.
                    if (scale - 1.0F <= 0.00005D) {
                        // already at the original size, do not shrink further
                        if (imageBounds.width - viewWidth <= 0.01 && imageBounds.height - viewHeight <= 0.01) {
                            // Returning here skips the matrix update, the bounds refresh and tap
                            // detection for this event.
                            return true;
                        }
                    } else if (imageBounds.width > maxWidth && imageBounds.height > maxHeight) {
                        return true;
                    }
                    currentMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                    if (zoomListener != null) {
                        zoomListener.onScale(scale, midPoint.x, midPoint.y);
                    }
                    // Updated only when a scale is applied, so refused steps keep measuring from
                    // the old spacing.
                    lastSpacing = newSpacing;
                }
            }
            imageView.setImageMatrix(currentMatrix);
            savedMatrix.set(currentMatrix);
            break;
        }
        // Bounds and overflow flags are refreshed after each event, so the next drag clamps
        // against the current image.
        updateImageBounds();
        if (imageBounds.width > viewWidth) {
            overflowX = true;
        } else {
            overflowX = false;
        }
        if (imageBounds.height > viewHeight) {
            overflowY = true;
        } else {
            overflowY = false;
        }
        // Every handled event is passed on so taps are detected, and the detector's result becomes
        // this listener's return value.
        return gestureDetector.onTouchEvent(event);
    }

}
