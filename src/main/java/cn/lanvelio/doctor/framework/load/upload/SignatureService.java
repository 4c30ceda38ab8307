/*
 * Asks the server for upload signatures: each method wraps a request name, plus any bucket or
 * fileId, in RequestParams and sends it with the caller's callback through the inherited
 * sendService. The two getSignV2 requests call onStart before sending, while the two cosSignature
 * requests do not.
 */
package cn.lanvelio.doctor.framework.load.upload;

import cn.lanvelio.doctor.framework.network.RequestManager;
import cn.lanvelio.doctor.framework.network.RequestParams;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

/**
 * 上传文件时获取签名信息
 */
public class SignatureService extends RequestManager {

    /**
     * Returns a new object on every call rather than a shared instance.
     */
    public static SignatureService getInstance() {
        return new SignatureService();
    }

    /**
     * 拉取可多次使用的签名
     */
    public void requestMultiSignature(String bucket, ServiceCallback callback) {
        // Multi-use signature: ImageUploadTask uploads every file of a list with the one token it
        // returns.
        RequestParams params = new RequestParams("frame.qcloud.getSignV2Multi");
        params.params.put("bucket", (Object) bucket).build();
        // onStart fires before the request is sent, so the caller sees the start before any
        // result.
        callback.onStart();
        sendService(params, callback);
    }

    /**
     * 拉取一次性签名
     */
    public void requestOnceSignature(String bucket, String fileId, ServiceCallback callback) {
        RequestParams params = new RequestParams("frame.qcloud.getSignV2Once");
        params.params
                .put("bucket", (Object) bucket)
                .put("fileId", (Object) fileId).build();
        callback.onStart();
        sendService(params, callback);
    }

    /**
     * COS空间签名
     */
    public void requestCosSignature(ServiceCallback callback) {
        RequestParams params = new RequestParams("frame.qcloud.cosSignature");
        // build is still called even though no parameters are added.
        params.params.build();
        sendService(params, callback);
    }

    /**
     * 指定bucket的COS空间签名
     */
    public void requestBucketCosSignature(String bucket, ServiceCallback callback) {
        // Uses the same request name as requestCosSignature and differs only by the added bucket
        // parameter.
        RequestParams params = new RequestParams("frame.qcloud.cosSignature");
        params.params.put("bucket", (Object) bucket).build();
        sendService(params, callback);
    }


}
