/*
 * Renders course search results by reusing the category list binding, then rewriting the title
 * with keyword highlighting and setting the excerpt. The owning screen pushes the keyword in
 * through setKeyword, and it is read only when a row is bound, so rows already on screen keep
 * their old highlighting until they are bound again.
 */
package cn.lanvelio.doctor.business.search;

import android.content.Context;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.home.HomeData.FamilyCourse.CourseDetail2;
import cn.lanvelio.doctor.business.study.category.CategoryAdapter;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.util.string.HighlightUtils;

import java.util.List;

public class CourseSearchAdapter extends CategoryAdapter {

    /**
     * Text to highlight; it stays null until setKeyword is first called.
     */
    private String keyword;

    public CourseSearchAdapter(Context context, List<CourseDetail2> data, int layoutId) {
        super(context, data, layoutId);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public void onBindItemViewHolder(CommentViewHolder holder, int position) {
        // The parent binding runs first, so the highlighted title written below is the last write
        // to that view.
        super.onBindItemViewHolder(holder, position);
        CourseDetail2 course = getItem(position);
        TextView title = holder.findItemView(cn.lanvelio.doctor.R.id.course_title);
        HighlightUtils.highlightMatches(mContext,title,keyword,course.getTitle());
        holder.setText(cn.lanvelio.doctor.R.id.excerpt, course.getExcerpt());
    }
}
