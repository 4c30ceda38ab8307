/*
 * Uses the context that TUIKit.init stored, so init must run before any toast is shown.
 */
package cn.lanvelio.doctor.uikit.utils;

import android.widget.Toast;

import cn.lanvelio.doctor.uikit.TUIKit;

/**
 * Toasts of the chat kit, shown with the kit's application context.
 */
public class ToastUtil {
    public static void toastLongMessage(String message) {
        Toast.makeText(TUIKit.getAppContext(), message, Toast.LENGTH_LONG).show();
    }
}
