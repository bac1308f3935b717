package cn.garmevio.tianutils;

import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The app's plain HTTP client (HttpURLConnection): GET, POST (form or multipart parts), and
 * downloads to a file with progress. Answers carry the status code and the body; a failed
 * connection answers null.
 */
public class HttpClient
{
	/** message a download sends to its progress handler: arg1 = percent of the file */
	public static final int MSG_FILE_PROGRESS = 0x00001000;

	public int connectTimeout = 15000;
	public int readTimeout = 15000;
	private volatile HttpURLConnection current;
	private volatile boolean closed;

	public static class ImageBytes
	{
		public int statusCode;
		public byte[] data;
		/** the same bytes as data */
		public byte[] body;
		public String contentType;
	}

	/** one part of a POST: a text field, or a file / bytes upload when fileName is set */
	public static class RequestPart
	{
		public String name;
		public String value;
		public String fileName;
		public byte[] bytes;
		public String filePath;
		public String contentType = "application/octet-stream";

		public RequestPart()
		{
		}

		public RequestPart(String name, String value)
		{
			this.name = name;
			this.value = value;
		}
	}

	/** a stable file name for a url: the md5 of the url, with the url's extension */
	public static String getHashName(String url)
	{
		if(url == null || url.length() == 0)
		{
			return null;
		}
		String path = url;
		int q = path.indexOf('?');
		if(q >= 0)
		{
			path = path.substring(0, q);
		}
		String ext = "";
		int dot = path.lastIndexOf('.');
		int slash = path.lastIndexOf('/');
		if(dot > slash && path.length() - dot <= 6)
		{
			ext = path.substring(dot);
		}
		return md5(url) + ext;
	}

	/** a name made safe for a file system (only letters, digits, '.', '_' and '-') */
	public static String convertName(String name)
	{
		if(name == null)
		{
			return null;
		}
		StringBuilder sb = new StringBuilder(name.length());
		for(char c : name.toCharArray())
		{
			sb.append(Character.isLetterOrDigit(c) || c == '.' || c == '_' || c == '-' ? c : '_');
		}
		return sb.toString();
	}

	private static String md5(String s)
	{
		try
		{
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for(byte b : d)
			{
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		}
		catch(Exception e)
		{
			return Integer.toHexString(s.hashCode());
		}
	}

	public ImageBytes request(String url)
	{
		return get(url, null);
	}

	public ImageBytes request(String url, Map<String, String> headers)
	{
		return get(url, headers);
	}

	public ImageBytes get(String url)
	{
		return get(url, null);
	}

	public ImageBytes get(String url, Map<String, String> headers)
	{
		return execute(url, "GET", headers, null, null, null);
	}

	public ImageBytes post(String url, Map<String, String> headers, List<RequestPart> parts)
	{
		return execute(url, "POST", headers, parts, null, null);
	}

	/** downloads the url into the file; progress goes to the handler (may be null) */
	public ImageBytes download(String url, Map<String, String> headers, String path, Handler progress)
	{
		return execute(url, "GET", headers, null, path, progress);
	}

	private ImageBytes execute(String url, String method, Map<String, String> headers, List<RequestPart> parts, String path, Handler progress)
	{
		if(closed || url == null)
		{
			return null;
		}
		HttpURLConnection conn = null;
		try
		{
			conn = (HttpURLConnection)new URL(url).openConnection();
			current = conn;
			conn.setConnectTimeout(connectTimeout);
			conn.setReadTimeout(readTimeout);
			conn.setRequestMethod(method);
			if(headers != null)
			{
				for(Map.Entry<String, String> e : headers.entrySet())
				{
					conn.setRequestProperty(e.getKey(), e.getValue());
				}
			}
			if("POST".equals(method))
			{
				conn.setDoOutput(true);
				writeBody(conn, parts);
			}
			ImageBytes out = new ImageBytes();
			out.statusCode = conn.getResponseCode();
			out.contentType = conn.getContentType();
			InputStream in = out.statusCode >= 400 ? conn.getErrorStream() : conn.getInputStream();
			if(in != null)
			{
				try(InputStream is = in)
				{
					if(path != null && out.statusCode == 200)
					{
						File f = new File(path);
						if(f.getParentFile() != null)
						{
							f.getParentFile().mkdirs();
						}
						long total = conn.getContentLength();
						try(OutputStream os = new FileOutputStream(f))
						{
							copy(is, os, total, progress);
						}
					}
					else
					{
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						copy(is, bos, -1, null);
						out.data = out.body = bos.toByteArray();
					}
				}
			}
			return out;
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
			current = null;
		}
	}

	private void copy(InputStream in, OutputStream out, long total, Handler progress) throws java.io.IOException
	{
		byte[] buf = new byte[8192];
		long done = 0;
		int last = -1;
		int n;
		while((n = in.read(buf)) != -1)
		{
			if(closed)
			{
				throw new java.io.IOException("closed");
			}
			out.write(buf, 0, n);
			done += n;
			if(progress != null && total > 0)
			{
				int p = (int)(done * 100 / total);
				if(p != last)
				{
					last = p;
					Message m = progress.obtainMessage();
					m.what = MSG_FILE_PROGRESS;
					m.arg1 = p;
					progress.sendMessage(m);
				}
			}
		}
	}

	private void writeBody(HttpURLConnection conn, List<RequestPart> parts) throws java.io.IOException
	{
		boolean multipart = false;
		if(parts != null)
		{
			for(RequestPart p : parts)
			{
				if(p.fileName != null || p.bytes != null || p.filePath != null)
				{
					multipart = true;
				}
			}
		}
		if(!multipart)
		{
			StringBuilder sb = new StringBuilder();
			if(parts != null)
			{
				for(RequestPart p : parts)
				{
					if(sb.length() > 0)
					{
						sb.append('&');
					}
					sb.append(java.net.URLEncoder.encode(p.name, "UTF-8")).append('=').append(java.net.URLEncoder.encode(p.value != null ? p.value : "", "UTF-8"));
				}
			}
			if(conn.getRequestProperty("Content-Type") == null)
			{
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			}
			try(OutputStream os = conn.getOutputStream())
			{
				os.write(sb.toString().getBytes("UTF-8"));
			}
			return;
		}
		String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		try(OutputStream os = conn.getOutputStream())
		{
			for(RequestPart p : parts)
			{
				os.write(("--" + boundary + "\r\n").getBytes("UTF-8"));
				if(p.fileName != null || p.bytes != null || p.filePath != null)
				{
					String fn = p.fileName != null ? p.fileName : p.filePath != null ? new File(p.filePath).getName() : "file";
					os.write(("Content-Disposition: form-data; name=\"" + p.name + "\"; filename=\"" + fn + "\"\r\nContent-Type: " + p.contentType + "\r\n\r\n").getBytes("UTF-8"));
					if(p.bytes != null)
					{
						os.write(p.bytes);
					}
					else if(p.filePath != null)
					{
						try(InputStream in = new java.io.FileInputStream(p.filePath))
						{
							copy(in, os, -1, null);
						}
					}
				}
				else
				{
					os.write(("Content-Disposition: form-data; name=\"" + p.name + "\"\r\n\r\n" + (p.value != null ? p.value : "")).getBytes("UTF-8"));
				}
				os.write("\r\n".getBytes("UTF-8"));
			}
			os.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		}
	}

	/** stops a running request; the client takes no more */
	public void close()
	{
		closed = true;
		HttpURLConnection c = current;
		if(c != null)
		{
			c.disconnect();
		}
	}

	public void release()
	{
		close();
	}
}
