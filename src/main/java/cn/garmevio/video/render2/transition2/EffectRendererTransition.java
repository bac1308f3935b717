/*
 * Renders a transition by handing each frame to a ShadowingFilter, after prepare() and with the
 * inherited currentProgress; releasing the transition also releases that filter.
 */
package cn.garmevio.video.render2.transition2;

import android.content.Context;

import androidx.annotation.NonNull;

import cn.garmevio.video.p.effect.ShadowingFilter;

public class EffectRendererTransition extends ResourceShaderTransition {
	@NonNull
	private final ShadowingFilter effectRenderer;

	public EffectRendererTransition(@NonNull Context context) {
		super(context);

		effectRenderer = new ShadowingFilter(context);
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
