/*
 * A rendering stage that draws one frame through a manager and reports whether it is ready.
 */
package com.elnenor.render;

public interface RenderStep<RENDER_MANAGER extends RenderManager>
{
	boolean renderFrame(RENDER_MANAGER manager, float[] matrix, int textureId, float[] projectMatrix);

	boolean isReady();

	void clearAll();
}
