/*
 * Computes mean arterial pressure in mmHg from systolic and diastolic pressure, counting the
 * diastolic value twice.
 */
package cn.lanvelio.doctor.business.tools.compute.calculator;

import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.business.tools.compute.ComputeView;

/**
 * 平均动脉压计算公式
 *
 * 
 */
public class ComputeType4 extends ComputeView {
   
    public ComputeType4(View rootView, String title) {
        super(rootView, title, BaseApplication.getInstance().getResources().getDrawable(R.drawable.tool_bg_568709_7eae0e),
                title, "mmHg", "平均动脉压 = (收缩压 + 2 * 舒张压) / 3", null);

        firstTitle.setText("收缩压");
        firstUnit.setText("mmHg");
        secondTitle.setText("舒张压");
        secondUnit.setText("mmHg");
    }

    @Override
    public String calculate() {
        double firstValue = Double.parseDouble(firstInput.getText().toString());
        double secondValue = Double.parseDouble(secondInput.getText().toString());
        // A systolic value of 120 and a diastolic value of 80 give (120 + 160) / 3 ≈ 93.33. The
        // divisor is the constant 3, so no zero check is needed.
        double result = (firstValue + secondValue * 2) / 3;

        return formatResult(result);
    }
}
