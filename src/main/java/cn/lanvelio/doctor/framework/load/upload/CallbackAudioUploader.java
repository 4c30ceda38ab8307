/*
 * Uploads one local audio file to the "doctorcos" bucket and reports to an AudioUploadCallback
 * instead of the event bus. upload stores the path and callback and passes this object to
 * SignatureService. onStart forwards to onAudioUploadStart, and onSuccess takes the signature from
 * "data" and starts the upload. Signature failure and upload failure both reach
 * onAudioUploadFailed. A null callback turns every report into a no-op.
 */
package cn.lanvelio.doctor.framework.load.upload;

import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.business.a.AppConstants;
import cn.lanvelio.doctor.framework.log.Logger;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;
import cn.lanvelio.doctor.framework.util.string.StringUtils;
import cn.lanvelio.doctor.uikit.modules.chat.base.AudioUploadCallback;

import com.tencent.upload.Const;
import com.tencent.upload.UploadManager;
import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.data.FileInfo;
import com.tencent.upload.task.impl.FileUploadTask;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class CallbackAudioUploader implements ServiceCallback {
    private static final String BUCKET_NAME = "doctorcos";
    private static final String UPLOAD_ENDPOINT = AppConstants.qqAppId;
    private String filePath;
    /**
     * Read when the listener fires; a second upload call on the same instance replaces it along
     * with filePath.
     */
    private AudioUploadCallback uploadCallback;
    private String authSign;

    public CallbackAudioUploader() {
    }

    public void upload(String filePath,AudioUploadCallback callback) {
        this.filePath = filePath;
        this.uploadCallback=callback;
        SignatureService.getInstance().requestCosSignature(this);
    }

    private void doUpload() {
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyyMMdd");
        // Same path shape as the event-based uploader: /audio/<appKey><yyyyMMdd>/<millis>.aac.
        String cosPath = "/audio/"+ AppConstants.appKey +dateformat.format(new Date())+"/"+System.currentTimeMillis()+".aac";
        UploadManager uploadManager = new UploadManager(BaseApplication.getInstance(), UPLOAD_ENDPOINT, Const.FileType.File, System.currentTimeMillis() + "");
        FileUploadTask uploadTask = new FileUploadTask(BUCKET_NAME ,filePath, cosPath, null, new IUploadTaskListener() {
            @Override
            public void onUploadSucceed(FileInfo result) {
                if(uploadCallback!=null&&result!=null){
                    // An exception thrown by the callback is printed and swallowed, so it never
                    // becomes a failure report.
                    try {
                        uploadCallback.onAudioUploadSuccess(result.url);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                Logger.log("filePath="+filePath+",url="+result.url);
            }
            @Override
            public void onUploadFailed(int errorCode, String msg) {
                if(uploadCallback!=null){
                    // Forwards the upload service's errorCode and msg unchanged.
                    uploadCallback.onAudioUploadFailed(errorCode,msg);
                }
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
        if(uploadCallback!=null){
            uploadCallback.onAudioUploadStart();
        }
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            authSign = response.getString("data");
            // A missing "data" key is only logged and an empty signature skips the upload; neither
            // calls the callback, so a caller may see onAudioUploadStart with no later result.
            if(!StringUtils.isEmpty(authSign)){
                doUpload();
            }
        }catch (Exception e){
            Logger.log(e.getMessage());
        }
    }

    @Override
    public void onFailed(int code, String msg) {
        if(uploadCallback!=null){
            uploadCallback.onAudioUploadFailed(code,msg);
        }
    }
}
