/*
 * Collects a medical question, made of a required main case and up to seven optional supplementary
 * sections (each a TextImageSubmit text-and-image widget) plus gender, age and admission date, and
 * publishes it. checkAndSubmit validates the input and gathers every picked image whose upload
 * slot is still empty into pendingImageUrls. With none pending it calls submitQuestion at once;
 * otherwise ImageUploadTask uploads them, and UploadEvent callbacks fill the empty slots and count
 * outcomes until all succeed, which triggers submitQuestion. The outcome returns as a
 * QuestionPublishEvent that navigates away on success. Events arrive only between onStart and
 * onStop, while the fragment is registered on the default EventBus.
 */
package cn.lanvelio.doctor.business.question.publish;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.column.main.ColumnActivity;
import cn.lanvelio.doctor.business.doctor.detail.DocDetailActivity;
import cn.lanvelio.doctor.business.model.question.FocusDoctorInfo;
import cn.lanvelio.doctor.business.model.question.QuestionExtend;
import cn.lanvelio.doctor.business.model.question.QuestionExtendList;
import cn.lanvelio.doctor.business.question.QuestionImageEvent;
import cn.lanvelio.doctor.business.question.QuestionPublishParams;
import cn.lanvelio.doctor.framework.load.upload.UploadEvent;
import cn.lanvelio.doctor.framework.load.upload.ImageUploadTask;
import cn.lanvelio.doctor.framework.media.image.ImagePicker;
import cn.lanvelio.doctor.framework.media.image.ImageUploader;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;
import cn.lanvelio.doctor.framework.ui.dialog.LoadingDialogUtil;
import cn.lanvelio.doctor.framework.ui.widget.TextImageSubmit;
import cn.lanvelio.doctor.framework.ui.widget.ViewTitle;
import cn.lanvelio.doctor.framework.util.PopupHelper;
import cn.lanvelio.doctor.framework.util.PrefsHelper;
import cn.lanvelio.doctor.framework.util.network.NetworkUtils;
import cn.lanvelio.doctor.framework.util.string.StringUtils;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Description: 发布问题(专栏)
 */
public class PublishFastColumnFragment extends BaseFragment implements View.OnClickListener,ViewTitle.OnLeftTitleClickListener {

    /**
     * Key handed to the base class through getPageKey.
     */
    public static final String PAGE_KEY = "QuestionFragmentPublishFastColumn";
    private ViewTitle titleBar;
    private Button publishButton;// 发送问题
    /**
     * Becomes true only when a QuestionPublishEvent with ret 0 arrives; onDestroy checks it to
     * decide whether already-uploaded images still need handing off.
     */
    private boolean published = false;// 是否已发送问题

    private static final String DOCTOR_ARG = "doctor";
    private static final String PARENT_ID_ARG = "parent_id";
    private static final String FAMILY_ID_ARG = "family_id";

    /**
     * The permission callback reopens the image picker only while this is 0.
     */
    private int imagePickState = 0;// 选图状态
    private FocusDoctorInfo focusDoctor;// 关注的医生
    private boolean fromDoctor;// 是否从医院专家关注跳转
    /**
     * A value above DEFAULT_FLAG marks a follow-up question; it changes the title and, after
     * publishing, which refresh path runs.
     */
    private long parentId;// 追问所属经历的ID
    private long familyId;// 家庭ID
    /**
     * Threshold that parentId is compared against; 0 or below means a top-level question.
     */
    private static final int DEFAULT_FLAG = 0;// 默认值0

