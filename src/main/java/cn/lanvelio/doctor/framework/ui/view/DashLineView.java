/*
 * Draws one horizontal dashed line across the full width at half the view's height, using 15 px
 * dashes, 5 px gaps and a 3 px stroke in a color read from resources.
 */
package cn.lanvelio.doctor.framework.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import cn.lanvelio.doctor.R;

public class DashLineView extends View {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path path;

    public DashLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(getResources().getColor(R.color.problem_main));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setPathEffect(new DashPathEffect(new float[] { 15, 5 }, 0));
        path = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int centreY = getHeight() / 2;
        // The path is reused across draws, so it is reset first; otherwise old segments would pile
        // up when the size changes between layouts.
        path.reset();
        path.moveTo(0, centreY);
        path.lineTo(getWidth(), centreY);
        canvas.drawPath(path, paint);
    }
}
