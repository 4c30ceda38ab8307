/*
 * Shows hospitals as a checkable list, with each row's label and check state taken from its
 * HospitalItem.
 */
package cn.lanvelio.doctor.business.common.areaSelector;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.center.HospitalItem;
import cn.lanvelio.doctor.framework.ui.base.BaseListAdapter;
import cn.lanvelio.doctor.framework.ui.listview.ViewHolder;
import cn.lanvelio.doctor.framework.ui.view.CustomCheckedView;

import java.util.List;

public class HospitalAdapter extends BaseListAdapter {

    /**
     * Replaces only the list reference, so call notifyDataSetChanged afterwards to redraw.
     */
    public void setData(List<HospitalItem> list) {
        this.mList = list;
    }

    public HospitalAdapter(Context context, List<HospitalItem> list) {
        super(context, list);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent,
                R.layout.common_item_checked, position);
        CustomCheckedView customCheckedView = holder.getView(R.id.ccv_root);
        HospitalItem item = (HospitalItem) mList.get(position);
        // Uses the short name when it is non-empty and falls back to the full name.
        if (!TextUtils.isEmpty(item.getShortName())) {
            customCheckedView.setTextContent(item.getShortName());
        } else {
            customCheckedView.setTextContent(item.getFullName());
        }
        // Both states are set explicitly, so a recycled row never keeps the previous row's check.
        if (item.isSelected()){
            customCheckedView.setChecked(true);
        }else {
            customCheckedView.setChecked(false);
        }
        return holder.getConvertView();
    }
}
