/*
 * Binds each ContactPatientModel to a row of the contact list: avatar, unread dot, name, sex icon,
 * age and latest message. Every branch sets its view explicitly, so a reused row shows no values
 * left from an earlier item. A click on the row layout goes to the item click listener, then sets
 * the item's unread count to zero and hides the dot, so the cleared state also holds when the row
 * is bound again.
 */
package cn.lanvelio.doctor.business.study.main.patient.contact;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.study.patient.contact.ContactPatientModel;
import cn.lanvelio.doctor.framework.media.image.ImageUtils;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.ui.widget.text.IconfontTextView;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class ContactPatientAdapter extends GroupedRecyclerAdapter<ContactPatientModel> {

    public ContactPatientAdapter(Context context, List<ContactPatientModel> dataList, int layoutId) {
        super(context, dataList, layoutId);
    }

    @Override
    public void onBindItemViewHolder(final CommentViewHolder holder, int position) {
        final ContactPatientModel item = items.get(position);
        RoundedImageView head = holder.findItemView(R.id.head);
        ImageUtils.displayWithPlaceholder(mContext, head, item.getHead(), -1, -1, R.drawable.common_head_icon, R.drawable.common_head_icon);

        // The dot shows only for a positive unread count. GONE is set explicitly in the other case
        // because row holders are reused.
        if(item.getNoReadNum()>0) {
            holder.setVisibility(R.id.unread_flag,View.VISIBLE);
        } else {
            holder.setVisibility(R.id.unread_flag,View.GONE);
        }
        holder.setText(R.id.name,item.getName());
        IconfontTextView sex = holder.findItemView(R.id.sex);
        if(!TextUtils.isEmpty(item.getSex())) {
            // Only the exact value "男" gets the man icon and its color; any other non-empty value
            // gets the women icon and the other color.
            if("男".equals(item.getSex())) {
                sex.setTextColor(ContextCompat.getColor(mContext, R.color.share_color_wechat));
                sex.setText(R.string.man);
            } else {
                sex.setTextColor(ContextCompat.getColor(mContext, R.color.share_color_collection));
                sex.setText(R.string.women);
            }
        } else {
            sex.setText("");
        }

        if(!TextUtils.isEmpty(item.getAge())) {
            // The age text gets a suffix, so "35" is shown as "35岁"; an empty age clears the
            // field.
            holder.setText(R.id.age,item.getAge()+"岁");
        } else {
            holder.setText(R.id.age,"");
        }
        holder.setText(R.id.latest_contact,item.getContent());
        holder.setOnClickListener(R.id.item_layout, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The unread state is cleared only when a listener is set; without one the click
                // does nothing.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(view.getId(), item);
                    item.setNoReadNum(0);
                    holder.setVisibility(R.id.unread_flag,View.GONE);
                }
            }
        });
    }

}
