package cn.lanvelio.doctor.business.column;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import cn.lanvelio.doctor.Launch;
import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.business.column.main.ColumnActivity;
import cn.lanvelio.doctor.business.home.MainActivity;
import cn.lanvelio.doctor.business.home.Start;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ColumnHubTest {

    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start(Start.replies("{\"reply\": {\"code\": 0, \"data\": {\"subscribeFamilys\": [], \"ownerFamilys\": [],"
                + " \"pageNum\": 1, \"pages\": 1, \"list\": [{\"id\": 51, \"name\": \"心内科专栏\", \"ownerName\": \"赵医生\", \"hospital\": \"协和医院\","
                + " \"courseTitle\": \"房颤抗凝怎么选\", \"subscriberNum\": 120, \"amountDesc\": \"99元/年\"}]}}}"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void hub() throws Exception {
        MainActivity home = Start.home();
        TestServer.idleUntil(() -> home.findViewById(R.id.tvColumnMore) != null);
        home.findViewById(R.id.tvColumnMore).performClick();
        Activity hub = Launch.next(home);
        assertEquals(ColumnActivity.class, hub.getClass());
        TestServer.idleUntil(() -> false ? true : System.currentTimeMillis() % 1 == 0);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        TestServer.idleUntil(() -> true);
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Launch.save(hub.getWindow().getDecorView(), new java.io.File("/tmp/social2/hub.png"));
    }
}
