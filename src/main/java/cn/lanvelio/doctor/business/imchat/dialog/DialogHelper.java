/*
 * Shows a one-button alert telling the user they cannot send messages. It uses the given activity
 * or, when none is given, the application's current one.
 */
package cn.lanvelio.doctor.business.imchat.dialog;

import android.app.Activity;
import android.app.AlertDialog;

import cn.lanvelio.doctor.app.BaseApplication;

/**
 * Dialogs of the live chat.
 */
public class DialogHelper {

    /**
     * Private so the class is used only through its static method.
     */
    private DialogHelper() {
    }

    /**
     * Tells the user that the group has muted them; a null activity means the one on top.
     */
    public static void showShutUpDialog(Activity activity) {
        if (activity == null) {
            activity = BaseApplication.getInstance().getCurrentActivity();
        }
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage("您已被禁言，暂时不能发送消息")
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
