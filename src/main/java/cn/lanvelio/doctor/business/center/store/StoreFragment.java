/*
 * Runs the points store home. StoreRequest loads the home data and calls back through the
 * StoreView methods, which fill the banner carousel, the balance text and the category tabs. While
 * the fragment is resumed and holds at least two banners, a Runnable posted on rootView advances
 * the carousel. Pull-to-refresh reloads the same data, but only while the app bar is fully
 * expanded. EventBus events keep the balance current, and sign-in results update it locally.
 */
package cn.lanvelio.doctor.business.center.store;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.business.center.store.rules.RulesStatementFragment;
import cn.lanvelio.doctor.business.center.store.score.ScoreFragment;
import cn.lanvelio.doctor.business.model.store.LotteryBean;
import cn.lanvelio.doctor.business.model.store.LvDouBean;
import cn.lanvelio.doctor.business.model.store.SignResultBean;
import cn.lanvelio.doctor.business.model.store.StoreHomeBean;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.base.FragmentNavigator;
import cn.lanvelio.doctor.framework.ui.pulldown_refresh.PullDownRefreshLayout;
import cn.lanvelio.doctor.framework.ui.pulldown_refresh.PullDownRefreshListener;
import cn.lanvelio.doctor.framework.ui.view.Indicator.CirclePageIndicator;
import cn.lanvelio.doctor.framework.ui.widget.viewpager.LoopViewPager;
import cn.lanvelio.doctor.framework.ui.widget.viewpager.ViewPagerNoScroll;
import cn.lanvelio.doctor.framework.util.PopupHelper;
import cn.lanvelio.doctor.framework.util.statusbar.ScreenUtils;

import com.androidkun.xtablayout.XTabLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分商城主界面
 */
public class StoreFragment extends BaseFragment implements AppBarLayout.OnOffsetChangedListener, View.OnClickListener, StoreView, Runnable {

  private PullDownRefreshLayout refreshLayout;

  private AppBarLayout appBarLayout;
  private ViewGroup bannerLayout;
  private LoopViewPager bannerPager;
  private CirclePageIndicator bannerIndicator;
  private TextView lvDouQuantity;
  private XTabLayout tabLayout;
  private ViewPagerNoScroll commodityPager;

  private BannerPagerAdapter bannerAdapter;
  private CategoryPagerAdapter categoryAdapter;

  private String scoreRule; //得积分规则
  private String useScoreRule;//使用积分规则
  /**
   * Set while a tick is pending, so startAutoScroll never posts a second copy of this Runnable.
   */
  private boolean autoPlaying;
  private boolean appBarExpanded; // app bar 是否完全展开
  private List<StoreHomeBean.BannerBean> banners = new ArrayList<>();
  /**
   * The same list instance is given to CategoryPagerAdapter, so showCategories must change it in
   * place and not replace it.
   */
  private List<StoreHomeBean.CategoryBean> categories = new ArrayList<>();

  /**
   * Index of the shown banner. It is advanced by run and also set by pageChangeListener after a
   * manual swipe, so auto-scroll continues from the visible page.
   */
  private int bannerIndex = 0;
  private final int autoScrollDelay = 3000;

  public StoreFragment() {
    super(R.layout.fragment_store);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Registered here and unregistered in onDestroy, so the onEventMainThread handlers receive
    // events for the fragment's whole life, even while it is paused.
    EventBus.getDefault().register(this);
  }

