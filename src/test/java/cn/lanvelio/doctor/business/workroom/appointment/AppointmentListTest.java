/*
 * Robolectric test of the appointment list against a canned server holding one page of two
 * appointments. It logs in, opens AppointmentListFragment in the workroom host and waits for both
 * rows. It then checks how each row renders its title, status, sicknesses and time. Finally it
 * clicks the first row and checks which activity is started and with which id. The server is
 * started inside the test and stopped in tearDown.
 */
package cn.lanvelio.doctor.business.workroom.appointment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.business.home.Start;
import cn.lanvelio.doctor.business.studio.reservation.ReservationActivity;
import cn.lanvelio.doctor.business.workroom.Workroom;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The outpatient appointments (AppointmentListFragment) and the detail they open. */
@RunWith(RobolectricTestRunner.class)
public class AppointmentListTest {

    private TestServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Reads a TextView in a bound row by id; any other view type under that id fails the cast.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheAppointmentsAndOpensOne() throws Exception {
        // The reply is keyed on pageNum 1 and claims pages 1. The first row has status 1,
        // referraled true, timeDes and two sicknesses. The second has status 3 and no sicknesses
        // or timeDes, so it exercises the fallback texts.
        server = TestServer.start("[{\"when\": {\"pageNum\": 1}, \"reply\": {\"code\": 0, \"data\": {\"pageNum\": 1, \"pages\": 1, \"list\": ["
                + "{\"id\": 12, \"status\": 1, \"referraled\": true, \"timeDes\": \"05月21日 上午\", \"sicknesses\": [\"高血压\", \"糖尿病\"],"
                + " \"created\": \"2024-05-20 10:00:00\", \"patient\": {\"name\": \"张三\", \"sex\": \"男\", \"age\": \"45\"}},"
                + "{\"id\": 13, \"status\": 3, \"created\": \"2024-05-19 10:00:00\", \"patient\": {\"name\": \"李四\", \"age\": \"30\"}}]}}}]");
        Start.login();
        FragmentActivity host = Workroom.open(new AppointmentListFragment(), "AppointmentListFragment");
        RecyclerView list = ((LYRecyclerView) host.findViewById(R.id.body)).getRecyclerView();
        // The page loads asynchronously, so the condition is idled on until the adapter holds both
        // rows.
        TestServer.idleUntil(() -> list.getAdapter().getItemCount() == 2);

        View first = Start.row(list, 0);
        // referraled true adds the 转诊 suffix to the title, status 1 reads 已支付, and the sickness
        // array is joined with a full-width comma.
        assertEquals("门诊预约（转诊）", text(first, R.id.title));
        assertEquals("已支付", text(first, R.id.status));
        assertEquals("高血压，糖尿病", text(first, R.id.hospital));
        assertEquals("预约时间：05月21日 上午", text(first, R.id.description));
        View second = Start.row(list, 1);
        // Without sicknesses or timeDes the row shows placeholder texts, not empty strings.
        assertEquals("预约完成", text(second, R.id.status));
        assertEquals("暂无诊断/病史", text(second, R.id.hospital));
        assertEquals("预约时间：待患者选择", text(second, R.id.description));

        // The detail is started for a result, and its long extra id carries the clicked row's id,
        // 12.
        first.findViewById(R.id.item).performClick();
        Intent detail = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(ReservationActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(12L, detail.getLongExtra("id", 0));
    }
}
