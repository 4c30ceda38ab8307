/*
 * Runs a checkout screen that pays for one goods code with points ("绿豆"). At startup it requests
 * the pre-order and two coupon lists, one usable and one unusable, and the results come back as
 * EventBus events on the main thread, told apart by return code and page flag. The fetched Order
 * is shared mutable state: the coupon choice, receiver address, order number and verification code
 * are all written into it before it is sent. Paying goes from the button's balance check to
 * PayCommitRequest.commit and then to the onCommit callback. onCommit fills the invoice and may
 * first demand a verification code, then sends generateOrder with flag 9480. The PreOrderResult
 * handler decides whether to open PaySuccessFragment.
 */
package cn.lanvelio.doctor.business.yigepay.order;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.assistant.login.VerifyCodeDialog;
import cn.lanvelio.doctor.assistant.login.event.EventCheckVerifyCode;
import cn.lanvelio.doctor.assistant.login.event.EventSendVerifyCode;
import cn.lanvelio.doctor.business.model.pay.CouponInfo;
import cn.lanvelio.doctor.business.model.pay.CouponResultEvent;
import cn.lanvelio.doctor.business.model.pay.Order;
import cn.lanvelio.doctor.business.model.pay.PreOrderResult;
import cn.lanvelio.doctor.business.yigepay.AddressSettingFragment;
import cn.lanvelio.doctor.business.yigepay.PayCommitCallback;
import cn.lanvelio.doctor.business.yigepay.PayCommitRequest;
import cn.lanvelio.doctor.business.yigepay.PayResponseHandler;
import cn.lanvelio.doctor.business.yigepay.PaySuccessFragment;
import cn.lanvelio.doctor.business.yigepay.coupon.ChooseCouponFragment;
import cn.lanvelio.doctor.framework.log.Logger;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;
import cn.lanvelio.doctor.framework.ui.base.FragmentNavigator;
import cn.lanvelio.doctor.framework.ui.dialog.BaseDialogFragment;
import cn.lanvelio.doctor.framework.ui.dialog.DialogHelper;
import cn.lanvelio.doctor.framework.ui.dialog.LoadingDialogUtil;
import cn.lanvelio.doctor.framework.ui.widget.ViewTitle;
import cn.lanvelio.doctor.framework.util.PopupHelper;
import cn.lanvelio.doctor.framework.util.PrefsHelper;
import cn.lanvelio.doctor.framework.util.statusbar.ScreenUtils;
import cn.lanvelio.doctor.framework.util.string.StringUtils;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 支付订单
 */
public class PayOrderFragment extends BaseFragment implements View.OnClickListener, PayCommitCallback {
    /**
     * Disabled once an exchange result with ret 0 arrives, so the same order cannot be submitted
     * again from this screen.
     */
    private Button payButton;
    /** 付款金额 */
    private TextView payAmountView;

    private TextView orderNameView;
    private TextView orderAmountView;
    private TextView orderDetailsView;
    private TextView orderDescribeView;
    private TextView pointsDetailsView;
    /** 使用优惠券之前显有几张可用券，或者没有几张可用券 */
    private TextView noCanUseView;
    /**
     * Created lazily the first time a code send succeeds, then reused for resends and retries.
     */
    private VerifyCodeDialog verifyCodeDialog;
    /**
     * Sends the pre-order request with flag 9473; its answer arrives as an Order event.
     */
    private PayResponseHandler orderRequest;
    /**
     * Address keys used here: name, mobile, addressLocal, address, provinceId/cityId/areaId and
     * the three region names. They are filled from the fetched invoice or from the address page,
     * and onCommit reads them.
     */
    private Bundle receiverInfo = new Bundle();
    /**
     * Collects the success page arguments in two steps: goods details when the order arrives, then
     * medal, returnScore and orderOid when the exchange result arrives.
     */
    private Bundle successArgs = new Bundle();
    /**
     * Usable coupons from the 9474 query; null until that event arrives, so count labels treat
     * null as zero.
     */
    private ArrayList<CouponInfo> coupons;
    /**
     * Null until an Order event with ret 0 arrives. The click handlers check for this, but
     * applyCoupon, refreshPayAmount and onCommit assume it is already set.
     */
    private Order order;
    /**
     * Order number kept from a status-1 exchange result; onCommit copies it into the order so a
     * repeated commit refers to the same order.
     */
    private String orderNo;
    private String receiverMobile;
    /**
     * Mirrors the chosen coupon's decrease so the usable-coupon handler can decide between showing
     * a count and showing "-N绿豆".
     */
    private int couponDecrease;
    private ViewStub addressStub;
    /**
     * Static, so it is shared by every instance. Each newInstance replaces it, and it carries the
     * coupon counts and current selection to ChooseCouponFragment.
     */
    private static Bundle couponArgs;

