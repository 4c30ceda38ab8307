/*
 * Records audio to a uniquely named .aac file in a chosen directory through the shared VoAAC
 * recorder, and passes its events to an optional RecorderCallback. start or startRecording sets
 * the output file and callback before starting VoAAC. stopRecording stops it, detaches the
 * callback and clears the app's audio-active flag. cancelRecording does the same and also deletes
 * the file.
 */
package cn.lanvelio.doctor.framework.media.audio;

import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.framework.util.AppStateUtils;

import com.android.sunwork.aaclibrary.VoAAC;

import java.io.File;
import java.util.UUID;

/**
 * 录音功能
 */
public class AudioRecorder {

    /**
     * Created here and again in start, in case it was removed in between.
     */
    private File recordDir;
    /**
     * Null until start runs, and reset to null by cancelRecording.
     */
    private String filePath;
    public RecorderCallback listener;

    public AudioRecorder(String mDir) {
        recordDir = new File(mDir);
        if (!recordDir.exists()) {
            recordDir.mkdirs();
        }
    }

    /**
     * 开始录音
     *
     * @throws Exception
     */
    public boolean start() throws Exception {
        // VoAAC is a single shared recorder, so any recording still running is stopped before its
        // output file and callback are replaced.
        VoAAC.getInstance().stop();
        if (!recordDir.exists()) {
            recordDir.mkdirs();
        }
        // createTempFile adds random characters after the UUID prefix. An IOException from an
        // unwritable directory is thrown from start.
        filePath = File.createTempFile(newFileName(), ".aac", recordDir)
                .getAbsolutePath();
        VoAAC.getInstance().setOutFile(filePath);
        VoAAC.getInstance().setRecorderCallBack(new VoAAC.RecorderCallBackInterface() {
            @Override
            public boolean wellPrepared() {
                // With no listener the recording goes ahead. Otherwise the listener's shouldStart
                // decides.
                boolean b = true;
                if (listener != null) {
                    b = listener.shouldStart();
                    if (!b) {
                        AppStateUtils.setAudioActive(BaseApplication.getInstance().getApplicationContext(), true);
                    }
                }
                return b;
            }

            @Override
            public void onPermission(boolean isForbiddown) {
                // Each forwarded event checks the listener first, so it may be unset at any time.
                if (listener != null) {
                    listener.onPermission(isForbiddown);
                }
            }

            @Override
            public void volumeChanged(int volume) {
                if (listener != null) {
                    listener.onVolumeChanged(volume);
                }
            }

            @Override
            public void onStartFailed() {
                if (listener != null) {
                    listener.onStartFailed();
                }
            }

        });
        VoAAC.getInstance().start();
        // Always returns true. Start failures arrive through onStartFailed or as thrown
        // exceptions.
        return true;
    }

    /**
     * Starts recording as start() does; false when it could not start.
     */
    public boolean startRecording() {
        try {
            // Any exception from start, such as a failed temp-file creation, becomes false here.
            return start();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private String newFileName() {
        return UUID.randomUUID().toString();
    }

    public int getVolume() {
        int value = 0;
        try {
            // Returns 0 if VoAAC throws.
            value = VoAAC.getInstance().getVolume();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 停止录音
     */
    public void stopRecording() {
        VoAAC.getInstance().stop();
        // Detaching the callback keeps later VoAAC events from reaching this listener.
        VoAAC.getInstance().setRecorderCallBack(null);
        AppStateUtils.setAudioActive(BaseApplication.getInstance().getApplicationContext(), false);
    }

    public void cancelRecording() {
        stopRecording();
        if (filePath != null) {
            // The delete result is ignored. Clearing filePath makes getFilePath return null after
            // a cancel.
            new File(filePath).delete();
            filePath = null;
        }
    }

    public String getFilePath() {
        // Stays set after stopRecording, so the finished file can still be read.
        return filePath;
    }

    public void setCallback(RecorderCallback callback) {
        listener = callback;
    }

    /**
     * 录音过程回调
     */
    public interface RecorderCallback {
        boolean shouldStart();

        void onPermission(boolean isForbiddown);

        void onVolumeChanged(int volume);

        void onStartFailed();
    }
}
