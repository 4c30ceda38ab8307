/*
 * Binds Comment items to rows of a grouped RecyclerView list, filling in the avatar, doctor
 * details, text with an @-mention prefix, voice controls, send state, time and a delete button.
 * The doctor open id of the cached login user is read in the constructor and refreshed by
 * IsLoginUserChanged, and it decides whether a row's delete button shows. Clicks on the expand,
 * resend, failed-voice and delete views go to onItemClickListenerPosition. The avatar, voice and
 * reply views use ItemViewOnClickListener, which opens a doctor page, starts playback through the
 * shared ListAudioPlayer, or checks for login before reporting a reply with the row's height.
 */
package cn.lanvelio.doctor.business.common.commentList.first;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import android.widget.Toast;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.assistant.login.LoginActivity;
import cn.lanvelio.doctor.business.doctor.detail.DocDetailActivity;
import cn.lanvelio.doctor.business.model.comment.Comment;
import cn.lanvelio.doctor.business.model.common.user.User;
import cn.lanvelio.doctor.framework.media.audio.ListAudioPlayer;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.util.date.DateUtils;
import cn.lanvelio.doctor.framework.util.link.ContentLinkifier;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import java.util.ArrayList;

public class FirstGradeCommentDetailListAdapter extends GroupedRecyclerAdapter<Comment> {
    private Context context;
    private ArrayList<Comment> list = new ArrayList<>();

    /**
     * Cached login user and its doctor open id. userOpenId stays empty when no user is cached, and
     * an empty id keeps every delete button hidden.
     */
    User loginUser;
    String userOpenId = "";
    /**
     * Player supplied by the caller; each bind passes the row's audio view to it, and voice clicks
     * start playback through it.
     */
    private ListAudioPlayer mAudioPlayer;

    /**
     * 构造函数
     *
     * @param context context
     * @param list    the list of data
     */


    public FirstGradeCommentDetailListAdapter(Context context, ArrayList<Comment> list, int resource, ListAudioPlayer audioPlayer) {
        super(context, list, resource);

        // 初始化成员变量
        this.context = context;
        this.mAudioPlayer = audioPlayer;
        // The login user is read only once here; if another user logs in later, IsLoginUserChanged
        // must run before userOpenId reflects that user.
        loginUser = BaseApplication.getInstance().getUserCache();
        if (loginUser != null) {
            userOpenId = loginUser.getDocOpenId();
        }
    }

