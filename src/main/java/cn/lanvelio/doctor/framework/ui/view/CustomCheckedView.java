/*
 * A checkable row inflated from a layout holding a text view and an icon view. Checking it turns
 * the text green and shows the icon; unchecking turns the text grey and hides the icon. The
 * checked flag lives only in this view, and setChecked is the one place that applies its look,
 * which toggle reuses.
 */
package cn.lanvelio.doctor.framework.ui.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.framework.ui.widget.text.IconfontTextView;

/**
 * 自定义checked view
 */
public class CustomCheckedView extends LinearLayout implements Checkable {


    /**
     * Starts false, but the inflated views keep whatever color and visibility the layout gives
     * them until setChecked is first called.
     */
    private boolean checked;

    private TextView contentView;

    private IconfontTextView rightIcon;

    /**
     * Null and empty input both clear the text to an empty string.
     */
    public void setTextContent(String content) {
        if (TextUtils.isEmpty(content)) {
            contentView.setText("");
        } else {
            contentView.setText(content);
        }
    }

    /**
     * A later setChecked call overwrites this color, because it sets the text color in both the
     * checked and unchecked states.
     */
    public void setTextColor(int color) {
        contentView.setTextColor(color);
    }

    public CustomCheckedView(Context context) {
        this(context, null);
    }

    public CustomCheckedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomCheckedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_custom_checked, this);

        rightIcon = this.findViewById(R.id.itv_right);
        contentView = this.findViewById(R.id.tv_content);
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        if (this.checked) {
            contentView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_common_green));
            rightIcon.setVisibility(VISIBLE);
        } else {
            contentView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_52504f));
            rightIcon.setVisibility(GONE);
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }
}
