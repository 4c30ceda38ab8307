/*
 * Lets the user pick a start and an end date and lists the earnings records between them, with
 * pull-to-refresh and paging. The date pickers write formatted strings into the shared
 * ProfitSearchParams. The search button or a pull calls searchProfit, which checks the dates,
 * clears the list and asks ProfitDetailLoader to refresh. Scrolling to the end sets nextId from
 * the last item and loads more. The loader answers through StageCallback: onSuccess replaces the
 * list, onStart appends to it, and onError also replaces it.
 */
package cn.lanvelio.doctor.business.center.profit.search;

import android.app.DatePickerDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.center.profit.ProfitData;
import cn.lanvelio.doctor.business.model.center.profit.ProfitDetailItem;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.base.StageCallback;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;
import cn.lanvelio.doctor.framework.ui.pulldown_refresh.PullDownRefreshLayout;
import cn.lanvelio.doctor.framework.ui.pulldown_refresh.PullDownRefreshListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 按时间段查询收益列表页面
 */
public class SearchDetailProfitFragment extends BaseFragment implements View.OnClickListener, StageCallback, LYRecyclerView.OnLoadMoreListener {

    private PullDownRefreshLayout refreshLayout;
    private LYRecyclerView listView;
    private ProfitDetailAdapter adapter;
    /**
     * This list instance is handed to the adapter, so changes made here show after
     * notifyDataSetChanged.
     */
    private List<ProfitDetailItem> items = new ArrayList<>();
    private ProfitDetailLoader profitDetailLoader;

    /**
     * The same params object is shared by both date pickers, the search and the paging, and is
     * created in initData.
     */
    private ProfitSearchParams params;

    private DatePickerDialog fromDialog;
    /**
     * Holds the picked date parts. The month is zero-based as DatePicker gives it, and a year of 0
     * means no date has been chosen yet.
     */
    private int fromYear;
    private int fromMonth;
    private int fromDay;
    private TextView fromDateView;
    private String fromDateText= "";

    private DatePickerDialog toDialog;
    private int toYear;
    private int toMonth;
    private int toDay;
    private TextView toDateView;
    private String toDateText= "";
    public static final String TAG = "SearchDetailProfitFragment";

    public SearchDetailProfitFragment() {
        super(R.layout.profit_search_detail);
    }

    @Override
    public void initView() {
        refreshLayout = (PullDownRefreshLayout) findViewById(R.id.body);
        listView = (LYRecyclerView) findViewById(R.id.profit_list);
        refreshLayout.setPtrHandler(refreshListener);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ProfitDetailAdapter(getContext(), items, R.layout.profit_search_detail_item);
        listView.setAdapterAppointPrompt(adapter);
        listView.setOnLoadMoreListener(this);
        fromDateView = viewHelper.getView(R.id.from_date);
        toDateView = viewHelper.getView(R.id.to_date);
    }

    @Override
    public void initData() {
        profitDetailLoader = new ProfitDetailLoader(this);
        params = new ProfitSearchParams();
    }

