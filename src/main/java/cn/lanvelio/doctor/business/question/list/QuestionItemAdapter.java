/*
 * Binds QuestionBean items into item_question cards: department label, time, doctor head and name,
 * optional thumbnail, description, and answer and praise counts. Two flags, set through setters
 * and applied to every row at the next bind, choose whether the time is shown and whether it
 * describes the answer or the question. When isOpen is 0 the question is anonymous: the head URL
 * is blanked, the name reads 匿名 and the verify flag is hidden. Taps on a card go to the inherited
 * onItemClickListener with the item's view id and the question.
 */
package cn.lanvelio.doctor.business.question.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.question.main.QuestionsBean;
import cn.lanvelio.doctor.framework.media.image.ImageUtils;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.util.date.DateUtils;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

/**
 * 问答adapter
 */

class QuestionItemAdapter extends GroupedRecyclerAdapter<QuestionsBean.QuestionBean> {
    //答题模式
    private boolean answerMode = false;
    //是否显示时间
    private boolean showTime = true;

    /**
     * This field initializer runs after the superclass constructor, so it reads mContext as that
     * constructor left it. The thumbnail is loaded as a square of this size.
     */
    int imageSize = mContext.getResources().getDimensionPixelSize(R.dimen.spaceX68);

    QuestionItemAdapter(Context mContext, List<QuestionsBean.QuestionBean> list) {
        super(mContext, list, R.layout.item_question);
    }

    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
    }

    public void setAnswerMode(boolean answerMode) {
        this.answerMode = answerMode;
    }

    @Override
    public void onBindItemViewHolder(final CommentViewHolder holder, int position) {
        super.onBindItemViewHolder(holder, position);
        final QuestionsBean.QuestionBean question = getItem(position);
        //科室
        if (TextUtils.isEmpty(question.types)) {
            holder.setText(R.id.tvDepartment, "其他");
        } else {
            // Only the first department is shown, for example "A、B" shows "A". An empty or null
            // types shows 其他.
            holder.setText(R.id.tvDepartment, question.types.split("、")[0]);
        }
        //时间
        if (showTime) {
            holder.setVisibility(R.id.tvTime, View.VISIBLE);
            // In answer mode a row shows the friendly answer time followed by " 有回答", or 待您解答 when
            // there is no answer time. Otherwise it shows the question's own time.
            if (answerMode == true) {
                if (!StringUtils.isEmpty(question.answerTime)) {
                    holder.setText(R.id.tvTime, DateUtils.getFriendlyDateTime(question.answerTime) + " 有回答");
                } else {
                    //未回答没有回答时间
                    holder.setText(R.id.tvTime, "待您解答");
                }

            } else {
                holder.setText(R.id.tvTime, DateUtils.getFriendlyDateTime(question.time));
            }

        } else {
            holder.setVisibility(R.id.tvTime, View.GONE);
        }
        //医生头像
        RoundedImageView head = holder.findItemView(R.id.head_img);
        // An anonymous question passes an empty URL instead of docHead, so the doctor's picture is
        // never used for it.
        ImageUtils.displayWithPlaceholder(mContext, head, question.isOpen == 0 ? "" : question.docHead, -1, -1, R.drawable.common_head_icon, R.drawable.common_head_icon);
        //认证
        if (question.certified == 1 && question.isOpen == 1) {
            //认证
            holder.setVisibility(R.id.iv_VerifyFlag, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.iv_VerifyFlag, View.GONE);
        }
        //医生姓名
        holder.setText(R.id.doc_name, question.isOpen == 0 ? "匿名" : question.docName);
        //内容图片
        if (question.imgs != null && question.imgs.size() > 0) {
            // Only the first image is shown as a thumbnail. The description gets two lines beside
            // it and three when there is no image.
            holder.loadImageResized(R.id.ivImg, question.imgs.get(0), imageSize, imageSize, R.drawable.default_error, R.drawable.default_error);
            holder.setVisibility(R.id.ivImg, View.VISIBLE);
            ((TextView) holder.findItemView(R.id.tv_Description)).setMaxLines(2);
        } else {
            holder.setVisibility(R.id.ivImg, View.GONE);
            ((TextView) holder.findItemView(R.id.tv_Description)).setMaxLines(3);
        }
        //文字内容
        holder.setText(R.id.tv_Description, question.content);
        //多少人解答，多少个赞
        if (question.answerNum > 0) {
            // Any answerNum of 0 or less shows 还未有人解答 instead of a count.
            holder.setText(R.id.tvAnswerNumber, StringUtils.formatCount(question.answerNum) + "答");
        } else {
            holder.setText(R.id.tvAnswerNumber, "还未有人解答");
        }

        holder.setText(R.id.tvPraiseNumber, StringUtils.formatCount(question.praiseNum) + " 赞");

        // The click reports the item's view id together with the bound question, captured at bind
        // time.
        holder.setOnClickListener(R.id.item, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(R.id.item, question);
                }
            }
        });
    }

}
