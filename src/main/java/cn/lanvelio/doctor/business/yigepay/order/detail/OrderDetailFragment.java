/*
 * Shows one store order, fetched by its open id, and handles the actions on it: deleting it,
 * attaching an invoice, and paying through WeChat Pay or Alipay. Requests go out through callback
 * objects tagged with numeric page flags. Their results come back as EventBus events, handled in
 * the onEventMainThread overloads, and several of those overloads ignore events whose flag does
 * not match. The fragment is subscribed only between onStart and onStop. A detail event replaces
 * the order field and calls bindOrder, which redraws the screen. The payment path runs from order
 * generation through the SDK call to a server-side result check, then opens a success, cancel or
 * fail page that receives payResultArgs.
 */
package cn.lanvelio.doctor.business.yigepay.order.detail;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.common.bean.BasePageBean;
import cn.lanvelio.doctor.business.model.order.InvoiceDetail;
import cn.lanvelio.doctor.business.model.store.OrderDetailBean;
import cn.lanvelio.doctor.business.model.pay.PayResult;
import cn.lanvelio.doctor.business.model.pay.PayResultCheckEvent;
import cn.lanvelio.doctor.business.model.pay.PreOrderResult;
import cn.lanvelio.doctor.business.yigepay.PayCancelFragment;
import cn.lanvelio.doctor.business.yigepay.PayCommitCallback;
import cn.lanvelio.doctor.business.yigepay.PayCommitRequest;
import cn.lanvelio.doctor.business.yigepay.PayFailFragment;
import cn.lanvelio.doctor.business.yigepay.PayResponseHandler;
import cn.lanvelio.doctor.business.yigepay.PaySuccessFragment;
import cn.lanvelio.doctor.business.yigepay.invoice.InvoiceSettingFragment;
import cn.lanvelio.doctor.business.yigepay.order.OrderCallback;
import cn.lanvelio.doctor.framework.log.Logger;
import cn.lanvelio.doctor.framework.media.image.ImageUtils;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;
import cn.lanvelio.doctor.framework.ui.base.FragmentNavigator;
import cn.lanvelio.doctor.framework.ui.dialog.BaseDialogFragment;
import cn.lanvelio.doctor.framework.ui.dialog.DialogHelper;
import cn.lanvelio.doctor.framework.ui.dialog.LoadingDialogUtil;
import cn.lanvelio.doctor.framework.util.network.NetworkUtils;
import cn.lanvelio.doctor.framework.util.link.ContentLinkifier;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.lang.ref.SoftReference;
import java.text.DecimalFormat;
import java.util.Locale;

/**
 * Implements View.OnClickListener for the delete, close and invoice buttons wired in bindOrder,
 * and PayCommitCallback so that onCommit can start order generation.
 */
