/*
 * Shows a recommended-question feed in a pull-to-refresh recycler list and reacts to taps on its
 * rows. The first load, pull-down refresh and load-more each go through QuestionRequest with this
 * fragment as the view. The page callbacks then fill or replace items and redraw the adapter.
 * Tapping a row or its question link opens another screen for a result and keeps the row in
 * selectedItem, so onActivityResult can update its praise state or drop it. Praise taps queue the
 * row in pendingPraises, and each praise success settles the oldest queued row.
 */
package cn.lanvelio.doctor.business.question.list;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Toast;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.assistant.login.LoginActivity;
import cn.lanvelio.doctor.business.common.commentList.first.FirstGradeCommentDetail;
import cn.lanvelio.doctor.business.model.question.main.PraiseInfo;
import cn.lanvelio.doctor.business.model.question.main.QuestionPage;
import cn.lanvelio.doctor.business.question.QuestionActivity;
import cn.lanvelio.doctor.business.study.StudyActivity;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;
import cn.lanvelio.doctor.framework.ui.pulldown_refresh.PullDownRefreshLayout;
import cn.lanvelio.doctor.framework.ui.pulldown_refresh.PullDownRefreshListener;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import java.util.ArrayList;

public class RecommendListFragment extends BaseFragment implements RecommendListView,
        LYRecyclerView.OnLoadMoreListener, GroupedRecyclerAdapter.OnItemClickListener<QuestionPage.QuestionFeedItem> {

    public static final int REQUEST_STUDY = 1010; // 进入详情页
    private LYRecyclerView   recyclerView;
    private QuestionRecommendAdapter adapter;
    /**
     * Handed to the adapter when it is created; every page callback changes this list and then
     * calls notifyDataSetChanged.
     */
    private ArrayList<QuestionPage.QuestionFeedItem> items = new ArrayList<QuestionPage.QuestionFeedItem>();     // 当前页面显示数据
    /**
     * Rows whose praise request is waiting for a reply, kept in request order and unique by id;
     * onPraiseSuccess takes from the front.
     */
    private ArrayList<QuestionPage.QuestionFeedItem> pendingPraises = new ArrayList<QuestionPage.QuestionFeedItem>();
    /**
     * Pull-down is allowed only while the list is scrolled to the top, and a refresh asks
     * QuestionRequest for the feed again with this fragment as the view.
     */
    private PullDownRefreshListener refreshListener = new PullDownRefreshListener() {

        @Override
        public void onRefresh(PullDownRefreshLayout refreshLayout) {
            QuestionRequest.refreshRecommend(RecommendListFragment.this);
        }

        @Override
        public boolean canRefresh(PullDownRefreshLayout refreshLayout, View content, View header) {
            return recyclerView.isAtTop();
        }
    };
    private QuestionPage.QuestionFeedItem selectedItem; // 记录点击的问题，返回后根据结果更新数据


    public RecommendListFragment() {
        super(R.layout.fragment_list);
    }

    @Override
    public void initView() {
        recyclerView = (LYRecyclerView) findViewById(R.id.body);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new QuestionRecommendAdapter(getActivity(), items);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapterAppointPrompt(adapter);
        // canRefresh reads recyclerView, which is assigned at the top of initView before this
        // listener is installed.
        recyclerView.setOnRefreshListener(refreshListener);
        recyclerView.setOnLoadMoreListener(this);
    }

    @Override
    public void initData() {
        // Only the first page is requested here; later refreshes and load-more come from the
        // list's listeners.
        QuestionRequest.loadInitRecommend(this);
    }

    @Override
    public void initListener() {

    }

    @Override
    protected String getPageKey() {
        return "RecommendListFragment";
    }

    @Override
    public void onItemClick(int viewType, QuestionPage.QuestionFeedItem item) {
        switch (viewType){
            case R.id.item:     // 点击问题item
                // Opens the study page with REQUEST_STUDY so its result comes back to
                // onActivityResult; the extra values are passed through as they stand.
                Intent intent = new Intent(getActivity(), StudyActivity.class);
                intent.putExtra("topicId", item.id);
                intent.putExtra("isNeedLinkToSource", true);
                intent.putExtra("titleNameType", 3);
                intent.putExtra("page_flag", 4104);
                startActivityForResult(intent, REQUEST_STUDY);
                // Remembered so onActivityResult knows which row the returned result refers to.
                selectedItem = item;
                break;
            case R.id.llPraise: // 点赞
                // An empty cached token counts as logged out, and the user goes to the login
                // screen instead of praising.
                if (StringUtils.isEmpty(BaseApplication.getInstance().getTokenCache())) {
                    goNextActivity(LoginActivity.class);
                } else {
                    if (!item.praised) {
                        // The request goes out on every tap of an unpraised row and only the queue
                        // entry is kept unique, so two taps before a reply send two requests but
                        // queue the row once.
                        QuestionRequest.praiseQuestion(item.id, this);
                        boolean exist = false;
                        if (pendingPraises.size() > 0) {
                            for (QuestionPage.QuestionFeedItem pendingPraise : pendingPraises) {
                                if (pendingPraise.id == item.id) {
                                    // 重复点赞
                                    exist = true;
                                    break;
                                }
                            }
                        }
                        if (!exist) {
                            pendingPraises.add(item);
                        }
                    } else {
                        // A row already marked praised only shows a short toast.
                        Toast.makeText(getContext(), "已点赞", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.llQuestion:   // 问答
                Bundle bundle = new Bundle();
                bundle.putInt("page_flag", 5129);
                // questionsId must hold a number; null or non-numeric text makes Long.parseLong
                // throw NumberFormatException.
                bundle.putLong("question_openid", Long.parseLong(item.questionsId));
                // Request code 4867 is matched in onActivityResult, where result 100 removes
                // selectedItem.
                goNextActivityForResult(QuestionActivity.class, bundle, 4867);
                selectedItem = item;
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoadMore(int pageIndex, int pageSize, int position) {
        // The page arguments are not used; the request carries the ids of every loaded row, so ids
        // 12 and 15 become the strings "12" and "15".
        if (items.size() > 0) {
            ArrayList<String> params = new ArrayList<String>();
            for (int i = 0; i < items.size(); i ++) {
                params.add(String.valueOf(items.get(i).id));
            }
            QuestionRequest.loadMoreRecommend(params, this);
        } else {
            // With nothing loaded there is nothing to continue from, so the loading footer and
            // refresh state are cleared at once.
            recyclerView.hideLoading();
            recyclerView.onRefreshComplete();
        }
    }

    @Override
    public void showQuestions(QuestionPage page) {
        // Adds to the rows already shown, the same as appendQuestions.
        items.addAll(page.list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void refreshQuestions(QuestionPage page) {
        // Clearing first makes a refresh replace the rows instead of stacking a second copy below
        // them.
        items.clear();
        items.addAll(page.list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void appendQuestions(QuestionPage page) {
        items.addAll(page.list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPraiseSuccess(PraiseInfo data) {
        // A success with no pending praise is ignored. The head entry is settled by this response;
        // the search runs from the end, and if no row has that id (for example after a refresh),
        // no row is updated.
        if (pendingPraises.isEmpty()) {
            return;
        }
        QuestionPage.QuestionFeedItem pending = pendingPraises.remove(0);
        for (int i = items.size() - 1; i >= 0; i --) {
            if (pending.id == items.get(i).id) {
                items.get(i).praised = true;
                items.get(i).praiseNum = data.praiseNum;
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // PRAISE_OK from the study page carries the new praise count, which is 0 if the extra is
        // missing. Result 100 from either page removes the selected row.
        if (requestCode == REQUEST_STUDY && resultCode == FirstGradeCommentDetail.PRAISE_OK) {
            // Relies on selectedItem having been set by the tap that opened the study page.
            selectedItem.praiseNum = data.getIntExtra("praise_number", 0);
            selectedItem.praised = true;
            adapter.notifyDataSetChanged();
        } else if ((requestCode == 4867 || requestCode == REQUEST_STUDY)
                && resultCode == 100) {
            adapter.remove(selectedItem);
        }
    }
}
