/*
 * Covers two popups reached through real screens with scripted replies. One is the share sheet
 * opened from MedalDetailActivity's button for a lit medal. The other is the upgrade dialog the
 * home shows when the versionStatus 3 check returns a newer version. shareSheetOfMedal and
 * upgradeDialog each set their rule before opening the screen, then return the newest popup or
 * dialog. The tests vary only the share link and the required flag.
 */
package cn.lanvelio.doctor.framework.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.lanvelio.doctor.Launch;
import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.business.mine.medal.detail.MedalDetailActivity;
import cn.lanvelio.doctor.business.model.common.user.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The share sheet (a lit medal's share) and the upgrade prompt (the home's version check). */
@RunWith(RobolectricTestRunner.class)
public class PopupHelperTest {

    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start("[]");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Sets a token and a user, then answers the medal request for code m1 with a lit medal and the
     * given shareUrl. It waits until the commit button shows the share text, which means the medal
     * is loaded, then clicks it and returns the application's latest PopupWindow.
     */
    private PopupWindow shareSheetOfMedal(String shareUrl) throws Exception {
        BaseApplication.getInstance().setTokenCache("tok");
        BaseApplication.getInstance().setUserAndRefresh(new User());
        server.replies("[{\"when\":{\"code\":\"m1\"},\"reply\":{\"code\":0,\"msg\":\"\",\"data\":{\"code\":\"m1\",\"name\":\"签到达人\","
                + "\"light\":true,\"topNum\":12,\"shareTitle\":\"我获得了签到达人勋章\",\"shareContent\":\"一起来学习\","
                + "\"shareUrl\":\"" + shareUrl + "\"}}}]");
        Activity medal = Robolectric.buildActivity(MedalDetailActivity.class,
                new Intent().putExtra("medal_code", "m1")).setup().get();
        TextView share = medal.findViewById(R.id.commit);
        TestServer.idleUntil(() -> "分享".contentEquals(share.getText()));
        share.performClick();
        return shadowOf(BaseApplication.getInstance()).getLatestPopupWindow();
    }

    @Test
    public void medalShareSheetOffersTheChannelsAndClosesOnAChoice() throws Exception {
        PopupWindow sheet = shareSheetOfMedal("https://h5.example/medal/m1");
        assertTrue(sheet.isShowing());
        // All three channel buttons must be visible.
        for (int id : new int[] {R.id.share_weixin_friend, R.id.share_weixin_friends_circle, R.id.share_qq}) {
            assertEquals(View.VISIBLE, sheet.getContentView().findViewById(id).getVisibility());
        }

        sheet.getContentView().findViewById(R.id.share_weixin_friend).performClick();
        TestServer.idleUntil(() -> true);
        assertFalse(sheet.isShowing());
        // A delta of 0 requires the current activity's window alpha to be exactly 1 once the sheet
        // has closed.
        assertEquals(1f, BaseApplication.getInstance().getCurrentActivity().getWindow().getAttributes().alpha, 0f);
        // With a non-empty link, the empty-link toast must never have been shown.
        assertFalse(ShadowToast.showedToast("分享链接为空，无法完成分享"));
    }

    @Test
    public void shareWithoutALinkIsRefused() throws Exception {
        PopupWindow sheet = shareSheetOfMedal("");
        // With an empty shareUrl, a channel click shows the empty-link toast instead of sharing.
        sheet.getContentView().findViewById(R.id.share_qq).performClick();
        assertEquals("分享链接为空，无法完成分享", ShadowToast.getTextOfLatestToast());
    }

    /**
     * required picks an optional (0) or forced (1) upgrade, each with its own describe text: the
     * top-level one and the one under upgrade.
     */
    private Dialog upgradeDialog(int required) throws Exception {
        server.replies("[{\"when\":{\"versionStatus\":3},\"reply\":{\"code\":0,\"msg\":\"\",\"data\":{\"version\":\"99.0.0\","
                + "\"appFile\":\"https://dl.example/doctor.apk\",\"describe\":\"修复了若干问题\","
                + "\"upgrade\":{\"required\":" + required + ",\"describe\":\"此版本必须升级\"}}}}]");
        Launch.startFromLauncher(true);
        // The dialog comes only after the version reply is handled, so the test waits for it.
        TestServer.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void newerVersionAtTheStartShowsTheUpgradeDialogThatCanBeClosed() throws Exception {
        Dialog dialog = upgradeDialog(0);
        // An optional upgrade shows the top-level describe.
        assertEquals("修复了若干问题", text(dialog, R.id.tv_upgrade_msg));
        dialog.findViewById(R.id.close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void forcedUpgradeCannotBeClosedAndStaysWhileDownloading() throws Exception {
        Dialog dialog = upgradeDialog(1);
        // A forced upgrade shows upgrade.describe instead and hides the close button, so the
        // dialog cannot be dismissed.
        assertEquals("此版本必须升级", text(dialog, R.id.tv_upgrade_msg));
        assertEquals(View.GONE, dialog.findViewById(R.id.close).getVisibility());

        // Starting the download keeps the dialog showing, leaves the button disabled and shows a
        // toast that installing follows the download.
        dialog.findViewById(R.id.btn_upgrade).performClick();
        assertTrue(dialog.isShowing());
        assertFalse(dialog.findViewById(R.id.btn_upgrade).isEnabled());
        assertEquals("下载完成后安装", ShadowToast.getTextOfLatestToast());
    }
}
