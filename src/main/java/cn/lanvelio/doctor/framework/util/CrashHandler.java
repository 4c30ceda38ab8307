/*
 * Records uncaught exceptions to a text file before handing them on. init stores the context,
 * remembers the default handler set before it and installs this singleton in its place. On a
 * crash, uncaughtException gathers the message and the stack traces of the exception and of each
 * nested cause, and wraps them in a report with the time and device info. It appends that report
 * to a crash file and then passes the exception to the remembered handler.
 */
package cn.lanvelio.doctor.framework.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.lanvelio.doctor.constants.Constants;
import cn.lanvelio.doctor.framework.util.statusbar.ScreenUtils;
import cn.lanvelio.doctor.framework.util.storage.StorageUtils;
import cn.lanvelio.doctor.framework.util.date.DateUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

/**
 * UncaughtException handler
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    public static final String CRASH_TAG = "crash";
    /**
     * Static, so it is chosen once per process: every crash in the same process appends to the
     * file named at the first one.
     */
    private static String crashFilePath = null;
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;
    private static CrashHandler instance;
    public static final boolean SAVE_TO_FILE = true;

    private CrashHandler() {

    }

    public static CrashHandler getInstance() {
        if (instance == null) {
            synchronized (CrashHandler.class) {
                if (instance == null) {
                    instance = new CrashHandler();
                }
            }
        }

        return instance;
    }

    /**
     * Must run before a crash to take effect; buildCrashReport and the file path both use the
     * context stored here.
     */
    public void init(Context ctx) {
        context = ctx;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            StringWriter stackTrace = new StringWriter();
            PrintWriter writer = new PrintWriter(stackTrace);
            // PrintWriter.append writes the text null when the message is null.
            writer.append(ex.getMessage());
            ex.printStackTrace(writer);
            Log.getStackTraceString(ex);
            Throwable cause = ex.getCause();
            while (cause != null) {
                cause.printStackTrace(writer);
                cause = cause.getCause();
            }
            // Any failure while logging is swallowed, so the remembered handler below still
            // receives the exception.
            saveCrashLog(buildCrashReport(stackTrace.toString()));
            writer.close();
        } catch (Exception e1) {
            // ignore
        }

        defaultHandler.uncaughtException(thread, ex);
    }

    private String buildCrashReport(String exceptionLog) {
        String currentTime = (new Date()).toString();
        StringBuilder sb = new StringBuilder();
        sb.append("#").append(currentTime).append("\n");
        sb.append(ScreenUtils.getDeviceInfo(context)).append("\n");
        sb.append("#-------AndroidRuntime-------").append(exceptionLog).append("\n");
        sb.append("#-------activity_stack-------").append("\n");
        sb.append("#end");

        return sb.toString();
    }

    private String saveCrashLog(String log) {
        // Returns null and writes nothing when storage is unavailable or the write throws;
        // otherwise returns the path written to.
        if (!StorageUtils.isStorageAvailable()) {
            return null;
        }
        try {
            String filePath = getCrashFilePath(context);
            File file = new File(filePath);
            FileOutputStream fos = new FileOutputStream(file, true);// 追加写入
            OutputStreamWriter osw = new OutputStreamWriter(fos, "utf-8");
            osw.write(log);
            osw.flush();

            fos.flush();
            fos.close();

            return filePath;
        } catch (Exception e) {
            return null;
        }

    }

    private String getCrashFilePath(Context context) {
        if (TextUtils.isEmpty(crashFilePath)) {
            crashFilePath = new File(getCrashDir(context), "crash_" + DateUtils.formatMillisAsFileName(System.currentTimeMillis()) + ".txt").getAbsolutePath();
        }

        return crashFilePath;
    }

    private File getCrashDir(Context context) {
        File dir = new File(Constants.ERROR_LOG_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
