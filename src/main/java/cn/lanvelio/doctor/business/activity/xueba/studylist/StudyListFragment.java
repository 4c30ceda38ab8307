/*
 * Shows a paged challenge list for one tab, set up by a StudyTabBean taken from the "data"
 * argument. initData requests the first page; showFirstPage replaces items and showMorePages
 * appends to them. Both copy the page's start time and show-end time onto the first item of that
 * page, so the adapter draws a date only there. For tab position 1 a footer is added: it either
 * ends paging when the reply has no previous range, or writes that range into tabBean so the next
 * footer tap fetches the earlier period. Tapping an item opens StudyActivity with the item's
 * openId.
 */
package cn.lanvelio.doctor.business.activity.xueba.studylist;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.activity.xueba.StudyTabBean;
import cn.lanvelio.doctor.business.model.activity.xueba.ChallengeListBean;
import cn.lanvelio.doctor.business.study.StudyActivity;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.HeaderFooterRecyclerAdapter;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;

import java.util.ArrayList;

public class StudyListFragment extends BaseFragment implements View.OnClickListener,
        StudyListView {

    /**
     * Shared with the adapter and changed in place, so the adapter sees every page.
     */
    private ArrayList<ChallengeListBean.ChallengeItem> items = new ArrayList<ChallengeListBean.ChallengeItem>();
    private StudyListAdapter adapter;

    /**
     * Serves as the paging cursor: the footer overwrites its startTime and endTime, and position
     * decides whether a footer is added at all.
     */
    private StudyTabBean tabBean;  //  Fragment 数据

    private LYRecyclerView recyclerView;
    private  View emptyLayout;

    public StudyListFragment() {
        super(R.layout.study_list_fragment_layout);
    }

    @Override
    public void initView() {
        recyclerView = (LYRecyclerView) findViewById(R.id.body);
        emptyLayout = findViewById(R.id.empty_layout);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // The fragment itself is the row click listener, so its onClick handles both row taps and
        // footer taps.
        adapter = new StudyListAdapter(getContext(),items,R.layout.study_list_item_layout,this);

        recyclerView.setAdapter(adapter);

    }


    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        Bundle bund = getArguments();
        if(bund != null){
            tabBean = bund.getParcelable("data");
        }
        // The first-page request uses whatever range tabBean holds at this point.
        StudyListRequest.fetchFirstPage(tabBean,this);
    }


    @Override
    protected String getPageKey() {
        return "StudyListFragment";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.foot_layout:
                // tabBean's range was replaced by the footer binding with the reply's previous
                // range, so this request fetches that earlier period.
                StudyListRequest.fetchMorePages(tabBean,this);
                break;
            case R.id.item_layout:
                ChallengeListBean.ChallengeItem item = (ChallengeListBean.ChallengeItem)v.getTag();
                Intent intent =new Intent(getContext(), StudyActivity.class);
                // Opens StudyActivity with a fixed page flag and the tapped item's openId.
                intent.putExtra("page_flag",4099);
                intent.putExtra("question_openid",item.openId);
                startActivity(intent);
                break;

        }
    }



    @Override
    public void showFirstPage(final ChallengeListBean listBean) {
        // 页面数据初始化
        emptyLayout.setVisibility(View.GONE);

        items.clear();
        items.addAll(listBean.list);

        if(items.size() >0) {

            // Only the first row of the page gets the range; the adapter shows a date only where
            // at least one end is non-empty.
            items.get(0).startTime = listBean.startTime;
            items.get(0).endTime = listBean.showEndTime;

            // A footer is added only when the page has items and the tab position is 1.
            if(tabBean.position == 1) {
                addFooter(listBean);

            }
        }else{
            emptyLayout.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();

    }

    /**
     * 添加尾部 【查看更多】
     */
    private void addFooter(final ChallengeListBean listBean){
        adapter.addFooter(R.layout.study_list_foot_layout, new HeaderFooterRecyclerAdapter.FooterClickListener() {
            @Override
            public void onFooterClick(CommentViewHolder holder) {
                    // The decision uses the listBean captured when this footer was added. With an
                    // empty lastStartTime or lastEndTime, the footer becomes a gray, non-clickable
                    // end label; otherwise that range becomes the next request's range.
                    if(TextUtils.isEmpty(listBean.lastStartTime) ||
                            TextUtils.isEmpty(listBean.lastEndTime)){
                        holder.setVisibility(R.id.it_foot, View.GONE);
                        holder.setText(R.id.tv_foot,"- 加载完毕 -");
                        holder.findItemView(R.id.foot_layout).setClickable(false);
                        holder.setTextColor(R.id.tv_foot, ContextCompat.getColor(getContext(),R.color.color_999999));
                        return;
                    }

                    // Moves the cursor, so the next fetchMorePages sends these times.
                    tabBean.startTime = listBean.lastStartTime;
                    tabBean.endTime = listBean.lastEndTime;

                    // Enabled explicitly because the same footer view may have been disabled
                    // earlier.
                    holder.findItemView(R.id.foot_layout).setClickable(true);

                    holder.setVisibility(R.id.it_foot, View.VISIBLE);
                    holder.setText(R.id.tv_foot,"查看更多");
                    holder.setTextColor(R.id.tv_foot, ContextCompat.getColor(getContext(),R.color.color_e48930));
                    holder.setOnClickListener(R.id.foot_layout,StudyListFragment.this);
            }
        });
    }


    @Override
    public void showMorePages(final ChallengeListBean listBean) {
        //  页面数据追加
        if (listBean.list != null && listBean.list.size() > 0) {
            // The new batch begins at index size minus batch size; for example, 10 existing items
            // plus a batch of 5 gives a size of 15, and index 10 gets the date.
            items.addAll(listBean.list);

            items.get(items.size() - listBean.list.size()).startTime
                    = listBean.startTime;
            items.get(items.size() - listBean.list.size()).endTime
                    = listBean.showEndTime;
        }
        // Re-added even when the batch is empty, using this reply's previous range, so a reply
        // with no previous range turns the footer into its end state.
        if(tabBean.position == 1){
            addFooter(listBean);
        }
        adapter.notifyDataSetChanged();

    }
}
