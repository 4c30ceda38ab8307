/*
 * Binds each ranked expert row with its nickname, avatar, an invite-count line and a medal icon
 * for the top three rows. Rows come from the list passed in at construction and use the item
 * layout given to the base adapter.
 */
package cn.lanvelio.doctor.business.study.live.invite;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.live.DocTopPeopleResult;
import cn.lanvelio.doctor.framework.media.image.ImageUtils;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class InviteExpertAdapter extends GroupedRecyclerAdapter<DocTopPeopleResult.TopPeopleItem> {
    public InviteExpertAdapter(Context context, List<DocTopPeopleResult.TopPeopleItem> listItem) {
        super(context, listItem, R.layout.invite_expert_item_layout);
    }

    @Override
    public void onBindItemViewHolder(CommentViewHolder viewHolder, int position) {
        DocTopPeopleResult.TopPeopleItem expertData = getItem(position);
        viewHolder.setText(R.id.name, expertData.nick);
        RoundedImageView head = viewHolder.findItemView(R.id.head);
        ImageUtils.displayWithPlaceholder(mContext,head,expertData.head,-1,-1,R.drawable.common_head_icon,R.drawable.common_head_icon);
        // Same text rule as the activity's header: "0" reads as no invites yet, and otherwise the
        // number after the three-character prefix is colored, so peopleNum "5" is colored over [3,
        // 4).
        if ("0".equals(expertData.peopleNum)) {
            viewHolder.setText(R.id.num, "尚未邀请好友参与直播");
        } else {
            TextView numTv = viewHolder.findItemView(R.id.num);
            String numStr = "已邀请" + expertData.peopleNum + "位好友参与直播";
            SpannableString spannableString = new SpannableString(numStr);
            ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_FF8319));
            spannableString.setSpan(span, 3, expertData.peopleNum.length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            numTv.setText(spannableString);
        }
        // Visibility is set to VISIBLE before the switch and back to GONE in the default case, so
        // a reused holder never keeps the icon state of the row it showed before.
        viewHolder.setVisibility(R.id.ranking, View.VISIBLE);
        ImageView ranking = viewHolder.findItemView(R.id.ranking);
        // Positions 0, 1 and 2 get the first, second and third icons; from position 3 on, the icon
        // is hidden.
        switch (position) {
            case 0:
                ranking.setImageResource(R.drawable.first_icon);
                break;
            case 1:
                ranking.setImageResource(R.drawable.second_icon);
                break;
            case 2:
                ranking.setImageResource(R.drawable.third_icon);
                break;
            default:
                viewHolder.setVisibility(R.id.ranking, View.GONE);
                break;
        }
    }
}
