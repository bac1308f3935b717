package cn.garmevio.framework2.data;

import android.content.Context;

import cn.garmevio.framework.AnimatorHolder;
import cn.garmevio.framework.BaseSite;

import java.util.HashMap;

/**
 * A queued popup of siteClass on a new layer. The params map is kept, not copied.
 */
public class PopupData extends SiteJumpData
{
	public PopupData(Context context, Class<? extends BaseSite> siteClass, HashMap<String, Object> params, AnimatorHolder holder)
	{
		super(SiteJumpType.popup);
		mContext = context;
		mSiteClass = siteClass;
		mParams = params;
		mHolder = holder;
	}

	public Class<? extends BaseSite> mSiteClass;
	public HashMap<String, Object> mParams;
	public AnimatorHolder mHolder;
}
