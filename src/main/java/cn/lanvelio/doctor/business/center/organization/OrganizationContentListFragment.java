/*
 * Shows the courses of one organization as a paged, pull-to-refresh list. All requests go through
 * one OrganizationContentCallback with the shared params object, whose nextId is the paging
 * cursor: 0 asks for the first page, and the value each successful reply carries is sent with the
 * next load-more. Results arrive as CourseMainList events on the default EventBus, which this
 * fragment listens to from onStart until onDestroy, and the event handler updates courses and the
 * adapter by ret code. Live-status events patch single rows, and item clicks open a live or study
 * screen chosen by the course status.
 */
package cn.lanvelio.doctor.business.center.organization;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.ChangeLiveStatus;
import cn.lanvelio.doctor.business.model.home.HomeData.FamilyCourse.CourseDetail2;
import cn.lanvelio.doctor.business.model.course.CourseMainList;
import cn.lanvelio.doctor.business.study.StudyActivity;
import cn.lanvelio.doctor.business.study.category.CategoryAdapter;
import cn.lanvelio.doctor.business.study.live.VideoLiveActivity;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;
import cn.lanvelio.doctor.framework.ui.pulldown_refresh.PullDownRefreshLayout;
import cn.lanvelio.doctor.framework.ui.pulldown_refresh.PullDownRefreshListener;
import cn.lanvelio.doctor.framework.util.network.NetworkUtils;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 机构─内容列表界面
 */
public class OrganizationContentListFragment extends BaseFragment {
    /**
     * Argument key under which newInstance stores the organization id; initData copies it into
     * params.
     */
    private static final String ORGANIZATION_ID_ARG = "organization_id";

    private LYRecyclerView recyclerView;
    private CategoryAdapter adapter;
    /**
     * The list handed to the adapter; the event handler clears and appends to it and then notifies
     * the adapter, and its size drives the empty-state and load-more checks.
     */
    private ArrayList<CourseDetail2> courses = new ArrayList<>();
    /**
     * nextId starts at 0, so the first load asks for the first page.
     */
    private OrganizationContentParams params = new OrganizationContentParams();
    private OrganizationContentCallback request = new OrganizationContentCallback();

    public static OrganizationContentListFragment newInstance(long organizationId) {
        OrganizationContentListFragment fragment = new OrganizationContentListFragment();
        Bundle args = new Bundle();
        args.putLong(ORGANIZATION_ID_ARG, organizationId);
        fragment.setArguments(args);
        return fragment;
    }

    public OrganizationContentListFragment() {
        super(R.layout.center_fragment_organization_content_list);
    }

    @Override
    public void initView() {
        recyclerView = viewHelper.findView(R.id.list);
    }

    @Override
    public void initData() {
        // Without arguments the organization id stays at its default of 0, which checkParams
        // rejects.
        if(getArguments() != null) {
            params.setOrganizationId(getArguments().getLong(ORGANIZATION_ID_ARG));
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        adapter = new CategoryAdapter(getActivity(), courses, R.layout.study_item_category);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        adapter.setOnItemClickListener(itemClickListener);

        recyclerView.setOnLoadMoreListener(new LYRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int pageNum, int pageSize, int lastViewPosition) {
                // Load-more stops when the last reply's nextId was -1 or once more than 1000
                // courses are loaded; the indicators are then cleared at once because no reply
                // event will arrive to clear them.
                if(params.getNextId() != -1 && courses.size() <= 1000) {
                    request.load(params);
                } else {
                    recyclerView.hideLoading();
                    recyclerView.onRefreshComplete();
                }
            }
        });

