/*
 * Estimates a 5% sodium bicarbonate volume in ml as (24 − measured HCO3⁻) × weight ÷ 3, reading
 * the two inherited inputs. The constructor passes a fixed heading and the formula text, whose
 * <small> and <sup> tags style the 3 and the minus sign. It also builds a styled label for the
 * first field.
 */
package cn.lanvelio.doctor.business.tools.compute.calculator;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.business.tools.compute.ComputeView;

/**
 * 酸中毒补碱计算公式
 *
 */
public class ComputeType10 extends ComputeView {
    public ComputeType10(View rootView, String title) {
        super(rootView, "代谢性酸中毒补碱公式",
                BaseApplication.getInstance().getResources().getDrawable(R.drawable.tool_bg_7db001_059c5c), "5%碳酸氢钠", "ml",
                "5%碳酸氢钠 = (24 - HCO<small>3</small><sup><small>-</small></sup>测得值)* 体重 / 3", "");

        // In "HCO3-测得值" the digit 3 sits at index 3 and the minus sign at index 4. The spans below
        // therefore shrink only the 3 and raise only the minus.
        SpannableString spannableString = new SpannableString("HCO3-测得值");
        spannableString.setSpan(new RelativeSizeSpan(0.75f), 3, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置字体大小 为默认字体的0.75倍
        spannableString.setSpan(new SuperscriptSpan(), 4, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置为上标
        firstTitle.setText(spannableString);
        firstUnit.setText("mmol/L");
        secondTitle.setText("体重");
        secondUnit.setText("kg");
    }

    @Override
    public String calculate() {
        double firstValue = Double.parseDouble(firstInput.getText().toString());
        double secondValue = Double.parseDouble(secondInput.getText().toString());
        // A measured value of 18 and a weight of 60 give (24 − 18) × 60 / 3 = 120. A measured
        // value above 24 yields a negative number, which goes to formatResult as it is.
        double result = (24 - firstValue) * secondValue / 3;

        return formatResult(result);
    }
}
