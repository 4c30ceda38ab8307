/*
 * Shows the signed-in doctor's profile and lets each row be edited, reading everything from the
 * application's user cache through loadUserInfo. Row clicks open editor fragments, pickers or
 * activities. Their results come back as EventBus events or activity results, and each result
 * updates the label, the field copy in cachedUser, and the server through PersonalInfoRequest.
 * When a request reports success (BaseResultEvent with ret 0), saveUserToStorage copies
 * cachedUser's fields onto the application user and stores it as JSON, and loadUserInfo redraws
 * the screen. A new avatar goes through permission, ImagePicker, crop, ImageUploadTask,
 * UploadEvent and an avatar request. The fragment receives events only between registering in
 * onCreate and unregistering in onDestroy.
 */
package cn.lanvelio.doctor.business.center.verify.personalinfo;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.assistant.auth.AuthFirstActivity;
import cn.lanvelio.doctor.assistant.login.LoginActivity;
import cn.lanvelio.doctor.assistant.push.PushHelper;
import cn.lanvelio.doctor.business.center.verify.EventResult;
import cn.lanvelio.doctor.business.center.verify.IntroEditFragment;
import cn.lanvelio.doctor.business.center.verify.NameEditFragment;
import cn.lanvelio.doctor.business.center.verify.VerifyEvent;
import cn.lanvelio.doctor.business.center.verify.department.DepartmentListActivity;
import cn.lanvelio.doctor.business.center.verify.personalinfo.adept.AdeptActivity;
import cn.lanvelio.doctor.business.center.verify.personalinfo.bank.BankInfoActivity;
import cn.lanvelio.doctor.business.center.verify.personalinfo.idcard.IdCardFragment;
import cn.lanvelio.doctor.business.center.verify.personalinfo.idcard.IdCardUpdateEvent;
import cn.lanvelio.doctor.business.center.verify.title.TitleListActivity;
import cn.lanvelio.doctor.business.common.areaSelector.AreaSelectorFragment;
import cn.lanvelio.doctor.business.mine.medal.MedalActivity;
import cn.lanvelio.doctor.business.model.center.AreaModel;
import cn.lanvelio.doctor.business.model.center.BankAuthResult;
import cn.lanvelio.doctor.business.model.center.IdCardAuthResult;
import cn.lanvelio.doctor.business.model.common.user.User;
import cn.lanvelio.doctor.framework.load.upload.UploadEvent;
import cn.lanvelio.doctor.framework.load.upload.ImageUploadTask;
import cn.lanvelio.doctor.framework.media.image.ImagePicker;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;
import cn.lanvelio.doctor.framework.ui.base.FragmentNavigator;
import cn.lanvelio.doctor.framework.ui.dialog.LoadingDialogUtil;
import cn.lanvelio.doctor.framework.ui.widget.ViewTitle;
import cn.lanvelio.doctor.framework.util.PopupHelper;
import cn.lanvelio.doctor.framework.util.PrefsHelper;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;

/**
 * 描述：个人中心，个人信息
 */
public class PersonalInfoFragment extends BaseFragment implements View.OnClickListener, ViewTitle.OnLeftTitleClickListener {

    private static final String TAG = "PersonalInfoFragment";
    /**
     * Request code for BankInfoActivity; onActivityResult matches it together with result code 100
     * to take the new card number.
     */
    private static final int REQUEST_CODE_BANK = 1002;

    private ViewTitle viewTitle; // 标题
    /**
     * Built with TYPE_USER_INFO, so every field update sent through it reports back as a
     * BaseResultEvent with that page flag.
     */
    private PersonalInfoRequest infoRequest;

    /**
     * Holds pending edits to the ten profile fields that syncUserToCache and saveUserToStorage
     * copy, between the moment they are sent and the moment the server confirms them.
     */
    private User cachedUser;

    private TextView genderView;
    /**
     * Until the gender popup has been opened once, the view's tag is not trusted and the
     * preselection comes from the sex text instead.
     */
    private boolean firstGenderPick = true;

    public PersonalInfoFragment() {
        super(R.layout.center_fragment_personal_info);
        cachedUser = BaseApplication.getInstance().getUserCache();
    }

    @Override
    public void initView() {
        viewTitle = rootView.findViewById(R.id.view_title);
        genderView = viewHelper.findView(R.id.gender);
    }

