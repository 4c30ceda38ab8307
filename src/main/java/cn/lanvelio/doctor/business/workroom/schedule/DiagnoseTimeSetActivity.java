/*
 * Edits one clinic time slot for a studio: clinic type, weekdays, start and end time, and a repeat
 * flag. When opened with a "data" plan, it prefills the form and saves changes into that plan;
 * without one, it builds a new plan for the studioId extra. Pickers and the weekday screen fill
 * the fields, and each choice calls updateSaveButton. Saving first checks the chosen slots against
 * the "list" extra and then goes through TimePlanRequest, whose TimePlanCallback answers set a
 * result code and finish.
 */
package cn.lanvelio.doctor.business.workroom.schedule;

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
import cn.lanvelio.doctor.business.model.workbench.TimePlanBean;
import cn.lanvelio.doctor.business.studio.apply.SelectWeekActivity;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.view.picker.TimePicker;
import cn.lanvelio.doctor.framework.ui.widget.ViewTitle;
import cn.lanvelio.doctor.framework.util.PopupHelper;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 诊疗时间设置
 */
public class DiagnoseTimeSetActivity extends BaseActivity implements TimePlanCallback, ViewTitle.OnRightTitleClickListener {
    TextView outpatientTypeView;
    TextView dateView;
    TextView timeView;
    Switch repetitionSwitch;
    Button saveButton;
    TimePicker outpatientTypePicker;
    TimePicker timePicker;
    /**
     * A 1-based index into AppConstants.clinicTypeNames. 0 means no type has been chosen yet,
     * which is why onClick only preselects the picker when the value is above 0.
     */
    int outpatientType;
    /**
     * Weekday values as strings: the single weekDay of a plan being edited, or the comma-split
     * "indexs" returned by the weekday screen.
     */
    String[] weekDays;
    String startTime;
    String endTime;
    TimePlanBean timePlan;
    private long studioId;
    ArrayList<TimePlanBean> timePlans = new ArrayList<>();
    public static final String STUDIO_ID = "studioId";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_diagnose_time);
        outpatientTypeView = findViewById(R.id.outpatient_type);
        dateView = findViewById(R.id.date);
        timeView = findViewById(R.id.time);
        repetitionSwitch = findViewById(R.id.is_repetition);
        saveButton = findViewById(R.id.save);
        ViewTitle toolBar = findViewById(R.id.tool_bar);
        toolBar.setOnRightTitleClickListener(this);
        Intent intent = getIntent();
        if (intent != null) {
            int visibility = intent.getIntExtra("visibility", View.VISIBLE);
            toolBar.getRightView().setVisibility(visibility);
            timePlans = intent.getParcelableArrayListExtra("list");
            // -1 when the extra is absent; only new plans read studioId.
            studioId = intent.getLongExtra(STUDIO_ID, -1);
            timePlan = intent.getParcelableExtra("data");
            if (null != timePlan) {
                outpatientType = timePlan.type;
                weekDays = new String[]{String.valueOf(timePlan.weekDay)};
                startTime = timePlan.tStart;
                endTime = timePlan.tEnd;
                // Both lookups are 1-based. A plan with type 2 and weekDay "3" shows
                // clinicTypeNames[1] and weekdayNames[2], and start 08:00 with end 12:00 shows
                // 08:00~12:00.
                outpatientTypeView.setText(AppConstants.clinicTypeNames[outpatientType - 1]);
                dateView.setText(AppConstants.weekdayNames[Integer.valueOf(timePlan.weekDay) - 1]);
                timeView.setText(startTime + "~" + endTime);
                repetitionSwitch.setChecked(timePlan.repeat);
                saveButton.setEnabled(true);
            }
        }
    }


    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.outpatient_type_item:
                if (outpatientTypePicker == null) {
                    outpatientTypePicker = new TimePicker.Builder(this, R.layout.picker_outpatient, outpatientTypeListener)
                            .build(2);
                }
                if (outpatientType > 0) {
                    outpatientTypePicker.setSelection(new int[]{outpatientType - 1});
                }
                outpatientTypePicker.show();
                break;
            case R.id.date_item:
                Intent intent = new Intent(this, SelectWeekActivity.class);
                intent.putExtra("data", weekDays);
                // The current weekDays go along as "data". The answer comes back in
                // onActivityResult, which reacts to result code 100.
                startActivityForResult(intent, 1);
                break;
            case R.id.time_item:
                if (timePicker == null) {
                    timePicker = new TimePicker.Builder(this, R.layout.picker_time, timeListener)
                            .setTitle(getString(R.string.studio_start_time_to_end_time))
                            .build(1);
                }
                if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
                    String[] start = startTime.split(":");
                    String[] end = endTime.split(":");
                    // For example, 08:30 and 11:00 preset the range to 8, 30, 11, 0. Both parts
                    // must be numeric, or parseInt throws.
                    timePicker.setTimeRange(Integer.parseInt(start[0]), Integer.parseInt(start[1]),
                            Integer.parseInt(end[0]), Integer.parseInt(end[1]));
                }
                timePicker.show();
                break;
            case R.id.save:
                // Builds one candidate per selected weekday; inside the loop, timePlan names each
                // existing entry, not the field. Slots are compared by the plain concatenation of
                // type, start, weekday and end: type 1, 08:00, weekday 2, 12:00 gives
                // "108:00212:00". Any match shows the same-time toast and returns without saving.
                ArrayList<TimePlanBean> times = buildTimePlans();
                for (TimePlanBean timePlan : timePlans) {
                    for (TimePlanBean time : times) {
                        if (String.valueOf(timePlan.type + timePlan.tStart + timePlan.weekDay + timePlan.tEnd)
                                .equals(String.valueOf(time.type + time.tStart + time.weekDay + time.tEnd))) {
                            Toast.makeText(this,R.string.studio_not_allowed_to_set_the_same_time_slot_on_the_same_day, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }
                saveTimePlan();
                break;
        }
    }

    private void saveTimePlan() {
        TimePlanBean data = null;
        if (null != timePlan) {
            data = timePlan;
            // In edit mode, the plan object from the intent is changed in place and keeps its own
            // id and studioId. weekDay becomes the comma-joined selection.
            data.type = outpatientType;
            data.weekDay = joinWeekDays(weekDays);
            data.tStart = startTime;
            data.tEnd = endTime;
            data.repeat = repetitionSwitch.isChecked();
        } else {
            data = new TimePlanBean();
            data.studioId = studioId;
            data.type = outpatientType;
            data.tStart = startTime;
            data.weekDay = joinWeekDays(weekDays);
            data.tEnd = endTime;
            data.repeat = repetitionSwitch.isChecked();
        }
        TimePlanRequest.saveTimePlan(data, this);
    }

    /**
     * Joins the values with commas and no trailing separator: ["1", "3", "5"] gives "1,3,5", and
     * an empty array gives an empty string.
     */
    private String joinWeekDays(String[] weekDays) {
        String weekStr = "";
        for (int i = 0; i < weekDays.length; i++) {
            if (weekStr == "") {
                weekStr = weekDays[i];
            } else {
                weekStr += "," + weekDays[i];
            }
        }
        return weekStr;
    }

    @NonNull
    private ArrayList<TimePlanBean> buildTimePlans() {
        ArrayList<TimePlanBean> data = new ArrayList<>();
        for (String weekDay : weekDays) {
            TimePlanBean tPlan = new TimePlanBean();
            tPlan.type = outpatientType;
            tPlan.weekDay = weekDay;
            tPlan.tStart = startTime;
            tPlan.tEnd = endTime;
            // repeat is fixed to true. These beans only serve the duplicate check in onClick and
            // are not sent.
            tPlan.repeat = true;
            data.add(tPlan);
        }
        return data;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 100 carries the comma-separated "indexs", which become weekDays ("1,3" gives
        // ["1", "3"]), and the display text "texts".
        switch (resultCode) {
            case 100:
                String indexS = data.getStringExtra("indexs");
                weekDays = indexS.split(",");
                String dateStr = data.getStringExtra("texts");
                dateView.setText(dateStr);
                updateSaveButton();
                break;
        }
    }

    @Override
    public void onRightClick() {
        PopupHelper.getInstance().showExamStartDialogLarge(this, null, "确认删除?", "取消", "确认",
                new PopupHelper.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        // Reads timePlan.id, so deleting relies on the activity having been opened
                        // with a "data" plan.
                        TimePlanRequest.deleteTimePlan(timePlan.id, DiagnoseTimeSetActivity.this);
                    }
                });
    }

    private TimePicker.OnSelectListener outpatientTypeListener = new TimePicker.OnSelectListener() {
        @Override
        public void onSelect(String text) {
            // Maps the displayed name back to its 1-based index. If no name matches,
            // outpatientType keeps its previous value; if names repeat, the last match wins.
            for (int i = 0; i < AppConstants.clinicTypeNames.length; i++) {
                if (text.equals(AppConstants.clinicTypeNames[i])) {
                    outpatientType = i + 1;
                }
            }
            outpatientTypeView.setText(text);
            updateSaveButton();
        }

    };

    public void updateSaveButton() {
        boolean enable = !TextUtils.isEmpty(outpatientTypeView.getText()) && !TextUtils.isEmpty(dateView.getText())
                && !TextUtils.isEmpty(timeView.getText());
        saveButton.setEnabled(enable);
    }

    private TimePicker.OnSelectListener timeListener = new TimePicker.OnSelectListener() {
        @Override
        public void onSelect(String text) {
            // The picker text must contain '~'. "08:00~12:00" gives start 08:00 and end 12:00, and
            // text without '~' throws on strings[1].
            String[] strings = text.split("~");
            startTime = strings[0];
            endTime = strings[1];
            timeView.setText(text);
            updateSaveButton();
        }
    };

    @Override
    public void showTimePlans(ArrayList<TimePlanBean> list) {
        // Returns result code 5 after editing and 3 after creating, both with the returned list
        // under "data"; onCommitted uses 4 with no data.
        if (null != timePlan) {
            Intent data = new Intent();
            data.putParcelableArrayListExtra("data", list);
            setResult(5, data);
        } else {
            Intent data = new Intent().putParcelableArrayListExtra("data", list);
            setResult(3, data);
        }
        finish();
    }

    @Override
    public void onCommitted() {
        setResult(4);
        finish();
    }
}
