package cn.lanvelio.doctor.framework.network;

import com.android.volley.toolbox.HurlStack;

import okhttp3.OkHttpClient;

public class OkHttpStack extends HurlStack {

    /**
     * Create a OkHttpStack with a default OkHttpClient.
     */
    public OkHttpStack() {
        this(new OkHttpClient());
    }

    /**
     * Create a OkHttpStack with a custom OkHttpClient
     */
    public OkHttpStack(OkHttpClient okHttpClient) {
        if (okHttpClient == null) {
            throw new NullPointerException("Client must not be null.");
        }
    }
}
