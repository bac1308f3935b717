/*
 * Untagged messages go to DebugLog.print and tagged ones to DebugLog.warn.
 */
package com.garnefen.circle;

/**
 * 社区的调试输出，交给 DebugLog（发布版关闭）
 */
public class PLog {

	public static void out(String msg) {
		DebugLog.print(msg);
	}

	public static void out(String tag, String msg) {
		DebugLog.warn(tag, msg);
	}
}
