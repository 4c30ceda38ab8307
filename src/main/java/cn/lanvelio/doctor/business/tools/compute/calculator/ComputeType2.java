/*
 * Computes body mass index from weight in kg and height in cm, converting the height to metres
 * before squaring it. The constructor only sets the labels, units, background drawable and formula
 * text.
 */
package cn.lanvelio.doctor.business.tools.compute.calculator;

import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.business.tools.compute.ComputeView;

/**
 * 身体质量指数计算公式
 *
 */
public class ComputeType2 extends ComputeView {

    public ComputeType2(View rootView, String title) {
        super(rootView, title, BaseApplication.getInstance().getResources().getDrawable(R.drawable.tool_bg_43760a_7ea611),
                title, "kg/m<sup><small>2</small></sup>", "体重指标 = 体重 / 身高<sup><small>2</small></sup>",
                "过低&lt;18，正常18-24，超重&gt;24，肥胖&gt;28");
        firstTitle.setText("体重");
        firstUnit.setText("kg");
        secondTitle.setText("身高");
        secondUnit.setText("cm");
    }

    @Override
    public String calculate() {
        double firstValue = Double.parseDouble(firstInput.getText().toString());
        // Dividing by 100 turns centimetres into metres: 175 becomes 1.75, so a weight of 70 gives
        // 70 / 3.0625 ≈ 22.86.
        double secondValue = Double.parseDouble(secondInput.getText().toString()) / 100;

        String result = null;
        // A height that parses to zero shows an error dialog and leaves the result null, so the
        // division is skipped.
        if (Double.compare(secondValue, 0.0) == 0) {
            showErrorDialog("请填写正确的" + secondTitle.getText().toString());
        } else {
            result = formatResult(firstValue / (secondValue * secondValue));
        }

        return result;
    }
}
