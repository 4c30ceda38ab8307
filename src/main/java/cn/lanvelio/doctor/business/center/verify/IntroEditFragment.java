/*
 * Edits a doctor's introduction of up to 1000 characters and posts it back as a TYPE_EDITOR
 * EventResult. An introduction passed in the arguments prefills the box unless it is the
 * placeholder text. The save button is enabled whenever the box is not empty, and on a valid entry
 * it sends the text, hides the keyboard and closes the page.
 */
package cn.lanvelio.doctor.business.center.verify;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.util.FormValidator;

import de.greenrobot.event.EventBus;

/**
 * 输入简介fragment
 */
public class IntroEditFragment extends BaseFragment {
    public static final String ARG_DOCTOR_INTRO = "doctor_intro";
    private final static String TAG = "IntroEditFragment";
    private static final int MAX_LENGTH = 1000;
    private EditText introInput;
    private Button saveButton;

    public IntroEditFragment() {
        super(R.layout.center_fragment_personal_info_intro);
    }

    @Override
    public void initView() {
        introInput = (EditText) findViewById(R.id.doctor_intro);
        saveButton = (Button) findViewById(R.id.save);
        introInput.requestFocus();
    }

    @Override
    public void initData() {
        if (getArguments() != null) {
            String text = getArguments().getString(ARG_DOCTOR_INTRO);
            // The placeholder label is not copied into the box, so the user starts from empty; any
            // other text is copied and the cursor is placed after it.
            if (!"请选择".equals(text)) {
                introInput.setText(text);
                introInput.setSelection(text.length());
            }
        }
    }

    @Override
    public void initListener() {
        introInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // setText triggers this watcher again with exactly 1000 characters, which passes
                // the check, so truncation does not repeat. Pasting 1005 characters keeps the
                // first 1000 and puts the cursor at the end.
                if (s.length() > MAX_LENGTH) {//限制1000字
                    introInput.setText(s.subSequence(0, MAX_LENGTH));
                    introInput.setSelection(1000);
                }
                if (s.length() == 0) {
                    saveButton.setEnabled(false);
                } else {
                    saveButton.setEnabled(true);
                }
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String intro = introInput.getText().toString();
                // If validation fails, nothing is posted and the page stays open with no message.
                if (FormValidator.isNameValid(intro)) {
                    EventResult result = new EventResult();
                    result.setType(EventResult.TYPE_EDITOR);
                    result.setData(intro);
                    EventBus.getDefault().post(result);
                    hideSoftInput();
                    onBackPressed();
                }
            }
        });
    }

    @Override
    protected String getPageKey() {
        return TAG;
    }
}
