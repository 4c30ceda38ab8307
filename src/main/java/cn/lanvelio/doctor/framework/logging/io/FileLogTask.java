/*
 * Runnable carrying one log record, which it sends to each destination whose bit is set in its
 * flags when it runs. It drops the record when the context, tag or message is missing. With the
 * logcat bit it prints to logcat; with the file bit it prefixes the current time and appends the
 * record to the path that Logger.getLogFilePath gives.
 */
package cn.lanvelio.doctor.framework.logging.io;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.lanvelio.doctor.framework.logging.Logger;
import cn.lanvelio.doctor.framework.util.statusbar.ScreenUtils;
import cn.lanvelio.doctor.framework.util.storage.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.Date;

/**
 * @Description 记录日志任务
 */
public class FileLogTask implements Runnable {

    private String message;

    private String tag;

    private int flags;

    private Context context;

    public FileLogTask(Context context, String tag, String message, int flags) {
        this.context = context;
        this.message = message;
        this.tag = tag;
        this.flags = flags;
    }

    @Override
    public void run() {
        //如果未初始化
        if (context == null || TextUtils.isEmpty(message) || TextUtils.isEmpty(
                tag)) {
            return;
        }

        // Bits are tested independently, so flags of 3 both print to logcat and write to the file.
        if ((flags & Logger.TYPE_LOGCAT) > 0) {
            Log.d(tag, message);
        }

        if ((flags & Logger.TYPE_FILE) > 0) {
            // Epoch milliseconds, tag and message are joined directly into one entry string.
            String entry = System.currentTimeMillis() + "" + tag + "" + message;
            writeToFile(entry);
        }

        if ((flags & Logger.TYPE_REMOTE) > 0) {
            sendToRemote(tag, message);
        }
    }

    private void sendToRemote(String tag, String message) {

    }

    private void writeToFile(String entry) {
        // Returns without writing when storage is unavailable, so file logging is skipped rather
        // than failing the task.
        if (!StorageUtils.isStorageAvailable()) {
            return;
        }
        try {
            String header = "";
            File file = new File(Logger.getLogFilePath(context));
            // Only a file that does not yet exist gets the screen log header, so the header is
            // written once at the top of each log file.
            if (!file.exists() || file.isDirectory()) {
                StorageUtils.prepareFile(file);
                file.createNewFile();
                header = ScreenUtils.getLogHeader(context);
            }
            if (System.getProperty("line.separator") == null) {
            }
            // Opens in append mode so each task adds to the file, with UTF-8 fixed for the text;
            // any I/O failure is printed and swallowed.
            FileOutputStream fos = new FileOutputStream(file, true);
            OutputStreamWriter osw = new OutputStreamWriter(fos, "utf-8");
            osw.write(ScreenUtils.formatLogText(formatEntry(entry, header)));
            osw.flush();
            fos.flush();
            fos.close();
            if (osw != null) {
                osw.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Format the fields and values specific to this entry
     */
    private String formatEntry(String entry, String header) {
        // Each record starts on a new line after the header and is stamped with Date.toString()
        // ahead of the entry text, which itself begins with the millisecond time.
        return header + "\n" + new Date().toString() + entry + "\n";
    }
}
