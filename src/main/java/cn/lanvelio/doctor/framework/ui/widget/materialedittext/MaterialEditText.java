/*
 * Subclasses AppCompatEditText with no changes; the three constructors pass straight through, so
 * the box can be built in code or inflated from XML, with or without a style attribute.
 */
package cn.lanvelio.doctor.framework.ui.widget.materialedittext;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * Edit box of the invoice form.
 */
public class MaterialEditText extends AppCompatEditText {

    public MaterialEditText(Context context) {
        super(context);
    }

    public MaterialEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
