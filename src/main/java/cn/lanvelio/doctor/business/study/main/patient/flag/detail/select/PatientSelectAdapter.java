/*
 * Binds patient rows for a selectable list grouped by initial, and implements SectionIndexer so a
 * row can tell whether it starts a letter group. A row's section is the upper-cased first char of
 * its short pinyin, or '#' when that is empty. onBindItemViewHolder shows the catalog header only
 * on the first row with that char. Row taps are forwarded with the patient to the adapter's item
 * listener, which the fragment uses to toggle selection.
 */
package cn.lanvelio.doctor.business.study.main.patient.flag.detail.select;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.SectionIndexer;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.study.patient.MyPatientModel;
import cn.lanvelio.doctor.framework.media.image.ImageUtils;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.ui.widget.text.IconfontTextView;
import cn.lanvelio.doctor.framework.util.ValidatorUtils;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

class PatientSelectAdapter extends GroupedRecyclerAdapter<MyPatientModel.PatientList> implements SectionIndexer {


	public PatientSelectAdapter(Context context, List<MyPatientModel.PatientList> mDatas, int mLayoutId) {
		super(context, mDatas, mLayoutId);
	}

	@Override
	public void onBindItemViewHolder(final CommentViewHolder holder, int position) {
		final MyPatientModel.PatientList patient = items.get(position);

		// Visibility follows the model's selected flag, so toggling the flag and re-binding is
		// enough to update the icon.
		if (patient.isSelected()) {
			holder.setVisibility(R.id.select_icon, View.VISIBLE);
		} else {
			holder.setVisibility(R.id.select_icon, View.GONE);
		}
		holder.setText(R.id.name, patient.getName());
		// 显示年龄
		if (!TextUtils.isEmpty(patient.getAge())) {
			holder.setText(R.id.age, patient.getAge() + "岁");
		} else {
			holder.setText(R.id.age, "");
		}
		// 显示性别
		IconfontTextView ift = holder.findItemView(R.id.sex);
		// Any non-empty sex other than "男" gets the women icon and colour.
		if (!TextUtils.isEmpty(patient.getSex())) {
			if ("男".equals(patient.getSex())) {
				ift.setTextColor(ContextCompat.getColor(mContext, R.color.share_color_wechat));
				ift.setText(R.string.man);
			} else {
				ift.setTextColor(ContextCompat.getColor(mContext, R.color.share_color_collection));
				ift.setText(R.string.women);
			}
		} else {
			ift.setText("");
		}

		// 图片显示
		RoundedImageView riv = holder.findItemView(R.id.head);
		ImageUtils.displayWithPlaceholder(mContext, riv, patient.getHead(), -1, -1, R.drawable.common_head_icon,
				R.drawable.common_head_icon);

		// 当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
		if (position == getPositionForSection(getSectionForPosition(position))) {
			holder.setVisibility(R.id.catalog, View.VISIBLE);
			if (ValidatorUtils.isEmpty(patient.getShortPinyin())) {
				holder.setText(R.id.catalog, "#");
			} else {
				holder.setText(R.id.catalog, patient.getShortPinyin().toUpperCase().charAt(0) + "");
			}
		} else {
			holder.setVisibility(R.id.catalog, View.GONE);
		}

		// 显示身份证号
		holder.setText(R.id.id_card, patient.idCard);
		holder.setVisibility(R.id.regist_time, View.GONE);   // 不显示注册时间

		holder.setOnClickListener(R.id.item_layout, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (PatientSelectAdapter.this.onItemClickListener != null) {
					// The first argument is the clicked view's id, not the row position; the
					// fragment's handler uses only the patient.
					PatientSelectAdapter.this.onItemClickListener.onItemClick(v.getId(), patient);
				}
			}
		});

	}

	@Override
	public Object[] getSections() {
		return new Object[0];
	}

	@Override
	public int getPositionForSection(int section) {
		// Linear scan over every row on each call, and it is called for each bound row; it returns
		// -1 when no row has that initial.
		for (int i = 0; i < getItemCount(); i++) {
			String sortStr = ValidatorUtils.isEmpty(getItem(i).getShortPinyin()) ? "#" : getItem(i).getShortPinyin()
					.toUpperCase();
			char firstChar = sortStr.charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		// The char is widened to int, so '#' becomes 35 and "wang" becomes 'W' (87);
		// getPositionForSection compares against the same values.
		return ValidatorUtils.isEmpty(getItem(position).getShortPinyin()) ? '#' : getItem(position).getShortPinyin()
				.toUpperCase().charAt(0);
	}

}
