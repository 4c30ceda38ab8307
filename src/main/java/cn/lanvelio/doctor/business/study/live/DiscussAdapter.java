/*
 * Shows IM discussion messages in two layouts: messages whose isSelf() is true get the owner
 * layout and all others get the "other" layout. Each message draws itself through showMessage. Own
 * messages also get a click listener on their sendError view.
 */
package cn.lanvelio.doctor.business.study.live;

import android.content.Context;
import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.message.BaseIMMessage;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.MultiTypeRecyclerAdapter;

import java.util.List;

/**
 * DESC: 讨论
 */
public class DiscussAdapter extends MultiTypeRecyclerAdapter<BaseIMMessage> {

    /**
     * getItemType returns VIEW_TYPE_SELF when isSelf() is true, and VIEW_TYPE_OTHER for every
     * other message.
     */
    public static final int VIEW_TYPE_SELF = 1;
    public static final int VIEW_TYPE_OTHER = 2;



    public DiscussAdapter(Context context, List<BaseIMMessage> models) {
        super(context, models, -1);
    }

    @Override
    public int getItemType(int position) {
        BaseIMMessage message = getItem(position);
        return message.isSelf() ? VIEW_TYPE_SELF : VIEW_TYPE_OTHER;
    }

    @Override
    public int getLayoutRes(int viewType) {
        // Any view type other than VIEW_TYPE_OTHER, including VIEW_TYPE_SELF, gets the owner
        // layout.
        return viewType == VIEW_TYPE_OTHER ? R.layout.video_live_discuss_item_other_layout : R.layout.video_live_discuss_item_owner_layout;
    }

    @Override
    public void bindItem(CommentViewHolder holder, int position, int viewType) {
        // Binding is skipped for positions at or past getItemCount().
        if (position < getItemCount()) {
            final BaseIMMessage message = getItem(position);
            message.showMessage(holder, context);
            if (message.isSelf()) {
                // Only own messages wire sendError. A click passes the clicked view id and the
                // message to itemClickListener, which DiscussFragment uses to resend.
                holder.setOnClickListener(R.id.sendError, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(v.getId(), message);
                        }
                    }
                });
            }
        }
    }


}
