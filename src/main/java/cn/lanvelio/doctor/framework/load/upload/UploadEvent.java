/*
 * Carries a result from the uploader to its subscribers. type is final and set once by the
 * constructor. url, filePath and fileInfo start null and are filled only where the uploader sets
 * them. ret and msg come from BaseResultEvent through setRet and setMsg.
 */
package cn.lanvelio.doctor.framework.load.upload;

import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

/**
 * Posted on EventBus with the result of an image upload. type is the event id the uploader was
 * given, so a subscriber keeps only its own uploads. url is the uploaded file's address, filePath
 * the local source and fileInfo "fileId_width_height_sizeKB". Subscribers read these under several
 * names: the type also as upload type, task flag and task type, the url also as image, file and
 * upload url, the path also as local path, and fileInfo also as file key.
 */
public class UploadEvent extends BaseResultEvent {
    private final int type;
    private String url;
    private String filePath;
    private String fileInfo;
    /**
     * Starts at 0; this class has no setter for it.
     */
    private int position;

    public UploadEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * This and the next two getters return the same type value as getType.
     */
    public int getUploadType() {
        return type;
    }

    public int getTaskFlag() {
        return type;
    }

    public int getTaskType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return url;
    }

    public String getFileUrl() {
        return url;
    }

    public String getUploadUrl() {
        return url;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getPath() {
        return filePath;
    }

    public String getLocalPath() {
        return filePath;
    }

    public String getFileInfo() {
        return fileInfo;
    }

    public void setFileInfo(String fileInfo) {
        this.fileInfo = fileInfo;
    }

    public String getFileKey() {
        return fileInfo;
    }

    /** The file name part of the url. */
    public String getFileName() {
        // Takes everything after the last '/': "a/b/c.jpg" gives "c.jpg". A url with no '/' comes
        // back whole because lastIndexOf returns -1, and a null url gives null.
        return url == null ? null : url.substring(url.lastIndexOf('/') + 1);
    }

    /** Index of the image in the subscriber's list. */
    public int getPosition() {
        return position;
    }
}
