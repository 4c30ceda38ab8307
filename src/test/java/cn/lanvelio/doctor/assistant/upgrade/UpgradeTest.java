/*
 * Tests the version upgrade the home triggers: the version-check reply, the offer dialog, the
 * download service and the install prompt. version() installs one reply, for requests carrying
 * versionStatus 3, whose version, description and apk URL the tests read back. The first test
 * compares the dialog text and the service intent. The second waits until the checker has saved
 * the server's version and then finds no dialog. The third runs UpgradeService directly and
 * follows it through the allow-installs request to the install intent.
 */
package cn.lanvelio.doctor.assistant.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.business.home.MainActivity;
import cn.lanvelio.doctor.business.home.Start;
import cn.lanvelio.doctor.framework.util.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The upgrade: the home checks the version, offers a newer one in a dialog and downloads it in a service. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start("[]");
        // Write permission on external storage is granted on the application before any screen
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void version(String version) throws Exception {
        // upgrade.required is 0 in every reply. Only the version string differs: 99.0 is offered,
        // and 1.0 is expected not to be.
        server.replies(Start.replies("{\"when\": {\"versionStatus\": 3}, \"reply\": {\"code\": 0, \"data\": {\"version\": \"" + version + "\","
                + " \"describe\": \"修复了若干问题\", \"appFile\": \"" + System.getProperty("doctor.api.url") + "doctor.apk\", \"upgrade\": {\"required\": 0}}}}"));
    }

    @Test
    public void aNewerVersionIsOfferedAndItsDownloadStarts() throws Exception {
        version("99.0");
        MainActivity home = Start.home();
        // The version check returns asynchronously, so the dialog is read only once one exists.
        TestServer.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("修复了若干问题", ((TextView) dialog.findViewById(R.id.tv_upgrade_msg)).getText().toString());

        // The button starts the service from the home, so the service intent is read from the
        // home's shadow and not the application's.
        dialog.findViewById(R.id.btn_upgrade).performClick();
        Intent download = shadowOf(home).getNextStartedService();
        assertEquals(UpgradeService.class.getName(), download.getComponent().getClassName());
        assertEquals(System.getProperty("doctor.api.url") + "doctor.apk", download.getStringExtra("download_url"));
    }

    @Test
    public void theRunningVersionIsNotOffered() throws Exception {
        version("1.0");
        Start.home();
        // the checker keeps the server's version before comparing it
        TestServer.idleUntil(() -> String.valueOf(PrefsHelper.getInstance().getString("upgrade_version")).contains("1.0"));
        // Waiting for the saved version first shows the check has returned, so a null dialog does
        // not just mean a slow reply.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void theDownloadAsksToAllowInstallsThenInstalls() throws Exception {
        version("1.0");
        MainActivity home = Start.home();
        Intent download = new Intent(home, UpgradeService.class)
                .putExtra("download_url", System.getProperty("doctor.api.url") + "doctor.apk");
        // handleIntent runs the download on the test thread, and the download posts exactly one
        // notification.
        Robolectric.buildIntentService(UpgradeService.class, download).create().handleIntent();
        NotificationManager notifications = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).size());

        // A one-element array lets the lambda keep the matching start, since a local variable it
        // captures must be effectively final.
        ShadowActivity.IntentForResult[] allow = new ShadowActivity.IntentForResult[1];
        TestServer.idleUntil(() -> {
            ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
            // Each poll pops one started request. Only the one with request code 2019 is kept, and
            // any other is discarded.
            if (started != null && started.requestCode == 2019) {
                allow[0] = started;
            }
            return allow[0] != null;
        });
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, allow[0].intent.getAction());
        // apkFile is a static field on AppUpdater, and a non-empty file shows the download was
        // written before the install step.
        assertTrue(AppUpdater.apkFile.length() > 0);

        // Answering RESULT_OK to the settings request is what makes the home start the install
        // intent.
        shadowOf(home).receiveResult(allow[0].intent, Activity.RESULT_OK, null);
        Intent install = shadowOf(home).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
