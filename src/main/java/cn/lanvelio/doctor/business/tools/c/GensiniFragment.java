/*
 * Gensini coronary score calculator over the seven lesion sites from GensiniItems. Each row has a
 * toggle icon, a title and a hidden RadioGroup. Tapping a row's icon or title expands it, and
 * checking a radio button sets that row's score to its base weight times the button's numeric tag.
 * updateTotal then writes the sum of all rows. Collapsing a row, or pressing the title bar's right
 * button, clears the selections and zeroes the scores. All per-row arrays are indexed by item
 * position, so their fixed length of seven must cover the item count.
 */
package cn.lanvelio.doctor.business.tools.c;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.tools.multiselect.ScoreCatalog;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.widget.ViewTitle;
import cn.lanvelio.doctor.framework.util.statusbar.DensityUtil;

import java.util.List;

public class GensiniFragment extends BaseFragment implements View.OnClickListener,RadioGroup.OnCheckedChangeListener{
    /**
     * Parallel arrays: index i in each one belongs to item i.
     */
    private TextView[] checkIcons = new TextView[7];
    private View[]groupLayouts = new View[7];
    private TextView[] contentViews = new TextView[7]; // 每道题的题目内容布局数组
    private TextView[] valueViews = new TextView[7];//点评评分的布局数组
    private RadioGroup[] radioGroups = new RadioGroup[7];
    private TextView resultView;//总评（总评分）
    /**
     * Per-row contributions. Only these values, not the radio state, feed updateTotal.
     */
    private double[] scores = new double[]{0,0,0,0,0,0,0}; // 每道题获取的评分

    private List<GensiniItem> items; //所有选项的集合，每道题设置对应的sores值


    public GensiniFragment() {
        super(R.layout.tools_fragment_gensini);
    }

    @Override
    public void initView() {
        // View.setBackground exists only from API 16, so older devices keep the layout's own
        // background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            RelativeLayout layout = viewHelper.getView(R.id.result_layout);
            Drawable drawable = getResources().getDrawable(R.drawable.tool_bg_568709_7eae0e);
            layout.setBackground(drawable);
        }
        resultView = viewHelper.getView(R.id.result_layout).findViewById(R.id.tv_total_result);
        //题目内容
        contentViews[0] = (TextView)findViewById(R.id.tv_content);
        valueViews[0] = (TextView)findViewById(R.id.tv_value);
        checkIcons[0] = (TextView)findViewById(R.id.itv_check_icon);
        groupLayouts[0] = findViewById(R.id.group_layout);
        // Every group layout reuses the radio_group id, so each RadioGroup is looked up inside its
        // own group layout rather than from the root.
        radioGroups[0] = (RadioGroup)groupLayouts[0].findViewById(R.id.radio_group);

        contentViews[1] = (TextView) findViewById(R.id.tv_content2);
        valueViews[1] = (TextView) findViewById(R.id.tv_value2);
        checkIcons[1] = (TextView) findViewById(R.id.itv_check_icon2);
        groupLayouts[1] = findViewById(R.id.group_layout2);
        radioGroups[1] = (RadioGroup) groupLayouts[1].findViewById(R.id.radio_group);

        contentViews[2] = (TextView) findViewById(R.id.tv_content3);
        valueViews[2] = (TextView) findViewById(R.id.tv_value3);
        checkIcons[2] = (TextView) findViewById(R.id.itv_check_icon3);
        groupLayouts[2] = findViewById(R.id.group_layout3);
        radioGroups[2] = (RadioGroup) groupLayouts[2].findViewById(R.id.radio_group);

        contentViews[3] = (TextView) findViewById(R.id.tv_content4);
        valueViews[3] = (TextView) findViewById(R.id.tv_value4);
        checkIcons[3] = (TextView) findViewById(R.id.itv_check_icon4);
        groupLayouts[3] = findViewById(R.id.group_layout4);
        radioGroups[3] = (RadioGroup) groupLayouts[3].findViewById(R.id.radio_group);

        contentViews[4] = (TextView) findViewById(R.id.tv_content5);
        valueViews[4] = (TextView) findViewById(R.id.tv_value5);
        checkIcons[4] = (TextView) findViewById(R.id.itv_check_icon5);
        groupLayouts[4] = findViewById(R.id.group_layout5);
        radioGroups[4] = (RadioGroup) groupLayouts[4].findViewById(R.id.radio_group);

        contentViews[5] = (TextView) findViewById(R.id.tv_content6);
        valueViews[5] = (TextView) findViewById(R.id.tv_value6);
        checkIcons[5] = (TextView) findViewById(R.id.itv_check_icon6);
        groupLayouts[5] = findViewById(R.id.group_layout6);
        radioGroups[5] = (RadioGroup) groupLayouts[5].findViewById(R.id.radio_group);

