/*
 * Drives StudyChallengeActivity for challenge 61 under Robolectric against a local TestServer.
 * setUp registers replies for both seasons' question lists, the answered list, the two
 * leaderboards and the challenge itself. It logs in and waits until the challenge score of 80 is
 * shown. season() finds the question list of the current season (position 0) or the last one
 * (position 1). Further tests follow the leaderboard and the report, and check that a guest is
 * sent to login from both.
 */
package cn.lanvelio.doctor.business.activity.xueba;

import static cn.lanvelio.doctor.business.activity.Go.ok;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.lanvelio.doctor.Launch;
import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.assistant.login.LoginActivity;
import cn.lanvelio.doctor.business.activity.Go;
import cn.lanvelio.doctor.business.activity.xueba.leibang.LeiBangActivity;
import cn.lanvelio.doctor.business.activity.xueba.studylist.StudyListFragment;
import cn.lanvelio.doctor.business.activity.xueba.zhanbao.ZhanBaoActivity;
import cn.lanvelio.doctor.business.home.Start;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The study challenge: its seasons' questions, the leaderboard and the last season's report. */
@RunWith(RobolectricTestRunner.class)
public class StudyChallengeTest {

    private TestServer server;
    private StudyChallengeActivity challenge;

    @Before
    public void setUp() throws Exception {
        // The leaderboard replies are keyed on the start dates given in the challenge reply. The
        // current season's reply has rank 2 with two rows, the last season's rank 3 with one row
        // and the report figures.
        server = TestServer.start(Go.replies(
                ok("'attend':1", "{'list':[{'openId':'q9','title':'上季第1题','isAttend':2}]}"),
                ok("'isCurrent':0", "{'startTime':'05.01','showEndTime':'05.31','list':[{'openId':'q1','title':'本季第1题','isAttend':1},"
                        + "{'openId':'q2','title':'本季第2题','isAttend':0}]}"),
                ok("'isCurrent':1", "{'list':[{'openId':'q9','title':'上季第1题','isAttend':2}]}"),
                ok("'activityId':61,'startData':'2024-04-01'", "{'isCompetition':'1','name':'李','score':80,'rank':3,'rightQuestion':8,"
                        + "'mistakeQuestion':2,'percent':'80%','percentDoctor':'75%','list':[{'name':'张三','score':90}]}"),
                ok("'activityId':61,'startData':'2024-05-01'", "{'rank':2,'list':[{'name':'王五','score':95},{'name':'李医生','score':80}]}"),
                ok("'activityId':61", "{'activityId':61,'score':80,'startTime':'2024-05-01','endTime':'2024-05-31','showEndTime':'2024-05-31',"
                        + "'lastStartTime':'2024-04-01','lastEndTime':'2024-04-30','showLastEndTime':'2024-04-30','regulation':'答对得分'}")));
        Start.login();
        // The challenge id is passed as a long under "data"; the shown score proves the challenge
        // reply has loaded.
        challenge = Go.start(StudyChallengeActivity.class, new Intent().putExtra("data", 61L));
        TestServer.idleUntil(() -> Go.text(challenge.getWindow().getDecorView(), R.id.score).equals("80"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Fragments are matched by the position in their StudyTabBean argument, since both seasons use
     * StudyListFragment.
     */
    private View season(int position) {
        for (Fragment page : challenge.getSupportFragmentManager().getFragments()) {
            if (page instanceof StudyListFragment && page.getView() != null
                    && ((StudyTabBean) page.getArguments().getParcelable("data")).position == position) {
                return page.getView().findViewById(R.id.body);
            }
        }
        return null;
    }

    @Test
    public void challengeShowsTheDoctorTheSeasonsAndTheirQuestions() {
        View root = challenge.getWindow().getDecorView();
        assertEquals("李医生", Go.text(root, R.id.name));
        // The challenge reply's full dates must appear trimmed to month and day in both season
        // labels.
        assertEquals("本赛季:05-01-05-31", Go.text(root, R.id.tv_leibang_date));
        assertEquals("上赛季:04-01-04-30", Go.text(root, R.id.tv_zhanbao_date));
        TestServer.idleUntil(() -> season(0) != null && Go.count(season(0)) == 2);
        assertEquals("本季第1题", Go.text(Go.row(season(0), 0), R.id.title));
        assertEquals("答对", Go.text(Go.row(season(0), 0), R.id.status));

        // The unanswered second question opens with page_flag 4099 and its openId as
        // question_openid.
        Go.row(season(0), 1).findViewById(R.id.item_layout).performClick();
        Intent question = Go.started(challenge);
        assertEquals(4099, question.getIntExtra("page_flag", 0));
        assertEquals("q2", question.getStringExtra("question_openid"));

        challenge.findViewById(R.id.before_layout).performClick();
        // Tapping the last-season entry must move the pager to item 1, whose list then loads.
        assertEquals(1, ((ViewPager) challenge.findViewById(R.id.viewpager)).getCurrentItem());
        TestServer.idleUntil(() -> season(1) != null && Go.count(season(1)) == 2);
        assertEquals("上季第1题", Go.text(Go.row(season(1), 0), R.id.title));
    }

    @Test
    public void leaderboardRanksThisSeasonAndTheLast() {
        challenge.findViewById(R.id.leibang_layout).performClick();
        Activity board = Launch.next(challenge);
        assertEquals(LeiBangActivity.class, board.getClass());
        View list = board.findViewById(R.id.body);
        TestServer.idleUntil(() -> Go.count(list) == 2);
        // The current-season reply's rank of 2 must show in the ranking text; switching to the
        // last season must show rank 3 and one row.
        assertEquals("当前排名：2", Go.text(board.getWindow().getDecorView(), R.id.tvCurrentRanking));

        board.findViewById(R.id.llLastSeason).performClick();
        TestServer.idleUntil(() -> Go.count(list) == 1);
        assertEquals("当前排名：3", Go.text(board.getWindow().getDecorView(), R.id.tvCurrentRanking));
    }

    @Test
    public void seasonReportCountsTheAnswersAndListsThem() {
        challenge.findViewById(R.id.zhanbao_layout).performClick();
        Activity report = Launch.next(challenge);
        assertEquals(ZhanBaoActivity.class, report.getClass());
        View root = report.getWindow().getDecorView();
        TestServer.idleUntil(() -> root.findViewById(R.id.body).getVisibility() == View.VISIBLE);
        // The report shows the reply's name with a title suffix, plus its right and wrong answer
        // counts.
        assertEquals("李医师", Go.text(root, R.id.doc_name));
        assertEquals("8", Go.text(root, R.id.rightQuestion));
        assertEquals("2", Go.text(root, R.id.mistakeQuestion));

        // The join button opens the answered list, filled from the attend reply's single wrong
        // answer.
        report.findViewById(R.id.join).performClick();
        Activity answers = Launch.next(report);
        View list = answers.findViewById(R.id.recycler_view);
        TestServer.idleUntil(() -> Go.count(list) == 1);
        assertEquals("答错", Go.text(Go.row(list, 0), R.id.status));
    }

    @Test
    public void aGuestIsSentToLoginForTheBoardAndTheReport() {
        // As a guest, both the leaderboard and the report entries must start LoginActivity
        // instead.
        BaseApplication.getInstance().setTokenCache(null);
        challenge.findViewById(R.id.leibang_layout).performClick();
        assertEquals(LoginActivity.class.getName(), Go.started(challenge).getComponent().getClassName());
        challenge.findViewById(R.id.zhanbao_layout).performClick();
        assertEquals(LoginActivity.class.getName(), Go.started(challenge).getComponent().getClassName());
    }
}
