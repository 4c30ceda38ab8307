/*
 * Draws a round wheel of equal sectors, each with a label bent along the rim and an icon toward
 * the middle, and spins it with a ValueAnimator. The shared state is rotation, the canvas angle
 * where drawing starts. onDraw lays the sectors out from it, spinTo animates it to a computed end
 * angle, and currentIndex maps it back to a sector number. setSectors must be called before the
 * view is drawn, since it supplies the counts, labels and bitmaps that onDraw reads.
 */
package cn.lanvelio.doctor.framework.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.util.List;

import cn.lanvelio.doctor.framework.util.statusbar.DensityUtil;
import cn.lanvelio.doctor.framework.util.statusbar.ScreenUtils;

public class TurntableView extends View {
    /**
     * Above this many sectors, startOffset uses two sector angles instead of one.
     */
    public static final int HALF_LAYOUT_THRESHOLD = 4;
    private static final long DURATION_PER_SECTOR = 600;

    private Paint fillPaint, whitePaint;
    private Paint textPaint;

    private int sectorCount = 0;
    private float sectorAngle;  /** 扇区的角度大小 */
    /**
     * Truncated to whole degrees: seven sectors of 51.43° give 51.
     */
    private int halfSector;     /** 扇区的一半 */
    private float rotation = 0; /** 初始角度 */
    private List<String> labels;
    private List<Bitmap> bitmaps;
    /**
     * Added, with halfSector, to the sector boundary that spinTo rounds its end angle down to.
     */
    private float startOffset = 0;

    private int radius = 0; /** 半径 */

    private ValueAnimator animator;
    private SpinListener spinListener;
    private Context context;

    public interface SpinListener {
        void onSpinStart();
        void onSpinEnd();
    }

    public TurntableView(Context context) {
        this(context, null);
    }

    public TurntableView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TurntableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        fillPaint = new Paint();
        whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public void setSectors(int sectorCount, List<String> labels, List<Bitmap> bitmaps, SpinListener spinListener) {
        this.sectorCount = sectorCount;
        this.labels = labels;
        this.bitmaps = bitmaps;
        this.spinListener = spinListener;

        // Canvas angles run clockwise from 3 o'clock, so 270 starts the first sector at 12
        // o'clock. With six sectors, sectorAngle is 60, halfSector 30 and startOffset 2 × 60 − 90
        // = 30; with four sectors they are 90, 45 and 0.
        this.rotation = 270;
        this.startOffset = (sectorCount > HALF_LAYOUT_THRESHOLD ?
                2 * (360.0f / sectorCount) : 360.0f / sectorCount) - 90;
        this.sectorAngle = 360.0f / sectorCount;
        this.halfSector = (int) (this.sectorAngle / 2);

        // 默认扇区背景
        this.fillPaint.setColor(Color.rgb(204, 204, 204));
        this.fillPaint.setAntiAlias(true);
        this.fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        // 白色扇区背景
        this.whitePaint.setColor(Color.rgb(255, 255, 255));

        // 字体颜色
        this.textPaint.setColor(Color.rgb(51, 51, 51));
        this.textPaint.setTextSize(DensityUtil.toPx(context, 15f));

        setClickable(true);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Ignores the parent's measure specs and always makes a square from the screen width. With
        // a 1080 px screen and 15 dp worth 45 px, 1035 remains; the margin is 1035 × 102 / 957 ≈
        // 110, so each side is 1035 − 220 = 815 px.
        int width = ScreenUtils.getScreenWidth(getContext()) - ScreenUtils.dpToPx(getContext(), 15);
        int margin = (int) (float) (width * 102 / 957.0);
        width = width - margin * 2;

        setMeasuredDimension(width, width);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();

        int finalPaintWidth = getWidth() - paddingLeft - paddingRight;
        int finalPaintHeight = getHeight() - paddingTop - paddingBottom;

        radius = Math.min(finalPaintWidth, finalPaintHeight) / 2;
        RectF rectF = new RectF(paddingLeft, paddingTop, finalPaintWidth, finalPaintHeight);

        // First pass: a white wedge per sector and a 0.2° gray wedge at its start, which shows as
        // a divider line; afterwards accumulatedAngle is rotation + 360.
        float accumulatedAngle = this.rotation;
        for (int i = 0; i < sectorCount; i++) {
            canvas.drawArc(rectF, accumulatedAngle, this.sectorAngle, true, this.whitePaint);
            canvas.drawArc(rectF, accumulatedAngle, 0.2f, true, this.fillPaint);

            // 依次叠加角度
            accumulatedAngle += this.sectorAngle;
        }

        // Second pass: each step adds one sector to rotation and to accumulatedAngle before the
        // label is drawn. As a result, label i and icon i both land in the sector starting at
        // rotation + (i + 1) sector angles. rotation ends a full turn ahead, the same angle modulo
        // 360, which currentIndex and the animator wrap back into 0–360. labels and bitmaps each
        // need at least sectorCount entries.
        for (int i = 0; i < sectorCount; i++) {
            drawBitmap(finalPaintWidth / 2, finalPaintHeight / 2,
                    radius, rotation + halfSector, i, canvas);

            rotation += sectorAngle; /** 调整之前的扇区角度 */
            accumulatedAngle += this.sectorAngle; /** 叠加取前一个扇区角度 */

            String text = labels.get(i);
            drawLabel(accumulatedAngle, text, radius, this.textPaint,
                    canvas, rectF);
        }
    }


