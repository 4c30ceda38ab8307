/*
 * Lets the user write a question for one category, attach up to nine images and save it as a draft
 * entry in a JSON cache shared by all categories. imagePaths backs the image grid in this order:
 * already-uploaded draft images, then images waiting for upload, then an "add_image_flag" cell
 * while fewer than nine are attached. existingImageCount, needUploadCount and localImageCount
 * count those ranges. Submitting uploads only the waiting range, and once every upload succeeds,
 * saveAndExit puts the new URLs after synchrodata and writes the entry back. Image edits and
 * deletes arrive as QuestionImageEvent over EventBus, which is registered only between onStart and
 * onStop.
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.common.UploadImageAdapter;
import cn.lanvelio.doctor.business.model.caselib.CaseModel;
import cn.lanvelio.doctor.business.model.question.QuestionCategoryType;
import cn.lanvelio.doctor.business.model.question.QuestionExtend;
import cn.lanvelio.doctor.business.model.question.QuestionPublishModel;
import cn.lanvelio.doctor.business.question.QuestionImageEvent;
import cn.lanvelio.doctor.business.question.QuestionPublishImageFragment;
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
import cn.lanvelio.doctor.framework.util.cache.AppCache;
import cn.lanvelio.doctor.framework.util.network.NetworkUtils;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件描述：发布问答
 */
public class QuestionPublishFragment extends BaseFragment implements View.OnClickListener, ViewTitle.OnLeftTitleClickListener, ViewTitle.OnRightTitleClickListener {
    private static final String EXTRA_TAG = "QuestionFragmentPublishExtra";
    /**
     * Upper bound for localImageCount; at this count the add cell is taken out of imagePaths.
     */
    private static final int MAX_IMAGE_COUNT = 9;
    private static final int MAX_CONTENT_LENGTH = 1000;
    /**
     * Local paths shown in the grid, possibly followed by the "add_image_flag" cell; saved as
     * imgsLocal.
     */
    private List<String> imagePaths = new ArrayList<String>();
    /**
     * URLs of draft images uploaded earlier, index for index with the first existingImageCount
     * entries of imagePaths.
     */
    private List<String> synchrodata = new ArrayList<String>();
    /**
     * URLs returned by the current upload run; cleared on each submit and placed after synchrodata
     * when saving.
     */
    private List<String> imagesFetch = new ArrayList<String>();
    private ViewTitle titleBar;
    private EditText contentInput;
    private MyGridView imageGrid;
    private Button publishButton;
    private UploadImageAdapter imageAdapter;
    private QuestionPublishModel publishModel;
    private AppCache cacheStore;
    private CaseModel caseModel;
    private String publishJson;
    /**
     * existingImageCount counts images already uploaded, localImageCount all attached images
     * without the add cell, needUploadCount images still to upload; uploadedCount and
     * failedUploadCount count results of the current run.
     */
    private int existingImageCount = 0;
    private int localImageCount = 0;
    private int uploadedCount = 0;
    private int needUploadCount = 0;
    private int failedUploadCount = 0;
    private List<String> pendingPaths = new ArrayList<String>();
    /**
     * True when the category arrived with saved data; it decides whether initData reads the draft.
     */
    private boolean hasDraft = false;
    private QuestionCategoryType category;
    private String categoryCode;
    private String categoryName;

    /**
     * Used when the system recreates the fragment; the category then comes only from the arguments
     * read in initView.
     */
    public QuestionPublishFragment() {
        super(R.layout.question_fragment_publish_add);
    }

    /**
     * hasDraft decides whether initData reads the cached draft and whether saving replaces an
     * existing exList entry. The category is also kept in the arguments, which initView reads, so
     * a fragment the system recreates through the no-argument constructor gets it back.
     */
    public QuestionPublishFragment(QuestionCategoryType category) {
        super(R.layout.question_fragment_publish_add);
        this.category = category;
        categoryCode = category.getCode();
        categoryName = category.getName();
        hasDraft = category.isHasData();
        Bundle args = new Bundle();
        args.putString("code", categoryCode);
        args.putString("name", categoryName);
        args.putBoolean("has_data", hasDraft);
        setArguments(args);
    }

