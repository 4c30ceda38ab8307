/*
 * Drives the video course page under Robolectric with canned server replies, on a connection
 * reported as Wi-Fi. One test reaches the course from the recommended video on the home page; the
 * others open it directly through open with a chosen detail. The stream label shows
 * video_stream_high for a slice that has a 720 link and video_stream_stand for one with only a 480
 * link. playToTheEnd starts playback and feeds the player an event, after which the page plays the
 * next slice, offers the goods of a paid course, or shows an error for a slice that has no links.
 */
package cn.lanvelio.doctor.business.study.course;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.business.study.StudyActivity;
import cn.lanvelio.doctor.business.study.StudyWay;
import cn.lanvelio.doctor.business.yigepay.order.PayOrderActivity;
import cn.lanvelio.doctor.framework.media.video.RTMPVideoView;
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

/** A video course's slices played in 720 or 480, reached from the home's recommended video. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class CourseVideoTest {

    /**
     * Two slices: the first has both a 480 and a 720 link, the second only a 480 one, so the label
     * reads high for the first and standard for the second. The fragment has no braces so it can
     * be spliced into any detail object.
     */
    private static final String SLICES = "'sliceArray':[{'title':'上','courseUrl480':'http://v.example/1-480.mp4',"
            + "'courseUrl720':'http://v.example/1-720.mp4'},{'title':'下','courseUrl480':'http://v.example/2-480.mp4'}]";

    private TestServer server;

    @Before
    public void setUp() throws Exception {
        // The network type is set before any activity is built, so every test starts on Wi-Fi.
        StudyWay.network(ConnectivityManager.TYPE_WIFI);
        // Replies for the home page (one recommended video 高血压 whose courseOpenId is v1), for the
        // v1 detail with the two slices, and for an empty v1 message page.
        server = TestServer.start(StudyWay.list(
                StudyWay.ok("{'queryType':1,'pageNum':1}", "{'categorys':[],'activitys':[],'recommendSickness':[],'recommendList':["
                        + "{'id':31,'title':'高血压','courseOpenId':'v1','doctor':{'docName':'王教授'},'sliceArray':[{'courseUrl480':'http://v.example/h.mp4'}]}]}"),
                StudyWay.ok("{'courseOpenId':'v1'}", "{'openId':'v1','title':'高血压的规范化诊疗','praiseNum':4,'courseIntro':'简介',"
                        + "'docInfo':{'docName':'王教授'},'albums':[]," + SLICES + "}"),
                StudyWay.ok("{'openId':'v1'}", "{'pageNum':1,'pages':1,'total':0,'list':[]}")));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void homeVideoOpensTheCourseWhoseSlicesPlayInTheirBestStream() {
        Activity home = StudyWay.home();
        TestServer.idleUntil(() -> "高血压".equals(((TextView) home.findViewById(R.id.video_title_text)).getText().toString()));
        // Clicking the recommendation starts the course page for v1; the next line picks up that
        // started activity.
        home.findViewById(R.id.recommend_doctor_info).performClick();
        Activity course = StudyWay.next(home);
        // The list view may not exist when the wait first polls, hence the null check before the
        // row count. Two rows are expected, one for each slice.
        TestServer.idleUntil(() -> course.findViewById(R.id.video_msg_list) != null
                && ((LYRecyclerView) course.findViewById(R.id.video_msg_list)).getRecyclerView().getChildCount() == 2);

        assertEquals("高血压的规范化诊疗", ((TextView) course.findViewById(R.id.video_title_text)).getText().toString());
        assertEquals("王教授", ((TextView) course.findViewById(R.id.doctor_name_d)).getText().toString());
        TextView stream = course.findViewById(R.id.btnStreamList);
        // The first slice has a 720 link, so the label starts at the high stream.
        assertEquals(course.getString(R.string.video_stream_high), stream.getText().toString());
        // Starts playback; the centre overlay hides once it begins, which the wait polls for.
        course.findViewById(R.id.demand_play_center).performClick();
        TestServer.idleUntil(() -> course.findViewById(R.id.video_center_layout).getVisibility() == View.GONE);

        RecyclerView slices = ((LYRecyclerView) course.findViewById(R.id.video_msg_list)).getRecyclerView();
        // Choosing the second slice, which has only a 480 link, drops the label to the standard
        // stream.
        slices.getChildAt(1).findViewById(R.id.btn_video_msg).performClick();
        assertEquals(course.getString(R.string.video_stream_stand), stream.getText().toString());
    }

    /**
     * Splices the given fields into a v2 detail before its closing brace and serves it with an
     * empty message page, then opens it with page_flag 4100. It waits only until doctor_name_d
     * exists, so callers that need more of the page must wait for it themselves.
     */
    private Activity open(String detail) throws Exception {
        server.replies(StudyWay.list(
                StudyWay.ok("{'courseOpenId':'v2'}", "{'openId':'v2','title':'心衰','docInfo':{},'albums':[]," + detail + "}"),
                StudyWay.ok("{'openId':'v2'}", "{'pageNum':1,'pages':1,'total':0,'list':[]}")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudyActivity.class)
                .putExtra("page_flag", 4100).putExtra("question_openid", "v2");
        Activity course = Robolectric.buildActivity(StudyActivity.class, intent).setup().get();
        TestServer.idleUntil(() -> course.findViewById(R.id.doctor_name_d) != null);
        return course;
    }

    /**
     * Starts playback, waits for the centre overlay to hide, then passes the player onPlayEvent
     * with code 2006 and an empty Bundle; each test below checks how the page reacts.
     */
    private static void playToTheEnd(Activity course) {
        course.findViewById(R.id.demand_play_center).performClick();
        TestServer.idleUntil(() -> course.findViewById(R.id.video_center_layout).getVisibility() == View.GONE);
        ((RTMPVideoView) course.findViewById(R.id.video_player)).onPlayEvent(2006, new Bundle());
    }

    @Test
    public void aFinishedSlicePlaysTheNextOne() throws Exception {
        // With SLICES, the event moves the label to standard, the label of the 480-only second
        // slice, while the overlay stays hidden. So the next slice plays without a further click.
        Activity course = open(SLICES);
        playToTheEnd(course);
        assertEquals(course.getString(R.string.video_stream_stand), ((TextView) course.findViewById(R.id.btnStreamList)).getText().toString());
        assertEquals(View.GONE, course.findViewById(R.id.video_center_layout).getVisibility());
    }

    @Test
    public void aPaidCourseEndsItsTrialWithTheGoodsOnOffer() throws Exception {
        StudyWay.login();
        // needPay with one goods of amount 30 makes the event end in the payment menu. Its right
        // button reads 30 followed by 绿豆点播 and starts PayOrderActivity with goodsId G9.
        Activity course = open(SLICES + ",'needPay':true,'goodsList':[{'gcode':'G9','amount':30}],'familyGoodsList':[]");
        playToTheEnd(course);
        assertEquals(View.VISIBLE, course.findViewById(R.id.video_payment_menu).getVisibility());
        TextView buy = course.findViewById(R.id.popup_window_two_button_right_click);
        assertEquals("30绿豆点播", buy.getText().toString());
        buy.performClick();
        Intent order = shadowOf(course).getNextStartedActivity();
        assertEquals(PayOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("G9", order.getStringExtra("goodsId"));
    }

    @Test
    public void aSliceWithoutLinksShowsThePlayError() throws Exception {
        // A slice with neither link makes the page toast play_link_error as soon as it loads. The
        // play click then leaves the overlay visible.
        Activity course = open("'sliceArray':[{'title':'上'}]");
        assertEquals(course.getString(R.string.play_link_error), ShadowToast.getTextOfLatestToast());
        course.findViewById(R.id.demand_play_center).performClick();
        assertEquals(View.VISIBLE, course.findViewById(R.id.video_center_layout).getVisibility());
    }
}
