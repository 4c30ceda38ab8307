/*
 * Uploads one image to the "phimg" bucket and reports to an ImageUploadCallback. upload stores the
 * path and callback, builds the COS client and asks SignatureService for a bucket signature with
 * this object as callback. onSuccess takes the signature from "data" and calls uploadFile, which
 * compresses non-GIFs, builds a put request and sends it. Results reach the callback from the COS
 * listener, and a signature failure reaches onImageUploadFailed directly.
 */
package cn.lanvelio.doctor.framework.load.upload;

import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.business.a.AppConstants;
import cn.lanvelio.doctor.framework.log.Logger;
import cn.lanvelio.doctor.framework.media.image.ImageUtils;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;
import cn.lanvelio.doctor.framework.util.string.StringUtils;
import cn.lanvelio.doctor.uikit.modules.chat.base.ImageUploadCallback;

import com.tencent.cos.COSClient;
import com.tencent.cos.COSClientConfig;
import com.tencent.cos.common.COSEndPoint;
import com.tencent.cos.model.COSRequest;
import com.tencent.cos.model.COSResult;
import com.tencent.cos.model.PutObjectRequest;
import com.tencent.cos.model.PutObjectResult;
import com.tencent.cos.task.listener.IUploadTaskListener;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class ImageUploader implements ServiceCallback {

    private static final String BUCKET = "phimg";

    private String authSign;

    private String filePath;

    /**
     * May be null; every use checks it first.
     */
    private ImageUploadCallback callback;

    private String tag;

    private COSClient cosClient;

    public ImageUploader() {
    }

    public void upload(String filePath, ImageUploadCallback callback){
        this.filePath = filePath;
        this.callback=callback;
        initCosClient();
        SignatureService.getInstance().requestBucketCosSignature(BUCKET, this);
    }

    private void initCosClient() {
        //初始化COSClient服务
        COSClientConfig config = new COSClientConfig();
        config.setEndPoint(COSEndPoint.COS_SH);
        String appid = AppConstants.tencentCloudAppId;
        String requestId = System.currentTimeMillis()+"";
        // Built from the application context, so upload takes no Context argument.
        cosClient = new COSClient(BaseApplication.getInstance().getApplicationContext(), appid, config, requestId);
    }

    private void uploadFile(){
        //创建上传请求对象
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyyMMdd");
        // Shape: /api/android/<appKey><yyyyMMdd>/<millis>.jpg.
        String cosPath = "/api/android/"+ AppConstants.appKey +dateformat.format(new Date())+"/"+System.currentTimeMillis()+".jpg";
        String uploadPath;
        if(ImageUtils.isGif(filePath)){
            uploadPath = filePath;
        }else{
            // Uses different size arguments from the batch uploaders; an empty result means
            // compression failed.
            uploadPath = ImageUtils.compressAndSave(filePath, 768,1024, 400, 300);
        }
        if(StringUtils.isEmpty(uploadPath)){
            // A failed compression returns silently, and the callback gets neither success nor
            // failure.
            return;
        }
        PutObjectRequest putObjectRequest = new PutObjectRequest();
        //设置空间名称
        putObjectRequest.setBucket(BUCKET);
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
                // A null result or callback drops the success. A callback that throws is answered
                // with onImageUploadFailed using the result's code and msg, so the same callback
                // can hear both success and failure.
                if(callback!=null && picUploadResult !=null){
                    try{
                        callback.onImageUploadSuccess(picUploadResult.source_url);
                    }catch (Exception e){
                        if(callback!=null){
                            callback.onImageUploadFailed(picUploadResult.code,picUploadResult.msg);
                        }
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailed(COSRequest cosRequest, COSResult cosResult) {
                PutObjectResult picUploadResult = (PutObjectResult) cosResult;
                if(callback!=null){
                    callback.onImageUploadFailed(picUploadResult.code,picUploadResult.msg);
                }
            }

            @Override
            public void onProgress(COSRequest cosRequest, long total, long finish) {

            }

            // A cancelled put calls nothing on the callback.
            @Override
            public void onCancel(COSRequest cosRequest, COSResult cosResult) {
            }
        });
        cosClient.putObject(putObjectRequest);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            authSign = response.getString("data");
            // A missing "data" key is only logged and an empty signature skips the upload; neither
            // reaches the callback.
            if(!StringUtils.isEmpty(authSign)){
                uploadFile();
            }
        }catch (Exception e){
            Logger.log(e.getMessage());
        }
    }

    @Override
    public void onFailed(int code, String msg) {
        if(callback!=null){
            // Forwards the signature service's code and message unchanged.
            callback.onImageUploadFailed(code,msg);
        }
    }
}