    @Override
    public void initView() {
        // Values are read from the arguments rather than the constructor's fields, so they survive
        // recreation.
        categoryCode = getArguments().getString("code");
        categoryName = getArguments().getString("name");
        hasDraft = getArguments().getBoolean("has_data");
        titleBar = viewHelper.findViewById(R.id.case_publish_title);
        titleBar.setCenterText(categoryName);
        contentInput = viewHelper.findViewById(R.id.disease_desc);
        imageGrid = viewHelper.findViewById(R.id.grid);
        publishButton = viewHelper.findViewById(R.id.question_publish_finish);
    }

    @Override
    public void initData() {
        publishModel = new QuestionPublishModel();
        cacheStore = new AppCache(getContext());
        if (hasDraft) {
            // The whole draft file is one JSON QuestionPublishModel whose exList entries are told
            // apart by category code.
            String casePublishText = cacheStore.getString(Constants.FILE_DIR, "cache_file_default");
            if (!StringUtils.isEmpty(casePublishText)) {
                publishModel = JSON.parseObject(casePublishText, QuestionPublishModel.class);
                // Each entry whose code matches this category fills the text, the character
                // counter and the images.
                if (publishModel.getExList().size() > 0) {
                    for (QuestionExtend questionExtend : publishModel.getExList()) {
                        if (questionExtend.getCode().equals(categoryCode)) {
                            contentInput.setText(questionExtend.getContent());
                            if (!StringUtils.isEmpty(questionExtend.getContent())) {
                                viewHelper.setText(R.id.inputed_number, questionExtend.getContent().length() + "/1000");
                            }
                            contentInput.setSelection(contentInput.getText().length());
                            // A saved imgsLocal with fewer than nine images ends with the add
                            // cell, so more than one entry means at least one image; imgsLocal [a,
                            // b, "add_image_flag"] with imgs [u1, u2] restores three grid cells
                            // and sets both counts to 2.
                            if (questionExtend.getImgsLocal().size() > 1) {
                                imagePaths.addAll(questionExtend.getImgsLocal());
                                synchrodata.addAll(questionExtend.getImgs());
                                // Restored images all count as uploaded, so needUploadCount stays
                                // 0 and an unchanged submit uploads nothing.
                                existingImageCount = synchrodata.size();
                                localImageCount = synchrodata.size();
                            } else {
                                // With no restored images the grid starts with only the add cell.
                                imagePaths.add("add_image_flag");
                            }
                        }
                    }
                } else {
                    // With localImageCount at its initial 0, the add cell is added.
                    if (localImageCount < MAX_IMAGE_COUNT) {
                        imagePaths.add("add_image_flag");
                    }
                }
            }
        } else {
            if (localImageCount < MAX_IMAGE_COUNT) {
                imagePaths.add("add_image_flag");
            }
        }
        // Deleting from the grid asks for confirmation first; only the right button calls
        // removeImage with the tapped position.
        imageAdapter = new UploadImageAdapter(getActivity(), imagePaths, MAX_IMAGE_COUNT, new UploadImageAdapter.DeleteImageCallback() {
            @Override
            public void deleteImage(final int position) {
                DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder(getActivity(), DialogHelper.DialogType.TWO_BUTON);

                BaseDialogFragment mBaseDialog = builder.setConfirmText(getString(R.string.confirm_delete)).setLeftText(getString(R.string.cancel)).setOnLeftClickListener(new DialogHelper.OnLeftClickListener() {
                    @Override
                    public void onLeftClick(BaseDialogFragment dialog) {
                        dialog.dismiss();
                    }
                }).setRightText(getString(R.string.ok)).setOnRightClickListener(new DialogHelper.OnRightClickListener() {
                    @Override
                    public void onRightClick(BaseDialogFragment dialog) {
                        removeImage(position);
                        dialog.dismiss();
                    }
                }).build();
                mBaseDialog.showDialog();
            }
        });
        imageGrid.setAdapter(imageAdapter);
    }

