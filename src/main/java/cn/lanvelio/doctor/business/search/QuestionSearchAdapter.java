/*
 * Binds question search results into rows: an optional picture, the question text with the keyword
 * highlighted, the department and a friendly time. Taps on the row container go to the shared
 * item-click listener along with the bound question. Like the course adapter, it keeps the keyword
 * the owning screen sets and applies it only at bind time.
 */
package cn.lanvelio.doctor.business.search;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.search.SearchQuestion;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.util.date.DateUtils;
import cn.lanvelio.doctor.framework.util.string.HighlightUtils;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import java.util.List;

public class QuestionSearchAdapter extends GroupedRecyclerAdapter<SearchQuestion> {

    private String keyword;

    public QuestionSearchAdapter(Context context, List<SearchQuestion> data, int layoutId) {
        super(context, data, layoutId);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public void onBindItemViewHolder(CommentViewHolder holder, int position) {
        final SearchQuestion question = getItem(position);
        // Both branches set the visibility of the image container, so a reused row never keeps the
        // state an earlier item left. A question without a picture URL hides the container with
        // GONE, so it takes no space.
        if (!StringUtils.isEmpty(question.getPicUrl())) {
            holder.loadImage(R.id.imageview_text_img, question.getPicUrl());
            holder.setVisibility(R.id.course_image_layout, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.course_image_layout, View.GONE);
        }
        TextView content = holder.findItemView(cn.lanvelio.doctor.R.id.course_title);
        HighlightUtils.highlightMatches(mContext,content,keyword,question.getContent());

        holder.setText(R.id.department, question.getHosDeptName());
        holder.setText(R.id.time, DateUtils.getFriendlyDateTime(question.getTime()));

        // A new listener is attached on every bind and captures this row's question. The null
        // check lets rows be bound before any listener is registered.
        holder.setOnClickListener(R.id.study_item_category, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(R.id.study_item_category, question);
                }
            }
        });
    }
}
