/*
 * Collects a phone number for a prize that is topped up rather than shipped, and sends it with the
 * prize record id. initView reads the record id and finds the input, and initListener hooks up the
 * confirm button. onClick checks the number and submits it, and PrizeInfoRequest answers through
 * onSubmitted.
 */
package cn.lanvelio.doctor.business.center.store.gift.prize.info.form.virtual.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.center.store.award.AwardListView;
import cn.lanvelio.doctor.business.center.store.gift.prize.info.form.PrizeInfoRequest;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.util.FormValidator;

/**
 * 领取话费、流量奖品：填写充值手机号。Once the server takes it, the prize list reloads and the
 * form closes.
 */
@SuppressLint("ValidFragment")
public class NonEntityInfoFragment extends BaseFragment implements View.OnClickListener, PrizeInfoRequest.Callback {

    /**
     * Held so that it can be reloaded once the number is accepted.
     */
    private AwardListView awardList;
    /**
     * Stays 0 when the fragment has no arguments, and that 0 is what gets submitted.
     */
    private long recordId;
    private EditText phoneInput;

    @SuppressLint("ValidFragment")
    public NonEntityInfoFragment(AwardListView awardList) {
        super(R.layout.fragment_non_entity_info);
        this.awardList = awardList;
    }

    @Override
    public void initView() {
        Bundle args = getArguments();
        if (args != null) {
            recordId = args.getLong("recordId");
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
            // Spaces around the number are cut, so they never reach the check or the request.
            String phone = phoneInput.getText().toString().trim();
            // A number the validator rejects sends nothing and leaves the form open.
            if (FormValidator.isPhoneValid(phone)) {
                hideSoftInput();
                PrizeInfoRequest.submitMobile(recordId, phone, this);
            }
        }
    }

    @Override
    public void onSubmitted() {
        showToastShort(R.string.prize_info_submit_success);
        // The list reloads before the form closes, so the screen returned to is already
        // refreshing.
        awardList.retry();
        onBackPressed();
    }

    @Override
    protected String getPageKey() {
        return "NonEntityInfoFragment";
    }
}
