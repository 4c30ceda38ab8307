/*
 * Third step of the studio application: collects the online consultation price, whether outpatient
 * appointments are offered and at what price, and the weekly appointment slots, then commits the
 * ApplyDataBean received as the "data" extra. The list's header and footer views are bound in
 * adapter callbacks, so the price fields, switch, agreement box and commit button are set only
 * then. Slots are edited in DiagnoseTimeActivity, whose result codes add, delete or replace
 * entries in schedules, the list shared with the adapter. Prices are shown as decimals and stored
 * as integer hundredths.
 */
package cn.lanvelio.doctor.business.studio.apply;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.assistant.web.WebActivity;
import cn.lanvelio.doctor.business.model.studio.ApplyDataBean;
import cn.lanvelio.doctor.business.studio.StudioApi;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.HeaderFooterRecyclerAdapter;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;
import cn.lanvelio.doctor.framework.util.DecimalInputFilter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 工作室申请：第三步：排班设置
 */
public class ScheduleSettingActivity extends BaseActivity implements ApplyStepListener, View.OnClickListener{

    Switch appointmentSwitch;
    EditText onlinePriceInput;
    EditText outpatientPriceInput;
    LYRecyclerView bodyList;
    ScheduleAdapter scheduleAdapter;
    Button commitButton;
    /**
     * Index into schedules of the slot last opened for editing; result codes 4 and 5 remove that
     * entry.
     */
    int selectedIndex;
    private CheckBox agreementCheck;
    private TextView agreementText;

    /**
     * Turns stored hundredths back into two decimals, e.g. 1250 / 100f gives "12.50".
     */
    DecimalFormat priceFormat = new DecimalFormat("0.00");

