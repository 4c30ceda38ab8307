/*
 * Builds a bottom-animated popup with a title from a string resource, an optional description and
 * up to two buttons, each hidden when its text is empty. Unlike the other two-button popups here,
 * a button with a listener does not dismiss: the listener is called and closing is left to it, and
 * only a button without a listener dismisses. The setBackgroundAlpha flag chooses between a
 * focusable popup that dims the activity window at construction and closes on outside touch, and a
 * non-focusable one.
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
 * 标题+描述+两个按钮+背景置灰 的去popupwindow
 *
 */
public class TwoButtonPopup extends PopupWindow {

    private Activity activity;
    private View rootView;
    private TextView titleText;
    private TextView contentText;
    private TextView rightButton;
    private TextView leftButton;

    /**
     * 右边按钮点击事件
     */
    public interface RightClickListener {
        void onRightClick();
    }

    /**
     * 左侧按钮点击事件
     */
    public interface LeftClickListener {
        void onLeftClick();
    }

    /**
     * 构造标题(字符串资源id)+描述+两个按钮+背景置灰popupwindow
     * @param activity
     * @param setBackgroundAlpha 背景是否需要置灰
     * @param title 标题字符串资源id
     * @param adviseContent 描述内容(不传则不显示该布局)
     * @param leftButtonText 左边按钮文字(不传则不显示该按钮,默认逻辑:点击关闭popupwindow,点击事件需要重写leftClickListener)
     * @param leftClickListener 左边按钮点击事件
     * @param rightButtonText 右边按钮文字(不传则不显示该按钮,默认逻辑:点击关闭popupwindow,点击事件需要重写rightClickListener)
     * @param rightClickListener 右边按钮点击事件
     */
    public TwoButtonPopup(Activity activity, boolean setBackgroundAlpha, int title, String adviseContent, String leftButtonText, final LeftClickListener leftClickListener, String rightButtonText, final RightClickListener rightClickListener) {
        // The title parameter is a string resource id, not text, and is resolved when it is set on
        // the view below.
        super(activity);

        this.activity = activity;
        rootView = LayoutInflater.from(activity).inflate(R.layout.popup_menu_two_button, null);
        titleText = rootView.findViewById(R.id.popup_window_two_button_title);
        contentText = rootView.findViewById(R.id.popup_window_two_button_content);

        rightButton = rootView.findViewById(R.id.popup_window_two_button_right_click);
        // Visibility is decided before the texts are assigned; a hidden button still gets its text
        // further down.
        if (StringUtils.isEmpty(rightButtonText)) {
            rightButton.setVisibility(View.GONE);
        }

        leftButton = rootView.findViewById(R.id.popup_window_two_button_left_click);
        if (StringUtils.isEmpty(leftButtonText)) {
            leftButton.setVisibility(View.GONE);
        }

        // setText with an int looks up a string resource, so the value passed as title must be a
        // valid resource id or the lookup throws.
        titleText.setText(title);
        contentText.setText(adviseContent);
        if (StringUtils.isEmpty(adviseContent)) {
            contentText.setVisibility(View.GONE);
        }
        rightButton.setText(rightButtonText);
        leftButton.setText(leftButtonText);

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightClickListener != null) {
                    // With a listener set, the popup stays open after the callback, and closing it
                    // is up to the listener.
                    rightClickListener.onRightClick();
                } else {
                    dismiss();
                }
            }
        });

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftClickListener != null) {
                    // The left button follows the same rule: a listener replaces the default
                    // dismiss rather than adding to it.
                    leftClickListener.onLeftClick();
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
            // Dimming happens when the popup is constructed, before it is shown, and PopupHelper's
            // dismiss listener is attached on the next line.
            PopupHelper.setWindowAlpha(this.activity, 0.5F);
            this.setOnDismissListener(new PopupHelper.WindowDismissListener(this.activity, null));// 设置PopupWindow关闭监听
        } else {
            // Without dimming, the popup takes no focus and outside touches do not close it.
            this.setFocusable(false);
            this.setTouchable(true);
            this.setOutsideTouchable(false);
        }
    }

    /**
     * 设置左侧按钮背景和文字颜色
     * @param bgDrawable
     * @param textColor
     */
    public void setLeftButtonStyle(int bgDrawable, int textColor) {
        if (leftButton != null) {
            // bgDrawable is a drawable resource id; this setter and setRightButtonStyle can be
            // called before or after the popup is shown.
            leftButton.setBackgroundResource(bgDrawable);
            leftButton.setTextColor(textColor);
        }
    }

    /**
     * 设置右侧按钮背景和文字颜色
     * @param bgDrawable
     * @param textColor
     */
    public void setRightButtonStyle(int bgDrawable, int textColor) {
        if (rightButton != null) {
            rightButton.setBackgroundResource(bgDrawable);
            rightButton.setTextColor(textColor);
        }
    }
}
