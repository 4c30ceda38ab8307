/*
 * Provides a bottom comment bar that lets a user either type a comment in a popup editor or hold a
 * button to record a voice reply. Typing goes through a single reused popup whose text is mirrored
 * back into the bar, and sending checks login, blank or filtered text and network before handing
 * the text to the PublishListener. Voice input runs as a message chain on messageHandler: a press
 * queues a start, the recorder's callback confirms it, and one-second ticks run until release,
 * upward-swipe cancel or a 90-second cap. The flags recording, hasRecordPermission, touchReleased
 * and willCancelRecord are shared by the touch handler, the handler and the recorder callback.
 * Upload outcomes return through EventBus, so registerEventBus must be called to receive them. The
 * hosting context must be a BaseActivity, because several methods cast getContext() to it.
 */
package cn.lanvelio.doctor.framework.ui.widget.comment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.assistant.login.LoginActivity;
import cn.lanvelio.doctor.framework.load.upload.AudioUploadEvent;
import cn.lanvelio.doctor.framework.load.upload.AudioUploader;
import cn.lanvelio.doctor.framework.log.Logger;
import cn.lanvelio.doctor.framework.media.audio.AudioRecorder;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.widget.ToastHelper;
import cn.lanvelio.doctor.framework.ui.widget.text.IconfontTextView;
import cn.lanvelio.doctor.framework.util.PopupHelper;
import cn.lanvelio.doctor.framework.util.network.NetworkUtils;
import cn.lanvelio.doctor.framework.util.statusbar.ScreenUtils;
import cn.lanvelio.doctor.framework.util.storage.StorageUtils;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import de.greenrobot.event.EventBus;

/**
 * 评论、回复发布器
 */
public class CommentPublishView extends LinearLayout implements TextWatcher, View.OnClickListener, View.OnTouchListener {

    // Start recording
    private static final int MSG_START_RECORD = 1000;
    // Record started
    private static final int MSG_RECORD_STARTED = 1001;
    // Record cancelled
    private static final int MSG_CANCEL_RECORD = 1002;
    // Record finished
    private static final int MSG_FINISH_RECORD = 1003;
    // Recording proceeding
    private static final int MSG_RECORD_TICK = 1004;
    // Record permission deny
    private static final int MSG_PERMISSION_DENIED = 1006;
    // Cannot start recorder
    private static final int MSG_RECORD_ERROR = 1007;
    // Stop recorder
    private static final int MSG_STOP_RECORD = 1008;

    // 最大录音时长（秒）
    private static final int MAX_RECORD_SECONDS = 90;

    // 评论、回答子控件
    private LinearLayout answersLayout;
    /**
     * Collapsed preview shown in the bar: onTextChanged copies the popup's text here, and a tap on
     * it opens the popup editor.
     */
    private TextView answerText;
    private IconfontTextView shareButton;
    private IconfontTextView collectButton;
    /**
     * Inflated once in init and wrapped by every PopupWindow that showPopupWindow creates, so its
     * text and listeners carry over from one opening to the next.
     */
    private View popupView;
    private TextView cancelButton;
    private TextView sendPopupButton;
    /**
     * Belongs to popupView, not to this layout; sendComment submits its text.
     */
    private EditText contentEdit;
    private IconfontTextView soundButton;      // 音频输入切换按钮
    private IconfontTextView keyboardButton;   // 键盘输入切换按钮
    private TextView sendButton;
    private TextView recordTextView;
    /**
     * Created anew on every showPopupWindow call and null until the first one.
     */
    private PopupWindow popupWindow;

    /**
     * Set to true when switching to keyboard mode and false when switching to voice mode;
     * otherwise only read or written by the host through the two accessors.
     */
    private boolean inputButtonClicked;         // 键盘输入切换按钮是否被点击

    // 监听器
    private PublishListener publishListener;

    // 录音相关
    private AudioRecorder recorder;
    /**
     * Full-screen recording overlay, inflated once and attached to or detached from the activity
     * content view by setRecordViewVisible.
     */
    private View voiceTipView;
    private TextView cancelTipText;
    private ImageView voiceIcon;

    /**
     * Whole seconds elapsed since recording started, advanced by MSG_RECORD_TICK; a value of 0 at
     * finish means the press was shorter than one second.
     */
    private long recordSeconds = 0;
    /**
     * Y position at ACTION_DOWN; a later Y more than 200 px above it means the user wants to
     * cancel.
     */
    private float touchStartY;
    /**
     * Cleared by checkRecordPermission on every press. It then becomes true at once on M and later
     * when permission is granted, or on older versions when onPermission(true) arrives.
     */
    private boolean hasRecordPermission = true;
    /**
     * Set by updateRecordHint while the finger is in the cancel zone; it stops volume updates from
     * overwriting the cancel icon.
     */
    private boolean willCancelRecord;
    // true: touch released
    private boolean touchReleased = true;
    // true: recording started
    private boolean recording = false;

