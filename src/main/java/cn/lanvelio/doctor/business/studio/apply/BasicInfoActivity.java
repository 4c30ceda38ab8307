/*
 * Collects the first step of a doctor's studio application: name, sex, hospital, department,
 * title, an avatar and six document photos, first filled from any saved record through
 * StudioApi.loadApplyRecord and onApplyLoaded. Choices made on other screens arrive as EventBus
 * EventResult events and photos come back through onActivityResult; each change updates applyData
 * and re-runs updateNextButton. Pressing next uploads the avatar if it has no file key, then every
 * document photo that is still a local path. UploadEvent callbacks write the returned keys into
 * applyData until nothing is pending, and then the form is committed. A successful commit opens
 * IntroActivity, and its result 100 sends the user to MainActivity.
 */
package cn.lanvelio.doctor.business.studio.apply;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.center.verify.EventResult;
import cn.lanvelio.doctor.business.center.verify.department.DepartmentListActivity;
import cn.lanvelio.doctor.business.center.verify.title.TitleListActivity;
import cn.lanvelio.doctor.business.common.areaSelector.AreaSelectorFragment;
import cn.lanvelio.doctor.business.home.MainActivity;
import cn.lanvelio.doctor.business.model.center.AreaModel;
import cn.lanvelio.doctor.business.model.studio.ApplyDataBean;
import cn.lanvelio.doctor.business.model.studio.ApplyRecord;
import cn.lanvelio.doctor.business.studio.StudioApi;
import cn.lanvelio.doctor.framework.load.upload.UploadEvent;
import cn.lanvelio.doctor.framework.load.upload.ImageUploadTask;
import cn.lanvelio.doctor.framework.media.image.ImagePicker;
import cn.lanvelio.doctor.framework.media.image.ImageUtils;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.base.FragmentNavigator;
import cn.lanvelio.doctor.framework.util.FormValidator;
import cn.lanvelio.doctor.framework.util.PopupHelper;
import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BasicInfoActivity extends BaseActivity implements TextWatcher, RadioGroup.OnCheckedChangeListener,
        ApplyCallback, ApplyStepListener {
    ImageView avatarImage;
    ImageView identityCardFrontImage;
    ImageView jobPictureFrontImage;
    ImageView qualificationCertificate1Image;
    ImageView qualificationCertificate2Image;
    ImageView practicingCertificate1Image;
    ImageView practicingCertificate2Image;
    EditText nameEdit;
    RadioGroup sexGroup;
    TextView hospitalText;
    TextView departmentText;
    TextView postText;
    Button nextButton;
    View avatarUploadLayout;

    /**
     * Keyed by ImageView id. A value is either a download URL from the saved record (starts with
     * "http") or a local file path picked on this screen; seven entries enable the next button.
     */
    Map<Integer, String> imagePaths = new HashMap<>();
    /**
     * Copy of imagePaths without the avatar, made just before document uploads; entries are
     * removed as their uploads return, so a returned file path can be matched to its view.
     */
    Map<Integer, String> pendingImagePaths = new HashMap<>();
    /**
     * Local paths whose uploads have not yet returned; when it becomes empty the application is
     * committed.
     */
    List<String> pendingFilePaths = new ArrayList<>();
    /**
     * Id of the view tapped to pick a photo; saved in the bundle so a pick result that arrives
     * after recreation still lands on the right view.
     */
    int selectedViewId;
    /**
     * Last hospital chosen through an EventResult of type 2; used to preselect it when the
     * selector is reopened.
     */
    AreaModel selectedHospital;
    /**
     * Request body built up across the whole flow, committed and then handed on to IntroActivity.
     */
    ApplyDataBean applyData = new ApplyDataBean();
    /**
     * Server record; its image infos are turned into file keys in populateForm.
     */
    ApplyRecord applyDetail = new ApplyRecord();

    /**
     * Once permission is granted, opens the picker with the same request code the permission was
     * asked with (12 from onClick), so the result goes through the default branch of
     * onActivityResult.
     */
    private PermissionCallback permissionCallback3 = new PermissionCallback() {
        @Override
        public void onPermissionGranted(int requestCode, String[] permissions, int[] grantResults) {
            ImagePicker.getInstance().pickFromActivityForResult(BasicInfoActivity.this, 1, requestCode);
        }

        @Override
        public void onPermissionDenied(int requestCode, String[] permissions, int[] grantResults) {
            showShortToastRes(R.string.permission_denied);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basic_info);
        if (savedInstanceState != null) {
            selectedViewId = savedInstanceState.getInt("selectedViewId");
        }

        setPermissionCallback(permissionCallback3);
        // Must be paired with the unregister in onDestroy; the onEventMainThread methods receive
        // the selector and upload events.
        EventBus.getDefault().register(this);

        avatarUploadLayout = findViewById(R.id.click_upload_avatar);
        avatarImage = findViewById(R.id.avatar);
        identityCardFrontImage = findViewById(R.id.identity_card_front);
        jobPictureFrontImage = findViewById(R.id.job_picture_front);
        practicingCertificate1Image = findViewById(R.id.practicing_certificate_1);
        practicingCertificate2Image = findViewById(R.id.practicing_certificate_2);
        qualificationCertificate1Image = findViewById(R.id.qualification_certificate_1);
        qualificationCertificate2Image = findViewById(R.id.qualification_certificate_2);
        nameEdit = findViewById(R.id.name);
        sexGroup = findViewById(R.id.sex);
        hospitalText = findViewById(R.id.hospital);
        departmentText = findViewById(R.id.department);
        postText = findViewById(R.id.post);
        nextButton = findViewById(R.id.next);

        nameEdit.addTextChangedListener(this);
        // The filters are added only when the field gains focus, so text put in by populateForm is
        // not filtered.
        nameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    nameEdit.setFilters(new InputFilter[]{nameFilter, new InputFilter.LengthFilter(30)});
                }
            }
        });
        sexGroup.setOnCheckedChangeListener(this);

        onRetryClick();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("selectedViewId", selectedViewId);
    }

    @Override
    protected void onRetryClick() {
        StudioApi.loadApplyRecord(this);
    }

    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.hospital_item:
                AreaModel area;
                // Copies the chosen hospital into a fresh AreaModel so the selector opens with it
                // preselected; without a hospital open id it opens with nothing selected.
                if (selectedHospital != null && !TextUtils.isEmpty(selectedHospital.getHosOpenId())) {
                    area = new AreaModel();
                    area.setHosOpenId(selectedHospital.getHosOpenId());
                    area.setShortName(selectedHospital.getShortName());
                    area.setFullName(selectedHospital.getFullName());
                    area.setHosProvinceId(selectedHospital.getHosProvinceId());
                    area.setHosProvince(selectedHospital.getHosProvince());
                    area.setHosCityId(selectedHospital.getHosCityId());
                    area.setHosCity(selectedHospital.getHosCity());
                    area.setHosAreaId(selectedHospital.getHosAreaId());
                    area.setHosArea(selectedHospital.getHosArea());
                }
                else {
                    area = null;
                }
                FragmentNavigator.addFragmentDefault(getSupportFragmentManager(),
                        AreaSelectorFragment.getInstance(getString(R.string.working_hospital), area, true),
                        "AreaSelectorFragment");
                break;
            case R.id.department_item:
                Intent intent = new Intent(this, DepartmentListActivity.class);
                // The current department is passed only when one is set; Long.parseLong throws if
                // the id is not numeric.
                if (!TextUtils.isEmpty(applyData.docHosDeptId)) {
                    intent.putExtra("data", Long.parseLong(applyData.docHosDeptId));
                }
                startActivity(intent);
                break;
            case R.id.post_item:
                intent = new Intent(this, TitleListActivity.class);
                intent.putExtra("data", applyData.docPostId);
                startActivity(intent);
                break;
            case R.id.next:
                applyData.step = 1;

                String name = nameEdit.getText().toString();
                // When the name check fails, the click does nothing further here.
                if (FormValidator.isNameValid(name)) {

                    // 头像还没上传就先上传头像
                    if (TextUtils.isEmpty(applyData.docHead)) {
                        setProgreBarVisibility(true);
                        // Only the avatar goes up here; its UploadEvent with upload type 1 goes on
                        // to upload the documents.
                        new ImageUploadTask(this, imagePaths.get(R.id.avatar)).uploadUserImage();
                    } else {
                        // Avatar already has a key, so the document uploads start directly, built
                        // the same way as in the upload-type-1 branch of
                        // onEventMainThread(UploadEvent).
                        pendingImagePaths.clear();
                        pendingImagePaths.putAll(imagePaths);
                        pendingImagePaths.remove(R.id.avatar);
                        pendingFilePaths.clear();
                        for (int key : pendingImagePaths.keySet()) {
                            // Entries starting with "http" came from the saved record and keep the
                            // keys populateForm already set, so they are not uploaded again.
                            if (!pendingImagePaths.get(key).startsWith("http")) {
                                pendingFilePaths.add(pendingImagePaths.get(key));
                            }
                        }

                        if (pendingFilePaths.size() > 0) {
                            setProgreBarVisibility(true);
                            // Each finished upload is matched back to its view in the
                            // upload-type-2 branch of onEventMainThread(UploadEvent).
                            new ImageUploadTask(this, pendingFilePaths, 2).uploadDoctorImage();
                        } else {
                            StudioApi.commitApplyOpen(applyData, this);
                        }
                    }
                }
                break;
            default:
                // Any other clicked view is one of the image slots: ask for storage permission
                // with request code 12, or pick straight away if it is already granted.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                        PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            12);
                }
                else {
                    ImagePicker.getInstance().pickFromActivityForResult(this, 1, 12);
                }
                // Recorded in both cases, so a pick that follows a permission grant still knows
                // its target view.
                selectedViewId = view.getId();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2803:
                // A non-empty temp file means a new avatar was produced; clearing docHead forces
                // it to be uploaded again on next.
                if (PopupHelper.getTempImageFile().length() > 0) {
                    applyData.docHead = null;
                    avatarImage.setImageURI(Uri.fromFile(PopupHelper.getTempImageFile()));
                    avatarUploadLayout.setVisibility(View.INVISIBLE);
                    imagePaths.put(avatarImage.getId(), PopupHelper.getTempImageFile().getAbsolutePath());
                    updateNextButton();
                }
                break;
            case 6:
                // Result 100 from IntroActivity is passed up with setResult(100), MainActivity is
                // opened on tab 2, and this screen closes.
                if (resultCode == 100) {
                    setResult(100);

                    Intent intent = new Intent(this, MainActivity.class);
                    // 首页要显示的标签页
                    intent.putExtra("home_indx", 2);
                    startActivity(intent);

                    finish();
                }
                break;
            default:
                List<String> paths = ImagePicker.getInstance().onPickResult(requestCode, resultCode, data);
                if (paths != null && paths.size() > 0) {
                    switch (selectedViewId) {
                        // The avatar is cropped first; it is stored only when the branch that
                        // reads PopupHelper's temp file runs.
                        case R.id.avatar_item:
                            File file = new File(paths.get(0));
                            if (file.exists()) {
                                PopupHelper.startCropActivity(file, this);
                            }
                            break;
                        default:
                            // The compressed copy is only displayed; imagePaths keeps the original
                            // picked path, and that path is what gets uploaded.
                            String path = ImageUtils.compressAndSave(paths.get(0), 800, 600, 400, 300);
                            ImageView imageView = findViewById(selectedViewId);
                            imageView.setImageBitmap(BitmapFactory.decodeFile(path));
                            imagePaths.put(selectedViewId, paths.get(0));
                            updateNextButton();
                            break;
                    }
                }
                break;
        }
    }

    /**
     * Type 2 carries a hospital (short name preferred, full name as fallback), type 3 a department
     * and type 4 a title; after any type the next button is re-checked.
     */
    public void onEventMainThread(final EventResult e) {
        if (e == null) {
            return;
        }
        switch (e.getType()) {
            case 2:
                String hos = e.getHospitalApply().getShortName();
                if (TextUtils.isEmpty(hos)) {
                    hos = e.getHospitalApply().getFullName();
                }
                hospitalText.setText(hos);
                hospitalText.setTextColor(ContextCompat.getColor(this, R.color.color_52504f));
                applyData.docHospitalOpenId = e.getHospitalApply().getHosOpenId();
                applyData.docHospital = hos;
                selectedHospital = e.getArea();
                break;
            case 3:
                departmentText.setText(e.getDepartment().getName());
                departmentText.setTextColor(ContextCompat.getColor(this, R.color.color_52504f));
                applyData.docHosDeptId = String.valueOf(e.getDepartment().getId());
                break;
            case 4:
                postText.setText(e.getDepartmentInfo().getPostName());
                postText.setTextColor(ContextCompat.getColor(this, R.color.color_52504f));
                applyData.docPostId = e.getDepartmentInfo().getPostId();
                break;
        }

        updateNextButton();
    }

    public synchronized void onEventMainThread(UploadEvent event) {
        switch (event.getRet()) {
            case 0:
                // Upload type 1 is the avatar, type 2 a document photo; only a ret of 0 reaches
                // this branch.
                if (event.getUploadType() == 1) {
                    // 头像
                    applyData.docHead = event.getFileKey();

                    // 上传证件图片
                    pendingImagePaths.clear();
                    pendingImagePaths.putAll(imagePaths);
                    pendingImagePaths.remove(R.id.avatar);
                    pendingFilePaths.clear();
                    for (int key : pendingImagePaths.keySet()) {
                        if (!pendingImagePaths.get(key).startsWith("http")) {
                            pendingFilePaths.add(pendingImagePaths.get(key));
                        }
                    }

                    if (pendingFilePaths.size() > 0) {
                        new ImageUploadTask(this, pendingFilePaths, 2).uploadDoctorImage();
                    } else {
                        StudioApi.commitApplyOpen(applyData, this);
                    }
                } else if (event.getUploadType() == 2) {
                    // Finds the pending entry whose path equals the uploaded file and stores the
                    // returned key in the applyData field for that view.
                    Set<Integer> keys = pendingImagePaths.keySet();
                    for (int key : keys) {
                        if (pendingImagePaths.get(key).equals(event.getFilePath())) {
                            switch (key) {
                                case R.id.identity_card_front:
                                    applyData.idCardImg1 = event.getFileKey();
                                    break;
                                case R.id.job_picture_front:
                                    applyData.jobCardImg = event.getFileKey();
                                    break;
                                case R.id.practicing_certificate_1:
                                    applyData.medicineCardImg1 = event.getFileKey();
                                    break;
                                case R.id.practicing_certificate_2:
                                    applyData.medicineCardImg2 = event.getFileKey();
                                    break;
                                case R.id.qualification_certificate_1:
                                    applyData.docCardImg1 = event.getFileKey();
                                    break;
                                case R.id.qualification_certificate_2:
                                    applyData.docCardImg2 = event.getFileKey();
                                    break;
                            }

                            pendingImagePaths.remove(key);
                            pendingFilePaths.remove(event.getFilePath());
                            // Stops the loop right after removing from the map being iterated,
                            // which would otherwise throw ConcurrentModificationException on the
                            // next step.
                            break;
                        }
                    }

                    // Commits once the last upload has returned; with three local photos, three
                    // events arrive and the commit follows the third.
                    if (pendingFilePaths.size() < 1) {
                        StudioApi.commitApplyOpen(applyData, this);
                    }
                }
                break;
            // Ret 4 is ignored; any other non-zero ret hides the progress bar and shows the
            // message.
            case 4:
                break;
            default:
                setProgreBarVisibility(false);
                showShortToast(event.getMsg());
                break;
        }
    }

    private void updateNextButton() {
        // Seven images means the avatar plus all six document photos; with six, for example one
        // certificate missing, the button stays disabled.
        boolean enabled = !TextUtils.isEmpty(nameEdit.getText()) && !TextUtils.isEmpty(hospitalText.getText()) &&
                !TextUtils.isEmpty(departmentText.getText()) && !TextUtils.isEmpty(postText.getText()) &&
                sexGroup.getCheckedRadioButtonId() != -1 && imagePaths.size() >= 7;
        nextButton.setEnabled(enabled);
    }

    /**
     * Returning null keeps the typed text and returning "" drops it, so an inserted chunk with any
     * character other than CJK ideographs, Latin letters or a dot is rejected as a whole; pasting
     * "Li 3" inserts nothing.
     */
    private InputFilter nameFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String filter = "[\u4e00-\u9fa5a-zA-Z.]+";
            String message = source.toString();
            if (message.matches(filter)) {
                return null;
            } else {
                return "";
            }
        }
    };

    @Override
    public void onCommitSuccess() {
        // 进简介页面
        Intent intent = new Intent(this, IntroActivity.class);
        intent.putExtra("data", applyData);
        // Request code 6 is what onActivityResult waits for to leave for MainActivity.
        startActivityForResult(intent, 6);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the whole field rather than the changed part s.
        applyData.docName = nameEdit.getText().toString();

        updateNextButton();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, @IdRes int viewId) {
        RadioButton radioButton = findViewById(viewId);
        // Stores the first character of the chosen button's label; populateForm turns it back into
        // a checked button through setSexRadio.
        applyData.docSex = radioButton.getText().toString().substring(0, 1);

        updateNextButton();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open fragment, such as the hospital selector, before it closes this
        // screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStackImmediate();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onApplyLoaded(ApplyRecord response) {
        // Copies the text fields only; the image fields are rebuilt from applyDetail in
        // populateForm.
        applyDetail = response;

        applyData.docName = response.docName;
        applyData.name = response.name;
        applyData.introduce = response.introduce;
        applyData.docSex = response.docSex;
        applyData.docPostId = response.docPostId;
        applyData.docPost = response.docPost;
        applyData.docHosDept = response.docHosDept;
        applyData.docHosDeptId = response.docHosDeptId;
        applyData.docHospitalOpenId = response.docHospitalOpenId;
        applyData.docHospital = response.docHospital;
        applyData.consulting = response.consulting;
        applyData.supportAppointment = response.supportAppointment;
        applyData.commAppointmentPrice = response.commAppointmentPrice;
        applyData.specialAppointmentPrice = response.specialAppointmentPrice;
        applyData.hightAppointmentPrice = response.hightAppointmentPrice;
        applyData.appointmentTimePlans = response.appointmentTimePlans;
        applyData.disclaimer = response.disclaimer;

        populateForm();
    }

    /**
     * Fills the views from applyData and applyDetail. Each saved image sets its file key and adds
     * its URL to imagePaths, so it counts toward the seven and is not uploaded again.
     */
    private void populateForm() {
        // 姓名
        if (!TextUtils.isEmpty(applyData.docName)) {
            nameEdit.setText(applyData.docName);
        }

        // 头像
        if (applyDetail.docHead != null) {
            // With docHead set, next skips the avatar upload unless a new crop clears it.
            applyData.docHead = buildFileKey(applyDetail.docHead);
            avatarUploadLayout.setVisibility(View.INVISIBLE);
            imagePaths.put(avatarImage.getId(), applyDetail.docHead.downloadurl);
            ImageUtils.displayWithPlaceholder(this, avatarImage, applyDetail.docHead.downloadurl, -1, -1,
                    R.drawable.common_head_icon, R.drawable.common_head_icon);
        }

        // 医院
        if (!TextUtils.isEmpty(applyData.docHospital)) {
            hospitalText.setText(applyData.docHospital);
            hospitalText.setTextColor(ContextCompat.getColor(this, R.color.color_52504f));
        }

        // 科室
        if (!TextUtils.isEmpty(applyData.docHosDept)) {
            departmentText.setText(applyData.docHosDept);
            departmentText.setTextColor(ContextCompat.getColor(this, R.color.color_52504f));
        }

        // 职称
        if (!TextUtils.isEmpty(applyData.docPost)) {
            postText.setText(applyData.docPost);
            postText.setTextColor(ContextCompat.getColor(this, R.color.color_52504f));
        }

        // 性别
        if (!TextUtils.isEmpty(applyData.docSex)) {
            setSexRadio(applyData.docSex);
        }

        // 身份证正面
        if (applyDetail.idCardImg1 != null) {
            applyData.idCardImg1 = buildFileKey(applyDetail.idCardImg1);
            ImageUtils.display(this, identityCardFrontImage, applyDetail.idCardImg1.downloadurl);
            imagePaths.put(identityCardFrontImage.getId(), applyDetail.idCardImg1.downloadurl);
        }

        // 工作证
        if (applyDetail.jobCardImg != null) {
            applyData.jobCardImg = buildFileKey(applyDetail.jobCardImg);
            ImageUtils.display(this, jobPictureFrontImage, applyDetail.jobCardImg.downloadurl);
            imagePaths.put(jobPictureFrontImage.getId(), applyDetail.jobCardImg.downloadurl);
        }

        // 资格证书1
        if (applyDetail.docCardImg1 != null) {
            applyData.docCardImg1 = buildFileKey(applyDetail.docCardImg1);
            ImageUtils.display(this, qualificationCertificate1Image, applyDetail.docCardImg1.downloadurl);
            imagePaths.put(qualificationCertificate1Image.getId(), applyDetail.docCardImg1.downloadurl);
        }

        // 资格证书2
        if (applyDetail.docCardImg2 != null) {
            applyData.docCardImg2 = buildFileKey(applyDetail.docCardImg2);
            ImageUtils.display(this, qualificationCertificate2Image, applyDetail.docCardImg2.downloadurl);
            imagePaths.put(qualificationCertificate2Image.getId(), applyDetail.docCardImg2.downloadurl);
        }

        // 执业证书1
        if (applyDetail.medicineCardImg1 != null) {
            applyData.medicineCardImg1 = buildFileKey(applyDetail.medicineCardImg1);
            ImageUtils.display(this, practicingCertificate1Image, applyDetail.medicineCardImg1.downloadurl);
            imagePaths.put(practicingCertificate1Image.getId(), applyDetail.medicineCardImg1.downloadurl);
        }

        // 执业证书2
        if (applyDetail.medicineCardImg2 != null) {
            applyData.medicineCardImg2 = buildFileKey(applyDetail.medicineCardImg2);
            ImageUtils.display(this, practicingCertificate2Image, applyDetail.medicineCardImg2.downloadurl);
            imagePaths.put(practicingCertificate2Image.getId(), applyDetail.medicineCardImg2.downloadurl);
        }

        updateNextButton();
    }

    /**
     * Any other value leaves both buttons unchecked, and the next button stays disabled.
     */
    private void setSexRadio(String text) {
        if ("男".equals(text)) {
            RadioButton rb = (RadioButton) sexGroup.getChildAt(0);
            rb.setChecked(true);
        } else if ("女".equals(text)) {
            RadioButton rb = (RadioButton) sexGroup.getChildAt(1);
            rb.setChecked(true);
        }
    }

    /**
     * Joins the image info into fileid_width_height_size; fileid "abc" with 640, 480 and 12345
     * gives "abc_640_480_12345".
     */
    private String buildFileKey(ApplyRecord.ImageInfo info) {
        StringBuilder sb = new StringBuilder();
        sb.append(info.fileid)
                .append("_")
                .append(info.width)
                .append("_")
                .append(info.height)
                .append("_")
                .append(info.size);
        return sb.toString();
    }
}
