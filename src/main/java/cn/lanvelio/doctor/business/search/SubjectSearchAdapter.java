/*
 * Extends the case list adapter for search results. After the base binding, it routes row clicks
 * to onItemClickListener and redraws the title and outline with the keyword highlighted. The
 * keyword is set by the search screen on each search and applies to every row bound afterwards.
 */
package cn.lanvelio.doctor.business.search;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.subject.SubjectMain;
import cn.lanvelio.doctor.business.study.subject.SubjectAdapter;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.util.string.HighlightUtils;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import java.util.List;

public class SubjectSearchAdapter extends SubjectAdapter {
    private String keyword;

    public SubjectSearchAdapter(Context mContext, List<SubjectMain> mData, int layoutId) {
        super(mContext, mData, layoutId);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public void onBindItemViewHolder(CommentViewHolder holder, int position) {
        super.onBindItemViewHolder(holder, position);
        final SubjectMain question = getItem(position);
        // The search pages listen with setOnItemClickListener, which the base row click does not call.
        holder.setOnClickListener(R.id.study_item_subject, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // Passes the view id in the position slot with the SubjectMain as data; the
                    // search screen's listener ignores the first argument and reads the case
                    // fields.
                    onItemClickListener.onItemClick(R.id.study_item_subject, question);
                }
            }
        });
        TextView title = holder.findItemView(R.id.course_title);
        HighlightUtils.highlightMatches(mContext, title, keyword, question.getCaseTitle());

        TextView content = holder.findItemView(R.id.course_content);
        // An empty outline hides the content view. Visibility is set in both branches because a
        // recycled row may carry the other state.
        if (StringUtils.isEmpty(question.getCaseOutline())) {
            content.setVisibility(View.GONE);
        } else {
            content.setVisibility(View.VISIBLE);
            HighlightUtils.highlightMatches(mContext, content, keyword, question.getCaseOutline());
        }
    }
}
