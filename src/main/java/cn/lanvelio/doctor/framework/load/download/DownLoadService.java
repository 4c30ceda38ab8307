/*
 * Downloads a file named by the "download_url" intent extra into a new timestamp-named file. On
 * success it has DownloadStorage rename the file with an image extension and request a media scan.
 * onHandleIntent stores the URL and creates the file. A separate thread then streams the HTTP body
 * into it and sends an outcome message to a handler, which shows a toast and, on success, calls
 * saveToGallery. The storage object's tempFile and fileName link these steps.
 */
package cn.lanvelio.doctor.framework.load.download;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.framework.log.Logger;
import cn.lanvelio.doctor.framework.ui.widget.ToastHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载服务
 */

public class DownLoadService extends IntentService {

    public DownLoadService() {
        super("UpgradeService");
    }


    //消息
    private final static int MSG_DOWNLOAD_OK = 1;

    private final static int MSG_DOWNLOAD_FAIL = -1;

    //超时时间
    private final static int TIMEOUT_MS = 10000;

    private String downloadUrl;

    private DownloadStorage storage = new DownloadStorage(this);

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the service, so
     * the toasts and saveToGallery run there, not on the download thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DOWNLOAD_OK:// 下载完成
                    onDownloadSuccess();
                    break;
                case MSG_DOWNLOAD_FAIL:// 下载失败
                    onDownloadFailed();
                default:
                    break;
            }
        }
    };


    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            // A missing extra leaves downloadUrl null; new URL(null) then throws in the thread and
            // the failure toast follows.
            downloadUrl = intent.getStringExtra("download_url");
            prepareAndDownload();
        }
    }

    private void prepareAndDownload() {
        try {
            // When createTempFile returns false without throwing, tempFile stays null, so the
            // thread's toString call throws and the failure message is sent.
            storage.createTempFile(System.currentTimeMillis() + "");
            startDownloadThread();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.create_apk_file_error, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 新起线程下载
     */
    public void startDownloadThread() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    downloadFile(downloadUrl, storage.tempFile.toString());
                    handler.sendMessage(handler.obtainMessage(MSG_DOWNLOAD_OK));
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendMessage(handler.obtainMessage(MSG_DOWNLOAD_FAIL));
                }

            }
        }).start();
    }


    /**
     * 下载文件
     *
     * @param downURL   URL
     * @param fileLocal 目标文件位置
     * @throws Exception 抛出所有异常
     */
    @SuppressWarnings("resource")
    public void downloadFile(String downURL, String fileLocal) throws Exception {

        URL url = new URL(downURL);
        HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
        urlConn.setConnectTimeout(TIMEOUT_MS);
        urlConn.setReadTimeout(TIMEOUT_MS);
        // 连接网络,获得输入流

        if (urlConn.getContentLength() != 0 && urlConn.getResponseCode() != HttpURLConnection.HTTP_NOT_FOUND) {
            InputStream inputStream = urlConn.getInputStream();
            FileOutputStream fileOutputStream = new FileOutputStream(fileLocal, false);

            byte[] buffer = new byte[1024]; // 1K的缓冲
            int byteRead;

            // byteRead, not the buffer length, is written because the last chunk is usually
            // shorter than 1024 bytes.
            while ((byteRead = inputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, byteRead);
            }
            if (urlConn != null) {
                urlConn.disconnect();
            }
            inputStream.close();
            fileOutputStream.close();
        } else {
            Logger.log("404");
            throw new IllegalStateException(getString(R.string.apk_no_found));
        }
    }

    /**
     * 下载成功操作
     */
    private void onDownloadSuccess() {
        ToastHelper.showResource(this, R.string.save_success, 0);
        storage.saveToGallery();
    }

    /**
     * 下载失败操作
     */
    private void onDownloadFailed() {
        ToastHelper.showResource(this, R.string.save_fail, 0);
    }
}
