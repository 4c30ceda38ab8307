/*
 * Shows a modal dialog where the user types an SMS verification code, with a 60-second lockout on
 * the "get again" text and a clickable voice-call link that has its own countdown. Subclasses
 * supply the actions for resend, voice call, finished entry and the verification outcome. A
 * finished code goes to onCodeEntered, and the outcome comes back as an EventCheckVerifyCode,
 * which is handled only when its pageFlag matches. The resend countdown runs from lastSendTime and
 * the voice countdown from countdownSeconds/voiceCalling, both on one Handler. onStart registers
 * with EventBus and starts the resend countdown, onStop unregisters, and dismiss resets all state
 * so the dialog can be shown again.
 */
package cn.lanvelio.doctor.assistant.login;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.assistant.login.event.EventCheckVerifyCode;
import cn.lanvelio.doctor.assistant.login.request.LoginParams;
import cn.lanvelio.doctor.framework.ui.view.PasswordInputView;
import cn.lanvelio.doctor.framework.ui.view.ViewFinder;
import de.greenrobot.event.EventBus;

/**
 * 验证码的Dialog
 *
 */
public abstract class VerifyCodeDialog extends Dialog implements View.OnClickListener {

    /**
     * Message codes for the voice countdown handler: one starts the countdown, the other is a
     * single one-second tick.
     */
    private static final byte MSG_START_COUNTDOWN = 1;
    private static final byte MSG_TICK = 2;
    private static final long TICK_INTERVAL = 1000; // 1 sec
    /**
     * Length of the resend lockout, measured by countdownRunnable from lastSendTime.
     */
    private static final long COUNTDOWN_DURATION = 60000; // 1 Min

    private ViewFinder viewHelper;
    private PasswordInputView passwordInput;
    /**
     * Wall-clock milliseconds of the last send; 0 means unset, and onStart then stamps the current
     * time.
     */
    private long lastSendTime = 0;
    /**
     * Voice countdown value, reset to 60 by MSG_START_COUNTDOWN and decremented on each MSG_TICK.
     */
    private int countdownSeconds;
    /**
     * Built once in initVoiceTip and reused to restore the voice tip when its countdown ends or
     * the dialog is dismissed.
     */
    private SpannableString voiceTipText;
    private Context context;
    /**
     * Compared with incoming events to pick which results belong to this dialog; 9491 also
     * switches the header to the payment wording.
     */
    private int pageFlag;

    /**
     * The result argument picks the channel: 0 is handled as the SMS resend path, any other value
     * as the voice-call path.
     */
    public interface VoiceCallCallback { //验证码发送结果回调
        void onSendSuccess(int result);

        void onSendFailed(int result);
    }

    /**
     * On success with 0, restarts the resend lockout from now. With any other value, it shows the
     * calling text and starts the 60-tick voice countdown. On failure, it re-enables resend (0) or
     * allows another voice call.
     */
    public VoiceCallCallback voiceCallback = new VoiceCallCallback() {

        @Override
        public void onSendSuccess(int result) {
            if (result == 0) {
                lastSendTime = System.currentTimeMillis();
                handler.post(countdownRunnable);
                viewHelper.find(R.id.tv_again_get).setClickable(false);
            } else {
                viewHelper.setText(R.id.tv_tip_2_voice, context.getString(R.string.calling));
                handler.sendEmptyMessage(MSG_START_COUNTDOWN);
            }
        }

        @Override
        public void onSendFailed(int result) {
            if (result == 0) {
                viewHelper.find(R.id.tv_again_get).setClickable(true);
            } else {
                voiceCalling = false;
            }
        }
    };

    /**
     * Blocks repeated voice-call clicks. It is set on click and cleared when the voice countdown
     * ends, when a voice send fails, or on dismiss.
     */
    private boolean voiceCalling = false;

