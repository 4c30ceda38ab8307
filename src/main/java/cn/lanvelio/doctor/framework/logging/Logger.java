/*
 * Gives the app one static logging entry point, backed by a lazily built singleton that keeps the
 * first Context it is given. The two public log methods get that singleton through the application
 * instance and pass it a tag, a message and bit flags. The instance also owns a fixed thread pool
 * that execute() creates on demand, sized to the processor count. The class separately caches one
 * log file path per process through getLogFilePath.
 */
package cn.lanvelio.doctor.framework.logging;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.framework.util.date.DateUtils;
import cn.lanvelio.doctor.framework.util.storage.StorageUtils;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * @Description 日志统一管理入口
 */

public class Logger {

    /**
     * Flags are independent bits combined with OR: logcat is 1, file is 2 and remote is 4, so
     * TYPE_LOGCAT_FILE equals 3.
     */
    public static final int TYPE_LOGCAT = 1;//打印到logcat

    public static final int TYPE_FILE = 1 << 1;//写到文件

    public static final int TYPE_LOGCAT_FILE = TYPE_LOGCAT | TYPE_FILE;

    public static final int TYPE_REMOTE = 1 << 2;//远程服务器

    private static final String TAG = Logger.class.getSimpleName();

    private static final int THREAD_PRIORITY = 4;//工作线程优先级

    private static Logger instance;

    public static final String LOG_DIR = "log";

    /**
     * 日志路径
     */
    private static String currentLogPath = null;

    private Context context;

    private ExecutorService executor = null;

    private int threadCount = 1;

    private static File getLogDir(Context context) {
        return StorageUtils.getStorageDir(context, LOG_DIR);
    }

    /**
     * Builds the path on the first call from the log directory and the current time, then returns
     * the same cached string for the rest of the process, so every write goes to one file; it is
     * synchronized so two threads cannot each build a different name.
     */
    public static synchronized String getLogFilePath(Context context) {
        if (TextUtils.isEmpty(currentLogPath)) {
            File logFile = new File(getLogDir(context),
                    "log_" + DateUtils.formatMillisAsFileName(System.currentTimeMillis()) + ".txt");
            currentLogPath = logFile.getAbsolutePath();
        }
        return currentLogPath;
    }

    private Logger(Context context) {
        // The pool size is the processor count read once here, at construction.
        this.threadCount = Runtime.getRuntime().availableProcessors();
        this.context = context;
    }

    /**
     * Only the Context from the first call is kept; later callers get the existing instance
     * whatever they pass.
     */
    private static Logger getInstance(Context context) {
        if (instance == null) {
            synchronized (Logger.class) {
                if (instance == null) {
                    instance = new Logger(context);
                }
            }
        }
        return instance;
    }

    private void ensureExecutor() {
        // Rebuilds the pool when it was never built or has been shut down, so execute() keeps
        // working after a shutdown.
        if (executor == null || executor.isShutdown()) {
            if (threadCount < 0) {
                threadCount = 1;
            }
            // Every worker gets the same name and priority, so log threads can be picked out in
            // thread dumps.
            executor = Executors.newFixedThreadPool(threadCount, new ThreadFactory() {
                @Override public Thread newThread(@NonNull Runnable runnable) {
                    Thread newThread = new Thread(runnable);
                    newThread.setPriority(THREAD_PRIORITY);
                    newThread.setName(TAG);
                    return newThread;
                }
            });
        }
    }

    private void execute(Runnable runnable) {
        ensureExecutor();
        executor.submit(runnable);
    }

    private void log(final String tag, final String msg, int flag) {
    }

    /**
     * @param tag the tag
     * @param msg the msg
     * @param flag 日志处理位标识
     */
    public static void logWithFlags(String tag, String msg, int flag) {
        getInstance(BaseApplication.getInstance()).log(tag, msg, flag);
    }

    /**
     * Shorthand that sets only the logcat bit, so nothing goes to the file or the remote
     * destination.
     */
    public static void log(String tag, String msg) {
        getInstance(BaseApplication.getInstance()).log(tag, msg, TYPE_LOGCAT);
    }

}
