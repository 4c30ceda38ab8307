/*
 * Robolectric tests of the settings page opened from the me tab, and of the password and version
 * pages pushed on top of it. setUp's replies cover four things: reading the disturb state, a
 * refused disturb change, two password attempts keyed by originalPwd, and a newer version. Each
 * test calls open first. view and text search the fragment currently on top, so they follow the
 * page after a push or a pop. Results are checked through the switch state, toasts, started
 * intents and services, and BaseApplication's caches.
 */
package cn.lanvelio.doctor.business.center.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.assistant.upgrade.UpgradeService;
import cn.lanvelio.doctor.assistant.web.WebActivity;
import cn.lanvelio.doctor.business.center.Me;
import cn.lanvelio.doctor.business.home.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Settings, the password change and the app upgrade: the "设置" button of the me tab. */
@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

    private TestServer server;
    private Activity settings;

    @Before
    public void setUp() throws Exception {
        Me.freshBus();
        // Reading the disturb state (type 0) returns '1', which the tests expect as a checked
        // switch. Turning it off sends val '0', which gets code 3 with the message 網絡繁忙 shown
        // below as sent.
        server = TestServer.start(Me.replies(
                "{'when':{'val':'0'},'reply':{'code':3,'msg':'网络繁忙'}}",
                "{'when':{'type':0},'reply':{'code':0,'data':'1'}}",
                "{'when':{'originalPwd':'wrong12'},'reply':{'code':3,'msg':'原密码错误'}}",
                "{'when':{'originalPwd':'right12'},'reply':{'code':0}}",
                "{'when':{'versionStatus':3},'reply':{'code':0,'data':{'version':'9.9.9','describe':'修复若干问题',"
                        + "'appFile':'http://dl.example/app.apk','upgrade':{'required':0}}}}"));
    }

    @After
    public void tearDown() {
        server.stop();
        Me.freshBus();
    }

    private void open() {
        settings = Me.open(Me.tab(), R.id.setting_layout);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** A view of the page on top (the settings page and the password page both hold a "submit"). */
    private android.view.View view(int id) {
        // getView() is null until the top fragment is created, so tests wait for the fragment's
        // type before calling this.
        return Me.top(settings).getView().findViewById(id);
    }

    @Test
    public void showsVersionContactAndDisturbStateAndClearsTheCache() throws Exception {
        // A 300 KB file in the cache directory keeps the shown size away from "0.0M" before
        // clearing. After clearing, the file must be gone and the label back to "0.0M".
        File cached = new File(BaseApplication.getInstance().getCacheDir(), "img.cache");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[300 * 1024]);
        }
        open();
        CompoundButton disturb = settings.findViewById(R.id.switch_button);
        // The wait needs both checked and enabled, because the switch is expected to stay disabled
        // until the disturb state has loaded.
        TestServer.idleUntil(() -> disturb.isChecked() && disturb.isEnabled());
        assertEquals("V1.0", text(R.id.version_number));
        assertEquals("客服 400-100", text(R.id.business_contact));
        assertFalse("0.0M".equals(text(R.id.tv_cache_size)));

        settings.findViewById(R.id.clear_cache).performClick();
        Me.confirm(settings);
        // These checks run right after the confirm step with no wait, so deletion and the label
        // update are expected to finish inside the click.
        assertFalse(cached.exists());
        assertEquals("0.0M", text(R.id.tv_cache_size));
    }

    @Test
    public void aRefusedDisturbChangeTurnsTheSwitchBackWithTheServersMessage() {
        open();
        CompoundButton disturb = settings.findViewById(R.id.switch_button);
        TestServer.idleUntil(() -> disturb.isChecked() && disturb.isEnabled());
        // Turning the switch off sends val '0', which is refused. The toast is expected to be
        // change_disturb_failed followed by the server's msg.
        disturb.setChecked(false);
        TestServer.idleUntil(() -> ShadowToast.showedToast(settings.getString(R.string.change_disturb_failed) + "网络繁忙"));
        // A refused change must both turn the switch back on and enable it again.
        assertTrue(disturb.isChecked());
        assertTrue(disturb.isEnabled());
    }

    @Test
    public void agreementsOpenTheirPagesAndLogoutEndsTheSession() {
        open();
        settings.findViewById(R.id.user_agreement_layout).performClick();
        Intent agreement = shadowOf(settings).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), agreement.getComponent().getClassName());
        assertTrue(agreement.getStringExtra("h5_url").endsWith("app-agreement.html"));

        // On the settings page, submit is the logout button. After the confirm step, both caches
        // must be null, home index 0 must be started and the activity must be finishing.
        settings.findViewById(R.id.submit).performClick();
        Me.confirm(settings);
        assertNull(BaseApplication.getInstance().getTokenCache());
        assertNull(BaseApplication.getInstance().getUserCache());
        Intent home = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(0, home.getIntExtra("home_indx", -1));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void aWrongOldPasswordShowsTheServersMessage() {
        open();
        settings.findViewById(R.id.change_password).performClick();
        TestServer.idleUntil(() -> Me.top(settings) instanceof ChangePasswordFragment);
        ((EditText) view(R.id.original_password)).setText("wrong12");
        ((EditText) view(R.id.new_password)).setText("newpass1");
        view(R.id.submit).performClick();
        TestServer.idleUntil(() -> ShadowToast.showedToast("原密码错误"));
        // A refused password keeps the password page on top.
        assertTrue(Me.top(settings) instanceof ChangePasswordFragment);
    }

    @Test
    public void aShortPasswordIsRefusedAndARightOneClosesThePage() {
        open();
        settings.findViewById(R.id.change_password).performClick();
        TestServer.idleUntil(() -> Me.top(settings) instanceof ChangePasswordFragment);
        ((EditText) view(R.id.original_password)).setText("right12");
        ((EditText) view(R.id.new_password)).setText("123");
        view(R.id.submit).performClick();
        TestServer.idleUntil(() -> true);
        assertTrue(ShadowToast.showedToast(settings.getString(R.string.exception_password_length_little)));

        ((EditText) view(R.id.new_password)).setText("newpass1");
        view(R.id.submit).performClick();
        // Success pops back to SettingFragment and shows change_password_success; "newpass1" has
        // eight characters.
        TestServer.idleUntil(() -> Me.top(settings) instanceof SettingFragment);
        assertTrue(ShadowToast.showedToast(settings.getString(R.string.change_password_success)));
    }

    @Test
    public void aNewerVersionOpensTheUpdatePageWhoseButtonStartsTheDownload() {
        open();
        settings.findViewById(R.id.version_update).performClick();
        TestServer.idleUntil(() -> Me.top(settings) instanceof VersionUpdateFragment);
        TestServer.idleUntil(() -> true);
        // The version and describe fields of the versionStatus 3 reply fill the update page.
        assertEquals("9.9.9", text(R.id.version_number));
        assertEquals("修复若干问题", text(R.id.detail));

        // WRITE_EXTERNAL_STORAGE is granted before the click. The download click is expected to
        // start UpgradeService with the reply's appFile as download_url.
        shadowOf(settings.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        settings.findViewById(R.id.iconfont_download).performClick();
        Intent download = shadowOf(settings.getApplication()).getNextStartedService();
        assertEquals(UpgradeService.class.getName(), download.getComponent().getClassName());
        assertEquals("http://dl.example/app.apk", download.getStringExtra("download_url"));
    }

    @Test
    public void theInstalledLatestVersionIsSaidSo() throws Exception {
        // The reply's version '1.0' matches the shown "V1.0". So the same_with_latest_version
        // toast is expected instead of the update page, and version_update must stay clickable.
        server.replies(Me.replies("{'when':{'versionStatus':3},'reply':{'code':0,'data':{'version':'1.0'}}}"));
        open();
        settings.findViewById(R.id.version_update).performClick();
        TestServer.idleUntil(() -> ShadowToast.showedToast(settings.getString(R.string.same_with_latest_version)));
        assertTrue(settings.findViewById(R.id.version_update).isClickable());
    }
}
