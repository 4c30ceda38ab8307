/*
 * Builds and submits the quick-question form: free-text description, up to nine images, question
 * categories, an optional addressed doctor or recommended expert, and an anonymity toggle. Extra
 * details are kept as a JSON draft in AppCache under one file key, written before opening
 * QuestionMoreFragment and read back on submit. Submitting validates the form, disables the
 * title's right button, uploads pending local images through ImageUploadTask (flag 3), collects
 * returned URLs in UploadEvent callbacks, then sends the request with flag 5121. The result
 * arrives as a QuestionPublishEvent. EventBus delivers picker, category and image-edit results
 * only while the fragment is started.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.business.column.main.ColumnActivity;
import cn.lanvelio.doctor.business.common.UploadImageAdapter;
import cn.lanvelio.doctor.business.doctor.detail.DocDetailActivity;
import cn.lanvelio.doctor.business.model.common.user.User;
import cn.lanvelio.doctor.business.model.question.DoctorList;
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
import cn.lanvelio.doctor.business.center.focus.CenterFocusFragment;
import cn.lanvelio.doctor.constants.Constants;
import cn.lanvelio.doctor.framework.log.Logger;
import cn.lanvelio.doctor.framework.load.upload.UploadEvent;
import cn.lanvelio.doctor.framework.load.upload.ImageUploadTask;
import cn.lanvelio.doctor.framework.media.image.ImagePicker;
import cn.lanvelio.doctor.framework.media.image.ImageUploader;
import cn.lanvelio.doctor.framework.media.image.ImageUtils;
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
 * 快速提问
 */
public class QuestionPublishFastFragment extends BaseFragment implements View.OnClickListener, QuestionPublishView, ViewTitle.OnLeftTitleClickListener {
    /**
     * Key returned by getPageKey for this page.
     */
    public static final String PAGE_KEY = "QuestionFragmentPublishFast";
    private LinearLayout expertsLayout;
    private RadioButton anonymityCheckBox;
    private EditText diseaseDescEdit;
    /**
     * Both permission prompts use request code PERMISSION_FOR_PUBLISH; permissionRequestType
     * records which action was asked for, so onRequestPermissionsResult knows whether to open the
     * picker or the details page.
     */
    private static final int PERMISSION_FOR_PICK = 0;
    private static final int PERMISSION_FOR_PUBLISH = 1;
    private int permissionRequestType = PERMISSION_FOR_PICK;

    private static final String DOCTOR_ARG = "doctor";
    private static final String PARENT_ID_ARG = "parent_id";
    public static final String COURSE_OPEN_ID_ARG = "courseOpenId";
    public static final String SHOW_ASK_FOR_WHO_ARG = "isShow_ask_for_who";
    private ViewTitle titleView;

    /**
     * Only read in initData to set the title's right text; nothing shown here assigns it.
     */
    private boolean isModify;
    /**
     * Greater than zero means an append to an existing question, which hides several sections and
     * changes what happens after a successful submit.
     */
    private long parentId;
    private String courseOpenId;
    /**
     * Defaults to true when the argument is absent, so a passed doctor counts as specified unless
     * the caller turns this off.
     */
    private boolean showAskForWho = true;
    /**
     * Set only in initData from the arguments; when true, a successful submit opens that doctor's
     * detail page.
     */
    private boolean isDoctorSpecified;
    private UploadImageAdapter imageAdapter;
    private List<String> imagePaths = new ArrayList<>(); // 图片集合,包含添加按钮
    /**
     * Remote URLs from this round of uploads, in completion order, later sent as the question's
     * images.
     */
    private List<String> uploadedUrls = new ArrayList<>();
    private QuestionPublishModel publishModel;
    /**
     * True means a public question; the anonymity checkbox shows the opposite, and submitQuestion
     * sends it as 1 or 0.
     */
    private boolean isOpen = true;
    private int uploadedNetImageCount = 0;// 网络图片数量
    private static final int MAX_IMAGE_COUNT = 9;
    private int localImageCount = 0;// 图片数量
    /**
     * Counts for the current upload round, reset in validateAndPublish; a round ends when success
     * plus failure equals needUploadCount.
     */
    private int uploadSuccessCount = 0;
    /**
     * Number of picked local images not yet uploaded; picks raise it and deletions of local images
     * lower it.
     */
    private int needUploadCount = 0;
    private int uploadFailCount = 0;
    private FocusDoctorInfo doctorInfo = new FocusDoctorInfo();// 指定提问的医生
    /**
     * 从推荐专家列表中选择的医生
     */
    private FocusDoctorInfo selectedExpert = new FocusDoctorInfo();
    /**
     * Replaced by each QuestionDepartmentList event and passed back to the category picker so it
     * shows earlier choices.
     */
    private QuestionDepartmentList departmentList = new QuestionDepartmentList();
    /**
     * Comma-separated ids of the selected categories, rebuilt by showSelectedDepartments and sent
     * as deptIds.
     */
    private StringBuilder departmentIds = new StringBuilder();
    private MyGridView imageGrid;
    /**
     * Draft store; every draft read and write in this class uses Constants.FILE_DIR with the key
     * "cache_file_default".
     */
    private AppCache draftCache;
    private static final int MAX_CONTENT_LENGTH = 1000;
    private boolean isPublished = false; // 标记是否发布成功

