/*
 * Edits and submits the bound account details: ID card number, bank card number, bank name and
 * branch. onRetryClick prefills the fields from a CheckInfoModel under the "data" extra and keeps
 * an optional "texts" extra as the success message. The bank card field is formatted by
 * BankCardFormatWatcher, and when it loses focus with at least 8 digits, BankCardCallback looks up
 * the bank and reports back through onBankCardLoaded, which fills or clears the bank name. The
 * save button is enabled only while all four fields hold text. Saving copies the trimmed values
 * into accountInfo, submits them through BankCardCallback.commitAccountInfo and gets the outcome
 * in onSaveResult.
 */
package cn.lanvelio.doctor.business.study.main.patient.detail.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.center.verify.personalinfo.bank.BankCardCallback;
import cn.lanvelio.doctor.business.center.verify.personalinfo.bank.BankCardFormatWatcher;
import cn.lanvelio.doctor.business.center.verify.personalinfo.bank.BankInfoView;
import cn.lanvelio.doctor.business.model.result.ApiResult;
import cn.lanvelio.doctor.business.model.study.patient.CheckInfoModel;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

public class AccountInfoActivity extends BaseActivity implements View.OnClickListener, BankInfoView {

    private EditText bankNoInput;

    private EditText bankNameInput;

    private EditText branchInput;

    private EditText idCardInput;

    private Button saveButton;

    /**
     * One instance is reused for every save, and each save overwrites all four fields before
     * submitting, so no value from an earlier attempt survives.
     */
    private AccountInfo accountInfo = new AccountInfo();

    /**
     * 输入框输入变化监听
     */
    TextWatcher textWatcher = new TextWatcher() {

        // Rechecks the save button after any edit to the ID card, bank name or branch field; the
        // bank number field is not attached to this watcher and rechecks through the format
        // watcher's onFormatted instead.
        public void afterTextChanged(Editable s) {
            updateSaveButton();
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    /**
     * Success text taken from the "texts" extra; while it is null or empty, onSaveResult shows the
     * default success toast.
     */
    private String message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.account_info_activity_layout);
        initView();
        setListeners();
        // Runs after setListeners, so the prefilled setText calls go through the watchers and the
        // save button state matches the prefilled values.
        onRetryClick();
    }

    @Override
    protected void onRetryClick() {
        Intent intent = getIntent();
        CheckInfoModel model = intent.getParcelableExtra("data");
        if (model != null) {
            idCardInput.setText(model.idCardNo);
            // The bank number is set before the bank name, so any clear done by the bank number's
            // onFormatted callback happens before the prefilled name is written.
            bankNoInput.setText(model.bankNo);
            bankNameInput.setText(model.bankName);
            branchInput.setText(model.subName);
        }

        String texts = intent.getStringExtra("texts");
        if (!StringUtils.isEmpty(texts)) {
            message = texts;
        }
    }

    private void initView() {
        bankNoInput = findViewById(R.id.bank_num);
        bankNameInput = findViewById(R.id.bank_name);
        branchInput = findViewById(R.id.bank_branch);
        idCardInput = findViewById(R.id.id_card);
        saveButton = findViewById(R.id.save);
    }

    private void setListeners() {
        BankCardFormatWatcher.attach(bankNoInput, new BankCardFormatWatcher.FormatListener() {
            @Override
            public void onFormatted() {
                // A changed card number makes the previously looked-up bank name stale, so it is
                // cleared here and refilled by the lookup when the field loses focus.
                CharSequence text = bankNameInput.getText().toString().trim();
                if (!TextUtils.isEmpty(text)) {//输入银行卡号后清空银行名字，具体名字根据回掉获取。
                    bankNameInput.setText("");
                }
                updateSaveButton();//验证信息是否完整，更新保存按钮状态。
            }
        });
        bankNoInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Spaces added by the formatter are stripped before the length check, so "6222
                // 0200" counts as 8 digits and triggers the lookup, while 7 digits or fewer skip
                // it.
                String bankNo = bankNoInput.getText().toString().trim().replace(" ", "");
                if (!hasFocus) {
                    if (!TextUtils.isEmpty(bankNo) && bankNo.length() >= 8) {
                        BankCardCallback.checkBankCard(bankNo, AccountInfoActivity.this);
                    }
                }
            }
        });
        idCardInput.addTextChangedListener(textWatcher);
        bankNameInput.addTextChangedListener(textWatcher);
        branchInput.addTextChangedListener(textWatcher);
        saveButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save:
                hideKeyboard();
                accountInfo.idCardNo = idCardInput.getText().toString().trim();
                accountInfo.bankNo = bankNoInput.getText().toString().trim().replace(" ", "");
                accountInfo.branchName = branchInput.getText().toString().trim();
                accountInfo.bankName = bankNameInput.getText().toString().trim();
                // Each number needs more than 10 characters after trimming: an 11-character ID
                // passes and a 10-character one gets the ID toast, and the bank number is measured
                // without its spaces.
                if (accountInfo.idCardNo.length() <= 10) {
                    showShortToast("请输入正确身份证号");
                } else if (accountInfo.bankNo.length() <= 10) {
                    showShortToast("请输入正确卡号");
                } else {
                    BankCardCallback.commitAccountInfo(accountInfo, this);
                }
                break;
        }
    }

    private void updateSaveButton() {
        // TextUtils.isEmpty checks the raw text, so a field holding only spaces still enables the
        // button even though onClick trims it to empty.
        boolean isEnable = !TextUtils.isEmpty(bankNoInput.getText()) &&
                !TextUtils.isEmpty(idCardInput.getText()) &&
                !TextUtils.isEmpty(bankNameInput.getText()) &&
                !TextUtils.isEmpty(branchInput.getText());
        saveButton.setEnabled(isEnable);
    }

    @Override
    public void onBankCardLoaded(ApiResult bank) {
        // A null result or any non-zero code clears the bank name, and through the text watcher
        // this also disables the save button.
        if (bank != null && bank.code == 0) {//获取到银行名字后设置值。
            bankNameInput.setText(bank.bankName);
        } else {
            bankNameInput.setText("");
        }
    }

    @Override
    public void onSaveResult(Integer result) {
        // Only a result of 1 shows the success message and closes the screen; any other value
        // shows the failure toast and keeps the screen open for another try.
        if (result == 1) {
            if (!StringUtils.isEmpty(message)) {
                showShortToast(message);
            } else {
                showShortToast("保存成功");
            }
            finish();
        } else {
            showShortToast("保存失败");
        }
    }
}
