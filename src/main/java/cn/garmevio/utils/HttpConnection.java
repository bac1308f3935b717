/*
 * Adds the app's user agent to every get, post and download sent through the inherited HttpClient.
 * The constructor reads the agent once. withAgent copies the caller's headers and adds the agent
 * only when no User-Agent is given. The caller's map is never modified.
 */
package cn.garmevio.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import cn.garmevio.tianutils.FileUtils2;
import cn.garmevio.tianutils.HttpClient;

/**
 * The HTTP client of the app's material and config requests: it sends the app's user agent.
 */
public class HttpConnection extends HttpClient
{
	private final String userAgent;

	public HttpConnection(Context context)
	{
		// With no context the agent stays null, and withAgent then passes the headers through as
		// they are.
		userAgent = context != null ? FileUtils2.getUserAgent(context) : null;
	}

	private Map<String, String> withAgent(Map<String, String> headers)
	{
		if(userAgent == null)
		{
			return headers;
		}
		HashMap<String, String> h = headers != null ? new HashMap<>(headers) : new HashMap<>();
		if(!h.containsKey("User-Agent"))
		{
			h.put("User-Agent", userAgent);
		}
		return h;
	}

	@Override
	public ImageBytes get(String url, Map<String, String> headers)
	{
		return super.get(url, withAgent(headers));
	}

	@Override
	public ImageBytes post(String url, Map<String, String> headers, java.util.List<RequestPart> parts)
	{
		return super.post(url, withAgent(headers), parts);
	}

	@Override
	public ImageBytes download(String url, Map<String, String> headers, String path, android.os.Handler progress)
	{
		return super.download(url, withAgent(headers), path, progress);
	}
}
