package cn.garmevio.video.render2.filter;

import android.content.Context;

import cn.garmevio.interphoto2.R;

/**
 * The pass without a filter: draws the texture as it is.
 */
public class NoneFilter extends AbstractFilter
{
	public NoneFilter(Context context)
	{
		super(context, R.raw.fragment_filter_none);
	}
}
