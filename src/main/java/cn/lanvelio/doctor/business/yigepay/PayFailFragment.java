/*
 * Shows the payment-failed screen on the shared pay result layout, offering a retry and a back
 * action. Unlike the cancel screen, it does not pick the retry target from a from argument. It
 * picks whichever of three order fragments is present in the activity's fragment manager.
 * Arguments come from newInstance, are read in initData, and are then used by the title listener.
 */
package cn.lanvelio.doctor.business.yigepay;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.yigepay.order.PayOrderFragment;
import cn.lanvelio.doctor.business.yigepay.order.detail.OrderDetailFragment;
import cn.lanvelio.doctor.business.yigepay.order.list.OrderListFragment;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.widget.ViewTitle;
import cn.lanvelio.doctor.framework.ui.widget.text.IconfontTextView;

public class PayFailFragment extends BaseFragment {
    private Bundle arguments;
    private ViewTitle titleView;
    private TextView productNameView;
    private IconfontTextView payStatusIcon;
    private TextView payFailText;
    private Button payAgainButton;
    private boolean fromMyOrder;

    public PayFailFragment() {
        super(R.layout.pay_result_fragment);
    }

    public static PayFailFragment newInstance(Bundle args, boolean fromMyOrder) {
        PayFailFragment fragment = new PayFailFragment();
        Bundle bundle = new Bundle();
        // The flag is put before putAll, so an isFromMyOrder entry inside args replaces the
        // fromMyOrder parameter.
        bundle.putBoolean("isFromMyOrder", fromMyOrder);
        bundle.putAll(args);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initView() {
        productNameView = viewHelper.findViewById(R.id.tv_product_name);
        payStatusIcon = viewHelper.findViewById(R.id.iv_pay_type);
        payStatusIcon.setText(R.string.common_fail);
        payStatusIcon.setTextColor(ContextCompat.getColor(getContext(), R.color.color_e48930));
        payAgainButton = viewHelper.findViewById(R.id.btn_pay);
        payFailText = viewHelper.findViewById(R.id.tv_pay_result);
        titleView = viewHelper.findViewById(R.id.view_title);
        // The title and the result text both use pay_pay_fail, and the icon shows the fail glyph
        // in color_e48930.
        titleView.setCenterText(getString(R.string.pay_pay_fail));
    }

    @Override
    public void initData() {
        arguments = getArguments();
        // initData needs the Bundle set by newInstance; the product name comes from its gname
        // entry.
        fromMyOrder = arguments.getBoolean("isFromMyOrder");
        productNameView.setText(arguments.getString("gname"));
        payFailText.setText(R.string.pay_pay_fail);
        payAgainButton.setText(R.string.pay_again_pay);
    }

    @Override
    public void initListener() {
        payAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayOrderFragment payOrderFragment = (PayOrderFragment) getActivity()
                        .getSupportFragmentManager()
                        .findFragmentByTag("PayOrderFragment");
                OrderListFragment orderListFragment = (OrderListFragment) getActivity()
                        .getSupportFragmentManager()
                        .findFragmentByTag(
                                "MyOrderListFragment");
                OrderDetailFragment orderDetailFragment = (OrderDetailFragment) getActivity()
                        .getSupportFragmentManager()
                        .findFragmentByTag("OrderDetailsFragment");
                // The checks run in a fixed priority. If both PayOrderFragment and
                // MyOrderListFragment are present, only payOrder runs, and if none of the three
                // tags is found, the click does nothing.
                if (payOrderFragment != null) {
                    payOrderFragment.payOrder();
                } else if (orderListFragment != null) {
                    orderListFragment.payByGcode();
                } else if (orderDetailFragment != null) {
                    orderDetailFragment.commitPay();
                }
            }
        });
        titleView.setOnLeftTitleClickListener(new ViewTitle.OnLeftTitleClickListener() {
            @Override
            public void onLeftClick() {
                // fromMyOrder, read in initData, chooses between the fragment's back handling and
                // closing the whole activity.
                if (fromMyOrder) {
                    onBackPressed();
                } else {
                    getActivity().finish();
                }
            }
        });
    }

    @Override
    protected String getPageKey() {
        return "PayFailFragment";
    }
}
