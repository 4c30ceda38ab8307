/*
 * Lists organizations with cover images and unread flags, loading them through
 * OrganizationListCallback and receiving results as OrganizationList events on the default
 * EventBus while the fragment is started. Each successful load replaces the whole list and stores,
 * under global_organization_msg_num in preferences, how many organizations have unread messages.
 * Opening an organization clears its flag, lowers that stored count and pushes
 * OrganizationContentListFragment for its id. A BaseResultEvent with page flag 5644 and ret 0
 * triggers a reload.
 */
package cn.lanvelio.doctor.business.center.organization;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.center.Organization;
import cn.lanvelio.doctor.business.model.center.OrganizationList;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;
import cn.lanvelio.doctor.framework.ui.base.FragmentNavigator;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;
import cn.lanvelio.doctor.framework.ui.pulldown_refresh.PullDownRefreshLayout;
import cn.lanvelio.doctor.framework.ui.pulldown_refresh.PullDownRefreshListener;
import cn.lanvelio.doctor.framework.util.PrefsHelper;
import cn.lanvelio.doctor.framework.util.network.NetworkUtils;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 机构列表
 */

public class OrganizationListFragment extends BaseFragment {
    private LYRecyclerView recyclerView;
    private OrganizationAdapter adapter;
    private OrganizationListCallback request;
    private ArrayList<Organization> organizations = new ArrayList<>();
    /**
     * Clicking an unread organization zeroes its newMsg locally and lowers the stored count by
     * one, never below zero; for example a stored 3 becomes 2. The content fragment is then added
     * whether or not the organization had unread messages.
     */
    private GroupedRecyclerAdapter.OnItemClickListener<Organization> itemListener = new GroupedRecyclerAdapter.OnItemClickListener<Organization>() {
        @Override
        public void onItemClick(int position, Organization item) {
            if (item.getNewMsg() > 0) {
                item.setNewMsg(0);
                adapter.notifyDataSetChanged();
                int msgNum = PrefsHelper.getInstance().getInt("global_organization_msg_num");
                if (msgNum > 0) {
                    PrefsHelper.getInstance().saveInt("global_organization_msg_num", msgNum - 1, true);
                }
            }
            FragmentNavigator.addFragmentDefault(getFragmentManager(), OrganizationContentListFragment.newInstance(item.getId()), "OrganizationContentListFragment", false);
        }
    };

    public OrganizationListFragment() {
        super(R.layout.center_fragment_organization_list);
    }

    @Override
    public void initView() {
        recyclerView = viewHelper.findView(R.id.list);
    }

    @Override
    public void initData() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        adapter = new OrganizationAdapter(getActivity(), organizations, R.layout.center_item_organization);
        recyclerView.setAdapter(adapter);

        // request is created here, so initData must run before initListener or onInitResume start
        // a load through it.
        request = new OrganizationListCallback();
    }

    @Override
    public void initListener() {
        adapter.setOnItemClickListener(itemListener);

        recyclerView.setOnRefreshListener(new PullDownRefreshListener() {
            @Override
            public boolean canRefresh(PullDownRefreshLayout view, View contentView, View headerView) {
                return recyclerView.isAtTop();
            }

            @Override
            public void onRefresh(PullDownRefreshLayout view) {
                // Each refresh reloads the full list; no paging cursor is kept here.
                request.loadOrganizations();
            }
        });
    }

    @Override
    protected void onInitResume() {
        // The first resume shows a retry message when there is no network, or else starts the load
        // and shows the loading view until the reply event hides it.
        super.onInitResume();
        // 获取网络，0 表示无网络
        if (NetworkUtils.getNetworkType() == NetworkUtils.NETWORK_NONE) {
            // 显示无网络
            recyclerView.showMessageWithButton(StringUtils.getString(R.string.bad_network_message),
                    R.drawable.error_net,
                    StringUtils.getString(R.string.bad_network_button),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            request.loadOrganizations();
                        }
                    });
        } else {
            request.loadOrganizations();
            recyclerView.showLoading();
        }
    }

    @Override
    protected void onUpdateResume() {
        super.onUpdateResume();
        // Later resumes clear leftover indicators and reload only when no organizations are
        // loaded.
        adapter.notifyDataSetChanged();
        recyclerView.hideLoading();
        recyclerView.onRefreshComplete();
        if (organizations.size() == 0) {
            request.loadOrganizations();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration runs from onStart to onStop, so results posted while the fragment is
        // stopped are not delivered; onUpdateResume then reloads only if the list is still empty.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    public void onEventMainThread(OrganizationList list) {

        // Every ret except 4 ends a request, so the indicators are cleared first; the callback
        // used here never posts 4.
        if (list.getRet() != 4) {
            recyclerView.hideLoading();
            recyclerView.onRefreshComplete();
        }

        switch (list.getRet()) {
            case 0:
                // A success replaces the whole list, then recounts unread organizations before the
                // redraw.
                organizations.clear();
                organizations.addAll(list.getList());
                saveUnreadCount();
                adapter.notifyDataSetChanged();
                break;
            // Codes 2, 3 and -1 are status values passed through from onFailed. Each shows the
            // message and, when the list is empty, a network error view whose button retries.
            case 2:// 请求失败
                showToastShort(list.getMsg());
                if (organizations.size() == 0) {
                    recyclerView.showMessageWithButton(StringUtils.getString(R.string.bad_network_message),
                            R.drawable.error_net,
                            StringUtils.getString(R.string.bad_network_button),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    request.loadOrganizations();
                                }
                            });
                }
                break;
            case 3:
                showToastShort(list.getMsg());
                if (organizations.size() == 0) {
                    recyclerView.showMessageWithButton(StringUtils.getString(R.string.bad_network_message),
                            R.drawable.error_net,
                            StringUtils.getString(R.string.bad_network_button),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    request.loadOrganizations();
                                }
                            });
                }
                break;
            // An empty reply keeps any organizations already shown and only shows a toast; the
            // empty-data view appears only when nothing was loaded.
            case 5:
                if (organizations.size() == 0) {
                    recyclerView.showMessageWithImage(StringUtils.getString(R.string.hint_data_empty_message), R.drawable.empty_common);
                } else {
                    showToastShort(list.getMsg());
                }
                break;
            case -1:
                showToastShort(list.getMsg());
                if (organizations.size() == 0) {
                    recyclerView.showMessageWithButton(StringUtils.getString(R.string.bad_network_message),
                            R.drawable.error_net,
                            StringUtils.getString(R.string.bad_network_button),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    request.loadOrganizations();
                                }
                            });
                }
                break;
            default:
                break;
        }
    }

    /**
     * 保存有未读消息的机构数
     */
    public void saveUnreadCount() {
        // Counts organizations with newMsg above 0, not the messages themselves: newMsg values 2,
        // 0 and 5 store 2. An empty list leaves the stored count unchanged.
        if (organizations != null && organizations.size() > 0) {
            int result = 0;
            for (Organization bean : organizations) {
                result = bean.getNewMsg() > 0 ? result + 1 : result;
            }
            PrefsHelper.getInstance().saveInt("global_organization_msg_num", result, true);
        }
    }

    public void onEventMainThread(BaseResultEvent event) {
        // Only a result event with page flag 5644 and ret 0 reloads the list; other flags and
        // codes are ignored.
        if (event.getPageFlag() == 5644) {
            if (event.getRet() == 0) {
                request.loadOrganizations();
            }
        }
    }

    @Override
    protected String getPageKey() {
        return "OrganizationListFragment";
    }
}
