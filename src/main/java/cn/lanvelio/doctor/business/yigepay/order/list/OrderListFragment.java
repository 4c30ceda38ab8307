/*
 * Shows the user's orders as a paged list with pull-to-refresh, load-more on reaching the bottom
 * and a swipe-to-delete menu, and lets a tapped order be paid again through WeChat or Alipay.
 * Requests go out through OrderCallback and PayResponseHandler objects, and their answers come
 * back as EventBus events handled by the onEventMainThread overloads, which redraw the rows or the
 * shared empty/error panel. The fields pageBean, currentPage and totalPages are shared by refresh,
 * paging and list-result handling. The fields selectedOrder and preOrder carry the chosen order
 * from the tap, to the pre-order, to the payment call and its result query. Payment outcomes end
 * on a success, cancel or fail page, and all three pages are built from the shared extras bundle.
 */
package cn.lanvelio.doctor.business.yigepay.order.list;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.common.bean.BasePageBean;
import cn.lanvelio.doctor.business.model.order.OrderItem;
import cn.lanvelio.doctor.business.model.order.OrderListResultEvent;
import cn.lanvelio.doctor.business.model.pay.PayResult;
import cn.lanvelio.doctor.business.model.pay.PayResultCheckEvent;
import cn.lanvelio.doctor.business.model.pay.PreOrderResult;
import cn.lanvelio.doctor.business.yigepay.PayCancelFragment;
import cn.lanvelio.doctor.business.yigepay.PayCommitCallback;
import cn.lanvelio.doctor.business.yigepay.PayCommitRequest;
import cn.lanvelio.doctor.business.yigepay.PayFailFragment;
import cn.lanvelio.doctor.business.yigepay.PayResponseHandler;
import cn.lanvelio.doctor.business.yigepay.PaySuccessFragment;
import cn.lanvelio.doctor.business.yigepay.order.OrderCallback;
import cn.lanvelio.doctor.business.yigepay.order.PayOrderActivity;
import cn.lanvelio.doctor.business.yigepay.order.detail.OrderDeleteResultEvent;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.base.FragmentNavigator;
import cn.lanvelio.doctor.framework.ui.dialog.BaseDialogFragment;
import cn.lanvelio.doctor.framework.ui.dialog.DialogHelper;
import cn.lanvelio.doctor.framework.ui.dialog.LoadingDialogUtil;
import cn.lanvelio.doctor.framework.util.network.NetworkUtils;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import de.greenrobot.event.EventBus;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 显示我的订单
 */
public class OrderListFragment extends BaseFragment implements PayCommitCallback {
    /**
     * The spinner is turned on when a load starts or a list result has code 4. It is turned off by
     * every other list result except code 6.
     */
    private SwipeRefreshLayout refreshLayout;
    /**
     * The adapter is built over the orders list, and the code notifies it after each change to
     * that list so the rows match the list.
     */
    private SwipeMenuRecyclerView recyclerView;
    // 订单列表
    private List<OrderItem> orders = new ArrayList<>();
    // 列表适配器
    private OrderListAdapter adapter;
    // 订单请求
    private OrderCallback orderRequest;
    // 分页信息
    private BasePageBean pageBean;
    // 订单信息
    private OrderItem selectedOrder;
    // 当前总页数
    private int totalPages;
    // 当前页
    private int currentPage;

    // 被点击的位置
    private int clickedPosition;

    /**
     * Created and registered on the first WeChat pre-order, then reused; payWithWeChat calls it
     * without a null check, so it must already be set. It is detached in onDestroyView.
     */
    private IWXAPI wxApi;
    /**
     * Latest pre-order from the server; payWithWeChat reads prePayId, payWithAlipay reads
     * orderStr, and both result queries read orderNo from it.
     */
    private PreOrderResult preOrder;
    /**
     * Arguments for the success, cancel and fail pages; the pre-order handler stores medal and
     * returnScore, and a successful result query overwrites returnScore with the server's value.
     */
    private Bundle extras = new Bundle();

