/*
 * Renders one month of the calendar as a grid inside a pager page. The page gets its index through
 * setPosition, and the shared model turns that index into the first day of a month. The grid
 * adapter receives that month at once if it exists, or later when the view is created.
 * setCalendarModel must be called before the view is created or setPosition is used, since both
 * read the model. A tap on a current-month cell moves the selection to it, records the day in the
 * model and reports the cell's date to the model's selection listener.
 */
package cn.lanvelio.doctor.framework.ui.widget.singncalendar.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.framework.ui.widget.singncalendar.adapter.CalendarGridAdapter;
import cn.lanvelio.doctor.framework.ui.widget.singncalendar.model.CalendarModel;
import cn.lanvelio.doctor.framework.ui.widget.singncalendar.view.CalendarTextView;

import java.util.Calendar;

/**
 * 日历单月页面
 */
public class CalendarMonthFragment extends Fragment {

    private View rootView;
    private CalendarModel calendarModel;
    private GridView gridView;
    private CalendarGridAdapter gridAdapter;
    private Context context;
    private Calendar month;
    //设置日历当前页面是第几个页面
    private int position;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept because onCreateView inflates with this context rather than with the inflater.
        this.context = context;
    }



    public void setCalendarModel(CalendarModel calendarModel) {
        this.calendarModel = calendarModel;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = View.inflate(context, R.layout.fragment_calendar, null);
        setupGrid();
        setupItemClick();
        return rootView;
    }

    private void setupGrid() {
        gridView = rootView.findViewById(R.id.gridview);
        // The adapter is built only once per fragment, but the month is reapplied from the stored
        // position on every view creation. This picks up a setPosition call made before the view
        // existed.
        if (gridAdapter == null) {
            gridAdapter = new CalendarGridAdapter(this, calendarModel);
            gridView.setAdapter(gridAdapter);
        }
        gridAdapter.setMonth(calendarModel.getMonthForPosition(position));
    }

    private void setupItemClick() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                calendarModel.disabled = false;
                CalendarTextView dateView = view.findViewById(R.id.date);
                // Cells outside the displayed month ignore taps, leaving both the selection and
                // the model unchanged.
                if (dateView.isCurrentMonth()) {
                    // Every laid-out cell is cleared first, so only the tapped cell ends up
                    // selected.
                    for (int i = 0, len = gridView.getChildCount(); i < len; i++) {
                        ((CalendarTextView) gridView.getChildAt(i).findViewById(R.id.date)).setSelected(false);
                    }
                    // Picking today sets the model's disabled flag, and any other current-month
                    // day leaves it cleared; updateViewEnabled turns that flag into the root
                    // view's enabled state.
                    if (dateView.isToday()) {
                        calendarModel.disabled = true;
                    }
                    dateView.setSelected(true);
                    // The selected day is parsed from the cell's text, so that text must be a
                    // plain day number.
                    calendarModel.setSelectedDay(Integer.valueOf(dateView.getText().toString()));
                    // Passes the cell's date, boxed as a Long, to whatever selection listener the
                    // model holds.
                    calendarModel.notifySelected(Long.valueOf(dateView.getDate()));
                }
            }
        });
    }

    /**
     * 清除所有单元格的选中状态
     */
    public void clearSelection() {
        // Before onCreateView the grid is null, so there is nothing to clear.
        if (gridView != null) {
            for (int i = 0, len = gridView.getChildCount(); i < len; i++) {
                ((CalendarTextView) gridView.getChildAt(i).findViewById(R.id.date)).setSelected(false);
            }
        }
    }

    public GridView getGridView(){
        return gridView;
    }

    /**
     * 设置第几个页面，即设置此类中的页面的month
     * @param position
     */
    public void setPosition(int position) {
        this.position = position;
        this.month = calendarModel.getMonthForPosition(position);
        // Without an adapter the position is only stored, and setupGrid applies it later. With an
        // adapter the month switches at once and selection marks are cleared, so they don't carry
        // over to the new month.
        if(gridAdapter != null){
            gridAdapter.setMonth(month);
            clearSelection();
        }
    }

    public Calendar getMonth() {
        // Falls back to today when setPosition has never been called.
        return month == null ? calendarModel.getToday() : month;
    }

}
