/*
 * Collects the inputs for a GRACE score through picker choices and yes/no radio groups, turns each
 * choice into a numeric string the calculator accepts, and opens a result fragment with the
 * computed Grace object. Each picker callback writes two things: the label shown in a TextView and
 * a separate input string field. The shared text watcher colours the compute button from the
 * TextViews, while the compute click validates the input strings. Picking Killip "不能分级" or
 * creatinine "未测" stores "na" and reveals an extra diuretic or renal-failure radio row. The
 * title's right action puts every display and input back to empty or "no".
 */
package cn.lanvelio.doctor.business.tools.grace;

import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.business.model.center.tools.Grace;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.base.FragmentNavigator;
import cn.lanvelio.doctor.framework.ui.dialog.BaseDialogFragment;
import cn.lanvelio.doctor.framework.ui.dialog.DialogHelper;
import cn.lanvelio.doctor.framework.ui.widget.ViewTitle;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * <p>Description : Grace的输入界面Fragment</p>
 * <p>PackageName : cn.lanvelio.doctor.business.tools.grace</p>
 */
public class GraceMainFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Returned by getPageKey as this page's key; the result fragment is added under a different
     * tag, "GraceFragmentResult".
     */
    public static final String TAG = "GraceFragmentMain";
    /**
     * 年龄选择器
     */
    private PickerPopup agePicker;
    /**
     * 入院心率选择器
     */
    private PickerPopup heartRatePicker;
    /**
     * 入院收缩压选择器
     */
    private PickerPopup pressurePicker;
    /**
     * KILLIP的选择器
     */
    private PickerPopup killipPicker;
    /**
     * 血清肌酐的选择器
     */
    private PickerPopup scrPicker;
    /**
     * Grace计算器
     */
    private GraceCalculator calculator;
    /**
     * TitleView
     */
    ViewTitle titleView;
    /**
     * 年龄LayOut
     */
    RelativeLayout ageLayout;
    /**
     * 心率LayOut
     */
    RelativeLayout heartRateLayout;
    /**
     * 血压LayOut
     */
    RelativeLayout pressureLayout;
    /**
     * Killip分级LayOut
     */
    RelativeLayout killipLayout;
    /**
     * 利尿剂使用LayOut
     */
    RelativeLayout diureticLayout;
    /**
     * 血清肌酐LayOut
     */
    RelativeLayout scrLayout;
    /**
     * 肾衰竭病史LayOut
     */
    RelativeLayout renalFailureLayout;
    /**
     * ST段变化LayOut
     */
    RelativeLayout stChangeLayout;
    /**
     * 心搏骤停Layout
     */
    RelativeLayout cardiacArrestLayout;
    /**
     * 心肌酶升高LayOut
     */
    RelativeLayout myocardialNecrosisLayout;
    /**
     * 年龄
     */
    TextView ageValue;
    /**
     * 入院心率
     */
    TextView heartRateValue;
    /**
     * 入院收缩压
     */
    TextView pressureValue;
    /**
     * KILLIP分级
     */
    TextView killipValue;
    /**
     * 是否使用利尿剂
     */
    RadioGroup diureticRadioGroup;
    /**
     * 血清肌酐的值
     */
    TextView scrValue;
    /**
     * 是否有肾功能异常病史
     */
    RadioGroup renalFailureRadioGroup;
    /**
     * 心电图是否有ST段的变化
     */
    RadioGroup stRadioGroup;
    /**
     * 是否有心搏骤停
     */
    RadioGroup cardiacArrestRadioGroup;
    /**
     * 是否有心肌酶升高
     */
    RadioGroup myocardialNecrosisRadioGroup;
    /**
     * 计算结果的按钮
     */
    TextView computeButton;
    /**
     * 存放输入的年龄信息
     */
    private String ageInput = "";
    /**
     * 存放输入的入院心率信息
     */
    private String heartRateInput = "";
    /**
     * 存放输入的收缩压信息
     */
    private String pressureInput = "";
    /**
     * 存放输入的Killip分级信息
     */
    private String killipInput = "";
    /**
     * 存放是否有使用利尿剂信息
     */
    private String diureticInput = "no";
    /**
     * 存放血清肌酐的值
     */
    private String scrInput = "";
    /**
     * 存放是否有肾衰史的信息
     */
    private String renalFailureInput = "no";
    /**
     * 存放是否有ST偏移的信息
     */
    private String stChangeInput = "no";
    /**
     * 存放是否有心搏骤停史的信息
     */
    private String cardiacArrestInput = "no";
    /**
     * 存放是否心肌酶升高
     */
    private String myocardialNecrosisInput = "no";
    /**
     * 年龄选择器里面的数据
     */
    List<String> ageItems = Arrays.asList("<30", "30-39", "40-44", "45-49", "50", "51", "52", "53", "54", "55", "56", "57",
            "58", "59", "60", "61", "62", "63", "64", "65", "66", "67", "68", "69", "70", "71", "72", "73", "74", "75", "76",
            "77", "78", "79", "80", "81", "82", "83", "84", "85", "86", "87", "88", "89", "90-94", "≥95");
    /**
     * 年龄选择器里面的数据 arraylist类型
     */
    ArrayList ageOptions = new ArrayList<>(ageItems);
    /**
     * 心率选择器里面的数据
     */
    List<String> heartRateItems = Arrays.asList("<50", "50-69", "70-79", "80-89", "90-99", "100-109", "110-129", "130-149",
            "150-199", "≥200");
    /**
     * 心率选择器里面的数据 arraylist类型
     */
    ArrayList heartRateOptions = new ArrayList<>(heartRateItems);
    /**
     * 入院收缩压选择器里面的数据
     */
    List<String> pressureItems = Arrays.asList("<80", "80-99", "100-109", "110-119", "120-129", "130-139", "140-159", "160-179",
            "≥180");
    /**
     * 收缩压选择器里面的数据 arraylist类型
     */
    ArrayList pressureOptions = new ArrayList<>(pressureItems);
    /**
     * killip分级选择器里面的数据
     */
    List<String> killipItems = Arrays.asList("I", "II", "III", "IV", "不能分级");
    /**
     * killip分级选择器里面的数据 arraylist类型
     */
    ArrayList killipOptions = new ArrayList<>(killipItems);
    /**
     * 血清肌酐选择器里面的数据
     */
    List<String> scrItems = Arrays.asList("0-0.39/0-35.3", "0.4-0.79/35.4-70", "0.8-1.19/71-105", "1.2-1.59/106-140",
            "1.6-1.99/141-176", "2.0-3.99/177-353", "≥4.0/≥354", "未测");
    /**
     * 血清肌酐选择器里面的数据 arraylist类型
     */
    ArrayList scrOptions = new ArrayList<>(scrItems);

    /**
     * Only supplies the layout resource; every view field stays null until initView runs.
     */
    public GraceMainFragment() {
        super(R.layout.tools_fragment_grace_main);
    }


    @Override
    public void initView() {
        // Binds every view field; initListener and the picker callbacks dereference these fields
        // directly, so this binding must happen before any listener can fire.
        titleView = viewHelper.findView(R.id.view_title);
        ageLayout = viewHelper.findView(R.id.grace_age_layout);
        heartRateLayout = viewHelper.findView(R.id.grace_heart_rate_layout);
        pressureLayout = viewHelper.findView(R.id.grace_pressure_layout);
        killipLayout = viewHelper.findView(R.id.grace_killip_layout);
        diureticLayout = viewHelper.findView(R.id.grace_diuretic_layout);
        scrLayout = viewHelper.findView(R.id.grace_scr_layout);
        renalFailureLayout = viewHelper.findView(R.id.grace_renal_failure_layout);
        stChangeLayout = viewHelper.findView(R.id.grace_st_change_layout);
        cardiacArrestLayout = viewHelper.findView(R.id.grace_cardiac_arrest_layout);
        myocardialNecrosisLayout = viewHelper.findView(R.id.grace_myocardial_necrosis_layout);
        ageValue = viewHelper.findView(R.id.grace_age_value);
        heartRateValue = viewHelper.findView(R.id.grace_heart_rate_value);
        pressureValue = viewHelper.findView(R.id.grace_pressure_value);
        killipValue = viewHelper.findView(R.id.grace_killip_value);
        diureticRadioGroup = viewHelper.findView(R.id.diuretic_radio_group_layout);
        scrValue = viewHelper.findView(R.id.grace_scr_value);
        renalFailureRadioGroup = viewHelper.findView(R.id.renal_failure_radio_group_layout);
        stRadioGroup = viewHelper.findView(R.id.st_radio_group_layout);
        cardiacArrestRadioGroup = viewHelper.findView(R.id.cardiac_arrest_radio_group_layout);
        myocardialNecrosisRadioGroup = viewHelper.findView(R.id.myocardial_necrosis_radio_group_layout);
        TextView textView = viewHelper.findView(R.id.grace_scr_unit);
        // Renders the creatinine unit label with superscript -1 exponents and shows both mg/dL and
        // µmol/L, because each option in scrItems lists a mg/dL range before the slash and a
        // µmol/L range after it.
        textView.setText(Html.fromHtml("mg.dL<sup><small>-1</small></sup> / &micro;mol.L<sup><small>-1</small></sup>"));
        computeButton = viewHelper.findView(R.id.compute_main);
    }

    @Override
    public void initData() {
        // Each picker gets its own option list, and the labels it returns through onPick must
        // match the string cases in onClick exactly; for heart rate and pressure an unmatched
        // label leaves the input field unchanged, while age falls through to using the label
        // itself.
        agePicker = new PickerPopup(getActivity(), ageOptions);
        heartRatePicker = new PickerPopup(getActivity(), heartRateOptions);
        pressurePicker = new PickerPopup(getActivity(), pressureOptions);
        killipPicker = new PickerPopup(getActivity(), killipOptions);
        scrPicker = new PickerPopup(getActivity(), scrOptions);
        // One calculator instance is kept for the fragment's life and reused on every compute
        // click.
        calculator = new GraceCalculator();
    }

    /**
     * 判断是否填完了前边的项目·
     *
     * @return Boolean true表示填完了前边的项目 ，False表示未填完前边的项目
     */
    private boolean isInputComplete() {
        // Checks the visible TextViews, not the stored input strings, so it only drives the
        // button's look; a "不能分级" or "未测" choice shows a resource text, which counts as filled as
        // long as that text is non-empty.
        if (StringUtils.isEmpty(ageValue.getText().toString()) || StringUtils.isEmpty(heartRateValue.getText().toString()) ||
                StringUtils.isEmpty(pressureValue.getText().toString()) || StringUtils.isEmpty(killipValue.getText().toString()) ||
                StringUtils.isEmpty(scrValue.getText().toString())) {
            return false;
        }
        return true;
    }

    @Override
    public void initListener() {
        // Only the five picker rows and the compute button are routed to onClick; the yes/no rows
        // are handled by their own RadioGroup listeners further down.
        ageLayout.setOnClickListener(this);
        heartRateLayout.setOnClickListener(this);
        pressureLayout.setOnClickListener(this);
        killipLayout.setOnClickListener(this);
        scrLayout.setOnClickListener(this);
        computeButton.setOnClickListener(this);
        // One watcher is shared by the five picker TextViews, so a change to any of them re-checks
        // completeness across all five.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // setBackground exists only from API 16, so on older versions the button keeps its
                // initial look; the compute click still validates on its own.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // White text on common_btn_bg marks the button as ready, and the else branch
                    // switches back to the white background with grey text; the button stays
                    // clickable either way, since onClick performs its own checks.
                    if (isInputComplete()) {
                        //设置可点击的背景
                        rootView
                                .findViewById(R.id.compute_main)
                                .setBackground((getContext().getResources().getDrawable(R.drawable.common_btn_bg)));
                        ((TextView) rootView.findViewById(R.id.compute_main)).setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                    } else {
                        //设置不可点击的背景
                        rootView
                                .findViewById(R.id.compute_main)
                                .setBackground(getContext().getResources().getDrawable(R.drawable.common_btn_bg_white));
                        ((TextView) rootView.findViewById(R.id.compute_main)).setTextColor(ContextCompat.getColor(getContext(), R.color.color_52504f));

                    }

                }
            }
        };
        // Text set by the picker callbacks and by the reset action both pass through this watcher,
        // so clearing the form also restores the inactive button style.
        ageValue.addTextChangedListener(textWatcher);
        heartRateValue.addTextChangedListener(textWatcher);
        pressureValue.addTextChangedListener(textWatcher);
        killipValue.addTextChangedListener(textWatcher);
        scrValue.addTextChangedListener(textWatcher);
        // Resets the whole form. The diuretic and renal-failure rows are hidden again because they
        // only appear after a "不能分级" or "未测" pick, and each radio group is set back to its "no"
        // button.
        titleView.setOnRightTitleClickListener(new ViewTitle.OnRightTitleClickListener() {
            @Override
            public void onRightClick() {
                ageValue.setText("");

                heartRateValue.setText("");

                pressureValue.setText("");

                killipValue.setText("");
                viewHelper.findView(R.id.grace_diuretic_layout).setVisibility(View.GONE);
                diureticRadioGroup.check(R.id.grace_diuretic_no);

                scrValue.setText("");
                viewHelper.findView(R.id.grace_renal_failure_layout).setVisibility(View.GONE);
                renalFailureRadioGroup.check(R.id.grace_renal_failure_no);

                stRadioGroup.check(R.id.grace_st_change_no);

                cardiacArrestRadioGroup.check(R.id.grace_cardiac_arrest_no);

                myocardialNecrosisRadioGroup.check(R.id.grace_myocardial_necrosis_no);

                // The text watcher never touches these fields, so without these assignments the
                // compute click would still pass validation with the previous picker values even
                // though the labels are blank.
                ageInput = "";
                heartRateInput = "";
                pressureInput = "";
                killipInput = "";
                diureticInput = "no";
                scrInput = "";
                renalFailureInput = "no";
                stChangeInput = "no";
                cardiacArrestInput = "no";
                myocardialNecrosisInput = "no";
            }
        });
        // Each yes/no group stores the "yes" or "no" string that calculateGrace receives; an id
        // outside the two cases, such as the -1 a RadioGroup reports when cleared, leaves the
        // field unchanged. This diuretic row is only made visible after a Killip "不能分级" pick.
        diureticRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.grace_diuretic_no:
                        diureticInput = "no";
                        break;
                    case R.id.grace_diuretic_yes:
                        diureticInput = "yes";
                        break;
                }
            }
        });
        // The renal-failure row is only made visible by a creatinine "未测" pick, and the creatinine
        // callback forces this answer back to "no" on every pick.
        renalFailureRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.grace_renal_failure_no:
                        renalFailureInput = "no";
                        break;
                    case R.id.grace_renal_failure_yes:
                        renalFailureInput = "yes";
                        break;
                }
            }
        });
        // The ST change, cardiac arrest and myocardial necrosis rows are never hidden by this
        // fragment and use the same "yes"/"no" mapping.
        stRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.grace_st_change_no:
                        stChangeInput = "no";
                        break;
                    case R.id.grace_st_change_yes:
                        stChangeInput = "yes";
                        break;
                }
            }
        });
        cardiacArrestRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.grace_cardiac_arrest_no:
                        cardiacArrestInput = "no";
                        break;
                    case R.id.grace_cardiac_arrest_yes:
                        cardiacArrestInput = "yes";
                        break;
                }
            }
        });
        myocardialNecrosisRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.grace_myocardial_necrosis_no:
                        myocardialNecrosisInput = "no";
                        break;
                    case R.id.grace_myocardial_necrosis_yes:
                        myocardialNecrosisInput = "yes";
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.compute_main:
                // Validation runs in a fixed order and stops at the first missing item, so at most
                // one hint dialog appears per click; each break leaves the switch without
                // computing.
                if (StringUtils.isEmpty(ageInput)) {
                    showAlert(getString(R.string.tools_grace_hint_age));
                    break;
                }
                if (StringUtils.isEmpty(heartRateInput)) {
                    showAlert(getString(R.string.tools_grace_hint_heart_rate));
                    break;
                }
                if (StringUtils.isEmpty(pressureInput)) {
                    showAlert(getString(R.string.tools_grace_hint_heart_pressure));
                    break;
                }

                // The "na" stored for "不能分级" is non-empty and passes this check, so it reaches
                // calculateGrace as is; only an empty value or "0" shows the hint.
                if (StringUtils.isEmpty(killipInput) || killipInput.equals("0")) {
                    showAlert(getString(R.string.tools_grace_hint_chf));
                    break;
                }
                // Likewise "na" from the "未測" creatinine choice passes and is handed to the
                // calculator; only an empty value or "0" shows the hint.
                if (StringUtils.isEmpty(scrInput) || scrInput.equals("0")) {
                    showAlert(getString(R.string.tools_grace_hint_creatine));
                    break;
                }
                //计算GRACE分数，并且显示结果
                Grace grace = calculator.calculateGrace(ageInput, heartRateInput, pressureInput, killipInput, diureticInput, scrInput, renalFailureInput, stChangeInput, cardiacArrestInput, myocardialNecrosisInput);
                // The Grace result is passed to GraceResultFragment.newInstance and added through
                // the activity's support fragment manager under the tag "GraceFragmentResult";
                // this fragment's fields are not cleared here.
                FragmentNavigator.addFragmentDefault(getActivity().getSupportFragmentManager(), GraceResultFragment.newInstance(grace), "GraceFragmentResult");
                break;
            case R.id.grace_age_layout:
                //打开选择年龄的Picker
                if (agePicker != null) {
                    // A fresh callback is passed on every tap; it writes both the visible label
                    // and ageInput, and only ageInput is read by calculateGrace.
                    agePicker.setCallback(new PickerPopup.PickerCallback() {
                        @Override
                        public void onPick(String item) {
                            ageValue.setText(item);
                            // Range labels become one representative age: "30-39" gives "35",
                            // "40-44" gives "42", "90-94" gives "92", and the open ends give "30"
                            // for "<30" and "97" for "≥95". Single-year labels 50 to 89 hit the
                            // default and pass through unchanged, so "63" stays "63".
                            switch (item) {
                                case "<30":
                                    ageInput = "30";
                                    break;
                                case "30-39":
                                    ageInput = "35";
                                    break;
                                case "40-44":
                                    ageInput = "42";
                                    break;
                                case "45-49":
                                    ageInput = "47";
                                    break;
                                case "90-94":
                                    ageInput = "92";
                                    break;
                                case "≥95":
                                    ageInput = "97";
                                    break;
                                default:
                                    ageInput = item;
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
                // Showing is skipped while the popup is already up, so repeated taps do not open
                // it twice.
                if (!agePicker.isShowing()) {
                    agePicker.show();
                }
                break;
            case R.id.grace_heart_rate_layout:
                //打开选择心率的Picker
                if (heartRatePicker != null) {
                    heartRatePicker.setCallback(new PickerPopup.PickerCallback() {
                        @Override
                        public void onPick(String item) {
                            heartRateValue.setText(item);
                            // Each bounded range maps to its midpoint, (low + high) / 2, so
                            // "110-129" gives (110 + 129) / 2 = 119.5; the open ends use "49.0"
                            // for "<50" and "200.0" for "≥200".
                            switch (item) {
                                case "<50":
                                    heartRateInput = "49.0";
                                    break;
                                case "50-69":
                                    heartRateInput = "59.5";
                                    break;
                                case "70-79":
                                    heartRateInput = "74.5";
                                    break;
                                case "80-89":
                                    heartRateInput = "84.5";
                                    break;
                                case "90-99":
                                    heartRateInput = "94.5";
                                    break;
                                case "100-109":
                                    heartRateInput = "104.5";
                                    break;
                                case "110-129":
                                    heartRateInput = "119.5";
                                    break;
                                case "130-149":
                                    heartRateInput = "139.5";
                                    break;
                                case "150-199":
                                    heartRateInput = "174.5";
                                    break;
                                case "≥200":
                                    heartRateInput = "200.0";
                                    break;
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
                if (!heartRatePicker.isShowing()) {
                    heartRatePicker.show();
                }
                break;
            case R.id.grace_killip_layout:
                //打开Killip分级的选择器
                if (killipPicker != null) {
                    killipPicker.setCallback(new PickerPopup.PickerCallback() {
                        @Override
                        public void onPick(String item) {
                            //清空利尿剂的选择结果
                            diureticInput = "no";
                            // Every Killip pick first forces the diuretic answer and its radio
                            // back to "no", so a "yes" given under an earlier "不能分级" choice cannot
                            // carry over once a graded class hides that row.
                            diureticRadioGroup.check(R.id.grace_diuretic_no);
                            //处理不能分级的情况
                            if (item.equals("不能分级")) {
                                //将killip的值设置为未查
                                killipValue.setText(R.string.tools_suggestion_zero);
                                //显示利尿剂使用的栏目
                                viewHelper.findView(R.id.grace_diuretic_layout).setVisibility(View.VISIBLE);
                                //将killip分级的数据传给计算器的是na,否则是具体的类别
                                killipInput = "na";
                            } else {
                                killipValue.setText(item);
                                //隐藏利尿剂使用的栏目
                                viewHelper.findView(R.id.grace_diuretic_layout).setVisibility(View.GONE);
                                //将killip分级的具体类别传给计算器
                                if (item.equals("I")) {
                                    killipInput = "1";
                                } else if (item.equals("II")) {
                                    killipInput = "2";
                                } else if (item.equals("III")) {
                                    killipInput = "3";
                                } else if (item.equals("IV")) {
                                    killipInput = "4";
                                }
                            }


                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
                if (!killipPicker.isShowing()) {
                    killipPicker.show();
                }
                break;
            case R.id.grace_pressure_layout:
                //打开血压的选择界面
                if (pressurePicker != null) {
                    pressurePicker.setCallback(new PickerPopup.PickerCallback() {
                        @Override
                        public void onPick(String item) {
                            pressureValue.setText(item);
                            // Same midpoint rule as heart rate: "140-159" gives (140 + 159) / 2 =
                            // 149.5, and the open ends use "79.0" for "<80" and "180.0" for
                            // "≥180".
                            switch (item) {
                                case "<80":
                                    pressureInput = "79.0";
                                    break;
                                case "80-99":
                                    pressureInput = "89.5";
                                    break;
                                case "100-109":
                                    pressureInput = "104.5";
                                    break;
                                case "110-119":
                                    pressureInput = "114.5";
                                    break;
                                case "120-129":
                                    pressureInput = "124.5";
                                    break;
                                case "130-139":
                                    pressureInput = "134.5";
                                    break;
                                case "140-159":
                                    pressureInput = "149.5";
                                    break;
                                case "160-179":
                                    pressureInput = "169.5";
                                    break;
                                case "≥180":
                                    pressureInput = "180.0";
                                    break;
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
                if (!pressurePicker.isShowing()) {
                    pressurePicker.show();
                }
                break;
            case R.id.grace_scr_layout:
                //打开血清肌酐的选择界面
                if (scrPicker != null) {
                    scrPicker.setCallback(new PickerPopup.PickerCallback() {
                        @Override
                        public void onPick(String item) {
                            //清空肾病史的选择结果
                            renalFailureInput = "no";
                            // Resetting the renal-failure answer on every creatinine pick stops a
                            // "yes" chosen under "未测" from reaching the calculator after a
                            // measured range hides that row.
                            renalFailureRadioGroup.check(R.id.grace_renal_failure_no);
                            //处理未测的情况
                            if (item.equals("未测")) {
                                //将肌酐栏目显示为未查
                                scrValue.setText(R.string.tools_suggestion_zero);
                                //显示肾功能异常选项
                                viewHelper.findView(R.id.grace_renal_failure_layout).setVisibility(View.VISIBLE);
                                //将计算器的肌酐数据设置为na
                                scrInput = "na";
                            } else {
                                // The label shows the mg/dL range before the slash and the µmol/L
                                // range after it; only the mg/dL side is used to derive scrInput.
                                scrValue.setText(item);
                                //隐藏肾功能异常选项
                                viewHelper.findView(R.id.grace_renal_failure_layout).setVisibility(View.GONE);
                                //将肌酐的计算数据传给计算器
                                if (item.equals("0-0.39/0-35.3")) {
                                    // Each bounded range maps to its mg/dL midpoint, so "0.8-1.19"
                                    // gives (0.8 + 1.19) / 2 = 0.995 and "2.0-3.99" gives 2.995;
                                    // the open top "≥4.0/≥354" uses its bound "4.0".
                                    scrInput = "0.195";
                                } else if (item.equals("0.4-0.79/35.4-70")) {
                                    scrInput = "0.595";
                                } else if (item.equals("0.8-1.19/71-105")) {
                                    scrInput = "0.995";
                                } else if (item.equals("1.2-1.59/106-140")) {
                                    scrInput = "1.395";
                                } else if (item.equals("1.6-1.99/141-176")) {
                                    scrInput = "1.795";
                                } else if (item.equals("2.0-3.99/177-353")) {
                                    scrInput = "2.995";
                                } else if (item.equals("≥4.0/≥354")) {
                                    scrInput = "4.0";
                                }
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
                if (!scrPicker.isShowing()) {
                    scrPicker.show();
                }
                break;
        }
    }

    protected void showAlert(String hintInfo) {
        // The dialog is built on the application's current activity rather than on this
        // fragment's; when that activity is null or finishing, the hint is dropped without any
        // message.
        BaseActivity activity = BaseApplication.getInstance().getCurrentActivity();
        if (activity != null && !activity.isFinishing()) {
            DialogHelper.DialogBuilder alertBuilder = new DialogHelper.DialogBuilder(activity, DialogHelper.DialogType.SIGLEBUTTON);
            // Single-button dialog: the hint text goes in through setConfirmText and the "ok"
            // string through setSecondaryText, and the confirm listener only dismisses the dialog.
            alertBuilder.setTitle(StringUtils.getString(R.string.sweet_tip)).setCancelable(true).setConfirmText(hintInfo).setSecondaryText(StringUtils.getString(R.string.ok)).setOnConfirmClickListener(new DialogHelper.OnConfirmClickListener() {
                @Override
                public void onClick(BaseDialogFragment dialog) {
                    dialog.dismiss();
                }
            }).build().showDialog();
        }
    }

    @Override
    protected String getPageKey() {
        // Gives the base fragment TAG as this page's key.
        return TAG;
    }
}
