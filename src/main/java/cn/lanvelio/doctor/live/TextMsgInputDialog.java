/*
 * Builds the chat input row in code when the dialog is first created. On each tap of send it trims
 * the text, hands it to the listener, and then clears and closes the dialog.
 */
package cn.lanvelio.doctor.live;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

/**
 * The chat input of the live room: a one-line text box and a send button. Sending hands the text
 * to the listener, clears the box and closes the dialog; empty text is refused.
 */
public class TextMsgInputDialog extends Dialog {

    public interface OnTextSendListener {
        void onTextSend(String msg, boolean tanmuOpen);
    }

    private OnTextSendListener mOnTextSendListener;
    /**
     * Created in onCreate, so it stays null until the dialog has been shown once.
     */
    private EditText input;

    public TextMsgInputDialog(Context context, int theme) {
        super(context, theme);
    }

    public void setmOnTextSendListener(OnTextSendListener listener) {
        mOnTextSendListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setBackgroundColor(Color.WHITE);
        input = new EditText(getContext());
        input.setSingleLine(true);
        input.setHint("和大家说点什么吧");
        root.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(getContext());
        send.setText("发送");
        root.addView(send, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Match-parent width and wrap-content height: the row spans the window and is only as tall
        // as its content.
        setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed first, so text of only spaces counts as empty; it is refused with a
                // toast and the dialog stays open.
                String msg = input.getText().toString().trim();
                if (TextUtils.isEmpty(msg)) {
                    Toast.makeText(getContext(), "请输入内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mOnTextSendListener != null) {
                    // The second argument is always false here.
                    mOnTextSendListener.onTextSend(msg, false);
                }
                // Cleared before dismissing so the box is empty when the dialog is shown again;
                // with no listener set, the text is still thrown away.
                input.setText("");
                dismiss();
            }
        });
    }
}
