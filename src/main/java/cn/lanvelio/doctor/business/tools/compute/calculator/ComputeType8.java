/*
 * Computes an infusion pump rate as weight × total solution volume × dose ÷ total drug amount,
 * with the weight optional. Two inherited radio groups reshape the form: one switches the drug and
 * dose unit labels between mg and ug, and the other enables or disables the weight field.
 * calculate() checks the weight toggle again when it runs and skips the weight input entirely when
 * it is off. This keeps the form state set by the listeners in step with the arithmetic.
 */
package cn.lanvelio.doctor.business.tools.compute.calculator;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RadioGroup;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.business.tools.compute.ComputeView;

/**
 * 泵速计算公式
 *
 */
public class ComputeType8 extends ComputeView {

    public ComputeType8(View rootView, String title) {
        super(rootView, title, BaseApplication.getInstance().getResources().getDrawable(R.drawable.tool_bg_2e3951_404b65),
                "泵速", "ml/min", "泵速 = 体重 * 总溶液量 * 用量 / 药物总剂量", "不需要体重时，体重不参与计算，" +
                " 公式不变");
        // Shows both extra radio rows and the third and fourth input rows, which stay hidden in
        // the two-field calculators.
        secondRadioLayout.setVisibility(View.VISIBLE);
        thirdRadioLayout.setVisibility(View.VISIBLE);
        thirdItem.setVisibility(View.VISIBLE);
        fourthItem.setVisibility(View.VISIBLE);
        firstTitle.setText("体重");
        firstUnit.setText("kg");
        secondTitle.setText("药物总剂量");
        secondUnit.setText("mg");
        thirdTitle.setText("总溶液量");
        thirdUnit.setText("ml");
        fourthTitle.setText("用量");
        fourthUnit.setText("mg/(kg*min)");

        // 剂量单位切换：mg 或 ug
        unitGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Only the labels change here. calculate() applies no mg/ug conversion, so the
                // numbers are used as entered whichever unit is chosen. Both labels switch
                // together so they always name the same unit.
                if(mgUnitButton.isChecked()) {
                    secondUnit.setText("mg");
                    fourthUnit.setText("mg/(kg*min)");
                }
                else {
                    secondUnit.setText("ug");
                    fourthUnit.setText("ug/(kg*min)");
                }
            }
        });

        // 是否需要体重：不需要时禁用体重输入
        weightGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (includeWeightButton.isChecked()) {
                    firstInput.setEnabled(true);
                    firstInput.setCursorVisible(true);
                    firstInput.setFocusable(true); //设置输入框可聚焦
                    firstInput.setFocusableInTouchMode(true);//设置触摸聚焦
                    firstTitle.setTextColor(ContextCompat.getColor(context, R.color.tool_compute_item_title));
                    firstUnit.setTextColor(ContextCompat.getColor(context, R.color.tool_compute_item_title));
                    firstInput.setTextColor(ContextCompat.getColor(context, R.color.tool_compute_item_title));
                } else {
                    // Disabling the field, hiding its cursor and removing both kinds of focus
                    // stops any typing. The grey colours mark it inactive, and clearing the text
                    // drops any earlier weight.
                    firstInput.setEnabled(false);
                    firstInput.setCursorVisible(false);
                    firstInput.setFocusable(false); //设置输入框不可聚焦
                    firstInput.setFocusableInTouchMode(false);//取消触摸聚焦
                    firstTitle.setTextColor(ContextCompat.getColor(context, R.color.color_b3b3b3));
                    firstUnit.setTextColor(ContextCompat.getColor(context, R.color.color_b3b3b3));
                    firstInput.setTextColor(ContextCompat.getColor(context, R.color.color_b3b3b3));
                    firstInput.setText("");
                }
            }
        });

    }

    @Override
    public String calculate() {
        double secondValue = Double.parseDouble(secondInput.getText().toString());
        double thirdValue = Double.parseDouble(thirdInput.getText().toString());
        double fourthValue = Double.parseDouble(fourthInput.getText().toString());
        double result = 0;

        // The weight field is parsed only in this branch, because when weight is excluded the
        // field is cleared and parseDouble would throw on its empty text. Weight 60, drug 200,
        // solution 50 and dose 5 give 60 × 50 × 5 / 200 = 75; without weight, 50 × 5 / 200 = 1.25.
        // A total drug amount of 0 yields an infinite or NaN double.
        if (includeWeightButton.isChecked()) {
            double firstValue = Double.parseDouble(firstInput.getText().toString());
            result = firstValue * thirdValue * fourthValue / secondValue;
        } else {
            result = thirdValue * fourthValue / secondValue;
        }

        return formatResult(result);
    }
}
