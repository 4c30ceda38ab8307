/*
 * Builds a dialog at the bottom of the screen whose wheel columns are filled by mode, keeps the
 * value each wheel settles on, and on confirm formats those values for the listener. The
 * constructor inflates the layout, gathers the PickerViews, builds the column lists and pairs
 * column i with picker i, starting each at its middle value. Wheel callbacks and setSelection
 * write into the shared selected array, which deliver reads. liveDays keeps the Calendar behind
 * each day label so the year can be added on delivery. Any setSelection calls belong before show,
 * which only displays the dialog.
 */
package cn.lanvelio.doctor.framework.ui.view.picker;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.a.AppConstants;
import cn.lanvelio.doctor.framework.ui.view.PickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Bottom dialog of wheel columns (the PickerViews of the given layout, in layout order). By mode:
 * MODE_TIME_RANGE: start hour, start minute, end hour, end minute, giving "HH:mm~HH:mm";
 * MODE_OUTPATIENT: the clinic types, giving the chosen name;
 * MODE_LIVE_TIME: day (今天, then "MM月dd日"), hour and five-minute slot, giving
 * "yyyy年今天~HH:mm" or "yyyy年MM月dd日~HH:mm".
 * The layout's R.id.title shows the title; R.id.confirm hands the choice on, R.id.cancel closes.
 */
public class TimePicker {

    public static final int MODE_TIME_RANGE = 1;
    public static final int MODE_OUTPATIENT = 2;
    public static final int MODE_LIVE_TIME = 3;

    private static final int LIVE_DAYS = 7;

    private final Dialog dialog;
    private final int mode;
    private final List<List<String>> columns = new ArrayList<List<String>>();
    private final List<PickerView<String>> pickers = new ArrayList<PickerView<String>>();
    /**
     * One current value per column, by column index; it starts from the middle of each list, so
     * deliver has a value even when no wheel is touched.
     */
    private final String[] selected;
    /**
     * Runs parallel to the day column: entry i is now plus i days, and deliver reads its year.
     */
    private final List<Calendar> liveDays = new ArrayList<Calendar>();
    private final OnSelectListener selectListener;
    private final OnTimeSelectListener timeSelectListener;

    public interface OnSelectListener {
        void onSelect(String text);
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(String date);
    }

    public static class Builder {
        private final Context context;
        private final int layoutRes;
        private OnSelectListener selectListener;
        private OnTimeSelectListener timeSelectListener;
        private String title;

        /**
         * The constructor used decides which listener is set; MODE_LIVE_TIME falls back to the
         * select listener when no time listener is set.
         */
        public Builder(Context context, int layoutRes, OnSelectListener listener) {
            this.context = context;
            this.layoutRes = layoutRes;
            this.selectListener = listener;
        }

        public Builder(Context context, int layoutRes, OnTimeSelectListener listener) {
            this.context = context;
            this.layoutRes = layoutRes;
            this.timeSelectListener = listener;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /** @param mode MODE_TIME_RANGE, MODE_OUTPATIENT or MODE_LIVE_TIME */
        public TimePicker build(int mode) {
            return new TimePicker(this, mode);
        }
    }

