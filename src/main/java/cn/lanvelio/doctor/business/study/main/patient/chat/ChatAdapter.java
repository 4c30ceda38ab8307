/*
 * Binds each chat message to one list row as either a text bubble or an image, on the right or the
 * left side. A message whose type is "text" fills a text view, and any other type has its content
 * loaded as an image URL. Sender 0 goes to the right-hand views and every other sender value goes
 * to the left. Clicking the row forwards the message to the adapter's item click listener.
 */
package cn.lanvelio.doctor.business.study.main.patient.chat;

import android.content.Context;
import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.study.patient.chat.ChatMessage;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.util.statusbar.ScreenUtils;

import java.util.List;

public class ChatAdapter extends GroupedRecyclerAdapter<ChatMessage> {

	public ChatAdapter(Context mContext, List<ChatMessage> mDatas, int resource) {
		super(mContext, mDatas, resource);
	}

	@Override
	public void onBindItemViewHolder(CommentViewHolder holder, int position) {
		final ChatMessage message = getItem(position);
		holder.setText(R.id.tv_date, message.getCreated());
		if ("text".equals(message.getType())) {
            // Rows are recycled, so both views of the other kind are hidden on every bind. Without
            // this, a row reused from an image message would still show its old picture next to
            // the new text.
            holder.setVisibility(R.id.message_image_left, View.GONE);
            holder.setVisibility(R.id.message_image_right, View.GONE);
            if (message.getSender() == 0) {
                holder.setVisibility(R.id.contact_message_right, View.VISIBLE);
                holder.setVisibility(R.id.contact_message_left, View.GONE);
                holder.setText(R.id.contact_message_right, message.getContent());
			} else {
                holder.setVisibility(R.id.contact_message_left, View.VISIBLE);
                holder.setVisibility(R.id.contact_message_right, View.GONE);
                holder.setText(R.id.contact_message_left, message.getContent());
			}
		} else {
            holder.setVisibility(R.id.contact_message_left, View.GONE);
            holder.setVisibility(R.id.contact_message_right, View.GONE);
            if (message.getSender() == 0) {
                holder.setVisibility(R.id.message_image_right, View.VISIBLE);
                holder.setVisibility(R.id.message_image_left, View.GONE);
				// The image is requested at 170 by 127 dp converted to pixels, with the error
				// placeholder drawable passed in.
				holder.loadImage(R.id.message_image_right, message.getContent(),
						R.drawable.common_placeholder_error_16_9, ScreenUtils.dp2px(170F),
						ScreenUtils.dp2px(127F));
			} else {
                holder.setVisibility(R.id.message_image_left, View.VISIBLE);
                holder.setVisibility(R.id.message_image_right, View.GONE);
				holder.loadImage(R.id.message_image_left, message.getContent(),
						R.drawable.common_placeholder_error_16_9, ScreenUtils.dp2px(170F),
						ScreenUtils.dp2px(127F));
			}
		}
		// The first argument passed on is the clicked view's id, not the row position, so a
		// listener has to locate the item itself.
		holder.setOnClickListener(R.id.item_layout, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ChatAdapter.this.onItemClickListener != null) {
					onItemClickListener.onItemClick(v.getId(), message);
				}
			}
		});

	}

}
