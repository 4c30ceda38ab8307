/*
 * Hosts RecommendFragment in a bare BaseActivity against a TestServer answering the feed's first
 * page, queryType 2 and page 1, and a second page, queryType 0 and page 2. The first test checks
 * the category row and an item's title, checks that tapping an item's image starts its course
 * page, and checks that onLoadMore fetches the next page. The second test loads two link
 * categories and checks that the session is appended to the link built on the doctor.api.url
 * property but not to the outside one.
 */
package cn.lanvelio.doctor.business.study.recommend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.business.study.StudyWay;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The recommend feed (nothing in the app hosts it, so a plain activity does). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class RecommendTest {

    private TestServer server;

    @Before
    public void setUp() throws Exception {
        // pages 2 with pageNum 1 leaves page 2, holding one more item, for onLoadMore to fetch.
        server = TestServer.start(StudyWay.list(
                StudyWay.ok("{'queryType':2,'pageNum':1}", "{'banners':[],'categorys':[{'title':'心内科','targetType':10,'target':'7'}],"
                        + "'familyCourse':[],'recommendList':{'pages':2,'pageNum':1,'list':[{'type':0,'title':'冠心病讲座','refOpenId':'c1',"
                        + "'tag':'心内','tagId':7,'doctor':{'docName':'王医生'}},{'type':7,'title':'心衰直播','refOpenId':'L1','doctor':{}}]}}"),
                StudyWay.ok("{'queryType':0,'pageNum':2}", "{'recommendList':{'pages':2,'pageNum':2,'list':[{'type':1,'title':'高血压',"
                        + "'refOpenId':'v1','doctor':{}}]}}")));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsTheFeedWhoseItemsOpenTheirCoursesAndLoadsTheNextPage() {
        // The fragment is added after setup and committed with commitNow, so its views exist when
        // the next line runs.
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        RecommendFragment fragment = new RecommendFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        LYRecyclerView feed = host.findViewById(R.id.recycler_main);
        RecyclerView list = feed.getRecyclerView();
        // Three laid-out children with two feed items; the first item's title is read from child
        // 1.
        TestServer.idleUntil(() -> list.getChildCount() == 3);

        assertEquals(1, ((LYRecyclerView) host.findViewById(R.id.recycler_head_category)).getRecyclerView().getAdapter().getItemCount());
        assertEquals("冠心病讲座", ((TextView) list.getChildAt(1).findViewById(R.id.title)).getText().toString());
        // The tap goes to the item's image; the started intent carries page_flag 4099 and the
        // item's refOpenId as question_openid.
        list.getChildAt(1).findViewById(R.id.image).performClick();
        Intent course = shadowOf(host).getNextStartedActivity();
        assertEquals(4099, course.getIntExtra("page_flag", 0));
        assertEquals("c1", course.getStringExtra("question_openid"));

        // After the load the adapter holds four items, one more than before, from page 2.
        fragment.onLoadMore(3, 3, 3);
        TestServer.idleUntil(() -> list.getAdapter().getItemCount() == 4);
    }

    @Test
    public void aLinkCarriesTheSessionOnlyToTheAppsOwnPages() throws Exception {
        // The own link is built on the doctor.api.url system property, which marks it as one of
        // the app's pages.
        String own = System.getProperty("doctor.api.url") + "act";
        server.replies(StudyWay.list(StudyWay.ok("{'queryType':2,'pageNum':1}", "{'banners':[],'categorys':[{'title':'指南','targetType':2,"
                + "'target':'https://h5.example/guide'},{'title':'活动','targetType':2,'target':'" + own + "'}],'familyCourse':[],"
                + "'recommendList':{'pages':1,'pageNum':1,'list':[{'type':0,'title':'冠心病讲座','refOpenId':'c1','doctor':{}}]}}")));
        // Logs in so a session exists; its values show up below as stk=token and dorid=doc1.
        StudyWay.login();
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new RecommendFragment()).commitNow();
        // Waits for the header to be inflated and both link tiles bound, since the header only
        // exists once the page has come.
        TestServer.idleUntil(() -> host.findViewById(R.id.recycler_head_category) != null
                && ((LYRecyclerView) host.findViewById(R.id.recycler_head_category)).getRecyclerView().getChildCount() == 2);
        RecyclerView links = ((LYRecyclerView) host.findViewById(R.id.recycler_head_category)).getRecyclerView();

        links.getChildAt(0).findViewById(R.id.img).performClick();
        // The outside link is passed on as given.
        assertEquals("https://h5.example/guide", shadowOf(host).getNextStartedActivity().getStringExtra("h5_url"));
        links.getChildAt(1).findViewById(R.id.img).performClick();
        // The own link gets the session appended as a query string.
        assertEquals(own + "?stk=token&dorid=doc1", shadowOf(host).getNextStartedActivity().getStringExtra("h5_url"));
    }
}
