/*
 * Binds NodeModel items to checkable rows. Each row shows the node's name and is checked exactly
 * when the model reports it is selected.
 */
package cn.lanvelio.doctor.business.common.areaSelector;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.framework.ui.base.BaseListAdapter;
import cn.lanvelio.doctor.framework.ui.listview.ViewHolder;
import cn.lanvelio.doctor.framework.ui.view.CustomCheckedView;

import java.util.List;

/**
 * 选择节点适配器
 */
public class NodeAdapter extends BaseListAdapter {
    /**
     * This only swaps the list reference. The caller must call notifyDataSetChanged for the rows
     * to refresh.
     */
    public void setData(List<NodeModel> list) {
        this.mList = list;
    }
    public NodeAdapter(Context context, List<NodeModel> list) {
        super(context, list);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        // ViewHolder.get is given convertView, so recycled rows reuse their views. The checked
        // state is set on both branches below so that a reused row never keeps an old state.
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, R.layout.common_item_checked, position);
        CustomCheckedView ccv_root = holder.getView(R.id.ccv_root);
        NodeModel model = (NodeModel) mList.get(position);
        ccv_root.setTextContent(model.getName());
        if(model.isSelected()){
            ccv_root.setChecked(true);
        }else{
            ccv_root.setChecked(false);
        }
        return holder.getConvertView();
    }
}
