/*
 * Builds and shows a two-button confirmation through DialogHelper's builder. Both buttons close
 * the dialog, and only the right one calls back the caller's listener.
 */
package cn.lanvelio.doctor.framework.util;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import cn.lanvelio.doctor.framework.ui.dialog.BaseDialogFragment;
import cn.lanvelio.doctor.framework.ui.dialog.DialogHelper;

/**
 * Ready-made dialogs.
 */
public class DialogUtils {

    /**
     * A two-button question: the left button closes it, the right one closes it and runs confirm.
     */
    public static void showConfirmDialog(FragmentActivity activity, String message, String leftText,
                                         String rightText, final View.OnClickListener confirm) {
        new DialogHelper.DialogBuilder(activity, DialogHelper.DialogType.TWO_BUTON)
                .setConfirmText(message)
                .setLeftText(leftText)
                .setRightText(rightText)
                .setOnLeftClickListener(new DialogHelper.OnLeftClickListener() {
                    @Override
                    public void onLeftClick(BaseDialogFragment dialog) {
                        dialog.dismiss();
                    }
                })
                .setOnRightClickListener(new DialogHelper.OnRightClickListener() {
                    @Override
                    public void onRightClick(BaseDialogFragment dialog) {
                        // Dismissing first means the listener runs after the dialog is closed; the
                        // view passed to it is dialog.getView(), not the tapped button.
                        dialog.dismiss();
                        // A null confirm turns the right button into a plain close.
                        if (confirm != null) {
                            confirm.onClick(dialog.getView());
                        }
                    }
                }).build().showDialog();
    }
}
