/*
 * Form for creating a referral. The patient and target workbench come from fragment arguments or
 * from selection events posted while the form is shown. Up to MAX_IMAGES images are picked into a
 * grid whose last cell is an add placeholder while room remains. On submit with images, the images
 * are uploaded first, and UploadEvents are counted until every image has reported. Only when all
 * uploads succeed does submitReferral validate and send the form through ReferralCommitCallback;
 * without images it does so at once. A successful commit posts RefreshReferralEvent and leaves the
 * page.
 */
package cn.lanvelio.doctor.business.workroom.referral.create;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.common.UploadImageAdapter;
import cn.lanvelio.doctor.business.model.study.patient.MyPatientModel;
import cn.lanvelio.doctor.business.model.study.patient.SinglePatientBean;
import cn.lanvelio.doctor.business.model.study.patient.SingleStudioBean;
import cn.lanvelio.doctor.business.model.workbench.JoinWorkbenchBean;
import cn.lanvelio.doctor.business.question.QuestionPublishImageFragment;
import cn.lanvelio.doctor.business.workroom.referral.RefreshReferralEvent;
import cn.lanvelio.doctor.business.workroom.referral.patientselect.SurePatientFragment;
import cn.lanvelio.doctor.business.workroom.referral.workbenchselect.SureWorkbenchFragment;
import cn.lanvelio.doctor.framework.load.upload.UploadEvent;
import cn.lanvelio.doctor.framework.load.upload.ImageUploadTask;
import cn.lanvelio.doctor.framework.media.image.ImagePicker;
import cn.lanvelio.doctor.framework.media.image.ImageUtils;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.base.FragmentNavigator;
import cn.lanvelio.doctor.framework.ui.dialog.BaseDialogFragment;
import cn.lanvelio.doctor.framework.ui.dialog.DialogHelper;
import cn.lanvelio.doctor.framework.ui.dialog.LoadingDialogUtil;
import cn.lanvelio.doctor.framework.ui.listview.noscroll.MyGridView;

import com.makeramen.roundedimageview.RoundedImageView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 新增转诊页
 */

public class CreateReferralFragment extends BaseFragment implements View.OnClickListener, CreateReferralView {
    public static final String TAG = "CreateReferralFragment";
    /**
     * Argument keys for a preselected patient and studio, read as parcelables in initData.
     */
    public static final String ARG_SELECT_PATIENT = "select_patient";
    public static final String ARG_SELECT_STUDIO = "select_studio";

    private static final int NO_FLAG = 0;
    /**
     * Caps the picked images. The same value is passed to ImageUploadTask as its type, and
     * onEventMainThread filters UploadEvents by that value.
     */
    private static final int MAX_IMAGES = 9;

    private MyGridView imageGrid;
    private UploadImageAdapter imageAdapter;
    /**
     * Picked image paths, followed by the "add_image_flag" placeholder whenever fewer than
     * MAX_IMAGES images are held; for example, 3 images give a list of 4.
     */
    private List<String> imagePaths = new ArrayList<>();
    /**
     * Filled from successful UploadEvents in arrival order and sent as the request's image URL
     * list.
     */
    private List<String> uploadedUrls = new ArrayList<>();
    /**
     * Number of real images in imagePaths, which is also the placeholder's index when the
     * placeholder is present.
     */
    private int imageCount = 0;
    /**
     * Start of the range sent to ImageUploadTask. The range ends at imageCount, which keeps the
     * placeholder out of the upload.
     */
    private int uploadStartIndex = 0;
    private int uploadSuccessCount = 0;
    /**
     * Rises and falls with imageCount on pick and delete, and every upload result is checked
     * against it.
     */
    private int totalUploadCount = 0;
    private int uploadFailCount = 0;

    private int storagePermissionState = NO_FLAG;

    /**
     * 选中的就诊人
     */
    private MyPatientModel.PatientList selectedPatient = new MyPatientModel.PatientList();

    /**
     * Empty until a studio is chosen; submitReferral checks its id before sending.
     */
    private JoinWorkbenchBean selectedWorkbench = new JoinWorkbenchBean();

    public CreateReferralFragment() {
        super(R.layout.create_referral_fragment_layout);
    }

    @Override
    public void initView() {
        imageGrid = viewHelper.getView(R.id.grid);
        // Until a patient is set, only the prompt layout that opens patient selection is shown.
        viewHelper.setVisibility(R.id.patient_info_layout, View.GONE);
        viewHelper.setVisibility(R.id.select_patient_layout, View.VISIBLE);
    }