    /**
     * Clears this adapter's own list field and adds every given item; no change notification is
     * sent here.
     */
    public void setCommentList(ArrayList<Comment> list) {
        this.list.clear();
        this.list.addAll(list);
    }
    /**
     * Compares the cached user's doctor open id with the stored one. When they differ, it reloads
     * loginUser and userOpenId and returns true so the caller can rebind rows. When no user is
     * cached, it returns false and keeps the previous id.
     */
    public boolean IsLoginUserChanged(){
        User loginUser2= BaseApplication.getInstance().getUserCache();
        if(loginUser2!=null){
            if(!loginUser2.getDocOpenId().equals(userOpenId)) {
                //登陆人变化，要重置用户标记
                loginUser=BaseApplication.getInstance().getUserCache();
                if(loginUser!=null){
                    userOpenId = loginUser.getDocOpenId();
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBindItemViewHolder(final CommentViewHolder holder, final int position) {
        // Each view state below is set on every branch because holders are recycled; a branch that
        // left a view untouched would show the state of the row bound there before.
        final Comment comment = getItem(position);

        // The avatar is loaded at a spaceX40-by-spaceX40 size, with the default head icon as both
        // placeholder and error image; a comment without a doctor passes an empty URL.
        holder.loadImageResized(R.id.head_img, comment.getDoctor()!=null?comment.getDoctor().getHead():"",
                context.getResources().getDimensionPixelSize(R.dimen.spaceX40), context.getResources().getDimensionPixelSize(R.dimen.spaceX40),
                R.drawable.common_head_icon, R.drawable.common_head_icon);
        // The verify flag shows only when certified is exactly 1, the same test the avatar click
        // uses before opening the doctor page.
        if(comment.getDoctor()!=null && comment.getDoctor().getCertified()==1) {
            holder.setVisibility(R.id.verify_flag,View.VISIBLE);
        } else {
            holder.setVisibility(R.id.verify_flag,View.GONE);
        }
        holder.setOnClickListener(R.id.head_img, new ItemViewOnClickListener(holder,comment, position));
        if (comment.getDoctor() != null) {
            holder.setText(R.id.doctor_name,comment.getDoctor().getDocName());
            holder.setText(R.id.doctor_title,comment.getDoctor().getPostName());
            // The hospital view is hidden when the hospital name is empty, so no blank line takes
            // space.
            if(!TextUtils.isEmpty(comment.getDoctor().getHosName())){
                holder.setVisibility(R.id.hospital,View.VISIBLE);
            }else{
                holder.setVisibility(R.id.hospital,View.GONE);
            }
            holder.setText(R.id.hospital,comment.getDoctor().getHosName());
        } else {
            holder.setText(R.id.doctor_name,"");
            holder.setText(R.id.doctor_title,"");
            holder.setText(R.id.hospital,"");
            holder.setVisibility(R.id.hospital,View.GONE);
        }

        // 替换换行
        if (!StringUtils.isEmpty(comment.getToName())) {
            if (!StringUtils.isEmpty(comment.getContent())) {
                // Turns \r\n and lone \r into \n before the text is displayed.
                String conent = comment.getContent().replace("\r\n", "\n").replace("\r", "\n");
                holder.setVisibility(R.id.topic_content, View.VISIBLE);
                SpannableString s;
                if(conent.startsWith("@" + comment.getToName() + " ")){
                    s=new SpannableString(conent);
                }else {
                    s = new SpannableString("@" + comment.getToName() + ":" + conent);
                }
                int len = comment.getToName().length() + 2;
                s.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext,R.color.color_comment_name)), 0, len, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                holder.setSpannedText(R.id.topic_content,s);
                // Linkify runs after the spanned text is set, so it works on the final displayed
                // text.
                new ContentLinkifier(context).linkify((TextView) holder.findItemView(R.id.topic_content));//手机链接
            } else {
                // A voice-only reply still shows "@name". Here len is the name length + 1 for the
                // '@', so "@Li" colours all 3 characters.
                if(!StringUtils.isEmpty(comment.getVoice())){
                    holder.setVisibility(R.id.topic_content, View.VISIBLE);
                    SpannableString s = new SpannableString("@" + comment.getToName());
                    int len = comment.getToName().length() + 1;
                    s.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext,R.color.color_comment_name)), 0, len, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    holder.setSpannedText(R.id.topic_content,s);
                }else {
                    holder.setText(R.id.topic_content, "");
                    holder.setVisibility(R.id.topic_content, View.GONE);
                }
            }
        } else {
            // Without toName, a leading toUserName followed by a space is cut off. Example:
            // toUserName "Wang" and content "Wang hello" give "hello" through substring(4 + 1).
            if (!StringUtils.isEmpty(comment.getContent())) {
                String content = comment.getContent().replace("\r\n", "\n").replace("\r", "\n");
                String conent = content;
                if (content.startsWith(comment.getToUserName()
                        + " ")) {
                    conent = content.substring(comment.getToUserName().length()
                            + 1);
                }
                holder.setVisibility(R.id.topic_content, View.VISIBLE);
                holder.setText(R.id.topic_content,conent);

                new ContentLinkifier(context).linkify((TextView)holder.findItemView(R.id.topic_content));//手机链接
            } else {
                holder.setVisibility(R.id.topic_content, View.GONE);
                holder.setText(R.id.topic_content, "");
            }
        }

        holder.setOnClickListener(R.id.comment_all, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListenerPosition != null) {
                    onItemClickListenerPosition.onItemClickPosition(R.id.comment_all, comment, position);
                }
            }
        });
        // Decides whether the expand view shows. It shows when the text lays out to more than 5
        // lines or its last line is ellipsized. A recycled view may already have a Layout; a new
        // one returns null until it is measured, so the check is put off until the next pre-draw.
        TextView textView = holder.findItemView(R.id.topic_content);
        Layout layout = textView.getLayout();
        if (layout != null) {
            int lineCount = layout.getLineCount();
            if (lineCount > 5) {
                holder.setVisibility(R.id.comment_all, View.VISIBLE);
            } else {
                int ellipsisCount = layout.getEllipsisCount(lineCount - 1);
                if (ellipsisCount > 0) {
                    holder.setVisibility(R.id.comment_all, View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.comment_all, View.GONE);
                }
            }
        } else {
            // The listener removes itself after its first run so the check is not repeated every
            // frame, and it returns true so that frame still draws. If the Layout is still null by
            // then, the expand view is hidden.
            holder.findItemView(R.id.topic_content).getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    final Layout layout = ((TextView) holder.findItemView(R.id.topic_content)).getLayout();
                    if (layout != null) {
                        int lineCount = layout.getLineCount();
                        if (lineCount > 5) {
                            holder.setVisibility(R.id.comment_all, View.VISIBLE);
                        } else {
                            int ellipsisCount = layout.getEllipsisCount(lineCount - 1);
                            if (ellipsisCount > 0) {
                                holder.setVisibility(R.id.comment_all, View.VISIBLE);
                            } else {
                                holder.setVisibility(R.id.comment_all, View.GONE);
                            }
                        }
                    } else {
                        holder.setVisibility(R.id.comment_all, View.GONE);
                    }
                    try {
                        holder.findItemView(R.id.topic_content).getViewTreeObserver().removeOnPreDrawListener(this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            });
        }

        //播放
        View aiv = holder.findItemView(R.id.leave_audio_bg_image);
        // On every bind, tags the audio view with the comment id and passes it with the row
        // position to the player's refreshView.
        aiv.setTag(comment.getId());
        mAudioPlayer.refreshView(aiv, position);
        // A long press on the voice bubble opens the player's audio mode toggle instead of
        // starting playback.
        holder.setOnLongClickListener(R.id.leave_play_voice, new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //修改扬声器，听筒
                mAudioPlayer.showAudioModeToggle((View)holder.findItemView(R.id.leave_play_voice));
                return true;
            }
        });
        holder.setOnClickListener(R.id.leave_play_voice, new ItemViewOnClickListener(holder,comment, position));
        String voiceUrl = comment.getVoice();
        // With a voice URL, the text resend bar is hidden and the voice bubble shown. For local
        // items, sendState 2 shows the failed icon, 1 shows the progress view, and any other value
        // shows the duration and the reply button.
        if (!TextUtils.isEmpty(voiceUrl)) {
            holder.setVisibility(R.id.resend, View.GONE);
            holder.setVisibility(R.id.leave_play_voice, View.VISIBLE);
            // 本地数据显示
            if (comment.isLocalData()) {
                if (comment.getSendState() == 2) {
                    holder.setVisibility(R.id.voice_progress, View.GONE);
                    holder.setVisibility(R.id.leave_voicetime, View.VISIBLE);
                    holder.setText(R.id.leave_voicetime, comment.getVoiceTime() + "″");
                    holder.setVisibility(R.id.voice_failed, View.VISIBLE);
                    holder.setVisibility(R.id.reply, View.GONE);
                } else if (comment.getSendState() == 1) {
                    holder.setVisibility(R.id.voice_progress, View.VISIBLE);
                    holder.setVisibility(R.id.leave_voicetime, View.GONE);
                    holder.setVisibility(R.id.voice_failed, View.GONE);
                    holder.setVisibility(R.id.reply, View.GONE);
                } else {
                    holder.setVisibility(R.id.voice_progress, View.GONE);
                    holder.setVisibility(R.id.leave_voicetime, View.VISIBLE);
                    holder.setVisibility(R.id.voice_failed, View.GONE);
                    holder.setText(R.id.leave_voicetime, comment.getVoiceTime() + "″");
                    holder.setVisibility(R.id.reply, View.VISIBLE);
                }
            } else {
                holder.setVisibility(R.id.reply, View.VISIBLE);

                // For server items the duration comes from the URL query. Example: "a.amr?t=12"
                // splits into "a.amr" and "t=12", then into "t" and "12", and shows 12″. Without a
                // "?" or an "=", the duration view is hidden.
                String[] urlParts = voiceUrl.split("\\?");
                if (urlParts.length > 1) {
                    String[] queryParts = urlParts[1].split("=");
                    if (queryParts.length > 1) {
                        holder.setVisibility(R.id.leave_voicetime, View.VISIBLE);
                        holder.setText(R.id.leave_voicetime, queryParts[1] + "″");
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

            // Text-only local items show the resend bar with the common_send_failed string for
            // sendState 2 and common_sending for 1. The reply button stays hidden unless the state
            // is neither of these.
            if (comment.isLocalData()) {
                if (comment.getSendState() == 2) {
                    holder.setVisibility(R.id.resend,View.VISIBLE);
                    holder.setText(R.id.resend_text,mContext.getString(R.string.common_send_failed));
                    holder.setVisibility(R.id.reply, View.GONE);

                } else if (comment.getSendState() == 1) {
                    holder.setVisibility(R.id.resend,View.VISIBLE);
                    holder.setText(R.id.resend_text,mContext.getString(R.string.common_sending));
                    holder.setVisibility(R.id.reply, View.GONE);

                } else {
                    holder.setVisibility(R.id.reply, View.VISIBLE);
                    holder.setVisibility(R.id.resend, View.GONE);
                }
            } else {
                holder.setVisibility(R.id.reply, View.VISIBLE);
                holder.setVisibility(R.id.resend, View.GONE);
            }
        }

        // An empty time string clears the view so a recycled row shows no old timestamp.
        if (!StringUtils.isEmpty(comment.getTime())) {
            holder.setText(R.id.comment_time, DateUtils.getFriendlyDate(comment.getTime()));
        } else {
            holder.setText(R.id.comment_time, "");
        }

        holder.setOnClickListener(R.id.resend, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListenerPosition != null) {
                    onItemClickListenerPosition.onItemClickPosition(view.getId(), comment, position);
                }
            }});
        holder.setOnClickListener(R.id.voice_failed, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListenerPosition != null) {
                    onItemClickListenerPosition.onItemClickPosition(view.getId(), comment, position);
                }
            }});
        // The delete click is forwarded only when the stored open id is non-empty and equals the
        // doctor's open id, the same test that sets the button's visibility below.
        holder.setOnClickListener(R.id.topic_delete, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListenerPosition != null) {
                    if ((!StringUtils.isEmpty(userOpenId)) && (userOpenId.equals(comment.getDoctor().getDocOpenId()))) {
                        onItemClickListenerPosition.onItemClickPosition(view.getId(), comment, position);
                    }
                }
            }});

        if ((!StringUtils.isEmpty(userOpenId)) && comment.getDoctor() != null && (userOpenId.equals(comment.getDoctor().getDocOpenId()))) {
            holder.setVisibility(R.id.topic_delete,View.VISIBLE);
        } else {
            holder.setVisibility(R.id.topic_delete,View.GONE);
        }

        holder.setOnClickListener(R.id.reply, new ItemViewOnClickListener(holder,comment, position));
    }


    /**
     * Handles avatar, voice and reply clicks for one row, using the comment, position and holder
     * captured at bind time.
     */
    public class ItemViewOnClickListener implements View.OnClickListener {
        private Comment mComment;
        private int mPosition;
        private CommentViewHolder mHolder;

        public ItemViewOnClickListener(CommentViewHolder viewHolder,Comment comment, int position) {
            this.mComment = comment;
            this.mPosition = position;
            mHolder = viewHolder;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.head_img:
                    // Only certified doctors open DocDetailActivity, and their open id is passed
                    // under the "OPEN_ID" extra.
                    if (mComment.getDoctor() != null && mComment.getDoctor().getCertified() == 1) {
                        Intent intent = new Intent(mContext, DocDetailActivity.class);
                        intent.putExtra("OPEN_ID", mComment.getDoctor().getDocOpenId());
                        mContext.startActivity(intent);
                    }
                    break;
                case R.id.leave_play_voice:
                    String strUrl = mComment.getVoice();
                    if(TextUtils.isEmpty(strUrl)){
                        Toast.makeText(mContext,mContext.getString(R.string.wrong_audio_url),Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // The part before '?' is played, and the query is left out; "a.amr?t=12" plays
                    // "a.amr". A URL that is only "?" splits into an empty array, which the length
                    // check covers.
                    String[] urlParts = strUrl.split("\\?");
                    String audioUrl = urlParts.length > 0 ? urlParts[0] : "";
                    if(TextUtils.isEmpty(audioUrl)){
                        Toast.makeText(mContext,mContext.getString(R.string.wrong_audio_url),Toast.LENGTH_SHORT).show();
                        break;
                    }

                    // The item listener is told about the click before playback starts.
                    if (onItemClickListenerPosition != null) {
                        onItemClickListenerPosition.onItemClickPosition(v.getId(), mComment, mPosition);
                    }
                    // 播放
                    mAudioPlayer.play(audioUrl, mHolder.findItemView(R.id.leave_audio_bg_image), mPosition);
                    break;
                case R.id.reply:
                    // 登陆校验
                    if (StringUtils.isEmpty(BaseApplication.getInstance().getTokenCache())) {
                        Intent intent= new Intent(mContext, LoginActivity.class);
                        mContext.startActivity(intent);
                        return;
                    }
                    // Reports "@" plus the doctor's name as the mention text, along with the
                    // position, comment id, doctor open id and the row's current pixel height.
                    // These values are read from getItem(mPosition), not from mComment.
                    int resultHeight= mHolder.getItemView().getHeight();
                    onInnerItemViewClickListenerHeightPosition.onInnerItemViewClickHeight(R.id.reply,"@"+getItem(mPosition).getDoctor().getDocName(),mPosition, getItem(mPosition).getId(), getItem(mPosition).getDoctor().getDocOpenId(),resultHeight);
                    break;
                default:
                    break;
            }
        }
    }
}
