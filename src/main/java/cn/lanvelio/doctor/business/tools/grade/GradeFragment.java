/*
 * Shows one of three fixed cardiac grading references, chosen by an int type passed in the
 * arguments. The type selects the heading text, the background of the result area, an intro
 * paragraph and four grade rows. Each grade row has its label in bold. initView reads both
 * arguments and sets the title bar, and initData then fills the texts for the chosen type, so
 * initView must run first. A type other than 1, 2 or 3 leaves the layout's texts unchanged.
 */
package cn.lanvelio.doctor.business.tools.grade;

import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.widget.RelativeLayout;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.widget.ViewTitle;

public class GradeFragment extends BaseFragment {

    private String title;
    /**
     * Stays 0 when there are no arguments, and 0 matches no case in initData.
     */
    private int type;
    private static final String ARG_TYPE = "type";
    private static final String ARG_TITLE = "title";
    /**
     * newInstance callers must pass one of these three values; anything else selects the default
     * branch and sets nothing.
     */
    private static final int TYPE_NYHA = 1;
    private static final int TYPE_KILLIP = 2;
    private static final int TYPE_CCS = 3;

    /**
     * Both values go into the arguments Bundle, so they are read again if the fragment is
     * recreated.
     */
    public static GradeFragment newInstance(int type, String title) {
        GradeFragment fragment = new GradeFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        args.putString(ARG_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    public GradeFragment() {
        super(R.layout.tools_fragment_grade);
    }

    @Override
    public void initView() {
        // Both arguments are read here rather than in initData, so type is already set when
        // initData runs.
        if (getArguments() != null) {
            title = getArguments().getString(ARG_TITLE);
            type = getArguments().getInt(ARG_TYPE);
        }
        ViewTitle viewTitle = viewHelper.findView(R.id.view_title);
        // A title must be passed in, since replace is called on it directly. Line breaks are
        // removed so the title bar shows one line: "Killip\ngrade" becomes "Killipgrade".
        viewTitle.setCenterText(title.replace("\n",""));

    }

    @Override
    public void initData() {
        // The three cases fill the same view ids: the heading, the result_layout background, the
        // intro text, and rows first through fourth.
        switch (type) {
            case TYPE_NYHA:
                // 修改title
                viewHelper.setText(R.id.tv_total_result_title, "NYHA心功能分级");
                // View.setBackground requires API 16. Below that the layout keeps its default
                // background in every case.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    RelativeLayout layout = viewHelper.findView(R.id.result_layout);
                    layout.setBackground(getResources().getDrawable(R.drawable.tool_bg_568709_7eae0e));
                }
                // 修改text
                viewHelper.setText(R.id.head, "这一分级指标由纽约心脏病协会（NYHA）于1928年提出，因操作简单，临床上沿用至今。实际上NYHA分级是对C期和D期患者症状严重程度的分级。");
                viewHelper.setText(R.id.first, buildSpannedText("I级：", "心脏病患者日常活动量不受限制，一般活动不引起乏力、呼吸困难等心衰症状。"));
                viewHelper.setText(R.id.second, buildSpannedText("Ⅱ级：", "心脏病患者体力活动轻度受限，休息时无自觉症状，一般活动下可出现心衰症状。"));
                viewHelper.setText(R.id.third, buildSpannedText("Ⅲ级：", "心脏病患者体力活动明显受限，低于平时一般活动即引起心衰症状。"));
                viewHelper.setText(R.id.fourth, buildSpannedText("Ⅳ级：", "心脏病患者不能从事任何体力活动，休息状态下也存在心衰症状，体力活动后加重。"));
                break;
            case TYPE_KILLIP:
                // 修改title
                viewHelper.setText(R.id.tv_total_result_title, "Killip心功能分级");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    RelativeLayout layout = viewHelper.findView(R.id.result_layout);
                    layout.setBackground(getResources().getDrawable(R.drawable.tool_bg_88ae12_bcd300));
                }
                // 修改text
                viewHelper.setText(R.id.head, "Killip分级是用于急性心肌梗死（AMI）患者心功能的临床分级。");
                viewHelper.setText(R.id.first, buildSpannedText("Ⅰ级：", "尚无明显心力衰竭。"));
                viewHelper.setText(R.id.second, buildSpannedText("Ⅱ级：", "有左心衰竭，肺部罗音＜50%肺野。"));
                viewHelper.setText(R.id.third, buildSpannedText("Ⅲ级：", "有急性肺水肿，全肺大、小、干、湿罗音。"));
                viewHelper.setText(R.id.fourth, buildSpannedText("Ⅳ级：", "有心源性休克等不同程度会阶段的血流动力学变化。"));
                break;
            case TYPE_CCS:
                // 修改title
                viewHelper.setText(R.id.tv_total_result_title, "加拿大心绞痛分级");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    RelativeLayout layout = viewHelper.findView(R.id.result_layout);
                    layout.setBackground(getResources().getDrawable(R.drawable.tool_bg_c2382a_d4632d));
                }
                // 修改text
                viewHelper.setText(R.id.head, "心绞痛CCS分级 加拿大心血管病学会(Canadian Cardiovascular Society,CCS)");
                viewHelper.setText(R.id.first, buildSpannedText("Ⅰ级：", "一般体力活动（如步行或登楼）不受限，仅在强、快、或持续用力时发生心绞痛。"));
                viewHelper.setText(R.id.second, buildSpannedText("Ⅱ级：", "一般体力活动轻度受限，快步、饭后、寒冷或刮风中、精神应激或醒后数小时内发作心绞痛，一般情况下平地步行200m以上或登楼一层以上受限。"));
                viewHelper.setText(R.id.third, buildSpannedText("Ⅲ级：", "一般体力活动明显受限，一般情况下平地步行200m内，或登楼一层引起心绞痛。"));
                viewHelper.setText(R.id.fourth, buildSpannedText("Ⅳ级：", "轻微活动或休息时即可发生心绞痛。"));
                break;
            default:
                break;
        }
    }

    /**
     * Joins title and text, then makes the first title.length() characters bold. For "Ⅰ级：" (3
     * chars) plus the description, characters 0 to 2 are bold and the rest stays normal.
     */
    private  SpannableStringBuilder buildSpannedText(String title, String text) {

        SpannableStringBuilder sp= new SpannableStringBuilder(title + text);

        StyleSpan b = new StyleSpan(android.graphics.Typeface.BOLD);
        // SPAN_EXCLUSIVE_INCLUSIVE means text inserted at the span's end would also become bold,
        // while text inserted at its start would not.
        sp.setSpan(b, 0, title.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        return sp;
    }

    @Override
    public void initListener() {

    }

    @Override
    protected String getPageKey() {
        return null;
    }
}
