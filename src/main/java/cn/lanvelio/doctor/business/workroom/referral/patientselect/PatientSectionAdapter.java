/*
 * Binds patient rows for a grouped recycler list and answers SectionIndexer queries so each row
 * can decide whether to show a letter header. A row's section is the upper-cased first character
 * of its short pinyin, or '#' when that is empty. While binding, the adapter compares the row's
 * position with the first position of its section and shows the catalog header only when the two
 * agree. Taps on the row layout go to the base class's onItemClickListener with the bound patient.
 */
package cn.lanvelio.doctor.business.workroom.referral.patientselect;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.SectionIndexer;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.study.patient.MyPatientModel;
import cn.lanvelio.doctor.framework.media.image.ImageUtils;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.ui.widget.text.IconfontTextView;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

class PatientSectionAdapter extends GroupedRecyclerAdapter<MyPatientModel.PatientList> implements SectionIndexer {

    public PatientSectionAdapter(Context context, List<MyPatientModel.PatientList> items, int itemLayoutId) {
        super(context, items, itemLayoutId);
    }

    @Override
    public void onBindItemViewHolder(CommentViewHolder holder, int position) {
        final MyPatientModel.PatientList item = items.get(position);
        IconfontTextView selectIcon = holder.findItemView(R.id.select_icon);
        selectIcon.setVisibility(View.VISIBLE);
        selectIcon.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));
        selectIcon.setTextSize(18);
        selectIcon.setText(mContext.getString(R.string.common_direction_right));
        //名字
        holder.setText(R.id.name, item.getName());
        //年龄
        if (!TextUtils.isEmpty(item.getAge())) {
            // An empty age clears the view, so a recycled row never keeps the previous patient's
            // age.
            holder.setText(R.id.age, item.getAge() + "岁");
        } else {
            holder.setText(R.id.age, "");
        }

        //性别
        IconfontTextView sexView = holder.findItemView(R.id.sex);
        if (!TextUtils.isEmpty(item.getSex())) {
            // Only the exact string 男 takes the first colour and label; any other non-empty value
            // gets the second pair.
            if ("男".equals(item.getSex())) {
                sexView.setTextColor(ContextCompat.getColor(mContext, R.color.share_color_wechat));
                sexView.setText(R.string.man);
            } else {
                sexView.setTextColor(ContextCompat.getColor(mContext, R.color.share_color_collection));
                sexView.setText(R.string.women);
            }
        } else {
            sexView.setText("");
        }

        //头像
        RoundedImageView roundedImageView = holder.findItemView(R.id.head);
        ImageUtils.displayWithPlaceholder(mContext, roundedImageView, item.getHead(), -1, -1, R.drawable.common_head_icon,
                                          R.drawable.common_head_icon);

        // With short pinyins li, liu, ma, row 0 is in section 'L', whose first row is 0, so it
        // shows L. Row 1 is also in 'L', but that section's first row is 0, so its header is
        // hidden. Row 2 shows M. A letter that reappears after another letter gets no second
        // header.
        if (position == getPositionForSection(getSectionForPosition(position))) {
            holder.setVisibility(R.id.catalog, View.VISIBLE);
            if (StringUtils.isEmpty(item.getShortPinyin())) {
                holder.setText(R.id.catalog, "#");
            } else {
                holder.setText(R.id.catalog, (item.getShortPinyin().toUpperCase().charAt(0) + ""));
            }
        } else {
            holder.setVisibility(R.id.catalog, View.GONE);
        }
        holder.setOnClickListener(R.id.item_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v.getId(), item);
                }
            }
        });
        // 显示身份证号和注册时间
        holder.setText(R.id.id_card, item.idCard);
        holder.setText(R.id.regist_time, item.created);
    }

    @Override
    public Object[] getSections() {
        return new Object[0];
    }

    @Override
    public int getPositionForSection(int section) {
        // Scans from the first row on every call and returns the first row whose upper-cased first
        // pinyin character, or '#' for empty pinyin, equals the section value. It returns -1 when
        // none matches, which never equals a real position.
        for (int i = 0; i < getItemCount(); i++) {
            String sortStr = StringUtils.isEmpty(getItem(i).getShortPinyin()) ? "#" : getItem(i).getShortPinyin().toUpperCase();
            char firstChar = sortStr.charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // 35 is the char value of '#', so rows without pinyin fall into the section that
        // getPositionForSection builds from the "#" string. Otherwise the result is the
        // upper-cased first letter's char code, for example 76 for "li".
        return StringUtils.isEmpty(getItem(position).getShortPinyin()) ? 35 : getItem(position).getShortPinyin().toUpperCase().charAt(0);
    }
}
