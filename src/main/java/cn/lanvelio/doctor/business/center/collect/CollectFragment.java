/*
 * Shows the user's favourites as a paged list with pull-to-refresh and load-more. Every load goes
 * through CollectPresenter, which posts a CollectList event. onEventMainThread handles these
 * events by their ret code: 4 on start, 0 for data, 5 for empty, the failure code otherwise, and 6
 * to reload. A reply for page 1 replaces the list and later pages are appended. Two preference
 * flags let other screens ask for a reload when this one resumes.
 */
package cn.lanvelio.doctor.business.center.collect;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.assistant.web.WebActivity;
import cn.lanvelio.doctor.business.activity.ctsc.CaseActivity;
import cn.lanvelio.doctor.business.common.bean.BasePageBean;
import cn.lanvelio.doctor.business.model.center.CollectItem;
import cn.lanvelio.doctor.business.model.center.CollectList;
import cn.lanvelio.doctor.business.question.QuestionActivity;
import cn.lanvelio.doctor.business.study.StudyActivity;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;
import cn.lanvelio.doctor.framework.ui.pulldown_refresh.PullDownRefreshLayout;
import cn.lanvelio.doctor.framework.ui.pulldown_refresh.PullDownRefreshListener;
import cn.lanvelio.doctor.framework.util.PrefsHelper;
import cn.lanvelio.doctor.framework.util.network.NetworkUtils;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏
 */

public class CollectFragment extends BaseFragment {

    private LYRecyclerView listView;

    private CollectAdapter adapter;

    /**
     * The adapter is given this list object. Changes are made in place and followed by
     * notifyDataSetChanged, so the field must never be reassigned.
     */
    private List<CollectItem> items = new ArrayList<CollectItem>();

    private CollectPresenter presenter;

    /**
     * Shared by refresh, load-more and retry. Its pageNum when a reply arrives decides whether the
     * list is cleared or extended.
     */
    private BasePageBean pageBean;

    /**
     * totalPages and currentPage are set from each successful reply and only used to decide
     * whether load-more asks for another page.
     */
    private int totalPages;

    private int currentPage;

    private boolean loadingMore;

    public CollectFragment() {
        super(R.layout.center_fragment_collect);
    }

    @Override
    public void initView() {
        listView = viewHelper.findView(R.id.list);
    }

