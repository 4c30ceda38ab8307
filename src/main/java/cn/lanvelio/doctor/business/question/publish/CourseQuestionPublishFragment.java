/*
 * Lets a user compose and publish a question that may be tied to a course, a chosen doctor or an
 * existing question being appended to. The form collects text of up to 1000 characters, up to nine
 * images in a grid with a trailing add-image placeholder, departments and an anonymity flag. Extra
 * details are gathered on a separate screen and passed through a JSON draft in the app cache,
 * which is cleared when the form opens and after a successful publish. Publishing first uploads
 * local images with an upload task and counts the resulting EventBus upload events, then sends the
 * request once every image has succeeded. The result comes back as another EventBus event that
 * drives navigation; EventBus is registered only between onStart and onStop, so events posted
 * while the fragment is stopped are not received.
 */
package cn.lanvelio.doctor.business.question.publish;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.business.column.main.ColumnActivity;
import cn.lanvelio.doctor.business.center.focus.CenterFocusFragment;
import cn.lanvelio.doctor.business.common.UploadImageAdapter;
import cn.lanvelio.doctor.business.doctor.detail.DocDetailActivity;
import cn.lanvelio.doctor.business.model.common.user.User;
import cn.lanvelio.doctor.business.model.question.FocusDoctorInfo;
import cn.lanvelio.doctor.business.model.question.QuestionDepartmentList;
import cn.lanvelio.doctor.business.model.question.QuestionExtend;
import cn.lanvelio.doctor.business.model.question.QuestionExtendList;
import cn.lanvelio.doctor.business.model.question.QuestionPublishModel;
import cn.lanvelio.doctor.business.question.QuestionImageEvent;
import cn.lanvelio.doctor.business.question.QuestionPublishImageFragment;
import cn.lanvelio.doctor.business.question.QuestionPublishParams;
import cn.lanvelio.doctor.business.question.publish.more.QuestionMoreFragment;
import cn.lanvelio.doctor.business.question.publish.department.QuestionDepartmentFragment;
import cn.lanvelio.doctor.constants.Constants;
import cn.lanvelio.doctor.framework.log.Logger;
import cn.lanvelio.doctor.framework.load.upload.UploadEvent;
import cn.lanvelio.doctor.framework.load.upload.ImageUploadTask;
import cn.lanvelio.doctor.framework.media.image.ImagePicker;
import cn.lanvelio.doctor.framework.media.image.ImageUploader;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;
import cn.lanvelio.doctor.framework.ui.base.FragmentNavigator;
import cn.lanvelio.doctor.framework.ui.dialog.BaseDialogFragment;
import cn.lanvelio.doctor.framework.ui.dialog.DialogHelper;
import cn.lanvelio.doctor.framework.ui.dialog.LoadingDialogUtil;
import cn.lanvelio.doctor.framework.ui.listview.noscroll.MyGridView;
import cn.lanvelio.doctor.framework.ui.widget.ViewTitle;
import cn.lanvelio.doctor.framework.util.PrefsHelper;
import cn.lanvelio.doctor.framework.util.statusbar.ScreenUtils;
import cn.lanvelio.doctor.framework.util.cache.AppCache;
import cn.lanvelio.doctor.framework.util.network.NetworkUtils;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 概述：医生端提问界面
 */
public class CourseQuestionPublishFragment extends BaseFragment implements OnClickListener, ViewTitle.OnLeftTitleClickListener {

    /**
     * Page key returned by getPageKey.
     */
    public final static String PAGE_TAG = "QuestionFromCourseFragment";

    /**
     * Argument bundle keys read back in initData; a missing parent id reads as 0 and a missing
     * ask-for-who flag reads as true.
     */
    private static final String DOCTOR_KEY = "doctor";
    private static final String PARENT_ID_KEY = "parent_id";
    public static final String COURSE_OPEN_ID_KEY = "courseOpenId";
    public static final String SHOW_ASK_FOR_WHO_KEY = "isShow_ask_for_who";

    private ViewTitle titleView;
    private EditText diseaseDesc;
    private MyGridView imageGrid;
    private CheckBox anonymousBox;
    /** 发布问题 */
    private Button publishButton;
    private UploadImageAdapter imageAdapter;

