/*
 * Shows a patient's profile, labels and case records, and drives the flow for adding a new case.
 * Requests go out through PatientDetailCallback, whose results come back through the
 * PatientDetailView methods here. onPatientDetailLoaded stores the CaseDiagnosis, and
 * bindPatientInfo renders it, building the label and case rows by hand. Adding a case is a chain:
 * an account check, then a template popup, then either a statement screen or a save whose returned
 * id opens the upload screen. The header cross-fades as the app bar scrolls, label changes arrive
 * as EventBus String events, and the detail is fetched again on every restart.
 */
package cn.lanvelio.doctor.business.study.main.patient.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.business.imchat.chat.ChatActivity;
import cn.lanvelio.doctor.business.model.common.user.User;
import cn.lanvelio.doctor.business.model.study.disease.CaseDetail;
import cn.lanvelio.doctor.business.model.study.patient.AzCaseModel;
import cn.lanvelio.doctor.business.model.study.patient.CaseDiagnosis;
import cn.lanvelio.doctor.business.model.study.patient.CheckInfoModel;
import cn.lanvelio.doctor.business.model.study.patient.Labels;
import cn.lanvelio.doctor.business.study.main.patient.detail.account.AccountInfoActivity;
import cn.lanvelio.doctor.business.study.main.patient.disease.StatementActivity;
import cn.lanvelio.doctor.business.study.main.patient.disease.detail.CaseDetailActivity;
import cn.lanvelio.doctor.business.study.main.patient.disease.uploadormodify.UploadOrModifyActivity;
import cn.lanvelio.doctor.business.study.main.patient.flag.set.SetTeamFlagActivity;
import cn.lanvelio.doctor.framework.media.image.ImageUtils;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;
import cn.lanvelio.doctor.framework.ui.view.ViewFinder;
import cn.lanvelio.doctor.framework.util.PopupHelper;
import cn.lanvelio.doctor.framework.util.statusbar.DensityUtil;
import cn.lanvelio.doctor.framework.util.statusbar.ScreenUtils;
import cn.lanvelio.doctor.uikit.modules.chat.base.ChatInfo;

