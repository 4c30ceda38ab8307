/*
 * Collects a recipient's name, phone, area and street address, which may be prefilled from the
 * arguments, and hands them to the fragment tagged "PayOrderFragment". Tapping the area text opens
 * AreaSelectorFragment. Its AreaSelectedEvent reaches this fragment through EventBus while the
 * fragment is started, fills the area text and stores the province, city and area ids and names in
 * addressData. On confirm the four fields are checked in order, and each is stored in the same
 * Bundle once it passes. The whole Bundle then goes to setReceiverInfo and the fragment pops
 * itself.
 */
package cn.lanvelio.doctor.business.yigepay;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.common.areaSelector.AreaSelectedEvent;
import cn.lanvelio.doctor.business.common.areaSelector.AreaSelectorFragment;
import cn.lanvelio.doctor.business.yigepay.order.PayOrderFragment;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.base.FragmentNavigator;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.Locale;

public class AddressSettingFragment extends BaseFragment implements View.OnClickListener {

    private EditText receiverNameInput;
    private EditText phoneInput;
    private TextView areaText;
    private EditText detailInput;

    /**
     * Holds name, mobile, addressLocal and address, stored on confirm, and the area's ids and
     * names (provinceId/Name, cityId/Name, areaId/Name), which come from AreaSelectedEvent.
     */
    private Bundle addressData = new Bundle(7);

    public AddressSettingFragment() {
        super(R.layout.fragment_address_setting);
    }

    /**
     * The given bundle is copied into a new Bundle; when it is null no arguments are set at all,
     * so initData leaves every field empty.
     */
    public static AddressSettingFragment newInstance(Bundle bundle) {
        AddressSettingFragment fragment = new AddressSettingFragment();
        Bundle args = new Bundle();
        if (bundle != null) {
            args.putAll(bundle);
            fragment.setArguments(args);
        }

        return fragment;
    }

    @Override
    public void initView() {
        receiverNameInput = viewHelper.findView(R.id.et_recevier_name);
        phoneInput = viewHelper.findView(R.id.et_phone_num);
        areaText = viewHelper.findView(R.id.tv_address);
        detailInput = viewHelper.findView(R.id.et_address_details);

    }

    @Override
    public void initData() {
        Bundle args = getArguments();
        // The keys read here are the same ones onClick writes, so a Bundle produced by an earlier
        // confirm can be passed back in to prefill the form.
        if (args != null) {
            receiverNameInput.setText(args.getString("name"));
            String mobile = args.getString("mobile");
            phoneInput.setText(mobile);
            areaText.setText(args.getString("addressLocal"));
            detailInput.setText(args.getString("address"));
        }
    }

    @Override
    public void initListener() {
        viewHelper.setOnClickListener(R.id.btn_ok, this);
        viewHelper.setOnClickListener(R.id.tv_address, this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart can run several times over the fragment's life, so the isRegistered check keeps
        // it from registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        // Once unregistered, any AreaSelectedEvent posted while the fragment is stopped is not
        // delivered here.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    @Override
    protected String getPageKey() {
        return "ReciveAddressSettingFragment";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                // The target of the result is found by its fragment tag in the activity's support
                // FragmentManager.
                PayOrderFragment payOrderFragment = (PayOrderFragment) getActivity().getSupportFragmentManager()
                        .findFragmentByTag("PayOrderFragment");
                //接收人
                if (TextUtils.isEmpty(receiverNameInput.getText())) {
                    showToastShort(StringUtils.getString(R.string.pay_please_input_recipient_name));
                    return;
                }
                // Each value is stored as soon as it passes its check, so an early return on a
                // later field leaves the earlier values in addressData; the next confirm
                // overwrites them.
                addressData.putString("name", receiverNameInput.getText().toString());
                //接收人联系方式
                if (TextUtils.isEmpty(phoneInput.getText())) {
                    showToastShort(StringUtils.getString(R.string.pay_please_input_recipient_contact_info));
                    return;
                } else {
                    // The phone is checked for non-empty first and only then against
                    // StringUtils.matchesPattern, so the two cases show different toasts.
                    if (!StringUtils.matchesPattern(phoneInput.getText().toString())) {
                        showToastShort(StringUtils.getString(R.string.pay_please_input_correct_contact_info));
                        return;
                    }
                }
                addressData.putString("mobile", phoneInput.getText().toString());
                //接收人地区
                if (TextUtils.isEmpty(areaText.getText())) {
                    showToastShort(StringUtils.getString(R.string.pay_please_input_recipient_area));
                    return;
                }
                addressData.putString("addressLocal", areaText.getText().toString());
                //接收人详细地址
                if (TextUtils.isEmpty(detailInput.getText())) {
                    showToastShort(StringUtils.getString(R.string.pay_please_input_recipient_address));
                    return;
                }
                addressData.putString("address", detailInput.getText().toString());
                //传递到上一级
                payOrderFragment.setReceiverInfo(addressData);
                onBackPressed();
                break;
            case R.id.tv_address:
                // The selector is added under the tag "AreaSelectorFragment"; its choice comes
                // back as an AreaSelectedEvent, not as a return value.
                FragmentNavigator.addFragmentDefault(getActivity().getSupportFragmentManager(),AreaSelectorFragment.getInstance("选择地区",null,false),"AreaSelectorFragment");
                break;
        }
    }

    /**
     * EventBus calls this on the main thread for every AreaSelectedEvent posted while the fragment
     * is registered. For province "A", city "B" and area "C" the text becomes "A B C". The event
     * ids are narrowed to int before they are stored.
     */
    public void onEventMainThread(final AreaSelectedEvent event) {
        areaText.setText(String.format(Locale.CHINA,"%1$s %2$s %3$s", event.getProvinceName(),event.getCityName(),event.getAreaName()));
        addressData.putInt("provinceId", (int) event.getProvinceId());
        addressData.putInt("cityId", (int) event.getCityId());
        addressData.putInt("areaId", (int) event.getAreaId());
        addressData.putString("provinceName", event.getProvinceName());
        addressData.putString("cityName", event.getCityName());
        addressData.putString("areaName", event.getAreaName());
    }
}
