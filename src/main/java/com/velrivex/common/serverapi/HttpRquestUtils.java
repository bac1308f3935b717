/*
 * Sends HTTP or HTTPS requests built from an Mbundle of string parameters and returns the response
 * body as a string. openUrl first takes the optional file entries "pic" and "mp3" out of the
 * bundle. It then appends the remaining parameters to the URL for GET, writes them as a
 * url-encoded body for POST, or, when a file path is present, writes a multipart body through
 * postTextParams and postImage framed by the boundary constants. The response, or the error stream
 * on failure, is turned into a string by read, and the status code is stored in mResponseCode,
 * which every call on the same instance shares.
 */
package com.velrivex.common.serverapi;

import android.os.Bundle;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import javax.net.ssl.HttpsURLConnection;

public class HttpRquestUtils {
	/**
	 * Status code of the latest response; it stays 0 until openUrl first obtains one and is
	 * overwritten by each later call that gets a response code.
	 */
	public int mResponseCode = 0;

	/**
	 * Parse URL,get response result
	 * 
	 * @param urlString
	 * @param httpMethod
	 * @param params
	 * @return
	 * @throws IOException
	 */
	public String openUrl(String urlString, String httpMethod, Mbundle params)
			throws IOException {
		// When "pic" is present its value is a file path and "formname" supplies the form field
		// name for that file; both entries are removed from the caller's bundle so they are not
		// also sent as text parameters.
		String pic = "", soundkey = "";
		if (params.contains("pic")) {
			pic = params.getValue("pic");
			params.remove("pic");
			soundkey = params.getValue("formname");
			params.remove("formname");
		} else {
			pic = null;
			soundkey = "pic";
		}
		String sound = "", mp3key = "";
		// Same extraction for a second file: "mp3" holds the path and "soundkey" the field name.
		if (params.contains("mp3")) {
			sound = params.getValue("mp3");
			params.remove("mp3");
			mp3key = params.getValue("soundkey");
			params.remove("soundkey");
		} else {
			sound = null;
			mp3key = "sound";
		}
		if (httpMethod.equals("GET")) {
			// For GET the parameters go into the query string, e.g. a=1 and b="x y" give
			// url?a=1&b=x+y.
			urlString = urlString + "?" + encodeParams(params);
		}
		HttpURLConnection conn = null;

		if (urlString.startsWith("https")) {
			conn = (HttpsURLConnection) new URL(urlString).openConnection();
		} else {
			conn = (HttpURLConnection) new URL(urlString).openConnection();
		}
		
		String tempParams;
		try {
			if (httpMethod.equals("POST")) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setDoInput(true);
				conn.setUseCaches(false);
				conn.setConnectTimeout(60000);
				conn.setReadTimeout(60000);
				conn.setRequestProperty("Connection", "Keep-Alive");
				conn.setRequestProperty("Charset", "UTF-8");
				// A non-blank path for either file switches to a multipart body; otherwise the
				// remaining parameters are sent url-encoded with an explicit Content-Length.
				if ((pic != null && pic.trim().length() > 0)
						|| (sound != null && sound.trim().length() > 0)) {
					conn.setRequestProperty("Content-Type", "multipart/form-data;"
							+ "boundary=" + BOUNDARY);

					conn.connect();
					BufferedOutputStream out = new BufferedOutputStream(
							conn.getOutputStream());
					// Text parts are written straight from the Bundle, so they follow the Bundle's
					// own key order rather than Mbundle's insertion order.
					postTextParams(out, params.mParameters);
					if (pic != null && pic.trim().length() > 0) {
						postImage(out, soundkey, pic);
						// The CRLF ends the file bytes so the next boundary starts on its own
						// line.
						out.write(("\r\n").getBytes());
					}
					if (sound != null && sound.trim().length() > 0) {
						postImage(out, mp3key, sound);
						out.write(("\r\n").getBytes());
					}

					// The closing boundary must come after every part, or the server cannot find
					// the end of the body.
					tempParams = END_BOUNDARY + "\r\n";
					out.write(tempParams.getBytes());

					out.flush();
					out.close();
				} else {
					tempParams = encodeParams(params);
					// Content-Length is the byte count of the encoded string; URL encoding leaves
					// only ASCII, so bytes and characters match.
					byte[] temp = tempParams.getBytes();
					conn.setRequestProperty("Content-Type",
							"application/x-www-form-urlencoded");
					conn.setRequestProperty("Content-Length",
							String.valueOf(temp.length));
					conn.connect();
					BufferedOutputStream out = new BufferedOutputStream(
							conn.getOutputStream());
					out.write(temp);
					out.flush();
					out.close();
				}
			}
		} catch (IOException e) {
			// A failed write releases the connection before the exception reaches the caller.
			conn.disconnect();
			throw e;
		}

