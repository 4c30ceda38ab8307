/*
 * Robolectric checks of registration, password recovery and WeChat binding, each started from the
 * LoginActivity that a signed-out home's me tab opens. Each flow is a fragment found by tag on
 * that FragmentActivity. open waits for the fragment and keeps its view in form, which type and
 * fillForm then fill in, and enterCode answers the SMS code dialog. Each test sets its reply
 * entries first, ordered from the most specific when to the least. A test passes once login
 * finishes with token "tk2" in BaseApplication, or once the expected toast shows.
 */
package cn.lanvelio.doctor.assistant.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.lanvelio.doctor.Launch;
import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.assistant.login.request.CodeRequestParams;
import cn.lanvelio.doctor.assistant.social.ThirdPartyAuth;
import cn.lanvelio.doctor.business.center.verify.EventResult;
import cn.lanvelio.doctor.business.home.Start;
import cn.lanvelio.doctor.business.model.center.AreaModel;
import cn.lanvelio.doctor.business.model.center.HospitalItem;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The login screen's other ways in: register, find the password, bind a WeChat account; each through the SMS code dialog. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * The reply every successful flow ends on; its token "tk2" is what the tests check.
     */
    private static final String LOGGED_IN = "{\"code\": 0, \"data\": {\"token\": \"tk2\", \"openId\": \"u2\", \"name\": \"张三\"}}";

    private TestServer server;
    /**
     * login is set in setUp. form is set by open and read by type and fillForm, so open must come
     * before either of them.
     */
    private FragmentActivity login;
    private View form;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start(Start.replies(""));
        Activity home = Start.home();
        home.findViewById(R.id.home_tab_me_layout).performClick();
        login = (FragmentActivity) Launch.next(home);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void replies(String entries) throws Exception {
        server.replies(Start.replies(entries));
    }

    /** The screen the login screen put on top of itself. */
    private void open(int link, String tag) {
        // A link of 0 means the fragment shows without a click, as after thirdLogin in the WeChat
        // test.
        if (link != 0) {
            login.findViewById(link).performClick();
        }
        TestServer.idleUntil(() -> login.getSupportFragmentManager().findFragmentByTag(tag) != null);
        // The extra idle runs whatever the fragment transaction left on the looper before getView
        // is read below.
        shadowOf(Looper.getMainLooper()).idle();
        form = login.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    private void type(int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    /** Fills the form as the user does: name, gender from its popup, phone, hospital from the picker. */
    private void fillForm(int genderView) {
        type(R.id.user_name, "张三");
        // The gender field opens a popup. Checking its male radio button sets the field, which the
        // register test reads back as "男".
        form.findViewById(genderView).performClick();
        PopupWindow genders = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((RadioButton) genders.getContentView().findViewById(R.id.radio_button_male)).setChecked(true);
        type(R.id.phonenum, "13900000000");
        HospitalItem item = new HospitalItem();
        item.setShortName("协和医院");
        item.setHosOpenId("h1");
        EventResult picked = new EventResult();
        // Type 2 is the hospital picker's answer; it is posted on the default EventBus, where the
        // open form receives it.
        picked.setType(2);
        picked.setHospitalApply(item);
        picked.setArea(new AreaModel());
        EventBus.getDefault().post(picked);
    }

    /** Types the code into the SMS code dialog once it shows. */
    private static void enterCode(String code) {
        // The dialog shows only after the code request is answered, so the test waits for it. The
        // tests press nothing after typing, so the flow goes on from the filled field alone.
        TestServer.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof VerifyCodeDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.pwdInputView)).setText(code);
    }

    @Test
    public void registerChecksThePhoneSendsACodeAndLogsIn() throws Exception {
        // Four entries cover one registration: the phone check, sending the code with type 1,
        // checking code 123456, and the registration itself carrying that code.
        replies("{\"when\": {\"name\": \"张三\", \"sex\": \"男\", \"hosOpenId\": \"h1\", \"verifyCode\": \"123456\"}, \"reply\": " + LOGGED_IN + "},"
                + "{\"when\": {\"rand\": \"123456\", \"type\": 1}, \"reply\": {\"code\": 0, \"data\": {\"verifyCode\": \"123456\"}}},"
                + "{\"when\": {\"type\": 1, \"sendType\": 0}, \"reply\": {\"code\": 0}},"
                + "{\"when\": {\"mobile\": \"13900000000\"}, \"reply\": {\"code\": 0}}");
        open(R.id.register, "RegisterFragment");
        fillForm(R.id.gender);
        type(R.id.password, "secret1");
        assertEquals("男", ((TextView) form.findViewById(R.id.gender)).getText().toString());
        form.findViewById(R.id.regist_button).performClick();

        enterCode("123456");
        TestServer.idleUntil(() -> login.isFinishing());
        assertEquals("tk2", BaseApplication.getInstance().getTokenCache());
    }

    @Test
    public void registerRefusesAPhoneAlreadyRegistered() throws Exception {
        // The phone check fails with -1, so no code is sent, and the msg shows as a toast.
        replies("{\"when\": {\"mobile\": \"13900000000\"}, \"reply\": {\"code\": -1, \"msg\": \"该手机号已注册\"}}");
        open(R.id.register, "RegisterFragment");
        fillForm(R.id.gender);
        type(R.id.password, "secret1");
        form.findViewById(R.id.regist_button).performClick();

        TestServer.idleUntil(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal, the button is enabled again for another try.
        assertTrue(form.findViewById(R.id.regist_button).isEnabled());
    }

    @Test
    public void findPasswordChecksTheCodeThenResetsAndLogsIn() throws Exception {
        // Code 000000 matches only the -1 entry, so the first try fails with its msg.
        replies("{\"when\": {\"password\": \"newpass1\", \"verifyCode\": \"654321\"}, \"reply\": " + LOGGED_IN + "},"
                + "{\"when\": {\"rand\": \"654321\", \"type\": 2}, \"reply\": {\"code\": 0, \"data\": {\"verifyCode\": \"654321\"}}},"
                + "{\"when\": {\"rand\": \"000000\"}, \"reply\": {\"code\": -1, \"msg\": \"验证码错误\"}},"
                + "{\"when\": {\"type\": 2, \"sendType\": 0, \"mobile\": \"13900000000\"}, \"reply\": {\"code\": 0}}");
        open(R.id.forget_password, "FindbackPasswordFragment");
        type(R.id.phonenum, "13900000000");
        form.findViewById(R.id.login_btn).performClick();

        enterCode("000000");
        TestServer.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code leaves the new password field hidden.
        assertEquals(View.INVISIBLE, form.findViewById(R.id.password_layout).getVisibility());

        // The dialog shows again; with the right code, the password field becomes visible.
        enterCode("654321");
        TestServer.idleUntil(() -> form.findViewById(R.id.password_layout).getVisibility() == View.VISIBLE);
        type(R.id.password, "newpass1");
        // The second press of login_btn sends the new password together with the code.
        form.findViewById(R.id.login_btn).performClick();
        TestServer.idleUntil(() -> login.isFinishing());
        assertEquals("tk2", BaseApplication.getInstance().getTokenCache());
    }

    @Test
    public void aWechatAccountToBindRegistersWithTheNewPhone() throws Exception {
        login.findViewById(R.id.wechat_login).performClick();
        // Pressed before any entry for it is set, the WeChat button only ends with this toast.
        TestServer.idleUntil(() -> "授权失败".equals(ShadowToast.getTextOfLatestToast()));

        // The bind entry, which also matches mobile and hosOpenId, is listed before the plain
        // thirdOpenId entry; that entry answers the first lookup with needBind true.
        replies("{\"when\": {\"thirdOpenId\": \"wx1\", \"thirdType\": \"3\", \"mobile\": \"13900000000\", \"hosOpenId\": \"h1\"}, \"reply\": " + LOGGED_IN + "},"
                + "{\"when\": {\"thirdOpenId\": \"wx1\"}, \"reply\": {\"code\": 0, \"data\": {\"needBind\": true}}},"
                + "{\"when\": {\"rand\": \"111111\", \"type\": 6}, \"reply\": {\"code\": 0, \"data\": {\"verifyCode\": \"111111\"}}},"
                + "{\"when\": {\"type\": 6, \"sendType\": 0}, \"reply\": {\"code\": 0}}");
        // what ThirdPartyAuth does once WeChat has authorized the account (the stand-in never does)
        ThirdPartyAuth.thirdOpenId = "wx1";
        ThirdPartyAuth.thirdType = ThirdPartyAuth.TYPE_WECHAT;
        CodeRequestParams account = new CodeRequestParams();
        account.setMobile("wx1");
        account.setVerifyCode("3");
        // The needBind reply for wx1 is what brings up SecurityAuthFragment, which open then waits
        // for.
        new LoginResponseHandler(5385).thirdLogin(account);
        open(0, "SecurityAuthFragment");

        // The bind form keeps its gender field under gender_layout instead of gender.
        fillForm(R.id.gender_layout);
        form.findViewById(R.id.login_btn).performClick();
        // This bind sends and checks its code with type 6.
        enterCode("111111");
        TestServer.idleUntil(() -> login.isFinishing());
        assertEquals("tk2", BaseApplication.getInstance().getTokenCache());
    }
}
