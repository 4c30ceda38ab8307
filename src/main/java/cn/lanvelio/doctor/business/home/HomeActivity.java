/*
 * Main screen: a four-page ViewPager of topic, college, case and center fragments driven by a
 * custom tab bar, plus handling of push-notification intents. onCreate builds the views, starts
 * data loading, wires the tab clicks and then inspects the launch intent. onNewIntent reuses the
 * same push handling and can also switch tabs. Tab clicks move the pager, and the pager's
 * page-selected callback keeps the matching tab view selected. Between onStart and onStop the
 * activity is registered on the default EventBus, so EventServiceResultHome events can show or
 * hide the tab bar.
 */
package cn.lanvelio.doctor.business.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.WebActivity;
import cn.lanvelio.doctor.account.UserManager;
import cn.lanvelio.doctor.business.caselib.CaseLibFragment;
import cn.lanvelio.doctor.business.center.CenterFragment;
import cn.lanvelio.doctor.business.course.CourseHomeFragment;
import cn.lanvelio.doctor.business.model.User;
import cn.lanvelio.doctor.business.model.push.PushContent;
import cn.lanvelio.doctor.business.model.push.PushMessage;
import cn.lanvelio.doctor.business.topic.TopicFragment;
import cn.lanvelio.doctor.image.ImageManager;
import cn.lanvelio.doctor.util.PreferenceUtil;
import cn.lanvelio.doctor.util.StringUtil;
import cn.lanvelio.doctor.push.PushActivity;
import cn.lanvelio.doctor.ui.base.BaseActivity;
import cn.lanvelio.doctor.ui.view.ViewFinder;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.EventBus;

public class HomeActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        View.OnClickListener {

    /**
     * Static flag set to true when a new intent selects the Me tab; nothing in this class clears
     * it.
     */
    public static boolean openMeTab = false;

    private ViewPager viewPager;

    /**
     * These page indices must equal the order in which initViews adds pages to the adapter.
     */
    private static final int TAB_TOPIC = 0;
    private static final int TAB_COLLEGE = 1;
    private static final int TAB_CASE = 2;
    private static final int TAB_ME = 3;

    private View tabTopic;
    private View tabCollege;
    private View tabCase;
    private View tabMe;

    /**
     * Holds the last known page, refreshed on resume and pause; onNewIntent uses it as the default
     * when the intent carries no tab index.
     */
    private int currentTab = TAB_TOPIC;

    private HomePagerAdapter tabAdapter;

