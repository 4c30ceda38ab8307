/*
 * Binds workbench rows (name, doctor name and title, hospital and avatar) for a grouped recycler
 * list and implements SectionIndexer over each bean's short pinyin. A row's section is its
 * upper-cased first pinyin character, or '#' when that is empty. A row shows the catalog header
 * only when it is the first row of its section, so a list sorted by letter gets one header per
 * letter. The status view is always hidden, and taps on the row layout are passed to the base
 * class's onItemClickListener with the bean.
 */
package cn.lanvelio.doctor.business.workroom.referral.workbenchselect;

import android.content.Context;
import android.view.View;
import android.widget.SectionIndexer;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.workbench.JoinWorkbenchBean;
import cn.lanvelio.doctor.framework.media.image.ImageUtils;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

class WorkbenchSectionAdapter extends GroupedRecyclerAdapter<JoinWorkbenchBean> implements SectionIndexer {

    public WorkbenchSectionAdapter(Context context, List<JoinWorkbenchBean> items, int itemLayoutId) {
        super(context, items, itemLayoutId);
    }

    @Override
    public void onBindItemViewHolder(CommentViewHolder holder, int position) {
        final JoinWorkbenchBean bean = items.get(position);
        holder.setText(R.id.workbench_name, bean.name);
        holder.setText(R.id.doc_name, bean.docName);
        holder.setText(R.id.doc_title, bean.postName);
        holder.setText(R.id.hos_name, bean.hosName);
        //头像
        RoundedImageView roundedImageView = holder.findItemView(R.id.head);
        ImageUtils.displayWithPlaceholder(mContext, roundedImageView, bean.head, -1, -1, R.drawable.common_head_icon,
                                          R.drawable.common_head_icon);

        // With pinyins wang and wu, both rows are in section 'W', whose first row is 0, so row 0
        // shows W and row 1 hides its header.
        if (position == getPositionForSection(getSectionForPosition(position))) {
            holder.setVisibility(R.id.catalog, View.VISIBLE);
            if (StringUtils.isEmpty(bean.shortPinyin)) {
                holder.setText(R.id.catalog, "#");
            } else {
                holder.setText(R.id.catalog, (bean.shortPinyin.toUpperCase().charAt(0) + ""));
            }
        } else {
            holder.setVisibility(R.id.catalog, View.GONE);
        }
        holder.setVisibility(R.id.status, View.GONE);
        holder.setOnClickListener(R.id.item_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v.getId(), bean);
                }
            }
        });
    }

    @Override
    public Object[] getSections() {
        return new Object[0];
    }

    @Override
    public int getPositionForSection(int section) {
        // Scans from the first row on each call and returns the first row whose key matches the
        // section, or -1 when none does.
        for (int i = 0; i < getItemCount(); i++) {
            String sortStr = StringUtils.isEmpty(getItem(i).shortPinyin) ? "#" : getItem(i).shortPinyin.toUpperCase();
            char firstChar = sortStr.charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // 35 is the char value of '#', which keeps empty-pinyin beans in the section that
        // getPositionForSection compares against "#".
        return StringUtils.isEmpty(getItem(position).shortPinyin) ? 35 : getItem(position).shortPinyin.toUpperCase().charAt(0);
    }
}