    public PayOrderFragment() {
        // Hands the layout resource to BaseFragment, which inflates it.
        super(R.layout.pay_order_fragment);
    }
    /**
     * 创建一个支付订单
     */
    public static PayOrderFragment newInstance(String gCode) {
        // This overload sets no receiverMobile key, so initData reads null and the order stays the
        // user's own.
        PayOrderFragment payOrderFragment = new PayOrderFragment();
        Bundle args = new Bundle(3);
        args.putString("gcode", gCode);
        args.putBoolean("isFromMyOrder", false);
        payOrderFragment.setArguments(args);//设置参数

        // Fresh bundle so coupon counts from an earlier checkout do not carry over to this one.
        couponArgs = new Bundle();
        return payOrderFragment;
    }

    /**
     * 创建一个支付订单
     * @param gCode 商品编号
     * @param receiverMobile 接收端手机号
     */
    public static PayOrderFragment newInstance(String gCode, String receiverMobile, boolean isFromMyOrder) {
        // Used when paying on behalf of another receiver; a non-empty receiverMobile is copied
        // onto the order when it loads.
        PayOrderFragment payOrderFragment = new PayOrderFragment();
        Bundle args = new Bundle();
        args.putString("gcode", gCode);
        args.putString("receiverMobile", receiverMobile);
        args.putBoolean("isFromMyOrder", isFromMyOrder);
        payOrderFragment.setArguments(args);//设置参数

        couponArgs = new Bundle();
        return payOrderFragment;
    }

