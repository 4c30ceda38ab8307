/*
 * Binds each ColumnExpert row in the grouped recycler list: avatar, title, owner, hospital, motto,
 * subscriber count and price, plus a score label shown only when the score is positive. The
 * fragment picks the row layout, so every view id used here must exist in both layouts it passes
 * in. A row click is forwarded to the adapter's item listener with the bound expert as the
 * payload.
 */
package cn.lanvelio.doctor.business.center.store.column;

import android.content.Context;
import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.column.expert.ColumnExpert;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import java.util.List;

public class ColumnIntegrationAdapter extends GroupedRecyclerAdapter<ColumnExpert> {
	Context context;

	public ColumnIntegrationAdapter(Context con, List<ColumnExpert> data,
			int itemLayout) {
		super(con, data, itemLayout);
		context = con;
	}

	@Override
	public void onBindItemViewHolder(CommentViewHolder holder, int position) {
		final ColumnExpert expert = getItem(position);
		// An empty or missing image URL skips the network load and sets the default head drawable
		// directly. The same drawable serves as both placeholder and error image for the load.
		if(!StringUtils.isEmpty(expert.getImg()))
			holder.loadImage(R.id.head_img, expert.getImg(),R.drawable.column_expert_head,R.drawable.column_expert_head);
		else
			holder.setImageResource(R.id.head_img, R.drawable.column_expert_head);
		holder.setText(R.id.column_title, expert.getName());
		holder.setText(R.id.doctor_name, expert.getOwnerName());
		holder.setText(R.id.doctor_hospital, expert.getHospital());
		holder.setText(R.id.ad, expert.getMotto());
		// The score is formatted into the string resource even when the label stays hidden. For
		// example, a score of 20 gives the resource text with "20" inserted and is shown, while a
		// score of 0 hides the label.
		String givenScoreString = String.format(mContext.getString(R.string.my_column_item_give_integration),expert.getScore()+"");
		if (expert.getScore() > 0) {
			holder.setText(R.id.give_integration,givenScoreString);
			holder.setVisibility(R.id.give_integration,View.VISIBLE);
		} else {
			holder.setVisibility(R.id.give_integration, View.GONE);
		}
		// formatCount shortens the subscriber number, and a fixed suffix is then appended.
		holder.setText(R.id.subcribed_number,StringUtils.formatCount(expert.getSubscriberNum())+"人订阅");
		holder.setText(R.id.subcribed_price,expert.getAmountDesc());
				holder.setOnClickListener(R.id.column_item_layout_for_common_user,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The listener may be unset, and the click then does nothing. Each
								// bind sets a new listener that captures the expert bound at that
								// moment.
								if (onItemClickListener != null)
									onItemClickListener.onItemClick(R.id.column_item_layout_for_common_user, expert);
							}
						});
	}

}
