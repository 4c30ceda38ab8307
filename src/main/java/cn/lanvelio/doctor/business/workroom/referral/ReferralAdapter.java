/*
 * Binds each referral case to a reused row: it hides the avatar and name views, fills time,
 * diagnosis, sex, age, a title and a status label, and passes row taps to the adapter's item click
 * listener. ReferralListFragment shows these rows and handles the clicks.
 */
package cn.lanvelio.doctor.business.workroom.referral;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.workbench.CaseListPage;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.util.date.DateUtils;

import java.util.List;

public class ReferralAdapter extends GroupedRecyclerAdapter<CaseListPage.CaseItem2> {

    public ReferralAdapter(Context context, List<CaseListPage.CaseItem2> dataList, int layoutId) {
        super(context, dataList, layoutId);
    }

    @Override
    public void onBindItemViewHolder(CommentViewHolder holder, int position) {
        // final so the click listener below reports this row's item.
        final CaseListPage.CaseItem2 item = items.get(position);
        holder.setVisibility(R.id.avatar, View.GONE);
        holder.setVisibility(R.id.name, View.GONE);
        holder.setText(R.id.time, DateUtils.getRelativeTime(DateUtils.toMillis(item.created)));
        holder.setText(R.id.description, "初步诊断：" + item.diagnosis);
        holder.setText(R.id.sex, item.patientSex);
        // An empty age writes "" instead of skipping the view, because row views are reused and
        // would otherwise keep the previous item's age.
        if (TextUtils.isEmpty(item.patientAge)) {
            holder.setText(R.id.age_or_post, "");
        } else {
            holder.setText(R.id.age_or_post, item.patientAge + "岁");
        }

        // Cases created by the user name the target studio; the others name the doctor and the
        // hospital.
        if (item.createByMe) {
            holder.setText(R.id.title, "转诊（转至" + item.studioName + "）");
        } else {
            holder.setText(R.id.title, "转诊（" + item.docName + "-" + item.hosName + "）");
        }
        // Codes 0, 1 and 2 get fixed labels; any other code blanks the label, for the same reuse
        // reason as the age.
        if (item.status == 0) {
            holder.setText(R.id.status, "待处理");
        } else if (item.status == 1) {
            holder.setText(R.id.status, "已接收");
        } else if (item.status == 2) {
            holder.setText(R.id.status, "已退回");
        } else {
            holder.setText(R.id.status, "");
        }

        holder.setOnClickListener(R.id.item, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v.getId(), item);
                }
            }
        });
    }

}
