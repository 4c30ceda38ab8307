/*
 * Shows a full-width bottom sheet with take-photo, pick-photo and cancel buttons. Picking either
 * photo option dismisses the popup and then calls the matching listener method, while cancel only
 * dismisses. A touch listener on the root also dismisses the popup when a touch ends above the
 * root view's top edge.
 */
package cn.lanvelio.doctor.framework.ui.widget.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import cn.lanvelio.doctor.R;

/**
 * 选择图片类型弹出窗
 *
 */
public class SelectPicPopup extends PopupWindow {

    private View rootView;
    private Button pickPhotoButton;
    private Button takePhotoButton;
    private Button cancelButton;

    public interface SelectPicListener {
        void onTakePhoto();

        void onPickPhoto();
    }

    /**
     * The listener is called without a null check, so the take and pick clicks need a non-null
     * listener.
     */
    public SelectPicPopup(Activity activity, final SelectPicListener listener) {
        super(activity);

        rootView = LayoutInflater.from(activity).inflate(R.layout.menu_select_pic_popupwindow, null);
        takePhotoButton = rootView.findViewById(R.id.take_photo);
        pickPhotoButton = rootView.findViewById(R.id.pick_photo);
        cancelButton = rootView.findViewById(R.id.cancel);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        takePhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed first, then the callback runs; the pick button below uses
                // the same order.
                dismiss();
                listener.onTakePhoto();
            }
        });

        pickPhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onPickPhoto();
            }
        });

        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.popupmenu_anim_from_bottom);
        setBackgroundDrawable(new ColorDrawable(0x00000000)); // 使它能响应外部点击

        // 使它能响应外部点击事件（在PopupWindow显示的外面也会拦截触发消失）
        rootView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // getTop is the root's offset within its parent, and the release point is compared
                // against it; for example, with a top of 200, y 150 dismisses and y 250 does not.
                int height = rootView.getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Every touch that reaches the root itself is consumed, so it is not passed on.
                return true;
            }
        });
    }
}