    ApplyDataBean applyData = new ApplyDataBean();
    /**
     * Backing list of the adapter; it is changed in place, so the adapter sees every add, remove
     * and sort.
     */
    ArrayList<ApplyDataBean.SchedulingTimeBean> schedules = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_setting);

        // Runs before the adapter is built, so schedules already holds any saved slots for the
        // first layout.
        onRetryClick();

        bodyList = findViewById(R.id.body);

        bodyList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        scheduleAdapter = new ScheduleAdapter(this, schedules, R.layout.item_schedule,this);
        scheduleAdapter.addHeader(R.layout.head_schedule_setting, headerBinder);
        scheduleAdapter.addFooter(R.layout.foot_schedule_setting, footerBinder);
        bodyList.setAdapter(scheduleAdapter);

    }

    @Override
    protected void onRetryClick() {
        super.onRetryClick();
        Intent intent = getIntent();
        if(intent != null){
            applyData = intent.getParcelableExtra("data");
        }
        if(applyData.appointmentTimePlans != null && applyData.appointmentTimePlans.size()>0) {
            // Copies the slots into the existing list instead of reassigning it, since schedules
            // is the list handed to the adapter.
            schedules.addAll(applyData.appointmentTimePlans);
        }
        applyData.step = 3;
    }

    private HeaderFooterRecyclerAdapter.HeaderClickListener headerBinder = new HeaderFooterRecyclerAdapter.HeaderClickListener() {
        @Override
        public void onHeaderClick(CommentViewHolder holder) {
            appointmentSwitch = holder.findItemView(R.id.is_open);
            onlinePriceInput = holder.findItemView(R.id.online_price);

            outpatientPriceInput = holder.findItemView(R.id.outpatient_price);
            // Saved prices are in hundredths; a value of zero or less leaves the field empty.
            if(applyData.consulting > 0){

                onlinePriceInput.setText(priceFormat.format(applyData.consulting / 100f));
            }
            if(applyData.supportAppointment){
                appointmentSwitch.setChecked(true);
            }
            if(applyData.commAppointmentPrice > 0){
                outpatientPriceInput.setText(priceFormat.format(applyData.commAppointmentPrice / 100f));
            }
            // Before the footer is bound, agreementCheck is null and this call can only disable a
            // commit button that already exists.
            updateCommitState();

            InputFilter digitInputFilter = new DecimalInputFilter();
            // Each price field is limited to 7 characters on top of DecimalInputFilter; with the
            // watchers' caps of four integer digits and two decimals, "9999.99" is the longest
            // value.
            InputFilter[] moneyFilter = {digitInputFilter, new InputFilter.LengthFilter(7)};
            onlinePriceInput.setFilters(moneyFilter);
            outpatientPriceInput.setFilters(moneyFilter);
            onlinePriceInput.addTextChangedListener(onlinePriceWatcher);
            outpatientPriceInput.addTextChangedListener(outpatientPriceWatcher);

            onlinePriceInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    EditText editText = (EditText) v;
                    // On losing focus a dangling point is trimmed, so "12." becomes "12"; the
                    // outpatient field below does the same.
                    if (!hasFocus) {
                        if (editText.getText() != null && editText.getText().toString().endsWith(".")) {
                            onlinePriceInput.setText(editText.getText().subSequence(0, editText.getText().length() - 1));
                            onlinePriceInput.setSelection(onlinePriceInput.getText().length());
                        }
                    }
                }
            });

            outpatientPriceInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    EditText editText = (EditText) v;
                    if (!hasFocus) {
                        if (editText.getText() != null && editText.getText().toString().endsWith(".")) {
                            outpatientPriceInput.setText(editText.getText().subSequence(0, editText.getText().length() - 1));
                            outpatientPriceInput.setSelection(outpatientPriceInput.getText().length());
                        }
                    }
                }
            });

            // Toggling appointments changes which fields the commit button requires.
            appointmentSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    updateCommitState();

                }
            });
        }
    };

    private HeaderFooterRecyclerAdapter.FooterClickListener footerBinder = new HeaderFooterRecyclerAdapter.FooterClickListener() {
        @Override
        public void onFooterClick(CommentViewHolder holder) {
            commitButton = holder.findItemView(R.id.commit);

            holder.setVisibility(R.id.text_layout, View.VISIBLE);
            agreementCheck = holder.findItemView(R.id.check);
            agreementText = holder.findItemView(R.id.text);
            // The agreement starts checked, so commit can be enabled without an extra tap.
            agreementCheck.setChecked(true);
            SpannableString spannableString = new SpannableString("已阅读《医格工作室免责声明》");
            // Colours from index 3 to the end, that is everything after the first three
            // characters: the bracketed title that links to the disclaimer.
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(ScheduleSettingActivity.this, R.color.color_common_green)),3,"已阅读《医格工作室免责声明》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            agreementText.setText(spannableString);
            agreementCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    updateCommitState();
                }
            });

            // A click on the text reaches onClick as R.id.text and opens applyData.disclaimer in
            // WebActivity.
            agreementText.setOnClickListener(ScheduleSettingActivity.this);
        }

    };

    /**
     * Each flag carries the precision verdict from onTextChanged to afterTextChanged of its own
     * field's watcher.
     */
    private boolean onlinePriceTooPrecise = false;
    private boolean outpatientPriceTooPrecise = false;
    private TextWatcher onlinePriceWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if(s.toString().contains(".")){
                // Counts the point plus the digits after it: for "12.345" this is 6 - 2 = 4, so a
                // third decimal is flagged, while "12.34" gives 3 and passes.
                int length = s.length()-s.toString().lastIndexOf(".");
                onlinePriceTooPrecise = length >= 4;
            }

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Commit state is refreshed from the text as typed; each setText below re-enters this
            // watcher, which refreshes it again for the corrected value.
            updateCommitState();

            if(s != null){
                if(onlinePriceTooPrecise){
                    // Drops the last character, cutting a third decimal: "12.345" becomes "12.34".
                    onlinePriceInput.setText(s.toString().substring(0,s.toString().length()-1));
                    onlinePriceInput.setSelection(onlinePriceInput.getText().length());
                }
                if (s.toString().startsWith(".")) {
                    // A leading point gets a zero, so ".5" becomes "0.5".
                    onlinePriceInput.setText("0"+s);
                    onlinePriceInput.setSelection(onlinePriceInput.getText().length());
                }
                // Reads the field rather than s, because the corrections above may already have
                // replaced the text; for example "12345.6" becomes "1234.6".
                if (onlinePriceInput.getText().toString().contains(".")) {
                    String[] contents = onlinePriceInput.getText().toString().split("\\.");
                    if (contents[0].length() > 4) {
                        // 整数部分超过4位，截取前4位
                        String interger = contents[0].substring(0, 4);
                        onlinePriceInput.setText(interger + "." + (contents.length > 1 ? contents[1] : ""));
                        onlinePriceInput.setSelection(onlinePriceInput.getText().length());
                    }
                } else {
                    // Without a point the text is cut to four characters, so "12345" becomes
                    // "1234".
                    if (onlinePriceInput.getText().toString().length() > 4) {
                        String content = onlinePriceInput.getText().toString().substring(0, 4);
                        onlinePriceInput.setText(content);
                        onlinePriceInput.setSelection(onlinePriceInput.getText().length());
                    }
                }
            }

        }
    };

    /**
     * Same corrections as onlinePriceWatcher, applied to the outpatient price field with its own
     * precision flag.
     */
    private TextWatcher outpatientPriceWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if(s.toString().contains(".")){
                int length = s.length()-s.toString().lastIndexOf(".");
                outpatientPriceTooPrecise = length >= 4;
            }

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateCommitState();

            if(s != null){
                if(outpatientPriceTooPrecise){
                    outpatientPriceInput.setText(s.toString().substring(0,s.toString().length()-1));
                    outpatientPriceInput.setSelection(outpatientPriceInput.getText().length());
                }
                if (s.toString().startsWith(".")) {
                    outpatientPriceInput.setText("0"+s);
                    outpatientPriceInput.setSelection(outpatientPriceInput.getText().length());
                }
                if (outpatientPriceInput.getText().toString().contains(".")) {
                    String[] contents = outpatientPriceInput.getText().toString().split("\\.");
                    if (contents[0].length() > 4) {
                        // 整数部分超过4位，截取前4位
                        String interger = contents[0].substring(0, 4);
                        outpatientPriceInput.setText(interger +"."+ (contents.length > 1 ? contents[1] : ""));
                        outpatientPriceInput.setSelection(outpatientPriceInput.getText().length());
                    }
                } else {
                    if (outpatientPriceInput.getText().toString().length() > 4) {
                        String content = outpatientPriceInput.getText().toString().substring(0, 4);
                        outpatientPriceInput.setText(content);
                        outpatientPriceInput.setSelection(outpatientPriceInput.getText().length());
                    }
                }
            }

        }
    };

    /**
     * Commit needs the agreement checked; with appointments on it also needs an outpatient price
     * and at least one slot, and with them off nothing else. An empty online price is allowed and
     * commits as 0.
     */
    public void updateCommitState(){
        if(agreementCheck != null && agreementCheck.isChecked()){
            if (appointmentSwitch.isChecked()) {
                if(commitButton != null){
                    commitButton.setEnabled(!(TextUtils.isEmpty(outpatientPriceInput.getText()) || schedules.size()<=0));
                }
            } else {
                if(commitButton != null){
                    commitButton.setEnabled(true);
                }
            }
        }
        else {
            if(commitButton != null){
                commitButton.setEnabled(false);
            }
        }

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.item:
                // The tag is the slot's list position, set by ScheduleAdapter.
                selectedIndex = (int) v.getTag();
                Intent intent = new Intent(this,DiagnoseTimeActivity.class);
                // Opens DiagnoseTimeActivity with "visibility" VISIBLE, the chosen slot as "data"
                // and the full list; the add path below sends GONE and no slot.
                intent.putExtra("visibility", View.VISIBLE);
                intent.putExtra("data", schedules.get(selectedIndex));
                intent.putParcelableArrayListExtra("list", schedules);
                startActivityForResult(intent, 2);
                break;
            case R.id.commit:
                if(TextUtils.isEmpty(onlinePriceInput.getText().toString())){
                  applyData.consulting = 0;
                }
                else {
                    // Converts to cents by rounding, so "12.50" becomes 1250.
                    applyData.consulting = (int) Math.round(Double.parseDouble(onlinePriceInput.getText().toString())*100);
                }
                // With appointments off, only the online price and this flag are updated; the
                // outpatient price and slots on the bean keep whatever values they already had.
                applyData.supportAppointment = appointmentSwitch.isChecked();
                if(appointmentSwitch.isChecked()){
                    if(TextUtils.isEmpty(outpatientPriceInput.getText().toString())){
                        applyData.commAppointmentPrice = 0;
                    }
                    else {
                        applyData.commAppointmentPrice = (int) Math.round(Double.parseDouble(outpatientPriceInput.getText().toString()) * 100);
                    }
                    applyData.appointmentTimePlans = schedules;
                    // The special and high appointment prices are set equal to the common price.
                    applyData.specialAppointmentPrice = applyData.commAppointmentPrice;
                    applyData.hightAppointmentPrice = applyData.commAppointmentPrice;
                    // A zero price stops the commit with a toast, because break leaves the switch
                    // before StudioApi is called.
                    if(applyData.supportAppointment && applyData.commAppointmentPrice <= 0){
                        showShortToast("门诊预约价格必须输入大于0");
                        break;
                    }
                }
                StudioApi.commitApplyOpen(applyData,this);
                break;
            case R.id.diagnose_time_item:
                intent = new Intent(this,DiagnoseTimeActivity.class);
                intent.putExtra("visibility", View.GONE);
                intent.putParcelableArrayListExtra("list",schedules);
                startActivityForResult(intent, 2);
                break;
            case R.id.text:
                intent = new Intent(this,WebActivity.class);
                intent.putExtra("h5_url", applyData.disclaimer);
                startActivity(intent);
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes from DiagnoseTimeActivity: 3 adds the returned slots, 4 deletes the slot at
        // selectedIndex, and 5 replaces it by deleting and then adding. Any other code, a cancel
        // included, changes nothing here, but the list and commit state are still refreshed below.
        switch (resultCode){
            case 3:
                mergeSchedules(data);
                break;
            case 4:
                schedules.remove(selectedIndex);
                break;
            case 5:
                schedules.remove(selectedIndex);
                mergeSchedules(data);
                break;
        }
        scheduleAdapter.notifyDataSetChanged();
        updateCommitState();
    }

    private Comparator endTimeComparator = new Comparator() {
        @Override
        public int compare(Object lhs, Object rhs) {
            ApplyDataBean.SchedulingTimeBean left = (ApplyDataBean.SchedulingTimeBean) lhs;
            ApplyDataBean.SchedulingTimeBean right = (ApplyDataBean.SchedulingTimeBean) rhs;
            return left.tEnd.compareTo(right.tEnd);
        }
    };

    private Comparator startTimeComparator = new Comparator() {
        @Override
        public int compare(Object lhs, Object rhs) {
            ApplyDataBean.SchedulingTimeBean left = (ApplyDataBean.SchedulingTimeBean) lhs;
            ApplyDataBean.SchedulingTimeBean right = (ApplyDataBean.SchedulingTimeBean) rhs;
            return left.tStart.compareTo(right.tStart);
        }
    };

    private Comparator weekDayComparator = new Comparator () {
        @Override
        public int compare(Object lhs, Object rhs) {
            ApplyDataBean.SchedulingTimeBean left = (ApplyDataBean.SchedulingTimeBean) lhs;
            ApplyDataBean.SchedulingTimeBean right = (ApplyDataBean.SchedulingTimeBean) rhs;
            return left.weekDay - right.weekDay;
        }
    };

    private void mergeSchedules(Intent data) {
        ArrayList<ApplyDataBean.SchedulingTimeBean> newSchedules = data.getParcelableArrayListExtra("data");
        // Appends the slots returned in the "data" extra, then orders the whole list.
        schedules.addAll(newSchedules);
        // Collections.sort is stable, so sorting by end, then start, then weekday leaves the list
        // ordered by weekday first, start second and end last; ScheduleAdapter relies on equal
        // weekdays sitting next to each other.
        Collections.sort(schedules,endTimeComparator);
        Collections.sort(schedules,startTimeComparator);
        Collections.sort(schedules,weekDayComparator);
    }

    @Override
    public void onCommitSuccess() {
        // Result 100 is the code that IntroActivity forwards to close the whole flow.
        setResult(100);
        finish();
    }
}
