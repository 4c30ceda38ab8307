/*
 * Binds challenge rows. Each row shows an optional date range, a title, an optional picture and an
 * attendance badge, and its item_layout is tagged with the item. The fragment's shared click
 * listener reads that tag to find out which item was tapped.
 */
package cn.lanvelio.doctor.business.activity.xueba.studylist;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.activity.xueba.ChallengeListBean;
import cn.lanvelio.doctor.framework.media.image.ImageUtils;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.HeaderFooterRecyclerAdapter;

import java.util.ArrayList;

public class StudyListAdapter extends HeaderFooterRecyclerAdapter<ChallengeListBean.ChallengeItem> {

    /**
     * One listener instance is set on every row's item_layout.
     */
    View.OnClickListener clickListener;
    public StudyListAdapter(Context context, ArrayList<ChallengeListBean.ChallengeItem> items,
            int itemResourceId,View.OnClickListener listener) {
        super(context, items, itemResourceId);
        this.clickListener =listener;
    }

    @Override
    public void onBindItem(CommentViewHolder holder, int position) {
        ChallengeListBean.ChallengeItem item = items.get(position);


        // 日期
        if (TextUtils.isEmpty(item.startTime) && TextUtils.isEmpty(item.endTime)) {
            holder.setVisibility(R.id.date,View.GONE);
        } else {
            holder.setVisibility(R.id.date,View.VISIBLE);
            holder.setText(R.id.date,item.startTime +"-"+item.endTime);
        }

        // 标题
        holder.setText(R.id.title,item.title);

        // 图片
        ImageView imageView = holder.findItemView(R.id.head_img);
        // Visibility is set in both branches because recycled rows may carry the other state.
        if(TextUtils.isEmpty(item.picture)){
            holder.setVisibility(R.id.head_img,View.GONE);
        }else{
            holder.setVisibility(R.id.head_img,View.VISIBLE);
            ImageUtils.display(context,imageView,item.picture);
        }

        // 状态
        holder.setVisibility(R.id.status,View.VISIBLE);
        // isAttend values 0, 1 and 2 each pick a badge background and label; any other value hides
        // the badge.
        switch (item.isAttend){
            case 0:
                // 未参赛
                holder.setBackgroundResource(R.id.status,R.drawable.study_list_no_entry_bg);
                holder.setText(R.id.status,"未参赛");
                break;
            case 1:
                holder.setBackgroundResource(R.id.status,R.drawable.study_list_succ_bg);
                holder.setText(R.id.status,"答对");
                break;
            case 2:
                holder.setBackgroundResource(R.id.status,R.drawable.study_list_err_bg);
                holder.setText(R.id.status,"答错");
                break;
            default:
                holder.setVisibility(R.id.status,View.GONE);
                break;
        }

        // 点击监听
        holder.setTag(R.id.item_layout,item);
        holder.setOnClickListener(R.id.item_layout,clickListener);

    }
}
