/*
 * Shows a paged list of courses filtered by tag or by sickness, with pull-to-refresh and
 * load-more. The fragment owns the courseList shown by CategoryAdapter and a CategoryParams whose
 * nextId tracks paging. Every load goes through CategoryLoader, which reports back through
 * showCourseList with a ret code that decides whether the list is replaced, appended, emptied or
 * left with an error message. initData must run before initListener, since the listeners use its
 * adapter, params and loader. Live status events from EventBus update a matching row in place, and
 * item clicks open the live, video or image-text page.
 */
package cn.lanvelio.doctor.business.study.category;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.content.Intent;
import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.ChangeLiveStatus;
import cn.lanvelio.doctor.business.model.home.HomeData.FamilyCourse.CourseDetail2;
import cn.lanvelio.doctor.business.model.course.CourseMainList;
import cn.lanvelio.doctor.business.study.StudyActivity;
import cn.lanvelio.doctor.business.study.live.VideoLiveActivity;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;
import cn.lanvelio.doctor.framework.ui.pulldown_refresh.PullDownRefreshListener;
import cn.lanvelio.doctor.framework.ui.pulldown_refresh.PullDownRefreshLayout;
import cn.lanvelio.doctor.framework.ui.widget.ViewTitle;
import cn.lanvelio.doctor.framework.util.network.NetworkUtils;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 分类列表
 */
public class CategoryFragment extends BaseFragment implements CategoryListCallback {

    private static final String PAGE_KEY = "CategoryFragment";
    private static final String TITLE_KEY = "title";
    private static final String SICKNESS_ID_KEY = "sicknessId";
    private static final String TAG_ID_KEY = "tagId";

    private String title;
    private long sicknessId;
    private long tagId;

    private LYRecyclerView recyclerView;
    private CategoryAdapter adapter;
    private ArrayList<CourseDetail2> courseList = new ArrayList<>();

    private CategoryParams params;
    private CategoryLoader loader;

    /**
     * Builds a tag-based list. sicknessId is not stored, so it reads as 0 and the request filters
     * by tag only.
     */
    public static CategoryFragment newInstanceByTitle(String title, long tagId) {

        CategoryFragment fragment = new CategoryFragment();
        Bundle args = new Bundle();
        args.putString(TITLE_KEY, title);
        args.putLong(TAG_ID_KEY, tagId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds a sickness-based list with no title. The title bar is hidden and tagId reads as 0.
     */
    public static CategoryFragment newInstanceBySickness(long sicknessId) {

        CategoryFragment fragment = new CategoryFragment();
        Bundle args = new Bundle();
        args.putLong(SICKNESS_ID_KEY, sicknessId);
        fragment.setArguments(args);
        return fragment;
    }

    public CategoryFragment() {
        super(R.layout.study_fragment_category);
    }

    @Override
    public void initView() {

        ViewTitle viewTitle = viewHelper.findView(R.id.title);
        if (getArguments() != null) {
            title = getArguments().getString(TITLE_KEY);
            sicknessId = getArguments().getLong(SICKNESS_ID_KEY);
            tagId = getArguments().getLong(TAG_ID_KEY);
        }
        // An empty or missing title hides the title bar, which is always the case for
        // newInstanceBySickness.
        if (StringUtils.isEmpty(title)) {
            viewHelper.setVisibility(R.id.title, View.GONE);
        } else {
            viewHelper.setVisibility(R.id.title, View.VISIBLE);
            viewTitle.setCenterText(title);
        }
        recyclerView = viewHelper.findView(R.id.list);
    }

    @Override
    public void initData() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CategoryAdapter(getActivity(), courseList, R.layout.study_item_category);
        recyclerView.setAdapter(adapter);
        params = new CategoryParams();
        params.setSicknessId(sicknessId);
        params.setTagId(tagId);
        loader = new CategoryLoader(this);
    }

    @Override
    public void initListener() {
        adapter.setOnItemClickListener(itemClickListener);
        recyclerView.setOnLoadMoreListener(new LYRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int state, int position, int totalCount) {
                // Paging continues while nextId is not -1 and the list holds at most 1000 courses.
                // With pages of 20, a list of 1000 still loads once more, reaching 1020, and then
                // stops.
                if (params.getNextId() != -1 && courseList.size() <= 1000) {
                    loader.loadCourses(params);
                } else {
                    // When no further load starts, nothing else would clear the loading footer, so
                    // it is hidden here.
                    recyclerView.hideLoading();
                    recyclerView.onRefreshComplete();
                }
            }
        });

