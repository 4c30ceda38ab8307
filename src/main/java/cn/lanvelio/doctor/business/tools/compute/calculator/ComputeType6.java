/*
 * Computes plasma osmolality in mmol/L as twice the sum of sodium and potassium, plus glucose and
 * urea nitrogen. Unlike the two-field calculators, the constructor makes the third and fourth
 * inherited input rows visible. calculate() parses all four fields, so each one must hold a
 * number.
 */
package cn.lanvelio.doctor.business.tools.compute.calculator;

import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.business.tools.compute.ComputeView;

/**
 * 血浆渗透压计算公式
 *
 */
public class ComputeType6 extends ComputeView {
   
    public ComputeType6(View rootView, String title) {
        super(rootView, title, BaseApplication.getInstance().getResources().getDrawable(R.drawable.tool_bg_c2382a_d4632d),
                title, "mmol/L", "血浆渗透压 =(钠离子 + 钾离子) * 2 + 血糖浓度 + 尿素氮", "正常值280~310mmol/L，低渗&lt;280mmol/L，高渗&gt;310mmol/L");

        firstTitle.setText("钠离子Na+");
        firstUnit.setText("mmol/L");
        secondTitle.setText("钾离子K+");
        secondUnit.setText("mmol/L");
        thirdItem.setVisibility(View.VISIBLE);
        thirdTitle.setText("血糖浓度");
        thirdUnit.setText("mmol/L");
        fourthItem.setVisibility(View.VISIBLE);
        fourthTitle.setText("尿素氮");
        fourthUnit.setText("mmol/L");
    }

    @Override
    public String calculate() {
        double firstValue = Double.parseDouble(firstInput.getText().toString());
        double secondValue = Double.parseDouble(secondInput.getText().toString());
        double thirdValue = Double.parseDouble(thirdInput.getText().toString());
        double fourthValue = Double.parseDouble(fourthInput.getText().toString());
        // Sodium 140, potassium 4, glucose 5 and urea nitrogen 5 give (140 + 4) × 2 + 5 + 5 = 298.
        // That falls inside the 280–310 normal band quoted in the note.
        double result = (firstValue + secondValue) * 2 + thirdValue + fourthValue;

        return formatResult(result);
    }
}
