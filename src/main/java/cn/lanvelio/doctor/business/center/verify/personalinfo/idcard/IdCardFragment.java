/*
 * Lets the user edit an ID card number and save it through IdCardUpdateCallback. The save button
 * is enabled only while the text is 10 to 30 characters long, and a tap sends the text as typed.
 * When the save succeeds, the callback calls onIdCardSaved. That method posts an IdCardUpdateEvent
 * carrying the number on the default EventBus, shows a toast, hides the keyboard and leaves the
 * page.
 */
package cn.lanvelio.doctor.business.center.verify.personalinfo.idcard;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import de.greenrobot.event.EventBus;

/**
 * 用于修改身份证信息页面
 */
public class IdCardFragment extends BaseFragment implements IdCardView {

	private EditText idCardInput;
	private Button saveButton;
	private IdCardUpdateCallback presenter;
	private String idCardNumber;

	public IdCardFragment() {
		super(R.layout.fragment_personal_info_id_card);
	}

	@Override
	public void initView() {
		idCardInput = viewHelper.findView(R.id.id_card_edittext);
		saveButton = viewHelper.findView(R.id.save_button);

	}

	@Override
	public void initData() {
		// The "update" tag is stored as the callback's request name, and this fragment receives
		// the result.
		presenter = new IdCardUpdateCallback("update",this);
	}

	@Override
	public void initListener() {

		idCardInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Length counts every character, including spaces, so 9 characters keep the button
				// disabled and 10 enable it.
				if (editable.length() >= 10 && editable.length() <= 30) {
					saveButton.setEnabled(true);
				} else {
					saveButton.setEnabled(false);
				}
			}
		});

		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is sent untrimmed.
				presenter.updateIdCard(idCardInput.getText().toString());
			}
		});

	}

	@Override
	protected String getPageKey() {
		return "IdCardFragment";
	}

	@Override
	public void onIdCardSaved() {
		// 发送身份证变更事件
		IdCardUpdateEvent idCardUpdateEvent = new IdCardUpdateEvent();
		// Reads the field again when the reply arrives, so the event carries whatever the field
		// holds at that moment.
		idCardUpdateEvent.idCard = idCardInput.getEditableText().toString();
		idCardUpdateEvent.setPageFlag(IdCardUpdateEvent.PAGE_FLAG);
		EventBus.getDefault().post(idCardUpdateEvent);
		showToastShort(getResources().getString(R.string.id_card_save_success_toast_info));
		hideSoftInput();
		onBackPressed();
	}

}
