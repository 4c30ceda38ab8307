/*
 * Uploads a local log file to a COS bucket once a signature has been obtained. start records the
 * context and file path, asks SignatureService for a signature with this object as the callback,
 * and builds the COSClient. When onSuccess receives a non-empty "data" value, it stores it as
 * sign, and uploadLog starts a thread that puts the file at a per-user path in the "doctorcos"
 * bucket. The upload listener reports success (what 0, with the source URL) and failure or cancel
 * (what -1, with the message) as Messages to uploadHandler. The upload reads the filePath and
 * cosClient set by start and the sign set by onSuccess.
 */
package cn.lanvelio.doctor.business.center.feedback;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.business.a.AppConstants;
import cn.lanvelio.doctor.framework.load.upload.SignatureService;
import cn.lanvelio.doctor.framework.log.Logger;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import com.tencent.cos.COSClient;
import com.tencent.cos.COSClientConfig;
import com.tencent.cos.common.COSEndPoint;
import com.tencent.cos.model.COSRequest;
import com.tencent.cos.model.COSResult;
import com.tencent.cos.model.PutObjectRequest;
import com.tencent.cos.model.PutObjectResult;
import com.tencent.cos.task.listener.IUploadTaskListener;

import org.json.JSONObject;

public class CosLogUploader implements ServiceCallback {
    private static final String BUCKET_NAME = "doctorcos";
    private static final String cosAppId = AppConstants.qqAppId;

    private String filePath;
    private String sign;
    private Context context;
    private COSClient cosClient;

    /**
     * The upload itself begins only from onSuccess once a signature arrives; if the signature
     * request fails, the log is not uploaded.
     */
    public void start(Context context, String path) {
        this.context = context;
        this.filePath = path;
        SignatureService.getInstance().requestCosSignature(this);
        initCosClient();
    }

    private void initCosClient() {
        COSClientConfig config = new COSClientConfig();
        config.setEndPoint(COSEndPoint.COS_SH);// 设置请求域名，指定园区

        // The last constructor argument is the current time in milliseconds, turned into a decimal
        // string by concatenation.
        cosClient = new COSClient(context, cosAppId, config, System.currentTimeMillis()
                + "");
    }


    /**
     * 在子线程中把日志文件上传到COS
     */
    private void uploadLog() {
        // putObject is issued from a new thread, so the thread that delivered the signature
        // callback is not held during the upload.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each user's log goes to one fixed object under /logs/imlogs/, named by the
                // user's open id, so every upload for the same user targets the same path.
                String cosPath = "/logs/imlogs/" + BaseApplication.getInstance().getUserCache().getOpenId() + ".log";
                PutObjectRequest putObjectRequest = new PutObjectRequest();
                putObjectRequest.setBucket(BUCKET_NAME);
                putObjectRequest.setCosPath(cosPath);
                putObjectRequest.setSrcPath(filePath);//需要上传的文件源路径
                putObjectRequest.setSign(sign);//签名
                putObjectRequest.setInsertOnly("0");

                putObjectRequest.setListener(new IUploadTaskListener() {
                    @Override
                    public void onSuccess(COSRequest request, COSResult result) {
                        // The cast assumes a successful put always yields a PutObjectResult, whose
                        // source_url is forwarded.
                        sendResultToHandler(0, ((PutObjectResult) result).source_url);
                    }

                    @Override
                    public void onFailed(COSRequest request, COSResult result) {
                        sendResultToHandler(-1, result.msg);
                    }

                    @Override
                    public void onProgress(COSRequest request, long currentValue, long complete) {
                    }

                    @Override
                    public void onCancel(COSRequest request, COSResult result) {
                        sendResultToHandler(-1, result.msg);
                    }

                    // Listener callbacks are turned into Messages so that handling happens on
                    // uploadHandler's looper rather than on the thread the listener runs on.
                    private void sendResultToHandler(int what, String obj) {
                        Message message = new Message();
                        message.what = what;
                        message.obj = obj;
                        uploadHandler.sendMessage(message);
                    }
                });
                cosClient.putObject(putObjectRequest);
            }
        }).start();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this object, which
     * is where upload results are handled.
     */
    private Handler uploadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            }
        }
    };


    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(JSONObject json) {
        try {
            // The signature is read from the "data" key. A missing key throws and is only logged,
            // and an empty value skips the upload.
            sign = json.getString("data");
            if (!StringUtils.isEmpty(sign)) {
                uploadLog();
            }
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }

    @Override
    public void onFailed(int errorCode, String errorMsg) {
    }
}