    private String titleHint;
    /**
     * Latest text of contentEdit, used to restore the draft when the popup is reopened.
     */
    private String currentContent;
    /**
     * Tag passed to AudioUploader and compared with each AudioUploadEvent's tag; when null, every
     * upload event is handled.
     */
    private String pageFlag;

    // 过滤内容
    private String filterContent;

    public CommentPublishView(Context context) {
        this(context, null);
    }

    public CommentPublishView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here, and init builds the views and the recorder before this returns,
     * so every view field is set once the object exists.
     */
    public CommentPublishView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 注册事件订阅
     */
    public void registerEventBus() {
        // The isRegistered check makes repeated calls harmless; without registration
        // onEventMainThread never receives upload results.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 注销事件订阅
     */
    public void unregisterEventBus() {
        // Mirrors registerEventBus so that unregistering twice, or without registering first, does
        // nothing.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 正在录音时取消录音并重置录音状态
     */
    public void abortRecording() {
        // Acts only while a recording is running; clearing the queue first drops any pending tick,
        // finish or cancel message so none runs after the reset.
        if (recording) {
            if (messageHandler != null) {
                messageHandler.removeCallbacksAndMessages(null);
            }

            resetRecordState();
            if (recorder != null) {
                try {
                    // Any exception from the recorder is printed and swallowed, so the UI reset
                    // above still stands.
                    recorder.cancelRecording();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void setPageFlag(String pageFlag) {
        this.pageFlag = pageFlag;
    }

    // 设置回复栏的输入模式：若输入模式有两种,设置为true,否则设置成为false
    public void setIsShowRecorderView(boolean isShowRecorderView) {
        // Clears the recording flags and removes the overlay before the mode changes.
        resetRecordState();

        if (isShowRecorderView) {
            // Keeps the current mode: if the record button is hidden, the text mode is shown with
            // the sound toggle; otherwise voice mode stays, with the keyboard toggle and the send
            // button reading cancel.
            if (recordTextView.getVisibility() != View.VISIBLE) {
                soundButton.setVisibility(View.VISIBLE);
                keyboardButton.setVisibility(View.GONE);

                recordTextView.setVisibility(View.GONE);
                answerText.setVisibility(View.VISIBLE);
                sendButton.setText(R.string.send);
            } else {
                soundButton.setVisibility(View.GONE);
                keyboardButton.setVisibility(View.VISIBLE);

                recordTextView.setVisibility(View.VISIBLE);
                answerText.setVisibility(View.GONE);
                sendButton.setText(R.string.cancel);
            }
        } else {
            // Text-only mode: both toggles are hidden, so voice input cannot be reached.
            soundButton.setVisibility(View.GONE);
            keyboardButton.setVisibility(View.GONE);

            recordTextView.setVisibility(View.GONE);
            answerText.setVisibility(View.VISIBLE);
            sendButton.setText(R.string.send);
        }
    }

    // 返回录音控件是否显示
    public boolean isRecordViewVisible() {
        return recordTextView.getVisibility() == View.VISIBLE;
    }

    /**
     * 设置输入框内容， 弹出窗口输入
     * @param promptText 评论框内容
     * @param showKeyBoradFlag 是否弹出键盘
     */
    public void setInputContent(String promptText, String titleHint, boolean showKeyBoradFlag) {
        // checkLogin returns true and opens the login screen when no token is cached, so the
        // editor is only filled for a logged-in user.
        if (!checkLogin()) {
            // An empty hint keeps the current hint and a null promptText keeps the current text.
            if (!TextUtils.isEmpty(titleHint)) contentEdit.setHint(titleHint);
            if (promptText != null) contentEdit.setText(promptText);
            if (showKeyBoradFlag) showKeyboard();
        }
    }

    public EditText getEditText() {
        return this.contentEdit;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs for each edit in contentEdit once showPopupWindow has registered this view as its
        // watcher.
        if (s != null && s.length() > 0) {
            // 如果跟过滤内容相同的话，就将发送按钮字体颜色变灰色
            if (!TextUtils.isEmpty(filterContent) && (s.toString().equals(filterContent)
                    || s.toString().equals(filterContent.replace(" ", "")))) {
                sendPopupButton.setTextColor(ContextCompat.getColor(getContext(), R.color.color_999999));
            } else {
                sendPopupButton.setTextColor(ContextCompat.getColor(getContext(), R.color.color_7db001));
            }
            currentContent = s.toString();
            // 当弹出popup的时候输入内容,要将输入框的内容同步到answerText里
            answerText.setText(s);
        } else {
            // Empty text clears both the draft and the preview and greys out the popup's send
            // button.
            currentContent = "";
            answerText.setText("");
            sendPopupButton.setTextColor(ContextCompat.getColor(getContext(), R.color.color_999999));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    public void setFilterContent(String content) {
        this.filterContent = content;
    }

    public void setTitleHint(String titleHint) {
        this.titleHint = titleHint;
    }

    // 初始化控件
    private void init() {
        // Inflates into this LinearLayout itself, so findViews can look the bar's children up on
        // this view.
        LayoutInflater.from(getContext()).inflate(R.layout.view_comment_publish, this);
        // 弹出框
        popupView = LayoutInflater.from(getContext()).inflate(R.layout.pop_common_edit_layout, null);
        cancelButton = popupView.findViewById(R.id.tvCancel);
        sendPopupButton = popupView.findViewById(R.id.tvSend);
        contentEdit = popupView.findViewById(R.id.etContent);

        // Recordings go under a record_audios folder below the app cache root returned by
        // StorageUtils.
        String cachePath = StorageUtils.getCacheRoot(getContext()) + "/record_audios/";
        recorder = new AudioRecorder(cachePath);
        // findViews must run before setListeners, which dereferences the buttons it assigns.
        findViews();
        setListeners();
    }

    // 初始化控件
    private void findViews() {
        answersLayout = findViewById(R.id.llAnswers);
        answerText = findViewById(R.id.tvAnswer);
        shareButton = findViewById(R.id.itvShare);
        collectButton = findViewById(R.id.itvCollect);
        soundButton = findViewById(R.id.btn_sound);
        keyboardButton = findViewById(R.id.btn_keyboard);
        sendButton = findViewById(R.id.tv_send);
        recordTextView = findViewById(R.id.tv_record_txt);

        // The overlay is inflated without a parent; setRecordViewVisible adds it to the activity
        // when recording starts.
        voiceTipView = LayoutInflater.from(getContext()).inflate(R.layout.view_comment_vioce_tip, null);
        cancelTipText = voiceTipView.findViewById(R.id.tv_cancel_tip);
        voiceIcon = voiceTipView.findViewById(R.id.iv_voice_icon);

        // The sound toggle starts hidden until setIsShowRecorderView(true) or toggleInputMode
        // reveals it.
        soundButton.setVisibility(GONE);
        answerText.setOnClickListener(this);
    }

    private void setListeners() {
        // The callback lets the recorder ask whether to proceed and report permission, start
        // failure and volume.
        recorder.setCallback(new RecordCallback());
        soundButton.setOnClickListener(this);
        keyboardButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        // Hold-to-talk presses on the record button are handled by onTouch.
        recordTextView.setOnTouchListener(this);
        answerText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A press while logged out opens the login screen and is consumed, so the tap does
                // not go on to open the editor.
                boolean consumed = event.getAction() == MotionEvent.ACTION_DOWN && checkLogin();
                // With a listener that reports no subscription the press is always consumed; the
                // subscribe toast appears only when a token exists, since the login screen covers
                // the logged-out case.
                if (publishListener != null && event.getAction() == MotionEvent.ACTION_DOWN
                        && !publishListener.isSubscribed()) {
                    // 已登录但未订阅时提示订阅
                    if (!StringUtils.isEmpty(BaseApplication.getInstance().getTokenCache())) {
                        ToastHelper.showResource(getContext(), R.string.common_subscibe, Toast.LENGTH_SHORT);
                    }
                    consumed = true;
                }
                return consumed;
            }
        });
    }

    // 打开评论编辑
    public void openCommentEditor() {
        // The bar is hidden while the popup is up; cancel, send and dismissal all make it visible
        // again.
        answersLayout.setVisibility(GONE);
        showPopupWindow();
    }

    @Override
    public void onClick(View v) {
        // Every click is ignored while a recording runs, so the mode cannot change mid-recording.
        if (recording) {
            return;
        }
        switch (v.getId()) {
            // 切换到键盘输入
            case R.id.btn_keyboard:
                if (!checkLogin()) {
                    toggleInputMode(false);
                }
                break;

            // 切换到语音输入
            case R.id.btn_sound:
                if (!checkLogin()) {
                    // Without a listener the subscription check is skipped and voice mode opens
                    // for any logged-in user.
                    if (publishListener == null) {
                        toggleInputMode(true);
                    } else {
                        if (publishListener.isSubscribed()) {
                            toggleInputMode(true);
                        } else {
                            ToastHelper.showResource(getContext(), R.string.common_subscibe, Toast.LENGTH_SHORT);
                        }
                    }
                }
                break;

            // 答案输入框
            case R.id.tvAnswer:
                openCommentEditor();
                break;

            // 评论弹窗取消按钮
            case R.id.tvCancel:
                // Dismissing also fires the popup's dismiss listener, which shows the bar and
                // hides the keyboard as well.
                popupWindow.dismiss();
                answersLayout.setVisibility(View.VISIBLE);
                hideKeyboard();
                break;

            // 评论弹窗发送按钮
            case R.id.tvSend:
            // Both send buttons share this path; in voice mode the bar's button reads cancel, so
            // it switches back to text mode instead of sending.
            case R.id.tv_send:
                if (!checkLogin()) {
                    // Without a listener sendComment still checks and clears the editor, but the
                    // text is passed to no one.
                    if (publishListener == null) {
                        sendComment();
                    } else {
                        if (publishListener.isSubscribed()) {
                            // 语音输入模式下切回键盘输入，否则发送
                            if (recordTextView.getVisibility() == View.VISIBLE) {
                                toggleInputMode(false);     // cancel
                            } else {
                                sendComment();          // send
                            }
                        } else {
                            ToastHelper.showResource(getContext(), R.string.common_subscibe, Toast.LENGTH_SHORT);
                        }
                    }
                }
                break;
        }
    }

    // 展示评论编辑器弹窗
    public void showPopupWindow() {
        // A new window wraps the same popupView each time, so the draft text inside it survives
        // between openings.
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cancelButton.setOnClickListener(this);
        sendPopupButton.setOnClickListener(this);
        contentEdit.addTextChangedListener(this);
        // The title follows the bar's hint: a hint containing "回答" gives "回答", a hint exactly "评论"
        // gives "评论", and any other hint gives "讨论".
        String hint = answerText.getHint().toString();
        contentEdit.setHint(hint);
        if (hint.contains("回答")) {
            ((TextView)popupView.findViewById(R.id.tvTitle)).setText("回答");
        } else if (hint.equals("评论")) {
            ((TextView)popupView.findViewById(R.id.tvTitle)).setText("评论");
        } else {
            ((TextView)popupView.findViewById(R.id.tvTitle)).setText("讨论");
        }
        // PopupWindow弹出输入键盘功能相关
        if (!TextUtils.isEmpty(currentContent)) {
            contentEdit.setText(currentContent);
            contentEdit.setSelection(currentContent.length());
        }
        // These input modes ask for the soft keyboard to appear with the popup and resize around
        // it.
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        // Focusable and outside-touchable with a transparent background, so the popup takes
        // keyboard input and can be dismissed by tapping outside.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        // However the popup is dismissed, the callback shows the bar again and hides the keyboard.
        popupWindow.setOnDismissListener(new PopupHelper.WindowDismissListener((BaseActivity) getContext(),
                new PopupHelper.SelectionCallback() {
                    @Override
                    public void onSelected(String result, int id) {
                    }

                    @Override
                    public void onDismissed() {
                        answersLayout.setVisibility(View.VISIBLE);
                        hideKeyboard();
                    }
                }));
        // Anchored at the bottom centre of the activity's decor view, which needs getContext() to
        // be a BaseActivity.
        popupWindow.showAtLocation(((BaseActivity) getContext()).getWindow().getDecorView(),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        // Dims the activity window to half opacity while the popup is shown.
        PopupHelper.setWindowAlpha((BaseActivity) getContext(), 0.5f);
    }

    /**
     * 向服务器发送答案
     */
    private void sendComment() {
        // Repeats the login check because this can be reached from the popup's send button as well
        // as the bar's.
        if (checkLogin()) return;

        String commentsContent = contentEdit.getText().toString();
        // Blank text, or text exactly equal to filterContent, is rejected with the empty-comment
        // toast.
        if (StringUtils.isBlank(commentsContent) || commentsContent.equals(filterContent)) {
            ToastHelper.showResource(getContext(), R.string.topic_publish_comment_is_empty, Toast.LENGTH_SHORT);
        } else {
            if (NetworkUtils.getNetworkType() == NetworkUtils.NETWORK_NONE) {
                Toast.makeText(getContext(), R.string.no_network, Toast.LENGTH_SHORT).show();
            } else {
                if (publishListener != null) {
                    publishListener.onCommentSubmit(commentsContent);
                }
                // Clearing the editor afterwards fires onTextChanged, which also empties
                // currentContent and the preview.
                hideKeyboard();
                popupWindow.dismiss();
                contentEdit.setText("");
                answersLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    // 检查用户是否登录
    private boolean checkLogin() {
        // Returns true when no token is cached, after starting LoginActivity; callers go on only
        // when it returns false.
        String mToken = BaseApplication.getInstance().getTokenCache();
        if (StringUtils.isEmpty(mToken)) {
            Intent intent = new Intent(getContext(), LoginActivity.class);
            getContext().startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * 切换输入框的输入模式：切换到录音模式UI或切换到正常回复框模式的UI
     *
     * @param isSound true: set to record mode; false: set to normal text mode
     */
    private void toggleInputMode(boolean isSound) {
        // Voice mode hides the keyboard, swaps the toggles, shows the hold-to-talk button and
        // relabels send as cancel; text mode reverses each of these.
        if (isSound) {
            // 由按键盘切换成按录音输入
            hideKeyboard();
            answersLayout.setVisibility(View.VISIBLE);
            soundButton.setVisibility(View.GONE);
            keyboardButton.setVisibility(View.VISIBLE);
            inputButtonClicked = false;

            recordTextView.setVisibility(View.VISIBLE);
            answerText.setVisibility(View.GONE);
            sendButton.setText(R.string.cancel);
        } else {
            // 由按录音输入切成按键盘
            soundButton.setVisibility(View.VISIBLE);
            keyboardButton.setVisibility(View.GONE);
            inputButtonClicked = true;

            recordTextView.setVisibility(View.GONE);
            answerText.setVisibility(View.VISIBLE);
            sendButton.setText(R.string.send);
        }
    }

    public boolean isInputButtonClicked() {
        return inputButtonClicked;
    }

    public void setIsShowInputButtonClicked(boolean isClick) {
        this.inputButtonClicked = isClick;
    }

    // 隐藏弹窗键盘
    private void hideKeyboard() {
        // Hides the keyboard for this view's window, then sets the activity window to keep the
        // keyboard hidden.
        InputMethodManager imm = (InputMethodManager) BaseApplication.getInstance().getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }

        ((BaseActivity) getContext()).getWindow().setSoftInputMode(
                android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    // 弹出弹窗键盘
    public void showKeyboard() {
        // Focus is requested first so the keyboard opens for the popup's editor.
        contentEdit.requestFocus();
        ScreenUtils.showSoftKeyboard(contentEdit);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // checkRecordPermission returns true when permission is missing; the press is then
                // consumed and no start position is stored.
                if (checkRecordPermission()) {
                    return true;
                }
                // The start position is stored only after the start message has been queued.
                touchStartY = event.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                // Move, up and cancel run for every gesture; each handler checks the flags itself,
                // so they are harmless when no recording started.
                updateRecordHint(event);
                break;

            case MotionEvent.ACTION_UP:
                finishRecord(event);
                break;

            case MotionEvent.ACTION_CANCEL:
                //touch事件处理是根据用户手指来移动位置的，不同机型下，可能会被其他组件拦截，导致没有 ACTION_UP 事件下发，
                // 而是系通统直接接管此次 touch 事件，这时会收到 cancel 事件。
                onTouchCancel();
                break;
        }

        // Returning false leaves the button's own touch handling in place.
        return false;
    }

    // 检查录音权限
    private boolean checkRecordPermission() {
        // Every press starts from a clean state: pending messages are dropped, the second count is
        // zeroed and touchReleased=false tells shouldStart the finger is down.
        messageHandler.removeCallbacksAndMessages(null);
        recording = false;
        hasRecordPermission = false;
        touchReleased = false;
        recordSeconds = 0;
        // True means the press should stop here because permission is not granted.
        boolean mStop = false;

        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            mStop = true;
            if (publishListener != null) {
                // The listener is asked to request the permission when one is set; otherwise the
                // user only sees the denial toast.
                publishListener.requestPermission(Manifest.permission.RECORD_AUDIO);
            } else {
                Toast.makeText(getContext(), R.string.record_audio_deny_tip, Toast.LENGTH_SHORT).show();
            }
        } else {
            // From M on, the runtime check above is what decides. Below M, hasRecordPermission
            // stays false until onPermission reports back.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                hasRecordPermission = true;
            }
            // Starting is queued on the handler, so the recorder starts after this touch event
            // returns.
            messageHandler.sendEmptyMessage(MSG_START_RECORD);
        }

        return mStop;
    }

    // 更新录音提示UI,向上滑动会取消录音,给出相关提示
    private void updateRecordHint(MotionEvent event) {
        if (hasRecordPermission && recording) {
            // Example: a press at Y=900 moved to Y=650 gives 900-650=250, more than 200, so the
            // cancel hint is shown; at Y=750 the gap is 150 and the normal hint stays.
            Boolean mWillCancel = touchStartY - event.getY() > 200;
            if (mWillCancel) {
                willCancelRecord = true;
                recordTextView.setText(getResources().getString(R.string.btn_recorder_want_cancel));
                cancelTipText.setText(getResources().getString(R.string.btn_recorder_want_cancel));
                cancelTipText.setBackgroundResource(R.drawable.record_cancel_tip_bg_cancel);
                voiceIcon.setBackgroundResource(R.drawable.audio_voice_cancel);
            } else {
                willCancelRecord = false;
                recordTextView.setText(R.string.comment_btn_send_tip);
                cancelTipText.setText(R.string.comment_move_cancel_tip);
                cancelTipText.setBackgroundResource(R.drawable.record_cancel_tip_bg_normal);
                voiceIcon.setBackgroundResource(R.drawable.audio_voice_1);
            }
        }
    }

    // 结束录音
    private void finishRecord(MotionEvent event) {
        // The same 200 px rule decides on release whether the recording is kept or discarded.
        if (hasRecordPermission && recording) {
            Boolean mWillCancel = touchStartY - event.getY() > 200;
            if (mWillCancel) {
                messageHandler.sendEmptyMessage(MSG_CANCEL_RECORD);
            } else {
                messageHandler.sendEmptyMessage(MSG_FINISH_RECORD);
            }
        } else {
            // A release before the recording started, or without permission, stops the recorder
            // and empties the queue.
            messageHandler.sendEmptyMessage(MSG_STOP_RECORD);
        }

        // Resets at once, before the queued message runs; recordSeconds is left alone, so
        // onFinishRecord still sees the real length.
        resetRecordState();
    }

    // touch事件取消,录音过程中程序退到后台、切换 APP，此时会收到 ACTION_CANCEL 事件
    private void onTouchCancel() {
        // A cancel event never saves the recording, even when the finger is below the cancel line.
        if (hasRecordPermission && recording) {
            messageHandler.sendEmptyMessage(MSG_CANCEL_RECORD);
        } else {
            messageHandler.sendEmptyMessage(MSG_STOP_RECORD);
        }

        resetRecordState();
    }

    /**
     * Reset录音按钮到初始状态
     */
    private void resetRecordState() {
        // touchReleased=true makes a pending shouldStart call decline the start, and the other
        // flags stop move and release handling.
        recording = false;
        hasRecordPermission = false;
        touchReleased = true;
        willCancelRecord = false;
        recordTextView.setText(R.string.btn_recorder_normal);
        recordTextView.setBackgroundResource(R.drawable.shape_bg_corners_stroke_8392a9_solid_fafafa);
        cancelTipText.setText(R.string.comment_move_cancel_tip);
        cancelTipText.setBackgroundResource(R.drawable.record_cancel_tip_bg_normal);
        voiceIcon.setBackgroundResource(R.drawable.audio_voice_1);

        // Also removes the overlay from the activity.
        setRecordViewVisible(false);
    }

    private void setRecordViewVisible(boolean visible) {
        // The overlay lives in the activity's content view, so getContext() must be an Activity.
        ViewGroup rootView = (ViewGroup) ((Activity) getContext())
                .getWindow().getDecorView().findViewById(android.R.id.content);

        // 录音提示框是动态添加的
        rootView.removeView(voiceTipView);
        if (visible) {
            int width = ScreenUtils.getScreenWidth(getContext());
            int actionBarHeight = ScreenUtils.dpToPx(50.0F);
            // The overlay covers the screen minus 50 dp; e.g. a 1920 px screen where 50 dp is 150
            // px gives 1770 px.
            int height = ScreenUtils.getScreenHeight(getContext()) - actionBarHeight;
            ViewGroup.LayoutParams recorderViewParams = new ViewGroup.LayoutParams(width, height);
            rootView.addView(voiceTipView, recorderViewParams);
        }
    }

    /**
     * Upload the audio file from record
     */
    public void uploadAudio(String audioPath, int audioSeconds) {
        // Uploads a file recorded elsewhere under this view's pageFlag; the outcome returns
        // through onEventMainThread.
        new AudioUploader().upload(audioPath, pageFlag, audioSeconds);
    }

    /**
     * Created with the no-argument constructor, so it uses the looper of the thread that builds
     * the view, and every recording step runs in order on that thread.
     */
    protected Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START_RECORD:
                    onStartRecord();
                    break;

                case MSG_RECORD_STARTED:
                    onRecordStarted();
                    break;

                case MSG_RECORD_TICK:
                    onRecordTick();
                    break;

                case MSG_FINISH_RECORD:
                    onFinishRecord();
                    break;

                case MSG_CANCEL_RECORD:
                    onCancelRecord();
                    break;

                case MSG_PERMISSION_DENIED:
                    onPermissionDenied();
                    break;

                case MSG_RECORD_ERROR:
                    onRecordFailed();
                    break;

                case MSG_STOP_RECORD:
                    // Stops a recording that never fully started and drops any queued messages.
                    recorder.cancelRecording();
                    removeCallbacksAndMessages(null);
                    break;
            }
        }

        // Notifies the listener, then starts the recorder; a false result or an exception only
        // shows a toast, and the recorder is then expected to call shouldStart.
        private void onStartRecord() {
            if (publishListener != null) {
                publishListener.onRecordStart();
            }
            try {
                if (!recorder.startRecording()) {
                    Toast.makeText(getContext(), R.string.record_audio_exception, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getContext(), R.string.record_audio_exception, Toast.LENGTH_SHORT).show();
            }
        }

        // Reached once shouldStart finds the finger still down with permission: marks recording,
        // shows the overlay and schedules the first one-second tick.
        private void onRecordStarted() {
            recording = true;
            recordSeconds = 0;
            recordTextView.setText(R.string.comment_btn_send_tip);
            recordTextView.setBackgroundResource(R.drawable.audio_recorder_recording);
            setRecordViewVisible(true);

            sendEmptyMessageDelayed(MSG_RECORD_TICK, 1000);
        }

        // Each tick adds a second; on the 90th, about 90 s after the start, the recording is reset
        // and finished, otherwise the next tick is scheduled.
        private void onRecordTick() {
            recordSeconds++;
            if (recordSeconds == MAX_RECORD_SECONDS) {
                // Resetting first clears the touch state so the finger's later release only sends
                // a stop message that finds nothing recording.
                resetRecordState();
                onFinishRecord();
                return;
            }

            sendEmptyMessageDelayed(MSG_RECORD_TICK, 1000);
        }

        // Discards the recording and hides the overlay; the second count is left as it is.
        private void onCancelRecord() {
            removeCallbacksAndMessages(null);
            recorder.cancelRecording();
            setRecordViewVisible(false);
        }

        // Empties the queue first so no tick runs after finishing.
        private void onFinishRecord() {
            removeCallbacksAndMessages(null);
            // recordSeconds 0 means release within the first second: the file is discarded with a
            // too-short toast.
            if (recordSeconds == 0) {
                recorder.cancelRecording();
                Toast.makeText(getContext(), R.string.record_audio_too_short, Toast.LENGTH_SHORT).show();
            } else {
                recorder.stopRecording();
                boolean isIntercepted = false;
                // A listener returning true from interceptAudio takes the file itself and the
                // built-in upload is skipped.
                if (publishListener != null) {
                    isIntercepted = publishListener.interceptAudio(recorder.getFilePath(), (int) recordSeconds);
                }
                if (!isIntercepted) {
                    new AudioUploader().upload(recorder.getFilePath(), pageFlag, recordSeconds);
                }
            }
            setRecordViewVisible(false);
        }

        /**
         * Called when the user denied the record audio permission.
         */
        private void onPermissionDenied() {
            // Clears the queue and the recording state after telling the user permission was
            // denied.
            removeCallbacksAndMessages(null);
            Toast.makeText(getContext(), R.string.record_audio_deny_tip, Toast.LENGTH_SHORT).show();
            resetRecordState();
        }

        // Shows the exception toast and resets the state when the recorder reports that it could
        // not start.
        private void onRecordFailed() {
            removeCallbacksAndMessages(null);
            Toast.makeText(getContext(), R.string.record_audio_exception, Toast.LENGTH_SHORT).show();
            resetRecordState();
        }
    };


    /**
     * onEventMainThread 注册的监听接口
     */
    public void onEventMainThread(AudioUploadEvent event) {
        // Events whose tag differs from a non-null pageFlag are ignored, so several bars can share
        // one bus.
        if (pageFlag != null && !pageFlag.equals(event.getTag())) {
            return;
        }

        // Return codes -11, -1, 2 and 3 are handled as failures, 0 as completion and 7 as
        // progress; other codes are ignored.
        switch (event.getRet()) {
            case -11:
            case -1:
            case 2:
            case 3:
                // The failure report uses the recorder's current file path and second count,
                // meaning the most recent recording.
                if (publishListener != null) publishListener.onAudioUploadFailed(recorder.getFilePath(), (int)recordSeconds);
                Toast.makeText(getContext(), event.getMsg(), Toast.LENGTH_SHORT).show();
                break;

            case 0:
                // A completion without a URL is reported to the user as an upload failure and not
                // passed to the listener.
                if (TextUtils.isEmpty(event.getUrl())) {
                    Toast.makeText(getContext(), R.string.audio_upload_failed, Toast.LENGTH_SHORT).show();
                } else {
                    if (publishListener != null) {
                        // The listener gets the URL with the upload id appended as the t
                        // parameter, e.g. URL U with id 42 becomes U?t=42.
                        String resultUrl = event.getUrl() + "?t=" + event.getId();
                        publishListener.onAudioUploaded(resultUrl);
                    }
                }
                break;

            case 7:
                // Progress is only logged, as total and uploaded byte counts.
                Logger.log("totalSize="+event.getFileSize()+", uploadedSize="+event.getUploadedBytes());
                break;
        }
    }

    // 设置监听器
    public void setCommentPublishListener(PublishListener listener) {
        publishListener = listener;
    }

    // 设置输入框Hint
    public void setInputText(String content) {
        // Sets only the popup editor's hint; showPopupWindow later replaces it with the bar's
        // hint.
        contentEdit.setHint(content);
    }

    // 设置分享按钮监听事件
    public void setShareOnClickListener(OnClickListener listener) {
        shareButton.setOnClickListener(listener);
    }

    // 设置收藏按钮监听事件
    public void setCollectOnClickListener(OnClickListener listener) {
        collectButton.setOnClickListener(listener);
    }

    /**
     * Connects recorder events to this view; start, denial and error are routed through
     * messageHandler so the UI changes run on its thread.
     */
    private class RecordCallback implements AudioRecorder.RecorderCallback {
        @Override
        public boolean shouldStart() {
            // Returns true when permission is missing or the finger is already up; otherwise it
            // queues MSG_RECORD_STARTED and returns false.
            if (!hasRecordPermission || touchReleased) {
                return true;
            }
            messageHandler.sendEmptyMessage(MSG_RECORD_STARTED);
            return false;
        }

        @Override
        public void onPermission(boolean granted) {
            // Only versions before M rely on this report; from M on checkRecordPermission has
            // already decided.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                if (!granted) {
                    messageHandler.sendEmptyMessage(MSG_PERMISSION_DENIED);
                    hasRecordPermission = false;
                } else {
                    hasRecordPermission = true;
                }
            }
        }

        @Override
        public void onStartFailed() {
            messageHandler.sendEmptyMessage(MSG_RECORD_ERROR);
        }

        @Override
        public void onVolumeChanged(final int vol) {
            // Volume changes are ignored while the cancel hint is shown so its icon stays.
            if (!willCancelRecord) {
                messageHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Levels 1 to 6 each pick their own icon, higher levels stay at icon 6,
                        // and zero or negative levels fall back to icon 1; e.g. level 9 shows
                        // audio_voice_6.
                        switch (vol) {
                            case 1:
                                voiceIcon.setBackgroundResource(R.drawable.audio_voice_1);
                                break;
                            case 2:
                                voiceIcon.setBackgroundResource(R.drawable.audio_voice_2);
                                break;
                            case 3:
                                voiceIcon.setBackgroundResource(R.drawable.audio_voice_3);
                                break;
                            case 4:
                                voiceIcon.setBackgroundResource(R.drawable.audio_voice_4);
                                break;
                            case 5:
                                voiceIcon.setBackgroundResource(R.drawable.audio_voice_5);
                                break;
                            case 6:
                                voiceIcon.setBackgroundResource(R.drawable.audio_voice_6);
                                break;
                            default:
                                if (vol > 6) {
                                    voiceIcon.setBackgroundResource(R.drawable.audio_voice_6);
                                } else {
                                    voiceIcon.setBackgroundResource(R.drawable.audio_voice_1);
                                }
                        }
                    }
                });
            }
        }
    }

    /**
     * Host callbacks: isSubscribed gates voice mode and sending whenever a listener is set.
     */
    public interface PublishListener {
        /**
         * Called on the handler just before the recorder is started.
         */
        void onRecordStart();

        /**
         * Called instead of the denial toast when RECORD_AUDIO has not been granted.
         */
        void requestPermission(String permissionName);

        /**
         * Receives the editor text after the login, blank, filter and network checks pass.
         */
        void onCommentSubmit(String comment);

        /**
         * Return true to handle the recorded file yourself and skip the built-in upload.
         */
        boolean interceptAudio(String audioPath, int audioSeconds);

        /**
         * Receives the uploaded URL with the upload id appended as its t parameter.
         */
        void onAudioUploaded(String audioUrl);

        void onAudioUploadFailed(String audioPath, int audioSeconds);

        boolean isSubscribed();
    }
}
