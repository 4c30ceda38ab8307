/*
 * Shows a pull-to-refresh, paged list of open classes and opens a study screen when a course or
 * one of its labels is tapped. The initial load, pull refresh and load-more all go through
 * OpenClassApi with the same pageBean, whose page number is set before refresh and load-more.
 * Every response comes back to showOpenClasses, which clears the list for page 1 or lower and
 * otherwise appends. totalCount and currentPage, taken from the last response, decide whether
 * load-more asks for another page.
 */
package cn.lanvelio.doctor.business.home.openClass;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.common.bean.BasePageBean;
import cn.lanvelio.doctor.business.model.home.PageResult;
import cn.lanvelio.doctor.business.study.StudyActivity;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;
import cn.lanvelio.doctor.framework.ui.pulldown_refresh.PullDownRefreshLayout;
import cn.lanvelio.doctor.framework.ui.pulldown_refresh.PullDownRefreshListener;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class OpenClassActivity extends BaseActivity implements OpenClassView, GroupedRecyclerAdapter.OnItemClickListener<PageResult.CourseInfo>{
    /**
     * Paging request shared by all three fetch kinds. Refresh and load-more rewrite its page
     * number, while the initial fetch sends whatever it holds.
     */
    BasePageBean pageBean = new BasePageBean();
    private LYRecyclerView recyclerView;
    /**
     * The same list object is handed to the adapter, so showOpenClasses changes it in place and
     * then notifies the adapter.
     */
    ArrayList<PageResult.CourseInfo> items = new ArrayList<>();
    private OpenClassAdapter openClassAdapter;
    /**
     * Server total and current page from the last response. Both stay 0 until the first response
     * arrives.
     */
    private int totalCount;
    private int currentPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.open_class_activity_layout);
        setupViews();
        // Reuses the retry hook, so the first load and a retry send the same request.
        onRetryClick();
    }

    private void setupViews() {
        recyclerView = findViewById(R.id.body);
        openClassAdapter = new OpenClassAdapter(this, items, R.layout.sickness_list_item_layout);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapterAppointPrompt(openClassAdapter);
        openClassAdapter.setOnItemClickListener(this);

        recyclerView.setOnLoadMoreListener(new LYRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int itemCount, int lastVisibleItem, int totalItemCount) {
                // Asks for the next page only while fewer items are held than the server total.
                // For example, with a total of 25 and 20 items loaded after page 2, page 3 is
                // requested; once all 25 are held, the footer is hidden instead.
                if(items.size() < totalCount) {
                    pageBean.setPageNum(currentPage + 1);
                    OpenClassApi.fetchLoadMore(pageBean,OpenClassActivity.this);
                } else {
                    recyclerView.hideLoading();
                    recyclerView.onRefreshComplete();
                }
            }
        });

        recyclerView.setOnRefreshListener(
                new PullDownRefreshListener() {

                    @Override
                    public void onRefresh(PullDownRefreshLayout layout) {
                        // Refresh always restarts from page 1, so showOpenClasses drops the old
                        // items.
                        pageBean.setPageNum(1);
                        OpenClassApi.fetchRefresh(pageBean,OpenClassActivity.this);
                    }

                    @Override
                    public boolean canRefresh(PullDownRefreshLayout pullDownRefreshLayout2, View view, View view1) {
                        // Pull-down is allowed only when the list is scrolled to its top.
                        return recyclerView.isAtTop();
                    }
                }
        );

    }

    @Override
    protected void onRetryClick() {
        OpenClassApi.fetchInit(pageBean,OpenClassActivity.this);
    }

    @Override
    public void showOpenClasses(PageResult pageResult) {
        // Ends the refresh indicator for every response, whichever request produced it.
        recyclerView.onRefreshComplete();
        totalCount = pageResult.total;
        currentPage = pageResult.pageNum;
        // A page number of 1 or lower means a first load or a refresh, so old rows are dropped
        // before adding; later pages are appended.
        if(pageResult.pageNum <= 1) {//首次请求、刷新
            items.clear();
        }
        items.addAll(pageResult.list);
        openClassAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(int res, final PageResult.CourseInfo data) {
        switch (res){
            case R.id.item_layout:
                // The study screen opens only when checkLoginAndVerify returns false for the
                // course's needLogin and needVertify flags, where a value of 1 becomes true.
                if(!checkLoginAndVerify(data.needLogin == 1 ? true : false, data.needVertify == 1 ? true : false)) {
                    Intent intent = new Intent(this, StudyActivity.class);
                    intent.putExtra("page_flag",4100);
                    intent.putExtra("question_openid",data.courseOpenId);
                    startActivity(intent);
                }
                break;

            // Label taps read the first entry of the matching label list; the adapter makes this
            // label visible only when that list has an entry.
            case R.id.label_1:
                Intent intent = new Intent(this, StudyActivity.class);
                intent.putExtra("page_flag",4112);
                intent.putExtra("page_tag_id",data.diseaseLabelList.get(0).id);
                intent.putExtra("page_title",data.diseaseLabelList.get(0).name);
                startActivity(intent);
                break;
            case R.id.label_2:
                Intent intent2 = new Intent(this, StudyActivity.class);
                intent2.putExtra("page_flag",4101);
                intent2.putExtra("page_title",data.contentLabelList.get(0).name);
                intent2.putExtra("page_tag_id",data.contentLabelList.get(0).id);
                startActivity(intent2);
                // Records an analytics event whose id joins a fixed prefix with the label id.
                MobclickAgent.onEvent(this, "sickness_tag_id" + data.contentLabelList.get(0).id);
                break;
        }
    }
}