    @Override
    public void initData() {
        // The request object is created before loadUserInfo, and before any event handler can call
        // its update methods.
        infoRequest = new PersonalInfoRequest(PersonalInfoRequest.TYPE_USER_INFO);
        loadUserInfo();
    }

    private void loadUserInfo() {
        // Re-read on every call, so the screen always reflects the current application user rather
        // than cachedUser.
        User user = BaseApplication.getInstance().getUserCache();
        if (user != null) {
            // Copying first keeps cachedUser in step with the latest application user, so later
            // edits start from current values.
            syncUserToCache(user);

            viewHelper.setText(R.id.doctor_name, user.getName());
            viewHelper.setText(R.id.gender, user.getSex());
            // 身份证信息
            if (user.idCard != null && user.idCard.show == 1) {
                // The gender divider and the ID card row appear only when the server's show flag
                // is 1.
                viewHelper.setVisibility(R.id.gender_horizontal, View.VISIBLE);
                viewHelper.setVisibility(R.id.id_card_layout_out, View.VISIBLE);
                if (!StringUtils.isEmpty(user.idCard.idCardNo)) {
                    // Keeps the first 3 and last 4 characters, so "1234567" becomes "123 ****
                    // 4567"; shorter numbers are shown unmasked.
                    if (user.idCard.idCardNo.length() >= 7) {
                        String idCard = user.idCard.idCardNo.substring(0, 3) + " **** "
                                + user.idCard.idCardNo.substring(user.idCard.idCardNo.length() - 4,
                                        user.idCard.idCardNo.length());
                        viewHelper.setText(R.id.id_card_number, idCard);
                    } else {
                        viewHelper.setText(R.id.id_card_number, user.idCard.idCardNo);
                    }
                }

                // The error hint appears only for status -1 with a non-empty message; any other
                // case hides it, so a stale message from an earlier draw cannot remain.
                if (user.idCard.status == -1 && !StringUtils.isEmpty(user.idCard.errorMsg)) {
                    viewHelper.setText(R.id.id_card_error_hint, user.idCard.errorMsg);
                    viewHelper.setVisibility(R.id.id_card_error_hint, View.VISIBLE);
                } else {
                    viewHelper.setVisibility(R.id.id_card_error_hint, View.GONE);
                }
            } else {
                viewHelper.setVisibility(R.id.gender_horizontal, View.GONE);
                viewHelper.setVisibility(R.id.id_card_layout_out, View.GONE);
            }

            viewHelper.setText(R.id.hospital, user.getHospital());
            viewHelper.setText(R.id.tvDepartment, user.getHosDept());
            viewHelper.setText(R.id.title, user.getPost());
            viewHelper.setText(R.id.adept_desc, user.getDoctorTags());
            viewHelper.setText(R.id.intro, user.getIntroduction());
            // 银行卡信息
            if (user.bank != null && user.bank.show == 1) {
                // As with the ID card, the bank row is shown only when its show flag is 1.
                viewHelper.setVisibility(R.id.bank_layout_out, View.VISIBLE);
                if (!StringUtils.isEmpty(user.bank.bankNo)) {
                    // Keeps the first 4 and last 4 characters, so "12345678" becomes "1234 ****
                    // 5678"; numbers under 8 characters appear in full.
                    if (user.bank.bankNo.length() >= 8) {
                        String bankInfo = user.bank.bankNo.substring(0, 4) + " **** "
                                + user.bank.bankNo.substring(user.bank.bankNo.length() - 4,
                                user.bank.bankNo.length());
                        viewHelper.setText(R.id.tvBank, bankInfo);
                    } else {
                        viewHelper.setText(R.id.tvBank, user.bank.bankNo);
                    }
                }

                if (user.bank.status == -1 && !StringUtils.isEmpty(user.bank.errorMsg)) {
                    viewHelper.setText(R.id.bank_error_hint, user.bank.errorMsg);
                    viewHelper.setVisibility(R.id.bank_error_hint, View.VISIBLE);
                } else {
                    viewHelper.setVisibility(R.id.bank_error_hint, View.GONE);
                }
            } else {
                viewHelper.setVisibility(R.id.bank_layout_out, View.GONE);
            }

            // Loads the avatar at 300 by 300; the two -1 arguments are passed through unchanged to
            // viewHelper.
            viewHelper
                    .loadImage(getActivity(), R.id.head_img, user.getHead(), 300, 300, -1, -1);

            // 更新认证状态
            updateVerifyStatus(user.getIsAuthed());
        }
    }

