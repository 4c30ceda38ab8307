/*
 * Shows a voice message whose first element is a custom element carrying a JSON payload. The
 * holder reads the duration and download address from that payload, sizes the bubble by duration,
 * and sets up tap-to-play through the shared AudioPlayer. The path stored on the MessageInfo as
 * its data path is what a tap plays. getSound can fill that path from a local file or from a
 * download. The views found in initVariableViews are used in layoutVariableViews, so they must be
 * found first.
 */
package cn.lanvelio.doctor.uikit.modules.chat.layout.message.holder;

import android.graphics.drawable.AnimationDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.framework.util.string.StringUtils;
import cn.lanvelio.doctor.uikit.component.AudioPlayer;
import cn.lanvelio.doctor.uikit.modules.message.MessageInfo;
import cn.lanvelio.doctor.uikit.utils.ScreenUtil;
import cn.lanvelio.doctor.uikit.utils.TUIKitConstants;
import cn.lanvelio.doctor.uikit.utils.TUIKitLog;
import cn.lanvelio.doctor.uikit.utils.ToastUtil;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMSoundElem;

import java.io.File;

import org.json.JSONObject;

public class MessageAudioHolderCustom extends MessageContentHolder {

    /**
     * Bubble width bounds in pixels, converted once from 60dp and 250dp when the class loads.
     */
    private static final int AUDIO_MIN_WIDTH = ScreenUtil.getPxByDp(60);
    private static final int AUDIO_MAX_WIDTH = ScreenUtil.getPxByDp(250);
    private TextView audioTimeText;
    private ImageView audioPlayImage;
    private LinearLayout audioContentView;


    public MessageAudioHolderCustom(View itemView) {
        super(itemView);
    }

    @Override
    public int getVariableLayout() {
        return R.layout.message_adapter_content_audio;
    }

    @Override
    public void initVariableViews() {
        audioTimeText = rootView.findViewById(R.id.audio_time_tv);
        audioPlayImage = rootView.findViewById(R.id.audio_play_iv);
        audioContentView = rootView.findViewById(R.id.audio_content_ll);
    }

    @Override
    public void layoutVariableViews(final MessageInfo info, final int position) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        // Own messages sit on the right with the right-facing icon. Others sit on the left, and
        // the icon is moved to index 0 so it comes before the duration text.
        if (info.isSelf()) {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // The margins are raw pixels, not dp.
            params.rightMargin = 25;
            audioPlayImage.setImageResource(R.drawable.right_voice);
        } else {
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.leftMargin = 25;
            audioPlayImage.setImageResource(R.drawable.left_voice);
            audioContentView.removeView(audioPlayImage);
            audioContentView.addView(audioPlayImage, 0);
        }
        audioContentView.setLayoutParams(params);
        // The first element is cast to TIMCustomElem, so a message of any other element type fails
        // here before the try block.
        TIMCustomElem customElem = (TIMCustomElem) info.getTIMMessage().getElement(0);
        String customStr = null;

        int audioSecond = 0;
        try {
            byte[] data = ((TIMCustomElem) info.getTIMMessage().getElement(0)).getData();
            customStr = new String(data, "UTF-8");
            // If the payload is empty or the JSON fails to parse, audioSecond stays 0 and the data
            // path is left unchanged. The bubble then gets the minimum width and shows 0''.
            if (!StringUtils.isEmpty(customStr)) {
                JSONObject jsonObject = new JSONObject(customStr);
                audioSecond = jsonObject.optInt("Second");
                // A parsed duration of 0 is shown as 1 second.
                if (audioSecond == 0) {
                    audioSecond = 1;
                }
                info.setDataPath(jsonObject.optString("downloadUrl"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ViewGroup.LayoutParams layoutParams = msgContentFrame.getLayoutParams();
        // Width grows 6dp per second above the 60dp base. For example, 10 s gives about 60dp +
        // 60dp = 120dp, and 31 s gives about 246dp. From 32 s (about 252dp) the width is capped at
        // 250dp.
        layoutParams.width = AUDIO_MIN_WIDTH + ScreenUtil.getPxByDp(audioSecond * 6);
        if (layoutParams.width > AUDIO_MAX_WIDTH) {
            layoutParams.width = AUDIO_MAX_WIDTH;
        }
        msgContentFrame.setLayoutParams(layoutParams);
        audioTimeText.setText(audioSecond + "''");
        if (info.isSelf()) {
            audioTimeText.setTextColor(ContextCompat.getColor(rootView.getContext(), R.color.white));
        } else {
            audioTimeText.setTextColor(ContextCompat.getColor(rootView.getContext(), R.color.black));
        }
        msgContentFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap while any record is playing only stops it, even if the playing record
                // belongs to another message. Otherwise playback of this message starts.
                if (AudioPlayer.getInstance().isPlayingRecord()) {
                    AudioPlayer.getInstance().stopPlayRecord();
                } else {
                    // Until a data path is set, the tap only shows a toast saying the voice file
                    // is not downloaded yet.
                    if (TextUtils.isEmpty(info.getDataPath())) {
                        ToastUtil.toastLongMessage("语音文件还未下载完成");
                        return;
                    }

                    // This cast requires the icon set above to be an AnimationDrawable.
                    final AnimationDrawable drawable = (AnimationDrawable) audioPlayImage.getDrawable();
                    drawable.start();
                    AudioPlayer.getInstance().playRecord(info.getDataPath(), new AudioPlayer.AudioPlayCallback() {
                        @Override
                        public void playComplete() {
                            // The completion callback posts to the icon's view, so the animation
                            // is stopped and reset to its first frame on the UI thread.
                            audioPlayImage.post(new Runnable() {
                                @Override
                                public void run() {
                                    drawable.stop();
                                    drawable.selectDrawable(0);
                                }
                            });
                        }
                    });
                }
            }
        });


    }

    /**
     * Resolves the local file for a sound element under the record download directory, named by
     * the sound's UUID. An existing file is used at once. Otherwise the file is downloaded and the
     * data path is set only on success. A failed download is logged and leaves the data path
     * unchanged.
     */
    private void getSound(final MessageInfo info, TIMSoundElem sound) {
        final String path = TUIKitConstants.RECORD_DOWNLOAD_DIR + sound.getUuid();
        //如果文件已存在，不去下载
        if (!new File(path).exists()) {
            sound.getSoundToFile(path, new TIMCallBack() {
                @Override
                public void onError(int code, String desc) {
                    TUIKitLog.e("getSoundToFile failed code = ", code + ", info = " + desc);
                }

                @Override
                public void onSuccess() {
                    info.setDataPath(path);
                }

            });
        } else {
            info.setDataPath(path);
        }
    }
}
