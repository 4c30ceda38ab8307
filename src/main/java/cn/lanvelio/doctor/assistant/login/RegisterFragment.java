/*
 * Collects a name, gender, phone, password and hospital, and keeps the submit button enabled only
 * while all five are filled. Registration then runs as a chain of asynchronous steps linked
 * through EventBus. Pressing submit validates the form and sends a mobile-number check to the
 * server. An EventCheckMobile result of 0 triggers a verification-code request, and a successful
 * EventSendVerifyCode reply opens VerifyCodeDialog. Once the dialog reports a correct code, the
 * form values and the hospital IDs held in registerRequest are sent as the registration. The
 * onEventMainThread handlers only receive events between onStart and onStop, while the fragment is
 * registered on the bus.
 */
package cn.lanvelio.doctor.assistant.login;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.assistant.login.event.EventCheckMobile;
import cn.lanvelio.doctor.assistant.login.event.EventCheckVerifyCode;
import cn.lanvelio.doctor.assistant.login.event.EventSendVerifyCode;
import cn.lanvelio.doctor.assistant.login.request.LoginParams;
import cn.lanvelio.doctor.assistant.web.WebActivity;
import cn.lanvelio.doctor.business.center.verify.EventResult;
import cn.lanvelio.doctor.business.common.areaSelector.AreaSelectorFragment;
import cn.lanvelio.doctor.business.model.center.AreaModel;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.base.FragmentNavigator;
import cn.lanvelio.doctor.framework.ui.dialog.LoadingDialogUtil;
import cn.lanvelio.doctor.framework.util.FormValidator;
import cn.lanvelio.doctor.framework.util.PopupHelper;
import de.greenrobot.event.EventBus;

/**
 * 注册页
 **/

