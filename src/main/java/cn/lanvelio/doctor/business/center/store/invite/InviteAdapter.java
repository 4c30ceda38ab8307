/*
 * Binds each certified-friend entry to a row with the name, a certification status text and the
 * certification time.
 */
package cn.lanvelio.doctor.business.center.store.invite;

import android.content.Context;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.store.FriendsBean;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;

import java.util.List;

public class InviteAdapter extends GroupedRecyclerAdapter<FriendsBean.FriendItem> {

    public InviteAdapter(Context context, List<FriendsBean.FriendItem> datas, int layoutResId) {
        super(context, datas, layoutResId);
    }

    @Override
    public void onBindItemViewHolder(CommentViewHolder holder, int position) {
        FriendsBean.FriendItem data  = items.get(position);
        holder.setText(R.id.invite_name,data.name);
        // Status codes 1, 2 and 3 each select their own fixed text; for any other code, this
        // method sets no status text.
        if(data.certified == 1) {
            holder.setText(R.id.invite_state,"\u8ba4\u8bc1\u6210\u529f");
        }else if(data.certified == 2) {
            holder.setText(R.id.invite_state,"\u8ba4\u8bc1\u4e2d");
        }else if(data.certified == 3){
            holder.setText(R.id.invite_state,"\u8ba4\u8bc1\u5931\u8d25");
        }
        holder.setText(R.id.invite_date,data.certifiedTime);
    }
}
