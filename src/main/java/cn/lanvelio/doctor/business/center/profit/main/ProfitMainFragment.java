/*
 * Shows the user's earnings summary and routes taps to the detail screens. initData creates a
 * ProfitLoader with ACTION_INIT and this fragment as listener, and onInitResume calls load. The
 * reply arrives in onResult, which stores the summary in profit and binds it to the text views.
 * The withdraw row reads that stored summary, so it does nothing until a result has arrived.
 */
package cn.lanvelio.doctor.business.center.profit.main;

import android.os.Bundle;
import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.center.profit.ProfitActivity;
import cn.lanvelio.doctor.business.center.profit.cumulative.CumulativeProfitFragment;
import cn.lanvelio.doctor.business.center.profit.query.QueryDetailProfitFragment;
import cn.lanvelio.doctor.business.model.center.profit.ProfitSummary;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.base.FragmentNavigator;
import cn.lanvelio.doctor.framework.ui.base.ValueRequestListener;

/**
 * @类描述：我的收益-详情
 */
public class ProfitMainFragment extends BaseFragment implements View.OnClickListener, ValueRequestListener<ProfitSummary> {

    public static final String TAG = "ProfitMainFragment";
    public ProfitLoader profitLoader;
    public ProfitSummary profit;

    public ProfitMainFragment() {
        super(R.layout.profit_my_profit_main);
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        viewHelper.setVisibility(R.id.profit_detail_layout, View.VISIBLE);
        viewHelper.setVisibility(R.id.item_layout, View.VISIBLE);
        // onInitResume calls load on this loader, so the loader must exist before that callback
        // runs.
        profitLoader = new ProfitLoader(ProfitLoader.ACTION_INIT, this);
    }

    @Override
    public void initListener() {
        viewHelper.setOnClickListener(R.id.available_profit_title, this);
        viewHelper.setOnClickListener(R.id.available_profit_money, this);
        viewHelper.setOnClickListener(R.id.profit_row_1, this);
        viewHelper.setOnClickListener(R.id.profit_row_2, this);
        viewHelper.setOnClickListener(R.id.inquire_profit_detail_layout, this);
        viewHelper.setOnClickListener(R.id.profit_withdraw_cash_layout, this);
    }

    @Override
    protected void onInitResume() {
        // Each time onInitResume runs, a fresh request is sent, so the figures are fetched again.
        profitLoader.load();
    }

    public void bindProfit() {
        // Until the first result arrives, profit is null and the views keep their layout defaults.
        if (profit != null) {
            viewHelper.setVisibility(R.id.profit_detail_layout, View.VISIBLE);
            viewHelper.setVisibility(R.id.item_layout, View.VISIBLE);
            viewHelper.setText(R.id.available_profit_money, profit.getConvertEarningsUsable());
            viewHelper.setText(R.id.yesterday_profit, profit.getConvertEarningsYesterday());
            viewHelper.setText(R.id.cumulative_profit, profit.getConvertEarningsAll());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.available_profit_title: // 可提现收益
            case R.id.available_profit_money:
                // The title and the amount both open the detail query screen, the same target as
                // the inquire row below.
                FragmentNavigator.addFragmentDefault(getActivity().getSupportFragmentManager(), new QueryDetailProfitFragment(),
                        "QueryDetailProfitFragment");
                break;
            case R.id.profit_row_1:
            case R.id.profit_row_2:
                // Either summary row opens the cumulative view, registered under the tag
                // ProfitCumulativeFragment.
                FragmentNavigator.addFragmentDefault(getActivity().getSupportFragmentManager(), new CumulativeProfitFragment(),
                        "ProfitCumulativeFragment");
                break;
            case R.id.inquire_profit_detail_layout: // 查询收益明细
                FragmentNavigator.addFragmentDefault(getActivity().getSupportFragmentManager(), new QueryDetailProfitFragment(),
                        "QueryDetailProfitFragment");
                break;
            case R.id.profit_withdraw_cash_layout: // 提现
                // Without a loaded summary there is no usable amount to pass on, so the tap is
                // ignored.
                if (profit == null) {
                    break;
                }
                Bundle bundle = new Bundle();
                // The extras carry a fixed page_flag and the long field earningsUsable, not the
                // converted text shown on screen.
                bundle.putInt("page_flag", 5378);
                bundle.putLong("page_withdraw_earnings_all", profit.earningsUsable);
                goNextActivity(ProfitActivity.class, bundle);
                break;
            default:
                break;
        }
    }

    @Override
    protected String getPageKey() {
        return TAG;
    }

    @Override
    public void onResult(ProfitSummary result) {
        // The result is stored before binding because both bindProfit and the withdraw click read
        // this field.
        profit = result;
        bindProfit();
    }
}
