/*
 * Shows eight rows of radio options filled from CrusadeCriteria, and when the calc button is
 * pressed sums the chosen options' scores into a result text. Each row is an included layout with
 * its own RadioGroup. bindRow stores each option's score as its button's tag and the group title
 * as the RadioGroup's tag, and calculate reads both back. Every change of choice restyles the calc
 * button, which shows the enabled look only once all eight groups have a choice. Choosing the
 * score-8 option in the "性别" group multiplies the total by 0.85, rounded to at most two decimals.
 */
package cn.lanvelio.doctor.business.tools.crusade;

import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.dialog.BaseDialogFragment;
import cn.lanvelio.doctor.framework.ui.dialog.DialogHelper;
import cn.lanvelio.doctor.framework.ui.widget.ViewTitle;

import java.math.BigDecimal;
import java.util.List;

public class CrusadeFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {

    public static final String PAGE_KEY = "CrusadeFragment";

    @Override
    protected String getPageKey() {
        return PAGE_KEY;
    }

    private TextView totalResult;
    /**
     * groupViews[i] and radioGroups[i] describe the same row. All eight rows must be bound,
     * because allChecked and calculate read every one of them.
     */
    private View[] groupViews = new View[8];
    private RadioGroup[] radioGroups = new RadioGroup[8];

    public CrusadeFragment() {
        super(R.layout.tools_fragment_crusade);
    }

