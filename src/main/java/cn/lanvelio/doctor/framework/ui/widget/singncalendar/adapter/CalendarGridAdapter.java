/*
 * Builds one month page of a calendar as a fixed 6×7 grid of day cells that starts on Monday.
 * setMonth must run before the grid is drawn: it works out the weekday of the first day, the
 * lengths of this and the previous month, and the first day's start in epoch seconds. getView then
 * maps each cell position to a day of the previous month, the current month or the next month. It
 * styles current-month cells with a holiday dot, a today mark and, when the model is disabled, a
 * selection state. Today and holiday tests compare epoch-second timestamps against each day's
 * 86400-second window counted from monthStartSeconds.
 */
package cn.lanvelio.doctor.framework.ui.widget.singncalendar.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.framework.ui.widget.singncalendar.model.CalendarModel;
import cn.lanvelio.doctor.framework.ui.widget.singncalendar.view.CalendarTextView;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 日历月份面板对应的Adapter
 */
public class CalendarGridAdapter extends BaseAdapter {

  /**
   * 42 cells are 6 weeks of 7 days, enough for any month with any starting weekday.
   */
  private final int cellCount = 42; // 所有日历面板选项的数量

  private Fragment fragment;
  private CalendarModel controller;
  private Calendar monthStart; // 该月第一天的Calendar对象

  private Calendar previousMonth; // 上一个月的Calendar对象
  /**
   * After setMonth this ranges from 1 to 7, and offset − 1 is the number of leading previous-month
   * cells.
   */
  private int firstWeekOffset; // 本月1号是星期几（星期一为1，星期日为7）
  private int daysInMonth; // 本月共有多少天
  private int daysInPrevMonth; // 上个月共有多少天

  /**
   * Holds seconds, not milliseconds, because every timestamp compared against it is in epoch
   * seconds.
   */
  private long dayMillis = 86400L; // 一天有多少秒
  /**
   * This is the start of the month's first day in the default time zone, divided down to seconds.
   */
  private long monthStartSeconds = 0; // 月初第一天 0点0分0秒

  /**
   * Epoch seconds. bindHoliday puts a dot on any current-month day whose window contains one of
   * these values.
   */
  private long[] holidays = {1483891200, 1484064000};

  public CalendarGridAdapter(Fragment fragment, CalendarModel controller) {
    super();
    this.fragment = fragment;
    this.controller = controller;
  }

  /**
   * Copies the given time and zeroes the time of day, so the day windows start at local midnight.
   * The passed Calendar is left unchanged.
   */
  public void setMonth(Calendar cal) {
    monthStart = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
    monthStart.setTimeInMillis(cal.getTimeInMillis());
    monthStart.set(Calendar.HOUR_OF_DAY, 0);
    monthStart.set(Calendar.MINUTE, 0);
    monthStart.set(Calendar.SECOND, 0);
    monthStart.set(Calendar.MILLISECOND, 0);

    monthStartSeconds = monthStart.getTimeInMillis() / 1000;

    previousMonth = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
    previousMonth.setTimeInMillis(cal.getTimeInMillis());
    // Used only for its length, which gives the day numbers of the leading cells.
    previousMonth.add(Calendar.MONTH, -1);
    // 获取本月1号为星期几，默认是星期日结果为1，星期一为2，依次类推
    firstWeekOffset = monthStart.get(Calendar.DAY_OF_WEEK);
    //将offset变成0开始，星期一开始
    firstWeekOffset--;
    // For example, a month starting on Wednesday gives DAY_OF_WEEK 4, so the offset is 3. A month
    // starting on Sunday gives 1 − 1 = 0, which becomes 7, so the offset is 7 and six
    // previous-month cells come first.
    if (firstWeekOffset == 0) { // 因为星期日为1，则offset为星期日时为0，需要将星期日变成第七天。
      firstWeekOffset += 7;
    }
    daysInMonth = monthStart.getActualMaximum(Calendar.DATE);
    daysInPrevMonth = previousMonth.getActualMaximum(Calendar.DATE);
    // When the model is disabled and this page is today's month, the model's today timestamp is
    // refreshed from getToday in seconds.
    if (controller.disabled) {
      if (monthStart.get(Calendar.MONTH) == controller.getToday().get(Calendar.MONTH) &&
              monthStart.get(Calendar.YEAR) == controller.getToday().get(Calendar.YEAR)) {
        controller.setTodayMillis(controller.getToday().getTime().getTime() / 1000);
      }
    }
    // Makes the grid call getView again with the new month fields.
    notifyDataSetChanged(); // update
    truncateToDay(monthStart); // 将时间截断到当天0点
  }

  /*  将Calendar对象的时间截断到当天0点  */
  public void truncateToDay(Calendar cal) {
    cal.setTime(cal.getTime());
    cal.set(Calendar.HOUR_OF_DAY, 0);
    cal.set(Calendar.MINUTE, 0);
    cal.set(Calendar.SECOND, 0);
    cal.set(Calendar.MILLISECOND, 0);
  }

  @Override
  public int getCount() {
    return cellCount;
  }

