/*
 * Covers the page-state views and the login and verification gate, mostly through the home screen.
 * feed() finds the HomeFragment whose rootView holds the retry and loading views, which are found
 * by tag. The tests check that a failed load shows retry and that retrying swaps it for loading.
 * They also check that an empty sickness page shows the empty prompt, and that a locked course
 * passes login, then verification states, then opens. Two further tests cover the same retry flow
 * on an activity's content, and the phase callbacks that BaseRequestCallback picks from its
 * requestName.
 */
package cn.lanvelio.doctor.framework.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.lanvelio.doctor.Launch;
import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.assistant.auth.AuthFirstActivity;
import cn.lanvelio.doctor.assistant.login.LoginActivity;
import cn.lanvelio.doctor.business.home.HomeFragment;
import cn.lanvelio.doctor.business.model.common.user.User;
import cn.lanvelio.doctor.business.study.StudyActivity;
import cn.lanvelio.doctor.business.mine.medal.detail.MedalDetailActivity;
import cn.lanvelio.doctor.framework.BaseRequestCallback;
import cn.lanvelio.doctor.framework.RequestListener;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The page states and the login and verify gate on the home: its first request and its sickness list. */
@RunWith(RobolectricTestRunner.class)
public class PageStateTest {

    /**
     * Home rule with one recommended sickness, id 31, whose list request is matched separately on
     * id. Tests prepend their own id 31 rule to it.
     */
    private static final String HOME = "{\"when\":{\"queryType\":1},\"reply\":{\"code\":0,\"msg\":\"\",\"data\":{\"defaultTxt\":\"搜索\","
            + "\"activitys\":[],\"categorys\":[],\"recommendSickness\":[{\"id\":31,\"name\":\"心内科\"}]}}}";

    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start("[]");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Searches the support fragment manager for the HomeFragment, failing the test if the home
     * screen has none.
     */
    private static BaseFragment feed(Activity home) {
        for (Fragment fragment : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeFragment) {
                return (BaseFragment) fragment;
            }
        }
        throw new AssertionError("no home feed");
    }

    @Test
    public void failedLoadShowsRetryWhichLoadsAgainBehindTheLoadingView() throws Exception {
        // Code 500 must end with the retry view present, no loading view, and the server message
        // toasted.
        server.replies("[{\"when\":{\"queryType\":1},\"reply\":{\"code\":500,\"msg\":\"服务器繁忙\"}}]");
        Activity home = Launch.startFromLauncher(true);
        ViewGroup root = feed(home).rootView;
        TestServer.idleUntil(() -> root.findViewWithTag("page_state_retry") != null);
        assertNull(root.findViewWithTag("page_state_loading"));
        assertTrue(ShadowToast.showedToast("服务器繁忙"));

        List<String> steps = new ArrayList<>();
        // Records every child added to or removed from root by tag, giving the order of the state
        // swaps.
        root.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                steps.add("+" + child.getTag());
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
                steps.add("-" + child.getTag());
            }
        });
        // Success replies are loaded before the click, so the retry's reload succeeds.
        server.replies("[" + HOME + "]");
        root.findViewWithTag("page_state_retry").findViewById(R.id.message_btn).performClick();
        TestServer.idleUntil(() -> steps.size() == 3);
        // Retry is removed before loading is added, and loading is removed once the reply has been
        // handled. There are exactly three steps, so no retry comes back.
        assertEquals("[-page_state_retry, +page_state_loading, -page_state_loading]", steps.toString());
    }

    @Test
    public void emptySicknessPageShowsTheEmptyPrompt() throws Exception {
        // Sickness 31 answers with an empty list and total 0, which must turn on the list's empty
        // prompt.
        server.replies("[{\"when\":{\"id\":31},\"reply\":{\"code\":0,\"msg\":\"\",\"data\":{\"pageNum\":1,\"total\":0,\"list\":[]}}}," + HOME + "]");
        Activity home = Launch.startFromLauncher(true);
        TestServer.idleUntil(() -> home.findViewById(R.id.recycler_view) != null);
        LYRecyclerView list = home.findViewById(R.id.recycler_view);
        TestServer.idleUntil(() -> list.emptyPromptLayout.getVisibility() == View.VISIBLE);
        assertEquals(home.getString(R.string.hint_data_empty_message), list.noDataText.getText().toString());
    }

    /**
     * Logs in a user whose isAuthed is the given value: 0 is unverified, 2 is verification
     * pending, 1 is verified, as the test below exercises.
     */
    private static void doctor(int isAuthed) {
        User user = new User();
        user.setIsAuthed(isAuthed);
        BaseApplication.getInstance().setTokenCache("tok");
        BaseApplication.getInstance().setUserAndRefresh(user);
    }

    /**
     * getNextStartedActivity consumes the intent, so each check sees only the activity started by
     * the latest click.
     */
    private static String started(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void lockedCourseAsksForLoginThenVerificationThenOpens() throws Exception {
        // The course needs both login and verification, so each click stops at whichever gate
        // comes first.
        server.replies("[{\"when\":{\"id\":31},\"reply\":{\"code\":0,\"msg\":\"\",\"data\":{\"pageNum\":1,\"total\":1,\"list\":"
                + "[{\"openId\":\"k1\",\"title\":\"心衰的容量管理\",\"status\":1,\"needLogin\":1,\"needVertify\":1}]}}}," + HOME + "]");
        Activity home = Launch.startFromLauncher(true);
        TestServer.idleUntil(() -> home.findViewById(R.id.recycler_view) != null);
        RecyclerView list = ((LYRecyclerView) home.findViewById(R.id.recycler_view)).getRecyclerView();
        TestServer.idleUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        View item = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_layout);

        // With no user set yet, the click leads to LoginActivity.
        item.performClick();
        assertEquals(LoginActivity.class.getName(), started(home));

        doctor(0);
        item.performClick();
        // An unverified doctor gets a popup, not a navigation. Its button then leads to
        // AuthFirstActivity.
        PopupWindow auth = shadowOf(BaseApplication.getInstance()).getLatestPopupWindow();
        assertEquals(home.getString(R.string.exception_no_verify),
                ((TextView) auth.getContentView().findViewById(R.id.main_content)).getText().toString());
        auth.getContentView().findViewById(R.id.bGoCertification).performClick();
        assertEquals(AuthFirstActivity.class.getName(), started(home));

        doctor(2);
        item.performClick();
        PopupWindow authing = shadowOf(BaseApplication.getInstance()).getLatestPopupWindow();
        // While verification is pending, the popup only shows the pending title.
        assertEquals(home.getString(R.string.certificating),
                ((TextView) authing.getContentView().findViewById(R.id.title_content)).getText().toString());

        doctor(1);
        item.performClick();
        // Only a verified doctor reaches StudyActivity.
        assertEquals(StudyActivity.class.getName(), started(home));
    }

    @Test
    public void failedActivityLoadShowsRetryOverItsContentThatLoadsAgain() throws Exception {
        // Logged in with an empty user, so the medal request is sent.
        BaseApplication.getInstance().setTokenCache("tok");
        BaseApplication.getInstance().setUserAndRefresh(new User());
        // Code 3 must leave a retry view over the activity's content, with no loading view, and
        // toast the message.
        server.replies("[{\"when\":{\"code\":\"m1\"},\"reply\":{\"code\":3,\"msg\":\"网络连接失败\"}}]");
        Activity medal = Robolectric.buildActivity(MedalDetailActivity.class, new Intent().putExtra("medal_code", "m1")).setup().get();
        ViewGroup content = medal.findViewById(android.R.id.content);
        TestServer.idleUntil(() -> content.findViewWithTag("page_state_retry") != null);
        assertNull(content.findViewWithTag("page_state_loading"));
        assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());

        // The success reply is loaded before retry is pressed, so the reload fills the name and
        // clears both state views.
        server.replies("[{\"when\":{\"code\":\"m1\"},\"reply\":{\"code\":0,\"msg\":\"\",\"data\":{\"name\":\"签到达人\",\"target\":1}}}]");
        content.findViewWithTag("page_state_retry").findViewById(R.id.message_btn).performClick();
        TestServer.idleUntil(() -> "签到达人".contentEquals(((TextView) medal.findViewById(R.id.name)).getText()));
        assertNull(content.findViewWithTag("page_state_retry"));
        assertNull(content.findViewWithTag("page_state_loading"));
    }

    @Test
    public void requestNameChoosesThePhase() throws Exception {
        List<String> calls = new ArrayList<>();
        // The proxy records each listener call as its name plus its arguments and returns null, so
        // no real listener is needed.
        RequestListener listener = (RequestListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {RequestListener.class}, (proxy, method, args) -> {
                    calls.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
                    return null;
                });
        for (String name : new String[] {"init", "update_question", "commit", "refresh", "loadMore", "reload"}) {
            BaseRequestCallback callback = new BaseRequestCallback(listener) {
                {
                    // requestName is set in the instance initializer, so it is already in place
                    // before any callback method runs.
                    requestName = name;
                }
            };
            callback.onStart();
            callback.onSuccess(null);
            callback.onFailed(2, "x");
        }
        // init, update_question and commit each give a start call and two end calls. refresh and
        // loadMore give only end calls. reload gives no calls at all.
        assertEquals("[onInitStart, onInitEnd[true, null], onInitEnd[false, x], "
                + "onUpdateStart, onUpdateEnd[true, null], onUpdateEnd[false, x], "
                + "onCommitStart, onCommitEnd[true, null], onCommitEnd[false, x], "
                + "onRefreshEnd[true, null], onRefreshEnd[false, x], onLoadMoreEnd[true, null], onLoadMoreEnd[false, x]]",
                calls.toString());
    }
}
