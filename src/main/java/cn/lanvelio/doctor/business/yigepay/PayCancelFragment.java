/*
 * Shows the cancelled-payment screen on the shared pay result layout and lets the user retry the
 * payment or leave. The Bundle built by newInstance holds the product name, the isFromMyOrder flag
 * and a from tag. initData copies these into fields using the views bound in initView, and the
 * click listeners read those fields. A retry calls back into whichever of three fragments the from
 * tag names, looked up by tag in the activity's fragment manager.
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

public class PayCancelFragment extends BaseFragment {
    private Bundle arguments;
    private ViewTitle titleView;
    private TextView productNameView;
    private IconfontTextView payStatusIcon;
    private TextView payResultText;
    private Button payAgainButton;
    private boolean fromMyOrder;

    public PayCancelFragment() {
        super(R.layout.pay_result_fragment);
    }

    public static PayCancelFragment newInstance(Bundle args, boolean fromMyOrder) {
        PayCancelFragment fragment = new PayCancelFragment();
        Bundle bundle = new Bundle();
        // The flag is stored before putAll, so an isFromMyOrder value already in args overrides
        // the fromMyOrder parameter.
        bundle.putBoolean("isFromMyOrder", fromMyOrder);
        bundle.putAll(args);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initView() {
        productNameView = viewHelper.findViewById(R.id.tv_product_name);
        payStatusIcon = viewHelper.findViewById(R.id.iv_pay_type);
        // The status icon always shows the fail glyph in color_e48930; only the texts set here and
        // in initData set this screen apart from PayFailFragment.
        payStatusIcon.setText(R.string.common_fail);
        payStatusIcon.setTextColor(ContextCompat.getColor(getContext(), R.color.color_e48930));
        payAgainButton = viewHelper.findViewById(R.id.btn_pay);
        payResultText = viewHelper.findViewById(R.id.tv_pay_result);
        titleView = viewHelper.findViewById(R.id.view_title);
        titleView.setCenterText(getString(R.string.cancel_pay));
    }

    @Override
    public void initData() {
        arguments = getArguments();
        fromMyOrder = arguments.getBoolean("isFromMyOrder");
        productNameView.setText(arguments.getString("gname"));
        payResultText.setText(getString(R.string.cancel_pay));
        payAgainButton.setText(R.string.pay_again_pay);
    }

    @Override
    public void initListener() {
        payAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three lookups run on every click, but only the one matching the from tag is
                // used, so a fragment with that tag has to be in the activity's fragment manager.
                PayOrderFragment payOrderFragment = (PayOrderFragment) getActivity()
                        .getSupportFragmentManager()
                        .findFragmentByTag("PayOrderFragment");
                OrderListFragment orderListFragment = (OrderListFragment) getActivity()
                        .getSupportFragmentManager()
                        .findFragmentByTag(
                                "MyOrderListFragment");
                OrderDetailFragment orderDetailFragment = (OrderDetailFragment) getActivity
                        ()
                        .getSupportFragmentManager()
                        .findFragmentByTag("OrderDetailsFragment");
                // Example: from = "OrderDetailsFragment" calls commitPay on the fragment tagged
                // OrderDetailsFragment; a from value matching none of the three tags makes the
                // click do nothing.
                if ("PayOrderFragment".equals(arguments.getString("from"))) {
                    payOrderFragment.payOrder();
                } else if ("MyOrderListFragment".equals(arguments.getString("from"))) {
                    orderListFragment.payByGcode();
                } else if ("OrderDetailsFragment".equals(arguments.getString("from"))) {
                    orderDetailFragment.commitPay();
                }
            }
        });
        titleView.setOnLeftTitleClickListener(new ViewTitle.OnLeftTitleClickListener() {
            @Override
            public void onLeftClick() {
                // Coming from my orders, the back action stays inside the activity; otherwise the
                // whole activity is closed.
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
        return "PayCancelFragment";
    }
}