    @SuppressWarnings("unchecked")
    private TimePicker(Builder builder, int mode) {
        this.mode = mode;
        this.selectListener = builder.selectListener;
        this.timeSelectListener = builder.timeSelectListener;
        Context context = builder.context;
        // Inflated without a parent, so the root's layout_ attributes are ignored and the window's
        // setLayout below decides the dialog's size.
        View content = LayoutInflater.from(context).inflate(builder.layoutRes, null);
        TextView titleView = content.findViewById(R.id.title);
        if (titleView != null && builder.title != null) {
            titleView.setText(builder.title);
        }
        // Pickers must be collected before the loop below pairs them with columns.
        collectPickers(content);
        buildColumns();
        selected = new String[columns.size()];
        // Bounded by both lists: a column without a picker keeps its middle value, and a picker
        // without a column gets no data.
        for (int i = 0; i < columns.size() && i < pickers.size(); i++) {
            final int column = i;
            List<String> values = columns.get(i);
            pickers.get(i).setData(new ArrayList<String>(values));
            // The middle entry, e.g. index 12 of the 24 hours, which is "12".
            selected[i] = values.get(values.size() / 2);
            pickers.get(i).setOnSelectListener(new PickerView.OnSelectListener() {
                @Override
                public void onSelect(Object object) {
                    // The captured column index keeps each listener writing to its own slot.
                    selected[column] = (String) object;
                }
            });
        }
        dialog = new Dialog(context);
        // Window features must be requested before setContentView, as Dialog requires.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        Window window = dialog.getWindow();
        if (window != null) {
            // Bottom gravity and full width lay it as a sheet along the bottom edge.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        View cancel = content.findViewById(R.id.cancel);
        if (cancel != null) {
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        View confirm = content.findViewById(R.id.confirm);
        if (confirm != null) {
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing does not touch selected, so the values delivered are the ones
                    // shown.
                    dialog.dismiss();
                    deliver();
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    private void collectPickers(View view) {
        if (view instanceof PickerView) {
            pickers.add((PickerView<String>) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectPickers(group.getChildAt(i));
            }
        }
    }

    /**
     * Inclusive range, padded to two digits: numbers(0, 55, 5) gives 00, 05, … 55, twelve entries.
     */
    private static List<String> numbers(int from, int to, int step) {
        List<String> list = new ArrayList<String>();
        for (int i = from; i <= to; i += step) {
            list.add(String.format(Locale.CHINA, "%02d", i));
        }
        return list;
    }

    private void buildColumns() {
        switch (mode) {
            case MODE_TIME_RANGE:
                columns.add(numbers(0, 23, 1));
                columns.add(numbers(0, 59, 1));
                columns.add(numbers(0, 23, 1));
                columns.add(numbers(0, 59, 1));
                break;
            case MODE_OUTPATIENT:
                List<String> types = new ArrayList<String>();
                for (String name : AppConstants.clinicTypeNames) {
                    types.add(name);
                }
                columns.add(types);
                break;
            case MODE_LIVE_TIME:
                List<String> days = new ArrayList<String>();
                for (int i = 0; i < LIVE_DAYS; i++) {
                    // Each day is now plus i days, so only the date moves; Calendar months start
                    // at zero, hence the +1 below.
                    Calendar day = Calendar.getInstance();
                    day.add(Calendar.DAY_OF_MONTH, i);
                    liveDays.add(day);
                    days.add(i == 0 ? "今天" : String.format(Locale.CHINA, "%02d月%02d日",
                            day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH)));
                }
                columns.add(days);
                columns.add(numbers(0, 23, 1));
                columns.add(numbers(0, 55, 5));
                break;
            default:
                break;
        }
    }

    /** Selects, per column, the value at the given index of that column's list. */
    public void setSelection(int[] indexes) {
        // Stops at the shortest of indexes, columns and pickers; an index outside its column
        // leaves that column unchanged.
        for (int i = 0; i < indexes.length && i < columns.size() && i < pickers.size(); i++) {
            List<String> values = columns.get(i);
            if (indexes[i] >= 0 && indexes[i] < values.size()) {
                selected[i] = values.get(indexes[i]);
                pickers.get(i).setSelected(selected[i]);
            }
        }
    }

    /** For the live time: day index, hour and five-minute slot. */
    public void setSelection(int dayIndex, int hour, int slot) {
        // The hour column counts from 00 by one, so the hour is its own index; slot indexes 00,
        // 05, … 55, so slot 3 is minute 15.
        setSelection(new int[]{dayIndex, hour, slot});
    }

    /** For the time range: start and end hour and minute. */
    public void setTimeRange(int startHour, int startMinute, int endHour, int endMinute) {
        // Both columns count up from 00 by one, so each value is its own index: 9 and 30 select
        // "09" and "30".
        setSelection(new int[]{startHour, startMinute, endHour, endMinute});
    }

    public void show() {
        dialog.show();
    }

    private void deliver() {
        switch (mode) {
            case MODE_TIME_RANGE:
                if (selectListener != null) {
                    // Example: 08:30 to 17:00 gives "08:30~17:00".
                    selectListener.onSelect(selected[0] + ":" + selected[1] + "~" + selected[2] + ":" + selected[3]);
                }
                break;
            case MODE_OUTPATIENT:
                if (selectListener != null) {
                    selectListener.onSelect(selected[0]);
                }
                break;
            case MODE_LIVE_TIME:
                // The label is mapped back to its index to find its Calendar; a label not in the
                // column gives -1, which is clamped to today.
                int dayIndex = columns.get(0).indexOf(selected[0]);
                Calendar day = liveDays.get(Math.max(0, dayIndex));
                // Only the year comes from the Calendar; the day label stays as shown, e.g.
                // "yyyy年今天~09:15".
                String text = day.get(Calendar.YEAR) + "年" + selected[0] + "~" + selected[1] + ":" + selected[2];
                if (timeSelectListener != null) {
                    timeSelectListener.onTimeSelect(text);
                } else if (selectListener != null) {
                    selectListener.onSelect(text);
                }
                break;
            default:
                break;
        }
    }
}
