/*
 * Binds each RecentPatientBean to a recently-added row: name, age, sex, head image, id card and
 * registration time, leaving age or sex blank when missing. The row's tag holds the patient's
 * openId, and its click goes to the listener passed in, which RecentlyAddedActivity uses to open
 * the detail screen.
 */
package cn.lanvelio.doctor.business.studio.add.patient;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.studio.RecentPatientBean;
import cn.lanvelio.doctor.framework.media.image.ImageUtils;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.HeaderFooterRecyclerAdapter;

import java.util.List;

class RecentlyAddedAdapter extends HeaderFooterRecyclerAdapter<RecentPatientBean> {

    View.OnClickListener itemClickListener2;

    public RecentlyAddedAdapter(Context context, List<RecentPatientBean> data, int layoutResId, View.OnClickListener listener) {
        super(context, data, layoutResId);
        itemClickListener2 = listener;
    }

    @Override
    public void onBindItem(CommentViewHolder holder, int position) {
        RecentPatientBean bean = (RecentPatientBean) getItem(position);
        holder.setText(R.id.name, bean.name);
        // An empty or null age gives an empty label instead of a bare suffix.
        if (!TextUtils.isEmpty(bean.age))
            holder.setText(R.id.age, bean.age + "岁");
        else holder.setText(R.id.age, "");
        if (!TextUtils.isEmpty(bean.sex)) {
            // Only the exact male value picks the first color and string; any other non-empty sex
            // is shown with the women string and the second color.
            if ("男".equals(bean.sex)) {
                holder.setTextColor(R.id.sex, ContextCompat.getColor(context, R.color.share_color_wechat));
                holder.setTextFromResource(R.id.sex, R.string.man);
            } else {
                holder.setTextColor(R.id.sex, ContextCompat.getColor(context, R.color.share_color_collection));
                holder.setTextFromResource(R.id.sex, R.string.women);
            }
        } else holder.setText(R.id.sex, "");
        ImageUtils.displayWithPlaceholder(context, (ImageView) holder.findItemView(R.id.head), bean.head, -1, -1, R.drawable.common_head_icon, R.drawable.common_head_icon);
        // The tag must be a String, because RecentlyAddedActivity casts it to String for the
        // intent extra.
        holder.setTag(R.id.item_layout, (Object) bean.patientOpenId);
        holder.setOnClickListener(R.id.item_layout, itemClickListener2);
        holder.setText(R.id.id_card, bean.idCard);
        holder.setText(R.id.regist_time, bean.created);
    }

}