    /**
     * A position below synchrodata.size() is an already-uploaded draft image. Any other position
     * is an image still waiting for upload, newly picked or at or after an edited one. The
     * counters are never taken below 0.
     */
    public void removeImage(int position) {
        if (position < synchrodata.size()) {
            if (existingImageCount != 0) {
                existingImageCount--;
            }
        } else {
            if (needUploadCount != 0) {
                needUploadCount--;
            }
        }
        // At nine images there is no add cell, so one is appended before the removal to bring it
        // back; with nine images, removing position 2 appends the cell at index 9, then removes
        // index 2, leaving eight images and the add cell.
        if (localImageCount == MAX_IMAGE_COUNT) {
            imagePaths.add("add_image_flag");
        }
        if (localImageCount != 0) {
            localImageCount--;
        }
        // Removing after the append keeps positions valid, since the add cell goes to the end and
        // no image index moves.
        imagePaths.remove(position);
        if (position < synchrodata.size()) {
            if (NetworkUtils.getNetworkType() != NetworkUtils.NETWORK_NONE) {
                String url = synchrodata.get(position);
                // Cuts up to three trailing underscore-separated parts off the URL, so a_b_c_d
                // becomes a; an underscore at index 0, or none, stops the cutting.
                for (int i = 0; i < 3; i++) {
                    int underscoreIndex = url.lastIndexOf("_");
                    if (underscoreIndex > 0) {
                        url = url.substring(0, underscoreIndex);
                    }
                }
                // The trimmed URL is passed to ImageUploader only when a network is available.
                ImageUploader imageUploader = new ImageUploader(getActivity(), url);
                imageUploader.uploadImage(url);
            }
            // The URL leaves synchrodata with or without a network, so later URLs stay paired
            // with their local paths.
            synchrodata.remove(position);

            ArrayList<QuestionExtend> exList = new ArrayList<>();
            QuestionExtend questionExtend = new QuestionExtend();
            // The stored model is re-read so the entries of other categories are carried into the
            // rewrite.
            publishModel = JSON.parseObject(cacheStore.getString(Constants.FILE_DIR, "cache_file_default"), QuestionPublishModel.class);
            questionExtend.setContent(contentInput.getText().toString());
            // With no uploaded images left, imgs and imgsLocal are not set on the rebuilt entry.
            if (synchrodata.size() > 0) {
                questionExtend.setImgs(synchrodata);
                // Saves only the first synchrodata.size() local paths, keeping them paired index
                // for index with imgs, then the placeholder that initData expects, as saveAndExit
                // saves it.
                questionExtend.setImgsLocal(new ArrayList<>(imagePaths.subList(0, synchrodata.size())));
                questionExtend.getImgsLocal().add("add_image_flag");
            }
            questionExtend.setCode(categoryCode);
            questionExtend.setName(categoryName);
            // With a draft loaded, the loop looks up this category's entry so it can be removed
            // before the rebuilt one is appended.
            if (hasDraft) {
                int listIndex = 0;
                for (int i = 0, size = publishModel.getExList().size(); i < size; i++) {
                    if (publishModel.getExList().get(i).getCode().equals(categoryCode)) {
                        listIndex = i;
                        break;
                    }
                }
                publishModel.getExList().remove(listIndex);
            }
            exList.addAll(publishModel.getExList());
            exList.add(questionExtend);
            publishModel.setExList(exList);
            publishJson = JSON.toJSONString(publishModel);
            cacheStore.putString(publishJson, Constants.FILE_DIR, "cache_file_default");
        }
        // The adapter gets the new image count after the path list has changed.
        imageAdapter.updateImageGridView(localImageCount);
    }

