/*
 * Turns a string sent from the page into a call on a static Java method. The constructor reads the
 * handler classes from JsBridgeRegistry once and caches, per namespace, each method with the
 * bridge signature. dispatch parses the call URI into namespace, method, JSON params and callback
 * id, looks the method up in that cache, invokes it and returns its result as text. A dispatcher
 * does not see handlers registered after it is built.
 */
package cn.lanvelio.doctor.assistant.web.jsbridge;

import android.net.Uri;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * js 与 java 交互的分发器
 * 主要是解析调用的参数并执行
 */
public class JsCallDispatcher {
    private static final String SCHEME = "doctor_hybrid";
    private static final String NAMESPACE = "DoctorAppJsBridge";
    private static final int STATUS_OK = 200;
    private static final int STATUS_ERROR = 500;
    private static final String TAG = "JsCallJava";
    /**
     * 对 namespace 下 method 的缓存
     */
    private ArrayMap<String, ArrayMap<String, Method>> methodCache = new ArrayMap<>();
    private JsBridgeRegistry bridge = JsBridgeRegistry.getInstance();

    /**
     * 初始化 js api
     */
    public JsCallDispatcher() {
        // The try wraps the whole loop, so an exception while scanning one handler skips every
        // namespace not yet scanned, and it is only logged.
        try {
            ArrayMap<String, Class<? extends JsApi>> handlers = bridge.getHandlers();
            if (handlers.size() > 0) {
                String namespace;
                Class<? extends JsApi> handler;
                ArrayMap<String, Method> methodMap;
                for (Iterator<String> iter = handlers.keySet().iterator(); iter.hasNext(); ) {
                    namespace = iter.next();
                    handler = handlers.get(namespace);

                    if (!methodCache.containsKey(namespace)) {
                        methodMap = scanMethods(handler);
                        methodCache.put(namespace, methodMap);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "init js error:" + e.getMessage());
        }
    }

    /**
     * 遍历获取其中的静态方法，只允许方法为 public
     * 方法参数须为 WebView.class, JSONObject.class, JsCallback.class
     *
     * @param clazz 对应的处理类
     * @return method name 和 method 之间的映射
     */
    private ArrayMap<String, Method> scanMethods(Class<? extends JsApi> clazz) throws Exception {
        Method[] methods = clazz.getDeclaredMethods();
        ArrayMap<String, Method> methodMap = new ArrayMap<String, Method>();
        int paramCount;
        Class[] paramTypes;
        for (Method method : methods) {
            // The modifiers must equal exactly public plus static, so a method also marked final
            // or synchronized is not exposed. Only methods declared on the class itself are
            // scanned.
            if (method.getModifiers() == Modifier.STATIC + Modifier.PUBLIC) {
                String methodName = method.getName();
                if (methodName != null) {
                    paramTypes = method.getParameterTypes();
                    if (paramTypes != null && (paramCount = paramTypes.length) == 3) {
                        // Parameter classes must match exactly and in this order, and methods are
                        // keyed by name alone.
                        if (paramTypes[0] == WebView.class
                                && paramTypes[1] == JSONObject.class
                                && paramTypes[2] == JsCallback.class)
                            methodMap.put(methodName, method);
                    }
                }
            }
        }
        return methodMap;
    }

    /**
     * js 交互调用的参数格式
     * doctor_hybrid://namespace/method?params
     * 除去起始的 doctor_hybrid 外规则如下
     * [0]区分模块
     * [1]区分对应模块的方法
     * [2]传入的参数
     *
     * @param webView  webView
     * @param callJson 参数
     * @return 调用结果，调用出现异常时返回空字符串
     */
    public String dispatch(WebView webView, final String callJson) {
        String resultJson = "";
        // 默认为系统 namespace
        String namespace = NAMESPACE;
        // js 调用的 method
        String method = "";
        String params = "{}";
        String callbackId = "";

        if (!TextUtils.isEmpty(callJson) && callJson.startsWith(SCHEME)) {
            Uri callUri = Uri.parse(callJson);
            namespace = callUri.getHost();
            if (!TextUtils.isEmpty(callUri.getQuery())) {
                params = callUri.getQuery();
            }
            callbackId = parseCallbackId(callJson);

            String path = callUri.getPath();

            if (!TextUtils.isEmpty(path)) {
                // Every slash is removed, so a path /a/b names method ab.
                method = path.replace("/", "");
            }
        }

        if (!TextUtils.isEmpty(callJson)) {
            try {
                ArrayMap<String, Method> methodMap = methodCache.get(namespace);
                // params must parse as a JSON object; if it does not, the exception is caught
                // below and the empty string is returned.
                Object[] args = {webView, new JSONObject(params), new JsCallback(webView, callbackId)};

                Method executor = methodMap != null && !TextUtils.isEmpty(method) ?
                        methodMap.get(method) : null;

                if (executor == null) {
                    String message = "not found method(" + method + ") with valid parameters";
                    resultJson = buildResult(callJson, STATUS_ERROR, message);
                } else {
                    // The receiver is null because only static methods are cached, and a void
                    // method yields null, which becomes "null".
                    Object r = executor.invoke(null, args);
                    resultJson = buildResult(callJson, STATUS_OK, r);
                }
            } catch (Exception e) {
                // Any failure, including one thrown inside the invoked method, leaves resultJson
                // empty.
                e.printStackTrace();
            }
        } else {
            resultJson = buildResult(callJson, STATUS_ERROR, "call data empty");
        }

        return resultJson;
    }

    /**
     * 解析请求的唯一标识,用作返回交互
     *
     * @param jsUrl 请求参数
     * @return 解析得到的标识
     */
    private String parseCallbackId(String jsUrl) {
        if (!TextUtils.isEmpty(jsUrl)) {
            String[] segments = jsUrl.split(":");

            if (segments != null && segments.length >= 3) {
                String str = segments[2];
                String[] dataSegment = str.split("/");

                if (dataSegment != null && dataSegment.length > 1) {
                    return dataSegment[0];
                }
            }
        }

        return null;
    }

    /**
     * Returns only the text form of data, with "null" for null; callJson and status reach only the
     * debug log.
     */
    private String buildResult(String callJson, int status, Object data) {
        String dataStr;

        if (data == null) {
            dataStr = "null";
        } else if (data instanceof String) {
            dataStr = String.valueOf(data);
        } else if (data instanceof Integer || data instanceof Long
                || data instanceof Boolean || data instanceof Float
                || data instanceof Double || data instanceof JSONObject) {
            dataStr = String.valueOf(data);
        } else {
            dataStr = data.toString();
        }

        Log.d(TAG, " call json: " + callJson + " result:" + dataStr);
        return dataStr;
    }
}
