/*
 * Binds each QuestionSummary row of the my-questions list (date, answer count, text and an
 * optional image) and forwards row taps to the listener set by the fragment.
 */
package cn.lanvelio.doctor.business.center.question;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.question.QuestionSummary;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.util.date.DateUtils;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import java.util.List;

public class MyQuestionAdapter extends GroupedRecyclerAdapter<QuestionSummary> {

  public MyQuestionAdapter(Context context, List<QuestionSummary> dataList, int mItemLayoutId) {
    super(context, dataList, mItemLayoutId);
  }

  @Override
  public void onBindItemViewHolder(CommentViewHolder helper, int position) {
    final QuestionSummary question = getItem(position);
    helper.setOnClickListener(R.id.my_question_layout, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (onItemClickListener != null) {
          // Reports the tap with R.id.collect_item as the view type; MyQuestionFragment's listener
          // uses only the question.
          onItemClickListener.onItemClick(R.id.collect_item, question);
        }
      }
    });
    helper.setText(R.id.date, DateUtils.getFriendlyDateTime(question.time));
    // Shows the formatted count followed by the character 答.
    helper.setText(R.id.question_number, StringUtils.formatCount(question.topicNum) + "答");
    if (!StringUtils.isEmpty(question.content)) {
      helper.setText(R.id.content, question.content);
    }

    // Rows without an image hide the image view and use a transparent background; rows with one
    // show it on the color_fafafa background and load it, passing the default image for both
    // drawable arguments.
    if(StringUtils.isEmpty(question.img)){
      helper.setVisibility(R.id.image, View.GONE);
      helper.setBackgroundColor(R.id.item_layout, ContextCompat.getColor(mContext, R.color.transparent));
    }else {
      helper.setVisibility(R.id.image, View.VISIBLE);
      helper.setBackgroundColor(R.id.item_layout, ContextCompat.getColor(mContext, R.color.color_fafafa));
      helper.loadImage(R.id.image, question.img, R.drawable.common_default_image, R.drawable.common_default_image);
    }
  }
}
