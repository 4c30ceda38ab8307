/*
 * Wraps an EditText inflated from a layout together with a separate hint view, and shows the hint
 * view only while the field is empty. The wrapper registers itself as the field's TextWatcher
 * during construction, and only onTextChanged does any work. Callers reach the inner field through
 * getEditText.
 */
package cn.lanvelio.doctor.framework.ui.widget.text;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import cn.lanvelio.doctor.R;

public class CenterHintEditText extends FrameLayout implements TextWatcher {

    private EditText editText;
    private View hintParent;

    public CenterHintEditText(Context context) {
        super(context);
        initView();
    }

    public CenterHintEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CenterHintEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflating with this as the root attaches the layout's children directly to the frame.
        // Both ids must exist in that layout, or addTextChangedListener and setVisibility are
        // called on null.
        LayoutInflater.from(getContext()).inflate(R.layout.view_edit_text_center_hint, this);
        editText = findViewById(R.id.edit_text_view);
        editText.addTextChangedListener(this);
        hintParent = findViewById(R.id.edit_hint_parent);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if(TextUtils.isEmpty(s)){
            // INVISIBLE rather than GONE keeps the hint's space in the layout, so the frame does
            // not resize when the first character is typed.
            hintParent.setVisibility(VISIBLE);
        }else{
            hintParent.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public EditText getEditText() {
        return editText;
    }

}
