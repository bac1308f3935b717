package cn.garmevio.framework2.data;

import android.content.Context;

import cn.garmevio.framework.AnimatorHolder;
import cn.garmevio.framework.BaseSite;

import java.util.HashMap;

/**
 * A queued open of siteClass; with newLink every layer is closed first. The params map is kept, not copied.
 */
public class OpenData extends SiteJumpData
{
	public OpenData(Context context, boolean newLink, Class<? extends BaseSite> siteClass, HashMap<String, Object> params, AnimatorHolder holder)
	{
		super(SiteJumpType.open);
		mContext = context;
		mNewLink = newLink;
		mSiteClass = siteClass;
		mParams = params;
		mHolder = holder;
	}

	public boolean mNewLink;
	public Class<? extends BaseSite> mSiteClass;
	public HashMap<String, Object> mParams;
	public AnimatorHolder mHolder;
}
