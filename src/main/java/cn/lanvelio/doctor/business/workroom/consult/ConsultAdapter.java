/*
 * Binds consultation records into rows of a grouped list. A patient consultation (type 0) shows
 * the patient's name, sex, age, diagnoses and a status label. Any other type shows the doctor's
 * name, post and hospital, and hides sex and status. Both kinds then get a relative creation time,
 * the message text and a click handler that passes the whole record to the inherited
 * onItemClickListener.
 */
package cn.lanvelio.doctor.business.workroom.consult;

import android.content.Context;
import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.workbench.ConsultPage;
import cn.lanvelio.doctor.framework.media.image.ImageUtils;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.util.date.DateUtils;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class ConsultAdapter extends GroupedRecyclerAdapter<ConsultPage.ConsultRecord> {

    public ConsultAdapter(Context mContext, List<ConsultPage.ConsultRecord> items, int itemLayoutId) {
        super(mContext, items, itemLayoutId);
    }

    @Override
    public void onBindItemViewHolder(CommentViewHolder holder, int position) {
        // The record is final because the anonymous click listener below captures it, so each
        // row's listener delivers the record that was bound to that row.
        final ConsultPage.ConsultRecord record = items.get(position);
        RoundedImageView head = holder.findItemView(R.id.avatar);
        // type 0: consultation from a patient, otherwise from a doctor
        if (record.type == 0) {
            holder.setText(R.id.title, "患者咨询");
            holder.setText(R.id.name, record.patient.name);
            // Sex is made visible again on every patient row because a recycled holder may come
            // from a doctor row, where it was set to GONE.
            holder.setVisibility(R.id.sex, View.VISIBLE);
            holder.setText(R.id.sex, record.patient.sex);
            holder.setText(R.id.age_or_post, record.patient.age + "岁");
            // Diagnoses are joined with a full-width comma, so ["A","B","C"] shows "A，B，C". A null
            // or empty list shows fixed placeholder text instead.
            if (record.sickness != null && record.sickness.size() > 0) {
                StringBuilder use = new StringBuilder();
                for (int i = 0; i < record.sickness.size(); i++) {
                    // The separator goes before every entry except the first, so the result has no
                    // leading or trailing comma.
                    if (i != 0) {
                        use.append("，");
                    }
                    use.append(record.sickness.get(i));
                }
                holder.setText(R.id.hospital, use.toString());
            } else {
                holder.setText(R.id.hospital, "暂无诊断/病史");
            }
            ImageUtils.displayWithPlaceholder(mContext, head, record.patient.head, -1, -1, R.drawable.common_head_icon, R.drawable.common_head_icon);

            // Status is made visible again for the same recycling reason as sex.
            holder.setVisibility(R.id.status, View.VISIBLE);
            if (record.status == 0) {
                holder.setText(R.id.status, "待支付");
            } else if (record.status == 1) {
                holder.setText(R.id.status, "待回复");
            } else if (record.status == 2) {
                holder.setText(R.id.status, "已回复");
            } else if (record.status == 3) {
                holder.setText(R.id.status, "已结束");
            } else if (record.status == 4) {
                holder.setText(R.id.status, "已退款");
            } else {
                holder.setText(R.id.status, "");
            }
        } else {
            holder.setText(R.id.title, "医生咨询");
            holder.setText(R.id.name, record.doctor.getDocName());
            holder.setVisibility(R.id.sex, View.GONE);
            holder.setText(R.id.age_or_post, record.doctor.getPostName());
            holder.setText(R.id.hospital, record.doctor.getHosName());
            ImageUtils.displayWithPlaceholder(mContext, head, record.doctor.getHead(), -1, -1, R.drawable.common_head_icon, R.drawable.common_head_icon);

            holder.setVisibility(R.id.status, View.GONE);
        }
        // The created value is first converted to milliseconds, then formatted as a time relative
        // to now.
        holder.setText(R.id.time, DateUtils.getRelativeTime(DateUtils.toMillis(record.created)));
        holder.setText(R.id.description, "消息内容：" + record.msg);
        holder.setOnClickListener(R.id.item, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When no listener is set, clicks are ignored. The id passed is that of the
                // clicked item view.
                if (null != onItemClickListener) {
                    onItemClickListener.onItemClick(v.getId(), record);
                }
            }
        });
    }
}
