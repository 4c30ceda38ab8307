/*
 * Base class for each calculator screen. The constructor looks up every widget of the shared
 * layout and fills the title, result heading, formula and notes, hiding any section whose text is
 * empty. bindListeners, called after construction, wires item taps, keyboard actions, the compute
 * button and the title-bar reset. Every compute request goes through compute(), which checks the
 * visible, enabled inputs in order and rejects over-long numbers. It then calls the subclass's
 * calculate and shows the returned string. The protected widgets and formatResult are left for
 * calculate to use.
 */
package cn.lanvelio.doctor.business.tools.compute;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.dialog.BaseDialogFragment;
import cn.lanvelio.doctor.framework.ui.dialog.DialogHelper;
import cn.lanvelio.doctor.framework.ui.widget.ViewTitle;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 计算器抽象类view
 * 不同的计算公式在抽象类中对应不同实现
 *
 */
public abstract class ComputeView {

    /**
     * rootView's context must be a BaseActivity, because compute and the reset handler cast it to
     * call hideKeyboard.
     */
    protected View rootView;
    protected Context context;

    // title bar
    private ViewTitle titleBar;
    // 结果
    private TextView resultView;
    // 第一组，男/女
    protected View firstRadioLayout;
    protected RadioGroup genderGroup;
    protected RadioButton maleButton;
    protected RadioButton femaleButton;
    // 第二组，单位
    protected View secondRadioLayout;
    protected RadioGroup unitGroup;
    protected RadioButton mgUnitButton;
    protected RadioButton ugUnitButton;
    // 第三组
    protected View thirdRadioLayout;
    protected RadioGroup weightGroup;
    protected RadioButton includeWeightButton;
    protected RadioButton excludeWeightButton;
    // 第一个输入项
    protected View firstItem;
    /**
     * Each input item is a layout with the same child ids (input, title, unit). Each field is
     * therefore looked up inside its own item view rather than in rootView.
     */
    protected EditText firstInput;
    protected TextView firstTitle;
    protected TextView firstUnit;
    // 第二个输入项
    protected View secondItem;
    protected EditText secondInput;
    protected TextView secondTitle;
    protected TextView secondUnit;
    // 第三个输入项
    protected View thirdItem;
    protected EditText thirdInput;
    protected TextView thirdTitle;
    protected TextView thirdUnit;
    // 第四个输入项
    protected View fourthItem;
    protected EditText fourthInput;
    protected TextView fourthTitle;
    protected TextView fourthUnit;

    /**
     * resultUnit, formula and info are parsed as HTML, so markup in them is rendered. Any of them
     * that is empty hides its views instead.
     */
    public ComputeView(View rootView, String title, Drawable drawable, String resultTitle, String resultUnit, String formula, String info) {
        this.rootView = rootView;
        context = rootView.getContext();

        // View.setBackground exists only from API 16, so on older devices the background drawable
        // is not applied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ((RelativeLayout) rootView.findViewById(R.id.tools_compute)).setBackground(drawable);
        }
        // title bar
        titleBar = rootView.findViewById(R.id.view_title);
        titleBar.setCenterText(title);
        // 结果
        ((TextView) rootView.findViewById(R.id.result_title)).setText(resultTitle);
        TextView tempResultUnit = rootView.findViewById(R.id.result_unit);
        if (StringUtils.isEmpty(resultUnit)) {
            tempResultUnit.setVisibility(View.GONE);
        } else {
            tempResultUnit.setText(Html.fromHtml(resultUnit));
        }
        resultView = rootView.findViewById(R.id.result);
        // 第一组，男/女
        firstRadioLayout = rootView.findViewById(R.id.first_radio_layout);
        genderGroup = rootView.findViewById(R.id.gender_radio);
        maleButton = rootView.findViewById(R.id.male);
        femaleButton = rootView.findViewById(R.id.female);
        // 第二组，单位
        secondRadioLayout = rootView.findViewById(R.id.second_radio_layout);
        unitGroup = rootView.findViewById(R.id.unit_group);
        mgUnitButton = rootView.findViewById(R.id.mg_unit);
        ugUnitButton = rootView.findViewById(R.id.ug_unit);
        // 第三组
        thirdRadioLayout = rootView.findViewById(R.id.third_radio_layout);
        weightGroup = rootView.findViewById(R.id.weight_group);
        includeWeightButton = rootView.findViewById(R.id.include_weight);
        excludeWeightButton = rootView.findViewById(R.id.exclude_weight);
        // 第一个输入项
        firstItem = rootView.findViewById(R.id.first_item);
        firstInput = firstItem.findViewById(R.id.input);
        firstTitle = firstItem.findViewById(R.id.title);
        firstUnit = firstItem.findViewById(R.id.unit);
        // 第二个输入项
        secondItem = rootView.findViewById(R.id.second_item);
        secondInput = secondItem.findViewById(R.id.input);
        secondTitle = secondItem.findViewById(R.id.title);
        secondUnit = secondItem.findViewById(R.id.unit);
        // 第三个输入项
        thirdItem = rootView.findViewById(R.id.third_item);
        thirdInput = thirdItem.findViewById(R.id.input);
        thirdTitle = thirdItem.findViewById(R.id.title);
        thirdUnit = thirdItem.findViewById(R.id.unit);
        // 第四个输入项
        fourthItem = rootView.findViewById(R.id.fourth_item);
        fourthInput = fourthItem.findViewById(R.id.input);
        fourthTitle = fourthItem.findViewById(R.id.title);
        fourthUnit = fourthItem.findViewById(R.id.unit);

