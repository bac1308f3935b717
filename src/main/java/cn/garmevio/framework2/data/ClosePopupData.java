package cn.garmevio.framework2.data;

import android.content.Context;

import cn.garmevio.framework.AnimatorHolder;

import java.util.HashMap;

/**
 * A queued close of layerNum popup layers. The params map is kept, not copied.
 */
public class ClosePopupData extends SiteJumpData
{
	public ClosePopupData(Context context, HashMap<String, Object> params, int layerNum, AnimatorHolder holder)
	{
		super(SiteJumpType.closePopup);
		mContext = context;
		mParams = params;
		mLayerNum = layerNum;
		mHolder = holder;
	}

	public HashMap<String, Object> mParams;
	public int mLayerNum;
	public AnimatorHolder mHolder;
}
