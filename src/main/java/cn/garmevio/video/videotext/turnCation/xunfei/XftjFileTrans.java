/*
 * Sends an audio or video file to a remote speech-transcription service and turns the reply into
 * parallel lists of subtitle start times, end times and texts. A caller must call init with the
 * credentials first; process uploads a whole file, while processCrop first clips a time range into
 * a temporary file and shifts the results by the clip start. Both sign each request with an
 * HMAC-SHA1 of its query string, upload once, then poll the result endpoint once per second until
 * the order finishes, fails or the poll budget runs out. parseResultXF is the shared step that
 * splits the recognised words into sentences.
 */
package cn.garmevio.video.videotext.turnCation.xunfei;

import android.content.Context;
import android.util.Log;

import cn.garmevio.system.StubHost;
import cn.garmevio.video.utils.VideoUtils;

import com.elnenor.media.AVInfo;
import com.elnenor.media.AVUtils;
import com.google.gson.Gson;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class XftjFileTrans
{
	/**
	 * Credentials set by init; appId is sent as accessKeyId, while secretKey only keys the HMAC
	 * and is not itself placed in any request.
	 */
	private String appId = null;
	private String secretKey = null;

	/**
	 * Root URL for the /upload and /getResult requests, obtained from StubHost.baseUrl.
	 */
	final private String baseUrl = StubHost.baseUrl("/speech/v2", "https://api.iflyrec.com/v2");
	/**
	 * Poll budget: the loop runs for i = 0..40, so up to 41 result queries, each after a 1 s
	 * sleep, plus the 1 s before the first, which is about 42 s of sleeping before giving up.
	 */
	final private int TIME_END_ITER = 40;
	/**
	 * A sentence being built is cut once its text exceeds 12 characters, even without a closing
	 * word.
	 */
	final private int SEN_MAX_NUM = 12;

	public XftjFileTrans()
	{

	}

	/**
	 * Must run before process or processCrop; both return -1 while either value is null.
	 */
	public void init(String app_id, String key)
	{
		appId = app_id;
		secretKey = key;
	}

	/**
	 * Clears the three output lists, then fills them in step so that index i of each describes one
	 * sentence. result.content.orderResult is itself JSON: it is parsed into lattice entries, and
	 * each entry's json_1best string into a word tree. Times are st.bg plus rt_delay as a base,
	 * plus ten times wb for a start or we for an end. Example: rt_delay 5000, bg "1200" and wb 30
	 * give a start of 6500. A null result leaves the lists empty.
	 */
	private void parseResultXF(M2Result result, int rt_delay, ArrayList<Integer> _start, ArrayList<Integer> _end, ArrayList<String> _text)
	{
		_start.clear();
		_end.clear();
		_text.clear();
		if(result == null)
		{
			return;
		}
		Gson gson = new Gson();
		// Parse failures throw out of this method; both callers run it inside a try that catches
		// Throwable and then return -1.
		M2SubResult m2SubResult = gson.fromJson(result.content.orderResult, M2SubResult.class);
		M2Sub2Result m2Sub2Result = null;
		for(int k = 0; k < m2SubResult.lattice.length; k++)
		{
			m2Sub2Result = gson.fromJson(m2SubResult.lattice[k].json_1best, M2Sub2Result.class);
			// Base for every time in this lattice entry; st.bg must be a decimal integer string or
			// Integer.valueOf throws.
			int base_time = rt_delay + Integer.valueOf(m2Sub2Result.st.bg).intValue();
			String sentence = "";
			// True while a sentence has a recorded start but no end yet, which keeps _start at
			// most one entry ahead of _end.
			boolean start = false;
			for(int i = 0; i < m2Sub2Result.st.rt.length; i++)
			{
				for(int g = 0; g < m2Sub2Result.st.rt[i].ws.length; g++)
				{
					for(int z = 0; z < m2Sub2Result.st.rt[i].ws[g].cw.length; z++)
					{
						// Word text is appended before the checks, so a closing word's text
						// belongs to the sentence it closes.
						sentence = sentence + m2Sub2Result.st.rt[i].ws[g].cw[z].w;
						String wp = m2Sub2Result.st.rt[i].ws[g].cw[z].wp;
						// A word whose wp is "p" closes an open sentence at that word's end time;
						// if no sentence is open, the word falls through to the length check or
						// the else branch instead.
						if(wp.contentEquals("p") && sentence.length() > 0 && start == true)
						{
							_end.add(m2Sub2Result.st.rt[i].ws[g].we * 10 + base_time);
							// Full-width commas, full stops, exclamation and question marks and
							// spaces are stripped before the text is stored.
							sentence = sentence.replace("，", "");
							sentence = sentence.replace("。", "");
							sentence = sentence.replace("！", "");
							sentence = sentence.replace("？", "");
							sentence = sentence.replace(" ", "");
							sentence = sentence.replace("  ", "");
							_text.add(sentence);
							sentence = "";
							start = false;
						}
						else if(sentence.length() > SEN_MAX_NUM)//合句的话会判断长度
						{
							if(start == false)
							{
								_start.add(m2Sub2Result.st.rt[i].ws[g].wb * 10 + base_time);
								start = true;
							}
							_end.add(m2Sub2Result.st.rt[i].ws[g].we * 10 + base_time);
							sentence = sentence.replace("，", "");
							sentence = sentence.replace("。", "");
							sentence = sentence.replace("！", "");
							sentence = sentence.replace("？", "");
							sentence = sentence.replace(" ", "");
							sentence = sentence.replace("  ", "");
							_text.add(sentence);
							sentence = "";
							start = false;
						}
						else
						{
							if(start == false)
							{
								// The first word of a new sentence supplies the start time from
								// its wb.
								_start.add(m2Sub2Result.st.rt[i].ws[g].wb * 10 + base_time);
							}
							start = true;
						}
					}
				}
			}
			//句子开始没有结束
			if(start == true)
			{
				// An open sentence with no text drops its unmatched start; otherwise its end is
				// st.ed plus rt_delay.
				if(sentence.contentEquals(""))
				{
					if(_start.size() > _end.size()) _start.remove(_start.size() - 1);
				}
				else
				{
					// st.ed is used directly, not scaled by ten like we.
					_end.add(Integer.valueOf(m2Sub2Result.st.ed).intValue() + rt_delay);
					// The marks become spaces first and then every space is removed, so the stored
					// text is stripped the same way as in the loop.
					sentence = sentence.replace("，", " ");
					sentence = sentence.replace("。", " ");
					sentence = sentence.replace("！", " ");
					sentence = sentence.replace("？", "");
					sentence = sentence.replace(" ", "");
					sentence = sentence.replace("  ", "");
					_text.add(sentence);
					sentence = "";
				}
			}
		}
		//remove empty
		for(int i = 0; i < _text.size(); )
		{
			// Drops entries whose text became empty after stripping, removing the same index from
			// all three lists so they stay aligned; i only advances when nothing was removed.
			if(_text.get(i).length() <= 0)
			{
				_start.remove(i);
				_end.remove(i);
				_text.remove(i);
				continue;
			}
			i++;
		}
	}

	/**
	 * Transcribes the whole file at params into the three lists. Returns 0 on success, -2 if the
	 * file can't be read, and -1 for missing credentials, an empty or rejected upload reply, a
	 * negative order status, any exception, or when all 41 polls pass without status 4.
	 */
	public int process(String params, ArrayList<Integer> _start, ArrayList<Integer> _end, ArrayList<String> _text)
	{
		if(appId == null || secretKey == null)
		{
			return -1;
		}
		try
		{

			// The whole file is held in memory because it becomes the request body.
			byte[] in_data = Utils.ReadFile(params);
			if(in_data == null) return -2;

			String dateTime = Utils.GetCurrentTime();
			dateTime = URLEncoder.encode(dateTime, "UTF-8");
			String signatureRandom = UUID.randomUUID().toString();
			// The uploaded name is a random UUID plus the source's lower-case suffix, e.g.
			// "/x/A.MP4" gives "<uuid>.mp4".
			String fileName = UUID.randomUUID().toString() + Utils.GetFileSuffix(params, true);
			long fileSize = in_data.length;
			// Milliseconds from MediaPlayer, or 0 if the file can't be prepared.
			long duration = Utils.GetAudioDuration(params);

			String accessKeyId = this.appId;
			String secretKey = this.secretKey;

			//----------------------------------------------------------
			//计算签名
			//----------------------------------------------------------
			String origin = "accessKeyId=" + accessKeyId + "&dateTime=" + dateTime + "&duration=" + duration + "&fileName=" + fileName + "&fileSize=" + fileSize + "&language=cn&signatureRandom=" + signatureRandom;
			// The signature covers exactly this query string, with dateTime already URL-encoded
			// and parameters in alphabetical order, and the same string becomes the URL query, so
			// both must be built from one value.
			String signature = Utils.HmacSHA1(origin, secretKey);
			origin = baseUrl + "/upload?" + origin;

			//---------------------------------------------------------
			//上传任务
			//---------------------------------------------------------
			RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream; charset=utf-8"), in_data);
			// The signature travels in a header, not in the query.
			Request post_req = new Request.Builder().url(origin).post(body).addHeader("signature", signature).build();

			OkHttpClient client = new OkHttpClient();
			// Blocking call; together with the sleeps below, this means process must not run on
			// Android's main thread.
			Response response = client.newCall(post_req).execute();
			ResponseBody res_body = response.body();
			byte[] buffer = null;
			if(res_body != null)
			{
				buffer = res_body.bytes();
			}
			if(buffer != null && buffer.length > 0)
			{
				String out_data = new String(buffer);

				// Waits a moment before the first query; the loop then sleeps a further second
				// before each poll.
				Thread.sleep(1 * 1000);//延迟1s
				Gson gson = new Gson();
				// The upload reply only needs content.orderId; a null content means the upload was
				// not accepted, and descInfo is logged when present.
				XResult xResult = gson.fromJson(out_data, XResult.class);
				if(xResult != null && xResult.content != null)
				{
					//---------------------------------------------------------
					//查询结果
					//---------------------------------------------------------
					for(int i = 0; i <= TIME_END_ITER; i++)
					{
						try
						{
							Thread.sleep(1 * 1000);//延迟1s
						}
						catch(Throwable t)
						{
							t.printStackTrace();
						}
						dateTime = Utils.GetCurrentTime();
						dateTime = URLEncoder.encode(dateTime, "UTF-8");

						String orderId = xResult.content.orderId;
						// Each poll builds a fresh dateTime and signatureRandom, and so a fresh
						// signature.
						signatureRandom = UUID.randomUUID().toString();
						origin = "accessKeyId=" + accessKeyId + "&dateTime=" + dateTime + "&orderId=" + orderId + "&signatureRandom=" + signatureRandom;
						signature = Utils.HmacSHA1(origin, secretKey);
						origin = baseUrl + "/getResult?" + origin;

						Request get_req = new Request.Builder().url(origin).addHeader("signature", signature).build();
						response = client.newCall(get_req).execute();
						res_body = response.body();
						buffer = null;
						if(res_body != null)
						{
							buffer = res_body.bytes();
						}
						if(buffer != null && buffer.length > 0)
						{
							String newStr = new String(buffer);
							M2Result m2Result = gson.fromJson(newStr, M2Result.class);

							// A status below zero ends polling with -1, status 4 means the order
							// is done, and any other status waits for the next round.
							if(m2Result.content.orderInfo.status < 0)
							{
								break;
							}
							if(m2Result.content.orderInfo.status == 4)
							{
								// rt_delay 0 keeps the times relative to the uploaded file.
								parseResultXF(m2Result, 0, _start, _end, _text);
								return 0;
							}
						}
					}
				}
				else
				{
					Log.d("xftj", xResult != null ? "讯飞：" + xResult.descInfo : "讯飞提交错误");
				}
			}
		}
		catch(Throwable t)
		{
			t.printStackTrace();
		}
		return -1;
	}

	/**
	 * Like process, but transcribes only the part of params between s_time and e_time, clipped
	 * through AVUtils into a temporary file next to the source. Returns 0, -2 when media info or
	 * the clip can't be read, -3 for an empty range, -4 for a failed order with failType 6, and -1
	 * for missing credentials, upload failure, timeout, other failures or exceptions.
	 */
	public int processCrop(Context ctx, String params, long s_time, long e_time, ArrayList<Integer> _start, ArrayList<Integer> _end, ArrayList<String> _text)
	{
		if(appId == null || secretKey == null)
		{
			return -1;
		}
		AVInfo avInfo = new AVInfo();
		if(!AVUtils.avInfo(params, avInfo, false))
		{
			return -2;
		}
		// Clamps the range: a negative start becomes 0 and the end is capped at
		// avInfo.audioDuration. Example: s_time -200, e_time 90000 and audioDuration 60000 give 0
		// to 60000, while s_time 70000 with the same values returns -3.
		long s_offset = Math.max(0, s_time);
		long duration = Math.min(avInfo.audioDuration, e_time);
		if(s_offset >= duration)
		{
			return -3;
		}
		//upload
		try
		{
			String fileName = UUID.randomUUID().toString() + Utils.GetFileSuffix(params, true);
			// The temporary clip sits in the source's directory under the random upload name.
			String tmp_path = Utils.GetFileDir(params) + File.separatorChar + fileName;
			AVUtils.avClipVideo(ctx, params, s_offset, duration, tmp_path);

			// If no clip file was produced, ReadFile returns null and the method returns -2.
			byte[] in_data = Utils.ReadFile(tmp_path);
			if(in_data == null) return -2;

			String dateTime = Utils.GetCurrentTime();
			dateTime = URLEncoder.encode(dateTime, "UTF-8");
			String signatureRandom = UUID.randomUUID().toString();
			long fileSize = in_data.length;
			// The duration is read from the clip before it is deleted; its bytes are already in
			// memory for the upload.
			long tmp_duration = VideoUtils.getDuration(tmp_path);
			Utils.deleteSingleFile(tmp_path);

			String accessKeyId = this.appId;
			String secretKey = this.secretKey;

			//----------------------------------------------------------
			//计算签名
			//----------------------------------------------------------
			String origin = "accessKeyId=" + accessKeyId + "&dateTime=" + dateTime + "&duration=" + tmp_duration + "&fileName=" + fileName + "&fileSize=" + fileSize + "&language=cn&signatureRandom=" + signatureRandom;
			String signature = Utils.HmacSHA1(origin, secretKey);
			origin = baseUrl + "/upload?" + origin;

			//---------------------------------------------------------
			//上传任务
			//---------------------------------------------------------
			RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream; charset=utf-8"), in_data);
			Request post_req = new Request.Builder().url(origin).post(body).addHeader("signature", signature).build();

			OkHttpClient client = new OkHttpClient();
			Response response = client.newCall(post_req).execute();
			ResponseBody res_body = response.body();
			byte[] buffer = null;
			if(res_body != null)
			{
				buffer = res_body.bytes();
			}
			if(buffer != null && buffer.length > 0)
			{
				String out_data = new String(buffer);

				Thread.sleep(1 * 1000);//延迟1s
				Gson gson = new Gson();
				XResult xResult = gson.fromJson(out_data, XResult.class);
				if(xResult != null && xResult.content != null)
				{
					//---------------------------------------------------------
					//查询结果
					//---------------------------------------------------------
					for(int i = 0; i <= TIME_END_ITER; i++)
					{
						try
						{
							Thread.sleep(1 * 1000);//延迟1s
						}
						catch(Throwable t)
						{
							t.printStackTrace();
						}
						dateTime = Utils.GetCurrentTime();
						dateTime = URLEncoder.encode(dateTime, "UTF-8");

						String orderId = xResult.content.orderId;
						signatureRandom = UUID.randomUUID().toString();
						origin = "accessKeyId=" + accessKeyId + "&dateTime=" + dateTime + "&orderId=" + orderId + "&signatureRandom=" + signatureRandom;
						signature = Utils.HmacSHA1(origin, secretKey);
						origin = baseUrl + "/getResult?" + origin;

						Request get_req = new Request.Builder().url(origin).addHeader("signature", signature).build();
						response = client.newCall(get_req).execute();
						res_body = response.body();
						buffer = null;
						if(res_body != null)
						{
							buffer = res_body.bytes();
						}
						if(buffer != null && buffer.length > 0)
						{
							String newStr = new String(buffer);
							M2Result m2Result = gson.fromJson(newStr, M2Result.class);

							// Unlike process, a negative status returns at once: -4 when failType
							// is 6, else -1.
							if(m2Result.content.orderInfo.status < 0)
							{
								if(m2Result.content.orderInfo.failType == 6)
								{
									return -4;
								}
								else
								{
									return -1;
								}
							}
							if(m2Result.content.orderInfo.status == 4)
							{
								// Passing s_offset moves every time back onto the source's
								// timeline, e.g. a time of 1500 within a clip cut at 30000 becomes
								// 31500.
								parseResultXF(m2Result, (int)s_offset, _start, _end, _text);
								return 0;
							}
						}
					}
				}
				else
				{
					Log.d("xftj", xResult != null ? "讯飞：" + xResult.descInfo : "讯飞提交错误");
				}
			}
		}
		catch(Throwable t)
		{
			t.printStackTrace();
		}
		return -1;
	}
}
