/*
 * Shows a month calendar in a dialog: a ViewPager pages through months, and each page's month
 * comes from its distance to page 16383, which maps to the current month. onViewCreated builds the
 * shared CalendarModel first, then the pager adapter that reads it, then the listeners, and only
 * then the title, because updateTitle reads the pager's current item. The title is refreshed both
 * by the model's page-refresh callback and by the pager's page-selected event. The pre and next
 * buttons just move the pager one page back or forward.
 */
package cn.lanvelio.doctor.framework.ui.widget.singncalendar.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.framework.ui.widget.singncalendar.adapter.CalendarGridAdapter;
import cn.lanvelio.doctor.framework.ui.widget.singncalendar.adapter.CalendarPagerAdapter;
import cn.lanvelio.doctor.framework.ui.widget.singncalendar.adapter.MessageAdapter;
import cn.lanvelio.doctor.framework.ui.widget.singncalendar.model.CalendarModel;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class CalendarDialogFragment extends DialogFragment implements View.OnClickListener {

    private CalendarPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private CalendarModel calendarModel;
    //显示标题日期
    private TextView titleView;
    private MessageAdapter controller;
    //ViewPager中当前月份所在的页面位置
    private int centerPosition = 16383;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflates the calendar layout only; all wiring waits for onViewCreated, once the views
        // exist.
        View view = inflater.inflate(R.layout.activity_calendar, container);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The model must exist before initPager, which hands it to the pager adapter, and before
        // initListeners, which registers callbacks on it.
        calendarModel = new CalendarModel();
        viewPager = view.findViewById(R.id.mviewpager);
        titleView = view.findViewById(R.id.text);
        initPager();
        initListeners(view);
        // Runs last because it reads the pager's current item, which initPager has just set.
        updateTitle();
    }

    //初始化CalendarModel数据，设置viewPager的adapter
    private void initPager() {
        // The child fragment manager is used because the month pages are fragments nested in this
        // dialog; the adapter also gets the model and the pager it serves.
        pagerAdapter = new CalendarPagerAdapter(getChildFragmentManager(), calendarModel, viewPager);
        //获取当前日期
        calendarModel.setSelectedDay(calendarModel.getToday().get(Calendar.DAY_OF_MONTH));
        //获取当前月份
        calendarModel.resetDisplayMonth();

        // Registering the adapter with the model lets getCurrentFragment and getCurrentGridView
        // reach the page on screen.
        calendarModel.setPagerAdapter(pagerAdapter);
        viewPager.setAdapter(pagerAdapter);

        // Opens on the page whose offset from centerPosition is zero, which is the current month;
        // lower pages are earlier months and higher pages are later ones.
        viewPager.setCurrentItem(16383);
    }

    private void initListeners(View view) {
        //设置页面切换监听器
        calendarModel.setCalendarChangeListener(new CalendarPagerAdapter.OnPageRefreshListener() {
            @Override
            public void onRefresh() {
                updateTitle();
            }
        });
        //设置单元格选择状态改变监听器
        calendarModel.setSelectionListener(new CalendarGridAdapter.OnChangeListener() {
            @Override
            public void onChange(Object obj) {
            }
        });
        view.findViewById(R.id.pre).setOnClickListener(this);
        view.findViewById(R.id.next).setOnClickListener(this);

        //设置ViewPager切换监听器
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                updateTitle();
                //更新当前屏幕所在的gridview
                BaseAdapter currentAdapter = (BaseAdapter) calendarModel.getCurrentGridView().getAdapter();
                currentAdapter.notifyDataSetChanged();
            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void updateTitle() {
        // The month comes from the pager position: a Calendar.MONTH of 2 becomes 3, and because
        // that is under 10 it is padded, so the title reads year.03. The year comes from the
        // model's display month.
        int month = getMonthForPosition(viewPager.getCurrentItem()).get(Calendar.MONTH) + 1;
        if (month < 10) {
            titleView.setText(calendarModel.getDisplayMonth().get(Calendar.YEAR) + ".0" + month);
        } else {
            titleView.setText(calendarModel.getDisplayMonth().get(Calendar.YEAR) + "." + month);
        }
    }
    /**
     * 根据页面位置获取对应月份的第一天
     */
    public Calendar getMonthForPosition(int position) {
        // Offsets are counted in months from centerPosition: position 16385 gives a diff of 2, the
        // first day of the month two months after today's.
        int diffMonth = position - centerPosition;
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        // The day is forced to 1 before months are added, so the add never has to clamp a day like
        // the 31st into a shorter month, and the result is always the 1st.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.MONTH, diffMonth);
        return calendar;
    }

    @Override
    public void onClick(View v) {
        // Both buttons only step the pager; onPageSelected then refreshes the title and the grid.
        int i = v.getId();
        if (R.id.pre == i) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        } else if (R.id.next == i) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        }
    }
}