import com.tencent.imsdk.TIMConversationType;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PatientDetailActivity extends BaseActivity implements View.OnClickListener,
        PatientDetailView {
    private RelativeLayout expandedLayout;
    private RelativeLayout collapsedLayout;
    private AppBarLayout appBarLayout;

    /**
     * Patient identifier taken from the launching intent's data extra. Every request, and every
     * screen opened from here, is keyed by it.
     */
    private String patientOpenId;
    /**
     * Starts as an empty object and is replaced by each loaded detail. showConcern writes special
     * into it, so the next concern toggle sends the opposite value.
     */
    private CaseDiagnosis patientDetail = new CaseDiagnosis();
    /**
     * Formats the BMI with exactly two decimals.
     */
    private DecimalFormat bmiFormat = new DecimalFormat("0.00");
    /**
     * Label names drawn by bindLabels. They are refilled from the loaded detail or from a posted
     * label event.
     */
    private ArrayList<String> labelNames = new ArrayList<>();
    private LinearLayout selectLayout;
    private LinearLayout caseListLayout;
    private User currentUser = BaseApplication.getInstance().getUserCache();
    /**
     * Template picked for saving. onCaseCreated reads its project number and name, so it must be
     * set before saveCase is called.
     */
    private AzCaseModel selectedCase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.patient_detail_activity_layout);
        Intent intent = getIntent();
        if (intent != null) {
            patientOpenId = intent.getStringExtra("data");
        }
        // Registration lets onEventMainThread receive label updates; onDestroy undoes it.
        EventBus.getDefault().register(this);
        // initViews creates progressHelper, which the load path and initListeners both use, so it
        // must run first.
        initViews();
        onRetryClick();
        initListeners();
    }

    private void initListeners() {
        progressHelper.setOnClickListener(R.id.label_layout, this);
        progressHelper.setOnClickListener(R.id.iv_back1, this);
        progressHelper.setOnClickListener(R.id.contact_patient, this);
        progressHelper.setOnClickListener(R.id.concern_layout, this);
        progressHelper.setOnClickListener(R.id.call_layout, this);
        progressHelper.setOnClickListener(R.id.add_case, this);
    }

    private void initViews() {
        progressHelper = ViewFinder.of(this);

        expandedLayout = findViewById(R.id.rlExpanded);
        collapsedLayout = findViewById(R.id.rlCollapsed);
        appBarLayout = findViewById(R.id.app_bar_layout);

        selectLayout = findViewById(R.id.select_layout);

        caseListLayout = findViewById(R.id.case_list);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back1:
                finish();
                break;
            case R.id.label_layout:
                Bundle b = new Bundle();
                b.putInt("page_flag", 98305);
                b.putString("patient_openid", patientOpenId);
                openActivityWithArgs(SetTeamFlagActivity.class, b);

                break;
            case R.id.contact_patient:
                ChatInfo info = new ChatInfo();
                info.setType(TIMConversationType.C2C);
                info.setId(patientOpenId);
                // Name and avatar come from the last loaded detail, so this expects patientInfo to
                // be present.
                info.setChatName(patientDetail.patientInfo.name);

                Intent intent = new Intent(BaseApplication.getContext(), ChatActivity.class);
                intent.putExtra("chatInfo", info);
                intent.putExtra("headUrl", patientDetail.patientInfo.head);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.concern_layout:
                // Sends the opposite of the current flag: special 1 sends 0, and anything else
                // sends 1. The server's answer comes back through showConcern.
                PatientDetailCallback.commitConcern(patientOpenId, patientDetail.special == 1 ?
                        0 : 1, this);
                break;
            case R.id.add_case:
                // First step of adding a case; the account check result arrives in
                // onCheckInfoLoaded.
                PatientDetailCallback.loadCheckInfo(this);
                break;
            case R.id.call_layout:
                showShortToast("即将开放");
                break;
        }
    }


    @Override
    protected void onRetryClick() {
        // The initial load and the retry both use the init request.
        PatientDetailCallback.loadPatientDetail(patientOpenId, this);
    }

    @Override
    public void onPatientDetailLoaded(CaseDiagnosis mPatientDetail) {
        this.patientDetail = mPatientDetail;

        // Each load starts with the collapsed header invisible, which matches a fully expanded app
        // bar.
        collapsedLayout.setAlpha(0f);

        appBarLayout.addOnOffsetChangedListener(offsetListener);

        bindPatientInfo();
    }

    @Override
    public void showConcern(int special) {
        patientDetail.special = special;
        progressHelper.setTextRes(R.id.concern, special == 1 ?
                R.string.my_patient_concern_press : R.string.my_patient_concern);

    }

    @Override
    public void onCheckInfoLoaded(CheckInfoModel info) {
        // show 0 means the account info must be completed first, and the popup offers to open the
        // account screen with the check data. Any other value goes on to fetch the template list.
        if (info.show == 0) {
            PopupHelper.showHintWithPicPopup(this, "温馨提示", "请先核对或完善您的账户信息", "暂不添加",
                    "去完善",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent3 = new Intent(PatientDetailActivity.this, AccountInfoActivity.class);
                            intent3.putExtra("data", info);
                            intent3.putExtra("texts", "保存成功，您可以添加病例了");
                            startActivity(intent3);
                        }
                    });
        } else {
            PatientDetailCallback.loadAzCaseNames(patientOpenId, this);
        }
    }

    @Override
    public void onCaseCreated(long caseId) {
        CaseDetail detail = new CaseDetail();
        detail.isNewUpload = true;
        detail.caseId = caseId;
        detail.patientOpenId = patientOpenId;
        // Relies on selectedCase having been set in the template picker before saveCase. The
        // upload screen then opens as a new upload for that template.
        detail.projectNo = selectedCase.projectNo;
        detail.caseName = selectedCase.caseName;
        Intent intent = new Intent(this, UploadOrModifyActivity.class);
        intent.putExtra("data", detail);
        startActivity(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Fetches the detail again when the user returns to this screen, so changes made elsewhere
        // appear. The result goes through onPatientDetailLoaded, just like the first load.
        PatientDetailCallback.updatePatientDetail(patientOpenId, this);
    }

    @Override
    public void showAzCaseList(List<AzCaseModel> models) {
        if (models != null && models.size() > 0) {
            PopupHelper.showAzCaseDirectoryPopup(this, models, new AzCaseSelectListener() {
                @Override
                public void onCaseSelected(AzCaseModel model) {
                    // Only templates with hased 0 can start a case. Those with showStatement 0 are
                    // saved right away; the rest open the statement screen with the model, after
                    // the patient id is added to it.
                    if (model.hased == 0) {
                        if (model.showStatement == 0) {
                            selectedCase = model;
                            PatientDetailCallback.saveCase(patientOpenId, model.projectNo,
                                    PatientDetailActivity.this);
                        } else {
                            Intent intent2 = new Intent(PatientDetailActivity.this,
                                    StatementActivity.class);
                            model.patientOpenId = patientOpenId;
                            intent2.putExtra("data", model);
                            startActivity(intent2);
                        }
                    } else {
                        showShortToast("该模板病例已存在，请查看上方信息");
                    }
                }
            });
        } else {
            // A null or empty list shows a no-templates toast instead of the popup.
            showShortToast("暂无病例模板");
        }
    }

    private void bindPatientInfo() {
        CaseDiagnosis.PatientDetail patientInfo = patientDetail.patientInfo;

        progressHelper.setText(R.id.doc_title_name, patientInfo.name);
        ImageUtils.displayWithPlaceholder(this, (ImageView) progressHelper.findView(R.id.head_img),
                patientInfo.head, -1, -1, R.drawable.common_head_icon, R.drawable.common_head_icon);

        progressHelper.setText(R.id.patient_name, patientInfo.name);
        progressHelper.setText(R.id.sex, patientInfo.sex);
        progressHelper.setText(R.id.age, TextUtils.isEmpty(patientInfo.age) ? "" :
                patientInfo.age + "岁");
        progressHelper.setText(R.id.mobile, patientInfo.mobile);
        progressHelper.setText(R.id.address, TextUtils.isEmpty(patientInfo.address) ? "暂无地址" :
                patientInfo.address);

        // BMI needs both values, and the height is converted from centimetres to metres. Weight 70
        // and height 175 give 70 / (1.75 * 1.75) = 22.857..., shown as 22.86. Both strings must
        // parse as numbers, or parseDouble throws.
        if (!TextUtils.isEmpty(patientInfo.weight) && !TextUtils.isEmpty(patientInfo.height)) {
            double weight = Double.parseDouble(patientInfo.weight);
            double height = Double.parseDouble(patientInfo.height) / 100;
            double bmi = weight / (height * height);
            progressHelper.setText(R.id.tv_bmi, bmiFormat.format(bmi));
        } else {
            progressHelper.setText(R.id.tv_bmi, "-/-");
        }

        progressHelper.setText(R.id.tv_weight, TextUtils.isEmpty(patientInfo.weight) ? "--" :
                patientInfo.weight);
        progressHelper.setText(R.id.tv_height, TextUtils.isEmpty(patientInfo.height) ? "--" :
                patientInfo.height);

        progressHelper.setText(R.id.blood_pressure_time, TextUtils.isEmpty(patientInfo
                .bloodPressureTime) ? "--" : patientInfo.bloodPressureTime);
        progressHelper.setText(R.id.blood_pressure, TextUtils.isEmpty(patientInfo.bloodPressure) ?
                "-/-" : patientInfo.bloodPressure);

        progressHelper.setText(R.id.blood_sugar_time, TextUtils.isEmpty(patientInfo.bloodSugarTime)
                ? "--" : patientInfo.bloodSugarTime);
        progressHelper.setText(R.id.blood_sugar, TextUtils.isEmpty(patientInfo.bloodSugar) ? "-/-"
                : patientInfo.bloodSugar);
        progressHelper.setTextRes(R.id.concern, patientDetail.special == 1 ?
                R.string.my_patient_concern_press : R.string.my_patient_concern);

        // Labels from the detail replace any earlier list, and then the label rows are rebuilt.
        labelNames.clear();
        for (Labels label : patientDetail.labels) {
            labelNames.add(label.name);
        }
        bindLabels();

        bindCaseList();
    }

    private void bindCaseList() {
        // Rows are rebuilt from scratch on every bind, so reloading does not duplicate them.
        caseListLayout.removeAllViews();
        List<CaseDiagnosis.CaseRecord> caseList = patientDetail.caseList;

        if (caseList == null || caseList.size() <= 0) {
            caseListLayout.setVisibility(View.GONE);
            return;
        }

        caseListLayout.setVisibility(View.VISIBLE);
        for (int i = 0; i < caseList.size(); i++) {
            final CaseDiagnosis.CaseRecord caseRecord = caseList.get(i);

            View v = getLayoutInflater().inflate(R.layout.case_item_layout, null);
            final TextView caseNo = v.findViewById(R.id.case_no);
            TextView caseName = v.findViewById(R.id.case_name);

            caseNo.setText("NO：" + caseRecord.caseNo);
            caseName.setText(caseRecord.projectNo + " | " + caseRecord.caseName);

            LYRecyclerView list = v.findViewById(R.id.list);
            list.setLayoutManager(new LinearLayoutManager(this));
            // Each record's caseItemList must be non-null, because its size sets both the
            // visibility and the height of the nested list.
            list.setVisibility(caseRecord.caseItemList.size() > 0 ? View.VISIBLE : View.GONE);
            // The nested list gets a fixed height of 22dp per item, so 3 items give 66dp. A 10dp
            // top margin is added below.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup
                    .LayoutParams.MATCH_PARENT,
                    DensityUtil.dpToPx(this, 22 * caseRecord.caseItemList.size()));
            layoutParams.topMargin = DensityUtil.dpToPx(this, 10);
            list.setLayoutParams(layoutParams);
            CaseItemAdapter adapter = new CaseItemAdapter(this, caseRecord.caseItemList, R.layout
                    .case_list_layout);
            list.setAdapter(adapter);
            // Tapping a nested item and tapping the whole row both open the same case detail
            // screen, keyed by the record's caseId.
            adapter.setOnItemClickListener(new GroupedRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int item, Object data) {
                    Intent intent = new Intent(PatientDetailActivity.this, CaseDetailActivity.class);
                    intent.putExtra("caseOpenId", caseRecord.caseId);
                    intent.putExtra("patientOpenId", patientOpenId);
                    startActivity(intent);
                }
            });


            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PatientDetailActivity.this, CaseDetailActivity.class);
                    intent.putExtra("caseOpenId", caseRecord.caseId);
                    intent.putExtra("patientOpenId", patientOpenId);
                    startActivity(intent);
                }
            });


            caseListLayout.addView(v);
        }
    }


    /**
     * Cross-fades the two header layouts by app bar offset. The offset is 0 when fully expanded
     * and grows more negative while collapsing.
     */
    private AppBarLayout.OnOffsetChangedListener offsetListener = new
            AppBarLayout.OnOffsetChangedListener() {
                boolean expanded = true;

                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {

                    if (offset == 0) {
                        applyAlphas(1f, 0f);
                    } else if (Math.abs(offset) >= appBarLayout.getTotalScrollRange()) {
                        applyAlphas(0f, 1f);
                    } else {

                        // Between the two ends, ratio is the offset divided by the scroll range
                        // minus 250dp. With a 1000px range and 250dp at 500px, an offset of -250
                        // gives 0.5, so both headers sit at half alpha.
                        float ratio = (float) Math.abs(offset) / ((float) appBarLayout
                                .getTotalScrollRange() - DensityUtil.dpToPx(PatientDetailActivity
                                .this, 250));
                        applyAlphas(1f - ratio, ratio);
                    }
                    expanded = offset == 0;
                }

                public void applyAlphas(float expandedAlpha, float collapsedAlpha) {
                    expandedLayout.setAlpha(expandedAlpha);
                    collapsedLayout.setAlpha(collapsedAlpha);
                }
            };

    private void bindLabels() {
        selectLayout.removeAllViews();
        // The container is hidden when there are no labels; an empty row is still added at the
        // end.
        selectLayout.setVisibility(labelNames.size() > 0 ? View.VISIBLE : View.GONE);
        //根据标签的宽度 动态变化
        LinearLayout linearLayout = new LinearLayout(this);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        llp.setMargins(0, DensityUtil.dpToPx(this, 10), 0, 0);
        linearLayout.setLayoutParams(llp);

        // Usable row width is the screen width minus 40dp. itemWidth tracks how much of the
        // current row is still free.
        float screenWidth = ScreenUtils.getScreenWidth(this) - DensityUtil.dpToPx(this, 40);
        float itemWidth = screenWidth;

        boolean lineJump = false;
        LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                .WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        llp2.setMargins(DensityUtil.dpToPx(this, 8), 0, 0, 0);

        for (int i = 0; i < labelNames.size(); i++) {
            // A pending line break adds the current row to the container and starts a new row
            // before this label is placed.
            if (lineJump) {
                selectLayout.addView(linearLayout);
                linearLayout = new LinearLayout(this);
                linearLayout.setLayoutParams(llp);
                lineJump = false;
            }
            TextView labelView = (TextView) getLayoutInflater().inflate(R.layout
                    .select_item_textview, null);
            labelView.setText(labelNames.get(i));
            // measure(0, 0) uses unspecified specs, so the measured width is the label's natural
            // width.
            labelView.measure(0, 0);

            // A label wider than a whole row gets a row to itself, and the label after it starts
            // another row.
            if (screenWidth < labelView.getMeasuredWidth()) {//手机宽度小于标签宽度,独占一行
                selectLayout.addView(linearLayout);
                linearLayout = new LinearLayout(this);
                linearLayout.setLayoutParams(llp);
                linearLayout.addView(labelView);
                lineJump = true;
            } else if (itemWidth < labelView.getMeasuredWidth()) {
                i--;
                itemWidth = screenWidth;
                lineJump = true;
            } else {
                // Each placed label uses its width plus a 10dp gap. Only labels after the first in
                // a row get the 8dp left margin.
                itemWidth -= labelView.getMeasuredWidth() + DensityUtil.dpToPx(this, 10);
                if (linearLayout.getChildCount() == 0) {
                    linearLayout.addView(labelView);
                } else {
                    labelView.setLayoutParams(llp2);
                    linearLayout.addView(labelView);
                }
            }

        }
        // The last row is never added inside the loop, so it is attached here.
        selectLayout.removeView(linearLayout);
        selectLayout.addView(linearLayout);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * EventBus calls this on the main thread for each posted String, which is read as
     * comma-separated label names. For example, a,b gives two labels, and empty text clears them
     * all.
     */
    public void onEventMainThread(String labelStr) {
        labelNames.clear();
        if (!TextUtils.isEmpty(labelStr)) {
            String[] rStr = labelStr.split(",");
            labelNames.addAll(Arrays.asList(rStr));
        }
        bindLabels();

    }
}
