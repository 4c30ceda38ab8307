/*
 * Binds each upload batch of a case: its upload time, its review status text and colour, a modify
 * button shown only for rejected batches, and a thumbnail grid whose cells open the full-size
 * images. A modify click goes to the listener set through setModifyListener, and then the whole
 * list is refreshed.
 */
package cn.lanvelio.doctor.business.study.main.patient.disease.detail;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.assistant.ImageBrowserActivity;
import cn.lanvelio.doctor.business.common.multiImageView.MultiImageViewForCase;
import cn.lanvelio.doctor.business.model.study.disease.CaseItem;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.util.statusbar.DensityUtil;
import cn.lanvelio.doctor.framework.util.statusbar.ScreenUtils;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CaseItemAdapter extends GroupedRecyclerAdapter<CaseItem> {

    /**
     * Optional; while it is null, a modify click only refreshes the list.
     */
    private OnModifyClickListener modifyListener;

    /**
     * The image browser is started from this activity.
     */
    private Activity activity;

    public CaseItemAdapter(Context mContext, Activity activity, List<CaseItem> mData, int itemResId) {
        super(mContext, mData, itemResId);
        this.activity = activity;
    }

    @Override
    public void onBindItemViewHolder(CommentViewHolder holder, final int position) {
        final CaseItem mCaseItem = getItem(position);
        ArrayList<String> smallUrls = new ArrayList<>();
        // Thumbnails and full-size URLs are added in the same order, so a thumbnail's grid
        // position picks its matching full image.
        final ArrayList<String> bigUrls = new ArrayList<>();
        holder.setText(R.id.upload_time, mCaseItem.created);
        // 0 means pending review, -1 rejected with an optional reason, and 1 approved; only -1
        // shows the modify button, and any other status leaves the views as a recycled holder last
        // set them.
        switch (mCaseItem.status) {
            case 0://0为待审核
                holder.setText(R.id.item_status, "待审核");
                holder.setTextColor(R.id.item_status, ContextCompat.getColor(mContext, R.color.color_d55b6d));
                holder.setVisibility(R.id.modify_batch, View.GONE);
                break;
            case -1://-1为审核不通过
                if (StringUtils.isEmpty(mCaseItem.checkErrorMsg)) {
                    holder.setText(R.id.item_status, "审核不通过");
                } else {
                    // The reason goes in full-width brackets, so reason X shows as 审核不通过（X）.
                    holder.setText(R.id.item_status, "审核不通过（" + mCaseItem.checkErrorMsg + "）");
                }
                holder.setVisibility(R.id.modify_batch, View.VISIBLE);
                holder.setTextColor(R.id.item_status, ContextCompat.getColor(mContext, R.color.color_576781));
                break;
            case 1://1审核通过
                holder.setText(R.id.item_status, "审核通过");
                holder.setTextColor(R.id.item_status, ContextCompat.getColor(mContext, R.color.color_999999));
                holder.setVisibility(R.id.modify_batch, View.GONE);
                break;
            default:
                break;
        }
        holder.setOnClickListener(R.id.modify_batch, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (modifyListener != null) {
                    modifyListener.onClick(v, mCaseItem, position);
                }
                // The list refreshes after every modify click, whether or not a listener is set.
                CaseItemAdapter.this.notifyDataSetChanged();
            }
        });
        MultiImageViewForCase multiImageView = holder.findItemView(R.id.case_multiImage_view);
        final int width = ScreenUtils.getScreenWidth(mContext);
        if (mCaseItem != null && mCaseItem.pics.size() > 0) {
            for (CaseItem.Picture pic : mCaseItem.pics) {
                smallUrls.add(pic.surl);
                bigUrls.add(pic.url);
            }
        }
        // With no pictures, the grid is hidden so a recycled holder does not keep another batch's
        // thumbnails.
        if (bigUrls.size() > 0) {
            multiImageView.setVisibility(View.VISIBLE);
            multiImageView.setColumnCount(4);
            multiImageView.setRowCount(5);
            multiImageView.setState(1);
            // The grid width is the screen width minus 6dp; for example, a 1080px screen at 3x
            // density gives 1080 - 18 = 1062px.
            multiImageView.setList(smallUrls, width - DensityUtil.dpToPx(mContext, 6.0F));
            multiImageView.setOnItemClickListener(new MultiImageViewForCase.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    // Here, position is the tapped thumbnail's index within the grid, not the
                    // adapter position, and it selects the full image to open in bigUrls.
                    ImageBrowserActivity.startFromView(activity, bigUrls, position, v);
                }
            });
        } else {
            multiImageView.setVisibility(View.GONE);
        }
    }

    public void setModifyListener(OnModifyClickListener listener) {
        this.modifyListener = listener;
    }

    /**
     * Receives the tapped view, its batch and that batch's adapter position.
     */
    public interface OnModifyClickListener {
        void onClick(View v, CaseItem mCaseItem, int position);
    }
}
