/* Stand-in for the Tencent cloud upload SDK: uploads a photo under a fresh name. */
package com.tencent.upload.task.impl;

import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.UploadTask;

public class PhotoUploadTask extends UploadTask {
    public PhotoUploadTask(String filePath, IUploadTaskListener listener) {
        super(filePath, listener);
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    @Override
    protected String getFileId() {
        int dot = filePath.lastIndexOf('.');
        String ext = dot > filePath.lastIndexOf('/') ? filePath.substring(dot) : "";
        return System.currentTimeMillis() + "-" + getTaskId() + ext;
    }
}
