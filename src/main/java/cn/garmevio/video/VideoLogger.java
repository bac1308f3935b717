/*
 * Lazily created singleton that appends lines to an in-memory log and writes it to videoinfo.log
 * under the storage directory.
 */
package cn.garmevio.video;

import cn.garmevio.system.ThemeColors;
import cn.garmevio.tianutils.FileUtils2;

import java.io.File;

public class VideoLogger
{
	private VideoLogger()	{}
	private static VideoLogger instance;
	String logPath;
	StringBuilder logBuilder;
	public static synchronized VideoLogger getInstance()
	{
		if(instance == null)
		{
			instance = new VideoLogger();
		}
		return instance;
	}
	{
		// The initializer block runs when the single instance is created. Nothing clears the
		// buffer, so it grows for the life of the process.
		logBuilder = new StringBuilder();
		logPath = ThemeColors.getStorageDir() + File.separator + "videoinfo.log";
	}

	// 每次写入都会把累计的全部日志重新写到文件
	public void writeLog(String info)
	{
		logBuilder.append(info);
		logBuilder.append("\n");
		FileUtils2.writeFile(logPath,logBuilder.toString().getBytes());
	}
}
