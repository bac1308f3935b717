/*
 * Shader transition that uses a native spin program and passes its progress through two curves:
 * the inherited interpolator, and a second overshooting curve whose clamped result becomes the
 * final progress.
 */
package cn.garmevio.video.render2.transition2;

import android.content.Context;
import android.graphics.Path;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;
import androidx.core.math.MathUtils;
import androidx.core.view.animation.PathInterpolatorCompat;

import cn.garmevio.pgles.EditProcessNative;

public class Spin360RightTransition extends ShaderTransition
{
	@NonNull
	private final Interpolator interpolator;

	public Spin360RightTransition(Context context)
	{
		super(context);
		Path path = new Path();
		path.moveTo(0,0);
		path.cubicTo(0.6f,0f,0f,1,1,1);
		setInterpolator(PathInterpolatorCompat.create(path));

		Path path1 = new Path();
		path1.moveTo(0,0);
		// Its control y values of -0.26 and 1.5 push the curve outside 0..1, so it dips below 0
		// early and rises above 1 later, reaching about 1.06.
		path1.cubicTo(0.69f,-0.26f,0,1.5f,1,1);
		interpolator = PathInterpolatorCompat.create(path1);
	}

	@Override
	public void setProgress(float progress) {
		super.setProgress(progress);
		// super runs first, then this.progress is overwritten by the clamped second curve, so an
		// overshoot such as 1.06 is drawn as 1.
		this.progress = MathUtils.clamp(interpolator.getInterpolation(progress), 0f, 1f);
	}

	@Override
	protected int getProgramRes()
	{
		return EditProcessNative.loadTransition_Spin360_Right_Program();
	}
}
