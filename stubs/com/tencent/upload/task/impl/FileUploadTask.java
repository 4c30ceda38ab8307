/* Stand-in for the Tencent cloud upload SDK: uploads a file under a given path of a bucket. */
package com.tencent.upload.task.impl;

import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.UploadTask;

public class FileUploadTask extends UploadTask {
    private final String destPath;

    public FileUploadTask(String bucket, String filePath, String destPath, String attr, IUploadTaskListener listener) {
        super(filePath, listener);
        this.bucket = bucket;
        this.destPath = destPath;
    }

    @Override
    protected String getFileId() {
        return destPath.startsWith("/") ? destPath.substring(1) : destPath;
    }
}
