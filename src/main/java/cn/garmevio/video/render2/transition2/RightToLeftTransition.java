/*
 * Shader transition whose program id comes from a native loader call, with progress eased by a
 * custom cubic curve.
 */
package cn.garmevio.video.render2.transition2;

import android.content.Context;
import android.graphics.Path;

import androidx.annotation.NonNull;
import androidx.core.view.animation.PathInterpolatorCompat;

import cn.garmevio.pgles.EditProcessNative;

public class RightToLeftTransition extends ShaderTransition
{
	protected RightToLeftTransition(@NonNull Context context)
	{
		super(context);
		// Control points (0.91, 0) and (0.6, 1) keep the start flat and the end soft, so most of
		// the motion happens in the middle.
		Path path = new Path();
		path.moveTo(0,0);
		path.cubicTo(0.91f,0,0.6f,1,1,1f);
		setInterpolator(PathInterpolatorCompat.create(path));
	}
	@Override
	protected int getProgramRes()
	{
		return EditProcessNative.loadTransition_RightToLeft_Program();
	}
}
