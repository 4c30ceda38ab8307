/*
 * Shows the screen after a successful payment and chooses what its one action button does from the
 * "gType" argument. For "family" it sets refresh flags in PrefsHelper and adds the paid refOpenId
 * to the cached subscribed-column list, which it saves again as JSON. For "course" it records a
 * payment status, and for any other type it only changes labels. It then shows a reward popup when
 * a named medal with a logo is passed, and a points dialog when returnScore is positive. The
 * button and the title's back arrow later read the same arguments and the isFromMyOrder flag to
 * decide where to go.
 */
package cn.lanvelio.doctor.business.yigepay;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.business.column.my.MyColumnDetailActivity;
import cn.lanvelio.doctor.business.model.column.CommonColumnInfo;
import cn.lanvelio.doctor.business.model.medal.MedalBean;
import cn.lanvelio.doctor.business.study.StudyActivity;
import cn.lanvelio.doctor.business.yigepay.order.PayOrderActivity;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.widget.ViewTitle;
import cn.lanvelio.doctor.framework.ui.widget.text.IconfontTextView;
import cn.lanvelio.doctor.framework.util.PrefsHelper;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import com.alibaba.fastjson.JSON;

public class PaySuccessFragment extends BaseFragment {

    private Bundle arguments;
    private IconfontTextView payStatusIcon;
    private TextView productNameView;
    private ViewTitle titleView;
    private Button payAgainButton;
    private TextView payResultText;
    private boolean fromMyOrder ;
    public PaySuccessFragment() {
        super(R.layout.pay_result_fragment);
    }

