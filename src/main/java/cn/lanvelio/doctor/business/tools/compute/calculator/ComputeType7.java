/*
 * Estimates glomerular filtration rate from serum creatinine in µmol/L and age in years with a
 * power formula, scaling the female result by 0.742. The constructor sets the labels, shows the
 * gender row and installs a listener that only swaps the background drawable. calculate() checks
 * the male button itself whenever it runs. The base class receives a fixed "GFR" caption plus
 * formula and note strings marked up with <sup> exponents and <br/> breaks.
 */
package cn.lanvelio.doctor.business.tools.compute.calculator;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.business.tools.compute.ComputeView;

/**
 * 肾小球滤过率估算公式
 *
 * 
 */
public class ComputeType7 extends ComputeView {

    public ComputeType7(View rootView, String title) {
        super(rootView, title, BaseApplication.getInstance().getResources().getDrawable(R.drawable.tool_bg_2e3951_404b65),
                "GFR", "ml/min*1.73m<sup><small>2</small></sup>",
                "男性 = 186 * 血清肌酐<sup><small>-1.154</small></sup> * 年龄<sup><small>-0.203</small></sup><br/>女性 = 186 * 血清肌酐<sup><small>-1.154</small></sup> * 年龄<sup><small>-0.203</small></sup> * 0.742",
                "GFR（肾小球滤过率）是单位时间内经肾小球滤过的血浆液体量，是肾小球滤过功能的客观指标，但需综合考虑年龄、性别、种族、体型因素影响。" +
                        "正常值为120~138（mL/min*1.73m<sup><small>2</small></sup>)");
        firstRadioLayout.setVisibility(View.VISIBLE);
        firstTitle.setText("血清肌酐");
        firstUnit.setText("umol/L");
        secondTitle.setText("年龄");
        secondUnit.setText("岁");
        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.male:
                        // setBackground is available only from API 16 (JELLY_BEAN), so on older
                        // devices the gender choice leaves the background unchanged.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                            ((RelativeLayout) ComputeType7.this.rootView.findViewById(R.id.tools_compute)).setBackground(context.getResources().getDrawable(R.drawable.tool_bg_2e3951_404b65));
                        }
                        break;
                    case R.id.female:
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                            ((RelativeLayout) ComputeType7.this.rootView.findViewById(R.id.tools_compute)).setBackground(context.getResources().getDrawable(R.drawable.tool_bg_b28e85_9f1c55));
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
        // The creatinine input is divided by 88.41 before it is raised to −1.154. An input of
        // 88.41 therefore becomes exactly 1.0, and that factor drops out.
        double firstValue = Double.parseDouble(firstInput.getText().toString()) / 88.41;
        double secondValue = Double.parseDouble(secondInput.getText().toString());
        // Anything but male checked uses the female branch. Creatinine 88.41 and age 50 give 186 ×
        // 1 × 50^−0.203 ≈ 84.1 for male and about 62.4 for female. A zero creatinine or age makes
        // Math.pow with a negative exponent return infinity.
        if (maleButton.isChecked()) {
            double result =  186 * Math.pow(firstValue, -1.154) * Math.pow(secondValue, -0.203);
            return formatResult(result);
        } else {
            double result = 186 * Math.pow(firstValue, -1.154) * Math.pow(secondValue, -0.203) * 0.742;
            return formatResult(result);
        }
    }
}
