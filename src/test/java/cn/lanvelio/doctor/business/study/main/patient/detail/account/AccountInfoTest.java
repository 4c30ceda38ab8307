/*
 * Drives AccountInfoActivity, started with a CheckInfoModel of known ID and bank details and the
 * text to toast after saving. Save stays disabled until every field is filled. Saving refuses a
 * malformed ID or card number with a toast before any request is made. After that, a status 1
 * reply closes the page with the given text, while a status 0 reply keeps it open with a failure
 * toast. A card lookup fills the bank name when the number field loses focus.
 */
package cn.lanvelio.doctor.business.study.main.patient.detail.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.business.model.study.patient.CheckInfoModel;
import cn.lanvelio.doctor.business.study.main.patient.Patients;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The doctor's ID card and bank card, asked for before a case is added. */
@RunWith(RobolectricTestRunner.class)
public class AccountInfoTest {

    private TestServer server;
    private Activity account;

    @Before
    public void setUp() throws Exception {
        Patients.login(1);
        // Each pair links one input to its answer: the new card number gets a bank name, the first
        // ID gets status 1 and the second ID gets status 0.
        server = TestServer.start(Patients.list(
                Patients.ok("{'card':'6222020200009999'}", "{'code':0,'bankName':'工商银行'}"),
                Patients.ok("{'idCard':'110101199001011234'}", "{'status':1}"),
                Patients.ok("{'idCard':'110101199001019999'}", "{'status':0}")));
        CheckInfoModel info = new CheckInfoModel();
        info.idCardNo = "110101199001011234";
        info.bankNo = "6222020200001234567";
        info.bankName = "建设银行";
        account = Patients.start(AccountInfoActivity.class,
                new Intent().putExtra("data", info).putExtra("texts", "保存成功，您可以添加病例了"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private EditText field(int id) {
        return account.findViewById(id);
    }

    @Test
    public void theKnownInfoIsShownAndSavedOnceEveryFieldIsFilled() {
        // The card number is shown in groups of four digits, with the last group holding what is
        // left: three digits here.
        assertEquals("6222 0202 0000 1234 567", field(R.id.bank_num).getText().toString());
        assertEquals("建设银行", field(R.id.bank_name).getText().toString());
        // The model gives no branch, so one field is still empty and save is off.
        assertFalse(account.findViewById(R.id.save).isEnabled());

        field(R.id.bank_branch).setText("西单支行");
        assertTrue(account.findViewById(R.id.save).isEnabled());
        account.findViewById(R.id.save).performClick();
        // The page finishes after the status 1 reply for the first ID.
        TestServer.idleUntil(account::isFinishing);
        assertEquals("保存成功，您可以添加病例了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNewCardNumberLooksTheBankUpWhenItLosesFocus() {
        field(R.id.bank_num).setText("6222020200009999");
        // Typing a new number clears the old bank name, and no lookup has run yet.
        assertEquals("", field(R.id.bank_name).getText().toString());
        // Calls the field's focus listener directly with false, as leaving the field would, which
        // triggers the lookup.
        field(R.id.bank_num).getOnFocusChangeListener().onFocusChange(field(R.id.bank_num), false);
        TestServer.idleUntil(() -> field(R.id.bank_name).getText().toString().equals("工商银行"));
    }

    @Test
    public void aShortIdOrCardIsRefusedAndARefusedSaveStays() {
        field(R.id.bank_branch).setText("西单支行");
        // A four-digit ID is refused with a toast, without waiting on the server.
        field(R.id.id_card).setText("1101");
        account.findViewById(R.id.save).performClick();
        assertEquals("请输入正确身份证号", ShadowToast.getTextOfLatestToast());
        field(R.id.id_card).setText("110101199001019999");
        // The bank name is typed again after each number change, because changing the number
        // clears it and save needs every field filled.
        field(R.id.bank_num).setText("6222 0202");
        field(R.id.bank_name).setText("建设银行");
        account.findViewById(R.id.save).performClick();
        // An eight-digit card number is refused the same way.
        assertEquals("请输入正确卡号", ShadowToast.getTextOfLatestToast());

        field(R.id.bank_num).setText("6222020200001234567");
        field(R.id.bank_name).setText("建设银行");
        account.findViewById(R.id.save).performClick();
        // The second ID gets status 0, so the failure toast shows and the page stays open.
        TestServer.idleUntil(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(account.isFinishing());
    }
}