		String rlt = "";
		try {
			// getInputStream throws for error statuses (FileNotFoundException for 404 and
			// similar), so the body is then read from getErrorStream; read returns null when no
			// error stream exists.
			mResponseCode = conn.getResponseCode();
			final InputStream input = conn.getInputStream();
			rlt = read(input);
		} catch (FileNotFoundException e) {
			final InputStream input = conn.getErrorStream();
			rlt = read(input);
		} catch (Exception e) {
			final InputStream input = conn.getErrorStream();
			rlt = read(input);
		} finally {
			conn.disconnect();
		}
		return rlt;
	}

	/**
	 * 将参数转化成URL格式
	 * 
	 * @Title: encodeParams
	 * @param bd
	 * @return
	 */
	public String encodeParams(Mbundle bd) {
		// A null bundle yields ""; otherwise each pair is encoded in insertion order and pairs are
		// joined with &.
		if (bd == null)
			return "";
		StringBuilder sb = new StringBuilder();
		boolean first = true;
		for (int i = 0; i < bd.size(); i++) {
			if (first) // 首位不加&符
				first = false;
			else
				sb.append("&");
			sb.append(URLEncoder.encode(bd.getKey(i)) + "="
					+ URLEncoder.encode(bd.getValue(i)));
		}

		return sb.toString();
	}

	/**
	 * 向OutputStream写入文字参数
	 * 
	 * @param output
	 * @param value
	 */
	public void postTextParams(OutputStream output, Bundle value) {

		// Each key becomes one part: boundary line, disposition header, blank line, the value,
		// then CRLF.
		if (value != null) {
			StringBuilder sb = new StringBuilder();
			try {
				for (String key : value.keySet()) {
					sb.append(PRE_BOUNDARY);
					sb.append("\r\n");
					sb.append("content-disposition: form-data; name=" + "\""
							+ key + "\"" + "\r\n\r\n");
					sb.append(value.getString(key));
					sb.append("\r\n");
				}
			} catch (Exception e) {
			}
			byte[] bb = sb.toString().getBytes();
			try {
				output.write(bb);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Writes one file part: a header naming the field and using the full path as filename, then
	 * the file's bytes copied in 1024-byte chunks; the caller adds the trailing CRLF.
	 */
	private void postImage(OutputStream output, String soundkey, String cover) {
		StringBuilder sb1 = new StringBuilder();
		sb1.append(PRE_BOUNDARY);
		sb1.append("\r\n");
		sb1.append("Content-Disposition: form-data; name=" + "\"" + soundkey
				+ "\"" + "; filename=" + "\"" + cover + "\"" + "\r\n");
		sb1.append("Content-Type:application/octet-stream");
		sb1.append("\r\n\r\n");
		byte[] data = sb1.toString().getBytes();
		try {
			output.write(data);
			File f = new File(cover);
			InputStream is = new FileInputStream(f);
			try {
				int read = 0;
				byte[] buff = new byte[1024];
				while ((read = is.read(buff)) != -1) {
					output.write(buff, 0, read);

				}
			} finally {
				is.close();
			}
		} catch (IOException e) {
		}
	}

	/**
	 * 获取图片的二进制数据
	 * 
	 * @param imgpath
	 * @return
	 */
	public byte[] toBinaney(String imgpath) {
		// Loads the whole file into memory; returns null if the file cannot be opened or read.
		File f = new File(imgpath);
		try {
			InputStream is = new FileInputStream(f);
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			byte[] buff = new byte[1024];
			int read = 0;
			while ((read = is.read(buff)) != -1) {
				outputStream.write(buff, 0, read);
			}
			outputStream.close();
			is.close();
			return outputStream.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 读取inputstream流解析出对应的json字符串
	 * 
	 * @Title: read
	 * @param is
	 * @return
	 * @throws IOException
	 */
	private String read(InputStream is) throws IOException {
		// Lines are joined with no separator, so a body "a\nb" becomes "ab"; the stream is closed
		// after reading.
		String rlt = null;
		if (is == null)
			return rlt;
		final StringBuilder sb = new StringBuilder();
		final BufferedReader r = new BufferedReader(new InputStreamReader(is),
				1000);
		for (String s = r.readLine(); s != null; s = r.readLine()) {
			sb.append(s);
		}
		is.close();
		rlt = sb.toString();
		return rlt;

	}

	/**
	 * 协议的定义
	 */
	public static final String PRE_BOUNDARY = "--" + "SN91M0T7FZM7SK";
	/**
	 * PRE_BOUNDARY opens each part, BOUNDARY goes in the Content-Type header and END_BOUNDARY
	 * closes the body.
	 */
	public static final String BOUNDARY = "SN91M0T7FZM7SK";

	public static final String END_BOUNDARY = "--" + BOUNDARY + "--";

}
