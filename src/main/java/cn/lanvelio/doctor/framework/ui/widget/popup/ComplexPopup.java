/*
 * Builds a bottom-animated popup from one inflated layout with a title, an optional subtitle, an
 * optional image area with up to two text lines, an optional right button and a close button. The
 * constructor looks up every view, hides the parts whose text is empty and wires both buttons, and
 * the public setters then restyle or reveal parts afterwards. Both buttons call their listener
 * first and then dismiss. The setBackgroundAlpha flag picks between two modes: a focusable popup
 * that dims the activity window and closes on outside touch, or a non-focusable one whose top
 * layout gets a translucent color instead.
 */
package cn.lanvelio.doctor.framework.ui.widget.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.framework.media.image.ImageUtils;
import cn.lanvelio.doctor.framework.util.PopupHelper;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

/**
 * 图片加文字popup 加上按钮
 */
public class ComplexPopup extends PopupWindow {

    /**
     * Used to dim the window through PopupHelper and as the context for image loading.
     */
    private Activity activity;
    private LinearLayout topLayout;
    private View rootView;
    private LinearLayout mainLayout;
    private ViewGroup titleImageLayout;
    private LinearLayout titleLayout;
    private TextView titleText;
    private TextView subContentText;
    private TextView rightButton;
    private TextView contentText1;
    private TextView contentText2;
    private ViewGroup imageLayout;
    private ImageView image;
    private ImageView closeButton;
    /**
     * Read when the close button is clicked, so a listener set after construction still takes
     * effect; when it is null, the button only dismisses.
     */
    private CloseListener closeListener;

    public void setBackgroundAlpha(float alpha) {
        // Delegates to PopupHelper with the host activity; the constructor already applies 0.5
        // when dimming is requested, and this lets callers change that value.
        PopupHelper.setWindowAlpha(activity, alpha);
    }

    /**
     * 设置主布局背景
     *
     * @param resid
     */
    public void setMainLayoutBackground(int resid) {
        if (mainLayout != null) {
            mainLayout.setBackgroundResource(resid);
        }
    }

    public void setImageTitleLayoutSize(int width, int height) {
        if (titleImageLayout != null) {
            // Setting a size also makes the title image layout visible, so no separate show step
            // is needed.
            titleImageLayout.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = titleImageLayout.getLayoutParams();
            // Values are pixels or LayoutParams constants such as WRAP_CONTENT; setLayoutParams is
            // what makes the new size take effect in the next layout pass.
            layoutParams.width = width;
            layoutParams.height = height;
            titleImageLayout.setLayoutParams(layoutParams);
        }
    }

    public void setMainLayoutSize(int width, int height) {
        if (mainLayout != null) {
            ViewGroup.LayoutParams layoutParams = mainLayout.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            mainLayout.setLayoutParams(layoutParams);
        }
    }

    public void setMainLayoutPadding(int left, int top, int right, int bottom) {
        if (mainLayout != null) {
            mainLayout.setPadding(left, top, right, bottom);
        }
    }

    /**
     * @param size   sp
     * @param color  title color
     * @param isBold 是否加粗
     */
    public void setTitleStyle(float size, int color, boolean isBold) {
        if (titleText != null) {
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
            titleText.setTextColor(color);
            if (isBold) {
                // Bold is only ever switched on here: a later call with isBold false leaves an
                // earlier fake-bold setting in place.
                titleText.getPaint().setFakeBoldText(true);
            }
        }
    }

    /**
     * 标题布局的 margin
     *
     * @param left   left px
     * @param top    top px
     * @param right  right px
     * @param bottom bottom px
     */
    public void setTwoButtonTitleMargin(int left, int top, int right, int bottom) {
        if (titleLayout != null) {
            // A fresh LinearLayout.LayoutParams built from the current params keeps their width
            // and height, and the given pixel margins replace any earlier ones.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(titleLayout.getLayoutParams());
            lp.setMargins(left, top, right, bottom);
            titleLayout.setLayoutParams(lp);
        }
    }

    /**
     * 内容文字1
     *
     * @param contentText content
     * @param size        sp
     * @param color       color
     */
    public void setContentText1(String contentText, float size, int color) {
        if (imageLayout != null && contentText1 != null) {
            // Both the container and the line are made visible, because a visible line inside a
            // hidden container would still not show; size is in sp, so 14 means 14 scaled pixels.
            imageLayout.setVisibility(View.VISIBLE);
            contentText1.setVisibility(View.VISIBLE);
            contentText1.setText(contentText);
            contentText1.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
            contentText1.setTextColor(color);
        }
    }

    /**
     * 内容文字2
     *
     * @param contentText content
     * @param size        sp
     * @param color       color
     */
    public void setContentText2(String contentText, float size, int color) {
        if (imageLayout != null && contentText2 != null) {
            // Works like setContentText1 for the second line; the shared container stays visible
            // once either line has been set.
            imageLayout.setVisibility(View.VISIBLE);
            contentText2.setVisibility(View.VISIBLE);
            contentText2.setText(contentText);
            contentText2.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
            contentText2.setTextColor(color);
        }
    }

