/*
 * Computes a waist-to-hip ratio by dividing the first centimetre input by the second. The
 * constructor fills in the inherited labels and units, shows the gender row and hands the base
 * class a heading, a background drawable, the formula text and a note with separate male and
 * female thresholds. The gender listener only swaps the screen background. calculate() never reads
 * the gender choice, so either selection gives the same ratio.
 */
package cn.lanvelio.doctor.business.tools.compute.calculator;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.business.tools.compute.ComputeView;

/**
 * 腰臀比计算公式
 *
 * 
 */
public class ComputeType1 extends ComputeView {
    public ComputeType1(View rootView, String title) {
        super(rootView, title, BaseApplication.getInstance().getResources().getDrawable(R.drawable.tool_bg_7db001_059c5c),
                title, null, "腰臀比 = 腰围 / 臀围",
                "男性腰臀比≥0.9，女性腰臀比≥0.85，即为中心性肥胖");

        // Shows the gender radio row; its checked state drives nothing but the background swap
        // registered below.
        firstRadioLayout.setVisibility(View.VISIBLE);
        firstTitle.setText("腰围");
        firstUnit.setText("cm");
        secondTitle.setText("臀围");
        secondUnit.setText("cm");
        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.male:
                        // View.setBackground exists only from API 16 (JELLY_BEAN), so older
                        // devices keep their current background. The male drawable is the one
                        // passed to super, so choosing male again restores the first look.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                            ((RelativeLayout) ComputeType1.this.rootView.findViewById(R.id.tools_compute)).setBackground(context.getResources().getDrawable(R.drawable.tool_bg_7db001_059c5c));
                        }
                        break;
                    case R.id.female:
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                            ((RelativeLayout) ComputeType1.this.rootView.findViewById(R.id.tools_compute)).setBackground(context.getResources().getDrawable(R.drawable.tool_bg_b28e85_9f1c55));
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
        String result = null;
        // Double.parseDouble throws NumberFormatException on empty or non-numeric text, so the
        // zero check below only ever sees parsed numbers.
        double firstValue = Double.parseDouble(firstInput.getText().toString());
        double secondValue = Double.parseDouble(secondInput.getText().toString());
        // A zero hip value shows an error dialog and returns null instead of dividing. For
        // example, waist 85 and hip 100 give 0.85 before formatting.
        if (Double.compare(secondValue, 0.0) == 0) {
            showErrorDialog("请填写正确的" + secondTitle.getText().toString());
        } else {
            result = formatResult(firstValue / secondValue);
        }

        return result;
    }
}
