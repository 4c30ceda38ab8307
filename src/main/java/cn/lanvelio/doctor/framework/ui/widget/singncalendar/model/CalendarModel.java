/*
 * Holds the state shared by the calendar dialog and its month pages: today at midnight, the
 * display month, the selected day, the disabled flag and three listener slots. The dialog and its
 * pages reach each other through it. The dialog registers the pager adapter and the listeners,
 * month pages read their months from getMonthForPosition and fire notifySelected, and
 * getCurrentGridView goes through the adapter to the page on screen. Each notify method does
 * nothing while its listener is unset. Every Calendar it creates uses the default time zone and
 * locale.
 */
package cn.lanvelio.doctor.framework.ui.widget.singncalendar.model;

import android.view.View;
import android.widget.GridView;

import cn.lanvelio.doctor.framework.ui.widget.singncalendar.adapter.CalendarGridAdapter;
import cn.lanvelio.doctor.framework.ui.widget.singncalendar.adapter.CalendarPagerAdapter;
import cn.lanvelio.doctor.framework.ui.widget.singncalendar.fragment.CalendarMonthFragment;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 此类封装所有日历所需数据、监听器
 */
public class CalendarModel {

    private Calendar today;
    private Calendar todayMonthStart;
    private Calendar displayMonth;
    private Calendar cachedCalendarA, cachedCalendarB;
    //单元格选择监听器
    private CalendarGridAdapter.OnChangeListener selectionListener;
    //日历切换监听器
    private CalendarPagerAdapter.OnPageRefreshListener calendarChangeListener;
    //点击事件监听器
    private CalendarGridAdapter.OnSelectListener clickListener;
    //adapter
    private CalendarPagerAdapter pagerAdapter;
    //根视图
    private View rootView;
    /**
     * getSelectedDay returns -1 until setSelectedDay is called.
     */
    private int selectedDay = -1;
    //为true时禁用根视图
    public boolean disabled = false;
    //ViewPager中当前月份所在的页面位置
    private int centerPosition = 16383;

    public CalendarModel() {
        initCalendars();
    }

    /**
     * 获取到今天的年月日,并重置日历
     */
    private void initCalendars() {
        // today is truncated to midnight below; displayMonth and todayMonthStart copy it and then
        // move to the 1st, giving the first day of the current month at midnight.
        today = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
        todayMonthStart = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
        displayMonth = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
        cachedCalendarA = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
        cachedCalendarB = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        displayMonth.setTimeInMillis(today.getTimeInMillis());
        displayMonth.set(Calendar.DAY_OF_MONTH, 1);
        todayMonthStart.setTimeInMillis(today.getTimeInMillis());
        todayMonthStart.set(Calendar.DAY_OF_MONTH, 1);
    }

    public void setTodayMillis(long millis) {
    }

    public long getTodaySeconds() {
        // Gives today's midnight in whole seconds since the epoch.
        return this.today.getTimeInMillis() / 1000;
    }

    public Calendar getDisplayMonth() {
        // Returns the live instance, so a caller that changes it changes the model's display
        // month.
        return displayMonth;
    }

    private Calendar getCachedCalendarA() {
        return cachedCalendarA;
    }

    private Calendar getCachedCalendarB() {
        return cachedCalendarB;
    }

    /**
     * 设置根视图
     */
    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    /**
     * 重置date
     */
    public void resetDisplayMonth() {
        // Besides rewinding to the 1st of today's month, this sets disabled, so the next
        // updateViewEnabled call disables the root view.
        disabled = true;
        displayMonth.setTimeInMillis(today.getTimeInMillis());
        displayMonth.set(Calendar.DAY_OF_MONTH, 1);
    }

    /**
     * 设置选择天数
     */
    public void setSelectedDay(int day) {
        this.selectedDay = day;
    }

    /**
     * 获得选择天数
     */
    public int getSelectedDay() {
        return this.selectedDay;
    }

    /**
     * 绑定adapter
     */
    public void setPagerAdapter(CalendarPagerAdapter pagerAdapter) {
        this.pagerAdapter = pagerAdapter;
    }

    public CalendarMonthFragment getCurrentFragment() {
        // Null until setPagerAdapter is called; after that, whatever page the adapter reports as
        // current.
        return pagerAdapter == null ? null : pagerAdapter.getCurrentPage();
    }

    public GridView getCurrentGridView() {
        // Null when there is no adapter or no current page, so a caller that uses the result
        // directly needs both in place.
        return getCurrentFragment() != null ? getCurrentFragment().getGridView() : null;
    }

    /**
     * 根据disabled设置根视图是否可用，返回是否可用
     */
    public boolean updateViewEnabled() {
        // Returns true only when the root view ends up enabled; setRootView must have been called
        // first.
        if (disabled) {
            rootView.setEnabled(false);
        } else {
            rootView.setEnabled(true);
            return true;
        }
        return false;
    }

    public Calendar getToday() {
        return today;
    }

    public void setSelectionListener(CalendarGridAdapter.OnChangeListener selectionChangedListener) {
        this.selectionListener = selectionChangedListener;
    }

    public void notifySelected(Object obj) {
        if (selectionListener != null) {
            selectionListener.onChange(obj);
        }
    }

    public void setCalendarChangeListener(CalendarPagerAdapter.OnPageRefreshListener calendarChangeListener) {
        this.calendarChangeListener = calendarChangeListener;
    }

    public void notifyCalendarChanged() {
        if (calendarChangeListener != null) {
            calendarChangeListener.onRefresh();
        }
    }

    public void setClickListener(CalendarGridAdapter.OnSelectListener clickListener) {
        this.clickListener = clickListener;
    }

    public void notifyClick(Object obj) {
        if (clickListener != null) {
            clickListener.onSelect(obj);
        }
    }

    /**
     * 根据页面位置获取对应月份的第一天
     */
    public Calendar getMonthForPosition(int position) {
        // Must stay in step with the dialog's own copy of this mapping, because the title and the
        // grids each compute their months separately; position 16383 is the current month and
        // 16382 the month before.
        int diffMonth = position - centerPosition;
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        // Setting the day to 1 before the add keeps every result on the 1st, with no end-of-month
        // clamping.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.MONTH, diffMonth);
        return calendar;
    }

    public void setDisplayMonth(Calendar calendar){
        // Stores the given instance itself, so later changes the caller makes to it show through
        // getDisplayMonth.
        this.displayMonth = calendar;
    }
}
