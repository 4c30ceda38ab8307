/*
 * Shows one comment on its own page. newInstance stores the Comment as a parcelable argument, and
 * initView reads it back to fill in the doctor's head image, certification flag, name, title and
 * hospital, plus a friendly time and linkified content. Only a certified doctor (certified == 1)
 * gets a clickable head, which opens DocDetailActivity with the doctor's open id. When there is no
 * argument or the comment is null, initView leaves the layout as inflated, and initData and
 * initListener do nothing.
 */
package cn.lanvelio.doctor.business.common.commentList.second;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.doctor.detail.DocDetailActivity;
import cn.lanvelio.doctor.business.model.comment.Comment;
import cn.lanvelio.doctor.framework.media.image.ImageUtils;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.util.date.DateUtils;
import cn.lanvelio.doctor.framework.util.link.ContentLinkifier;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

/**
 * 二级评论下层页面——评论详情页面
 */
public class SecondGradeCommentDetail extends BaseFragment {

    private static final String UMENG_KEY = "SecondGradeCommentDetail";

    /**
     * Bundle key shared by newInstance and initView; both must use this same constant, or the
     * comment is read back as null.
     */
    private static final String COMMENT_PARAM = "comment_param";
    private Comment mComment;                                   // 传入的comment

    public SecondGradeCommentDetail() {
        super(R.layout.course_item_comment_detail);
    }

    /**
     * Callers should use this factory rather than the constructor, because the comment reaches
     * initView only through the arguments Bundle set here.
     */
    public static SecondGradeCommentDetail newInstance(Comment comment) {
        SecondGradeCommentDetail fragment = new SecondGradeCommentDetail();
        Bundle bundle = new Bundle();
        bundle.putParcelable(COMMENT_PARAM, comment);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initView() {
        if (getArguments() != null) {
            mComment = getArguments().getParcelable(COMMENT_PARAM);
        }
        // 赋值
        if (mComment != null) {
            if (mComment.getDoctor() != null) {
                // The head is requested at the same pixel size for width and height, with the
                // common head icon passed for both drawable arguments.
                ImageUtils.displayWithPlaceholder(getContext(), (ImageView) viewHelper.getView(R.id.head_img_d), mComment.getDoctor().getHead(),
                        getResources().getDimensionPixelSize(R.dimen.spaceX60_doctor_head),
                        getResources().getDimensionPixelSize(R.dimen.spaceX60_doctor_head),
                        R.drawable.common_head_icon, R.drawable.common_head_icon);
            }

            if (mComment.getDoctor() != null && mComment.getDoctor().getCertified() == 1) {
                viewHelper.setVisibility(R.id.verify_flag, View.VISIBLE);
                viewHelper.setOnClickListener(R.id.head_img_d, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), DocDetailActivity.class);
                        // The listener reads mComment when the head is tapped; it is only
                        // registered when the doctor check above passed, so getDoctor() is
                        // non-null here.
                        intent.putExtra("OPEN_ID", mComment.getDoctor().getDocOpenId());
                        startActivity(intent);
                    }
                });
            } else {
                viewHelper.setVisibility(R.id.verify_flag, View.GONE);
            }

            if (mComment.getDoctor() != null) {
                // 名字
                viewHelper.setText(R.id.doctor_name_d, mComment.getDoctor().getDocName());
                // 职称
                viewHelper.setText(R.id.doctor_title_d, mComment.getDoctor().getPostName());
                // 医院
                viewHelper.setText(R.id.hospital_d, mComment.getDoctor().getHosName());
            }

            // 评论时间
            if (!StringUtils.isEmpty(mComment.getTime())) {
                // An empty time string shows as blank text instead of going through DateUtils.
                viewHelper.setText(R.id.question_add_time_d, DateUtils.getFriendlyDate(mComment.getTime()));
            } else {
                viewHelper.setText(R.id.question_add_time_d, "");
            }
            // 评论内容
            if (!StringUtils.isEmpty(mComment.getContent())) {
                // CRLF pairs are replaced before lone CRs; in the reverse order each CRLF would
                // become two newlines. For example, "a\r\nb\rc" ends up as "a\nb\nc".
                String content = mComment.getContent().replace("\r\n", "\n").replace("\r", "\n");
                viewHelper.setText(R.id.course_comment_content, content);
                // Linkify runs after setText so that it works on the text already in the TextView.
                new ContentLinkifier(getContext()).linkify((TextView) viewHelper.getView(R.id.course_comment_content));
            } else {
                viewHelper.setText(R.id.course_comment_content, "");
            }
        }

    }

    @Override
    protected String getPageKey() {
        return UMENG_KEY;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

    }
}
