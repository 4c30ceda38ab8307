/*
 * Uploads one local audio file to the "doctorcos" bucket and reports the outcome as an
 * AudioUploadEvent on the default EventBus. upload stores the path, tag and request id, then
 * passes this object to SignatureService as a ServiceCallback. onSuccess takes the signature from
 * the "data" field and only then builds and starts the upload task. Success, upload failure and
 * signature failure each post one event carrying the stored tag and id.
 */
package cn.lanvelio.doctor.framework.load.upload;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.business.a.AppConstants;
import cn.lanvelio.doctor.framework.log.Logger;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import com.tencent.upload.Const;
import com.tencent.upload.UploadManager;
import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.data.FileInfo;
import com.tencent.upload.task.impl.FileUploadTask;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class AudioUploader implements ServiceCallback {
    private static final String BUCKET_NAME = "doctorcos";
    private static final String UPLOAD_ENDPOINT = AppConstants.qqAppId;
    /**
     * requestId, tag and filePath are read when the listener fires, so an instance should carry
     * one upload at a time; a second upload call overwrites them.
     */
    private long requestId;
    private String tag;
    private String filePath;
    private String authSign;

    public AudioUploader() {
    }

    public void upload(String filePath) {
        // Uses no tag and id 0, for callers that don't need to match events to requests.
        this.upload(filePath, null, 0l);
    }

    public void upload(String filePath, String tag, long requestId) {
        this.filePath = filePath;
        this.tag = tag;
        this.requestId = requestId;
        SignatureService.getInstance().requestCosSignature(this);
    }

    private void doUpload() {
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyyMMdd");
        // Shape: /audio/<appKey><yyyyMMdd>/<millis>.aac, with no separator between the key and the
        // date.
        String cosPath = "/audio/"+ AppConstants.appKey +dateformat.format(new Date())+"/"+System.currentTimeMillis()+".aac";
        // A new UploadManager is made for each upload, named by the current time in milliseconds.
        UploadManager uploadManager = new UploadManager(BaseApplication.getInstance(), UPLOAD_ENDPOINT, Const.FileType.File, System.currentTimeMillis() + "");
        FileUploadTask uploadTask = new FileUploadTask(BUCKET_NAME ,filePath, cosPath, null, new IUploadTaskListener() {
            @Override
            public void onUploadSucceed(FileInfo result) {
                Logger.log("filePath="+filePath+",url="+result.url);
                AudioUploadEvent audioUploadEvent = new AudioUploadEvent();
                // ret 0 marks success; subscribers read the file address from url.
                audioUploadEvent.setRet(0);
                audioUploadEvent.setUrl(result.url);
                audioUploadEvent.setTag(tag);
                audioUploadEvent.setId(requestId);
                EventBus.getDefault().post(audioUploadEvent);
            }
            @Override
            public void onUploadFailed(int errorCode, String msg) {
                AudioUploadEvent audioUploadEvent = new AudioUploadEvent();
                // The failure event carries the tag and the request id.
                audioUploadEvent.setRet(-11);
                audioUploadEvent.setMsg(BaseApplication.getInstance().getString(R.string.upload_fail));
                audioUploadEvent.setTag(tag);
                audioUploadEvent.setId(requestId);
                EventBus.getDefault().post(audioUploadEvent);
            }

            @Override
            public void onUploadProgress(long totalSize, long sendSize) {

            }

            @Override
            public void onUploadStateChange(ITask.TaskState currentState) {

            }

        });
        uploadTask.setAuth(authSign);
        uploadManager.upload(uploadTask);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            authSign = response.getString("data");
            // A missing "data" key throws and is only logged, and an empty signature skips the
            // upload; in both cases no event is posted.
            if(!StringUtils.isEmpty(authSign)){
                doUpload();
            }
        }catch (Exception e){
            Logger.log(e.getMessage());
        }
    }

    @Override
    public void onFailed(int code, String msg) {
        AudioUploadEvent audioUploadEvent = new AudioUploadEvent();
        audioUploadEvent.setTag(tag);
        audioUploadEvent.setId(requestId);
        // Signature failure forwards the service's own code and message, unlike the -11 used for
        // upload failure.
        audioUploadEvent.setRet(code);
        audioUploadEvent.setMsg(msg);
        EventBus.getDefault().post(audioUploadEvent);
    }
}
