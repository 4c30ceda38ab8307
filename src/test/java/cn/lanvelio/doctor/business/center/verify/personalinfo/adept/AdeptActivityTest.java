/*
 * Tests the tag picker opened from the profile's "good at" row. open() clicks the row, takes the
 * started intent and swaps in replies for the tag groups and for saving ids 1 and 2. It then
 * builds the picker from that intent. Tests click tags in the group's row and submit from the last
 * row. The picked tags reach the profile only when the test delivers the picker's result to it.
 */
package cn.lanvelio.doctor.business.center.verify.personalinfo.adept;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.Checkable;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.business.center.Me;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The "good at" row of the profile picks tags, at most ten. */
@RunWith(RobolectricTestRunner.class)
public class AdeptActivityTest {

    private TestServer server;
    private Activity center;
    private Activity adept;

    @Before
    public void setUp() throws Exception {
        Me.freshBus();
        server = TestServer.start(Me.replies(Me.UNVERIFIED));
    }

    @After
    public void tearDown() {
        server.stop();
        Me.freshBus();
    }

    /** Opens the tags from the profile, the stand-in answering the given groups of tags. */
    private RecyclerView open(String groups) throws Exception {
        center = Me.personalInfo();
        Me.find(center, R.id.adept_layout).performClick();
        Intent pick = shadowOf(center).getNextStartedActivity();
        // Only a save that sends ids "1,2" is answered with code 0.
        server.replies(Me.replies("{'when':{'ids':'1,2'},'reply':{'code':0}}", "{'reply':{'code':0,'data':" + groups + "}}"));
        adept = Robolectric.buildActivity(AdeptActivity.class, pick).setup().get();
        // One group gives three adapter rows, with its tags at row 1 and the submit button at row
        // 2.
        TestServer.idleUntil(() -> Me.list(adept.findViewById(R.id.body)).getAdapter().getItemCount() == 3);
        return Me.list(adept.findViewById(R.id.body));
    }

    private static ViewGroup tags(RecyclerView list, int row) {
        // Returns the tag container of the bound row; the tags are its children, in reply order.
        return list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.tag_list);
    }

    @Test
    public void theTagsPickedAreSavedAndShownOnTheProfile() throws Exception {
        RecyclerView list = open("[{'parentName':'心血管','list':[{'id':1,'name':'高血压','selected':true},{'id':2,'name':'冠心病'}]}]");
        // 高血压 is already selected, so clicking 冠心病 makes the picked ids 1 and 2, which matches the
        // save reply.
        tags(list, 1).getChildAt(1).performClick();
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.submit).performClick();
        TestServer.idleUntil(() -> adept.isFinishing());
        // Submitting finishes the picker with result code 1000, which is handed to the profile
        // below.
        assertEquals(1000, shadowOf(adept).getResultCode());

        // The profile started the picker for a result, and delivering that result fills the row.
        shadowOf(center).receiveResult(shadowOf(center).getNextStartedActivityForResult().intent, 1000, shadowOf(adept).getResultIntent());
        assertEquals("高血压,冠心病", Me.text(center, R.id.adept_desc));
    }

    @Test
    public void anEleventhTagIsRefused() throws Exception {
        StringBuilder eleven = new StringBuilder("[{'parentName':'全科','list':[");
        for (int i = 1; i <= 11; i++) {
            // Each entry is followed by a comma except the eleventh, which closes the list, the
            // group and the array.
            eleven.append("{'id':").append(i).append(",'name':'标签").append(i).append("'}").append(i < 11 ? "," : "]}]");
        }
        RecyclerView list = open(eleven.toString());
        for (int i = 0; i < 11; i++) {
            // Clicks all eleven in order, so the eleventh goes over the limit.
            tags(list, 1).getChildAt(i).performClick();
        }
        assertTrue(ShadowToast.showedToast("最多选择10个"));
        // The tenth tag (child 9) stays checked and the eleventh (child 10) stays unchecked.
        assertTrue(((Checkable) tags(list, 1).getChildAt(9)).isChecked());
        assertFalse(((Checkable) tags(list, 1).getChildAt(10)).isChecked());
    }
}
