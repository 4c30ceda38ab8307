/*
 * Converts a value between a category's conventional unit and its SI unit in two linked fields.
 * Each field's watcher multiplies its text by that direction's factor and writes the rounded
 * result into the other field, but only while the edited field has focus, so the program's own
 * write never converts back. Input comes from a twelve-key pad when the system keyboard can be
 * suppressed, otherwise from the system keyboard. The category comes first from the arguments and
 * later from UnitPickerPopup, and every change resets both fields to "0".
 */
package cn.lanvelio.doctor.business.tools.convertor;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.widget.ViewTitle;
import cn.lanvelio.doctor.framework.util.input.SoftInputUtils;

import java.lang.reflect.Method;
import java.math.BigDecimal;

public class UnitConvertorFragment extends BaseFragment implements View.OnClickListener, UnitPickerPopup.UnitSelectListener, ViewTitle.OnRightTitleClickListener {
    public static final String PAGE_KEY = "UnitConvertorFragment";
    private TextView projectName;
    private TextView tradUnitLabel;
    private TextView siUnitLabel;
    private EditText tradInput;
    private EditText siInput;
    private ConvertItem item;
    private TextView formulaText;
    private UnitPickerPopup picker;
    private TextView[] calcButtons;

    /**
     * disableSoftInput clears this when neither reflective call succeeds. It then decides whether
     * the key pad is bound or hidden, and whether the system keyboard is shown on focus and hidden
     * before the picker opens.
     */
    private boolean useCalcKeyboard = true;

    public UnitConvertorFragment() {
        super(R.layout.tools_fragment_unit_convertor);
    }

    /**
     * initData uses the id as an index into ConvertItemProvider's list, so a value outside 0 to 9
     * throws there.
     */
    public static UnitConvertorFragment newInstance(int id) {
        UnitConvertorFragment fragment = new UnitConvertorFragment();
        Bundle bundle = new Bundle(1);
        bundle.putInt("id", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initView() {
        projectName = viewHelper.getView(R.id.tv_project_name);
        tradInput = viewHelper.getView(R.id.tv_trad_value);
        tradUnitLabel = viewHelper.getView(R.id.tv_trad_unit);
        siInput = viewHelper.getView(R.id.tv_si_value);
        siUnitLabel = viewHelper.getView(R.id.tv_si_unit);
        formulaText = viewHelper.getView(R.id.tv_formula);
        // Both fields must be handled before useCalcKeyboard is read below, because a failure here
        // turns the key pad off.
        disableSoftInput(tradInput);
        disableSoftInput(siInput);
        View calcLayout = viewHelper.getView(R.id.layout_calc);
        if(useCalcKeyboard) {
            bindCalcButtons(calcLayout);
        } else {
            calcLayout.setVisibility(View.GONE);
        }
    }

    private void bindCalcButtons(View calcLayout) {
        // Ten digit keys plus dot and delete; onCalcKey matches the pressed key by id, so it does
        // not rely on the array order.
        calcButtons = new TextView[12];
        calcButtons[0] = calcLayout.findViewById(R.id.btn_calc_0);
        calcButtons[1] = calcLayout.findViewById(R.id.btn_calc_1);
        calcButtons[2] = calcLayout.findViewById(R.id.btn_calc_2);
        calcButtons[3] = calcLayout.findViewById(R.id.btn_calc_3);
        calcButtons[4] = calcLayout.findViewById(R.id.btn_calc_4);
        calcButtons[5] = calcLayout.findViewById(R.id.btn_calc_5);
        calcButtons[6] = calcLayout.findViewById(R.id.btn_calc_6);
        calcButtons[7] = calcLayout.findViewById(R.id.btn_calc_7);
        calcButtons[8] = calcLayout.findViewById(R.id.btn_calc_8);
        calcButtons[9] = calcLayout.findViewById(R.id.btn_calc_9);
        calcButtons[10] = calcLayout.findViewById(R.id.btn_calc_dot);
        calcButtons[11] = calcLayout.findViewById(R.id.btn_calc_del);
    }

    public void disableSoftInput(EditText editText) {
        // On API 21 and later the call is made directly. Below that, the method is looked up by
        // reflection under two names in turn, and if both fail the page falls back to the system
        // keyboard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            editText.setShowSoftInputOnFocus(false);
        } else {
            try {
                Method method = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
                method.setAccessible(true);
                method.invoke(editText, false);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    final Method method = EditText.class.getMethod("setSoftInputShownOnFocus", boolean.class);
                    method.setAccessible(true);
                    method.invoke(editText, false);
                } catch (Exception e1) {
                    e1.printStackTrace();
                    useCalcKeyboard = false;
                }
            }
        }
    }

    @Override
    public void initData() {
        // With no id the first category is used; the id is a list index, which equals the item's
        // id.
        int id = getArguments().getInt("id", 0);
        item = new ConvertItemProvider().getItems().get(id);
        refreshViews();
    }

