/*
 * Fills a list of doctor cards. Each data item is cast to a ColumnDoctorInfo and shown with its
 * avatar, verify badge, name, post and hospital. Card width comes from the screen width given at
 * construction and from the total item count. Clicks go to the base adapter's onItemClickListener
 * only for certified doctors.
 */
package cn.lanvelio.doctor.business.column.homepage.columnIntroduce;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.common.bean.HeaderBean;
import cn.lanvelio.doctor.business.model.column.homepage.ColumnDetailsBean;
import cn.lanvelio.doctor.framework.media.image.ImageUtils;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.util.statusbar.ScreenUtils;

import java.util.List;

public class ColumnIntroduceHeaderAdapter extends GroupedRecyclerAdapter {

    /**
     * Width in pixels used to size each card; the caller supplies it rather than it being measured
     * here.
     */
    private int screenWidth;

    private int avatarSize;

    public ColumnIntroduceHeaderAdapter(Context context, List<? extends HeaderBean> dataList, int screenWidth, int itemResId) {
        super(context, dataList, itemResId);
        this.screenWidth = screenWidth;
        // The 62 dp avatar size is converted to pixels once and used as both the width and height
        // requested from the image loader.
        avatarSize = ScreenUtils.dp2px(context, 62);
    }

    @Override
    public void onBindItemViewHolder(CommentViewHolder childHolder, int position) {
        ViewGroup.LayoutParams layoutParams = ((RelativeLayout) childHolder.findItemView(R.id.ll_root)).getLayoutParams();
        // With three or fewer items each card takes a third of the screen. With more, each takes
        // 10/27 of it: 1080 px gives 400 px instead of 360 px, so four cards span 1600 px.
        if (getItemCount() <= 3) {
            layoutParams.width=screenWidth/3;
        } else {
            layoutParams.width=screenWidth*10/27;
        }

        ImageView ivHead = childHolder.findItemView(R.id.riv_header);
        final ColumnDetailsBean.ColumnDoctorInfo doctorInfo = (ColumnDetailsBean.ColumnDoctorInfo) getItem(position);
        // A null or empty head URL shows the default icon directly instead of starting an image
        // load.
        if (!TextUtils.isEmpty(doctorInfo.getHead())) {
            ImageUtils.displayWithPlaceholder(mContext, ivHead, doctorInfo.getHead(), avatarSize, avatarSize, R.drawable.common_head_icon, R.drawable.common_head_icon);
        } else {
            ivHead.setImageResource(R.drawable.common_head_icon);
        }
        if (doctorInfo.getCertified() == 1) {
            childHolder.setVisibility(R.id.iv_verify_flag, View.VISIBLE);
        } else {
            childHolder.setVisibility(R.id.iv_verify_flag, View.GONE);
        }
        childHolder.setText(R.id.tv_member_name, doctorInfo.getDocName());
        childHolder.setText(R.id.tv_member_post,doctorInfo.getPostName());
        childHolder.setText(R.id.tv_member_hospital, doctorInfo.getHosName());
        childHolder.setOnClickListener(R.id.ll_root, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Certification is checked again at click time, so an uncertified doctor's card
                // ignores clicks even though a listener is attached.
                if (onItemClickListener != null && doctorInfo.getCertified() == 1) {
                    onItemClickListener.onItemClick(R.id.ll_root, doctorInfo);
                }
            }
        });
    }

}
