package cn.garmevio.video.save.transition2;

import android.content.Context;

import cn.garmevio.interphoto2.R;

/**
 * No transition: the first video is drawn as it is, and nothing of the next one.
 */

public class NoneTransition extends BlendTransition
{

	public NoneTransition(Context context)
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
		return R.raw.fragment_transition_none;
	}

	@Override
	public boolean shouldRenderNext()
	{
		return false;
	}
}
