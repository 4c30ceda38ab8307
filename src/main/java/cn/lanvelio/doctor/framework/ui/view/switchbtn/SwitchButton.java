/*
 * Subclasses SwitchCompat with no changes; the three constructors pass straight through, so the
 * view can be built in code or inflated from XML, with or without a style attribute.
 */
package cn.lanvelio.doctor.framework.ui.view.switchbtn;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;

/**
 * On/off switch of the settings screen.
 */
public class SwitchButton extends SwitchCompat {

    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
