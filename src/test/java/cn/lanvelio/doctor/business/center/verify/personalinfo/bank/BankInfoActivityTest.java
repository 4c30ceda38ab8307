/*
 * Drives the profile's bank form: setUp opens the personal info screen, clicks its bank row and
 * builds BankInfoActivity from the intent that click started. TestServer answers the bank lookup
 * and two kinds of save. The center and bank activities are shared fields, so both tests work on
 * the same profile and form. The first test follows a good save back to the profile, and the
 * second covers a number the form rejects and a save the server refuses. Me.freshBus runs both
 * before and after each test.
 */
package cn.lanvelio.doctor.business.center.verify.personalinfo.bank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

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

/** The bank row of the profile takes a card number, finds its bank and saves it. */
@RunWith(RobolectricTestRunner.class)
public class BankInfoActivityTest {

    private TestServer server;
    private Activity center;
    private Activity bank;

    @Before
    public void setUp() throws Exception {
        Me.freshBus();
        // Three keyed replies: a lookup of the 16-digit card with type 0 names the bank, a save of
        // that number returns status 1, and a save of the 11-digit number returns status 0.
        server = TestServer.start(Me.replies(
                "{'when':{'card':'6222020200112233','type':0},'reply':{'code':0,'data':{'code':0,'bankName':'工商银行'}}}",
                "{'when':{'bankNo':'6222020200112233'},'reply':{'code':0,'data':{'status':1}}}",
                "{'when':{'bankNo':'62220202001'},'reply':{'code':0,'data':{'status':0}}}",
                Me.UNVERIFIED));
        center = Me.personalInfo();
        Me.find(center, R.id.bank_layout).performClick();
        // The bank page is built from the intent the profile really started, so it gets whatever
        // extras the row click put there.
        bank = Robolectric.buildActivity(BankInfoActivity.class, shadowOf(center).getNextStartedActivity()).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
        Me.freshBus();
    }

    /**
     * enter: focuses the number field, fills it, then moves focus to the branch field. The first
     * test then waits for the bank name to appear, so the lookup is expected once the number field
     * loses focus.
     */
    private void enter(String number) {
        EditText card = bank.findViewById(R.id.bank_num);
        card.requestFocus();
        card.setText(number);
        bank.findViewById(R.id.bank_branch).requestFocus();
    }

    @Test
    public void theCardsBankIsFoundAndTheSavedCardShowsOnTheProfile() {
        enter("6222020200112233");
        EditText name = bank.findViewById(R.id.bank_name);
        TestServer.idleUntil(() -> "工商银行".equals(name.getText().toString()));
        ((EditText) bank.findViewById(R.id.bank_branch)).setText("北京分行");
        bank.findViewById(R.id.save).performClick();
        TestServer.idleUntil(() -> bank.isFinishing());
        // 100 is the result code handed back to the profile below, together with the bank page's
        // result intent.
        assertEquals(100, shadowOf(bank).getResultCode());

        Intent request = shadowOf(center).getNextStartedActivityForResult().intent;
        shadowOf(center).receiveResult(request, 100, shadowOf(bank).getResultIntent());
        // The profile shows the 16-digit number masked, keeping only its first four and last four
        // digits.
        assertEquals("6222 **** 2233", Me.text(center, R.id.tvBank));
    }

    @Test
    public void aShortNumberAndARefusedSaveKeepTheForm() {
        ((EditText) bank.findViewById(R.id.bank_num)).setText("6222 0202");
        ((EditText) bank.findViewById(R.id.bank_name)).setText("工商银行");
        ((EditText) bank.findViewById(R.id.bank_branch)).setText("北京分行");
        // This number is set directly, with no change of focus, and has only 8 digits, so saving
        // shows the card-number toast. Idling with an always-true condition only lets pending work
        // run once.
        bank.findViewById(R.id.save).performClick();
        TestServer.idleUntil(() -> true);
        assertTrue(ShadowToast.showedToast("请输入正确卡号"));

        ((EditText) bank.findViewById(R.id.bank_num)).setText("62220202001");
        ((EditText) bank.findViewById(R.id.bank_name)).setText("工商银行");
        // An 11-digit number gets past that check, but the status 0 reply makes the save fail, so
        // the page stays open.
        bank.findViewById(R.id.save).performClick();
        TestServer.idleUntil(() -> ShadowToast.showedToast("保存失败"));
        assertFalse(bank.isFinishing());
    }
}
