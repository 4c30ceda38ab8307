/*
 * Draws its drawable through an image matrix so the image covers the padded view area, anchored to
 * its bottom edge. The constructors switch the scale type to MATRIX, which ImageView needs before
 * it applies setImageMatrix. setFrame rebuilds the matrix from the new bounds before passing them
 * to the superclass.
 */
package cn.lanvelio.doctor.framework.ui.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class BottomCropImageView extends ImageView {
    
    public BottomCropImageView(Context context) {
        super(context);
        initScaleType();
    }
    
    public BottomCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScaleType();
    }
    
    public BottomCropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initScaleType();
    }
    
    private void initScaleType() {
        setScaleType(ImageView.ScaleType.MATRIX);
    }
    
    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        Matrix matrix = getImageMatrix();
        float scale;
        // Sizes exclude padding, so the crop maps onto the content box rather than the whole
        // frame.
        int viewWidth = (r - l) - getPaddingLeft() - getPaddingRight();
        int viewHeight = (b - t) - getPaddingTop() - getPaddingBottom();
        int drawableWidth;
        int drawableHeight;
        Drawable drawable = getDrawable();
        if (drawable != null) {
            drawableWidth = drawable.getIntrinsicWidth();
            drawableHeight = drawable.getIntrinsicHeight();
            //drawable的宽高比 大于 view的宽高比时，
            //以view的高作为缩放的标准，否则以view的宽为标准
            if (drawableWidth * viewHeight > drawableHeight * viewWidth) {
                scale = (float) viewHeight / (float) drawableHeight;
            } else {
                scale = (float) viewWidth / (float) drawableWidth;
            }
            
            // This is the height of the drawable slice that fits the view at this scale, and the
            // source rect takes that slice from the bottom. Example: a 100x200 drawable in a
            // 200x200 view picks scale 200/100 = 2, so the slice is 200/2 = 100 tall and source
            // rows 100..200 (the lower half) fill the view.
            float drawableHeightMod = viewHeight / scale;
            RectF sourceRectF = new RectF(0, drawableHeight - drawableHeightMod, drawableWidth, drawableHeight);
            RectF destRectF = new RectF(0, 0, viewWidth, viewHeight);
            matrix.setRectToRect(sourceRectF, destRectF, Matrix.ScaleToFit.FILL);
            setImageMatrix(matrix);
        }
        // With no drawable the current image matrix is left unchanged.
        return super.setFrame(l, t, r, b);
    }
}