    /**
     * Copied from the isFromMyOrder argument in initData.
     */
    private boolean fromMyOrder;//从用户中心进入

    /**
     * Always puts isFromMyOrder=true into the arguments, so initData reads true unless the
     * arguments are replaced after construction; getArguments() in initData is therefore non-null.
     */
    public OrderListFragment() {
        super(R.layout.layout_my_order_list);

        Bundle args = new Bundle();
        args.putBoolean("isFromMyOrder", true);
        setArguments(args);
    }

    /**
     * initData uses both views right away, so they must be found here first.
     */
    @Override
    public void initView() {
        recyclerView = viewHelper.find(R.id.order_list);
        refreshLayout = viewHelper.find(R.id.mSwipeRefresh);
    }

    @Override
    public void initData() {
        // Wires the list before any load: layout manager, refresh listener, bottom-of-list paging
        // and the swipe delete menu.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // 设置刷新器
        refreshLayout.setColorSchemeResources(R.color.green);
        refreshLayout.setOnRefreshListener(refreshListener);
        // 设置滚动监听
        recyclerView.addOnScrollListener(scrollListener);
        // 设置侧滑菜单
        recyclerView.setSwipeMenuCreator(swipeMenuCreator);
        recyclerView.setSwipeMenuItemClickListener(swipeMenuItemClickListener);

        // Every list load in this class, from resume, retry, refresh, paging and after payment,
        // goes through this one request object.
        orderRequest = new OrderCallback(9729);
        // Shared paging request; callers set pageNum before each loadOrderList, and the list
        // result handler treats pageNum 1 as a signal to drop old rows before adding the new ones.
        pageBean = new BasePageBean();
        // 订单列表适配器
        adapter = new OrderListAdapter(getActivity(), orders);
        // 设置RecyclerViewAdapter
        recyclerView.setAdapter(adapter);

        fromMyOrder = getArguments().getBoolean("isFromMyOrder");//从用户中心过来
    }

