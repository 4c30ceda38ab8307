/*
 * Uploads one or more images to a COS bucket in parallel and reports each file's result to an
 * UploadCallback. The static upload methods pick the bucket and hand a new task to
 * SignatureService as its callback. onSuccess stores the signature from "data" and starts one
 * thread per file. Each thread compresses non-GIFs, puts the file and sends the handler what 0
 * with a URL or -1 with a message; the handler turns these into callback calls in completion
 * order.
 */
package cn.lanvelio.doctor.framework.load.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.lanvelio.doctor.business.a.AppConstants;
import cn.lanvelio.doctor.framework.BaseRequestCallback;
import cn.lanvelio.doctor.framework.log.Logger;
import cn.lanvelio.doctor.framework.media.image.ImageUtils;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import com.tencent.cos.COSClient;
import com.tencent.cos.COSClientConfig;
import com.tencent.cos.common.COSEndPoint;
import com.tencent.cos.model.COSRequest;
import com.tencent.cos.model.COSResult;
import com.tencent.cos.model.PutObjectRequest;
import com.tencent.cos.model.PutObjectResult;
import com.tencent.cos.task.listener.IUploadTaskListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class BatchUploadTask extends BaseRequestCallback {
    private static final String UPLOAD_COMMIT_KEY = "commit_uoload";
    private static final String BUCKET = "phimg";
    private static final String COS_BUCKET = AppConstants.tencentCloudAppId;
    private Context context;
    private String bucketName;
    private List<String> filePaths;
    private String authSign;
    private COSClient cosClient;
    private UploadCallback callback;

    /**
     * Created with the instance, so upload must be called on a thread with a Looper, and the
     * callback methods then run on that thread. Messages with other what values are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    callback.onUploadSuccess(msg.obj.toString());
                    break;
                case -1:
                    callback.onUploadFailed(msg.obj.toString());
                    break;
            }
        }
    };

    /**
     * Protected, so tasks are built through the static upload methods; the COS client is created
     * here, before the signature is requested.
     */
    protected BatchUploadTask(Context context,String bucket,String key, List<String> filePaths,UploadCallback callback) {
        super(callback);
        this.requestName = key;
        this.context = context;
        this.filePaths = filePaths;
        this.callback=callback;
        this.bucketName =bucket;
        initCosClient();
    }


    public static void upload(Context context, String bucket, List<String> filePaths, UploadCallback callback) {
        // A null or empty bucket falls back to "phimg"; the same name is used for the signature
        // request and for every put.
        String bucketName = TextUtils.isEmpty(bucket)?BUCKET:bucket;
        SignatureService.getInstance().requestBucketCosSignature(bucketName, new BatchUploadTask(context,bucketName, UPLOAD_COMMIT_KEY, filePaths, callback));
    }
    public static void upload(Context context, String bucket, String filePath, UploadCallback callback) {
        List<String> filePaths = new ArrayList<>();
        filePaths.add(filePath);
        upload(context,bucket,filePaths,callback);
    }

    private void initCosClient() {
        //初始化COSClient服务
        COSClientConfig config = new COSClientConfig();
        config.setEndPoint(COSEndPoint.COS_SH);
        String appid = BatchUploadTask.COS_BUCKET;
        String requestId = System.currentTimeMillis()+"";
        cosClient = new COSClient(context, appid, config, requestId);
    }

    private void uploadFiles(){
        //创建上传请求对象
        for(final String filePath:filePaths){
            // One thread per path: with five paths, five threads compress and upload at once, and
            // their results reach the handler in whatever order they finish.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String uploadPath = filePath;
                    if(!ImageUtils.isGif(filePath)){
                        // GIFs are sent as they are; other images go through compressAndSave,
                        // whose empty result means compression failed.
                        uploadPath = ImageUtils.compressAndSave(filePath, 800,600, 400, 300);
                    }
                    if(StringUtils.isEmpty(uploadPath)){
                        // A file whose compression fails is reported to the callback as a failure.
                        handler.sendMessage(handler.obtainMessage(-1, "compress failed: " + filePath));
                        return;
                    }
                    SimpleDateFormat dateformat = new SimpleDateFormat("yyyyMMdd");
                    // Shape: /api/android/<appKey><yyyyMMdd>/<millis>_<uuid>.jpg. The UUID keeps
                    // paths apart when parallel threads hit the same millisecond; the extension is
                    // .jpg even for GIFs.
                    String cosPath = "/api/android/"+ AppConstants.appKey +dateformat.format(new Date())+"/"+System.currentTimeMillis()+"_"+UUID.randomUUID().toString()+".jpg";

                    PutObjectRequest putObjectRequest = new PutObjectRequest();
                    //设置空间名称
                    putObjectRequest.setBucket(bucketName);
                    //设置cos服务器上的文件路径
                    putObjectRequest.setCosPath(cosPath);
                    //设置本地文件路径
                    putObjectRequest.setSrcPath(uploadPath);
                    //设置签名信息
                    putObjectRequest.setSign(authSign);
                    //设置传输结果回调
                    putObjectRequest.setListener(new IUploadTaskListener() {
                        @Override
                        public void onSuccess(COSRequest cosRequest, COSResult cosResult) {
                            PutObjectResult picUploadResult = (PutObjectResult) cosResult;
                            sendResult(0,picUploadResult.source_url);
                        }

                        @Override
                        public void onFailed(COSRequest cosRequest, COSResult cosResult) {
                            // Failure and cancel both report cosResult.msg with what -1.
                            sendResult(-1,cosResult.msg);
                        }

                        @Override
                        public void onProgress(COSRequest cosRequest, long total, long finish) {

                        }

                        @Override
                        public void onCancel(COSRequest cosRequest, COSResult cosResult) {
                            sendResult(-1,cosResult.msg);
                        }

                        // Posts to the handler so the callback runs on the handler's thread rather
                        // than on whichever thread calls the listener.
                        private void sendResult(int code,String msg){
                            Message message = new Message();
                            message.what=code;
                            message.obj=msg;
                            handler.sendMessage(message);
                        }
                    });
                    cosClient.putObject(putObjectRequest);
                }
            }).start();

        }
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            authSign = response.getString("data");
            // An empty signature, or a missing "data" key that throws and is only logged, starts
            // no upload, and no result message is sent.
            if(!StringUtils.isEmpty(authSign)){
                uploadFiles();
            }
        }catch (Exception e){
            Logger.log(e.getMessage());
        }
    }
}