    /**
     * Runs at start and after each picker choice, so a value entered for one category is never
     * carried into another.
     */
    private void refreshViews() {
        projectName.setText(item.getName());
        tradUnitLabel.setText(item.getTradUnit());
        siUnitLabel.setText(item.getSiUnit());
        tradInput.setText("0");
        siInput.setText("0");
        updateTextColors();
        formulaText.setText(item.getFormula());
    }

    private void updateTextColors() {
        // The placeholder "0" gets the first colour; any other text, even "0.0", gets the second.
        if(tradInput.getText().toString().equals("0")) {
            tradInput.setTextColor(ContextCompat.getColor(getContext(), R.color.color_999999));
        } else {
            tradInput.setTextColor(ContextCompat.getColor(getContext(), R.color.color_52504f));
        }
        if(siInput.getText().toString().equals("0")) {
            siInput.setTextColor(ContextCompat.getColor(getContext(), R.color.color_999999));
        } else {
            siInput.setTextColor(ContextCompat.getColor(getContext(), R.color.color_52504f));
        }
    }

    @Override
    public void initListener() {
        if(calcButtons != null) {
            for(TextView calcBtn : calcButtons) {
                calcBtn.setOnClickListener(this);
            }
        }
        ViewTitle titleView = viewHelper.getView(R.id.view_title);
        titleView.setOnRightTitleClickListener(this);
        titleView.setOnLeftTitleClickListener(new ViewTitle.OnLeftTitleClickListener() {
            @Override
            public void onLeftClick() {
                hideSoftInput();
                getActivity().finish();
            }
        });
        viewHelper.setOnClickListener(R.id.rl_project, this);
        viewHelper.setOnClickListener(R.id.rl_trad, this);
        viewHelper.setOnClickListener(R.id.rl_si, this);
        bindWatcher(tradInput, siInput);
        bindWatcher(siInput, tradInput);
    }

