/*
 * Binds each topic row of a comment detail list: the author's avatar, name, title and hospital,
 * the text with links and an expand control, a voice clip or send status, nested replies, the
 * time, delete, reply and praise. Rows come from the base adapter's getItem, while click handlers,
 * time, delete and the nested reply list read mDataList, so setCommentList must keep both lists in
 * the same order. Taps are forwarded through the base class listeners with the view id, the topic
 * and its position. The logged-in doctor's open id decides whether delete is shown, and
 * IsLoginUserChanged refreshes it.
 */
package cn.lanvelio.doctor.business.common.commentList.detail;

import android.content.Context;
import android.text.Layout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import android.widget.Toast;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.business.model.comment.Comment;
import cn.lanvelio.doctor.business.model.common.user.User;
import cn.lanvelio.doctor.business.model.topic.TopicMain;
import cn.lanvelio.doctor.framework.media.audio.ListAudioPlayer;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.ui.view.DiscussListView;
import cn.lanvelio.doctor.framework.util.date.DateUtils;
import cn.lanvelio.doctor.framework.util.link.ContentLinkifier;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import java.util.ArrayList;

public class CommonDetailAdapter extends GroupedRecyclerAdapter<TopicMain> {

    /**
     * Filled only by setCommentList and read by position in bind, the click handlers and
     * updateCommentList, so it must hold the same topics in the same order as the data given to
     * the base adapter.
     */
    private ArrayList<TopicMain> mDataList = new ArrayList<>();// 存放内容的List

    /**
     * Pixel size of R.dimen.spaceX35, used as both width and height when the avatar is loaded
     * resized.
     */
    private int headSize;// 头像的尺寸

    private ListAudioPlayer mAudioPlayer;

    /**
     * Open id of the logged-in doctor, compared with each topic's author to show and allow delete;
     * while it is empty, delete stays hidden and does nothing.
     */
    private String userOpenId = "";

    private OnPraiseClickListener onPraiseClickListener;

    public CommonDetailAdapter(Context context, ArrayList<TopicMain> mData, int mHeaderResId,
                               ListAudioPlayer mAudioPlayer, OnPraiseClickListener onPraiseClickListener) {
        super(context, mData, mHeaderResId);
        this.mAudioPlayer = mAudioPlayer;
        // mContext is set by the super constructor, so the dimension can only be read after it.
        headSize = mContext.getResources().getDimensionPixelSize(R.dimen.spaceX35);
        loginUser = BaseApplication.getInstance().getUserCache();
        this.userOpenId = BaseApplication.getInstance().getDocOpenId();
        this.onPraiseClickListener = onPraiseClickListener;
    }

    /**
     * Clears and then copies, so the caller's list is not kept and a later change to it is not
     * seen here until this is called again.
     */
    public void setCommentList(ArrayList<TopicMain> list) {
        this.mDataList.clear();
        this.mDataList.addAll(list);
    }

    User loginUser;// 登录用户

