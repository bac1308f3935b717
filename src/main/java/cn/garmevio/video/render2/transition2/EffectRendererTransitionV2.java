/*
 * Renders a transition by handing each frame to a ShakeFilter, after prepare() and with the
 * inherited currentProgress; releasing the transition also releases that filter.
 */
package cn.garmevio.video.render2.transition2;

import android.content.Context;

import androidx.annotation.NonNull;

import cn.garmevio.video.p.effect.ShakeFilter;

public class EffectRendererTransitionV2 extends ResourceShaderTransition {
	@NonNull
	private final ShakeFilter effectRenderer;

	public EffectRendererTransitionV2(@NonNull Context context) {
		super(context);

		effectRenderer = new ShakeFilter(context);
	}

	@Override
	public void draw(int textureId, int fbId) {
		// The filter draws the texture itself; fbId is not passed to it.
		prepare();
		effectRenderer.setProgress(currentProgress);
		effectRenderer.drawTexture(textureId);
	}


	@Override
	public void release() {
		super.release();
		effectRenderer.release();
	}
}
