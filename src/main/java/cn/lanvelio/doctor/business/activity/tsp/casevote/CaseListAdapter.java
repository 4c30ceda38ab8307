/*
 * Binds each CaseMainModel to a row of the case list and turns row and button taps into calls on
 * one shared click listener. onBindItemViewHolder fills the text, head image, certification flag
 * and vote button from the item. It then sets two click handlers that put the item in the tapped
 * view's tag before forwarding, so the listener tells row from button by view id and reads the
 * item from the tag.
 */
package cn.lanvelio.doctor.business.activity.tsp.casevote;

import android.content.Context;
import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.activity.ctsc.CaseMainModel;
import cn.lanvelio.doctor.framework.media.image.ImageUtils;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class CaseListAdapter extends GroupedRecyclerAdapter<CaseMainModel> {
    /**
     * Receives both row and status-button clicks; if it is null, taps on the row and the button do
     * nothing.
     */
    View.OnClickListener itemClickListener;

    public CaseListAdapter(Context mContext, List<CaseMainModel> items, int layoutCommonId, View.OnClickListener clickListener) {
        super(mContext, items, layoutCommonId);
        itemClickListener = clickListener;
    }

    @Override
    public void onBindItemViewHolder(CommentViewHolder holder, int position) {
        final CaseMainModel item = items.get(position);
        // The title line joins code and title with a bar, e.g. code A12 and title Fever show as
        // "A12 | Fever".
        holder.setText(R.id.title, item.getCode() + " | " + item.getTitle());
        holder.setText(R.id.name, item.getDoctor().getDocName());
        holder.setText(R.id.hospital, item.getDoctor().getHosName());
        holder.setText(R.id.voteNum, "" + item.getVoteNum());

        RoundedImageView headImage = holder.findItemView(R.id.head_img);
        ImageUtils.displayWithPlaceholder(mContext, headImage, item.getDoctor().getHead(),
                -1,
                -1,
                R.drawable.common_head_icon, R.drawable.common_head_icon);

        // Only a certified value of exactly 1 shows the flag; every other value hides it, which
        // also clears the flag on a recycled row.
        if (item.getDoctor().getCertified() == 1) {
            // 认证
            holder.setVisibility(R.id.verify_flag, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.verify_flag, View.GONE);
        }

        // Status 0 shows the ended text on the end background; status 1 shows the vote text with a
        // background chosen by isVoted. Any other value leaves the status view as the previous
        // bind set it.
        if (item.getVotedStatus() == 0) {
            // 结束
            holder.setText(R.id.status, "投票结束");
            holder.setBackgroundResource(R.id.status, R.drawable.shape_tsp_end_bg);
        } else if (item.getVotedStatus() == 1) {
            // 进行中
            holder.setText(R.id.status, "投票");
            if (item.isVoted()) {
                holder.setBackgroundResource(R.id.status, R.drawable.shape_tsp_start_bg_vote);
            } else {
                holder.setBackgroundResource(R.id.status, R.drawable.shape_tsp_start_bg);
            }
        }

        holder.setOnClickListener(R.id.item_layout, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each bind creates new handlers that capture the item, so the tag always names
                // the item bound to this row at tap time.
                view.setTag(item);
                if (itemClickListener != null) {
                    itemClickListener.onClick(view);
                }
            }
        });

        holder.setOnClickListener(R.id.status, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.setTag(item);
                if (itemClickListener != null) {
                    itemClickListener.onClick(view);
                }
            }
        });
    }
}
