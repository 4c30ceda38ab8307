/*
 * Binds each collected project row in a grouped recycler list. It sizes the row image to a 16:9
 * box spanning the screen width less 30dp, loads the project picture or a placeholder, and
 * forwards row clicks with the row's model to the adapter's item click listener.
 */
package cn.lanvelio.doctor.business.activity.project.collection;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.home.project.list.ProjectModel;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.ui.view.ImageLoader;
import cn.lanvelio.doctor.framework.util.statusbar.DensityUtil;
import cn.lanvelio.doctor.framework.util.statusbar.ScreenUtils;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import java.util.List;

/**
 * 项目列表adapter
 */
public class ProjectCollectionAdapter extends GroupedRecyclerAdapter<ProjectModel> {

    public ProjectCollectionAdapter(Context context, List<ProjectModel> dataList, int resId) {
        super(context, dataList, resId);
    }

    @Override
    public void onBindItemViewHolder(CommentViewHolder holder, final int position) {
        final ProjectModel model = getItem(position);
        //计算图片宽高
        int width = ScreenUtils.getScreenWidth(mContext) - DensityUtil.dip2px(mContext, 30.0F);
        // Height is 9/16 of the width. With a 1080px screen and 30dp at 90px, width is 990 and f
        // is 556.875, which rounds to 557.
        float f = 9 * width / 16f;
        if (!StringUtils.isEmpty(model.appListPic)) {
            holder.loadImageResized(R.id.image, model.appListPic,
                    width, Math.round(f), R.drawable.common_defaut_big_img, R.drawable.common_placeholder_error_16_9);
        } else {//采用默认图片，并设置图片大小
            // Without a picture the view is resized directly, so empty rows keep the same box size
            // as rows that load an image.
            ImageLoader.getInstance().resizeView((ImageView) holder.findItemView(R.id.image), width, Math.round(f));
            holder.setImageResource(R.id.image, R.drawable.common_placeholder_error_16_9);
        }
        holder.setOnClickListener(R.id.main_content, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view id, not the row position, is passed as the first argument.
                if (onItemClickListener != null){
                    onItemClickListener.onItemClick(R.id.main_content, model);
                }
            }
        });
    }
}