    /**
     * Image cap: the grid holds at most nine images, and the add-image placeholder is dropped from
     * imagePaths when this count is reached.
     */
    private static final int MAX_IMAGE_COUNT = 9;
    /**
     * Character cap, enforced by truncation in the text watcher and checked again in
     * validateAndPublish.
     */
    private static final int MAX_CONTENT_LENGTH = 1000;
    /**
     * When false, the ask-for-who row is hidden and a passed doctor is neither shown nor used to
     * return to the doctor page, although submitQuestion still sends it as the recipient.
     */
    private boolean showAskForWho = true;
    /**
     * Grid backing list: image paths in order, followed by the string add_image_flag as a
     * placeholder tile while fewer than nine images are present. Its size is therefore imageCount
     * plus one, except at the cap, where it equals imageCount.
     */
    private List<String> imagePaths = new ArrayList<String>();
    /**
     * Number of leading entries in imagePaths treated as already on the server; uploads start
     * after them.
     */
    private int remoteImageCount = 0;
    /**
     * Number of real images in imagePaths, not counting the placeholder.
     */
    private int imageCount = 0;
    /**
     * Per-attempt tallies of upload results (this field and failedUploadCount). They are reset in
     * validateAndPublish and compared against needUploadCount in the UploadEvent handler.
     */
    private int uploadedCount = 0;
    /**
     * Number of local images still to upload; picking raises it and deleting lowers it.
     */
    private int needUploadCount = 0;
    private int failedUploadCount = 0;
    /**
     * Server URLs of the images uploaded in the current attempt; these are sent as the question's
     * images.
     */
    private List<String> uploadedUrls = new ArrayList<String>();
    /**
     * Department choices with their selection flags; a posted QuestionDepartmentList replaces the
     * whole list.
     */
    private QuestionDepartmentList departmentList = new QuestionDepartmentList();
    /**
     * Comma-separated ids of the selected departments, rebuilt by showDepartments and sent as
     * deptIds.
     */
    private StringBuilder deptIdsBuilder = new StringBuilder();
    /**
     * Draft model. It is usually replaced by parsing the cached JSON before use, so changes to it
     * only persist once they are saved back to the cache.
     */
    private QuestionPublishModel publishModel;
    /**
     * Reads and writes the draft file cache_file_default under Constants.FILE_DIR.
     */
    private AppCache cacheHelper;
    /**
     * Set on a successful publish so that onDestroy skips uploading the draft's extension images.
     */
    private boolean published = false;
    /**
     * Recipient doctor, taken from the arguments or chosen in the focus list; its open id is sent
     * with the question.
     */
    private FocusDoctorInfo doctorInfo;
    // 是否是从详情页面过来的
    private boolean isFromDoctor;
    /**
     * Id of the question being appended to; any value above 0 switches the form into append mode.
     */
    private long parentId;
    /**
     * Course open id from the arguments, sent unchanged with the question; it is null when absent.
     */
    private String courseOpenId;
    private boolean isModify;
    /**
     * Action to resume once storage permission is granted. Both permission requests use request
     * code PERMISSION_FOR_PUBLISH, so this field, not the code, tells the two cases apart.
     */
    private static final int PERMISSION_FOR_PICK = 0; // 使用图片选择器的权限验证
    private static final int PERMISSION_FOR_PUBLISH = 1;
    private int permissionAction = PERMISSION_FOR_PICK;


    public CourseQuestionPublishFragment() {
        super(R.layout.fragment_question_from_course);
    }