    /**********************更新认证状态**********************/
    private void updateVerifyStatus(int verifyStatus) {
        // Maps status 0 to not verified (red), 2 to verifying, 1 to verified (green) and 3 to
        // failed (red); any other value leaves the label as it was.
        if (verifyStatus == 0) {
            viewHelper.setText(R.id.verify_status, getContext().getString(R.string.no_verify));
            viewHelper.setTextColor(R.id.verify_status, ContextCompat.getColor(getContext(), R.color.red));
        } else if (verifyStatus == 2) {
            viewHelper.setText(R.id.verify_status, getContext().getString(R.string.verifying));
            viewHelper.setTextColor(R.id.verify_status, ContextCompat.getColor(getContext(), R.color.color_verifying));
        } else if (verifyStatus == 1) {
            viewHelper.setText(R.id.verify_status, getContext().getString(R.string.verified));
            viewHelper.setTextColor(R.id.verify_status, ContextCompat.getColor(getContext(), R.color.color_common_green));
        } else if (verifyStatus == 3) {
            viewHelper.setText(R.id.verify_status, getContext().getString(R.string.verify_fail));
            viewHelper.setTextColor(R.id.verify_status, ContextCompat.getColor(getContext(), R.color.red));
        }
    }

    /**
     * Copies the same ten fields that saveUserToStorage writes back. Any field added to one method
     * must be added to the other.
     */
    private void syncUserToCache(User user) {
        cachedUser.setHead(user.getHead());
        cachedUser.setName(user.getName());
        cachedUser.setSex(user.getSex());
        cachedUser.setHospital(user.getHospital());
        cachedUser.setHosOpenId(user.getHosOpenId());
        cachedUser.setHosDept(user.getHosDept());
        cachedUser.setHosDeptOpenId(user.getHosDeptOpenId());
        cachedUser.setPostId(user.getPostId());
        cachedUser.setPost(user.getPost());
        cachedUser.setIntroduction(user.getIntroduction());
    }