    @Override
    public void initView() {
        // 清空专栏/课程的支付状态标识
        PrefsHelper.getInstance().saveString("global_payment_status_for_column_or_course", "", true);
        payAmountView = viewHelper.getView(R.id.tv_pay_amount);//付款金额
        orderNameView = viewHelper.getView(R.id.tv_order_name);
        orderAmountView = viewHelper.getView(R.id.tv_order_amount);
        orderDetailsView = viewHelper.getView(R.id.tv_order_details);
        orderDescribeView = viewHelper.getView(R.id.tv_order_decribe);
        pointsDetailsView = viewHelper.getView(R.id.tv_points_details);
        noCanUseView = viewHelper.getView(R.id.tv_no_can_use);

        payButton = viewHelper.getView(R.id.btn_pay);
        // The address stub is inflated at once here, so addressStub is non-null afterwards; the
        // later null checks only inflate when this field has been lost.
        addressStub = (ViewStub) findViewById(R.id.mViewStub);
        addressStub.inflate();
        ViewTitle viewTitle = viewHelper.getView(R.id.view_title);
        // The back arrow asks for confirmation first; the activity finishes only when the user
        // confirms.
        viewTitle.setOnLeftTitleClickListener(new ViewTitle.OnLeftTitleClickListener() {
            @Override
            public void onLeftClick() {
                PopupHelper.showHintWithPicPopup(getActivity(), "请确认",
                        getString(R.string.order_abandon_pay_please_think_twice), "取消", "确认",
                        new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().finish();
                    }
                });
            }
        });
    }

    @Override
    public void initData() {
        Bundle args = getArguments();//创建订单引用时设置的参数
        receiverMobile = args.getString("receiverMobile");
        // The response comes back as an Order event, handled by onEventMainThread(Order).
        orderRequest = new PayResponseHandler(9473);
        orderRequest.preOrder(args.getString("gcode"));//请求订单详情
        //获取当前订单可使用的优惠券
        ArrayList<String> gcodes = new ArrayList<>();
        gcodes.add(args.getString("gcode"));
        // The second argument picks the list: 0 asks for usable coupons under flag 9474, 1 asks
        // for unusable ones under flag 9475. The coupon handler matches results by these flags.
        new PayResponseHandler(9474).queryCoupons(gcodes, 0);
        new PayResponseHandler(9475).queryCoupons(gcodes, 1);
    }

    @Override
    public void initListener() {
        viewHelper.setOnClickListener(R.id.layout_reciver_info, this);
        viewHelper.setOnClickListener(R.id.layout_choose_coupon, this);
        viewHelper.setOnClickListener(R.id.btn_pay, this);
    }

    /** 更新在选择地址页面选择了的"接收端地址" */
    public void setReceiverInfo(Bundle bundle) {
        // putAll merges the new keys over the old ones, so ids that came from the fetched invoice
        // survive when the address page's bundle omits them.
        if (receiverInfo != null) {
            receiverInfo.putAll(bundle);
        } else {
            receiverInfo = bundle;
        }
        if (bundle == null) {
            if (addressStub == null) {
                addressStub =  (ViewStub) findViewById(R.id.mViewStub);
                if (addressStub != null) {
                    addressStub.inflate();
                }
            }
        } else {
            // Hides the placeholder row and shows the chosen receiver. The phone mask keeps the
            // first 3 and last 4 of 11 digits, so "13812345678" becomes "138****5678".
            findViewById(R.id.layout_reciver).setVisibility(View.INVISIBLE);
            ((TextView) viewHelper.getView(R.id.tv_reciver_name)).setText(bundle.getString("name"));
            ((TextView) viewHelper.getView(R.id.tv_reciver_phone))
                    .setText(bundle.getString("mobile").replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
            ((TextView) viewHelper.getView(R.id.tv_reciver_address))
                    .setText((String.format(Locale.CHINA,"%1$s%2$s", bundle.getString("addressLocal"), bundle.getString("address"))));
        }
    }

    /** 选择优惠券后调用此方法(带参数) */
    public void applyCoupon(final CouponInfo couponInfo) {
        // A null coupon means the user chose no coupon. The label then falls back to the
        // usable-coupon count, which is zero until the 9474 query has returned a list.
        if (couponInfo == null) {//用户选择了"不使用课程券"
            // With three usable coupons the label reads "3" followed by the order_usable text,
            // shown in orange.
            noCanUseView.setText((coupons == null ? 0 : coupons.size()) + getString(R.string.order_usable));
            noCanUseView.setTextColor(ContextCompat.getColor(getActivity(), R.color.orange));
            order.couponNo = null;
            order.coupon = 0;
            couponDecrease = 0;
            order.useCouponDecrease = 0;
        } else { //选择了优惠券
            // Writing into goodslist.get(0) needs the goods item that the Order handler adds when
            // the order loads.
            order.goodslist.get(0).couponNo = couponInfo.couponNo;
            order.couponNo = couponInfo.couponNo;
            order.coupon = couponInfo.decrease;
            couponDecrease = couponInfo.decrease;
            order.useCouponDecrease = couponInfo.decrease;
            // A coupon whose decrease is 0 gives no discount, so it is labelled "无可用" in grey.
            if (couponInfo.decrease > 0) {
                noCanUseView.setText("-" + couponInfo.decrease + "绿豆");
                noCanUseView.setTextColor(ContextCompat.getColor(getActivity(), R.color.orange));
            } else {
                noCanUseView.setText("无可用");
                noCanUseView.setTextColor(ContextCompat.getColor(getActivity(), R.color.font_color_999999));
            }
        }
        refreshPayAmount();
    }

    /** 刷新支付金额 */
    public void refreshPayAmount() {
        // The pay amount is the total minus the coupon, floored at zero. With amount 110 and a 120
        // coupon, 110 − 120 = −10, so score becomes 0. This amount already includes freight.
        order.score = order.amount - order.useCouponDecrease;
        order.score = order.score > 0 ? order.score : 0;
        payAmountView.setText(order.score + getString(R.string.lvdou));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_reciver_info:
                FragmentNavigator.addFragmentDefault(getActivity().getSupportFragmentManager(),
                        AddressSettingFragment.newInstance(receiverInfo), "ReciveAddressSettingFragment");
                break;
            case R.id.layout_choose_coupon:
                // The chooser opens only after the order has loaded. It receives the goods code
                // and the current couponNo, so it can mark the coupon already applied.
                if (order != null) {
                    //打开选择优惠券页面
                    ArrayList<String> gcodes = new ArrayList<>();
                    gcodes.add(getArguments().getString("gcode"));
                    couponArgs.putStringArrayList("gCodes", gcodes);
                    couponArgs.putString("couponNo", order.couponNo);
                    FragmentNavigator.addFragmentDefault(getActivity().getSupportFragmentManager(),
                            ChooseCouponFragment.newInstance(couponArgs), "ChooseCouponFragment");
                }
                break;
            case R.id.btn_pay:
                if (order == null) {
                    break;
                }
                // totleScore is the balance shown as "共N绿豆". If score is 80 and the balance is 50,
                // the user gets a toast and no commit.
                if (order.score > order.totleScore) {//判断当前所需绿豆不能超过当前拥有的绿豆
                    showToastShort("当前绿豆不足，兑换失败");
                    return;
                }
                payOrder();//点击"立即支付"后走这里
                break;
            default:
                break;
        }
    }

    @Override
    public void onCommit() {
        // Every invoice field is cleared first; tax and title fields are always sent empty, and
        // only the address fields are filled back from receiverInfo.
        if (order.invoice == null) {
            order.invoice = new Order.OrderInvoice();
        }
        order.invoice.type = null;
        order.invoice.title = null;
        order.invoice.taxpayerCode = null;
        order.invoice.registerAddr = null;
        order.invoice.financePhone = null;
        order.invoice.bankName = null;
        order.invoice.bankAccount = null;
        order.invoice.contentType = null;
        order.invoice.invoiceSum = 0;
        order.invoice.titleType = 0;
        order.invoice.contentTypeName = null;

        order.invoice.address = null;
        order.invoice.provinceId = null;
        order.invoice.cityId = null;
        order.invoice.areaId = null;
        order.invoice.mobile = null;
        order.invoice.name = null;
        order.invoice.provinceName = null;
        order.invoice.cityName = null;
        order.invoice.areaName = null;
        // When the goods need an address, an empty detailed address blocks the commit. Otherwise
        // any address present is copied along without being required.
        if (order.needAddr) {//需要收货地址时
            if (StringUtils.isNullOrEmpty(receiverInfo.getString("address"))) {
                showToastShort(R.string.order_please_write_detailed_address);
                return;
            }
            order.invoice.address = receiverInfo.getString("address");
            // Bundle.getInt returns 0 for a missing key, so 0 is mapped to null and an absent id
            // is sent as null rather than 0.
            order.invoice.provinceId = receiverInfo.getInt("provinceId") == 0 ? null : receiverInfo.getInt("provinceId");
            order.invoice.areaId = receiverInfo.getInt("areaId") == 0 ? null : receiverInfo.getInt("areaId");
            order.invoice.cityId = receiverInfo.getInt("cityId") == 0 ? null : receiverInfo.getInt("cityId");
            order.invoice.mobile = receiverInfo.getString("mobile");
            order.invoice.name = receiverInfo.getString("name");
            order.invoice.provinceName = receiverInfo.getString("provinceName");
            order.invoice.cityName = receiverInfo.getString("cityName");
            order.invoice.areaName = receiverInfo.getString("areaName");
        } else {
            if (receiverInfo != null) {
                if (!StringUtils.isNullOrEmpty(receiverInfo.getString("address"))) {
                    order.invoice.address = receiverInfo.getString("address");
                    order.invoice.provinceId = receiverInfo.getInt("provinceId") == 0 ? null : receiverInfo.getInt("provinceId");
                    order.invoice.areaId = receiverInfo.getInt("areaId") == 0 ? null : receiverInfo.getInt("areaId");
                    order.invoice.cityId = receiverInfo.getInt("cityId") == 0 ? null : receiverInfo.getInt("cityId");
                    order.invoice.mobile = receiverInfo.getString("mobile");
                    order.invoice.name = receiverInfo.getString("name");
                    order.invoice.provinceName = receiverInfo.getString("provinceName");
                    order.invoice.cityName = receiverInfo.getString("cityName");
                    order.invoice.areaName = receiverInfo.getString("areaName");
                }
            }
        }

        // A kept order number from a status-1 result is reused; otherwise the number is cleared so
        // the server issues a new one.
        if (!TextUtils.isEmpty(orderNo)) {
            order.orderNo = orderNo;
        } else {
            order.orderNo = null;
        }
        //必须输入验证码
        if (order.score > 0 && TextUtils.isEmpty(order.verifyCode)) {
            sendVerifyCode(0);
            return;
        }
        // Shown only if not already visible, so repeated commits do not stack loading dialogs.
        if (!LoadingDialogUtil.isLoadingShown(getActivity())) {
            LoadingDialogUtil.showLoading(getActivity());
        }
        // 生成订单支付
        PayResponseHandler responseHandler = new PayResponseHandler(9480);
        responseHandler.generateOrder(order);
    }

    public void payOrder() {
        // Drops a second tap in quick succession so one click cannot start two commits.
        if (ScreenUtils.isFastDoubleClick()) {
            return;
        }
        // order is non-null here, because this is reached only after the btn_pay null check; the
        // fragment itself is passed as the PayCommitCallback.
        PayCommitRequest.commit(order.gcode, this);
    }

    /** 显示验证码弹窗 */
    private void showVerifyCodeDialog() {
        if (verifyCodeDialog == null) {
            verifyCodeDialog = new VerifyCodeDialog(getActivity(), 9491) {
                @Override
                public void onCodeEntered(String code) {//点击"确定"后走这里
                    String mobile = BaseApplication.getInstance().getUserCache().getMobile();
                    // The check runs under scene 9 and flag 9491; its outcome arrives through
                    // onVerifyCodeSuccess or onVerifyCodeFailed.
                    VerifyCodeDialog.checkVerifyCode(mobile, 9, code, 9491);
                }

                @Override
                public void onResendClicked(View v) {
                    // Resend uses type 0, the same type as the first send from onCommit.
                    PayOrderFragment.this.sendVerifyCode(0);
                }

                @Override
                public void onVoiceCallClicked(View v) {
                    // The voice call button asks for a send of type 1.
                    PayOrderFragment.this.sendVerifyCode(1);
                }

                @Override
                public void onVerifyCodeSuccess(EventCheckVerifyCode eventCheckVerifyCode) {//验证成功后走这里
                    // The checked code is stored on the order, and the order is generated directly
                    // without going back through onCommit. The invoice was already filled by the
                    // onCommit call that asked for the code.
                    PayOrderFragment.this.order.verifyCode = eventCheckVerifyCode.getCode();
                    if (!LoadingDialogUtil.isLoadingShown(PayOrderFragment.this.getActivity())) {
                        LoadingDialogUtil.showLoading(PayOrderFragment.this.getActivity());
                    }
                    PayResponseHandler responseHandler = new PayResponseHandler(9480);
                    responseHandler.generateOrder(PayOrderFragment.this.order);
                }

                @Override
                public void onVerifyCodeFailed(EventCheckVerifyCode eventCheckVerifyCode) {
                    PayOrderFragment.this.showToastShort(eventCheckVerifyCode.getMsg());
                    // The code is reset so the next commit sends a new one instead of reusing a
                    // rejected code.
                    PayOrderFragment.this.order.verifyCode = "";
                }
            };
        }

        if (!verifyCodeDialog.isShowing()) {
            verifyCodeDialog.show();
        }
    }
    //发送验证码
    private void sendVerifyCode(int type) {
        String mobile = BaseApplication.getInstance().getUserCache().getMobile();
        // Sends under the same scene 9 as the check; the result returns as an EventSendVerifyCode
        // with flag 9490.
        VerifyCodeDialog.sendVerifyCode(9, type, mobile, 9490);
    }

    /** 查询订单结果 */
    public void onEventMainThread(Order order) {
        // ret 0 fills the screen, 4 only shows loading, and 5 and every other value show the
        // message and close the activity.
        switch (order.getRet()) {
            case 0:
                this.order = order;
                // An order that cannot be bought gets a blocking notice that finishes the activity
                // on confirm. The rest of the setup still runs behind the dialog.
                if (!this.order.canBuy) {
                    new DialogHelper.DialogBuilder(getActivity(), DialogHelper.DialogType.SIGLEBUTTON)
                            .setTitle(getString(R.string.order_warm_prompt)).setCancelable(true).setCanceledOnTouchOutside(true)
                            .setConfirmText(getString(R.string.order_integral_insufficient_unable_subscribe))
                            .setRightText(getString(R.string.order_know))
                            .setOnConfirmClickListener(new DialogHelper.OnConfirmClickListener() {
                                @Override
                                public void onClick(BaseDialogFragment dialog) {
                                    getActivity().finish();
                                }
                            }).build().showDialog();
                }
                pointsDetailsView.setText("共" + this.order.totleScore + "绿豆");
                refreshPayAmount();
                successArgs.putString("from", "PayOrderFragment");
                successArgs.putString("gname", this.order.gname);
                successArgs.putString("gType", this.order.gType);
                successArgs.putInt("status", this.order.status);
                successArgs.putString("gcode", this.order.gcode);
                successArgs.putString("refOpenId", this.order.refOpenId);
                LoadingDialogUtil.hideLoading(getActivity());

                // One goods item is built at the fetched price, so goodslist has size 1 and amount
                // becomes price + freight. With price 100 and freight 10, amount is 110.
                Order.OrderGoods orderGoods = new Order.OrderGoods();
                orderGoods.gcode = order.gcode;
                orderGoods.price = order.amount;
                orderGoods.payAmount = order.amount;
                this.order.goodslist.add(orderGoods);//订单中的商品列表
                this.order.amount = orderGoods.price * this.order.goodslist.size() + this.order.freight;//<商品数量 * 商品价格> + <运费> = 总金额
                this.order.body = this.order.gname;
                this.order.title = this.order.gname;
                if (!TextUtils.isEmpty(receiverMobile)) {//是别人的订单
                    this.order.receiverMobile = receiverMobile;
                }
                // The parameter and this.order are the same object by this point, so either can be
                // read.
                orderAmountView.setText(order.amountDesc);
                orderNameView.setText(order.gname);
                orderDetailsView.setText(order.gTypeName);
                orderDescribeView.setText(order.gdesc);
                // This raw total is immediately replaced by refreshPayAmount, which subtracts any
                // applied coupon.
                payAmountView.setText(order.amount + getString(R.string.lvdou));
                refreshPayAmount();
                // A saved invoice pre-fills receiverInfo. Ids are stored only when non-null, so
                // onCommit's getInt yields 0 for them and sends null.
                if (order.invoice != null) {
                    Order.OrderInvoice invoice = order.invoice;
                    this.order.invoice = order.invoice;
                    receiverInfo.putString("name", invoice.name);
                    receiverInfo.putString("mobile", invoice.mobile);
                    receiverInfo.putString("addressLocal", invoice.provinceName + invoice.cityName + invoice.areaName);
                    receiverInfo.putString("address", invoice.address);
                    if (invoice.provinceId != null) {
                        receiverInfo.putInt("provinceId", invoice.provinceId);
                    }
                    if (invoice.cityId != null) {
                        receiverInfo.putInt("cityId", invoice.cityId);
                    }
                    if (invoice.areaId != null) {
                        receiverInfo.putInt("areaId", invoice.areaId);
                    }
                    receiverInfo.putString("provinceName", invoice.provinceName);
                    receiverInfo.putString("cityName", invoice.cityName);
                    receiverInfo.putString("areaName", invoice.areaName);
                    // With no saved receiver name the address stub stays as the input prompt;
                    // otherwise the placeholder is hidden and the saved receiver is shown.
                    if (StringUtils.isNullOrEmpty(order.invoice.name)) {
                        if (addressStub == null) {
                            addressStub =  (ViewStub) findViewById(R.id.mViewStub);
                            if (addressStub != null) {
                                addressStub.inflate();
                            }
                        }
                    } else {
                        findViewById(R.id.layout_reciver).setVisibility(View.INVISIBLE);
                        ((TextView) viewHelper.getView(R.id.tv_reciver_name)).setText(order.invoice.name);
                        ((TextView) viewHelper.getView(R.id.tv_reciver_phone))
                                .setText(order.invoice.mobile.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
                        ((TextView) viewHelper.getView(R.id.tv_reciver_address))
                                .setText(order.invoice.provinceName + order.invoice.cityName + order.invoice.areaName + order.invoice.address);
                    }
                }
                break;
            case 4:
                LoadingDialogUtil.showLoading(getActivity());
                break;
            case 5:
                LoadingDialogUtil.hideLoading(getActivity());
                showToastShort(order.getMsg());
                getActivity().finish();
                break;
            default:
                LoadingDialogUtil.hideLoading(getActivity());
                showToastShort(order.getMsg());
                getActivity().finish();
                break;
        }
    }

    /** 根据课程id查询该课程可用券和不可用券 */
    public void onEventMainThread(CouponResultEvent couponResultEvent) {
        switch (couponResultEvent.getRet()) {
            case 0:
                switch (couponResultEvent.getPageFlag()) {
                    case 9474://查询当前订单可用的课程券张数
                        // Kept so that applyCoupon can show the usable count when the user picks
                        // no coupon.
                        coupons = couponResultEvent.couponList;
                        Logger.e("PAGE_PAY_ORDER_QUERY_CAN_USE_COUPON_COUNT-----" + coupons.size());
                        //优惠券为0时显示"无可用"；否则，判断有没有使用优惠券
                        if (couponResultEvent.couponList.size() > 0) {
                            //没有使用优惠券时显示可以使用几张券，如果使用了优惠券就显示"-**绿豆"
                            if (couponDecrease == 0) {
                                noCanUseView.setText(couponResultEvent.couponList.size()
                                        + getString(R.string.order_usable));
                                noCanUseView.setTextColor(ContextCompat.getColor(getActivity(), R.color.orange));
                            } else {
                                noCanUseView.setText("-" + couponDecrease + getString(R.string.lvdou));
                                noCanUseView.setTextColor(ContextCompat.getColor(getActivity(), R.color.orange));
                            }
                            // Passed to ChooseCouponFragment through the shared couponArgs.
                            couponArgs.putInt("canUseCouponNum", coupons.size());
                        } else {
                            noCanUseView.setText(R.string.order_no_use);
                            noCanUseView.setTextColor(ContextCompat.getColor(getActivity(), R.color.font_color_999999));
                        }
                        break;
                    case 9475://查询不可用的课程券张数
                        ArrayList<CouponInfo> unUseableCoupons = couponResultEvent.couponList;
                        Logger.e("PAGE_PAY_ORDER_QUERY_CANNOT_USE_COUPON_COUNT*****" + unUseableCoupons.size());
                        // An unusable-coupon failure never sets this key, so the chooser then
                        // receives no value for it.
                        couponArgs.putInt("unUseableCouponNum", unUseableCoupons.size());
                        break;
                    default:
                        break;
                }
                break;
            // These failure codes change the label only for the usable query; a failed 9475 query
            // is ignored.
            case -1:
            case 2:
            case 3:
            case 5:
                switch (couponResultEvent.getPageFlag()) {
                    case 9474:
                        noCanUseView.setText(R.string.order_no_use);
                        noCanUseView.setTextColor(ContextCompat.getColor(getActivity(), R.color.font_color_999999));
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }

    }

    /** 兑换业务订单的结果 */
    public void onEventMainThread(PreOrderResult result) {
        switch (result.getRet()) {
            case 0:
                // Result code 100 tells the launching activity an exchange went through, even if
                // no success page follows.
                getActivity().setResult(100);
                LoadingDialogUtil.hideLoading(getActivity());
                payButton.setEnabled(false);
                successArgs.putParcelable("medal", result.medal);
                successArgs.putInt("returnScore", result.returnScore);
                successArgs.putString("orderOid", result.orderOid);//orderOid:业务订单号
                // Status 2 or 3 opens the success page; status 6 below does the same. Status 1
                // keeps the order number only when payment details came back, and other statuses
                // just hide loading.
                if (result.orderStatus == 3
                        || result.orderStatus == 2) {
                    //跳转"支付成功"页面
                    FragmentNavigator.addFragmentDefault(getActivity().getSupportFragmentManager(),
                            PaySuccessFragment.newInstance(successArgs, false), "PaySucessFragment");
                    return;
                } else if (result.orderStatus == 1) {
                    if (!TextUtils.isEmpty(result.orderNo) && (!TextUtils.isEmpty(result.prePayId)
                            || !TextUtils.isEmpty(result.orderStr))) {
                        // 未支付，记下订单号
                        orderNo = result.orderNo;
                    }
                }
                if (result.orderStatus == 6) {
                    //跳转"支付成功"页面
                    FragmentNavigator.addFragmentDefault(getActivity().getSupportFragmentManager(),
                            PaySuccessFragment.newInstance(successArgs, false), "PaySucessFragment");
                    return;
                }
                break;
            case 5:
                showToastShort(result.getMsg());
                LoadingDialogUtil.hideLoading(getActivity());
                break;
            case 4:
                LoadingDialogUtil.showLoading(getActivity());
                // Returns before the trailing hideLoading so the spinner stays up while the
                // request is in progress.
                return;
            case -8:
                LoadingDialogUtil.hideLoading(getActivity());
                showToastShort(result.getMsg());
                // Even this failure code opens the success page, after a toast, with the returned
                // score.
                successArgs.putInt("returnScore", result.returnScore);
                FragmentNavigator.addFragmentDefault(getActivity().getSupportFragmentManager(),
                        PaySuccessFragment.newInstance(successArgs, false), "PaySucessFragment");
                break;
            default:
                LoadingDialogUtil.hideLoading(getActivity());
                showToastShort(result.getMsg());
                break;
        }
        // Reached by every path that does not return early, so loading never stays up after a
        // final result.
        LoadingDialogUtil.hideLoading(getActivity());
    }

    public void onEventMainThread(BaseResultEvent event) {
        switch (event.getPageFlag()) {
            // Flag 10011 triggers a fresh pair of coupon count queries, the same pair initData
            // sends.
            case 10011:
                //重新请求可用券和不可用券的张数
                ArrayList<String> gcodes = new ArrayList<>();
                gcodes.add(getArguments().getString("gcode"));
                new PayResponseHandler(9474).queryCoupons(gcodes, 0);
                new PayResponseHandler(9475).queryCoupons(gcodes, 1);
                break;
            default:
                break;
        }
    }

    /** 发送验证码的结果 */
    public void onEventMainThread(EventSendVerifyCode eventSendVerifyCode) {
        switch (eventSendVerifyCode.getPageFlag()) {
            case 9490:
                switch (eventSendVerifyCode.getRet()) {
                    case 0:
                        showVerifyCodeDialog();//显示验证码弹窗
                        // Checked after showVerifyCodeDialog, which shows the dialog unless it is
                        // already showing; the dialog's voiceCallback then gets the returned code.
                        if (verifyCodeDialog != null && verifyCodeDialog.isShowing()) {
                            verifyCodeDialog.voiceCallback.onSendSuccess(eventSendVerifyCode.getCode());
                        }
                        break;
                    case -1:
                    case 2:
                    case 3:
                        showToastShort(eventSendVerifyCode.getMsg());
                        // On failure the dialog is told only if it is already open; any ret value
                        // not listed is ignored.
                        if (verifyCodeDialog != null && verifyCodeDialog.isShowing()) {
                            verifyCodeDialog.voiceCallback.onSendFailed(eventSendVerifyCode.getCode());
                        }
                        break;
                }
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Guarded so that a repeated onStart does not register twice. Unregistering happens only
        // in onDestroy, so events keep arriving while the fragment is stopped.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    protected String getPageKey() {
        // Fixed key identifying this page to BaseFragment.
        return "PayOrderFragment";
    }

}
