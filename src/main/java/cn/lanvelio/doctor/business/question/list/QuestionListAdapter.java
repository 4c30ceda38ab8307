/*
 * Binds QuestionModel rows: doctor head, verify flag, name and hospital, the question text and
 * date, up to three images, an answer preview and the counts line. The answer preview is a voice
 * button when the answer has a voice URL, else a text preview when it has content, else nothing.
 * Playback goes through one ListAudioPlayer shared by all rows, and both row taps and voice taps
 * report to onItemClickListenerPosition with the view id, question and position. Image taps cast
 * the stored context to Activity.
 */
package cn.lanvelio.doctor.business.question.list;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.assistant.ImageBrowserActivity;
import cn.lanvelio.doctor.business.common.multiImageView.MultiImageView;
import cn.lanvelio.doctor.business.model.question.main.QuestionModel;
import cn.lanvelio.doctor.framework.media.audio.ListAudioPlayer;
import cn.lanvelio.doctor.framework.media.image.ImageUtils;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.util.date.DateUtils;
import cn.lanvelio.doctor.framework.util.statusbar.ScreenUtils;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class QuestionListAdapter extends GroupedRecyclerAdapter<QuestionModel> {

    /**
     * Supplied by the caller and shared by every row; it plays clips and redraws the audio
     * background views.
     */
    private ListAudioPlayer voicePlayer;
    private int imageWidth = 0;
    private Context context;

    public QuestionListAdapter(View empty,Context context, List<QuestionModel> list, int layout, ListAudioPlayer voicePlayer) {
        super(context, list, layout);
        this.context = context;
        this.voicePlayer = voicePlayer;
        // Computed once at construction: screen width minus twice spaceX7, for example 1080 - 2 ×
        // 21 = 1038 if spaceX7 were 21px.
        imageWidth = ScreenUtils.getScreenWidth(mContext) - mContext.getResources().getDimensionPixelSize(R.dimen.spaceX7) * 2;
    }

    @Override
    public void onBindItemViewHolder(final CommentViewHolder holder, int position) {
        final QuestionModel question = getItem(position);
        ArrayList<String> images = new ArrayList<>();
        // 头像
        final ImageView headImage = (ImageView) holder.findItemView(R.id.head_img);
        // getDoctor() is dereferenced for the head, flag, name and hospital, so every item must
        // carry a doctor.
        ImageUtils.displayWithPlaceholder(context, headImage, question.getDoctor().getHead(), -1, -1,
                R.drawable.common_head_icon, R.drawable.common_head_icon);

        // 认证标记
        if (question.getDoctor().getCertified() == 1) {
            // 认证
            holder.setVisibility(R.id.verify_flag, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.verify_flag, View.GONE);
        }

        // 姓名
        holder.setText(R.id.doc_name, question.getDoctor().getDocName());

        // 医院名称
        holder.setText(R.id.hospital, question.getDoctor().getHosName());

        //标题
        holder.setText(R.id.question_title, question.getContent());

        // 发布时间
        if (!StringUtils.isEmpty(question.getTime())) {
            // An empty time writes an empty string, so a recycled row never keeps the previous
            // date.
            holder.setText(R.id.question_publish_time, DateUtils.getFriendlyDate(question.getTime()));
        } else {
            holder.setText(R.id.question_publish_time, "");
        }
        // 图片布局
        holder.findItemView(R.id.course_grid).setVisibility(View.VISIBLE);
        {
            images.clear();
            // The grid is stored on the holder before the visibility is decided below.
            holder.multiImageView = (MultiImageView) holder.findItemView(R.id.course_grid);
            if (question.getImgs() != null && question.getImgs().size() > 0) {
                // At most three images are shown: five images become the first three.
                if (question.getImgs().size() > 3) {
                    images.addAll(question.getImgs().subList(0, 3));
                } else {
                    images.addAll(question.getImgs());
                }
                holder.multiImageView.setVisibility(View.VISIBLE);

                // 设置显示内容
                holder.multiImageView.setState(1);
                holder.multiImageView.setList(images, imageWidth);
                // The listener captures this row's capped list, so the tapped position indexes
                // straight into it.
                holder.multiImageView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {

                    @Override
                    public void onItemClick(View view, int position) {
                        ImageBrowserActivity.startFromView((Activity) context, images, position, view);
                    }

                });
            } else {
                holder.multiImageView.setVisibility(View.GONE);
            }
        }

        final View leaveAudioBgImage = holder.findItemView(R.id.leave_audio_bg_image);
        // The tag is reset on every bind, so a recycled audio view never keeps the previous row's
        // question id.
        leaveAudioBgImage.setTag(question.getId());
        voicePlayer.refreshView(leaveAudioBgImage, position);
        holder.setOnLongClickListener(R.id.leave_play_voice, new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View arg0) {
                // Returning true consumes the long press, so the play click does not fire as well.
                voicePlayer.showAudioModeToggle(holder.findItemView(R.id.leave_play_voice));
                return true;
            }
        });
        // A new listener is made on each bind, so it holds the holder, question and position the
        // row shows now.
        holder.setOnClickListener(R.id.leave_play_voice, new VoiceClickListener(holder, question, position));
        String voice = "";
        if(question.getqRAsResult() != null){
            voice = question.getqRAsResult().getVoice();
        }

        // Each of the three branches sets all five answer views, so a recycled row never mixes
        // states.
        if (!TextUtils.isEmpty(voice)) {
            holder.setVisibility(R.id.leave_play_voice, View.VISIBLE);
            holder.setVisibility(R.id.answer_pre, View.VISIBLE);
            // The duration is the value of the first query parameter, whatever its name:
            // "a.amr?d=12" splits into "d=12" and then into "d" and "12", and shows 12″.
            // "d=12&x=1" would show "12&x". With no query or no "=", the duration is hidden.
            String[] split = voice.split("\\?");
            if (split.length > 1) {
                String[] split2 = split[1].split("=");
                if (split2.length > 1) {
                    holder.setVisibility(R.id.leave_voicetime, View.VISIBLE);
                    holder.setText(R.id.leave_voicetime, split2[1] + "″");
                } else {
                    holder.setVisibility(R.id.leave_voicetime, View.GONE);
                }
            } else {
                holder.setVisibility(R.id.leave_voicetime, View.GONE);
            }
            holder.setVisibility(R.id.voice_progress, View.GONE);
            holder.setVisibility(R.id.question_answer_content, View.GONE);
        } else if(question.getqRAsResult() != null && !TextUtils.isEmpty(question.getqRAsResult().getContent())){
            holder.setVisibility(R.id.leave_play_voice, View.GONE);
            holder.setVisibility(R.id.answer_pre, View.GONE);
            holder.setVisibility(R.id.leave_voicetime, View.GONE);
            holder.setVisibility(R.id.voice_progress, View.GONE);
            holder.setVisibility(R.id.question_answer_content, View.VISIBLE);
            //设置答案
            if (question.getqRAsResult() != null){
                // The text preview is the question_answer_pre string followed directly by the
                // answer content.
                holder.setText(R.id.question_answer_content, mContext.getString(R.string.question_answer_pre) + question.getqRAsResult().getContent());
            }

        }
        else {
            holder.setVisibility(R.id.leave_play_voice, View.GONE);
            holder.setVisibility(R.id.answer_pre, View.GONE);
            holder.setVisibility(R.id.leave_voicetime, View.GONE);
            holder.setVisibility(R.id.voice_progress, View.GONE);
            holder.setVisibility(R.id.question_answer_content, View.GONE);
        }
        if (question.getAnswerNum() > 0) {
            // The counts line joins the formatted answer count and praise count. With no answers
            // it leads with 还未有人解答 but still shows the praise count.
            holder.setText(R.id.question_number, "已有" + StringUtils.formatCount(question.getAnswerNum()) + "个解答 · " +  StringUtils.formatCount(question.getPraiseNum()) + "赞");
        } else {
            holder.setText(R.id.question_number, "还未有人解答 · " +  StringUtils.formatCount(question.getPraiseNum()) + "赞");
        }
        holder.setOnClickListener(R.id.question_item_main, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListenerPosition != null){
                    // Reports the clicked view's id, which is question_item_main here, along with
                    // the row's question and position.
                    onItemClickListenerPosition.onItemClickPosition(v.getId(),question,position);
                }
            }
        });
    }

    /**
     * Handles taps on a row's voice button. As an inner class it uses the adapter's shared player,
     * context and position listener.
     */
    public class VoiceClickListener implements View.OnClickListener {
        private QuestionModel question;
        private int position;
        private CommentViewHolder holder;

        public VoiceClickListener(CommentViewHolder holder, QuestionModel question, int position) {
            this.question = question;
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // Only the leave_play_voice id is handled; other ids do nothing.
            switch (v.getId()) {
                case R.id.leave_play_voice:
                    String voice = "";
                    if(question.getqRAsResult() != null){
                        voice = question.getqRAsResult().getVoice();
                    }
                    if (!TextUtils.isEmpty(voice)) {
                        // The part before "?" is the URL that is played; the duration query used
                        // for the label is dropped. The position listener is notified before
                        // playback starts.
                        String[] urls = voice.split("\\?");
                        // A voice string such as "?d=5" leaves an empty first part, and "?" alone
                        // yields an empty array; both show the error toast.
                        if (urls.length > 0 && !TextUtils.isEmpty(urls[0])) {
                            if (onItemClickListenerPosition != null){
                                onItemClickListenerPosition.onItemClickPosition(v.getId(),question,position);
                            }
                            voicePlayer.play(urls[0], holder.findItemView(R.id.leave_audio_bg_image), position);
                        } else {
                            Toast.makeText(mContext, mContext.getString(R.string.play_link_error), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    } else {
                        // Reached when the answer or its voice is missing or empty.
                        Toast.makeText(mContext, mContext.getString(R.string.play_link_error), Toast.LENGTH_SHORT).show();
                    }
                    break;

            }
        }
    }
}
