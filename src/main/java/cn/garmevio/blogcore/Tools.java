package cn.garmevio.blogcore;

import android.content.Context;
import android.widget.Toast;

public class Tools
{
	public static boolean checkApkExist(Context context, String packageName)
	{
		return ShareUtils.isPackageInstalled(context, packageName);
	}

	/**
	 * The text of a share's error code; unknown codes and a null context show nothing.
	 */
	public static void showErrorToast(Context context, int errorCode)
	{
		if(context == null)
		{
			return;
		}
		String text;
		switch(errorCode)
		{
			case 20496:
				text = "还没有安装客户端";
				break;
			case 20483:
			case 20500:
			case 20502:
				text = "找不到要分享的文件";
				break;
			case 16386:
				text = "分享失败";
				break;
			default:
				return;
		}
		Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_LONG).show();
	}
}
