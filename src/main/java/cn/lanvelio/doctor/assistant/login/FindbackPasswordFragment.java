/*
 * Runs a two-step password reset: the phone step sends a verification code, a dialog checks the
 * code, and the password step submits the new password. The action button's text ("next" or "ok")
 * is the step state; updateButtonState, onSubmit and onBackStep all branch on it. Results arrive
 * over EventBus, which is registered between onStart and onStop, as onEventMainThread handlers.
 * The handlers filter on page flags: 5383 for sending a code and 5384 for the reset, while the
 * dialog checks codes under 5382. The code accepted by the dialog is kept in verifyCode and sent
 * with the new password.
 */
package cn.lanvelio.doctor.assistant.login;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.assistant.login.event.EventCheckVerifyCode;
import cn.lanvelio.doctor.assistant.login.event.EventSendVerifyCode;
import cn.lanvelio.doctor.assistant.login.event.EventServiceResult;
import cn.lanvelio.doctor.assistant.login.request.LoginParams;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.dialog.LoadingDialogUtil;
import cn.lanvelio.doctor.framework.util.FormValidator;
import de.greenrobot.event.EventBus;

/**
 * 找回密码界面
 * 
 */
public class FindbackPasswordFragment extends BaseFragment implements View.OnClickListener {
    
    private static final String TAG = "FindbackPasswordFragment";
    
    private EditText passwordEditText, phoneEditText;
    
    private Button actionButton;
    
    /**
     * Created on the first successful code send and reused for resends and voice calls.
     */
    private VerifyCodeDialog verifyCodeDialog;
    
    /**
     * Set when the dialog's check succeeds and emptied when it fails; submitPasswordReset sends
     * whatever value it holds.
     */
    private String verifyCode;// 验证码
    
    /**
     * Flipped by each click on password_show and decides which input type the next click applies.
     */
    private boolean passwordVisible = false;
    
    public FindbackPasswordFragment() {
        super(R.layout.login_fragment_findbackpwd);
    }
    
    @Override
    public void initView() {
        actionButton = viewHelper.findView(R.id.login_btn);
        phoneEditText = viewHelper.findView(R.id.phonenum);
        passwordEditText = viewHelper.findView(R.id.password);
    }
    
    @Override
    public void initData() {
    
    }
    
