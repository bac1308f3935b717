/*
 * Static helpers for the transcription code: reading files fully into memory, media duration,
 * file-name and suffix cleanup, timestamps and HMAC-SHA1 request signing. Most methods catch their
 * own errors and return null, 0, an empty string or false instead of throwing; ReadData is the one
 * that lets read errors propagate.
 */
package cn.garmevio.video.videotext.turnCation.xunfei;

import android.media.MediaPlayer;
import android.util.Base64;

import cn.garmevio.video.videotext.turncaption.crypto.BaseLoadingMoreFooter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Utils
{
	/**
	 * Returns the file's bytes, or null when the file doesn't exist or reading fails; the stream
	 * is closed whenever it was opened.
	 */
	public static byte[] ReadFile(String path)
	{
		byte[] out_data = null;
		File src = new File(path);
		if(src.exists())
		{
			// A reported length of 0 makes ReadData read until end of stream instead of into a
			// fixed array.
			int len = (int)src.length();
			if(len >= 0)
			{
				FileInputStream fis = null;
				try
				{
					fis = new FileInputStream(src);
					out_data = ReadData(len, fis);
				}
				catch(Throwable t)
				{
					t.printStackTrace();
				}
				finally
				{
					if(fis != null)
					{
						try
						{
							fis.close();
						}
						catch(Throwable t)
						{
							t.printStackTrace();
						}
					}
				}
			}
		}
		return out_data;
	}

	/**
	 * With len below 1 it reads to end of stream in 1 KB chunks; otherwise it fills a len-byte
	 * array, stopping early at end of stream and leaving the remaining bytes zero.
	 */
	public static byte[] ReadData(int len, InputStream in) throws Throwable
	{
		byte[] out_data;
		int read;
		if(len < 1)
		{
			ByteArrayOutputStream output = new ByteArrayOutputStream(4096);
			byte[] buffer = new byte[1024];
			while((read = in.read(buffer, 0, buffer.length)) > -1)
			{
				output.write(buffer, 0, read);
			}
			out_data = output.toByteArray();
		}
		else
		{
			out_data = new byte[len];
			int offset = 0;
			while(offset < len && (read = in.read(out_data, offset, len - offset)) > -1)
			{
				offset += read;
			}
		}
		return out_data;
	}

	public static String GetCurrentTime()
	{
		final long timestamp = System.currentTimeMillis();
		Date date = new Date(timestamp);
		// Local time with a numeric zone offset such as +0800; Locale.ENGLISH keeps the digits
		// ASCII.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH);
		return df.format(date);
	}

	/**
	 * Cuts at the first '?' and then removes \ / : * ? " < > |, e.g. "a:b.mp3?x=1" gives "ab.mp3";
	 * a leading '?' gives "" and null gives null.
	 */
	public static String FileNameFilter(String src)
	{
		if(src != null)
		{
			int i = -1;
			if((i = src.indexOf("?")) == 0)
			{
				src = "";
			}
			else if(i > 0)
			{
				src = src.substring(0, i);
			}
			return src.replaceAll("[\\\\/:*?\"<>|]", "");
		}
		return null;
	}

	public static String GetFileDir(String path)
	{
		File file = new File(path);
		return file.getParent();
	}

	/**
	 * Returns the text after the last dot, always lower-cased; the lower flag only adds the
	 * leading dot. "Clip.MP4" gives ".mp4" with true, "mp4" with false, and "" when there is no
	 * dot.
	 */
	public static String GetFileSuffix(String file_name, boolean lower)
	{
		String suffix = "";
		String[] arr = file_name.split("[.]");
		if(arr != null && arr.length > 1)
		{
			if(lower)
			{
				suffix += ".";
			}
			suffix += arr[arr.length - 1].toLowerCase(Locale.ENGLISH);
		}
		return FileNameFilter(suffix);
	}

	/**
	 * Milliseconds from MediaPlayer, or 0 on failure; the player is released whenever it was
	 * created.
	 */
	public static int GetAudioDuration(String path)
	{
		int out_duration = 0;
		MediaPlayer mp = null;
		try
		{
			mp = new MediaPlayer();
			mp.setDataSource(path);
			mp.prepare();
			out_duration = mp.getDuration();
		}
		catch(Throwable t)
		{
			t.printStackTrace();
		}
		finally
		{
			if(mp != null)
			{
				mp.release();
			}
		}
		return out_duration;
	}

	/**
	 * Base64 without line breaks of the HMAC-SHA1 of text; both strings are encoded with the
	 * platform default charset. Returns null on failure.
	 */
	public static String HmacSHA1(String text, String key_str)
	{
		String out_str = null;
		try
		{
			SecretKeySpec signingKey = new SecretKeySpec(key_str.getBytes(), "HmacSHA1");
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(signingKey);
			byte[] rawHmac = mac.doFinal(text.getBytes());
			out_str = Base64.encodeToString(rawHmac, Base64.NO_WRAP);
		}
		catch(Throwable t)
		{
			t.printStackTrace();
		}
		return out_str;
	}

	public static String getHandShakeParams(String appId, String secretKey)
	{
		// Timestamp in whole seconds.
		String ts = System.currentTimeMillis() / 1000L + "";
		String signa = "";

		try
		{
			String signa_key = BaseLoadingMoreFooter.digest(appId + ts);
			signa = BaseLoadingMoreFooter.sign(signa_key, secretKey);
			// Encoded so the signature can sit inside a query string.
			signa = URLEncoder.encode(signa, "UTF-8");
			return "?app_id=" + appId + "&ts=" + ts + "&signa=" + signa;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * True only when the path was an existing regular file and the deletion succeeded.
	 */
	public static boolean deleteSingleFile(String filePath)
	{
		boolean flag = false;
		File file = new File(filePath);
		// 路径存在且为文件则进行删除
		if(file.exists() && file.isFile())
		{
			if(file.delete())
			{
				flag = true;
			}
		}
		return flag;
	}
}
