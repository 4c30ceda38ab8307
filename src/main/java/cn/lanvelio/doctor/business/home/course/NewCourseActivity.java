/*
 * Screen that shows the recommended course list with pull-to-refresh and cursor-based paging.
 * nextId holds the cursor; initial load, retry and refresh reset it to -1 and replace the list.
 * Load-more sends the current cursor and appends the reply. The adapter binds straight from
 * courseItems, so each reply changes that list and then calls notifyDataSetChanged.
 */
package cn.lanvelio.doctor.business.home.course;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.home.CursorPage;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;
import cn.lanvelio.doctor.framework.ui.pulldown_refresh.PullDownRefreshListener;
import cn.lanvelio.doctor.framework.ui.pulldown_refresh.PullDownRefreshLayout;

import java.util.ArrayList;

public class NewCourseActivity extends BaseActivity implements CourseListView {

    private LYRecyclerView recyclerView;
    private CourseListAdapter adapter;
    /**
     * The adapter is given this same list, so changes here show after a notify.
     */
    private ArrayList<CursorPage.Article> courseItems = new ArrayList<>();

    // the next id for request more.  default value is -1, means can't request more.
    private long nextId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_course_activity_layout);

        // The view must be set up before the first request, since the reply callbacks use
        // recyclerView and adapter.
        initView();

        // The first load goes through the same path as the retry button.
        onRetryClick();
    }

    @Override
    protected void onRetryClick() {
        // Retry resets the cursor to -1 before sending the initial request, and its reply
        // replaces the list.
        nextId = -1;
        CourseRequest.requestInit(nextId, this);
    }

    private void initView() {
        recyclerView = findViewById(R.id.body);

        adapter = new CourseListAdapter(
                this,
                courseItems,
                R.layout.sickness_list_item_layout, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapterAppointPrompt(adapter);

        recyclerView.setOnLoadMoreListener(new LYRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int lastVisibleItem, int visibleItemCount, int totalCount) {
                // Any cursor of 0 or above is sent as is. At -1 no request goes out and the
                // loading footer and refresh state are cleared, so the spinner does not stay.
                if(nextId > -1) {
                    CourseRequest.requestLoadMore(nextId, NewCourseActivity.this);
                }else {
                    recyclerView.hideLoading();
                    recyclerView.onRefreshComplete();
                }
            }
        });

        recyclerView.setOnRefreshListener(new PullDownRefreshListener() {
            @Override
            public boolean canRefresh(PullDownRefreshLayout pullDownRefreshLayout2, View view, View view1) {
                return recyclerView.isAtTop();
            }

            @Override
            public void onRefresh(PullDownRefreshLayout pullDownRefreshLayout2) {
                nextId = -1;
                CourseRequest.requestRefresh(nextId, NewCourseActivity.this);
            }
        });
    }

    @Override
    public void onCourseListLoaded(CursorPage cursorPage) {
        recyclerView.onRefreshComplete();
        nextId = cursorPage.nextId;
        courseItems.clear();
        courseItems.addAll(cursorPage.list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCourseListLoadedMore(CursorPage cursorPage) {
        recyclerView.hideLoading();
        recyclerView.onRefreshComplete();
        nextId = cursorPage.nextId;
        courseItems.addAll(cursorPage.list);
        adapter.notifyDataSetChanged();
    }
}
