/*
 * Two outcomes: success with the uploaded image's url, or failure with a code and message.
 */
package cn.lanvelio.doctor.uikit.modules.chat.base;

/**
 * Hears how an image message's upload ends.
 */
public interface ImageUploadCallback {
    void onImageUploadSuccess(String url);

    void onImageUploadFailed(int code, String msg);
}
