/*
 * Binds question categories into a grouped recycler list, shows categories already in the draft in
 * grey with an added suffix, and ignores clicks on them.
 */
package cn.lanvelio.doctor.business.question.publish.category;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.question.QuestionCategoryType;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import java.util.List;

/**
 * Type: cn.lanvelio.doctor.business.question.publish.category.QuestionCategoryAdapter.java
 * Desc: 选择分类适配器
 */
public class QuestionCategoryAdapter extends GroupedRecyclerAdapter<QuestionCategoryType> {

    private Context context;//上下文

    /**
     * The view argument is not kept. Only the context is stored, for the string and colour
     * lookups.
     */
    public QuestionCategoryAdapter(View view, Context context, List<QuestionCategoryType> list, int layoutId) {
        super(context, list, layoutId);
        this.context = context;
    }

    @Override
    public void onBindItemViewHolder(CommentViewHolder holder, int position) {
        final QuestionCategoryType category = getItem(position);
        // isHasData is set by QuestionCategoryFragment.markSelectedCategories when the draft
        // already has an entry with this category's code.
        if(category.isHasData()){
            if(!StringUtils.isEmpty(category.getName())){
                holder.setText(R.id.text_category,category.getName()+context.getResources().getText(R.string.question_has_added).toString());
            }else{
                // With an empty name only the added text is shown, so the row is never blank.
                holder.setText(R.id.text_category,context.getResources().getText(R.string.question_has_added).toString());
            }
            holder.setTextColor(R.id.text_category,ContextCompat.getColor(context,R.color.color_999999));
        }else {
            holder.setText(R.id.text_category, category.getName());
            holder.setTextColor(R.id.text_category,ContextCompat.getColor(context,R.color.color_52504f));
        }
        // The listener is attached again on every bind, so a recycled row always reports its
        // current category.
        holder.setOnClickListener(R.id.question_category_item, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //已添加的分类不响应点击
                if (onItemClickListener != null && !category.isHasData()) {
                    onItemClickListener.onItemClick(R.id.question_category_item, category);
                }
            }
        });
    }
}
