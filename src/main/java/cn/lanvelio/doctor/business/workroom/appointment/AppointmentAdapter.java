/*
 * Binds appointment records to rows of a grouped recycler list. Each bind fills the title, patient
 * name, sex, age, a joined sickness line, avatar, relative creation time, appointment time and
 * status label from one ReferralRecord. It then wires the row click to the adapter's item click
 * listener with that record.
 */
package cn.lanvelio.doctor.business.workroom.appointment;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.workbench.ReferralPage;
import cn.lanvelio.doctor.framework.media.image.ImageUtils;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.util.date.DateUtils;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class AppointmentAdapter extends GroupedRecyclerAdapter<ReferralPage.ReferralRecord> {

    public AppointmentAdapter(Context context, List<ReferralPage.ReferralRecord>
            referralRecordesrecords, int itemLayoutId) {
        super(context, referralRecordesrecords, itemLayoutId);
    }

    @Override
    public void onBindItemViewHolder(CommentViewHolder holder, int position) {

        final ReferralPage.ReferralRecord record = items.get(position);
        RoundedImageView avatar = holder.findItemView(R.id.avatar);

        // Referred appointments get a title with a referral suffix so they stand out in the list.
        if (record.referraled) {
            holder.setText(R.id.title, "门诊预约（转诊）");
        } else {
            holder.setText(R.id.title, "门诊预约");
        }

        holder.setText(R.id.name, record.patient.name);
        // Visibility is set on every bind, so a recycled holder always shows the sex field.
        holder.setVisibility(R.id.sex, View.VISIBLE);
        holder.setText(R.id.sex, record.patient.sex);
        holder.setText(R.id.age_or_post, record.patient.age + "岁");
        // Joins the sicknesses with a full-width comma, for example ["A", "B", "C"] becomes
        // "A，B，C". A null or empty list shows the no-diagnosis placeholder instead.
        if (record.sicknesses != null && record.sicknesses.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < record.sicknesses.size(); i++) {
                if (i != 0) {
                    sb.append("，");
                }
                sb.append(record.sicknesses.get(i));
            }
            holder.setText(R.id.hospital, sb.toString());
        } else {
            holder.setText(R.id.hospital, "暂无诊断/病史");
        }
        ImageUtils.displayWithPlaceholder(mContext, avatar, record.patient.head, -1, -1, R
                .drawable.common_head_icon, R.drawable.common_head_icon);
        // record.created is converted to milliseconds and then shown as a relative time.
        holder.setText(R.id.time, DateUtils.getRelativeTime(DateUtils.toMillis(record.created)));
        // TextUtils.isEmpty is true for both null and "", so either case shows the text saying the
        // patient has not yet chosen a time.
        if (TextUtils.isEmpty(record.timeDes)) {
            holder.setText(R.id.description, "预约时间：待患者选择");
        } else {
            holder.setText(R.id.description, "预约时间：" + record.timeDes);
        }

        // 0 待支付, 1 已支付, 2 预约取消, 3 预约完成
        if (record.status == 0) {
            holder.setText(R.id.status, "待支付");
        } else if (record.status == 1) {
            holder.setText(R.id.status, "已支付");
        } else if (record.status == 2) {
            holder.setText(R.id.status, "预约取消");
        } else if (record.status == 3) {
            holder.setText(R.id.status, "预约完成");
        }else {
            holder.setText(R.id.status, "");
        }

        // click
        holder.setOnClickListener(R.id.item, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first argument is the clicked view's id, not the row position. Clicks are
                // dropped when no listener is set.
                if (onItemClickListener != null)
                    onItemClickListener.onItemClick(v.getId(), record);
            }
        });
    }
}
