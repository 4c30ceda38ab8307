/*
 * Shows the paged list of profit details with pull-down refresh, load-more paging and a type
 * filter spinner. ProfitDetailLoader sends each request and calls back into this fragment's
 * StageCallback methods, which replace or extend detailItems, the list the adapter reads directly.
 * Every request shares queryParam: nextId is reset to -1 for each fresh load and set to the last
 * row's serId for load more, and keyword carries the selected type code. The spinner is filled
 * once, from the first response that carries earnings types.
 */
package cn.lanvelio.doctor.business.center.profit.query;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.center.profit.search.ProfitSearchParams;
import cn.lanvelio.doctor.business.center.profit.search.SearchDetailProfitFragment;
import cn.lanvelio.doctor.business.model.center.profit.ProfitData;
import cn.lanvelio.doctor.business.model.center.profit.ProfitDetailItem;
import cn.lanvelio.doctor.business.model.center.profit.ProfitType;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.base.FragmentNavigator;
import cn.lanvelio.doctor.framework.ui.base.StageCallback;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;
import cn.lanvelio.doctor.framework.ui.pulldown_refresh.PullDownRefreshLayout;
import cn.lanvelio.doctor.framework.ui.pulldown_refresh.PullDownRefreshListener;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class QueryDetailProfitFragment extends BaseFragment implements View.OnClickListener,StageCallback,
    LYRecyclerView.OnLoadMoreListener {

    /**
     * Also returned as the page key.
     */
    public static final String TAG = "QueryDetailProfitFragment";

    private PullDownRefreshLayout refreshLayout;
    /** 列表 */
    private LYRecyclerView profitList;
    private ProfitDetailAdapter adapter;
    private Spinner typeSpinner;
    private ProfitTypeSpinnerAdapter typeAdapter;

    /**
     * Created in initData, so it exists before onInitResume and the listeners send requests.
     */
    private ProfitDetailLoader presenter;
    private ProfitSearchParams queryParam;
    private List<ProfitType> profitTypes = new ArrayList<ProfitType>();
    /**
     * The same list instance is given to the adapter, so it is changed in place with clear and
     * addAll, never reassigned.
     */
    private List<ProfitDetailItem> detailItems = new ArrayList<ProfitDetailItem>();
    /**
     * Stays empty until the first response with earnings types arrives; that emptiness is what
     * lets refreshData build the spinner exactly once.
     */
    private List<String> typeNames = new ArrayList<>();
    private String cachedKey;


    public QueryDetailProfitFragment() {
        super(R.layout.profit_query_detail);
    }

    @Override
    public void initView() {
        refreshLayout = (PullDownRefreshLayout)findViewById(R.id.body);
        profitList = (LYRecyclerView)findViewById(R.id.profit_list);
        refreshLayout.setPtrHandler(refreshListener);
        profitList.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter shares detailItems, so list changes only need a notifyDataSetChanged.
        adapter = new ProfitDetailAdapter(getContext(),detailItems, R.layout.profit_search_detail_item);
        profitList.setAdapterAppointPrompt(adapter);
        profitList.setOnLoadMoreListener(this);
        typeSpinner = viewHelper.findView(R.id.spinner1);
        typeSpinner.setPrompt(StringUtils.getString(R.string.profit_search_type_all));
        typeSpinner.setOnItemSelectedListener(typeSelectedListener);
    }

    @Override
    public void initData() {
        queryParam = new ProfitSearchParams();
        presenter = new ProfitDetailLoader(this);
    }

    @Override
    public void initListener() {
        viewHelper.setClickListener(R.id.search_detail,this);
    }

    @Override
    protected void onInitResume() {
        // Starts from the first page with keyword "-100", the same code refreshData later gives
        // the "all types" entry.
        queryParam.nextId = -1L;
        queryParam.keyword = "-100";
        // The loader delivers this "init" response to onError, which calls showInitialData.
        presenter.loadInitial("init",queryParam);
    }

    public  void showInitialData(ProfitData data){
        refreshData(data);
    }

    /**
     * Replaces the whole list. The type spinner is built only on the first response that carries
     * earnings types while typeNames is empty; later refreshes leave it alone.
     */
    public void refreshData(ProfitData data){
        // Full replacement, used for init and refresh responses.
        detailItems.clear();
        detailItems.addAll(data.dataList);

        if(typeNames != null && typeNames.size() == 0
                && data.earningsTypes != null && data.earningsTypes.size() > 0) {
            if(data.earningsTypes != null && data.earningsTypes.size() > 0){
                // The "all" entry goes in at index 0, ahead of the server types, so spinner
                // position i matches profitTypes index i in typeSelectedListener.
                ProfitType typeAll = new ProfitType();
                typeAll.name = StringUtils.getString(R.string.profit_search_type_all);
                typeAll.code = "-100";
                profitTypes.add(typeAll);
                profitTypes.addAll(data.earningsTypes);

                for(int i = 0; i < profitTypes.size(); i++){
                    typeNames.add(profitTypes.get(i).name);
                }
            }
            // The filter starts at the "all" entry's code.
            queryParam.keyword = profitTypes.get(0).code;
            typeAdapter = new ProfitTypeSpinnerAdapter(getActivity(),
                android.R.layout.simple_spinner_item, typeNames);
            typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            typeAdapter.setItems(typeNames);
            typeSpinner.setAdapter(typeAdapter);
            typeAdapter.notifyDataSetChanged();
        }

        // Takes sysTime from the init or refresh response so month headers are relative to the
        // server's time.
        adapter.setSysTime(data.sysTime);
        adapter.notifyDataSetChanged();
    }


    public void appendData(ProfitData data){
        // Appends a load-more page without touching sysTime.
        detailItems.addAll(data.dataList);
        adapter.notifyDataSetChanged();
    }

    /**
     * 选择明细类型分类
     */
    private AdapterView.OnItemSelectedListener typeSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            detailItems.clear();
            queryParam.nextId = -1L;
            // Looks up the code by spinner position, which works because typeNames was built from
            // profitTypes in the same order.
            queryParam.keyword = profitTypes.get(position).code;
            // Sent as "refresh", so the response replaces the list through onSuccess.
            presenter.loadRefresh("refresh",queryParam);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * The loader routes "refresh" here, "loadMore" to onStart and "init" to onError.
     */
    @Override
    public void onSuccess(Object data) {
        // Receives the "refresh" response.
        refreshData((ProfitData) data);
    }

    @Override
    public void onStart(Object data) {
        // Receives the "loadMore" response.
        appendData((ProfitData) data);
    }

    @Override
    public void onError(Object data) {
        // Receives the "init" response.
        showInitialData((ProfitData) data);
    }

    @Override
    public void onLoadMore(int page, int pageSize, int totalCount) {
        //获取最后一条明细的id
        if(detailItems != null && detailItems.size() > 0){
            // The last row's serId is the paging cursor. With an empty list, nextId keeps its
            // previous value, which is -1 after any reset.
            queryParam.nextId = detailItems.get(detailItems.size() - 1).serId;
        }
        presenter.loadMore("loadMore",queryParam);
    }

    private PullDownRefreshListener refreshListener = new PullDownRefreshListener() {
        @Override
        public void onRefresh(PullDownRefreshLayout frame) {
            // Restarts paging but keeps the current keyword, so the selected type filter stays in
            // effect.
            queryParam.nextId = -1L;
            presenter.loadRefresh("refresh",queryParam);
        }

        @Override
        public boolean canRefresh(PullDownRefreshLayout frame, View content, View header) {
            // Pull-down refresh is allowed only while the list is scrolled to the top.
            return profitList.isAtTop();
        }
    };

    @Override
    protected String getPageKey() {
        return QueryDetailProfitFragment.TAG;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.search_detail:
                // Opens the search page on top of this one.
                FragmentNavigator.addFragmentDefault(getActivity().getSupportFragmentManager(),
                        new SearchDetailProfitFragment(), "SearchDetailProfitFragment");
                break;

        }
    }


}
