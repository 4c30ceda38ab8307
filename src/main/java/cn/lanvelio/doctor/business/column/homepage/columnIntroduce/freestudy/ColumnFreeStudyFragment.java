/*
 * Shows a column's free trial courses in a pull-to-refresh list. initData reads the column id and
 * name that newInstance stored and asks ColumnFreeStudyRequest for page 1. The reply comes back
 * through onInit, onRefresh or onLoadMoreData, and each of these fills the courseItems list that
 * courseAdapter displays. A categorised result shows one category at a time, chosen from a
 * directory popup. A flat result is paged on load-more. Item clicks open a live or study screen
 * and mark the item browsed a second later.
 */
package cn.lanvelio.doctor.business.column.homepage.columnIntroduce.freestudy;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.column.my.ColumnCourseAdapter;
import cn.lanvelio.doctor.business.model.column.ColumnCourseBean;
import cn.lanvelio.doctor.business.study.StudyActivity;
import cn.lanvelio.doctor.business.study.live.VideoLiveActivity;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;
import cn.lanvelio.doctor.framework.ui.pulldown_refresh.PullDownRefreshLayout;
import cn.lanvelio.doctor.framework.ui.pulldown_refresh.PullDownRefreshLayout;
import cn.lanvelio.doctor.framework.ui.pulldown_refresh.PullDownRefreshListener;
import cn.lanvelio.doctor.framework.ui.widget.ViewTitle;
import cn.lanvelio.doctor.framework.ui.widget.text.IconfontTextView;
import cn.lanvelio.doctor.framework.util.PopupHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 免费内容
 */
public class ColumnFreeStudyFragment extends BaseFragment implements View.OnClickListener, ColumnFreeStudyView, LYRecyclerView.OnLoadMoreListener {
    public static final String TAG = "ColumnFreeStudyFragment";
    private PullDownRefreshLayout refreshLayout;
    private ViewTitle titleView;
    private long columnId;
    private TextView directoryName;
    private TextView directoryCount;
    private IconfontTextView directoryArrow;
    private ColumnCourseBean columnData;
    private LYRecyclerView recyclerView;
    /**
     * courseAdapter holds this same list by reference, so every update changes it in place and
     * then notifies the adapter.
     */
    private List<Object> courseItems = new ArrayList<>();
    private ColumnCourseAdapter courseAdapter;
    private LinearLayout directoryContainer;
    /**
     * Index of the category shown. It starts at 0 and survives refreshes, so onInit reloads the
     * same category.
     */
    private int selectedCategory;
    private RelativeLayout directoryLayout;
    /**
     * Server total of the flat course list, compared with the loaded count in onLoadMore. It is
     * only updated when that total is above zero.
     */
    private int totalCount;
    /**
     * Page to request next; pull-to-refresh resets it to 1 and each load-more request increments
     * it first.
     */
    private int pageNo = 1;

    private PullDownRefreshListener refreshListener = new PullDownRefreshListener() {
        @Override
        public boolean canRefresh(PullDownRefreshLayout frame, View content, View header) {
            // Refresh only starts when the list is scrolled to its top; otherwise a downward drag
            // scrolls the list.
            return recyclerView.isAtTop();
        }

        @Override
        public void onRefresh(PullDownRefreshLayout frame) {
            // The page-1 result goes through onRefresh to onInit, which clears the list, so paging
            // restarts from the beginning.
            pageNo = 1;
            ColumnFreeStudyRequest.requestRefresh(columnId, 0, 1, pageNo, ColumnFreeStudyFragment.this);
        }
    };
    public ColumnFreeStudyFragment() {
        super(R.layout.column_course_fragment);
    }