  @Override
  public void initView() {

    refreshLayout = (PullDownRefreshLayout) findViewById(R.id.body);
    appBarLayout = (AppBarLayout) findViewById(R.id.appbar_layout);
    bannerLayout = (ViewGroup) findViewById(R.id.banner_layout);
    bannerPager = (LoopViewPager) findViewById(R.id.viewpager_banner);
    bannerIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
    lvDouQuantity = (TextView) findViewById(R.id.lvdou_quantity);
    tabLayout = (XTabLayout) findViewById(R.id.tab_layout);
    commodityPager = (ViewPagerNoScroll) findViewById(R.id.viewpager_commodity);

    // Banner的高度按照屏宽的2:5计算
    ViewGroup.LayoutParams params = bannerPager.getLayoutParams();
    int height = ScreenUtils.getScreenWidth(getContext()) * 2 / 5;
    params.height = height;
    bannerPager.setLayoutParams(params);

    refreshLayout.setPtrHandler(refreshHandler);
    refreshLayout.setDisableWhenHorizontalMove(true);

    appBarLayout.addOnOffsetChangedListener(this);

    findViewById(R.id.my_lvdou).setOnClickListener(this);

    findViewById(R.id.rule).setOnClickListener(this);

    categoryAdapter = new CategoryPagerAdapter(getChildFragmentManager(), categories);
    commodityPager.setAdapter(categoryAdapter);
    commodityPager.setNoScroll(false);

    tabLayout.setTabMode(0);
    tabLayout.setupWithViewPager(commodityPager);

  }

  @Override
  public void initData() {
    StoreRequest.loadHome(this);
  }

  @Override
  public void initListener() {

  }

  @Override
  public void onResume() {
    super.onResume();
    startAutoScroll();
  }

  @Override
  public void onPause() {
    super.onPause();
    stopAutoScroll();
  }

