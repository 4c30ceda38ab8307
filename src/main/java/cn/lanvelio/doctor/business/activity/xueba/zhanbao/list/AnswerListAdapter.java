/*
 * Binds each ChallengeItem to a row showing its title, an optional picture and a status badge, and
 * forwards row taps to the registered listener.
 */
package cn.lanvelio.doctor.business.activity.xueba.zhanbao.list;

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

public class AnswerListAdapter extends HeaderFooterRecyclerAdapter<ChallengeListBean.ChallengeItem> {

    public AnswerListAdapter(Context context, ArrayList<ChallengeListBean.ChallengeItem> data,
                             int resourceId) {
        super(context, data, resourceId);
    }

    @Override
    public void onBindItem(CommentViewHolder holder, int position) {
        final ChallengeListBean.ChallengeItem item = items.get(position);
        holder.setText(R.id.title, item.title);
        ImageView imageView = holder.findItemView(R.id.head_img);
        // A row without a picture hides the image view instead of leaving an empty slot.
        if (TextUtils.isEmpty(item.picture)) {
            holder.setVisibility(R.id.head_img, View.GONE);
        } else {
            holder.setVisibility(R.id.head_img, View.VISIBLE);
            ImageUtils.display(context, imageView, item.picture);
        }
        // The badge is made visible first because a recycled row may have been hidden by the
        // default branch for an unknown status.
        holder.setVisibility(R.id.status, View.VISIBLE);
        // isAttend selects the badge: 1 gives the correct-answer style and label, 0 the
        // not-entered one, and 2 the wrong-answer one. Any other value hides the badge.
        switch (item.isAttend) {
            case 1:
                holder.setBackgroundResource(R.id.status, R.drawable.study_list_succ_bg);
                holder.setText(R.id.status, "答对");
                break;
            case 0:
                holder.setBackgroundResource(R.id.status, R.drawable.study_list_no_entry_bg);
                holder.setText(R.id.status, "未参赛");
                break;
            case 2:
                holder.setBackgroundResource(R.id.status, R.drawable.study_list_err_bg);
                holder.setText(R.id.status, "答错");
                break;
            default:
                holder.setVisibility(R.id.status, View.GONE);
                break;
        }
        // A plain click on the row layout is reported through the long-click listener, with the
        // clicked view's id as the type. Nothing happens if no listener is set.
        holder.setOnClickListener(R.id.item_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemLongClickListener != null) {
                    itemLongClickListener.onItemLongClick(v.getId(), item);
                }
            }
        });
    }
}
