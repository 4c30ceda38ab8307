/*
 * Lets the user change a password. Two password fields drive the submit button's enabled state and
 * each field's clear and show buttons. On submit, both values are validated and the request goes
 * out through PageResultCallback, tagged with page flag 5641. The request's progress comes back as
 * BaseResultEvent posts on EventBus. onEventMainThread filters these by that same flag to show or
 * hide the loading dialog, toast the outcome and leave the page on success. The subscription lasts
 * only from onStart to onStop, so events posted while the fragment is stopped are not seen here.
 */
package cn.lanvelio.doctor.business.center.settings;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;
import cn.lanvelio.doctor.framework.ui.dialog.LoadingDialogUtil;
import cn.lanvelio.doctor.framework.util.FormValidator;

import de.greenrobot.event.EventBus;

/**
 * 密码修改页
 */
public class ChangePasswordFragment extends BaseFragment {
    /**
     * Key handed back to the base fragment through getPageKey.
     */
    private static final String pageKey = "ChangePasswordFragment";
    private EditText oldPasswordEdit;
    private EditText newPasswordEdit;
    private Button submitButton;
    /**
     * Each show button reads its own flag to pick the input type, then flips it, so false means
     * that field's text is currently masked.
     */
    private boolean oldPasswordVisible = false;// 原密码是否可见
    private boolean newPasswordVisible = false;// 新密码是否可见

    public ChangePasswordFragment() {
        super(R.layout.center_fragment_setting_change_password);
    }

    @Override
    public void initView() {
        // The views are looked up once here, and every listener set in initListener dereferences
        // them, so initView must run before initListener.
        oldPasswordEdit = viewHelper.getView(R.id.original_password);
        newPasswordEdit = viewHelper.getView(R.id.new_password);
        submitButton = viewHelper.getView(R.id.submit);

    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        controlLoginKeyboardLayout(rootView);

        oldPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recomputed on every edit of either field, so the button always reflects both
                // lengths together.
                updateSubmitButton();
                // While typing, the clear icon tracks whether the field holds text: typing one
                // character shows it, and deleting that character hides it again.
                if (s.length() > 0) {
                    viewHelper.setVisibility(R.id.old_password_clear, View.VISIBLE);
                } else {
                    viewHelper.setVisibility(R.id.old_password_clear, View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        oldPasswordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Gaining focus shows the clear icon only if text exists. Losing focus hides it
                // even with text present, so only the focused field shows its icon.
                if (hasFocus && oldPasswordEdit.getText().length() > 0) {
                    viewHelper.setVisibility(R.id.old_password_clear, View.VISIBLE);
                } else {
                    viewHelper.setVisibility(R.id.old_password_clear, View.GONE);
                }
            }
        });

        newPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSubmitButton();
                if (s.length() > 0) {
                    viewHelper.setVisibility(R.id.new_password_clear, View.VISIBLE);
                } else {
                    viewHelper.setVisibility(R.id.new_password_clear, View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        newPasswordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus && newPasswordEdit.getText().length() > 0) {
                    viewHelper.setVisibility(R.id.new_password_clear, View.VISIBLE);
                } else {
                    viewHelper.setVisibility(R.id.new_password_clear, View.GONE);
                }
            }
        });

        viewHelper.setOnClickListener(R.id.submit, new View.OnClickListener() {
            public void onClick(View v) {
                // The keyboard is hidden first, and both values are read as text at the moment of
                // the click.
                hideSoftInput();
                String pwdOld = viewHelper.getText(R.id.original_password);
                String pwdNew = viewHelper.getText(R.id.new_password);

                // Both values must pass FormValidator, or nothing is sent and this handler gives
                // no feedback. The flag 5641 must match the one tested in onEventMainThread, or
                // this page ignores the results.
                if (FormValidator.isPasswordValid(pwdOld) && FormValidator.isPasswordValid(pwdNew)) {
                    // 更改密码
                    new PageResultCallback(5641).changePassword(pwdOld, pwdNew);
                }
            }
        });

        viewHelper.setOnClickListener(R.id.old_password_clear, new View.OnClickListener() {
            public void onClick(View v) {
                // Setting empty text fires the TextWatcher, which hides this clear icon and
                // disables the submit button.
                oldPasswordEdit.setText("");
            }
        });

        viewHelper.setOnClickListener(R.id.new_password_clear, new View.OnClickListener() {
            public void onClick(View v) {
                newPasswordEdit.setText("");
            }
        });

        viewHelper.setOnClickListener(R.id.new_password_show, new View.OnClickListener() {
            public void onClick(View v) {
                if (!newPasswordVisible) {
                    // Switching to a visible type also changes the button label; the other branch
                    // restores the masked text type and its label.
                    newPasswordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    viewHelper.setText(R.id.new_password_show, getString(R.string.login_password_visible));
                } else {
                    newPasswordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    viewHelper.setText(R.id.new_password_show, getString(R.string.login_password_invisible));
                }
                newPasswordVisible = !newPasswordVisible;
                // Puts the caret after the last character once the input type has changed; with 8
                // characters entered it lands at index 8.
                newPasswordEdit.setSelection(newPasswordEdit.getText().length());
            }
        });

        viewHelper.setOnClickListener(R.id.old_password_show, new View.OnClickListener() {
            public void onClick(View v) {
                if (!oldPasswordVisible) {
                    oldPasswordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    viewHelper.setText(R.id.old_password_show, getString(R.string.login_password_visible));
                } else {
                    oldPasswordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    viewHelper.setText(R.id.old_password_show, getString(R.string.login_password_invisible));
                }
                oldPasswordVisible = !oldPasswordVisible;
                oldPasswordEdit.setSelection(oldPasswordEdit.getText().length());
            }
        });

        viewHelper.setOnClickListener(R.id.back, new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * 更新提交按钮的状态
     */
    private void updateSubmitButton() {
        // Only requires at least one character in each field; real validity is checked later, on
        // submit.
        if (oldPasswordEdit.getText().length() > 0 && newPasswordEdit.getText().length() > 0) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    public void onStart() {
        super.onStart();
        // 注册订阅者
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void onStop() {
        // Unsubscribes before super.onStop, so no result event reaches a stopped page.
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    public void onEventMainThread(BaseResultEvent event) {
        // Only events carrying this page's flag are handled, since other pages post the same event
        // type on the same bus.
        if (event.getPageFlag() == 5641) {// 页面标识
            switch (event.getRet()) {
                // Ret 0 is posted by PageResultCallback.onSuccess. The loader is hidden before the
                // toast and before the page is popped.
                case 0:// 成功
                    LoadingDialogUtil.hideLoading(getActivity());
                    showToastShort(R.string.change_password_success);
                    onBackPressed();
                    break;
                // These codes reach here through PageResultCallback.onFailed, which passes the
                // code and message through, and the message is shown as a toast.
                case -1:
                case 2:
                case 3:
                    LoadingDialogUtil.hideLoading(getActivity());
                    showToastShort(event.getMsg());
                    break;
                // Ret 4 is posted by PageResultCallback.onStart when the request begins, and it is
                // the only case that shows the loader.
                case 4: // 开始
                    LoadingDialogUtil.showLoading(getActivity());
                    break;
                // Any other code only hides the loading dialog, with no message.
                default:
                    LoadingDialogUtil.hideLoading(getActivity());
                    break;
            }
        }
    }

    @Override
    protected void onUpdateResume() {
        super.onUpdateResume();
        // A loading dialog still showing when the page resumes is hidden, so it does not linger
        // over the page.
        if (LoadingDialogUtil.isLoadingShown(getActivity())) {
            LoadingDialogUtil.hideLoading(getActivity());
        }

    }

    @Override
    protected String getPageKey() {
        return pageKey;
    }
}
