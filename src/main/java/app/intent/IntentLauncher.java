/*
 * Opens the app named by an open-app command when its package is installed, and otherwise opens
 * the command's URL as a VIEW intent. If starting that URL throws, the command's fallback http
 * link goes to a browser, or a toast appears when no browser resolves.
 */
package app.intent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import cn.garmevio.home.HomeActions;
import cn.garmevio.tianutils.FileUtils2;

import com.elnenor.admasterlibs.install.ApkCmdParser;

import java.util.List;

public class IntentLauncher
{
	public static void launchApp(Activity context, @NonNull ApkCmdParser.OpenApp intent)
	{
		// The installed check alone decides between launching the package and the URL path.
		if(FileUtils2.isAppInstalled(context, intent.pkgname))//应用已安装，直接打开
		{
			HomeActions.openApp(context, intent.pkgname);
		}
		else    //应用未安装，拉取网络
		{
			try
			{
				// openUrl returns quietly on an empty URL, so only an exception from startActivity
				// reaches the fallback below.
				openUrl(context, intent.ourl);
			}
			catch(Exception e)
			{
				// Only links starting with "http" are tried, so other schemes or an empty fallback
				// do nothing.
				if(!TextUtils.isEmpty(intent.durl) && intent.durl.startsWith("http"))
				{
					openInBrowser(context, intent.durl);
				}
				
				e.printStackTrace();
			}
		}
	}
	
	private static void openInBrowser(Activity context, String durl)
	{
		if(isBrowserAvailable(context))
		{
			Uri uri = Uri.parse(durl);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(intent);
		}
		else
		{
			Toast.makeText(context, "手机还没有安装浏览器", Toast.LENGTH_SHORT).show();
		}
	}
	
	public static void openUrl(Context context, String url) throws Exception
	{
		if(TextUtils.isEmpty(url))
			return;
		Intent intent = new Intent();
		// FLAG_ACTIVITY_NEW_TASK lets a plain Context that is not an Activity start the intent.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		Uri uri = Uri.parse(url);
		intent.setData(uri);
		context.startActivity(intent);
	}
	
	public static boolean isBrowserAvailable(Context context)
	{
		List<ResolveInfo> resolveInfos;
		PackageManager packageManager = context.getPackageManager();
		Intent webIntent = new Intent(Intent.ACTION_VIEW);
		webIntent.addCategory(Intent.CATEGORY_BROWSABLE);
		webIntent.setData(Uri.parse("http://"));
		resolveInfos = packageManager.queryIntentActivities(webIntent, PackageManager.MATCH_DEFAULT_ONLY);
		int size = resolveInfos == null ? 0 : resolveInfos.size();
		return size > 0;
	}
}
