/*
 * Binds each studio record in a grouped recycler list to a row, choosing which fields show by the
 * record's refType. Every bind first resets the optional views to a default visibility. The
 * matching refType branch then hides what it does not use and fills text and avatar from either
 * the patient or the doctor sub-object. Status text comes from StudioRecordPageBean.status,
 * indexed first by refType and then by status. One listener supplied by the owner receives clicks
 * on the whole row and, for pending refType 4 records, on the reject and consent buttons, with the
 * bound item stored as each view's tag.
 */
package cn.lanvelio.doctor.business.studio;

import android.content.Context;
import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.studio.StudioRecordPageBean;
import cn.lanvelio.doctor.business.model.studio.StudioRecordPageBean.StudioRecordItem;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.util.date.DateUtils;

import java.util.List;

class OrderAdapter extends GroupedRecyclerAdapter<StudioRecordItem> {
	/**
	 * Shared by the row and the two buttons; the receiver gets the clicked view, whose tag holds
	 * the record.
	 */
	View.OnClickListener clickListener;

	OrderAdapter(Context context, List<StudioRecordItem> items, int layoutResId,
			View.OnClickListener clickListener) {
		super(context, items, layoutResId);
		this.clickListener = clickListener;
	}

	@Override
	public void onBindItemViewHolder(CommentViewHolder holder, int position) {
		StudioRecordItem item = items.get(position);
		holder.setText(R.id.title, item.title);
		holder.setText(R.id.time, DateUtils.getDisplayDate(item.created));

		// Rows are recycled, so every view a branch may hide is reset here first; without this, a
		// row last bound as refType 3 or 4 would keep its hidden views when reused for another
		// type.
		holder.setVisibility(R.id.avatar, View.VISIBLE);
		holder.setVisibility(R.id.name, View.VISIBLE);
		holder.setVisibility(R.id.sex, View.VISIBLE);
		holder.setVisibility(R.id.hospital, View.VISIBLE);
		holder.setVisibility(R.id.description, View.VISIBLE);
		holder.setVisibility(R.id.status, View.VISIBLE);
		holder.setVisibility(R.id.check_detail, View.VISIBLE);
		holder.setVisibility(R.id.repulse, View.GONE);
		holder.setVisibility(R.id.consent, View.GONE);

		// Avatar size in pixels from the spaceX50 dimension, used as both width and height for
		// loadImage.
		int headSize = mContext.getResources().getDimensionPixelSize(
				R.dimen.spaceX50);
		// Types 0 to 2 read the patient sub-object and types 3 and 4 the doctor; any other value
		// skips the switch, leaving only title, time and the row click set.
		switch (item.refType) {
			case 1:
				holder.loadImage(R.id.avatar, item.patient.head,
						R.drawable.common_head_icon, headSize, headSize);
				holder.setText(R.id.name, item.patient.name);
				holder.setText(R.id.sex, item.patient.sex);
				holder.setText(R.id.age_or_post, item.patient.age + "岁");
				holder.setText(R.id.hospital, item.patient.sicknesses);
				holder.setText(R.id.description, item.content);
				// Indexed [refType][status]; for example, refType 1 with status 2 reads
				// status[1][2].
				holder.setText(R.id.status, StudioRecordPageBean.status[item.refType][item.status]);
				break;
			case 0:
				// Type 0 shows no avatar, name or hospital, only sex, age, description and status.
				holder.setVisibility(R.id.avatar, View.GONE);
				holder.setVisibility(R.id.name, View.GONE);
				holder.setVisibility(R.id.hospital, View.GONE);
				holder.setText(R.id.sex, item.patient.sex);
				holder.setText(R.id.age_or_post, item.patient.age + "岁");
				holder.setText(R.id.description, item.content);
				holder.setText(R.id.status, StudioRecordPageBean.status[item.refType][item.status]);
				break;
			case 2:
				holder.loadImage(R.id.avatar, item.patient.head,
						R.drawable.common_head_icon, headSize, headSize);
				holder.setText(R.id.name, item.patient.name);
				holder.setText(R.id.sex, item.patient.sex);
				holder.setText(R.id.age_or_post, item.patient.age + "岁");
				holder.setText(R.id.hospital, item.patient.sicknesses);
				holder.setText(R.id.description, item.content);
				holder.setText(R.id.status, StudioRecordPageBean.status[item.refType][item.status]);
				break;
			case 3:
				// Type 3 puts the doctor's post in the age slot and shows neither sex nor status.
				holder.setVisibility(R.id.sex, View.GONE);
				holder.setVisibility(R.id.status, View.GONE);
				holder.loadImage(R.id.avatar, item.doctor.head,
						R.drawable.common_head_icon, headSize, headSize);
				holder.setText(R.id.name, item.doctor.docName);
				holder.setText(R.id.age_or_post, item.doctor.postName);
				holder.setText(R.id.hospital, item.doctor.hosName);
				holder.setText(R.id.description, item.content);
				break;
			case 4:
				holder.setVisibility(R.id.sex, View.GONE);
				holder.setVisibility(R.id.description, View.GONE);
				holder.setVisibility(R.id.check_detail, View.GONE);
				holder.loadImage(R.id.avatar, item.doctor.head,
						R.drawable.common_head_icon, headSize, headSize);
				holder.setText(R.id.name, item.doctor.docName);
				holder.setText(R.id.age_or_post, item.doctor.postName);
				holder.setText(R.id.hospital, item.doctor.hosName);

				// 待处理时显示拒绝/同意按钮
				if (item.status == 0) {
					// The buttons take the status text's place, and their tags tell the shared
					// listener which record was acted on.
					holder.setVisibility(R.id.status, View.GONE);
					holder.setVisibility(R.id.repulse, View.VISIBLE);
					holder.setVisibility(R.id.consent, View.VISIBLE);
					holder.setTag(R.id.repulse, item);
					holder.setTag(R.id.consent, item);
					holder.setOnClickListener(R.id.repulse, clickListener);
					holder.setOnClickListener(R.id.consent, clickListener);
				} else {
					// Handled records, with any status other than 0, show the text from
					// status[4][status] instead of buttons.
					holder.setText(R.id.status, StudioRecordPageBean.status[item.refType][item.status]);
				}
				break;
		}

		// Set after the switch so every row, whatever its type, reports its own item on click.
		holder.setTag(R.id.item, item);
		holder.setOnClickListener(R.id.item, clickListener);
	}
}
