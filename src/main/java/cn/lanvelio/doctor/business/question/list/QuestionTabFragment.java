/*
 * Hosts the question tabs: a ViewPager filled by QuestionPagerAdapter and bound to an XTabLayout,
 * plus search and ask buttons. The view setup in initView must run before selectTab, which uses
 * the pager it creates. The ask button opens QuestionActivity only when a token is cached, and
 * sends other users to LoginActivity.
 */
package cn.lanvelio.doctor.business.question.list;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.assistant.login.LoginActivity;
import cn.lanvelio.doctor.business.answer.AnswerCallback;
import cn.lanvelio.doctor.business.question.QuestionActivity;
import cn.lanvelio.doctor.business.search.SearchMainActivity;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import com.androidkun.xtablayout.XTabLayout;
import com.umeng.analytics.MobclickAgent;

public class QuestionTabFragment extends BaseFragment implements View.OnClickListener {

    private XTabLayout tabLayout;
    private ViewPager viewPager;

    private QuestionPagerAdapter pagerAdapter;

    public QuestionTabFragment() {
        super(R.layout.fragment_question);
    }

    @Override
    public void initView() {
        tabLayout = (XTabLayout) findViewById(R.id.xTabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // The child fragment manager is used because the pages are fragments nested inside this
        // fragment.
        pagerAdapter = new QuestionPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        //将ViewPager和XTabLayout绑定
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setTabMode(0);
        tabLayout.setupWithViewPager(viewPager);

        findViewById(R.id.itvSearch).setOnClickListener(this);
        findViewById(R.id.ivQuestion).setOnClickListener(this);
        // 添加tab选中监听
        tabLayout.setOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                // Selecting a tab also moves the pager. Positions 0 to 2 each log a statistics
                // event, and tabs 1 and 2 also call sendDot. Other positions do nothing extra.
                viewPager.setCurrentItem(tab.getPosition());
                switch (tab.getPosition()) {
                    case 0:
                        //友盟统计
                        MobclickAgent.onEvent(getContext(), "Question_Tab_New");
                        break;
                    case 1:
                        //友盟统计
                        MobclickAgent.onEvent(getContext(), "Question_Tab_Recommend");
                        AnswerCallback.sendDot(Long.valueOf(-500L), "question_recommend");
                        break;
                    case 2:
                        //友盟统计
                        MobclickAgent.onEvent(getContext(), "Question_Tab_Urgent_Answer");
                        AnswerCallback.sendDot(Long.valueOf(-500L), "question_answer");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

    }

    @Override
    protected String getPageKey() {
        // Fixed key identifying this page to BaseFragment.
        return "QuestionFragment";
    }

    @Override
    public void onClick(View v) {
        // The bundle is built on every click but is only filled and used by the ask branch.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.itvSearch:
                Intent intent = new Intent(getContext(), SearchMainActivity.class);
                intent.putExtra("page_flag", 6147);
                startActivity(intent);
                break;
            case R.id.ivQuestion:
                // A null or empty cached token counts as logged out; LoginActivity is then opened
                // without the page_flag bundle.
                if (StringUtils.isEmpty(BaseApplication.getInstance().getTokenCache())) {
                    //未登录
                    goNextActivity(LoginActivity.class);
                } else {
                    //已登录
                    bundle.putInt("page_flag", 5136);
                    goNextActivity(QuestionActivity.class, bundle);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Switches pages with a smooth scroll. viewPager is assigned only in initView, so this must
     * not be called earlier.
     */
    public void selectTab(int num) {
        viewPager.setCurrentItem(num, true);
    }
}