  @Override
  protected String getPageKey() {
    return "StoreFragment";
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.my_lvdou: {
        FragmentNavigator.addFragmentDefault(getActivity().getSupportFragmentManager(), new ScoreFragment(), "LvDouFragment");
      }
      break;
      case R.id.rule: {
        // The rule texts come from setScoreRules and are null if the home response has not arrived
        // yet.
        Bundle bundle = new Bundle(2);
        bundle.putString("getScoreDesc", scoreRule);
        bundle.putString("useScoreDesc", useScoreRule);
        FragmentNavigator.addFragmentDefault(getActivity().getSupportFragmentManager(), RulesStatementFragment.newInstance(bundle), "RulesStatementFragment");

      }
      break;
      default:
    }
  }

  /**
   * 启动Banner自动轮播
   */
  private void startAutoScroll() {
    // With zero or one banner there is nothing to rotate. The autoPlaying check blocks a second
    // post when, for example, a refresh calls this while a tick is already queued.
    if (banners.size() <= 1 || autoPlaying) return;

    autoPlaying = true;
    rootView.postDelayed(this, autoScrollDelay);
  }

  private void stopAutoScroll() {
    autoPlaying = false;
    rootView.removeCallbacks(this);
  }

  @Override
  public void run() {
    // Trace with 3 banners and index 1: setCurrentItem(2) runs and the index stays 2. On the next
    // tick setCurrentItem(3) runs and the index resets to 0. The tick after calls
    // setCurrentItem(1).
    bannerPager.setCurrentItem(++bannerIndex);
    if (bannerIndex >= banners.size()) {
      bannerIndex = 0;
    }
    rootView.postDelayed(this, autoScrollDelay);
  }

  @Override
  public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
    // An offset of 0 means the app bar is fully expanded. Any collapse gives a nonzero offset and
    // so blocks pull-to-refresh through canRefresh.
    if (verticalOffset == 0) {
      appBarExpanded = true;
    } else {
      appBarExpanded = false;
    }
  }

  @Override
  public void setScoreRules(String scoreRule, String useScoreRule) {
    this.scoreRule = scoreRule;
    this.useScoreRule = useScoreRule;
  }

  @Override
  public void showBanners(List<StoreHomeBean.BannerBean> banners) {
    this.banners = banners;
    bannerLayout.setVisibility(View.VISIBLE);

    bannerAdapter = new BannerPagerAdapter(banners, getActivity());
    bannerPager.setAdapter(bannerAdapter);
    bannerIndicator.setViewPager(bannerPager);
    // pageChangeListener is handed to the indicator, not the pager, and it is what updates
    // bannerIndex when a page is selected.
    bannerIndicator.setOnPageChangeListener(pageChangeListener);

    // A single banner hides the dots, locks swiping and cancels any tick left from an earlier
    // list. startAutoScroll below then returns at once.
    if (banners.size() == 1) {
      bannerIndicator.setVisibility(View.INVISIBLE);
      bannerPager.setNoScroll(true);
      stopAutoScroll();
    } else {
      bannerIndicator.setVisibility(View.VISIBLE);
      bannerPager.setNoScroll(false);
    }

    startAutoScroll();
  }


  @Override
  public void showEmpty() {
    banners.clear();
    bannerLayout.setVisibility(View.GONE);
    stopAutoScroll();
  }

  @Override
  public void showLvDou(int score) {
    // Written as a decimal string because awardLvDou later parses this text back to add the
    // sign-in score.
    lvDouQuantity.setText(score + "");
  }

  @Override
  public void showCategories(List<StoreHomeBean.CategoryBean> categories) {
    // Keeps every category page alive: with 4 categories the limit is 3.
    commodityPager.setOffscreenPageLimit(categories.size() - 1);
    commodityPager.setCurrentItem(0);
    // Filled in place because the adapter holds this list. The adapter's POSITION_NONE answer then
    // makes notifyDataSetChanged rebuild every tab page.
    this.categories.clear();
    this.categories.addAll(categories);
    categoryAdapter.notifyDataSetChanged();
  }

  @Override
  public void showSignInResult(SignResultBean signResult) {
    // Only a medal with both a name and a logo triggers the reward popup, and only on a current
    // activity that is not finishing. Both branches then award points the same way.
    if (signResult.medal != null && !TextUtils.isEmpty(signResult.medal.name) && !TextUtils.isEmpty(signResult.medal.logo)) {
      BaseActivity activity = BaseApplication.getInstance().getCurrentActivity();
      if(null != activity && !activity.isFinishing()){
        activity.showRewardPopupByType(1);
      }

      awardLvDou(signResult);
    } else {
      awardLvDou(signResult);
    }
  }

  public void awardLvDou(SignResultBean signResult) {
    // When signed is false, shows the success popup with the streak count and score and adds the
    // score to the shown balance. Otherwise it shows the already-signed popup.
    if (!signResult.signed) {
      PopupHelper.showSignInSuccessPopup(getActivity(), signResult.continuityNum, signResult.score);

      // Relies on the text being the integer written by showLvDou. With 120 shown and a score of
      // 5, it becomes 125 without a new request.
      int lvDou = Integer.parseInt(lvDouQuantity.getText().toString());
      lvDouQuantity.setText((lvDou + signResult.score) + "");
    } else {
      PopupHelper.showAlreadySignedInPopup(getActivity());
    }
  }

  ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {

    @Override
    public void onPageSelected(int position) {
      bannerIndex = position;
    }
  };

  PullDownRefreshListener refreshHandler = new PullDownRefreshListener() {

    @Override
    public boolean canRefresh(PullDownRefreshLayout frame, View content, View header) {
      return appBarExpanded;
    }

    @Override
    public void onRefresh(PullDownRefreshLayout frame) {
      // Uses the "refresh" key, which StoreRequest handles exactly like the initial load.
      StoreRequest.refreshHome(StoreFragment.this);
    }
  };

  public void onEventMainThread(LotteryBean lotteryBean) {
    // 及时更新吕豆余额
    showLvDou(lotteryBean.totalScore);
  }

  /**
   * No field of the event is read here. It only triggers a doctor.score.page request, whose reply
   * calls showLvDou.
   */
  public void onEventMainThread(LvDouBean lvDouBean) {
    // 重新获取吕豆余额
    StoreRequest.loadScore(this);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }


}
