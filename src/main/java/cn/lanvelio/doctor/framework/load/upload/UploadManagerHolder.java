/*
 * Process-wide holder of one UploadManager, so pending uploads can be cancelled from anywhere.
 * setUploadManager and setEventType must be called first. cancelAll cancels each task, posts one
 * -11 UploadEvent of the stored type per task, then drops the manager.
 */
package cn.lanvelio.doctor.framework.load.upload;

import cn.lanvelio.doctor.framework.log.Logger;

import com.tencent.upload.UploadManager;
import com.tencent.upload.task.UploadTask;

import de.greenrobot.event.EventBus;

public class UploadManagerHolder {
    
    private static UploadManagerHolder INSTANCE = new UploadManagerHolder();
    
    private UploadManager uploadManager;
    
    private int eventType;

    public static UploadManagerHolder getInstance() {
        return INSTANCE;
    }

    private UploadManagerHolder() {
    }

    public void setUploadManager(UploadManager uploadManager) {
        this.uploadManager = uploadManager;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public void cancelAll() {
        if(uploadManager!=null){
            for(UploadTask uploadTask:uploadManager.getUploadTasks()){
                Logger.log(uploadTask.getTaskId());
                uploadManager.cancel(uploadTask.getTaskId());
                UploadEvent upLoadEvent = new UploadEvent(eventType);
                upLoadEvent.setRet(-11);
                EventBus.getDefault().post(upLoadEvent);
            }
            // Clearing the reference makes further cancelAll calls do nothing until a new manager
            // is set.
            uploadManager = null;
        }
    }
}
