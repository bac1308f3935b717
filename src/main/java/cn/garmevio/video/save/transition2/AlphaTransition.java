/*
 * Fades between two videos by pairing the shared transition vertex shader with an alpha fragment
 * shader; BlendTransition's constructor compiles them.
 */
package cn.garmevio.video.save.transition2;

import android.content.Context;

import cn.garmevio.interphoto2.R;

/**
 * 淡入淡出
 */

public class AlphaTransition extends BlendTransition
{

	public AlphaTransition(Context context)
	{
		super(context);
	}

	@Override
	protected int getVertexShaderRes()
	{
		return R.raw.vertex_transition_shader;
	}

	@Override
	protected int getFragmentShaderRes()
	{
		return R.raw.fragment_transition_alpha;
	}
}
