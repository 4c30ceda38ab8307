/* Stand-in for the Tencent COS v4 SDK: hears how a put ends. */
package com.tencent.cos.task.listener;

import com.tencent.cos.model.COSRequest;
import com.tencent.cos.model.COSResult;

public interface IUploadTaskListener {
    void onSuccess(COSRequest request, COSResult result);

    void onFailed(COSRequest request, COSResult result);

    void onProgress(COSRequest request, long total, long finished);

    void onCancel(COSRequest request, COSResult result);
}