    /**
     * Arguments are kept in a Bundle so they survive fragment re-creation; initData reads them
     * back.
     */
    public static ColumnFreeStudyFragment newInstance(long columnId, String columnName) {
        ColumnFreeStudyFragment fragment = new ColumnFreeStudyFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("columnId", columnId);
        bundle.putString("columnName", columnName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initView() {
        refreshLayout = (PullDownRefreshLayout) findViewById(R.id.body);
        titleView = (ViewTitle) findViewById(R.id.view_title);
        directoryLayout = (RelativeLayout) findViewById(R.id.rlDirectory);
        directoryContainer = (LinearLayout) findViewById(R.id.llDirectory);
        directoryName = (TextView) findViewById(R.id.tvDirectoryName);
        directoryCount = (TextView) findViewById(R.id.tvdNumberOfDirectory);
        directoryArrow = (IconfontTextView) findViewById(R.id.itvDirectory);
        recyclerView = (LYRecyclerView) findViewById(R.id.lyrvBody);

        refreshLayout.setPtrHandler(refreshListener);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The fragment is handed to the adapter. onClick expects item views with id R.id.item that
        // carry their CourseItemBean as the view tag.
        courseAdapter = new ColumnCourseAdapter(getContext(), courseItems, R.layout.item_child_column_course, R.layout.item_group_column_course, this);
        recyclerView.setAdapterAppointPrompt(courseAdapter);
        findViewById(R.id.llDirectory).setOnClickListener(this);
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing column id falls back to -1, and that value is still sent in the request.
            columnId = bundle.getLong("columnId", -1);
            titleView.setCenterText("试看 - " + bundle.getString("columnName"));
            // Without arguments nothing is requested and the list stays empty.
            ColumnFreeStudyRequest.requestInit(columnId, 0, 1, pageNo, this);
        }
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onLoadMore(int i, int itemCountNow, int itemCountAll) {
        // More pages exist while the server total exceeds the items held. For example, a total of
        // 25 with 10 loaded moves pageNo from 1 to 2 and requests page 2. Otherwise the loading
        // footer is hidden.
        if (totalCount  > courseItems.size()) {
            pageNo++;
            ColumnFreeStudyRequest.requestLoadMore(columnId, 0, 1, pageNo, ColumnFreeStudyFragment.this);
        } else {
            recyclerView.hideLoading();
            recyclerView.onRefreshComplete();
        }

    }

    @Override
    protected String getPageKey() {
        return TAG;
    }

    @Override
    public void onInit(ColumnCourseBean courseBean) {
        columnData = courseBean;
        courseItems.clear();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) directoryLayout.getLayoutParams();
        // A categorised result shows the directory bar and the selected category's courses. A flat
        // result hides the bar and shows the first page. The count is capped, so 123456 shows as
        // 99999+.
        if (columnData.getCategoryNum() > 0) {
            if (columnData.getTotalNum() > 99999) {
                directoryCount.setText("(已更新99999+篇)");
            } else {
                directoryCount.setText("(已更新" + columnData.getTotalNum() + "篇)");
            }
            directoryContainer.setVisibility(View.VISIBLE);
            courseItems.addAll(columnData.getCategoryList(selectedCategory));
            layoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.spaceX0);
        } else {
            // Load-more is registered only here and is never removed, even if a later refresh
            // returns categories.
            recyclerView.setOnLoadMoreListener(this);

            if (columnData.getCoursePage().getTotal() > 0) {
                totalCount = columnData.getCoursePage().getTotal();
                if (columnData.getCoursePage().getTotal() > 99999) {
                    directoryCount.setText("（已更新99999+篇）");
                } else {
                    directoryCount.setText("（已更新" + columnData.getCoursePage().getTotal() + "篇）");
                }
            }

            directoryContainer.setVisibility(View.GONE);
            courseItems.addAll(columnData.getCoursePage().getList());
            layoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.spaceX12);
        }
        courseAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh(ColumnCourseBean courseBean) {
        // A refresh result is handled exactly like the first load: the list is replaced and the
        // selected category is kept.
        onInit(courseBean);
    }


    @Override
    public void onLoadMoreData(ColumnCourseBean courseBean) {
        // Appends the next page after the pages already loaded; totalCount is not touched here.
        courseItems.addAll(courseBean.getCoursePage().getList());
        courseAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item:
                final ColumnCourseBean.ColumnCourseGroup.CourseItemBean item = (ColumnCourseBean.ColumnCourseGroup.CourseItemBean)v.getTag();
                // When doAuthControl returns true, the click stops before any screen opens or the
                // browse count changes.
                if (doAuthControl(item.isNeedLogin(), item.isNeedVerify())) {
                    return;
                }
                // Type 0 opens the live screen by openId. Types 1 and 2 open StudyActivity with
                // page flag 4100 or 4099. Any other type returns without opening a screen or
                // counting a view.
                if (item.getCourseType() == 0) {
                    // 直播
                    Bundle bundle = new Bundle(1);
                    bundle.putString("openId", item.getOpenId());
                    goNextActivity(VideoLiveActivity.class, bundle);
                } else {
                    Intent intent = new Intent(getContext(), StudyActivity.class);
                    if (item.getCourseType() == 1) {
                        intent.putExtra("page_flag", 4100);
                    } else if (item.getCourseType() == 2){
                        intent.putExtra("page_flag", 4099);
                    } else {
                        return;
                    }
                    intent.putExtra("question_openid", item.getOpenId());
                    startActivity(intent);
                }

                // One second later, the captured item is marked browsed, its browse count goes up
                // by one and the list is redrawn.
                int delayMillis = 1000;
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        item.setBrowsed(true);
                        item.setBrowseNum(item.getBrowseNum() + 1);
                        courseAdapter.notifyDataSetChanged();
                    }
                }, delayMillis);
                break;
            case R.id.llDirectory:
                // The arrow points up while the directory popup is open, and onDismissed turns it
                // back down.
                directoryArrow.setText(R.string.common_arrow_up);
                PopupHelper.showColumnDirectoryPopup(directoryLayout, getActivity(), columnData, selectedCategory,
                        new PopupHelper.SelectionCallback() {
                            @Override
                            public void onSelected(String name, int id) {
                                // Choosing a category replaces the list with that category from
                                // the last loaded columnData, without sending a new request.
                                selectedCategory = id;
                                directoryName.setTag(id);
                                directoryName.setText(name);
                                courseItems.clear();
                                courseItems.addAll(columnData.getCategoryList(id));
                                courseAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onDismissed() {
                                directoryArrow.setText(R.string.common_arrow_down);
                            }
                        });
                break;
            default:
                break;
        }
    }
}
