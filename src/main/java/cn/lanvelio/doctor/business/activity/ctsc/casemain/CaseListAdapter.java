/*
 * Binds case cards for the case main list: cover, title, content, doctor details, an optional
 * ranking block and a vote button. Ranking shows only when mode is 1 and the card's doctor open id
 * matches the cached user. Taps on the vote button and on the whole card both go to the inherited
 * onItemClickListenerPosition with the model and position, told apart by view id.
 */
package cn.lanvelio.doctor.business.activity.ctsc.casemain;

import android.content.Context;
import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.business.model.activity.ctsc.CaseMainModel;
import cn.lanvelio.doctor.business.model.common.user.User;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.util.statusbar.DensityUtil;
import cn.lanvelio.doctor.framework.util.statusbar.ScreenUtils;

import java.util.List;

public class CaseListAdapter extends GroupedRecyclerAdapter<CaseMainModel> {

    /**
     * Any value other than 1 hides ranking on every card.
     */
    private int mode = 1; // 为1时可显示当前用户的排名

    public CaseListAdapter(Context context, List<CaseMainModel> list, int itemRes) {
        super(context, list, itemRes);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public void onBindItemViewHolder(CommentViewHolder holder, final int position) {
        final CaseMainModel model = getItem(position);

        // Three covers fit across the screen width less 20 dp. On a 1080 px screen at density 3
        // that gives (1080 - 60) / 3 = 340 px wide, and 340 * 9 / 16f = 191.25 rounds to 191 px
        // high.
        int resizeImageWidth = (ScreenUtils.getScreenWidth(mContext) - DensityUtil.dip2px(mContext, 20.0F)) / 3;
        int resizeImageHeight = Math.round(resizeImageWidth * 9 / 16f);
        holder.loadImageResized(R.id.image, model.getCover(), resizeImageWidth, resizeImageHeight, R.drawable.video_cover, R.drawable.video_cover);

        holder.setText(R.id.title, model.getTitle());
        holder.setText(R.id.case_content, model.getContent());

        // 医生显示
        int headSize = (int)mContext.getResources().getDimension(R.dimen.spaceX45_doctor_head);
        holder.loadImage(R.id.head_img, model.getDoctor().getHead(), R.drawable.common_head_icon, headSize, headSize);
        // Only a certified value of 1 shows the badge. Each visibility here is set both ways
        // because holders are reused across positions.
        if (model.getDoctor().getCertified() == 1) {
            holder.setVisibility(R.id.verify_flag, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.verify_flag, View.GONE);
        }

        holder.setText(R.id.doctor_name_d, model.getDoctor().getDocName());
        holder.setText(R.id.doctor_title_d, model.getDoctor().getPostName());
        holder.setText(R.id.doctor_department_d, model.getDoctor().getHosDeptName());
        holder.setText(R.id.hospital_d, model.getDoctor().getHosName());
        String docOpenId = model.getDoctor().getDocOpenId();
        User user = BaseApplication.getInstance().getUserCache();
        // 只有当前用户自己的病例显示排名
        if (mode == 1 && user != null && user.getDocOpenId().equals(docOpenId)) {
            holder.setVisibility(R.id.rank_layout, View.VISIBLE);
            holder.setVisibility(R.id.divider, View.VISIBLE);
            // Each rank line is the label string with the number appended, so a top value of 3
            // shows the total-rank label followed by 3.
            holder.setText(R.id.total_rank, mContext.getString(R.string.case_main_total_rank) + model.getTop());
            holder.setText(R.id.label_rank, mContext.getString(R.string.case_main_group_rank) + model.getAreaTop());
            // An area rank of 0 or less hides that rank and its vertical divider, leaving only the
            // total rank.
            if (model.getAreaTop() <= 0) {
                holder.setVisibility(R.id.vertical_divider, View.GONE);
                holder.setVisibility(R.id.label_rank, View.GONE);
            } else {
                holder.setVisibility(R.id.vertical_divider, View.VISIBLE);
                holder.setVisibility(R.id.label_rank, View.VISIBLE);
            }
        } else {
            holder.setVisibility(R.id.rank_layout, View.GONE);
            // INVISIBLE rather than GONE keeps the divider's space in the layout when ranking is
            // hidden.
            holder.setVisibility(R.id.divider, View.INVISIBLE);
        }
        holder.setText(R.id.vote_number, "" + model.getVoteNum());
        if (model.isVoted()) {
            holder.setBackgroundResource(R.id.vote, R.drawable.fragment_case_voted_btn);
        } else {
            holder.setBackgroundResource(R.id.vote, R.drawable.fragment_case_vote_btn);
        }
        holder.setOnClickListener(R.id.vote, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListenerPosition != null) {
                    // The vote tap reports the clicked view's own id, while the card tap below
                    // passes R.id.case_item explicitly; both are ignored when no listener is set.
                    onItemClickListenerPosition.onItemClickPosition(v.getId(), model, position);
                }
            }
        });

        holder.setOnClickListener(R.id.case_item, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListenerPosition != null) {
                    onItemClickListenerPosition.onItemClickPosition(R.id.case_item, model, position);
                }
            }
        });
    }

}
