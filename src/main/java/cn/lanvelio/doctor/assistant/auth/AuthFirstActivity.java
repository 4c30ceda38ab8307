/*
 * Runs the first certification step, where the doctor gives a name, gender, hospital, department
 * and title, plus an optional invitation code. Fields are prefilled from the cached User, and the
 * pickers report back through EventBus events into the shared commitModel. Every text change or
 * selection re-runs updateNextButton. On submit, a non-empty invitation code is checked first and
 * the commit is sent only after the check returns code 0; otherwise the commit goes out directly.
 * A successful commit opens AuthSecondActivity for a result, and its RESULT_OK closes this screen
 * as well.
 */
package cn.lanvelio.doctor.assistant.auth;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.business.center.verify.EventResult;
import cn.lanvelio.doctor.business.center.verify.department.DepartmentListActivity;
import cn.lanvelio.doctor.business.center.verify.title.TitleListActivity;
import cn.lanvelio.doctor.business.common.areaSelector.AreaSelectorFragment;
import cn.lanvelio.doctor.business.model.center.AreaModel;
import cn.lanvelio.doctor.business.model.certification.CertificationImages;
import cn.lanvelio.doctor.business.model.certification.DoctorCertificationInfo;
import cn.lanvelio.doctor.business.model.common.user.User;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.base.FragmentNavigator;
import cn.lanvelio.doctor.framework.ui.view.ViewFinder;
import cn.lanvelio.doctor.framework.util.FormValidator;
import cn.lanvelio.doctor.framework.util.PopupHelper;
import cn.lanvelio.doctor.framework.util.statusbar.ScreenUtils;
import de.greenrobot.event.EventBus;

public class AuthFirstActivity extends BaseActivity implements View.OnClickListener, AuthCallback {
    private EditText nameEdit;
    private Button nextButton;

    private EditText invitationCodeEdit;
    TextView referrerErrorHint;
    private String referrerCode;
    public static final String EXTRA_REFF_CODE = "reff_code";

