/* Stand-in for the Tencent cloud upload SDK: deletes a stored file, named by its URL or file id. */
package com.tencent.upload.task.impl;

import android.net.Uri;

import com.tencent.upload.Const;
import com.tencent.upload.task.ITask;

import java.io.File;

public class FileDeleteTask extends ITask {
    public interface IListener {
        void onSuccess(Object result);

        void onFailure(int code, String msg);
    }

    private final String file;
    private final String bucket;
    private final IListener listener;

    public FileDeleteTask(String file, Const.FileType type, String bucket, IListener listener) {
        this.file = file;
        this.bucket = bucket;
        this.listener = listener;
    }

    @Override
    public void run(File root) {
        File dir = new File(root, bucket);
        File target = file == null ? null
                : file.startsWith("file:") ? new File(Uri.parse(file).getPath()) : new File(dir, file);
        boolean inBucket = target != null && target.getAbsolutePath().startsWith(dir.getAbsolutePath() + File.separator);
        if (auth == null || auth.length() == 0) {
            listener.onFailure(-1, "no signature");
        } else if (inBucket && target.delete()) {
            listener.onSuccess(null);
        } else {
            listener.onFailure(-1, "file not found: " + file);
        }
    }
}
