/*
 * Abstract client base holding the context, a NetCore2 helper, an access token and its deadline;
 * subclasses supply authorization, callback parsing, posting and user queries. Static helpers
 * parse query strings into Bundles and sign requests with OAuth 1.0 HMAC-SHA1: GetOauthParams
 * gathers URL query, caller and oauth_ parameters, sorts them, joins them with Encode2 into a base
 * string and appends the signature.
 */
package cn.garmevio.blogcore;

import android.content.Context;
import android.os.Bundle;

import cn.garmevio.imagecore.ProcessorV2;
import cn.garmevio.tianutils.NetCore2;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public abstract class BaseBlog
{
	public int LAST_ERROR = 0;

	public int m_blogType;
	protected Context m_context;
	protected NetCore2 m_net;
	protected String m_accessToken;
	/**
	 * Absolute time in milliseconds when set through SetExpiresIn; SetDeadline stores whatever
	 * value it is given.
	 */
	protected long m_deadline;

	public BaseBlog(Context context)
	{
		m_context = context;
		m_net = new NetCore2();
	}

	public void SetAccessToken(String accessToken)
	{
		m_accessToken = accessToken;
	}

	public String GetAccessToken()
	{
		return m_accessToken;
	}

	/**
	 * Turns a lifetime in seconds into an absolute deadline: "3600" at time T gives T + 3,600,000
	 * ms, and an unparsable value gives a deadline of now.
	 */
	public void SetExpiresIn(String expiresInSecond)
	{
		try
		{
			m_deadline = Long.parseLong(expiresInSecond);
		}
		catch(Throwable t)
		{
			t.printStackTrace();
			m_deadline = 0L;
		}

		m_deadline = m_deadline * 1000 + System.currentTimeMillis();
	}

	/**
	 * Stores the value as given without conversion; an unparsable string yields 0.
	 */
	public void SetDeadline(String deadline)
	{
		try
		{
			m_deadline = Long.parseLong(deadline);
		}
		catch(Throwable t)
		{
			t.printStackTrace();
			m_deadline = 0L;
		}
	}


	public void SetDeadline(long deadline)
	{
		m_deadline = deadline;
	}

	public long GetDeadline()
	{
		return m_deadline;
	}

	public synchronized void ClearAll()
	{
		m_net.ClearAll();
		m_context = null;
	}

	//获取授权url
	public abstract String GetAuthorizeUrl();

	public abstract boolean SetCallbackParams(Bundle bundle);

	//发送微博
	public abstract String SendMsg(String msg, String imgPath, Float lat, Float lng);

	//获取用户列表（关注列表、好友列表）
	public abstract IdolInfos GetIdolList(int count, int page);

	//获取用户信息
	public abstract UserInfo GetUserInfo();

	///////////////////////////////////////////////////////////////////////////////////
	////////////////////////////////工具//////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////////////
	public static Bundle DecodeParams(String reponse)
	{
		// Splits on & then =, URL-decoding both sides: "a=1&b&c=2=3" gives a="1" and b="", while c
		// is dropped because it splits into three parts; null input gives an empty Bundle.
		Bundle params = new Bundle();
		if(reponse != null)
		{
			for(String param : reponse.split("&"))
			{
				String[] v = param.split("=");
				if(v.length == 1 && v[0] != null && !(v[0].equals("")))
				{
					params.putString(Decode(v[0]), "");
				}
				else if(v.length == 2)
				{
					params.putString(Decode(v[0]), Decode(v[1]));
				}
			}
		}
		return params;
	}

	public static class BlogNameValuePair implements Comparable<BlogNameValuePair>
	{
		protected String m_name;
		protected String m_value;

		public BlogNameValuePair(String name, String value)
		{
			m_name = name;
			m_value = value;
		}

		/**
		 * Orders by name, then by value, the order the OAuth base string needs its parameters in.
		 */
		@Override
		public int compareTo(BlogNameValuePair another)
		{
			int result = getName().compareTo(another.getName());
			if(result == 0)
			{
				result = getValue().compareTo(another.getValue());
			}
			return result;
		}

		public String getName()
		{
			return m_name;
		}

		public String getValue()
		{
			return m_value;
		}

		@Override
		public String toString()
		{
			if(m_value == null)
			{
				return m_name;
			}
			else
			{
				int length = m_name.length() + 1 + m_value.length();
				StringBuilder result = new StringBuilder(length);
				result.append(m_name);
				result.append("=");
				result.append(m_value);
				return result.toString();
			}
		}
	}

	public static class OAuthToken
	{
		public String m_token;
		public String m_tokenSecret;

		public OAuthToken()
		{
		}

		public OAuthToken(String token, String tokenSecret)
		{
			m_token = token;
			m_tokenSecret = tokenSecret;
		}
	}

	/**
	 * Returns every signed parameter plus oauth_signature, which is appended after sorting, so it
	 * comes last and is not signed itself; a null method, url, consumerKey or consumerSecret gives
	 * an empty list.
	 */
	public static ArrayList<BlogNameValuePair> GetOauthParams(String method, String url, String consumerKey, String consumerSecret, OAuthToken token, ArrayList<BlogNameValuePair> params)
	{
		ArrayList<BlogNameValuePair> oauthParams = new ArrayList<BlogNameValuePair>();
		if(method == null || url == null || consumerKey == null || consumerSecret == null)
		{
			return oauthParams;
		}

		//处理无效参数，并把url中的参数拿到oauth_signature中
		int n = url.indexOf("?");
		// Query parameters embedded in the URL are signed too; a "?" with nothing after it adds
		// none.
		if(-1 != n && url.length() > n + 1)
		{
			Bundle bundle = DecodeParams(url.substring(n + 1));
			Set<String> keys = bundle.keySet();
			for(String name : keys)
			{
				oauthParams.add(new BlogNameValuePair(name, bundle.getString(name)));
			}
		}

		//整理url
		if(-1 != n)
		{
			// Normalizes only when the URL has a "?": the query is cut off and scheme plus host
			// are lowercased; a URL without "?" is signed as given.
			url = url.substring(0, n);
			String authority, path;

			int pathStart = url.indexOf("/", 8);
			authority = url.substring(0, pathStart).toLowerCase(Locale.ENGLISH);

			// Starting at 8 again keeps the scheme's colon from being taken as a port separator;
			// :80 on http and :443 on https are removed, other ports kept.
			n = authority.indexOf(":", 8);
			if(-1 != n)
			{
				if(authority.startsWith("http://") && authority.endsWith(":80"))
				{
					authority = authority.substring(0, n);
				}
				else if(authority.startsWith("https://") && authority.endsWith(":443"))
				{
					authority = authority.substring(0, n);
				}
			}

			path = url.substring(pathStart);
			url = authority + path;
		}

		if(params != null)
		{
			oauthParams.addAll(params);
		}

		//添加各种oauth参数
		oauthParams.add(new BlogNameValuePair("oauth_consumer_key", consumerKey));
		oauthParams.add(new BlogNameValuePair("oauth_signature_method", "HMAC-SHA1"));
		// Timestamp in seconds and a random UUID nonce make each call's signature differ.
		oauthParams.add(new BlogNameValuePair("oauth_timestamp", String.valueOf(System.currentTimeMillis() / 1000)));
		oauthParams.add(new BlogNameValuePair("oauth_nonce", UUID.randomUUID().toString()));
		oauthParams.add(new BlogNameValuePair("oauth_version", "1.0"));
		if(token != null)
		{
			oauthParams.add(new BlogNameValuePair("oauth_token", token.m_token));
		}

		Collections.sort(oauthParams);

		// Base string is METHOD&encoded URL&encoded query, so the query's own & and = get
		// percent-encoded a second time.
		StringBuffer base = new StringBuffer(500)
				.append(method)
				.append('&')
				.append(Encode2(url))
				.append('&');

		StringBuffer query = new StringBuffer(500);
		for(int i = 0, n2 = oauthParams.size(); i < n2; i++)
		{
			BlogNameValuePair pair = oauthParams.get(i);
			if(i > 0)
			{
				query.append('&');
			}
			query.append(Encode2(pair.getName()));
			query.append('=');
			query.append(Encode2(pair.getValue()));
		}

		base.append(Encode2(query.toString()));
		try
		{
			Mac mac = Mac.getInstance("HmacSHA1");

			// Key is the encoded consumer secret, "&", then the encoded token secret; without a
			// token it ends in "&".
			String oauthKey = Encode2(consumerSecret) + "&";
			if(token != null)
			{
				oauthKey += Encode2(token.m_tokenSecret);
			}

			SecretKeySpec secret = new SecretKeySpec(oauthKey.getBytes(), "HmacSHA1");
			mac.init(secret);
			byte[] digest = mac.doFinal(base.toString().getBytes());
			digest = ProcessorV2.Base64Encode(digest, false);
			String signature = new String(digest);
			oauthParams.add(new BlogNameValuePair("oauth_signature", signature));
		}
		catch(Throwable t)
		{
			// If signing throws, the list is returned without oauth_signature.
			t.printStackTrace();
		}

		return oauthParams;
	}

	public static String Decode(String str)
	{
		// Returns "" if decoding throws, such as on null input or a malformed % sequence.
		String result = "";
		try
		{
			result = URLDecoder.decode(str, "UTF-8");
		}
		catch(Throwable t)
		{
			t.printStackTrace();
		}
		return result;
	}

	public static String Encode(String str)
	{
		String result = "";
		try
		{
			result = URLEncoder.encode(str, "UTF-8");
		}
		catch(Throwable t)
		{
			t.printStackTrace();
		}
		return result;
	}

	public static String Encode2(String str)
	{
		String result = "";
		try
		{
			// URLEncoder does form encoding; the loop rewrites it to the percent-encoding OAuth
			// signs: "a b*~" encodes to "a+b*%7E" and leaves as "a%20b%2A~".
			String source = URLEncoder.encode(str, "UTF-8");
			StringBuilder sb = new StringBuilder(source.length());
			char c;
			for(int i = 0; i < source.length(); i++)
			{
				c = source.charAt(i);
				if(c == '*')
				{
					sb.append("%2A");
				}
				else if(c == '+')
				{
					sb.append("%20");
				}
				else if(c == '%' && i + 2 < source.length() && source.charAt(i + 1) == '7' && source.charAt(i + 2) == 'E')
				{
					sb.append('~');
					i += 2;
				}
				else
				{
					sb.append(c);
				}
			}

			return sb.toString();
		}
		catch(Throwable t)
		{
			t.printStackTrace();
		}
		return result;
	}
}