    /**
     * Reset to 0 in checkAndSubmit before each attempt; uploadedCount plus failedCount reaching
     * pendingImageUrls.size() means the batch has finished.
     */
    private int uploadedCount = 0;// 已经上传成功的图片数量
    private int failedCount = 0;// 上传失败图片数量
    private ImageUploadTask uploader;// 批量上传worker
    /**
     * Local image paths collected by checkAndSubmit; its size is the total that the upload
     * counters are compared against.
     */
    private List<String> pendingImageUrls = new ArrayList<>();// 待上传的图片url列表
    /**
     * Filled only by cacheUncachedImages from the non-empty upload URLs of every widget.
     */
    private List<String> uncachedUrls = new ArrayList<>();// 已上传待处理的urls
    /**
     * Index 0 is the main case and indexes 1 to 7 are the extras; initView fixes this order and
     * every loop in the class depends on it.
     */
    private List<TextImageSubmit> submitViews = new ArrayList<>();// 图文组件
    private TextImageSubmit mainCaseSubmit;// 主要经历
    private TextImageSubmit extraSubmit1;//补充经历1
    private TextImageSubmit extraSubmit2;//补充经历2
    private TextImageSubmit extraSubmit3;//补充经历3
    private TextImageSubmit extraSubmit4;//补充经历4
    private TextImageSubmit extraSubmit5;//补充经历5
    private TextImageSubmit extraSubmit6;//补充经历6
    private TextImageSubmit extraSubmit7;//补充经历7

    // 补充经历的类目编码，下标 i-1 对应 submitViews 中第 i 个图文组件(extraSubmit1-7)
    private String[] extendCodes = new String[] {"q_extend_1_main_suit",// 补充经历1
            "q_extend_2_history",// 补充经历2
            "q_extend_3_health_check",// 补充经历3
            "q_extend_4_assist_check",// 补充经历4
            "q_extend_5_indoor_check",// 补充经历5
            "q_extend_6_diagnose",// 补充经历6
            "q_extend_7_cure" // 补充经历7
    };

    /**
     * Holds the text chosen in the gender popup, empty until chosen; submitQuestion maps it to a
     * numeric sex code.
     */
    private String gender = "";// 性别
    /**
     * Set by the date picker as year-month-day with no zero padding, and sent unchanged as the
     * admission time; empty means not chosen.
     */
    private String hospitalizationTime = "";// 入院时间
    private int selectedYear;// 用户选定的年
    private int selectedMonth;// 用户选定的月
    private int selectedDay;// 用户选定的日
    private TextView hospitalizationTimeText;// 显示入院时间
    private EditText patientAgeInput;// 年龄
    /**
     * Kept in a field so that a tap while the dialog is already showing does not open a second
     * one.
     */
    private DatePickerDialog datePickerDialog;


    public PublishFastColumnFragment() {
        // The base fragment receives the layout id and inflates it.
        super(R.layout.question_fragment_publish_column);
    }

