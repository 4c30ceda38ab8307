/*
 * Describes one API call: its path, target URL, whether it is signed and cached, its cache
 * lifetime, and a SignedParams body. SignedParams is a JSONObject whose put overloads collect
 * caller values in a separate extraParams object. build() then writes the common fields directly
 * to the outer object, stores extraParams serialized as the paramlist string, and adds a hash over
 * all outer fields plus the stored token. RequestManager posts the outer object as the request
 * body.
 */
package cn.lanvelio.doctor.framework.network;

import android.text.TextUtils;

import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.framework.util.PrefsHelper;
import cn.lanvelio.doctor.framework.util.hash.HashUtils;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestParams {

    public SignedParams params;

    private String apiPath;

    /**
     * Signed requests skip RequestManager's offline short-circuit and are cached by Volley.
     */
    private boolean signed =false;

    /**
     * Seconds; -1 selects RequestManager's three-minute default.
     */
    private int cacheExpire = -1;

    private String url;

    public RequestParams(String api) {
        apiPath=api;
        params = new SignedParams();
    }

    public String getDefaultUrl() {
        // The base address can be overridden with the doctor.api.url system property.
        return System.getProperty("doctor.api.url", "https://api.service.example/");
    }

    public String getUrl() {
        // An unset or empty url falls back to the default on first read and is kept from then on.
        if(TextUtils.isEmpty(url)){
            url = getDefaultUrl();
        }
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getApiPath() {
        return apiPath;
    }

    public void setSigned(boolean signed) {
        this.signed = signed;
    }

    public boolean isSigned() {
        return signed;
    }

    public void setCacheExpire(int cacheExpire) {
        this.cacheExpire = cacheExpire;
    }

    public int getCacheExpire() {
        return cacheExpire;
    }

    /**
     * Inner (non-static) class, so it can read the enclosing apiPath when building the common
     * fields.
     */
    public class SignedParams extends JSONObject {
        private JSONObject extraParams;

        public SignedParams() {
            extraParams = new JSONObject();
        }

        /**
         * 添加通用参数，生成sign
         */
        public void addSignedParams(String userId, String token) {
            // super.put writes straight to the outer object, because this class's own put would
            // redirect these fields into extraParams. Order matters: paramlist must come after all
            // caller params, and the sign must come last so it covers every field before it.
            try {
                super.put("", BaseApplication.getInstance().getVersionName());//api版本
                super.put("", BaseApplication.getInstance().getDeviceModel());//手机类型,便于统计各个类型的请求
                super.put("", "");//预留字段,待定
                super.put("",  apiPath);//api请求method字符串
                super.put("", System.currentTimeMillis() + "");//api访问的时间(时间戳，毫秒)
                if (!StringUtils.isEmpty(userId)) {
                    super.put("", userId);//添加userId
                }
                super.put("", "");//预留字段,待定
                super.put("did", BaseApplication.getInstance().getClientId());
                // Caller params are frozen here as one string, so put calls made after build
                // change neither paramlist nor the sign.
                super.put("paramlist", extraParams.toString());//用户添加的参数列表
                super.put("", buildSign(this, token));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * A request parameter (into paramlist), as addParam.
         */
        @Override
        public SignedParams put(String key, Object value) {
            return addParam(key, value);
        }

        @Override
        public SignedParams put(String key, int value) {
            return addParam(key, value);
        }

        @Override
        public SignedParams put(String key, long value) {
            return addParam(key, value);
        }

        @Override
        public SignedParams put(String key, double value) {
            return addParam(key, value);
        }

        @Override
        public SignedParams put(String key, boolean value) {
            return addParam(key, value);
        }

        /**
         * Ends the request: adds the common fields and the sign, as addAuthParams.
         */
        public SignedParams build() {
            addAuthParams();
            return this;
        }

        public void addAuthParams() {
            try {
                // Reads the user id and token from preferences; any failure is printed and signing
                // is skipped.
                addSignedParams(PrefsHelper.getInstance().getString("user_id"), PrefsHelper.getInstance().getString("token"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private String randomNonce() {
            StringBuilder uuidStr = new StringBuilder();
            Random rand = new Random();
            for (int i = 0; i < 31; i++) {
                uuidStr.append(rand.nextInt(10));
            }
            return uuidStr.toString();
        }

        private String buildSign(JSONObject json, String token) {
            // The array is sized from length(), so it holds exactly the keys iterated below.
            String k[] = new String[json.length()];
            Iterator<String> it = json.keys();
            int i = 0;
            while (it.hasNext()) {
                k[i] = it.next();
                i++;
            }
            StringBuffer signData = new StringBuffer();

            if (k.length > 0) {
                // Case-insensitive order: keys did and Paramlist sort as did, Paramlist, giving
                // did<value>Paramlist<value> followed by the token.
                Arrays.sort(k, String.CASE_INSENSITIVE_ORDER);
                for (String key : k) {
                    signData.append(key);

                    try {
                        signData.append(json.getString(key));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (token != null && !token.isEmpty()) {
                    signData.append(token);
                } else {
                    signData.append("");
                }
            }

            String tmp = signData.toString();

            // The hash of the concatenated string is upper-cased before it is stored as the sign.
            return HashUtils.hash(tmp).toUpperCase();
        }

        public SignedParams addParam(String key, Object value) {
            try {
                // extraParams is null only before the constructor assigns it; values put at that
                // point go to the outer object.
                if (extraParams != null) {
                    // JSONObject.put rejects a null key or a NaN or infinite number; that
                    // exception is printed, the value is dropped, and this is still returned for
                    // chaining.
                    extraParams.put(key, value);
                } else {
                    super.put(key, value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        /**
         * Copies every entry of a fastjson object into extraParams, so it must run before build();
         * a failure is printed and the copy stops at the failing entry.
         */
        public SignedParams putAll(com.alibaba.fastjson.JSONObject jsonObject) {
            try {
                if (jsonObject != null) {
                    Iterator<Map.Entry<String, Object>> entries = jsonObject.entrySet().iterator();
                    while (entries.hasNext()) {
                        Map.Entry<String, Object> entry = entries.next();
                        extraParams.put(entry.getKey(), entry.getValue());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return this;
        }
    }
}