    @Override
    public void initData() {

        // Both reload flags start false for this screen. Other code can set them to true to make
        // onUpdateResume reload.
        PrefsHelper.getInstance().saveBoolean("global_is_need_refresh_collect", false, true);

        PrefsHelper.getInstance().saveBoolean("global_is_need_refresh_collect_scroll_to_top", false, true);

        presenter = new CollectPresenter();
        pageBean = new BasePageBean();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        listView.setLayoutManager(layoutManager);
        adapter = new CollectAdapter(getActivity(), items, R.layout.common_item_layout);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onInitResume() {
        super.onInitResume();

        // 无网络且没有数据时显示重试
        if (NetworkUtils.getNetworkType() == NetworkUtils.NETWORK_NONE && items.size() == 0) {
            listView.showMessageWithButton(StringUtils.getString(R.string.bad_network_message),
                    R.drawable.error_net, StringUtils.getString(R.string.bad_network_button), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            presenter.loadCollects(pageBean);
                        }
                    });
        } else {
            // With a network, or with rows already present, the list always restarts at page 1 and
            // shows the loading view.
            pageBean.setPageNum(1);
            presenter.loadCollects(pageBean);
            listView.showLoading();
        }
    }

    @Override
    protected void onUpdateResume() {
        super.onUpdateResume();

        // On a later resume, the current rows are redrawn and any spinners stopped. Page 1 is
        // reloaded only if the list is empty or the refresh flag is set.
        adapter.notifyDataSetChanged();
        listView.hideLoading();
        listView.onRefreshComplete();

        boolean isRefresh = PrefsHelper.getInstance().getBoolean("global_is_need_refresh_collect", false);
        boolean isScrollToTop = PrefsHelper.getInstance().getBoolean("global_is_need_refresh_collect_scroll_to_top", false);
        if (items.size() == 0 || isRefresh) {
            pageBean.setPageNum(1);
            presenter.loadCollects(pageBean);
            // Scrolls to the top only when flagged and rows exist. The check uses the old rows,
            // because the reload has not returned yet.
            if (isScrollToTop && items.size() > 0) {
                listView.scrollToItem(0);
            }

            // Only the refresh flag is reset here. The scroll flag is left as it is.
            if (isRefresh) {
                PrefsHelper.getInstance().saveBoolean("global_is_need_refresh_collect", false, true);
            }
        }
    }

    @Override
    public void initListener() {
        adapter.setOnItemClickListener(itemClickListener);

        listView.setOnRefreshListener(new PullDownRefreshListener() {

            @Override
            public boolean canRefresh(PullDownRefreshLayout layout, View content, View header) {
                // A pull starts a refresh only while the list is scrolled to the top.
                return listView.isAtTop();
            }

            @Override
            public void onRefresh(PullDownRefreshLayout layout) {
                loadingMore = false;
                pageBean.setPageNum(1);
                presenter.loadCollects(pageBean);
            }
        });

        listView.setOnLoadMoreListener(new LYRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int i, int i1, int i2) {
                // Example: with 3 pages and currentPage 2, page 3 is requested. After it arrives,
                // 3 > 3 is false and the spinners are simply stopped.
                if (totalPages > currentPage) {
                    pageBean.setPageNum(currentPage + 1);
                    presenter.loadCollects(pageBean);
                } else {
                    listView.hideLoading();
                    listView.onRefreshComplete();
                }
            }
        });
    }

    private GroupedRecyclerAdapter.OnItemClickListener<CollectItem> itemClickListener = new GroupedRecyclerAdapter.OnItemClickListener<CollectItem>() {
        @Override
        public void onItemClick(int id, final CollectItem item) {

            // An item whose isNeedVertify is 1 asks doAuthControl for doctor verification as well.
            // A true result stops the navigation.
            boolean doctorVerify = item.isNeedVertify() == 1;

            if (doAuthControl(true, doctorVerify)) {
                return;
            }

            // Routing by type: 0 and 3 open StudyActivity, 1 opens QuestionActivity, 2 opens the
            // item URL in WebActivity and 4 opens CaseActivity. Any other type does nothing.
            if (item.getType() == 0) {
                Intent intent = new Intent(getActivity(), StudyActivity.class);
                // Type 0 supports only subTypes 1 and 2. Any other subType returns before an
                // activity is started.
                if (item.getSubType() == 1) {
                    intent.putExtra("page_flag", 4100);
                } else if (item.getSubType() == 2) {
                    intent.putExtra("page_flag", 4099);
                }else {
                    return;
                }
                intent.putExtra("question_openid", item.getRefOpenId());
                startActivity(intent);
            } else if (item.getType() == 1) {
                Bundle args = new Bundle();
                args.putInt("page_flag", 5129);

                // Types 1 and 3 parse refOpenId as a long. A non-numeric value throws
                // NumberFormatException.
                args.putLong("question_openid", Long.parseLong(item.getRefOpenId()));
                goNextActivity(QuestionActivity.class, args);

            } else if (item.getType() == 2) {
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("h5_url", item.getUrl());
                startActivity(intent);
            } else if (item.getType() == 3) {
                Intent intent = new Intent(getActivity(), StudyActivity.class);
                intent.putExtra("topicId", Long.parseLong(item.getRefOpenId()));
                intent.putExtra("isNeedLinkToSource", true);
                // subType 0 gives titleNameType 3. Every other subType gives 1.
                if (item.getSubType() == 0) {
                    intent.putExtra("titleNameType", 3);
                } else {
                    intent.putExtra("titleNameType", 1);
                }
                intent.putExtra("page_flag", 4104);
                startActivity(intent);
            } else if (item.getType() == 4) {
                // 调转病例详情
                Bundle args = new Bundle();
                args.putInt("page_flag", 8450);
                args.putString("openId", item.getRefOpenId());
                goNextActivity(CaseActivity.class, args);
            }
        }
    };

    @Override
    protected String getPageKey() {
        return "CollectFragment";
    }

    @Override
    public void onStart() {
        super.onStart();
        // The fragment is subscribed only between onStart and onStop. Events posted while it is
        // stopped are not delivered to it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    public void onEventMainThread(CollectList event) {
        // Start events (4) and reload requests (6) leave the spinners running. Every other result
        // stops them.
        if (event.getRet() != 4 && event.getRet() != 6) {
            listView.hideLoading();
            listView.onRefreshComplete();
        }
        switch (event.getRet()) {
            case 0:
                totalPages = event.getPages();
                currentPage = event.getPageNum();
                // Page 1 replaces the rows. Later pages are appended.
                if (pageBean.getPageNum() == 1) {
                    items.clear();
                }
                items.addAll(event.getList());
                adapter.notifyDataSetChanged();
                loadingMore = false;
                break;
            // These codes come from the presenter's onFailed. The message is shown as a toast, and
            // the retry view appears only when no rows are shown.
            case -1:
            case 2:
            case 3:
                showToastShort(event.getMsg());
                loadingMore = false;
                if (items.size() == 0) {
                    listView.showMessageWithButton(StringUtils.getString(R.string.bad_network_message),
                            R.drawable.error_net, StringUtils.getString(R.string.bad_network_button), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    presenter.loadCollects(pageBean);
                                }
                            });
                }
                break;
            case 4:
                // Ret 4 is posted when a request starts.
                if (loadingMore) {
                    listView.showLoading();
                }
                break;
            case 5:
                // An empty page 1 clears the list and shows the empty placeholder. An empty later
                // page only shows a toast and keeps the rows.
                if (pageBean.getPageNum() == 1) {
                    items.clear();
                    listView.showMessageWithImage(StringUtils.getString(R.string.hint_data_empty_for_collect), R.drawable.empty_common);
                } else {
                    showToastShort(event.getMsg());
                }
                adapter.notifyDataSetChanged();
                loadingMore = false;
                break;
            case 6:
                // Clears the rows and reloads from page 1.
                pageBean.setPageNum(1);
                items.clear();
                presenter.loadCollects(pageBean);
                break;
            default:
                loadingMore = false;
                break;
        }
    }
}
