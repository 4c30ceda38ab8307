/*
 * Feedback screen where the user types up to 1000 characters and attaches up to 9 images.
 * imagePaths holds the picked paths followed by an "add_image_flag" placeholder while fewer than 9
 * are picked, and imageCount counts only the real ones. Submitting checks input and login, starts
 * a CosLogUploader for the day's log, then either uploads the images with ImageUploadTask (type 6)
 * and submits through FeedbackSubmitter once every image succeeds, or submits the text directly.
 * UploadEvent and FeedbackEventResult events, received while registered between onStart and
 * onStop, drive the loading dialog and re-enable the commit button.
 */
package cn.lanvelio.doctor.business.center.feedback;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.assistant.ImageBrowserActivity;
import cn.lanvelio.doctor.assistant.login.LoginActivity;
import cn.lanvelio.doctor.business.common.UploadImageAdapter;
import cn.lanvelio.doctor.framework.load.upload.UploadEvent;
import cn.lanvelio.doctor.framework.load.upload.ImageUploadTask;
import cn.lanvelio.doctor.framework.media.image.ImagePicker;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.dialog.BaseDialogFragment;
import cn.lanvelio.doctor.framework.ui.dialog.DialogHelper;
import cn.lanvelio.doctor.framework.ui.dialog.LoadingDialogUtil;
import cn.lanvelio.doctor.framework.ui.widget.ViewTitle;
import cn.lanvelio.doctor.framework.util.network.NetworkUtils;
import cn.lanvelio.doctor.framework.util.statusbar.DensityUtil;
import cn.lanvelio.doctor.framework.util.statusbar.ScreenUtils;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @Description:意见反馈fragment
 */
