/*
 * Estimates a 10% potassium chloride volume in ml from desired and measured potassium and body
 * weight, using the fixed factors 0.3 and 1.34 shown in the formula text. The constructor also
 * makes the third input row visible for the weight.
 */
package cn.lanvelio.doctor.business.tools.compute.calculator;

import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.business.tools.compute.ComputeView;

/**
 * 补钾计算公式
 *
 */
public class ComputeType9 extends ComputeView {
    public ComputeType9(View rootView, String title) {
        super(rootView, title,
                BaseApplication.getInstance().getResources().getDrawable(R.drawable.tool_bg_43760a_7ea611),
                "10%氯化钾(参考值)", "ml", "10%氯化钾 = (期望值 - 实测值) * 体重 * 0.3 / 1.34", "补钾浓度不超过0.3%，补钾的原则是见尿补钾，速度要慢，首选口服，计算值为参考值");

        firstTitle.setText("期望值");
        firstUnit.setText("mmol/L");
        secondTitle.setText("实测值");
        secondUnit.setText("mmol/L");
        thirdItem.setVisibility(View.VISIBLE);
        thirdTitle.setText("体重");
        thirdUnit.setText("kg");
    }

    @Override
    public String calculate() {
        double firstValue = Double.parseDouble(firstInput.getText().toString());
        double secondValue = Double.parseDouble(secondInput.getText().toString());
        double thirdValue = Double.parseDouble(thirdInput.getText().toString());
        // A desired value of 4.0, a measured value of 3.0 and a weight of 60 give 1.0 × 60 × 0.3 /
        // 1.34 ≈ 13.43. A measured value above the desired one gives a negative volume.
        double result = (firstValue - secondValue) * thirdValue * 0.3 / 1.34;
        return formatResult(result);
    }
}
