/*
 * Keyword search screen for the cases of one activity. newInstance puts the activity ids in the
 * arguments, and initData builds the adapter and a reusable CaseListParams. startSearch sets page
 * 1, and performSearch sends the request through CaseMainDataCallback(8193); the reply comes back
 * as a CaseMainModelList on EventBus while the fragment is registered between onStart and onStop.
 * The reply handler fills or replaces the shared item list and stores the page count and current
 * page, which the load-more listener checks. Votes go out through PraisePresenter(8709) and return
 * as EventPraise events, and a preference flag makes onUpdateResume run the current search again.
 */
package cn.lanvelio.doctor.business.activity.ctsc.search;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.assistant.login.LoginActivity;
import cn.lanvelio.doctor.business.activity.ctsc.casedetail.CaseDetailFragment;
import cn.lanvelio.doctor.business.activity.ctsc.casemain.CaseListParams;
import cn.lanvelio.doctor.business.common.praise.EventPraise;
import cn.lanvelio.doctor.business.common.praise.PraisePresenter;
import cn.lanvelio.doctor.business.model.activity.ctsc.CaseMainModel;
import cn.lanvelio.doctor.business.model.activity.ctsc.CaseMainModelList;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.base.FragmentNavigator;
import cn.lanvelio.doctor.framework.ui.dialog.LoadingDialogUtil;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;
import cn.lanvelio.doctor.framework.util.PrefsHelper;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CaseSearchFragment extends BaseFragment implements View.OnClickListener {
    /**
     * getPageKey returns this key.
     */
    public static final String PAGE_KEY = "CaseSearchFragment";

    /**
     * These argument keys are written by newInstance and read back in initData.
     */
    public static final String ARG_ACTIVITY_ID = "refActivityId";
    public static final String ARG_ACTIVITY_EXT_ID = "refActivityExtId";

    private long activityId;
    private long activityExtId;

    private TextView backButton;
    private EditText searchInput;
    private TextView searchButton;
    private View clearButton;
    private View noDataLayout;
    private LYRecyclerView recyclerView;
    private CaseSearchAdapter adapter;
    /**
     * The adapter is given this same list, so changing it and calling notifyDataSetChanged updates
     * the rows shown.
     */
    private List<CaseMainModel> items = new ArrayList<>();

    private CaseListParams request; //请求参数
    /**
     * Despite its name, pageSize holds the page count worked out from the last successful
     * response, and pageNum holds that response's page number.
     */
    private int pageSize;
    private int pageNum;
    /**
     * keyword is the last text submitted. It stays null until the first search and is read by
     * performSearch and onUpdateResume.
     */
    private String keyword;

    public static CaseSearchFragment newInstance(long refActivityId, long refActivityExtId) {
        CaseSearchFragment fragment = new CaseSearchFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_ACTIVITY_ID, refActivityId);
        args.putLong(ARG_ACTIVITY_EXT_ID, refActivityExtId);
        fragment.setArguments(args);
        return fragment;
    }

    public CaseSearchFragment() {
        super(R.layout.search);
    }

    @Override
    public void initView() {
        backButton = (TextView) findViewById(R.id.search_title_back);
        searchInput = (EditText) findViewById(R.id.search_text);
        searchInput.setHint(R.string.case_main_search_hint);
        ((TextView) findViewById(R.id.tv_hot_title)).setText(R.string.people_search);
        searchButton = (TextView) findViewById(R.id.search_title_button);
        findViewById(R.id.search_hint_layout).setVisibility(View.GONE);
        clearButton = findViewById(R.id.clear);
        clearButton.setVisibility(View.GONE);
        noDataLayout = findViewById(R.id.search_no_data_layout);
        recyclerView = (LYRecyclerView) findViewById(R.id.search_list);
    }

    /**
     * Writes the refresh flag that onUpdateResume reads, then sets up the list and the request
     * from the arguments.
     */
    @Override
    public void initData() {
        //设置消息needRefresh为true
        PrefsHelper.getInstance().saveBoolean("global_is_need_refresh_ctsc_search", false, true);

        final Bundle bundle = this.getArguments();
        // Without arguments both ids stay 0.
        if (bundle != null) {
            activityId = bundle.getLong(ARG_ACTIVITY_ID);
            activityExtId = bundle.getLong(ARG_ACTIVITY_EXT_ID);
        }

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new CaseSearchAdapter(getActivity(), items, R.layout.case_item_main);
        recyclerView.setAdapter(adapter);

        // This one request object is reused for every search, and later calls change only its
        // keyword and page number; the ordering "A" and sort type 1 stay fixed.
        request = new CaseListParams();
        request.setActivityId(activityId);
        request.setActivityExtId(activityExtId);
        request.setOrderBy("A");
        request.setSortType(1);
    }

    @Override
    public void initListener() {
        backButton.setOnClickListener(this);
        searchInput.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        // The clear button is shown only while the field holds text.
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.toString().length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // On focus the clear button follows the text length, and it is always hidden when focus
        // leaves the field.
        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    if (searchInput.getText().toString().length() > 0) {
                        clearButton.setVisibility(View.VISIBLE);
                    } else {
                        clearButton.setVisibility(View.GONE);
                    }
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }
        });
        adapter.setonItemClickListenerPosition(itemClickListener);
        recyclerView.setOnLoadMoreListener(new LYRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int i, int i1, int i2) {
                // Paging relies on the values stored from the last successful response. Once
                // pageNum reaches the page count (pageSize), the spinner is stopped and no request is sent.
                if (pageSize > pageNum) {//加载下一页
                    // For example, with a page count of 3 and pageNum 1, page 2 is requested.
                    // pageNum only changes when the reply arrives, and the request's page number
                    // is what the reply handler checks to decide between replacing and appending.
                    request.setPageNum((pageNum+1));
                    performSearch();
                } else {//没有数据
                    recyclerView.hideLoading();
                    recyclerView.onRefreshComplete();
                }
            }
        });
    }

    /**
     * Handles search replies posted by CaseMainDataCallback and ignores any whose page flag is not
     * 8193.
     */
    public void onEventMainThread(CaseMainModelList result) {
        if (8193 == result.getPageFlag()) {
            // Both loading indicators are stopped whatever the outcome, including after load-more
            // requests.
            recyclerView.hideLoading();
            recyclerView.onRefreshComplete();
            switch (result.getRet()) {
                // For -1 (parse error) and codes 2 and 3, the message is shown and the network
                // error view replaces the list only when nothing is listed yet, so results already
                // shown stay visible.
                case -1:
                case 2:
                case 3:
                    showToastShort(result.getMsg());
                    if (items.size() == 0) {
                        noDataLayout.setVisibility(View.GONE);
                        recyclerView.showMessageWithImage(StringUtils.getString(R.string.bad_network_message), R.drawable.error_net);
                    }
                    break;
                case 0:
                    noDataLayout.setVisibility(View.GONE);
                    // Division in double avoids integer truncation; for example, total 45 with
                    // pageSize 20 gives 2.25, rounded up to 3 pages, whereas integer division
                    // would give 2 and lose the last page.
                    pageSize = (int) Math.ceil(result.total / (double) result.pageSize); // page count
                    pageNum = result.pageNum;
                    // Page 1 replaces the list and later pages append to it.
                    if (request.getPageNum() == 1) {
                        items.clear();
                    }
                    items.addAll(result.list);
                    adapter.notifyDataSetChanged();
                    break;
                case 5: //无数据
                    // An empty first page clears the list and shows the no-data view, while an
                    // empty later page only shows a toast.
                    if (request.getPageNum() == 1) {
                        items.clear();
                        adapter.notifyDataSetChanged();
                        ((TextView) findViewById(R.id.no_data_text)).setText(StringUtils.getString(R.string.hint_data_empty_for_seach));
                        noDataLayout.setVisibility(View.VISIBLE);
                    } else {
                        showToastShort(result.getMsg());
                    }
                    break;
            }
        }
    }

    public void onEventMainThread(EventPraise event) {
        // 8709 marks replies to votes made here, and the event's position is the one given to
        // PraisePresenter. The bounds check guards against the list having changed since the vote
        // was sent.
        if (event.getPageFlag() == 8709) {
            switch (event.getRet()) { //投票
                case -1:
                case 2:
                case 3:
                    showToastShort(event.getMsg());
                    LoadingDialogUtil.hideLoading(getActivity());
                    break;
                case 0:
                    showToastShort(R.string.case_vote_success);
                    if (event.getPosition() >= 0 && event.getPosition() < items.size()) {
                        CaseMainModel model = items.get(event.getPosition());
                        model.setVoted(true);
                        model.setVoteNum(event.getVoteNum());
                        adapter.notifyDataSetChanged();
                        // The updated count is posted again with flag 8711 together with the case
                        // id, so other subscribers can update their copy of the case.
                        EventPraise praise = new EventPraise();
                        praise.setPageFlag(8711);
                        praise.setCaseId(model.getId());
                        praise.setVoteNum(event.getVoteNum());
                        EventBus.getDefault().post(praise);
                    }
                    LoadingDialogUtil.hideLoading(getActivity());
                    break;
                default:
                    LoadingDialogUtil.hideLoading(getActivity());
                    break;
            }
        } else if (event.getPageFlag() == 8710 ) {
            if (event.getRet() == 0) {
                if (clickedPosition >= 0 && clickedPosition < items.size()) {
                    CaseMainModel model = items.get(clickedPosition);
                    model.setVoted(true);
                    model.setVoteNum(event.getVoteNum());
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * The caller must set the page number on the request before calling this method.
     */
    private void performSearch() {
        request.setKeyword(keyword);
        new CaseMainDataCallback(8193).loadSearch(request);
    }

    private GroupedRecyclerAdapter.OnItemClickPositionListener itemClickListener = new GroupedRecyclerAdapter.OnItemClickPositionListener<CaseMainModel>() {

        @Override
        public void onItemClickPosition(int viewId, CaseMainModel model, int position) {
            switch (viewId) {
                case R.id.case_item: //查看病例详情
                    // The position is kept so a later 8710 event can update this row.
                    clickedPosition = position;
                    FragmentNavigator.addFragmentDefault(getActivity().getSupportFragmentManager(), CaseDetailFragment.newInstance(model.getId() + ""), "CaseFragmentDetail");
                    break;
                case R.id.vote: //投票
                    // Without a cached token the user is sent to log in, and no vote is sent and
                    // no dialog is shown.
                    if (StringUtils.isEmpty(BaseApplication.getInstance().getTokenCache())) {
                        goNextActivity(LoginActivity.class);
                        return;
                    }
                    new PraisePresenter(8709, position).ctscVote(model.getId());
                    // The dialog stays up until the EventPraise handler hides it.
                    LoadingDialogUtil.showLoading(getActivity());
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_title_back:
                hideSoftInput();
                onBackPressed();
                break;
            case R.id.search_title_button:
                startSearch();
                break;
            case R.id.clear:
                // Emptying the field triggers the text watcher, which then hides the clear button.
                searchInput.setText("");
                break;
        }
    }

    private void startSearch() {
        hideSoftInput();
        // keyword is stored even when empty, so onUpdateResume then skips its refresh until a
        // non-empty search is made.
        keyword = searchInput.getText().toString();
        if (!StringUtils.isEmpty(keyword)) {
            request.setPageNum(1);
            performSearch();
        } else {
            showToastShort(getString(R.string.search_no_keyword_tip));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The check avoids registering twice, because EventBus rejects a second registration of
        // the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        // Replies that arrive while the fragment is stopped are not delivered here.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    /**
     * clickedPosition starts at 0, so an 8710 event that comes before any row has been opened
     * updates the first row.
     */
    private int clickedPosition;

    @Override
    protected void onUpdateResume() {
        super.onUpdateResume();
        LoadingDialogUtil.hideLoading(getActivity());
        recyclerView.hideLoading();
        recyclerView.onRefreshComplete();

        boolean stateFresh = PrefsHelper.getInstance().getBoolean("global_is_need_refresh_ctsc_search", false);
        if (!(items.size() > 0) || StringUtils.isEmpty(keyword) || !stateFresh) {
            return;
        }
        request.setPageNum(1);
        performSearch();
        if (stateFresh) {
            PrefsHelper.getInstance().saveBoolean("global_is_need_refresh_ctsc_search", false, true);
        }


    }

    @Override
    protected String getPageKey() {
        return PAGE_KEY;
    }
}
