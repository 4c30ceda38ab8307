/*
 * Binds doctor rows and groups them by the upper-cased first letter of each doctor's pinyin, using
 * '#' when pinyin is empty. bindItem shows a letter header only on the first row of each group,
 * which it finds by scanning the current items with getPositionForSection. The fragment's side bar
 * uses the same scan to jump to a letter. Rows sharing a letter must be adjacent to look grouped,
 * since only the first occurrence gets a header.
 */
package cn.lanvelio.doctor.business.center.focus;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.SectionIndexer;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.common.user.DoctorInfo;
import cn.lanvelio.doctor.framework.media.image.ImageUtils;
import cn.lanvelio.doctor.framework.ui.base.ViewHolderListAdapter;
import cn.lanvelio.doctor.framework.ui.listview.ViewHolder;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import java.util.List;

/**
 * @description:关注列表ListViewAdapter
 */
public class DoctorListAdapter extends ViewHolderListAdapter<DoctorInfo> implements SectionIndexer {

    public DoctorListAdapter(Context context, List<DoctorInfo> items, int layoutId) {
        super(context, items, layoutId);
    }

    /**
     * Replaces the backing list reference instead of copying it, then redraws.
     */
    public void updateDoctors(List<DoctorInfo> doctors) {
        this.items = doctors;
        notifyDataSetChanged();
    }

    @Override
    protected void bindItem(ViewHolder holder, DoctorInfo item) {

        int position = holder.getPosition();

        holder.setText(R.id.name, item.getDocName());
        holder.setText(R.id.title, item.getPostName());
        holder.setText(R.id.hospital, item.getHosName());

        ImageView iv = holder.getView(R.id.head);
        ImageUtils.displayWithPlaceholder(context, iv, item.getHead(), -1, -1,
                R.drawable.common_head_icon, R.drawable.common_head_icon);

        // Example: with pinyin wang, wu and li, the sections are 'W', 'W' and 'L'. Row 0 is the
        // first 'W' and shows header W, row 1 hides its header, and row 2 shows L.
        int section = getSectionForPosition(position);
        //如果当前位置等于该分组首次出现的位置
        if (position == getPositionForSection(section)) {
            holder.setVisibility(R.id.catalog, View.VISIBLE);
            if (StringUtils.isEmpty(item.getPinyin())) {
                holder.setText(R.id.catalog, "#");
            } else {
                holder.setText(R.id.catalog, item.getPinyin().toUpperCase().charAt(0) + "");
            }
        } else {
            holder.setVisibility(R.id.catalog, View.GONE);
        }
    }

    @Override
    public Object[] getSections() {
        // Returns no section labels; bindItem and the fragment call the two position lookups
        // directly.
        return new Object[0];
    }

    @Override
    public int getPositionForSection(int i) {
        //该字母首次出现的位置
        for (int j = 0; j < this.getCount(); j++) {
            String s = StringUtils.isEmpty(this.getItem(j).getPinyin()) ? "#"
                    : this.getItem(j).getPinyin().toUpperCase();
            if (s.charAt(0) == i) {
                return j;
            }
        }

        return -1;
    }

    @Override
    public int getSectionForPosition(int i) {
        // The section is the character code of the first upper-cased pinyin letter, or '#' when
        // pinyin is empty.
        return StringUtils.isEmpty(this.getItem(i).getPinyin()) ? '#'
                : this.getItem(i).getPinyin().toUpperCase().charAt(0);
    }
}
