/*
 * Binds each archived chat message to a row, filling in the sender label and its color, the
 * message text, the time and the avatar. The list itself is the one the activity owns and refills.
 */
package cn.lanvelio.doctor.business.live.lookback;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.live.LiveMessagesResult;
import cn.lanvelio.doctor.framework.media.image.ImageUtils;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class LookBackMsgAdapter extends GroupedRecyclerAdapter<LiveMessagesResult.LiveChatMessage> {

    public LookBackMsgAdapter(Context context, List<LiveMessagesResult.LiveChatMessage> items, int itemResourceId) {
        super(context, items, itemResourceId);
    }

    @Override
    public void onBindItemViewHolder(CommentViewHolder holder, int position) {
        LiveMessagesResult.LiveChatMessage msg = items.get(position);
        // Messages of type 0 are labelled as the host in one color; all others show their sender
        // name in a second color.
        if(msg.type == 0){
            holder.setText(R.id.doctor_name,"主播");
            holder.setTextColor(R.id.doctor_name, ContextCompat.getColor(mContext, R.color.color_e48930));
        }else{
            holder.setText(R.id.doctor_name,msg.sender);
            holder.setTextColor(R.id.doctor_name, ContextCompat.getColor(mContext, R.color.color_52504f));
        }
        holder.setText(R.id.topic_content, msg.msgContent);
        holder.setText(R.id.publish_time, msg.time);
        RoundedImageView roundedImageView = holder.findItemView(R.id.head_img);
        // The avatar loads from headUrl, with the patient head drawable passed for both fallback
        // slots.
        ImageUtils.displayWithPlaceholder(mContext,roundedImageView,msg.headUrl,
                -1,-1,R.drawable.patient_head,R.drawable.patient_head);
    }

}