    @Override
    public void initListener() {
        controlLoginKeyboardLayout(rootView);
        
        viewHelper.setOnClickListener(R.id.login_btn, this);
        viewHelper.setOnClickListener(R.id.phonenum_clear, this);
        viewHelper.setOnClickListener(R.id.password_clear, this);
        
        // The super call runs updateButtonState on every edit; the override then shows the clear
        // icon only while the field has text.
        phoneEditText.addTextChangedListener(new SimpleTextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                if (s.length() > 0) {
                    viewHelper.setVisibility(R.id.phonenum_clear, View.VISIBLE);
                }else {
                    viewHelper.setVisibility(R.id.phonenum_clear, View.GONE);
                }
            }
        });
        // Hides the clear icon whenever the field loses focus, even if it still holds text.
        phoneEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && viewHelper.getInputText(R.id.phonenum).length() > 0) {
                    viewHelper.setVisibility(R.id.phonenum_clear, View.VISIBLE);
                } else {
                    viewHelper.setVisibility(R.id.phonenum_clear, View.GONE);
                }
            }
            
        });
        passwordEditText.addTextChangedListener(new SimpleTextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                if (s.length() > 0) {
                    viewHelper.setVisibility(R.id.password_clear, View.VISIBLE);
                }else {
                    viewHelper.setVisibility(R.id.password_clear, View.GONE);
                }
            }
        });
        passwordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && passwordEditText.getText().length() > 0) {
                    viewHelper.setVisibility(R.id.password_clear, View.VISIBLE);
                } else {
                    viewHelper.setVisibility(R.id.password_clear, View.GONE);
                }
            }
        });
        
        viewHelper.setOnClickListener(R.id.password_show, new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (!passwordVisible) {
                    passwordEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    viewHelper.setText(R.id.password_show, getString(R.string.login_password_visible));
                } else {
                    passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    viewHelper.setText(R.id.password_show, getString(R.string.login_password_invisible));
                }
                passwordVisible = !passwordVisible;
                // Changing the input type can move the caret, so it is put back at the end of the
                // text.
                passwordEditText.setSelection(passwordEditText.getText().length());
            }
        });
    }
    
    /**
     * On the "next" step the button needs a non-empty phone number; on the "ok" step it needs a
     * non-empty password. For example, on the "ok" step with an empty password the button is
     * disabled.
     */
    private void updateButtonState() {
        if (getResources().getString(R.string.next).equals(actionButton.getText())) {
            if (viewHelper.getInputText(R.id.phonenum).length() > 0) {
                actionButton.setEnabled(true);
            } else {
                actionButton.setEnabled(false);
            }
        } else {
            if (passwordEditText.getText().length() > 0) {
                actionButton.setEnabled(true);
            } else {
                actionButton.setEnabled(false);
            }
        }
    }
    
    /**
     * Only onTextChanged does anything here, re-checking the button state; the subclasses above
     * call super to keep that.
     */
    class SimpleTextWatcher implements TextWatcher {
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        
        }
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateButtonState();
        }
        
        @Override
        public void afterTextChanged(Editable s) {
        
        }
    }
    
    @Override
    public void onStart() {
        super.onStart();
        // The check stops a second registration if onStart runs again before onStop.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
    
    @Override
    public void onStop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn:
                onSubmit();
                break;
            case R.id.phonenum_clear:
                // Emptying a field fires its watcher, which hides the clear icon and re-evaluates
                // the button.
                phoneEditText.setText("");
                break;
            case R.id.password_clear:
                passwordEditText.setText("");
                break;
        }
    }
    
    /**
     * 步骤后退
     */
    private void onBackStep() {
        // On the phone step this leaves the page. On the password step it returns to the phone
        // step and clears the typed password.
        if (getResources().getString(R.string.next).equals(actionButton.getText())) {
            onBackPressed();
        } else {
            actionButton.setText(getResources().getString(R.string.next));
            viewHelper.setVisibility(R.id.phonenum_layout, View.VISIBLE);
            viewHelper.setVisibility(R.id.password_layout, View.INVISIBLE);
            viewHelper.setText(R.id.password, "");
        }
    }
    
    /**
     * 提交表单
     */
    private void onSubmit() {
        if (getResources().getString(R.string.next).equals(actionButton.getText())) {
            // A failed check returns before the button is disabled and loading is shown, so the
            // user can correct the input and tap again.
            if (!FormValidator.isPhoneValid(viewHelper.getInputText(R.id.phonenum))) {
                return;
            }
            sendVerifyCode(0);
        } else {
            if (!FormValidator.isPasswordValid(viewHelper.getText(R.id.password))) {
                return;
            }
            submitPasswordReset();
        }
        // The button stays disabled and the loading dialog stays up until an onEventMainThread
        // handler re-enables and hides them.
        actionButton.setEnabled(false);
        LoadingDialogUtil.showLoading(getActivity());
        hideSoftInput();
    }
    
    /**
     * 发送验证码回调
     * 
     * @param event
     */
    public void onEventMainThread(EventSendVerifyCode event) {
        // This runs for every EventSendVerifyCode, whatever its page flag, so events from other
        // pages also re-enable the button.
        actionButton.setEnabled(true);
        LoadingDialogUtil.hideLoading(getActivity());
        // Only results for the flag passed in sendVerifyCode are handled; ret values other than 0,
        // -1, 2 and 3 are ignored after the loading dialog closes.
        if (event.getPageFlag() == 5383) {
            switch (event.getRet()) {
                case 0:
                    showVerifyCodeDialog();
                    // showVerifyCodeDialog has just shown the dialog, so the success callback
                    // reaches it even on the first send.
                    if (verifyCodeDialog != null && verifyCodeDialog.isShowing()) {
                        verifyCodeDialog.voiceCallback.onSendSuccess(event.getCode());
                    }
                    break;
                case -1:
                case 2:
                case 3:
                    showToastShort(event.getMsg());
                    if (verifyCodeDialog != null && verifyCodeDialog.isShowing()) {
                        verifyCodeDialog.voiceCallback.onSendFailed(event.getCode());
                    }
                    break;
            }
        }
    }
    
    /**
     * 修改密码回调
     * 
     * @param event
     */
    public void onEventMainThread(EventServiceResult event) {
        actionButton.setEnabled(true);
        LoadingDialogUtil.hideLoading(getActivity());
        // Only the flag set in submitPasswordReset is handled.
        switch (event.getPageFlag()) {
            case 5384:
                if (event.getRet() == 0) {// success
                    ((LoginActivity) getActivity()).finishWithNavigation(false, true, false);
                } else if (event.getRet() == -1) {// fail
                    showToastShort(event.getMsg());
                }
                break;
        }
    }
    
    /**
     * show verify code dialog
     */
    private void showVerifyCodeDialog() {
        // Created lazily; the anonymous subclass links the dialog's buttons and check results back
        // to this fragment's state.
        if (verifyCodeDialog == null) {
            verifyCodeDialog = new VerifyCodeDialog(getActivity(), 5382) {
                
                @Override
                public void onCodeEntered(String code) {
                    // Checks the code against the phone number currently typed, using type 2, the
                    // same type sendVerifyCode uses.
                    VerifyCodeDialog.checkVerifyCode(viewHelper.getInputText(R.id.phonenum), 2, code, 5382);
                }
                
                @Override
                public void onVoiceCallClicked(View view) {
                    // Requests a voice code (type 1); its result comes back through the same 5383
                    // handler as an SMS send.
                    FindbackPasswordFragment.this.sendVerifyCode(1);
                }
                
                @Override
                public void onResendClicked(View view) {
                    FindbackPasswordFragment.this.sendVerifyCode(0);
                }
                
                @Override
                public void onVerifyCodeSuccess(EventCheckVerifyCode event) {
                    // Switches to the password step first; the accepted code is then stored for
                    // submitPasswordReset.
                    showPasswordStep();
                    verifyCode = event.getCode();
                }
                
                @Override
                public void onVerifyCodeFailed(EventCheckVerifyCode event) {
                    showToastShort(event.getMsg());
                    verifyCode = "";
                }
            };
        }
        if (!verifyCodeDialog.isShowing()) {
            verifyCodeDialog.show();
        }
    }
    
    private void showPasswordStep() {
        // Changing the button text to "ok" flips the branches in updateButtonState, onSubmit and
        // onBackStep to the password step.
        actionButton.setText(getResources().getString(R.string.ok));
        viewHelper.setVisibility(R.id.phonenum_layout, View.GONE);
        viewHelper.setVisibility(R.id.password_layout, View.VISIBLE);
        // Clearing the field fires the watcher; with "ok" as the text and an empty password, the
        // button is disabled until the user types one.
        passwordEditText.setText("");
    }
    
    /**
     * 发送验证码
     * 
     * @param type 0：短信，1：语音
     */
    private void sendVerifyCode(int type) {
        // 第二个参数 2：找回密码
        VerifyCodeDialog.sendVerifyCode(2, type, viewHelper.getInputText(R.id.phonenum), 5383);
    }
    
    /**
     * 修改密码
     */
    private void submitPasswordReset() {
        // Sends the mobile number, the stored code and the new password; the outcome arrives as an
        // EventServiceResult with flag 5384.
        LoginParams params = new LoginParams();
        params.mobile = viewHelper.getInputText(R.id.phonenum);
        params.verifyCode = verifyCode;
        params.password = viewHelper.getText(R.id.password);
        
        new LoginResponseHandler(5384).resetPassword(params);
    }
    
    @Override
    protected String getPageKey() {
        return TAG;
    }
}
