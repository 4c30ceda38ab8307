/*
 * Drives the push SDK's receiver by broadcasting its RECEIVE_MESSAGE intent into the app and
 * reading back what the app emits in response. push wraps a command or pass-through message in an
 * intent addressed to the app's own package, then idles the main looper so the receiver has run
 * before any assertion. tokens filters every broadcast the app has sent for the token action and
 * collects the token extras. The tests check that only a successful register command produces a
 * token broadcast, and that a pass-through payload reaches the AgooFactory log tag unchanged.
 */
package cn.lanvelio.doctor.business.imchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Xiaomi push on its stand-in: the registered receiver reports the token and hands pass-through messages on. */
@RunWith(RobolectricTestRunner.class)
public class XiaomiPushTest {

    /** The push service's broadcast of a message to the app, received by the manifest's receiver. */
    private static void push(Serializable message) {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage restricts delivery to this app's own receivers, and the message travels as a
        // Serializable extra under the key "message".
        app.sendBroadcast(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setPackage(app.getPackageName()).putExtra("message", message));
        // Broadcasts are delivered through the main looper, so without idling here the receiver
        // would not yet have run when the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> tokens() {
        // Reads every broadcast sent since the test began, so the result accumulates across pushes
        // within one test rather than showing only the latest.
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(intent -> "com.taobao.android.mipush.token".equals(intent.getAction()))
                .map(intent -> intent.getStringExtra("token")).collect(Collectors.toList());
    }

    @Test
    public void aRegistrationReportsItsTokenOnlyWhenItSucceeded() {
        // Result code 0 with no reason is the success case, and the first command argument becomes
        // the reported token.
        push(new MiPushCommandMessage("register", Collections.singletonList("mi-reg-1"), 0, null));
        assertEquals(Collections.singletonList("mi-reg-1"), tokens());
        // A register command with a non-zero result code and a reason is a failed registration,
        // and set-alias is a different command. Neither may add a token, so the count stays at 1.
        push(new MiPushCommandMessage("register", Collections.singletonList("mi-reg-2"), 70000001, "network"));
        push(new MiPushCommandMessage("set-alias", Collections.singletonList("doc1"), 0, null));
        assertEquals(1, tokens().size());
    }

    @Test
    public void aPassThroughMessageGoesToTheAgooChannel() {
        push(new MiPushMessage("{\"type\":14,\"id\":\"L1\"}"));
        assertTrue(ShadowLog.getLogsForTag("AgooFactory").stream().anyMatch(log -> log.msg.equals("xiaomi: {\"type\":14,\"id\":\"L1\"}")));
    }
}