    @Override
    public void initView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ((RelativeLayout) viewHelper.findView(R.id.result_layout))
                    .setBackground(getResources().getDrawable(R.drawable.tool_bg_2e3951_404b65));
        }
        totalResult = viewHelper.findView(R.id.tv_total_result);

        groupViews[0] = (viewHelper.findView(R.id.include_layout_1));
        groupViews[1] = (viewHelper.findView(R.id.include_layout_2));
        groupViews[2] = (viewHelper.findView(R.id.include_layout_3));
        groupViews[3] = (viewHelper.findView(R.id.include_layout_4));
        groupViews[4] = (viewHelper.findView(R.id.include_layout_5));
        groupViews[5] = (viewHelper.findView(R.id.include_layout_6));
        groupViews[6] = (viewHelper.findView(R.id.include_layout_7));
        groupViews[7] = (viewHelper.findView(R.id.include_layout_8));

        // Every row includes the same layout, so each lookup is scoped to its own row view to find
        // that row's radio_group.
        radioGroups[0] = (RadioGroup) groupViews[0].findViewById(R.id.radio_group);
        radioGroups[1] = (RadioGroup) groupViews[1].findViewById(R.id.radio_group);
        radioGroups[2] = (RadioGroup) groupViews[2].findViewById(R.id.radio_group);
        radioGroups[3] = (RadioGroup) groupViews[3].findViewById(R.id.radio_group);
        radioGroups[4] = (RadioGroup) groupViews[4].findViewById(R.id.radio_group);
        radioGroups[5] = (RadioGroup) groupViews[5].findViewById(R.id.radio_group);
        radioGroups[6] = (RadioGroup) groupViews[6].findViewById(R.id.radio_group);
        radioGroups[7] = (RadioGroup) groupViews[7].findViewById(R.id.radio_group);
    }

    @Override
    public void initData() {
        List<CriteriaGroup> criteria = CrusadeCriteria.buildCriteria();
        // The loop is bounded by both lengths, so any extra views or extra groups are simply left
        // unbound.
        for (int i = 0; i < groupViews.length && i < criteria.size(); i++) {
            bindRow(groupViews[i], criteria.get(i), radioGroups[i]);
        }
    }

    /**
     * The group title is stored as tagHolder's tag. calculate later reads it for the "性别" check
     * and for the missing-choice dialog.
     */
    private void bindRow(View rowView, CriteriaGroup criteriaGroup, RadioGroup tagHolder) {
        RadioButton[] radioBtns = new RadioButton[8];
        radioBtns[0] = rowView.findViewById(R.id.radio_btn_1);
        radioBtns[1] = rowView.findViewById(R.id.radio_btn_2);
        radioBtns[2] = rowView.findViewById(R.id.radio_btn_3);
        radioBtns[3] = rowView.findViewById(R.id.radio_btn_4);
        radioBtns[4] = rowView.findViewById(R.id.radio_btn_5);
        radioBtns[5] = rowView.findViewById(R.id.radio_btn_6);
        radioBtns[6] = rowView.findViewById(R.id.radio_btn_7);
        radioBtns[7] = rowView.findViewById(R.id.radio_btn_8);

        TextView[] valueViews = new TextView[8];
        valueViews[0] = rowView.findViewById(R.id.tv_grade_value_1);
        valueViews[1] = rowView.findViewById(R.id.tv_grade_value_2);
        valueViews[2] = rowView.findViewById(R.id.tv_grade_value_3);
        valueViews[3] = rowView.findViewById(R.id.tv_grade_value_4);
        valueViews[4] = rowView.findViewById(R.id.tv_grade_value_5);
        valueViews[5] = rowView.findViewById(R.id.tv_grade_value_6);
        valueViews[6] = rowView.findViewById(R.id.tv_grade_value_7);
        valueViews[7] = rowView.findViewById(R.id.tv_grade_value_8);

        TextView titleView = rowView.findViewById(R.id.tv_title);
        titleView.setText(criteriaGroup.getTitle());

        tagHolder.setTag(criteriaGroup.getTitle());

        List<CriteriaGroup.Option> options = criteriaGroup.getOptions();
        for (int i = 0; i < options.size() && i < radioBtns.length; i++) {
            radioBtns[i].setText(options.get(i).getLabel());
            // The score is stored as an autoboxed Integer, which calculate casts back with
            // (Integer); storing a String here would break that cast.
            radioBtns[i].setTag(options.get(i).getScore());
            valueViews[i].setText(options.get(i).getScore() + "");
        }

        // Slots 0 and 1 stay null because split lines exist only before buttons 3-8. The hide loop
        // stops at options.size(), so every group needs at least two options.
        View[] splits = new View[8];
        splits[2] = rowView.findViewById(R.id.radio_split2);
        splits[3] = rowView.findViewById(R.id.radio_split3);
        splits[4] = rowView.findViewById(R.id.radio_split4);
        splits[5] = rowView.findViewById(R.id.radio_split5);
        splits[6] = rowView.findViewById(R.id.radio_split6);
        splits[7] = rowView.findViewById(R.id.radio_split7);

        View[] valuesSplits = new View[8];
        valuesSplits[2] = rowView.findViewById(R.id.value_split2);
        valuesSplits[3] = rowView.findViewById(R.id.value_split3);
        valuesSplits[4] = rowView.findViewById(R.id.value_split4);
        valuesSplits[5] = rowView.findViewById(R.id.value_split5);
        valuesSplits[6] = rowView.findViewById(R.id.value_split6);
        valuesSplits[7] = rowView.findViewById(R.id.value_split7);
        // Hides slots from the end down to options.size(). For example, two options hide indices 7
        // through 2, while seven options hide only index 7.
        for (int i = radioBtns.length - 1; i >= options.size(); i--) {
            radioBtns[i].setVisibility(View.GONE);
            valueViews[i].setVisibility(View.GONE);
            splits[i].setVisibility(View.GONE);
            valuesSplits[i].setVisibility(View.GONE);
        }
    }

    @Override
    public void initListener() {
        ((ViewTitle) viewHelper.findView(R.id.view_title)).setOnRightTitleClickListener(new ViewTitle.OnRightTitleClickListener() {
            @Override
            public void onRightClick() {
                // clearCheck fires onCheckedChanged for each group, which returns the calc button
                // to its unfinished style.
                RadioGroup[] groups = radioGroups;
                for (RadioGroup group : groups) {
                    group.clearCheck();
                    totalResult.setText("0");
                }
            }
        });

        radioGroups[0].setOnCheckedChangeListener(this);
        radioGroups[1].setOnCheckedChangeListener(this);
        radioGroups[2].setOnCheckedChangeListener(this);
        radioGroups[3].setOnCheckedChangeListener(this);
        radioGroups[4].setOnCheckedChangeListener(this);
        radioGroups[5].setOnCheckedChangeListener(this);
        radioGroups[6].setOnCheckedChangeListener(this);
        radioGroups[7].setOnCheckedChangeListener(this);

        // The score is computed only when this button is pressed, not on each individual choice.
        viewHelper.setOnClickListener(R.id.btn_calc, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calculate();
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Button restyling uses setBackground, which needs API 16; on older devices the button
        // keeps its original look.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            //判断完成
            if (allChecked()) {
                rootView.findViewById(R.id.btn_calc).setBackground(getContext().getResources()
                        .getDrawable(R.drawable.common_btn_bg));
                ((Button) rootView.findViewById(R.id.btn_calc))
                        .setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            } else {
                rootView.findViewById(R.id.btn_calc).setBackground(getContext().getResources()
                        .getDrawable(R.drawable.common_btn_bg_white));
                ((Button) rootView.findViewById(R.id.btn_calc))
                        .setTextColor(ContextCompat.getColor(getContext(), R.color.color_52504f));
            }
        }
    }

    /**
     * Returns false at the first group whose checked id is -1, meaning nothing is selected.
     */
    private boolean allChecked() {
        int i = 0;
        for (; i < groupViews.length; i++) {
            if (radioGroups[i].getCheckedRadioButtonId() == -1) {
                return false;
            }
        }
        return true;
    }

    private void calculate() {
        int totalScore = 0;
        boolean isFemale = false;
        for (int i = 0; i < groupViews.length; i++) {
            if (radioGroups[i].getCheckedRadioButtonId() != -1) {
                // The checked id is looked up inside its own row view, and that button's tag is
                // the Integer score set in bindRow.
                int value = (Integer) (groupViews[i].findViewById(radioGroups[i].getCheckedRadioButtonId())).getTag();
                totalScore += value;
                // This relies on the group's title tag and the score 8 both matching the option
                // defined in CrusadeCriteria.
                if ("性别".equals(radioGroups[i].getTag())
                        && value == 8) {
                    isFemale = true;
                }
            } else {
                // The first unanswered group stops the calculation. A one-button dialog names that
                // group, and the result text is left unchanged.
                DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder(getActivity(),
                        DialogHelper.DialogType.SIGLEBUTTON);
                String title = radioGroups[i].getTag().toString();
                // Cuts the title at the full-width "（" so the units are dropped; for example,
                // "心率（次/min）" becomes "心率".
                int index = title.indexOf("（");
                if (index != -1) {
                    title = title.substring(0, index);
                }
                builder.setConfirmText("请选择 \"" + title + "\" 的选项")
                        .setTitleVisible(false).setCancelable(true).setSecondaryText("确定")
                        .setOnConfirmClickListener(new DialogHelper.OnConfirmClickListener() {
                            @Override
                            public void onClick(BaseDialogFragment dialog) {
                                dialog.dismiss();
                            }
                        }).build().showDialog();
                return;
            }
        }

        // Without the score-8 "性别" choice, the total is shown as a plain integer.
        String result = totalScore + "";
        if (isFemale) {
            BigDecimal source = new BigDecimal(totalScore);
            BigDecimal bigDecimal = new BigDecimal(0.85);
            // Rounds half up to two places. A total of 30 gives 25.50 and a total of 20 gives
            // 17.00 before the trimming below.
            result = bigDecimal.multiply(source).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
            if (result != null) {
                // Trims trailing zeros: "0.00" becomes "0", "17.00" becomes "17", and "25.50"
                // becomes "25.5".
                if ("0.00".equals(result)) {
                    result = "0";
                } else if (result.endsWith(".00")) {
                    result = result.substring(0, result.length() - 3);
                } else if (result.contains(".")
                        && result.endsWith("0")) {
                    result = result.substring(0, result.length() - 1);
                }
            }
        }
        totalResult.setText(result + "");
    }
}
