/*
 * Binds each ranking row. One layout holds two alternative row variants, and isOnself decides
 * which one is shown for each item. Rows read from the list the activity shares with this adapter,
 * so changes show up once the activity notifies.
 */
package cn.lanvelio.doctor.business.activity.xueba.leibang;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.activity.xueba.StudyRankBean;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;

import java.util.List;

class LeiBangAdapter extends GroupedRecyclerAdapter<StudyRankBean.RankItem> {

    LeiBangAdapter(Context context, List<StudyRankBean.RankItem> list) {
        super(context, list, R.layout.item_leibang);
    }

    @Override
    public void onBindItemViewHolder(CommentViewHolder holder, int position) {
        super.onBindItemViewHolder(holder, position);
        // The base binding runs first, then the item at this position is fetched.
        StudyRankBean.RankItem item = getItem(position);
        // Both variants are set to VISIBLE or GONE on every bind because holders are recycled;
        // setting only one would leave the other variant showing from an earlier row.
        if (item.isOnself) {
            holder.setVisibility(R.id.rlOneself, View.VISIBLE);
            holder.setVisibility(R.id.rlOther, View.GONE);

            // The same drawable is used as the placeholder and the error image, so a missing or
            // failing headUrl still shows the default head.
            holder.loadImage(R.id.rivHeadOfOneself, item.headUrl, R.drawable.common_head_icon, R.drawable.common_head_icon);

            holder.setText(R.id.tvNameOfOneself, item.name);
            // oneselfTextOfColor goes through ContextCompat.getColor, so it must be a color
            // resource id and not a color value; resIdOfbg and resIdOfRanking are likewise used as
            // drawable resource ids.
            holder.setTextColor(R.id.tvNameOfOneself, ContextCompat.getColor(mContext, item.oneselfTextOfColor));

            // The score is joined to a fixed suffix; for example, 80 is shown as "80" followed by
            // the suffix.
            holder.setText(R.id.tvIntegralOfOneself, item.score + "分");
            holder.setTextColor(R.id.tvIntegralOfOneself, ContextCompat.getColor(mContext, item.oneselfTextOfColor));

            holder.setText(R.id.tvRankingOfOneself, item.rank);
            holder.setBackgroundResource(R.id.rlOneself, item.resIdOfbg);
            holder.setBackgroundResource(R.id.tvRankingOfOneself, item.resIdOfRanking);

        } else {
            holder.setVisibility(R.id.rlOther, View.VISIBLE);
            holder.setVisibility(R.id.rlOneself, View.GONE);

            // Only the background and the rank badge come from the item here; the text colors of
            // this variant are never set, so they stay as the layout defines them.
            holder.loadImage(R.id.rivHead, item.headUrl, R.drawable.common_head_icon, R.drawable.common_head_icon);

            holder.setText(R.id.tvName, item.name);
            holder.setText(R.id.tvIntegral, item.score + "分");
            holder.setText(R.id.tvRanking, item.rank);

            holder.setBackgroundResource(R.id.rlOther, item.resIdOfbg);
            holder.setBackgroundResource(R.id.tvRanking, item.resIdOfRanking);
        }
    }

}