    /**
     * Starts at 0, so the first back press is always more than two seconds later and only shows
     * the toast.
     */
    private long lastBackPressTime;  // 上次按返回按钮的时间戳

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home);

        // viewFinder is a base-class field and must be set before initViews, which looks up every
        // view through it.
        viewFinder = ViewFinder.from(this);

        initViews();
        initData();
        initListeners();

        // A cold start may carry push data in its launch intent; an instance that is already
        // running gets push data through onNewIntent instead.
        if (this.getIntent() != null) {
            handlePushIntent(this.getIntent());
        }
    }

    private void initViews() {
        viewPager = (ViewPager) viewFinder.findView(R.id.home_viewpager);
        tabTopic = viewFinder.findView(R.id.home_tab_topic);
        tabCollege = viewFinder.findView(R.id.home_tab_college);
        tabCase = viewFinder.findView(R.id.home_tab_case);
        tabMe = viewFinder.findView(R.id.home_tab_me);

        // Pages are added in TAB_ order (topic 0, college 1, case 2, me 3); reordering them would
        // break the index mapping used by onClick and onPageSelected.
        tabAdapter = new HomePagerAdapter(getSupportFragmentManager());
        tabAdapter.addPage(getString(R.string.home_tab_topic), new TopicFragment());
        tabAdapter.addPage(getString(R.string.home_tab_college), new CourseHomeFragment());
        tabAdapter.addPage(getString(R.string.home_tab_case), CaseLibFragment.newInstance(false));
        tabAdapter.addPage(getString(R.string.home_tab_me), new CenterFragment());

        viewPager.setAdapter(tabAdapter);
        // The offscreen limit equals the page count (4), so the pager keeps every page alive when
        // tabs switch.
        viewPager.setOffscreenPageLimit(tabAdapter.getCount());
        viewPager.addOnPageChangeListener(this);
        // Selecting page 0 while it is already current does not fire onPageSelected, so the topic
        // tab is marked selected directly.
        viewPager.setCurrentItem(TAB_TOPIC);
        tabTopic.setSelected(true);
    }

    private void initData() {
        ImageManager.init();

        new HomeDataLoader().load();
        loadCommonData();
    }

    private void initListeners() {
        tabTopic.setOnClickListener(this);
        tabCollege.setOnClickListener(this);
        tabCase.setOnClickListener(this);
        tabMe.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks jump to the page without the smooth-scroll animation; the pager then calls
        // onPageSelected, which updates the tab highlight.
        switch (v.getId()) {
            case R.id.home_tab_topic:
                viewPager.setCurrentItem(TAB_TOPIC, false);
                break;
            case R.id.home_tab_college:
                viewPager.setCurrentItem(TAB_COLLEGE, false);
                break;
            case R.id.home_tab_case:
                viewPager.setCurrentItem(TAB_CASE, false);
                break;
            case R.id.home_tab_me:
                viewPager.setCurrentItem(TAB_ME, false);
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // All four tabs are cleared first so that only the chosen one stays highlighted; an index
        // outside 0 to 3 leaves none selected.
        tabTopic.setSelected(false);
        tabCollege.setSelected(false);
        tabCase.setSelected(false);
        tabMe.setSelected(false);
        switch (position) {
            case TAB_TOPIC:
                tabTopic.setSelected(true);
                break;
            case TAB_COLLEGE:
                tabCollege.setSelected(true);
                break;
            case TAB_CASE:
                tabCase.setSelected(true);
                break;
            case TAB_ME:
                tabMe.setSelected(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onStart() {
        super.onStart();
        // The isRegistered check avoids a second registration, which EventBus rejects with an
        // exception, if onStart runs while the activity is still registered.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume and pause both record the pager's page, so onNewIntent has a current default.
        currentTab = viewPager.getCurrentItem();
        updateUnreadFlag();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    /**
     * Shows the unread marker when either stored counter is positive: system 0 with private 3
     * shows it, while 0 with 0 or negative values hide it. Because onResume calls this, counts
     * changed while the screen was away appear when it returns.
     */
    public void updateUnreadFlag() {
        int systemMsg = PreferenceUtil.getInstance().getInt(
                "global_system_msg");
        int privateMsg = PreferenceUtil.getInstance().getInt(
                "global_user_msg");
        if (systemMsg <= 0 && privateMsg <= 0) {
            viewFinder.setVisibility(R.id.unread_flag, android.view.View.GONE);
        } else {
            viewFinder.setVisibility(R.id.unread_flag, android.view.View.VISIBLE);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        currentTab = viewPager.getCurrentItem();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {

            // The tab index extra defaults to the remembered current tab, so an intent without it
            // keeps the same page.
            int index = intent.getIntExtra("home_indx", currentTab);
            viewPager.setCurrentItem(index, false);
            // Called directly because setCurrentItem on the page already shown does not report a
            // selection, which would leave the tab bar stale.
            onPageSelected(index);

            if (index == TAB_ME) {
                openMeTab = true;
            }

            handlePushIntent(intent);

        }
    }

    /**
     * 处理推送消息
     *
     * @param intent
     */
    private void handlePushIntent(Intent intent) {
        // Only intents flagged as push notifications with non-empty push_data JSON are handled.
        // Type 1 carries a message, type 2 carries an authentication check result, and other types
        // are ignored.
        if (intent.getBooleanExtra("push_notification", false)) {
            String pushMsgStr = intent.getStringExtra("push_data");
            if (!StringUtil.isEmpty(pushMsgStr)) {
                // The catch around this block drops every exception, such as malformed JSON or a
                // failure inside the handlers, so the home screen keeps running.
                try {
                    PushMessage pushMessage = JSON
                            .parseObject(pushMsgStr, PushMessage.class);
                    if (pushMessage != null
                            && pushMessage.getContent() != null) {
                        PushContent pushContent = pushMessage.getContent();
                        switch (pushMessage.getType()) {
                            case 1:
                                handlePushMessage(pushContent);
                                break;
                            case 2:
                                updateUserAuth(pushContent.getCheckResult());
                                break;
                            default:
                                break;
                        }
                    }
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * System messages open WebActivity with the URL and title, but only when a URL is present.
     * Owner messages map three sub-types to fixed page_flag values for PushActivity and pass the
     * referenced open id under the key openid; other sub-types do nothing. A null type or sub-type
     * throws, and the catch in handlePushIntent absorbs it.
     */
    private void handlePushMessage(PushContent pushContent) {
        // 系统消息
        if (pushContent.getMsgType().equals("doc_msg_system")) {
            if (!StringUtil.isEmpty(pushContent.getMsgUrl())) {
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("h5_url",
                        pushContent.getMsgUrl());
                intent.putExtra("title",
                        pushContent.getTitle());
                startActivity(intent);
            }
        } else if (pushContent.getMsgType().equals("doc_msg_owner")) {
            // 用户消息
            switch (pushContent.getSubType()) {
                case "doc_msg_cses_topicdiscuss":
                    Bundle bundle1=new Bundle();
                    bundle1.putInt("page_flag",4097);
                    bundle1.putString("openid",pushContent.getRefOpenId());
                    openActivity(PushActivity.class,bundle1);
                    break;
                case "doc_msg_dynamic_topicdiscuss":
                    Bundle bundle2=new Bundle();
                    bundle2.putInt("page_flag",4098);
                    bundle2.putString("openid",pushContent.getRefOpenId());
                    openActivity(PushActivity.class, bundle2);
                    break;
                case "doc_msg_course_topicdiscuss":
                    Bundle bundle3 = new Bundle();
                    bundle3.putInt("page_flag", 4099);
                    bundle3.putString("openid", pushContent.getRefOpenId());

                    openActivity(PushActivity.class, bundle3);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Maps the pushed check result to the stored auth value: 1 becomes 1, 2 becomes 3, and
     * anything else leaves it unchanged. The user is written back as JSON under user_info in every
     * case where a current user exists; with no user nothing is written.
     */
    private void updateUserAuth(int check) {

        User user = UserManager.getInstance().getUser();

        if (user != null) {
            if (check == 1) {
                user.setIsAuthed(1);
            } else if (check == 2) {
                user.setIsAuthed(3);
            }

            PreferenceUtil.getInstance().putString("user_info",
                    JSON.toJSONString(user), false);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here and other keys go to the base class. For example, a press
        // at 10,000 ms stores the time and shows the toast; a press at 11,500 ms (1,500 later)
        // finishes the activity, while one at 12,500 ms (2,500 later) stores the new time and
        // shows the toast again.
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastBackPressTime < 2000) {
                finish();
            } else {
                lastBackPressTime = currentTime;
                showToast(StringUtil
                        .getString(R.string.home_exit_next_press));
            }
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    /**
     * EventBus invokes this on the main thread, as view changes require, for each
     * EventServiceResultHome posted while the activity is registered; true shows the tab bar and
     * false hides it.
     */
    public void onEventMainThread(EventServiceResultHome resultHome) {
        if (resultHome.isVisible()) {
            viewFinder.setVisibility(R.id.home_tabbar, View.VISIBLE);
        } else {
            viewFinder.setVisibility(R.id.home_tabbar, View.GONE);
        }
    }
}
