/*
 * Slide transition from the native RightToLeft program, eased by a cubic curve, with a short dead
 * zone before it starts moving.
 */
package cn.garmevio.video.save.transition2;

import android.content.Context;
import android.graphics.Path;
import android.support.v4.view.animation.PathInterpolatorCompat;

import cn.garmevio.pgles.EditProcessNative;

public class RightToLeftTransition extends BlendTransition {

	public RightToLeftTransition(Context context) {
		super(context);

		Path path = new Path();
		path.moveTo(0, 0);
		path
				.cubicTo(0.91f, 0, 0.6f, 1, 1, 1);
		setInterpolator(PathInterpolatorCompat.create(path));
	}

	@Override
	protected int getProgram() {
		return EditProcessNative.loadTransition_RightToLeft_Program();
	}

	@Override
	public void onProgressChanged(float progress) {
		// Below 0.1 the progress is 0; otherwise it is 0.1 + 0.9p, so 0.1 jumps to 0.19 and 0.5
		// becomes 0.55.
		super.onProgressChanged(progress < 0.1f ? 0 : 0.1f + 0.9f * progress);
	}
}
