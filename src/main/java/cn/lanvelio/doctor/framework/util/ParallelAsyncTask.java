/*
 * AsyncTask base whose executeTask starts the task on the shared thread pool when the API allows,
 * so several tasks can run at once.
 */
package cn.lanvelio.doctor.framework.util;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

/**
 * This class exists solely for the purpose of easy start of thread: 执行AsyncTask时，动态判断当前版本，如果是高于
 * API_HONEYCOMB版本，则使用并发模式启动线程；否则使用默认的方式启动<br/>
 */
public abstract class ParallelAsyncTask<Params, Progress, Result> extends
        AsyncTask<Params, Progress, Result> {
    @SuppressLint("NewApi")
    public ParallelAsyncTask<Params, Progress, Result> executeTask(Params... params) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Returns this same task, cast back to this type so calls can be chained.
            return (ParallelAsyncTask<Params, Progress, Result>) executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR, params);
        } else
            return (ParallelAsyncTask<Params, Progress, Result>) execute(params);
    }
}
