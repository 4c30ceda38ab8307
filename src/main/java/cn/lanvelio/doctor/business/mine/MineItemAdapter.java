/*
 * Binds each menu entry of the personal page to a grouped list row: icon glyph, icon colour and
 * title, a flag shown only on the fifth row, and a click that forwards the view id, the item and
 * its position to the registered listener.
 */
package cn.lanvelio.doctor.business.mine;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.util.FormValidator;

import java.util.List;

public class MineItemAdapter extends GroupedRecyclerAdapter<MineMenuItem> {
    public MineItemAdapter(Context context, List<MineMenuItem> objList, int iconRes) {
        super(context, objList, iconRes);
    }

    @Override
    public void onBindItemViewHolder(CommentViewHolder holder, final int position) {
        final MineMenuItem item = items.get(position);
        holder.setTextFromResource(R.id.it_icon,item.getIcon());
        holder.setTextColor(R.id.it_icon, ContextCompat.getColor(mContext,item.getColorRes()));
        holder.setText(R.id.title,item.getTitle());

        // Only position 4 depends on hasFamilyCourse. Every other row hides the flag explicitly,
        // so a recycled holder never keeps a flag that an earlier bind made visible.
        if(position == 4){
            holder.setVisibility(R.id.unread_flag, FormValidator.hasFamilyCourse()?View.VISIBLE:View.GONE);
        }else{
            holder.setVisibility(R.id.unread_flag,View.GONE);
        }

        holder.setOnClickListener(R.id.item_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (onItemClickListenerPosition != null) {
                    onItemClickListenerPosition.onItemClickPosition(v.getId(), item,position);
                }
            }
        });
    }
}
