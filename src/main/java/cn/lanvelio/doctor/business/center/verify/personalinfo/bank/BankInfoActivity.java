/*
 * Screen where the user enters a bank card number, bank name and branch, then saves them through
 * BankCardCallback. The card field is grouped in fours. Leaving that field with at least eight
 * digits starts a lookup whose result fills the bank name, and any reformat of the number clears
 * the name. The save button is enabled only while all three fields are non-empty. A save status of
 * 1 returns the space-free card number to the caller with result code 100 and closes the screen.
 */
package cn.lanvelio.doctor.business.center.verify.personalinfo.bank;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.result.ApiResult;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;

public class BankInfoActivity extends BaseActivity implements View.OnClickListener, BankInfoView {

	private EditText bankNumberInput, bankNameInput, bankBranchInput;
	private Button saveButton;
	/**
	 * Reused across save taps; onSaveResult reads its bankNo after the request returns.
	 */
	private BankInfo bankInfo = new BankInfo();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bank_info_activity_layout);
		initViews();
		initListeners();
	}

	private void initViews() {
		bankNumberInput = findViewById(R.id.bank_num);
		bankNameInput = findViewById(R.id.bank_name);
		bankBranchInput = findViewById(R.id.bank_branch);
		saveButton = findViewById(R.id.save);
	}

	private void initListeners() {
		BankCardFormatWatcher.attach(bankNumberInput,
				new BankCardFormatWatcher.FormatListener() {
					@Override
					public void onFormatted() {
						String bankName = bankNameInput.getText().toString()
								.trim();
						// Clearing the name also fires textWatcher, which disables the save button
						// until the name is typed again or filled by the lookup.
						if (!TextUtils.isEmpty(bankName)) {
							bankNameInput.setText("");
						}
						updateSaveButton();
					}
				});
		bankNumberInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean b) {
				String bankcard = bankNumberInput.getText().toString().trim();
				bankcard = bankcard.replace(" ", "");
				// Runs only when focus leaves the field (b is false) and the number without spaces
				// has at least eight digits; for example, 1234 5678 becomes 12345678 and starts a
				// lookup.
				if (!b && !TextUtils.isEmpty(bankcard)&&bankcard.length()>=8) {
					BankCardCallback.checkBankCard(bankcard,
							BankInfoActivity.this);
				}
			}
		});
		bankNameInput.addTextChangedListener(textWatcher);
		bankBranchInput.addTextChangedListener(textWatcher);
		saveButton.setOnClickListener(this);
	}

	TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence charSequence, int start,
				int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence charSequence, int start,
				int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable editable) {
			updateSaveButton();
		}
	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.save:
			hideKeyboard();
			bankInfo.bankNo = bankNumberInput.getText().toString().trim();
			bankInfo.subBankName = bankBranchInput.getText().toString().trim();
			bankInfo.bankName = bankNameInput.getText().toString().trim();
			// Spaces added by the formatter are removed before the length check and the request,
			// so 1234 5678 901 is sent as 12345678901, which has 11 digits and passes.
			bankInfo.bankNo = bankInfo.bankNo.replace(" ", "");
			if(bankInfo.bankNo.length()>10){
			BankCardCallback.commitBankInfo(bankInfo, this);
			} else {
				showShortToast("请输入正确卡号");
			}
			break;
		default:
			break;
		}
	}

	private void updateSaveButton() {
		// Checks the raw text, so a field holding only spaces counts as filled here even though
		// onClick trims it.
		saveButton.setEnabled(!TextUtils.isEmpty(bankNumberInput.getText())
				&& !TextUtils.isEmpty(bankNameInput.getText())
				&& !TextUtils.isEmpty(bankBranchInput.getText()));
	}

	@Override
	public void onBankCardLoaded(ApiResult result) {
		// A missing reply or one with a non-zero code clears the bank name instead of leaving an
		// earlier one in place.
		if (result != null && result.code == 0) {
			bankNameInput.setText(result.bankName);
		} else {
			bankNameInput.setText("");
		}
	}

	@Override
	public void onSaveResult(Integer result) {
		if (result == 1) {
			showShortToast("保存成功");
		
			// Result code 100 and the data extra carry the saved card number back to the calling
			// screen.
			setResult(100, new Intent().putExtra("data", bankInfo.bankNo));
			finish();
		} else
			showShortToast("保存失败");
	}
}
