/*
 * Binds Picture objects to square grid cells for case uploads. Each getItemView call inflates a
 * new cell and sizes it to itemSize. It then either draws the add cell at the last position, or
 * loads the picture and marks it by status. Delete taps go back by position through
 * DeleteListener, and the activity then changes the list and refreshes the adapter.
 */
package cn.lanvelio.doctor.business.study.main.patient.disease.uploadormodify;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.study.disease.CaseItem.Picture;
import cn.lanvelio.doctor.framework.media.image.ImageUtils;
import cn.lanvelio.doctor.framework.ui.base.BaseListAdapter;
import cn.lanvelio.doctor.framework.ui.listview.ViewHolder;
import cn.lanvelio.doctor.framework.util.statusbar.DensityUtil;
import cn.lanvelio.doctor.framework.util.statusbar.ScreenUtils;

import java.util.List;

/**
 * 上传和修改病例的照片adapter
 */
public class PictureAdapter extends BaseListAdapter {
    /**
     * When null, no delete icon is shown and taps on the delete view do nothing.
     */
    private DeleteListener listener;
    private int itemSize; // 图片的宽度
    /**
     * Cell limit for the add-cell rule in getItemView: while the item count is below it, the last
     * cell is always drawn as the add cell.
     */
    private int maxCount;

    public void setItemSize(int itemSize) {
        this.itemSize = itemSize;
    }

    public PictureAdapter(Context context, List<?> list,int maxCount) {
        this(context,list,maxCount,null);
    }

    public PictureAdapter(Context context, List<?> list,int maxCount,DeleteListener listener) {
        super(context, list);
        this.maxCount = maxCount;
        this.listener = listener;
        // itemSize is still zero here, so the side is always computed as screen width minus 60dp,
        // split over four columns. If dip2px gives 180 for 60dp on a 1080-pixel-wide screen, each
        // cell is (1080 - 180) / 4 = 225 pixels.
        if (itemSize == 0) {
            itemSize = (ScreenUtils.getScreenWidth(mContext) - DensityUtil.dip2px(mContext, 60.0F)) / 4;
        }
    }

    @Override
    public View getItemView(final int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so every cell is built anew.
        ViewHolder holder = new ViewHolder(mContext, parent, R.layout.case_modify_item_image_grid, position);
        ImageView imageView = holder.getView(R.id.image_item);
        imageView.setId(position);
        resizeItemView(holder.getView(R.id.image_item_layout));
        Picture picture = (Picture) mList.get(position);
        // Three picks plus the placeholder give a count of 4, so position 3 is the add cell
        // whenever maxCount is above 4. Otherwise only the add_image_flag url marks it.
        if (position == getCount() - 1 && (getCount() < maxCount || picture.url.equals("add_image_flag"))) {// 最后一格显示为加号
            imageView.setImageResource(R.drawable.upload_image_default);
            holder.setVisibility(R.id.image_delete, View.GONE);
            holder.setVisibility(R.id.image_item_cover,View.GONE);
            holder.setText(R.id.error_text, "");
        } else {
            if (picture.url.contains("http://")) {
                ImageUtils.display(mContext, (ImageView) holder.getView(R.id.image_item), picture.url);
            } else {
                ImageUtils.displayCropped(mContext, (ImageView) holder.getView(R.id.image_item), picture.url);
            }
            // Any status outside 1, -1 and 0, including the 2 given to local picks, hides the
            // cover and clears the text.
            switch (picture.status){
                case 1:
                    holder.setVisibility(R.id.image_item_cover,View.VISIBLE);
                    holder.setText(R.id.error_text, mContext.getText(R.string.case_upload_no));
                    break;
                case -1:
                    holder.setVisibility(R.id.image_item_cover,View.VISIBLE);
                    holder.setText(R.id.error_text, mContext.getText(R.string.case_upload_again));
                    break;
                case 0:
                    holder.setVisibility(R.id.image_item_cover,View.VISIBLE);
                    holder.setText(R.id.error_text, "待审核");
                    break;
                default:
                    holder.setVisibility(R.id.image_item_cover,View.GONE);
                    holder.setText(R.id.error_text, "");
                    break;
            }

            // Only statuses 2 and -1 can be deleted.
            if (listener != null && (picture.status == 2 || picture.status == -1)) {
                holder.setVisibility(R.id.image_delete,View.VISIBLE);
            } else {
                holder.setVisibility(R.id.image_delete,View.GONE);
            }

            holder.setOnClickListener(R.id.image_delete, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDelete(position);
                    }
                }
            });
        }
        return holder.getConvertView();
    }

    /**
     * 重设图片布局的宽高
     * @param view 图片对应的layout
     */
    private void resizeItemView(View view) {
        // Both sides are set on the view's existing layout params, keeping the cell square.
        ViewGroup.LayoutParams param = view.getLayoutParams();
        param.height =  itemSize;
        param.width = itemSize;
        view.setLayoutParams(param);
    }

    public interface DeleteListener {
        public void onDelete(int position);
    }
}
