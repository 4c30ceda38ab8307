/*
 * Drives the article course page of StudyActivity under Robolectric against a local server that
 * answers with canned replies. Each test installs its replies and builds the page through open,
 * then clicks views and polls with TestServer.idleUntil until the screen settles. With a session
 * from StudyWay.login, praise and collect reach the server and update the page. Without a session,
 * both clicks start LoginActivity instead. A paid course shows a pay button whose dialog starts
 * PayOrderActivity.
 */
package cn.lanvelio.doctor.business.study.course;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.assistant.login.LoginActivity;
import cn.lanvelio.doctor.business.study.StudyActivity;
import cn.lanvelio.doctor.business.study.StudyWay;
import cn.lanvelio.doctor.business.yigepay.order.PayOrderActivity;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The HTML course with its doctor, praise, collect, comments and pay dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class CourseArticleTest {

    /**
     * Course detail JSON left without its closing brace so each test can append fields: the free
     * tests add only the '}', and the paid test adds needPay, goodsList and familyGoodsList before
     * it. praiseNum 7 is the count the praise reply later raises to 8.
     */
    private static final String DETAIL = "{'openId':'c1','title':'冠心病讲座','content':'<p>正文</p>','praiseNum':7,"
            + "'docInfo':{'docName':'王医生','hosName':'协和'},'albums':[]";

    private TestServer server;

    @Before
    public void setUp() throws Exception {
        // Starts with an empty reply list; the replies each test needs are installed later through
        // open.
        server = TestServer.start("[]");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The first reply carries praiseNum 8, which the praise click reads back, and the second
     * carries status 1, after which collect shows as collected; the last two fill the detail and
     * the comment page. A test therefore only has to click, never to install more replies.
     */
    private Activity open(String detail) throws Exception {
        server.replies(StudyWay.list(
                StudyWay.ok("{'type':3,'refOpenId':'c1'}", "{'praiseNum':8}"),
                StudyWay.ok("{'refOpenId':'c1','type':0}", "{'status':1}"),
                StudyWay.ok("{'courseOpenId':'c1'}", detail),
                StudyWay.ok("{'openId':'c1'}", "{'pageNum':1,'pages':1,'total':1,'list':[{'id':5,'content':'好课',"
                        + "'praised':false,'isOpen':true,'doctor':{'docName':'李医生'}}]}")));
        // page_flag 4099 with question_openid c1 opens the course whose detail is served above.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudyActivity.class)
                .putExtra("page_flag", 4099).putExtra("question_openid", "c1");
        Activity activity = Robolectric.buildActivity(StudyActivity.class, intent).setup().get();
        TestServer.idleUntil(() -> activity.findViewById(R.id.webview) != null);
        WebView web = activity.findViewById(R.id.webview);
        // The shadow WebView never calls its client by itself, so the page-finished callback is
        // invoked by hand once the view exists; the page's later steps hang on it.
        shadowOf(web).getWebViewClient().onPageFinished(web, null);
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheCourseAndItsCommentsAndTakesAPraiseAndACollect() throws Exception {
        StudyWay.login();
        Activity activity = open(DETAIL + "}");
        RecyclerView list = ((LYRecyclerView) activity.findViewById(R.id.comment_list)).getRecyclerView();
        // Waits until the comment list has laid out two child views; only then can the comment
        // text 好课 be read. The h2000dp qualifier gives the RecyclerView room to lay out every row.
        TestServer.idleUntil(() -> list.getChildCount() == 2);

        assertEquals("<p>正文</p>", shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data);
        assertEquals("冠心病讲座", text(activity, R.id.course_title));
        assertEquals("王医生", text(activity, R.id.doctor_name_d));
        assertEquals("好课", text(activity, R.id.topic_content));
        // The click sends the praise request, and the count goes from the detail's 7 to the
        // reply's 8; the wait polls until the label changes.
        activity.findViewById(R.id.itv_praise_icon).performClick();
        TestServer.idleUntil(() -> "8".equals(text(activity, R.id.tv_praise_number)));
        // Collect turns the icon into the collected glyph and toasts collect_success, both checked
        // after the wait.
        activity.findViewById(R.id.itvCollect).performClick();
        TestServer.idleUntil(() -> activity.getString(R.string.iconfont_inputview_collected).equals(text(activity, R.id.itvCollect)));
        assertEquals(activity.getString(R.string.collect_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void praiseAndCollectAskForLoginWithoutASession() throws Exception {
        // StudyWay.login is not called here, so no session exists and both clicks are turned aside
        // before any request.
        Activity activity = open(DETAIL + "}");
        activity.findViewById(R.id.itv_praise_icon).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.itvCollect).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The praise count stays at the detail's 7 because no praise request was sent.
        assertEquals("7", text(activity, R.id.tv_praise_number));
    }

    @Test
    public void paidCourseOffersItsGoodsAndOpensTheOrder() throws Exception {
        StudyWay.login();
        // needPay true with one goods, code G7 and amount 30, makes the pay button visible.
        Activity activity = open(DETAIL + ",'needPay':true,'goodsList':[{'gcode':'G7','gname':'冠心病讲座','amount':30}],'familyGoodsList':[]}");
        View pay = activity.findViewById(R.id.pay_button_layout);
        assertEquals(View.VISIBLE, pay.getVisibility());
        pay.performClick();
        // The pay click shows a two-button popup; its right button starts PayOrderActivity,
        // passing the goods code G7 as goodsId.
        PopupWindow dialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        dialog.getContentView().findViewById(R.id.popup_window_two_button_right_click).performClick();
        Intent order = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("G7", order.getStringExtra("goodsId"));
    }
}
