/*
 * Edits one clinic time slot, or creates slots for one or more week days, and returns them to the
 * caller as an activity result. The caller passes the existing slots in "list", optionally the
 * slot being edited in "data", and the visibility of the title's right button. Type, week days and
 * time range come from two TimePicker dialogs and SelectWeekActivity, and each one re-runs
 * updateSaveButton. Saving refuses any new slot that matches an existing one in type, day and
 * times, then returns the slots with result 5 when editing or 3 when new; the right title button
 * returns 4 with no data.
 */
package cn.lanvelio.doctor.business.studio.apply;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.a.AppConstants;
import cn.lanvelio.doctor.business.model.studio.ApplyDataBean.SchedulingTimeBean;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.view.picker.TimePicker;
import cn.lanvelio.doctor.framework.ui.widget.ViewTitle;

import java.util.ArrayList;

public class DiagnoseTimeActivity extends BaseActivity implements ViewTitle.OnRightTitleClickListener {
    TextView outpatientTypeText;
    TextView dateText;
    TextView timeText;
    Switch repeatSwitch;
    Button saveButton;

    /**
     * Slots the caller already has, used only for the duplicate check on save.
     */
    ArrayList<SchedulingTimeBean> existingSlots = new ArrayList<>();
    /**
     * The slot being edited; null means new slots are being created.
     */
    SchedulingTimeBean originalSlot;
    TimePicker outpatientPicker;
    TimePicker timePicker;
    /**
     * One-based index into AppConstants.clinicTypeNames; 0 means no type chosen yet.
     */
    int outpatientType;
    /**
     * One-based week day numbers as strings, one new slot per entry.
     */
    String[] weekDays;
    String startTime;
    String endTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diagnose_time);

        outpatientTypeText = findViewById(R.id.outpatient_type);
        dateText = findViewById(R.id.date);
        timeText = findViewById(R.id.time);
        repeatSwitch = findViewById(R.id.is_repetition);
        saveButton = findViewById(R.id.save);
        ViewTitle titleView = findViewById(R.id.tool_bar);
        titleView.setOnRightTitleClickListener(this);

        Intent intent = getIntent();
        if (intent != null) {
            titleView.getRightView().setVisibility(intent.getIntExtra("visibility", View.VISIBLE));
            existingSlots = intent.getParcelableArrayListExtra("list");

            originalSlot = intent.getParcelableExtra("data");
            if (originalSlot != null) {
                outpatientType = originalSlot.type;
                weekDays = new String[] { String.valueOf(originalSlot.weekDay) };
                startTime = originalSlot.tStart;
                endTime = originalSlot.tEnd;

                // Type and weekDay are one-based, so one is subtracted to index the name arrays.
                outpatientTypeText.setText(AppConstants.clinicTypeNames[outpatientType - 1]);
                dateText.setText(AppConstants.weekdayNames[originalSlot.weekDay - 1]);
                timeText.setText(startTime + "~" + endTime);
                repeatSwitch.setChecked(originalSlot.repeat);
                saveButton.setEnabled(true);
            }
        }
    }

    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.date_item:
                Intent intent = new Intent(this, SelectWeekActivity.class);
                // Passes the current days so SelectWeekActivity can show them as selected.
                intent.putExtra("data", weekDays);
                startActivityForResult(intent, 1);
                break;
            case R.id.outpatient_type_item:
                // Built once and reused on later taps.
                if (outpatientPicker == null) {
                    outpatientPicker = new TimePicker.Builder(this, R.layout.picker_outpatient, outpatientTypeListener)
                            .build(2);
                }

                if (outpatientType > 0) {
                    outpatientPicker.setSelection(new int[] { outpatientType - 1 });
                }
                outpatientPicker.show();
                break;
            case R.id.time_item:
                if (timePicker == null) {
                    timePicker = new TimePicker.Builder(this, R.layout.picker_time, timeRangeListener)
                            .setTitle(getString(R.string.studio_start_time_to_end_time))
                            .build(1);
                }
                // Shows the current range in the picker; "08:30" gives hour 8 and minute 30.
                if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
                    String[] start = startTime.split(":");
                    String[] end = endTime.split(":");
                    timePicker.setTimeRange(Integer.parseInt(start[0]), Integer.parseInt(start[1]),
                            Integer.parseInt(end[0]), Integer.parseInt(end[1]));
                }
                timePicker.show();
                break;
            case R.id.save:
                // 判断同一天的同一个时段不能设置多个门诊
                ArrayList<SchedulingTimeBean> addedSlots = collectSlots();
                for (SchedulingTimeBean old : existingSlots) {
                    for (SchedulingTimeBean added : addedSlots) {
                        // Type, start, day and end joined into one string; equal strings mean the
                        // same slot on the same day.
                        String oldStr = old.type + old.tStart + old.weekDay + old.tEnd;
                        String newStr = added.type + added.tStart + added.weekDay + added.tEnd;
                        if (oldStr.equals(newStr)) {
                            Toast.makeText(this, R.string.studio_not_allowed_to_set_the_same_time_slot_on_the_same_day, Toast.LENGTH_SHORT).show();

                            return;
                        }
                    }
                }

                if (originalSlot != null) {
                    intent = new Intent();
                    intent.putParcelableArrayListExtra("data", addedSlots);
                    setResult(5, intent);
                } else {
                    intent = new Intent().putParcelableArrayListExtra("data", collectSlots());
                    setResult(3, intent);
                }
                finish();
                break;
        }
    }

    @NonNull
    private ArrayList<SchedulingTimeBean> collectSlots() {
        ArrayList<SchedulingTimeBean> addedSlots = new ArrayList<>();
        // Produces one slot per selected week day, each with repeat taken from the switch. weekDays is set
        // only together with the date text, which save requires.
        for (String day : weekDays) {
            SchedulingTimeBean timeBean = new SchedulingTimeBean();
            timeBean.type = outpatientType;
            timeBean.weekDay = Integer.parseInt(day);
            timeBean.tStart = startTime;
            timeBean.tEnd = endTime;
            timeBean.repeat = repeatSwitch.isChecked();

            addedSlots.add(timeBean);
        }
        return addedSlots;
    }

    // 门诊类型
    private TimePicker.OnSelectListener outpatientTypeListener = new TimePicker.OnSelectListener() {
        @Override
        public void onSelect(String selected) {
            // Turns the chosen name back into its one-based index, for example the second name
            // gives type 2.
            for (int i = 0; i < AppConstants.clinicTypeNames.length; i++) {
                if (selected.equals(AppConstants.clinicTypeNames[i])) {
                    outpatientType = i + 1;
                }
            }
            outpatientTypeText.setText(selected);
            updateSaveButton();
        }
    };

    private TimePicker.OnSelectListener timeRangeListener = new TimePicker.OnSelectListener() {
        @Override
        public void onSelect(String selected) {
            // "08:00~12:00" splits into start "08:00" and end "12:00".
            String[] data = selected.split("~");
            startTime = data[0];
            endTime = data[1];

            timeText.setText(selected);
            updateSaveButton();
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Keyed on the result code: 100 is a week-day selection, where "indexs" of "1,3,5" gives
        // three days and so three slots on save.
        switch (resultCode) {
            case 100:
                weekDays = data.getStringExtra("indexs").split(",");
                dateText.setText(data.getStringExtra("texts"));
                updateSaveButton();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRightClick() {
        setResult(4);
        finish();
    }

    /**
     * Checks the shown texts rather than the fields, so a slot loaded from the caller starts out
     * enabled.
     */
    public void updateSaveButton() {
        saveButton.setEnabled(!TextUtils.isEmpty(outpatientTypeText.getText()) && !TextUtils.isEmpty(dateText.getText())
                && !TextUtils.isEmpty(timeText.getText()));
    }
}
