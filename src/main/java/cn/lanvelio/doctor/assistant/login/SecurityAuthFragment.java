/*
 * Registers an account tied to the third-party identity held in ThirdPartyAuth, collecting name,
 * gender, phone and hospital but no password. The login button validates the form and requests a
 * verification code with type 6. A successful EventSendVerifyCode reply tagged 5388 opens
 * VerifyCodeDialog. A verified code triggers a registration that adds the app client details, the
 * third-party open ID and type, and a generated 13-digit password. An EventServiceResult with flag
 * 5378 and ret 0 then closes the host LoginActivity, and events arrive only between onStart and
 * onStop.
 */
package cn.lanvelio.doctor.assistant.login;

import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.security.SecureRandom;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.assistant.config.AppInfo;
import cn.lanvelio.doctor.assistant.social.ThirdPartyAuth;
import cn.lanvelio.doctor.assistant.login.event.EventCheckVerifyCode;
import cn.lanvelio.doctor.assistant.login.event.EventSendVerifyCode;
import cn.lanvelio.doctor.assistant.login.event.EventServiceResult;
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

public class SecurityAuthFragment extends BaseFragment implements View.OnClickListener {

    private EditText userNameEdit;
    private TextView genderText;
    private EditText phoneEdit;
    private AreaModel hospital;
    private Button loginButton;

    private VerifyCodeDialog verifyDialog;

    /**
     * Holds the hospital IDs from the selector event until onVerifyCodeSuccess fills in the other
     * fields and sends the request.
     */
    private LoginParams authRequest = new LoginParams();

    private static final String TAG = "SecurityAuthFragment";

    /**
     * Shared generator for the password created with each registration, since this form has no
     * password field.
     */
    private static final SecureRandom PASSWORD_RANDOM = new SecureRandom();

    /**
     * Each nextInt(10) call gives a digit from 0 to 9 that is appended as text. Leading zeros are
     * kept, so the result is always exactly 13 characters, for example "0381…".
     */
    private static String generatePassword() {
        StringBuilder builder = new StringBuilder(13);
        for (int i = 0; i < 13; i++) {
            builder.append(PASSWORD_RANDOM.nextInt(10));
        }
        return builder.toString();
    }

    public SecurityAuthFragment() {
        super(R.layout.login_fragment_security_auth);
    }

    @Override
    public void initView() {
        userNameEdit = viewHelper.findView(R.id.user_name);
        genderText = viewHelper.findView(R.id.gender);
        phoneEdit = viewHelper.findView(R.id.phonenum);
        loginButton = viewHelper.findView(R.id.login_btn);
    }


