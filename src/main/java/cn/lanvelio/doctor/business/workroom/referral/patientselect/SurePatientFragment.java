/*
 * initView builds the adapter over the patients field, and initData requests the patient list with
 * this fragment as the PatientSelectView callback. onPatientListLoaded refills patients and
 * redraws the list, and initListener registers the fragment for row taps.
 */
package cn.lanvelio.doctor.business.workroom.referral.patientselect;

import android.support.v7.widget.LinearLayoutManager;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.study.patient.MyPatientModel;
import cn.lanvelio.doctor.business.study.main.patient.flag.detail.select.PatientListRequest;
import cn.lanvelio.doctor.business.study.main.patient.flag.detail.select.PatientSelectView;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Patient picker page. Tapping a row hands the patient to EventBus and then leaves the page.
 */
public class SurePatientFragment extends BaseFragment implements PatientSelectView,
        GroupedRecyclerAdapter.OnItemClickListener<MyPatientModel.PatientList>{

    private LYRecyclerView patientList;
    private PatientSectionAdapter adapter;
    private ArrayList<MyPatientModel.PatientList> patients = new ArrayList<>();

    public SurePatientFragment() {
        super(R.layout.sure_patient_fragment_layout);
    }

    @Override
    protected String getPageKey() {
        return PAGE_KEY;
    }

    public static final String PAGE_KEY = "SurePatientFragment";

    @Override
    public void initView() {
        patientList = viewHelper.findView(R.id.patient_list);
        patientList.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new PatientSectionAdapter(getActivity(), patients, R.layout.center_item_patient);
        patientList.setAdapterAppointPrompt(adapter);
        patientList.setmEmptyDataPromptDrawable(getResources().getDrawable(R.drawable.empty_common_2));
        patientList.setEmptyDataPromptString("还没有患者，赶快招募吧");
    }

    @Override
    public void initData() {
        // The first argument is passed as null. Results come back through onPatientListLoaded, the
        // PatientSelectView callback this fragment implements, not as a return value.
        PatientListRequest.fetchPatientList(null, this);
    }

    @Override
    public void initListener() {
        // adapter is only assigned in initView, so this must run after it or the call throws
        // NullPointerException.
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void onCommitResult(int tag, String postStr) {

    }

    /**
     * 当后台请求成功回调给界面显示列表的调用方法
     *
     * @param data 对应列表cell的model
     */
    @Override
    public void onPatientListLoaded(List<MyPatientModel.PatientList> data) {
        // Cleared and refilled in place, so the list object passed to the adapter constructor in
        // initView is the one that holds the data. A null data throws in addAll after the old rows
        // are already cleared.
        patients.clear();
        patients.addAll(data);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(int viewId, MyPatientModel.PatientList item) {
        // The item is posted on EventBus before onBackPressed leaves the page.
        EventBus.getDefault().post(item);
        onBackPressed();
    }

}