    /**
     * Each MSG_TICK first removes pending ticks, so duplicate chains collapse into one. The tick
     * then reschedules itself until countdownSeconds reaches 0, which takes about 60 seconds from
     * a start.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START_COUNTDOWN:
                    removeMessages(MSG_START_COUNTDOWN);
                    countdownSeconds = 60;
                    sendEmptyMessageDelayed(MSG_TICK, TICK_INTERVAL);
                    break;
                case MSG_TICK:
                    removeMessages(MSG_TICK);
                    countdownSeconds--;
                    // At zero the clickable voice tip replaces the calling text and voice calls
                    // are allowed again.
                    if (countdownSeconds <= 0) {
                        TextView tvTipsVoice = viewHelper.find(R.id.tv_tip_2_voice);
                        tvTipsVoice.setText(voiceTipText);
                        voiceCalling = false;
                    } else {
                        sendEmptyMessageDelayed(MSG_TICK, TICK_INTERVAL);
                    }
                    break;
            }
        }
    };
    /**
     * 点击再次获取验证码TextView，实现倒计时
     */
    Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacks(countdownRunnable);
            // Example: 15,500 ms after sending, 44,500 / 1000 gives 44, shown as "(44s)". Once
            // 59,001 ms or more have passed, the result is 0 or less and resend unlocks.
            long time = (COUNTDOWN_DURATION - System.currentTimeMillis() + lastSendTime) / 1000;
            final String timeStr = time + "s";
            if (time > 0) {
                viewHelper.find(R.id.tv_again_get).setClickable(false);
                Spanned tips = buildCountdownText(timeStr);
                TextView again_get = viewHelper.find(R.id.tv_again_get);
                again_get.setText(tips);
                handler.postDelayed(countdownRunnable, TICK_INTERVAL);
            } else {
                viewHelper.find(R.id.tv_again_get).setClickable(true);
                viewHelper.setText(R.id.tv_again_get,
                        context.getResources().getString(R.string.verify_code_get));
                viewHelper.setTextColor(R.id.tv_again_get, ContextCompat.getColor(getContext(), R.color.login_orange_clickable));
            }
        }
    };

    /**
     * Only stores its arguments; the views are built in onCreate.
     */
    public VerifyCodeDialog(Context context, int pageFlag) {
        super(context, R.style.Theme_Dialog);

        this.context = context;
        this.pageFlag = pageFlag;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    /**
     * Must run before initVoiceTip and initListeners because both use viewHelper. Tapping outside
     * does not cancel, so the dialog closes only through the close button or dismiss.
     */
    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.login_verify_code, null);
        setContentView(view);
        setCanceledOnTouchOutside(false);

        viewHelper = ViewFinder.create(view);
        TextView tvTips = viewHelper.find(R.id.tv_tips);
        // In the payment case the tip shows the sent-to text followed by the cached mobile number;
        // on other pages the tip is hidden.
        if (pageFlag == 9491) {//支付场景
            TextView tvTitle = viewHelper.find(R.id.tv_title);
            tvTitle.setText(R.string.pay_use_lvdou_security_verification);
            tvTips.setText(context.getString(R.string.pay_message_auth_code_has_sent_to)
                    + BaseApplication.getInstance().getUserCache().getMobile());
        } else {
            tvTips.setVisibility(View.GONE);
        }
        initVoiceTip();
        initListeners();
    }

    /**
     * 初始化语音验证
     */
    private void initVoiceTip() {
        // initListeners attaches its watcher to this view, so it must be found here first.
        passwordInput = viewHelper.find(R.id.pwdInputView);
        // Placeholder "60s" label, replaced once onStart posts countdownRunnable.
        Spanned tips = buildCountdownText("60s");
        TextView tvTipsGotVerifyCode = viewHelper.find(R.id.tv_again_get);
        tvTipsGotVerifyCode.setText(tips);

        String voiceTip = context.getString(R.string.voiceVerify);
        voiceTipText = new SpannableString(voiceTip);
        // Only the last 6 characters of the string are clickable, so the resource must be at least
        // 6 characters long or setSpan throws. A click does nothing while a voice call is in
        // progress.
        voiceTipText.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                // Sets only the color and skips the base call, so the link gets no underline.
                ds.setColor(ContextCompat.getColor(getContext(), R.color.login_orange_clickable));
            }

            @Override
            public void onClick(View v) {
                if (!voiceCalling) {
                    onVoiceCallClicked(v);
                    voiceCalling = true;
                }
            }
        }, voiceTip.length() - 6, voiceTip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView tvTipsVoice = viewHelper.find(R.id.tv_tip_2_voice);
        tvTipsVoice.setText(voiceTipText);
        // A transparent highlight hides the tap flash; LinkMovementMethod is what makes the
        // ClickableSpan receive clicks at all.
        tvTipsVoice.setHighlightColor(0x00000000);
        tvTipsVoice.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void initListeners() {
        viewHelper.setOnClickListener(R.id.itv_close, this);
        viewHelper.setOnClickListener(R.id.tv_again_get, this);
        // When the typed length reaches the full code length, input is locked and the code is
        // handed off. The verification event or dismiss unlocks it again.
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (passwordInput.getPasswordLength() == s.length()) {
                    passwordInput.setEnabled(false);
                    onCodeEntered(s.toString());
                }
            }
        });
    }

    @Override
    protected void onStart() {
        // onStart can run several times for one dialog, so the guard prevents registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // A nonzero time is kept, so the countdown resumes after stop/start instead of restarting;
        // dismiss resets it to 0.
        if (lastSendTime == 0) {
            lastSendTime = System.currentTimeMillis();
        }
        handler.post(countdownRunnable);
        super.onStart();
    }

    @Override
    protected void onStop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Only the resend countdown stops here; voice ticks already queued on the handler keep
        // running until dismiss clears them.
        handler.removeCallbacks(countdownRunnable);
        super.onStop();
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden only when a focused view with a window token exists.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);//关闭软键盘
        }
        // Passing null clears every pending runnable and message, which stops both countdowns.
        handler.removeCallbacksAndMessages(null);
        // passwordInput is null if onCreate never ran; then there are no views to reset.
        if (passwordInput != null) {
            passwordInput.setText("");
            passwordInput.setEnabled(true);
            // Zero makes the next onStart begin a fresh 60-second lockout.
            lastSendTime = 0;
            Spanned tips = buildCountdownText("60s");
            TextView tvAgainGet = viewHelper.find(R.id.tv_again_get);
            tvAgainGet.setClickable(true);
            tvAgainGet.setText(tips);

            TextView tipVoice = viewHelper.find(R.id.tv_tip_2_voice);
            tipVoice.setText(voiceTipText);
            voiceCalling = false;
        }
        super.dismiss();
    }

    /**
     * 关闭，获取验证码，点击等的监听
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.itv_close:
                dismiss();
                break;
            //重新获取验证码
            case R.id.tv_again_get:
                // Resend locks immediately, before the subclass sends, so a double tap cannot send
                // twice; voiceCallback unlocks it or restarts the countdown.
                viewHelper.find(R.id.tv_again_get).setClickable(false);
                onResendClicked(view);
                break;
        }
    }

    /**
     * 构建带有倒计时的字符创
     *
     * @param timeStr 时间限制
     * @return 富文本
     */
    private Spanned buildCountdownText(String timeStr) {
        // Both the label and "(timeStr)" get the same grey; for example "60s" gives the label
        // followed by "(60s)".
        StringBuilder builder = new StringBuilder();
        builder.append("<font color='")
                .append(ContextCompat.getColor(getContext(), R.color.color_808080))
                .append("'>")
                .append(context.getResources().getString(R.string.verify_code_get))
                .append("</font>")
                .append("<font color='")
                .append(ContextCompat.getColor(getContext(), R.color.color_808080))
                .append("'>(")
                .append(timeStr)
                .append(")</font>");
        return Html.fromHtml(builder.toString());
    }

    /**
     * EventBus 校验验证码结果事件
     *
     * @param event 验证code事件，从网络回来
     */
    public void onEventMainThread(EventCheckVerifyCode event) {
        //判断是否是当前对话框发出的请求，对应的页面标志是否相同才处理
        if (pageFlag != event.getPageFlag()) {
            // The event was issued for another page's dialog.
            return;
        }
        // Result 0 calls the success hook and dismisses, and dismiss re-enables the input. Results
        // -1, 2 and 3 call the failure hook and clear the input. Any other result keeps the typed
        // text, and every nonzero result re-enables input.
        switch (event.getRet()) {
            case 0:
                onVerifyCodeSuccess(event);
                dismiss();
                return;
            case -1:
            case 2:
            case 3:
                onVerifyCodeFailed(event);
                passwordInput.setText("");
                break;
        }
        passwordInput.setEnabled(true);
    }

    /**
     * 发送验证码
     *
     * @param type      请求验证码类型
     * @param channel   渠道
     * @param code      手机号
     * @param sessionId 会话标识，为空时不设置
     */
    public static void sendVerifyCodeRequest(int type, int channel, String code,
                                             String sessionId, int pageFlag) {
        // The channel is stored as sendType and also given to the handler; the mobile number
        // arrives in the parameter named code.
        LoginParams params = new LoginParams();
        params.type = type;
        params.sendType = channel;
        params.mobile = code;
        // An empty or null session id leaves the field unset instead of sending an empty value.
        if (!TextUtils.isEmpty(sessionId)) {
            params.sessionId = sessionId;
        }
        LoginResponseHandler handler = new LoginResponseHandler(pageFlag, channel);
        handler.sendSmsCode(params);
    }

    /**
     * 发送验证码
     *
     * @param type    请求验证码类型
     * @param channel 渠道
     * @param code    手机号
     */
    public static void sendVerifyCode(int type, int channel, String code, int pageFlag) {
        // Same request without a session id.
        sendVerifyCodeRequest(type, channel, code, null, pageFlag);
    }

    /**
     * 验证code是否正确
     *
     * @param mobile   手机号
     * @param type     请求码类型
     * @param code     验证码
     * @param pageFlag 请求页面标志
     */
    public static void checkVerifyCode(String mobile, int type, String code, int pageFlag) {
        LoginParams params = new LoginParams();
        // The entered code goes into the rand field; this handler is built without a channel.
        params.rand = code;
        params.type = type;
        params.mobile = mobile;
        LoginResponseHandler handler = new LoginResponseHandler(pageFlag);
        handler.checkSmsCode(params);
    }

    /**
     * 验证码验证明确
     *
     * @param event eventBus Event 网络获取验证码事件
     */
    public abstract void onVerifyCodeSuccess(EventCheckVerifyCode event);

    /**
     * 再次获取验证码
     *
     * @param view 点击View
     */
    public abstract void onResendClicked(View view);

    /**
     * 输入完成
     *
     * @param code 验证码
     */
    public abstract void onCodeEntered(String code);

    /**
     * 语音验证
     *
     * @param view 点击View
     */
    public abstract void onVoiceCallClicked(View view);

    /**
     * 验证失败
     *
     * @param event eventBus Event
     */
    public abstract void onVerifyCodeFailed(EventCheckVerifyCode event);
}
