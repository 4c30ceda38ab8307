/*
 * Shows toasts from any thread by posting them to a handler on the main looper, falling back to
 * the application instance when no context is given.
 */
package cn.lanvelio.doctor.framework.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cn.lanvelio.doctor.app.BaseApplication;

public class ToastHelper {

    public static final int DURATION_SHORT = 200;
    public static final int DURATION_MEDIUM = 1000;
    public static final int DURATION_LONG = 2000;

    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    private static class ToastRunnable implements Runnable {
        private Context ctx;
        private String msg;
        private int duration;

        public ToastRunnable(Context ctx, String msg, int duration) {
            this.ctx = ctx;
            this.msg = msg;


            // Any non-zero duration, including every DURATION_ constant here, becomes LENGTH_LONG;
            // only 0 gives LENGTH_SHORT.
            if (duration == 0) {
                this.duration = Toast.LENGTH_SHORT;
            } else {
                this.duration = Toast.LENGTH_LONG;
            }
        }

        @Override
        public void run() {
            if (ctx != null) {
                Toast.makeText(ctx, msg, this.duration).show();
            }
        }
    }

    /**
     * Shows nothing when both the given context and the application instance are null.
     */
    public static void show(Context context, String msg, int duration) {
        if (context == null) {
            context = BaseApplication.getInstance();
        }
        if (context != null)
            mainHandler.post(new ToastRunnable(context, msg, duration));
    }

    /**
     * The string is resolved on the caller's thread, so the context must be non-null here.
     */
    public static void showResource(Context context, int res, int duration) {
        show(context, context.getResources().getString(res), duration);
    }

}
