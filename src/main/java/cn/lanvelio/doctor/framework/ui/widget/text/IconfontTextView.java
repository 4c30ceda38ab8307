package cn.lanvelio.doctor.framework.ui.widget.text;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that renders with the icon font from assets, so glyph codes in strings show as icons.
 */
public class IconfontTextView extends TextView {

    public IconfontTextView(Context context) {
        super(context);
        loadIconfont();
    }

    public IconfontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadIconfont();
    }

    public IconfontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadIconfont();
    }

    /**
     * The font file is read from assets again for every instance created.
     */
    private void loadIconfont() {

        Typeface iconfont = Typeface.createFromAsset(getContext().getAssets(),
                "iconfont/iconfont.ttf");
        if (iconfont != null) {
            setTypeface(iconfont);
        }
    }

}
