/*
 * Implements a comment input bar where a signed-in user either types and sends text or holds a
 * button to record a voice clip of up to 90 seconds. Touches on the record button set state flags
 * and post messages to messageHandler. The handler drives the AudioRecorder, a one-second tick,
 * and the finish, cancel and error steps. RecordCallback reports the recorder's start and
 * permission results back through the same handler. A finished clip goes to the
 * CommentPublishListener, or to AudioUploader when the listener declines it. Upload results arrive
 * through EventBus, so register() must be called before onEventMainThread can receive them.
 */
package cn.lanvelio.doctor.framework.ui.widget.comment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.assistant.login.LoginActivity;
import cn.lanvelio.doctor.business.common.CommonAbstractImp;
import cn.lanvelio.doctor.framework.log.Logger;
import cn.lanvelio.doctor.framework.load.upload.AudioUploadEvent;
import cn.lanvelio.doctor.framework.load.upload.AudioUploader;
import cn.lanvelio.doctor.framework.media.audio.AudioRecorder;
import cn.lanvelio.doctor.framework.ui.widget.ToastHelper;
import cn.lanvelio.doctor.framework.ui.widget.text.IconfontTextView;
import cn.lanvelio.doctor.framework.util.storage.StorageUtils;
import cn.lanvelio.doctor.framework.util.date.DateUtils;
import cn.lanvelio.doctor.framework.util.network.NetworkUtils;
import cn.lanvelio.doctor.framework.util.statusbar.ScreenUtils;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import de.greenrobot.event.EventBus;

public class CommentInputView extends LinearLayout implements View.OnClickListener, View.OnTouchListener {

    /**
     * Message codes handled by messageHandler; each one selects one step of the recording life
     * cycle.
     */
    private static final int MSG_RECORD_PREPARE = 1000;
    private static final int MSG_RECORD_BEGIN = 1001;
    private static final int MSG_RECORD_CANCEL = 1002;
    private static final int MSG_RECORD_FINISH = 1003;
    private static final int MSG_RECORD_TICK = 1004;
    private static final int MSG_RECORD_DENIED = 1006;
    private static final int MSG_RECORD_ERROR = 1007;
    private static final int MSG_RECORD_RESET = 1008;

    /**
     * When the tick count reaches this value, onRecordTick finishes the recording without waiting
     * for the finger to lift.
     */
    private static final int MAX_RECORD_SECONDS = 90;

    private IconfontTextView soundButton, keyboardButton;
    private EditText editText;
    private TextView sendText;
    private LinearLayout recordContainer;
    private TextView recordTimeText;
    private Button recordVoiceButton, deleteVoiceButton;
    private ImageView deleteLineView;
    private View maskingView;


    /**
     * Tag passed to AudioUploader and matched against AudioUploadEvent tags. When it is null,
     * every upload event is accepted.
     */
    private String pageFlag;
    private CommentPublishListener commentListener;

    /**
     * Whole seconds counted by onRecordTick since MSG_RECORD_BEGIN. resetRecordState does not
     * clear it, so the finish and cancel handlers that run after the flags are reset still read
     * the final length. It is zeroed only by startRecording and onRecordBegin.
     */
    private long recordSeconds = 0;
    private AudioRecorder audioRecorder;
    /**
     * recordPermitted and recordIdle gate RecordCallback.shouldStart. recording is true only
     * between MSG_RECORD_BEGIN and the next resetRecordState. inCancelZone marks the finger as
     * being over the delete button. showRecordContainer is set by the host through
     * setIsShowRecorderView.
     */
    private boolean recordPermitted = true, inCancelZone = false, recordIdle = true, showRecordContainer = false, recording = false;

    public CommentInputView(Context context) {
        this(context, null);
    }