    /**
     * The bundle is copied after isFromMyOrder is put, so an "isFromMyOrder" key inside bundle
     * overrides the parameter.
     */
    public static PaySuccessFragment newInstance(Bundle bundle,boolean isFromMyOrder) {
        PaySuccessFragment fragment = new PaySuccessFragment();
        Bundle args = new Bundle();
        args.putBoolean("isFromMyOrder", isFromMyOrder);
        args.putAll(bundle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initView() {
        productNameView = viewHelper.findView(R.id.tv_product_name);
        payStatusIcon = viewHelper.findView(R.id.iv_pay_type);
        // The status icon is an icon-font TextView, so the success glyph is set as text and tinted
        // with a color.
        payStatusIcon.setText(R.string.common_success);
        payStatusIcon.setTextColor(ContextCompat.getColor(getContext(), R.color.color_88ae12));
        titleView = viewHelper.findView(R.id.view_title);
        payAgainButton = viewHelper.findView(R.id.btn_pay);
        payResultText =  viewHelper.findView(R.id.tv_pay_result);
        titleView.setCenterText(getString(R.string.pay_pay_success));
    }

    @Override
    public void initData() {
        arguments = getArguments();
        // getBoolean returns false when the key is absent, and the back arrow and course button
        // then act as for a direct payment.
        fromMyOrder = arguments.getBoolean("isFromMyOrder");
        productNameView.setText(arguments.getString("gname"));
        String gType = arguments.getString("gType");
        // A switch on a String needs a non-null value, so "gType" must be present in the
        // arguments.
        switch (gType){
            case "family":
                payAgainButton.setText(R.string.pay_enter_column);
                payResultText.setText(R.string.pay_subscribe_success);

                //设置刷新标志
                PrefsHelper.getInstance().saveBoolean("global_is_need_refresh_column",true, true);
                PrefsHelper.getInstance().saveBoolean("pre_global_is_column_tab2",true, true);
                PrefsHelper.getInstance().saveString("global_payment_status_for_column_or_course","column", true);

                //本地订阅列表中没有该栏目时补上并保存
                CommonColumnInfo columnInfo = BaseApplication.getInstance().getColumnInfo();
                if (columnInfo != null ) {
                    boolean isContainsRefOpenId = false;
                    // Each subscribed id is compared as its decimal string with refOpenId, so id
                    // 42 matches "42". The loop does not stop at the first match.
                    for (Long columnId : columnInfo.getSubscribeFamilys()) {
                        if (Long.toString(columnId).equals(arguments.getString("refOpenId")))
                            isContainsRefOpenId = true;
                    }
                    // The id is added only when it is missing and refOpenId is non-empty;
                    // Long.parseLong needs refOpenId to be a decimal number.
                    if (!isContainsRefOpenId && !StringUtils.isEmpty(arguments.getString("refOpenId")))
                        columnInfo.getSubscribeFamilys().add(Long.parseLong(arguments.getString("refOpenId")));
                    // The whole columnInfo is serialized and saved again even when nothing was
                    // added.
                    String data = JSON.toJSONString(columnInfo);
                    PrefsHelper.getInstance().saveString("user_column_info",data, true);
                }
                break;
            case "course":
                payAgainButton.setText(R.string.pay_view_details);
                payResultText.setText(R.string.pay_pay_success);
                PrefsHelper.getInstance().saveString("global_payment_status_for_column_or_course","course", true);
                break;
            default:
                payAgainButton.setText(R.string.pay_view_details_order);
                payResultText.setText(R.string.pay_pay_success);
                break;
        }



        // The medal is optional, and both branches call showScoreDialog, so the reward popup is
        // shown only in addition to the points dialog.
        MedalBean bean = arguments.getParcelable("medal");
        if(bean != null && !TextUtils.isEmpty(bean.name) && !TextUtils.isEmpty(bean.logo)) {
            BaseActivity activity = BaseApplication.getInstance().getCurrentActivity();
            // The popup goes to the application's current activity, and is skipped when there is
            // none or it is finishing.
            if (activity != null && !activity.isFinishing()) {
               activity.showRewardPopupByType(1);
            }
            showScoreDialog();
        }else {
            showScoreDialog();
        }
    }

    private void showScoreDialog() {
        // getInt returns 0 for a missing key, so no dialog is shown. With returnScore 20, the
        // string "20" is formatted into the alert text.
        if (arguments.getInt("returnScore") > 0) {
            String content = String.format(getActivity().getString(R.string.column_give_integration_alert_text), arguments.getInt("returnScore") + "");
            AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.warm_hint)).
                    setMessage(content).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    }).create();
            dialog.show();
            // The dialog's button can only be fetched after show() has built the dialog, so the
            // text color is set afterwards.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
        }
    }

    @Override
    public void initListener() {
        payAgainButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The type is read again from the same arguments at click time rather than cached
                // from initData.
                String gType = arguments.getString("gType");
                switch (gType){
                    case "family":
                        //设置刷新标志
                        PrefsHelper.getInstance().saveBoolean("global_is_need_refresh_column",true, true);
                        PrefsHelper.getInstance().saveBoolean("pre_global_is_column_tab2",true, true);
                        // The status is set to "column_back" here, while initData sets "column".
                        PrefsHelper.getInstance().saveString("global_payment_status_for_column_or_course","column_back", true);

                        // The column detail page opens only when there is a refOpenId; the
                        // activity finishes either way.
                        if (!StringUtils.isEmpty(arguments.getString("refOpenId"))) {
                            Intent intent = new Intent(getActivity(), MyColumnDetailActivity.class);
                            intent.putExtra("id", Long.parseLong(arguments.getString("refOpenId")));
                            startActivity(intent);
                        }
                        getActivity().finish();
                        break;
                    case "course":
                        // Coming from my orders, status 1 opens StudyActivity with page flag 4100
                        // and status 2 with 4099. Any other status reaches the break inside the
                        // else, which leaves the switch, so nothing happens.
                        if(fromMyOrder){
                            //跳转到我的问题详情
                            Intent intent1 = new Intent(getContext(), StudyActivity.class);
                            //需要根据订单的状态去判断是列表里面的哪个tab
                            if(arguments.getInt("status")==1){
                                intent1.putExtra("page_flag", 4100);
                            }else if(arguments.getInt("status")==2){
                                intent1.putExtra("page_flag", 4099);
                            }else {
                                break;
                            }
                            intent1.putExtra("question_openid", arguments.getString("refOpenId"));
                            // The current activity is not finished on this path, so the result
                            // screen stays below the opened page.
                            getContext().startActivity(intent1);
                        }else {
                            getActivity().finish();
                        }
                        break;

                    default:
                        // finish() only schedules the close, so getContext() still returns the
                        // activity for the start that follows.
                        getActivity().finish();
                        Intent intent2 = new Intent(getContext(), PayOrderActivity.class);
                        intent2.putExtra("page_flag", 9730);
                        intent2.putExtra("OPEN_ID",arguments.getString("orderOid"));
                        intent2.putExtra("isFromPaySuccess",true);
                        getContext().startActivity(intent2);
                        break;
                }
            }
        });
        titleView.setOnLeftTitleClickListener(new ViewTitle.OnLeftTitleClickListener() {

            @Override
            public void onLeftClick() {
                // From my orders the back arrow pops this fragment; otherwise it closes the whole
                // activity.
                if(fromMyOrder){
                    onBackPressed();
                }else {
                    getActivity().finish();
                }
            }
        });
    }


    @Override
    protected String getPageKey() {
        return "PaySucessFragment";
    }
}
