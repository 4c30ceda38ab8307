/*
 * Keeps three matrices. baseMatrix fits the photo centred in the view, suppMatrix holds the user's
 * zoom and pan in view pixels, and drawMatrix is base followed by supp, which update sets as the
 * image matrix. Gestures change only suppMatrix and then call update, while a new photo or view
 * size recomputes baseMatrix in fit. getScale reads the zoom from suppMatrix alone, so 1 means the
 * fitted size.
 */
package cn.lanvelio.doctor.uikit.component.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image view that fits its photo to the view and lets the user zoom it: pinch between 1x and
 * 3x, double tap to switch between 1x and 2x, drag to move a zoomed photo. The display matrix is
 * the user's zoom and position on top of the fitted photo.
 */
public class PhotoView extends ImageView {
    private static final float MAX_SCALE = 3f;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final GestureDetector gestures;
    private final ScaleGestureDetector scaleGestures;
    private OnPhotoTapListener photoTapListener;
    private OnMatrixChangedListener matrixChangeListener;
    private OnSingleFlingListener singleFlingListener;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The image matrix takes effect only in the MATRIX scale type.
        super.setScaleType(ScaleType.MATRIX);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                RectF rect = getDisplayRect();
                if (photoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
                    // Converts the tap to fractions of the photo: with left 40 and width 1000, a
                    // tap at x 540 gives 0.5.
                    photoTapListener.onPhotoTap(PhotoView.this, (e.getX() - rect.left) / rect.width(),
                            (e.getY() - rect.top) / rect.height());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Above about 1x, with 1.01 absorbing float error, a double tap resets to the fit.
                // Otherwise it scales about the tap point to reach 2x: from 1, the factor is 2 / 1
                // = 2.
                if (getScale() > 1.01f) {
                    suppMatrix.reset();
                } else {
                    float scale = 2f / getScale();
                    suppMatrix.postScale(scale, scale, e.getX(), e.getY());
                }
                update();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (getScale() > 1.01f) {
                    // Scroll distances are the previous position minus the current one, so
                    // negating them moves the photo with the finger; at the fitted size, drags are
                    // ignored.
                    suppMatrix.postTranslate(-dx, -dy);
                    // drawMatrix is rebuilt here so that getDisplayRect sees the moved photo
                    // before bound pulls it back to the edges.
                    drawMatrix.set(baseMatrix);
                    drawMatrix.postConcat(suppMatrix);
                    RectF rect = getDisplayRect();
                    if (rect != null) {
                        suppMatrix.postTranslate(bound(rect.left, rect.right, getWidth()),
                                bound(rect.top, rect.bottom, getHeight()));
                    }
                    update();
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                return singleFlingListener != null && singleFlingListener.onFling(e1, e2, vx, vy);
            }
        });
        scaleGestures = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the total zoom to 1..3 and applies only the ratio: at 2.5 with a factor
                // of 1.5, the target 3.75 becomes 3, so the factor applied is 1.2.
                float target = Math.max(1f, Math.min(MAX_SCALE, getScale() * detector.getScaleFactor()));
                float factor = target / getScale();
                suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                update();
                return true;
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    public void setOnMatrixChangeListener(OnMatrixChangedListener listener) {
        matrixChangeListener = listener;
    }

    public void setOnSingleFlingListener(OnSingleFlingListener listener) {
        singleFlingListener = listener;
    }

    /** Sets the user's zoom and position; false when there is no photo yet. */
    public boolean setDisplayMatrix(Matrix matrix) {
        if (matrix == null) {
            throw new IllegalArgumentException("Matrix cannot be null");
        }
        suppMatrix.set(matrix);
        update();
        // The matrix is applied even without a photo; the result only tells whether a photo is
        // shown.
        return getDrawable() != null;
    }

    /** The rectangle the photo fills on the view, or null without a photo. */
    public RectF getDisplayRect() {
        Drawable d = getDrawable();
        if (d == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        drawMatrix.mapRect(rect);
        return rect;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // If ImageView's constructor sets a drawable, this runs before this class's fields are
        // assigned, while gestures and the matrices are still null, so fitting waits for
        // onSizeChanged. Only baseMatrix is recomputed; suppMatrix stays as it is.
        if (gestures != null) {
            fit();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, the scale detector first. Returning true keeps the view
        // receiving the rest of the gesture.
        scaleGestures.onTouchEvent(event);
        gestures.onTouchEvent(event);
        return true;
    }

    /**
     * Returns the shift that keeps one axis of the photo in view. A photo smaller than the view is
     * centred: start 100, end 300 and size 1080 give 440 − 100 = 340, so the photo spans 440 to
     * 640. A larger photo has any gap at an edge closed, so start 50 gives −50; if it already
     * covers the view, the shift is 0.
     */
    private static float bound(float start, float end, int size) {
        if (end - start <= size) {
            return (size - (end - start)) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < size) {
            return size - end;
        }
        return 0;
    }

    private float getScale() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private void fit() {
        Drawable d = getDrawable();
        baseMatrix.reset();
        // Without a photo, or with any zero size, baseMatrix stays the identity, so setRectToRect
        // never gets an empty rectangle.
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && getWidth() > 0 && getHeight() > 0) {
            baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        update();
    }

    private void update() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        setImageMatrix(drawMatrix);
        RectF rect = getDisplayRect();
        // The rectangle passed is in view pixels.
        if (matrixChangeListener != null && rect != null) {
            matrixChangeListener.onMatrixChanged(rect);
        }
    }
}
