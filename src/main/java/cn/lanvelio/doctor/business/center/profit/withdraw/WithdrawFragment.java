/*
 * Lets the user request a cash withdrawal of earnings to the bound third-party account. The
 * available total arrives in fen through newInstance and is shown in yuan. onInitResume asks
 * WithdrawRequest for the account info, and onResult either shows it or, if no open id is bound,
 * offers a dialog to open the app. A text watcher enables the confirm button at 1 or more and
 * keeps the input in money format. Confirming converts yuan back to fen, checks the total and
 * verification, then commits through a second request whose result opens WithdrawResultFragment.
 */
package cn.lanvelio.doctor.business.center.profit.withdraw;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.business.center.profit.result.WithdrawResultBean;
import cn.lanvelio.doctor.business.center.profit.result.WithdrawResultFragment;
import cn.lanvelio.doctor.business.model.center.ThirdPartyUserInfo;
import cn.lanvelio.doctor.business.model.center.profit.WithdrawResult;
import cn.lanvelio.doctor.business.model.common.user.User;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.base.FragmentNavigator;
import cn.lanvelio.doctor.framework.ui.base.ValueRequestListener;
import cn.lanvelio.doctor.framework.ui.dialog.BaseDialogFragment;
import cn.lanvelio.doctor.framework.ui.dialog.DialogHelper;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import java.math.BigDecimal;

/** 申请提现界面 */
public class WithdrawFragment extends BaseFragment implements View.OnClickListener, ValueRequestListener {
    public static final String TAG = "WithdrawFragment";
    /**
     * Bundle key for the total available amount in fen.
     */
    public static final String ARG_ALL_PROFIT = "all_profit";
    public WithdrawRequest withdrawRequest;

    /**
     * Null until the info request answers; onClick re-requests it if it is still null.
     */
    public ThirdPartyUserInfo wechatInfo;

    /**
     * Total available in fen, as read from the arguments.
     */
    private long allProfit;
    /**
     * The same total in yuan with two decimals, used for display and for the "withdraw all" fill.
     */
    private String availableProfitText;
    private String amountText;
    private EditText amountInput;
    private WithdrawResultBean withdrawParams = new WithdrawResultBean();

    public WithdrawFragment() {
        super(R.layout.withdraw_cash);
    }