    @Override
    public void initListener() {
        publishButton.setOnClickListener(this);
        titleBar.setOnRightTitleClickListener(this);

        contentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Longer text is cut to 1000 characters; setText fires this watcher again at
                // length 1000, so the counter still reads 1000/1000.
                if (s.toString().length() > 1000) {
                    String content = s.toString().substring(0, 1000);
                    contentInput.setText(content);
                    contentInput.setSelection(contentInput.getText().length());
                    viewHelper.setText(R.id.inputed_number, "1000/1000");
                    showToastShort(R.string.question_exception_content_length);
                } else {
                    viewHelper.setText(R.id.inputed_number, s.toString().length() + "/1000");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without storage permission the tap only requests it with request code 1, and
                // below API level 16 the tap does nothing.
                int storagePermission = ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (storagePermission != PackageManager.PERMISSION_GRANTED) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    }
                } else {
                    Object item = imagePaths.get(position);
                    // If user clicks last cell of GridView and image count under MAX_IMAGE_COUNT, go pick image activity.
                    if (position == imagePaths.size() - 1 && localImageCount < MAX_IMAGE_COUNT) {
                        // The picker is asked for at most the free slots, 3 when six images are
                        // attached, so the total cannot pass nine.
                        ImagePicker.getInstance().pickFromFragment(QuestionPublishFragment.this, MAX_IMAGE_COUNT - localImageCount);
                    } else {
                        // Any other cell is an image and opens QuestionPublishImageFragment with
                        // its path and position.
                        FragmentNavigator.addFragmentDefault(getActivity().getSupportFragmentManager(), QuestionPublishImageFragment.newInstance((String) item, position), "QuestionFragmentPublishImage");
                    }
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // The isRegistered check avoids registering the same fragment twice when onStart runs
        // again.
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

    public void onEventMainThread(QuestionImageEvent event) {
        if (event != null) {
            // Type 1 is a delete and goes through removeImage, the same path as the grid's confirm
            // dialog; type 2 replaces the path at that position.
            if (event.getType() == 1) {
                removeImage(event.getPosition());
            } else if (event.getType() == 2) {
                imagePaths.set(event.getPosition(), event.getPath());
                // An edited image that was uploaded before goes up again on submit. The uploaded
                // range now ends before it, so the images after it go again too and the URLs keep
                // the images' order.
                if (event.getPosition() < existingImageCount) {
                    // With existingImageCount 3 and needUploadCount 1, editing position 1 gives
                    // needUploadCount 3 and existingImageCount 1, and synchrodata keeps only its
                    // first URL.
                    needUploadCount = needUploadCount + existingImageCount - event.getPosition();
                    existingImageCount = event.getPosition();
                    synchrodata.subList(existingImageCount, synchrodata.size()).clear();
                }
                imageAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.question_publish_finish:
                submit();
                break;
            default:
                break;
        }
    }

    private void onUploadFinished() {
        // The loading dialog shown by submit is closed before the draft is saved and the page is
        // left.
        LoadingDialogUtil.hideLoading(getActivity());
        saveAndExit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null or empty pick result leaves the grid and counters unchanged.
        List<String> pathList = ImagePicker.getInstance().onPickResult(requestCode, resultCode, data);
        if (pathList != null && pathList.size() > 0) {
            needUploadCount = needUploadCount + pathList.size();
            // New paths go in at localImageCount, just before the add cell, and all count as
            // waiting for upload; with seven images, picking two inserts at 7, reaching nine, and
            // the add cell now at index 9 is removed.
            imagePaths.addAll(localImageCount, pathList);
            localImageCount = localImageCount + pathList.size();
            if (localImageCount == MAX_IMAGE_COUNT) {
                imagePaths.remove(localImageCount);
            }
            imageAdapter.updateImageGridView(localImageCount);
        }
    }

    @Override
    public void onLeftClick() {
        // 软键盘处理
        hideSoftInput();
        // 返回键处理
        if (getContext() instanceof BaseActivity) {
            // The title-bar back button replays a back key into the host activity, so it takes the
            // same route as the hardware back key.
            KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
            ((BaseActivity) getContext()).onKeyDown(KeyEvent.KEYCODE_BACK, keyEvent);
        }
    }

    public void submit() {
        if (NetworkUtils.getNetworkType() == NetworkUtils.NETWORK_NONE) {
            showToastShort(R.string.no_network);
        } else {
            // Empty, blank or over-length text stops the submit with a toast, and nothing is
            // uploaded or saved.
            if (StringUtils.isEmpty(viewHelper.getText(R.id.disease_desc)) || StringUtils.isBlank(viewHelper.getText(R.id.disease_desc))) {
                showToastShort(R.string.question_publish_comment_is_empty);
            } else if (viewHelper.getText(R.id.disease_desc).length() > 1000) {
                showToastShort(R.string.question_exception_content_length);
            } else {
                hideSoftInput();
                // Only imagePaths from existingImageCount up to localImageCount is uploaded, with
                // type 4, the type the UploadEvent handler filters on. The counters and
                // imagesFetch are reset so a retry after a failed run starts from zero and uploads
                // the whole waiting range again.
                if (needUploadCount > 0) {
                    uploadedCount = 0;
                    failedUploadCount = 0;
                    imagesFetch.clear();
                    ImageUploadTask uploadTask = new ImageUploadTask(getActivity(),
                            imagePaths.subList(existingImageCount, localImageCount),
                            4);
                    uploadTask.start();
                    LoadingDialogUtil.showLoading(getActivity());
                } else {
                    // With nothing waiting, the draft is saved at once without the loading dialog.
                    saveAndExit();
                }
            }
        }
    }

    private void saveAndExit() {
        ArrayList<QuestionExtend> exList = new ArrayList<>();
        QuestionExtend questionExtend = new QuestionExtend();
        // The file is re-read so the drafts of other categories stay in the rewritten model.
        publishModel = JSON.parseObject(cacheStore.getString(Constants.FILE_DIR, "cache_file_default"), QuestionPublishModel.class);
        questionExtend.setContent(contentInput.getText().toString());
        // imgs becomes the uploaded draft URLs first, then this run's URLs; with no new URLs it is
        // synchrodata alone, and with neither it is left unset.
        if (imagesFetch.size() > 0) {
            if (synchrodata.size() > 0) {
                imagesFetch.addAll(0, synchrodata);
            }
            questionExtend.setImgs(imagesFetch);
        } else {
            if (synchrodata.size() > 0) {
                questionExtend.setImgs(synchrodata);
            }
        }
        // imgsLocal keeps every grid entry, the add cell included, which initData relies on when
        // it restores the draft.
        questionExtend.setImgsLocal(imagePaths);
        questionExtend.setCode(categoryCode);
        questionExtend.setName(categoryName);
        if (hasDraft) {
            int listIndex = 0;
            for (int i = 0, size = publishModel.getExList().size(); i < size; i++) {
                if (publishModel.getExList().get(i).getCode().equals(categoryCode)) {
                    listIndex = i;
                    break;
                }
            }
            publishModel.getExList().remove(listIndex);
        }
        exList.addAll(publishModel.getExList());
        exList.add(questionExtend);
        publishModel.setExList(exList);
        publishJson = JSON.toJSONString(publishModel);
        cacheStore.putString(publishJson, Constants.FILE_DIR, "cache_file_default");
        // A loaded draft returns with onBackPressed; a new question removes the fragment tagged
        // QuestionFragmentCategory instead.
        if (hasDraft) {
            onBackPressed();
        } else {
            FragmentNavigator.removeFragmentByTag(getFragmentManager(), "QuestionFragmentCategory");
        }
        // The result event with ret 0 and page flag 5124 is posted after the draft file is
        // written.
        BaseResultEvent event = new BaseResultEvent();
        event.setRet(0);
        event.setPageFlag(5124);
        EventBus.getDefault().post(event);
    }

    @Override
    public void onRightClick() {
        // The right title button discards this category's draft, leaves the page and posts the
        // same result event as a save.
        clearDraft();
        onBackPressed();
        BaseResultEvent event = new BaseResultEvent();
        event.setRet(0);
        event.setPageFlag(5124);
        EventBus.getDefault().post(event);
    }

    private void clearDraft() {
        // With a network, each uploaded URL is trimmed of up to three underscore-separated parts,
        // as in removeImage, and passed to ImageUploader. Without one the URLs are skipped, but
        // the draft entry is still removed.
        if (NetworkUtils.getNetworkType() != NetworkUtils.NETWORK_NONE) {
            if ((synchrodata != null) && (synchrodata.size() > 0)) {
                for (String aSynchrodata : synchrodata) {
                    String path = aSynchrodata;
                    for (int i = 0; i < 3; i++) {
                        int underscoreIndex = path.lastIndexOf("_");
                        if (underscoreIndex > 0) {
                            path = path.substring(0, underscoreIndex);
                        }
                    }
                    ImageUploader imageUploader = new ImageUploader(getActivity(), path);
                    imageUploader.uploadImage(path);
                }
            }
        }
        // Only the first entry with this category's code is removed before the file is rewritten;
        // an empty file or no match leaves the file as it is.
        String casePublishText = cacheStore.getString(Constants.FILE_DIR, "cache_file_default");
        if (!StringUtils.isEmpty(casePublishText)) {
            publishModel = JSON.parseObject(casePublishText, QuestionPublishModel.class);
            if (publishModel.getExList().size() > 0) {
                for (int i = 0, size = publishModel.getExList().size(); i < size; i++) {
                    if (publishModel.getExList().get(i).getCode().equals(categoryCode)) {
                        publishModel.getExList().remove(i);
                        publishJson = JSON.toJSONString(publishModel);
                        cacheStore.putString(publishJson, Constants.FILE_DIR, "cache_file_default");
                        // 列表已变短，不能再按原长度继续遍历
                        break;
                    }
                }
            }
        }
    }

    @Override
    protected String getPageKey() {
        return EXTRA_TAG;
    }

    public void onEventMainThread(UploadEvent event) {
        // Only events of type 4, the type submit uploads with, are counted; the log lines below
        // run for every event.
        if (event.getType() == 4) {
            synchronized (this) {  // 同步代码块，并对当前对象加锁
                switch (event.getRet()) {
                    case 0:
                        // 正常
                        imagesFetch.add(event.getUrl());
                        Logger.log(event.getFilePath());
                        Logger.log(event.getUrl());
                        uploadedCount++;

                        if (uploadedCount == needUploadCount) {
                            onUploadFinished();
                        } else if (uploadedCount + failedUploadCount == needUploadCount) {
                            // 全部完成时，判断是否有误，若有误则把提交按钮设置为可点击状态
                            LoadingDialogUtil.hideLoading(getActivity());
                            publishButton.setEnabled(true);
                            showToastShort(R.string.upload_fail);
                        }
                        break;

                    // These results end the wait at once and show the event's message; the
                    // counters are left as they are.
                    case -1:
                    case 2:
                    case 3:
                        LoadingDialogUtil.hideLoading(getActivity());
                        publishButton.setEnabled(true);
                        showToastShort(event.getMsg());
                        break;
                    case -11:
                        // 上传文件错误:当前状态设置为失败
                        failedUploadCount++;
                        if (failedUploadCount + uploadedCount == needUploadCount) {
                            // 全部完成时，判断是否有误，若有误则把提交按钮设置为可点击状态
                            LoadingDialogUtil.hideLoading(getActivity());
                            publishButton.setEnabled(true);
                            showToastShort(R.string.upload_fail);
                        }
                        break;
                    // Any other result closes the dialog without a message.
                    default:
                        LoadingDialogUtil.hideLoading(getActivity());
                        publishButton.setEnabled(true);
                        break;
                }
            }
        }
        Logger.log("uploadedImageCount=" + uploadedCount);
        Logger.log("uploadFailedImageCount=" + failedUploadCount);
        Logger.log("needUploadImageCount=" + needUploadCount);
    }
}
