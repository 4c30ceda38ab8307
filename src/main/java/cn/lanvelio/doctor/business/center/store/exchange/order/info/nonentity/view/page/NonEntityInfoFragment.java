/*
 * Reads goodsId from the fragment arguments in initView. On confirm it trims and checks the phone
 * number, then starts PayOrderActivity for a result with request code 1890. onActivityResult
 * closes the form only for that request code with result 100, so the order flow decides whether
 * this page goes away.
 */
package cn.lanvelio.doctor.business.center.store.exchange.order.info.nonentity.view.page;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.yigepay.order.PayOrderActivity;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.util.FormValidator;

/**
 * 话费、流量兑换：填写充值手机号。A valid number opens the order page (page flag 9473) for the goods
 * with that number as the receiver; a paid order (result 100) closes this form.
 */
public class NonEntityInfoFragment extends BaseFragment implements View.OnClickListener {

    private String goodsId;
    private EditText phoneInput;

    public NonEntityInfoFragment() {
        super(R.layout.fragment_non_entity_info);
    }

    @Override
    public void initView() {
        Bundle args = getArguments();
        if (args != null) {
            // Without arguments goodsId stays null and is passed on as a null extra.
            goodsId = args.getString("goodsId");
        }
        phoneInput = viewHelper.getView(R.id.phone);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
        viewHelper.setOnClickListener(R.id.btn_confirm, this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_confirm) {
            String phone = phoneInput.getText().toString().trim();
            // An invalid number starts nothing here, and the keyboard stays open.
            if (FormValidator.isPhoneValid(phone)) {
                hideSoftInput();
                Intent intent = new Intent(getActivity(), PayOrderActivity.class);
                intent.putExtra("page_flag", 9473);
                intent.putExtra(PayOrderActivity.GOODS_ID, goodsId);
                intent.putExtra(PayOrderActivity.RECEIVER_MOBILE, phone);
                // The request code must match the 1890 that onActivityResult checks, or the form
                // never closes after payment.
                startActivityForResult(intent, 1890);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request or result code leaves the form open with the number still filled in.
        if (requestCode == 1890 && resultCode == 100) {
            onBackPressed();
        }
    }

    @Override
    protected String getPageKey() {
        return "NonEntityInfoFragment";
    }
}
