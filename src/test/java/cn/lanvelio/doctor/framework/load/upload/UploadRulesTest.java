/*
 * Checks the events that ImageUploadTask, CosPhotoUploader and AudioUploader post on the default
 * EventBus, using TestServer as the signature and storage backend. An Events subscriber is
 * registered before each test and unregistered after it, and it collects UploadEvent and
 * AudioUploadEvent objects in arrival order. Each test starts uploads, then idles until the
 * expected number of events has arrived before it inspects them. The tests cover a GIF uploaded
 * unchanged with its file info, the failure results for an empty or refused signature, and where a
 * voice file ends up.
 */
package cn.lanvelio.doctor.framework.load.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import cn.lanvelio.doctor.TestServer;

import de.greenrobot.event.EventBus;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What the uploaders post: result codes, file info, and what is stored where. */
@RunWith(RobolectricTestRunner.class)
public class UploadRulesTest {

    /** Collects the events the uploaders post. */
    public static class Events {
        /**
         * Filled on whichever thread EventBus delivers on, and read only after idleUntil has seen
         * the expected count.
         */
        final List<UploadEvent> uploads = new ArrayList<>();
        final List<AudioUploadEvent> audios = new ArrayList<>();

        /**
         * EventBus finds these handlers by the onEvent name and the parameter type, so each event
         * lands in the list that matches its class.
         */
        public void onEvent(UploadEvent event) {
            uploads.add(event);
        }

        public void onEvent(AudioUploadEvent event) {
            audios.add(event);
        }
    }

    private TestServer server;
    private final Events events = new Events();

    @Before
    public void setUp() throws Exception {
        // Rules: userimg gets a signature, drimg gets an empty one, and the last rule has no
        // "when", so any other signature request gets code 5 with its message.
        server = TestServer.start("[{\"when\": {\"bucket\": \"userimg\"}, \"reply\": {\"code\": 0, \"msg\": \"\", \"data\": \"sign-user\"}},"
                + "{\"when\": {\"bucket\": \"drimg\"}, \"reply\": {\"code\": 0, \"msg\": \"\", \"data\": \"\"}},"
                + "{\"reply\": {\"code\": 5, \"msg\": \"签名服务繁忙\"}}]");
        // Registration must come before any upload starts, or early events would be lost.
        EventBus.getDefault().register(events);
    }

    @After
    public void tearDown() {
        // Unregistering keeps this test's subscriber from collecting events posted by later tests
        // on the shared default bus.
        EventBus.getDefault().unregister(events);
        server.stop();
    }

    @Test
    public void aGifIsUploadedAsItIsWithItsFileInfo() throws Exception {
        File gif = new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.gif");
        // ImageIO writes a real 40 by 30 GIF, so the uploader can read its size from the file.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "gif", gif);
        new ImageUploadTask(RuntimeEnvironment.getApplication(), gif.getPath(), 5).start();
        // Two events are expected: an intermediate one, then the result.
        TestServer.idleUntil(() -> events.uploads.size() == 2);

        // The first event always carries ret 4, ahead of the final one.
        assertEquals(4, events.uploads.get(0).getRet());
        UploadEvent done = events.uploads.get(1);
        assertEquals(0, done.getRet());
        assertEquals(5, done.getType());
        // The returned URL is a file URI, and its path is the copy the server stored.
        File stored = new File(Uri.parse(done.getUrl()).getPath());
        // Byte-equal contents prove the GIF was sent unchanged and not re-encoded.
        assertArrayEquals(Files.readAllBytes(gif.toPath()), Files.readAllBytes(stored.toPath()));
        // fileInfo is storedName_width_height_kb, with kb from integer division. A 300-byte GIF
        // gives storedName_40_30_0.
        assertEquals(stored.getName() + "_40_30_" + gif.length() / 1024, done.getFileInfo());
    }

    @Test
    public void anEmptySignatureOrAFailedOneEndsTheUpload() {
        // The three uploads run at once, and none of the paths exist, so every one of them ends at
        // the signature step.
        new ImageUploadTask(RuntimeEnvironment.getApplication(), Arrays.asList("/none.jpg"), 6).start();
        new CosPhotoUploader().startUpload(RuntimeEnvironment.getApplication(), Arrays.asList("/none.jpg"), 7);
        new AudioUploader().upload("/none.aac", "page", 3);
        TestServer.idleUntil(() -> events.uploads.size() == 2 && events.audios.size() == 1);

        // The two UploadEvents can arrive in either order, so each one is picked out by its type.
        UploadEvent empty = events.uploads.get(events.uploads.get(0).getType() == 6 ? 0 : 1);
        // The drimg rule answers code 0 with an empty signature, and the task turns that into ret
        // -11 and its own message.
        assertEquals(-11, empty.getRet());
        assertEquals("上传失败", empty.getMsg());
        UploadEvent cos = events.uploads.get(events.uploads.get(0).getType() == 7 ? 0 : 1);
        // A refused signature passes the server's code and message straight through.
        assertEquals(5, cos.getRet());
        assertEquals("签名服务繁忙", cos.getMsg());
        assertEquals(5, events.audios.get(0).getRet());
        // The audio event keeps the tag passed to upload(), so a listening page can tell its own
        // result apart.
        assertEquals("page", events.audios.get(0).getTag());
    }

    @Test
    public void aVoiceIsStoredAsAnAacUnderTheAudioFolderOfItsDay() throws Exception {
        // Replacing all rules with one catch-all signature means whatever bucket the audio
        // uploader asks for gets signed.
        server.replies("[{\"reply\": {\"code\": 0, \"msg\": \"\", \"data\": \"sign-cos\"}}]");
        File voice = new File(RuntimeEnvironment.getApplication().getCacheDir(), "v.aac");
        Files.write(voice.toPath(), new byte[]{1, 2, 3});
        new AudioUploader().upload(voice.getPath(), "page", 8);
        TestServer.idleUntil(() -> events.audios.size() == 1);

        AudioUploadEvent done = events.audios.get(0);
        assertEquals(0, done.getRet());
        assertEquals(8, done.getId());
        // The day folder uses yyyyMMdd of the current date. The file name is digits followed by
        // .aac, whatever the source file's name was.
        String day = new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date());
        assertTrue(done.getUrl(), done.getUrl().matches(".*/upload/doctorcos/audio/" + day + "/\\d+\\.aac"));
    }
}
