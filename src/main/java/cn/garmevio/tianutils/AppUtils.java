package cn.garmevio.tianutils;

import android.content.Context;

import cn.garmevio.dlg.DlgFactory;

/**
 * App-wide checks. (Minimal version written by part start for BaseFrameworkActivity; part core
 * owns this class and adds the rest of its members.)
 */
public class AppUtils
{
	/**
	 * Whether the running app is the genuine package: its package name must be the one the
	 * framework set in DlgFactory.MPN. A copy installed under another name fails, and the caller
	 * then shows the dialog that points to the genuine app.
	 */
	public static boolean check(Context context)
	{
		return context != null && DlgFactory.MPN != null && DlgFactory.MPN.equals(context.getPackageName());
	}
}