    /**
     * An inserted chunk is kept only if every character in it is a CJK ideograph, Latin letter or
     * dot. Otherwise the whole chunk is dropped, and a deletion still goes through because its
     * empty source is replaced by nothing.
     */
    private InputFilter nameFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            if(source.toString().matches("[\u4E00-\u9FA5a-zA-Z.]+")){
                return null;
            }
            return "";
        }
    };

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

        controlLoginKeyboardLayout(rootView);
        viewHelper.setOnClickListener(R.id.name_clear, this);
        viewHelper.setOnClickListener(R.id.gender_layout, this);
        viewHelper.setOnClickListener(R.id.phonenum_clear, this);
        viewHelper.setOnClickListener(R.id.login_btn, this);
        // Here the agreement opens when its whole view is tapped, not through a span.
        viewHelper.setOnClickListener(R.id.user_agreement, this);
        viewHelper.setOnClickListener(R.id.hospital_layout, this);

        // Gender passes 0 because it has no clear button. Every watcher still re-evaluates the
        // login button.
        userNameEdit.addTextChangedListener(new SecurityFieldWatcher(R.id.name_clear));
        genderText.addTextChangedListener(new SecurityFieldWatcher(0));
        phoneEdit.addTextChangedListener(new SecurityFieldWatcher(R.id.phonenum_clear));

        userNameEdit.setOnFocusChangeListener(focusListener);
        phoneEdit.setOnFocusChangeListener(focusListener);
        userNameEdit.setFilters(new InputFilter[]{nameFilter,new InputFilter.LengthFilter(30)});
    }

    /**
     * Enabled only when name, gender, phone and hospital are all non-empty. The hospital event
     * calls this directly because the hospital view has no watcher.
     */
    private void updateLoginState() {
        if (TextUtils.isEmpty(userNameEdit.getText())
                || TextUtils.isEmpty(genderText.getText())
                || TextUtils.isEmpty(viewHelper.getTrimmedText(R.id.phonenum))
                || TextUtils.isEmpty(viewHelper.getText(R.id.hospital))) {
            loginButton.setEnabled(false);
        } else {
            loginButton.setEnabled(true);
        }
    }

    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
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
            }

            // The clear button shows only on the focused field while it holds text.
            if (hasFocus && !TextUtils.isEmpty(inputView.getText())) {
                viewHelper.setVisibility(clearId, View.VISIBLE);
            } else {
                viewHelper.setVisibility(clearId, View.GONE);
            }
        }
    };

    private class SecurityFieldWatcher implements TextWatcher {

        private int clearViewId;

        SecurityFieldWatcher(int clearViewId) {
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
            updateLoginState();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    @Override
    protected String getPageKey() {
        return TAG;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.name_clear:
                userNameEdit.setText("");
                break;
            case R.id.gender_layout:
                showGenderPicker();
                break;
            case R.id.phonenum_clear:
                phoneEdit.setText("");
                break;
            case R.id.login_btn:
                // The login button only starts the code request with model 0. Registration waits
                // until the dialog verifies the code.
                requestVerifyCode(0);
                break;
            case R.id.user_agreement:
                Intent intent = new Intent(getActivity(),WebActivity.class);
                intent.putExtra("h5_url","http://wx.doctorapp.example/page/app/app-agreement.html");
                startActivity(intent);
                break;
            case R.id.hospital_layout:
                FragmentNavigator.addFragmentDefault(getActivity().getSupportFragmentManager(),
                        AreaSelectorFragment.getInstance(activity.getString(R.string.working_hospital), hospital, true),
                        "AreaSelectorFragment");
                break;
            default:
                break;
        }
    }

    //医院信息更新回调
    public void onEventMainThread(EventResult event) {

        if (event != null) {
            switch (event.getType()) {
                case 2:
                    // Same rule as the registration form. With no short name, the full name is
                    // shown, hosApplyId is stored and hosOpenId is cleared. Otherwise the short
                    // name is shown and hosOpenId is stored.
                    hospital = event.getArea();
                    String showHosName = event.getHospitalApply().getShortName();
                    if (TextUtils.isEmpty(showHosName)) {
                        authRequest.hosOpenId = null;
                        showHosName = event.getHospitalApply().getFullName();
                        authRequest.hosApplyId = event.getHospitalApply().getHosApplyId();
                    } else {
                        authRequest.hosOpenId = event.getHospitalApply().getHosOpenId();
                    }
                    viewHelper.setText(R.id.hospital, showHosName);
                    updateLoginState();
                    break;
            }
        }
    }

    private void showGenderPicker() {
        hideSoftInput();
        // The gender tag must already hold an integer's text to be parsed as the preselected
        // index. A selection writes the chosen index back.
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
     * Called by the login button and resend with model 0, and by voice call with model 1. Each
     * call validates the form again, so edits made while the dialog is open are checked before
     * another code is sent.
     */
    private void requestVerifyCode(int verifyModel) {
        if (!FormValidator.isNameValid(viewHelper.getText(R.id.user_name))) {
            return;
        }
        if (!FormValidator.isPhoneValid(viewHelper.getTrimmedText(R.id.phonenum))) {
            return;
        }
        if (TextUtils.isEmpty(viewHelper.getText(R.id.hospital))) {
            showToastShort("请选择医院");
            return;
        }


        // Only model 0 disables the button and shows loading. The send-result handler resets both,
        // whichever model was used.
        if (verifyModel == 0) {
            loginButton.setEnabled(false);
            LoadingDialogUtil.showLoading(getActivity());
        }

        // Type 6 is the same type the dialog later checks the code with. Replies come back tagged
        // 5388, the flag the send-result handler filters on.
        VerifyCodeDialog.sendVerifyCode(6, verifyModel,
                viewHelper.getTrimmedText(R.id.phonenum),
                5388);
    }

    public void onEventMainThread(EventSendVerifyCode event) {
        //发送验证码
        loginButton.setEnabled(true);
        // The reset happens before the flag test, so replies for other pages also re-enable the
        // button.
        LoadingDialogUtil.hideLoading(getActivity());
        if (event.getPageFlag() != 5388) {
            return;
        }
        switch (event.getRet()) {
            case 0://1.发送成功，弹出验证码输入框
                // Showing the dialog first lets voiceCallback reach a visible dialog. Failures
                // reach the callback only if the dialog is already open.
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
            // Created once and then reused. Flag 5387 is given both to the dialog and to its code
            // checks.
            verifyDialog = new VerifyCodeDialog(getActivity(), 5387) {
                @Override
                public void onCodeEntered(String code) {
                    VerifyCodeDialog.checkVerifyCode(viewHelper.getTrimmedText(R.id.phonenum), 6, code, 5387);
                }

                @Override
                public void onResendClicked(View view) {
                    requestVerifyCode(0);
                }

                @Override
                public void onVoiceCallClicked(View view) {
                    requestVerifyCode(1);
                }

                @Override
                public void onVerifyCodeSuccess(EventCheckVerifyCode event) {
                    // Form values are read at verification time, so the request carries what the
                    // fields hold when the code is confirmed.
                    authRequest.name = viewHelper.getText(R.id.user_name);
                    authRequest.sex = viewHelper.getText(R.id.gender);
                    authRequest.mobile = viewHelper.getTrimmedText(R.id.phonenum);
                    authRequest.verifyCode = event.getCode();
                    authRequest.clientId = AppInfo.clientId;
                    authRequest.clientVersion = AppInfo.clientVersion;
                    // A new random password is generated for each attempt, because the user never
                    // enters one.
                    authRequest.password = generatePassword();
                    authRequest.thirdOpenId = ThirdPartyAuth.thirdOpenId;
                    authRequest.thirdType = ThirdPartyAuth.thirdType;
                    // Flag 5378 is the value the EventServiceResult handler below reacts to.
                    LoginResponseHandler handler = new LoginResponseHandler(5378);
                    handler.register(authRequest);
                }

                @Override
                public void onVerifyCodeFailed(EventCheckVerifyCode event) {
                    //验证码校验失败
                    showToastShort(event.getMsg());
                }
            };
        }
        if (!verifyDialog.isShowing()) {
            verifyDialog.show();
        }
    }


    public void onEventMainThread(EventServiceResult result) {
        // Only the registration result, flag 5378, is handled. On 0 the host is cast to
        // LoginActivity, so the fragment must be hosted by one. On -1 the server message is shown.
        switch (result.getPageFlag()) {
            case 5378:
                if (result.getRet() == 0) {
                    hideSoftInput();
                    ((LoginActivity) getActivity()).finishWithNavigation(false, true, false);
                } else if (result.getRet() == -1) {
                    showToastShort(result.getMsg());
                }
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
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
    protected void onUpdateResume() {
        super.onUpdateResume();
        // The login button is enabled again each time the page resumes, including after a request
        // that left it disabled.
        loginButton.setEnabled(true);
    }
}
