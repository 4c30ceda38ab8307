/*
 * Three events of one upload: its start, success with the file's url, or failure with a code and
 * message.
 */
package cn.lanvelio.doctor.uikit.modules.chat.base;

/**
 * Hears how a voice message's upload goes.
 */
public interface AudioUploadCallback {
    void onAudioUploadStart();

    void onAudioUploadSuccess(String url);

    void onAudioUploadFailed(int code, String msg);
}
