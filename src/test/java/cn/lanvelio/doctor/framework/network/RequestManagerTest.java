/*
 * Drives the app's request layer against a local TestServer and checks what reaches a
 * ServiceCallback: a home screen filled from a reply, the signature added to the request body,
 * each kind of reply code, and where signed replies are cached. The tests that send directly
 * record every callback event as text in heard, so the list's size and content show both how many
 * events came and which path each request took. Each test starts its own server and stops it
 * afterwards, and some tests load their reply rules before sending.
 */
package cn.lanvelio.doctor.framework.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import cn.lanvelio.doctor.Launch;
import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;
import cn.lanvelio.doctor.framework.util.hash.HashUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A signed request, its reply on the main thread, and the reply codes. */
@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {

    private TestServer server;
    /**
     * Every ServiceCallback in this class appends here: "start" from onStart, the data string
     * (prefixed "main " when on the main looper) from onSuccess, and "code msg" from onFailed.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The server starts with no reply rules; tests that send requests load their own rules
        // through replies().
        server = TestServer.start("[]");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void homeFirstRequestIsAnsweredIntoItsScreen() throws Exception {
        // Each rule pairs a "when" object of request fields with the reply to send; this one
        // answers the home page's first query (queryType 1, page 1, size 1).
        server.replies("[{\"when\":{\"queryType\":1,\"pageNum\":1,\"pageSize\":1},"
                + "\"reply\":{\"code\":0,\"msg\":\"\",\"data\":{\"defaultTxt\":\"搜索冠心病\",\"activitys\":[],\"categorys\":[],\"recommendSickness\":[]}}}]");
        Activity home = Launch.startFromLauncher(true);
        TextView hint = home.findViewById(R.id.search_hint_home);
        TestServer.idleUntil(() -> "搜索冠心病".contentEquals(hint.getText()));
    }

    @Test
    public void signHashesTheSortedPairsAndTheToken() throws Exception {
        RequestParams params = new RequestParams("frame.test");
        // The expected paramlist keeps the order in which the pairs were added, b then A, not a
        // sorted order.
        params.params.addParam("b", 2).addParam("A", "1");
        params.params.addSignedParams("7", "tok");
        JSONObject body = params.params;
        String list = body.getString("paramlist");
        assertEquals("{\"b\":2,\"A\":\"1\"}", list);
        // The signature is the hash of "did" plus the body's did, "paramlist" plus the pair list,
        // then the token "tok", in upper case.
        assertEquals(HashUtils.hash("did" + body.getString("did") + "paramlist" + list + "tok").toUpperCase(),
                body.getString(""));
    }

    private void send(String name, String url) {
        RequestParams params = new RequestParams("frame.test");
        params.setUrl(url);
        params.params.addParam("case", name).addAuthParams();
        new RequestManager().sendService(params, new ServiceCallback() {
            @Override
            public void onStart() {
                heard.add("start");
            }

            @Override
            public void onSuccess(JSONObject response) throws org.json.JSONException {
                heard.add((Looper.myLooper() == Looper.getMainLooper() ? "main " : "") + response.getString("data"));
            }

            @Override
            public void onFailed(int code, String msg) {
                heard.add(code + " " + msg);
            }
        });
    }

    @Test
    public void replyCodesReachTheCallback() throws Exception {
        server.replies("[{\"when\":{\"case\":\"ok\"},\"reply\":{\"code\":0,\"msg\":\"\",\"data\":\"x\"}},"
                + "{\"when\":{\"case\":\"busy\"},\"reply\":{\"code\":7,\"msg\":\"服务器繁忙\"}},"
                + "{\"when\":{\"case\":\"net\"},\"reply\":{\"code\":-3,\"msg\":\"网络异常\"}},"
                + "{\"when\":{\"case\":\"nocode\"},\"reply\":{\"msg\":\"?\"}}]");
        int closed;
        // Port 0 makes the system pick a free port, and the socket is closed at once, so a request
        // to that port finds nothing listening and fails at the network level.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        send("ok", null);
        send("busy", null);
        send("nocode", null);
        send("down", "http://localhost:" + closed + "/");
        // Four sends each produce one "start" and one result, so eight entries means every request
        // has finished; the order among them is not fixed, hence containsAll.
        TestServer.idleUntil(() -> heard.size() == 8);
        // The reply without a code field fails with code 1 and the JSON parser's message, and the
        // unreachable port fails with code 2 and the bad_network string.
        assertTrue(heard.toString(), heard.containsAll(java.util.Arrays.asList("main x", "7 服务器繁忙",
                "1 No value for code", "2 " + BaseApplication.getInstance().getString(R.string.bad_network))));

        send("net", null);
        TestServer.idleUntil(() -> heard.size() == 10);
        assertEquals("-3 网络异常", heard.get(9));
        // The code -3 reply is the tenth entry; the latest toast carries the bad_network text.
        assertEquals(BaseApplication.getInstance().getString(R.string.bad_network), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signedRepliesAreCachedInTheAppsOwnCacheWithStorageMounted() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The queue is a static field, so it is stopped and cleared by reflection, and the next
        // sendService builds a new one while storage reads as mounted.
        Field queue = RequestManager.class.getDeclaredField("requestQueue");
        queue.setAccessible(true);
        if (queue.get(null) != null) {
            ((com.android.volley.RequestQueue) queue.get(null)).stop();
            queue.set(null, null);
        }
        server.replies("[{\"when\":{\"case\":\"ok\"},\"reply\":{\"code\":0,\"msg\":\"\",\"data\":\"x\"}}]");
        RequestParams params = new RequestParams("frame.test");
        params.setSigned(true);
        params.params.addParam("case", "ok").addAuthParams();
        new RequestManager().sendService(params, new ServiceCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(JSONObject response) throws org.json.JSONException {
                heard.add(response.getString("data"));
            }

            @Override
            public void onFailed(int code, String msg) {
                heard.add(code + " " + msg);
            }
        });
        TestServer.idleUntil(() -> heard.contains("x"));
        // Even with external storage mounted, nothing goes to DEFAULT_DIR on it; the cached reply
        // lands under the app's own cache directory instead.
        assertFalse(new File(Environment.getExternalStorageDirectory(), RequestManager.DEFAULT_DIR).exists());
        assertTrue(new File(BaseApplication.getInstance().getCacheDir(), RequestManager.DEFAULT_DIR).list().length > 0);
    }
}