public class RegisterFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Bound in initView; the listeners and handlers below dereference these widgets, so initView
     * must run before initListener.
     */
    private EditText userNameEdit;
    private TextView genderText;
    private EditText phoneEdit;
    private EditText passwordEdit;
    private Button registButton;
    /**
     * Last hospital chosen in the area selector; it is passed back into
     * AreaSelectorFragment.getInstance each time the selector is reopened.
     */
    private AreaModel hospital;
    /**
     * Created on the first successful code send and then reused, so later resend and voice-call
     * replies reach the same dialog's voiceCallback.
     */
    private VerifyCodeDialog verifyDialog;

    /**
     * False while the password field masks its text; flipped on each tap of the show/hide control.
     */
    private boolean passwordVisible = false;
    /**
     * Filled in two stages: the hospital IDs arrive when the selector reports a choice, and the
     * other form values plus the code are added in submitRegistration. It must therefore live as
     * long as the fragment.
     */
    private LoginParams registerRequest = new LoginParams();

    private static final String TAG = "RegisterFragment";

    public RegisterFragment() {
        super(R.layout.login_fragment_regist);
    }

    @Override
    public void initView() {
        userNameEdit = viewHelper.findView(R.id.user_name);
        genderText = viewHelper.findView(R.id.gender);
        phoneEdit = viewHelper.findView(R.id.phonenum);
        passwordEdit = viewHelper.findView(R.id.password);
        registButton = viewHelper.findView(R.id.regist_button);
    }

    @Override
    public void initData() {
        // Makes the last six characters of the agreement text a link. A 20-character string gets a
        // clickable span from index 14 to 20. The string resource must be at least six characters
        // long, or the negative start index makes setSpan throw.
        final String agreement = getResources().getString(R.string.protocol_luye);
        SpannableString agreementString = new SpannableString(agreement);
        agreementString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                // Only the color is set and super is not called, so the underline that
                // ClickableSpan draws by default is not applied.
                ds.setColor(ContextCompat.getColor(getContext(), R.color.color_e48930));
            }

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getActivity(),WebActivity.class);
                intent.putExtra("h5_url","http://wx.doctorapp.example/page/app/app-agreement.html");
                startActivity(intent);
            }
        }, agreement.length() - 6, agreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView protocolText = viewHelper.findView(R.id.user_agreement);
        protocolText.setText(agreementString);
        // A transparent highlight stops the pressed link from showing a background.
        // LinkMovementMethod is what lets the span receive clicks at all.
        protocolText.setHighlightColor(Color.TRANSPARENT);
        protocolText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void initListener() {
        viewHelper.setOnClickListener(R.id.gender,this);
        viewHelper.setOnClickListener(R.id.name_clear, this);
        viewHelper.setOnClickListener(R.id.phonenum_clear, this);
        viewHelper.setOnClickListener(R.id.password_clear, this);
        viewHelper.setOnClickListener(R.id.password_show, this);
        viewHelper.setOnClickListener(R.id.regist_button, this);
        viewHelper.setOnClickListener(R.id.hospital_layout, this);

        // Each watcher toggles its field's clear button and re-evaluates the submit button on
        // every change. Gender passes 0 because it has no clear button, so its watcher only
        // updates the submit state.
        userNameEdit.addTextChangedListener(new RegisterFieldWatcher(R.id.name_clear));
        genderText.addTextChangedListener(new RegisterFieldWatcher(0));
        phoneEdit.addTextChangedListener(new RegisterFieldWatcher(R.id.phonenum_clear));
        passwordEdit.addTextChangedListener(new RegisterFieldWatcher(R.id.password_clear));

        // Focus changes also toggle the clear buttons, so after focus moves, only the focused
        // non-empty field keeps its clear button.
        userNameEdit.setOnFocusChangeListener(focusListener);
        phoneEdit.setOnFocusChangeListener(focusListener);
        passwordEdit.setOnFocusChangeListener(focusListener);

        // The name field accepts only CJK ideographs, Latin letters and dots, up to 30 characters.
        userNameEdit.setFilters(new InputFilter[]{nameFilter, new InputFilter.LengthFilter(30)});
    }

    /**
     * The hospital is read from its TextView, which has no watcher, so the hospital event handler
     * calls this itself after setting the name.
     */
    private void updateSubmitState() {//更新提交按钮可用状态
        if (TextUtils.isEmpty(userNameEdit.getText())
                || TextUtils.isEmpty(viewHelper.getTrimmedText(R.id.phonenum))
                || TextUtils.isEmpty(genderText.getText())
                || TextUtils.isEmpty(passwordEdit.getText())
                || TextUtils.isEmpty(viewHelper.getText(R.id.hospital))) {
            registButton.setEnabled(false);
        } else {
            registButton.setEnabled(true);
        }
    }

    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Only the three edit fields are registered with this listener, so each call matches
            // one of the cases below.
            EditText inputView = null;
            int clearId = 0;

            switch (v.getId()) {
                case R.id.user_name:
                    inputView = userNameEdit;
                    clearId = R.id.name_clear;
                    break;
                case R.id.phonenum:
                    inputView = phoneEdit;
                    clearId = R.id.phonenum_clear;
                    break;
                case R.id.password:
                    inputView = passwordEdit;
                    clearId = R.id.password_clear;
                    break;
            }

            // The clear button shows only while the field has focus and holds text, and it is
            // hidden when focus leaves.
            if (hasFocus && !TextUtils.isEmpty(inputView.getText())) {
                viewHelper.setVisibility(clearId, View.VISIBLE);
            } else {
                viewHelper.setVisibility(clearId, View.GONE);
            }
        }
    };

    /**
     * TextWatcher shared by the form fields. clearViewId names the clear button to toggle, and 0
     * means there is none.
     */
    private class RegisterFieldWatcher implements TextWatcher {

        private int clearViewId;

        RegisterFieldWatcher(int clearViewId) {
            this.clearViewId = clearViewId;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (clearViewId != 0) {
                if (s.length() > 0) {
                    viewHelper.setVisibility(clearViewId, View.VISIBLE);
                } else {
                    viewHelper.setVisibility(clearViewId, View.GONE);
                }
            }
            updateSubmitState();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    private InputFilter nameFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            // The whole inserted chunk must match, so pasting text with a single disallowed
            // character drops all of it. On deletion the source is empty, the match fails, and the
            // empty replacement leaves the deletion as it is.
            if(source.toString().matches("[\u4E00-\u9FA5a-zA-Z.]+")){
                // Returning null keeps the input exactly as typed.
                return null;
            }
            return "";
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // The isRegistered checks make sure the fragment is registered on the bus at most once,
        // and is unregistered only when it is registered.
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
    protected String getPageKey() {
        return TAG;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.password_show://显示/隐藏密码
                // The button label is switched to match the field's new state.
                if (!passwordVisible) {
                    passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    viewHelper.setText(R.id.password_show, getString(R.string.login_password_visible));
                } else {
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    viewHelper.setText(R.id.password_show, getString(R.string.login_password_invisible));
                }
                passwordVisible = !passwordVisible;
                // Changing the input type moves the cursor, so it is put back at the end of the
                // text after either branch.
                passwordEdit.setSelection(passwordEdit.getText().length());
                break;
            case R.id.name_clear:
                userNameEdit.setText("");
                break;
            case R.id.phonenum_clear:
                phoneEdit.setText("");
                break;
            case R.id.password_clear:
                passwordEdit.setText("");
                break;
            case R.id.regist_button:
                register();
                break;
            case R.id.hospital_layout:
                // Opens the area selector with the current hospital. The choice comes back as an
                // EventResult of type 2, handled below.
                FragmentNavigator.addFragmentDefault(getActivity().getSupportFragmentManager(),
                        AreaSelectorFragment.getInstance(activity.getString(R.string.working_hospital), hospital,
                                true), "AreaSelectorFragment");
                break;
            case R.id.gender:
                showGenderPicker();
                break;
            default:
                break;
        }
    }

    //医院信息更新回调
    public void onEventMainThread(EventResult event) {

        // Only type 2, which carries the chosen hospital, is handled. A hospital with no short
        // name is shown by its full name and identified by hosApplyId, with hosOpenId cleared.
        // Otherwise the short name is shown and hosOpenId is stored.
        if (event != null) {
            switch (event.getType()) {
                case 2:
                    hospital = event.getArea();
                    String showHosName = event.getHospitalApply().getShortName();
                    if (TextUtils.isEmpty(showHosName)) {
                        registerRequest.hosOpenId = null;
                        showHosName = event.getHospitalApply().getFullName();
                        registerRequest.hosApplyId = event.getHospitalApply().getHosApplyId();
                    } else {
                        registerRequest.hosOpenId = event.getHospitalApply().getHosOpenId();
                    }
                    viewHelper.setText(R.id.hospital, showHosName);
                    updateSubmitState();
                    break;
            }
        }
    }

    private void showGenderPicker() {
        hideSoftInput();
        // The gender view's tag must already hold an integer's text, because it is parsed as the
        // preselected index. Each selection stores the chosen index back, so the next popup opens
        // on it.
        PopupHelper.showRadioGenderPopup(rootView, getActivity(), Integer.parseInt(genderText.getTag().toString()),
                new PopupHelper.SelectionCallback() {
                    @Override
                    public void onSelected(String selected, int index) {
                        genderText.setText(selected);
                        genderText.setTag(index);
                    }

                    @Override
                    public void onDismissed() {

                    }
                });
    }

    /**
     * Validation stops at the first failed check. Of these checks, only the hospital check shows a
     * message from this method.
     */
    private void register() {
        //先校验手机号是否注册
        if (!FormValidator.isNameValid(viewHelper.getText(R.id.user_name))) {
            return;
        }
        if (!FormValidator.isPhoneValid(viewHelper.getTrimmedText(R.id.phonenum))) {
            return;
        }
        if (!FormValidator.isPasswordValid(viewHelper.getText(R.id.password))) {
            return;
        }
        if (TextUtils.isEmpty(viewHelper.getText(R.id.hospital))) {
            showToastShort("请选择医院");
            return;
        }
        // The account check sends a fresh LoginParams that holds only the mobile number. The
        // button stays disabled and the loading dialog stays up until EventCheckMobile or
        // EventSendVerifyCode resets them.
        LoginParams param = new LoginParams();
        LoginResponseHandler handler = new LoginResponseHandler(5381);
        param.mobile = viewHelper.getTrimmedText(R.id.phonenum);
        handler.checkAccount(param);
        registButton.setEnabled(false);
        LoadingDialogUtil.showLoading(getActivity());
        hideSoftInput();
    }

    public void onEventMainThread(EventCheckMobile event) {

        // On 0 the flow moves straight to a code request with model 0, and the loading dialog
        // stays up. On -1, 2 or 3 the button is restored and the server message is shown.
        if (event.getRet() == 0) {
            sendVerifyCode(0);
        } else if (event.getRet() == -1
                || event.getRet() == 2
                || event.getRet() == 3) {
            registButton.setEnabled(true);
            LoadingDialogUtil.hideLoading(getActivity());
            showToastShort(event.getMsg());

        }
    }

    public void onEventMainThread(EventSendVerifyCode event) {
        //发送验证码

        registButton.setEnabled(true);
        // Button and loading are reset before the flag test, so replies meant for other pages also
        // reset them. Only replies tagged 5379, the flag that sendVerifyCode uses, go further.
        LoadingDialogUtil.hideLoading(getActivity());
        if (event.getPageFlag() != 5379) {
            return;
        }

        switch (event.getRet()) {
            case 0://1.发送成功，弹出验证码输入框
                // On success the dialog is shown first, so the voiceCallback reaches a visible
                // dialog. On failure the callback is called only if the dialog is already open.
                showVerifyDialog();
                if (verifyDialog != null && verifyDialog.isShowing()) {
                    verifyDialog.voiceCallback.onSendSuccess(event.getCode());
                }
                break;
            case 3:
            case -1:
            case 2:
                showToastShort(event.getMsg());
                if (verifyDialog != null && verifyDialog.isShowing()) {
                    verifyDialog.voiceCallback.onSendFailed(event.getCode());
                }
                break;
        }
    }

    private void showVerifyDialog() {
        if (verifyDialog == null) {
            // The dialog's flag 5380 is also passed to checkVerifyCode. Resend passes model 0 and
            // voice call passes model 1 to sendVerifyCode.
            verifyDialog = new VerifyCodeDialog(getActivity(), 5380) {
                @Override
                public void onCodeEntered(String code) {
                    VerifyCodeDialog.checkVerifyCode(viewHelper.getTrimmedText(R.id.phonenum), 1, code, 5380);
                }

                @Override
                public void onResendClicked(View view) {
                    RegisterFragment.this.sendVerifyCode(0);
                }

                @Override
                public void onVoiceCallClicked(View view) {
                    RegisterFragment.this.sendVerifyCode(1);
                }

                @Override
                public void onVerifyCodeSuccess(EventCheckVerifyCode event) {
                    //注册
                    submitRegistration(event.getCode());
                }

                @Override
                public void onVerifyCodeFailed(EventCheckVerifyCode event) {
                    //验证码校验失败
                    showToastShort(event.getMsg());
                }
            };
        }
        // Reusing the dialog means a resend while it is open does not show it a second time.
        if (!verifyDialog.isShowing()) {
            verifyDialog.show();
        }
    }

    /**
     * Model 0 comes from the first send and from the resend button, and model 1 comes from the
     * voice-call button. The password is sent along with type 1 and page flag 5379.
     */
    private void sendVerifyCode(int verifyModel) {
        //获取验证码
        VerifyCodeDialog.sendVerifyCodeRequest(1, verifyModel,
                viewHelper.getTrimmedText(R.id.phonenum),
                viewHelper.getText(R.id.password),
                5379);
    }

    private void submitRegistration(final String code) {
        //提交注册
        registerRequest.name = viewHelper.getText(R.id.user_name);
        // sex takes the displayed gender label, not the index kept in the view's tag.
        registerRequest.sex = viewHelper.getText(R.id.gender);
        registerRequest.mobile = viewHelper.getTrimmedText(R.id.phonenum);
        registerRequest.password = viewHelper.getText(R.id.password);
        registerRequest.verifyCode = code;
        hideSoftInput();
        // The hospital IDs already stored in registerRequest by the selector event are sent
        // together with these fields.
        LoginResponseHandler handler = new LoginResponseHandler(5378);
        handler.register(registerRequest);
    }
}
