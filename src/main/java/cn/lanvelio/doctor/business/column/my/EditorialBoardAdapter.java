/*
 * Binds a grouped recycler list of column doctors. Each row shows a resized avatar and shows or
 * hides a verification badge. Every row's click goes to one listener supplied at construction.
 */
package cn.lanvelio.doctor.business.column.my;

import android.content.Context;
import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.column.homepage.ColumnDetailsBean;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;

import java.util.List;

/**
 * 专家委员会Adapter
 */
public class EditorialBoardAdapter extends GroupedRecyclerAdapter<ColumnDetailsBean.ColumnDoctorInfo> {

    /** 监听item点击事件 */
    View.OnClickListener itemClickListener;

    /**
     * headerResId passes straight to the grouped base adapter. No tag is set on the rows, and one
     * listener is shared by all of them.
     */
    public EditorialBoardAdapter(Context context, List<ColumnDetailsBean.ColumnDoctorInfo> list, int headerResId,
                                 View.OnClickListener itemClickListener) {
        super(context, list, headerResId);
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindItemViewHolder(CommentViewHolder holder, int position) {
        ColumnDetailsBean.ColumnDoctorInfo item = getItem(position); // 当前项
        // The same dimension is used for width and height, so the avatar is requested square at
        // the spaceX38 size. The head icon is the fallback for both loading and error.
        final int avatarWidth = mContext.getResources().getDimensionPixelSize(R.dimen.spaceX38);
        holder.loadImageResized(R.id.rivAvatar, item.getHead(), avatarWidth, avatarWidth, R.drawable.common_head_icon,
                R.drawable.common_head_icon);
        // Only the value 1 shows the badge; any other value hides it. Setting GONE explicitly
        // matters because a recycled holder keeps the previous row's visibility.
        if (item.getCertified() == 1) { // 医生认证状态
            holder.setVisibility(R.id.ivVerifyFlag, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.ivVerifyFlag, View.GONE);
        }
        holder.setOnClickListener(R.id.itemOfEditorialBoard, itemClickListener);
    }
}