        recyclerView.setOnRefreshListener(new PullDownRefreshListener() {

            @Override
            public boolean canRefresh(PullDownRefreshLayout refreshLayout,
                                             View targetScrollableView, View axisView) {
                return recyclerView.isAtTop();
            }

            @Override
            public void onRefresh(PullDownRefreshLayout refreshLayout) {
                // Resetting nextId makes the next result replace the list instead of appending to
                // it, and sends the request without a nextId.
                params.setNextId(0);
                loader.loadCourses(params);
            }
        });
    }

    @Override
    protected void onInitResume() {
        super.onInitResume();

        // 0 表示当前无网络
        if (NetworkUtils.getNetworkType() == NetworkUtils.NETWORK_NONE) {
            recyclerView.showMessageWithButton(StringUtils.getString(R.string.bad_network_message), R.drawable.error_net, StringUtils.getString(R.string.bad_network_button), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loader.loadCourses(params);
                }
            });
        } else {
            // The indicator shown here is also requested by the loader's start signal (ret 4)
            // while the list is empty.
            loader.loadCourses(params);
            recyclerView.showLoading();
        }

    }

    @Override
    protected void onUpdateResume() {
        super.onUpdateResume();
        // On a later resume the list is redrawn and any leftover loading or refresh indicator is
        // cleared. An empty list is reloaded from the first page.
        adapter.notifyDataSetChanged();
        recyclerView.hideLoading();
        recyclerView.onRefreshComplete();

        if (courseList.size() == 0) {
            params.setNextId(0);
            loader.loadCourses(params);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The registration is checked because onStart can run again when the fragment comes back
        // to the foreground. Unregistering happens only in onDestroy, so events still arrive while
        // the fragment is stopped.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * EventBus delivers this on the main thread. Only the first course whose openId matches gets
     * the new live state, and only its row is redrawn.
     */
    public void onEventMainThread(ChangeLiveStatus status) {
        if (adapter == null || adapter.getItemCount() <= 0) {
            return;
        }

        for (int i = 0; i < adapter.getItemCount(); i++) {
            CourseDetail2 course = adapter.getItem(i);
            if (course.getOpenId().equals(status.getOpenId())) {
                course.setLiveStatus(status.getLiveStatus());
                adapter.notifyItemChanged(i);
                break;
            }
        }
    }

    @Override
    protected String getPageKey() {
        return PAGE_KEY;
    }

    private GroupedRecyclerAdapter.OnItemClickListener<CourseDetail2> itemClickListener = new GroupedRecyclerAdapter.OnItemClickListener<CourseDetail2>() {
        @Override
        public void onItemClick(int id, final CourseDetail2 course) {
            // A page is opened only when doAuthControl returns false.
            if (!doAuthControl(course.isNeedLogin(), course.isNeedVertify())) {
                // Status 0 opens the live page, status 1 the video page (flag 4100) and status 2
                // the image-text page (flag 4099). Any other status returns without opening a page
                // or counting a visit.
                if (course.getStatus() == 0) {
                    Intent intent = new Intent(getContext(), VideoLiveActivity.class);
                    intent.putExtra("openId", course.getOpenId());
                    startActivity(intent);
                } else {
                    Intent intent2 = new Intent(getContext(), StudyActivity.class);
                    if (course.getStatus() == 1) {
                        intent2.putExtra("page_flag", 4100);
                    } else if (course.getStatus() == 2) {
                        intent2.putExtra("page_flag", 4099);
                    } else {
                        return;
                    }
                    intent2.putExtra("question_openid", course.getOpenId());
                    getContext().startActivity(intent2);
                }
                // The visitor count is raised only in the local copy, so the row shows one more
                // view at once without a reload.
                course.setVistorVol(course.getVistorVol() + 1); //增加浏览次数
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void showCourseList(CourseMainList o) {
        // ret 4 is the loader's start signal, so it keeps the loading indicators running; every
        // other result ends loading and refreshing.
        if (o.getRet() != 4) {
            recyclerView.hideLoading();
            recyclerView.onRefreshComplete();
        }

        switch (o.getRet()) {
            // Codes -1, 2 and 3 come unchanged from the loader's onFailed. The message is toasted,
            // and an empty list also gets a retry button. Other failure codes only end loading.
            case -1:
            case 2:
            case 3: {
                showToastShort(o.getMsg());
                if (courseList.size() == 0) {
                    recyclerView.showMessageWithButton(StringUtils.getString(R.string.bad_network_message), R.drawable.error_net, StringUtils.getString(R.string.bad_network_button), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loader.loadCourses(params);
                        }
                    });
                }
                break;
            }
            case 0: {
                // nextId 0 marks a first-page load or a refresh, so the old rows are dropped
                // before the new page is added.
                if (params.getNextId() == 0) {
                    courseList.clear();
                }
                courseList.addAll(o.getList());
                adapter.notifyDataSetChanged();
                // The returned nextId is stored for the next load-more; a -1 from the server stops
                // further paging.
                params.setNextId(o.getNextId());
                break;
            }
            case 5: {
                // An empty result on the first page clears the list and shows the empty view. On
                // later pages the list is kept as it is and only the result's message is toasted.
                if (params.getNextId() == 0) {
                    courseList.clear();
                    adapter.notifyDataSetChanged();
                    recyclerView.showMessageWithImage(StringUtils.getString(R.string.hint_data_empty_message), R.drawable.empty_common);
                } else {
                    showToastShort(o.getMsg());
                }
                break;
            }
            case 4: {
                // The start signal shows the full loading view only when nothing is on screen yet.
                if (courseList.size() == 0) {
                    recyclerView.showLoading();
                }
                break;
            }
        }

    }
}
