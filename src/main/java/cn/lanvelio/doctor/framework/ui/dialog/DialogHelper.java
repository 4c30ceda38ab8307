/*
 * Offers two ways to show dialogs. The static methods build a platform AlertDialog at once, adding
 * title, message and each button only when its text is non-empty, and turn off back-key and
 * outside-tap cancelling. DialogBuilder instead collects settings in fluent setters. Its build
 * method picks SingleButtonDialog or TwoButtonDialog by DialogType, copies every setting into the
 * fragment's protected fields and returns the fragment unshown. The three listener interfaces are
 * how those fragments report clicks.
 */
package cn.lanvelio.doctor.framework.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;

/**
 * 对话框工具类
 */
public class DialogHelper {

    /**
     * 简单对话框
     */
    public static void showSimpleDialog(Context context, String title, String content, String confirm,
                                        DialogInterface.OnClickListener clickListener) {
        // The empty negative label makes the negative button be skipped, leaving at most the
        // confirm button.
        showDialogWithNegative(context, title, content, confirm, clickListener, "", null);
    }

    /**
     * 带取消按钮
     */
    public static void showDialogWithNegative(Context context, String title, String content, String confirm,
                                              DialogInterface.OnClickListener clickListener, String negative,
                                              DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }
        if (!TextUtils.isEmpty(content)) {
            dialog.setMessage(content);
        }
        if (!TextUtils.isEmpty(confirm)) {
            dialog.setPositiveButton(confirm, clickListener);
        }
        if (!TextUtils.isEmpty(negative)) {
            dialog.setNegativeButton(negative, negativeListener);
        }
        AlertDialog alertDialog = dialog.create();
        // Both cancel routes are turned off, so the dialog closes only through its buttons.
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }


    public enum DialogType {
        SIGLEBUTTON, //单键的对话框
        TWO_BUTON //双键的对话框
    }

    /**
     * SingleButtonDialog passes itself to this on a click and does not close itself, leaving
     * dismissal to the listener.
     */
    public interface OnConfirmClickListener {
        void onClick(BaseDialogFragment dialog);
    }

    /**
     * TwoButtonDialog wires its right and left buttons to these two interfaces, each receiving the
     * dialog itself.
     */
    public interface OnRightClickListener {
        void onRightClick(BaseDialogFragment dialog);
    }

    public interface OnLeftClickListener {
        void onLeftClick(BaseDialogFragment dialog);
    }

    public static class DialogBuilder {

        private float titleSize;
        /**
         * -1 marks an unset colour; TwoButtonDialog colours the left button only when the value
         * differs.
         */
        private int primaryColor = -1;//左侧文本颜色
        private int secondaryColor = -1;//右侧文本颜色
        private DialogType dialogType;

        private CharSequence title;
        private CharSequence message;
        private CharSequence confirmText;
        private CharSequence rightText;
        private CharSequence leftText;

        private FragmentActivity activity;
        private OnConfirmClickListener confirmListener;
        private OnRightClickListener rightListener;
        private OnLeftClickListener leftListener;

        private boolean cancelOnTouchOutside;
        private boolean titleVisible;
        private boolean cancelable;

        public DialogBuilder(FragmentActivity activity, DialogType dialogType) {
            this.activity = activity;
            this.dialogType = dialogType;
        }

        public DialogBuilder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public DialogBuilder setTitleVisible(boolean visible) {
            titleVisible = visible;
            return this;
        }

        public DialogBuilder setCanceledOnTouchOutside(boolean cancel) {
            cancelOnTouchOutside = cancel;
            return this;
        }

        /**
         * Despite its name, this stores the dialog's message, which the dialogs show in their
         * content view.
         */
        public DialogBuilder setConfirmText(CharSequence text) {
            this.message = text;
            return this;
        }

        /**
         * Stores confirmText, the label SingleButtonDialog puts on its only button.
         */
        public DialogBuilder setSecondaryText(CharSequence text) {
            this.confirmText = text;
            return this;
        }

        public DialogBuilder setRightText(CharSequence text) {
            this.rightText = text;
            return this;
        }

        public DialogBuilder setLeftText(CharSequence text) {
            this.leftText = text;
            return this;
        }

        public DialogBuilder setOnConfirmClickListener(OnConfirmClickListener listener) {
            this.confirmListener = listener;
            return this;
        }

        public DialogBuilder setOnRightClickListener(OnRightClickListener listener) {
            this.rightListener = listener;
            return this;
        }

        public DialogBuilder setOnLeftClickListener(OnLeftClickListener listener) {
            this.leftListener = listener;
            return this;
        }

        public DialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public DialogBuilder setTextSize(float size) {
            this.titleSize = size;
            return this;
        }

        public DialogBuilder setLeftTextColor(int color) {
            this.primaryColor = color;
            return this;
        }

        public DialogBuilder setRightTextColor(int color) {
            this.secondaryColor = color;
            return this;
        }

        public BaseDialogFragment build() {
            // The base fragment is created first and kept only if the type matches neither case; a
            // null dialogType makes the switch throw NullPointerException.
            BaseDialogFragment fragment = new BaseDialogFragment(activity);
            switch (this.dialogType) {
                case SIGLEBUTTON:
                    fragment = new SingleButtonDialog(activity);
                    break;
                case TWO_BUTON:
                    fragment = new TwoButtonDialog(activity);
                    break;
                default:
                    break;
            }

            // Every setting is copied whether it was set or not; unset texts stay null, which the
            // dialogs treat as keeping the layout's text for message and buttons.
            fragment.titleSize = this.titleSize;
            fragment.primaryColor = this.primaryColor;
            fragment.secondaryColor = this.secondaryColor;
            fragment.titleVisible = this.titleVisible;
            fragment.cancelableOnTouch = this.cancelOnTouchOutside;
            fragment.title = this.title;
            fragment.message = this.message;
            fragment.confirmText = this.confirmText;
            fragment.rightText = this.rightText;
            fragment.leftText = this.leftText;
            fragment.clickListener = this.confirmListener;
            fragment.rightClickListener = this.rightListener;
            fragment.leftClickListener = this.leftListener;
            // Cancelable goes through setCancelable rather than a field, so DialogFragment's own
            // cancel handling uses it.
            fragment.setCancelable(this.cancelable);
            Log.d("CTY", "class name is : " + fragment.getClass().getSimpleName() );
            return fragment;
        }
    }
}
