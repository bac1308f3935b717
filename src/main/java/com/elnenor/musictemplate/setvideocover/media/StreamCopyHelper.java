/*
 * Forwards stream copies to a static StreamCopier, which must be assigned before copy is called;
 * otherwise copy throws a RuntimeException.
 */
package com.elnenor.musictemplate.setvideocover.media;

import java.io.InputStream;
import java.io.OutputStream;

public class StreamCopyHelper
{
	private static StreamCopier copier;
	
	public static void copy(InputStream inputStream, OutputStream outputStream)
	{
		if (copier != null) { copier.copy(inputStream, outputStream); }
		else
		{
			throw new RuntimeException("需要先初始化");
		}
	}
	
	public interface StreamCopier
	{
		void copy(InputStream inputStream, OutputStream outputStream);
	}
}