    /**
     * The base fragment inflates the given layout; initView, initData and initListener then fill
     * in the views.
     */
    public QuestionPublishFastFragment() {
        super(R.layout.question_fragment_publish);
    }

    /**
     * Question addressed to a given doctor; initData shows the doctor only if SHOW_ASK_FOR_WHO_ARG
     * is true or missing.
     */
    public static QuestionPublishFastFragment newInstance(FocusDoctorInfo info) {
        QuestionPublishFastFragment fragment = new QuestionPublishFastFragment();
        Bundle args = new Bundle();
        args.putParcelable(DOCTOR_ARG, info);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Append to an existing question; parentId above zero switches initData into append mode.
     */
    public static QuestionPublishFastFragment newInstance(final long parentId) {
        QuestionPublishFastFragment fragment = new QuestionPublishFastFragment();
        Bundle args = new Bundle();
        args.putLong(PARENT_ID_ARG, parentId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Question tied to a course; the caller decides whether the passed doctor counts as specified.
     */
    public static QuestionPublishFastFragment newInstance(String courseOpenId, boolean isShowAskForWho, FocusDoctorInfo doctorInfo) {
        QuestionPublishFastFragment fragment = new QuestionPublishFastFragment();
        Bundle args = new Bundle();
        args.putString(COURSE_OPEN_ID_ARG, courseOpenId);
        args.putBoolean(SHOW_ASK_FOR_WHO_ARG, isShowAskForWho);
        args.putParcelable(DOCTOR_ARG, doctorInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initView() {
        titleView = viewHelper.findView(R.id.question_publish_fast_title);
        diseaseDescEdit = viewHelper.findView(R.id.disease_desc);
        imageGrid = viewHelper.findView(R.id.grid);
        anonymityCheckBox = viewHelper.findView(R.id.anonymity);
        expertsLayout = viewHelper.findView(R.id.experts);
    }

    @Override
    public void initData() {
        // Draft removal comes first, so a new page never starts with details left from an earlier
        // session.
        publishModel = new QuestionPublishModel();
        draftCache = new AppCache(getContext());
        draftCache.remove(Constants.FILE_DIR, "cache_file_default");

        User user = BaseApplication.getInstance().getUserCache();
        // A missing cached user counts as unverified, so the anonymity row is shown only when
        // isAuthed equals 1.
        int isAuthed=user!=null?user.getIsAuthed():0;
        if (isAuthed == 1) {
            viewHelper.setVisibility(R.id.anonymity_layout, View.VISIBLE);
        } else {
            viewHelper.setVisibility(R.id.anonymity_layout, View.GONE);
        }
        // A bundle can hold any mix of keys; missing ones default to null, zero or true for
        // showAskForWho.
        if (getArguments() != null) {
            // 传递doctor则进入指定医生提问流程
            doctorInfo = getArguments().getParcelable(DOCTOR_ARG);
            parentId = getArguments().getLong(PARENT_ID_ARG);
            courseOpenId = getArguments().getString(COURSE_OPEN_ID_ARG);
            showAskForWho = getArguments().getBoolean(SHOW_ASK_FOR_WHO_ARG, true);
            // With showAskForWho false, doctorInfo stays set and submitQuestion still addresses
            // it, but the label is not filled and isDoctorSpecified stays false.
            if (doctorInfo != null && showAskForWho) {
                isDoctorSpecified = true;
                showSelectedDoctor();
            }
            // Append mode hides the who-to-ask section, the extra details entry and anonymity, and
            // swaps the hint and title.
            if (parentId > 0) {
                // 补充提问:隐藏提问功能区、补充信息和匿名选项
                viewHelper.setVisibility(R.id.ask_fuc_layout, View.GONE);
                viewHelper.setVisibility(R.id.question_add_more_layout, View.GONE);
                viewHelper.setVisibility(R.id.anonymity, View.GONE);
                // hint和标题不一样
                diseaseDescEdit.setHint(R.string.question_publish_append_hint);
                titleView.setCenterText(getString(R.string.question_append));
            }
        }
        // The marker entry is the grid's add tile. It sits after the real images and is present
        // only while fewer than MAX_IMAGE_COUNT are held; localImageCount is still zero here.
        if (localImageCount < MAX_IMAGE_COUNT) {
            imagePaths.add("add_image_flag");// 可添加
        }
        if (isModify) {// 编辑情况下
            titleView.setRightText(getString(R.string.question_modify));
        }
        // Deleting through the adapter asks for confirmation first; the counters and list change
        // only on the dialog's right button.
        imageAdapter = new UploadImageAdapter(getActivity(), imagePaths, MAX_IMAGE_COUNT, new UploadImageAdapter.DeleteImageCallback() {
            @Override
            public void deleteImage(final int position) {
                DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder(getActivity(), DialogHelper.DialogType.TWO_BUTON);
                builder.setConfirmText(getString(R.string.confirm_delete))
                        .setLeftText(getString(R.string.cancel))// 设置btn1显示文字
                        .setOnLeftClickListener(new DialogHelper.OnLeftClickListener() {
                            @Override
                            public void onLeftClick(BaseDialogFragment dialogFragment) {
                                dialogFragment.dismiss();
                            }
                        })
                        .setRightText(getString(R.string.ok))// 设置btn2显示文字
                        .setOnRightClickListener(new DialogHelper.OnRightClickListener() {
                            @Override
                            public void onRightClick(BaseDialogFragment dialogFragment) {
                                // The marker is appended before the removal, so deleting at
                                // position 3 of nine images leaves eight images followed by the
                                // marker.
                                if (localImageCount == MAX_IMAGE_COUNT) {// 图片添加到最大数量时,列表中没有"添加"按钮，则添加一个
                                    imagePaths.add("add_image_flag");
                                }
                                --needUploadCount;
                                --localImageCount;
                                imagePaths.remove(position);
                                imageAdapter.updateImageGridView(localImageCount);
                                dialogFragment.dismiss();
                            }
                        }).build()
                        .showDialog();
            }
        });
        imageGrid.setAdapter(imageAdapter);
        // Results come back through onDataLoaded, which builds the recommended expert rows.
        QuestionPublishRequest.fetchRecommendedDoctors(this);
    }

    /**
     * 显示用户选择的医生
     */
    private void showSelectedDoctor() {
        // Label is the doctor's name, plus the position in full-width brackets when one is set,
        // e.g. "Name（Position）".
        StringBuilder info = new StringBuilder();
        info.append(doctorInfo.getDoctorName());
        if (!StringUtils.isEmpty(doctorInfo.getDoctorPosition())) {
            info.append("（");
            info.append(doctorInfo.getDoctorPosition());
            info.append("）");
        }
        viewHelper.setText(R.id.ask_for_select, info.toString());
    }

    /**
     * 显示用户选择的问题分类
     */
    private void showSelectedDepartments() {
        // Label shows at most two names; ids include every selected category. With A (id 3), B (id
        // 5) and C (id 7) selected, the label is "A、B..." and departmentIds is "3,5,7". An id of
        // -1 stays out of departmentIds but its name still appears in the label.
        StringBuilder info = new StringBuilder();
        // Cleared first, so each call rebuilds the ids from the current selection.
        departmentIds.setLength(0);
        if (departmentList.getList().size() >= 0) {
            int i = 0;
            // i counts selected items only, so unselected entries do not change where the comma
            // and ellipsis go.
            for (int j = 0; j < departmentList.getList().size(); j++) {
                if (departmentList.getList().get(j).isSelected()) {
                    // 1.部门id拼装
                    ++i;
                    if (i == 1) {// 第一次不拼","
                        if (departmentList.getList().get(j).getId() != -1) {// id为-1时不拼到参数里
                            departmentIds.append(departmentList.getList().get(j).getId());
                        }
                        info.append(departmentList.getList().get(j).getName());
                    } else if (i == 2) {
                        info.append("、");
                        info.append(departmentList.getList().get(j).getName());
                        info.append("...");
                        if (departmentList.getList().get(j).getId() != -1) {
                            departmentIds.append(",");
                            departmentIds.append(departmentList.getList().get(j).getId());
                        }
                    } else {
                        if (departmentList.getList().get(j).getId() != -1) {
                            departmentIds.append(",");
                            departmentIds.append(departmentList.getList().get(j).getId());
                        }
                    }
                }
            }
        }

        viewHelper.setText(R.id.department_select, info.toString());
    }

    @Override
    public void initListener() {
        titleView.setOnLeftTitleClickListener(this);
        viewHelper.setOnClickListener(R.id.batch, this);
        viewHelper.setOnClickListener(R.id.question_add_more_layout, this);
        viewHelper.setOnClickListener(R.id.department_layout, this);
        viewHelper.setOnClickListener(R.id.anonymity_layout, this);
        viewHelper.setOnClickListener(R.id.ask_for_who_layout, this);
        // The right title button is the submit action. It is disabled while a submit is running
        // and re-enabled on failure or in onUpdateResume.
        titleView.setOnRightTitleClickListener(new ViewTitle.OnRightTitleClickListener() {
            @Override
            public void onRightClick() {
                validateAndPublish();
            }
        });
        diseaseDescEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Cuts pasted or typed text to 1000 characters. The setText call fires this method
                // again with exactly 1000 characters, which passes the check, so it does not loop.
                if (s.toString().length() > MAX_CONTENT_LENGTH) {
                    String content = s.toString().substring(0, MAX_CONTENT_LENGTH);
                    // Setting the text resets the cursor, so it is moved to the end after
                    // truncation.
                    diseaseDescEdit.setText(content);
                    diseaseDescEdit.setSelection(diseaseDescEdit.getText().length());
                    showToastShort(R.string.question_exception_content_length);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Returns false so the EditText still handles the touch itself; this only controls whether
        // the parent may steal the gesture.
        diseaseDescEdit.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the text can scroll, the parent is asked not to intercept so drags scroll
                // the description. The request is dropped on ACTION_UP so the parent can scroll
                // again.
                if (v.getId() == R.id.disease_desc && ScreenUtils.canScrollText(diseaseDescEdit)) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                return false;
            }
        });
        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without storage permission, a tap only triggers the request; no picker or
                // preview opens, and the user must tap again after granting.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    permissionRequestType = PERMISSION_FOR_PICK;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        // Below JELLY_BEAN nothing is requested and the tap does nothing.
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                PERMISSION_FOR_PUBLISH);
                    }
                } else {
                    // The last position opens the picker only while fewer than nine images are
                    // held. With six images, the marker is at position 6 and the picker may return
                    // up to three. Any other position opens the preview page for that path.
                    String path = imagePaths.get(position);
                    // 图片列表最后一个作为添加按钮
                    if (position == imagePaths.size() - 1 && localImageCount < MAX_IMAGE_COUNT) {
                        ImagePicker.getInstance().pickFromFragment(QuestionPublishFastFragment.this, MAX_IMAGE_COUNT
                                - localImageCount);
                    } else {
                        FragmentNavigator.addFragmentDefault(getActivity().getSupportFragmentManager(), QuestionPublishImageFragment
                                .newInstance(path, position), "QuestionFragmentPublishImage");

                    }
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[]
            grantResults) {
        // Only requests made with PERMISSION_FOR_PUBLISH are handled; both prompts in this class
        // use that code.
        if (requestCode == PERMISSION_FOR_PUBLISH) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && permissionRequestType == PERMISSION_FOR_PUBLISH) {
                // Same draft-save steps as the details click in onClick. The saved draft is loaded
                // first so details from QuestionMoreFragment survive, then the form's current
                // content, images, visibility and category ids are laid over it.
                String json = draftCache.read(Constants.FILE_DIR, "cache_file_default");
                if (json != null) {
                    publishModel = JSON.parseObject(json, QuestionPublishModel.class);
                }
                // An empty description does not clear a content value already in the draft.
                if (!StringUtils.isEmpty(diseaseDescEdit.getText().toString())) {
                    publishModel.setContent(diseaseDescEdit.getText().toString());
                }
                if (imagePaths.size() > 0) {
                    publishModel.setImgs(imagePaths);
                }
                publishModel.setOpen(isOpen);
                publishModel.setDeptIds(departmentIds.toString());
                String data = JSON.toJSONString(publishModel);
                draftCache.write(data, Constants.FILE_DIR, "cache_file_default");
                FragmentNavigator.addFragmentDefault(getFragmentManager(), new QuestionMoreFragment(),
                        "QuestionFragmentPublishMore", true);
            } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && permissionRequestType == PERMISSION_FOR_PICK) {
                // The picker is limited to the free slots, e.g. 9 − 4 = 5 when four images are
                // held.
                ImagePicker.getInstance().pickFromFragment(QuestionPublishFastFragment.this, MAX_IMAGE_COUNT
                        - localImageCount);
            } else {
                showToastShort(R.string.permission_denied);
            }
        }
    }

    /**
     * 添加病例后更新列表
     */
    @Override
    public void onUpdateResume() {
        // Reloads the draft that QuestionMoreFragment may have edited; if none exists, the model
        // from initData or the last load is kept.
        String json = draftCache.read(Constants.FILE_DIR, "cache_file_default");
        if (json != null) {
            publishModel = JSON.parseObject(json, QuestionPublishModel.class);
        }
        // Any saved extra details change the label to show that case information is attached.
        if (publishModel.getExList().size() > 0) {
            viewHelper.setText(R.id.question_add_more, getResources().getString(R.string.question_relation_case));
        }
        // Re-enables submit in case an earlier attempt left it disabled.
        titleView.setRightViewClickable(true);
    }

    @Override
    protected String getPageKey() {
        return PAGE_KEY;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The guard avoids registering twice when onStart runs again without a matching onStop.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        // Unregistering when stopped means events posted while the page is hidden are not
        // delivered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // After a successful publish the draft has already been removed, so the cleanup is
        // skipped.
        if (!isPublished) {
            cleanupExtendImageCache();
        }
        super.onDestroy();
    }

    /**
     * 未发布时处理补充信息中保存的图片
     */
    private void cleanupExtendImageCache() {
        // Does nothing without a network connection or without a saved draft holding extra
        // details.
        if (NetworkUtils.getNetworkType() != NetworkUtils.NETWORK_NONE) {
            String json = draftCache.read(Constants.FILE_DIR, "cache_file_default");
            if (!StringUtils.isEmpty(json)) {
                publishModel = JSON.parseObject(json, QuestionPublishModel.class);
                if (publishModel != null && publishModel.getExList() != null && publishModel.getExList().size() > 0) {
                    for (QuestionExtend extend : publishModel.getExList()) {
                        if (extend.getImgs().size() > 0) {
                            for (String item : extend.getImgs()) {
                                String prefix = item;
                                // Cuts at most three "_"-separated suffixes from the end, so
                                // "x_1_2_3" becomes "x". It stops once no "_" is left past the
                                // first character.
                                for (int i = 0; i < 3; i++) {
                                    int end = prefix.lastIndexOf("_");
                                    if (end > 0) {
                                        prefix = prefix.substring(0, end);
                                    }
                                }
                                // Each trimmed name is passed to ImageUploader as both its
                                // constructor argument and its uploadImage argument.
                                ImageUploader uploader = new ImageUploader(getActivity(), prefix);
                                uploader.uploadImage(prefix);
                            }
                        }
                    }

                }
            }
        }
    }

    /**
     * 图片删除或替换
     */
    public void onEventMainThread(QuestionImageEvent event) {
        // Type 1 deletes the image at the given position and type 2 replaces its path; other types
        // are ignored.
        if (event != null) {
            if (event.getType() == 1) {
                if (imagePaths.get(event.getPosition()).contains("http://")) {// 网络图片
                    --uploadedNetImageCount;
                } else {// 本地图片
                    --needUploadCount;
                }
                // Same marker rule as the delete dialog: at nine images there is no add tile, so
                // one is appended before removing.
                if (localImageCount == MAX_IMAGE_COUNT) {
                    imagePaths.add("add_image_flag");// 可添加
                }
                --localImageCount;
                imagePaths.remove(event.getPosition());
                imageAdapter.updateImageGridView(localImageCount);
            } else if (event.getType() == 2) {
                // Replacing keeps every count unchanged, since the number of images stays the
                // same.
                imagePaths.set(event.getPosition(), event.getPath());
                imageAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 提问发布回调
     */
    public void onEventMainThread(final QuestionPublishEvent questionEvent) {
        // 5121 matches the flag passed to QuestionPublishRequest in submitQuestion; 5125 is
        // handled separately below.
        if (questionEvent.getPageFlag() == 5121) {
            LoadingDialogUtil.hideLoading(getActivity());
            hideSoftInput();
            // On success the page is marked published so onDestroy skips the cleanup, and the
            // draft is removed so the next page starts empty.
            if (questionEvent.getRet() == 0) {// 提问成功
                isPublished = true;
                draftCache.remove(Constants.FILE_DIR, "cache_file_default");
                // Navigation waits one second after the loading dialog is hidden.
                rootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A new question sets a global refresh preference; an append posts a
                        // BaseResultEvent with flag 5134 instead.
                        if (parentId <= 0) {// 提问成功后一系列的刷新
                            PrefsHelper.getInstance().saveBoolean("global_is_need_refresh_case", true, Boolean.valueOf(true));
                        } else {
                            BaseResultEvent baseerEvent = new BaseResultEvent();
                            baseerEvent.setPageFlag(5134);
                            EventBus.getDefault().post(baseerEvent);
                        }
                        // A doctor passed in the arguments takes priority: the page opens that
                        // doctor's detail activity and finishes this one.
                        if (isDoctorSpecified) {// 指定医生跳转
                            Intent intent = new Intent(getActivity(), DocDetailActivity.class);
                            intent.putExtra("OPEN_ID", doctorInfo.getDoctorOpenId());
                            startActivity(intent);
                            getActivity().finish();
                        } else {
                            if (parentId > 0) {// 补充提问
                                onBackPressed();
                            } else if (questionEvent.getQuestionId() > 0) {// 带有提问详情
                                // When the server returns a question id, the page opens the new
                                // question in ColumnActivity with page flag 9223, passes the id as
                                // a string, and finishes; otherwise it goes back.
                                Bundle args = new Bundle();
                                args.putInt("page_flag", 9223);
                                args.putString("question_openid", questionEvent.getQuestionId() + "");
                                args.putBoolean("isNewPublishQuestion", true);
                                goNextActivity(ColumnActivity.class, args);
                                getActivity().finish();
                            } else {
                                onBackPressed();
                            }
                        }
                    }
                }, 1000);
            } else if (questionEvent.getRet() == 2
                    || questionEvent.getRet() == 3
                    || questionEvent.getRet() == -1) {
                // Return codes 2, 3 and -1 show the server message and re-enable submit so the
                // user can retry.
                showToastShort(questionEvent.getMsg());
                titleView.setRightViewClickable(true);
                // 恢复title右侧"提交"为可点击状态
            }
        } else if (questionEvent.getPageFlag() == 5125) {
            // A 5125 event triggers the same draft reload and label update as onUpdateResume,
            // without changing the submit button.
            String json = draftCache.read(Constants.FILE_DIR, "cache_file_default");
            if (json != null) {
                publishModel = JSON.parseObject(json, QuestionPublishModel.class);
            }
            if (publishModel.getExList().size() > 0) {
                viewHelper.setText(R.id.question_add_more, getResources().getString(R.string.question_relation_case));
            }
        }
    }

    /**
     * 选择提问医生后展示到首页
     */
    public void onEventMainThread(FocusDoctorInfo doctorInfo) {
        // Only the flag 5640 passed to CenterFocusFragment in onClick is handled. The picked
        // doctor becomes the recipient, but isDoctorSpecified is not changed, so success does not
        // open that doctor's page.
        if (doctorInfo.getPageFlag() == 5640) {
            this.doctorInfo = doctorInfo;
            showSelectedDoctor();
        }
    }

    /**
     * 选择问题分类后展示到首页
     */
    public void onEventMainThread(QuestionDepartmentList departmentList) {
        // Any category list event is accepted with no flag check; it replaces the current list and
        // rebuilds the label and ids.
        this.departmentList = departmentList;
        showSelectedDepartments();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.anonymity_layout:
                // The checkbox is the inverse of isOpen: checked means anonymous, and the request
                // sends is-open 0.
                isOpen = !isOpen;
                anonymityCheckBox.setChecked(isOpen ? false : true);
                break;
            case R.id.ask_for_who_layout:// 选择专家
                // Opens the followed-doctor picker with flag 5640; the choice returns as a
                // FocusDoctorInfo event.
                String docId = BaseApplication.getInstance().getDocOpenId();
                FragmentNavigator.addFragmentDefault(getFragmentManager(), CenterFocusFragment.newInstance
                        (5640, docId, false), "FocusFragment");
                break;
            case R.id.batch: {// 换一批
                // Clears any expert chosen from the current batch before the new list rebuilds the
                // rows in onDataLoaded.
                selectedExpert = new FocusDoctorInfo();
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_one_circle);
                viewHelper.findView(R.id.update).startAnimation(animation);
                QuestionPublishRequest.fetchRecommendedDoctors(this);
            }
            break;
            case R.id.department_layout: {
                // The current list is passed in so earlier selections appear checked; the result
                // returns as a QuestionDepartmentList event.
                FragmentNavigator.addFragmentDefault(getFragmentManager(), QuestionDepartmentFragment.newInstance
                        ("问题类型", departmentList), "QuestionFragmentDepartment");
            }
            break;
            case R.id.question_add_more_layout: {// 补充信息
                // Without permission this only requests it; onRequestPermissionsResult then saves
                // the draft and opens the details page.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    permissionRequestType = PERMISSION_FOR_PUBLISH;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                PERMISSION_FOR_PUBLISH);
                    }
                } else {
                    // Reads the existing draft before overwriting fields, so details entered in
                    // QuestionMoreFragment are kept.
                    String json = draftCache.read(Constants.FILE_DIR, "cache_file_default");
                    if (json != null) {
                        publishModel = JSON.parseObject(json, QuestionPublishModel.class);
                    }
                    if (!StringUtils.isEmpty(diseaseDescEdit.getText().toString())) {
                        publishModel.setContent(diseaseDescEdit.getText().toString());
                    }
                    if (imagePaths.size() > 0) {
                        publishModel.setImgs(imagePaths);
                    }
                    publishModel.setOpen(isOpen);
                    publishModel.setDeptIds(departmentIds.toString());
                    String data = JSON.toJSONString(publishModel);
                    draftCache.write(data, Constants.FILE_DIR, "cache_file_default");
                    FragmentNavigator.addFragmentDefault(getFragmentManager(), new QuestionMoreFragment(),
                            "QuestionFragmentPublishMore", true);
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * 判断问题内容必填
     * 非补充提问,判断是否选择问题分类
     * 问题内容:小于等于1000个字,不能为空
     */
    private void validateAndPublish() {
        // Checks run in order: length, then empty or blank text, then a category label, which
        // append mode skips. Only the first failing check shows its message.
        if (viewHelper.getText(R.id.disease_desc).length() > MAX_CONTENT_LENGTH) {
            showToastShort(R.string.question_exception_content_length);
        } else if (StringUtils.isEmpty(viewHelper.getText(R.id.disease_desc)) || StringUtils.isBlank(viewHelper.getText(R.id.disease_desc))) {
            showToastShort(R.string.question_publish_comment_is_empty);
        } else if (parentId <= 0 && (StringUtils.isEmpty(viewHelper.getText(R.id.department_select)) || StringUtils.isBlank(viewHelper.getText(R.id.department_select)))) {
            // 非补充提问时,判断是否选择问题分类
            showToastShort("请输入问题所属类型");
        } else {
            // Stays disabled until a success callback closes the page, or a failure handler turns
            // it back on.
            titleView.setRightViewClickable(false);// 标清title右侧"提交"为不可点击状态，避免重复提交
            // With pending local images, submission waits for UploadEvent callbacks. With none,
            // the question is sent at once with the current uploadedUrls.
            if (needUploadCount > 0) {
                uploadSuccessCount = 0;
                uploadFailCount = 0;
                uploadedUrls.clear();
                // Uploads the entries from uploadedNetImageCount up to localImageCount. This
                // leaves out the trailing add marker and, by index, any remote images kept before
                // the local ones. Flag 3 ties the results to onEventMainThread(UploadEvent).
                ImageUploadTask task2 = new ImageUploadTask(getActivity(), imagePaths.subList(uploadedNetImageCount, localImageCount),
                        3);
                task2.start();
                LoadingDialogUtil.showLoading(getActivity());
            } else {
                submitQuestion();
            }
        }
    }

    /**
     * 上传成功后 提交提问 每个问题分类可有多个 所属医生{openid} 可不选
     */
    private void submitQuestion() {
        // The server call runs on the main thread. Images come from uploadedUrls, so only URLs
        // from the last completed upload round are sent.
        QuestionPublishParams param = new QuestionPublishParams();
        param.setParentId(parentId);
        param.setContent(viewHelper.getText(R.id.disease_desc));
        param.setCourseOpenId(courseOpenId);
        param.setImages(uploadedUrls);
        // The question is addressed to the chosen doctor (passed in or picked from the followed
        // doctors), else to the expert picked from the recommended list. An empty open id is sent
        // when neither is chosen.
        if (doctorInfo != null && !StringUtils.isEmpty(doctorInfo.getDoctorOpenId())) {
            param.setToDocOpenId(doctorInfo.getDoctorOpenId());
        } else if (selectedExpert != null && !StringUtils.isEmpty(selectedExpert.getDoctorOpenId())) {
            param.setToDocOpenId(selectedExpert.getDoctorOpenId());
        } else {
            param.setToDocOpenId("");
        }
        param.setIsOpen(isOpen ? 1 : 0);
        param.setDeptIds(departmentIds.toString());

        QuestionExtendList extendList = new QuestionExtendList();
        // Extra details, sex, age and admission time come from the saved draft. Without a draft,
        // none of these fields are set.
        String json = draftCache.read(Constants.FILE_DIR, "cache_file_default");
        if (!StringUtils.isEmpty(json)) {
            publishModel = JSON.parseObject(json, QuestionPublishModel.class);
            if (publishModel.getExList() != null) {
                extendList.setList(publishModel.getExList());
            }
            param.setSex(publishModel.getSex());
            param.setAge(publishModel.getAge());
            param.setEnterHosTime(publishModel.getEnterHosTime());
            param.setExtendList(extendList);
        }
        // The flag 5121 comes back on the QuestionPublishEvent, which is how the result handler
        // picks out this request.
        QuestionPublishRequest request = new QuestionPublishRequest(5121);
        request.publishQuestion(param);
    }

    /**
     * 从相册或者相机获取图片后回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ImagePicker turns the activity result into a list of paths; null or empty results leave
        // the grid unchanged.
        List<String> selectList = ImagePicker.getInstance().onPickResult(requestCode, resultCode, data);
        if (selectList != null && selectList.size() > 0) {
            // New picks are local files, so each one adds to the pending upload count.
            needUploadCount += selectList.size();
            // Inserting at localImageCount keeps the add marker last. Seven images plus the
            // marker, with two picked, gives nine images plus the marker at index 9, which the
            // next step removes.
            imagePaths.addAll(localImageCount, selectList);// 新图片插到"添加"按钮之前
            localImageCount += selectList.size();
            if (localImageCount == MAX_IMAGE_COUNT) {// 达到最大数量时移除"添加"按钮
                imagePaths.remove(localImageCount);
            }
            imageAdapter.updateImageGridView(localImageCount);// 重新刷新界面
        }
    }

    /**
     * 上传回调
     */
    public void onEventMainThread(UploadEvent event) {
        // Only events from the ImageUploadTask started in validateAndPublish (flag 3) are handled
        // here.
        if (event.getTaskFlag() == 3) {
            // The lock keeps the counter updates and the completion check together when several
            // results arrive in a row.
            synchronized (this) {// 在多张图片上传时为避免同时有多张上传成功时影响到全局变量同步锁
                switch (event.getRet()) {// 返回值
                    case 0:// 单张图片上传成功
                        // Order follows upload completion, not grid order, so the submitted image
                        // order may differ from what is shown.
                        uploadedUrls.add(event.getUrl());//只有成功才增加list
                        Logger.debug(event.getPath());
                        Logger.debug(event.getUrl());
                        ++uploadSuccessCount;
                        // Submission happens only when every pending image succeeded. With three
                        // pending, the third success submits.
                        if (uploadSuccessCount == needUploadCount) {// 所有图片都上传成功,则提交提问
                            submitQuestion();
                        } else if (uploadSuccessCount + uploadFailCount == needUploadCount) {// 全部返回但有失败
                            LoadingDialogUtil.hideLoading(getActivity());
                            titleView.setRightViewClickable(true);
                            showToastShort(R.string.upload_fail);
                        }
                        break;
                    // Codes -1, 2 and 3 abort the round: loading is hidden, submit is re-enabled
                    // and the event message is shown.
                    case -1:
                    case 2:
                    case 3:
                        LoadingDialogUtil.hideLoading(getActivity());
                        titleView.setRightViewClickable(true);
                        showToastShort(event.getMsg());
                        break;
                    // With three pending images, a failure after two successes gives 1 + 2 = 3 and
                    // shows the failure message. An earlier failure only hides loading and
                    // re-enables submit.
                    case -11:// 单张图片上传失败
                        //不需要添加到list
                        ++uploadFailCount;
                        LoadingDialogUtil.hideLoading(getActivity());
                        titleView.setRightViewClickable(true);
                        if (uploadFailCount + uploadSuccessCount == needUploadCount) {
                            showToastShort(R.string.upload_fail);
                        }
                        break;
                    // Code 4 is ignored, with no effect on the counters or the UI.
                    case 4:
                        break;
                    // Any other code hides loading and re-enables submit without a message.
                    default:
                        LoadingDialogUtil.hideLoading(getActivity());
                        titleView.setRightViewClickable(true);
                        break;
                }
            }
        }
        // These logs run for every UploadEvent, including events with other task flags.
        Logger.debug("uploadedImageCount=" + uploadSuccessCount);
        Logger.debug("uploadFailedImageCount=" + uploadFailCount);
        Logger.debug("needUploadImageCount=" + needUploadCount);
    }

    /**
     * 关闭页面
     */
    @Override
    public void onLeftClick() {
        // The keyboard is hidden before leaving, so it does not stay open over the previous page.
        hideSoftInput();
        // Sends a back key press to the hosting BaseActivity so closing follows the same path as
        // the hardware back key; other hosts get no action.
        if (getContext() instanceof BaseActivity) {
            KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK); // 模拟返回键
            ((BaseActivity) getContext()).onKeyDown(KeyEvent.KEYCODE_BACK, keyEvent);
        }
    }

    /**
     * 展示推荐专家列表
     * 如果列表没有医生隐藏"选择提问专家"
     */
    @Override
    public void onDataLoaded(List<DoctorList.DoctorCard> doctors) {
        // A null or empty list hides the whole who-to-ask section, including the followed-doctor
        // picker row.
        if (doctors != null && doctors.size() > 0) {
            expertsLayout.removeAllViews();
            // Avatars are loaded at the spaceX40 size, with the default head icon as placeholder
            // and error image.
            final int size = getResources().getDimensionPixelSize(R.dimen.spaceX40);
            for (final DoctorList.DoctorCard doctor : doctors) {
                View view = View.inflate(getContext(), R.layout.item_question_expert, null);
                ImageView avatar = view.findViewById(R.id.avatar);
                ImageUtils.displayWithPlaceholder(getContext(), avatar, doctor.head, size, size, R.drawable.common_head_icon, R.drawable
                        .common_head_icon);
                ((TextView) view.findViewById(R.id.name)).setText(doctor.docName);
                ((TextView) view.findViewById(R.id.position)).setText(doctor.hosName);
                // The radio button is not clickable itself, so taps reach the row listener, which
                // controls the checked state.
                view.findViewById(R.id.option).setClickable(false);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The old state is read before all buttons are cleared. Tapping the
                        // checked row deselects it and resets selectedExpert; tapping another row
                        // makes that expert the only one checked.
                        RadioButton check = v.findViewById(R.id.option);
                        boolean supported = check.isChecked();
                        for (int i = 0; i < expertsLayout.getChildCount(); i++) {
                            ((RadioButton) expertsLayout.getChildAt(i).findViewById(R.id.option)).setChecked(false);
                        }
                        check.setChecked(!supported);
                        if (supported) {
                            selectedExpert = new FocusDoctorInfo();
                            return;
                        }
                        // The expert is written into the existing selectedExpert object.
                        // submitQuestion uses it only when no doctor has been chosen.
                        selectedExpert.setDoctorName(doctor.docName);
                        selectedExpert.setDoctorPosition(doctor.hosName);
                        selectedExpert.setDoctorOpenId(doctor.docOpenId);
                    }
                });
                expertsLayout.addView(view);
            }
        } else {
            viewHelper.setVisibility(R.id.ask_for_who_layout, View.GONE);
        }

    }
}