        // 公式
        if (StringUtils.isEmpty(formula)) {
            this.rootView.findViewById(R.id.formula_title).setVisibility(View.GONE);
            this.rootView.findViewById(R.id.formula).setVisibility(View.GONE);
        } else {
            ((TextView) this.rootView.findViewById(R.id.formula)).setText(Html.fromHtml(formula));
        }
        // 说明
        TextView tempFormulaTitle = this.rootView.findViewById(R.id.info_title);
        TextView tempFormula = this.rootView.findViewById(R.id.info);
        if (StringUtils.isEmpty(info)) {
            tempFormulaTitle.setVisibility(View.GONE);
            tempFormula.setVisibility(View.GONE);
        } else {
            tempFormula.setText(Html.fromHtml(info));
        }
    }

    /********************************* public ********************************/

    public void bindListeners() {

        // 第一个输入项单机事件
        firstItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping anywhere on an item row moves focus to its field and asks the input
                // method to show the keyboard for it. The other three items repeat the same
                // pattern.
                firstInput.requestFocus();
                InputMethodManager imm = (InputMethodManager) BaseApplication.getInstance().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(firstInput, 0);
            }
        });
        // 第二个输入项单机事件
        secondItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                secondInput.requestFocus();
                InputMethodManager imm = (InputMethodManager) BaseApplication.getInstance().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(secondInput, 0);
            }
        });
        // 第三个输入项单机事件
        thirdItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                thirdInput.requestFocus();
                InputMethodManager imm = (InputMethodManager) BaseApplication.getInstance().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(thirdInput, 0);
            }
        });
        // 第四个输入项单机事件
        fourthItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fourthInput.requestFocus();
                InputMethodManager imm = (InputMethodManager) BaseApplication.getInstance().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(fourthInput, 0);
            }
        });

        // 输入项键盘监听
        TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Compute runs on the IME Done or Send action, or on the Enter key's down event
                // only. A hardware key press therefore does not trigger it twice.
                if ((actionId == EditorInfo.IME_ACTION_DONE) || (actionId == EditorInfo.IME_ACTION_SEND) || ((event != null) && (KeyEvent.KEYCODE_ENTER == event.getKeyCode()) && (KeyEvent.ACTION_DOWN == event.getAction()))) {
                    compute();
                }
                // Returning false leaves the event unconsumed, so the input method still performs
                // its default action.
                return false;
            }
        };
        firstInput.setOnEditorActionListener(editorActionListener);
        secondInput.setOnEditorActionListener(editorActionListener);
        thirdInput.setOnEditorActionListener(editorActionListener);
        fourthInput.setOnEditorActionListener(editorActionListener);

        // 输入项文本变化监听
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // On API 16 and above, the compute button switches to the filled style while
                // isInputComplete holds and back to the white style otherwise. Below API 16 it
                // keeps its style.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    if (isInputComplete()) {
                        // 需要填写的输入项都已填写, 按钮高亮
                        rootView.findViewById(R.id.compute).setBackground(context.getResources().getDrawable(R.drawable.common_btn_bg));
                        ((TextView) rootView.findViewById(R.id.compute)).setTextColor(ContextCompat.getColor(context, R.color.white));
                    } else {
                        // 有需要填写的输入项为空, 按钮颜色恢复默认
                        rootView.findViewById(R.id.compute).setBackground(context.getResources().getDrawable(R.drawable.common_btn_bg_white));
                        ((TextView) rootView.findViewById(R.id.compute)).setTextColor(ContextCompat.getColor(context, R.color.color_52504f));
                    }
                }
            }
        };
        // One watcher serves all four fields, so an edit in any of them re-evaluates the whole
        // set.
        firstInput.addTextChangedListener(textWatcher);
        secondInput.addTextChangedListener(textWatcher);
        thirdInput.addTextChangedListener(textWatcher);
        fourthInput.addTextChangedListener(textWatcher);

        // 右侧按钮单机事件：清除数据，恢复默认
        titleBar.setOnRightTitleClickListener(new ViewTitle.OnRightTitleClickListener() {
            @Override
            public void onRightClick() {
                // Reset checks the first button of each radio group and empties all four fields.
                // Clearing the fields also fires the text watcher, which returns the compute
                // button to its default style.
                resultView.setText("");
                // 性别/男
                maleButton.setChecked(true);
                // 单位/mg
                mgUnitButton.setChecked(true);
                // 第三组/默认选中第一项
                includeWeightButton.setChecked(true);
                // 输入项，全部清除
                firstInput.setText("");
                secondInput.setText("");
                thirdInput.setText("");
                fourthInput.setText("");
                // 隐藏键盘
                ((BaseActivity) context).hideKeyboard();
            }
        });

        // 按钮单机事件，开始计算
        rootView.findViewById(R.id.compute).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes the same path as the keyboard Done action.
                compute();
            }
        });
    }

    /**************************  calculate  *******************************/

    public abstract String calculate();

    /************************ private ********************************/

    private boolean isInputComplete() {
        // Returns true unless some item is visible, enabled and empty, so a hidden or disabled
        // item never counts as missing. The first field also counts as missing only while it is
        // focusable in touch mode.
        return !((firstItem.getVisibility() == View.VISIBLE && StringUtils.isEmpty(firstInput.getText().toString()) && firstInput.isEnabled() && firstInput.isFocusableInTouchMode()) ||
                (secondItem.getVisibility() == View.VISIBLE && StringUtils.isEmpty(secondInput.getText().toString()) && secondInput.isEnabled()) ||
                (thirdItem.getVisibility() == View.VISIBLE && StringUtils.isEmpty(thirdInput.getText().toString()) && thirdInput.isEnabled()) ||
                (fourthItem.getVisibility() == View.VISIBLE && StringUtils.isEmpty(fourthInput.getText().toString()) && fourthInput.isEnabled()));
    }

    /**
     * Validation stops at the first visible, enabled, empty field, checked from first to fourth.
     * Only that field is reported, with its title appended to a fixed prefix.
     */
    private void compute() {
        // 先将键盘收起来
        ((BaseActivity) context).hideKeyboard();
        if (firstItem.getVisibility() == View.VISIBLE && StringUtils.isEmpty(firstInput.getText().toString()) && firstInput.isEnabled()) {
            showErrorDialog("请填写正确的"+firstTitle.getText().toString());
        } else if (secondItem.getVisibility() == View.VISIBLE && StringUtils.isEmpty(secondInput.getText().toString()) && secondInput.isEnabled()) {
            showErrorDialog("请填写正确的"+secondTitle.getText().toString());
        } else if (thirdItem.getVisibility() == View.VISIBLE && StringUtils.isEmpty(thirdInput.getText().toString()) && thirdInput.isEnabled()) {
            showErrorDialog("请填写正确的"+thirdTitle.getText().toString());
        } else if (fourthItem.getVisibility() == View.VISIBLE && StringUtils.isEmpty(fourthInput.getText().toString()) && fourthInput.isEnabled()) {
            showErrorDialog("请填写正确的"+fourthTitle.getText().toString());
        } else {
            // 输入项长度判断
            String firstContent = firstInput.getText().toString();
            String secondContent = secondInput.getText().toString();
            String thirdContent = thirdInput.getText().toString();
            String fourthContent = fourthInput.getText().toString();
            // The length check covers all four fields, hidden or not. Any integer or fractional
            // part over 16 characters shows Inf, and calculate is not called.
            if (isOverLength(firstContent) || isOverLength(secondContent) || isOverLength(thirdContent) || isOverLength(fourthContent)) {
                resultView.setText("Inf");
            } else {
                // When StringUtils.isEmpty reports the result empty, resultView keeps whatever it
                // showed before.
                String result = calculate();
                if (!StringUtils.isEmpty(result)) {
                    resultView.setText(result);
                }
            }
        }
    }

    /**
     * The dialog is shown on the application's current activity rather than on context. It is
     * skipped without notice when there is no current activity or it is finishing.
     */
    protected void showErrorDialog(String content) {
        BaseActivity currentActivity = BaseApplication.getInstance().getCurrentActivity();
        if (currentActivity == null || currentActivity.isFinishing()) {
            return;
        }
        // This is a single-button dialog: the message goes in as the confirm text and the OK label
        // as the secondary text. The button only dismisses the dialog.
        new DialogHelper
                .DialogBuilder(currentActivity, DialogHelper.DialogType.SIGLEBUTTON)
                .setTitle(StringUtils.getString(R.string.sweet_tip))
                .setTitleVisible(true)
                .setConfirmText(content)
                .setSecondaryText(StringUtils.getString(R.string.ok))
                .setOnConfirmClickListener(new DialogHelper.OnConfirmClickListener() {
                    @Override
                    public void onClick(BaseDialogFragment dialog) {
                        dialog.dismiss();
                    }
                })
                .build()
                .showDialog();
    }

    /**
     * Splits the text on the decimal point and flags it when any part is longer than 16
     * characters; text without a point is measured whole. For example, 17 digits return true,
     * while 16 digits followed by ".5" return false because each part is measured on its own. An
     * empty string returns false.
     */
    private boolean isOverLength(String string) {
        if (string.contains(".")) {
            String[] strings = string.split("\\.");
            for (String temp : strings) {
                if (temp.length() > 16) {
                    return true;
                }
            }
        } else {
            if (string.length() > 16) {
                return true;
            }
        }
        return false;
    }

    /**
     * 对输入过滤,小数点后两位，整数位不超过4位
     *
     * @param editText 需要限制的输入框
     */
    private void limitDecimalInput(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().substring(0, s.toString().indexOf(".") + 3);
                        editText.setText(s);
                        editText.setSelection(s.length());
                    }
                } else {
                    if (s.toString().trim().length() > 4) {
                        s = s.toString().trim().substring(0, 4);
                        editText.setText(s);
                        editText.setSelection(s.length());
                    }
                }

                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    editText.setText(s);
                    editText.setSelection(s.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 返回结果格式化
     *
     * @param result
     * @return
     */
    protected String formatResult(double result) {
        // valueOf goes through Double.toString, so 2.345 stays 2.345 and HALF_UP gives 2.35 rather
        // than a binary-rounded value. A NaN or infinite result makes valueOf throw
        // NumberFormatException.
        BigDecimal bigDecimal = BigDecimal.valueOf(result);
        bigDecimal = bigDecimal.setScale(2, RoundingMode.HALF_UP);
        String resultString = bigDecimal.toString();
        // Whole numbers lose the fraction: 5.0 becomes 5.00 after setScale and then 5. A value
        // like 2.50 keeps both digits.
        if (resultString.endsWith(".00")) {
            resultString = resultString.substring(0, resultString.indexOf(".00"));
        }
        // Results of 17 or more characters, counting any sign and fraction, become Inf. For
        // example, 1e16 formats to 10000000000000000 (17 characters) and gives Inf. 1e15 gives
        // 1000000000000000 (16 characters) and is kept.
        if ((resultString.contains(".") && (resultString.indexOf(".") >= 16)) || resultString.length() > 16) {
            // 小数点前面超过16位或长度超过16位都返回Inf
            resultString = "Inf";
        }
        return resultString;
    }

}