    /**
     * Builds a form addressed to a doctor. The ask-for-who flag is not put in the arguments, so it
     * defaults to true: the doctor is shown and becomes the return target after publishing.
     */
    public static CourseQuestionPublishFragment newInstanceWithDoctor(FocusDoctorInfo doctorInfo) {
        CourseQuestionPublishFragment fragment = new CourseQuestionPublishFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(DOCTOR_KEY, doctorInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Builds an append form for an existing question. Department selection becomes optional, and
     * the ask, extra-info and anonymity controls are hidden.
     */
    public static CourseQuestionPublishFragment newInstanceWithParent(long parentId) {
        CourseQuestionPublishFragment fragment = new CourseQuestionPublishFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(PARENT_ID_KEY, parentId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Builds a form for a course. The course id is sent with the question, and isShow_ask_for_who
     * decides whether the doctor row appears and is used for navigation.
     */
    public static CourseQuestionPublishFragment newInstanceForCourse(String courseId, boolean isShow_ask_for_who, FocusDoctorInfo doctorInfo) {
        CourseQuestionPublishFragment fragment = new CourseQuestionPublishFragment();
        Bundle bundle = new Bundle();
        bundle.putString(COURSE_OPEN_ID_KEY, courseId);
        bundle.putBoolean(SHOW_ASK_FOR_WHO_KEY, isShow_ask_for_who);
        bundle.putParcelable(DOCTOR_KEY, doctorInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected String getPageKey() {
        return PAGE_TAG;
    }

    @Override
    public void initView() {
        titleView = viewHelper.findView(R.id.question_publish_fast_title);
        diseaseDesc = viewHelper.findView(R.id.disease_desc);
        imageGrid = viewHelper.findView(R.id.grid);
        anonymousBox = viewHelper.findView(R.id.anonymity);
        publishButton = viewHelper.findView(R.id.question_publish_btn);
    }

    @Override
    public void initData() {
        publishModel = new QuestionPublishModel();
        // The draft file is cleared right after the cache helper is created, so each form starts
        // without extension details from an earlier session.
        cacheHelper = new AppCache(getContext());
        // 清空缓存
        cacheHelper.clearCache(Constants.FILE_DIR, "cache_file_default");

        User user = BaseApplication.getInstance().getUserCache();
        // The anonymity checkbox appears only for a logged-in user whose isAuthed value is 1;
        // append mode hides it again below.
        if (user != null && user.getIsAuthed()==1){
            viewHelper.setVisibility(R.id.anonymity, View.VISIBLE);
        }else {
            viewHelper.setVisibility(R.id.anonymity, View.GONE);
        }


        if (getArguments() != null) {
            doctorInfo = getArguments().getParcelable(DOCTOR_KEY);
            parentId = getArguments().getLong(PARENT_ID_KEY);
            courseOpenId = getArguments().getString(COURSE_OPEN_ID_KEY);
            showAskForWho = getArguments().getBoolean(SHOW_ASK_FOR_WHO_KEY,true);
            //如果是从医生详情界面过来的，直接显示该医生的信息
            if (doctorInfo != null && showAskForWho) {
                // isFromDoctor makes a successful publish reopen this doctor's detail page.
                isFromDoctor = true;
                showDoctorInfo();
            }
            // Append mode hides the recipient, extra-info and anonymity controls and swaps the
            // hint and title texts.
            if (parentId > 0) {
                viewHelper.setVisibility(R.id.ask_fuc_layout, View.GONE);
                viewHelper.setVisibility(R.id.question_add_more_layout, View.GONE);
                viewHelper.setVisibility(R.id.anonymity, View.GONE);
                diseaseDesc.setHint(R.string.question_publish_append_hint);
                titleView.setCenterText(getString(R.string.question_append));
            }
        }
        // On a fresh fragment imageCount is 0, so the placeholder tile is added as the only entry.
        if (imageCount < MAX_IMAGE_COUNT) {
            imagePaths.add("add_image_flag");
        }
        if(isModify){
            titleView.setRightText(getString(R.string.question_modify));
        }
        // Deleting from the grid asks for confirmation first. This callback treats the tile as a
        // local image, so only needUploadCount is lowered.
        imageAdapter = new UploadImageAdapter(getActivity(), imagePaths, MAX_IMAGE_COUNT, new UploadImageAdapter.DeleteImageCallback() {
            @Override
            public void deleteImage(final int position) {
                new DialogHelper.DialogBuilder(CourseQuestionPublishFragment.this.getActivity(), DialogHelper.DialogType.TWO_BUTON)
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
                                // At the cap the placeholder has been removed, so it is restored
                                // before the deletion. For example, nine images (size 9) become 10
                                // entries, and removing position 3 leaves eight images plus the
                                // placeholder.
                                if (imageCount == MAX_IMAGE_COUNT) {
                                    imagePaths.add("add_image_flag");
                                }
                                needUploadCount--;
                                imageCount--;
                                imagePaths.remove(position);
                                imageAdapter.updateImageGridView(imageCount);
                                dialog.dismiss();
                            }
                        }).build().showDialog();
            }
        });
        imageGrid.setAdapter(imageAdapter);
    }

    /**
     * Shows the doctor's name, followed by the position in full-width parentheses when a position
     * exists.
     */
    private void showDoctorInfo() {
        StringBuilder name = new StringBuilder();
        name.append(doctorInfo.getDoctorName());
        if (!StringUtils.isEmpty(doctorInfo.getDoctorPosition())) {
            name.append("（");
            name.append(doctorInfo.getDoctorPosition());
            name.append("）");
        }
        viewHelper.setText(R.id.ask_for_select, name.toString());
    }

    /**
     * Rebuilds both the department label and deptIdsBuilder from the selected entries. The label
     * names at most two departments and adds an ellipsis after the second, while the ids of every
     * selected entry except -1 are joined by commas. Example: selecting A(3), B(5) and C(7) gives
     * the label A、B... and the ids 3,5,7.
     */
    private void showDepartments() {
        StringBuilder departmentNames = new StringBuilder();
        // Cleared first so that a new selection replaces the ids instead of appending to them.
        deptIdsBuilder.setLength(0);

        int count = 0;
        if (departmentList.getList().size() >= 0) {
            for (int index = 0; index < departmentList.getList().size(); index++) {
                if (departmentList.getList().get(index).isSelected()) {
                    count++;
                    if (count == 1) {
                        if (departmentList.getList().get(index).getId() != -1) {
                            deptIdsBuilder.append(departmentList.getList().get(index).getId());
                        }
                        departmentNames.append(departmentList.getList().get(index).getName());
                    } else if (count == 2) {
                        departmentNames.append("、");
                        departmentNames.append(departmentList.getList().get(index).getName());
                        departmentNames.append("...");
                        if (departmentList.getList().get(index).getId() != -1) {
                            deptIdsBuilder.append(",");
                            deptIdsBuilder.append(departmentList.getList().get(index).getId());
                        }
                    } else {
                        if (departmentList.getList().get(index).getId() != -1) {
                            deptIdsBuilder.append(",");
                            deptIdsBuilder.append(departmentList.getList().get(index).getId());
                        }
                    }
                }
            }
        }
        viewHelper.setText(R.id.department_select, departmentNames.toString());
    }

    @Override
    public void initListener() {
        titleView.setOnLeftTitleClickListener(this);
        viewHelper.setOnClickListener(R.id.question_add_more_layout, this);
        viewHelper.setOnClickListener(R.id.department_layout, this);

        if(showAskForWho) {
            viewHelper.setVisibility(R.id.ask_for_who_layout,View.VISIBLE);
            viewHelper.setOnClickListener(R.id.ask_for_who_layout, this);
        }else{
            viewHelper.setVisibility(R.id.ask_for_who_layout,View.GONE);
        }
        publishButton.setOnClickListener(this);
        // Keeps the text at or under 1000 characters. setText on truncation fires this watcher
        // again with exactly 1000 characters, which then takes the else branch and updates the
        // counter.
        diseaseDesc.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length() > MAX_CONTENT_LENGTH) {
                    String subString = s.toString().substring(0, MAX_CONTENT_LENGTH);
                    diseaseDesc.setText(subString);
                    diseaseDesc.setSelection(diseaseDesc.getText().length());
                    viewHelper.setText(R.id.inputed_number, MAX_CONTENT_LENGTH + "/" + MAX_CONTENT_LENGTH);
                    showToastShort(R.string.question_exception_content_length);
                } else {
                    viewHelper.setText(R.id.inputed_number, s.toString().length() + "/" + MAX_CONTENT_LENGTH);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // EditText内容可滚动时，禁止父布局拦截触摸事件
        diseaseDesc.setOnTouchListener( new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.disease_desc){
                    // While the text can scroll, the parent is kept from intercepting touches so
                    // that drags scroll the text; ACTION_UP releases this. Returning false lets
                    // the EditText still handle the event itself.
                    if (ScreenUtils.canScrollText(diseaseDesc)) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
                return false;
            }
        });
        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Storage permission is required before picking or previewing. Without it, PICK is
                // recorded and the method returns; the picker then opens from
                // onRequestPermissionsResult once permission is granted.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    permissionAction = PERMISSION_FOR_PICK;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                PERMISSION_FOR_PUBLISH);
                    }
                    return;
                }
                String url = imagePaths.get(position);
                // The last tile is the placeholder only while under the cap; it opens the picker
                // limited to the remaining slots, so 7 images allow 2 more. Any other tile opens a
                // preview of that path and position.
                if (position == imagePaths.size() - 1 && imageCount < MAX_IMAGE_COUNT) {
                    ImagePicker.getInstance().pickFromFragment(CourseQuestionPublishFragment.this, MAX_IMAGE_COUNT - imageCount);
                } else {
                    FragmentNavigator.addFragmentDefault(getActivity().getSupportFragmentManager(),
                            QuestionPublishImageFragment.newInstance(url, position), "QuestionFragmentPublishImage");
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code PERMISSION_FOR_PUBLISH is used by this fragment, and permissionAction
        // chooses between resuming the extra-info flow and opening the picker. A refusal in either
        // case shows the same toast.
        if (requestCode == PERMISSION_FOR_PUBLISH) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED && permissionAction == PERMISSION_FOR_PUBLISH) {

                // Same draft snapshot as the question_add_more_layout click: text, image paths
                // (including the placeholder entry when present), anonymity and department ids are
                // merged into the cached model, which is saved before the extra-info screen opens.
                String cache = cacheHelper.readString(Constants.FILE_DIR, "cache_file_default");
                if (cache != null) {
                    publishModel = com.alibaba.fastjson.JSON.parseObject(cache, QuestionPublishModel.class);
                }
                if (!StringUtils.isEmpty(diseaseDesc.getText().toString())) {
                    publishModel.setContent(diseaseDesc.getText().toString());
                }
                if (imagePaths.size() > 0) {
                    publishModel.setImgs(imagePaths);
                }
                publishModel.setOpen(anonymousBox.isChecked());
                publishModel.setDeptIds(deptIdsBuilder.toString());
                cache = com.alibaba.fastjson.JSON.toJSONString(publishModel);
                cacheHelper.saveString(cache, Constants.FILE_DIR, "cache_file_default");
                FragmentNavigator.addFragmentDefault(getFragmentManager(), new QuestionMoreFragment(), "QuestionFragmentPublishMore", true);
            } else if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED && permissionAction == PERMISSION_FOR_PICK) {
                ImagePicker.getInstance().pickFromFragment(CourseQuestionPublishFragment.this, MAX_IMAGE_COUNT - imageCount);
            } else {
                showToastShort(R.string.permission_denied);
            }
        }
    }

    /**
     * On returning to this page, reloads the draft that the cache may now hold and relabels the
     * add-more row when extension entries exist. It also re-enables the publish button.
     */
    @Override
    public void onUpdateResume() {
        String cacheModel = cacheHelper.readString(Constants.FILE_DIR, "cache_file_default");
        if (cacheModel != null) {
            publishModel = JSON.parseObject(cacheModel, QuestionPublishModel.class);
        }
        if (publishModel.getExList().size() > 0 ) {
            viewHelper.setText(R.id.question_add_more, getResources().getString(R.string.question_relation_case));
        }
        publishButton.setEnabled(true);
    }

    /**
     * The isRegistered checks prevent double registration. Upload, publish, doctor and department
     * events therefore reach this fragment only between onStart and onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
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

    /**
     * Unless the question was published, the draft's extension images are uploaded on leaving.
     */
    @Override
    public void onDestroy() {
        if(!published){
            cacheExtendImages();
        }
        super.onDestroy();
    }

    /** 处理离开时本地问题 */
    private void cacheExtendImages() {
        // Runs only with a network connection. It reads the cached draft and, for each image path
        // of each extension entry, strips up to three trailing underscore suffixes before
        // uploading the path with its own ImageUploader. Example: /x/img_1_2_3.jpg becomes
        // /x/img_1_2, then /x/img_1, then /x/img. A path whose last underscore is missing or at
        // index 0 stays as it is.
        if(NetworkUtils.getNetworkType() != NetworkUtils.NETWORK_NONE){
            String cacheModelStr = cacheHelper.readString(Constants.FILE_DIR, "cache_file_default");
            if(!StringUtils.isEmpty(cacheModelStr)){
                publishModel = JSON.parseObject(cacheModelStr, QuestionPublishModel.class);
                if(publishModel!=null && publishModel.getExList()!=null && publishModel.getExList().size()>0){
                    for(QuestionExtend extend:publishModel.getExList()){
                        if(extend.getImgs().size()>0){
                            for (String url:extend.getImgs()){
                                for(int i=0;i<3;i++){
                                    int dotIndex = url.lastIndexOf("_");
                                    if(dotIndex <= 0){
                                        // do nothing
                                    }else{
                                        url = url.substring(0,dotIndex);
                                    }
                                }
                                ImageUploader extendImageUploader = new ImageUploader(getActivity(),url);
                                extendImageUploader.uploadImage(url);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles image events by position: type 1 deletes the image at that position, and type 2
     * replaces its path and refreshes the grid.
     */
    public void onEventMainThread(QuestionImageEvent event) {
        if (event != null) {
            if (event.getType() == 1) {
                //判断删除的图片是否是已上传到服务器的，如果是，则将已上传图片数减1，否则将待上传图片数量减1。
                if(imagePaths.get(event.getPosition()).contains("http://")){
                    remoteImageCount--;
                }else{
                    needUploadCount--;
                }
                // Same placeholder restore as in the delete dialog, done before the entry is
                // removed.
                if (imageCount == MAX_IMAGE_COUNT) {
                    imagePaths.add("add_image_flag");
                }
                imageCount--;
                imagePaths.remove(event.getPosition());
                imageAdapter.updateImageGridView(imageCount);
            } else if (event.getType() == 2) {
                imagePaths.set(event.getPosition(), event.getPath());
                imageAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Publish results carry page flag 5121, the flag submitQuestion gives its request. Flag 5125
     * instead asks this fragment to reload the cached draft and relabel the add-more row.
     */
    public void onEventMainThread(final QuestionPublishEvent event) {
        if (event.getPageFlag() == 5121) {
            LoadingDialogUtil.hideLoading(getActivity());
            hideSoftInput();
            // ret 0 is success: published is set so that onDestroy skips draft uploads, the draft
            // cache is cleared, and navigation waits one second.
            if (event.getRet() == 0) {
                published = true;
                // 清空缓存
                cacheHelper.clearCache(Constants.FILE_DIR, "cache_file_default");
                // 延迟1s
                rootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A new question sets a global preference that asks for cases to be
                        // refreshed; an append instead posts a BaseResultEvent with flag 5134.
                        if (parentId <= 0) {
                            PrefsHelper.getInstance().saveBoolean("global_is_need_refresh_case", true, true);
                        } else {
                            BaseResultEvent emventEvent = new BaseResultEvent();
                            emventEvent.setPageFlag(5134);
                            EventBus.getDefault().post(emventEvent);
                        }
                        // Navigation order: return to the doctor's detail page when the form was
                        // opened from a doctor; go back after an append; open the new question in
                        // ColumnActivity with page flag 9223 when the server returned an id above
                        // 0; otherwise go back.
                        if (isFromDoctor) {
                            Intent intent = new Intent(getActivity(), DocDetailActivity.class);
                            intent.putExtra("OPEN_ID", doctorInfo.getDoctorOpenId());
                            startActivity(intent);
                            getActivity().finish();
                        } else if(parentId > 0) {
                            onBackPressed();
                        } else if (event.getQuestionId() > 0) {
                            Bundle params = new Bundle();
                            params.putInt("page_flag", 9223);
                            params.putString("question_openid", event.getQuestionId() + "");
                            params.putBoolean("isNewPublishQuestion", true);
                            goNextActivity(ColumnActivity.class, params);
                            getActivity().finish();
                        }else{
                            onBackPressed();
                        }
                    }
                }, 1000);
            } else if (event.getRet() == 2 || event.getRet() == 3 || event.getRet() == -1) {
                showToastShort(event.getMsg());
                publishButton.setEnabled(true);
            }
        } else if (event.getPageFlag() == 5125) {
            String model = cacheHelper.readString(Constants.FILE_DIR, "cache_file_default");
            if (model != null) {
                publishModel = JSON.parseObject(model, QuestionPublishModel.class);
            }
            if (publishModel.getExList().size() > 0 ) {
                viewHelper.setText(R.id.question_add_more, getResources().getString(R.string.question_relation_case));
            }
        }
    }

    /**
     * Only doctor info tagged 5640, the flag passed to CenterFocusFragment in onClick, sets the
     * recipient.
     */
    public void onEventMainThread(FocusDoctorInfo doctorInfo) {
        if (doctorInfo.getPageFlag() == 5640) {
            this.doctorInfo = doctorInfo;
            showDoctorInfo();
        }
    }

    /**
     * Any posted department list replaces the current one, then the label and ids are rebuilt.
     */
    public void onEventMainThread(QuestionDepartmentList departmentList) {
        this.departmentList = departmentList;
        showDepartments();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the focus list with flag 5640; the chosen doctor comes back through the
            // FocusDoctorInfo event handler.
            case R.id.ask_for_who_layout:
                String docOpenId = BaseApplication.getInstance().getDocOpenId();
                FragmentNavigator.addFragmentDefault(getFragmentManager(), CenterFocusFragment.newInstance(5640, docOpenId, false), "FocusFragment");
                break;
            case R.id.department_layout:
                // Opens department selection with the current list and its selection flags.
                FragmentNavigator.addFragmentDefault(getFragmentManager(), QuestionDepartmentFragment.newInstance("所属科室", departmentList), "QuestionFragmentDepartment");
                break;
            case R.id.question_add_more_layout:
                // Storage permission is checked first. Without it, PUBLISH is recorded, and the
                // same snapshot runs from onRequestPermissionsResult after permission is granted.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    permissionAction = PERMISSION_FOR_PUBLISH;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                PERMISSION_FOR_PUBLISH);
                    }
                    return;
                }
                // Saves the form into the cached draft before opening the extra-info screen. The
                // text overwrites the draft only when it is non-empty, while images, anonymity and
                // department ids always overwrite it.
                String cache = cacheHelper.readString(Constants.FILE_DIR, "cache_file_default");
                if (cache != null) {
                    publishModel = JSON.parseObject(cache, QuestionPublishModel.class);
                }
                if (!StringUtils.isEmpty(diseaseDesc.getText().toString())) {
                    publishModel.setContent(diseaseDesc.getText().toString());
                }
                if (imagePaths.size() > 0) {
                    publishModel.setImgs(imagePaths);
                }
                publishModel.setOpen(anonymousBox.isChecked());
                publishModel.setDeptIds(deptIdsBuilder.toString());
                cache = JSON.toJSONString(publishModel);
                cacheHelper.saveString(cache, Constants.FILE_DIR, "cache_file_default");
                FragmentNavigator.addFragmentDefault(getFragmentManager(), new QuestionMoreFragment(), "QuestionFragmentPublishMore", true);
                break;
            case R.id.question_publish_btn:
                validateAndPublish();
                break;
        }
    }

    /**
     * Builds and sends the publish request with flag 5121; its result comes back as a
     * QuestionPublishEvent. The images are only the URLs uploaded in this attempt. The recipient
     * is an empty string when there is no doctor open id, and a checked anonymity box sends isOpen
     * 0, otherwise 1.
     */
    private void submitQuestion(){
        QuestionPublishParams params = new QuestionPublishParams();
        params.setParentId(parentId);
        params.setContent(viewHelper.getText(R.id.disease_desc));
        params.setCourseOpenId(courseOpenId);
        params.setImages(uploadedUrls);
        if (doctorInfo != null && !StringUtils.isEmpty(doctorInfo.getDoctorOpenId())){
            params.setToDocOpenId(doctorInfo.getDoctorOpenId());
        } else {
            params.setToDocOpenId("");
        }
        params.setIsOpen(anonymousBox.isChecked() ? 0 : 1);
        params.setDeptIds(deptIdsBuilder.toString());
        QuestionExtendList exList = new QuestionExtendList();

        // Sex, age, admission time and extension entries come from the cached draft only when the
        // draft exists; otherwise they stay unset in the params.
        String cacheModelStr = cacheHelper.readString(Constants.FILE_DIR, "cache_file_default");
        if(!StringUtils.isEmpty(cacheModelStr)){
            publishModel = JSON.parseObject(cacheModelStr, QuestionPublishModel.class);
            if (publishModel.getExList() != null) {
                exList.setList(publishModel.getExList());
            }
            params.setSex(publishModel.getSex());
            params.setAge(publishModel.getAge());
            params.setEnterHosTime(publishModel.getEnterHosTime());
            params.setExtendList(exList);
        }

        QuestionPublishRequest request = new QuestionPublishRequest(5121);
        request.publishQuestion(params);
    }

    /**
     * Picked paths are inserted at index imageCount, before the placeholder, and counted as
     * needing upload. Example: 7 images plus the placeholder (size 8) with 2 picks give size 10
     * and imageCount 9, so index 9, the placeholder, is removed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<String> results = ImagePicker.getInstance().onPickResult(requestCode, resultCode, data);
        if (results != null && results.size() > 0) {
            needUploadCount += results.size();
            imagePaths.addAll(imageCount, results);
            imageCount += results.size();
            // 达到最大数量时移除添加图片的占位项
            if (imageCount == MAX_IMAGE_COUNT) {
                imagePaths.remove(imageCount);
            }
            imageAdapter.updateImageGridView(imageCount);
        }
    }

    /**
     * 上传图片列表
     */
    public void onEventMainThread(UploadEvent event) {
        UploadEvent uploadEvent;
        // Only type 3 events are handled here; type 3 is also what validateAndPublish passes to
        // ImageUploadTask.
        if (event.getType() == 3) {
            uploadEvent = event;
            // Tallies results for the current attempt. Once successes equal needUploadCount, the
            // question is submitted. A -11 failure is counted and re-enables the button, but the
            // failure toast appears only when successes plus failures reach the total. Example
            // with three images: success, success, -11 gives 2+1=3 and a toast; -11 first and then
            // two successes shows the toast on the last success.
            synchronized (this) {
                switch (uploadEvent.getRet()) {
                    case 0:
                        uploadedUrls.add(uploadEvent.getUrl());
                        Logger.debug(uploadEvent.getFileName());
                        Logger.debug(uploadEvent.getUrl());
                        uploadedCount++;
                        if (uploadedCount == needUploadCount) {
                            submitQuestion();
                        } else if ((uploadedCount + failedUploadCount) == needUploadCount) {
                            LoadingDialogUtil.hideLoading(getActivity());
                            publishButton.setEnabled(true);
                            showToastShort(R.string.upload_fail);
                        }
                        break;
                    // ret 4 changes nothing, not even the loading dialog.
                    case 4:
                        break;
                    case -1:
                    case 2:
                    case 3:
                        LoadingDialogUtil.hideLoading(getActivity());
                        publishButton.setEnabled(true);
                        showToastShort(uploadEvent.getMsg());
                        break;
                    case -11:
                        failedUploadCount++;
                        LoadingDialogUtil.hideLoading(getActivity());
                        publishButton.setEnabled(true);
                        if ((failedUploadCount + uploadedCount) == needUploadCount) {
                            showToastShort(R.string.upload_fail);
                        }
                        break;
                    default:
                        LoadingDialogUtil.hideLoading(getActivity());
                        publishButton.setEnabled(true);
                        break;
                }
            }
        }
        Logger.debug("uploadedImageCount=" + uploadedCount);
        Logger.debug("uploadFailedImageCount=" + failedUploadCount);
        Logger.debug("needUploadImageCount=" + needUploadCount);
    }

    /**
     * Closes the keyboard, then feeds a synthetic back-key down event to the host BaseActivity;
     * nothing happens when the host is some other type.
     */
    @Override
    public void onLeftClick() {
        hideSoftInput();
        if (getContext() instanceof BaseActivity) {
            KeyEvent e = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
            ((BaseActivity) getContext()).onKeyDown(KeyEvent.KEYCODE_BACK, e);
        }
    }

    /**
     * Checks, in order: text length, non-blank text and, for new questions only (parentId of 0 or
     * less), a non-blank department label. On success the button stays disabled until a result
     * re-enables it. Local images are uploaded first; without any, the question is sent at once.
     */
    private void validateAndPublish() {
        if (viewHelper.getText(R.id.disease_desc).length() > MAX_CONTENT_LENGTH) {
            showToastShort(R.string.question_exception_content_length);
        } else if (StringUtils.isEmpty(viewHelper.getText(R.id.disease_desc)) || StringUtils.isBlank(viewHelper.getText(R.id.disease_desc))) {
            showToastShort(R.string.question_publish_comment_is_empty);
        } else if (parentId <= 0 && (StringUtils.isEmpty(viewHelper.getText(R.id.department_select)) || StringUtils.isBlank(viewHelper.getText(R.id.department_select)))) {
            showToastShort(R.string.question_publish_department_is_empty);
        } else {
            publishButton.setEnabled(false);
            if (needUploadCount > 0) {
                uploadedCount = 0;
                failedUploadCount = 0;
                uploadedUrls.clear();
                // Uploads the entries from remoteImageCount up to imageCount, which leaves out the
                // placeholder; type 3 matches the UploadEvent filter. Example: 0 remote entries
                // and 4 images upload indexes 0 to 3.
                ImageUploadTask uploadImageTask2 = new ImageUploadTask(getActivity(), imagePaths.subList(remoteImageCount, imageCount), 3);
                uploadImageTask2.start();
                LoadingDialogUtil.showLoading(getActivity());
            } else {
                submitQuestion();
            }
        }
    }
}
