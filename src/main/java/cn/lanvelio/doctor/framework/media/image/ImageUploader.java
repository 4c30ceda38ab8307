/*
 * Requests a one-time signature for a local image path and, once a non-empty token comes back,
 * uses it to send a photo-delete command for that same path through UploadManager. The object is
 * its own ServiceCallback: uploadImage stores the path and starts the signature request, and
 * onSuccess stores the token in authToken and then calls uploadFile. An empty token and a failed
 * signature request are both reported as an UploadEvent tagged with requestCode and posted on the
 * default EventBus. Once the delete command is sent, its callbacks post nothing.
 */
package cn.lanvelio.doctor.framework.media.image;

import android.content.Context;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.a.AppConstants;
import cn.lanvelio.doctor.framework.load.upload.SignatureService;
import cn.lanvelio.doctor.framework.load.upload.UploadEvent;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import com.tencent.upload.Const;
import com.tencent.upload.UploadManager;
import com.tencent.upload.task.impl.FileDeleteTask;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：图片上传者
 */
public class ImageUploader implements ServiceCallback {

    /**
     * 上下文环境
     */
    private Context context;
    /**
     * 本地单张图片路径
     */
    private String filePath;
    /**
     * 是否批量操作
     */
    private boolean batchMode;
    /**
     * 本地多张图片路径
     */
    private List<String> filePaths;
    /**
     * 某些时候需要在回调时识别不同的请求
     */
    private int requestCode;
    /**
     * 请求签名成功后服务端返回的签名
     */
    private String authToken;

    /**
     * 构造方法
     *
     * @param context  上下文环境
     * @param filePath 本地图片路径
     */
    public ImageUploader(Context context, String filePath) {
        this.context = context;
        this.filePath = filePath;
        batchMode = false;
        // Single-path uploads tag their events with request code 1; the batch constructor takes
        // the code from the caller.
        requestCode = 1;
    }

    /**
     * 构造方法
     *
     * @param context          上下文环境
     * @param filePaths        本地图片路径
     * @param batchRequestCode 批量请求码
     */
    public ImageUploader(Context context, List<String> filePaths, int batchRequestCode) {
        this.context = context;
        this.filePaths = filePaths;
        batchMode = true;
        this.requestCode = batchRequestCode;
    }

    /**
     * 请求一次性签名
     *
     * @param filePath 本地图片路径
     */
    public void uploadImage(String filePath) {
        // The path must be stored before the request, because uploadFile reads this field later,
        // from the signature callback.
        this.filePath = filePath;
        SignatureService.getInstance().requestOnceSignature("drimg",
                filePath, this);
    }

    /**
     * 发送删除文件命令
     */
    private void uploadFile() {
        // 腾讯云初始化上传管理器
        UploadManager uploadManager = new UploadManager(context, AppConstants.qqAppId,
                Const.FileType.Photo, System.currentTimeMillis() + "");
        // 删除文件回调
        FileDeleteTask task = new FileDeleteTask(filePath, Const.FileType.Photo,
                "drimg", new FileDeleteTask.IListener() {

            @Override
            public void onSuccess(Object o) {
                onDeleted((Void) o);
            }

            public void onDeleted(Void result) {
            }

            @Override
            public void onFailure(int i, String s) {
            }
        });
        // The command is authorized with the token stored by onSuccess, so uploadFile must run
        // only after a non-empty token is set.
        task.setAuth(authToken);
        uploadManager.sendCommand(task);
    }

    // 一次性签名请求成功回调
    @Override
    public void onSuccess(JSONObject response) {
        try {
            authToken = response.getString("data");
            // 签名为空上传失败
            if (StringUtils.isEmpty(authToken)) {
                // An empty token is reported as ret -11 with the upload_fail string, using the
                // same event type as a failed request.
                UploadEvent event = new UploadEvent(requestCode);
                event.setRet(-11);
                event.setMsg(context.getString(R.string.upload_fail));
                EventBus.getDefault().post(event);
            } else {
                uploadFile();
            }
        } catch (JSONException e) {
            // A response without a data string is only logged, and no event is posted for
            // requestCode.
            e.printStackTrace();
        }
    }

    // 签名请求失败
    @Override
    public void onFailed(int ret, String msg) {
        // 返回上传状态和返回值
        UploadEvent event = new UploadEvent(requestCode);
        // The service's own ret and msg are passed through unchanged to EventBus listeners.
        event.setRet(ret);
        event.setMsg(msg);
        EventBus.getDefault().post(event);
    }

    @Override
    public void onStart() {

    }
}