    /**
     * 绘制label(path)
     */
    private void drawLabel(float offsetAngle,
                           String text,
                           int radius,
                           Paint textPaint,
                           Canvas canvas,
                           RectF rectF) {

        // The path follows the rim across one sector, starting at offsetAngle. Half the arc length
        // is π·r/n, so subtracting half the text width centers the text: r = 400 and n = 6 give
        // about 209 px, minus 60 for a 120 px wide label. A vOffset of r/6 sets the text that far
        // off the rim, toward the center.
        Path textPath = new Path();
        textPath.addArc(rectF, offsetAngle, sectorAngle);

        float hOffset = textPaint.measureText(text);
        float vOffset = radius / 6;
        float hOffsetForLable = (float) (Math.PI * radius / sectorCount - hOffset / 2);
        canvas.drawTextOnPath(text, textPath, hOffsetForLable, vOffset, textPaint);
    }

    /**
     * 绘制icon
     */
    private void drawBitmap(int x, int y, int radius,
                          float offsetAngle,
                          int index, Canvas canvas) {

        // Places a square icon centered radius/2 + radius/12 from (x, y), along offsetAngle plus
        // one sector, using integer division throughout. Radius 400 gives iw 100, a center 233 px
        // out and a half side of 66, so the bitmap is scaled into a 132 px square.
        int iw = radius / 4;
        int ih = iw;

        float start = (float) Math.toRadians(offsetAngle + sectorAngle);
        float cx = (float) (x + (radius / 2 + radius / 12) * Math.cos(start));
        float cy = (float) (y + (radius / 2 + radius / 12) * Math.sin(start));
        RectF imgRectF = new RectF(cx - iw * 2 / 3, cy - ih * 2 / 3, cx + iw * 2 / 3, cy + ih * 2 / 3);
        canvas.drawBitmap(bitmaps.get(index), null , imgRectF, null);
    }

    /**
     * 转动扇区到指定位置
     * @param targetIndex >=0转动到指定位置 <0随机停止
     */
    public void spinTo(final int targetIndex) {
        // overFlow is a random whole number of degrees from 0 to 359 when targetIndex is negative.
        // Otherwise it comes from the sector difference to currentIndex, with seven full turns
        // instead of eight when the target index is larger.
        float overFlow = 0;
        int spinCount = 8;

        if (targetIndex < 0) {
            overFlow = (int) (Math.random() * 360);
        } else {
            int curIndex = currentIndex();
            if (targetIndex > curIndex) {
                overFlow = 360 - (targetIndex - curIndex) * sectorAngle;
                spinCount = 7;
            } else if (targetIndex < curIndex) {
                overFlow = (curIndex - targetIndex) * sectorAngle;
            }
        }

        // 600 ms per turn: eight turns plus 180° take 5100 ms.
        long duration = (long) (DURATION_PER_SECTOR * (spinCount + overFlow / 360));

        float endAngle = 360 * spinCount + overFlow + rotation;
        // Rounds the end down to a sector boundary within its turn, then adds startOffset and
        // halfSector. From rotation 270 with six sectors, eight turns and 180°, the raw end is
        // 3330; its 90° within the turn lies 30 past a boundary. Subtracting 30 − 30 = 0 and
        // adding 30 gives 3360, so the wheel stops at 120°.
        endAngle = (endAngle - ((endAngle % 360) % sectorAngle - startOffset)) + halfSector;

        animator = ValueAnimator.ofFloat(rotation, endAngle);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float curAngle = (float) animator.getAnimatedValue();
                // Each frame the animated angle is wrapped into 0–360 before drawing, which does
                // not change the drawn position.
                rotation = ((curAngle % 360) + 360) % 360;
                ViewCompat.postInvalidateOnAnimation(TurntableView.this);
            }
        });

        // A cancelled animator still calls onAnimationEnd, so onSpinEnd also fires when cancelSpin
        // stops a spin.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (spinListener != null) {
                    spinListener.onSpinStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (spinListener != null) {
                    spinListener.onSpinEnd();
                }
            }
        });

        animator.start();
    }

    public void cancelSpin() {
        if (animator != null && animator.isStarted() && animator.isRunning()) {
            animator.cancel();
        }
    }

    /**
     * Also wraps the rotation field into 0–360. The sector number under rotation is shifted by one
     * when there are fewer than seven sectors, then mirrored by reverseIndex: six sectors at 270°
     * give 270 / 60 = 4, then 5, then 6 − 5 + 3 = 4.
     */
    private int currentIndex(){
        rotation = ((rotation % 360) + 360) % 360;

        // 根据角度计算当前扇区序号
        int index = (int) (rotation / sectorAngle);
        index = sectorCount < 7 ? index + 1 : index;
        return reverseIndex(index);

    }

    // 序列反转
    private int reverseIndex(int position){
        // Counts positions backward from sectorCount/2: with six sectors, 0–3 map to 3, 2, 1, 0,
        // and 4 and 5 map to 5 and 4.
        if (position >= 0 && position <= sectorCount / 2) {
            return sectorCount/2 - position;
        } else {
            return (sectorCount - position + sectorCount / 2);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        clearAnimation();
    }
}
