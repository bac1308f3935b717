/*
 * Parses a link string into a type, a url, an optional wifi url and the link's decoded query
 * parameters. parse does the work and the String constructor copies its result. A null or empty
 * link therefore leaves the defaults: type inner_web and no url.
 */
package com.garnefen.circle;

import android.net.Uri;
import android.util.Log;

import java.util.HashMap;
import java.util.Set;

public class SnsLink {
	public String type = "inner_web";
	public String wifiUrl;
	public String url;
	public HashMap<String, String> queryParams;

	public SnsLink() {
	}

	public SnsLink(String link) {
		SnsLink sns = SnsLink.parse(link);
		if (sns == null)
			return;
		this.wifiUrl = sns.wifiUrl;
		this.url = sns.url;
		this.type = sns.type;
		this.queryParams = sns.queryParams;
	}

	/**
	 * Parses a link; for "sns://" links the type, url and wifi_url are taken
	 * from the query parameters.
	 */
	public static SnsLink parse(String link) {
		if (link == null || link.length() <= 0)
			return null;
		SnsLink sns = new SnsLink();
		sns.url = link;
		if (link != null) {
			// Uri.getQueryParameterNames throws for opaque URIs such as mailto:x. In that case
			// queryParams stays null and the sns branch below is skipped.
			try {
				Uri uri = Uri.parse(link);
				Set<String> names = uri.getQueryParameterNames();
				sns.queryParams = new HashMap<String, String>();
				for (String name : names) {
					sns.queryParams.put(name, uri.getQueryParameter(name));
				}
			} catch (Exception e2) {
				Log.d("parseurlexception",
						"open link exception--->" + e2.getMessage());
			}

			if (link.startsWith("sns://") && sns.queryParams != null) {
				String type = sns.queryParams.get("type");
				if (type != null) {
					if (type.equals("inner_web") || type.equals("outside_web")
							|| type.equals("inner_app")
							|| type.equals("outside_app"))
						sns.type = type;
				}

				if (sns.type != null) {
					if (sns.type.equals("inner_web")
							|| sns.type.equals("outside_web")) {
						sns.url = sns.queryParams.get("url");
						sns.wifiUrl = sns.queryParams.get("wifi_url");
					}
				}
			}
		}
		return sns;
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