        recyclerView.setOnRefreshListener(new PullDownRefreshListener() {
            @Override
            public boolean canRefresh(PullDownRefreshLayout view, View contentView, View headerView) {
                return recyclerView.isAtTop();
            }

            @Override
            public void onRefresh(PullDownRefreshLayout view) {
                // Resetting nextId to 0 makes the success handler clear the old rows before adding
                // the new first page.
                params.setNextId(0);
                request.load(params);
            }
        });
    }

    @Override
    protected void onInitResume() {
        // The first resume either shows a no-network message whose button retries the load, or
        // starts the load and shows the loading view until the reply event hides it.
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
                            request.load(params);
                        }
                    });
        } else {
            request.load(params);
            recyclerView.showLoading();
        }
    }

    @Override
    protected void onUpdateResume() {
        super.onUpdateResume();
        // Later resumes clear leftover loading indicators, and reload from the first page only if
        // nothing has been loaded yet.
        adapter.notifyDataSetChanged();
        recyclerView.hideLoading();
        recyclerView.onRefreshComplete();
        if(courses.size() == 0) {
            params.setNextId(0);
            request.load(params);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The isRegistered check keeps repeated onStart calls from registering twice; registration
        // lasts until onDestroy, so replies that arrive while stopped are still applied.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Updates the live status of the first loaded course whose openId matches the event and
     * redraws only that row; any later match is left unchanged.
     */
    public void onEventMainThread(ChangeLiveStatus event) {
        if (adapter != null && adapter.getItemCount() > 0) {
            for (int i = 0; i < adapter.getItemCount(); i++) {
                CourseDetail2 courseMain = adapter.getItem(i);
                if (courseMain.getOpenId().equals(event.getOpenId())) {
                    courseMain.setLiveStatus(event.getLiveStatus());
                    adapter.notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    public void onEventMainThread(CourseMainList list) {

        // Every code except 4 (request started) ends the request, so the loading and refresh
        // indicators are cleared first.
        if(list.getRet() != 4) {
            recyclerView.hideLoading();
            recyclerView.onRefreshComplete();
        }

        switch (list.getRet()) {
            case 0:
                // nextId is still the cursor this reply answered, and 0 means a first page, so
                // earlier rows are replaced rather than appended. Example: a pull-to-refresh sets
                // 0, the reply carries nextId 30, the list is replaced and the next load-more
                // sends 30.
                if(params.getNextId() == 0) {
                    courses.clear();
                }
                courses.addAll(list.getList());
                adapter.notifyDataSetChanged();
                // Storing the reply's nextId moves the cursor forward; a value of -1 makes
                // onLoadMore stop requesting.
                params.setNextId(list.getNextId());
                break;
            // Codes 2, 3 and -1 arrive through onFailed as the reported status. Each shows the
            // message and, only when no rows are loaded, a network error view whose button retries
            // with the same params.
            case 2:// 请求失败
                showToastShort(list.getMsg());
                if(courses.size() == 0) {
                    recyclerView.showMessageWithButton(StringUtils.getString(R.string.bad_network_message),
                            R.drawable.error_net,
                            StringUtils.getString(R.string.bad_network_button),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    request.load(params);
                                }
                            });
                }
                break;
            case 3:
                showToastShort(list.getMsg());
                if(courses.size() == 0) {
                    recyclerView.showMessageWithButton(StringUtils.getString(R.string.bad_network_message),
                            R.drawable.error_net,
                            StringUtils.getString(R.string.bad_network_button),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    request.load(params);
                                }
                            });
                }
                break;
            // The start event shows the full loading view only when the list is empty, so a
            // load-more or refresh leaves existing rows visible.
            case 4:
                if(courses.size() == 0) {
                    recyclerView.showLoading();
                }
                break;
            // An empty reply to a first-page request clears the list and shows the empty-data
            // view; an empty later page only shows a toast and keeps the rows already loaded.
            case 5:
                if(params.getNextId() == 0) {
                    courses.clear();
                    adapter.notifyDataSetChanged();
                    recyclerView.showMessageWithImage(StringUtils.getString(R.string.hint_data_empty_message), R.drawable.empty_common);
                } else {
                    showToastShort(list.getMsg());
                }
                break;
            case -1:
                showToastShort(list.getMsg());
                if(courses.size() == 0) {
                    recyclerView.showMessageWithButton(StringUtils.getString(R.string.bad_network_message),
                            R.drawable.error_net,
                            StringUtils.getString(R.string.bad_network_button),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    request.load(params);
                                }
                            });
                }
                break;
            default:
                break;
        }
    }

    private GroupedRecyclerAdapter.OnItemClickListener itemClickListener = new GroupedRecyclerAdapter.OnItemClickListener<CourseDetail2>() {

        @Override
        public void onItemClick(int position, CourseDetail2 item) {
            // The course opens only when doAuthControl returns false for its login and
            // verification flags.
            if (!doAuthControl(item.isNeedLogin(), item.isNeedVertify())) {
                Intent intent;
                // Status 0 opens the live video screen with the course openId. Statuses 1 and 2
                // open StudyActivity with page_flag 4100 or 4099 and the openId as
                // question_openid. Any other status returns before the visitor count changes.
                switch (item.getStatus()) {
                    case 0:
                        intent = new Intent(getActivity(), VideoLiveActivity.class);
                        intent.putExtra("openId", item.getOpenId());
                        startActivity(intent);
                        break;
                    case 1:
                        intent = new Intent(getContext(), StudyActivity.class);
                        intent.putExtra("page_flag", 4100);
                        intent.putExtra("question_openid", item.getOpenId());
                        getContext().startActivity(intent);
                        break;
                    case 2:
                        intent = new Intent(getContext(), StudyActivity.class);
                        intent.putExtra("page_flag", 4099);
                        intent.putExtra("question_openid", item.getOpenId());
                        getContext().startActivity(intent);
                        break;
                    default:
                        return;
                }
                // item view+1
                item.setVistorVol(item.getVistorVol()+1);
                // After a screen is launched, the local visitor count has been raised by one, and
                // the whole list is redrawn to show it.
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected String getPageKey() {
        return "OrganizationContentListFragment";
    }
}
