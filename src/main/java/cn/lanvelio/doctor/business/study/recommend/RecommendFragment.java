/*
 * Shows a paged recommendation list under a header that holds a looping banner, a horizontal
 * category strip and a horizontal column strip. Loads are requested by passing queryParams to
 * dataLoader, and results arrive back as RecommendModel events on the main thread. These events
 * refill the shared lists that the adapters read and then notify those adapters. The header is
 * bound lazily through onBindHeader, and the column adapter is created only by a result that
 * arrives after the header views exist. Banner auto-scroll posts this object as a Runnable on
 * rootView every bannerInterval milliseconds; it starts on resume and header bind and stops on
 * pause and before the banner is rebuilt.
 */
package cn.lanvelio.doctor.business.study.recommend;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.common.banner.BannerAdapter;
import cn.lanvelio.doctor.business.model.ChangeLiveStatus;
import cn.lanvelio.doctor.business.model.activity.ctsc.Banner;
import cn.lanvelio.doctor.business.model.column.homepage.ColumnNewTag;
import cn.lanvelio.doctor.business.model.study.RecommendModel;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.HeaderFooterRecyclerAdapter;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;
import cn.lanvelio.doctor.framework.ui.pulldown_refresh.PullDownRefreshLayout;
import cn.lanvelio.doctor.framework.ui.pulldown_refresh.PullDownRefreshListener;
import cn.lanvelio.doctor.framework.ui.view.Indicator.CirclePageIndicator;
import cn.lanvelio.doctor.framework.ui.widget.viewpager.LoopViewPager;
import cn.lanvelio.doctor.framework.util.PrefsHelper;
import cn.lanvelio.doctor.framework.util.statusbar.ScreenUtils;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class RecommendFragment extends BaseFragment implements LYRecyclerView.OnLoadMoreListener, GroupedRecyclerAdapter.HeaderBinder, Runnable {
  private LoopViewPager                 bannerPager;            //顶部轮播banner
  private CirclePageIndicator           bannerIndicator;        //轮播指示器
  private BannerAdapter                 bannerAdapter;          //顶部轮播adapter
  /**
   * Both values come from the last successful result, and onLoadMore compares them to decide
   * whether another page exists.
   */
  private int                           totalPages;             //后台总页数
  private int                           pageNum;                //后台返回当前页数
  private boolean                       autoScrolling;          //当前自动滚动
  /**
   * Set true by a result with queryType 2 and false when ret is 4; onBindHeader rebuilds the
   * banner only while this is true.
   */
  private boolean                       bannerLoaded;           //banner数据拉取是否已加载
  private final int                     bannerInterval = 3000;  //顶部轮播时间间隔毫秒
  private LYRecyclerView                recyclerMain;
  private LYRecyclerView                recyclerHeadCategory;
  private LYRecyclerView                recyclerHeadColumn;
  private RecommendAdapter              categoryAdapter;        //顶部科室分类adapter
  private RecommendColumnAdapter        columnAdapter;          //顶部家庭课堂adapter
  private RecommendListAdapter          recommendAdapter;
  private ArrayList<Banner>             banners                 = new ArrayList<>();
  private ArrayList<RecommendModel.RecommendItem>    categories              = new ArrayList<>();
  private ArrayList<RecommendModel.RecommendColumn>  familyCourses           = new ArrayList<>();
  private ArrayList<RecommendModel.RecommendList.ListItem> recommendItems  = new ArrayList<>();
  private RecommendParams               queryParams             = new RecommendParams();
  private RecommendLoader               dataLoader              = new RecommendLoader();
  /**
   * Limits the loading view for ret 4 to the time before the first successful result.
   */
  private boolean firstLoad = true;
  /**
   * The page the timer last moved to; run advances it, and onPageSelected overwrites it after a
   * swipe.
   */
  private int bannerPosition = 0;

  public RecommendFragment(){
    super(R.layout.study_fragment_recommend);
  }

  @Override
  public void initView() {
    recyclerMain = viewHelper.findViewById(R.id.recycler_main);
    recyclerMain.setLayoutManager(new LinearLayoutManager(getContext()));
    // The adapter is given the same recommendItems list, so the event handler changes the list in
    // place and then only notifies the adapter.
    recommendAdapter = new RecommendListAdapter(getActivity(), recommendItems, R.layout.study_item_recommend_main, this);
    recommendAdapter.setListHeader(R.layout.study_fragment_recommend_head, this);
    recyclerMain.setAdapter(recommendAdapter);
    recyclerMain.setIfDisableWhenHorizontalMove(true);
  }

  @Override
  public void initData() {
    // The default params are queryType 2 and page 1, so the first load also brings in banners,
    // categories and columns.
    dataLoader.load(queryParams);
  }

  @Override
  public void initListener() {
    recyclerMain.setOnRefreshListener(refreshListener);
    recyclerMain.setOnLoadMoreListener(this);
  }

  @Override
  protected void onUpdateResume() {
    super.onUpdateResume();
    recyclerMain.hideLoading();
    recyclerMain.onRefreshComplete();
    // Reloads only when nothing is listed; only the page number is reset, and queryType keeps its
    // last value.
    if(recommendItems.size() == 0) {
      queryParams.setPageNum(1);
      dataLoader.load(queryParams);
    }

    startAutoScroll();
  }

  @Override
  public void onPause() {
    super.onPause();
    stopAutoScroll();
  }

  @Override
  public void onStart() {
    super.onStart();
    // onStart can run several times before onDestroy, which is the only place that unregisters, so
    // the check prevents a second registration.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
  }

  @Override
  public void onDestroy() {
    // Drops any pending banner tick so run is not called after the fragment is gone.
    rootView.removeCallbacks(this);
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }

    super.onDestroy();
  }


  /**
   * In each of the three lists, only the first item whose open id matches is updated, and only
   * that list's adapter is notified.
   */
  public void onEventMainThread(ChangeLiveStatus event) {
    for (int i = 0; i < banners.size(); i++) {
      Banner item = banners.get(i);
      if (item.getTarget().equals(event.getOpenId())) {
        item.setLiveStatus(event.getLiveStatus());
        bannerAdapter.notifyDataSetChanged();
        break;
      }
    }

    for (int i = 0; i < familyCourses.size(); i++) {
        RecommendModel.RecommendColumn item = familyCourses.get(i);
        if (item.course.openId.equals(event.getOpenId())) {
          item.course.liveStatus = event.getLiveStatus();
          columnAdapter.notifyDataSetChanged();
          break;
      }
    }

    for (int i = 0; i < recommendItems.size(); i++) {
      RecommendModel.RecommendList.ListItem item = recommendItems.get(i);
      if (item.getRefOpenId().equals(event.getOpenId())) {
        item.setLiveStatus(event.getLiveStatus());
        recommendAdapter.notifyDataSetChanged();
        break;
      }
    }
  }

  public void onEventMainThread(RecommendModel model) {
    switch (model.getRet()){
      // Return codes -1, 2 and 3 are handled alike: the indicators stop and the message is shown,
      // and an error view with a retry button that reloads the same params appears only when the
      // list is empty.
      case -1:
      case 2:
      case 3:
        recyclerMain.hideLoading();
        recyclerMain.onRefreshComplete();
        showToastShort(model.getMsg());
        if(recommendItems.size() == 0) {
          recyclerMain.showMessageWithButton(StringUtils.getString(R.string.bad_network_message), R.drawable.error_net,
                  StringUtils.getString(R.string.bad_network_button), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                      dataLoader.load(queryParams);
                    }
                  });
        }
        break;
      // On page 1 the list is cleared and the empty view is shown; on later pages only the message
      // is shown, and the items already listed stay.
      case 5:
        recyclerMain.hideLoading();
        recyclerMain.onRefreshComplete();
        if(queryParams.getPageNum() == 1) {
          recommendItems.clear();
          recommendAdapter.notifyDataSetChanged();
          recyclerMain.showMessageWithImage(StringUtils.getString(R.string.hint_data_empty_message), R.drawable.empty_common);
        }else{
          showToastShort(model.getMsg());
        }
        break;
      case 4:
        // Stops a header bind during the request from rebuilding the banner out of the old list.
        bannerLoaded = false;
        if (firstLoad) {
          recyclerMain.showLoading();
        }
        break;
      case 0:
        //刷新时才更新banner和栏目，加载更多只更新列表
        if (queryParams.getQueryType() == 2) {
          bannerLoaded = true;
          banners.clear();
          banners.addAll(model.banners);

          categories.clear();
          categories.addAll(model.categorys);
          if (categoryAdapter != null) //第一次是null，界面下拉刷新后不为空
            categoryAdapter.notifyDataSetChanged();

          familyCourses.clear();
          familyCourses.addAll(model.familyCourse);

          // Marks a column as new when its stored entry shows a different course or was already
          // new. For example, if the stored entry is column 7 with course A and not new, and
          // column 7 now arrives with course B, the entry is saved as course B and new. Because
          // the stored flag is then true, the column stays new on later loads even when the course
          // does not change.
          if (familyCourses!=null && familyCourses.size()>0) {
            List<ColumnNewTag> storeFamilyCourseList = new ArrayList<ColumnNewTag>();
            String storeStr = PrefsHelper.getInstance().getString("global_home_new_tag_for_column", "");
            List<ColumnNewTag> array = new ArrayList<ColumnNewTag>();

            if(!StringUtils.isEmpty(storeStr)) {
              try {
                // If parsing fails, the stored key is removed.
                storeFamilyCourseList = JSON.parseArray(storeStr, ColumnNewTag.class);

                // An empty stored list leaves array empty, so nothing is saved.
                if (storeFamilyCourseList != null && storeFamilyCourseList.size() > 0) {
                  for (int i = 0; i < familyCourses.size(); i++) {
                    ColumnNewTag needInsert = new ColumnNewTag();
                    needInsert.setColumnId(familyCourses.get(i).familyId);
                    needInsert.setCourseId(familyCourses.get(i).course.openId);
                    needInsert.setNew(false);
                    for (int j = 0; j < storeFamilyCourseList.size(); j++) {
                      if (storeFamilyCourseList.get(j).getColumnId() == familyCourses.get(i).familyId) {
                        if (!storeFamilyCourseList.get(j).getCourseId().equals(familyCourses.get(i).course.openId) ||
                                storeFamilyCourseList.get(j).isNew()) {
                          needInsert.setNew(true);
                          familyCourses.get(i).isNew = true;
                          break;
                        }
                      }
                    }
                    array.add(needInsert);
                  }
                }
              } catch (Exception e) {
                e.printStackTrace();
                PrefsHelper.getInstance().remove("global_home_new_tag_for_column");
              }
            }else{ //第一次
              // With no stored data, every column records its current course as not new, so
              // nothing is flagged on the first run.
              for (RecommendModel.RecommendColumn item : familyCourses) {
                ColumnNewTag tag = new ColumnNewTag();
                tag.setColumnId(item.familyId);
                tag.setCourseId(item.course.openId);
                tag.setNew(false);
                array.add(tag);
              }
            }

            if(array.size() > 0) {
              PrefsHelper.getInstance().saveString("global_home_new_tag_for_column", JSON.toJSONString(array), false);
            }
          }
          // recyclerHeadColumn is set only by onBindHeader, so the adapter is created by the first
          // result that comes after the header has been bound.
          if (columnAdapter == null && recyclerHeadColumn != null)
          {
              columnAdapter = new RecommendColumnAdapter(this, familyCourses, R.layout.study_item_recommend_head_column);
              // The cast to FooterClickListener selects the addFooter overload for a footer that
              // has no click handling.
              columnAdapter.addFooter(R.layout.study_item_recommend_head_column_foot, (HeaderFooterRecyclerAdapter.FooterClickListener) null);
              recyclerHeadColumn.setAdapter(columnAdapter);
          } else if (columnAdapter != null) {
              columnAdapter.notifyDataSetChanged();
          }
        }

        // Cleared by the first successful result of either query type.
        firstLoad = false;
        //更新总页数
        totalPages = model.recommendList.pages;
        pageNum = model.recommendList.pageNum;
        recyclerMain.hideLoading();
        recyclerMain.onRefreshComplete();

        // Page 1 replaces the list, while any later page is appended to it.
        if(queryParams.getPageNum() == 1) {
          recommendItems.clear();
        }
        recommendItems.addAll(model.recommendList.list);
        recommendAdapter.notifyDataSetChanged();

        break;
      default:
        recyclerMain.hideLoading();
        recyclerMain.onRefreshComplete();
        break;
    }
  }

  public void onEventMainThread(BaseResultEvent baseEvent){
    // Events with any other page flag are ignored. A matching event is removed from the sticky
    // store so it is not delivered again after the next register.
    if (baseEvent.getPageFlag() != 4114) {
      return;
    }
    EventBus.getDefault().removeStickyEvent(baseEvent);
    queryParams.setPageNum(1);
    dataLoader.load(queryParams);
  }

  private PullDownRefreshListener refreshListener = new PullDownRefreshListener() {
    @Override
    public void onRefresh(PullDownRefreshLayout refreshLayout) {
      // A pull-down refresh always asks for page 1 with queryType 2, so the header data is
      // replaced as well.
      queryParams.setQueryType(2);
      queryParams.setPageNum(1);
      dataLoader.load(queryParams);
    }

    @Override
    public boolean canRefresh(PullDownRefreshLayout refreshLayout, View header, View targetView) {
      // The pull-down gesture starts only when the list is scrolled to its top.
      return recyclerMain.isAtTop();
    }
  };

  @Override
  protected String getPageKey() {
    return "RecommendFragment";
  }

  private void startAutoScroll() {
    // Needs at least two banners. The autoScrolling flag keeps a second tick from being posted
    // while one is already pending, which would double the scroll rate.
    if (banners.size() > 1 && !autoScrolling) {
      autoScrolling = true;
      rootView.postDelayed(this, bannerInterval);
    }
  }

  private void stopAutoScroll() {
    autoScrolling = false;
    rootView.removeCallbacks(this);
  }

  @Override
  public void run() {
    if (bannerPager != null) {
      bannerPager.setCurrentItem(++bannerPosition); //从第二个元素开始滚动
    }

    if (bannerPosition >= banners.size()) {
      bannerPosition = 0;
    }
    // The tick posts itself again every time; only stopAutoScroll or onDestroy removes it.
    rootView.postDelayed(this, bannerInterval);
  }

  private ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {

    @Override
    public void onPageSelected(int position) {
      bannerPosition = position;
    }
  };

  @Override
  public void onBindHeader(CommentViewHolder holder) {
    // Rebinds of the header without a new full result leave the current banner untouched.
    if (bannerLoaded) {
      // Stopping first keeps a pending tick from acting on the new adapter; startAutoScroll below
      // posts a fresh tick when there are several banners.
      stopAutoScroll();

      if (banners.size() > 0) {
        if (bannerPager == null) {
          bannerPager = holder.findItemView(R.id.viewpager);
          bannerIndicator = holder.findItemView(R.id.indicator);
          //设置banner比例 2:5
          View bannerLayout = holder.findItemView(R.id.banner_layout);
          // The height is two fifths of the screen width, so a width of 1080 px gives 432 px.
          int h = ScreenUtils.getScreenWidth(getActivity()) * 2 / 5;
          ViewGroup.LayoutParams params = bannerLayout.getLayoutParams();
          params.height = h;
          bannerLayout.setLayoutParams(params);
        }

        // A new adapter is built on each full result, so the pager and the indicator are bound to
        // it again.
        bannerAdapter = new BannerAdapter((BaseActivity) getActivity(), banners);
        bannerPager.setAdapter(bannerAdapter);
        bannerIndicator.setViewPager(bannerPager);
        bannerIndicator.setOnPageChangeListener(pageChangeListener);

        if (banners.size() == 1) {
          bannerIndicator.setVisibility(View.GONE);
        } else {
          bannerIndicator.setVisibility(View.VISIBLE);
          startAutoScroll();
        }

        holder.setVisibility(R.id.banner_layout, View.VISIBLE);
      } else {
        holder.setVisibility(R.id.banner_layout, View.GONE);
      }
    }

    // The first bind finds both horizontal lists and creates the category adapter; later binds
    // after a full result scroll both lists back to their first item.
    if (recyclerHeadCategory == null) {
      recyclerHeadCategory = holder.findItemView(R.id.recycler_head_category);
      recyclerHeadColumn = holder.findItemView(R.id.recycler_head_column);
      recyclerHeadCategory.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
      categoryAdapter = new RecommendAdapter(getActivity(), getContext(), categories, R.layout.study_item_recommend_head_category);
      recyclerHeadCategory.setAdapter(categoryAdapter);
      recyclerHeadColumn.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    } else if(bannerLoaded){ //刷新后横向列表回到起始位置
      recyclerHeadCategory.scrollToItem(0);
      recyclerHeadColumn.scrollToItem(0);
    }
  }

  @Override
  public void onLoadMore(int loaded, int toLoad, int amount) {
    // With 3 pages and pageNum 2, page 3 is requested with queryType 0, so only list items are
    // appended.
    if(totalPages > pageNum) {
      queryParams.setQueryType(0);
      queryParams.setPageNum(pageNum + 1);
      dataLoader.load(queryParams);
    }else{ //没有更多时
      // With no page left, this only stops the loading and refresh indicators.
      recyclerMain.hideLoading();
      recyclerMain.onRefreshComplete();
    }
  }
}
