/*
 * Form for applying for a live broadcast, with a name, a start time from a picker and a code. The
 * apply button is enabled only while all three are non-empty. Submitting packs the fields into an
 * ApplyLiveRequest for LiveResponseHandler.commitApplyLive. The view callback onCommitSuccess then
 * sets a result and closes the screen. The picker is built on the first tap, and its first
 * selection is derived from the current time rounded up to the next five-minute slot.
 */
package cn.lanvelio.doctor.business.live;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.view.picker.TimePicker;
import cn.lanvelio.doctor.framework.util.PopupHelper;

import java.util.Calendar;

/**
 * Description: 申请直播界面
 */

public class ApplyLiveActivity extends BaseActivity implements View.OnClickListener, ApplyLiveView {
    /**
     * Intent extra key for the sub type; if the extra is absent, subType becomes -1.
     */
    public static final String SUB_TYPE_EXTRA = "subType";

    private EditText nameInput;
    private TextView timeView;
    private EditText codeInput;
    private Button applyButton;

    private View nameClearView;
    private View codeClearView;

    private int subType;

    /**
     * Raw string from the picker, null until the user selects a time; formatSelectedDate
     * dereferences it without a null check.
     */
    private String selectedDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apply_live_activity_layout);

        Intent intent = getIntent();
        if (intent != null) {
            subType = intent.getIntExtra(SUB_TYPE_EXTRA, -1);
        }
        // initViews must run first because bindListeners attaches listeners to the fields it
        // assigns.
        initViews();
        bindListeners();
    }

    private void bindListeners() {
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Re-evaluates the button on every edit, and shows the clear icon only while the
                // field has text.
                updateApplyButton();
                if (s.length() > 0) {
                    nameClearView.setVisibility(View.VISIBLE);
                } else {
                    nameClearView.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateApplyButton();
                if (s.length() > 0) {
                    codeClearView.setVisibility(View.VISIBLE);
                } else {
                    codeClearView.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        nameClearView.setOnClickListener(this);
        codeClearView.setOnClickListener(this);
        findViewById(R.id.time_layout).setOnClickListener(this);
        findViewById(R.id.buy_code).setOnClickListener(this);
        findViewById(R.id.learning).setOnClickListener(this);
        applyButton.setOnClickListener(this);
    }

    /**
     * Enabled only when name, displayed time and code are all non-empty; the time text is set only
     * in onTimeSelect.
     */
    private void updateApplyButton() {
        if (TextUtils.isEmpty(nameInput.getText().toString())
                || TextUtils.isEmpty(timeView.getText().toString())
                || TextUtils.isEmpty(codeInput.getText().toString())) {
            applyButton.setEnabled(false);
        } else {
            applyButton.setEnabled(true);
        }
    }

    private void initViews() {
        codeInput = findViewById(R.id.code);
        nameInput = findViewById(R.id.name);
        timeView = findViewById(R.id.time);
        applyButton = findViewById(R.id.apply_live);
        nameClearView = findViewById(R.id.name_clear);
        codeClearView = findViewById(R.id.code_clear);

        String hint = "直播码(字母不区分大小写)";
        SpannableString hintSpan = new SpannableString(hint);
        AbsoluteSizeSpan hintSizeSpan = new AbsoluteSizeSpan(12 ,true);
        // Shrinks only the text from index 3 onward (the parenthesised part) to 12, where true
        // means the size is in dip. The first three characters keep the default size.
        hintSpan.setSpan(hintSizeSpan, 3, hint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        codeInput.setHint(hintSpan);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.name_clear:
                nameInput.setText("");
                break;
            case R.id.code_clear:
                codeInput.setText("");
                break;
            case R.id.time_layout:
                hideKeyboard();
                // Built once, then reused on later taps, so the listener and title are fixed at
                // first use.
                if (timePicker == null) {
                    timePicker = new TimePicker.Builder(ApplyLiveActivity.this
                            , R.layout.picker_live_time, timeSelectListener)
                            .setTitle("现在~直播开始时间")
                            .build(3)
                   ;
                }
                //如果用户没有选择过时间 需要根据当前时间显示初始状态
                if (TextUtils.isEmpty(selectedDate)) {
                    Calendar today = Calendar.getInstance();
                    int hour = today.get(Calendar.HOUR_OF_DAY);
                    int minute = today.get(Calendar.MINUTE);
                    // getTimeSlot returns 12 for minutes 56 to 59, so the time rounds up into the
                    // next hour. For example, 10:57 becomes hour 11, slot 0.
                    if (getTimeSlot(minute) > 11) {
                        hour += 1;
                    }
                    int hourIndex = hour > 23 ? 0 : hour;
                    int slot = getTimeSlot(minute) > 11 ? 0 : getTimeSlot(minute);
                    // If the rounding passes 23, the hour wraps to 0 and the first column index
                    // becomes 1. For example, 23:58 gives (1, 0, 0), while 14:53 gives (0, 14,
                    // 11).
                    timePicker.setSelection(hour > 23 ? 1 : 0, hourIndex, slot);
                }
                timePicker.show();
                break;
            case R.id.buy_code:
                hideKeyboard();
                SpannableString stringBuilder = new SpannableString("购买直播码\n请联系客服微信号livehelp01");
                stringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(ApplyLiveActivity.this, R.color.color_7db001))
                        , 14, "购买直播码\n请联系客服微信号livehelp01".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                PopupHelper.getInstance().showHintDialog(ApplyLiveActivity.this, stringBuilder, "知道了");
                break;
            case R.id.learning:
                showLongToast("目前不支持学术直播");
                break;
            case R.id.apply_live:
                submitApply();
                break;
        }
    }

    private TimePicker.OnTimeSelectListener timeSelectListener = new TimePicker.OnTimeSelectListener() {
        @Override
        public void onTimeSelect(String date) {
            selectedDate = date;
            // When the formatted value has the shape "yyyy-MM-dd HH:mm", dropping the first five
            // characters and replacing '-' and ' ' yields "MM月dd日 HH:mm".
            timeView.setText(formatSelectedDate().substring(5).replace("-", "月").replace(" ", "日 "));
            updateApplyButton();
        }
    };

    /**
     * Maps a minute (0 to 59) to a five-minute slot rounded up: 0 gives 0, 1 to 5 give 1, 37 gives
     * 8, 51 to 55 give 11, and anything above 55 gives 12. Callers treat 12 as the next hour's
     * slot 0.
     */
    private int getTimeSlot(int minute) {
        int slot;
        if (minute == 0) {
            slot = 0;
        } else if (minute > 0 && minute <= 5) {
            slot = 1;
        } else if (minute > 5 && minute <= 10) {
            slot = 2;
        } else if (minute > 10 && minute <= 15) {
            slot = 3;
        } else if (minute > 15 && minute <= 20) {
            slot = 4;
        } else if (minute > 20 && minute <= 25) {
            slot = 5;
        } else if (minute > 25 && minute <= 30) {
            slot = 6;
        } else if (minute > 30 && minute <= 35) {
            slot = 7;
        } else if (minute > 35 && minute <= 40) {
            slot = 8;
        } else if (minute > 40 && minute <= 45) {
            slot = 9;
        } else if (minute > 45 && minute <= 50) {
            slot = 10;
        } else if (minute > 50 && minute <= 55) {
            slot = 11;
        } else
            slot = 12;
        return slot;
    }

    private void submitApply() {
        ApplyLiveRequest request = new ApplyLiveRequest();
        request.subType = subType;
        // liveType is always 0 from this screen; only subType varies, taken from the intent.
        request.liveType = 0;
        request.name = nameInput.getText().toString();
        request.code = codeInput.getText().toString();
        // Sends the normalised time string rather than the picker text or the display text.
        request.startTime = formatSelectedDate();
        LiveResponseHandler.commitApplyLive(request, this);
    }

    private String formatSelectedDate() {
        String date;
        // For "今天" the current month and day are zero-padded to two digits. Any "年" is
        // removed instead of becoming '-'.
        if (selectedDate.contains("今天")) {
            Calendar calendar = Calendar.getInstance();
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            date = selectedDate.replace("今天", "-" + (month < 10 ? ("0" + month) : month) + "-" + (day < 10 ? ("0" + day) : day));
            // If the picker value is shaped "yyyy年今天~HH:mm", the insert gives "yyyy年-MM-dd~HH:mm",
            // which ends as "yyyy-MM-dd HH:mm", the same shape as the other branch.
            date = date.replace("~", " ").replace("年", "");
        } else {
            // For example, a value shaped "yyyy年MM月dd日~HH:mm" becomes "yyyy-MM-dd HH:mm".
            date = selectedDate.replace("~", " ").replace("年", "-").replace("月", "-").replace("日", "");
        }
        return date;
    }

    @Override
    public void onCommitSuccess() {
        // REQUEST_CODE is passed as the result code here.
        setResult(LiveListActivity.REQUEST_CODE);
        finish();
    }

    /**
     * Null until the time row is first tapped; onClick builds it lazily.
     */
    TimePicker timePicker;
}
