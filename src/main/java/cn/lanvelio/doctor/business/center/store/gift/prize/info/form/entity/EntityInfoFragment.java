/*
 * Collects the receiver, phone, area and address for one prize record and submits them. recordId
 * comes from the arguments. The area comes from AreaSelectorFragment as an AreaSelectedEvent,
 * which is received only while the page is registered between onStart and onStop. submit checks
 * the fields in a fixed order and sends them through PrizeInfoRequest with this page as the
 * callback. onSubmitted then reloads the award list held from the constructor and closes the page.
 */
package cn.lanvelio.doctor.business.center.store.gift.prize.info.form.entity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.center.store.award.AwardListView;
import cn.lanvelio.doctor.business.center.store.gift.prize.info.form.PrizeInfoRequest;
import cn.lanvelio.doctor.business.common.areaSelector.AreaSelectedEvent;
import cn.lanvelio.doctor.business.common.areaSelector.AreaSelectorFragment;
import cn.lanvelio.doctor.business.model.center.AreaModel;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.base.FragmentNavigator;
import cn.lanvelio.doctor.framework.util.FormValidator;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import de.greenrobot.event.EventBus;

/**
 * 领取实物奖品：填写收货人、手机号、所在地区和详细地址。Once the server takes them, the prize list
 * reloads and the form closes.
 */
@SuppressLint("ValidFragment")
public class EntityInfoFragment extends BaseFragment implements View.OnClickListener, PrizeInfoRequest.Callback {

    /**
     * Passed to the constructor rather than through arguments. onSubmitted calls retry on it so
     * the list reloads.
     */
    private AwardListView awardList;
    /**
     * Stays 0 when no arguments are given, since the field is a long.
     */
    private long recordId;
    private EditText nameInput;
    private EditText phoneInput;
    private EditText addressInput;
    /**
     * Null until the selector posts its first event, and submit refuses to send without it.
     */
    private AreaSelectedEvent selectedArea;

    @SuppressLint("ValidFragment")
    public EntityInfoFragment(AwardListView awardList) {
        super(R.layout.fragment_entity_info);
        this.awardList = awardList;
    }

    @Override
    public void initView() {
        Bundle args = getArguments();
        if (args != null) {
            recordId = args.getLong("recordId");
        }
        nameInput = viewHelper.getView(R.id.name);
        phoneInput = viewHelper.getView(R.id.phone);
        addressInput = viewHelper.getView(R.id.address);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
        viewHelper.setOnClickListener(R.id.rl_select_area, this);
        viewHelper.setOnClickListener(R.id.btn_submit, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_select_area:
                // The current choice is handed to the selector so it opens on it.
                AreaModel areaModel = null;
                if (selectedArea != null) {
                    areaModel = new AreaModel();
                    areaModel.setHosProvinceId(selectedArea.getProvinceId());
                    areaModel.setHosProvince(selectedArea.getProvinceName());
                    areaModel.setHosCityId(selectedArea.getCityId());
                    areaModel.setHosCity(selectedArea.getCityName());
                    areaModel.setHosAreaId(selectedArea.getAreaId());
                    areaModel.setHosArea(selectedArea.getAreaName());
                }
                FragmentNavigator.addFragmentDefault(getFragmentManager(),
                        AreaSelectorFragment.getInstance(getString(R.string.area_in), areaModel, false), "AreaSelectorFragment");
                break;
            case R.id.btn_submit:
                submit();
                break;
        }
    }

    private void submit() {
        String name = nameInput.getText().toString().trim();
        String phone = phoneInput.getText().toString().trim();
        String address = addressInput.getText().toString().trim();
        // isPhoneValid shows its own message for a wrong number.
        if (StringUtils.isBlank(name)) {
            // The checks stop at the first failure, so only one message shows. Example: an empty
            // name and a bad phone give only the receiver message.
            showToastShort(R.string.prize_info_receiver_empty);
        } else if (FormValidator.isPhoneValid(phone)) {
            if (selectedArea == null) {
                showToastShort(R.string.prize_info_area_empty);
            } else if (StringUtils.isBlank(address)) {
                showToastShort(R.string.prize_info_address_empty);
            } else {
                hideSoftInput();
                // The trimmed name, phone and address are sent, with the area as it was picked.
                PrizeInfoRequest.submitEntityInfo(recordId, name, phone, selectedArea, address, this);
            }
        }
    }

    public void onEventMainThread(AreaSelectedEvent event) {
        selectedArea = event;
        // The three names are joined without separators for display. The ids stay in selectedArea
        // for submission.
        viewHelper.setText(R.id.tv_area, event.getProvinceName() + event.getCityName() + event.getAreaName());
    }

    @Override
    public void onSubmitted() {
        showToastShort(R.string.prize_info_submit_success);
        // The list reloads before this page closes.
        awardList.retry();
        onBackPressed();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        // Unregistered in onStop, so an area event posted while the page is stopped does not reach
        // it.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    @Override
    protected String getPageKey() {
        return "EntityInfoFragment";
    }
}
