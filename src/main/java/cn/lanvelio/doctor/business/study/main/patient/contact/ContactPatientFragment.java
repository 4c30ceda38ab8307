/*
 * Shows the contact patient list with pull-to-refresh and load-more paging. The fragment owns one
 * patients list shared by the adapter and ContactListLoader. The loader fills that list and
 * reports through loadListener, which stops the loading indicators and then refreshes the adapter
 * or shows an empty or error view. One ContactPageBean is reused for every request: refresh sets
 * the page number to 1, and load-more asks for the page after the last reply's current page. Each
 * resume also calls NoReadCountCallback to refresh the stored unread count.
 */
package cn.lanvelio.doctor.business.study.main.patient.contact;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.study.patient.contact.ContactPatientModel;
import cn.lanvelio.doctor.business.study.main.patient.MyPatientActivity;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.base.StatusCallback;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;
import cn.lanvelio.doctor.framework.ui.pulldown_refresh.PullDownRefreshLayout;
import cn.lanvelio.doctor.framework.ui.pulldown_refresh.PullDownRefreshListener;
import cn.lanvelio.doctor.framework.util.network.NetworkUtils;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的病人 - 联系人
 */
public class ContactPatientFragment extends BaseFragment {
    /**
     * Holds the same string that getPageKey returns.
     */
    public static final String PAGE_KEY = "ContactPatientFragment";

    /**
     * 病人列表
     */
    private LYRecyclerView recyclerView;
    /**
     * 病人列表数据
     */
    private List<ContactPatientModel> patients = new ArrayList<>();
    /**
     * 数据适配器
     */
    private ContactPatientAdapter adapter;
    /**
     * 数据加载器
     */
    private ContactListLoader loader;

    /**
     * 页码
     */
    private ContactPageBean pageBean;
    /** 获取未读数统计 */
    private NoReadCountCallback noReadCallback;

    /**
     * 加载器回调
     */
    StatusCallback loadListener = new StatusCallback() {
        @Override
        public void onProgress(int errCode) {
        }

        @Override
        public void onComplete(int errCode) {
            recyclerView.hideLoading();
            recyclerView.onRefreshComplete();
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onCancel(int errCode) {
            recyclerView.hideLoading();
            recyclerView.onRefreshComplete();
            // The loader calls onCancel only for page 1, and this check repeats that condition
            // before clearing the list and showing the empty message.
            if (pageBean.getPageNum() == 1) {
                patients.clear();
                recyclerView.showMessageWithImage(StringUtils.getString(R.string.hint_data_empty_for_no_consultation), R.drawable.empty_common);
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onError(int errCode, String errMsg) {
            recyclerView.hideLoading();
            recyclerView.onRefreshComplete();
            // The retry button reloads with the same pageBean, so it asks again for the page
            // number that failed.
            recyclerView.showMessageWithButton(
                    StringUtils.getString(R.string.bad_network_message),
                    R.drawable.error_net,
                    StringUtils.getString(R.string.bad_network_button),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            loader.loadPage(pageBean);
                        }
                    });
        }
    };

    public ContactPatientFragment() {
        super(R.layout.patient_fragment_contact_list);
    }

    @Override
    public void initView() {
        recyclerView = viewHelper.getView(R.id.patient_list);
    }

    @Override
    public void initData() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ContactPatientAdapter(getActivity(), patients, R.layout.patient_contact_chat_list_item);
        recyclerView.setAdapter(adapter);
        // The loader shares the adapter's list and reports through loadListener.
        loader = new ContactListLoader(patients, loadListener);
        pageBean = new ContactPageBean();
        noReadCallback = new NoReadCountCallback();
    }

    @Override
    public void initListener() {
        adapter.setOnItemClickListener(new GroupedRecyclerAdapter.OnItemClickListener<ContactPatientModel>() {
            @Override
            public void onItemClick(int position, ContactPatientModel model) {
                Bundle b = new Bundle();
                b.putInt("page_flag", 12567);
                b.putString("patient_id", model.getPatientOpenId());
                b.putString("patient_name", model.getName());
                b.putString("patient_head", model.getHead());
                b.putString("patient_sex", model.getSex());
                goNextActivity(MyPatientActivity.class,b);
            }
        });


        recyclerView.setOnLoadMoreListener(new LYRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int loadMode, int position, int count) {
                // For example, with 3 pages and current page 2, page 3 is requested; at 3 of 3 the
                // indicators just stop. Both counts start at 0, so load-more does nothing before
                // the first successful reply.
                if(pageBean.getPages() > pageBean.getCurrentPage()) {
                    pageBean.setPageNum(pageBean.getCurrentPage()+1);
                    loader.loadPage(pageBean);
                } else {
                    recyclerView.hideLoading();
                    recyclerView.onRefreshComplete();
                }
            }
        });
        recyclerView.setOnRefreshListener(new PullDownRefreshListener() {
            @Override
            public boolean canRefresh(PullDownRefreshLayout pullDownRefreshLayout, View view, View view1) {
                // Pull-to-refresh starts only when the list is scrolled to the top.
                return recyclerView.isAtTop();
            }

            @Override
            public void onRefresh(PullDownRefreshLayout pullDownRefreshLayout2) {
                pageBean.setPageNum(1);
                loader.loadPage(pageBean);
            }
        });
    }

    @Override
    protected void onInitResume() {
        super.onInitResume();
        // With no network, a retry view is shown instead of loading the list. The unread count
        // request below is still sent.
        if (NetworkUtils.getNetworkType() == NetworkUtils.NETWORK_NONE) { // 无网络
            recyclerView.showMessageWithButton(
                    StringUtils.getString(R.string.bad_network_message),
                    R.drawable.error_net,
                    StringUtils.getString(R.string.bad_network_button),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            loader.loadPage(pageBean);
                        }
                    });
        } else {
            loader.loadPage(pageBean);
        }

        noReadCallback.requestNoReadCount();
    }

    @Override
    protected void onUpdateResume() {
        super.onUpdateResume();
        // When rows are already present, the view is only redrawn; page 1 is reloaded only when
        // the list is empty.
        adapter.notifyDataSetChanged();
        recyclerView.hideLoading();
        recyclerView.onRefreshComplete();
        if(patients.size() == 0) {
            pageBean.setPageNum(1);
            loader.loadPage(pageBean);

        }

        noReadCallback.requestNoReadCount();
    }

    @Override
    protected String getPageKey() {
        return "ContactPatientFragment";
    }
}
