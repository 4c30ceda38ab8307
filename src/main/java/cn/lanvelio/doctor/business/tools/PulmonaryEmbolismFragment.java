/*
 * Shows the sPESI criteria as a checkable list with a running total below it. initView finds the
 * title bar, the list and the result views. initData fills six one-point rows, attaches the
 * adapter and the footer, and shows 0. initListener then wires the reset button and the row
 * clicks. Each row click recomputes the total from the list's checked ids instead of adding or
 * subtracting, so the shown total always matches the current checks.
 */
package cn.lanvelio.doctor.business.tools;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.tools.multiselect.ScoreCatalog;
import cn.lanvelio.doctor.business.tools.multiselect.ScoreItem;
import cn.lanvelio.doctor.business.tools.multiselect.ScoreItemAdapter;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.widget.ViewTitle;

import java.util.ArrayList;
import java.util.List;

/**
 * 肺栓塞严重程度指数（sPESI）: the pulmonary-embolism tool (tool type 9), a tick list laid out like
 * the other tick-list scores. Each criterion met adds one point; the total and its risk class (0
 * points low risk, 1 or more high risk of death within 30 days) are shown as the rows are ticked.
 */
public class PulmonaryEmbolismFragment extends BaseFragment {

    public static final String PAGE_KEY = "PulmonaryeEmbolismFragment";
    private ListView listView;
    private TextView totalView;
    private TextView totalTitleView;
    private ViewTitle titleBar;
    private ScoreItemAdapter adapter;
    /**
     * Filled once in initData. Its size also marks where the criteria rows end and the footer
     * begins, both in the click handler and in calculateTotal.
     */
    private final List<ScoreItem> scoreItems = new ArrayList<>(6);

    public PulmonaryEmbolismFragment() {
        super(R.layout.tools_fragment_multi_select_calc);
    }

    @Override
    public void initView() {
        titleBar = viewHelper.findView(R.id.view_title);
        totalView = viewHelper.findView(R.id.tv_total_result);
        totalTitleView = viewHelper.findView(R.id.tv_total_result_title);
        listView = viewHelper.findView(R.id.lv_data);
    }

    @Override
    public void initData() {
        titleBar.setCenterText(getString(R.string.tools_spesi_title));
        scoreItems.add(new ScoreItem(1, "年龄>80岁", 1));
        scoreItems.add(new ScoreItem(2, "肿瘤", 1));
        scoreItems.add(new ScoreItem(3, "慢性心力衰竭或慢性肺部疾病", 1));
        scoreItems.add(new ScoreItem(4, "心率≥110次/分", 1));
        scoreItems.add(new ScoreItem(5, "收缩压<100mmHg", 1));
        scoreItems.add(new ScoreItem(6, "动脉血氧饱和度<90%", 1));
        // One-point rows, shown like HAS-BLED's.
        adapter = new ScoreItemAdapter(getActivity(), scoreItems, ScoreCatalog.TYPE_BLEEDING);

        // Inflated without a parent and then handed to addFooterView. It holds the intro text and
        // becomes list position 6, after the six criteria.
        View footView = LayoutInflater.from(getActivity()).inflate(R.layout.tools_multi_select_calc_footer_layout, null);
        ((TextView) footView.findViewById(R.id.tv_intro_content)).setText(getString(R.string.tools_spesi_intro));
        // View.setBackground exists only from API 16, so older devices keep the layout's own
        // result background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            RelativeLayout rlResult = viewHelper.findView(R.id.result_layout);
            rlResult.setBackground(getResources().getDrawable(R.drawable.tool_bg_a72556_cd4e5a));
        }
        // The footer is added before setAdapter because, on platforms before KitKat, adding a
        // footer after the adapter is set throws.
        listView.addFooterView(footView);
        listView.setAdapter(adapter);
        showTotal(0);
    }

    @Override
    public void initListener() {
        titleBar.setOnRightTitleClickListener(new ViewTitle.OnRightTitleClickListener() {
            @Override
            public void onRightClick() {
                // Unchecks every row, and notifyDataSetChanged redraws the rows so their check
                // marks disappear. The total is then set to 0 directly rather than recomputed.
                listView.clearChoices();
                adapter.notifyDataSetChanged();
                showTotal(0);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer row lies past the criteria and adds nothing.
                if (position < scoreItems.size()) {
                    calculateTotal();
                }
            }
        });
    }

    private void calculateTotal() {
        double total = 0;
        // The ids are used as indexes into scoreItems, and any id outside 0..5 is skipped. If the
        // checked ids are 0, 3 and 4, the total is 3.0.
        long[] positions = listView.getCheckedItemIds();
        for (long position : positions) {
            if (position >= 0 && position < scoreItems.size()) {
                total += scoreItems.get((int) position).getScore();
            }
        }
        showTotal(total);
    }

    private void showTotal(double total) {
        // The double is turned into text first, so 3 points become "3.0" before trimScore sees it.
        totalView.setText(ScoreCatalog.trimScore("" + total));
        // Any positive total picks the high-risk text, and 0 picks low risk.
        totalTitleView.setText(getString(total > 0 ? R.string.tools_spesi_high_risk : R.string.tools_spesi_low_risk));
    }

    @Override
    protected String getPageKey() {
        return PAGE_KEY;
    }
}
