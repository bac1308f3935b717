/*
 * Holds one process-wide debug flag, which stays false until setDebug is called.
 */
package com.elnenor.beautymall.debug;

/**
 * 商城调试开关：BeautyMallConfig 按构建参数设置，调试模式下才打开 Baidu 统计的日志
 */
public class DebugConfig {

    private static boolean sDebug;

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static boolean isDebug() {
        return sDebug;
    }
}
