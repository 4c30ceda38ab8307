/*
 * Opens AddPatientActivity for a logged-in doctor against a two-rule TestServer. Requests with
 * type 1 get the patient count, the invitation link and its expiry, and every other request gets a
 * list of 25 patients. The test checks the card's name, hospital, count and expiry texts, that a
 * QR bitmap was set, and that the title's share button opens a popup. It then follows the
 * recent-patients row to the list screen and on to one patient's detail.
 */
package cn.lanvelio.doctor.business.studio.add.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanvelio.doctor.Launch;
import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.business.home.Start;
import cn.lanvelio.doctor.business.study.main.patient.detail.PatientDetailActivity;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;
import cn.lanvelio.doctor.framework.ui.widget.ViewTitle;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The patient invitation card (AddPatientActivity, from the workroom's "add patient"), its share and the recently added patients. */
@RunWith(RobolectricTestRunner.class)
public class AddPatientTest {

    private TestServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theCardShowsTheDoctorAndCodeAndLeadsToTheRecentPatients() throws Exception {
        // Only the first patient has sex and age; the other 24 have just a name and an openId from
        // p1 to p24.
        StringBuilder patients = new StringBuilder("{\"name\": \"张三\", \"sex\": \"男\", \"age\": \"45\", \"patientOpenId\": \"p0\"}");
        for (int i = 1; i < 25; i++) {
            patients.append(", {\"name\": \"患者").append(i).append("\", \"patientOpenId\": \"p").append(i).append("\"}");
        }
        server = TestServer.start("[{\"when\": {\"type\": 1}, \"reply\": {\"code\": 0, \"data\": {\"addPatientNum\": 25,"
                + " \"patient\": {\"rcode\": \"https://h5.example/p?d=doc1\", \"expireAt\": \"2024-06-20\"}}}},"
                + " {\"reply\": {\"code\": 0, \"data\": {\"patients\": [" + patients + "]}}}]");
        // The hospital shown comes from the account set here, since no reply carries one.
        Start.login().setHospital("市第一人民医院");
        Activity card = Robolectric.buildActivity(AddPatientActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddPatientActivity.class)).setup().get();
        // The recently-added text appears only once the type 1 reply is applied, so it gates the
        // checks below.
        TestServer.idleUntil(() -> ((TextView) card.findViewById(R.id.tvRecentlyAdded)).length() > 0);
        assertEquals("李医生", ((TextView) card.findViewById(R.id.tvName)).getText().toString());
        assertEquals("市第一人民医院", ((TextView) card.findViewById(R.id.tvHospital)).getText().toString());
        assertEquals("近期添加的患者（25）", ((TextView) card.findViewById(R.id.tvRecentlyAdded)).getText().toString());
        assertEquals("二维码有效期至2024-06-20", ((TextView) card.findViewById(R.id.qrcode_expire_time)).getText().toString());
        // Checks only that a bitmap was set on the QR view, not what it encodes.
        assertNotNull(((BitmapDrawable) ((ImageView) card.findViewById(R.id.ivQRCode)).getDrawable()).getBitmap());
        ViewTitle title = (ViewTitle) card.findViewById(R.id.vtToolBar);
        assertEquals("添加患者", title.getCenterText());
        TextView share = (TextView) title.getRightView();
        assertTrue(share.isShown());
        assertEquals("分享", share.getText().toString());
        share.performClick();
        // The share popup's content includes the share_weixin_friend entry.
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.share_weixin_friend));

        card.findViewById(R.id.rlRecentlyAdded).performClick();
        Activity recent = Launch.next(card);
        RecyclerView list = ((LYRecyclerView) recent.findViewById(R.id.body)).getRecyclerView();
        // Of the 25 patients, the list shows 20 plus one footer row, giving 21 adapter items.
        TestServer.idleUntil(() -> list.getAdapter().getItemCount() == 21);
        assertEquals("45岁", ((TextView) Start.row(list, 0).findViewById(R.id.age)).getText().toString());
        // Row 20 is the footer, and its text states the cap of 20.
        assertEquals("最多显示20位", ((TextView) Start.row(list, 20).findViewById(R.id.tv_footer_content)).getText().toString());
        Start.row(list, 0).findViewById(R.id.item_layout).performClick();
        Intent detail = shadowOf(recent).getNextStartedActivity();
        assertEquals(PatientDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen receives the patient's openId as its data extra.
        assertEquals("p0", detail.getStringExtra("data"));
    }
}
