/*
 * Hosts a two-tab pager that pairs the user's questions with their answers, with tab titles taken
 * from AnswerQuestionPagerAdapter through setupWithViewPager.
 */
package cn.lanvelio.doctor.business.center.question;

import android.support.v4.view.ViewPager;
import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import com.androidkun.xtablayout.XTabLayout;

public class AnswerAndQuestionMainFragment extends BaseFragment {

  public static final String PAGE_NAME = "AnswerAndQuestionMain";
  private ViewPager viewPager;
  private XTabLayout tabLayout;
  private AnswerQuestionPagerAdapter pagerAdapter;

  public AnswerAndQuestionMainFragment(){
    super(R.layout.answer_and_question_main);
  }


  @Override
  protected String getPageKey() {
    return PAGE_NAME;
  }

  @Override
  public void initView() {
    tabLayout = (XTabLayout) findViewById(R.id.xTabLayout);
    viewPager = (ViewPager) findViewById(R.id.viewPager);
    pagerAdapter = new AnswerQuestionPagerAdapter(getChildFragmentManager());
    viewPager.setAdapter(pagerAdapter);
    // With a limit of 2 both pages stay alive while switching tabs, so neither list is rebuilt.
    viewPager.setOffscreenPageLimit(2);
    tabLayout.setTabMode(0);
    tabLayout.setupWithViewPager(viewPager);
    // Opens on the first tab when a login token is cached, otherwise on the second.
    if (!StringUtils.isEmpty(BaseApplication.getInstance().getTokenCache())) {
      viewPager.setCurrentItem(0);
    } else {
      viewPager.setCurrentItem(1);
    }
  }

  @Override
  public void initData() {
  }

  @Override
  public void initListener() {
    findViewById(R.id.title_iconfont_text_left).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });
  }

  /**
   * 设置当前主页
   * @param index
   */
  public void setCurrentPage(int index) {
    // Scrolls smoothly to the tab; must be called after initView has created the pager, and
    // ViewPager clamps an index outside 0..1 to the nearest valid page.
    viewPager.setCurrentItem(index, true);
  }
}
