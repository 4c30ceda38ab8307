/*
 * Totals a score from seven toggleable check icons plus one radio group, and shows the sum in a
 * result text as soon as anything changes. Tapping an icon or its paired text flips it between the
 * checked and unchecked drawables. A checked icon adds the integer stored in its view tag, and
 * values[7] holds the tag of the chosen radio button. initView must run before initListener,
 * because both listener loops read the checkIcons and contentViews arrays. The title's right-hand
 * action resets every choice and the total to zero.
 */
package cn.lanvelio.doctor.business.tools;

import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.widget.ViewTitle;

public class DaptFragment extends BaseFragment implements View.OnClickListener,RadioGroup.OnCheckedChangeListener {

    public static final String PAGE_KEY = "DaptFragment";
    /**
     * Parallel arrays: index i of checkIcons and index i of contentViews belong to the same row,
     * and a click on either one toggles that row.
     */
    private ImageView[] checkIcons = new ImageView[7];
    private TextView[] contentViews = new TextView[7];
    private TextView totalResult;
    private RadioGroup radioGroup;

    /**
     * Slots 0-6 hold each check icon's current contribution and slot 7 holds the radio group's.
     * updateTotal sums all eight, so this array must stay one slot longer than checkIcons.
     */
    private int[] values = {0,0,0,0,0,0,0,0};

    @Override
    protected String getPageKey() {
        return PAGE_KEY;
    }

    public DaptFragment() {
        super(R.layout.tools_fragment_dapt);
    }

    @Override
    public void initView() {
        // setBackground exists only from API 16 onward; older devices keep the layout's own
        // background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            ((RelativeLayout)viewHelper.findView(R.id.result_layout)).setBackground(getResources()
                    .getDrawable(R.drawable.tool_bg_c2382a_d4632d));
        }
        totalResult = viewHelper.findView(R.id.result_layout).findViewById(R.id.tv_total_result);

        radioGroup = viewHelper.findView(R.id.radio_group);

        checkIcons[0] = viewHelper.findView(R.id.itv_check_icon);
        contentViews[0] = viewHelper.findView(R.id.tv_content);

        checkIcons[1] = viewHelper.findView(R.id.itv_check_icon_2);
        contentViews[1] = viewHelper.findView(R.id.tv_content_2);

        checkIcons[2] = viewHelper.findView(R.id.itv_check_icon_3);
        contentViews[2] = viewHelper.findView(R.id.tv_content_3);

        checkIcons[3] = viewHelper.findView(R.id.itv_check_icon_4);
        contentViews[3] = viewHelper.findView(R.id.tv_content_4);

        checkIcons[4] = viewHelper.findView(R.id.itv_check_icon_5);
        contentViews[4] = viewHelper.findView(R.id.tv_content_5);

        checkIcons[5] = viewHelper.findView(R.id.itv_check_icon_6);
        contentViews[5] = viewHelper.findView(R.id.tv_content_6);

        checkIcons[6] = viewHelper.findView(R.id.itv_check_icon_7);
        contentViews[6] = viewHelper.findView(R.id.tv_content_7);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        ((ViewTitle) viewHelper.findView(R.id.view_title)).setOnRightTitleClickListener(new ViewTitle.OnRightTitleClickListener() {
            @Override
            public void onRightClick() {
                // clearCheck makes onCheckedChanged fire with no checked id, and that listener
                // ignores it, so values[7] has to be zeroed here explicitly.
                radioGroup.clearCheck();
                values[7] = 0;
                for (int i = 0; i < checkIcons.length; i++) {
                    checkIcons[i].setImageDrawable(getResources().getDrawable(R.drawable.tool_radio_unchecked));
                    values[i] = 0;
                }
                totalResult.setText("0");
            }
        });

        radioGroup.setOnCheckedChangeListener(this);

        for (int i = 0; i < checkIcons.length; i++) {
            checkIcons[i].setOnClickListener(this);
            contentViews[i].setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        for (int i = 0; i < checkIcons.length; i++) {
            if (view == checkIcons[i] || view == contentViews[i]) {
                // The checked state is not stored anywhere else. It is read by comparing the
                // icon's current drawable constant state with the unchecked drawable's, so any
                // other image counts as checked.
                if (getResources().getDrawable(R.drawable.tool_radio_unchecked).getConstantState()
                        .equals(checkIcons[i].getDrawable().getConstantState())) {
                    checkIcons[i].setImageDrawable(getResources().getDrawable(R.drawable.tool_radio_cheched));
                    // The tag is parsed as an int, so an icon tagged "2" adds 2 to the total while
                    // it is checked.
                    values[i] = Integer.parseInt(checkIcons[i].getTag().toString());
                } else {
                    checkIcons[i].setImageDrawable(getResources().getDrawable(R.drawable.tool_radio_unchecked));
                    values[i] = 0;
                }
                updateTotal();
                // Each view belongs to exactly one row, so the search stops at the first match.
                break;
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int resId) {
        // The callback also fires when the group is cleared. In that case the checked id is -1 and
        // there is no button whose tag could be read.
        if (radioGroup.getCheckedRadioButtonId() != -1) {
            // Only one radio choice counts at a time: the new selection's tag overwrites
            // values[7].
            values[7] = Integer.parseInt(radioGroup.findViewById(resId).getTag().toString());
            updateTotal();
        }
    }

    /**
     * Recomputes the total from scratch over all eight slots. For example, icons tagged 1 and 2
     * checked plus a radio tag of 3 shows "6".
     */
    private void updateTotal() {
        int total = 0;
        for (int i = 0; i < values.length; i++) {
            total+=values[i];
        }
        totalResult.setText(total +"");
    }
}
