/*
 * Binds each SubjectMain to a subject card showing an optional cover, a play icon when status is
 * 1, the title and outline, the doctor's avatar and details, and the vote state with its count.
 * The cover is sized to a third of the screen width, minus a 20dp margin, at a 16:9 ratio. Clicks
 * on the vote area and on the whole card go to the inherited onItemClickListenerPosition with the
 * item and its position. A click on the portrait opens the doctor detail page, but only for
 * certified doctors.
 */
package cn.lanvelio.doctor.business.study.subject;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.doctor.detail.DocDetailActivity;
import cn.lanvelio.doctor.business.model.subject.SubjectMain;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.util.statusbar.DensityUtil;
import cn.lanvelio.doctor.framework.util.statusbar.ScreenUtils;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import java.util.List;

public class SubjectAdapter extends GroupedRecyclerAdapter<SubjectMain> {
    /**
     * Kept alongside the inherited mContext to start activities and to read dimensions.
     */
    private Context context;

    public SubjectAdapter(Context context, List<SubjectMain> data, int layoutResId) {
        super(context, data, layoutResId);
        this.context = context;
    }

    @Override
    public void onBindItemViewHolder(CommentViewHolder holder, final int groupPosition) {
        // groupPosition is used directly as the item index and is passed on to the click
        // listeners.
        final SubjectMain subject = getItem(groupPosition);

        // Example: a 1080 px screen at density 3 gives (1080 - 60) / 3 = 340 px of width, then 340
        // * 9 / 16.0 = 191.25 px of height, which is rounded to 191 when the image is loaded.
        int maxImageWidth = (ScreenUtils.getScreenWidth(mContext) - DensityUtil.dip2px(this.mContext, 20.0f)) / 3;
        float maxImageHeight = maxImageWidth * 9 / 16.0f;
        // An empty cover hides the whole image area instead of showing the placeholder.
        if (StringUtils.isEmpty(subject.getCover())) {
            holder.setVisibility(R.id.course_image_layout, View.GONE);
        } else {
            holder.setVisibility(R.id.course_image_layout, View.VISIBLE);
            holder.setHeightRatio(R.id.imageview_text_img, maxImageHeight);
            holder.setMaxHeightRatio(R.id.imageview_text_img, maxImageHeight);
            holder.setMaxWidth(R.id.imageview_text_img, maxImageWidth);
            holder.loadImageResized(R.id.imageview_text_img, subject.getCover(), maxImageWidth, Math.round(maxImageHeight), R.drawable.video_cover, R.drawable.video_cover);
        }

        // Every status other than 1, including 2 for image-text, hides the play icon.
        if (subject.getStatus() == 1) {//视频
            holder.setVisibility(R.id.item_play_icon, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.item_play_icon, View.GONE);
        }



        holder.setText(R.id.course_title, subject.getCaseTitle());

        if (StringUtils.isEmpty(subject.getCaseOutline())) {
            holder.setVisibility(R.id.course_content, View.GONE);
        } else {
            holder.setVisibility(R.id.course_content, View.VISIBLE);
            holder.setText(R.id.course_content, subject.getCaseOutline());
        }

        // A missing doctor or an empty head URL still loads the default head icon at the 45-unit
        // size, so a reused view never keeps the previous item's avatar.
        if (subject.getDocInfo() == null || StringUtils.isEmpty(subject.getDocInfo().getHead())) {
            holder.loadImage(R.id.head_img_d, "", R.drawable.common_head_icon, this.context.getResources().getDimensionPixelSize(R.dimen.spaceX45_doctor_head), this.context.getResources().getDimensionPixelSize(R.dimen.spaceX45_doctor_head));
        } else {
            // The requested width and height for the avatar are parsed out of the head string
            // itself.
            int scaleDoctorHeadWidth = StringUtils.parseFirstValue(subject.getDocInfo().getHead());
            int scaleDoctorHeadHeight = StringUtils.parseSecondValue(subject.getDocInfo().getHead());
            holder.loadImageResized(R.id.head_img_d, subject.getDocInfo().getHead(), R.drawable.common_head_icon, scaleDoctorHeadWidth, scaleDoctorHeadHeight, this.context.getResources().getDimensionPixelSize(R.dimen.spaceX45_doctor_head), this.context.getResources().getDimensionPixelSize(R.dimen.spaceX45_doctor_head));
        }
        // The badge and the portrait click below use the same certified == 1 test, so only badged
        // doctors open a detail page.
        if (subject.getDocInfo() != null && subject.getDocInfo().getCertified() == 1) {
            holder.setVisibility(R.id.verify_flag, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.verify_flag, View.GONE);
        }
        // Listeners are set again on every bind and capture this bind's subject, so a recycled
        // view acts on its current item.
        holder.setOnClickListener(R.id.portrait_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (subject.getDocInfo() != null && subject.getDocInfo().getCertified() == 1) {
                    Intent intent = new Intent(SubjectAdapter.this.context, DocDetailActivity.class);
                    intent.putExtra("OPEN_ID", subject.getDocInfo().getDocOpenId());
                    SubjectAdapter.this.context.startActivity(intent);
                }
            }
        });

        if (subject.getDocInfo() == null || StringUtils.isEmpty(subject.getDocInfo().getDocName())) {
            holder.setVisibility(R.id.doctor_name_d, View.GONE);
        } else {
            holder.setVisibility(R.id.doctor_name_d, View.VISIBLE);
            holder.setText(R.id.doctor_name_d, subject.getDocInfo().getDocName());
        }
        // With no doctor info, these fields are set to empty text rather than hidden, which clears
        // values left from a recycled view.
        holder.setText(R.id.doctor_title_d, subject.getDocInfo() == null ? "" : subject.getDocInfo().getPostName());
        holder.setText(R.id.doctor_department_d, subject.getDocInfo() == null ? "" : subject.getDocInfo().getHosDeptName());
        holder.setText(R.id.hospital_d, subject.getDocInfo() == null ? "" : subject.getDocInfo().getHosName());

        // Both the icon and the count take the praised or unpraised color, so the whole vote area
        // changes state together.
        if (subject.isVoted()) {
            holder.setText(R.id.praise_number_icon, mContext.getResources().getString(R.string.common_has_praised));
            holder.setTextColor(R.id.praise_number_icon, ContextCompat.getColor(mContext, R.color.color_has_praised));
            holder.setTextColor(R.id.praise_number_text, ContextCompat.getColor(mContext, R.color.color_has_praised));
        } else {
            holder.setText(R.id.praise_number_icon, mContext.getResources().getString(R.string.common_no_praised));
            holder.setTextColor(R.id.praise_number_icon, ContextCompat.getColor(mContext, R.color.color_no_praised));
            holder.setTextColor(R.id.praise_number_text, ContextCompat.getColor(mContext, R.color.color_no_praised));
        }
        // The count shown is the item's voteNum, which the fragment raises locally after a
        // successful vote.
        holder.setText(R.id.praise_number_text, StringUtils.formatCount(subject.getVoteNum()));

        holder.setOnClickListener(R.id.praise_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SubjectAdapter.this.onItemClickListenerPosition != null) {
                    // v.getId() is praise_layout here, which is the id the fragment switches on to
                    // send a vote.
                    SubjectAdapter.this.onItemClickListenerPosition.onItemClickPosition(v.getId(), subject, groupPosition);
                }
            }
        });
        holder.setOnClickListener(R.id.study_item_subject, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SubjectAdapter.this.onItemClickListenerPosition != null) {
                    // The card id is passed explicitly, so the fragment can tell a card click from
                    // a vote click.
                    SubjectAdapter.this.onItemClickListenerPosition.onItemClickPosition(R.id.study_item_subject, subject, groupPosition);
                }
            }
        });

    }
}