  @Override
  public Object getItem(int position) {
    return null;
  }

  @Override
  public long getItemId(int position) {
    return 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    DayViewHolder holder = null;
    // use ViewHolder to contain all views
    if (convertView == null) {
      //如果convertView为空，我们新建一个convertView并且给它分配控件
      convertView = View.inflate(fragment.getContext(), R.layout.calendar_grid_item, null);
      holder = new DayViewHolder(convertView);
    } else {
      //如果convertView不为空，复用其中的holder
      holder = (DayViewHolder) convertView.getTag();
    }
    if (daysInMonth > 0) {
      // With offset 3 and a 30-day previous month, positions 0 and 1 show 30 − 1 = 29 and 30.
      // Position 2 is the 1st of this month.
      if (position < firstWeekOffset - 1) {
        // 显示非本月
        holder.setDay("" + (daysInPrevMonth - (firstWeekOffset - position - 2)));
        holder.dateView.setBackgroundColor(ContextCompat.getColor(fragment.getContext(), R.color.not_current_month));
        holder.dateView.setTextColor(ContextCompat.getColor(fragment.getContext(), R.color.not_current_month_textcolor));
        holder.dateView.setCurrentMonth(false);
        holder.pointView.setVisibility(View.INVISIBLE);
      } else if (position >= daysInMonth + firstWeekOffset - 1) {
        // 显示非本月
        holder.setDay("" + (position - daysInMonth - firstWeekOffset + 2));
        // Trailing cells count up from 1. With offset 3 and a 31-day month, position 33 shows 33 −
        // 31 − 3 + 2 = 1.
        holder.dateView.setBackgroundColor(ContextCompat.getColor(fragment.getContext(), R.color.not_current_month));
        holder.dateView.setTextColor(ContextCompat.getColor(fragment.getContext(), R.color.not_current_month_textcolor));
        holder.dateView.setCurrentMonth(false);
        holder.pointView.setVisibility(View.INVISIBLE);
      } else {
        // 显示本月
        holder.setDay("" + (position - firstWeekOffset + 2));

        holder.dateView.setBackgroundColor(ContextCompat.getColor(fragment.getContext(), R.color.white));
        holder.dateView.setTextColor(ContextCompat.getColor(fragment.getContext(), R.color.current_month_textcolor));
        holder.dateView.setCurrentMonth(true);

        // This is a zero-based day index, so the 1st is 0. It matches monthStartSeconds + day ×
        // 86400 as that day's start.
        int day = position - firstWeekOffset + 1;
        if (bindHoliday(day, holder.dateView)) {
          holder.pointView.setVisibility(View.VISIBLE);
        } else {
          holder.pointView.setVisibility(View.INVISIBLE);
        }
        if (isToday(day)) {
          holder.dateView.setToday(true);
        } else {
          holder.dateView.setToday(false);
        }
        // 判断此日期是否被选中
        if (controller.disabled) {
          // The selected day is compared as a 1-based day number, and only when the page shows the
          // same month and year as getToday.
          if (controller.getSelectedDay() == position - firstWeekOffset + 2
                  && monthStart.get(Calendar.MONTH) == controller.getToday().get(Calendar.MONTH) &&
                  monthStart.get(Calendar.YEAR) == controller.getToday().get(Calendar.YEAR)) {
            holder.dateView.setSelected(true);
          } else {
            holder.dateView.setSelected(false);
          }
        }
      }
    }
    // The holder is stored on a newly inflated view so the next reuse of that view can fetch it
    // from getTag.
    convertView.setTag(holder); // 使用convertView记录DayViewHolder

    return convertView;
  }

  /*  为"今天"高亮标记, 看"今天"的时间戳是否落在该日的时间范围内  */
  private boolean isToday(int day) {
    // True when today's seconds fall in [dayStart, dayStart + 86400) for the given zero-based day.
    return controller.getTodaySeconds() >= monthStartSeconds + day * dayMillis
            && controller.getTodaySeconds() < monthStartSeconds + (day + 1) * dayMillis;
  }

  class DayViewHolder {
    public CalendarTextView dateView;
    public TextView pointView;

    public DayViewHolder(View convertView) {
      dateView = convertView.findViewById(R.id.date);
      pointView = convertView.findViewById(R.id.point);
    }

    public void setDay(String day) {
      dateView.setText(day);
    }
  }

  private boolean bindHoliday(int day, CalendarTextView textView) {
    // Clears any date left on a reused view, then stores the first holiday found in this day's
    // window. The return value decides whether the dot is shown.
    textView.setDate(0);
    boolean isHit = false;
    if (holidays != null) {
      for (long date : holidays) {
        if (date >= (monthStartSeconds + day * dayMillis) && (date < (monthStartSeconds + (day + 1) * dayMillis))) {
          textView.setDate(date);
          isHit = true;
          break;
        }
      }
    }
    return isHit;
  }

  public interface OnChangeListener {
    void onChange(Object object);
  }

  public interface OnSelectListener {
    void onSelect(Object object);
  }
}
