/*
 * Drives the phone-and-password login screen: it wires the input fields, the clear and
 * show-password controls and the buttons, sends the login through LoginResponseHandler, and reacts
 * to the outcome delivered over EventBus. doLogin tags the request with page flag 5377.
 * LoginResponseHandler later posts an EventServiceResult carrying that flag, which
 * onEventMainThread receives on the main thread and uses either to finish the activity or to show
 * the error message. The fragment is registered with EventBus only between onStart and onStop, so
 * results that arrive while it is stopped do not reach it. It casts its host to LoginActivity in
 * several places.
 */
package cn.lanvelio.doctor.assistant.login;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.assistant.social.ThirdPartyAuth;
import cn.lanvelio.doctor.assistant.login.event.EventServiceResult;
import cn.lanvelio.doctor.assistant.login.request.LoginParams;
import cn.lanvelio.doctor.business.column.main.ColumnDataCallback;
import cn.lanvelio.doctor.business.home.GlobalConfigCallback;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;
import cn.lanvelio.doctor.framework.ui.base.FragmentNavigator;
import cn.lanvelio.doctor.framework.ui.dialog.LoadingDialogUtil;
import cn.lanvelio.doctor.framework.ui.widget.ViewTitle;
import cn.lanvelio.doctor.framework.util.FormValidator;
import cn.lanvelio.doctor.framework.util.PopupHelper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import de.greenrobot.event.EventBus;

public class LoginFragment extends BaseFragment {
    private static final String TAG = "LoginFragment";

    private ViewTitle titleBar;
    //手机号
    private EditText phoneEdit;
    //密码
    private EditText passwordEdit;
    private Button loginButton;

    /**
     * Tracks which mode the password field is in: false means masked, and the value flips on each
     * tap of the show control.
     */
    private boolean passwordVisible = false;

    public LoginFragment() {
        super(R.layout.login_fragment_main);
    }