    /**
     * 登录用户是否发生改变的监测
     */
    public boolean IsLoginUserChanged() {
        // Returns true only when a cached user exists and its open id differs from the stored one;
        // a null cache returns false and keeps the old id, so delete buttons stay as they were.
        User tempUser = BaseApplication.getInstance().getUserCache();
        if(tempUser != null && !tempUser.getDocOpenId().equals(userOpenId)) {
            loginUser = BaseApplication.getInstance().getUserCache();
            if (loginUser != null) {
                userOpenId = loginUser.getDocOpenId();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onBindItemViewHolder(final CommentViewHolder holder, final int position) {

        // Row data comes from the base adapter here, but later steps read mDataList.get(position)
        // for the same row.
        final TopicMain item = getItem(position);

        // 头像
        holder.loadImageResized(R.id.head_img, item.getDoctor().getHead(), headSize, headSize, R.drawable.common_head_icon,
                R.drawable.common_head_icon);

        holder.setOnClickListener(R.id.head_img, new ItemViewOnClickListener(holder, item, position));

        // A certified value of 1 shows the badge and is also the only case in which an avatar tap
        // is forwarded.
        if (item.getDoctor().getCertified() == 1) {
            holder.setVisibility(R.id.verify_flag, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.verify_flag, View.GONE);
        }

        // 设置姓名
        if (!TextUtils.isEmpty(item.getDoctor().getDocName())) {
            holder.setText(R.id.doctor_name, item.getDoctor().getDocName());
        } else {
            holder.setText(R.id.doctor_name, mContext.getString(R.string.anonymity_user));
        }

        // 设置职称信息
        if (!TextUtils.isEmpty(item.getDoctor().getPostName())) {
            holder.setText(R.id.doctor_pro_title, item.getDoctor().getPostName());
        } else {
            holder.setText(R.id.doctor_pro_title, "");
        }

        // 设置医院信息
        if (!TextUtils.isEmpty(item.getDoctor().getHosName())) {
            holder.setVisibility(R.id.doctor_unit, View.VISIBLE);
            holder.setText(R.id.doctor_unit, item.getDoctor().getHosName());
        } else {
            holder.setVisibility(R.id.doctor_unit, View.GONE);
            holder.setText(R.id.doctor_unit, "");
        }

        // 设置展开全文点击事件
        holder.setOnClickListener(R.id.topic_content_showfull, new ItemViewOnClickListener(holder, item, position));
        // 设置内容点击事件
        holder.setOnClickListener(R.id.topic_content, new ItemViewOnClickListener(holder, item, position));
        // 设置评论列表点击事件
        holder.setOnClickListener(R.id.ll_discuss_container, new ItemViewOnClickListener(holder, item, position));

        // 设置文字内容
        if (!TextUtils.isEmpty(item.getContent())) {
            holder.setVisibility(R.id.topic_content, View.VISIBLE);
            // Turns CRLF and then lone CR into LF, e.g. "a\r\nb\rc" becomes "a\nb\nc"; replacing
            // lone CR first would make each CRLF a double break.
            holder.setText(R.id.topic_content, item.getContent().replace("\r\n", "\n").replace("\r", "\n"));
            ContentLinkifier contentLinkifier = new ContentLinkifier(mContext);
            // Runs after setText because it works on the text the TextView already holds.
            contentLinkifier.linkify((TextView) holder.findItemView(R.id.topic_content));
        } else {
            holder.setText(R.id.topic_content, "");
            holder.setVisibility(R.id.topic_content, View.GONE);
        }

        // 文字处理
        Layout l = ((TextView) holder.findItemView(R.id.topic_content)).getLayout();
        if (l != null) {
            int lines = l.getLineCount();

            // More than five lines always shows the expand control; otherwise it is shown only if
            // the last line was cut, e.g. three lines whose third line has an ellipsis count of
            // 12.
            if (lines > 5) {
                holder.setVisibility(R.id.topic_content_showfull, View.VISIBLE);
            } else {
                int ellipsisCount = l.getEllipsisCount(lines - 1);
                if (ellipsisCount > 0) { // 已省略
                    holder.setVisibility(R.id.topic_content_showfull, View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.topic_content_showfull, View.GONE);
                }
            }
        } else {
            // Defers the same check to just before drawing, when a layout exists; a dead observer
            // gets no listener and the expand control keeps its last state.
            ViewTreeObserver vto = holder.findItemView(R.id.topic_content).getViewTreeObserver();
            if (vto.isAlive()) {
                vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        Layout l = ((TextView) holder.findItemView(R.id.topic_content)).getLayout();
                        if (l != null) {
                            int lines = l.getLineCount();

                            if (lines > 5) {
                                holder.setVisibility(R.id.topic_content_showfull, View.VISIBLE);
                            } else {
                                int ellipsisCount = l.getEllipsisCount(lines - 1);
                                if (ellipsisCount > 0) { // 已省略
                                    holder.setVisibility(R.id.topic_content_showfull, View.VISIBLE);
                                } else {
                                    holder.setVisibility(R.id.topic_content_showfull, View.GONE);
                                }
                            }
                        } else {
                            // Still no layout at draw time hides the expand control instead of
                            // leaving a stale state from a recycled row.
                            holder.setVisibility(R.id.topic_content_showfull, View.GONE);
                        }

                        // The listener removes itself after the first pass so the check runs once
                        // per bind; the catch covers an observer that is no longer alive, and
                        // returning true lets the frame draw.
                        try {
                            holder.findItemView(R.id.topic_content).getViewTreeObserver().removeOnPreDrawListener(this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                });
            }
        }

        View view = holder.findItemView(R.id.leave_audio_bg_image);
        // Tags the audio background with the topic id before the player refreshes that view for
        // this position.
        view.setTag(Long.valueOf(item.getId()));
        mAudioPlayer.refreshView(view, position);

        holder.setOnLongClickListener(R.id.leave_play_voice, new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press asks the player to show its audio mode toggle instead of starting
                // playback.
                mAudioPlayer.showAudioModeToggle((View)holder.findItemView(R.id.leave_play_voice));
                return true;
            }
        });
        holder.setOnClickListener(R.id.leave_play_voice, new ItemViewOnClickListener(holder, item, position));

        // 设置语音内容
        String voice = item.getVoice();
        if (!TextUtils.isEmpty(voice)) {
            holder.setVisibility(R.id.resend, View.GONE);
            holder.setVisibility(R.id.leave_play_voice, View.VISIBLE);
            // A locally created topic shows its own send state and length; a topic from the server
            // takes its length from the voice URL instead.
            if (item.isLocalData()) {
                // Send state 1 shows the progress spinner and hides praise and reply until the
                // upload finishes.
                if (item.getSendState() == 1) {
                    holder.setVisibility(R.id.voice_progress, View.VISIBLE);
                    holder.setVisibility(R.id.leave_voicetime, View.GONE);
                    holder.setVisibility(R.id.voice_failed, View.GONE);

                    holder.setVisibility(R.id.praise, View.GONE);
                    holder.setVisibility(R.id.reply, View.GONE);
                } else if (item.getSendState() == 2) {
                    holder.setVisibility(R.id.voice_progress, View.GONE);
                    holder.setVisibility(R.id.leave_voicetime, View.VISIBLE);
                    // The length gets a double prime as a seconds mark, e.g. 15 becomes "15″".
                    holder.setText(R.id.leave_voicetime, item.getAudioLength() + "\u2033");
                    holder.setVisibility(R.id.voice_failed, View.VISIBLE);

                    holder.setVisibility(R.id.praise, View.GONE);
                    holder.setVisibility(R.id.reply, View.GONE);
                } else {
                    holder.setVisibility(R.id.voice_progress, View.GONE);
                    holder.setVisibility(R.id.leave_voicetime, View.VISIBLE);
                    holder.setVisibility(R.id.voice_failed, View.GONE);
                    holder.setText(R.id.leave_voicetime, item.getAudioLength() + "\u2033");

                    holder.setVisibility(R.id.praise, View.VISIBLE);
                    holder.setVisibility(R.id.reply, View.VISIBLE);
                }
            } else {
                holder.setVisibility(R.id.praise, View.VISIBLE);
                holder.setVisibility(R.id.reply, View.VISIBLE);

                // Reads the length from the first query value, e.g. "a.mp3?t=12" splits into
                // "a.mp3" and "t=12", then "t" and "12", showing "12″"; a URL without "?" or "="
                // hides the length.
                String[] urlParts = voice.split("\\?"); // 实际音频秒数
                if (urlParts.length > 1) {
                    String[] queryParts = urlParts[1].split("=");
                    if (queryParts.length > 1) {
                        holder.setVisibility(R.id.leave_voicetime, View.VISIBLE);
                        holder.setText(R.id.leave_voicetime, queryParts[1] + "\u2033");
                    } else {
                        holder.setVisibility(R.id.leave_voicetime, View.GONE);
                    }
                } else {
                    holder.setVisibility(R.id.leave_voicetime, View.GONE);
                }

                holder.setVisibility(R.id.voice_failed, View.GONE);
                holder.setVisibility(R.id.voice_progress, View.GONE);
            }
        } else {
            holder.setVisibility(R.id.leave_play_voice, View.GONE);
            holder.setVisibility(R.id.leave_voicetime, View.GONE);
            holder.setVisibility(R.id.voice_failed, View.GONE);
            holder.setVisibility(R.id.voice_progress, View.GONE);

            // A text-only local topic uses the resend bar for state: 2 shows the failed text, 1
            // shows the sending text, and both hide praise and reply.
            if (item.isLocalData()) {
                if (item.getSendState() == 2) {
                    holder.setVisibility(R.id.resend, View.VISIBLE);
                    holder.setText(R.id.resend_text, mContext.getString(R.string.common_send_failed));

                    holder.setVisibility(R.id.praise, View.GONE);
                    holder.setVisibility(R.id.reply, View.GONE);
                } else if (item.getSendState() == 1) {
                    holder.setVisibility(R.id.resend, View.VISIBLE);
                    holder.setText(R.id.resend_text, mContext.getString(R.string.common_sending));

                    holder.setVisibility(R.id.praise, View.GONE);
                    holder.setVisibility(R.id.reply, View.GONE);
                } else {
                    holder.setVisibility(R.id.praise, View.VISIBLE);
                    holder.setVisibility(R.id.reply, View.VISIBLE);
                    holder.setVisibility(R.id.resend, View.GONE);
                }
            } else {
                holder.setVisibility(R.id.praise, View.VISIBLE);
                holder.setVisibility(R.id.reply, View.VISIBLE);
                holder.setVisibility(R.id.resend, View.GONE);
            }
        }

        // Resend and failed-voice taps pass the topic from mDataList at the bound position,
        // leaving the retry to the listener.
        holder.setOnClickListener(R.id.resend, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListenerPosition != null) {
                    onItemClickListenerPosition.onItemClickPosition(v.getId(), mDataList.get(position), position);
                }
            }
        });

        holder.setOnClickListener(R.id.voice_failed, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListenerPosition != null) {
                    onItemClickListenerPosition.onItemClickPosition(v.getId(), mDataList.get(position), position);
                }
            }
        });

        // 设置评论以及回复
        updateCommentList(holder, position);

        // 时间
        if (!StringUtils.isEmpty(mDataList.get(position).getTime())) {
            holder.setText(R.id.publish_time, DateUtils.getFriendlyDate(mDataList.get(position).getTime()));
        } else {
            holder.setText(R.id.publish_time, "");
        }

        holder.setOnClickListener(R.id.topic_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ownership is checked again at tap time against the current userOpenId, which
                // IsLoginUserChanged can replace after the row was bound.
                if (onItemClickListenerPosition != null && !StringUtils.isEmpty(userOpenId) &&
                        userOpenId.equals(mDataList.get(position).getDoctor().getDocOpenId())) {
                    onItemClickListenerPosition.onItemClickPosition(v.getId(), mDataList.get(position), position);
                }
            }
        });

        // Delete is visible only when the logged-in open id is non-empty and equals the topic
        // author's open id.
        if (!StringUtils.isEmpty(userOpenId) && userOpenId.equals(mDataList.get(position).getDoctor().getDocOpenId())) {
            holder.setVisibility(R.id.topic_delete, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.topic_delete, View.GONE);
        }

        // 回复点击事件
        holder.setOnClickListener(R.id.reply, new ItemViewOnClickListener(holder, item, position));

        if (item.getRecommend() == 1) {
            holder.setVisibility(R.id.wonderfull_comment_flag, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.wonderfull_comment_flag, View.GONE);
        }

        // Icon color, icon text and count color all follow getPraised(), so a praised topic shows
        // the highlight color in all three.
        holder.setTextColor(R.id.tv_praise_icon,
                mContext.getResources().getColor(item.getPraised() ? R.color.color_ca5200 : R.color.color_52504f));

        if (item.getPraised()) {
            holder.setText(R.id.tv_praise_icon, mContext.getResources().getString(R.string.common_has_praised));
        } else {
            holder.setText(R.id.tv_praise_icon, mContext.getResources().getString(R.string.common_no_praised));
        }

        holder.setTextColor(R.id.tv_praise,
                mContext.getResources().getColor(item.getPraised() ? R.color.color_ca5200 : R.color.color_52504f));

        // The count goes through StringUtils.formatCount before the praise label string is
        // appended.
        holder.setText(R.id.tv_praise, StringUtils.formatCount(item.getPraiseNum()) + mContext
                .getString(R.string.common_praise));

        holder.setOnClickListener(R.id.praise, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Praise is handed to the listener from the constructor rather than the base class
                // click listener.
                onPraiseClickListener.onPraiseClick(item);
            }
        });
    }

    /**
     * 更新评论信息
     */
    public void updateCommentList(CommentViewHolder holder, int position) {
        // 刷新 回复/评论 列表
        ArrayList<Comment> allComment = new ArrayList<Comment>();
        // Reads mDataList, not getItem, so this position must be valid in mDataList as well.
        final TopicMain topic = mDataList.get(position);
        // Lists the topic's discussion replies first and then the logged-in user's own replies;
        // the total count is passed separately from this merged list.
        allComment.addAll(topic.getDiscuss());
        allComment.addAll(topic.getDiscussSelf());
        DiscussListView mDiscussListView = (DiscussListView) holder
                .findItemView(R.id.ll_discuss_container);
        mDiscussListView.setComments(allComment, topic.getDiscussNum());
        // 查看全部点击事件
        mDiscussListView.getSeeAllView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemInnerViewClickListener != null) {
                    // android.R.id.mask serves as the id marking a "see all" tap, with -1 as the
                    // inner index because no single reply was chosen.
                    onItemInnerViewClickListener.onItemInnerViewItemClick(android.R.id.mask, topic,
                            position, -1);
                }
            }
        });
    }

    /**
     * Non-static, so it reaches the adapter's click listener, context and audio player; it keeps
     * the holder, topic and position from bind time and tells which view was tapped by its id.
     */
    public class ItemViewOnClickListener implements View.OnClickListener {
        private TopicMain mTopicMain;
        private CommentViewHolder mHolder;
        private int mPosition;

        public ItemViewOnClickListener(CommentViewHolder holder, TopicMain topic, int position) {
            this.mTopicMain = topic;
            this.mPosition = position;
            this.mHolder = holder;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Expand, content and reply-list taps share one branch and forward the same id,
                // topic and position.
                case R.id.topic_content_showfull: // 展开全文
                case R.id.topic_content:
                case R.id.ll_discuss_container:
                    if (onItemClickListenerPosition != null) {
                        onItemClickListenerPosition.onItemClickPosition(v.getId(), mTopicMain,
                                mPosition);
                    }

                    break;
                case R.id.reply:
                    if (onItemClickListenerPosition != null) {
                        onItemClickListenerPosition.onItemClickPosition(v.getId(), mTopicMain,
                                mPosition);
                    }
                    break;
                case R.id.head_img:
                    // Avatar taps go through only for certified authors, the same case that shows
                    // the badge.
                    if (onItemClickListenerPosition != null && mTopicMain.getDoctor().getCertified() == 1) {
                        onItemClickListenerPosition.onItemClickPosition(v.getId(), mTopicMain,
                                mPosition);
                    }
                    break;
                case R.id.leave_play_voice:
                    String voice = mTopicMain.getVoice();

                    if (!TextUtils.isEmpty(voice)) {
                        // Plays only the part before "?", e.g. "a.mp3?t=12" plays "a.mp3"; an
                        // empty voice or an empty part before "?" shows the play error toast.
                        String[] voiceList = voice.split("\\?");
                        if (voiceList.length > 0 && !TextUtils.isEmpty(voiceList[0])) {

                            // The listener hears about the tap before playback starts on this
                            // row's audio background view.
                            if (onItemClickListenerPosition != null) {
                                onItemClickListenerPosition.onItemClickPosition(v.getId(),
                                        mTopicMain, mPosition);
                            }

                            // 音频播放
                            mAudioPlayer.play(voiceList[0],
                                    mHolder.findItemView(R.id.leave_audio_bg_image), mPosition);
                        } else {
                            Toast.makeText(mContext, mContext.getString(R.string.play_link_error),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mContext, mContext.getString(R.string.play_link_error),
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }

    /**
     * Package-private callback that receives the topic whose praise control was tapped.
     */
    interface OnPraiseClickListener {
        void onPraiseClick(TopicMain topicMain);
    }
}
