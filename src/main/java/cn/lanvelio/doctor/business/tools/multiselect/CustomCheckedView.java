/*
 * A checkable row built from an inflated layout with an icon, a label and a value text. Setting
 * the checked state swaps the icon glyph and color and recolors the label. All three constructors
 * funnel into the three-argument one, which sets the default color resource and inflates the
 * children, so the setters can be called right after construction. The color setters only store a
 * value, and nothing is repainted until setChecked runs again.
 */
package cn.lanvelio.doctor.business.tools.multiselect;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

public class CustomCheckedView extends LinearLayout implements Checkable {
  private TextView checkIcon;
  private TextView contentView;
  private TextView valueView;
  private boolean  checked;
  /**
   * Holds a color resource id, not a color value, because setChecked resolves it through
   * ContextCompat.getColor.
   */
  private int textColor;

  /**
   * Blankness is tested on the plain string form, but a non-blank value is set as given, so spans
   * such as the enlarged score survive.
   */
  public void setTextSpanContent(CharSequence value) {
    if (StringUtils.isBlank(value.toString())) {
      valueView.setText("");
    } else {
      valueView.setText(value);
    }
  }

  public void setTextContent(String content) {
    if (StringUtils.isBlank(content)) {
      contentView.setText("");
    } else {
      contentView.setText(content);
    }
  }

  public void setTextValue(String value) {
    if (StringUtils.isBlank(value)) {
      valueView.setText("");
    } else {
      valueView.setText(value);
    }
  }

  public void setTextColor(int textColor) {
    this.textColor = textColor;
  }

  public void setSelectColor(int selectColor) {
    this.selectColor = selectColor;
  }

  private int selectColor;

  public CustomCheckedView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // Both colors start with the same resource id until a setter changes them.
    textColor = R.color.color_52504f;
    selectColor = textColor;
    initViews();
  }

  public CustomCheckedView(Context context) {
    this(context, null);
  }

  public CustomCheckedView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  private void initViews() {
    LayoutInflater.from(getContext()).inflate(R.layout.tools_custom_checked_view, this);
    checkIcon = findViewById(R.id.itv_check_icon);
    contentView = findViewById(R.id.tv_content);
    valueView = findViewById(R.id.tv_value);
  }

  @Override
  public void setChecked(boolean checked) {
    this.checked = checked;
    if (this.checked) {
      checkIcon.setText(getResources().getString(R.string.common_radio_check_icon));
      checkIcon.setTextColor(ContextCompat.getColor(getContext(), R.color.color_88ae12));
    } else {
      checkIcon.setText(getResources().getString(R.string.common_radio_no_check_icon));
      checkIcon.setTextColor(ContextCompat.getColor(getContext(), R.color.color_cccccc));
    }
    contentView.setTextColor(ContextCompat.getColor(getContext(), textColor));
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
