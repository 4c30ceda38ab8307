/*
 * Corrects a QT interval in ms for heart rate by dividing it by the square root of 60 over the
 * rate.
 */
package cn.lanvelio.doctor.business.tools.compute.calculator;

import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.business.tools.compute.ComputeView;

/**
 * QTc计算公式
 *
 */
public class ComputeType5 extends ComputeView {
    public ComputeType5(View rootView, String title) {
        super(rootView, title, BaseApplication.getInstance().getResources().getDrawable(R.drawable.tool_bg_a72556_cd4e5a),
                title, "ms", "QTc = QT / (60 / 心率)<sup><small>0.5</small></sup>", null);
        firstTitle.setText("QT期间");
        firstUnit.setText("ms");
        secondTitle.setText("心率");
        secondUnit.setText("次/min");
    }

    @Override
    public String calculate() {
        double firstValue = Double.parseDouble(firstInput.getText().toString());
        double secondValue = Double.parseDouble(secondInput.getText().toString());
        // QT 400 at a rate of 75 gives 400 / √0.8 ≈ 447.2, while at 60 the divisor is 1 and QT
        // comes back unchanged. A rate of 0 makes 60 / 0 infinite in double arithmetic, so the
        // result is 0.
        double result = firstValue / Math.sqrt(60 / secondValue);

        return formatResult(result);
    }
}
