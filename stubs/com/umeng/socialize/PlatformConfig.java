/* Stand-in for the Umeng share SDK: the platforms' app keys. */
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

public class PlatformConfig {
    static final Map<String, String> keys = new HashMap<>();

    public static void setWeixin(String appId, String secret) {
        keys.put("weixin", appId);
    }

    public static void setQQZone(String appId, String key) {
        keys.put("qq", appId);
    }
}
