/*
 * Builds a bottom-animated popup with an icon-font glyph, a title, an optional subtitle and up to
 * two buttons, each hidden when its text is empty. Each button closes the popup and calls its
 * listener when one was given: the left button calls it before dismissing, the right button after.
 * The setBackgroundAlpha flag chooses between a focusable popup that dims the activity window at
 * construction and closes on outside touch, and a non-focusable one that ignores outside touches.
 * The style setters recolor the icon and the buttons after construction.
 */
package cn.lanvelio.doctor.framework.ui.widget.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.framework.ui.widget.text.IconfontTextView;
import cn.lanvelio.doctor.framework.util.PopupHelper;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

/**
 * <p/>
 * 图标+标题+副标题+两个按钮+背景置灰
 */
public class IconTwoButtonPopup extends PopupWindow {

    private View rootView;
    private IconfontTextView  leftIcon;
    private TextView titleText;
    private TextView subContentText;
    private TextView leftButton;
    private TextView rightButton;
    /**
     * Kept for the window dimming done through PopupHelper and for its dismiss listener.
     */
    private Activity activity;

    /**
     * 设置左侧图标颜色
     *
     * @param color
     */
    public void setLeftIconColor(int color) {
        if (leftIcon != null) {
            // The icon is drawn from font text, so its color is set as a text color.
            leftIcon.setTextColor(color);
        }
    }

    public void setLeftButtonStyle(int bgDrawable, int textColor) {
        if (leftButton != null) {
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
     * 构造图标+标题+副标题+两个按钮+背景置灰PopupWindow
     *
     * @param activity
     * @param setBackgroundAlpha 背景是否需要置灰
     * @param leftIconText       左侧文字iconfont
     * @param titleString        title String
     * @param subTitleString     subTitle String(不传则不显示该布局)
     * @param leftButtonText     左边按钮文字 String(不传则不显示该按钮,默认逻辑:点击关闭popupwindow,点击事件需要重写leftClickListener)
     * @param leftClickListener  左边按钮点击事件
     * @param rightButtonText    右边按钮文字 String(不传则不显示该按钮,默认逻辑:点击关闭popupwindow,点击事件需要重写rightClickListener)
     * @param rightClickListener 右边按钮点击事件
     */
    public IconTwoButtonPopup(Activity activity, boolean setBackgroundAlpha,
                              String leftIconText,
                              final String titleString,
                              final String subTitleString,
                              final String leftButtonText,
                              final LeftClickListener leftClickListener,
                              final String rightButtonText,
                              final RightClickListener rightClickListener) {
        super(activity);
        this.activity = activity;

        rootView = LayoutInflater.from(activity).inflate(R.layout.popup_menu_one_icon_two_button, null);
        leftIcon = rootView.findViewById(R.id.title_iconfont_text_left);
        // The icon comes from text rendered by IconfontTextView, not from an image resource.
        leftIcon.setText(leftIconText);

        titleText = rootView.findViewById(R.id.title_text_right);
        titleText.setText(titleString);

        subContentText = rootView.findViewById(R.id.sub_content);
        subContentText.setText(subTitleString);
        // The subtitle is filled in first and then hidden when StringUtils.isEmpty reports it
        // empty.
        if (StringUtils.isEmpty(subTitleString)) {
            subContentText.setVisibility(View.GONE);
        }

        leftButton = rootView.findViewById(R.id.text_button_left);
        leftButton.setText(leftButtonText);
        if (StringUtils.isEmpty(leftButtonText)) {
            // A hidden button keeps its text and click handler, so making it visible later needs
            // no further setup.
            leftButton.setVisibility(View.GONE);
        }
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftClickListener != null) {
                    // The left listener runs before dismiss, while the popup is still showing.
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
                    // The right button reverses the order of the left one: the popup is dismissed
                    // first, and the listener runs after it is closed.
                    dismiss();
                    rightClickListener.onRightClick();
                } else {
                    dismiss();
                }
            }
        });

        // A background drawable is set so PopupWindow can handle outside touches and back presses
        // on older platform versions.
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        this.setContentView(rootView);
        this.setAnimationStyle(R.style.popupmenu_anim_from_bottom);
        if (setBackgroundAlpha) {
            this.setFocusable(true);
            this.setTouchable(true);
            this.setOutsideTouchable(true);
            this.update();
            // The activity window is dimmed to 0.5 here at construction, not when the popup is
            // shown, and PopupHelper's dismiss listener is attached on the next line.
            PopupHelper.setWindowAlpha(this.activity, 0.5F);
            this.setOnDismissListener(new PopupHelper.WindowDismissListener(this.activity, null));// 设置PopupWindow关闭监听
        } else {
            // Without dimming, the popup takes no focus, and outside touches reach the window
            // behind instead of closing it.
            this.setFocusable(false);
            this.setTouchable(true);
            this.setOutsideTouchable(false);
        }
    }
}
