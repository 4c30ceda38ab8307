/*
 * An EditText that shows a clear-text icon at its right edge while it has focus and holds text,
 * and clears the text when a touch is released over that area. The constructor takes the icon from
 * the right compound drawable, or from a default resource, and keeps it out of the compound set so
 * that onDraw draws it instead. onTextChanged widens the right padding by the icon's width
 * whenever there is text. Both onDraw and onTouchEvent treat that padding as the icon area. An
 * optional ExternalWatcher receives each text change once construction has finished.
 */
package cn.lanvelio.doctor.framework.ui.widget.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import cn.lanvelio.doctor.R;

public class DeleteEditText extends EditText {
    /**
     * 删除图标
     */
    private Drawable deleteDrawable;
    /**
     * 原生paddingRight
     */
    private int originalPaddingRight;
    /**
     * 标识初始化结束
     */
    private boolean initialized;

    private ExternalWatcher watcher;

    public DeleteEditText(Context context) {
        this(context, null);
    }

    public DeleteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Compound drawables come in the order left, top, right, bottom, so index 2 is the
        // right-hand drawable.
        Drawable[] drawables = getCompoundDrawables();
        originalPaddingRight = getPaddingRight();

        if (drawables != null && drawables.length == 4) {
            deleteDrawable = drawables[2];

            if (deleteDrawable != null) {
                // Clearing the right slot stops TextView from drawing the icon and reserving space
                // for it. This branch does not call setBounds, so it relies on the bounds the
                // drawable already has.
                setCompoundDrawables(drawables[0], drawables[1], null, drawables[3]);
            } else {
                deleteDrawable = getResources().getDrawable(
                        R.drawable.view_input_delete);
                // Bounds of (0, 0, width, height) put the icon's top-left corner at the point
                // drawDeleteIcon translates to.
                deleteDrawable.setBounds(0, 0,
                        deleteDrawable.getIntrinsicWidth(),
                        deleteDrawable.getIntrinsicHeight());
            }
        }

        // TextView's constructor can call onTextChanged when it applies text from XML, and that
        // happens before the fields above are assigned. The flag makes those early calls skip the
        // padding and watcher logic.
        initialized = true;
    }

    public interface ExternalWatcher {
        void onExternalTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter);
    }

    public void setWatcherExternal(ExternalWatcher watcher) {
        this.watcher = watcher;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);

        if (initialized) {
            // For example, with an original right padding of 10 and a 24-px-wide icon, non-empty
            // text sets the right padding to 34 and empty text restores 10. The padding changes
            // regardless of focus, but the icon is only drawn while the view is focused.
            if (text.length() > 0 && deleteDrawable != null) {
                int width = deleteDrawable.getIntrinsicWidth();
                setPadding(
                        getPaddingLeft(),
                        getPaddingTop(),
                        width + originalPaddingRight,
                        getPaddingBottom()
                );
            } else {
                setPadding(
                        getPaddingLeft(),
                        getPaddingTop(),
                        originalPaddingRight,
                        getPaddingBottom()
                );
            }
            if (watcher != null)
                watcher.onExternalTextChanged(text, start, lengthBefore, lengthAfter);
        }

    }

    @Override
    protected void onFocusChanged(boolean focused, int direction,
                                  Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (hasFocus() && getText().length() > 0 && deleteDrawable != null) {
            drawDeleteIcon(canvas);
        }
    }

    private void drawDeleteIcon(Canvas canvas) {
        // This centres the icon vertically: a measured height of 48 and an icon height of 24 give
        // y = 12.
        int y = (getMeasuredHeight() - deleteDrawable.getIntrinsicHeight()) / 2;
        Rect rect = new Rect();
        getDrawingRect(rect);
        // getDrawingRect includes the horizontal scroll offset, so x stays at the start of the
        // visible right padding even when long text has scrolled.
        int x = rect.right - getPaddingRight();
        // save and restore undo the translate, so later drawing on the same canvas is not shifted.
        canvas.save();
        canvas.translate(x, y);
        deleteDrawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean consumed = true;

        // While focused with text, every event in the right padding is consumed here and never
        // passed to the superclass. Only ACTION_UP clears the text.
        if (deleteDrawable != null && hasFocus() && getText().length() != 0) {
            int action = event.getAction();
            // 获取当前操作的x坐标
            float x = event.getX();
            // 手指位置x坐标在可见删除图标的区域内
            if (x > getWidth() - getPaddingRight()) {
                if (action == MotionEvent.ACTION_UP) {
                    setText("");
                }
            } else {
                consumed = super.onTouchEvent(event);
            }
        } else {
            consumed = super.onTouchEvent(event);
        }

        return consumed;
    }
}