    private void bindWatcher(final EditText source, final EditText target) {
        source.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An emptied field is put back to "0". That setText re-enters this watcher, and
                // the conversion then runs on "0".
                if(s == null || TextUtils.isEmpty(s.toString())) {
                    source.setText("0");
                }
                updateTextColors();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A conventional value times tradToSiFactor gives the SI value; the SI field uses
                // siToTradFactor.
                double factorToCalc = source == tradInput ?
                        item.getTradToSiFactor() : item.getSiToTradFactor();
                convert(source, target, factorToCalc);
            }
        });
    }

    private void convert(EditText source, EditText target, double factor) {
        try {
            String result;
            Editable sourceText = source.getText();
            // When this method writes into target, target's own watcher runs too, but target is
            // not focused, so that watcher returns without writing back.
            if(source.isFocused() && sourceText != null && !TextUtils.isEmpty(sourceText.toString())) {
                if (sourceText.length() == 1) {
                    Selection.setSelection(sourceText, 1);
                }
                // A leading zero not followed by a dot is dropped, so "05" becomes "5" while "0.5"
                // stays. That setText fires the watcher again, and the second pass does the
                // conversion.
                if (sourceText.length() > 1 && sourceText.toString().startsWith("0") && sourceText.toString().indexOf(".") != 1) {
                    source.setText(sourceText.subSequence(1, sourceText.length()));
                } else {
                    BigDecimal sourceVal = new BigDecimal(sourceText.toString());
                    // Double.toString keeps the factor's short decimal form, such as 0.1333,
                    // instead of the long binary expansion that new BigDecimal(double) would give.
                    BigDecimal factorVal = new BigDecimal(Double.toString(factor));
                    // The result is rounded half up to two places and then trimmed: 120 mmHg times
                    // 0.1333 is 15.996, which rounds to "16.00" and shows as "16". Likewise "1.50"
                    // becomes "1.5" and "0.00" becomes "0".
                    result = sourceVal.multiply(factorVal).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                    if (result != null) {
                        if ("0.00".equals(result)) {
                            result = "0";
                        } else if (result.endsWith(".00")) {
                            result = result.substring(0, result.length() - 3);
                        } else if (result.contains(".") && result.endsWith("0")) {
                            result = result.substring(0, result.length() - 1);
                        }
                    }
                    // Skipping an unchanged target avoids a needless setText and its watcher
                    // calls.
                    if (result != null && !result.equals(target.getText().toString())) {
                        target.setText(result);
                    }
                }
            }

        } catch (Exception e) {
            // Text that BigDecimal cannot parse, such as a lone ".", ends up here with a toast,
            // and the other field keeps its old value.
            showToastShort("计算器遇到未知字符或超出计算范围，请清空重试");
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_project: {
                showPicker();
                break;
            }
            case R.id.rl_si: {
                focusInput(siInput);
                break;
            }
            case R.id.rl_trad: {
                focusInput(tradInput);
                break;
            }
            default: {
                // Any other clicked view is treated as a key, but only when the key pad was bound.
                if(calcButtons != null) {
                    onCalcKey(v);
                }
                break;
            }
        }

    }

    private void showPicker() {
        // The page itself never shows the system keyboard while the key pad is in use, so hiding
        // it is needed only in the other case.
        if(!useCalcKeyboard) {
            hideSoftInput();
        }
        // The popup is built once and reused; selectUnit syncs it to the current category before
        // each showing.
        if (picker == null) {
            picker = new UnitPickerPopup(getActivity());
            picker.setListener(this);
        }
        if (!picker.isShowing()) {
            picker.selectUnit(item);
            picker.show();
        }
    }

    private void focusInput(EditText target) {
        // A field that already has focus keeps its caret. Otherwise it gains focus with the caret
        // at the end, so key presses append.
        if (!target.isFocused()) {
            target.requestFocus();
            if (!useCalcKeyboard) {
                SoftInputUtils.showSoftInput(target);
            }
            Editable ea = target.getText();
            Selection.setSelection(ea, ea.length());
        }
    }

    /**
     * Keys act on whichever field has focus; with neither focused, a press does nothing.
     */
    private void onCalcKey(View v) {
        for (TextView calcButton : calcButtons) {
            if (calcButton.getId() == v.getId()) {
                if (calcButton.getId() != R.id.btn_calc_del) {
                    if(tradInput.isFocused()) {
                        appendDigit(calcButton, tradInput);
                    } else if(siInput.isFocused()) {
                        appendDigit(calcButton, siInput);
                    }
                } else {
                    if(tradInput.isFocused()) {
                        deleteDigit(tradInput);
                    } else if(siInput.isFocused()) {
                        deleteDigit(siInput);
                    }
                }
                break;
            }
        }
    }

    private void appendDigit(TextView calcButton, EditText target) {
        CharSequence appendText = calcButton.getText();
        // A second dot is refused, and "." is inserted rather than the dot key's own text.
        if (calcButton.getId() == R.id.btn_calc_dot) {
            if (target.getText().toString().contains(".")) {
                return;
            } else {
                appendText = ".";
            }
        }
        int selectionStart = target.getSelectionEnd();
        Editable editable = target.getText();
        // A "0" typed at the start is kept only before a leading dot, turning ".5" into "0.5". On
        // "0" itself the insert still uses position 0, giving "00", which the watcher trims back
        // to "0".
        if (selectionStart == 0 && "0".equals(appendText)) {
            if ("0".equals(editable.toString())) {
                Selection.setSelection(editable, 1);
            } else {
                if (!editable.toString().startsWith(".")) {
                    return;
                }
            }
        }
        target.setText(editable.insert(selectionStart, appendText));
        Editable ea = target.getText();
        // The caret goes just after the inserted character, capped at the length in case the
        // watcher shortened the text.
        Selection.setSelection(ea, Math.min(selectionStart + 1, ea.length()));
    }

    private void deleteDigit(EditText target) {
        Editable editable = target.getText();
        int selectionBegin = target.getSelectionEnd();
        // There is nothing to delete on the placeholder "0" or with the caret at the start.
        if ("0".equals(editable.toString()) || selectionBegin == 0) {
            return;
        }
        // Deleting the only character leaves the placeholder "0" rather than an empty field.
        if(editable.length() == 1) {
            target.setText("0");
            Selection.setSelection(target.getText(),1);
        } else if (selectionBegin == editable.length()) {
            target.setText(editable.toString().substring(0, editable.length() - 1));
            Selection.setSelection(target.getText(), target.getText().length());
        } else {
            // Removes the character before the caret: "12.5" with the caret at 2 becomes "1.5"
            // with the caret at 1.
            target.setText(editable.toString().substring(0, selectionBegin - 1)
                    + editable.toString().substring(selectionBegin, editable.length())
            );
            int curSeletionPosition = Math.min(selectionBegin - 1, target.getText().length());
            Selection.setSelection(target.getText(), curSeletionPosition);
        }
        updateTextColors();
    }

    @Override
    public void onRightClick() {
        // The focused field's watcher also writes "0" into the other field, since zero times any
        // factor trims to "0".
        tradInput.setText("0");
        siInput.setText("0");
        updateTextColors();
    }

    @Override
    public void onCancel() {
        //do nothing
    }

    @Override
    public void onUnitSelected(ConvertItem selectedUnit) {
        item = selectedUnit;
        refreshViews();
    }

    @Override
    protected void onInitResume() {
        super.onInitResume();
        // Focus starts on the conventional-unit field with the caret at the end, so key presses
        // have a target from the start.
        tradInput.requestFocus();
        Editable ea = tradInput.getText();
        Selection.setSelection(ea,ea.length());

    }

    @Override
    protected String getPageKey() {
        return PAGE_KEY;
    }
}
