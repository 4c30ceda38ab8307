/*
 * Estimates body surface area in m² with separate linear formulas for men and women, from weight
 * in kg and height in cm. The constructor sets the labels and units, shows the gender row and
 * registers a listener that only swaps the screen background. calculate() reads the male button
 * directly at the moment it runs to choose the formula.
 */
package cn.lanvelio.doctor.business.tools.compute.calculator;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.business.tools.compute.ComputeView;

/**
 * 体表面积计算公式
 *
 */
public class ComputeType3 extends ComputeView {

    public ComputeType3(View rootView, String title) {
        super(rootView, title, BaseApplication.getInstance().getResources().getDrawable(R.drawable.tool_bg_88ae12_bcd300),
                title, "m<sup><small>2</small></sup>", "男性 = 0.00607 * 身高 + 0.0127 * 体重 - 0.0698<br/>女性 = 0." +
                "00586 * 身高 + 0.0126 * 体重 - 0.0461", null);

        firstRadioLayout.setVisibility(View.VISIBLE);
        firstTitle.setText("体重");
        firstUnit.setText("kg");
        secondTitle.setText("身高");
        secondUnit.setText("cm");
        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.male:
                        // setBackground needs API 16 (JELLY_BEAN), so below that the background
                        // stays as it was set at construction. The male drawable matches the one
                        // passed to super.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                            ((RelativeLayout) ComputeType3.this.rootView.findViewById(R.id.tools_compute)).setBackground(context.getResources().getDrawable(R.drawable.tool_bg_88ae12_bcd300));
                        }
                        break;
                    case R.id.female:
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                            ((RelativeLayout) ComputeType3.this.rootView.findViewById(R.id.tools_compute)).setBackground(context.getResources().getDrawable(R.drawable.tool_bg_b28e85_9f1c55));
                        }
                        break;
                    default:
                        break;
                }

            }
        });

    }

    @Override
    public String calculate() {
        double firstValue = Double.parseDouble(firstInput.getText().toString());
        double secondValue = Double.parseDouble(secondInput.getText().toString());
        // Any state other than male checked, including no choice at all, takes the female formula.
        // The height coefficient applies to the second field. Height 175 and weight 70 give 1.0623
        // + 0.889 − 0.0698 ≈ 1.881 for male and 1.0255 + 0.882 − 0.0461 ≈ 1.861 for female.
        if (maleButton.isChecked()) {
            double result =  0.00607 * secondValue + 0.0127 * firstValue - 0.0698;
            return formatResult(result);
        } else {
            double result =  0.00586 * secondValue + 0.0126 * firstValue - 0.0461;
            return formatResult(result);
        }
    }
}
