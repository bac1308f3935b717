// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): only what the app calls; no Weibo client is here, so shares and sign-ins do not go through.
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility
{
	public static String generateGUID()
	{
		return UUID.randomUUID().toString().replace("-", "");
	}
}
