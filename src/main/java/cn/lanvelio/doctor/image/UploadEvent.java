/*
 * Result event for an image upload, carrying a state code fixed at construction plus a url and a
 * path that stay null until their setters are called. This class declares the TYPE_ constants but
 * never reads them.
 */
package cn.lanvelio.doctor.image;

import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

public class UploadEvent extends BaseResultEvent {

    public static final int TYPE_SINGLE = 1;
    public static final int TYPE_MULTI = 2;
    public static final int TYPE_CAMERA = 3;
    public static final int TYPE_CROP = 4;

    private int state;
    private String url;
    private String path;

    public UploadEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
