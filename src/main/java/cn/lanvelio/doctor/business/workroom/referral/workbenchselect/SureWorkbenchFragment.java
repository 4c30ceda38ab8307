/*
 * Lists workbenches loaded by JoinWorkbenchRequest.loadJoinList and hands the chosen one to
 * EventBus, reusing the patient picker's page layout and its patient_list recycler view under its
 * own title. initView builds the adapter over the workbenches field, and initData starts the load
 * with this fragment as the JoinWorkbenchView callback. onListLoaded refills the field and
 * redraws, and initListener routes row taps to onItemClick.
 */
package cn.lanvelio.doctor.business.workroom.referral.workbenchselect;

import android.support.v7.widget.LinearLayoutManager;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.workbench.JoinWorkbenchBean;
import cn.lanvelio.doctor.business.workroom.workbench.JoinWorkbenchRequest;
import cn.lanvelio.doctor.business.workroom.workbench.JoinWorkbenchView;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;
import cn.lanvelio.doctor.framework.ui.widget.ViewTitle;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SureWorkbenchFragment extends BaseFragment implements JoinWorkbenchView,
        GroupedRecyclerAdapter.OnItemClickListener<JoinWorkbenchBean> {

    private LYRecyclerView workbenchList;
    private WorkbenchSectionAdapter adapter;
    private ArrayList<JoinWorkbenchBean> workbenches = new ArrayList<>();

    public SureWorkbenchFragment() {
        super(R.layout.sure_patient_fragment_layout);
    }

    @Override
    protected String getPageKey() {
        return PAGE_KEY;
    }

    public static final String PAGE_KEY = "SureWorkbenchFragment";

    @Override
    public void initView() {
        viewHelper.<ViewTitle>findView(R.id.view_title).setCenterText("请选择转入的工作室");
        workbenchList = viewHelper.findView(R.id.patient_list);
        workbenchList.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new WorkbenchSectionAdapter(getActivity(), workbenches, R.layout.join_workbench_item_layout);
        workbenchList.setmEmptyDataPromptDrawable(getResources().getDrawable(R.drawable.empty_common));
        workbenchList.setEmptyDataPromptString(getString(R.string.studio_no_studio_hint));
        workbenchList.setAdapterAppointPrompt(adapter);
    }

    @Override
    public void initData() {
        // Results arrive through onListLoaded rather than as a return value.
        JoinWorkbenchRequest.loadJoinList(1, this);
    }

    @Override
    public void initListener() {
        // Depends on initView having created adapter; called earlier, it throws
        // NullPointerException.
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(int viewId, JoinWorkbenchBean item) {
        // A workbench without supportAppointment shows a toast and the page stays open. Otherwise
        // the item goes to EventBus.getDefault().e and the page is left.
        if(item.supportAppointment){
            EventBus.getDefault().post(item);
            onBackPressed();
        }else {
            showToastShort("该工作室不支持转诊");
        }
    }


    @Override
    public void onCommitSuccess() {

    }

    @Override
    public void onListLoaded(List<JoinWorkbenchBean> list) {
        // Refilled in place, keeping the list object that initView gave the adapter, before
        // notifyDataSetChanged rebinds the rows. A null list throws in addAll after the old rows
        // are already gone.
        workbenches.clear();
        workbenches.addAll(list);
        adapter.notifyDataSetChanged();
    }

}