public class OpinionsFeedbackFragment extends BaseFragment implements View.OnClickListener,
        ViewTitle.OnLeftTitleClickListener {
    public static final String TAG = "OpinionsFeedbackFragment";
    private static final int MAX_TEXT_LENGTH = 1000;
    private static final int MAX_IMAGE_COUNT = 9;
    private EditText feedbackEditText;
    private GridView imageGrid;
    private Button commitButton;
    private UploadImageAdapter imageAdapter;
    private int imageCount = 0;//该表示用户当前的图片数
    private volatile int uploadedCount = 0;//上传完成的图片数
    private volatile int failedCount = 0;//上传失败的图片数
    /**
     * Holds the imageCount real paths first, then the placeholder while imageCount < 9; for
     * example, 2 images give [p1, p2, "add_image_flag"].
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Remote URLs from successful upload events, in arrival order, sent along with the feedback
     * text.
     */
    private ArrayList<String> uploadedUrls = new ArrayList<>();

    public OpinionsFeedbackFragment() {
        super(R.layout.center_fragment_opinions_suggestions);
    }

    @Override
    public void initView() {
        feedbackEditText = viewHelper.getView(R.id.opinions_edittext);
        imageGrid = viewHelper.getView(R.id.grid);
        commitButton = viewHelper.getView(R.id.btn_commit);
        final LinearLayout rootLayout = viewHelper.getView(R.id.ll_root);
        // 布局完成后把根布局的高度固定为当前高度
        rootLayout.post(new Runnable() {
            @Override
            public void run() {
                rootLayout.getLayoutParams().height = rootLayout.getHeight();
            }
        });
    }

    @Override
    public void initData() {
        // Seeds the list with the placeholder so the grid starts with a single add cell.
        imagePaths.add("add_image_flag");
        imageAdapter = new UploadImageAdapter(getActivity(), imagePaths, MAX_IMAGE_COUNT, new UploadImageAdapter.DeleteImageCallback() {
            @Override
            public void deleteImage(final int position) {
                new DialogHelper.DialogBuilder(getActivity(), DialogHelper.DialogType.TWO_BUTON)
                        .setConfirmText(getString(R.string.confirm_delete))
                        .setLeftText(getString(R.string.cancel))
                        .setOnLeftClickListener(new DialogHelper.OnLeftClickListener() {
                            @Override
                            public void onLeftClick(BaseDialogFragment fragment) {
                                fragment.dismiss();
                            }
                        })
                        .setRightText(getString(R.string.ok))
                        .setOnRightClickListener(new DialogHelper.OnRightClickListener() {
                            @Override
                            public void onRightClick(BaseDialogFragment fragment) {
                                int max = MAX_IMAGE_COUNT;
                                // The placeholder was dropped when the count reached 9, so
                                // deleting from a full grid re-adds it; for example, 9 paths
                                // become 8 paths plus the flag.
                                if (imageCount == max) {
                                    imagePaths.add("add_image_flag");
                                }
                                imageCount--;
                                // position is the grid index, which matches the index in
                                // imagePaths because real images occupy indexes 0 to imageCount-1.
                                imagePaths.remove(position);
                                imageAdapter.updateImageGridView(imageCount);
                                fragment.dismiss();
                            }
                        }).build().showDialog();
            }
        });
        // 获取当前屏幕宽度，设置图片显示大小
        int screenWidth = ScreenUtils.getScreenWidth(getContext()) - DensityUtil.dpToPx(getContext(), 100.0F);
        // Three cells per row: the screen width minus 100dp, split in three; for example, a 1080px
        // screen at density 3 gives (1080 - 300) / 3 = 260px.
        int imgDisPlayWidth = screenWidth / 3;
        imageAdapter.setImgDisplayWidth(imgDisPlayWidth);
        imageGrid.setAdapter(imageAdapter);
    }

    @Override
    public void initListener() {
        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without storage permission, the tap only requests it with request code 1, and on
                // grant onRequestPermissionsResult opens the picker whichever cell was tapped.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // Below JELLY_BEAN no request is made, so the tap has no effect.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    }
                } else {
                    if (imageCount == position && imageCount < MAX_IMAGE_COUNT) {//此时表示图片数未满且该点击指向加号图片
                        // For example, with 3 images the placeholder sits at position 3 and the
                        // picker is limited to 9 - 3 = 6 more.
                        ImagePicker.getInstance().pickFromFragment(OpinionsFeedbackFragment.this, MAX_IMAGE_COUNT - imageCount);
                    } else {
                        ArrayList<String> urls = new ArrayList<>();
                        // Only the real paths go to the browser, which leaves out the placeholder.
                        urls.addAll(imagePaths.subList(0, imageCount));
                        ImageBrowserActivity.startFromView(getActivity(), urls, position, view);
                    }
                }
            }
        });
        commitButton.setOnClickListener(this);
        feedbackEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int after, int count) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Input longer than 1000 characters is cut to its first 1000, the caret is moved
                // to the end, and the counter shows 1000/1000.
                if (s.toString().length() > MAX_TEXT_LENGTH) {
                    String trimChars = s.toString().substring(0, MAX_TEXT_LENGTH);
                    viewHelper.setText(R.id.opinions_edittext, trimChars);
                    feedbackEditText.setSelection(viewHelper.getText(R.id.opinions_edittext).length());
                    viewHelper.setText(R.id.inputed_number, MAX_TEXT_LENGTH + "/" + MAX_TEXT_LENGTH);
                    showToastShort(R.string.feedback_exception_content_length);

                } else {
                    viewHelper.setText(R.id.inputed_number, s.toString().length() + "/" + MAX_TEXT_LENGTH);
                    // Commit is enabled when there is text or at least one image; this check runs
                    // only on text changes.
                    if (s.toString().length() == 0 && imageCount == 0) {
                        commitButton.setEnabled(false);
                    } else {
                        commitButton.setEnabled(true);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }


    // 存储权限授予后打开图片选择
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 1 is the request made from the grid tap.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ImagePicker.getInstance().pickFromFragment(OpinionsFeedbackFragment.this, MAX_IMAGE_COUNT - imageCount);
            } else {
                showToastShort(R.string.permission_denied);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_commit:
                submitFeedback();
                break;
            default:
                break;
        }
    }

    // 提交意见反馈
    private void submitFeedback() {

        // Nothing is sent unless there is non-blank text or at least one image.
        if (StringUtils.isBlank(viewHelper.getText(R.id.opinions_edittext)) && imageCount == 0) {
            showToastShort(getContext().getString(R.string.feedback_blank_tip));
            return;
        }

        // An empty token cache sends the user to login and stops, so neither the log nor the
        // feedback is uploaded.
        if (StringUtils.isEmpty(BaseApplication.getInstance().getTokenCache())) {
            goNextActivity(LoginActivity.class);
            return;
        }

        // The log upload starts before the network checks and runs on its own; its outcome does
        // not affect the feedback submission.
        uploadLog();//上传日志

        // The button stays unclickable until an early return or a result event restores it, which
        // blocks duplicate submissions.
        commitButton.setClickable(false);
        if (imageCount > 0) {// 图片不为0，则需要调用接口上传图片再提交意见反馈
            // 判断网络状态
            if (NetworkUtils.getNetworkType() == NetworkUtils.NETWORK_NONE) {
                showToastShort(R.string.no_network);
                commitButton.setClickable(true);
                return;
            }
            // Counters and URLs are reset for each attempt, so results from an earlier attempt are
            // not counted toward this one.
            uploadedCount = 0;
            failedCount = 0;
            uploadedUrls.clear();
            // Type 6 tags these uploads; onEventMainThread(UploadEvent) ignores events of any
            // other type.
            ImageUploadTask task = new ImageUploadTask(getActivity(), imagePaths.subList(0,imageCount), 6);
            task.uploadDoctorImage();
            // The dialog shown here is kept through the later ret 4 feedback event, which shows it
            // only if it is not already up.
            LoadingDialogUtil.showLoading(getActivity());
        } else {// 图片为0，直接提交意见反馈
            String content = feedbackEditText.getText().toString();
            if (NetworkUtils.getNetworkType() == NetworkUtils.NETWORK_NONE) {
                showToastShort(R.string.no_network);
                commitButton.setClickable(true);
                return;
            }
            // No loading dialog is shown here; it comes from the ret 4 event that
            // FeedbackSubmitter posts from onStart.
            FeedbackSubmitter submitter = new FeedbackSubmitter();
            submitter.submit(content, new ArrayList<String>());
        }
    }

    /**
     * 上传日志
     */
    private void uploadLog() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        Date curDate = new Date(System.currentTimeMillis());
        String dateStr = dateFormat.format(curDate);
        // The path combines the external storage root with today's date in yyyyMMdd form; with no
        // mounted storage the root is "", so the path starts with the fixed directory.
        String filePath = getExternalStoragePath() + "/tencent/imsdklogs/cn/lanvelio/doctor/imsdk_" + dateStr + ".log";
        CosLogUploader cosLogUploader = new CosLogUploader();
        cosLogUploader.start(getContext(), filePath);
    }

    @Override
    public void onLeftClick() {
        hideSoftInput();
        if (getContext() instanceof BaseActivity) {
            // Back is simulated by passing a KEYCODE_BACK down event to the host BaseActivity's
            // onKeyDown, so the activity's own back handling runs.
            KeyEvent backEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
            ((BaseActivity) getContext()).onKeyDown(KeyEvent.KEYCODE_BACK, backEvent);
        }
    }


    public String getExternalStoragePath() {
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();
        }
        // Returns "" when external storage is not mounted.
        return sdDir == null ? "" : sdDir.toString();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<String> imageList = ImagePicker.getInstance().onPickResult(requestCode, resultCode, data);
        if (imageList != null && imageList.size() > 0) {
            // New paths go in before the placeholder. Reaching 9 drops the placeholder, which now
            // sits at index 9; for example, 7 images plus 2 picked give 9 paths, and the flag at
            // index 9 is removed.
            imagePaths.addAll(imageCount, imageList);
            imageCount += imageList.size();
            if (imageCount == MAX_IMAGE_COUNT) {
                imagePaths.remove(imageCount);
            }
            imageAdapter.updateImageGridView(imageCount);
        }
    }


    public void onEventMainThread(UploadEvent event) {
        // 接收上传图片的异步回调，根据回调中的类型判断是否是意见反馈传的，选择进行提交意见反馈
        if (event.getType() != 6) {
            return;
        }
        // Ret -1, 2 and 3 end the attempt with the event's message, 0 counts one image done, -11
        // counts one image failed, and 4 is ignored.
        switch (event.getRet()) {
            case -1:
            case 2:
            case 3:
                commitButton.setClickable(true);
                LoadingDialogUtil.hideLoading(getActivity());
                showToastShort(event.getMsg());
                break;
            case 0:
                uploadedUrls.add(event.getUrl());
                uploadedCount++;
                // 每当有一张图片上传成功就检测下所有的图片当前上传的总张数：
                // 若上传成功的总张数等于需要上传的总张数，则正常提交意见反馈
                // 若上传成功与上传失败的张数之和等于需要上传的总张数，则提示上传失败
                if (uploadedCount == imageCount) {
                    // 判断网络状态
                    if (NetworkUtils.getNetworkType() == NetworkUtils.NETWORK_NONE) {
                        LoadingDialogUtil.hideLoading(getActivity());
                        showToastShort(R.string.no_network);
                        commitButton.setClickable(true);
                        return;
                    }
                    String content = feedbackEditText.getText().toString();
                    FeedbackSubmitter submitter = new FeedbackSubmitter();
                    // All imageCount URLs are sent, and the loading dialog stays up until a
                    // FeedbackEventResult arrives.
                    submitter.submit(content, uploadedUrls);
                } else if (uploadedCount + failedCount == imageCount) {
                    // At least one image failed, so nothing is submitted and the user can retry.
                    LoadingDialogUtil.hideLoading(getActivity());
                    showToastShort(R.string.upload_fail);
                    commitButton.setClickable(true);
                }
                break;
            case 4:
                break;
            case -11:
                failedCount++;
                // 若上传成功与上传失败的张数之和等于需要上传的总张数，则提示上传失败
                if (failedCount + uploadedCount == imageCount) {
                    LoadingDialogUtil.hideLoading(getActivity());
                    showToastShort(R.string.upload_fail);
                    commitButton.setClickable(true);
                }
                break;
            default:
                // Any other ret restores the button and hides loading without showing a message.
                commitButton.setClickable(true);
                LoadingDialogUtil.hideLoading(getActivity());
        }
    }

    public void onEventMainThread(FeedbackEventResult result) {
        // Ret values follow FeedbackSubmitter: 4 at start, 0 on success, and the error code on
        // failure.
        switch (result.getRet()) {
            case -1:
            case 2:
            case 3:
                commitButton.setClickable(true);
                LoadingDialogUtil.hideLoading(getActivity());
                showToastShort(result.getMsg());
                break;
            case 0:
                // On success, the page is closed and the server's msg, stored as content, is
                // shown.
                onBackPressed();
                LoadingDialogUtil.hideLoading(getActivity());
                showToastShort(result.getContent());
                break;
            case 4:
                hideSoftInput();
                // The image path has already shown the dialog before submitting, so it is shown
                // here only if it is not up.
                if (!LoadingDialogUtil.isLoadingShown(getActivity())) {
                    LoadingDialogUtil.showLoading(getActivity());
                }
                break;
            default:
                commitButton.setClickable(true);
                LoadingDialogUtil.hideLoading(getActivity());
                showToastShort(result.getMsg());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration lasts only from onStart to onStop, so events posted while the fragment is
        // stopped are not delivered to it.
        if (!EventBus.getDefault()
                .isRegistered(this)) {
            EventBus.getDefault()
                    .register(this);
        }
    }

    @Override
    protected void onUpdateResume() {
        super.onUpdateResume();
        // Any loading dialog left showing is hidden when the page resumes.
        if (LoadingDialogUtil.isLoadingShown(getActivity())) {
            LoadingDialogUtil.hideLoading(getActivity());
        }
    }

    @Override
    public void onStop() {
        if (EventBus.getDefault()
                .isRegistered(this)) {
            EventBus.getDefault()
                    .unregister(this);
        }
        super.onStop();
    }

    @Override
    protected String getPageKey() {
        return TAG;
    }

}
