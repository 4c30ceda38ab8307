/*
 * Shows one paged list of disease guides for a single category and routes taps to detail or tag
 * screens. The category id comes from the "data" argument set by SicknessPagerAdapter. Paging uses
 * a shared BasePageBean: page size 10, page number raised before each load-more. Every reply
 * arrives through onSicknessListLoaded, which clears the list only for page 1 or below.
 * onItemClick receives the adapter's tap reports, keyed by the tapped view's id.
 */
package cn.lanvelio.doctor.business.home.sickness;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.common.bean.BasePageBean;
import cn.lanvelio.doctor.business.model.home.CoursePage;
import cn.lanvelio.doctor.business.study.StudyActivity;
import cn.lanvelio.doctor.business.study.live.VideoLiveActivity;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 【病种攻略】的fragment类
 */
public class SicknessListFragment extends BaseFragment implements SicknessListView,
        GroupedRecyclerAdapter.OnItemClickListener<CoursePage.CourseSummary> {

    /**
     * -1 when the arguments lack "data".
     */
    private int categoryId;
    private LYRecyclerView recyclerView;
    private SicknessListAdapter adapter;
    /**
     * One bean is reused for every request. Load-more changes its page number in place before
     * sending.
     */
    private BasePageBean pageBean = new BasePageBean();

    /**
     * total and pageNum come from the last reply and decide whether another page exists.
     */
    private int total;
    private int pageNum;
    private ArrayList<CoursePage.CourseSummary> sicknessItems = new ArrayList<>();

    public SicknessListFragment() {
        super(R.layout.sickness_list_fragment);
    }

    @Override
    public void initView() {
        pageBean.setPageSize(10);
        recyclerView = viewHelper.findView(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new SicknessListAdapter(getContext(), sicknessItems, R.layout.sickness_list_item_layout);
        recyclerView.setAdapterAppointPrompt(adapter);
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void initData() {
        // Without arguments no request is sent and the list stays empty.
        Bundle bundle = getArguments();
        if(bundle != null){
            categoryId = bundle.getInt("data", -1);
            SicknessListRequest.requestFirstPage(categoryId, pageBean, this);
        }
    }

    @Override
    public void initListener() {
        recyclerView.setOnLoadMoreListener(new LYRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int lastVisibleItem, int visibleItemCount, int totalCount) {
                // Another page is asked for only while fewer items are held than the server total.
                // For example, with total 23 and 10 per page, pages 2 and 3 are fetched; after
                // page 3 holds 23 items the footer is just hidden.
                if(sicknessItems.size() < total) {
                    pageBean.setPageNum(pageNum + 1);
                    SicknessListRequest.requestLoadMore(categoryId, pageBean, SicknessListFragment.this);
                }else {
                    recyclerView.hideLoading();
                    recyclerView.onRefreshComplete();
                }
            }
        });
    }

    @Override
    protected String getPageKey() {
        return "SicknessListFragment";
    }

    @Override
    public void onSicknessListLoaded(CoursePage coursePage) {
        recyclerView.onRefreshComplete();
        total = coursePage.total;
        pageNum = coursePage.pageNum;
        // Page 1 or below replaces the list, and later pages append. This is how a first page is
        // told apart from load-more, since both arrive through this one callback.
        if (coursePage.pageNum <= 1) {
            sicknessItems.clear();
        }
        sicknessItems.addAll(coursePage.list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(int viewId, CoursePage.CourseSummary item) {
        switch (viewId) {
            case R.id.item_layout:
                // Navigation happens only when doAuthControl returns false. Status picks the
                // target: 0 opens live, 1 and 2 open StudyActivity with page flags 4100 and 4099,
                // and any other value shows a toast.
                if(!doAuthControl(item.needLogin == 1, item.needVertify == 1)) {
                    if (item.status == 0) {
                        Bundle bundle = new Bundle(1);
                        bundle.putString("openId", item.openId);
                        goNextActivity(VideoLiveActivity.class, bundle);
                    } else {
                        Intent intent = new Intent(getActivity(), StudyActivity.class);
                        if (item.status == 1) {
                            intent.putExtra("page_flag", 4100);
                        } else if (item.status == 2) {
                            intent.putExtra("page_flag", 4099);
                        } else {
                            showToastShort("暂不支持的资源类型");
                            return;
                        }
                        intent.putExtra("question_openid", item.openId);
                        startActivity(intent);
                    }
                }
                break;
            // Opens StudyActivity for the first disease tag with page_flag 4112, after logging a
            // click event.
            case R.id.label_1:
                MobclickAgent.onEvent(getContext(),"Home_DiseaseLabel_Click");
                Intent diseaseIntent = new Intent(getContext(), StudyActivity.class);
                diseaseIntent.putExtra("page_flag", 4112);
                diseaseIntent.putExtra("page_tag_id", item.diseaseLabelList.get(0).id);
                diseaseIntent.putExtra("page_title", item.diseaseLabelList.get(0).name);
                startActivity(diseaseIntent);
                break;
            // Opens the first content tag with page_flag 4101. It logs one event before opening
            // and a second, tag-specific event after.
            case R.id.label_2:
                MobclickAgent.onEvent(getContext(),"Home_ContentLabel_Click");
                Intent contentIntent = new Intent(getContext(), StudyActivity.class);
                contentIntent.putExtra("page_flag", 4101);
                contentIntent.putExtra("page_title", item.contentLabelList.get(0).name);
                contentIntent.putExtra("page_tag_id", item.contentLabelList.get(0).id);
                startActivity(contentIntent);
                MobclickAgent.onEvent(getContext(), "sickness_tag_id" + item.contentLabelList.get(0).id);
                break;
            default:
                break;
        }
    }
}
