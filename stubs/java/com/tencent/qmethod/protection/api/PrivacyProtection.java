// Stand-in for the privacy-compliance SDK (com.tencent.qmethod): it only keeps the application it
// was started with; no call is watched or reported.
package com.tencent.qmethod.protection.api;

import android.app.Application;

public class PrivacyProtection
{
	private static Application application;

	public static void init(Application app, Object config, Object reporter)
	{
		application = app;
	}
}
