/*
 * Binds each recommended feed item to item_question_recommend. A row shows the doctor's avatar, a
 * certification mark, a text or voice answer line, an optional question image, the question text
 * and the praise count. Clicks on the whole item, the question block and the praise block all go
 * to the same onItemClickListener along with the clicked view id, so the listener tells them apart
 * by id. Both image sizes are read once, in the constructor.
 */
package cn.lanvelio.doctor.business.question.list;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.question.main.QuestionPage;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import java.util.List;

class QuestionRecommendAdapter extends GroupedRecyclerAdapter<QuestionPage.QuestionFeedItem> {
    /**
     * Edge lengths in pixels for the avatar and the question image, taken from spaceX35 and
     * spaceX46 and reused for every bind.
     */
    int itemImageSize;
    int questionImageSize;

    QuestionRecommendAdapter(Context context, List<QuestionPage.QuestionFeedItem> list) {
        super(context, list, R.layout.item_question_recommend);
        itemImageSize = mContext.getResources().getDimensionPixelSize(R.dimen.spaceX35);
        questionImageSize = mContext.getResources().getDimensionPixelSize(R.dimen.spaceX46);
    }

    @Override
    public void onBindItemViewHolder(CommentViewHolder holder, final int position) {
        super.onBindItemViewHolder(holder, position);
        final QuestionPage.QuestionFeedItem item = getItem(position);
        holder.loadImageResized(R.id.rivHead, item.simpleDoctor.head, itemImageSize, itemImageSize,
                R.drawable.common_head_icon, R.drawable.common_head_icon);
        // Only certified == 1 shows the badge; both branches set visibility because a recycled
        // holder keeps the state of its previous item.
        if (item.simpleDoctor.certified == 1) {
            holder.setVisibility(R.id.ivVerifyFlag, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.ivVerifyFlag, View.GONE);
        }
        holder.setText(R.id.tvDoctorName, item.simpleDoctor.docName);
        holder.setText(R.id.tvHospitalName, item.simpleDoctor.hosName);
        TextView tvAnswerContent = holder.findItemView(R.id.tvAnswerContent);
        // type 1 is a text answer, anything else is shown as a voice answer
        if (item.type == 1) {
            tvAnswerContent.setText(item.content);
            tvAnswerContent.setTextColor(ContextCompat.getColor(mContext, R.color.color_52504f));
            holder.setVisibility(R.id.vUnderline, View.GONE);
        } else {
            tvAnswerContent.setText("有一段语音评论...");
            holder.setVisibility(R.id.vUnderline, View.VISIBLE);
            tvAnswerContent.setTextColor(ContextCompat.getColor(mContext, R.color.color_5e99d0));
        }
        // An empty image path hides the view. Otherwise the image is loaded at questionImageSize,
        // with default_error passed for both fallback drawables.
        if (item.questionsimg.isEmpty()) {
            holder.setVisibility(R.id.ivQuestionImg, View.GONE);
        } else {
            holder.loadImageResized(R.id.ivQuestionImg, item.questionsimg, questionImageSize, questionImageSize,
                    R.drawable.default_error, R.drawable.default_error);
            holder.setVisibility(R.id.ivQuestionImg, View.VISIBLE);
        }
        holder.setText(R.id.tvQuestionContent, item.questionsContent);
        // The count goes through StringUtils.formatCount before the 赞 label is appended.
        holder.setText(R.id.tvPraiseNumber, StringUtils.formatCount(item.praiseNum) + " 赞");
        // Each listener captures the item bound here, so a click reports the item shown at bind
        // time.
        holder.setOnClickListener(R.id.item, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(R.id.item, item);
                }
            }
        });
        holder.setOnClickListener(R.id.llQuestion, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(R.id.llQuestion, item);
                }
            }
        });
        holder.setOnClickListener(R.id.llPraise, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(R.id.llPraise, item);
                }
            }
        });
        // Only the last row gets a spaceX10 bottom margin, and every other row is reset to
        // spaceX0, so a recycled holder that was once the last row loses the extra gap.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.findItemView(R.id.item)
                .getLayoutParams();
        if (position == getItemCount() - 1) {
            layoutParams.bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.spaceX10);
        } else {
            layoutParams.bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.spaceX0);
        }
    }
}
