package app.intent;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.elnenor.admasterlibs.install.ApkCmdParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Reads a click link (a web address, or scheme://command?args) and hands it to the matching hook
 * of a {@link LinkHandler.AppOpenCallback}.
 */
public class ClickRouter
{
	public static void open(Context context, String url, LinkHandler.AppOpenCallback callback)
	{
		route(context, url, callback);
	}

	public static void openWithSource(Context context, String url, LinkHandler.AppOpenCallback callback, String source)
	{
		route(context, withParam(url, "source", source), callback);
	}

	public static void openWithSourceAndMode(Context context, String url, LinkHandler.AppOpenCallback callback, String source, String mode)
	{
		route(context, withParam(withParam(url, "source", source), "mode", mode), callback);
	}

	/**
	 * Web addresses go to onOpenWeb; community (sns) links to onRoute with page type 7; "openapp" to onLaunchApp; "browser" to onOpenBrowser, "web" to
	 * onOpenWeb and "miniprogram" to openMiniProgram with their url / username and path arguments;
	 * "copy", "tip", "skip", "finish", "retry" and "cancel" to their hooks; "goto" with a numeric type to onRoute; any other link to
	 * onOpenLink. Returns false when there is no link or no callback.
	 */
	public static boolean route(Context context, String link, LinkHandler.AppOpenCallback callback)
	{
		if(TextUtils.isEmpty(link) || callback == null)
		{
			return false;
		}
		Uri uri = Uri.parse(link);
		String scheme = uri.getScheme();
		if(scheme == null)
		{
			callback.onOpenLink(context, link);
			return true;
		}
		if("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
		{
			callback.onOpenWeb(context, link);
			return true;
		}
		if("sns".equalsIgnoreCase(scheme))
		{
			// a community link: page type 7 with the link, as the boot page and the home router read it
			callback.onRoute(context, 7, false, false, link);
			return true;
		}
		String host = uri.getHost() == null ? "" : uri.getHost().toLowerCase();
		LinkedHashMap<String, String> query = link.indexOf('?') >= 0 ? QueryParser.parseQuery(link) : null;
		if(query == null)
		{
			query = new LinkedHashMap<>();
		}
		switch(host)
		{
			case "openapp":
			{
				ApkCmdParser.OpenApp app = ApkCmdParser.OpenApp.of(ApkCmdParser.parseUriQuery(context, scheme, host, link));
				if(app != null)
				{
					callback.onLaunchApp(context, app);
				}
				break;
			}
			case "browser":
				callback.onOpenBrowser(context, query.get("url"));
				break;
			case "web":
				callback.onOpenWeb(context, query.get("url"), query.get("title"));
				break;
			case "miniprogram":
				callback.openMiniProgram(context, query.get("username"), query.get("path"));
				break;
			case "copy":
				callback.onCopy(context, query.get("url"));
				break;
			case "tip":
				callback.onShowTip(context, query.get("msg"));
				break;
			case "skip":
				callback.onSkip(context);
				break;
			case "finish":
				callback.onFinish(context);
				break;
			case "retry":
				callback.onRetry(context);
				break;
			case "cancel":
				callback.onCancelLaunch(context);
				break;
			case "goto":
			{
				// an app link (scheme://goto?type=N&k=v...): the router's page type (the first "type"), and
				// every argument in its order as k=v (the type first, a repeated key kept), as the router reads them
				ArrayList<String> args = new ArrayList<>();
				String type = null;
				for(String pair : link.substring(link.indexOf('?') + 1).split("&"))
				{
					int eq = pair.indexOf('=');
					if(eq > 0)
					{
						String value = Uri.decode(pair.substring(eq + 1));
						if(type == null && "type".equals(pair.substring(0, eq)))
						{
							type = value;
						}
						args.add(pair.substring(0, eq) + "=" + value);
					}
				}
				int page;
				try
				{
					page = Integer.parseInt(type);
				}
				catch(NumberFormatException e)
				{
					callback.onOpenLink(context, link);
					break;
				}
				callback.onRoute(context, page, false, false, args.toArray(new String[0]));
				break;
			}
			default:
				callback.onOpenLink(context, link);
				break;
		}
		return true;
	}

	private static String withParam(String url, String key, String value)
	{
		if(TextUtils.isEmpty(url) || TextUtils.isEmpty(value))
		{
			return url;
		}
		return url + (url.indexOf('?') >= 0 ? "&" : "?") + key + "=" + Uri.encode(value);
	}
}