    @Override
    public void initData() {
        Bundle data = getArguments();
        if (data != null) {
            SinglePatientBean patientBean = data.getParcelable(ARG_SELECT_PATIENT);
            SingleStudioBean studioBean = data.getParcelable(ARG_SELECT_STUDIO);
            // The argument's fields are copied into selectedPatient, the object that
            // showPatientInfo and submitReferral read.
            if (patientBean != null) {
                selectedPatient.setPatientOpenId(patientBean.patientOpenId);
                selectedPatient.setName(patientBean.name);
                selectedPatient.setAge(patientBean.age);
                selectedPatient.setSex(patientBean.sex);
                selectedPatient.setHead(patientBean.head);
                selectedPatient.setMobile(patientBean.mobile);
                selectedPatient.setSicknesses(patientBean.sicknesses);
                showPatientInfo();
            }

            if (studioBean != null) {
                selectedWorkbench.id = studioBean.id;
                selectedWorkbench.name = studioBean.name;
                selectedWorkbench.docName = studioBean.docName;
                selectedWorkbench.hosName = studioBean.hosName;
                selectedWorkbench.postName = studioBean.postName;
                selectedWorkbench.head = studioBean.head;
                showWorkbenchInfo();
            }
        }
        // On a fresh form imageCount is 0, so the placeholder is added.
        if (imageCount < MAX_IMAGES) {
            imagePaths.add("add_image_flag");
        }
        imageAdapter = new UploadImageAdapter(getActivity(), imagePaths, MAX_IMAGES, new UploadImageAdapter.DeleteImageCallback() {

            @Override
            public void deleteImage(final int position) {
                new DialogHelper.DialogBuilder(getActivity(), DialogHelper.DialogType.TWO_BUTON)
                        .setConfirmText(getString(R.string.confirm_delete))
                        .setLeftText(getString(R.string.cancel))
                        .setOnLeftClickListener(new DialogHelper.OnLeftClickListener() {
                            @Override
                            public void onLeftClick(BaseDialogFragment dialog) {
                                dialog.dismiss();
                            }
                        })
                        .setRightText(getString(R.string.ok))
                        .setOnRightClickListener(new DialogHelper.OnRightClickListener() {
                            @Override
                            public void onRightClick(BaseDialogFragment dialog) {
                                // A full grid holds no placeholder, so one is appended before the
                                // removal; for example, 9 images and deleting index 3 give 9
                                // images plus the placeholder, then 8 images plus the placeholder.
                                if (imageCount == MAX_IMAGES) {
                                    imagePaths.add("add_image_flag");
                                }
                                // Both counters drop together, since nothing is uploaded until
                                // submit.
                                totalUploadCount--;
                                imageCount--;
                                imagePaths.remove(position);
                                imageAdapter.updateImageGridView(imageCount);
                                dialog.dismiss();
                            }
                        })
                        .build().showDialog();
            }
        });
        imageGrid.setAdapter(imageAdapter);
    }

