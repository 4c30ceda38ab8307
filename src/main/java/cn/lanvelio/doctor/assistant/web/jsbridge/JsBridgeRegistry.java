package cn.lanvelio.doctor.assistant.web.jsbridge;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

/**
 * js 交互注册中心
 * <p/>
 * 使用简单的注册功能实现在对 JsCallDispatcher 不同的实现方式来指定 js api 的存放位置，
 * 即 namespace
 */
public class JsBridgeRegistry {
    public static final String DEFAULT_NAMESPACE = "DoctorAppJsBridge";
    private static JsBridgeRegistry instance = new JsBridgeRegistry();
    // 默认启用
    private boolean enabled = true;
    // handler 映射
    private ArrayMap<String, Class<? extends JsApi>> handlers = new ArrayMap<>();

    /**
     * The default namespace is registered here, and unregisterHandler refuses to remove it, so it
     * is always present.
     */
    private JsBridgeRegistry() {
        // 注册系统定义的 js api
        handlers.put(DEFAULT_NAMESPACE, JsApiHelper.class);
    }

    public static JsBridgeRegistry getInstance() {
        return instance;
    }

    /**
     * 注册处理类
     *
     * @param namespace handler 存放的位置
     * @param handler 处理类
     * @return 是否注册成功
     */
    public boolean registerHandler(String namespace, Class<? extends JsApi> handler) {
        // The first registration wins. An existing namespace is never replaced, and the call
        // returns false.
        if (!handlers.containsKey(namespace)) {
            handlers.put(namespace, handler);
            return true;
        }

        return false;
    }

    /**
     * 注销处理类
     * 首先校验 namespace 是否为系统的 namespace，不允许注销系统定义的预先支持的 js api
     * 若 namespace 不为系统 namespace，则校验 handler 是否一致，确保不会意外注销
     * @param namespace handler 存放的位置
     * @param handler 处理类
     * @return 是否注销成功
     */
    public boolean unregisterHandler(String namespace, Class<? extends JsApi> handler) {
        if (TextUtils.equals(namespace, DEFAULT_NAMESPACE)) {
            return false;
        }

        Class rev = handlers.get(namespace);

        // Identity check: only the exact class registered under the namespace can remove it.
        // Unknown namespaces return false.
        if (rev != null && rev == handler) {
            handlers.remove(namespace);
            return true;
        }

        return false;
    }

    /**
     * Returns the live map. JsCallDispatcher reads it only when it is constructed, so later
     * changes reach only dispatchers built afterwards.
     */
    public ArrayMap<String, Class<? extends JsApi>> getHandlers() {
        return handlers;
    }
}