    /**
     * 设置图片的url
     *
     * @param url
     */
    public void setContentImageUrl(String url) {
        if (!StringUtils.isEmpty(url) && (url.contains("http://") || url.contains("https://"))) {
            imageLayout.setVisibility(View.VISIBLE);
            image.setVisibility(View.VISIBLE);
            ImageUtils.display(activity, image, url);// 加载图片
        }
    }

    /**
     * 设置图片及其大小
     *
     * @param drawable
     */
    public void setContentImage(Drawable drawable, int width, int height) {
        imageLayout.setVisibility(View.VISIBLE);
        image.setVisibility(View.VISIBLE);
        // Width and height, in pixels or LayoutParams constants, are applied before the drawable
        // is set.
        ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        image.setLayoutParams(layoutParams);
        image.setImageDrawable(drawable);

    }

    /**
     * 副标题 sp
     *
     * @param size  sp
     * @param color color
     */
    public void setSubContentStyle(float size, int color) {
        if (subContentText != null) {
            subContentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
            subContentText.setTextColor(color);
        }
    }

    /**
     * 设置右侧按钮背景和文字颜色
     *
     * @param bgDrawable res
     */
    public void setRightButtonStyle(int bgDrawable, int textColor) {
        if (rightButton != null) {
            rightButton.setBackgroundResource(bgDrawable);
            rightButton.setTextColor(textColor);
        }
    }

    /**
     * 有关闭按钮
     */
    public void showCloseButton() {
        // The click behavior was wired in the constructor; this call only makes the button
        // visible.
        closeButton.setVisibility(View.VISIBLE);
    }

    /**
     * 右边按钮点击事件
     */
    public interface RightClickListener {
        void onRightClick();
    }

    public void setCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    /**
     * 关闭按钮点击事件
     */
    public interface CloseListener {
        void onClose();
    }

    /**
     * 构造图片+文字+按钮+背景置灰PopupWindow
     *
     * @param activity
     * @param setBackgroundAlpha 背景是否需要置灰
     * @param title              title String
     * @param subContent         副标题 String(不传则不显示该布局)
     * @param rightButtonText    右边按钮文字 String(不传则不显示该按钮,默认逻辑:点击关闭popupwindow,点击事件需要重写rightClickListener)
     * @param rightClickListener 右边按钮点击事件
     */
    public ComplexPopup(Activity activity, boolean setBackgroundAlpha, String title, final String subContent, String rightButtonText, final RightClickListener rightClickListener) {
        super(activity);
        this.activity = activity;

        rootView = LayoutInflater.from(activity).inflate(R.layout.popup_menu_tsp, null);
        topLayout = rootView.findViewById(R.id.top_main_layout);
        mainLayout = rootView.findViewById(R.id.popup_window_complex_main_layout);
        titleImageLayout = rootView.findViewById(R.id.content_image_title_layout);
        titleLayout = rootView.findViewById(R.id.popup_window_two_button_title_layout);
        titleText = rootView.findViewById(R.id.popup_window_two_button_title);
        imageLayout = rootView.findViewById(R.id.main_content_layout);
        contentText1 = rootView.findViewById(R.id.content_text_1);
        contentText2 = rootView.findViewById(R.id.content_text_2);
        image = rootView.findViewById(R.id.content_image);
        subContentText = rootView.findViewById(R.id.popup_window_two_button_sub_content);
        rightButton = rootView.findViewById(R.id.popup_window_two_button_right_click);
        // When StringUtils.isEmpty reports the text empty, the right button is hidden; its text
        // and click handler are still set below.
        if (StringUtils.isEmpty(rightButtonText)) {
            rightButton.setVisibility(View.GONE);
        }

        titleText.setText(title);
        subContentText.setText(subContent);
        // The subtitle follows the same rule: its text is set first, then it is hidden when empty.
        if (StringUtils.isEmpty(subContent)) {
            subContentText.setVisibility(View.GONE);
        }
        rightButton.setText(rightButtonText);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightClickListener != null) {
                    // The listener runs before dismiss, while the popup is still showing.
                    rightClickListener.onRightClick();
                    dismiss();
                } else {
                    dismiss();
                }
            }
        });

        // 关闭按钮
        closeButton = rootView.findViewById(R.id.close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeListener != null) {
                    // The close listener runs first and then the popup is dismissed; with no
                    // listener, the button only dismisses.
                    closeListener.onClose();
                    dismiss();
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
            // Dimming happens here in the constructor, not when the popup is shown, so the
            // activity window alpha is set to 0.5 as soon as this object is created.
            PopupHelper.setWindowAlpha(this.activity, 0.5F);
            // PopupHelper's dismiss listener is attached only in this dimming branch.
            this.setOnDismissListener(new PopupHelper.WindowDismissListener(this.activity, null));// 设置PopupWindow关闭监听
        } else {
            // Without dimming, the popup's own top layout gets a translucent color resource, and
            // the popup neither takes focus nor closes on outside touch.
            topLayout.setBackgroundColor(ContextCompat.getColor(this.activity, R.color.transparent_000000_80));
            this.setFocusable(false);
            this.setTouchable(true);
            this.setOutsideTouchable(false);
        }
    }
}
