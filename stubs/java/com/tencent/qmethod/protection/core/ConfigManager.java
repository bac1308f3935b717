// Stand-in for the privacy-compliance SDK (com.tencent.qmethod.protection): only what the app calls.
package com.tencent.qmethod.protection.core;

import com.tencent.qmethod.protection.api.Config;

import java.util.HashMap;

/**
 * Rules per (privacy module, method); none set means no rule (callers then allow foreground use only).
 */
public class ConfigManager {
    private static final HashMap<String, Config> configs = new HashMap<>();

    public static synchronized Config getConfig(String module, String method) {
        Config c = configs.get(module + "#" + method);
        return c != null ? c : configs.get(module + "#");
    }

    /** Sets the rule of one method, or of the whole module when method is null. */
    public static synchronized void setConfig(String module, String method, Config config) {
        configs.put(module + "#" + (method == null ? "" : method), config);
    }
}
