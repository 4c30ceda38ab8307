/*
 * Records microphone audio as 16-bit mono PCM, encodes it to AAC and writes the encoded packets to
 * a file, reporting start results and volume levels through a callback. A lazily created singleton
 * holds the output stream, the callback and a background handler thread. start launches a
 * RecordTask thread, which opens the recorder, starts it, loops reading and encoding until stop
 * clears isStart, and then releases the recorder, encoder and stream. setOutFile has to come
 * before start, because the loop writes to that stream and the release step closes it.
 */
package com.android.sunwork.aaclibrary;

import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.sinaapp.bashell.VoAACEncoder;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import static android.media.AudioFormat.CHANNEL_IN_MONO;
import static android.media.AudioFormat.ENCODING_PCM_16BIT;

public class VoAAC {
    /**
     * Created on first getInstance; setOutFile, RecordTask and setRecorderCallBack all go through
     * it, so getInstance must be called before them.
     */
    private static VoAAC mInstance;
    private RecorderCallBackInterface mRecorderCallBack;
    private FileOutputStream fos;
    //异步线程
    private Handler mVolumeHandler;
    //录音参数
    private static int[] sampleRates = {44100, 16000, 22050, 11025, 8000, 4000};

    /**
     * Smallest level of 8 or more seen so far, used as the baseline in calculateVolume; stop does
     * not reset it.
     */
    private int minVolume;
    private int mVolume = 0;


    /**
     * Written by start and stop on the caller's thread and read by the record loop, which ends
     * once it is false.
     */
    private boolean isStart = false;

