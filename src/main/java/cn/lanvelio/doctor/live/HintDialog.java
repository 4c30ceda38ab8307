/*
 * Wraps AlertDialog.Builder in its own builder that collects a title, a text, a button label and a
 * dismiss listener, then creates and shows the dialog in one call.
 */
package cn.lanvelio.doctor.live;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A notice with a title, a text and one button that closes it.
 */
public class HintDialog {

    public static class Builder {
        private final Context context;
        private String title;
        private String content;
        private String buttonText;
        private DialogInterface.OnDismissListener dismissListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTittle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setButtonText(String buttonText) {
            this.buttonText = buttonText;
            return this;
        }

        public Builder setDismissListener(DialogInterface.OnDismissListener listener) {
            dismissListener = listener;
            return this;
        }

        public AlertDialog show() {
            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(content)
                    .setPositiveButton(buttonText, null)
                    .create();
            // Set on the dialog itself, it runs however the dialog is closed, whether by the
            // button or the back key; a null listener means nothing runs.
            dialog.setOnDismissListener(dismissListener);
            dialog.show();
            return dialog;
        }
    }
}
