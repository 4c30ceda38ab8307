/*
 * Feeds a ViewPager with a small ring of CalendarMonthFragment instances that all share one
 * CalendarModel. It reports a very large page count so the pager can keep scrolling. Each pager
 * position is reduced modulo the ring size to choose a fragment, so with 5 pages position 7 reuses
 * pages[2]. When a page becomes primary, its month is pushed to the model as the displayed month.
 */
package cn.lanvelio.doctor.framework.ui.widget.singncalendar.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import cn.lanvelio.doctor.framework.ui.widget.singncalendar.fragment.CalendarMonthFragment;
import cn.lanvelio.doctor.framework.ui.widget.singncalendar.model.CalendarModel;

/**
 * 日历滚动列表的适配器
 * 使用CalendarMonthFragment作为页面元素
 */
public class CalendarPagerAdapter extends FragmentStatePagerAdapter {

  private CalendarMonthFragment[] pages; // 保存CalendarMonthFragment的实例

  // 生成单个CalendarMonthFragment和它所包含的对象
  private CalendarModel controller;

  private ViewPager viewPager;

  // ViewPager预存页数,也就是多少个CalendarMonthFragment
  private static int pageCount = 5;

  public CalendarPagerAdapter(FragmentManager fm, CalendarModel controller, ViewPager viewPager) {
    this(fm, controller, viewPager, pageCount);
  }

  public CalendarPagerAdapter(FragmentManager fm, CalendarModel controller, ViewPager viewPager, int pageCount) {
    super(fm);
    this.controller = controller;
    this.viewPager = viewPager;
    // pageCount is static, so each construction overwrites it for every instance and for the
    // two-argument constructor's default.
    CalendarPagerAdapter.pageCount = pageCount;
    initPages();
  }


  private void initPages() {
    pages = new CalendarMonthFragment[pageCount];

    for (int index = 0; index < pageCount; index++) {
      pages[index] = new CalendarMonthFragment();
      pages[index].setCalendarModel(controller);
    }
  }

  @Override
  public Fragment getItem(int position) {
    // The pager asks for positions far beyond the array, and the modulo maps them back onto the
    // same few instances.
    return pages[position % pageCount];
  }

  @Override
  public int getCount() {
    // This large virtual count lets the pager scroll in either direction from a middle start
    // without reaching an end.
    int count = 32767;
    return count;
  }


  /**
   * Left empty so the base adapter neither removes nor saves the fragment, and the ring instances
   * stay alive for reuse.
   */
  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {

  }

  @Override
  public void destroyItem(View container, int position, Object object) {// empty implementation

  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    // Tells the reused fragment which virtual position it now represents and clears every page's
    // selection. The base class is given the wrapped index, so its fragment slots stay within the
    // ring size.
    pages[position % pages.length].setPosition(position);
    // clear selection on all pages
    for (int index = 0; index < pages.length; index++) {
      pages[index].clearSelection();
    }
    return super.instantiateItem(container, position % pages.length);
  }

  // refresh UI when page is changed
  @Override
  public void setPrimaryItem(ViewGroup container, int position, Object object) {
    // Reports the month of the page being shown to the model before letting the base class mark
    // the wrapped slot as primary.
    int p = position % pages.length;
    if (p >= 0) {
      controller.setDisplayMonth(pages[p].getMonth());
    }
    super.setPrimaryItem(container, position % pageCount, object);
  }

  public CalendarMonthFragment getCurrentPage() {
    return pages[viewPager.getCurrentItem() % pageCount];
  }

  /**
   * 用来接受日历刷新的接口
   */
  public interface OnPageRefreshListener {
    void onRefresh();
  }
}
