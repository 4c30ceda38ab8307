/*
 * Runs the second certification step, where three images are collected: the front and back of an
 * ID card and a badge or other proof. Each upload view id maps in uploadedPaths to either a server
 * URL, loaded by AuthRequest.init, or a local path picked by the user. Submit is enabled once all
 * three are present. On submit, only local paths are uploaded with ImageUploadTask. UploadEvent
 * results fill commitModel, and the commit goes out when none are left, or at once if none needed
 * uploading. A successful commit marks the cached user, returns RESULT_OK and finishes.
 */
package cn.lanvelio.doctor.assistant.auth;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.business.model.certification.CertificationImages;
import cn.lanvelio.doctor.business.model.certification.DoctorCertificationInfo;
import cn.lanvelio.doctor.business.model.common.user.User;
import cn.lanvelio.doctor.assistant.push.PushHelper;
import cn.lanvelio.doctor.framework.load.upload.UploadEvent;
import cn.lanvelio.doctor.framework.load.upload.ImageUploadTask;
import cn.lanvelio.doctor.framework.media.image.ImagePicker;
import cn.lanvelio.doctor.framework.media.image.ImageUtils;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.view.ViewFinder;
import cn.lanvelio.doctor.framework.util.PopupHelper;
import cn.lanvelio.doctor.framework.util.PrefsHelper;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AuthSecondActivity extends BaseActivity implements View.OnClickListener, AuthCallback {
    private Button submitButton;
    /**
     * Maps each upload view id to an http(s) URL from the server or a local file path; it has
     * three possible keys, so a size of 3 means every slot is filled.
     */
    private Map<Integer, String> uploadedPaths = new HashMap<>();
    /**
     * A snapshot of uploadedPaths taken on submit; an entry is removed once its upload succeeds.
     */
    private Map<Integer, String> pendingUploads = new HashMap<>();
    /**
     * Local paths still waiting to upload; when it becomes empty, the commit is sent.
     */
    private List<String> pendingPaths = new ArrayList<>();
    private int currentUploadId; // id of the upload view that was last clicked

    private DoctorCertificationInfo commitModel = new DoctorCertificationInfo();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restored because picking an image may recreate the activity, and onActivityResult
            // needs it to know which slot the image belongs to.
            currentUploadId = savedInstanceState.getInt("currentUploadId", 0);
        }
        setContentView(R.layout.auth_certificate_activity_layout);
        progressHelper = ViewFinder.create(this);
        // Marks the commit as step two; step one uses 1.
        commitModel.step = 2;
        submitButton = progressHelper.findView(R.id.submit);
        progressHelper.setOnClickListener(R.id.submit, this);
        progressHelper.setOnClickListener(R.id.identity_example, this);
        progressHelper.setOnClickListener(R.id.badge_example, this);
        AuthRequest.init(this); // 从服务器获取之前已经上传过的图片信息
        setPermissionCallback(permissionCallback); // 设置权限申请之后的回调
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("currentUploadId", currentUploadId);
    }

    private PermissionCallback permissionCallback = new PermissionCallback() {
        @Override
        public void onPermissionGranted(int requestCode, String[] permissions, int[] grantResults) {
            // Runs after the storage permission is granted; the same request code 12 is reused as
            // the picker request code.
            ImagePicker.getInstance().pickFromActivityForResult(AuthSecondActivity.this, 1, requestCode);
        }
        @Override
        public void onPermissionDenied(int requestCode, String[] permissions, int[] grantResults) {
            showShortToastRes(R.string.permission_denied);  // 当用户拒绝了权限申请，做出提示
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.identity_example:
                PopupHelper.showAuthExamplePopup(this, R.drawable.sfz);
                break;
            case R.id.badge_example:
                PopupHelper.showAuthExamplePopup(this, R.drawable.badge);
                break;
            case R.id.submit:
                // The snapshot lets pendingUploads shrink as uploads finish while uploadedPaths
                // stays intact for later submits.
                pendingUploads.clear();
                pendingUploads.putAll(uploadedPaths);
                // pendingPaths 保存需要上传的本地路径，pendingUploads 记录每张图片对应的控件
                pendingPaths.clear();
                for (Integer key: pendingUploads.keySet()) {
                    // 把本地sd卡上的地址筛选出来
                    if(!pendingUploads.get(key).startsWith("http")) {
                        pendingPaths.add(pendingUploads.get(key));
                    }
                }
                
                // For example, with two server URLs and one new local photo, a single path is
                // uploaded and the commit follows its success event; with three URLs, commitModel
                // already holds the server images from onInitData and is committed at once.
                if (pendingPaths.size() > 0) {  // 有需要上传的图片
                    setProgreBarVisibility(true);
                    new ImageUploadTask(this, pendingPaths, 2).uploadDoctorImage();
                } else {
                    AuthRequest.commit(commitModel, this);
                }
                break;
            // Every other clicked view is treated as an upload slot. Its id is stored after the
            // permission check or picker launch, so it is in place before onActivityResult or the
            // permission callback runs.
            default:
                // 检查权限
                if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // 申请权限
                    ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 12);
                } else {
                    ImagePicker.getInstance().pickFromActivityForResult(this, 1, 12);
                }
                currentUploadId = v.getId();
                break;
        }
    }

    /**
     * Only the first picked path is used. The compressed copy is only displayed, and the original
     * path is what gets stored and later uploaded.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<String> paths = ImagePicker.getInstance().onPickResult(requestCode, resultCode, data);

        if (paths != null && paths.size() > 0) {
            // compress the photo
            String comPath = ImageUtils.compressAndSave(paths.get(0), 400, 300, 200, 150);
            int ivId = 0;
            switch (currentUploadId) {
                case R.id.upload1:
                    ivId = R.id.idCardImg1;
                    progressHelper.setVisibility(R.id.bg1, View.VISIBLE);
                    progressHelper.setText(R.id.upload_hint1, "重新上传身份证正面");
                    progressHelper.setTextColor(R.id.upload_hint1, ContextCompat.getColor(this, R.color.white));
                    break;
                case R.id.upload2:
                    ivId = R.id.idCardImg2;
                    progressHelper.setVisibility(R.id.bg2, View.VISIBLE);
                    progressHelper.setText(R.id.upload_hint2, "重新上传身份证反面");
                    progressHelper.setTextColor(R.id.upload_hint2, ContextCompat.getColor(this, R.color.white));
                    break;
                case R.id.upload3:
                    ivId = R.id.badge;
                    progressHelper.setVisibility(R.id.bg3, View.VISIBLE);
                    progressHelper.setText(R.id.upload_hint3, "重新上传医生胸牌或其他证明\n医生身份的材料");
                    progressHelper.setTextColor(R.id.upload_hint3, ContextCompat.getColor(this, R.color.white));
                    break;
                default:
                    // Thrown when the stored slot id is not one of the three upload views, for
                    // example after a result arrives for an unknown click.
                    throw new IllegalStateException("Unexpected value: " + currentUploadId);
            }
            ImageView iv = findViewById(ivId);
            iv.setImageBitmap(BitmapFactory.decodeFile(comPath)); //显示压缩过后的图片
            uploadedPaths.put(currentUploadId, paths.get(0));
            updateSubmitButton();
        }
    }
    
    private void updateSubmitButton() {
        // At least three entries are required, which with these three keys means every slot has an
        // image or URL.
        submitButton.setEnabled(uploadedPaths.size() >= 3);
    }

    /**
     * 处理图片上传结果的回调
     */
    public synchronized void onEventMainThread(UploadEvent event) {
        // Return code 0 is a success; for type 2 uploads, the matching pending slot is found by
        // local file path. Code 4 is ignored. Any other code hides the progress bar and toasts the
        // event message.
        switch (event.getRet()) {
            case 0:
                if (event.getType() == 2) {
                    // The loop breaks right after removing the matched key, which avoids a
                    // ConcurrentModificationException from changing the map while iterating it.
                    for (Integer key: pendingUploads.keySet()) {
                        // 找到本地同一张图片
                        if (pendingUploads.get(key).equals(event.getFilePath())) {
                            // 根据控件id填充对应的图片字段
                            switch (key) {
                                case R.id.upload1:
                                    commitModel.idCardImg1.picStr = event.getFileInfo();
                                    commitModel.idCardImg1.downloadurl = event.getUrl();
                                    break;
                                case R.id.upload2:
                                    commitModel.idCardImg2.picStr = event.getFileInfo();
                                    commitModel.idCardImg2.downloadurl = event.getUrl();
                                    break;
                                case R.id.upload3:
                                    commitModel.badge.picStr = event.getFileInfo();
                                    commitModel.badge.downloadurl = event.getUrl();
                                    break;
                            }
                            pendingUploads.remove(key);
                            pendingPaths.remove(event.getFilePath());

                            break;
                        }
                    }
                    // Each success event rechecks this, so the commit goes out exactly when the
                    // last pending path clears.
                    if (pendingPaths.size() < 1) {
                        AuthRequest.commit(commitModel, this);
                    }
                }
                break;
            case 4:
                break;
            default:
                setProgreBarVisibility(false);
                showShortToast(event.getMsg());
        }
    }
    
    @Override
    public void onStart() {
        // The isRegistered guard avoids registering twice when onStart runs again after the image
        // picker returns.
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
    @Override
    public void onDestroy() {
        // Staying registered until onDestroy keeps upload events flowing while another activity,
        // such as the picker, is in front.
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Sets both certification flags on the cached user to 2, saves the user JSON under "user_info"
     * and refreshes push aliases. RESULT_OK then makes AuthFirstActivity finish too.
     */
    @Override
    public void onCommitSuccess() {
        User user = BaseApplication.getInstance().getUserCache();
        if (user != null) {
            user.setInfoCertified(2);
            user.setIsAuthed(2);
            PrefsHelper.getInstance().saveString("user_info", JSON.toJSONString(user), false);

            PushHelper.updateUserAliases();
        }
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onCheckResult(int code, String message) {
    }

    /**
     * A server image is adopted only when its object is present and both its downloadurl and
     * picStr are non-empty. Its URL then goes into uploadedPaths, so it counts toward the three
     * and is skipped by the upload filter on submit.
     */
    @Override
    public void onInitData(CertificationImages result) {
        if (result.idCardImg1 == null || TextUtils.isEmpty(result.idCardImg1.downloadurl)
                || TextUtils.isEmpty(result.idCardImg1.picStr)) { }
        else {
            commitModel.idCardImg1 = result.idCardImg1;
            progressHelper.displayImage(this, R.id.idCardImg1, result.idCardImg1.downloadurl);
            uploadedPaths.put(R.id.upload1, result.idCardImg1.downloadurl);
            progressHelper.setVisibility(R.id.bg1, View.VISIBLE);
            progressHelper.setText(R.id.upload_hint1, "重新上传身份证正面");
            progressHelper.setTextColor(R.id.upload_hint1, ContextCompat.getColor(this, R.color.white));
        }

        if (result.idCardImg2 == null || TextUtils.isEmpty(result.idCardImg2.downloadurl)
                || TextUtils.isEmpty(result.idCardImg2.picStr)) {
        } else {
            commitModel.idCardImg2 = result.idCardImg2;
            progressHelper.displayImage(this, R.id.idCardImg2, result.idCardImg2.downloadurl);
            uploadedPaths.put(R.id.upload2, result.idCardImg2.downloadurl);
            progressHelper.setVisibility(R.id.bg2, View.VISIBLE);
            progressHelper.setText(R.id.upload_hint2, "重新上传身份证反面");
            progressHelper.setTextColor(R.id.upload_hint2, ContextCompat.getColor(this, R.color.white));
        }

        if (result.badge == null || TextUtils.isEmpty(result.badge.downloadurl)
                || TextUtils.isEmpty(result.badge.picStr)) {
        } else {
            commitModel.badge = result.badge;
            progressHelper.displayImage(this, R.id.badge, result.badge.downloadurl);
            uploadedPaths.put(R.id.upload3, result.badge.downloadurl);
            progressHelper.setVisibility(R.id.bg3, View.VISIBLE);
            progressHelper.setText(R.id.upload_hint3, "重新上传医生胸牌或其他证明\n医生身份的材料");
            progressHelper.setTextColor(R.id.upload_hint3, ContextCompat.getColor(this, R.color.white));
        }
        // Evaluated once after all three slots are handled, so previously uploaded images alone
        // can enable submit.
        updateSubmitButton();
    }
}
