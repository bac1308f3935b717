package cn.garmevio.framework2.data;

import android.content.Context;

import cn.garmevio.framework.AnimatorHolder;
import cn.garmevio.framework.BaseSite;

import java.util.HashMap;

/**
 * A queued close of layerNum popup layers followed by an open of siteClass. The params map is kept, not copied.
 */
public class OpenAndClosePopupData extends SiteJumpData
{
	public OpenAndClosePopupData(Context context, boolean newLink, int layerNum, Class<? extends BaseSite> siteClass, HashMap<String, Object> params, AnimatorHolder holder)
	{
		super(SiteJumpType.openAndClosePopup);
		mContext = context;
		mNewLink = newLink;
		mLayerNum = layerNum;
		mSiteClass = siteClass;
		mParams = params;
		mHolder = holder;
	}

	public boolean mNewLink;
	public int mLayerNum;
	public Class<? extends BaseSite> mSiteClass;
	public HashMap<String, Object> mParams;
	public AnimatorHolder mHolder;
}
