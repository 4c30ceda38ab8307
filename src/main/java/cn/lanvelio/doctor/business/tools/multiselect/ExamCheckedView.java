/*
 * A checkable row with an icon glyph and a label, inflated from its own layout. setChecked chooses
 * a checked or normal glyph and recolors both texts. The constructors chain into the
 * three-argument one, so the defaults are set and the children are found before any setter runs.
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

public class ExamCheckedView extends LinearLayout implements Checkable {
  private TextView checkIcon;
  private TextView contentView;
  private boolean  checked;
  /**
   * Color resource ids for the label and icon. The setters only store them, and they are applied
   * on the next setChecked call; for example, setSelectColor followed by setChecked(true) recolors
   * the icon.
   */
  private int textColor;
  private int type;
  public void setTextContent(String content) {
    if (StringUtils.isBlank(content)) {
      contentView.setText("");
    } else {
      contentView.setText(content);
    }
  }

  public void setTextColor(int textColor) {
    this.textColor = textColor;
  }

  public void setSelectColor(int selectColor) {
    this.selectColor = selectColor;
  }

  private int selectColor;

  public ExamCheckedView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    textColor = R.color.color_52504f;
    selectColor = textColor;
    initViews();
  }

  public ExamCheckedView(Context context) {
    this(context, null);
  }

  public ExamCheckedView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  private void initViews() {
    LayoutInflater.from(getContext()).inflate(R.layout.tools_exam_checked_view, this);
    checkIcon = findViewById(R.id.itv_check_icon);
    contentView = findViewById(R.id.tv_content);
  }

  @Override
  public void setChecked(boolean checked) {
    this.checked = checked;
    if (this.checked) {
      checkIcon.setText(getResources().getString(R.string.iconfont_exam_check_checked));
    } else {
      checkIcon.setText(getResources().getString(R.string.iconfont_exam_check_normal));
    }
    // The glyph differs by state, but the icon color is the same for both states and is taken from
    // selectColor.
    checkIcon.setTextColor(ContextCompat.getColor(getContext(), selectColor));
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

  public void setType(int type) {
    this.type = type;
  }
}
