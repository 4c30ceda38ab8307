/*
 * Shows the doctor's patient labels and opens the edit screen. initView wires the adapter to the
 * labels list, and initData requests the labels. onLabelsLoaded clears and refills that same list,
 * then notifies the adapter. Tapping a label opens EditTeamFlagFragment with that label's name and
 * id, while the footer's create button opens it with no arguments. Between onStart and
 * onDestroyView the fragment is registered on EventBus, and each RefreshTeamEvent re-runs
 * initData.
 */
package cn.lanvelio.doctor.business.study.main.patient.flag.detail;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.study.patient.LabelGroup;
import cn.lanvelio.doctor.business.model.study.patient.Labels;
import cn.lanvelio.doctor.business.study.main.patient.flag.detail.edit.EditTeamFlagFragment;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.base.FragmentNavigator;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.HeaderFooterRecyclerAdapter;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 分组标签主界面
 */
public class TeamFlagFragment extends BaseFragment implements LabelListView,
        HeaderFooterRecyclerAdapter.ItemLongClickListener<Labels> {

    public static final String FRAGMENT_TAG = "TeamFlagFragment";
    private LYRecyclerView recyclerView;
    private LabelAdapter adapter;
    /**
     * This list is passed to the adapter in initView and later cleared and refilled in
     * onLabelsLoaded before notifyDataSetChanged.
     */
    private ArrayList<Labels> labels = new ArrayList<Labels>();

    public TeamFlagFragment() {
        super(R.layout.team_flag_activity_layout);
    }

    @Override
    public void initView() {
        recyclerView = (LYRecyclerView) findViewById(R.id.team_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new LabelAdapter(getContext(), labels, R.layout.lables_item_layout);
        recyclerView.setAdapter(adapter);
        adapter.setItemLongClickListener(this);
    }

    @Override
    public void initData() {
        LabelListRequest.loadLabels(this);
    }

    @Override
    public void initListener() {

    }

    @Override
    protected String getPageKey() {
        return FRAGMENT_TAG;
    }

    @Override
    public void onLabelsLoaded(LabelGroup item) {
        // The footer callback attaches the create-label listener to the new_create view inside the
        // footer holder.
        adapter.addFooter(R.layout.team_flag_footer, new HeaderFooterRecyclerAdapter.FooterClickListener() {
            @Override
            public void onFooterClick(CommentViewHolder footerHolder) {
                footerHolder.setOnClickListener(R.id.new_create, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FragmentNavigator.addFragmentDefault(getFragmentManager(), new EditTeamFlagFragment(), EditTeamFlagFragment.FRAGMENT_TAG);
                    }
                });
            }
        });
        labels.clear();
        // An empty result leaves the list cleared.
        if (item.labels.size() > 0) {
            labels.addAll(item.labels);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemLongClick(int resId, Labels item) {
        // The arguments carry the label's name and id. EditTeamFlagFragment treats any id other
        // than -1 as editing an existing label.
        EditTeamFlagFragment editTeamFlagFragment = new EditTeamFlagFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EditTeamFlagFragment.ARG_TEAM_NAME, item.name);
        bundle.putLong(EditTeamFlagFragment.ARG_TEAM_LABEL_ID, item.id);
        editTeamFlagFragment.setArguments(bundle);
        FragmentNavigator.addFragmentDefault(getFragmentManager(), editTeamFlagFragment, EditTeamFlagFragment.FRAGMENT_TAG);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Unregistering happens only in onDestroyView, so onStart can run again while still
        // registered. The check avoids a second register, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 刷新分组列表接收消息
     */
    public void onEventMainThread(RefreshTeamEvent event) {
        // 刷新分组列表
        initData();
    }
}