    @Override
    public void initListener() {
        // Both tappable areas open the same detail activity. A status tap on an order whose status
        // is 1 only shows a toast instead.
        adapter.setListener(new OrderItemActionListener() {
            @Override
            public void onItemAction(int actionId, int position, Object object) {
                // selectedOrder is set even when the tap is ignored below, so payByGcode and
                // onCommit act on the last tapped row.
                selectedOrder = (OrderItem) object;
                // The detail page is addressed by orderOpenId, so a row without one can't be
                // opened.
                if (null == selectedOrder.orderOpenId) {
                    return;
                }
                switch (actionId) {
                case R.id.order_onfo_layout:
                    // Remembered so that a delete made on the detail page removes this row in the
                    // delete result handler.
                    clickedPosition = position;
                    Intent intent = new Intent(getActivity(), PayOrderActivity.class);
                    Bundle bundle = new Bundle();
                    // The detail activity gets the fixed page flag 9730 and the order's open id.
                    bundle.putInt("page_flag", 9730);
                    bundle.putString("OPEN_ID", selectedOrder.orderOpenId);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
                case R.id.order_status_layout:
                    if (selectedOrder.status == 1) {//过期订单
                        showToastShort("\u8ba2\u5355\u5931\u6548\uff0c\u8bf7\u91cd\u65b0\u4e0b\u5355");
                    } else {
                        clickedPosition = position;
                        intent = new Intent(getActivity(), PayOrderActivity.class);
                        bundle = new Bundle();
                        bundle.putInt("page_flag", 9730);
                        bundle.putString("OPEN_ID", selectedOrder.orderOpenId);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                    break;
                default:
                    break;
                }

            }
        });
    }

    @Override
    public void onStart() {
        // Events are received from onStart until onDestroy, so a delete made on the detail page
        // (another activity) still removes the row. The isRegistered check avoids registering
        // twice, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onStart();
    }

    /**
     * With no network and no rows on screen, it shows the error panel with a retry button and
     * sends no request. Otherwise it reloads from page 1 and shows the spinner.
     */
    @Override
    protected void onInitResume() {
        super.onInitResume();
        // 检测网络状态
        if (NetworkUtils.getNetworkType() == NetworkUtils.NETWORK_NONE && orders.size() == 0) {
            viewHelper.setImageDrawable(R.id.no_data_img, getResources().getDrawable(R.drawable.error_net));
            viewHelper.setText(R.id.no_data_text, getString(R.string.bad_network_message));
            viewHelper.setVisibility(R.id.error_btn, View.VISIBLE);
            // Retry resets to page 1, so the list result handler clears any rows before adding the
            // new page.
            viewHelper.setOnClickListener(R.id.error_btn, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pageBean.setPageNum(1);
                    orderRequest.loadOrderList(pageBean);
                    refreshLayout.setRefreshing(true);
                }
            });
            viewHelper.setVisibility(R.id.layout_erro, View.VISIBLE);
        } else {
            // 根据页面需求，进行数据加载
            pageBean.setPageNum(1);
            orderRequest.loadOrderList(pageBean);
            refreshLayout.setRefreshing(true);
        }
    }

    @Override
    protected void onUpdateResume() {
        super.onUpdateResume();
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * 订单列表请求回调
     *
     * @param result
     */
    public void onEventMainThread(OrderListResultEvent result) {
        // Codes -1, 2 and 3 are failures, 0 brings a page of rows, 5 brings none, 4 turns the
        // spinner on, and 6 asks for a reload from page 1; any other code only stops the spinner.
        switch (result.getRet()) {
        case -1:// 超时
        case 2:// 服务器故障
        case 3:// 网络错误
            // 刷新控件结束
            refreshLayout.setRefreshing(false);
            showToastShort(result.getMsg());
            // The error panel appears only when nothing is on screen yet; with rows already shown,
            // a failure only shows a toast and the rows stay.
            if (orders.size() == 0) {
                if (null != adapter && adapter.getItemCount() <= 0) {
                    viewHelper.setImageDrawable(R.id.no_data_img, getResources().getDrawable(R.drawable.error_net));
                    viewHelper.setText(R.id.no_data_text, getString(R.string.bad_network_message));
                    viewHelper.setVisibility(R.id.error_btn, View.VISIBLE);
                    viewHelper.setOnClickListener(R.id.error_btn, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pageBean.setPageNum(1);
                            orderRequest.loadOrderList(pageBean);
                            refreshLayout.setRefreshing(true);
                        }
                    });
                    viewHelper.setVisibility(R.id.layout_erro, View.VISIBLE);
                } else {
                    viewHelper.setVisibility(R.id.layout_erro, View.INVISIBLE);
                }
            }
            break;
        case 4:
            refreshLayout.setRefreshing(true);
            break;
        case 0://成功返回
            // Saved for the scroll listener, which loads more only while totalPages > currentPage.
            // For example, 3 pages with pageNum 2 allow one more load, of page 3.
            totalPages = result.getPages();
            currentPage = result.getPageNum();
            // 停止刷新控件
            refreshLayout.setRefreshing(false);
            // 判断是否是第一页
            if (pageBean.getPageNum() == 1) {
                // The check uses the page that was requested in pageBean, not the page number in
                // the result; page 1 replaces the rows and later pages append to them.
                orders.clear();
            }
            orders.addAll(result.list);
            // 刷新订单列表
            adapter.notifyDataSetChanged();

            // The empty panel uses the empty-order image and hides the retry button, unlike the
            // network error panel above.
            if (null != adapter && adapter.getItemCount() <= 0) {
                viewHelper.setImageDrawable(R.id.no_data_img, getResources().getDrawable(R.drawable.empty_order));
                viewHelper.setText(R.id.no_data_text, getString(R.string.hint_data_empty_order));
                viewHelper.setVisibility(R.id.error_btn, View.GONE);
                viewHelper.setVisibility(R.id.layout_erro, View.VISIBLE);
            } else {
                viewHelper.setVisibility(R.id.layout_erro, View.INVISIBLE);
            }
            break;
        // Code 5: on page 1 the old rows are cleared, so a list that has become empty shows the
        // empty panel; for a later page the shown rows are left as they are.
        case 5:// 无数据
            // 停止刷新控件
            refreshLayout.setRefreshing(false);
            // 判断是否第一页
            if (pageBean.getPageNum() == 1) {
                orders.clear();// 清空旧数据
            }
            adapter.notifyDataSetChanged();// 设置数据

            if (null != adapter && adapter.getItemCount() <= 0) {
                viewHelper.setImageDrawable(R.id.no_data_img, getResources().getDrawable(R.drawable.empty_order));
                viewHelper.setText(R.id.no_data_text, getString(R.string.hint_data_empty_order));
                viewHelper.setVisibility(R.id.error_btn, View.GONE);
                viewHelper.setVisibility(R.id.layout_erro, View.VISIBLE);
            } else {
                viewHelper.setVisibility(R.id.layout_erro, View.INVISIBLE);
            }
            break;
        // Reloads from page 1 without turning on the spinner; the old rows are dropped before the
        // request goes out.
        case 6://刷新订单列表
            pageBean.setPageNum(1);
            orders.clear();
            orderRequest.loadOrderList(pageBean);
            break;
        default:
            // 刷新操作结束
            refreshLayout.setRefreshing(false);
            break;
        }
    }

    /**
     * Starts repayment of the last selected order by its gcode; this fragment is passed as the
     * PayCommitCallback, so the flow continues in onCommit.
     */
    public void payByGcode() {
        PayCommitRequest.commit(selectedOrder.gcode, this);
    }

    // PayCommitCallback接口的方法
    @Override
    public void onCommit() {
        // Asks the server to build a pre-order for selectedOrder.orderNo under flag 9736. The
        // PreOrderResult handler acts only on events that carry this flag.
        OrderCallback orderReq = new OrderCallback(9736);
        orderReq.generateOrder(selectedOrder.orderNo);
    }

    /**
     * 删除订单请求回调
     *
     * @param result
     */
    public void onEventMainThread(OrderDeleteResultEvent result) {

        // On success, removes the row at clickedPosition, but only if the result has an order id
        // and the index is in range. A swipe delete has already removed its own row and set
        // clickedPosition to -1, so its success removes nothing more.
        switch (result.getRet()) {
        case -1:// 超时
        case 2:// 服务器故障
        case 3:// 网络错误
            showToastShort(result.getMsg());
            break;
        case 0://成功
            // 删除订单完成操作
            // 获取当前订单Id
            if (!StringUtils.isEmpty(result.getOrderId()) && clickedPosition >= 0 && orders.size() > clickedPosition) {
                orders.remove(clickedPosition);// 移除当前订单
                adapter.notifyDataSetChanged();// 设置数据
                if (null != adapter && adapter.getItemCount() <= 0) {
                    viewHelper.setImageDrawable(R.id.no_data_img, getResources().getDrawable(R.drawable.empty_order));
                    viewHelper.setText(R.id.no_data_text, getString(R.string.hint_data_empty_order));
                    viewHelper.setVisibility(R.id.error_btn, View.GONE);
                    viewHelper.setVisibility(R.id.layout_erro, View.VISIBLE);
                } else {
                    viewHelper.setVisibility(R.id.layout_erro, View.INVISIBLE);
                }
            }
            break;
        default:
            break;
        }

    }

    /**
     * 预支付订单创建完成（服务器回调），调起微信或支付宝支付
     * @param result
     */
    public void onEventMainThread(PreOrderResult result) {
        // Pre-order results with any other flag are ignored, so only requests made by onCommit can
        // start a payment here.
        if (result.getPageFlag() == 9736) {
            switch (result.getRet()) {
                case 0://成功
                    LoadingDialogUtil.hideLoading(getActivity());
                    // 获取创建订单返回数据
                    if (result != null) {
                        // Kept for the payment calls and for the later result query, which reads
                        // preOrder.orderNo.
                        preOrder = result;

                        extras.putParcelable("medal", result.medal);
                        extras.putInt("returnScore", result.returnScore);
                        // Order status 2, 3 or 6 opens the success page; the break leaves the
                        // switch, so no payment is started for those statuses.
                        if (result.orderStatus == 3 || result.orderStatus == 2) {
                            FragmentNavigator.replaceFragment(getActivity().getSupportFragmentManager(), PaySuccessFragment.newInstance(extras,true),
                                    "PaySucessFragment");
                            break;
                        } else if (result.orderStatus == 1) {
                            if (!TextUtils.isEmpty(result.orderNo) && TextUtils.isEmpty(result.prePayId) && !TextUtils.isEmpty(result.orderStr)) {
                            }

                        } else if (result.orderStatus == 6) {
                            FragmentNavigator.replaceFragment(getActivity().getSupportFragmentManager(), PaySuccessFragment.newInstance(extras,true), "PaySucessFragment");
                            break;
                        }

                        preOrder = result;
                        // payType "wxpay" selects WeChat; any other value, null included, goes to
                        // Alipay.
                        if ("wxpay".equals(result.payType)) {
							// The API object is created and registered only once, on the first
							// WeChat payment, and then reused.
							if (wxApi == null) {//微信支付
								wxApi = WXAPIFactory.createWXAPI(getActivity(), null);
								wxApi.registerApp("YOUR_WECHAT_APP_ID");
							}

							payWithWeChat();
						} else {
							// 直接调起支付宝
							payWithAlipay();
						}
                    }
                    break;
                case 5:
                    LoadingDialogUtil.hideLoading(getActivity());
                    showToastShort(result.getMsg());
                    break;
                case 6:
                    LoadingDialogUtil.hideLoading(getActivity());
                    showToastShort(result.getMsg());
                    break;
                case -8://订单已被删除，刷新订单列表
                    LoadingDialogUtil.hideLoading(getActivity());
                    showToastShort(result.getMsg());
                    pageBean.setPageNum(1);
                    orderRequest.loadOrderList(pageBean);
                    break;
                case 2:// 服务器故障
                case 3: // 无网络
                    LoadingDialogUtil.hideLoading(getActivity());
                    showToastShort(result.getMsg());
                    break;
                // Code 4 shows the loading dialog; the handled result codes above hide it.
                case 4:
                    LoadingDialogUtil.showLoading(getActivity());
                    break;
                default:
                    break;
            }
        }
    }

    // 这边微信也是通过服务器生成的预支付订单进行支付的
    public void payWithWeChat() {
        // Needs a prepay id from the server, otherwise it only shows a toast. It uses wxApi
        // unguarded, so it relies on the pre-order handler having created it.
        if (preOrder != null && !TextUtils.isEmpty(preOrder.prePayId)) {
            PayReq req = new PayReq();
            req.appId = "YOUR_WECHAT_APP_ID";
            req.partnerId = "YOUR_WECHAT_PARTNER_ID";
            req.prepayId = preOrder.prePayId;
            req.packageValue = "Sign=WXPay";
            req.nonceStr = preOrder.nonceStr;
            // The server's timestamp is passed as a string because the PayReq fields are strings.
            req.timeStamp = String.valueOf(preOrder.timeStamp);
            req.sign = preOrder.sign;
            // Sends the request only when WeChat is installed and its API level reaches the SDK's
            // pay-supported level; otherwise it shows a toast.
            if (wxApi.isWXAppInstalled() && wxApi.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT) {
                wxApi.sendReq(req);
            } else {
                showToastShort(R.string.order_sorry_you_not_install_wx);
            }
        } else {
            Toast.makeText(getContext(), R.string.order_order_is_empty_unable_complete_pay,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Created on the main thread on the first Alipay payment and reused after that; it carries the
     * result from the worker thread back to the main thread.
     */
    private Handler payHandler;

    public void payWithAlipay() {
        // Needs the signed order string from the server, otherwise it only shows a toast.
        if (preOrder != null && !TextUtils.isEmpty(preOrder.orderStr)) {
            if(payHandler==null){
                payHandler = new PayResultHandler(getActivity());
            }
            // 调起支付宝
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    // payV2 blocks until the Alipay flow returns, which is why this runs on a
                    // separate thread rather than the main thread.
                    PayTask alipay = new PayTask(getActivity());
                    // 调用支付接口，获取支付结果
                    PayResult result = new PayResult(alipay.payV2(preOrder.orderStr, true));
                    if(payHandler!=null){
                        // The result is handed to payHandler so that the page changes happen on
                        // the main thread.
                        Message msg = new Message();
                        msg.obj = result;
                        payHandler.sendMessage(msg);
                    }
                }
            };

            // 必须异步调用
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        } else {
            Toast.makeText(getContext(), R.string.order_order_is_empty_unable_complete_pay, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 针对支付返回码，跳转到相应的Fragment页面
     *
     * @param endStatus
     *            支付返回码
     */
    public void onPayCallback(int endStatus) {
        // -2 opens the cancel page and 0 starts a wxpay result query under flag 9488, whose answer
        // arrives as a PayResultCheckEvent; any other value opens the fail page.
        if (-2 == endStatus) {// 取消支付
            // 跳转到支付取消页面
            FragmentNavigator.addFragmentDefault(getActivity().getSupportFragmentManager(), PayCancelFragment.newInstance(extras,true),
                    "PayCancelFragment");
            return;
        } else if (endStatus == 0) {// 支付成功
            // A client-side success alone does not open the success page; the server's query
            // result decides. This call reads preOrder.orderNo, so preOrder must still hold the
            // paid order.
            new PayResponseHandler(9488, "wxpay", endStatus+"").queryPayResult(preOrder.orderNo,"wxpay","APP");//主动查询支付结果
        } else {// 对应所有的错误码（支付失败）
            // 跳转到支付失败页面
            FragmentNavigator.addFragmentDefault(getActivity().getSupportFragmentManager(), PayFailFragment.newInstance(extras,true),
                    "PayFailFragment");
        }
    }

    /**
     * 支付结果查询回调
     * onEventMainThread
     *
     * @param result
     */
    public void onEventMainThread(PayResultCheckEvent result) {
        // Only answers to the 9488 query (wxpay) and the 9483 query (alipay) are handled here.
        if (result.getPageFlag() != 9488 && result.getPageFlag() != 9483) {
            return;
        }
        switch (result.getRet()) {
        case -1:// 超时
        case 2:// 服务器故障
        case 3:// 无网路连接
            // 关闭提示框
            LoadingDialogUtil.hideLoading(getActivity());
            // The toast appends a prompt to confirm the order status later, and then the fail page
            // opens.
            showToastShort(result.getMsg() + getString(R.string.order_please_later_confirm_order_status));
            //支付失败错误码
            FragmentNavigator.addFragmentDefault(getActivity().getSupportFragmentManager(), PayFailFragment.newInstance(extras,true),
                    "PayFailFragment");
            break;
        case 4:
            // Shows the loading dialog only if it is not already shown, so repeated code 4 events
            // don't show it twice.
            if (!LoadingDialogUtil.isLoadingShown(getActivity())) {
                LoadingDialogUtil.showLoading(getActivity());
            }
            break;
        case 0://成功
            // 关闭提示框
            LoadingDialogUtil.hideLoading(getActivity());
            // 查询支付信息成功
            if ("SUCCESS".equals(result.getResult())) {

                // The server's returnScore replaces the value stored from the pre-order before the
                // success page is built.
                extras.putInt("returnScore", result.getReturnScore());

                // 支付成功，刷新订单列表，跳转到界面
                pageBean.setPageNum(1);
                // Reloads from page 1 so the list reflects the paid order.
                orderRequest.loadOrderList(pageBean);
                //支付成功跳转支付成功页面
                FragmentNavigator.addFragmentDefault(getActivity().getSupportFragmentManager(),
                        PaySuccessFragment.newInstance(extras,true), "PaySucessFragment", true);

            } else {
                // && binds tighter than ||, so each payType/status pair is tested as a unit. For
                // example, alipay with 6001 opens the cancel page, while alipay with 4000 opens
                // the fail page.
                if("wxpay".equals(result.getPayType())&&"-2".equals(result.getResultStatus())
                        || "alipay".equals(result.getPayType())&&"6001".equals(result.getResultStatus())){
                    showToastShort(R.string.cancel_pay);
                    // 如果是取消支付，跳转到支付取消页面
                    FragmentNavigator.addFragmentDefault(getActivity().getSupportFragmentManager(),
                            PayCancelFragment.newInstance(extras,true), "PayCancelFragment");
                }else{//支付失败
                    showToastShort(R.string.order_order_pay_fail);
                    // 跳转到支付失败页面
                    FragmentNavigator.addFragmentDefault(getActivity().getSupportFragmentManager(),
                            PayFailFragment.newInstance(extras,true), "PayFailFragment");
                }
            }
            break;
        default://支付失败
            // 关闭提示框
            LoadingDialogUtil.hideLoading(getActivity());
            showToastShort(R.string.order_order_pay_fail);
            //支付失败跳转支付失败页面
            FragmentNavigator.addFragmentDefault(getActivity().getSupportFragmentManager(),
                    PayFailFragment.newInstance(extras,true), "PayFailFragment");
            break;
        }
    }

    /**
     * Pull-to-refresh always restarts at page 1.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // 开始刷新操作
            refreshLayout.setRefreshing(true);
            // 设置当前页数为1
            pageBean.setPageNum(1);
            // 加载当前订单列表
            orderRequest.loadOrderList(pageBean);
        }
    };
    /**
     * List滚动监听
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        // Runs on every scroll event. When the list can't scroll further down, it requests
        // currentPage + 1 if rows exist and pages remain. For example, with currentPage 2 and
        // totalPages 3 it loads page 3; once that result sets currentPage to 3, the condition is
        // false.
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (!recyclerView.canScrollVertically(1)) {// 手指不能向上滑动了
                // 刚进来时没有数据但已设置适配器，也会触发加载更多，因此需判断条目数
                if (adapter.getItemCount() > 0 && totalPages > currentPage) {
                    // 当前页数增加1
                    pageBean.setPageNum(currentPage + 1);
                    // 加载当前订单列表
                    orderRequest.loadOrderList(pageBean);
                }
            }
        }
    };

    /**
     * 侧滑菜单创建
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        // Every row, whatever its viewType, gets one red delete item on the right, as wide as the
        // spaceX60 dimension and as tall as the row.
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
            int width = getResources().getDimensionPixelSize(R.dimen.spaceX60);

            rightMenu.addMenuItem(new SwipeMenuItem(getActivity()).setBackground(R.drawable.selector_red).setImage(R.mipmap.ic_action_delete)
                    .setText(R.string.order_delete) // 文字。
                    .setTextColor(Color.WHITE) // 文字颜色。
                    .setWidth(width) // 宽。
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)); // 高
        }
    };

    /**
     * 订单侧滑菜单响应
     */
    private SwipeMenuItemClickListener swipeMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            // The position is read before closeMenu and kept final for use in the dialog callback.
            final int adapterPosition = menuBridge.getAdapterPosition();
            int menuPosition = menuBridge.getPosition();
            menuBridge.closeMenu();
            // Menu index 0 is the delete item, the only item the creator adds.
            if (menuPosition == 0) {
                // 符合条件，删除当前订单
                new DialogHelper.DialogBuilder(getActivity(), DialogHelper.DialogType.TWO_BUTON).setTitle(getString(R.string.order_hint))//
                        .setConfirmText(getString(R.string.order_sure_want_delete_order)).setLeftText(getString(R.string.ok))//
                        .setOnLeftClickListener(new DialogHelper.OnLeftClickListener() {
                            @Override
                            public void onLeftClick(BaseDialogFragment baseDialogFragment) {
                                // Confirming sends the delete request under flag 9731 and removes
                                // the row at once, without waiting for the server. The open id is
                                // read before the row is removed, and clickedPosition is set to -1
                                // so the delete result handler can't remove a second row.
                                OrderCallback deleteRequest = new OrderCallback(9731);
                                deleteRequest.deleteOrder(orders.get(adapterPosition).orderOpenId);
                                orders.remove(adapterPosition);
                                adapter.notifyItemRemoved(adapterPosition);
                                clickedPosition = -1;
                                if (null != adapter && adapter.getItemCount() <= 0) {
                                    viewHelper.setImageDrawable(R.id.no_data_img, getResources().getDrawable(R.drawable.empty_order));
                                    viewHelper.setText(R.id.no_data_text, getString(R.string.hint_data_empty_order));
                                    viewHelper.setVisibility(R.id.error_btn, View.GONE);
                                    viewHelper.setVisibility(R.id.layout_erro, View.VISIBLE);
                                } else {
                                    viewHelper.setVisibility(R.id.layout_erro, View.INVISIBLE);
                                }
                                baseDialogFragment.dismiss();
                            }
                        }).setRightText(getString(R.string.cancel)).setOnRightClickListener(new DialogHelper.OnRightClickListener() {
                    @Override
                    public void onRightClick(BaseDialogFragment baseDialogFragment) {
                        baseDialogFragment.dismiss();
                    }
                }).build().showDialog();
            }
        }
    };

    @Override
    protected String getPageKey() {
        return "MyOrderListFragment";
    }

    /**
     * Detaches the WeChat API when the view goes away.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (wxApi != null) {
            wxApi.detach();
        }
    }

    /**
     * 处理支付宝支付结果
     */
    private class PayResultHandler extends Handler {
        /**
         * A soft reference, so the handler does not keep the activity reachable; a message that
         * arrives after the activity has been collected is dropped.
         */
        private SoftReference<Activity> activityRef;

        public PayResultHandler(Activity activity) {
            activityRef = new SoftReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            Activity activity = activityRef.get();
            if (activity != null) {
                // 6001 opens the cancel page; 9000, 8000 and 6004 start a server query under flag
                // 9483 so that a PayResultCheckEvent decides; 4000 opens the fail page; 5000 and
                // 6002 show toasts; any other code does nothing.
                PayResult payResult = (PayResult) msg.obj;

                // 判断resultStatus 为9000则代表支付成功
                if ("6001".equals(payResult.getResultStatus())) {//取消支付
                    FragmentNavigator.addFragmentDefault(getActivity().getSupportFragmentManager(),
                            PayCancelFragment.newInstance(extras,true), "PayCancelFragment");
                } else if ("9000".equals(payResult.getResultStatus()) || "8000".equals(payResult.getResultStatus())
                    || "6004".equals(payResult.getResultStatus())) {
                    // Reads preOrder.orderNo, so preOrder must still hold the order that was just
                    // paid.
                    new PayResponseHandler(9483, "alipay", payResult.getResultStatus()).queryPayResult(preOrder.orderNo,"alipay","APP");
                } else {
                    if ("4000".equals(payResult.getResultStatus())) {
                        // 判断resultStatus 为4000则代表支付失败
                        FragmentNavigator.addFragmentDefault(getActivity().getSupportFragmentManager(),
                                PayFailFragment.newInstance(extras,true), "PayFailFragment");
                    } else if ("5000".equals(payResult.getResultStatus())) {
                        // 判断resultStatus 为5000则代表重复请求支付
                        showToastShort(R.string.order_please_not_repeat_pay);
                    } else if ("6002".equals(payResult.getResultStatus())) {
                        // 判断resultStatus 为6002则代表网络连接异常
                        showToastShort(R.string.order_network_connection_error);
                    }
                }
            }
        }
    }
}
