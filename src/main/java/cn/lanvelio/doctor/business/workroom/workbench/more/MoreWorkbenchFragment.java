/*
 * Lists studios page by page, with pull-to-refresh and province and sort filters. One
 * WorkbenchQuery object is shared by every request: search, refresh and load-more all edit it and
 * hand it to WorkbenchListLoader. Responses come back through showWorkbenches and showRegions.
 * Spinner picks are only stored in provinceId and sortType, and reach the query when the search
 * button is tapped. showWorkbenches keeps totalPages and currentPage from each page, and
 * onLoadMore uses them to decide whether to ask for more.
 */
package cn.lanvelio.doctor.business.workroom.workbench.more;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.common.areaSelector.NodeModel;
import cn.lanvelio.doctor.business.model.workbench.JoinWorkbenchBean;
import cn.lanvelio.doctor.business.model.workbench.JoinWorkbenchPage;
import cn.lanvelio.doctor.business.workroom.workbench.info.WorkbenchInfoFragment;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.base.FragmentNavigator;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;
import cn.lanvelio.doctor.framework.ui.pulldown_refresh.PullDownRefreshLayout;
import cn.lanvelio.doctor.framework.ui.pulldown_refresh.PullDownRefreshLayout;
import cn.lanvelio.doctor.framework.ui.pulldown_refresh.PullDownRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class MoreWorkbenchFragment extends BaseFragment implements MoreWorkbenchView, LYRecyclerView
        .OnLoadMoreListener,
        GroupedRecyclerAdapter.OnItemClickListener<JoinWorkbenchBean> {

    public static final String TAG = "MoreWorkbenchFragment";


    private ArrayList<JoinWorkbenchBean> workbenches = new ArrayList<>();
    private JoinWorkbenchAdapter adapter;
    private PullDownRefreshLayout refreshLayout;
    private LYRecyclerView recyclerView;
    /**
     * Page count and current page number from the last page received; both start at 0, so
     * onLoadMore asks for nothing before the first response.
     */
    private int totalPages;
    private int currentPage;

    /**
     * Index-aligned with provinceNames and the province spinner, with the 全国 entry at position 0.
     */
    private List<NodeModel> provinces = new ArrayList<>();
    private List<String> provinceNames = new ArrayList<>();
    private List<String> sortNames = new ArrayList<>();
    private StringListAdapter provinceAdapter;
    private StringListAdapter sortAdapter;
    private Spinner provinceSpinner;
    private Spinner sortSpinner;

    /**
     * Reused for every list request; pageNum starts at 1 and pageSize at 10.
     */
    private WorkbenchQuery query = new WorkbenchQuery();

    /**
     * Spinner choices waiting for the next search; provinceId is null when the picked entry's id
     * is zero or below.
     */
    private int sortType = 0;
    private Long provinceId;


    public MoreWorkbenchFragment() {
        super(R.layout.more_workbench_fragment_layout);
    }

    @Override
    public void initView() {
        refreshLayout = (PullDownRefreshLayout) findViewById(R.id.body);
        recyclerView = (LYRecyclerView) findViewById(R.id.workbench_list);
        refreshLayout.setPtrHandler(refreshHandler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new JoinWorkbenchAdapter(getContext(), workbenches, R.layout.more_workbench_item_layout);
        recyclerView.setAdapterAppointPrompt(adapter);
        recyclerView.setmEmptyDataPromptDrawable(getResources().getDrawable(R.drawable.empty_common));
        recyclerView.setEmptyDataPromptString(getString(R.string.event_data_empty_list_message));
        recyclerView.setOnLoadMoreListener(this);
        provinceSpinner = viewHelper.getView(R.id.spinner1);
        sortSpinner = viewHelper.getView(R.id.spinner2);
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void initData() {
        // List and provinces are requested together; the first page uses the query's defaults:
        // page 1, size 10, sort 0, no province.
        WorkbenchListLoader.loadFirstPage(query, this);
        WorkbenchListLoader.loadProvinces(this);
    }

    @Override
    public void initListener() {
        viewHelper.setOnClickListener(R.id.search_detail, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A search restarts from page 1 and copies the spinner choices into the query;
                // until this runs, those choices have no effect.
                query.pageNum = 1;
                query.pageSize = 10;
                query.provinceId = provinceId;
                query.sortType = sortType;
                WorkbenchListLoader.loadFirstPage(query, MoreWorkbenchFragment.this);
            }
        });
    }

    @Override
    protected String getPageKey() {
        return TAG;
    }

    private PullDownRefreshListener refreshHandler = new PullDownRefreshListener() {
        @Override
        public void onRefresh(PullDownRefreshLayout frameLayout) {
            // Refresh reuses the filters of the last search, not the spinners' current picks.
            query.pageNum = 1;
            WorkbenchListLoader.refreshPage(query, MoreWorkbenchFragment.this);
        }

        @Override
        public boolean canRefresh(PullDownRefreshLayout frameLayout, View view, View view1) {
            // Pull-to-refresh starts only when the list is scrolled to its top.
            return recyclerView.isAtTop();
        }
    };

    @Override
    public void onLoadMore(int lastCompletePosition, int first, int end) {
        // Example: with pages 5 and pageNum 2, the next request asks for page 3. Once currentPage
        // reaches totalPages, or more than 1000 studios are held, loading stops and the footer is
        // hidden.
        if (totalPages > currentPage && workbenches.size() <= 1000) {
            query.pageNum = currentPage + 1;
            WorkbenchListLoader.loadNextPage(query, this);
        } else {
            recyclerView.hideLoading();
            recyclerView.onRefreshComplete();
        }
    }

    @Override
    public void showWorkbenches(JoinWorkbenchPage page) {
        recyclerView.onRefreshComplete();
        totalPages = page.pages;
        currentPage = page.pageNum;
        // Page 1 responses come from first load, search or refresh and replace the list; later
        // pages append.
        if (page.pageNum <= 1) {
            workbenches.clear();
        }
        workbenches.addAll(page.list);
        adapter.notifyDataSetChanged();

    }

    @Override
    public void showRegions(List<NodeModel> provinces) {
        this.provinces.clear();
        // A NodeModel named 全国 (nationwide) is put at position 0, ahead of the server's provinces.
        NodeModel allPro = new NodeModel();
        this.provinces.add(allPro);
        allPro.setName("全国");
        this.provinces.addAll(provinces);

        // provinceNames is built from the full list, so spinner position i names provinces.get(i).
        for (int i = 0; i < this.provinces.size(); i++) {
            this.provinceNames.add(this.provinces.get(i).getName());
        }
        // The order here fixes the spinner positions; each label maps to a sortType in the
        // listener below.
        sortNames.add("综合排序");
        sortNames.add("患者好评排序");
        sortNames.add("患者数排序");

        provinceAdapter = new StringListAdapter(getActivity(), android.R.layout.simple_spinner_item, provinceNames);
        sortAdapter = new StringListAdapter(getActivity(), android.R.layout.simple_spinner_item, sortNames);
        provinceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sortAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        provinceSpinner.setAdapter(provinceAdapter);
        sortSpinner.setAdapter(sortAdapter);
        // Both spinners start on their first entry: nationwide and comprehensive sort.
        provinceSpinner.setSelection(0);
        sortSpinner.setSelection(0);

        provinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (MoreWorkbenchFragment.this.provinces.get(position).getId() <= 0) {
                    provinceId = null;
                } else {
                    provinceId = MoreWorkbenchFragment.this.provinces.get(position).getId();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Matching on label text means the strings here and in the list above must stay
                // identical; 0, 1 and 2 are the sort codes documented on WorkbenchQuery.
                switch (sortNames.get(position)) {
                    case "综合排序":
                        sortType = 0;
                        break;
                    case "患者好评排序":
                        sortType = 1;
                        break;
                    case "患者数排序":
                        sortType = 2;
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void onItemClick(int position, JoinWorkbenchBean item) {
        // Opens the tapped studio's workbench with its id and doctor openId as arguments.
        WorkbenchInfoFragment workbenchInfoFragment = new WorkbenchInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("studioId", item.id);
        bundle.putString("studioDocOpenId", item.docOpenId);
        workbenchInfoFragment.setArguments(bundle);
        FragmentNavigator.addFragmentDefault(getFragmentManager(), workbenchInfoFragment, "WorkbenchInfoFragment");
    }
}