    @Override
    public void initListener() {
        viewHelper.setOnClickListener(R.id.head_portrait_layout, this);
        viewHelper.setOnClickListener(R.id.name_layout, this);
        viewHelper.setOnClickListener(R.id.gender_layout, this);
        viewHelper.setOnClickListener(R.id.id_card_layout, this);
        viewHelper.setOnClickListener(R.id.hospital_layout, this);
        viewHelper.setOnClickListener(R.id.department_layout, this);
        viewHelper.setOnClickListener(R.id.title_layout, this);
        viewHelper.setOnClickListener(R.id.verify_layout, this);
        viewHelper.setOnClickListener(R.id.adept_layout, this);
        viewHelper.setOnClickListener(R.id.intro_layout, this);
        viewHelper.setOnClickListener(R.id.medal_layout, this);
        viewHelper.setOnClickListener(R.id.bank_layout, this);
        viewTitle.setOnLeftTitleClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With no cached user, every click goes to the login screen instead of its editor.
        User user = BaseApplication.getInstance().getUserCache();
        if (user == null) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        } else {
            syncUserToCache(user);

            // 状态是认证中或者已通过
            if (v.getId() == R.id.name_layout || v.getId() == R.id.gender_layout || v.getId() == R.id.verify_layout) {
                // Name, gender and the verify row are locked while verification is pending (2) or
                // has passed (1); the toast explains which case applies.
                if (user.getIsAuthed() == 2) {
                    showToastShort(R.string.verifying_error);
                    return;
                } else if (user.getIsAuthed() == 1) {
                    showToastShort(R.string.verifyed_error);
                    return;
                }
            }
            switch (v.getId()) {
                case R.id.head_portrait_layout:
                    openAvatarPicker();
                    break;
                case R.id.name_layout:
                    openNameEdit();
                    break;
                case R.id.id_card_layout:
                    if (user.idCard != null) {
                        // Opens the editor only when status is -1, or status is 0 with no number
                        // yet. For example, status 0 with a saved number shows the info toast. A
                        // null idCard makes the click do nothing.
                        if (user.idCard.status != -1
                                && (user.idCard.status != 0 || !StringUtils.isEmpty(user.idCard.idCardNo))) {
                            showToastShort(getResources().getString(R.string.personal_info_hint_info));
                        } else {
                            FragmentNavigator.addFragmentDefault(getActivity().getSupportFragmentManager(),
                                    new IdCardFragment(), "IdCardFragment");
                        }
                    }
                    break;
                case R.id.gender_layout:
                    showGenderPicker();
                    break;
                case R.id.hospital_layout:
                    // Hospital and department are locked only once verification has passed (1);
                    // while pending (2) they can still be changed.
                    if (user.getIsAuthed() == 1) {
                        showToastShort(R.string.connect_customer_service);
                    } else {
                        openHospitalSelector(user);
                    }
                    break;
                case R.id.department_layout:
                    if (user.getIsAuthed() == 1) {
                        showToastShort(R.string.connect_customer_service);
                    } else {
                        Intent intent1 = new Intent(getContext(), DepartmentListActivity.class);
                        // Passes the current department id as a long so the list can mark it; the
                        // stored id must be decimal digits, or Long.parseLong throws.
                        if (!TextUtils.isEmpty(cachedUser.getHosDeptOpenId())) {
                            intent1.putExtra("data", Long.parseLong(cachedUser.getHosDeptOpenId()));
                        }
                        startActivity(intent1);
                    }
                    break;
                case R.id.title_layout:
                    Intent intent = new Intent(getContext(), TitleListActivity.class);
                    // The current title id is passed under the same "data" key, and the chosen
                    // title returns as an EventResult of type 4.
                    intent.putExtra("data", cachedUser.getPostId());
                    startActivity(intent);
                    break;
                case R.id.verify_layout:
                    goNextActivity(AuthFirstActivity.class);
                    break;
                case R.id.adept_layout:
                    // Tags edited in AdeptActivity come back through onActivityResult's result
                    // code 1000 branch, not through request code 1001.
                    goNextActivityForResult(AdeptActivity.class, 1001);
                    break;
                case R.id.intro_layout:
                    openIntroEdit();
                    break;
                case R.id.medal_layout:
                    // Request code 5 is matched in onActivityResult to store the returned medal
                    // count.
                    goNextActivityForResult(MedalActivity.class, 5);
                    break;
                case R.id.bank_layout:
                    if (user.bank != null) {
                        // Uses the same rule as the ID card row: the bank editor opens only for
                        // status -1, or status 0 with no card number.
                        if (user.bank.status != -1 && (user.bank.status != 0 ||
                                !StringUtils.isEmpty(user.bank.bankNo))) {
                            showToastShort(getResources().getString(R.string.personal_info_hint_info));
                        } else {
                            goNextActivityForResult(BankInfoActivity.class, REQUEST_CODE_BANK);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void openIntroEdit() {
        // Seeds the editor with the text on screen; the edited text returns as an EventResult of
        // type 7.
        String introStr = viewHelper.getText(R.id.intro);
        IntroEditFragment fragment = new IntroEditFragment();
        Bundle bundle = new Bundle();
        bundle.putString("doctor_intro", introStr);
        fragment.setArguments(bundle);

        FragmentNavigator.addFragmentDefault(getFragmentManager(), fragment, "IntroEditFragment");
    }

    /**
     * 打开医院选择页面
     */
    private void openHospitalSelector(User user) {
        AreaModel areaModel = null;
        // Without a hospital id the selector opens with no preselection; with one, it gets the
        // current hospital and its province, city and area.
        if (!TextUtils.isEmpty(user.getHosOpenId())) {
            areaModel = new AreaModel();
            areaModel.setHosOpenId(user.getHosOpenId());
            areaModel.setShortName(user.getHospital());
            areaModel.setFullName(user.getHospital());
            areaModel.setHosProvinceId(user.getHosProvinceId());
            areaModel.setHosProvince(user.getHosProvince());
            areaModel.setHosCityId(user.getHosCityId());
            areaModel.setHosCity(user.getHosCity());
            areaModel.setHosAreaId(user.getHosAreaId());
            areaModel.setHosArea(user.getHosArea());
        }
        // The result arrives as an EventResult of type 2, whose hospital carries a short name and
        // a full name.
        AreaSelectorFragment fragment = AreaSelectorFragment.getInstance(activity.getString(R.string.working_hospital),
                areaModel, true);
        FragmentNavigator.addFragmentDefault(getActivity().getSupportFragmentManager(), fragment,
                "AreaSelectorFragment");
    }

    /**
     * 选择性别对话框
     */
    private void showGenderPicker() {
        int genderFlag;
        // After the first open, a nonzero tag holds the flag from the last selection. The first
        // call short-circuits before the tag is read.
        if (!firstGenderPick && Integer.parseInt(genderView.getTag().toString()) != 0) {
            genderFlag = Integer.parseInt(genderView.getTag().toString());
        } else {
            genderFlag = getGenderCheckedId();
        }
        // Cleared after the first open, so later opens reuse the tag that onSelected writes.
        firstGenderPick = false;

        PopupHelper.showRadioGenderPopup(rootView, getActivity(), genderFlag,
                new PopupHelper.SelectionCallback() {
                    @Override
                    public void onSelected(String selectedText, int genderFlag) {
                        // Stores the flag in the tag for the next preselection and sends the
                        // displayed text itself as the new sex value.
                        viewHelper.setText(R.id.gender, selectedText);
                        viewHelper.findView(R.id.gender).setTag(genderFlag);
                        infoRequest.updateSex(selectedText);
                        cachedUser.setSex(selectedText);
                    }

                    @Override
                    public void onDismissed() {

                    }
                });
    }

    private int getGenderCheckedId() {
        int flag;
        // Compares the sex text against three fixed strings. A null sex would make this string
        // switch throw.
        switch (cachedUser.getSex()) {
            case "\u7537":
                flag = R.id.radio_button_male;
                break;
            case "\u5973":
                flag = R.id.radio_button_female;
                break;
            case "\u4fdd\u5bc6":
                flag = R.id.radio_button_confidentiality;
                break;
            default:
                // For any other text, falls back to the gender view's tag, which must hold an
                // integer's text.
                flag = Integer.parseInt(genderView.getTag().toString());
                break;
        }
        return flag;
    }


    /**
     * 打开姓名编辑
     */
    private void openNameEdit() {
        // The edited name returns as an EventResult of type 1.
        String nameStr = viewHelper.getText(R.id.doctor_name);
        NameEditFragment fragment = NameEditFragment.newInstance(nameStr);
        FragmentNavigator.addFragmentDefault(getFragmentManager(), fragment, "NameEditFragment");
    }

    /**
     * 打开头像选择器
     */
    private void openAvatarPicker() {
        // Request code 2 ties this permission prompt to the check in onRequestPermissionsResult,
        // which opens the same picker once access is granted.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
        } else {
            ImagePicker.getInstance().pickFromFragment(this, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, int[] grantResults) {
        // Only the first result is checked, because exactly one permission is asked for.
        if (requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 授权了
                ImagePicker.getInstance().pickFromFragment(this, 1);
            } else {
                showToastShort(R.string.permission_denied);
            }
        }
    }

    /********************** 事件 **********************/

    public void onEventMainThread(EventResult result) {
        // Each case updates the label, cachedUser and the server together. Types other than 1, 2,
        // 3, 4 and 7 are ignored.
        if (result != null) {
            switch (result.getType()) {
                case 1:
                    // 姓名
                    viewHelper.setText(R.id.doctor_name, result.getText());
                    infoRequest.updateName(result.getText());
                    cachedUser.setName(result.getText());
                    break;
                case 2:
                    // 工作单位-医院
                    String hospitalName = result.getHospitalApply().getShortName();
                    if (TextUtils.isEmpty(hospitalName)) {
                        hospitalName = result.getHospitalApply().getFullName();
                    }
                    viewHelper.setText(R.id.hospital, hospitalName);
                    cachedUser.setHospital(hospitalName);
                    cachedUser.setHosOpenId(result.getHospitalApply().getHosOpenId());
                    infoRequest.updateHospitalId(result.getHospitalApply().getHosOpenId());
                    break;
                case 3:
                    // 工作单位-科室
                    viewHelper.setText(R.id.tvDepartment, result.getDepartment().getName());
                    cachedUser.setHosDept(result.getDepartment().getName());
                    // The numeric department id is kept and sent as a string, matching the String
                    // form that syncUserToCache copies.
                    cachedUser.setHosDeptOpenId(String.valueOf(result.getDepartment().getId()));
                    infoRequest.updateDepartmentId(String.valueOf(result.getDepartment().getId()));
                    break;
                case 4:
                    // 职称
                    viewHelper.setText(R.id.title, result.getDepartmentInfo().getPostName());
                    cachedUser.setPostId(result.getDepartmentInfo().getPostId());
                    cachedUser.setPost(result.getDepartmentInfo().getPostName());
                    infoRequest.updatePostId(result.getDepartmentInfo().getPostId());
                    break;
                case 7:
                    // 简介
                    viewHelper.setText(R.id.intro, result.getData());
                    infoRequest.updateIntroduction(result.getData());
                    cachedUser.setIntroduction(result.getData());
                    break;
            }
        }
    }

    private void saveUserToStorage() {
        // Runs only after the server confirms an update, so unconfirmed edits in cachedUser never
        // reach preferences.
        User user = BaseApplication.getInstance().getUserCache();
        if (user == null) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            getActivity().startActivity(intent);
        } else {
            user.setHead(cachedUser.getHead());
            user.setName(cachedUser.getName());
            user.setSex(cachedUser.getSex());
            user.setHospital(cachedUser.getHospital());
            user.setHosOpenId(cachedUser.getHosOpenId());
            user.setHosDept(cachedUser.getHosDept());
            user.setHosDeptOpenId(cachedUser.getHosDeptOpenId());
            user.setPostId(cachedUser.getPostId());
            user.setPost(cachedUser.getPost());
            user.setIntroduction(cachedUser.getIntroduction());
            // Replaces the whole stored "user_info" JSON with the merged user, then refreshes the
            // push aliases.
            PrefsHelper.getInstance().saveString("user_info", JSON.toJSONString(user), true);
            PushHelper.updateUserAliases();
        }
    }

    public void onEventMainThread(UploadEvent event) {
        // Only upload type 1 is handled, which this screen treats as the avatar.
        if (event.getUploadType() == 1) {
            switch (event.getRet()) {
                // The loading dialog stays up here; it is hidden when the avatar request reports
                // back with page flag 4100.
                case 0:
                    // 上传成功
                    cachedUser.setHead(event.getUrl());
                    // 更新头像地址
                    new PersonalInfoRequest(PersonalInfoRequest.TYPE_AVATAR).updateHeadUrl(event.getFileKey());
                    break;
                case 4:
                    // 开始
                    LoadingDialogUtil.showLoading(getActivity());
                    break;
                // These four codes are failures: the dialog closes and the upload's message is
                // shown.
                case -11:
                case -1:
                case 2:
                case 3:
                    // 上传失败
                    LoadingDialogUtil.hideLoading(getActivity());
                    showToastShort(event.getMsg());
                    break;
                default:
                    LoadingDialogUtil.hideLoading(getActivity());
                    break;
            }
        }
    }

    public void onEventMainThread(VerifyEvent event) {
        // Only result code 200 refreshes the status label, and it reads the verification state
        // from the application user.
        if (event.resultCode == 200) {
            User user = BaseApplication.getInstance().getUserCache();
            if (user == null) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                getActivity().startActivity(intent);
            } else {
                updateVerifyStatus(user.getIsAuthed());
            }
        }
    }

    public void onEventMainThread(BaseResultEvent event) {
        // Handles both field updates (page flag TYPE_USER_INFO) and the avatar update (4100).
        if (event.getPageFlag() == PersonalInfoRequest.TYPE_USER_INFO
                || event.getPageFlag() == 4100) {
            switch (event.getRet()) {
                case -1:
                case 2:
                case 3:
                    LoadingDialogUtil.hideLoading(getActivity());
                    showToastShort(event.getMsg());
                    break;
                case 0:
                    LoadingDialogUtil.hideLoading(getActivity());
                    // Merges cachedUser into the application user and stores it. For the avatar,
                    // this stores the URL set by the UploadEvent handler.
                    saveUserToStorage();
                    // The avatar image is reloaded only for flag 4100, because loadUserInfo draws
                    // from the application user, which saveUserToStorage has just updated.
                    if (event.getPageFlag() == 4100
                            && !StringUtils.isEmpty(cachedUser.getHead())) {
                        viewHelper.loadImage(getActivity(), R.id.head_img, cachedUser.getHead(), 300, 300, -1, -1);
                    }
                    break;
                case 4:
                    LoadingDialogUtil.showLoading(getActivity());
                    break;
                default:
                    LoadingDialogUtil.hideLoading(getActivity());
                    break;
            }
            // Runs for every event with these flags except start, so after a result the screen
            // falls back to what the application user holds.
            if (event.getRet() != 4) {
                loadUserInfo();
            }
        }
    }

    public void onEventMainThread(IdCardUpdateEvent event) {
        // Ignored unless the page flag is PAGE_FLAG and the number has at least 10 characters.
        if (event.getPageFlag() == IdCardUpdateEvent.PAGE_FLAG && !StringUtils.isEmpty(event.idCard)
                && event.idCard.length() >= 10) {
            // Writes into the application user itself, so later loadUserInfo calls and the ID card
            // click rule see the new number.
            User user = BaseApplication.getInstance().getUserCache();
            if (user.idCard == null) {
                user.idCard = new IdCardAuthResult();
            }
            // Status 0 with a non-empty number makes a later click on the ID card row show the
            // info toast instead of reopening the editor.
            user.idCard.status = 0;
            user.idCard.idCardNo = event.idCard;
            // No spaces around the stars here, so a 10-character "ABCDEFGHIJ" shows as
            // "ABC****GHIJ".
            String idCard = event.idCard.substring(0, 3) + "****"
                    + event.idCard.substring(event.idCard.length() - 4, event.idCard.length());
            viewHelper.setText(R.id.id_card_number, idCard);
            viewHelper.setVisibility(R.id.id_card_error_hint, View.GONE);
        }
    }

    @Override
    public void onLeftClick() {
        onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // REQUEST_CODE_CROP with RESULT_OK uploads the file at PopupHelper.getTempImageFile().
        if(requestCode == PopupHelper.REQUEST_CODE_CROP){
            if(resultCode == Activity.RESULT_OK){
                ImageUploadTask task = new ImageUploadTask(getActivity(), PopupHelper.getTempImageFile().getAbsolutePath());
                task.uploadUserImage();
            }
        } else if(requestCode == 5) {
            // Stores the returned medal count, or 0 if the extra is missing, into the application
            // user and saves it.
            if (data != null) {
                User user = BaseApplication.getInstance().getUserCache();
                user.setMedalNum(data.getIntExtra("data", 0));
                PrefsHelper.getInstance().saveString("user_info", JSON.toJSONString(user), false);
            }
        } else if (resultCode == 1000) {
            User user = BaseApplication.getInstance().getUserCache();
            user.setDoctorTags(data.getStringExtra("tags"));
            PrefsHelper.getInstance().saveString("user_info", JSON.toJSONString(user), false);
        } else if (requestCode == REQUEST_CODE_BANK && resultCode == 100) {
            User user = BaseApplication.getInstance().getUserCache();
            if (user.bank == null) {
                user.bank = new BankAuthResult();
            }
            user.bank.status = 0;
            user.bank.bankNo = data.getStringExtra("data");
            PrefsHelper.getInstance().saveString("user_info", JSON.toJSONString(user), false);
        } else {
            // Any other result is passed to ImagePicker; only the first picked path is used, and
            // only an existing file goes on to cropping.
            List<String> imagePaths = ImagePicker.getInstance().onPickResult(requestCode, resultCode, data);
            if (imagePaths != null && imagePaths.size() > 0) {
                // 有选择图片
                File selectedFile = new File(imagePaths.get(0));
                if (selectedFile.exists()) {
                    PopupHelper.startCropFragment(selectedFile, this);
                }
            }
        }

        // Runs after every branch so the screen shows whatever the branches stored in the
        // application user.
        loadUserInfo();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The check avoids registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onUpdateResume() {
        super.onUpdateResume();
        // Closes a loading dialog left open, for example by an upload start whose result arrived
        // while the page was not in front.
        if (LoadingDialogUtil.isLoadingShown(getActivity())) {
            LoadingDialogUtil.hideLoading(getActivity());
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering stops events from reaching a destroyed fragment whose views are gone.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }


    @Override
    protected String getPageKey() {
        // Returns the fixed TAG string as this page's key.
        return TAG;
    }
}