public class OrderDetailFragment extends BaseFragment implements View.OnClickListener,
        PayCommitCallback {

    /**
     * Created lazily in the PreOrderResult handler the first time the pay type is wxpay, used by
     * payWithWeChat, and detached in onDestroyView.
     */
    private IWXAPI wxApi;
    /**
     * Created on the first Alipay payment; payWithAlipay is reached from a main-thread event
     * handler, so the handler's messages are processed on the main thread.
     */
    private Handler payHandler;
    private String orderOpenId;
    /**
     * Set from a successful PreOrderResult; payWithWeChat, payWithAlipay and handlePayResult read
     * their prepay data and order number from it.
     */
    private PreOrderResult preOrderResult;

    /**
     * Starts as an empty bean and is replaced only when a detail event with result 0 carries an
     * order; commitPay, onCommit, updateInvoice and the Alipay result path read from it.
     */
    OrderDetailBean order = new OrderDetailBean();
    /**
     * Collects medal and returnScore for whichever success, cancel or fail fragment is opened
     * after a payment.
     */
    private Bundle payResultArgs = new Bundle();
    /**
     * Arguments handed to InvoiceSettingFragment; updateInvoice merges the chosen invoice fields
     * into it and marks it with hasChange.
     */
    private Bundle invoiceArgs = new Bundle();
    /**
     * Request object for the detail fetch, tagged with page flag 9730 in initData and reused for
     * every later refetch.
     */
    private OrderRequestCallback orderDetailRequest;
    private boolean needsRefresh;

    /**
     * Argument key shared by newInstance, which writes the open id, and initData, which reads it
     * back.
     */
    public static final String orderOpenIdKey = "order_OpenId";

    public OrderDetailFragment() {
        super(R.layout.fragment_order_details);
    }

    public static OrderDetailFragment newInstance(String openId) {
        OrderDetailFragment fragment = new OrderDetailFragment();
        Bundle args = new Bundle();
        args.putString(orderOpenIdKey, openId);
        args.putBoolean("isFromMyOrder", true);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
        if (getArguments() != null) {
            orderOpenId = getArguments().getString(orderOpenIdKey);
        }
        // The detail request object must exist before onInitResume or any event handler calls
        // fetchOrderDetail on it.
        orderDetailRequest = new OrderRequestCallback(9730);
    }

    @Override
    public void initListener() {
    }

    @Override
    public void onStart() {
        super.onStart();
        // The isRegistered check avoids registering the same subscriber twice; while registered,
        // every onEventMainThread overload receives events of its type.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        // After unregistering, results that arrive while the fragment is stopped are not delivered
        // here; the loading dialog is hidden so it is not left on screen.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        LoadingDialogUtil.hideLoading(getActivity());
        super.onStop();
    }

    @Override
    protected void onInitResume() {
        super.onInitResume();
        // Fetches only when some network is available and an order id is known; otherwise the
        // screen keeps whatever bindOrder last drew, or the layout defaults.
        if (NetworkUtils.getNetworkType() != NetworkUtils.NETWORK_NONE && !StringUtils.isEmpty(orderOpenId)) {
            orderDetailRequest.fetchOrderDetail(orderOpenId);
        }
    }

    @Override
    protected void onUpdateResume() {
        // Unlike onInitResume, this issues no request and only hides the loading dialog.
        LoadingDialogUtil.hideLoading(getActivity());
    }

    /**
     * Result of the detail fetch, with no page-flag filter: 4 shows the loading dialog, 0 replaces
     * the order and redraws it, and -1, 2, 3 and 5 show the event's message. Every code except 4
     * hides the dialog.
     */
    public void onEventMainThread(OrderDetailResultEvent ret) {
        switch (ret.getRet()) {
            case -1:
            case 2:
            case 3:

                showToastShort(ret.getMsg());
                LoadingDialogUtil.hideLoading(getActivity());
                break;
            case 0:
                LoadingDialogUtil.hideLoading(getActivity());
                // A success event without an order leaves the previous order and view untouched.
                if (ret.getOrder() != null) {
                    this.order = ret.getOrder();
                    bindOrder();
                }
                break;
            case 4:
                LoadingDialogUtil.showLoading(getActivity());
                break;
            case 5:
                LoadingDialogUtil.hideLoading(getActivity());
                showToastShort(ret.getMsg());
                break;
            default:
                LoadingDialogUtil.hideLoading(getActivity());
        }
    }

    /**
     * Delete result from the confirmation dialog's request: only code 0 with a non-empty order id
     * leaves the page, 4 shows the loading dialog, and every other code only hides it.
     */
    public void onEventMainThread(OrderDeleteResultEvent ret) {
        switch (ret.getRet()) {
            case -1:
            case 2:
            case 3:

                LoadingDialogUtil.hideLoading(getActivity());
                break;
            case 0:
                if (!StringUtils.isEmpty(ret.getOrderId())) {
                    // 删除成功并返回列表页
                    onBackPressed();
                }
                LoadingDialogUtil.hideLoading(getActivity());
                break;
            case 4:
                LoadingDialogUtil.showLoading(getActivity());
                break;
            case 5:
                LoadingDialogUtil.hideLoading(getActivity());
                break;
            case 6:
                LoadingDialogUtil.hideLoading(getActivity());
                break;
            default:
                LoadingDialogUtil.hideLoading(getActivity());
        }
    }

    /**
     * Redraws the sections from the order field in a fixed order: header, related number,
     * logistics, status icon, invoice button, receiver, invoice text, goods and price lines, then
     * status-specific bottom bars and extras. Receiver, invoice text and price adjustment views
     * are only ever set visible here, so they keep the layout's visibility when their data is
     * empty. The final status blocks run after the invoice switch and overwrite the bottom bars it
     * set.
     */
    public void bindOrder() {
        viewHelper.setText(R.id.tv_order_id, getString(R.string.my_order_number_pre)
                + order.getOrderNo());
        viewHelper.setText(R.id.tv_order_created, getString(R.string.my_order_time_pre)
                + order.getCreated());

        // 获取关联手机号码
        if (!StringUtils.isEmpty(order.getRelateMobile())) {
            viewHelper.setVisibility(R.id.tv_realted_number_layout, View.VISIBLE);
            // Coupon and score goods get one title for the related number and every other goods
            // type gets a second title; the number shown is the same in both cases.
            if ("coupon".equals(order.getGoodsType()) || "score".equals(order.getGoodsType())) {
                viewHelper.setText(R.id.tv_realted_number_title, "\u5df2\u53d1\u9001\u81f3\u533b\u683c\u8d26\u53f7\uff1a");
                viewHelper.setText(R.id.tv_realted_number, order.getRelateMobile());
            } else {
                viewHelper.setText(R.id.tv_realted_number_title, "\u5145\u503c\u624b\u673a\u53f7\uff1a");
                viewHelper.setText(R.id.tv_realted_number, order.getRelateMobile());
            }
        } else {
            viewHelper.setVisibility(R.id.tv_realted_number_layout, View.GONE);
        }

        // Logistics appear only for statuses 2, 3 and 6, and only when the order needs shipping;
        // in every other case the whole block is hidden.
        if ((order.getStatus() == 2 || order.getStatus() == 3 || order.getStatus() == 6)
                && order.isNeedSend()) {
            viewHelper.setVisibility(R.id.layout_logistics, View.VISIBLE);
            // Without an express number, the id line is hidden and a no-consignment text is shown
            // instead of a timeline.
            if (StringUtils.isNullOrEmpty(order.getExpressNumber())) {
                viewHelper.setVisibility(R.id.tv_logistics_id, View.GONE);
                viewHelper.setText(R.id.tv_logistics_detail,
                        getString(R.string.my_order_is_no_consignment));
            } else {
                // The label text is followed by company and number, so company X with number 12345
                // ends in X(12345).
                viewHelper.setText(
                        R.id.tv_logistics_id,
                        String.format(Locale.CHINA, "\u7269\u6d41\u5355\u53f7 : %1$s(%2$s)",
                                order.getExpressCompany(), order.getExpressNumber()));
                // A timeline list is built only when tracking entries exist; otherwise a
                // no-logistics message takes its place.
                if (order.getExpressInfos() != null && order.getExpressInfos().size() > 0) {
                    NoScrollRecyclerView mNoScrollRecyclerView = (NoScrollRecyclerView) findViewById(R.id.list_logistics);
                    // 每个item高度一致优化
                    mNoScrollRecyclerView.setHasFixedSize(true);
                    // 默认是纵向的listView
                    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                    // Auto-measure lets the LinearLayoutManager size the list from its rows rather
                    // than from a fixed height.
                    layoutManager.setAutoMeasureEnabled(true);
                    mNoScrollRecyclerView.setLayoutManager(layoutManager);
                    LogisticsTimelineAdapter lAdater = new LogisticsTimelineAdapter(getActivity(),
                            order.getExpressInfos());
                    mNoScrollRecyclerView.setAdapter(lAdater);
                } else {
                    viewHelper.setText(R.id.tv_logistics_detail,
                            getString(R.string.my_order_is_no_logistics));
                }
            }
        } else {
            viewHelper.setVisibility(R.id.layout_logistics, View.GONE);
        }

        // 刷新图标
        switch (order.getStatus()) {
            case 2:
            case 3:
                viewHelper.setImageDrawable(R.id.iv_order_status,
                        getResources().getDrawable(R.drawable.order_status_ongoing));
                break;
            case 4:
                viewHelper.setImageDrawable(R.id.iv_order_status,
                        getResources().getDrawable(R.drawable.order_status_expired));
                break;
            case 5:
                viewHelper.setImageDrawable(R.id.iv_order_status,
                        getResources().getDrawable(R.drawable.order_status_pending));
                break;
            case 6:
                viewHelper.setImageDrawable(R.id.iv_order_status,
                        getResources().getDrawable(R.drawable.order_status_completed));
                break;
        }

        // If the order allows an invoice, the button is shown and opens invoice settings via
        // onClick. Otherwise, when the order has no invoice title or content yet, the status
        // decides the bottom bars and the button. An order that already has either one hides the
        // button.
        if (order.isCanCommitInvoice()) {
            viewHelper.getView(R.id.tv_order_make_invoice).setVisibility(View.VISIBLE);
            viewHelper.setOnClickListener(R.id.tv_order_make_invoice, this);
        } else if (StringUtils.isNullOrEmpty(order.getInvoiceTitle())
                && StringUtils.isNullOrEmpty(order.getInvoiceContent())) {

            // Status 1 shows the two-button bar, 4 shows the one-button bar, and 2, 3 and 5 show
            // neither. The invoice button stays hidden except for status 6 with a positive pay
            // amount.
            switch (order.getStatus()) {
                case 1:
                    viewHelper.setVisibility(R.id.bottom_bar_layout_two_button, View.VISIBLE);
                    viewHelper.setVisibility(R.id.bottom_bar_layout_one_button, View.GONE);
                    viewHelper.getView(R.id.tv_order_make_invoice).setVisibility(View.INVISIBLE);
                    break;
                case 2:
                case 3:
                case 5:
                    viewHelper.setVisibility(R.id.bottom_bar_layout_two_button, View.GONE);
                    viewHelper.setVisibility(R.id.bottom_bar_layout_one_button, View.GONE);
                    viewHelper.getView(R.id.tv_order_make_invoice).setVisibility(View.INVISIBLE);
                    break;
                case 4:
                    viewHelper.setVisibility(R.id.bottom_bar_layout_two_button, View.GONE);
                    viewHelper.setVisibility(R.id.bottom_bar_layout_one_button, View.VISIBLE);
                    viewHelper.getView(R.id.tv_order_make_invoice).setVisibility(View.INVISIBLE);
                    break;
                case 6:
                    viewHelper.setVisibility(R.id.bottom_bar_layout_two_button, View.GONE);
                    viewHelper.setVisibility(R.id.bottom_bar_layout_one_button, View.GONE);

                    // For a completed order with a positive pay amount, the button is shown but
                    // its click only shows the order_exceed_open_invoice_time toast; a zero amount
                    // hides it.
                    if (order.getPayAmount() > 0) {
                        // 开启开票选项
                        viewHelper.getView(R.id.tv_order_make_invoice).setVisibility(View.VISIBLE);
                        viewHelper.setOnClickListener(R.id.tv_order_make_invoice, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                showToastShort(R.string.order_exceed_open_invoice_time);
                            }
                        });
                    } else {
                        viewHelper.getView(R.id.tv_order_make_invoice).setVisibility(View.INVISIBLE);
                    }
                    break;
            }


        } else {
            viewHelper.getView(R.id.tv_order_make_invoice).setVisibility(View.INVISIBLE);
        }

        // 如果收货地址存在重新打开的
        if (!StringUtils.isEmpty(order.getAddress())) {
            viewHelper.setVisibility(R.id.layout_reciver_info, View.VISIBLE);
            viewHelper.setVisibility(R.id.tv_recive_address, View.VISIBLE);
            viewHelper.setText(
                    R.id.tv_recive_address,
                    order.getProvince() + order.getCity() + order.getArea() + order.getAddress());
        }
        if (!StringUtils.isNullOrEmpty(order.getReceiver())) {
            viewHelper.setVisibility(R.id.tv_recive_name, View.VISIBLE);
            viewHelper.setText(R.id.tv_recive_name, order.getReceiver());
        }
        if (!StringUtils.isNullOrEmpty(order.getReceiverMobile())) {
            viewHelper.setVisibility(R.id.tv_recive_phone, View.VISIBLE);
            String mobile = order.getReceiverMobile();
            // Masks the middle four digits of any run of eleven digits, e.g. 13812345678 becomes
            // 138****5678; numbers with fewer than eleven digits in a row are shown unchanged.
            mobile = mobile.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
            viewHelper.setText(R.id.tv_recive_phone, mobile);
        }
        // 检查invoice有效性
        if (!StringUtils.isEmpty(order.getInvoiceTitle())) {
            viewHelper.setVisibility(R.id.tv_order_invoice_title_info, View.VISIBLE);
            viewHelper.setText(R.id.tv_order_invoice_title_info,
                    getString(R.string.my_order_invoice_title_info) + order.getInvoiceTitle());
        }
        if (!StringUtils.isEmpty(order.getInvoiceContent())) {
            viewHelper.setVisibility(R.id.tv_order_invoice_content_info, View.VISIBLE);
            viewHelper.setText(R.id.tv_order_invoice_content_info,
                    getString(R.string.my_order_invoice_content_info) + order.getInvoiceContent());
        }
        // 商品部分
        viewHelper.setText(R.id.tv_product_classification, order.getGoodsTypeName());
        if (!StringUtils.isEmpty(order.getGoodsPic())) {
            int width = getResources().getDimensionPixelSize(R.dimen.spaceX68);
            int height = getResources().getDimensionPixelSize(R.dimen.spaceX51);
            ImageUtils.displayWithPlaceholder(getContext(),
                    (ImageView) viewHelper.getView(R.id.iv_product_icon), order.getGoodsPic(), width,
                    height, R.drawable.common_placeholder_error_4_3,
                    R.drawable.common_placeholder_error_4_3);
        } else {
            ((ImageView) viewHelper.getView(R.id.iv_product_icon)).setImageResource(R.drawable.global_default_image_1_1);
        }

        viewHelper.setText(R.id.tv_product_name, order.getGoodsName());
        viewHelper.setText(R.id.tv_product_spec, order.getGoodsDesc());
        // Amounts are whole hundredths, divided by 100 and printed with two decimals, e.g. a
        // freight of 1250 shows as +12.50 followed by the yuan string.
        DecimalFormat df = new DecimalFormat("0.00");
        viewHelper.setText(R.id.goods_amount, order.getAmountDesc());
        // Freight is listed only for goods of type entity with a positive freight.
        if (order.getFreight() > 0 && order.getGoodsType().equals("entity")) {
            viewHelper.setVisibility(R.id.goods_freight_layout, View.VISIBLE);
            viewHelper.setText(
                    R.id.goods_freight,
                    "+" + df.format(order.getFreight() / 100F) + getString(R.string.yuan));
        }
        // Discount, coupon and score deductions are each listed with a minus sign only when
        // positive; the score is converted at the same divide-by-100 rate as money.
        if (order.getDiscount() > 0) {
            viewHelper.setVisibility(R.id.goods_discount_amount_layout, View.VISIBLE);
            viewHelper.setText(R.id.goods_discount_amount,
                    "-" + df.format(order.getDiscount() / 100F) + getString(R.string.yuan));
        }
        if (order.getCoupon() > 0) {
            viewHelper.setVisibility(R.id.goods_exchange_note_layout, View.VISIBLE);
            viewHelper.setText(R.id.goods_exchange_note,
                    "-" + df.format(order.getCoupon() / 100F) + getString(R.string.yuan));
        }
        if (order.getScore() > 0) {
            viewHelper.setVisibility(R.id.goods_mung_bean_count_layout, View.VISIBLE);
            viewHelper.setText(R.id.goods_mung_bean_count,
                    "-" + df.format(order.getScore() / 100F) + getString(R.string.yuan));
        }
        // The paid total is always shown in the same format, so 0 gives 0.00.
        viewHelper.setText(R.id.goods_real_amount, df.format(order.getPayAmount() / 100F)
                + getString(R.string.yuan));

        // 未支付
        if (order.getStatus() == 1) {
            viewHelper.setVisibility(R.id.bottom_bar_layout_one_button, View.GONE);
            viewHelper.setVisibility(R.id.bottom_bar_layout_two_button, View.VISIBLE);
            viewHelper.setOnClickListener(R.id.delete_order, this);
            viewHelper.setOnClickListener(R.id.goto_pay, this);
        }

        // 已关闭
        if (order.getStatus() == 4) {
            viewHelper.setVisibility(R.id.bottom_bar_layout_two_button, View.GONE);
            viewHelper.setVisibility(R.id.bottom_bar_layout_one_button, View.VISIBLE);
            viewHelper.setOnClickListener(R.id.bottom_bar_layout_one_button, this);
        }

        // 交易成功
        if (order.getStatus() == 6) {
            // A completed ebook order shows its reference id, linkified when non-empty. A cardpw
            // order reuses the related-number row to show its target, also linkified when
            // non-empty.
            if (order.getGoodsType().equals("ebook")) {
                viewHelper.setVisibility(R.id.ebook_info, View.VISIBLE);
                viewHelper.setText(R.id.ebook_info, order.getRefOpenId());
                if (!TextUtils.isEmpty(order.getRefOpenId())) {
                    new ContentLinkifier(getContext())
                            .linkify((TextView) viewHelper.getView(R.id.ebook_info));
                }
            } else if (order.getGoodsType().equals("cardpw")) {
                viewHelper.setVisibility(R.id.tv_realted_number_layout, View.VISIBLE);
                viewHelper.setText(R.id.tv_realted_number_title, "\u8ba2\u5355\u5151\u6362\u5bc6\u7801\uff1a");
                viewHelper.setText(R.id.tv_realted_number, order.getTarget());
                if (!TextUtils.isEmpty(order.getTarget())) {
                    new ContentLinkifier(getContext())
                            .linkify((TextView) viewHelper.getView(R.id.tv_realted_number));
                }
            }

            // Completed orders hide both bottom bars whatever the goods type.
            viewHelper.setVisibility(R.id.bottom_bar_layout_one_button, View.GONE);
            viewHelper.setVisibility(R.id.bottom_bar_layout_two_button, View.GONE);
        }
    }

    /**
     * Takes the fields chosen in invoice settings and keeps them in invoiceArgs, then redraws the
     * two invoice lines and hides the button. It then submits the invoice with page flag 9732,
     * whose BaseResultEvent is reported by the handler further down.
     */
    public void updateInvoice(Bundle args) {
        if (invoiceArgs != null) {
            invoiceArgs.putAll(args);
        } else {
            invoiceArgs = args;
        }
        // hasChange is set on every call, whether or not any value differs.
        invoiceArgs.putBoolean("hasChange", true);

        viewHelper.setVisibility(R.id.tv_order_invoice_title_info, View.VISIBLE);
        viewHelper.setVisibility(R.id.tv_order_invoice_content_info, View.VISIBLE);
        viewHelper.setText(
                R.id.tv_order_invoice_title_info,
                String.format(Locale.CHINA, "%1$s%2$s",
                        getString(R.string.my_order_invoice_title_info), args.getString("title")));
        viewHelper.setText(
                R.id.tv_order_invoice_content_info,
                String.format(Locale.CHINA, "%1$s%2$s",
                        getString(R.string.my_order_invoice_content_info),
                        args.getString("contentTypeName")));

        // Hidden at once, before the submit result arrives; a failed result does not show it
        // again.
        viewHelper.setVisibility(R.id.tv_order_make_invoice, View.INVISIBLE);

        // Copies every invoice field from args under fixed keys; a key missing from the Bundle
        // yields null, or 0 for titleType.
        InvoiceDetail invoiceDetail = new InvoiceDetail();
        invoiceDetail.orderOpenId = order.getOpenId();
        invoiceDetail.type = args.getString("type");
        invoiceDetail.contentType = args.getString("contentType");
        invoiceDetail.title = args.getString("title");
        invoiceDetail.titleType = args.getInt("titleType");
        invoiceDetail.taxpayerCode = args.getString("taxpayerCode");
        invoiceDetail.registerAddr = args.getString("registerAddr");
        invoiceDetail.financePhone = args.getString("financePhone");
        invoiceDetail.bankName = args.getString("bankName");
        invoiceDetail.bankAccount = args.getString("bankAccount");

        new OrderRequestCallback(9732).submitOrder(invoiceDetail);
    }

    @RequiresApi(api = 19)
    @Override
    public void onClick(View v) {
        // bottom_bar_layout_one_button and delete_order share one path: a two-button dialog whose
        // right button deletes the order with page flag 9733 and whose left button only dismisses
        // it.
        switch (v.getId()) {
            case R.id.bottom_bar_layout_one_button:
            case R.id.delete_order:
                new DialogHelper.DialogBuilder(getActivity(), DialogHelper.DialogType.TWO_BUTON)
                        .setConfirmText(getString(R.string.my_order_is_turn_off_order))
                        .setLeftText(getString(R.string.cancel))
                        .setOnLeftClickListener(new DialogHelper.OnLeftClickListener() {

                            @Override
                            public void onLeftClick(BaseDialogFragment dialog) {
                                dialog.dismiss();
                            }
                        }).setRightText(getString(R.string.ok))
                        .setOnRightClickListener(new DialogHelper.OnRightClickListener() {

                            @Override
                            public void onRightClick(BaseDialogFragment dialog) {
                                new OrderRequestCallback(9733)
                                        .deleteOrder(orderOpenId);
                                dialog.dismiss();
                            }
                        }).build().showDialog();
                break;
            // The pay button only shows a fixed toast; no payment request starts from this click.
            case R.id.goto_pay:
                showToastShort("\u8ba2\u5355\u5931\u6548\uff0c\u8bf7\u91cd\u65b0\u4e0b\u5355");
                break;
            // Opens invoice settings on top of this page with the current invoiceArgs.
            case R.id.tv_order_make_invoice:
                FragmentNavigator.addFragmentDefault(getFragmentManager(),
                        InvoiceSettingFragment.newInstance(invoiceArgs, true),
                        "InvoiceSettingFragment");
                break;
            default:
        }
    }

    /**
     * Handles only order-generation results with page flag 9737, as requested in onCommit. On 0 it
     * stores the result, then picks a route. Order statuses 2, 3 and 6 go straight to the success
     * page. Otherwise the pay type wxpay goes to WeChat and every other pay type goes to Alipay.
     */
    public void onEventMainThread(PreOrderResult ret) {
        if (ret.getPageFlag() == 9737) {
            switch (ret.getRet()) {
                // After showing the server message, -8 refreshes this order and the first page of
                // the order list, which uses flag 9729.
                case -8:
                    // 刷新订单详情和订单列表
                    LoadingDialogUtil.hideLoading(getActivity());
                    showToastShort(ret.getMsg());

                    orderDetailRequest.fetchOrderDetail(orderOpenId);

                    BasePageBean basePageBean = new BasePageBean();
                    basePageBean.setPageNum(1);
                    new OrderCallback(9729).loadOrderList(basePageBean);
                    break;
                case 0:
                    LoadingDialogUtil.hideLoading(getActivity());
                    if (ret != null) {
                        this.preOrderResult = ret;
                        // medal and returnScore are stored before any navigation so that the
                        // result fragment receives them.
                        payResultArgs.putParcelable("medal", ret.medal);
                        payResultArgs.putInt("returnScore", ret.returnScore);

                        if (ret.orderStatus == 3 || ret.orderStatus == 2) {
                            // 已支付，直接跳转到支付成功页面
                            FragmentNavigator.replaceFragment(getActivity()
                                    .getSupportFragmentManager(), PaySuccessFragment.newInstance(
                                    payResultArgs, true), "PaySucessFragment");
                        } else {
                            if (ret.orderStatus == 1 && !TextUtils.isEmpty(ret.orderNo)
                                    && TextUtils.isEmpty(ret.prePayId) && !TextUtils.isEmpty(ret.orderStr)) {

                            }
                            if (ret.orderStatus == 6) {
                                FragmentNavigator.replaceFragment(getActivity()
                                        .getSupportFragmentManager(), PaySuccessFragment.newInstance(
                                        payResultArgs, true), "PaySucessFragment");
                            } else {
                                if ("wxpay".equals(preOrderResult.payType)) {
                                    // The WeChat API object is created and the app registered only
                                    // once, before the first WeChat payment.
                                    if (wxApi == null) {
                                        wxApi = WXAPIFactory.createWXAPI(getActivity(), null);
                                        wxApi.registerApp("YOUR_WECHAT_APP_ID");
                                    }
                                    payWithWeChat();
                                } else {
                                    payWithAlipay();
                                }
                            }
                        }

                    }
                    break;
                case 4:
                    LoadingDialogUtil.showLoading(getActivity());
                    break;
                // Any other code hides the loading dialog and shows the server message.
                default:
                    LoadingDialogUtil.hideLoading(getActivity());
                    showToastShort(ret.getMsg());
                    break;
            }
        }
    }

    /**
     * Handles only invoice submission results with page flag 9732: failures show a fail toast, 0
     * shows a success toast and hides the invoice button, and 4 shows the loading dialog.
     */
    public void onEventMainThread(BaseResultEvent ret) {
        if (ret.getPageFlag() == 9732) {
            switch (ret.getRet()) {
                case -1:
                case 2:
                case 3:

                    LoadingDialogUtil.hideLoading(getActivity());
                    showToastShort(R.string.order_open_invoice_fail);
                    break;
                case 0:
                    LoadingDialogUtil.hideLoading(getActivity());
                    showToastShort(R.string.order_open_invoice_succeed);
                    viewHelper.getView(R.id.tv_order_make_invoice).setVisibility(View.INVISIBLE);
                    break;
                case 4:
                    LoadingDialogUtil.showLoading(getActivity());
                    break;
                default:
            }
        }
    }

    /**
     * Passes the order's gcode and this fragment as the PayCommitCallback; onCommit below is this
     * fragment's side of that callback.
     */
    public void commitPay() {
        PayCommitRequest.commit(order.getGcode(), this);
    }

    /**
     * Generates the pay order for the current order number with page flag 9737; the outcome
     * arrives as a PreOrderResult.
     */
    @Override
    public void onCommit() {
        // 确认支付
        new OrderCallback(9737).generateOrder(order.getOrderNo());
    }

    /**
     * Needs a stored preOrderResult with a prepay id, and builds the PayReq from its nonce,
     * timestamp and sign. The request is sent only if WeChat is installed and supports the pay
     * API; otherwise, or without prepay data, a toast is shown.
     */
    public void payWithWeChat() {
        if (this.preOrderResult != null && !TextUtils.isEmpty(preOrderResult.prePayId)) {
            PayReq request = new PayReq();
            request.appId = "YOUR_WECHAT_APP_ID";
            request.partnerId = "YOUR_WECHAT_PARTNER_ID";
            request.prepayId = preOrderResult.prePayId;
            request.packageValue = "Sign=WXPay";
            request.nonceStr = preOrderResult.nonceStr;
            request.timeStamp = String.valueOf(preOrderResult.timeStamp);
            request.sign = preOrderResult.sign;
            if (wxApi.isWXAppInstalled() && wxApi.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT) {
                wxApi.sendReq(request);
            } else {

                showToastShort(R.string.order_sorry_you_not_install_wx);
            }
        } else {
            Toast.makeText(getContext(), R.string.order_order_is_empty_unable_complete_pay,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Needs a stored preOrderResult with an order string. The SDK call runs on a new thread so it
     * does not block the UI thread, and its PayResult is posted as Message.obj to payHandler.
     */
    public void payWithAlipay() {
        if (this.preOrderResult != null && !TextUtils.isEmpty(preOrderResult.orderStr)) {
            // 使用支付宝进行支付

            if (payHandler == null) {
                payHandler = new PayHandler(getActivity());
            }
            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {

                    PayTask alipay = new PayTask(getActivity());
                    PayResult result = new PayResult(alipay.payV2(
                            preOrderResult.orderStr, true));
                    if (payHandler != null) {
                        Message msg = new Message();
                        msg.obj = result;
                        payHandler.sendMessage(msg);
                    }
                }
            };

            Thread payThread = new Thread(payRunnable);
            payThread.start();
        } else {
            Toast.makeText(getContext(), R.string.order_order_is_empty_unable_complete_pay,
                    Toast.LENGTH_SHORT).show();
        }
    }

    // =========================微信支付回调========================= //
    public void handlePayResult(int errCode) {
        // -2 opens the cancel page and any other non-zero code opens the fail page. Only 0 is
        // checked with the server, under flag 9485, using the order number from preOrderResult.
        if (-2 == errCode) {
            // 取消微信支付
            FragmentNavigator.addFragmentDefault(getActivity().getSupportFragmentManager(),
                    PayCancelFragment.newInstance(payResultArgs, true), "PayCancelFragment");
        } else if (errCode == 0) {
            // 应该到服务端去进行校验
            new PayResponseHandler(9485, "wxpay", errCode + "")
                    .queryPayResult(preOrderResult.orderNo, "wxpay", "APP");
        } else {
            // 支付失败
            FragmentNavigator.addFragmentDefault(getActivity().getSupportFragmentManager(),
                    PayFailFragment.newInstance(payResultArgs, true), "PayFailFragment");
        }
    }

    /**
     * Server-side pay check for WeChat (flag 9485) or Alipay (flag 9482). Codes -1, 2, 3 and
     * unknown codes open the fail page. On 0 the result decides: SUCCESS refreshes detail and list
     * and opens the success page, a cancel status opens the cancel page, and anything else opens
     * the fail page.
     */
    public void onEventMainThread(PayResultCheckEvent event) {
        if (event.getPageFlag() == 9485
                || event.getPageFlag() == 9482) {
            switch (event.getRet()) {
                case -1:
                case 2:
                case 3:
                    LoadingDialogUtil.hideLoading(getActivity());
                    showToastShort(event.getMsg()
                            + getString(R.string.order_please_later_confirm_order_status));
                    FragmentNavigator.addFragmentDefault(getActivity().getSupportFragmentManager(),
                            PayFailFragment.newInstance(payResultArgs, true), "PayFailFragment");
                    break;
                case 0:
                    LoadingDialogUtil.hideLoading(getActivity());
                    if ("SUCCESS".equals(event.getResult())) {
                        if (!StringUtils.isEmpty(orderOpenId)) {
                            orderDetailRequest.fetchOrderDetail(orderOpenId);
                        }
                        // 支付成功
                        payResultArgs.putInt("returnScore", event.getReturnScore());
                        // 支付成功的同时刷新订单列表页
                        BasePageBean p = new BasePageBean();
                        // Reloading from page 1 with flag 9729 lets the order list show the new
                        // status.
                        p.setPageNum(1);
                        new OrderCallback(9729).loadOrderList(p);
                        FragmentNavigator.addFragmentDefault(getActivity().getSupportFragmentManager(),
                                PaySuccessFragment.newInstance(payResultArgs, true),
                                "PaySucessFragment", true);
                    } else {
                        // Cancel is recognised per pay type, as WeChat status -2 or Alipay status
                        // 6001, matching the cancel codes in handlePayResult and PayHandler.
                        if ((("wxpay".equals(event.getPayType()) && "-2".equals(event
                                .getResultStatus())) || ("alipay"
                                .equals(event.getPayType()) && "6001".equals(event
                                .getResultStatus())))) {
                            showToastShort(R.string.cancel_pay);
                            FragmentNavigator.addFragmentDefault(getActivity()
                                            .getSupportFragmentManager(),
                                    PayCancelFragment.newInstance(payResultArgs, true),
                                    "PayCancelFragment");

                        } else {
                            showToastShort(R.string.order_order_pay_fail);
                            FragmentNavigator.addFragmentDefault(getActivity()
                                            .getSupportFragmentManager(),
                                    PayFailFragment.newInstance(payResultArgs, true),
                                    "PayFailFragment");
                        }
                    }
                    break;
                case 4:
                    // Shows the loading dialog only if one is not already shown.
                    if (!LoadingDialogUtil.isLoadingShown(getActivity())) {
                        LoadingDialogUtil.showLoading(getActivity());
                    }
                    break;
                default:
                    LoadingDialogUtil.hideLoading(getActivity());
                    showToastShort(R.string.order_order_pay_fail);
                    FragmentNavigator.addFragmentDefault(getActivity().getSupportFragmentManager(),
                            PayFailFragment.newInstance(payResultArgs, true), "PayFailFragment");
                    break;
            }
        }
    }


    /**
     * Receives the Alipay PayResult posted from the worker thread, holding the activity through a
     * SoftReference and dropping the result once that reference is cleared. 6001 opens the cancel
     * page, while 9000, 8000 and 6004 go to the server check with flag 9482. 4000 opens the fail
     * page, 5000 and 6002 show toasts, and any other status is ignored.
     */
    private class PayHandler extends Handler {

        private SoftReference<Activity> activityRef;

        public PayHandler(Activity activity) {
            activityRef = new SoftReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            Activity activity = activityRef.get();
            if (activity != null) {

                // The cast holds because payWithAlipay is the only place that sends to payHandler,
                // and it always puts a PayResult in obj.
                PayResult result = (PayResult) msg.obj;
                Logger.e("status: " + result.getResultStatus());
                if ("6001".equals(result.getResultStatus())) {
                    // 取消了支付宝支付
                    FragmentNavigator.addFragmentDefault(getActivity().getSupportFragmentManager(),
                            PayCancelFragment.newInstance(payResultArgs, true), "PayCancelFragment");
                } else if ("9000".equals(result.getResultStatus())
                        || "8000".equals(result.getResultStatus())
                        || "6004".equals(result.getResultStatus())) {
                    // 到服务端查询支付结果
                    new PayResponseHandler(9482, "alipay",
                            result.getResultStatus())
                            .queryPayResult(order.getOrderNo(), "alipay", "APP");
                } else if ("4000".equals(result.getResultStatus())) {
                    // 是失败的
                    FragmentNavigator.addFragmentDefault(getActivity().getSupportFragmentManager(),
                            PayFailFragment.newInstance(payResultArgs, true), "PayFailFragment");
                } else if ("5000".equals(result.getResultStatus())) {
                    // 重复请求
                    showToastShort(R.string.order_please_not_repeat_pay);
                } else if ("6002".equals(result.getResultStatus())) {
                    // 网络连接出错
                    showToastShort(R.string.order_network_connection_error);
                }
            }
        }
    }

    @Override
    protected String getPageKey() {
        return "OrderDetailsFragment";
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the WeChat API object when the view goes away; the field is null if no WeChat
        // payment was started.
        if (wxApi != null) {
            wxApi.detach();
        }
    }
}
