package cn.lanvelio.doctor.business.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.framework.log.Logger;
import cn.lanvelio.doctor.framework.media.image.ImageInfo;
import cn.lanvelio.doctor.framework.media.image.ImageUtils;
import cn.lanvelio.doctor.framework.ui.base.BaseListAdapter;
import cn.lanvelio.doctor.framework.ui.listview.ViewHolder;
import cn.lanvelio.doctor.framework.util.ParallelAsyncTask;
import cn.lanvelio.doctor.framework.util.statusbar.DensityUtil;
import cn.lanvelio.doctor.framework.util.statusbar.ScreenUtils;

import java.util.List;

public class UploadImageAdapter extends BaseListAdapter {

    // 上传图片最大数量
    private int maxImageCount;

    // 显示有图片的数量
    private int realImageCount;

    /**
     * Side of every square cell in pixels, and also the decode bound for local images.
     */
    private int mImgWidth;

    public static interface DeleteImageCallback {
        public void deleteImage(int position);
    }

    private DeleteImageCallback deleteImageCallback;

    /**
     * Affects only cells bound after the call, replacing the constructor's default.
     */
    public void setImgDisplayWidth(int imgDisplayWidth) {
        this.mImgWidth = imgDisplayWidth;
    }

    public UploadImageAdapter(Context context, List<?> list, int maxImageCount) {
        this(context, list, maxImageCount, null);
    }

    public UploadImageAdapter(Context context, List<?> list, int maxImageCount,
            DeleteImageCallback deleteImageCallback) {
        super(context, list);
        this.maxImageCount = maxImageCount;
        this.realImageCount = list.size();
        this.deleteImageCallback = deleteImageCallback;
        // The field is still 0 here, so this default always applies: three cells across, with 60
        // dp taken off. For example, a 1080-pixel screen where 60 dp is 180 pixels gives (1080 -
        // 180) / 3 = 300.
        if (mImgWidth == 0) {
            mImgWidth = (ScreenUtils.getScreenWidth(mContext) - DensityUtil.dp2px(mContext, 60)) / 3;
        }
    }

    /**
     * Stores the count and redraws every cell; the list itself is untouched.
     */
    public void updateImageGridView(int selectedImageCount) {
        this.realImageCount = selectedImageCount;
        notifyDataSetChanged();
    }

    @Override
    public View getItemView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder = ViewHolder.get(mContext, convertView, parent,
                R.layout.common_item_image_grid, position);
        final ImageView imgView = holder.getView(R.id.image_item);
        // The id records the bound position, so a late decode can tell whether this recycled view
        // now shows another cell.
        imgView.setId(position);
        setLayoutWidthAndHeight(imgView);
        final String path = (String) mList.get(position);
        Logger.debug(path);
        // Example: maxImageCount 9 and three entries ending in add_image_flag puts the placeholder
        // at position 2 with no badge. With 9 cells, the last shows the placeholder only if its
        // path is the flag.
        if (position == getCount() - 1
                && (getCount() < maxImageCount || path.equals("add_image_flag"))) {
            imgView.setImageResource(R.drawable.upload_image_default);
            holder.setVisibility(R.id.image_delete, View.GONE);
        } else {
            if (path.startsWith("http://") || path.startsWith("https://")) {
                ImageUtils.display(mContext, (ImageView) holder.getView(R.id.image_item), path);
            } else {
                new ParallelAsyncTask<Void, Void, ImageInfo>() {

                    @Override
                    protected ImageInfo doInBackground(Void... params) {
                        return decodeImage(params);
                    }

                    @Override
                    protected void onPostExecute(ImageInfo result) {
                        showImage(result);
                    }

                    protected ImageInfo decodeImage(Void... params) {
                        // Bounds the decode to mImgWidth on both sides and tags the result with
                        // its position for showImage.
                        ImageInfo info = ImageUtils.decodeScaled(path, mImgWidth, mImgWidth,
                                mImgWidth, mImgWidth);
                        info.position = position;
                        return info;
                    }

                    // only show the bitmap if the view has not been reused for another position
                    protected void showImage(ImageInfo info) {
                        int id = imgView.getId();
                        if (info.resultCode == 0 && info.position == id) {
                            imgView.setImageBitmap(info.bitmap);
                        }
                    }
                }.executeTask();
            }
            if (deleteImageCallback != null) {
                holder.setVisibility(R.id.image_delete, View.VISIBLE);
            } else {
                holder.setVisibility(R.id.image_delete, View.GONE);
            }
            // The listener captures this call's position, and it is rebound on every bind so
            // recycled views report the right one.
            holder.setOnClickListener(R.id.image_delete, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (deleteImageCallback != null) {
                        deleteImageCallback.deleteImage(position);
                    }
                }
            });
        }
        return holder.getConvertView();
    }

    /**
     * Forces a square of mImgWidth, using the params from the inflated item layout.
     */
    private void setLayoutWidthAndHeight(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = mImgWidth;
        params.width = mImgWidth;
        view.setLayoutParams(params);
    }
}
