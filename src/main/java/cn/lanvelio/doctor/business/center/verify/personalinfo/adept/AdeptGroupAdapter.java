/*
 * Binds each tag category as a titled row whose tags are laid out in a TagFlowLayout. Each bind
 * creates a fresh AdeptTagAdapter, preselects the tags whose selected flag is set, and forwards
 * tag clicks to the item long-click listener, which AdeptActivity uses to toggle its selection.
 * The parent view of the last clicked tag is remembered, so setChecked can undo a click the
 * activity rejects.
 */
package cn.lanvelio.doctor.business.center.verify.personalinfo.adept;

import android.content.Context;
import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.doctor.DoctorCategory;
import cn.lanvelio.doctor.business.model.doctor.DoctorCategory.DoctorCategoryItem;
import cn.lanvelio.doctor.framework.ui.flowlayout.FlowLayout;
import cn.lanvelio.doctor.framework.ui.flowlayout.TagFlowLayout;
import cn.lanvelio.doctor.framework.ui.flowlayout.TagView;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.HeaderFooterRecyclerAdapter;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AdeptGroupAdapter extends HeaderFooterRecyclerAdapter<DoctorCategory> {

    /**
     * Set only inside the tag click handler; holds the parent view of the most recently clicked
     * tag.
     */
    private TagView tagFlowLayout;

    public AdeptGroupAdapter(Context context, List<DoctorCategory> items, int itemResource) {
        super(context, items, itemResource);
    }

    @Override
    public void onBindItem(CommentViewHolder holder, int position) {
        DoctorCategory item = items.get(position);
        holder.setText(R.id.title_name, item.parentName);
        final TagFlowLayout tagFlowLayout = holder.findItemView(R.id.tag_list);
        final List<DoctorCategoryItem> tags = item.list;
        final AdeptTagAdapter tagAdapter = new AdeptTagAdapter(tags);
        tagFlowLayout.setAdapter(tagAdapter);
        // Collects the indices of tags flagged selected; e.g. flags false, true, true give {1, 2}.
        Set<Integer> selectSet = new HashSet<>();
        for (int i = 0; i < tags.size(); i++) {
            if (tags.get(i).selected) {
                selectSet.add(i);
            }
        }
        tagAdapter.setSelectedPositions(selectSet);
        tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                AdeptGroupAdapter.this.tagFlowLayout = (TagView) view.getParent();
                if (itemLongClickListener != null) {
                    // The listener receives the clicked view's id as its pos argument, not the tag
                    // index; the tag itself is taken from this group's list by position.
                    itemLongClickListener.onItemLongClick(view.getId(), tags.get(position));
                }
                return true;
            }
        });
    }

    public void setChecked(boolean checked) {
        // Call only after some tag click, since tagFlowLayout is assigned nowhere else.
        tagFlowLayout.setChecked(checked);
    }
}
