/*
 * Second step of the studio application: edits the studio name and introduction held in the
 * ApplyDataBean passed as the "data" extra. One shared text watcher keeps the intro counter and
 * the next button in step with both fields. A click checks the intro length, normalises the name
 * and commits through StudioApi with this activity as listener. On success the same bean goes on
 * to ScheduleSettingActivity, and a result code of 100 from there is passed back up and closes
 * this screen too.
 */
package cn.lanvelio.doctor.business.studio.apply;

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
import cn.lanvelio.doctor.business.model.studio.ApplyDataBean;
import cn.lanvelio.doctor.business.studio.StudioApi;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

/**
 * 工作室申请：填写名称和简介
 */
public class IntroActivity extends BaseActivity implements View.OnClickListener,ApplyStepListener{

    EditText nameInput;
    EditText introInput;
    TextView countText;
    Button nextButton;
    ApplyDataBean applyData = new ApplyDataBean();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_intro);
        nameInput = findViewById(R.id.name);
        introInput = findViewById(R.id.intro);
        countText = findViewById(R.id.count);
        nextButton = findViewById(R.id.next);

        // Watchers are attached before onRetryClick so the restored or default text runs through
        // them and sets the counter and button state.
        nameInput.addTextChangedListener(textWatcher);
        introInput.addTextChangedListener(textWatcher);

        nextButton.setOnClickListener(this);

        onRetryClick();

    }

    @Override
    protected void onRetryClick() {
        super.onRetryClick();
        Intent intent = getIntent();
        if(intent != null){
            applyData = intent.getParcelableExtra("data");
        }
        // Records step 2 on the bean, so the bean sent by the commit below carries it.
        applyData.step = 2;
        if(!TextUtils.isEmpty(applyData.name)){
            // 恢复申请数据
            nameInput.setText(applyData.name);
        }
        else {
            // 新申请
            nameInput.setText(applyData.docName+ StringUtils.getString(R.string.studio_name_hint));
        }
        if(!TextUtils.isEmpty(applyData.introduce)){
            introInput.setText(applyData.introduce);
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            countText.setText(introInput.getText().length()+"/1000");
            // Next is enabled only while both fields are non-empty; the 20-character minimum is
            // checked on click instead.
            nextButton.setEnabled(!TextUtils.isEmpty(nameInput.getText()) && !TextUtils.isEmpty(introInput.getText()));
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void onClick(View v) {
        if(introInput.getText().length() < 20){
            showShortToast("简介至少20字");
        }
        else{
            String name = nameInput.getText().toString().trim();
            // Appends the suffix unless it is already there, so "Heart" becomes "Heart工作室" and a
            // name already ending in it is kept as typed.
            if(name.endsWith("工作室")){
                applyData.name = name;
            }
            else {
                applyData.name = name+"工作室";
            }
            applyData.introduce = introInput.getText().toString();
            StudioApi.commitApplyOpen(applyData,this);
        }
    }

    @Override
    public void onCommitSuccess() {
        Intent intent = new Intent(this,ScheduleSettingActivity.class);
        intent.putExtra("data", applyData);
        startActivityForResult(intent, 0);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case 100:
                // Passes result 100 on to the caller, so the whole apply flow closes once
                // scheduling has been committed.
                setResult(100);
                finish();
                break;
        }
    }
}