    @Override
    public void initView() {
        titleBar = viewHelper.getView(R.id.title_bar);
        phoneEdit = viewHelper.getView(R.id.phonenum);
        passwordEdit = viewHelper.getView(R.id.password);
        loginButton = viewHelper.getView(R.id.login_btn);

        // loginType comes from the host LoginActivity. Any value other than -1 shows the right
        // title action and hides back, while -1 shows back and hides the right action. A host that
        // is not a LoginActivity would fail this cast.
        if(((LoginActivity)getActivity()).loginType != -1){
            titleBar.setRightViewVisibility(View.VISIBLE);
            titleBar.setLeftViewVisibility(View.GONE);
        }else{
            titleBar.setRightViewVisibility(View.GONE);
            titleBar.setLeftViewVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {

        controlLoginKeyboardLayout(rootView);
        titleBar.setOnLeftTitleClickListener(new ViewTitle.OnLeftTitleClickListener() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }
        });
        // The right title action leaves through finishWithNavigation with (true, false, true),
        // while the success path in onEventMainThread passes (false, true, false).
        titleBar.setOnRightTitleClickListener(new ViewTitle.OnRightTitleClickListener() {
            @Override
            public void onRightClick() {
                ((LoginActivity)getActivity()).finishWithNavigation(true,false,true);
            }
        });
        viewHelper.setOnClickListener(R.id.forget_password, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adds FindbackPasswordFragment through FragmentNavigator with its class name as
                // the tag. The register button below follows the same pattern for
                // RegisterFragment.
                FragmentNavigator.addFragmentDefault(getFragmentManager(), new FindbackPasswordFragment(), "FindbackPasswordFragment", true);
            }
        });
        viewHelper.setOnClickListener(R.id.login_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doLogin();
            }
        });
        viewHelper.setOnClickListener(R.id.wechat_login, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before ThirdPartyAuth starts WeChat authorization, and
                // the QQ button below does the same. The outcome of that flow is not returned to
                // this click handler.
                hideSoftInput();
                ThirdPartyAuth.authorize(getActivity(), SHARE_MEDIA.WEIXIN);
            }
        });
        viewHelper.setOnClickListener(R.id.qq_login, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput();
                ThirdPartyAuth.authorize(getActivity(), SHARE_MEDIA.QQ);
            }
        });
        viewHelper.setOnClickListener(R.id.register, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentNavigator.addFragmentDefault(getFragmentManager(), new RegisterFragment(), "RegisterFragment", true);
            }
        });

        phoneEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke re-evaluates whether both fields are filled, so the enabled
                // state of the login button follows the text as it is typed.
                updateLoginButtonState();

                // The clear icon is set INVISIBLE rather than GONE, so it keeps its space and the
                // layout does not shift when it appears.
                if (s.length() > 0) {
                    viewHelper.setVisibility(R.id.phonenum_clear, View.VISIBLE);
                } else {
                    viewHelper.setVisibility(R.id.phonenum_clear, View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When the field gains focus, the clear icon shows only if text is already there;
                // when focus is lost it always hides, so only the focused field offers a clear
                // control.
                if (hasFocus && viewHelper.getInputText(R.id.phonenum).length() > 0) {
                    viewHelper.setVisibility(R.id.phonenum_clear, View.VISIBLE);
                } else {
                    viewHelper.setVisibility(R.id.phonenum_clear, View.INVISIBLE);
                }
            }
        });
        viewHelper.setOnClickListener(R.id.phonenum_clear, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the watcher above, which hides the icon and disables the
                // login button.
                phoneEdit.setText("");
            }
        });

        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateLoginButtonState();

                if (s.length() > 0) {
                    viewHelper.setVisibility(R.id.password_clear, View.VISIBLE);
                } else {
                    viewHelper.setVisibility(R.id.password_clear, View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && passwordEdit.getText().length() > 0) {
                    viewHelper.setVisibility(R.id.password_clear, View.VISIBLE);
                } else {
                    viewHelper.setVisibility(R.id.password_clear, View.INVISIBLE);
                }
            }
        });
        viewHelper.setOnClickListener(R.id.password_show, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap (passwordVisible false) switches to the visible-password variation
                // and sets the login_password_visible label. The next tap restores the masked
                // class-text password type and the other label.
                if (!passwordVisible) {
                    passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    viewHelper.setText(R.id.password_show, getString(R.string.login_password_visible));
                } else {
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    viewHelper.setText(R.id.password_show, getString(R.string.login_password_invisible));
                }
                passwordVisible = !passwordVisible;
                // Puts the cursor back at the end of the text after the input type has changed.
                passwordEdit.setSelection(passwordEdit.getText().length());
            }
        });
        viewHelper.setOnClickListener(R.id.password_clear, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordEdit.setText("");
            }
        });
    }

    @Override
    protected String getPageKey() {
        return TAG;
    }

    /**
     * Enables login only when both fields are non-empty. For example, phone "138" with an empty
     * password leaves the button disabled. Format checks wait until doLogin.
     */
    private void updateLoginButtonState() {
        if (viewHelper.getInputText(R.id.phonenum).length() > 0 && passwordEdit.getText().length() > 0) {
            loginButton.setEnabled(true);
        } else {
            loginButton.setEnabled(false);
        }
    }

    private void doLogin() {
        // An invalid phone or password returns before any request is made, so no loading dialog is
        // shown for that attempt.
        if (!FormValidator.isPhoneValid(viewHelper.getInputText(R.id.phonenum)))
            return;
        if (!FormValidator.isPasswordValid(viewHelper.getText(R.id.password)))
            return;
        // Page flag 5377 selects the login branch in LoginResponseHandler and is the value that
        // onEventMainThread matches to handle this login's result.
        LoginResponseHandler handler = new LoginResponseHandler(5377);
        LoginParams loginParams = new LoginParams();
        loginParams.mobile = viewHelper.getInputText(R.id.phonenum);
        loginParams.password = viewHelper.getText(R.id.password);
        handler.login(loginParams);
        // The loading dialog is shown after the request has been sent; onEventMainThread hides it
        // when any EventServiceResult arrives.
        hideSoftInput();

        LoadingDialogUtil.showLoading(getActivity());
    }

    /**
     * Builds a full-width popup with QQ and WeChat buttons, shows it at the bottom of rootView and
     * dims the activity window to half alpha. Each button starts authorization and then dismisses
     * the popup.
     */
    private void showThirdLoginPopup() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.login_fragment_main_third_login, null);
        final PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        view.findViewById(R.id.qq_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThirdPartyAuth.authorize(getActivity(), SHARE_MEDIA.QQ);
                popup.dismiss();
            }
        });
        view.findViewById(R.id.weixin_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThirdPartyAuth.authorize(getActivity(), SHARE_MEDIA.WEIXIN);
                popup.dismiss();
            }
        });
        popup.setOutsideTouchable(true);
        popup.setAnimationStyle(R.style.popupmenu_anim_from_bottom);
        // Setting a background drawable together with outside-touchable lets a tap outside the
        // popup dismiss it.
        popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popup.update();
        popup.setTouchable(true);
        popup.setFocusable(true); // 设置PopupWindow可获得焦点
        popup.setOnDismissListener(new PopupHelper.WindowDismissListener(activity, null));
        popup.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        PopupHelper.setWindowAlpha(activity, 0.5f);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The isRegistered check avoids a second registration, which EventBus rejects with an
        // exception; onStop applies the same check before unregistering.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Runs on the main thread for every EventServiceResult while the fragment is started. The
     * loading dialog is hidden before the flag is checked, so even a flag this method ignores
     * clears it.
     */
    public void onEventMainThread(EventServiceResult event) {
        LoadingDialogUtil.hideLoading(getActivity());
        switch (event.getPageFlag()) {
            case 5377:
            // LoginResponseHandler posts 5378 when a 5385 reply has no needBind marker, so
            // third-party logins finish through the same branch as phone login.
            case 5378:
                if (event.getRet() == 0) {
                    // On success this refreshes the application flags and starts the column-data
                    // and global-config loads. It then leaves through finishWithNavigation(false,
                    // true, false), with the loads started before the activity is told to finish.
                    BaseApplication.getInstance().refreshNeedFlags();
                    new ColumnDataCallback(9235).load();
                    new GlobalConfigCallback().loadCommonConfig();
                    ((LoginActivity)getActivity()).finishWithNavigation(false,true,false);
                } else if (event.getRet() == -1 || event.getRet() == 3 || event.getRet() == 2) {
                    // Only ret -1, 2 and 3 show the server message. LoginResponseHandler also
                    // posts -1 when the reply JSON lacks data, token or openId. Any other nonzero
                    // ret closes the dialog without a message.
                    showToastShort(event.getMsg());
                }
                break;
        }
    }

    public void onEventMainThread(BaseResultEvent eventResult) {
        switch (eventResult.getPageFlag()) {
            case 5385:
                if (eventResult.getRet() == 0) {
                    // Ret 0 for 5385 means the third-party reply asked for binding, so
                    // SecurityAuthFragment is added; no login info has been saved at this point.
                    FragmentNavigator.addFragmentDefault(getFragmentManager(), new SecurityAuthFragment(), "SecurityAuthFragment", true);
                } else if (eventResult.getRet() == -1 || eventResult.getRet() == 3 || eventResult.getRet() == 2) {
                    showToastShort(eventResult.getMsg());
                }
                break;
        }
    }

}
