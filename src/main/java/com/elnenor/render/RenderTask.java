/*
 * A unit of work run against the render thread and its manager.
 */
package com.elnenor.render;

public interface RenderTask<RENDER_MANAGER extends RenderManager>
{
	void execute(RenderThread renderThread, RENDER_MANAGER renderManager);
}