    public CommentInputView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public CommentInputView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        initView();
    }

    public void register() {
        EventBus.getDefault().register(this);
    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Acts only while a clip is being recorded. It drops all pending handler messages, including
     * the next tick, before resetting the flags, so no queued finish or tick can run afterwards.
     * Errors thrown while cancelling the recorder are caught and printed.
     */
    public void release() {
        if (recording) {
            if (messageHandler != null) {
                messageHandler.removeCallbacksAndMessages(null);
            }
            resetRecordState();
            if (audioRecorder != null) {
                try {
                    audioRecorder.cancelRecording();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void setPageFlag(String pageFlag) {
        this.pageFlag = pageFlag;
    }

    /**
     * When isShow is true, the flags are reset and the sound button appears only if the record
     * panel is not already open. When isShow is false, the view returns to text mode without
     * focusing the input and the sound button is hidden.
     */
    public void setIsShowRecorderView(boolean isShow) {
        showRecordContainer = isShow;
        resetRecordState();
        if (isShow) {
            if (recordContainer.getVisibility() != View.VISIBLE) {
                soundButton.setVisibility(View.VISIBLE);
                keyboardButton.setVisibility(View.GONE);
            }
        } else {
            switchInputMode(true, false);
            soundButton.setVisibility(View.GONE);
        }
    }

    public void showKeyboard() {
        editText.requestFocus();
        ScreenUtils.showSoftKeyboard(editText);
    }

    /**
     * Does nothing except start the login screen when no token is cached. A null content or hint
     * leaves the current value unchanged.
     */
    public void setInputContent(String content, String hint, boolean focus) {
        if (redirectIfNotLogin()) {
            return;
        }
        if (content != null) {
            editText.setText(content);
        }
        if (hint != null) {
            editText.setHint(hint);
        }
        if (focus) {
            editText.requestFocus();
            ScreenUtils.showSoftKeyboard(editText);
        }
    }

    public EditText getEditText() {
        return editText;
    }

    /**
     * The layout must be inflated before findViews, and findViews must run before bindListeners,
     * because bindListeners uses the view fields and the recorder created here.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_comment_send, this);
        String audioRootPath = StorageUtils.getAppRootDir(getContext()) + "/record_audios/";
        audioRecorder = new AudioRecorder(audioRootPath);
        findViews();
        bindListeners();
    }

    private void bindListeners() {
        audioRecorder.setCallback(new RecordCallback());
        maskingView.setOnClickListener(this);
        soundButton.setOnClickListener(this);
        keyboardButton.setOnClickListener(this);
        sendText.setOnClickListener(this);
        recordVoiceButton.setOnTouchListener(this);
        // Touching the text field while the record panel mode is enabled switches back to keyboard
        // mode and opens the soft keyboard. Returning false lets the EditText handle the touch as
        // usual.
        editText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Swallow touches on the input while a recording is in progress
                if (recording) {
                    return true;
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (redirectIfNotLogin()) {
                        return true;
                    }
                    if (showRecordContainer) {
                        switchInputMode(true, true);
                    }
                }
                return false;
            }
        });
    }

    private void findViews() {
        soundButton = findViewById(R.id.btn_sound);
        keyboardButton = findViewById(R.id.btn_keyboard);
        editText = findViewById(R.id.edit_content);
        sendText = findViewById(R.id.tv_send);
        recordContainer = findViewById(R.id.ll_record_container);
        recordTimeText = findViewById(R.id.tv_record_txt);
        recordVoiceButton = findViewById(R.id.btn_record_voice);
        deleteVoiceButton = findViewById(R.id.btn_del_voice);
        deleteLineView = findViewById(R.id.iv_del_line);
        maskingView = findViewById(R.id.masking);

        // Hidden until the host enables voice input through setIsShowRecorderView(true).
        soundButton.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        // Clicks are ignored while a clip is being recorded, so the mode cannot change
        // mid-recording.
        if (recording) {
            return;
        }
        switch (view.getId()) {
            case R.id.btn_keyboard: {
                if (!redirectIfNotLogin()) {
                    switchInputMode(true, true);
                }
                break;
            }
            case R.id.btn_sound: {
                if (!redirectIfNotLogin()) {
                    // Clears any typed text, then opens the record panel. Because the panel is
                    // closed at this point, switchInputMode hides the keyboard and slides the
                    // panel in.
                    editText.setText("");
                    switchInputMode(false, false);
                }
                break;
            }
            case R.id.tv_send: {
                sendComment();
                break;
            }
            case R.id.masking: {
                // The mask is shown only while the record panel is open. Tapping it calls
                // switchInputMode(false, false), which animates the panel away because the panel
                // is visible.
                if (recordContainer.getVisibility() == View.VISIBLE) {
                    switchInputMode(false, false);
                }
                break;
            }
        }
    }

    /**
     * Checks run in order: login, blank text, then network. Each failed check returns early with a
     * toast or the login screen. The text is not cleared here; the listener receives it and the
     * keyboard is then hidden.
     */
    private void sendComment() {
        if (redirectIfNotLogin()) {
            return;
        }
        String content = editText.getText().toString();
        if (StringUtils.isBlank(content)) {
            ToastHelper.showResource(getContext(), R.string.topic_publish_comment_is_empty, Toast.LENGTH_SHORT);
            return;
        }
        if (NetworkUtils.getNetworkType() == NetworkUtils.NETWORK_NONE) {
            Toast.makeText(getContext(), R.string.no_network, Toast.LENGTH_SHORT).show();
            return;
        }

        if (commentListener != null) {
            commentListener.onCommentSend(content);
        }
        hideKeyboard();
    }

    /**
     * Returns true, after starting LoginActivity, when the cached token is empty. Callers treat
     * true as a reason to stop.
     */
    private boolean redirectIfNotLogin() {
        boolean isLogged = StringUtils.isEmpty(BaseApplication.getInstance().getTokenCache());
        if (isLogged) {
            Intent intent = new Intent(getContext(), LoginActivity.class);
            getContext().startActivity(intent);
        }
        return isLogged;
    }

    /**
     * showKeyboard=true always closes the panel instantly and may focus the input.
     * showKeyboard=false toggles the panel: an open panel is animated away, while a closed panel
     * shows the mask, hides the keyboard and slides the panel in. For example, calling (false,
     * false) twice opens and then closes the panel.
     */
    private void switchInputMode(boolean showKeyboard, final boolean showKeyboardImmediately) {
        if (showKeyboard || recordContainer.getVisibility() == View.VISIBLE) {
            soundButton.setVisibility(View.VISIBLE);
            keyboardButton.setVisibility(View.GONE);
            maskingView.setVisibility(View.GONE);
        } else {
            keyboardButton.setVisibility(View.VISIBLE);
            soundButton.setVisibility(View.GONE);
            maskingView.setVisibility(View.VISIBLE);
        }
        if (showKeyboard) {
            recordContainer.setVisibility(View.GONE);
            if (showKeyboardImmediately) {
                editText.requestFocus();
                ScreenUtils.showSoftKeyboard(editText);
            }
        } else {
            if (recordContainer.getVisibility() == View.VISIBLE) {
                hideRecordContainer(showKeyboardImmediately);
            } else {
                hideKeyboard();
                showRecordContainer();
            }
        }
    }

    public void hideRecordContainer(final boolean showKeyboardImmediately) {
        // Animates the whole CommentInputView, not only the panel, downward by the screen height
        // times 260 over 300 ms. The panel is set to GONE only when the animation ends.
        TranslateAnimation animation = new TranslateAnimation(0.0F, 0.0F, 0.0F, ScreenUtils.getScreenHeight(getContext()) * 260.0F);
        animation.setDuration(300);
        setAnimation(animation);
        animation.setAnimationListener(new CommonAbstractImp.AnimationImp() {
            @Override
            public void onAnimationEnd(Animation animation) {
                clearAnimation();
                CommentInputView.this.recordContainer.setVisibility(GONE);
                // When requested, the input is focused and the keyboard is opened only after the
                // panel is gone.
                if (showKeyboardImmediately) {
                    CommentInputView.this.editText.requestFocus();
                    ScreenUtils.showSoftKeyboard(CommentInputView.this.editText);
                }
            }
        });
        animation.startNow();
    }

    private void showRecordContainer() {
        // The reverse of hideRecordContainer: the view slides from the same offset back to 0.
        final TranslateAnimation animation = new TranslateAnimation(0.0F, 0.0F, ScreenUtils.getScreenHeight(getContext()) * 260.0F, 0.0F);
        animation.setDuration(300);
        // Runs 50 ms after switchInputMode has asked for the keyboard to be hidden. The panel is
        // made visible and the animation started at that point.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                clearAnimation();
                recordContainer.setVisibility(View.VISIBLE);
                setAnimation(animation);
                animation.start();
            }
        }, 50);
    }

    private void hideKeyboard() {
        // Uses the application's input method service with this view's window token, so it works
        // whichever child currently holds focus.
        InputMethodManager imm = (InputMethodManager) BaseApplication.getInstance().getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Returning true when the permission is missing consumes the press. Otherwise the
                // method falls through and returns false, which lets the button's own touch
                // handling run.
                boolean cancel = startRecording();
                if (cancel) {
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                // UP and CANCEL both route through the handler and then reset the flags at once.
                // The queued finish or cancel therefore runs with recording already false, but
                // recordSeconds still intact.
                finishRecording(event);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                updateRecordHint(event);
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                cancelRecording();
                break;
            }
        }
        return false;
    }

    /**
     * Clears every flag and sets recordIdle to false, so that a later shouldStart callback will
     * post MSG_RECORD_BEGIN. Returns true when RECORD_AUDIO is not granted. In that case the
     * listener is asked to request the permission, or a toast is shown if no listener is set.
     */
    private boolean startRecording() {
        boolean cancel = false;
        recording = false;
        recordPermitted = false;
        inCancelZone = false;
        recordIdle = false;
        recordSeconds = 0;
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            if (commentListener != null) {
                commentListener.onPermissionRequest(Manifest.permission.RECORD_AUDIO);
            } else {
                Toast.makeText(getContext(), R.string.record_audio_deny_tip, Toast.LENGTH_SHORT).show();
            }
            cancel = true;
        } else {
            // On API 23 and later, the granted check above is enough to permit recording. On older
            // versions recordPermitted stays false until RecordCallback.onPermission reports the
            // result.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                recordPermitted = true;
            }
            messageHandler.sendEmptyMessage(MSG_RECORD_PREPARE);
        }
        return cancel;
    }

    /**
     * Runs on every finger move once recording has begun. It swaps the delete icon and the hint
     * text depending on whether the raw touch point lies inside the delete button. For example,
     * after 5 ticks with the finger outside the button, the text shows formatMillis(5000, "").
     */
    private void updateRecordHint(MotionEvent event) {
        if (!recordPermitted || !recording) {
            return;
        }
        if (ScreenUtils.isPointInView(deleteVoiceButton, (int) event.getRawX(), (int) event.getRawY())) {
            inCancelZone = true;
            deleteVoiceButton.setBackgroundResource(R.drawable.audio_voice_del_pressed_icon);
            recordTimeText.setText(getResources().getString(R.string.btn_recorder_want_cancel));
        } else {
            deleteVoiceButton.setBackgroundResource(R.drawable.audio_voice_del_normal_icon);
            recordTimeText.setText(DateUtils.formatMillis(recordSeconds * 1000, ""));
            inCancelZone = false;
        }
    }

    private void finishRecording(MotionEvent event) {
        // A release over the delete button discards the clip; a release anywhere else keeps it. If
        // recording never began, for example because the permission result was still pending, a
        // reset is sent instead.
        if (recordPermitted && recording) {
            if (ScreenUtils.isPointInView(deleteVoiceButton, (int) event.getRawX(), (int) event.getRawY())) {
                messageHandler.sendEmptyMessage(MSG_RECORD_CANCEL);
            } else {
                messageHandler.sendEmptyMessage(MSG_RECORD_FINISH);
            }
        } else {
            messageHandler.sendEmptyMessage(MSG_RECORD_RESET);
        }
        resetRecordState();
    }

    private void cancelRecording() {
        if (recordPermitted && recording) {
            messageHandler.sendEmptyMessage(MSG_RECORD_CANCEL);
        } else {
            messageHandler.sendEmptyMessage(MSG_RECORD_RESET);
        }
        resetRecordState();
    }

    /**
     * Clears the flags and restores the idle text and icons. recordIdle=true stops a late
     * shouldStart from beginning a recording.
     */
    private void resetRecordState() {
        recording = false;
        recordPermitted = false;
        inCancelZone = false;
        recordIdle = true;
        recordTimeText.setText(getResources().getString(R.string.btn_recorder_normal));
        recordVoiceButton.setBackgroundResource(R.drawable.audio_voice_normal_icon);
        deleteVoiceButton.setBackgroundResource(R.drawable.audio_voice_del_normal_icon);
        deleteLineView.setVisibility(View.GONE);
    }

    /**
     * The upload result comes back as an AudioUploadEvent tagged with pageFlag.
     */
    public void uploadAudio(String filePath, int seconds) {
        new AudioUploader().upload(filePath, pageFlag, seconds);
    }

    /**
     * EventBus delivers this method on the main thread once register() has been called. When
     * pageFlag is set, events carrying a different tag are ignored.
     */
    public void onEventMainThread(final AudioUploadEvent event) {
        if (pageFlag == null || pageFlag.equals(event.getTag())) {
            switch (event.getRet()) {
                case 7: {
                    // Return code 7 only logs progress.
                    Logger.debug("totalSize=" + event.getFileSize() + ", uploadedSize=" + event.getUploadedBytes());
                    break;
                }
                case -1:
                case -11:
                case 2:
                case 3: {
                    if (commentListener != null) {
                        // Reports the recorder's current file path and the last counted length, so
                        // that the host can retry the upload or keep the clip.
                        commentListener.onAudioUploadFailed(audioRecorder.getFilePath(), (int) recordSeconds);
                    }
                    Toast.makeText(getContext(), event.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
                }
                case 0: {
                    // An event with return code 0 but no URL is still treated as a failure and
                    // only shows a toast.
                    if (TextUtils.isEmpty(event.getUrl())) {
                        Toast.makeText(getContext(), R.string.audio_upload_failed, Toast.LENGTH_SHORT).show();
                        break;
                    }
                    if (commentListener != null) {
                        // The listener receives the returned URL with the event id appended
                        // directly after it.
                        String url = event.getUrl() + "" + event.getId();
                        commentListener.onAudioUploaded(url);
                    }
                    break;
                }
            }
        }
    }

    public void setCommentPublishListener(CommentPublishListener commentPublishListener) {
        commentListener = commentPublishListener;
    }

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the view. Every recording step and its UI updates run there, in the order they were
     * posted.
     */
    protected Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RECORD_TICK: {
                    onRecordTick();
                    break;
                }
                case MSG_RECORD_PREPARE: {
                    startRecorder();
                    break;
                }
                case MSG_RECORD_BEGIN: {
                    onRecordBegin();
                    break;
                }
                case MSG_RECORD_CANCEL: {
                    onRecordCancel();
                    break;
                }
                case MSG_RECORD_FINISH: {
                    onRecordFinish();
                    break;
                }
                case MSG_RECORD_DENIED: {
                    onPermissionDenied();
                    break;
                }
                case MSG_RECORD_ERROR: {
                    onRecordFailed();
                    break;
                }
                case MSG_RECORD_RESET: {
                    // Stops the recorder when recording never began, and drops any queued messages
                    // from the aborted attempt.
                    audioRecorder.cancelRecording();
                    removeCallbacksAndMessages(null);
                    break;
                }
            }
        }

        // The listener is told first, then the recorder is started. A false return or an exception
        // shows a toast; the flags are left as they are.
        private void startRecorder() {
            if (commentListener != null) {
                commentListener.onRecordStart();
            }
            try {
                if (!audioRecorder.startRecording()) {
                    Toast.makeText(getContext(), R.string.record_audio_exception, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getContext(), R.string.record_audio_exception, Toast.LENGTH_SHORT).show();
            }
        }

        // Makes recording true, which lets UP and MOVE events act on the clip, and schedules the
        // first tick one second later.
        private void onRecordBegin() {
            recording = true;
            recordSeconds = 0;
            recordTimeText.setText("00:00");
            deleteLineView.setVisibility(View.VISIBLE);
            recordVoiceButton.setBackgroundResource(R.drawable.audio_voice_pressed_icon);
            sendEmptyMessageDelayed(MSG_RECORD_TICK, 1000);
        }

        // Each tick adds one second and schedules the next. On the 90th tick the flags are reset
        // and the clip is finished right away. The cancel-zone check keeps the "want cancel" text
        // from being overwritten while the finger is over the delete button.
        private void onRecordTick() {
            ++recordSeconds;
            if (!inCancelZone) {
                recordTimeText.setText(DateUtils.formatMillis(recordSeconds * 1000, ""));
            }
            if (recordSeconds == MAX_RECORD_SECONDS) {
                resetRecordState();
                onRecordFinish();
            } else {
                sendEmptyMessageDelayed(MSG_RECORD_TICK, 1000);
            }
        }

        // Clears pending ticks before discarding the file, then toggles the panel, which closes it
        // if it is still open.
        private void onRecordCancel() {
            removeCallbacksAndMessages(null);
            audioRecorder.cancelRecording();
            switchInputMode(false, false);
        }

        // Removes pending ticks so that no tick runs after the finish. A clip released before the
        // first tick (recordSeconds 0) is discarded as too short. Otherwise the file is kept, and
        // AudioUploader is used only when the listener does not return true from onAudioRecorded.
        private void onRecordFinish() {
            removeCallbacksAndMessages(null);
            if (recordSeconds == 0) {
                audioRecorder.cancelRecording();
                Toast.makeText(getContext(), R.string.record_audio_too_short, Toast.LENGTH_SHORT).show();
            } else {
                audioRecorder.stopRecording();
                boolean handled = false;
                if (commentListener != null) {
                    handled = commentListener.onAudioRecorded(audioRecorder.getFilePath(), (int) recordSeconds);
                }
                if (!handled) {
                    new AudioUploader().upload(audioRecorder.getFilePath(), pageFlag, recordSeconds);
                }
                switchInputMode(false, false);
            }
        }

        // Posted when the recorder reports a missing permission on versions before API 23.
        private void onPermissionDenied() {
            removeCallbacksAndMessages(null);
            Toast.makeText(getContext(), R.string.record_audio_deny_tip, Toast.LENGTH_SHORT).show();
            resetRecordState();
        }

        private void onRecordFailed() {
            removeCallbacksAndMessages(null);
            Toast.makeText(getContext(), R.string.record_audio_exception, Toast.LENGTH_SHORT).show();
            resetRecordState();
        }
    };

    /**
     * Bridges AudioRecorder callbacks into the handler so that every state change happens on the
     * handler's thread.
     */
    private class RecordCallback implements AudioRecorder.RecorderCallback {
        @Override
        public boolean shouldStart() {
            boolean shouldStart = true;
            // Posts MSG_RECORD_BEGIN and returns false only when recording is permitted and a
            // press is in progress. In every other case it returns true.
            if (recordPermitted && !recordIdle) {
                shouldStart = false;
                messageHandler.sendEmptyMessage(MSG_RECORD_BEGIN);
            }
            return shouldStart;
        }

        @Override
        public void onStartFailed() {
            messageHandler.sendEmptyMessage(MSG_RECORD_ERROR);
        }

        @Override
        public void onPermission(boolean granted) {
            // On API 23 and later this result is ignored, because startRecording has already
            // checked the permission.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                if (!granted) {
                    messageHandler.sendEmptyMessage(MSG_RECORD_DENIED);
                    recordPermitted = false;
                } else {
                    recordPermitted = true;
                }
            }
        }

        @Override
        public void onVolumeChanged(int volume) {

        }
    }

    /**
     * Host callbacks for the send and record flows. Returning true from onAudioRecorded tells the
     * view that the host will handle the file itself, so the built-in upload is skipped.
     */
    public interface CommentPublishListener {
        void onRecordStart();

        void onCommentSend(String commentContent);

        boolean onAudioRecorded(String filePath, int seconds);

        void onAudioUploaded(String audioPath);

        void onAudioUploadFailed(String filePath, int seconds);

        void onPermissionRequest(String permission);
    }

}
