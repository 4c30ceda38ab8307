/*
 * Renders one chat row under Robolectric and checks the voice bubble's length text, its width and
 * its playback through AudioPlayer. The row comes from a TIMMessage whose custom element holds
 * JSON bytes, shown by MessageListAdapter in a real RecyclerView. Playback runs on Robolectric's
 * ShadowMediaPlayer, so the first test registers media info for its URL and then advances the main
 * looper past the clip's length.
 */
package cn.lanvelio.doctor.uikit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.uikit.component.AudioPlayer;
import cn.lanvelio.doctor.uikit.modules.chat.layout.message.MessageListAdapter;
import cn.lanvelio.doctor.uikit.modules.message.MessageInfo;
import cn.lanvelio.doctor.uikit.utils.ScreenUtil;

import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMMessage;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** A voice message carried in a custom element: its bubble shows the length and plays the download URL. */
@RunWith(RobolectricTestRunner.class)
public class ChatVoiceBubbleTest {

    /**
     * The JSON goes in as the UTF-8 bytes of a single custom element. The row exists only after
     * the main looper idles, so getChildAt(0) is read after that.
     */
    private static View bubble(Activity activity, String json) {
        TIMMessage message = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(json.getBytes(StandardCharsets.UTF_8));
        message.addElement(elem);
        RecyclerView list = new RecyclerView(activity);
        // Without a layout manager RecyclerView lays out no children, and getChildAt(0) would
        // return null.
        list.setLayoutManager(new LinearLayoutManager(activity));
        MessageListAdapter adapter = new MessageListAdapter();
        list.setAdapter(adapter);
        activity.setContentView(list);
        adapter.setData(Collections.singletonList(new MessageInfo(message, 49)));
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(0);
    }

    @Test
    public void theBubbleShowsTheLengthAndPlaysTheVoice() {
        String url = "http://im.example/voice/7.aac";
        // Media info of 12000 ms with no preparation delay lets the shadow player accept this URL;
        // without it Robolectric's player can't take the data source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(12000, 0));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TUIKit.init(activity, 0, null);
        View row = bubble(activity, "{\"Second\": 12, \"downloadUrl\": \"" + url + "\"}");

        assertEquals("12''", ((TextView) row.findViewById(R.id.audio_time_tv)).getText().toString());
        View frame = row.findViewById(R.id.msg_content_fl);
        // Converting through ScreenUtil keeps the expected width right at the test's screen
        // density.
        assertEquals(ScreenUtil.getPxByDp(60) + ScreenUtil.getPxByDp(72), frame.getLayoutParams().width);
        frame.performClick();
        // Idling lets whatever the click posted to the main thread run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AudioPlayer.getInstance().isPlayingRecord());
        // 13 s of looper time passes the 12000 ms length registered above, so the player completes
        // and AudioPlayer no longer reports playing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13));
        assertFalse(AudioPlayer.getInstance().isPlayingRecord());
    }

    @Test
    public void aMessageWithoutLengthOrUrlShowsOneSecondAndDoesNotPlay() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TUIKit.init(activity, 0, null);
        View row = bubble(activity, "{}");

        // With no Second the bubble still shows 1''. With no downloadUrl a click only shows the
        // not-yet-downloaded toast.
        assertEquals("1''", ((TextView) row.findViewById(R.id.audio_time_tv)).getText().toString());
        row.findViewById(R.id.msg_content_fl).performClick();
        assertEquals("语音文件还未下载完成", ShadowToast.getTextOfLatestToast());
        assertFalse(AudioPlayer.getInstance().isPlayingRecord());
    }
}