    @Override
    public void initListener() {
        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                // Without storage permission, any tap only asks for it with request code 1; the
                // answer arrives in onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    storagePermissionState = NO_FLAG;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    }
                } else {
                    String imagePath = imagePaths.get(position);
                    // Only the last cell, while room remains, is the placeholder. For example, 4
                    // images make 5 cells, so tapping index 4 picks up to 5 more; with 9 images
                    // there is no placeholder, and index 8 opens the preview.
                    if (position == imagePaths.size() - 1 && imageCount < MAX_IMAGES) {
                        ImagePicker.getInstance().pickFromFragment(CreateReferralFragment.this, MAX_IMAGES - imageCount);
                    } else {
                        // Every other cell opens a preview of that image with its path and
                        // position.
                        FragmentNavigator.addFragmentDefault(getActivity().getSupportFragmentManager(), QuestionPublishImageFragment.newInstance(imagePath, position), "QuestionFragmentPublishImage");
                    }
                }

            }
        });

        viewHelper.setOnClickListener(R.id.submit, this);
        viewHelper.setOnClickListener(R.id.select_patient_layout, this);
        viewHelper.setOnClickListener(R.id.select_workbench_layout, this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == 1) {
            // A grant opens the picker at once for the remaining slots, whichever cell was tapped;
            // a denial or an empty result shows a toast.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && storagePermissionState == NO_FLAG) {
                ImagePicker.getInstance().pickFromFragment(CreateReferralFragment.this, MAX_IMAGES - imageCount);
            } else {
                showToastShort(R.string.permission_denied);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the picker returns null or an empty list for this result, the grid is left
        // unchanged.
        List<String> paths = ImagePicker.getInstance().onPickResult(requestCode, resultCode, data);
        if (paths != null && paths.size() > 0) {
            totalUploadCount += paths.size();
            // New paths go in at imageCount, just before the placeholder. For example, 6 images
            // plus the placeholder and 3 picks give 9 images with the placeholder at index 9,
            // which the next step removes.
            imagePaths.addAll(imageCount, paths);
            imageCount = imageCount + paths.size();
            if (imageCount == MAX_IMAGES) {
                imagePaths.remove(imageCount);
            }
            imageAdapter.updateImageGridView(imageCount);
        }
    }

    @Override
    protected String getPageKey() {
        return TAG;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.patient_info_layout:
            case R.id.select_patient_layout:
                // Selection screens open on top; the chosen item comes back through the matching
                // onEventMainThread handler.
                FragmentNavigator.addFragmentDefault(getFragmentManager(), new SurePatientFragment(), "SurePatientFragment");
                break;
            case R.id.workbench_info_layout:
            case R.id.select_workbench_layout:
                FragmentNavigator.addFragmentDefault(getFragmentManager(), new SureWorkbenchFragment(), "SureWorkbenchFragment");
                break;
            case R.id.submit:
                // With images, the counters and URLs are reset and the upload runs first; the
                // upload event handler then calls submitReferral. The sublist covers the real
                // images only.
                if (totalUploadCount > 0) {
                    uploadSuccessCount = 0;
                    uploadFailCount = 0;
                    uploadedUrls.clear();
                    new ImageUploadTask(getActivity(), imagePaths.subList(uploadStartIndex, imageCount), MAX_IMAGES).uploadDoctorImage();
                    LoadingDialogUtil.showLoading(getActivity());
                } else {
                    // Cleared so that URLs from an earlier upload are not sent.
                    uploadedUrls.clear();
                    submitReferral();
                }
                break;
            default:
                break;
        }
    }

    public void onEventMainThread(UploadEvent event) {
        // Only events carrying the type passed to ImageUploadTask are handled. Upload events with
        // other types are ignored.
        if (event.getUploadType() == MAX_IMAGES) {
            synchronized (this) {
                switch (event.getRet()) {
                    // These codes end the wait at once and show the event's own message.
                    case -1:
                    case 2:
                    case 3:
                        LoadingDialogUtil.hideLoading(getActivity());
                        showToastShort(event.getMsg());
                        break;
                    // one image failed to upload
                    case -11:
                        uploadFailCount++;
                        LoadingDialogUtil.hideLoading(getActivity());
                        // The failure toast appears once every image has reported; for example, 3
                        // images reporting success, success and failure give 2 + 1 = 3.
                        if (uploadFailCount + uploadSuccessCount == totalUploadCount) {
                            showToastShort(R.string.upload_fail);
                        }
                        break;
                    // one image uploaded
                    case 0:
                        uploadedUrls.add(event.getUrl());
                        uploadSuccessCount++;
                        // Submission needs every image to succeed: three success events for 3
                        // images submit after the third, while 2 successes and 1 failure end with
                        // the toast instead.
                        if (uploadSuccessCount == totalUploadCount) {
                            LoadingDialogUtil.hideLoading(getActivity());
                            submitReferral();
                        } else if (uploadSuccessCount + uploadFailCount == totalUploadCount) {
                            LoadingDialogUtil.hideLoading(getActivity());
                            showToastShort(R.string.upload_fail);
                        }
                        break;
                    // Code 4 is ignored and leaves the loading dialog shown.
                    case 4:
                        break;
                    default:
                        LoadingDialogUtil.hideLoading(getActivity());
                        break;
                }
            }
        }
    }

    /**
     * Replaces the whole selected patient with the posted object and redraws it.
     */
    public void onEventMainThread(MyPatientModel.PatientList entity) {
        selectedPatient = entity;
        showPatientInfo();
    }

    private void showPatientInfo() {
        if (selectedPatient != null) {
            viewHelper.setVisibility(R.id.patient_info_layout, View.VISIBLE);
            viewHelper.setVisibility(R.id.select_patient_layout, View.GONE);
            // From here on, tapping the info layout reopens patient selection.
            viewHelper.setOnClickListener(R.id.patient_info_layout, this);
            ImageUtils.displayWithPlaceholder(getContext(), (RoundedImageView) viewHelper.getView(R.id.avatar), selectedPatient.getHead(), -1, -1, R.drawable.common_head_icon, R.drawable.common_head_icon);
            viewHelper.setText(R.id.name, selectedPatient.getName());
            viewHelper.setText(R.id.sex, selectedPatient.getSex());
            TextView sexText = ((TextView) findViewById(R.id.sex));
            // "男" shows the man label in one color; any other non-empty value shows the women
            // label; an empty value leaves the text set just above.
            if (!TextUtils.isEmpty(selectedPatient.getSex())) {
                if (selectedPatient.getSex().equals("男")) {
                    sexText.setTextColor(ContextCompat.getColor(getContext(), R.color.share_color_wechat));
                    sexText.setText(R.string.man);
                } else {
                    sexText.setTextColor(ContextCompat.getColor(getContext(), R.color.share_color_collection));
                    sexText.setText(R.string.women);
                }
            }
            if (TextUtils.isEmpty(selectedPatient.getAge())) {
                viewHelper.setText(R.id.age, "");
            } else {
                viewHelper.setText(R.id.age, selectedPatient.getAge() + "岁");
            }
            viewHelper.setText(R.id.tag, selectedPatient.getSicknesses());
        }
    }


    /**
     * As for the patient, the posted workbench replaces the selection and is shown.
     */
    public void onEventMainThread(JoinWorkbenchBean entity) {
        selectedWorkbench = entity;
        showWorkbenchInfo();
    }

    private void showWorkbenchInfo() {
        if (selectedWorkbench != null) {
            viewHelper.setVisibility(R.id.workbench_info_layout, View.VISIBLE);
            viewHelper.setVisibility(R.id.select_workbench_layout, View.GONE);
            viewHelper.setOnClickListener(R.id.workbench_info_layout, this);
            ImageUtils.displayWithPlaceholder(getContext(), (RoundedImageView) viewHelper.getView(R.id.head), selectedWorkbench.head, -1, -1, R.drawable.common_head_icon, R.drawable.common_head_icon);
            viewHelper.setText(R.id.workbench_name, selectedWorkbench.name);
            viewHelper.setText(R.id.doc_name, selectedWorkbench.docName);
            viewHelper.setText(R.id.doc_title, selectedWorkbench.postName);
            viewHelper.setText(R.id.hos_name, selectedWorkbench.hosName);
        }
    }

    /**
     * All validation happens here, in this order: the workbench id must be present and positive,
     * then a patient open id, a non-empty diagnosis and a cause of at least 20 characters. The
     * first failure shows a toast and sends nothing. With images, this runs only after all uploads
     * have succeeded.
     */
    private void submitReferral() {
        CreateReferralRequest request = new CreateReferralRequest();
        if (selectedWorkbench.id == null || selectedWorkbench.id <= 0) {
            showToastShort("请选择转入的医生工作室");
            return;
        }
        request.id = selectedWorkbench.id;
        if (TextUtils.isEmpty(selectedPatient.getPatientOpenId())) {
            showToastShort("请选择患者");
            return;
        }
        request.patientOpenId = selectedPatient.getPatientOpenId();

        if (TextUtils.isEmpty(viewHelper.getText(R.id.diagnose))) {
            showToastShort("初步诊断为必填，请填写");
            return;
        }

        // length counts UTF-16 units, so a cause of 19 Chinese characters is rejected and one of
        // 20 passes.
        if (TextUtils.isEmpty(viewHelper.getText(R.id.cause)) || viewHelper.getText(R.id.cause).length() < 20) {
            showToastShort("转诊事由至少填写20个字，请填写");
            return;
        }

        request.diagnosis = viewHelper.getText(R.id.diagnose);
        request.cause = viewHelper.getText(R.id.cause);
        // The request takes the uploadedUrls list itself, which is empty when there were no
        // images.
        request.imageUrls = uploadedUrls;
        ReferralCommitCallback.commitReferral(request, this);
    }

    @Override
    public void onCommitSuccess() {
        // Posted for ReferralListFragment, which reloads page 1 on it; onBackPressed is called
        // afterwards.
        EventBus.getDefault().post(new RefreshReferralEvent());
        onBackPressed();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Upload results and selection events are received only while registered, from onStart to
        // onStop.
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
}
