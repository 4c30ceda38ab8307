/*
 * Stand-in for the Tencent cloud upload SDK (com.tencent.upload). The cloud service can't be
 * reached here, so an upload keeps the file in a folder of its own, <files>/upload/<bucket>/<name>
 * where <files> is the path of the app's files with each '_' made '-' (the app cuts stored URLs at
 * '_'; on a device the two are one folder), and answers its file URL; a delete command removes it.
 * Tasks run later on the main thread, and their listeners hear the result there.
 */
package com.tencent.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.upload.task.ITask;
import com.tencent.upload.task.UploadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UploadManager {
    private final File root;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<UploadTask> pending = new ArrayList<>();

    public UploadManager(Context context, String appId, Const.FileType type, String persistenceId) {
        root = new File(context.getFilesDir().getPath().replace('_', '-'), "upload");
    }

    public boolean upload(final UploadTask task) {
        pending.add(task);
        task.setState(ITask.TaskState.WAITING);
        handler.post(new Runnable() {
            public void run() {
                if (pending.remove(task)) {
                    task.run(root);
                }
            }
        });
        return true;
    }

    public boolean sendCommand(final ITask task) {
        handler.post(new Runnable() {
            public void run() {
                task.run(root);
            }
        });
        return true;
    }

    public boolean cancel(int taskId) {
        for (UploadTask task : new ArrayList<>(pending)) {
            if (task.getTaskId() == taskId) {
                pending.remove(task);
                task.setState(ITask.TaskState.CANCEL);
                return true;
            }
        }
        return false;
    }

    /** The tasks not yet run. */
    public List<UploadTask> getUploadTasks() {
        return new ArrayList<>(pending);
    }
}
