/*
 * Provides a titled, text-only comment bar with an edit field, a clear button and a send button.
 * Each interaction is gated by checkLogin, which opens LoginActivity whenever no token is cached.
 * Sending checks that the text is not blank and that a network exists, then passes the text to the
 * publish listener and hides the keyboard. Clear only notifies its listener.
 */
package cn.lanvelio.doctor.framework.ui.widget.comment;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.assistant.login.LoginActivity;
import cn.lanvelio.doctor.framework.ui.widget.ToastHelper;
import cn.lanvelio.doctor.framework.util.network.NetworkUtils;
import cn.lanvelio.doctor.framework.util.statusbar.ScreenUtils;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

public class CommentPublishTextOnlyView extends LinearLayout implements
        View.OnClickListener {

    private EditText contentEdit;
    private TextView clearButton;
    private TextView sendButton;

    private OnClearClickListener clearListener;
    private OnCommentPublishListener publishListener;

    private String title;

    /**
     * If no token is cached, this opens the login screen and changes nothing. A null content or
     * hint leaves the current value in place.
     */
    public void setContent(String content, String hint, boolean show) {
        if (!checkLogin()) {
            if (content != null) contentEdit.setText(content);
            if (hint != null) contentEdit.setHint(hint);
            if (show) focusInput();
        }
    }

    public EditText getEditText() {
        return contentEdit;
    }

    public CommentPublishTextOnlyView(Context context) {
        this(context, null);
    }

    public CommentPublishTextOnlyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The title must be read before initView, because findViews puts it into the title TextView.
     * The view is built only when a TypedArray is returned.
     */
    public CommentPublishTextOnlyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommentPublishTextOnlyView);
        if (a != null) {
            title = a.getString(0);
            a.recycle();
            initView();
        }
    }

    private void initView() {
        // The two-argument inflate with a non-null root attaches the layout's views directly to
        // this LinearLayout.
        LayoutInflater.from(getContext()).inflate(R.layout.view_comment_publish_text_only, this);
        findViews();
        setListeners();
    }

    private void findViews() {
        contentEdit = findViewById(R.id.edit_content);
        clearButton = findViewById(R.id.btn_clear);
        sendButton = findViewById(R.id.tv_send);
        ((TextView) findViewById(R.id.title)).setText(title);
    }

    private void setListeners() {
        sendButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        contentEdit.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On ACTION_DOWN with no token, this consumes the touch and opens login, so the
                // field never gains focus. Other actions, or a logged-in user, return false and
                // the edit field handles the touch as usual.
                return event.getAction() == MotionEvent.ACTION_DOWN && checkLogin();
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_clear: {
                if (clearListener != null) {
                    clearListener.onClear();
                }
                break;
            }
            case R.id.tv_send: {
                sendComment();
                break;
            }
        }
    }

    public void setOnButtonClearClickListener(OnClearClickListener listener) {
        this.clearListener = listener;
    }

    /**
     * Checks run in order: login, blank text, network. Only after all three pass is the publish
     * listener called, and the keyboard is hidden even if no listener is set.
     */
    private void sendComment() {
        if (!checkLogin()) {
            String input = contentEdit.getText().toString();
            if (StringUtils.isBlank(input)) {
                ToastHelper.showResource(getContext(), R.string.topic_publish_comment_is_empty, Toast.LENGTH_SHORT);
            } else if (NetworkUtils.getNetworkType() == NetworkUtils.NETWORK_NONE) {
                Toast.makeText(getContext(), R.string.no_network, Toast.LENGTH_SHORT).show();
            } else {
                if (publishListener != null) {
                    publishListener.onPublish(input);
                }
                hideKeyboard();
            }
        }
    }

    /**
     * Returns true when the user must log in, not when they are logged in. Callers therefore go
     * ahead only on false. Each call without a token starts another LoginActivity.
     */
    private boolean checkLogin() {
        boolean needLogin = false;
        if (StringUtils.isEmpty(BaseApplication.getInstance().getTokenCache())) {
            Intent intent = new Intent(getContext(), LoginActivity.class);
            getContext().startActivity(intent);
            needLogin = true;
        }
        return needLogin;
    }

    private void hideKeyboard() {
        // The keyboard is closed through this view's window token, so the call only has an effect
        // while the view is attached to a window.
        InputMethodManager imm = (InputMethodManager) BaseApplication.getInstance().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    /**
     * Unlike setContent, this does not check login first, so it can focus the field and open the
     * keyboard for a user who is not logged in.
     */
    public void focusInput() {
        contentEdit.requestFocus();
        ScreenUtils.showSoftInput(contentEdit);
    }

    public void setCommentPublishListener(OnCommentPublishListener listener) {
        this.publishListener = listener;
    }

    public interface OnCommentPublishListener {

        void onPublish(String content);
    }

    public interface OnClearClickListener {
        void onClear();
    }
}
