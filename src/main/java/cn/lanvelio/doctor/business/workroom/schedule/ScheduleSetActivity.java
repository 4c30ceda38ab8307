/*
 * Screen for a studio's schedule settings: an appointment switch, an online consultation price, an
 * outpatient price and a list of weekly time plans. The ScheduleInfoBean arrives as an intent
 * extra. Its id loads the plans through ScheduleInfoRequest into a list shared with
 * TimePlanAdapter, whose header and footer callbacks hand over the switch, the price fields and
 * the save button. Plans are opened in DiagnoseTimeSetActivity, and its result code tells
 * onActivityResult whether to add, remove or replace plans. Saving converts the prices to cents
 * and sends them; on success it posts the saved bean to EventBus and closes.
 */
package cn.lanvelio.doctor.business.workroom.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.workbench.TimePlanBean;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.HeaderFooterRecyclerAdapter;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;
import cn.lanvelio.doctor.framework.util.DecimalInputFilter;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ScheduleSetActivity extends BaseActivity implements View.OnClickListener, TimePlanView {
    /**
     * This list object is handed to the adapter in onCreate, so each change here is followed by
     * notifyDataSetChanged; mergeTimePlans keeps it ordered by week day, then start time, then end
     * time.
     */
    ArrayList<TimePlanBean> timePlans = new ArrayList<TimePlanBean>();
    TimePlanAdapter adapter;
    /**
     * Index into timePlans of the plan last opened from a row; onActivityResult removes that entry
     * for result codes 4 and 5.
     */
    int selectedIndex = 0;
    Switch openSwitch;
    EditText onlinePriceInput;
    EditText outpatientPriceInput;
    Button commitButton;
    /**
     * Set by each watcher's onTextChanged when more than two decimals were typed, and read in the
     * matching afterTextChanged to drop the extra digit.
     */
    private boolean onlineDecimalExceeded = false;
    private boolean outpatientDecimalExceeded = false;
    /**
     * Built by saveSchedule and kept until the server confirms, at which point onCommitted posts
     * it.
     */
    private ScheduleInfoBean pendingSchedule;
    LYRecyclerView recyclerView;
    /**
     * Comes from the EXTRA_SCHEDULE_DATA extra; its id is the studio id for loading and saving,
     * and its prices are whole cents.
     */
    private ScheduleInfoBean scheduleInfo;
    public static final String EXTRA_SCHEDULE_DATA = "schedule_data";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_setting);
        recyclerView = findViewById(R.id.body);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, OrientationHelper.VERTICAL, false));
        // The activity is passed as the click listener, so row taps arrive in onClick.
        adapter = new TimePlanAdapter(this, timePlans, R.layout.item_schedule, this);
        adapter.addHeader(R.layout.head_schedule_setting, headerCallback);
        adapter.addFooter(R.layout.foot_schedule_setting, footerCallback);
        recyclerView.setAdapter(adapter);
        // The first load goes through the retry path, so a retry repeats exactly what happens at
        // start.
        onRetryClick();
    }

    @Override
    protected void onRetryClick() {
        super.onRetryClick();
        Intent intent = this.getIntent();
        if (intent != null) {
            scheduleInfo = intent.getParcelableExtra(EXTRA_SCHEDULE_DATA);
        }
        // The schedule extra is read again on each retry, before the plans are requested for its
        // id.
        ScheduleInfoRequest.loadSchedule(scheduleInfo.id, this);
    }

    private HeaderFooterRecyclerAdapter.HeaderClickListener headerCallback = new HeaderFooterRecyclerAdapter.HeaderClickListener() {
        @Override
        public void onHeaderClick(CommentViewHolder h) {
            // These header fields stay null until this callback runs; fillPrices and
            // updateSaveButton use them.
            openSwitch = h.findItemView(R.id.is_open);
            onlinePriceInput = h.findItemView(R.id.online_price);
            outpatientPriceInput = h.findItemView(R.id.outpatient_price);
            // Prices are filled before the watchers and the switch listener are attached, so the
            // prefilled text and switch state do not trigger them; fillPrices calls
            // updateSaveButton itself instead.
            fillPrices();
            InputFilter[] filters = new InputFilter[2];
            filters[0] = new DecimalInputFilter();
            // One filter array serves both fields, and the length filter caps each field at 7
            // characters, e.g. "1234.56".
            filters[1] = new InputFilter.LengthFilter(7);
            onlinePriceInput.setFilters(filters);
            outpatientPriceInput.setFilters(filters);
            onlinePriceInput.addTextChangedListener(onlineWatcher);
            outpatientPriceInput.addTextChangedListener(outpatientWatcher);

            onlinePriceInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    EditText editText = (EditText) v;
                    // When the field loses focus, a trailing dot is removed, so "12." becomes
                    // "12", and the cursor moves to the end.
                    if (!hasFocus && editText.getText() != null) {
                        if (editText.getText().toString().endsWith(".")) {
                            onlinePriceInput.setText(editText.getText().subSequence(0, editText.getText().length() - 1));
                            onlinePriceInput.setSelection(onlinePriceInput.getText().length());
                        }
                    }
                }
            });
            // Same trailing-dot cleanup for the outpatient price.
            outpatientPriceInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    EditText editText = (EditText) v;
                    if (!hasFocus && editText.getText() != null) {
                        if (editText.getText().toString().endsWith(".")) {
                            outpatientPriceInput.setText(editText.getText().subSequence(0, editText.getText().length() - 1));
                            outpatientPriceInput.setSelection(outpatientPriceInput.getText().length());
                        }
                    }
                }
            });
            // Toggling the switch changes what the save button requires.
            openSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    updateSaveButton();
                }
            });
        }
    };

    private HeaderFooterRecyclerAdapter.FooterClickListener footerCallback = new HeaderFooterRecyclerAdapter.FooterClickListener() {
        @Override
        public void onFooterClick(CommentViewHolder f) {
            // The save button is known only after this callback runs, which is why
            // updateSaveButton checks it for null.
            commitButton = f.findItemView(R.id.commit);
            commitButton.setText("保存设置");
        }
    };

    private void fillPrices() {
        // Prices are whole cents, and a value of zero or less leaves the field empty. Trailing
        // zeros are trimmed: 1200 formats as "12.00" and shows "12", 1250 formats as "12.50" and
        // shows "12.5", and 1205 stays "12.05".
        if (scheduleInfo.consulting > 0) {
            String price = formatPrice(scheduleInfo.consulting);
            if (price.endsWith("00")) {
                onlinePriceInput.setText(price.replace(".00", ""));
            } else if (price.endsWith("0")) {
                onlinePriceInput.setText(price.substring(0, price.length() - 1));
            } else {
                onlinePriceInput.setText(price);
            }
        }
        // The switch is only turned on here, never off, so a false value leaves it in whatever
        // state it had.
        if (scheduleInfo.supportAppointment) {
            openSwitch.setChecked(true);
        }
        // The outpatient price uses the same cents-to-text trimming as the online price.
        if (scheduleInfo.commAppointmentPrice > 0) {
            String price = formatPrice(scheduleInfo.commAppointmentPrice);
            if (price.endsWith("00")) {
                outpatientPriceInput.setText(price.replace(".00", ""));
            } else if (price.endsWith("0")) {
                outpatientPriceInput.setText(price.substring(0, price.length() - 1));
            } else {
                outpatientPriceInput.setText(price);
            }
        }
        // commitButton may still be null here if the footer has not been bound yet. updateSaveButton
        // checks for that.
        updateSaveButton();
    }

    public String formatPrice(int price) {
        // Dividing whole cents by 100 gives at most two decimals, so setScale only pads and
        // HALF_UP never has to round: 5 becomes "0.05" and 1200 becomes "12.00".
        BigDecimal cents = BigDecimal.valueOf(Long.valueOf(price));
        BigDecimal result = cents.divide(new BigDecimal(100));
        result = result.setScale(2, BigDecimal.ROUND_HALF_UP);
        return result.toString();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Adding a plan: DiagnoseTimeSetActivity opens with visibility GONE and no "data"
            // extra, but it gets the studio id and the current list.
            case R.id.diagnose_time_item:
                Intent intent2 = new Intent(this, DiagnoseTimeSetActivity.class);
                intent2.putExtra("visibility", View.GONE);
                intent2.putExtra("studioId", scheduleInfo.id);
                intent2.putParcelableArrayListExtra("list", timePlans);
                // Every launch uses request code 2, and onActivityResult branches on the result
                // code instead.
                startActivityForResult(intent2, 2);
                break;
            case R.id.item:
                // The tag is the row position set by TimePlanAdapter.onBindItem, which indexes
                // timePlans directly.
                selectedIndex = (Integer) v.getTag();
                Intent intent3 = new Intent(this, DiagnoseTimeSetActivity.class);
                // Editing a plan: visibility VISIBLE, with the selected plan passed as "data".
                intent3.putExtra("visibility", View.VISIBLE);
                intent3.putExtra("data", timePlans.get(selectedIndex));
                intent3.putExtra("studioId", scheduleInfo.id);
                intent3.putParcelableArrayListExtra("list", timePlans);
                startActivityForResult(intent3, 2);
                break;
            case R.id.commit:
                saveSchedule();
                break;
        }
    }

    private void saveSchedule() {
        // A new bean is built on each save attempt and carries only the id, the switch state and
        // the prices.
        pendingSchedule = new ScheduleInfoBean();
        pendingSchedule.id = scheduleInfo.id;
        pendingSchedule.supportAppointment = openSwitch.isChecked();
        // An empty field means a price of 0.
        if (TextUtils.isEmpty(onlinePriceInput.getText().toString())) {
            pendingSchedule.consulting = 0;
        } else {
            // Text is converted to cents with rounding because the double product can fall just
            // short: 0.29 * 100 gives 28.999999999999996, which rounds to 29 but would truncate to
            // 28.
            pendingSchedule.consulting = (int) Math.round(Double.parseDouble(onlinePriceInput.getText().toString()) * 100);
        }
        if (TextUtils.isEmpty(outpatientPriceInput.getText().toString())) {
            pendingSchedule.commAppointmentPrice = 0;
        } else {
            pendingSchedule.commAppointmentPrice = (int) Math.round(Double.parseDouble(outpatientPriceInput.getText().toString()) * 100);
        }
        // With appointments on, the outpatient price must be above 0; otherwise a toast says so
        // and nothing is sent.
        if (pendingSchedule.supportAppointment && pendingSchedule.commAppointmentPrice <= 0) {
            showShortToast("门诊预约价格必须输入大于0");
            return;
        } else {
            // The outpatient price is copied into both other appointment prices, also when
            // appointments are off.
            pendingSchedule.hightAppointmentPrice = pendingSchedule.commAppointmentPrice;
            pendingSchedule.specialAppointmentPrice = pendingSchedule.commAppointmentPrice;
        }

        // The server reply arrives in onCommitted, which posts pendingSchedule.
        ScheduleInfoRequest.saveSchedule(pendingSchedule, this);
    }

    private Comparator endTimeComparator = new Comparator() {
        @Override
        public int compare(Object o, Object t1) {
            // These comparators cast to TimePlanBean, so timePlans must hold only those.
            return ((TimePlanBean) o).tEnd.compareTo(((TimePlanBean) t1).tEnd);
        }
    };
    private Comparator startTimeComparator = new Comparator() {
        @Override
        public int compare(Object o, Object t1) {
            return ((TimePlanBean) o).tStart.compareTo(((TimePlanBean) t1).tStart);
        }
    };
    private Comparator weekDayComparator = new Comparator() {
        @Override
        public int compare(Object o, Object t1) {
            String weekDay = ((TimePlanBean) o).weekDay;
            String weekDay1 = ((TimePlanBean) t1).weekDay;
            // Week days are compared as numbers parsed from their strings; subtracting two small
            // day numbers cannot overflow.
            return Integer.valueOf(weekDay) - Integer.valueOf(weekDay1);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code selects the change: 3 adds the returned plans, 4 deletes the plan that
        // was opened, and 5 replaces it with the returned plans. Any other code changes nothing
        // but still refreshes.
        switch (resultCode) {
            case 3:
                mergeTimePlans(data);
                break;
            case 4:
                // selectedIndex is set only by tapping a row, so codes 4 and 5 refer to the plan
                // opened that way.
                timePlans.remove(selectedIndex);
                break;
            case 5:
                timePlans.remove(selectedIndex);
                mergeTimePlans(data);
                break;
        }
        // The list and the save button's state are refreshed after every result.
        adapter.notifyDataSetChanged();
        updateSaveButton();
    }

    private void mergeTimePlans(Intent intent) {
        ArrayList<TimePlanBean> newPlans = intent.getParcelableArrayListExtra("data");
        // Returned plans are appended and the whole list is re-sorted, so they land in their
        // week-day position.
        timePlans.addAll(newPlans);
        // Stable sorts: ends up ordered by week day, then start time, then end time
        Collections.sort(timePlans, endTimeComparator);
        Collections.sort(timePlans, startTimeComparator);
        Collections.sort(timePlans, weekDayComparator);
    }

    /**
     * Keeps the online price to at most four integer digits and two decimals, and puts a 0 before
     * a leading dot.
     */
    private TextWatcher onlineWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // More than two digits after the decimal point
            if (s.toString().contains(".")) {
                // This counts the characters from the dot to the end, dot included. For example,
                // "1.234" gives 5 - 1 = 4 and sets the flag, while "1.23" gives 3 and clears it.
                // Text without a dot leaves the flag unchanged.
                if (s.length() - s.toString().lastIndexOf(".") >= 4) {
                    onlineDecimalExceeded = true;
                } else {
                    onlineDecimalExceeded = false;
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each setText inside this method calls the watcher again, so every correction re-runs
            // these checks and updateSaveButton on the shortened text.
            updateSaveButton();
            if (s != null) {
                if (onlineDecimalExceeded) {
                    // Drops the last character, so "1.234" becomes "1.23".
                    onlinePriceInput.setText(s.toString().substring(0, s.toString().length() - 1));
                    onlinePriceInput.setSelection(onlinePriceInput.getText().length());
                }
                if (s.toString().startsWith(".")) {
                    // ".5" becomes "0.5".
                    onlinePriceInput.setText("0" + s);
                    onlinePriceInput.setSelection(onlinePriceInput.getText().length());
                }
                // Reads the field again rather than s, because the steps above may have replaced
                // its text.
                if (onlinePriceInput.getText().toString().contains(".")) {
                    String[] temp = onlinePriceInput.getText().toString().split("\\.");
                    // An integer part over four digits is cut to four and the decimals are kept,
                    // so "12345.6" becomes "1234.6".
                    if (temp[0].length() > 4) {
                        String start = temp[0].substring(0, 4);
                        onlinePriceInput.setText(start + onlinePriceInput.getText().toString().substring(temp[0].length()));
                        onlinePriceInput.setSelection(onlinePriceInput.getText().length());
                    }
                } else {
                    // Without a dot the whole text is the integer part, so "12345" becomes "1234".
                    if (onlinePriceInput.getText().toString().length() > 4) {
                        String start = onlinePriceInput.getText().toString().substring(0, 4);
                        onlinePriceInput.setText(start);
                        onlinePriceInput.setSelection(onlinePriceInput.getText().length());

                    }
                }
            }
        }
    };

    /**
     * Same corrections as onlineWatcher, for the outpatient price field and its own flag.
     */
    private TextWatcher outpatientWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // More than two digits after the decimal point
            if (s.toString().contains(".")) {
                if (s.length() - s.toString().lastIndexOf(".") >= 4) {
                    outpatientDecimalExceeded = true;
                } else {
                    outpatientDecimalExceeded = false;
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            updateSaveButton();
            if (s != null) {
                if (outpatientDecimalExceeded) {
                    outpatientPriceInput.setText(s.toString().substring(0, s.toString().length() - 1));
                    outpatientPriceInput.setSelection(outpatientPriceInput.getText().length());
                }
                if (s.toString().startsWith(".")) {
                    outpatientPriceInput.setText("0" + s);
                    outpatientPriceInput.setSelection(outpatientPriceInput.getText().length());
                }
                if (outpatientPriceInput.getText().toString().contains(".")) {
                    String[] temp = outpatientPriceInput.getText().toString().split("\\.");
                    if (temp[0].length() > 4) {
                        String start = temp[0].substring(0, 4);
                        outpatientPriceInput.setText(start + outpatientPriceInput.getText().toString().substring(temp[0].length()));
                        outpatientPriceInput.setSelection(outpatientPriceInput.getText().length());
                    }
                } else {
                    if (outpatientPriceInput.getText().toString().length() > 4) {
                        String start = outpatientPriceInput.getText().toString().substring(0, 4);
                        outpatientPriceInput.setText(start);
                        outpatientPriceInput.setSelection(outpatientPriceInput.getText().length());
                    }
                }
            }
        }
    };

    /**
     * With appointments on, saving needs an outpatient price and at least one time plan; with them
     * off, saving is always allowed. openSwitch must already be set, and until the footer is bound
     * there is no button to update.
     */
    public void updateSaveButton() {
        if (openSwitch.isChecked()) {
            if (commitButton != null)
                commitButton.setEnabled(!TextUtils.isEmpty(outpatientPriceInput.getText()) && timePlans.size() > 0);
        } else {
            if (commitButton != null)
                commitButton.setEnabled(true);
        }
    }

    @Override
    public void showTimePlans(ArrayList<TimePlanBean> tps) {
        // The list is refilled in place instead of reassigned, so the object given to
        // TimePlanAdapter stays the one this activity changes; plans are shown in the order
        // received.
        timePlans.clear();
        timePlans.addAll(tps);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCommitted() {
        // EventBus subscribers receive the bean built in saveSchedule, with its prices in cents,
        // before the screen closes.
        EventBus.getDefault().post(pendingSchedule);
        finish();
    }
}
