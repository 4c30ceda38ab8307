/*
 * Binds one answer row per item: a voice answer gets a playable bubble whose optional duration
 * comes from the voice URL's query, and any other answer gets its text. Taps on the row go to the
 * adapter's item listener, while taps on the bubble hand the URL without its query to the
 * ListAudioPlayer shared with the fragment. The same player redraws each bubble through
 * refreshView on every bind, so recycled rows show the right play state.
 */
package cn.lanvelio.doctor.business.center.answer;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.center.AnswerItem;
import cn.lanvelio.doctor.framework.media.audio.ListAudioPlayer;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.util.date.DateUtils;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import java.util.List;

/**
 * Binds AnswerItem rows. A voice answer shows a playable bubble with its duration, and any other
 * answer shows its text.
 */
public class AnswerAdapter extends GroupedRecyclerAdapter<AnswerItem> {
  /**
   * One player instance serves every row, so starting a voice from one row goes through the same
   * object that refreshes all the others.
   */
  private ListAudioPlayer audioPlayer;

  public AnswerAdapter(Context context, List<AnswerItem> datas, int singleLayoutId,
                       ListAudioPlayer audioPlayer) {
    super(context, datas, singleLayoutId);
    this.audioPlayer = audioPlayer;
  }

  @Override
  public void onBindItemViewHolder(final CommentViewHolder holder, final int position) {
    final AnswerItem answer = getItem(position);
    // Forwards the whole item together with the layout id; AnswerFragment's listener decides
    // whether to open it.
    holder.setOnClickListener(R.id.answer_layout, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(R.id.answer_layout, answer);
        }
      }
    });
    View audioPanel = holder.findItemView(R.id.leave_audio_bg_image);
    // The tag and refreshView run on every bind because row views are recycled and would otherwise
    // keep the previous row's answer id.
    audioPanel.setTag(Long.valueOf(answer.getId()));
    audioPlayer.refreshView(audioPanel, position);
    holder.setOnLongClickListener(R.id.leave_play_voice, new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        audioPlayer.showAudioModeToggle(holder.<View>findItemView(R.id.leave_play_voice));

        // Returning true consumes the long press, so the click listener below does not also fire
        // and start playback.
        return true;
      }
    });
    holder.setOnClickListener(R.id.leave_play_voice, new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        String voiceUrl = answer.getVoice();
        if (!TextUtils.isEmpty(voiceUrl)) {
          // Only the part before the first "?" is played, e.g. "a.amr?t=12" plays "a.amr"; a URL
          // starting with "?" leaves an empty first part and shows the error toast instead.
          String audioPath[] = voiceUrl.split("\\?");
          if (audioPath.length > 0
              && !TextUtils.isEmpty(audioPath[0])) {
            audioPlayer.play(audioPath[0],
                                    holder.findItemView(R.id.leave_audio_bg_image),
                                    position);
          } else {
            Toast.makeText(mContext,
                                  mContext.getString(R.string.wrong_audio_url), Toast.LENGTH_SHORT)
                         .show();
          }
        } else {
          Toast.makeText(mContext,
                                mContext.getString(R.string.wrong_audio_url), Toast.LENGTH_SHORT)
                       .show();
        }

      }

    });
    String voice = answer.getVoice();
    if (!StringUtils.isEmpty(voice)) {
      // Both views are set in each branch because a recycled row may still show the other kind of
      // answer.
      holder.setVisibility(R.id.answer, View.GONE);
      holder.setVisibility(R.id.ll_voice_container, View.VISIBLE);
      // The duration is the value after "=" in the text after the first "?", e.g. "a.amr?t=12"
      // shows 12″; "a.amr" or "a.amr?12" hides the duration label.
      String url = voice.split("\\?").length > 1 ? voice.split("\\?")[1] : null;
      if (url != null) {
        String voiceLength[] = url.split("=");
        if (voiceLength.length > 1) {
          holder.setVisibility(R.id.leave_voicetime, View.VISIBLE);
          holder.setText(R.id.leave_voicetime, voiceLength[1] + "″");
        } else {
          holder.setVisibility(R.id.leave_voicetime, View.GONE);
        }

      } else {
        holder.setVisibility(R.id.leave_voicetime, View.GONE);
      }
    } else {
      holder.setVisibility(R.id.ll_voice_container, View.GONE);
      holder.setVisibility(R.id.answer, View.VISIBLE);
      holder.setText(R.id.answer, answer.getContent());
    }
    //如果问题没了
    if (StringUtils.isEmpty(answer.getQuestion().getRefOpenId())) {
      // An empty ref open id marks a deleted question; the fragment's click listener uses the same
      // test to refuse opening the answer.
      holder.setText(R.id.question_title, mContext.getString(R.string.content_has_deleted));
    } else {
      holder.setText(R.id.question_title, answer.getQuestion().getContent());
    }
    holder.setText(R.id.date, DateUtils.getYearDateLabel(answer.getTime()));
    holder.setText(R.id.praise_number, StringUtils.formatCount(answer.praiseNum) + "赞");
  }
}