    /** 构造cash页面 */
    public static WithdrawFragment newInstance(long allProfit) {
        // Create the fragment through this method, because initData reads the amount from the
        // arguments and would fail without them.
        WithdrawFragment fragment = new WithdrawFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(ARG_ALL_PROFIT,allProfit);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void initView() {
        amountInput = viewHelper.findView(R.id.withdraw_cash_number);
    }

    @Override
    public void initData() {
        // Named "init", so its responses are parsed as ThirdPartyUserInfo; this instance is reused
        // for every later info request.
        withdrawRequest = new WithdrawRequest("init",this);
        allProfit = getArguments().getLong(ARG_ALL_PROFIT);
        //总金额单位是分,转换为元,保留两位小数
        BigDecimal amountBig = BigDecimal.valueOf(Long.valueOf(allProfit));
        BigDecimal yuan = new BigDecimal(100);
        // Dividing by 100 always terminates, so divide without a rounding mode cannot throw. For
        // example 12345 fen becomes "123.45" and 5 fen becomes "0.05".
        availableProfitText = amountBig.divide(yuan).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
    }

    @Override
    protected void onInitResume() {
        withdrawRequest.requestInfo("weixin");
    }

    @Override
    public void initListener() {
        viewHelper.setClickListener(R.id.inquire_profit_detail_layout,this);
        viewHelper.setClickListener(R.id.withdraw_all_suffix, this);

        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Reads the field's full current text; a later step may then rewrite the field.
                amountText = amountInput.getText().toString();
                boolean enough = false;
                try {
                    // The minimum is 1 yuan. Text that cannot be parsed, such as a lone ".",
                    // leaves enough false and disables the button.
                    enough = !TextUtils.isEmpty(amountText) && Float.parseFloat(amountText) >= 1;
                } catch (NumberFormatException e) {
                    //如只输入了小数点,此时无法解析
                }
                if (enough) {
                    viewHelper.setClickListener(R.id.confirm_btn,WithdrawFragment.this);
                    viewHelper.setEnabled(R.id.confirm_btn,true);
                }else{
                    viewHelper.setEnabled(R.id.confirm_btn,false);
                }
                //小数点后只能输入两位
                if (s.toString().contains(".")) {
                    // Cuts to two decimal places. For example, "12.345" has length 6 and the dot
                    // at index 2, so 6-1-2=3 > 2 and the text becomes "12.34". setText runs this
                    // watcher again on the shortened text, and the caret is moved to the end.
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        amountInput.setText(s);
                        amountInput.setSelection(s.length());
                    }
                }
                //首尾不能为小数点(0.)
                if(s.toString().trim().substring(0).equals(".")){
                    s = "0"+s;
                    amountInput.setText(s);
                    amountInput.setSelection(2);
                }

                //不能输入00.xx
                if(s.toString().startsWith("0") && s.toString().trim().length()>1 && !s.toString().substring(1, 2).equals(".")){
                    amountInput.setText(s.subSequence(0,1));
                    amountInput.setSelection(1);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    public void showWechatInfo(){
        //是否成功获取到了微信信息,没有获取到的话弹出dialog跳转到微信
        if (wechatInfo != null) {
            // An empty open id means no account is bound, so the bind dialog is offered instead of
            // the account details.
            if (!StringUtils.isEmpty(wechatInfo.thirdOpenId)) {
                viewHelper.loadImage(getActivity(), R.id.wechat_head_img, wechatInfo.head);
                viewHelper.setText(R.id.inquire_profit_text, wechatInfo.nick);
                // The format string receives the yuan text, not the fen value.
                String suffix = String.format(getString(R.string.profit_available_profit_format),availableProfitText);
                viewHelper.setText(R.id.withdraw_all_prefix, suffix);
            } else {
                showBindWechatDialog(getString(R.string.profit_withdraw_goto_bind_wechat));
            }
        }
    }

    public void showBindWechatDialog(String content){
        // The left button dismisses the dialog and leaves this page; the right button tries to
        // open the app.
        new DialogHelper.DialogBuilder(getActivity(), DialogHelper.DialogType.TWO_BUTON)
                .setRightText(getString(R.string.profit_withdraw_bind_wechat)).setLeftText(getString(R.string.cancel))
                .setLeftTextColor(getResources().getColor(R.color.color_666666))
                .setOnLeftClickListener(new DialogHelper.OnLeftClickListener() {
                    @Override
                    public void onLeftClick(BaseDialogFragment baseDialog) {
                        baseDialog.dismiss();
                        onBackPressed();
                    }
                }).setConfirmText(content)
                .setRightTextColor(getResources().getColor(R.color.color_main_orange))
                .setOnRightClickListener(new DialogHelper.OnRightClickListener() {
                    @Override
                    public void onRightClick(BaseDialogFragment baseDialog) {
                        openWechat();
                    }
                }).build()
                .showDialog();
    }


    public void openWechat(){
        try {
            //通过包名获取微信的启动Intent
            Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
            if(intent!=null){
                // Request code 100 is matched in onActivityResult, and returning from the app
                // closes this page.
                startActivityForResult(intent,100);
            }else{
                showToastShort(R.string.problem_not_install);
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToastShort(R.string.problem_open_fail);
        }
    }

    /**
     * 打开微信返回
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch(requestCode){
            case 100:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.confirm_btn:
                //输入的金额换算为分
                int convertAmount = new BigDecimal(amountInput.getText().toString()).multiply(new BigDecimal(100)).intValue();
                //效验数据
                if(convertAmount > allProfit){
                    showToastShort(getString(R.string.profit_withdraw_error_overtop));
                    break;
                }
                User user = BaseApplication.getInstance().getUserCache();
                // Only users whose getIsAuthed() is 1 may withdraw; a missing user cache or any
                // other value shows the verification toast.
                if(user != null && user.getIsAuthed() == 1){
                    // If the account info has not arrived, it is requested again and the user must
                    // tap confirm once more.
                    if (wechatInfo == null) {
                        withdrawRequest.requestInfo("weixin");
                        break;
                    }
                    withdrawParams.thirdOpenId = wechatInfo.thirdOpenId;
                    withdrawParams.amount = convertAmount;
                    withdrawParams.reason = getString(R.string.profit_list_withdraw_cash);
                    // Uses a new request named "commit" so the response is parsed as
                    // WithdrawResult. withdrawRequest is named "init" and would parse it as
                    // account info.
                    WithdrawRequest request = new WithdrawRequest("commit",this);
                    request.commitWithdraw(withdrawParams);

                }else {
                    showToastShort(getString(R.string.profit_withdraw_error_need_verify));
                }
                break;
            case R.id.inquire_profit_detail_layout:
                // Tapping the account row offers the same dialog with the rebind text.
                showBindWechatDialog(getString(R.string.profit_withdraw_change_bind_wechat));
                break;
            case R.id.withdraw_all_suffix:
                // Fills in the full available yuan amount and moves the caret to the end.
                amountInput.setText(availableProfitText);
                amountInput.setSelection(amountInput.getText().length());
                break;
        }
    }

    @Override
    protected String getPageKey() {
        return TAG;
    }

    @Override
    public void onResult(Object obj) {
        // Dispatches on the result type: account info from the info request, WithdrawResult from
        // the commit.
        if(obj instanceof ThirdPartyUserInfo){
            wechatInfo = (ThirdPartyUserInfo)obj;
            showWechatInfo();
        }else if(obj instanceof WithdrawResult){
            FragmentNavigator.addFragmentDefault(getActivity().getSupportFragmentManager(),
                    WithdrawResultFragment.newInstance((WithdrawResult)obj),"WithdrawResultFragmentResult");
        }

    }
}
