package cn.garmevio.exception;

import android.content.Context;

import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * Writes an uncaught exception's stack trace to the crash log (ExceptionUtils.getLogPath), then
 * hands the exception on to the handler that was set before.
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler
{
	private Context context;
	private Thread.UncaughtExceptionHandler previous;

	public void init(Context context)
	{
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable)
	{
		try(PrintWriter writer = new PrintWriter(new FileWriter(ExceptionUtils.getLogPath(context), true)))
		{
			writer.println("thread " + thread.getName() + " at " + System.currentTimeMillis());
			throwable.printStackTrace(writer);
		}
		catch(Throwable ignored)
		{
		}
		if(previous != null)
		{
			previous.uncaughtException(thread, throwable);
		}
	}
}