    private TextView genderText;
    /**
     * The cached user from the application, read once when the activity is constructed.
     */
    private User user = BaseApplication.getInstance().getUserCache();
    /**
     * Built up by prefill, pickers and submit; it is the object sent by AuthRequest.commit.
     */
    private DoctorCertificationInfo commitModel = new DoctorCertificationInfo();
    /**
     * True until the gender popup is first opened; the first time, the preselected radio comes
     * from the cached user's sex rather than from genderText's tag.
     */
    private boolean genderPending = true;
    /**
     * The area from the last hospital-selection event; it takes priority over the cached user's
     * hospital when preselecting in the area picker.
     */
    private AreaModel hospitalArea;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auth_first_activity_layout);
        Intent intent = getIntent();
        if (intent != null) {
            // An optional referral code passed by the caller; it is used only to prefill the
            // invitation field.
            referrerCode = intent.getStringExtra(EXTRA_REFF_CODE);
        }
        // Must run after referrerCode is read, because initView copies it into the invitation
        // field.
        initView();
    }

    private void initView() {
        hideKeyboard();
        // progressHelper must be assigned before any of its helper calls below.
        progressHelper = ViewFinder.create(this);
        findViewById(R.id.next).setOnClickListener(this);
        findViewById(R.id.gender_layout).setOnClickListener(this);
        findViewById(R.id.hospital_layout).setOnClickListener(this);
        findViewById(R.id.department_layout).setOnClickListener(this);
        findViewById(R.id.title_layout).setOnClickListener(this);
        findViewById(R.id.invitation_parent).setOnClickListener(this);
        findViewById(R.id.next).setOnClickListener(this);
        findViewById(R.id.invitation_code_clear).setOnClickListener(this);
        progressHelper.setOnClickListener(R.id.name_clear, this);

        invitationCodeEdit = findViewById(R.id.et_invitation_code);
        // The prefill happens before the text watchers are attached, so it does not toggle the
        // clear button or hide the error hint.
        if (!TextUtils.isEmpty(referrerCode)) {
            invitationCodeEdit.setText(referrerCode);
        }
        referrerErrorHint = progressHelper.findView(R.id.text_view_referrer_error_hint);

        nameEdit = findViewById(R.id.username);
        nextButton = findViewById(R.id.next);
        genderText = findViewById(R.id.gender_text);

        // The clear button is shown only while the name is non-empty; super.onTextChanged also
        // re-evaluates the Next button.
        nameEdit.addTextChangedListener(new BaseTextChangeWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                if (progressHelper.getText(R.id.username).length() > 0) {
                    progressHelper.setVisibility(R.id.name_clear, View.VISIBLE);
                } else {
                    progressHelper.setVisibility(R.id.name_clear, View.GONE);
                }
            }
        });

        // Any edit to the code hides a referrer error from an earlier check, so a stale message is
        // not left showing.
        invitationCodeEdit.addTextChangedListener(new BaseTextChangeWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                if (s.length() > 0) {
                    progressHelper.setVisibility(R.id.invitation_code_clear, View.VISIBLE);
                } else {
                    progressHelper.setVisibility(R.id.invitation_code_clear, View.GONE);
                }

                referrerErrorHint.setVisibility(View.GONE);
            }
        });

        fillUserInfo();
    }

    /**
     * The name cursor is placed at the end of the prefilled text, and the Next button is evaluated
     * at once, so a complete cached profile can submit without touching anything.
     */
    private void fillUserInfo() {
        User user = BaseApplication.getInstance().getUserCache();

        progressHelper.setText(R.id.username, user.getName());
        if (!TextUtils.isEmpty(user.getName())) {
            ((EditText) progressHelper.findView(R.id.username)).setSelection(user.getName().length());
        }
        progressHelper.setText(R.id.gender_text, user.getSex());
        progressHelper.setText(R.id.hospital_text, user.getHospital());
        progressHelper.setText(R.id.department_text, user.getHosDept());
        progressHelper.setText(R.id.title_text, user.getPost());
        updateNextButton();

        copyUserToModel(user);
    }

    /**
     * Seeds commitModel with the cached hospital, title and department ids, so selections the user
     * leaves untouched are still sent on commit.
     */
    private void copyUserToModel(User user) {
        this.user.setName(user.getName());
        this.user.setSex(user.getSex());
        this.user.setHospital(user.getHospital());
        this.user.setHosOpenId(user.getHosOpenId());
        this.user.setPost(user.getPost());
        this.user.setPostId(user.getPostId());
        this.user.setHosDept(user.getHosDept());
        this.user.setHosDeptOpenId(user.getHosDeptOpenId());


        commitModel.hosOpenId = user.getHosOpenId();
        commitModel.hospital = user.getHospital();
        commitModel.postId = user.getPostId();
        if (!TextUtils.isEmpty(user.getHosDeptOpenId())) {

            // The department id is held as a string on User but as a Long on the model;
            // Long.valueOf throws NumberFormatException for a non-numeric string, which is why
            // only empty strings are guarded.
            commitModel.hosDeptId = Long.valueOf(user.getHosDeptOpenId());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next:
                submitStep();
                break;
            case R.id.gender_layout:
                showGenderPicker();
                break;
            case R.id.hospital_layout:
                showHospitalPicker();
                break;
            case R.id.department_layout:
                // The current department id is passed as "data" only when one is set and non-zero;
                // the choice comes back as an EventResult of type 3.
                Intent intent = new Intent(this, DepartmentListActivity.class);

                if (commitModel.hosDeptId != null && commitModel.hosDeptId != 0) {
                    intent.putExtra("data", commitModel.hosDeptId);
                }
                startActivity(intent);
                break;
            case R.id.title_layout:
                showTitlePicker();
                break;
            case R.id.name_clear:
                nameEdit.setText("");
                break;
            case R.id.invitation_parent:
                invitationCodeEdit.requestFocus();
                ScreenUtils.showSoftInput(invitationCodeEdit);
                break;
            case R.id.invitation_code_clear:
                invitationCodeEdit.setText("");
                break;
        }
    }

    /**
     * When the name fails FormValidator, nothing is sent and no message is shown here. The sex is
     * taken from the displayed text, not from the radio id in the tag.
     */
    private void submitStep() {
        if (FormValidator.isNameValid(nameEdit.getText().toString())) {
            commitModel.step = 1;
            commitModel.name = nameEdit.getText().toString().trim();
            commitModel.sex = genderText.getText().toString();
            // INVISIBLE rather than GONE keeps the hint's space, so the layout does not shift
            // while the new check runs.
            if (referrerErrorHint.isShown()) {
                referrerErrorHint.setVisibility(View.INVISIBLE);
            }
            // commitModel.referrer is not set here; onCheckResult sets it only after the server
            // accepts the code.
            if (!TextUtils.isEmpty(progressHelper.getTextString(R.id.et_invitation_code))) {
                AuthRequest.checkReferrer(progressHelper.getTextString(R.id.et_invitation_code), this);
            } else {
                AuthRequest.commit(commitModel, this);
            }
        }
    }

    /**
     * Works out which radio to preselect. On the first open it uses the cached sex; later it uses
     * the id stored in the tag by onSelected, falling back to the cached sex when the tag holds 0.
     */
    private void showGenderPicker() {
        hideKeyboard();

        int id;
        if (genderPending) {
            id = genderIdFromSex();
        } else {
            if (Integer.parseInt(genderText.getTag().toString()) != 0) {
                id = Integer.parseInt(genderText.getTag().toString());
            } else {
                id = genderIdFromSex();
            }
        }
        genderPending = false;
        PopupHelper.showRadioGenderPopup(getWindow().getDecorView(), this, id, new PopupHelper.SelectionCallback() {
            @Override
            public void onSelected(String string, int id) {
                // The tag stores the chosen radio id so the next open preselects it, and the Next
                // button is re-checked because gender is one of its required fields.
                genderText.setText(string);
                genderText.setTag(id);
                updateNextButton();
            }

            @Override
            public void onDismissed() {

            }
        });
    }

    /**
     * Maps the three known cached sex strings to their radio ids; any other value falls back to
     * the id currently held in genderText's tag.
     */
    private int genderIdFromSex() {
        int id;
        switch (user.getSex()) {
            case "男":
                id = R.id.radio_button_male;
                break;
            case "女":
                id = R.id.radio_button_female;
                break;
            case "保密":
                id = R.id.radio_button_confidentiality;
                break;
            default:
                id = Integer.parseInt(genderText.getTag().toString());//获取当前选中项的id
                break;
        }
        return id;
    }

    /**
     * The preselected hospital is built from the area chosen earlier in this session, then from
     * the cached user's hospital; with neither, null is passed and nothing is preselected. For the
     * cached user, the single hospital name fills both the short and full names.
     */
    private void showHospitalPicker() {
        User user = BaseApplication.getInstance().getUserCache();

        AreaModel temp = null;
        if (hospitalArea != null && !TextUtils.isEmpty(hospitalArea.getHosOpenId())) {
            AreaModel model = new AreaModel();
            model.setHosOpenId(hospitalArea.getHosOpenId());
            model.setShortName(hospitalArea.getShortName());
            model.setFullName(hospitalArea.getFullName());
            model.setHosProvinceId(hospitalArea.getHosProvinceId());
            model.setHosProvince(hospitalArea.getHosProvince());
            model.setHosCityId(hospitalArea.getHosCityId());
            model.setHosCity(hospitalArea.getHosCity());
            model.setHosAreaId(hospitalArea.getHosAreaId());
            model.setHosArea(hospitalArea.getHosArea());
            temp = model;
        } else if (!TextUtils.isEmpty(user.getHosOpenId())) {
            AreaModel model = new AreaModel();
            model.setHosOpenId(user.getHosOpenId());
            model.setShortName(user.getHospital());
            model.setFullName(user.getHospital());
            model.setHosProvinceId(user.getHosProvinceId());
            model.setHosProvince(user.getHosProvince());
            model.setHosCityId(user.getHosCityId());
            model.setHosCity(user.getHosCity());
            model.setHosAreaId(user.getHosAreaId());
            model.setHosArea(user.getHosArea());
            temp = model;
        }

        // The selector is added as a fragment, and its result comes back as an EventResult of type
        // 2.
        FragmentNavigator.addFragmentDefault(getSupportFragmentManager(),
                AreaSelectorFragment.getInstance(getString(R.string.working_hospital), temp, true),
                "AreaSelectorFragment");
    }

    private void showTitlePicker() {
        Intent intent = new Intent(this, TitleListActivity.class);
        intent.putExtra("data", commitModel.postId);
        startActivity(intent);
    }

    /**
     * Back first pops a shown fragment, such as the area selector, and finishes the activity only
     * when the back stack is empty; the key is always consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            hideKeyboard();
            if (getSupportFragmentManager().getBackStackEntryCount() < 1) {
                finish();
            } else {
                getSupportFragmentManager().popBackStackImmediate();
            }
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    /**
     * Receives picker results from EventBus on the main thread. Type 2 is hospital, 3 is
     * department and 4 is title. Each sets both the visible text and the id on commitModel, and
     * the Next button is re-evaluated after every non-null event, including unknown types.
     */
    public void onEventMainThread(EventResult result) {
        if (result != null) {
            switch (result.getType()) {
                case 2:
                    // Prefers the short name and falls back to the full name when it is empty; the
                    // displayed name is also the one committed.
                    String name = result.getHospitalApply().getShortName();
                    if (TextUtils.isEmpty(name)) {
                        name = result.getHospitalApply().getFullName();
                    }
                    progressHelper.setText(R.id.hospital_text, name);
                    commitModel.hospital = name;
                    commitModel.hosOpenId = result.getHospitalApply().getHosOpenId();

                    hospitalArea = result.getArea();
                    break;
                case 4:
                    progressHelper.setText(R.id.title_text, result.getDepartmentInfo().getPostName());
                    commitModel.postId = result.getDepartmentInfo().getPostId();
                    break;

                case 3:
                    progressHelper.setText(R.id.department_text, result.getDepartment().getName());
                    commitModel.hosDeptId = result.getDepartment().getId();
                    break;
                default:
            }
            updateNextButton();
        }
    }

    /**
     * The isRegistered guard is needed because onStart runs again each time the activity returns
     * to the foreground.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Unregistering only in onDestroy keeps the activity subscribed while a department or title
     * list is on top of it, so their result events are still received.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Request code 100 starts step two; onActivityResult finishes this screen when step two
     * returns RESULT_OK.
     */
    @Override
    public void onCommitSuccess() {
        openActivityForResult(AuthSecondActivity.class, 100);
    }

    /**
     * Code 0 means the referrer was accepted, so the code is stored and the commit is sent. Code
     * -1 shows the server message inline under the invitation field. Any other code shows it as a
     * toast. In both failure cases the progress bar is hidden.
     */
    @Override
    public void onCheckResult(int code, String message) {
        if (code == 0) {
            commitModel.referrer = progressHelper.getTextString(R.id.et_invitation_code);

            AuthRequest.commit(commitModel, this);
        } else if (code == -1) {
            setProgreBarVisibility(false);
            progressHelper.setText(R.id.text_view_referrer_error_hint, message);
            progressHelper.setVisibility(R.id.text_view_referrer_error_hint, View.VISIBLE);
        } else {
            showShortToast(message);
            setProgreBarVisibility(false);
        }
    }

    @Override
    public void onInitData(CertificationImages result) { }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK finishes this screen, whatever the request code.
        if (resultCode == RESULT_OK) {
            finish();
        }
    }

    /**
     * Enabled only when the name and all four selection texts are non-empty and none of the
     * selection texts still shows the "请选择" placeholder; the name is checked for length only.
     */
    private void updateNextButton () {

        if (progressHelper.getText(R.id.username).length() > 0
                && progressHelper.getText(R.id.gender_text).length() > 0
                && progressHelper.getText(R.id.hospital_text).length() > 0
                && progressHelper.getText(R.id.title_text).length() > 0
                && progressHelper.getText(R.id.department_text).length() > 0
                && !"请选择".equals(progressHelper.getTextString(R.id.gender_text))
                && !"请选择".equals(progressHelper.getTextString(R.id.hospital_text))
                && !"请选择".equals(progressHelper.getTextString(R.id.title_text))
                && !"请选择".equals(progressHelper.getTextString(R.id.department_text))) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }
    }

    /**
     * The base watcher re-evaluates the Next button on every change; subclasses add their own
     * behaviour and must call super to keep this.
     */
    class BaseTextChangeWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateNextButton();
        }

        @Override
        public void afterTextChanged(Editable s) { }
    }
}
