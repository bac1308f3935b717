/*
 * Wraps a native light-effect filter through a handle that the constructor obtains and release
 * frees, so release belongs after the last setter or render call. Each setter scales its value and
 * passes it to the native side at once. render fills two reusable descriptors, one for the input
 * framebuffer and one for the output texture, and hands both with the handle to the native
 * renderer.
 */
package app.gl.render2;

import android.content.Context;

import cache.gl.util.TextureSource;

import cn.garmevio.pgles.CRenderHelper;
import cn.garmevio.pgles.EditProcessNative;

public class LightEffectFilter
{
	private long nativeHandleLightEffectFilter = 0;
	private CRenderHelper.PORSCGLFramebuffer framebuffer = new CRenderHelper.PORSCGLFramebuffer();
	private CRenderHelper.PORSCGLTexture texture = new CRenderHelper.PORSCGLTexture();

	// 亮度
	private float exposure = 0.0F;

	// 饱和度
	private float saturation = 0.0F;

	// 色相
	private float hue = 0.0F;

	public LightEffectFilter(Context context)
	{
		this.nativeHandleLightEffectFilter = EditProcessNative.LightEffectFilterInit();
	}

	private void bindInput(TextureSource input, int outTexId, int width, int height)
	{
		// The output texture always takes the caller's id and size. Only the framebuffer side
		// depends on the input: a null input falls back to buffer id 0 and the output texture.
		this.texture.textureid = outTexId;
		this.texture.width = width;
		this.texture.height = height;
		if (input == null) {
			this.framebuffer.bufferid = 0;
			this.framebuffer.full_view_width = this.framebuffer.texture.width = width;
			this.framebuffer.full_view_height = this.framebuffer.texture.height = height;
			this.framebuffer.texture.textureid = outTexId;
		} else {
			this.framebuffer.bufferid = input.getBufferId();
			this.framebuffer.full_view_width = this.framebuffer.texture.width = input.getWidth();
			this.framebuffer.full_view_height = this.framebuffer.texture.height = input.getHeight();
			this.framebuffer.texture.textureid = input.getTextureId();
		}
	}

	public void release()
	{
		EditProcessNative.releaseLightEffectFilter(this.nativeHandleLightEffectFilter);
	}

	public void setExposure(float p)
	{
		// Scaled by five, so a slider value of 0.4 reaches the native side as 2.0.
		this.exposure = p * 5.0f;
		EditProcessNative.updateLightEffectExposureParams(this.nativeHandleLightEffectFilter, exposure);
	}

	public void setSaturation(float p)
	{
		this.saturation = p;
		EditProcessNative.updateLightEffectSaturationParams(this.nativeHandleLightEffectFilter, saturation);
	}

	public void setHue(float p)
	{
		// Doubled, so 0.5 reaches the native side as 1.0.
		this.hue = p * 2.0f;
		EditProcessNative.updateLightEffectHueParams(this.nativeHandleLightEffectFilter, hue);
	}

	public void render(TextureSource input, int outTexId, int width, int height)
	{
		// A null input draws nothing and leaves the previous bindings in the descriptors.
		if (input != null) {
			bindInput(input, outTexId, width, height);
			EditProcessNative.RenderLightEffectFilter(this.nativeHandleLightEffectFilter, framebuffer, texture);
		}
	}
}
