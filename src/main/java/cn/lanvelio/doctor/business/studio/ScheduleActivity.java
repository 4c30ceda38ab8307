/*
 * Lets the doctor edit free-text hours, either offline clinic hours or online consulting hours,
 * chosen by the page_flag extra. The starting text comes from the data extra. A text watcher shows
 * the length out of 500 and enables save only for non-empty text. Save sends the text through
 * StudioInfoCallback with this activity as listener. onConsultingUpdated or onConfirm then returns
 * the text under data with result code 100 and closes the screen.
 */
package cn.lanvelio.doctor.business.studio;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.studio.StudioHomeInfo;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.widget.ViewTitle;

/**
 * 工作室诊疗时间界面
 */
public class ScheduleActivity extends BaseActivity implements View.OnClickListener,
		ScheduleListener {
	EditText contentEdit;
	TextView countView;
	Button saveButton;
	String pageFlag = "";// 标识，区分其它页面进来的

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schedule);
		contentEdit = findViewById(R.id.etContent);
		countView = findViewById(R.id.tvCount);
		saveButton = findViewById(R.id.bSave);
		// The watcher is attached before onRetryClick sets the initial text, so the counter and
		// save button reflect that text at once.
		contentEdit.addTextChangedListener(textWatcher);
		saveButton.setOnClickListener(this);
		onRetryClick();
	}

	/**
	 * 数据初始化
	 */
	@Override
	protected void onRetryClick() {
		super.onRetryClick();
		Intent intent = getIntent();
		if (intent != null) {
			pageFlag = intent.getStringExtra("page_flag");
			contentEdit.setText(intent.getStringExtra("data"));
			// Places the cursor after the preset text so typing appends to it.
			contentEdit.setSelection(contentEdit.getText().length());
			// Any other flag keeps the layout's default title and hint.
			switch (pageFlag) {
				case "updateDiagnose"://门诊时间
					((ViewTitle) findViewById(R.id.view_title)).setCenterText("门诊时间");
					contentEdit.setHint("请填写您线下门诊时间，示例：\n" +
							"周一  18:00~19:00  普通门诊\n" +
							"周二  13:00~14:30  专家门诊\n" +
							"周五  08:00~10:00  特需门诊");
					break;
				case "updateConsulting"://在线时间
					((ViewTitle) findViewById(R.id.view_title)).setCenterText("在线时间");
					contentEdit.setHint("请填写您在线咨询的在线时间，示例：\n" +
							"周三  18:00~19:00\n" +
							"周六  13:00~14:30\n" +
							"周日  08:00~10:00");
					break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (pageFlag) {
			case "updateDiagnose"://门诊时间
				StudioInfoCallback.updateAppointmentPlan(
						contentEdit.getText().toString(), this);
				break;
			case "updateConsulting"://在线时间
				StudioInfoCallback.updateConsultingPlan(0,contentEdit.getText()
						.toString(), this);
				break;
		}
	}

	@Override
	public void onResult(StudioHomeInfo info) {

	}

	@Override
	public void onConsultingUpdated() {
		// Result code 100 and the data extra carry the saved text back to the caller.
		setResult(100, new Intent().putExtra("data", contentEdit.getText()
				.toString()));
		hideKeyboard();
		finish();
	}

	@Override
	public void onConfirm() {
		// Takes the same close path as a finished consulting update.
		onConsultingUpdated();
	}

	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// For example, 12 characters show "12/500".
			countView.setText(s.length() + "/500");
			saveButton.setEnabled(!TextUtils.isEmpty(s));
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
}
