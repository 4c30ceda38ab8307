/*
 * Shows one selectable invoice entry: it inflates a layout with a text view and an icon view into
 * itself and implements Checkable. setChecked switches the text to a green color resource and
 * shows the icon, or to another color resource and hides it. isChecked and toggle work through the
 * same flag.
 */
package cn.lanvelio.doctor.framework.ui.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.framework.ui.widget.text.IconfontTextView;

/**
 * 发票单项，带有选中状态
 *
 */
public class InvoiceItemView extends LinearLayout implements Checkable {
    private IconfontTextView iconView;
    private TextView contentView;
    private View rootView;
    private OnClickListener clickListener;
    private boolean checked;

    /**
     * 设置内容
     */
    public void setTextContent(String content) {
        // Null and empty input both clear the text.
        if (TextUtils.isEmpty(content)) {
            contentView.setText("");
        } else {
            contentView.setText(content);
        }
    }

    /**
     * 获取内容
     */
    public String getTextContent() {
        return contentView.getText().toString();
    }

    /**
     * 设置文字颜色
     */
    public void setTextColor(int color) {
        // A later setChecked call replaces this color, since it sets the text color in both
        // states.
        contentView.setTextColor(color);
    }


    public InvoiceItemView(Context context) {
        this(context, null);
    }

    public InvoiceItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InvoiceItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflating with this as root makes the layout's views children of this LinearLayout, so
        // the findViewById calls below find them.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.invoice_item_checked, this);
        iconView = this.findViewById(R.id.itv_right);
        contentView = this.findViewById(R.id.tv_content);
    }

    /**
     * The flag starts false, but the views keep the look defined in the layout until setChecked is
     * first called.
     */
    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        if (this.checked) {
            contentView.setTextColor(ContextCompat.getColor(getContext(),R.color.color_common_green));
            iconView.setVisibility(VISIBLE);
        } else {
            contentView.setTextColor(ContextCompat.getColor(getContext(),R.color.color_52504f));
            iconView.setVisibility(GONE);
        }
    }


    @Override
    public boolean isChecked() {
        return this.checked;
    }

    @Override
    public void toggle() {
        // Goes through setChecked so the text color and icon follow the new state.
        this.setChecked(!checked);
    }
}
