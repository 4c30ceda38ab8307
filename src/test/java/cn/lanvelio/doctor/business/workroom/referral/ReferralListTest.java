/*
 * Robolectric tests of ReferralListFragment against a server serving two pages of generated
 * referrals: 12 rows on page 1 and 3 on page 2. setUp opens the list in the workroom host and
 * waits for page 1. One test checks row titles and statuses, scrolls to load page 2, opens a
 * referral and hands back result 100. It then sees the list reload from page 1. The other test
 * clicks the title's right view and expects CreateReferralFragment.
 */
package cn.lanvelio.doctor.business.workroom.referral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.business.home.Start;
import cn.lanvelio.doctor.business.studio.transfer.treatment.TransferTreatmentActivity;
import cn.lanvelio.doctor.business.workroom.Workroom;
import cn.lanvelio.doctor.business.workroom.referral.create.CreateReferralFragment;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;
import cn.lanvelio.doctor.framework.ui.widget.ViewTitle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The referrals (ReferralListFragment): paging, opening one, reloading after it was handled, creating one. */
@RunWith(RobolectricTestRunner.class)
public class ReferralListTest {

    private TestServer server;
    private FragmentActivity host;
    private RecyclerView list;

    /**
     * Builds one canned reply for pageNum, with rows whose ids run from `from` to from+count-1;
     * every page claims pages 2. Even ids are createByMe and status is i % 3. So page(1, 0, 12)
     * makes id 0 mine with status 0, id 1 not mine with status 1, and id 2 mine with status 2.
     */
    private static String page(int pageNum, int from, int count) {
        StringBuilder rows = new StringBuilder();
        for (int i = from; i < from + count; i++) {
            // The first row gets no leading comma, so the joined rows stay a valid JSON array.
            rows.append(i == from ? "" : ",").append("{\"id\": ").append(i).append(", \"diagnosis\": \"冠心病").append(i)
                    .append("\", \"createByMe\": ").append(i % 2 == 0).append(", \"studioName\": \"赵医生心内工作室\", \"docName\": \"钱医生\","
                            + " \"hosName\": \"县医院\", \"status\": ").append(i % 3).append(", \"created\": \"2024-05-20 10:00:00\"}");
        }
        return "{\"when\": {\"pageNum\": " + pageNum + "}, \"reply\": {\"code\": 0, \"data\": {\"pageNum\": " + pageNum
                + ", \"pages\": 2, \"list\": [" + rows + "]}}}";
    }

    @Before
    public void setUp() throws Exception {
        // Page 1 holds ids 0 to 11 and page 2 ids 12 to 14.
        server = TestServer.start("[" + page(1, 0, 12) + ", " + page(2, 12, 3) + "]");
        Start.login();
        host = Workroom.open(new ReferralListFragment(), ReferralListFragment.TAG);
        list = ((LYRecyclerView) host.findViewById(R.id.body)).getRecyclerView();
        TestServer.idleUntil(() -> list.getAdapter().getItemCount() == 12);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listsTheReferralsPageByPageAndReloadsTheFirstAfterOneIsHandled() {
        // Row 0 (id 0, created by me) is titled with the target studio; row 1 (id 1, not mine)
        // with the doctor and hospital names.
        assertEquals("转诊（转至赵医生心内工作室）", ((TextView) Start.row(list, 0).findViewById(R.id.title)).getText().toString());
        assertEquals("转诊（钱医生-县医院）", ((TextView) Start.row(list, 1).findViewById(R.id.title)).getText().toString());
        // Row 2 has status 2 % 3 = 2, shown as 已退回.
        assertEquals("已退回", ((TextView) Start.row(list, 2).findViewById(R.id.status)).getText().toString());
        // Scrolling far past the end loads page 2, adding 3 rows for 15 in all.
        list.scrollBy(0, 100000);
        TestServer.idleUntil(() -> list.getAdapter().getItemCount() == 15);

        Start.row(list, 13).findViewById(R.id.item).performClick();
        ShadowActivity.IntentForResult detail = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(TransferTreatmentActivity.class.getName(), detail.intent.getComponent().getClassName());
        // Row 13 is id 13, the second row of page 2.
        assertEquals(13L, detail.intent.getLongExtra("id", 0));
        // Result code 100 from the detail reloads the list; the count falling from 15 back to 12
        // shows it restarted at page 1 instead of keeping both pages.
        shadowOf(host).receiveResult(detail.intent, 100, null);
        TestServer.idleUntil(() -> list.getAdapter().getItemCount() == 12);
    }

    @Test
    public void theTitleCreatesAReferral() {
        ((ViewTitle) host.findViewById(R.id.title)).getRightView().performClick();
        // The create page is added by a fragment transaction, so the looper is drained before
        // looking it up by tag.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNotNull(host.getSupportFragmentManager().findFragmentByTag(CreateReferralFragment.TAG));
    }
}