    private VoAAC() {
        //注册异步线程
        HandlerThread volume = new HandlerThread("volume");
        volume.start();
        // The handler runs on its own looper thread, so volume work and volumeChanged callbacks
        // stay off the recording thread.
        mVolumeHandler = new Handler(volume.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                byte[] pcmBuffer = msg.getData().getByteArray("buffer");
                int self = calculateVolume(pcmBuffer);
                if (mRecorderCallBack != null)
                    mRecorderCallBack.volumeChanged(self);
            }
        };


    }

    public static VoAAC getInstance() {
        if (mInstance == null) {
            synchronized (VoAAC.class) {
                if (mInstance == null) {
                    mInstance = new VoAAC();
                }
            }
        }
        return mInstance;
    }


    /**
     * 设置输出路径
     *
     * @param outfile
     */
    public void setOutFile(String outfile) throws FileNotFoundException {
        synchronized (mInstance) {
            fos = new FileOutputStream(outfile);
        }
    }


    /**
     * 设置采样
     *
     * @param sampleRateInHz
     * @return
     */
    public VoAAC sampleRateInHz(int sampleRateInHz) {
        // Overwrites the first, and so first tried, rate in the shared static table; later entries
        // remain as fallbacks.
        sampleRates[0] = sampleRateInHz;
        return mInstance;
    }


    //提供对外访问开始录音函数
    public void start() throws IllegalThreadStateException {
        // Each call starts a new thread; RecordTask locks the instance, so a second task waits
        // until the first one has released its resources.
        isStart = true;
        //创建录音线程
        new Thread(new RecordTask()).start();
    }

    //录音停止
    public void stop() {
        //清除所有异步任务
        mVolumeHandler.removeCallbacksAndMessages(null);
        // Only the stored level is cleared; messages already being handled can still set it again.
        mVolume = 0;
        isStart = false;
    }


    /**
     * 数据计算
     *
     * @param buffer 返回PCM缓冲数据
     * @return 转换分贝
     */
    private int calculateVolume(byte[] buffer) {
        double sum = 0;
        // Each pair of bytes is one little-endian 16-bit sample, so the loop steps by 2.
        for (int i = 0; i < buffer.length; i += 2) {
            // 这里没有做运算的优化，为了更加清晰的展示代码
            int v1 = buffer[i] & 0xFF;
            int v2 = (buffer[i + 1] << 8) & 0xFF00;
            int amplitude = v1 + v2;

            // Values of 0x8000 and above are negative samples and are folded to a magnitude:
            // 0xFFFF gives 0 and 0x8000 gives 0x7FFF.
            if (amplitude >= 0x8000) {
                amplitude = 0xFFFF - amplitude;
            }
            sum += Math.abs(amplitude);
        }
        // Mean sample magnitude on a log scale; if every sample has magnitude 1000, sum is
        // 1,024,000, divided by 2048 and then by 2 gives 250, and log10(251)×10 truncates to 23.
        mVolume = (int) (Math.log10(sum / buffer.length / 2 + 1) * 10);
        int dis = 1;
        if (mVolume == 0) {
            dis = 1;
        } else {
            // Levels below 8 never become the baseline.
            if (mVolume >= 8) {
                if (minVolume == 0 || minVolume > mVolume) {
                    minVolume = mVolume;
                }
            }
            if (minVolume == 0) {
                dis = 1;
            } else {
                // The result counts steps of 3 above the baseline; level 35 over baseline 23 gives
                // 4.
                dis = (mVolume - minVolume) / 3;
            }
        }
        return dis;
    }


    private class RecordTask implements Runnable {

        @Override
        public void run() {
            synchronized (mInstance) {
                //初始化AAC编码器
                VoAACEncoder mVoAACEncoder = new VoAACEncoder();
                //初始化音频输入
                AudioRecord mAudioRecord = initAudioRecord(mVoAACEncoder);
                // A null recorder means every sample rate failed, so only the encoder needs
                // undoing.
                if (mAudioRecord == null) {
                    mVoAACEncoder.Uninit();
                    if (mRecorderCallBack != null)
                        mRecorderCallBack.onStartFailed();
                } else {
                    if (startRecord(mAudioRecord)) {
                        realRecord(mVoAACEncoder, mAudioRecord);
                    }
                    // Runs whether or not recording started, so the recorder, encoder and file are
                    // released on both paths.
                    releaseResource(mVoAACEncoder, mAudioRecord);
                }

            }
        }
    }


    /**
     * 初始化音频输入
     *
     * @param encoder
     */
    private AudioRecord initAudioRecord(VoAACEncoder encoder) {
        int bufferSize;
        AudioRecord mAudioRecord = null;
        // Rates are tried in table order, and the first one that constructs without an exception
        // is used.
        for (int i = 0; i < sampleRates.length; i++) {
            try {
                //设置编码参数
                encoder.Init(sampleRates[i], 32000, (short) 1, (short) 1);
                //获取当前程序允许缓存大小
                bufferSize = AudioRecord.getMinBufferSize(sampleRates[i], CHANNEL_IN_MONO, ENCODING_PCM_16BIT);
                // The minimum buffer is raised to at least 2048 bytes, the size of each read in
                // realRecord.
                if (bufferSize < 2048) {
                    bufferSize = 2048;
                }
                mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRates[i], CHANNEL_IN_MONO, ENCODING_PCM_16BIT, bufferSize);
                break;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mAudioRecord;
    }

    private boolean startRecord(AudioRecord mAudioRecord) {
        boolean isPostive = false;
        try {
            // 0 is AudioRecord.STATE_UNINITIALIZED; recording only starts on an initialized
            // recorder.
            if (mAudioRecord.getState() != 0)
                mAudioRecord.startRecording();
            else if (mRecorderCallBack != null)
                mRecorderCallBack.onStartFailed();
        } catch (Exception e) {
            e.printStackTrace();
            if (mRecorderCallBack != null)
                mRecorderCallBack.onStartFailed();
        }
        // 3 is AudioRecord.RECORDSTATE_RECORDING, which tells whether recording really began; this
        // is what gets reported as onPermission.
        if (3 != mAudioRecord.getRecordingState()) {//判断是否启动成功
            if (mRecorderCallBack != null)
                mRecorderCallBack.onPermission(false);
        } else {
            if (mRecorderCallBack != null)
                mRecorderCallBack.onPermission(true);
            isPostive = true;
        }
        return isPostive;
    }

    private void realRecord(VoAACEncoder encoder, AudioRecord audioRecord) {
        boolean isCompleted = false;
        //询问是否开启阻塞
        if (mRecorderCallBack != null) isCompleted = mRecorderCallBack.wellPrepared();
        int ENCODERSIZE = 2048;
        //PCM缓冲区
        byte[] buffer = new byte[ENCODERSIZE];
        int bufferReadResult;
        while (!isCompleted && isStart) {
            bufferReadResult = audioRecord.read(buffer, 0, buffer.length);
            //AAC数据区
            byte[] bytes_pkt = encoder.Enc(buffer);
            // Every read is encoded, but only a positive read count leads to a write and a volume
            // message.
            if (bufferReadResult > 0) {
                try {
                    fos.write(bytes_pkt);
                    if (mRecorderCallBack != null) {
                        Message message = mVolumeHandler.obtainMessage();
                        Bundle bundle = new Bundle();
                        bundle.putByteArray("buffer", buffer);
                        message.setData(bundle);
                        mVolumeHandler.sendMessage(message);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // A failed write or message post ends the loop through the same flag that stop
                    // uses.
                    isStart = false;
                }
            }
        }
    }


    /**
     * 释放资源
     *
     * @param encoder
     * @param audioRecord
     */
    private void releaseResource(VoAACEncoder encoder, AudioRecord audioRecord) {
        //释放硬件资源
        try {
            if (audioRecord != null) {
                audioRecord.stop();
                audioRecord.release();
            }
        } catch (Exception ed) {
            ed.printStackTrace();
        }
        try {
            //注销编辑器
            encoder.Uninit();
            // This closes the stream set by setOutFile, so each recording needs a new call to
            // setOutFile first.
            fos.close();
        } catch (Exception ed) {
            ed.printStackTrace();
        }
    }


    public int getVolume() {
        return mVolume;
    }

    public interface RecorderCallBackInterface {
        void onPermission(boolean isPostive);

        void onStartFailed();

        void volumeChanged(int self);

        boolean wellPrepared();
    }

    public void setRecorderCallBack(RecorderCallBackInterface callBack) {
        // The callback is stored on the singleton, so the latest registration replaces any earlier
        // one.
        mInstance.mRecorderCallBack = callBack;
    }
}
