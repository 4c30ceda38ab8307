/* Stand-in for the Tencent cloud upload SDK: one task for the UploadManager. */
package com.tencent.upload.task;

import java.io.File;

public abstract class ITask {
    public enum TaskState {
        WAITING, SENDING, SUCCEED, FAILED, CANCEL
    }

    private static int nextId = 1;
    private final int taskId;
    protected String auth;

    protected ITask() {
        synchronized (ITask.class) {
            taskId = nextId++;
        }
    }

    public int getTaskId() {
        return taskId;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public void setState(TaskState state) {
    }

    /** Does the work against the store under root; called by UploadManager. */
    public abstract void run(File root);
}
