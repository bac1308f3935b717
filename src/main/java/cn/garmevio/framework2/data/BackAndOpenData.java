/*
 * Carries the arguments of a back-and-open site jump: the site class to go back to, the site class
 * to open with its parameters, and an animator holder, all tagged with SiteJumpType.backAndOpen.
 */
package cn.garmevio.framework2.data;

import android.content.Context;

import cn.garmevio.framework.AnimatorHolder;
import cn.garmevio.framework.BaseSite;

import java.util.HashMap;

public class BackAndOpenData extends SiteJumpData
{
	/**
	 * Leaves every field null, so the caller fills the public fields afterwards.
	 */
	public BackAndOpenData()
	{
		super(SiteJumpType.backAndOpen);
	}

	public BackAndOpenData(Context context, Class<? extends BaseSite> backClass, Class<? extends BaseSite> openClass, HashMap<String, Object> openParams, AnimatorHolder holder)
	{
		super(SiteJumpType.backAndOpen);
		mContext = context;
		mBackClass = backClass;
		mOpenClass = openClass;
		mOpenParams = openParams;
		mHolder = holder;
	}

	public Class<? extends BaseSite> mBackClass;
	public Class<? extends BaseSite> mOpenClass;
	public HashMap<String, Object> mOpenParams;
	public AnimatorHolder mHolder;
}
