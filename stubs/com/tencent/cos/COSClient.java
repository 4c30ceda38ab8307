/*
 * Stand-in for the Tencent COS v4 SDK (com.tencent.cos). The cloud storage can't be reached
 * here, so a put keeps the file in a folder of its own, <files>/cos/<bucket>/<cosPath> where
 * <files> is the path of the app's files with each '_' made '-' (the app cuts stored URLs at '_';
 * on a device the two are one folder), and answers its file URL. The listener hears the result
 * later on the main thread.
 */
package com.tencent.cos;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.tencent.cos.model.PutObjectRequest;
import com.tencent.cos.model.PutObjectResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class COSClient {
    private final Context context;

    /**
     * appid, config and persistenceId are ignored here; the COS SDK uses them to reach the
     * storage.
     */
    public COSClient(Context context, String appid, COSClientConfig config, String persistenceId) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public PutObjectResult putObject(final PutObjectRequest request) {
        final PutObjectResult result = new PutObjectResult();
        try {
            // Only a non-empty sign is needed here, while the COS server also rejects a signature
            // that is not valid.
            if (request.getSign() == null || request.getSign().length() == 0) {
                throw new IllegalArgumentException("no signature");
            }
            File src = new File(request.getSrcPath());
            File dest = new File(new File(new File(context.getFilesDir().getPath().replace('_', '-'), "cos"), request.getBucket()), request.getCosPath());
            if (dest.exists() && "1".equals(request.getInsertOnly())) {
                throw new IllegalStateException("file already exists");
            }
            dest.getParentFile().mkdirs();
            InputStream in = new FileInputStream(src);
            OutputStream out = new FileOutputStream(dest);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            out.close();
            result.code = 0;
            result.msg = "SUCCESS";
            result.source_url = Uri.fromFile(dest).toString();
        } catch (Exception e) {
            result.code = -1;
            result.msg = e.getMessage();
        }
        // onProgress and onCancel are never called here, unlike the SDK, which reports upload
        // progress.
        if (request.getListener() != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    if (result.code == 0) {
                        request.getListener().onSuccess(request, result);
                    } else {
                        request.getListener().onFailed(request, result);
                    }
                }
            });
        }
        return result;
    }
}
