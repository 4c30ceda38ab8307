/*
 * Builds a bottom-animated popup with a title and up to two buttons, each hidden when its text is
 * empty. A click closes the popup and calls that button's listener if one is set: the left
 * listener runs before the dismiss, the right one after. The setBackgroundAlpha flag chooses
 * between a focusable, outside-dismissable popup that dims the activity window at construction,
 * and a non-focusable one. The style setters restyle the buttons afterwards.
 */
package cn.lanvelio.doctor.framework.ui.widget.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.framework.util.PopupHelper;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

/**
 * <p/>
 * 标题+两个按钮+背景置灰
 */
public class SimpleTwoButtonPopup extends PopupWindow {

    private View rootView;
    private TextView titleText;
    private TextView leftButton;
    private TextView rightButton;
    /**
     * Used only to dim the activity window and to build the dismiss listener.
     */
    private Activity activity;

    /**
     * 左边按钮点击事件
     */
    public interface LeftClickListener {
        void onLeftClick();
    }

    /**
     * 右边按钮点击事件
     */
    public interface RightClickListener {
        void onRightClick();
    }

    /**
     * 构造标题+两个按钮+背景置灰PopupWindow
     *
     * @param activity
     * @param setBackgroundAlpha 背景是否需要置灰
     * @param title              title String
     * @param leftButtonText     左边按钮文字 String(不传则不显示该按钮,默认逻辑:点击关闭popupwindow,点击事件需要重写leftClickListener)
     * @param leftClickListener  左边按钮点击事件
     * @param rightButtonText    右边按钮文字 String(不传则不显示该按钮,默认逻辑:点击关闭popupwindow,点击事件需要重写rightClickListener)
     * @param rightClickListener 右边按钮点击事件
     */
    public SimpleTwoButtonPopup(Activity activity, boolean setBackgroundAlpha,
                                String title,
                                final String leftButtonText,
                                final LeftClickListener leftClickListener,
                                final String rightButtonText,
                                final RightClickListener rightClickListener) {
        super(activity);
        this.activity = activity;

        rootView = LayoutInflater.from(activity).inflate(R.layout.popup_menu_simple_two_button, null);
        titleText = rootView.findViewById(R.id.title_text);
        titleText.setText(title);

        leftButton = rootView.findViewById(R.id.text_button_left);
        leftButton.setText(leftButtonText);
        // The text is set before the check, so a hidden button still carries its text and its
        // click handler.
        if (StringUtils.isEmpty(leftButtonText)) {
            leftButton.setVisibility(View.GONE);
        }
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftClickListener != null) {
                    // The left listener runs first, and then the popup is dismissed.
                    leftClickListener.onLeftClick();
                    dismiss();
                } else {
                    dismiss();
                }
            }
        });

        rightButton = rootView.findViewById(R.id.text_button_right);
        rightButton.setText(rightButtonText);
        if (StringUtils.isEmpty(rightButtonText)) {
            rightButton.setVisibility(View.GONE);
        }
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightClickListener != null) {
                    // The right button reverses that order: the popup is dismissed before the
                    // listener runs.
                    dismiss();
                    rightClickListener.onRightClick();
                } else {
                    dismiss();
                }
            }
        });

        // A background drawable lets PopupWindow handle outside touches and back presses on older
        // platform versions.
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        this.setContentView(rootView);
        this.setAnimationStyle(R.style.popupmenu_anim_from_bottom);
        if (setBackgroundAlpha) {
            this.setFocusable(true);
            this.setTouchable(true);
            this.setOutsideTouchable(true);
            this.update();
            // Dimming is applied when the popup is built, not when it is shown, and PopupHelper's
            // dismiss listener is attached on the next line.
            PopupHelper.setWindowAlpha(this.activity, 0.5F);
            this.setOnDismissListener(new PopupHelper.WindowDismissListener(this.activity, null));// 设置PopupWindow关闭监听
        } else {
            // The popup is neither focusable nor outside-touchable, so outside touches reach the
            // window behind and do not close it.
            this.setFocusable(false);
            this.setTouchable(true);
            this.setOutsideTouchable(false);
        }
    }

    public void setLeftButtonStyle(int bgDrawable, int textColor) {
        if (leftButton != null) {
            // bgDrawable is a drawable resource id, not a Drawable object.
            leftButton.setBackgroundResource(bgDrawable);
            leftButton.setTextColor(textColor);
        }
    }

    public void setRightButtonStyle(int bgDrawable, int textColor) {
        if (rightButton != null) {
            rightButton.setBackgroundResource(bgDrawable);
            rightButton.setTextColor(textColor);
        }
    }
}
