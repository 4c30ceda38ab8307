/*
 * Lets the user declare a hospital by typing its name and choosing a province, city and district.
 * The chosen area is held in an AreaSelectedEvent, seeded from the constructor's AreaModel and
 * replaced whenever the area picker posts a new one. submit sends the name and area through
 * HospitalCallback and shows a loading dialog. The outcome returns as a HosResultEvent, and on
 * success this page posts an EventResult carrying the declared hospital and closes. Both events
 * arrive only between onStart and onStop, while the fragment is registered on the default
 * EventBus.
 */
package cn.lanvelio.doctor.business.center.verify;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.common.areaSelector.AreaSelectedEvent;
import cn.lanvelio.doctor.business.common.areaSelector.AreaSelectorFragment;
import cn.lanvelio.doctor.business.center.verify.hospital.HospitalCallback;
import cn.lanvelio.doctor.business.model.center.AreaModel;
import cn.lanvelio.doctor.business.model.center.HospitalItem;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.base.FragmentNavigator;
import cn.lanvelio.doctor.framework.ui.dialog.LoadingDialogUtil;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import de.greenrobot.event.EventBus;

/**
 * 申报医院页面
 */
@SuppressLint("ValidFragment")
public class DeclareHospitalFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "DeclareHospitalFragment";

    private EditText hospitalNameInput;
    /**
     * Null until an area comes from the constructor or the picker; initData and onClick both check
     * for that.
     */
    private AreaSelectedEvent selectedArea;

    @SuppressLint("ValidFragment")
    public DeclareHospitalFragment(AreaModel areaModel) {
        super(R.layout.center_fragment_declare_hospital);
        // A null model leaves selectedArea null, so initData writes no area text.
        if (null != areaModel) {
            selectedArea = new AreaSelectedEvent();
            selectedArea.setProvinceId(areaModel.getHosProvinceId());
            selectedArea.setProvinceName(areaModel.getHosProvince());
            selectedArea.setCityId(areaModel.getHosCityId());
            selectedArea.setCityName(areaModel.getHosCity());
            selectedArea.setAreaId(areaModel.getHosAreaId());
            selectedArea.setAreaName(areaModel.getHosArea());
        }
    }

    @Override
    public void initView() {
        hospitalNameInput = viewHelper.getView(R.id.et_hospital_name);
    }

    @Override
    public void initData() {
        if (selectedArea != null) {
            viewHelper.setText(R.id.tv_hospital_area, selectedArea.getProvinceName() + selectedArea.getCityName() + selectedArea.getAreaName());
        }
    }

    @Override
    public void initListener() {
        viewHelper.setOnClickListener(R.id.rl_select_area, this);
        viewHelper.setOnClickListener(R.id.btn_submit, this);
        hospitalNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                updateSubmitState();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Submit is enabled only when the name has a non-whitespace character and the area label is
     * non-empty. This check runs on each keystroke and after each area pick.
     */
    private void updateSubmitState() {
        String area = viewHelper.getText(R.id.tv_hospital_area);
        if (StringUtils.isBlank(hospitalNameInput.getText().toString())
                || TextUtils.isEmpty(area)) {
            viewHelper.setEnabled(R.id.btn_submit, false);
        } else {
            viewHelper.setEnabled(R.id.btn_submit, true);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                submit();
                break;
            case R.id.rl_select_area:
                // The current selection is copied back into an AreaModel so the picker opens with
                // it; with no selection, the picker gets null.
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
                // The picker goes onto the activity's fragment manager under the tag
                // "AreaSelectorFragment2".
                FragmentNavigator.addFragmentDefault(getActivity().getSupportFragmentManager(), AreaSelectorFragment.getInstance(activity.getString(R.string.area_in), areaModel, false), "AreaSelectorFragment2");
                break;
        }
    }

    private void submit() {
        String hospitalName = hospitalNameInput.getText().toString().trim();

        // The 1 given to HospitalCallback matches the getPageFlag() == 1 check in the result
        // handler, so results carrying any other flag are ignored here.
        new HospitalCallback(1).searchHospitalsByArea(hospitalName, selectedArea);
        LoadingDialogUtil.showLoading(getActivity());
    }

    /**
     * EventBus calls this on the main thread. The loading dialog is hidden before the flag check,
     * so any HosResultEvent clears it; ret 0 means success, and any other value shows the event's
     * message.
     */
    public void onEventMainThread(HosResultEvent event) { // 申报点击提交按钮响应的事件
        LoadingDialogUtil.hideLoading(getActivity());
        if (event != null && event.getPageFlag() == 1) {
            if (event.getRet() == 0) {
                EventResult result = new EventResult();
                result.setType(EventResult.TYPE_HOSPITAL);
                //申报医院的id保存到对象中
                HospitalItem hospitalItem = new HospitalItem();
                hospitalItem.setFullName(event.getFullName());
                hospitalItem.setHosApplyId(event.getHosApplyId());
                result.setHospitalApply(hospitalItem);
                // The result is posted before this page closes, so subscribers receive the
                // declared hospital's full name and apply id.
                EventBus.getDefault().post(result);
                showToastShort(R.string.declare_success_tip);
                FragmentNavigator.removeFragmentByTag(getFragmentManager(), "AreaSelectorFragment");
                onBackPressed();
            } else {
                showToastShort(event.getMsg());
            }
        }
    }

    /**
     * Replaces the whole selection; the label joins the province, city and district names with no
     * separator.
     */
    public void onEventMainThread(AreaSelectedEvent event) {
        if (event != null) {
            selectedArea = event;
            String hospitalArea = selectedArea.getProvinceName() + selectedArea.getCityName() + selectedArea.getAreaName();
            viewHelper.setText(R.id.tv_hospital_area, hospitalArea);
            updateSubmitState();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The isRegistered guard avoids a second registration, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    @Override
    protected void onUpdateResume() {
        super.onUpdateResume();
        // A HosResultEvent posted while unregistered is not delivered here, so a loading dialog
        // left open by submit is closed on resume.
        if (LoadingDialogUtil.isLoadingShown(getActivity())) {
            LoadingDialogUtil.hideLoading(getActivity());
        }
    }

    @Override
    protected String getPageKey() {
        return TAG;
    }
}
