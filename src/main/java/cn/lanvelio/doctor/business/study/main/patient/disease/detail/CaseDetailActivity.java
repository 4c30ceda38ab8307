/*
 * Shows one case's header and its uploaded batches in a grouped list, loaded by CaseDetailLoader
 * for the case id in the intent. showCaseDetail replaces caseDetail and refills the shared item
 * list before refreshing the adapter, and the header binder reads caseDetail each time it binds.
 * The upload button and each batch's modify button both open UploadOrModifyActivity with request
 * code 100 and the current caseDetail. A RESULT_OK reply reloads the case and passes RESULT_OK
 * back to this screen's caller.
 */
package cn.lanvelio.doctor.business.study.main.patient.disease.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.study.disease.CaseDetail;
import cn.lanvelio.doctor.business.model.study.disease.CaseItem;
import cn.lanvelio.doctor.business.study.main.patient.disease.uploadormodify.UploadOrModifyActivity;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;
import cn.lanvelio.doctor.framework.ui.view.ViewFinder;

import java.util.ArrayList;
import java.util.List;

public class CaseDetailActivity extends BaseActivity implements View.OnClickListener, CaseDetailView {

    public static final String TAG = "CaseDetailFragment";

    /**
     * Read with getLongExtra as the case id, so callers must put a long under this key or caseId
     * becomes -1.
     */
    public static final String EXTRA_CASE_OPEN_ID = "caseOpenId";
    public static final String EXTRA_PATIENT_OPEN_ID = "patientOpenId";

    private long caseId;
    private String patientOpenId;

    private LYRecyclerView caseList;

    private CaseItemAdapter adapter;

    private GroupedRecyclerAdapter.HeaderBinder headerCallback;

    private CaseDetail caseDetail;

    private CaseDetailLoader loader;

    /**
     * The adapter holds this list, so showCaseDetail clears and refills it in place instead of
     * replacing it.
     */
    private List<CaseItem> caseItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.case_detail_fragment);
        initView();
        // Both calls need the adapter that initView creates.
        onRetryClick();
        setAdapterListener();
    }

    public void initView() {
        progressHelper = ViewFinder.create(this);
        caseList = progressHelper.findView(R.id.case_list);
        caseList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CaseItemAdapter(this, this, caseItems, R.layout.item_case_detail);
        caseList.setAdapterAppointPrompt(adapter);
        // The drawable and message are the list's empty-data prompt.
        caseList.setmEmptyDataPromptDrawable(getResources().getDrawable(R.drawable.empty_common_2));
        caseList.setEmptyDataPromptString(getString(R.string.event_data_empty_message_case));
    }

    @Override
    protected void onRetryClick() {
        // A fresh CaseDetail gives the header binder and the click handlers an object to work with
        // before the first response arrives.
        caseDetail = new CaseDetail();
        initHeader();
        Intent intent = getIntent();
        if (intent != null) {
            caseId = intent.getLongExtra(EXTRA_CASE_OPEN_ID, -1L);
            patientOpenId = intent.getStringExtra(EXTRA_PATIENT_OPEN_ID);
        }
        // 12568 and "init" must match the values CaseDetailLoader.onSuccess checks; with any other
        // values, the response is dropped without reaching showCaseDetail.
        loader = new CaseDetailLoader(12568, "init", CaseDetailActivity.this);
        loader.load(caseId);
    }

    private void initHeader() {
        findViewById(R.id.upload_image).setOnClickListener(this);
        headerCallback = new GroupedRecyclerAdapter.HeaderBinder() {
            @Override
            public void onBindHeader(CommentViewHolder holder) {
                // The binder reads the field at bind time, so after each load the header shows the
                // latest caseDetail.
                holder.setText(R.id.case_number, "NO: " + caseDetail.caseNo);
                holder.setText(R.id.case_name,caseDetail.projectNo + " | " + caseDetail.caseName);
            }
        };
    }

    public void setAdapterListener(){
        adapter.setModifyListener(new CaseItemAdapter.OnModifyClickListener(){
            @Override
            public void onClick(View view, CaseItem mCaseItem, int groupPosition) {
                // This changes the shared caseDetail, so mCaseItem stays set afterwards, and a
                // later upload click only flips isNewUpload back to true.
                caseDetail.isNewUpload = false;
                caseDetail.mCaseItem = mCaseItem;
                caseDetail.patientOpenId = patientOpenId;
                Intent mIntent = new Intent(CaseDetailActivity.this, UploadOrModifyActivity.class);
                mIntent.putExtra("data", caseDetail);
                startActivityForResult(mIntent, 100);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.upload_image:
                caseDetail.isNewUpload = true;
                caseDetail.patientOpenId = patientOpenId;
                Intent intent = new Intent(CaseDetailActivity.this, UploadOrModifyActivity.class);
                intent.putExtra("data", caseDetail);
                startActivityForResult(intent, 100);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 100 with RESULT_OK reloads the case; a cancelled upload or edit leaves the
        // list as it is.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            loader.load(caseId);
            setResult(RESULT_OK);
        }
    }

    @Override
    public void showCaseDetail(CaseDetail caseDetail) {
        this.caseDetail = caseDetail;
        if (headerCallback != null) {
            adapter.setListHeader(R.layout.case_detail_fragment_header, headerCallback);
        }
        caseItems.clear();
        // caseItemList must be non-null here, or the addAll call fails.
        caseItems.addAll(this.caseDetail.caseItemList);
        // With no batches, the project_title view outside the list is shown with the same number
        // and name the header uses; once batches exist, it is hidden.
        if (this.caseDetail.caseItemList.size() == 0) {
            progressHelper.setVisibility(R.id.project_title, View.VISIBLE);
            progressHelper.setText(R.id.case_number, "NO: " + this.caseDetail.caseNo);
            progressHelper.setText(R.id.case_name, this.caseDetail.projectNo + " | " + this.caseDetail.caseName);
        } else {
            progressHelper.setVisibility(R.id.project_title, View.GONE);
        }
        adapter.notifyDataSetChanged();
    }
}
