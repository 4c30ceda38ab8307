/*
 * Uploads a list of images to the "phimg" bucket and posts each result as an UploadEvent of the
 * caller's event type on the default EventBus. startUpload stores its arguments, builds the COS
 * client and requests a bucket signature with this object as callback. onSuccess takes the
 * signature from "data" and loops over the paths on its own thread, compressing non-GIFs and
 * issuing one put per file. Events carry a URL or a message but not the source path.
 */
package cn.lanvelio.doctor.framework.load.upload;

import android.content.Context;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.a.AppConstants;
import cn.lanvelio.doctor.framework.log.Logger;
import cn.lanvelio.doctor.framework.media.image.ImageUtils;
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

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class CosPhotoUploader implements ServiceCallback {

    private Context context;
    private static final String BUCKET = "phimg";
    private String authSign;
    private List<String> filePaths;
    private COSClient cosClient;
    private String tag;
    /**
     * Passed to every UploadEvent, so subscribers can tell this batch's events from others.
     */
    private int eventType;

    public CosPhotoUploader() {
    }

    public void startUpload(Context context, List<String> filePaths, int eventType){
        this.context = context;
        this.filePaths = filePaths;
        this.eventType = eventType;
        // Must follow the context assignment, since the client is built from this.context.
        initCosClient();
        SignatureService.getInstance().requestBucketCosSignature(BUCKET, this);
    }

    private void initCosClient() {
        //初始化COSClient服务
        COSClientConfig config = new COSClientConfig();
        config.setEndPoint(COSEndPoint.COS_SH);
        String appid = AppConstants.tencentCloudAppId;
        String requestId = System.currentTimeMillis()+"";
        cosClient = new COSClient(context, appid, config, requestId);
    }

    private void uploadFiles(){
        //创建上传请求对象
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyyMMdd");
        // Keeps paths apart within one run: three files in the same millisecond get _0, _1 and _2.
        // The index advances even for files that are later skipped.
        int index = 0;
        for(String filePath:filePaths){
            String cosPath = "/api/android/"+ AppConstants.appKey +dateformat.format(new Date())+"/"+System.currentTimeMillis()+"_"+(index++)+".jpg";
            String uploadPath = filePath;
            if(!ImageUtils.isGif(filePath)){
                // An empty result from compressAndSave signals a failed compression; GIFs skip it
                // and are uploaded from their own path.
                uploadPath = ImageUtils.compressAndSave(filePath, 800,600, 400, 300);
            }
            if(StringUtils.isEmpty(uploadPath)){
                // A failed compression posts a failure event for this file, and the loop goes on.
                UploadEvent upLoadEvent = new UploadEvent(eventType);
                upLoadEvent.setRet(-11);
                upLoadEvent.setMsg(context.getString(R.string.upload_fail));
                EventBus.getDefault().post(upLoadEvent);
                continue;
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
                    UploadEvent uploadImageEvent = new UploadEvent(eventType);
                    uploadImageEvent.setUrl(picUploadResult.source_url);
                    // ret 0 with the source URL; a subscriber gets one such event per uploaded
                    // file.
                    uploadImageEvent.setRet(0);
                    EventBus.getDefault().post(uploadImageEvent);
                }

                @Override
                public void onFailed(COSRequest cosRequest, COSResult cosResult) {
                    UploadEvent upLoadEvent = new UploadEvent(eventType);
                    // Upload failure uses -11 and the upload_fail string, the same as a failed
                    // compression, so the two can't be told apart by ret.
                    upLoadEvent.setRet(-11);
                    upLoadEvent.setMsg(context.getString(R.string.upload_fail));
                    EventBus.getDefault().post(upLoadEvent);
                }

                @Override
                public void onProgress(COSRequest cosRequest, long total, long finish) {

                }

                // A cancelled put posts no event, so a subscriber counting results gets fewer than
                // the number of files.
                @Override
                public void onCancel(COSRequest cosRequest, COSResult cosResult) {
                }
            });
            cosClient.putObject(putObjectRequest);
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            authSign = response.getString("data");
            // A missing "data" key is only logged and an empty signature skips the loop; no event
            // is posted in either case.
            if(!StringUtils.isEmpty(authSign)){
                uploadFiles();
            }
        }catch (Exception e){
            Logger.log(e.getMessage());
        }
    }

    @Override
    public void onFailed(int code, String msg) {
        UploadEvent uploadImageEvent = new UploadEvent(eventType);
        // Signature failure posts a single event with the service's code and message, however many
        // files were queued.
        uploadImageEvent.setRet(code);
        uploadImageEvent.setMsg(msg);
        EventBus.getDefault().post(uploadImageEvent);
    }
}
