/*
 * Shows one study challenge: it reads the activity id from the "data" extra, asks
 * StudyChallengeCallback to load the challenge, and fills the header when the result comes back
 * through showChallenge. The header shows the user, the score and the season dates. A two-page
 * ViewPager lists the current season (page 0) and the previous season (page 1), and the tab rows
 * switch between them. The screen reloads on a swipe, after returning from login, or on restart
 * when a global preference flag is set. The last loaded bean is kept in challengeBean for the
 * click handlers.
 */
package cn.lanvelio.doctor.business.activity.xueba;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.assistant.login.LoginActivity;
import cn.lanvelio.doctor.business.activity.xueba.leibang.LeiBangActivity;
import cn.lanvelio.doctor.business.activity.xueba.zhanbao.ZhanBaoActivity;
import cn.lanvelio.doctor.business.model.activity.xueba.StudyChallengeBean;
import cn.lanvelio.doctor.business.model.common.user.User;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.view.ViewFinder;
import cn.lanvelio.doctor.framework.util.PopupHelper;
import cn.lanvelio.doctor.framework.util.PrefsHelper;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

public class StudyChallengeActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, StudyChallengeView {
    /**
     * Request code for the login screen; onActivityResult reloads the challenge for it whatever
     * the result code is.
     */
    public static final int REQUEST_LOGIN = 100;
    private SwipeRefreshLayout refreshLayout;
    private ViewPager viewPager;
    private TextView titledTab;
    private TextView beforeTab;
    private TextView nameView;
    /**
     * Read from the "data" extra in onRetryClick, -1 when that extra is absent, and reused by
     * every later refresh.
     */
    private long activityId;
    private StudyChallengePagerAdapter pagerAdapter;
    /**
     * Latest bean from showChallenge; null until a load succeeds, and passed to ZhanBaoActivity,
     * LeiBangActivity and the rule popup.
     */
    private StudyChallengeBean challengeBean;
    /**
     * Enables pull-to-refresh only while the app bar offset is 0, that is fully expanded, so the
     * refresh gesture cannot start while the bar is collapsed or partly collapsed.
     */
    private AppBarLayout.OnOffsetChangedListener offsetListener = (appBarLayout, i) -> refreshLayout.setEnabled(i == 0);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.study_challenge_activity_layout);
        // Views must be bound before listeners are attached and before the first load, because
        // showChallenge and activateSeason write to refreshLayout, nameView, the tabs and
        // viewPager.
        initViews();
        initListeners();
        onRetryClick();
    }

    @Override
    protected void onRetryClick() {
        Intent intent = getIntent();
        if(intent != null){
            // A missing extra yields -1, which is still sent as the activity id.
            activityId = intent.getLongExtra("data", -1);

            // The result arrives in showChallenge under the "init" request name; with a null
            // intent no request is made.
            StudyChallengeCallback.loadChallenge(activityId, this);
        }
    }

    @Override
    public void showChallenge(StudyChallengeBean bean) {
        this.challengeBean = bean;
        // Every load, refreshes included, resets the tabs to the current season.
        activateSeason(true);// 初始化时默认当前赛季
        // Stops the spinner started by a swipe; in this code it is cleared only here, after a
        // successful load.
        refreshLayout.setRefreshing(false);
        User user = BaseApplication.getInstance().getUserCache();
        if(user != null){
            progressHelper.loadImage(this, R.id.head, user.getHead(), R.drawable.common_head_icon, R.drawable.common_head_icon);
            // Without a name, a valid mobile number is masked to its first three characters plus
            // everything from index 7. For example, "12345678901" becomes "123****8901", and the
            // 11-character filter fits that masked length.
            if(StringUtils.isEmpty(user.getName()) && StringUtils.isValidPhone(user.getMobile())){ // 手机号码显示脱敏格式
                nameView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                progressHelper.setText(R.id.name, user.getMobile().substring(0, 3) + "****" + user.getMobile().substring(7));
            }else{
                // The filter is set before the text so that the 5-character limit applies to the
                // name.
                nameView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
                progressHelper.setText(R.id.name, user.getName());
            }

            // A score of 0 shows "--", and anything above 999 is capped. For example, 1200 shows
            // "999⁺" and 42 shows "42".
            if(bean.score == 0){
                progressHelper.setText(R.id.score, "--");
            }else{
                progressHelper.setText(R.id.score, String.valueOf(bean.score > 999 ? "999⁺" : bean.score));
            }
        }else{
            progressHelper.setText(R.id.name, "未登录");
            progressHelper.setText(R.id.score, "--");
        }

        // Each time string loses its first five characters, so each must be at least five long.
        // This label uses showEndTime, while the pager pages use endTime.
        progressHelper.setText(R.id.tv_leibang_date, "本赛季:" + bean.startTime.substring(5,bean.startTime.length()) + "-" + bean.showEndTime.substring(5,bean.showEndTime.length()));
        // If either previous-season string is empty, the label shows a fixed text instead of a
        // date range.
        if(TextUtils.isEmpty(bean.lastStartTime) || TextUtils.isEmpty(bean.showLastEndTime)){
            progressHelper.setText(R.id.tv_zhanbao_date, "未生成");
        }else{
            progressHelper.setText(R.id.tv_zhanbao_date, "上赛季:" + bean.lastStartTime.substring(5,bean.lastStartTime.length()) + "-" + bean.showLastEndTime.substring(5,bean.showLastEndTime.length()));
        }

        // The adapter is built once. Later loads keep it and only ask the fragments it already
        // created to refetch with the new bean's times.
        if(pagerAdapter == null){
            pagerAdapter = new StudyChallengePagerAdapter(getSupportFragmentManager(), challengeBean);
            viewPager.setAdapter(pagerAdapter);
        }else{
            pagerAdapter.updateTabs(challengeBean);
        }
    }

    private void initListeners() {
        findViewById(R.id.now_titled_layout).setOnClickListener(this);
        findViewById(R.id.before_layout).setOnClickListener(this);
        findViewById(R.id.zhanbao_layout).setOnClickListener(this);
        findViewById(R.id.leibang_layout).setOnClickListener(this);
        findViewById(R.id.rule).setOnClickListener(this);
    }

    private void initViews() {
        // progressHelper is inherited; it must be set here before showChallenge or activateSeason
        // use it.
        progressHelper = ViewFinder.create(this);
        refreshLayout = findViewById(R.id.body);
        viewPager = findViewById(R.id.viewpager);
        titledTab = findViewById(R.id.tv_titled);
        beforeTab = findViewById(R.id.tv_before);
        nameView = findViewById(R.id.name);

        refreshLayout.setColorSchemeResources(R.color.color_common_green);
        refreshLayout.setOnRefreshListener(this);

        AppBarLayout appBarLayout = findViewById(R.id.app_bar_layout);
        appBarLayout.addOnOffsetChangedListener(offsetListener);
    }

    @Override
    public void onRefresh() {
        // Reuses the activityId from the last onRetryClick; the result again goes to
        // showChallenge, under "refresh".
        StudyChallengeCallback.refreshChallenge(activityId, this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The global flag requests a reload when the user comes back to this screen. It is cleared
        // right after the request is sent, so the next restart does not reload again.
        if(PrefsHelper.getInstance().getBoolean("global_is_need_refresh_study")){
            onRefresh();
            PrefsHelper.getInstance().saveBoolean("global_is_need_refresh_study", false, false);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.before_layout:// 上赛季
                activateSeason(false);
                break;
            case R.id.now_titled_layout:// 本赛季
                activateSeason(true);
                break;
            case R.id.zhanbao_layout:
                // An empty token means no login, so the login screen opens with REQUEST_LOGIN, and
                // its result reloads this screen.
                if (StringUtils.isEmpty(BaseApplication.getInstance().getTokenCache())) {
                    StudyChallengeActivity.this.openActivityForResult(LoginActivity.class, REQUEST_LOGIN);
                } else {
                    Intent intent = new Intent(this, ZhanBaoActivity.class);
                    // Passes the last loaded bean, which is null if no load has succeeded yet.
                    intent.putExtra("data", challengeBean);
                    startActivity(intent);
                }
                break;
            case R.id.leibang_layout:
                if (StringUtils.isEmpty(BaseApplication.getInstance().getTokenCache())) {
                    StudyChallengeActivity.this.openActivityForResult(LoginActivity.class, REQUEST_LOGIN);
                } else {
                    Intent intent = new Intent(this, LeiBangActivity.class);
                    intent.putExtra("data", challengeBean);
                    startActivity(intent);
                }
                break;
            case R.id.rule:
                // Uses the last loaded bean, so it does nothing until showChallenge has run at
                // least once.
                if (challengeBean != null) {
                    PopupHelper.showStudyNotePopup(this, challengeBean.regulation);
                }
                break;
        }
    }

    /**
     * 激活赛季
     *
     * @param isTitled true: 本赛季   false: 上赛季
     */
    private void activateSeason(boolean isTitled) {
        // Page 0 is the current season and page 1 the previous one, matching
        // StudyChallengePagerAdapter. The active tab gets size 15, bold text, the accent color and
        // its underline, and the other tab gets size 12, white text and no underline.
        if (isTitled) {// 需要激活的是第一项
            progressHelper.setBackground(R.id.tab_layout, R.drawable.bg_xueba_tab_white_gray);
            progressHelper.setTextSize(R.id.tv_titled, 15);
            progressHelper.setVisibility(R.id.line_titled, View.VISIBLE);
            progressHelper.setVisibility(R.id.line_before, View.GONE);

            progressHelper.setTextSize(R.id.tv_before, 12);
            progressHelper.setVisibility(R.id.line_before, View.GONE);

            progressHelper.setTextColor(R.id.tv_titled, ContextCompat.getColor(this, R.color.color_b72e55));
            progressHelper.setTextColor(R.id.tv_before, ContextCompat.getColor(this, R.color.white));

            titledTab.getPaint().setFakeBoldText(true);
            beforeTab.getPaint().setFakeBoldText(false);

            viewPager.setCurrentItem(0);
        } else {// 需要激活的是第二项
            progressHelper.setBackground(R.id.tab_layout, R.drawable.bg_xueba_tab_gray_white);
            progressHelper.setTextSize(R.id.tv_before, 15);
            progressHelper.setVisibility(R.id.line_titled, View.GONE);
            progressHelper.setVisibility(R.id.line_before, View.VISIBLE);

            progressHelper.setTextSize(R.id.tv_titled, 12);
            progressHelper.setTextColor(R.id.tv_before, ContextCompat.getColor(this, R.color.color_b72e55));
            progressHelper.setTextColor(R.id.tv_titled, ContextCompat.getColor(this, R.color.white));

            titledTab.getPaint().setFakeBoldText(false);
            beforeTab.getPaint().setFakeBoldText(true);

            viewPager.setCurrentItem(1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only REQUEST_LOGIN is handled; it reloads even when login was cancelled, because
        // resultCode is not checked.
        switch (requestCode){
            case REQUEST_LOGIN:
                onRefresh();
                break;
        }
    }
}
