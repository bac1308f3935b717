/*
 * Turns the text after the first '?' into an ordered map of keys to values, URL-decoding each
 * value as UTF-8. It returns null unless an '=' appears after the first character of that text.
 */
package app.intent;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;

public class QueryParser
{
	public static LinkedHashMap<String, String> parseQuery(String pcScheme)
	{
		LinkedHashMap<String, String> query = null;
		// With no '?', indexOf gives -1, so the whole string is parsed as the query.
		String param = pcScheme.substring(pcScheme.indexOf("?") + 1, pcScheme.length());
		// "=a" and "abc" both fail here and return null rather than an empty map.
		if(!TextUtils.isEmpty(param) && param.indexOf("=") > 0)
		{
			query = new LinkedHashMap<>();
			String key = null, value = null;
			// Characters before an '=' build the key and later ones the value; each '=' restarts
			// the value, so "a=b=c" yields a→"c".
			for(int i = 0; i < param.length(); i++)
			{
				char c = param.charAt(i);
				switch(c)
				{
					case '&':
						// Pieces with no '=' or an empty key are dropped; a repeated key
						// overwrites the value but keeps its first position.
						if(key != null && value != null && !key.equals(""))
						{
							try
							{
								query.put(key, URLDecoder.decode(value, "utf-8"));
							}
							catch(UnsupportedEncodingException | IllegalArgumentException e)
							{
								e.printStackTrace();
							}
						}
						key = null;
						value = null;
						break;
					case '=':
						value = "";
						break;
					default:
						if(value != null)
							value += c;
						else if(key != null)
							key += c;
						else
							key = "" + c;
						break;
				}
			}
			
			// The last pair has no trailing '&', so it is stored after the loop.
			if(key != null && value != null && !key.equals(""))
			{
				try
				{
					// A malformed % escape keeps the last value undecoded; in an earlier pair it
					// drops the pair.
					value = URLDecoder.decode(value, "utf-8");
				}
				catch(UnsupportedEncodingException | IllegalArgumentException e)
				{
					e.printStackTrace();
				}
				query.put(key, value);
			}
		}
		return query;
	}
}