    /**
     * Only the parent and family ids are stored here, so instances built this way carry no
     * DOCTOR_ARG and initData leaves focusDoctor null and fromDoctor false.
     */
    public static PublishFastColumnFragment newInstance(long parentId, long familyId) {
        PublishFastColumnFragment fragment = new PublishFastColumnFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(PARENT_ID_ARG, parentId);
        bundle.putLong(FAMILY_ID_ARG, familyId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initView() {
        titleBar = viewHelper.getView(R.id.question_publish_fast_title);
        hospitalizationTimeText = viewHelper.getView(R.id.hospitalization_time);
        patientAgeInput = viewHelper.getView(R.id.patient_age);
        publishButton = viewHelper.getView(R.id.question_publish_btn);

        // 主要经历
        mainCaseSubmit = viewHelper.getView(R.id.main_case);
        mainCaseSubmit.setFrgment(this);
        // The order of these adds decides the submitViews indexes: main case at 0, then extra1 to
        // extra7 at 1 to 7, which is what extendCodes[i - 1] relies on.
        submitViews.add(mainCaseSubmit);

        // 补充经历1
        extraSubmit1 = viewHelper.getView(R.id.extra1);
        extraSubmit1.setFrgment(this);
        submitViews.add(extraSubmit1);

        // 补充经历2
        extraSubmit2 = viewHelper.getView(R.id.extra2);
        extraSubmit2.setFrgment(this);
        submitViews.add(extraSubmit2);

        // 补充经历3
        extraSubmit3 = viewHelper.getView(R.id.extra3);
        extraSubmit3.setFrgment(this);
        submitViews.add(extraSubmit3);

        // 补充经历4
        extraSubmit4 = viewHelper.getView(R.id.extra4);
        extraSubmit4.setFrgment(this);
        submitViews.add(extraSubmit4);

        // 补充经历5
        extraSubmit5 = viewHelper.getView(R.id.extra5);
        extraSubmit5.setFrgment(this);
        submitViews.add(extraSubmit5);

        // 补充经历6
        extraSubmit6 = viewHelper.getView(R.id.extra6);
        extraSubmit6.setFrgment(this);
        submitViews.add(extraSubmit6);

        // 补充经历7
        extraSubmit7 = viewHelper.getView(R.id.extra7);
        extraSubmit7.setFrgment(this);
        submitViews.add(extraSubmit7);

    }

    @Override
    public void initData() {
        // Without arguments the fields keep their defaults: parentId and familyId stay 0 and
        // focusDoctor stays null.
        if (getArguments() != null) {
            focusDoctor = getArguments().getParcelable(DOCTOR_ARG);
            parentId = getArguments().getLong(PARENT_ID_ARG);
            familyId = getArguments().getLong(FAMILY_ID_ARG);

            if (focusDoctor != null) {
                // fromDoctor is only ever set here, so it is true exactly when a doctor parcelable
                // was passed in.
                fromDoctor = true;
            }

            // Only a positive parentId switches the title to the follow-up wording.
            if (parentId > DEFAULT_FLAG) {
                titleBar.setCenterText(getString(R.string.question_append));//追问
            }
        }
    }

    @Override
    public void initListener() {
        titleBar.setOnLeftTitleClickListener(this);
        viewHelper.setOnClickListener(R.id.gender_layout, this);

        // 入院时间的点击监听
        viewHelper.setOnClickListener(R.id.hospitalization_time_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar cal = Calendar.getInstance();
                // A new dialog is built only when none is showing, and it always opens on today's
                // date taken from the Calendar above.
                if (datePickerDialog == null || !datePickerDialog.isShowing()) {
                    datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            selectedYear = year;
                            selectedMonth = monthOfYear;
                            selectedDay = dayOfMonth;

                            // DatePicker months are 0-based, so 1 is added: monthOfYear 0 is shown
                            // and stored as month 1.
                            String time = selectedYear + "-" + (selectedMonth + 1) + "-" + selectedDay;
                            hospitalizationTimeText.setText(time);
                            hospitalizationTime = time;
                        }
                    }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));

                    datePickerDialog.show();
                }
            }
        });

        publishButton.setOnClickListener(this);
    }

    /**
     * 权限回调处理
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Request code 1 is the only one handled; on a grant the picker is reopened on the first
        // widget still flagged as selecting an image, and if none is flagged nothing happens.
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && imagePickState == 0) {
                    for (TextImageSubmit textImageSubmit : submitViews) {
                        if (textImageSubmit.getIsSelectedImage()) {
                            textImageSubmit.openImage();
                            return;
                        }
                    }
                    return;
                }
                // Reached when the grant check fails, and shows a permission-denied toast.
                showToastShort(R.string.permission_denied);
                break;
        }
    }

    @Override
    public void onUpdateResume() {
        // Re-enables publishing whenever the page resumes, since checkAndSubmit disables the
        // button while a submit is in progress.
        publishButton.setEnabled(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The isRegistered check keeps the fragment from being registered on EventBus twice across
        // repeated onStart calls.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // An unpublished draft may already have uploaded images; these are handed to ImageUploader
        // before the fragment goes away.
        if (!published) {// 未发布时处理已上传的图片
            cacheUncachedImages();
        }
        super.onDestroy();
    }

    /**
     * 未发布且有网络时，将各图文组件中已上传的图片地址逐一交给 ImageUploader 处理
     */
    private void cacheUncachedImages() {
        // Runs only with a network connection; empty upload slots are skipped, so only images that
        // actually finished uploading are handed on.
        if (!published && NetworkUtils.getNetworkType() != NetworkUtils.NETWORK_NONE) {
            for (int i = 0; i < submitViews.size(); i++) {
                if (submitViews.get(i).getUploadUrls().size() > 0) {
                    for (int j = 0; j < submitViews.get(i).getUploadUrls().size(); j++) {
                        if (!StringUtils.isEmpty(submitViews.get(i).getUploadUrls()
                                .get(j)))
                            uncachedUrls.add(submitViews.get(i).getUploadUrls().get(j));
                    }
                }
            }

            if (uncachedUrls.size() > 0) {
                for (String url : uncachedUrls) {
                    // Each collected URL gets its own ImageUploader instance built with the
                    // current activity.
                    new ImageUploader(getActivity(), url).uploadImage(url);
                }
            }
        }
    }

    /**
     * 处理上传图片事件
     */
    public void onEventMainThread(UploadEvent uploadEvent) {
        // Locks on the fragment while the counters and upload slots are updated, so the count
        // checks see one event's changes at a time.
        synchronized (this) {
            switch (uploadEvent.getRet()) {
                // Counts one failed image; once failures plus successes cover the whole batch, the
                // loading dialog is closed and an upload-failure toast shown.
                case -11:
                    failedCount++;
                    if (failedCount + uploadedCount == pendingImageUrls.size()) {
                        LoadingDialogUtil.hideLoading(getActivity());
                        publishButton.setEnabled(true);
                        showToastShort(R.string.upload_fail);
                    }
                    break;
                // These codes end the attempt at once with the message carried by the event and
                // re-enable the button.
                case -1:
                case 2:
                case 3:
                    LoadingDialogUtil.hideLoading(getActivity());
                    publishButton.setEnabled(true);
                    Toast.makeText(getContext(), uploadEvent.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
                // Success: the uploaded URL goes into the first widget slot whose image path
                // contains the event's local path and whose upload slot is still empty, so two
                // slots holding the same picture are filled one per event.
                case 0:
                    boolean hasPutResult = false;
                    for (int i = 0; i < submitViews.size(); i++) {// 外层遍历submitViews
                        if (!hasPutResult) {// 只填入一个位置
                            for (int j = 0; j < submitViews.get(i).getUploadUrls().size(); j++) {// 内层遍历uploadUrls
                                // imageUrls and uploadUrls are read at the same index j, so each
                                // widget must keep both lists the same length.
                                if (submitViews.get(i).getImageUrls().get(j)
                                        .contains(uploadEvent.getLocalPath()) // 事件中的本地路径对应 imageUrls 中的地址
                                        && StringUtils.isEmpty(submitViews.get(i).getUploadUrls()
                                        .get(j))){//通过比较上传返回的图片本地地址找到uploadUrls对应位置
                                    submitViews.get(i).getUploadUrls().set(j, uploadEvent.getUploadUrl()); // 将uploadUrls的占位处填入上传后的地址
                                    hasPutResult = true;
                                    break;
                                }
                            }
                        } else {
                            break;// 已找到占位的话，直接跳过循环
                        }
                    }

                    // Example with 3 pending images: success, failure, success gives uploadedCount
                    // 2 and failedCount 1, a sum of 3, so the failure toast is shown and nothing
                    // is published; three successes call submitQuestion and leave the loading
                    // dialog up until the publish event.
                    uploadedCount++;
                    if (uploadedCount == pendingImageUrls.size()) {// 全部图片上传成功
                        submitQuestion();// 上传成功发布提问
                    } else if (failedCount + uploadedCount == pendingImageUrls.size()) {
                        LoadingDialogUtil.hideLoading(getActivity());// 全部处理完但有图片上传失败
                        publishButton.setEnabled(true);
                        showToastShort(R.string.upload_fail);
                    }
                    break;
                // Any other code closes the loading dialog and re-enables the button without a
                // message.
                default:
                    LoadingDialogUtil.hideLoading(getActivity());
                    publishButton.setEnabled(true);
                    break;
            }
        }
    }

    /**
     * 发布结果事件处理
     * */
    public void onEventMainThread(QuestionPublishEvent event) {
        // Only results for flag 9236, the flag submitQuestion passes to QuestionPublishRequest,
        // are handled here.
        if (event.getPageFlag() == 9236) {
            LoadingDialogUtil.hideLoading(getActivity());
            hideSoftInput();
            if (event.getRet() == 0) {
                published = true;
                // Navigation waits 1000 ms after a successful publish.
                rootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A top-level question sets a saved refresh flag, while a follow-up posts
                        // a BaseResultEvent with flag 5134 instead.
                        if (parentId <= DEFAULT_FLAG) {//非追问，第一级
                            PrefsHelper.getInstance().saveBoolean("global_is_need_refresh_case", true, Boolean.valueOf(true));
                        } else {//追问，第二级列表
                            BaseResultEvent resultEvent = new BaseResultEvent();
                            resultEvent.setPageFlag(5134);//刷新问题列表事件
                            EventBus.getDefault().post(resultEvent);
                        }
                        // The activity can be gone by the time the delayed task runs, so the
                        // navigation below is skipped in that case.
                        if (getActivity() == null) {
                            return;
                        }
                        // The doctor detail page takes priority, then the column page for a
                        // returned question id above 0, and otherwise the page simply goes back.
                        if (fromDoctor) {//从关注专家跳转，返回医生详情页
                            Intent intent = new Intent(getActivity(), DocDetailActivity.class);
                            intent.putExtra("OPEN_ID", focusDoctor.getDoctorOpenId());
                            startActivity(intent);
                            getActivity().finish();
                        } else if (event.getQuestionId() > 0 && getActivity() != null) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("page_flag", 9223);
                            bundle.putString("question_openid", event.getQuestionId() + "");
                            bundle.putBoolean("isNewPublishQuestion", true);
                            goNextActivity(ColumnActivity.class, bundle);
                            getActivity().finish();
                        } else {
                            onBackPressed();
                        }
                    }
                }, 1000);
            } else if (event.getRet() == 2
                    || event.getRet()== 3
                    || event.getRet() == -1) {
                showToastShort(event.getMsg());
                publishButton.setEnabled(true);
            }
        }
    }

    /**
     * 图片事件回调
     */
    public void onEventMainThread(QuestionImageEvent event) {
        // Only type 2 events are handled, and they go to the first widget currently in
        // image-editing state.
        if (event.getType() == 2) {
            for (TextImageSubmit item : submitViews) {
                if (item.getIsEditImage()) {
                    item.setOnEventMainThread(event);
                    break;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gender_layout:
                hideSoftInput();
                // The gender text currently on screen is passed in, and the chosen string is both
                // shown and stored in gender.
                PopupHelper.showGenderPopup(rootView, getActivity(), viewHelper.getText(R.id.gender), new PopupHelper.SelectionCallback() {
                    @Override
                    public void onSelected(String str, int pos) {
                        viewHelper.setText(R.id.gender, str);
                        gender = str;
                    }

                    @Override
                    public void onDismissed() {
                    }
                });
                break;
            case R.id.question_publish_btn:
                checkAndSubmit();
                break;
            default:
                break;
        }
    }

    /**
     * 调用提问接口,发布提问
     */
    private void submitQuestion() {
        // Assembles the request from the widgets, whose upload slots must by now hold uploaded
        // URLs, and the patient fields.
        QuestionPublishParams publishParams = new QuestionPublishParams();
        publishParams.setParentId(parentId);
        // The description text is read from the disease_desc view, while its images come from
        // submitViews index 0.
        publishParams.setContent(viewHelper.getText(R.id.disease_desc));//病情描述,下标0
        publishParams.setImages(submitViews.get(0).getUploadUrls());//病情描述图片,下标0

        // Without a doctor or a doctor open id, an empty string is sent as the target doctor.
        if (focusDoctor != null && !StringUtils.isEmpty(focusDoctor.getDoctorOpenId())) {
            publishParams.setToDocOpenId(focusDoctor.getDoctorOpenId());
        } else {
            publishParams.setToDocOpenId("");
        }

        publishParams.setDeptIds("");

        List<QuestionExtend> questionExtends = new ArrayList<>();//补充经历
        QuestionExtend extend;
        for (int i = 1; i < submitViews.size(); i++) {//submitView数量大于下面的extendCode数量,从0开始填到extendCodes里会越界
            // An extra section is sent only if its category is checked and it has images or valid
            // text; for example i = 3, extraSubmit3, is sent with extendCodes[2].
            if (submitViews.get(i).isCategoryChecked() && (submitViews.get(i).getUploadUrls().size() > 0 || submitViews.get(i).isContentValid())) {
                extend = new QuestionExtend();
                extend.setContent(submitViews.get(i).getEditTextString());
                extend.setImgs(submitViews.get(i).getUploadUrls());
                extend.setCode(extendCodes[i - 1]);
                questionExtends.add(extend);
            }
        }
        QuestionExtendList questionExtendList = new QuestionExtendList();
        questionExtendList.setList(questionExtends);
        publishParams.setExtendList(questionExtendList);
        // The chosen text is compared against the localized male and female strings: male gives 0,
        // female gives 1, and an empty or other value gives -1.
        if (gender.equals(getString(R.string.male))) {//性别
            publishParams.setSex(0);
        } else if (gender.equals(getString(R.string.female))) {
            publishParams.setSex(1);
        } else {
            publishParams.setSex(-1);
        }

        // The age text is parsed with parseIntSafe rather than Integer.parseInt.
        publishParams.setAge(StringUtils.parseIntSafe(patientAgeInput.getText().toString()));//患者年龄
        publishParams.setEnterHosTime(hospitalizationTime);//入院时间

        publishParams.setFamilyId(familyId);

        // The 9236 given here is the flag that the QuestionPublishEvent handler filters on.
        QuestionPublishRequest request = new QuestionPublishRequest(9236);
        request.saveQuestion(publishParams);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picked image list is given only to the first widget flagged as selecting an image.
        List<String> list = ImagePicker.getInstance().onPickResult(requestCode,
                resultCode, data);
        for (TextImageSubmit item : submitViews) {
            if (item.getIsSelectedImage()) {
                item.setOnActivityResult(list);
                break;
            }
        }
    }

    @Override
    public void onLeftClick() {
        // Sends a synthetic back key to BaseActivity.onKeyDown, so the title's back button behaves
        // like the device back key.
        hideSoftInput();
        if (getContext() instanceof BaseActivity) {
            KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
            ((BaseActivity) getContext()).onKeyDown(KeyEvent.KEYCODE_BACK, keyEvent);
        }
    }

    /**
     * 检查并且提交
     */
    private void checkAndSubmit() {
        // State from an earlier attempt is cleared so the counters match only this batch.
        pendingImageUrls.clear();
        uploadedCount = 0;
        failedCount = 0;

        int needUploadMainCaseCount = 0;
        // An empty upload slot means that image is not uploaded yet; its local path is taken from
        // imageUrls at the same index.
        for (int k = 0; k < mainCaseSubmit.getUploadUrls().size(); k++) {// 状态为空的上传URL填入，准备上传
            if (StringUtils.isEmpty(mainCaseSubmit.getUploadUrls().get(k))) {
                pendingImageUrls.add(mainCaseSubmit.getImageUrls().get(k));
                needUploadMainCaseCount++;
            }
        }
        boolean isMainCaseInputValid = mainCaseSubmit.isContentValid();
        if (!isMainCaseInputValid) {//病情描述非空检验
            showToastShort(R.string.question_publish_comment_is_empty);
        } else {//补充经历非空值检验
            int needUploadOtherCaseCount = 0;
            int otherCorrectCount = 0;
            for (int i = 1; i < submitViews.size(); i++) {
                for (int j = 0; j < submitViews.get(i).getUploadUrls().size(); j++) {
                    // Images in unchecked categories are neither queued nor, in submitQuestion,
                    // sent.
                    if (submitViews.get(i).isCategoryChecked() && StringUtils.isEmpty(submitViews.get(i).getUploadUrls().get(j))) {//类目已打开
                        pendingImageUrls.add(submitViews.get(i).getImageUrls().get(j));
                        needUploadOtherCaseCount++;
                    }
                }
                if (submitViews.get(i).isCategoryChecked() && submitViews.get(i).isContentValid()) {
                    otherCorrectCount++;
                }
            }

            // Once any patient field or extra section is filled in, all three patient fields
            // become required, and the age must parse to 1 to 120, so an age of 0 or 121 is
            // rejected.
            if (needUploadOtherCaseCount > 0 || otherCorrectCount > 0 || !StringUtils.isEmpty(gender) || !StringUtils.isEmpty(patientAgeInput.getText().toString()) || !StringUtils.isEmpty(hospitalizationTime)) {
                if (StringUtils.isEmpty(gender)) {
                    showToastShort(R.string.question_publish_please_input_sex);
                    return;
                }
                if (StringUtils.isEmpty(patientAgeInput.getText().toString())) {
                    showToastShort(R.string.question_publish_please_input_age);
                    return;
                }
                if (StringUtils.isEmpty(hospitalizationTime)) {
                    showToastShort(R.string.question_publish_please_input_hospitalization_time);
                    return;
                }
                if (StringUtils.parseIntSafe(patientAgeInput.getText().toString()) < 1
                        || StringUtils.parseIntSafe(patientAgeInput.getText().toString()) > 120) {
                    showToastShort(R.string.question_publish_please_input_age_error);
                    return;
                }
            }

            // Publishing continues when the patient fields are all empty or some extra section has
            // content or pending images. For example, gender, age 30 and a date with no extras
            // pass the checks above but end at the final toast.
            if ((StringUtils.isEmpty(gender) && StringUtils.isEmpty(patientAgeInput.getText().toString()) && StringUtils.isEmpty(hospitalizationTime))
                    || (otherCorrectCount > 0 || needUploadOtherCaseCount > 0)) {
                // Every widget, checked or not, that holds images but no valid text blocks
                // publishing.
                for (TextImageSubmit item : submitViews) {
                    if (item.getUploadUrls().size() > 0 && !item.isContentValid()) {
                        showToastShort(R.string.question_publish_please_input_item_for_column);
                        return;
                    }
                }
                // The button stays disabled until a failure path or onUpdateResume enables it
                // again.
                publishButton.setEnabled(false);
                if (needUploadOtherCaseCount == 0 && needUploadMainCaseCount == 0) {// 无需上传图片，直接上传提问
                    submitQuestion();
                } else {// 图片批量上传处理
                    uploader = new ImageUploadTask(getActivity(), pendingImageUrls, 3);
                    uploader.start();
                }
                // The loading dialog is closed by the upload and publish event handlers.
                LoadingDialogUtil.showLoading(getActivity());
            } else {
                showToastShort(R.string.question_publish_please_input_item);
            }
        }
    }

    @Override
    protected String getPageKey() {
        return PAGE_KEY;
    }
}