    @Override
    public void initListener() {
        Date date = new Date();
        viewHelper.setOnClickListener(R.id.search_button, this);
        viewHelper.setOnClickListener(R.id.from_date, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                // A new dialog is built only when none is showing, so repeated taps don't stack
                // dialogs, and it opens on today's date from the Calendar above.
                if (fromDialog == null || !fromDialog.isShowing()) {
                    fromDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                            fromYear = year;
                            fromMonth = month;
                            fromDay = dayOfMonth;
                            StringBuilder builder = new StringBuilder();
                            builder.append(fromYear).append("-");
                            // The month is zero-based, so one is added and single digits are
                            // padded. For example, month index 2 and day 5 give -03-05.
                            if ((fromMonth + 1) < 10) {
                                builder.append('0');
                                builder.append(fromMonth+1);
                            } else {
                                builder.append(fromMonth+1);
                            }
                            builder.append("-");
                            if (fromDay < 10) {
                                builder.append('0');
                                builder.append(fromDay);
                            } else {
                                builder.append(fromDay);
                            }

                            // The view shows only the date, and the time suffix is appended
                            // afterwards for the query string.
                            fromDateView.setText(builder);
                            builder.append(" 00:00:00");
                            // The start time is midnight at the beginning of the chosen day.
                            params.startTime = builder.toString();
                        }
                    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                    fromDialog.show();
                }

            }
        });
        viewHelper.setOnClickListener(R.id.to_date, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                if (toDialog == null || !toDialog.isShowing()) {
                    toDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                            toYear = year;
                            toMonth = month;
                            toDay = dayOfMonth;
                            StringBuilder builder = new StringBuilder();
                            builder.append(toYear).append("-");
                            if ((toMonth + 1) < 10) {
                                builder.append('0');
                                builder.append(toMonth+1);
                            } else {
                                builder.append(toMonth+1);
                            }
                            builder.append("-");
                            if (toDay < 10) {
                                builder.append('0');
                                builder.append(toDay);
                            } else {
                                builder.append(toDay);
                            }

                            toDateView.setText(builder.toString());
                            // The end time is also midnight at the beginning of its chosen day.
                            builder.append(" 00:00:00");
                            params.endTime = builder.toString();
                        }
                    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                    toDialog.show();
                }
            }
        });

    }

    public void onInitResult(ProfitData data) {
        replaceItems(data);
    }

    public void replaceItems(ProfitData data) {
        // Clearing first lets a refresh drop the old records, and referenceTime is updated so the
        // month labels follow the new sysTime.
        items.clear();
        items.addAll(data.dataList);
        adapter.setReferenceTime(data.sysTime);
        adapter.notifyDataSetChanged();
    }

    public void appendItems(ProfitData data) {
        // Appended pages keep the reference time from the last replace.
        items.addAll(data.dataList);
        adapter.notifyDataSetChanged();
    }

    private PullDownRefreshListener refreshListener = new PullDownRefreshListener() {
        @Override
        public void onRefresh(PullDownRefreshLayout ptrFarmeLayout) {
            searchProfit();
        }

        @Override
        public boolean canRefresh(PullDownRefreshLayout ptrFarmeLayout, View content, View footer) {
            // Pull-to-refresh starts only when the list is scrolled to the top.
            return listView.isAtTop();
        }
    };

    @Override
    public void onStart(Object data) {
        appendItems((ProfitData) data);
    }

    @Override
    public void onSuccess(Object data) {
        replaceItems((ProfitData) data);
    }

    @Override
    public void onError(Object data) {
        // The loader reports the init reply here, and it replaces the list the same way onSuccess
        // does.
        onInitResult((ProfitData)data);
    }

    @Override
    public void onLoadMore(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // With items present, the next page starts after the last record's serId. With no items,
        // nextId keeps its current value, which is -1 after a search.
        if (items != null && items.size() > 0) {
            params.nextId = items.get(items.size() - 1).serId;
        }
        profitDetailLoader.loadMore("loadMore", params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_button:
                searchProfit();
                break;
            default:
                break;
        }
    }

    private void searchProfit() {
        // The dates are packed into one number for comparison, so month index 2 and day 5 of year
        // Y give Y*10000+205. The end date must be strictly after the start, so equal dates fail,
        // and both dates must have been picked.
        if (fromYear > 0 && toYear > 0 && (fromYear * 10000 + fromMonth * 100 + fromDay) < (toYear * 10000 + toMonth * 100 + toDay)) {
            items.clear();
            // The list is cleared and notified before the request, so the old rows disappear at
            // once.
            adapter.notifyDataSetChanged();
            // Paging is reset so the refresh fetches the first page.
            params.nextId = -1;
            profitDetailLoader.refresh("refresh", params);
        } else {
            showToastShort(R.string.profit_toast_wrong_date_error);
            // The refresh indicator is stopped here because no request is sent for invalid dates.
            refreshLayout.refreshComplete();
        }
    }

    @Override
    protected String getPageKey() {
        return TAG;
    }

}
