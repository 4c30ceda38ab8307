/*
 * Lets the user edit a name and hands the saved value to whoever listens on the EventBus.
 * newInstance stores the starting name in the arguments. initView adds a character filter and a
 * 30-character limit to the field, and initData fills the field from the arguments. initListener
 * keeps the save button enabled only while the field has text. On save, a name that passes
 * FormValidator is posted as an EventResult of type 1, then the keyboard is hidden and the page
 * closes.
 */
package cn.lanvelio.doctor.business.center.verify;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.util.FormValidator;

import de.greenrobot.event.EventBus;

public class NameEditFragment extends BaseFragment {
    private static final String TAG = "NameEditFragment";
    private static final String ARG_NAME = "doctor_name";
    private static final int MAX_LENGTH = 30;
    private EditText nameEdit;
    private Button saveButton;

    // Only Chinese characters, Latin letters and dots are accepted
    private InputFilter nameFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // The whole inserted chunk is tested at once, so a paste with one disallowed character
            // is dropped entirely. Returning "" discards the insertion, while null keeps it as
            // typed. A deletion passes an empty source, and replacing it with "" still lets the
            // deletion happen.
            if (!source.toString().matches("[\u4E00-\u9FA5a-zA-Z.]+"))
                return "";
            return null;
        }
    };

    public static NameEditFragment newInstance(String name) {
        NameEditFragment fragment = new NameEditFragment();
        Bundle args = new Bundle();
        args.putString(ARG_NAME, name);
        fragment.setArguments(args);
        return fragment;
    }

    public NameEditFragment() {
        super(R.layout.center_fragment_personal_info_name);
    }

    @Override
    public void initView() {
        nameEdit = (EditText) findViewById(R.id.doctor_name);
        saveButton = (Button)findViewById(R.id.save);
        // Filters run in array order, so text first passes the character check and is then cut to
        // 30 characters.
        nameEdit.setFilters(new InputFilter[] { nameFilter, new InputFilter.LengthFilter(30) });
        nameEdit.requestFocus();
    }

    @Override
    public void initData() {
        if (getArguments() != null) {
            String name = getArguments().getString(ARG_NAME);
            if (!TextUtils.isEmpty(name)) {
                nameEdit.setText(name);
                // The filters also apply to setText, so a stored name with a disallowed character
                // can come out empty; the cursor moves to the end only if some text remains.
                if(!TextUtils.isEmpty(nameEdit.getText())) {
                    nameEdit.setSelection(nameEdit.getText().length());
                }
            }
        }
    }

    @Override
    public void initListener() {
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Cuts the text back to its first 30 characters and puts the cursor after the last
                // one.
                if(s.length() > 30) {
                    nameEdit.setText(s.subSequence(0, 30));
                    nameEdit.setSelection(30);
                }
                // An empty field disables saving, for example after the last character is deleted.
                if(s.length() == 0) {
                    saveButton.setEnabled(false);
                } else {
                    saveButton.setEnabled(true);
                }
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = nameEdit.getText().toString();
                // Content that fails validation is ignored here and the page stays open.
                if(FormValidator.isNameValid(content)) {

                    final EventResult event = new EventResult();
                    // Type 1 marks the result as a name, carried in the event's text field.
                    event.setType(1);
                    event.setText(content);
                    EventBus.getDefault().post(event);
                    hideSoftInput();
                    NameEditFragment.this.onBackPressed();
                }

            }
        });
    }

    @Override
    protected String getPageKey() {
        return TAG;
    }

}
