/*
 * An EditText limited to 13 characters that reformats its input into digit groups of 3, 4 and 4
 * separated by spaces, as in "138 1234 5678". The formatting lives in a wrapper that
 * addTextChangedListener puts around each watcher a caller adds, so no formatting happens until a
 * watcher is added. The wrapper calls setText with the formatted string, which re-enters the
 * wrapper. On that second pass the text already matches its formatted form, so the wrapper only
 * forwards the change.
 */
package cn.lanvelio.doctor.framework.ui.widget.text;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

public class PhoneEditText extends EditText {

    public PhoneEditText(Context context) {
        super(context);
        initFilters();
    }

    public PhoneEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFilters();
    }

    public PhoneEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFilters();
    }

    private void initFilters() {
        // 13 characters are 11 digits plus the two separating spaces.
        final int PHONE_LENGTH = 13;

        InputFilter filter = new InputFilter.LengthFilter(PHONE_LENGTH);
        setFilters(new InputFilter[]{filter});
    }

    @Override
    public void addTextChangedListener(final TextWatcher watcher) {
        super.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                watcher.beforeTextChanged(s, start, count, after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s == null || (s != null && s.length() == 0)) {
                    watcher.onTextChanged(s, start, before, count);
                    return;
                }

                // Characters at positions 3 and 8 are kept even when they are spaces, so existing
                // separators survive, while spaces anywhere else are dropped. For example, "1381"
                // builds "1381" up to length 4; the last character is not a space, so a space is
                // inserted before it, giving "138 1".
                StringBuilder inputBuffer = new StringBuilder();
                for (int i = 0; i < s.length(); i++) {
                    if ((i == 3) || (i == 8) || (s.charAt(i) != ' ')) {
                        inputBuffer.append(s.charAt(i));
                        if (inputBuffer.length() == 4 || inputBuffer.length() == 9) {
                            if (inputBuffer.charAt(inputBuffer.length() - 1) != ' ') {
                                inputBuffer.insert(inputBuffer.length() - 1, ' ');
                            }
                        }
                    }
                }
                if (!inputBuffer.toString().equals(s.toString())) {
                    //光标的位置
                    int index = start + 1;
                    //如果是空格
                    if (start < inputBuffer.length() && inputBuffer.charAt(start) == ' ') {
                        //增加
                        if (before == 0) {
                            index++;
                        } else {//删除
                            index--;
                        }
                    } else {

                        // When one character is deleted away from a separator, index becomes
                        // start, the position of the removed character.
                        if (before == 1) {
                            index--;
                        }
                    }

                    setText(inputBuffer.toString());
                    // min keeps the cursor inside the new text when the formatted string is
                    // shorter than index.
                    setSelection(Math.min(index, inputBuffer.length()));
                }
                watcher.onTextChanged(s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                watcher.afterTextChanged(s);
            }
        });
    }

}
