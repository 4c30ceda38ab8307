/*
 * Binds ScoreItems to CustomCheckedView rows, showing each item's name and its score with the
 * number enlarged. Item ids are list positions and are declared stable, which lets the hosting
 * list report checked positions through getCheckedItemIds.
 */
package cn.lanvelio.doctor.business.tools.multiselect;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.framework.util.statusbar.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class ScoreItemAdapter extends BaseAdapter {
  private Context context;
  /**
   * Replaced by the constructor's list, which is held by reference rather than copied.
   */
  private List<ScoreItem> items = new ArrayList<>();
  private int type;

  @Override
  public Object getItem(int position) {
    return getScoreItem(position);
  }

  public ScoreItemAdapter(Context context,List<ScoreItem> items,int type){
    this.context = context;
    this.items = items;
    this.type = type;
  }

  @Override
  public int getCount() {
    return items.size();
  }

  public ScoreItem getScoreItem(int position) {
    return items.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public boolean hasStableIds() {
    return true;
  }

  @Override
  public View getView(int position, View view, ViewGroup parent) {
    // Rows are inflated once and then reused through the holder stored in the view tag.
    ViewHolder vh = null;
    if (view == null) {
      view = LayoutInflater.from(context).inflate(R.layout.tools_multi_select_calc_item_layout, parent, false);
      vh = new ViewHolder();
      vh.checkedView = view.findViewById(R.id.ccv_root);
      view.setTag(vh);
    } else {
      vh = (ViewHolder)view.getTag();
    }

    ScoreItem item = getScoreItem(position);
    vh.checkedView.setTextContent(item.getName());
    // trimScore turns "1.0" into "1", so whole scores show no decimal.
    String score = ScoreCatalog.trimScore("" + item.getScore());
    if (type == ScoreCatalog.TYPE_WELLS) {
      score = ScoreCatalog.padScore(score);
    }
    SpannableStringBuilder ssb = new SpannableStringBuilder("评分: " + score+"分");
    AbsoluteSizeSpan ass = new AbsoluteSizeSpan(DensityUtil.dip2px(context, 30.0f));
    int start = "评分: ".length();
    // The span covers the whole score text, including any padding: for Wells "   3" it spans 4
    // characters from index 4, and "1.5" spans 3.
    int end = start + score.length();
    ssb.setSpan(ass, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
    vh.checkedView.setTextSpanContent(ssb);

    return view;
  }

  private static class ViewHolder {
    public CustomCheckedView checkedView;
  }
}
