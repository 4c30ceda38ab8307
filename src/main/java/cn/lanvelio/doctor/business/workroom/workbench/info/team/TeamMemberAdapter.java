/*
 * Binds studio members into list rows and groups them under letter headers taken from each
 * member's short pinyin. A row shows a header only when it is the first row whose uppercased
 * initial matches its own. Members sharing an initial must therefore sit next to each other to get
 * one header per group. Members with empty pinyin fall under '#'.
 */
package cn.lanvelio.doctor.business.workroom.workbench.info.team;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.SectionIndexer;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.workbench.StudioMember;
import cn.lanvelio.doctor.framework.media.image.ImageUtils;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import java.util.List;

public class TeamMemberAdapter extends GroupedRecyclerAdapter<StudioMember> implements SectionIndexer {

    public TeamMemberAdapter(Context context, List<StudioMember> items, int layoutId) {
        super(context, items, layoutId);
    }

    @Override
    public void onBindItemViewHolder(CommentViewHolder holder, final int position) {
        final StudioMember member = items.get(position);
        holder.setText(R.id.doc_name, member.docName);
        holder.setText(R.id.doc_title, member.postName);
        holder.setText(R.id.hos_name, member.hosName);
        ImageView head = holder.findItemView(R.id.head);
        ImageUtils.displayWithPlaceholder(mContext, head, member.head, -1, -1, R.drawable
                .common_head_icon, R.drawable.common_head_icon);
        // Section codes are characters: for shortPinyin "liu" at rows 0 and 1, both get 'L' and
        // getPositionForSection('L') returns 0, so only row 0 shows the L header.
        int section = getSectionForPosition(position);
        if (position == getPositionForSection(section)) {
            holder.setVisibility(R.id.catalog, View.VISIBLE);
            if (StringUtils.isEmpty(member.shortPinyin)) {
                holder.setText(R.id.catalog, "#");
            } else {
                // Only the first uppercased letter is shown, matching the code used by the section
                // methods.
                String s = "" + member.shortPinyin.toUpperCase().charAt(0);
                holder.setText(R.id.catalog, s);
            }
        } else {
            holder.setVisibility(R.id.catalog, View.GONE);
        }
        holder.setVisibility(R.id.status, View.GONE);
        holder.setOnClickListener(R.id.item_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v.getId(), member);
                }
            }
        });
    }

    @Override
    public Object[] getSections() {
        return new Object[0];
    }

    /**
     * Linear scan over all rows on every bind; returns the first row whose initial equals the
     * section character, or -1 when none does.
     */
    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < getItemCount(); i++) {
            String l = (StringUtils.isEmpty(items.get(i).shortPinyin) ? "#" : items.get(i).shortPinyin.toUpperCase());
            char firstChar = l.charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the uppercased initial as an int, or '#' when StringUtils reports the pinyin
        // empty.
        return StringUtils.isEmpty(items.get(position).shortPinyin) ? '#' : (items.get(position).shortPinyin.toUpperCase().charAt(0));
    }
}
