/*
 * Keeps three bitmaps of the same size: the decoded source, a blocky copy, and a mask that finger
 * strokes paint into. drawLayers lays down the source, then shows the blocky copy only where the
 * mask is opaque, both on screen in onDraw and in the file in save. Touches are mapped into source
 * pixels using the rectangle onDraw last fitted the picture into, so painting works only after
 * setSrcPath and a first draw.
 */
package cn.lanvelio.doctor.framework.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows a picture and pixelates where the finger paints, to hide details before it is shared; in
 * erase mode the finger takes the pixelation away again. save() writes the result to the out path.
 */
public class MosaicView extends View {

    /**
     * Side of each block in source pixels; the brush is two blocks wide.
     */
    private static final int BLOCK_SIZE = 24;

    private Bitmap source;
    private Bitmap mosaic;
    private Bitmap mask;
    private Canvas maskCanvas;
    private String outPath;
    private boolean erase;
    private final Paint brush = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint layerPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Path path = new Path();
    private final Rect imageRect = new Rect();

    public MosaicView(Context context) {
        this(context, null);
    }

    public MosaicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        brush.setStyle(Paint.Style.STROKE);
        brush.setStrokeCap(Paint.Cap.ROUND);
        brush.setStrokeJoin(Paint.Join.ROUND);
        brush.setStrokeWidth(BLOCK_SIZE * 2);
    }

    public void setSrcPath(String srcPath) {
        source = BitmapFactory.decodeFile(srcPath);
        if (source == null) {
            return;
        }
        int w = source.getWidth();
        int h = source.getHeight();
        // Shrinking by BLOCK_SIZE and scaling back without filtering makes each block one flat
        // colour, e.g. 480 by 360 becomes 20 by 15 and back; Math.max keeps a side smaller than
        // one block from becoming zero.
        Bitmap small = Bitmap.createScaledBitmap(source, Math.max(1, w / BLOCK_SIZE), Math.max(1, h / BLOCK_SIZE), false);
        mosaic = Bitmap.createScaledBitmap(small, w, h, false);
        // Transparent at first, so nothing is pixelated until painted.
        mask = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        maskCanvas = new Canvas(mask);
        requestLayout();
        invalidate();
    }

    public void setOutPath(String outPath) {
        this.outPath = outPath;
    }

    public void setErase(boolean erase) {
        this.erase = erase;
    }

    /** Takes all pixelation away. */
    public void clear() {
        if (mask != null) {
            // A transparent mask makes drawLayers show the plain source.
            mask.eraseColor(0);
            invalidate();
        }
    }

    /** Writes the picture with its pixelation to the out path as JPEG. */
    public boolean save() {
        if (source == null || outPath == null) {
            return false;
        }
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawn at the source's own size, not the size on screen, so the file keeps full
        // resolution.
        drawLayers(new Canvas(result), new Rect(0, 0, source.getWidth(), source.getHeight()));
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(outPath);
            return result.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private void drawLayers(Canvas canvas, Rect dst) {
        canvas.drawBitmap(source, null, dst, layerPaint);
        // The offscreen layer confines SRC_IN to the mask and mosaic; drawn straight onto the
        // canvas, the mosaic would be kept wherever the source already lies.
        int layer = canvas.saveLayer(dst.left, dst.top, dst.right, dst.bottom, null);
        canvas.drawBitmap(mask, null, dst, layerPaint);
        layerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(mosaic, null, dst, layerPaint);
        // Reset so the next draw of the source is a plain draw.
        layerPaint.setXfermode(null);
        canvas.restoreToCount(layer);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (source == null) {
            return;
        }
        // Fit-centre: a 1000 by 500 picture in a 400 by 400 view scales by 0.4 to 400 by 200, with
        // top at 100.
        float scale = Math.min(getWidth() / (float) source.getWidth(), getHeight() / (float) source.getHeight());
        int w = Math.round(source.getWidth() * scale);
        int h = Math.round(source.getHeight() * scale);
        int left = (getWidth() - w) / 2;
        int top = (getHeight() - h) / 2;
        imageRect.set(left, top, left + w, top + h);
        drawLayers(canvas, imageRect);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (source == null || imageRect.isEmpty()) {
            return false;
        }
        // The inverse of the scale in onDraw; one factor serves both axes because the aspect ratio
        // is kept.
        float scale = source.getWidth() / (float) imageRect.width();
        float x = (event.getX() - imageRect.left) * scale;
        float y = (event.getY() - imageRect.top) * scale;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.reset();
                path.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(x, y);
                // In erase mode the stroke clears mask pixels, so the plain source shows again.
                brush.setXfermode(erase ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null);
                // The whole path since the down event is drawn again onto the mask on each move.
                maskCanvas.drawPath(path, brush);
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }
}
