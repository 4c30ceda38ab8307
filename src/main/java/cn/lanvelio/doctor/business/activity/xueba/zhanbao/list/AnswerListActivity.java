/*
 * Lists the questions for a challenge's latest period and opens a question when its row is tapped.
 * onCreate builds the RecyclerView with an adapter over the answers list. onRetryClick then reads
 * the StudyChallengeBean from the "data" extra and asks AnswerListLoader for attended questions
 * between its lastStartTime and lastEndTime. The loader calls showAnswers, which refills that same
 * list in place.
 */
package cn.lanvelio.doctor.business.activity.xueba.zhanbao.list;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.activity.xueba.ChallengeListBean;
import cn.lanvelio.doctor.business.model.activity.xueba.StudyChallengeBean;
import cn.lanvelio.doctor.business.study.StudyActivity;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.HeaderFooterRecyclerAdapter;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;

import java.util.ArrayList;

public class AnswerListActivity extends BaseActivity implements AnswerListView, HeaderFooterRecyclerAdapter.ItemLongClickListener<ChallengeListBean.ChallengeItem> {

    private StudyChallengeBean challenge;

    private View emptyView;

    private LYRecyclerView recyclerView;

    private AnswerListAdapter adapter;

    /**
     * Backing list shared with the adapter. It is cleared and refilled rather than replaced, so
     * the adapter keeps pointing at the same object.
     */
    private ArrayList<ChallengeListBean.ChallengeItem> answers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.answer_list_activity_layout);
        initView();
        onRetryClick();
    }

    private void initView() {
        recyclerView = findViewById(R.id.recycler_view);
        emptyView = findViewById(R.id.empty_layout);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AnswerListAdapter(AnswerListActivity.this, answers, R.layout.study_list_item_layout);
        recyclerView.setAdapter(adapter);
        // The adapter reports plain row taps through this listener, so onItemLongClick handles
        // ordinary clicks.
        adapter.setItemLongClickListener(AnswerListActivity.this);
    }

    @Override
    protected void onRetryClick() {
        Intent intent = getIntent();
        if (intent != null) {
            challenge = intent.getParcelableExtra("data");
            AnswerListLoader.load(challenge.activityId, challenge.lastStartTime, challenge.lastEndTime, this);
        }
    }

    @Override
    public void showAnswers(ChallengeListBean challengeListBean) {
        answers.clear();
        answers.addAll(challengeListBean.list);
        // An empty result shows the empty layout. The adapter is notified only when there are
        // items.
        if (answers.size() > 0) {
            emptyView.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemLongClick(int type, ChallengeListBean.ChallengeItem item) {
        Intent intent = new Intent(this, StudyActivity.class);
        // Starts StudyActivity with page flag 4099 and the tapped item's openId.
        intent.putExtra("page_flag", 4099);
        intent.putExtra("question_openid", item.openId);
        startActivity(intent);
    }
}
