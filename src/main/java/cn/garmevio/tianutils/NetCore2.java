package cn.garmevio.tianutils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Plain HTTP GETs: the body is written to a file (savePath) or kept in memory; the answer holds
 * the status code. ClearAll breaks off the request that is running.
 */
public class NetCore2
{
	public static class NetMsg
	{
		public int m_stateCode;
		public byte[] m_data;
		public String m_savePath;
	}

	public interface ProgressListener
	{
		void onProgress(int downloaded, int total);
	}

	private volatile HttpURLConnection connection;

	/**
	 * Returns null when the request could not be made. A body that is not an HTTP 200 is not
	 * saved; a file written only in part is deleted.
	 */
	public NetMsg HttpGet(String url, Map<String, String> headers, String savePath, ProgressListener listener)
	{
		HttpURLConnection conn = null;
		try
		{
			conn = (HttpURLConnection)new URL(url).openConnection();
			connection = conn;
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if(headers != null)
			{
				for(Map.Entry<String, String> h : headers.entrySet())
				{
					conn.setRequestProperty(h.getKey(), h.getValue());
				}
			}
			NetMsg msg = new NetMsg();
			msg.m_stateCode = conn.getResponseCode();
			if(msg.m_stateCode != HttpURLConnection.HTTP_OK)
			{
				return msg;
			}
			int total = conn.getContentLength();
			File file = savePath != null ? new File(savePath) : null;
			if(file != null && file.getParentFile() != null)
			{
				file.getParentFile().mkdirs();
			}
			ByteArrayOutputStream mem = file == null ? new ByteArrayOutputStream() : null;
			boolean done = false;
			try(InputStream in = conn.getInputStream(); OutputStream out = file != null ? new FileOutputStream(file) : mem)
			{
				byte[] buf = new byte[8192];
				int n, got = 0;
				while((n = in.read(buf)) != -1)
				{
					out.write(buf, 0, n);
					got += n;
					if(listener != null)
					{
						listener.onProgress(got, total);
					}
				}
				done = true;
			}
			finally
			{
				if(!done && file != null)
				{
					file.delete();
				}
			}
			if(file != null)
			{
				msg.m_savePath = savePath;
			}
			else
			{
				msg.m_data = mem.toByteArray();
			}
			return msg;
		}
		catch(Throwable t)
		{
			t.printStackTrace();
			return null;
		}
		finally
		{
			if(conn != null)
			{
				conn.disconnect();
			}
			connection = null;
		}
	}

	public void ClearAll()
	{
		HttpURLConnection conn = connection;
		if(conn != null)
		{
			conn.disconnect();
		}
	}
}
