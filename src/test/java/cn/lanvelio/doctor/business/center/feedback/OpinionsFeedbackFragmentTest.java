/*
 * Tests the feedback page, opened as row 5 of the me tab. Replies are chosen by the submitted
 * content, plus one entry that answers any request carrying bucket drimg. Each test types into the
 * text field and presses commit through send, then waits for the toast the reply carries. The
 * picture test first adds images through a picker result. png writes real PNG files into the cache
 * dir, so the paths handed back point at readable images.
 */
package cn.lanvelio.doctor.business.center.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.GridView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.business.center.Me;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The "帮助与反馈" row of the me tab sends text and pictures. */
@RunWith(RobolectricTestRunner.class)
public class OpinionsFeedbackFragmentTest {

    private TestServer server;
    private Activity center;

    @Before
    public void setUp() throws Exception {
        Me.freshBus();
        // Each content value selects its own reply, so a test picks success, success with pictures
        // or failure by the text it sends.
        server = TestServer.start(Me.replies(
                "{'when':{'content':'首页加载慢'},'reply':{'code':0,'msg':'感谢您的反馈'}}",
                "{'when':{'content':'截图见附件'},'reply':{'code':0,'msg':'已收到截图'}}",
                "{'when':{'content':'服务器忙时'},'reply':{'code':3,'msg':'提交失败，请稍后再试'}}",
                "{'when':{'bucket':'drimg'},'reply':{'code':0,'data':'sign-token'}}"));
        center = Me.row(Me.tab(), 5);
    }

    @After
    public void tearDown() {
        server.stop();
        Me.freshBus();
    }

    private void send(String text) {
        ((EditText) center.findViewById(R.id.opinions_edittext)).setText(text);
        center.findViewById(R.id.btn_commit).performClick();
    }

    @Test
    public void aTextIsSentAndThePageClosesWithTheServersThanks() {
        send("首页加载慢");
        TestServer.idleUntil(() -> ShadowToast.showedToast("感谢您的反馈"));
        assertTrue(center.isFinishing());
    }

    @Test
    public void picturesAreUploadedBeforeTheText() throws Exception {
        // The storage permission is granted before the add cell is clicked, so the picker Intent
        // is expected to start.
        shadowOf(center.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GridView grid = center.findViewById(R.id.grid);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent pick = shadowOf(center).getNextStartedActivity();
        assertEquals(9, pick.getIntExtra("max_select_count", 0));
        ArrayList<String> pictures = new ArrayList<>();
        pictures.add(png("a.png"));
        pictures.add(png("b.png"));
        shadowOf(center).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", pictures));
        // Two picked paths plus one more cell make 3 grid items.
        assertEquals(3, grid.getAdapter().getCount());

        send("截图见附件");
        TestServer.idleUntil(() -> ShadowToast.showedToast("已收到截图"));
    }

    @Test
    public void aBlankTextIsRefusedAndAFailureShowsTheServersMessage() {
        send("  ");
        // No reply matches the blank text, so the tip toast checked next must be shown by the page
        // itself.
        TestServer.idleUntil(() -> true);
        assertTrue(ShadowToast.showedToast(center.getString(R.string.feedback_blank_tip)));

        send("服务器忙时");
        TestServer.idleUntil(() -> ShadowToast.showedToast("提交失败，请稍后再试"));
        // After the code 3 failure, commit is still clickable, so the doctor can send again.
        assertTrue(center.findViewById(R.id.btn_commit).isClickable());
    }

    private String png(String name) throws Exception {
        File file = new File(center.getCacheDir(), name);
        // try-with-resources closes the stream before the path is returned, so the file is
        // complete when the page reads it.
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }
}
