/*
 * Shows the cases of one category or, in search mode, a search bar whose keyword drives the same
 * case request, and handles voting from the list. Requests go out through CaseRequest with this
 * fragment as the CaseListView. Results are copied into caseList, the list the adapter was built
 * on, before the adapter is notified. A tap stores the row's item in selectedItem, and the vote,
 * vote-event and prize callbacks that follow all act on that item, so a click must set it before
 * any of them arrives.
 */
package cn.lanvelio.doctor.business.activity.tsp.casevote;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.assistant.login.LoginActivity;
import cn.lanvelio.doctor.business.activity.tsp.EventPraiseVote;
import cn.lanvelio.doctor.business.activity.tsp.VotePrizeHelper;
import cn.lanvelio.doctor.business.activity.tsp.casedetail.CaseDetailFragment;
import cn.lanvelio.doctor.business.model.activity.ctsc.Banner;
import cn.lanvelio.doctor.business.model.activity.ctsc.CaseMainModel;
import cn.lanvelio.doctor.business.model.activity.ctsc.CaseMainModelList;
import cn.lanvelio.doctor.business.model.activity.tsp.VoteAward;
import cn.lanvelio.doctor.business.model.activity.tsp.VoteInfo;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.base.FragmentNavigator;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;
import cn.lanvelio.doctor.framework.ui.widget.popup.IconTwoButtonPopup;
import cn.lanvelio.doctor.framework.util.statusbar.ScreenUtils;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 投票列表页面(投票分类、投票列表)
 */
