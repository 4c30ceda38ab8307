/* Stand-in for the Tencent cloud upload SDK: copies a local file into the store. */
package com.tencent.upload.task;

import android.net.Uri;

import com.tencent.upload.task.data.FileInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class UploadTask extends ITask {
    protected final String filePath;
    protected String bucket;
    private final IUploadTaskListener listener;

    protected UploadTask(String filePath, IUploadTaskListener listener) {
        this.filePath = filePath;
        this.listener = listener;
    }

    /** The stored file's name inside the bucket. */
    protected abstract String getFileId();

    @Override
    public void setState(TaskState state) {
        if (listener != null) {
            listener.onUploadStateChange(state);
        }
    }

    @Override
    public void run(File root) {
        setState(TaskState.SENDING);
        try {
            if (auth == null || auth.length() == 0) {
                throw new IllegalArgumentException("no signature");
            }
            File src = new File(filePath);
            String fileId = getFileId();
            File dest = new File(new File(root, bucket), fileId);
            dest.getParentFile().mkdirs();
            InputStream in = new FileInputStream(src);
            OutputStream out = new FileOutputStream(dest);
            byte[] buf = new byte[8192];
            long sent = 0;
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                sent += n;
            }
            in.close();
            out.close();
            if (listener != null) {
                listener.onUploadProgress(src.length(), sent);
                setState(TaskState.SUCCEED);
                FileInfo info = new FileInfo();
                info.fileId = fileId;
                info.url = Uri.fromFile(dest).toString();
                listener.onUploadSucceed(info);
            }
        } catch (Exception e) {
            if (listener != null) {
                setState(TaskState.FAILED);
                listener.onUploadFailed(-1, e.getMessage());
            }
        }
    }
}
