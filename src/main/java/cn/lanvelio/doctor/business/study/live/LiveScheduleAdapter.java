/*
 * Binds each LiveBean of the schedule strip to a row: its title, a shortened anchor name and a
 * highlight that follows the bean's isSelected flag. A tap, when onItemClickListenerPosition is
 * set, marks the bean selected and passes the clicked view's id, the bean and its position to that
 * listener. Clearing the earlier selection and rebinding are left to the listener, as
 * ScheduleIntroductionFragment's selectItem does.
 */
package cn.lanvelio.doctor.business.study.live;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.activity.project.LiveBean;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;

import java.util.List;

public class LiveScheduleAdapter extends GroupedRecyclerAdapter<LiveBean> {
    public LiveScheduleAdapter(Context context, List<LiveBean> recommendModels, int
            itemResourceId) {
        super(context, recommendModels, itemResourceId);
    }

    @Override
    public void onBindItemViewHolder(CommentViewHolder holder, final int position) {
        final LiveBean bean = items.get(position);
        holder.setText(R.id.live_title, bean.title);
        // Names over five characters keep their first four plus an ellipsis, so a seven-character
        // name shows four characters and "..."; a name of exactly five characters shows in full.
        if(bean.docName.length() > 5){
            holder.setText(R.id.anchor_name, bean.docName.substring(0, 4) + "...");
        }else{
            holder.setText(R.id.anchor_name, bean.docName);
        }
        // Both branches set every selected flag and the typeface, so a reused row holder never
        // keeps a previous row's highlight or bold title.
        if(bean.isSelected){
            holder.findItemView(R.id.item_layout).setSelected(true);
            holder.findItemView(R.id.live_title).setSelected(true);
            holder.findItemView(R.id.anchor_name).setSelected(true);
            ((TextView)holder.findItemView(R.id.live_title)).setTypeface(Typeface.DEFAULT_BOLD);
        }else{
            holder.findItemView(R.id.item_layout).setSelected(false);
            holder.findItemView(R.id.live_title).setSelected(false);
            holder.findItemView(R.id.anchor_name).setSelected(false);
            ((TextView)holder.findItemView(R.id.live_title)).setTypeface(Typeface.DEFAULT);
        }
        holder.setOnClickListener(R.id.item_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListenerPosition != null) {
                    // item 点击
                    bean.isSelected = true;
                    onItemClickListenerPosition.onItemClickPosition(v.getId(),
                            bean, position);
                }

            }
        });
    }
}