        contentViews[6] = (TextView) findViewById(R.id.tv_content7);
        valueViews[6] = (TextView) findViewById(R.id.tv_value7);
        checkIcons[6] = (TextView) findViewById(R.id.itv_check_icon7);
        groupLayouts[6] = findViewById(R.id.group_layout7);
        radioGroups[6] = (RadioGroup) groupLayouts[6].findViewById(R.id.radio_group);
    }

    @Override
    public void initData() {
        items = GensiniItems.createItems();//构造数据
        // The loop writes into arrays of length seven, so createItems must return no more than
        // seven items.
        for(int i=0;i<items.size();i++){//设置item的内容
            contentViews[i].setText(items.get(i).getTitle());
            // The span starts right after the "评分: " prefix and ends after the formatted score, so
            // only the number is drawn at 30sp.
            SpannableStringBuilder style = new SpannableStringBuilder("评分: " + ScoreCatalog.padScore(ScoreCatalog.trimScore("" + items.get(i).getScore())) + "分");
            style.setSpan(new AbsoluteSizeSpan(DensityUtil.spToPx(getContext(), 30)), "评分: ".length(),
                    "评分: ".length() + ScoreCatalog.padScore(ScoreCatalog.trimScore("" + items.get(i).getScore())).length(),
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            valueViews[i].setText(style);//设置总分值
        }
    }

    @Override
    public void initListener() {
        ViewTitle viewTitle = viewHelper.getView(R.id.view_title);
        viewTitle.setOnRightTitleClickListener(new ViewTitle.OnRightTitleClickListener() {
            @Override
            public void onRightClick() {//重置总评分为0，所有选项为否，所有分的评分为0,所有分同的groupLayout隐藏,图标显示未选中图标，所有单位清空
                for(int i=0;i<items.size();i++){
                    checkIcons[i].setText("");
                    radioGroups[i].clearCheck();
                    groupLayouts[i].setVisibility(View.GONE);
                    scores[i] = 0.0;
                    checkIcons[i].setText(getString(R.string.common_radio_no_check_icon));
                    checkIcons[i].setTextColor(ContextCompat.getColor(getContext(), R.color.color_cccccc));
                }
                resultView.setText("0");
            }
        });
        // Icon and title share one handler, so tapping either toggles the same row.
        for(int i=0;i<checkIcons.length;i++){
            checkIcons[i].setOnClickListener(this);
            contentViews[i].setOnClickListener(this);
        }

        for(int i=0;i<radioGroups.length;i++){
            radioGroups[i].setOnCheckedChangeListener(this);
        }
    }

    @Override
    protected String getPageKey() {
        return "GensiniFragment";
    }

    public final static String TAG = "GensiniFragment";


    @Override
    public void onClick(View v) {
        //加这个条件判断不管点击那个都是响应其点击title和icon的事件
        for(int i=0;i<items.size();i++){
            if(v==checkIcons[i]||v==contentViews[i]){
                // Row state is read from the icon text: the unchecked glyph means collapsed, and
                // anything else means expanded.
                if (getString(R.string.common_radio_no_check_icon).equals(checkIcons[i].getText().toString())) {//“无”图标=="空"
                    checkIcons[i].setText(getString(R.string.common_radio_check_icon));//更改图标图案
                    checkIcons[i].setTextColor(ContextCompat.getColor(getContext(), R.color.color_88ae12));//更改图标颜色
                    // Expanding leaves the score unchanged. It changes only once a radio button is
                    // checked.
                    groupLayouts[i].setVisibility(View.VISIBLE);
                } else {
                    checkIcons[i].setText(getString(R.string.common_radio_no_check_icon));
                    checkIcons[i].setTextColor(ContextCompat.getColor(getContext(), R.color.color_cccccc));
                    groupLayouts[i].setVisibility(View.GONE);
                    radioGroups[i].clearCheck();//设置全部未未选中状态，即各个选项的radioButton值为-1
                    // The score is zeroed explicitly because clearCheck's callback ignores
                    // unchecked groups. For example, a row worth 20.0 drops the total by 20.0.
                    scores[i] = 0.0;//选项否、【即每个选项的分值都为0】，则该项的分值scores[X]重置为0
                    updateTotal();//调用更新总评分
                }
                break;
            }
        }
    }
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        for(int i=0;i<scores.length;i++){//遍历七个， 判断选中了其中的集合
            // 不为 -1，说明有选中，为-1说明未选中
            if (group.getCheckedRadioButtonId() != -1) {
                //其中标记选中、并点中的group是同一个groups、并且标记选中的对应的图标不为空，即选中+点中+标记选中(分值计算)
                if(group==radioGroups[i]&&!"".equals(checkIcons[i].getText().toString())){
                    // 将当前RadioButton的值乘以每道题的初始化scores[]的分值 ， 用Tag做标记
                    View button = radioGroups[i].findViewById(checkedId);
                    // Every radio button needs a numeric tag. A missing tag throws
                    // NullPointerException, and non-numeric text throws NumberFormatException.
                    String tag = button.getTag().toString();//每个选项有了标识号就好了，即【tag】这个属性值
                    // The score is replaced, not added, so changing the choice within a row never
                    // counts that row twice. For example, a base of 2.5 with tag "2" gives 5.0.
                    scores[i] = items.get(i).getScore() * Double.parseDouble(tag);//当前选项的分值，就是【对应题的初始分】*【其选中的选项tag】
                    updateTotal();
                    break;//只要有一个就哦了
                }
            }
        }
    }

    /**
     * 改变页面变化了，就更新总评分
     */
    private void updateTotal(){
        // Sums all seven rows; for example, rows of 20.0 and 2.5 give 22.5, which is shown after
        // ScoreCatalog.trimScore.
        double sum = 0.0;
        for(int i=0;i<scores.length;i++){
            sum +=scores[i];
        }
        resultView.setText(ScoreCatalog.trimScore("" + sum));
    }

}
