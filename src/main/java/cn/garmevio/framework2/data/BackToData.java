/*
 * The superclass constructor fixes the jump type to backTo, and the constructor fills the context,
 * target site, params and animation holder exactly as given, so any later change to the caller's
 * map shows up in the queued jump.
 */
package cn.garmevio.framework2.data;

import android.content.Context;

import cn.garmevio.framework.AnimatorHolder;
import cn.garmevio.framework.BaseSite;

import java.util.HashMap;

/**
 * A queued return to siteClass. The params map is kept, not copied.
 */
public class BackToData extends SiteJumpData
{
	public BackToData(Context context, Class<? extends BaseSite> siteClass, HashMap<String, Object> params, AnimatorHolder holder)
	{
		super(SiteJumpType.backTo);
		// mContext is the field inherited from SiteJumpData.
		mContext = context;
		mSiteClass = siteClass;
		mParams = params;
		mHolder = holder;
	}

	public Class<? extends BaseSite> mSiteClass;
	public HashMap<String, Object> mParams;
	public AnimatorHolder mHolder;
}
