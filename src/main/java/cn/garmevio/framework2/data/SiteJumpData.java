package cn.garmevio.framework2.data;

import android.content.Context;

/**
 * Base of the jumps Framework2 queues while another runs. Each subclass fixes its type in its
 * constructor; the context is set with the other fields.
 */
public class SiteJumpData
{
	public Context mContext;
	public SiteJumpType mType;

	public SiteJumpData(SiteJumpType type)
	{
		mType = type;
	}
}
