/*
 * Robolectric tests for ScheduleSetActivity, started with a ScheduleInfoBean under
 * EXTRA_SCHEDULE_DATA, and for the clinic-time pages it launches. setUp serves two existing clinic
 * times, waits for the list and the commit button, and subscribes to the ScheduleInfoBean a commit
 * posts. One test adds a weekDay 1 time through DiagnoseTimeSetActivity and a week picker, then
 * commits the prices. The other deletes a time and checks the outpatient price rules. Each child
 * page's result is fed back to its opener by hand. Prices travel as cents.
 */
package cn.lanvelio.doctor.business.workroom.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.lanvelio.doctor.Launch;
import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.business.home.Start;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;
import cn.lanvelio.doctor.framework.ui.widget.ViewTitle;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The own studio's prices and clinic times (ScheduleSetActivity with the "schedule_data" it reads, and DiagnoseTimeSetActivity). */
@RunWith(RobolectricTestRunner.class)
public class WorkbenchScheduleTest {

    private TestServer server;
    private Activity settings;
    private RecyclerView rows;
    /**
     * Last ScheduleInfoBean posted on the EventBus; the commit checks read prices from it.
     */
    private ScheduleInfoBean saved;

    @Before
    public void setUp() throws Exception {
        // Replies keyed on request fields: the existing list for studio 8, the added weekDay 1
        // time (id 33, 12:30-12:30), the delete of id 31, a commit of consulting 1550 with
        // outpatient 2000, and one of outpatient 1999.
        server = TestServer.start("[{\"when\": {\"studioId\": 8, \"status\": 0, \"pageType\": 1}, \"reply\": {\"code\": 0, \"data\": ["
                + "{\"id\": 31, \"weekDay\": \"2\", \"tStart\": \"08:00\", \"tEnd\": \"12:00\", \"type\": 1},"
                + "{\"id\": 32, \"weekDay\": \"5\", \"tStart\": \"14:00\", \"tEnd\": \"17:00\", \"type\": 2}]}},"
                + " {\"when\": {\"studioId\": 8, \"weekDay\": \"1\", \"repeat\": false}, \"reply\": {\"code\": 0, \"data\": ["
                + "{\"id\": 33, \"weekDay\": \"1\", \"tStart\": \"12:30\", \"tEnd\": \"12:30\", \"type\": 2}]}},"
                + " {\"when\": {\"id\": 31}, \"reply\": {\"code\": 0}},"
                + " {\"when\": {\"id\": 8, \"consulting\": 1550, \"commAppointmentPrice\": 2000}, \"reply\": {\"code\": 0}},"
                + " {\"when\": {\"id\": 8, \"commAppointmentPrice\": 1999}, \"reply\": {\"code\": 0}}]");
        Start.login();
        // consulting 1550 and commAppointmentPrice 1500 are cents, shown as 15.5 and 15;
        // supportAppointment true checks is_open.
        ScheduleInfoBean schedule = new ScheduleInfoBean();
        schedule.id = 8L;
        schedule.consulting = 1550;
        schedule.supportAppointment = true;
        schedule.commAppointmentPrice = 1500;
        settings = Robolectric.buildActivity(ScheduleSetActivity.class, new Intent(RuntimeEnvironment.getApplication(), ScheduleSetActivity.class)
                .putExtra(ScheduleSetActivity.EXTRA_SCHEDULE_DATA, schedule)).setup().get();
        rows = ((LYRecyclerView) settings.findViewById(R.id.body)).getRecyclerView();
        // Two clinic times make four rows, so the row count is always the number of times plus
        // two; later checks rely on that, 5 after adding and 3 after deleting.
        TestServer.idleUntil(() -> rows.getAdapter().getItemCount() == 4 && settings.findViewById(R.id.commit) != null);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * EventBus calls this public method by its onEvent name and ScheduleInfoBean parameter.
     */
    public void onEvent(ScheduleInfoBean info) {
        saved = info;
    }

    private String text(int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }

    @Test
    public void aClinicTimeIsAddedInOrderAndThePricesAreSaved() throws Exception {
        // Cents are shown as yuan without trailing zeros: 1550 as 15.5 and 1500 as 15.
        assertEquals("15.5", text(R.id.online_price));
        assertEquals("15", text(R.id.outpatient_price));
        assertTrue(((CompoundButton) settings.findViewById(R.id.is_open)).isChecked());

        settings.findViewById(R.id.diagnose_time_item).performClick();
        // Launch.next supplies the activity that the click started from settings.
        Activity time = Launch.next(settings);
        time.findViewById(R.id.outpatient_type_item).performClick();
        // Each picker dialog is confirmed with whatever it preselects; the new time's reply is
        // keyed on weekDay 1 and repeat false, not on the chosen hours.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        time.findViewById(R.id.time_item).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        time.findViewById(R.id.date_item).performClick();
        Activity week = Launch.next(time);
        // The check tagged "1," is the one that makes the request carry weekDay 1.
        week.findViewById(R.id.check_group).findViewWithTag("1,").performClick();
        week.findViewById(R.id.confirm).performClick();
        // Robolectric does not pass results between activities, so the week picker's code and
        // intent are handed to the time page here. The time page's result reaches settings the
        // same way below.
        shadowOf(time).receiveResult(shadowOf(time).getNextStartedActivityForResult().intent, shadowOf(week).getResultCode(),
                shadowOf(week).getResultIntent());
        time.findViewById(R.id.save).performClick();
        // The time page finishes only after its save request is answered, so this waits on
        // isFinishing.
        TestServer.idleUntil(time::isFinishing);
        shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent, shadowOf(time).getResultCode(),
                shadowOf(time).getResultIntent());
        // Row 1 now holds the new 12:30 time, ahead of the weekDay 2 and 5 times, so additions are
        // kept in order.
        assertEquals(5, rows.getAdapter().getItemCount());
        assertEquals("12:30-12:30", ((TextView) Start.row(rows, 1).findViewById(R.id.time)).getText().toString());

        ((TextView) settings.findViewById(R.id.outpatient_price)).setText("20");
        settings.findViewById(R.id.commit).performClick();
        TestServer.idleUntil(settings::isFinishing);
        assertEquals(Integer.valueOf(2000), saved.hightAppointmentPrice);
    }

    @Test
    public void aClinicTimeIsDeletedAndAppointmentsNeedAPrice() throws Exception {
        // Row 1 is the first clinic time, id 31, from 08:00 to 12:00.
        Start.row(rows, 1).findViewById(R.id.item).performClick();
        Activity time = Launch.next(settings);
        assertEquals("08:00~12:00", ((TextView) time.findViewById(R.id.time)).getText().toString());
        ((ViewTitle) time.findViewById(R.id.tool_bar)).getRightView().performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_text_button2).performClick();
        TestServer.idleUntil(time::isFinishing);
        // Only the result code comes back; with a null intent the settings page still drops the
        // row, leaving three.
        shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent, shadowOf(time).getResultCode(), null);
        assertEquals(3, rows.getAdapter().getItemCount());

        ((TextView) settings.findViewById(R.id.outpatient_price)).setText("0");
        settings.findViewById(R.id.commit).performClick();
        assertEquals("门诊预约价格必须输入大于0", ShadowToast.getTextOfLatestToast());
        // Saved in cents, rounded: 19.99 is 1999, not 1998.
        ((TextView) settings.findViewById(R.id.outpatient_price)).setText("19.99");
        settings.findViewById(R.id.commit).performClick();
        TestServer.idleUntil(settings::isFinishing);
        assertEquals(Integer.valueOf(1999), saved.commAppointmentPrice);
    }
}
