/*
 * Receives BatchUploadTask results: a file's URL on success, a message on failure.
 */
package cn.lanvelio.doctor.framework.load.upload;

import cn.lanvelio.doctor.framework.RequestListener;

public interface UploadCallback extends RequestListener {
    void onUploadSuccess(String url);
    void onUploadFailed(String msg);
}
