/*
 * Shows one checklist score calculator, chosen by an int type from the arguments. ScoreCatalog
 * supplies the items, ScoreItemAdapter renders them, and a footer holds the intro text and, for
 * the stroke type, an extra radio group. Each item click or radio change recomputes the sum of the
 * checked item scores plus the selected radio's tag value, and shows it trimmed by
 * ScoreCatalog.trimScore. The title's right action clears every selection and resets the total to
 * 0. radioGroup is only assigned in initData, so initListener sees it only if initData has run
 * first.
 */
package cn.lanvelio.doctor.business.tools.multiselect;

import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.widget.ViewTitle;
import cn.lanvelio.doctor.framework.util.statusbar.DensityUtil;

import java.util.List;

public class MultiSelectCalcFragment extends BaseFragment {

  public static final String TAG = "MultiSelectCalcFragment";
  ListView           listView;
  ScoreItemAdapter   adapter;
  private TextView       totalView;
  private RadioGroup     radioGroup;
  private ViewTitle      titleBar;
  private List<ScoreItem> scoreItems;
  /**
   * Stays the stroke type when there are no arguments; the bundle lookup also falls back to it
   * when the "type" key is absent.
   */
  private int            type = ScoreCatalog.TYPE_STROKE;

  public MultiSelectCalcFragment() {
    super(R.layout.tools_fragment_multi_select_calc);
  }

  public static MultiSelectCalcFragment newInstance(int type){
    MultiSelectCalcFragment fragment = new MultiSelectCalcFragment();
    Bundle bundle = new Bundle();
    bundle.putInt("type",type);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public void initView() {
    titleBar = viewHelper.findView(R.id.view_title);
    totalView = viewHelper.findView(R.id.tv_total_result);
    listView = viewHelper.findView(R.id.lv_data);
  }

  @Override
  public void initData() {
    Bundle bundle = getArguments();
    if(bundle != null){
      type = bundle.getInt("type",ScoreCatalog.TYPE_STROKE);
    }
      scoreItems = ScoreCatalog.getItems(type);

    adapter = new ScoreItemAdapter(getActivity(),scoreItems,type);

    View footView = LayoutInflater.from(getActivity()).inflate(R.layout.tools_multi_select_calc_footer_layout, null);
    TextView tvIntro = footView.findViewById(R.id.tv_intro_content);

    if (type == ScoreCatalog.TYPE_BLEEDING) {
      titleBar.setCenterText("HAS_BLED评分");
      tvIntro.setText(getString(R.string.tools_has_bled_intro));

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        RelativeLayout rlResult = viewHelper.findView(R.id.result_layout);
        rlResult.setBackground(getResources().getDrawable(R.drawable.tool_bg_c2382a_d4632d));
      }
    } else if (type == ScoreCatalog.TYPE_WELLS) {
      titleBar.setCenterText("肺栓塞Wells量表");
      tvIntro.setText(getString(R.string.tools_wells_intro));
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        RelativeLayout rlResult = viewHelper.findView(R.id.result_layout);
        rlResult.setBackground(getResources().getDrawable(R.drawable.tool_bg_2e3951_404b65));
      }
    } else if (type == ScoreCatalog.TYPE_STROKE) {
      radioGroup = footView.findViewById(R.id.radio_group);
      radioGroup.setVisibility(View.VISIBLE);
      footView.findViewById(R.id.tv_item_name).setVisibility(View.VISIBLE);
      footView.findViewById(R.id.ll_value).setVisibility(View.VISIBLE);

      // The span starts after the 4-character prefix "评分: " and covers one character, so only the
      // digit "2" is enlarged to 30dp.
      SpannableStringBuilder ssb = new SpannableStringBuilder("评分: 2分");
      AbsoluteSizeSpan ass = new AbsoluteSizeSpan(DensityUtil.dip2px(getContext(), 30.0f));
      int start = "评分: ".length();
      int end = start + 1;
      ssb.setSpan(ass, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

      TextView tvValue = footView.findViewById(R.id.tv_grade_value_1);
      tvValue.setText(ssb);

      // The same span object is attached again to a new builder, this time enlarging the "1".
      ssb = new SpannableStringBuilder("评分: 1分");
      start = "评分: ".length();
      end = start + 1;
      ssb.setSpan(ass, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

      tvValue = footView.findViewById(R.id.tv_grade_value_2);
      tvValue.setText(ssb);

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        RelativeLayout rlResult = viewHelper.findView(R.id.result_layout);
        rlResult.setBackground(getResources().getDrawable(R.drawable.tool_bg_c2382a_d4632d));
      }
    }
    // The footer takes the list position right after the last item, for example 6 for the stroke
    // list, which the click handler ignores.
    listView.addFooterView(footView);
    listView.setAdapter(adapter);
  }

  @Override
  public void initListener() {
    titleBar.setOnRightTitleClickListener(new ViewTitle.OnRightTitleClickListener() {
      @Override
      public void onRightClick() {
        // clearChoices drops the checked positions, and notifyDataSetChanged then rebinds the
        // visible rows.
        listView.clearChoices();
        adapter.notifyDataSetChanged();
        totalView.setText("0");
        if (radioGroup != null)
          radioGroup.clearCheck();
      }
    });

    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (scoreItems != null) {
            // Positions at or past the item count belong to the footer and do not trigger a
            // recount.
            if (position < scoreItems.size())
              calculateTotal();
        }
      }
    });

    if (radioGroup != null)
      radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup radioGroup, int i) {
        calculateTotal();
      }
    });
  }

  /**
   * Recomputed from scratch on each call, so the result reflects the current check state whichever
   * row or radio changed.
   */
  private void calculateTotal() {
    double total = 0;
    if (listView.getCheckedItemCount() > 0) {
      // Checked ids equal positions because the adapter's getItemId returns the position and
      // reports stable ids, and ids outside 0..size-1 are skipped. For example, Wells positions 0
      // and 2 checked give 3 + 1.5 = 4.5.
      long[] positions = listView.getCheckedItemIds();
      for (int i = 0; i < positions.length ; i++) {
        if (positions[i] < scoreItems.size() && positions[i] >= 0)
          total += scoreItems.get((int)positions[i]).getScore();
      }
    }

    // the checked radio button carries its score in its tag
    if (radioGroup != null) {
      if (radioGroup.getCheckedRadioButtonId() != -1) {
        View radioButton = radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
        // The tag must hold a numeric string, or parsing throws. Its value is added to the item
        // sum; for example, items summing to 2.0 plus a tag of "1" give 3.0, shown as "3".
        total += Double.parseDouble(radioButton.getTag().toString());
      }
    }
    totalView.setText(ScoreCatalog.trimScore("" + total));
  }

  @Override
  protected String getPageKey() {
    return TAG;
  }
}
