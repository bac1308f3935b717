/*
 * Same as LogUtils: each message goes straight to DebugLog.print.
 */
package com.garnefen.circle;

/**
 * 社区的调试输出，交给 DebugLog（发布版关闭）
 */
public class Logger {

	public static void log(String msg) {
		DebugLog.print(msg);
	}
}