public class CaseListFragment extends BaseFragment
        implements View.OnClickListener, CaseListView {
    public static final String TAG = "CaseListFragment";
    /**
     * Argument keys read by initData and written by the pager adapter and by TspCaseFragment.
     */
    public static final String KEY_CATEGORY_CODE = "category_code";
    public static final String KEY_REF_ACTIVITY_ID = "refActivityId";
    public static final String KEY_CASE_TYPE = "caseType";
    public static final String KEY_IS_SEARCH = "is_search";
    public static final String KEY_BEAN = "bean";
    /**
     * Award type strings; only KEY_NOTHING and KEY_OVER are compared here, in onVoteAwardLoaded.
     */
    public static final String KEY_REDBAG = "redbag";
    public static final String KEY_COUPON = "coupon";
    public static final String KEY_NOTHING = "nothing";
    public static final String KEY_OVER = "over";

    private LinearLayout searchBar;
    private View searchLine;
    private EditText searchText;
    private TextView searchBackView;
    private TextView searchButton;
    private View clearButton;
    private LYRecyclerView recyclerView;
    private CaseListAdapter adapter;
    private int categoryCode;
    private long refActivityId;
    private String caseType;
    private boolean isSearch;
    private String keyword;
    private ArrayList<CaseMainModel> caseList = new ArrayList<CaseMainModel>();
    /**
     * Item of the last tapped row or status button, read from the view tag in onClick and updated
     * by the vote callbacks.
     */
    private CaseMainModel selectedItem;
    /**
     * Type sent by loadCases: 3 by default, changed through setType by the pager adapter. Searches
     * send 1 instead.
     */
    private int type = 3;
    /**
     * Created for the first prize to show and reused afterwards with each new award.
     */
    private VotePrizeHelper voteAwardDialog;

    public CaseListFragment() {
        super(R.layout.case_list_fragment);
    }

    @Override
    public void initView() {
        // 标题部分
        searchBar = (LinearLayout) findViewById(R.id.search_bar);
        searchLine = findViewById(R.id.line);
        searchBackView = (TextView) findViewById(R.id.search_title_back);
        searchText = (EditText) findViewById(R.id.search_text);
        searchButton = (TextView) findViewById(R.id.search_title_button);
        clearButton = findViewById(R.id.clear);

        // 列表
        recyclerView = (LYRecyclerView) findViewById(R.id.body);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter keeps a reference to caseList itself, so later results are copied into this
        // list rather than assigned over it.
        adapter = new CaseListAdapter(getContext(), caseList, R.layout.item_tsp_layout, this);
        recyclerView.setAdapterAppointPrompt(adapter);
    }

    @Override
    public void initData() {
        Bundle args = getArguments();
        if (args != null) {
            refActivityId = args.getLong(KEY_REF_ACTIVITY_ID);
            caseType = args.getString(KEY_CASE_TYPE);
            categoryCode = args.getInt(KEY_CATEGORY_CODE);
            isSearch = args.getBoolean(KEY_IS_SEARCH);
        }
        // In search mode nothing loads until the user submits a keyword; otherwise the category
        // loads at once.
        if (isSearch) {
            searchBar.setVisibility(View.VISIBLE);
            searchLine.setVisibility(View.VISIBLE);
        } else {
            loadCases();
        }
    }

    /**
     * Builds the request from the arguments and the current type; results arrive in
     * onCategoriesLoaded. The pager calls it again when this tab is selected or the type changes.
     */
    public void loadCases() {
        CaseListParams params = new CaseListParams();
        params.refActivityId = refActivityId;
        params.type = type;
        params.caseType = caseType;
        params.categoryCode = categoryCode;
        CaseRequest.loadCategories(params, this);
    }

    @Override
    public void initListener() {
        searchBackView.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The clear button appears whenever the text is non-empty and hides when the text
                // is emptied.
                if (charSequence.toString().length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        });

        searchText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // On gaining focus the clear button shows only if there is text; losing focus
                // always hides it.
                if (hasFocus && searchText.getText().toString().length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected String getPageKey() {
        return null;
    }

    @Override
    public void onBannersLoaded(ArrayList<Banner> data) {
        // 投票部分无需处理
    }

    @Override
    public void onCategoriesLoaded(CaseMainModelList data) {
        // Replaces rather than appends, so each load or search shows only its own results.
        caseList.clear();
        caseList.addAll(data.list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onVoteSucceeded(VoteInfo data) {
        // selectedItem is the item whose status button started this vote in onClick.
        selectedItem.setVoteNum(data.getVoteNum());
        selectedItem.setVoted(true);
        adapter.notifyDataSetChanged();

        // An owner vote count of exactly 1 opens the prize offer; any other count only shows the
        // success toast.
        if (data.getOwnerVoteNum() == 1) {
            // 初次投票
            IconTwoButtonPopup popup = new IconTwoButtonPopup(getActivity(), true,
                    getString(R.string.common_pop_left_icon),
                    getString(R.string.case_vote_prize_pop_title_right_tsp),
                    getString(R.string.case_vote_prize_pop_subcontent_right_tsp),
                    getString(R.string.case_vote_prize_pop_left_botton_tsp),
                    null,
                    getString(R.string.case_vote_prize_pop_right_botton_tsp),
                    new IconTwoButtonPopup.RightClickListener() {
                        // The prize request uses selectedItem's id, so it names the case that was
                        // just voted for.
                        @Override
                        public void onRightClick() {
                            // 请求抽奖
                            CaseRequest.commitVotePrize(selectedItem.getId(), CaseListFragment.this);
                        }
                    });
            // Width is four fifths of the screen in integer arithmetic, e.g. a 1080 px screen
            // gives 864 px.
            popup.setWidth((int) (float) (ScreenUtils.getScreenWidth(getActivity().getApplicationContext()) * 4 / 5));
            popup.setHeight(FrameLayout.LayoutParams.WRAP_CONTENT);
            popup.setLeftIconColor(ContextCompat.getColor(getActivity(), R.color.color_85b000));
            popup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        } else {
            showToastShort(R.string.case_vote_success_tsp);
        }

    }

    @Override
    public void onVoteAwardLoaded(VoteAward data) {
        // Only an award with no image whose type is neither nothing nor over falls back to the
        // toast. An image, or either of those two types, shows the prize dialog.
        if (StringUtils.isEmpty(data.getImgUrl()) && !KEY_NOTHING.equals(data.getType()) && !KEY_OVER.equals(data.getType())) {
            showToastShort(R.string.case_vote_success_tsp);
        } else {
            // 展示dialog
            if (voteAwardDialog != null) {
                voteAwardDialog.setAward(data);
            } else {
                // The helper is built with the root view it shows over and the first award.
                voteAwardDialog = new VotePrizeHelper(getActivity(), rootView, data);
            }
            voteAwardDialog.showPrize();
        }
    }


    @Override
    public void onClick(View view) {
        // The adapter puts the row's item in the tag of the row and status views just before it
        // forwards the click.
        selectedItem = (CaseMainModel) view.getTag();
        switch (view.getId()) {
            case R.id.item_layout:
                // 点击项，跳转到详情
                FragmentNavigator.addFragmentDefault(getActivity().getSupportFragmentManager(),
                        CaseDetailFragment.newInstance("" + selectedItem.getId()), "TspCaseFragmentDetail");
                break;
            // An empty token cache means no login, so the tap opens the login screen instead of
            // voting.
            case R.id.status:
                // 点击按钮，投票／跳转登录
                if (StringUtils.isEmpty(BaseApplication.getInstance().getTokenCache())) {
                    goNextActivity(LoginActivity.class);
                } else {
                    // An item already marked voted gets a toast and no request.
                    if (selectedItem.isVoted()) {
                        showToastShort(R.string.case_voted_tsp);
                    } else {
                        // 投票
                        CaseRequest.commitVote(selectedItem.getId(), this);
                    }
                }
                break;
            case R.id.search_title_back:
                // 退出搜索模式
                hideSoftInput();
                // The keyboard is hidden before going back so it does not stay open over the
                // previous page.
                onBackPressed();
                break;
            case R.id.search_title_button:
                // 点击搜索
                search();
                break;
            case R.id.clear:
                // 清除搜索词
                searchText.setText("");
                break;
            default:
                break;
        }
    }

    private void search() {
        hideSoftInput();
        keyword = searchText.getText().toString();

        // An empty keyword shows a tip and sends nothing.
        if (!StringUtils.isEmpty(keyword)) {
            CaseListParams params = new CaseListParams();
            params.refActivityId = refActivityId;
            // A search sends type 1 and no category code, along with the keyword.
            params.type = 1;
            params.caseType = caseType;
            params.categoryCode = null;
            params.keyword = keyword;
            CaseRequest.loadCategories(params, this);
        } else {
            showToastShort(getString(R.string.search_no_keyword_tip));
        }
    }

    /**
     * Only stores the type; the next loadCases sends it.
     */
    public void setType(int type) {
        this.type = type;
    }

    public void onEventMainThread(EventPraiseVote event) {
        // Only events with page flag 8710 and result 0 change the list: they mark selectedItem
        // voted with the count from the event's vote info.
        if (event.getPageFlag() == 8710) {
            // 投票
            switch (event.getRet()) {
                case 0:
                    // 成功
                    selectedItem.setVoted(true);
                    selectedItem.setVoteNum(event.getVoteInfo().getVoteNum());
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is checked first because EventBus throws when the same subscriber registers
        // twice, and onStart can run many times.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering only in onDestroy keeps events reaching this fragment while it is stopped.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
