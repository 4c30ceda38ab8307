/*
 * Event object posted on EventBus to report an audio upload's result; ret and msg come from
 * BaseResultEvent, and the fields here add the uploaded URL and request identifiers.
 */
package cn.lanvelio.doctor.framework.load.upload;

import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

public class AudioUploadEvent extends BaseResultEvent {
    private String url;

    private String filePath;

    private long fileSize;

    private long uploadedBytes;

    /**
     * tag and id echo the values given to AudioUploader.upload, so subscribers can tell which
     * request an event belongs to.
     */
    private String tag;

    private long id;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getUploadedBytes() {
        return uploadedBytes;
    }

    public void setUploadedBytes(long uploadedBytes) {
        this.uploadedBytes = uploadedBytes;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
