/*
 * Drives a native light-effect filter through a handle obtained in the constructor. Each setter
 * scales its value and pushes it to that handle straight away. onDraw fills two reused structs,
 * one describing the source texture and one the target offscreen buffer, and then asks the native
 * side to render. releaseProgram frees the native filter.
 */
package cn.garmevio.light;

import android.content.Context;

import cn.garmevio.pgles.CRenderHelper;
import cn.garmevio.pgles.EditProcessNative;

import com.elnenor.gles.OffscreenBuffer;

public class LightEffectEditFilter {
	private OffscreenBuffer mBuffer;
	private CRenderHelper.PORSCGLFramebuffer mInputFbo;
	private CRenderHelper.PORSCGLTexture mInputTexture;
	/**
	 * Native handle from LightEffectFilterInit; every later native call passes it.
	 */
	private long mFilterId;
    private float Saturationvalue =0.0f;
    private float Exposurevalue=0.0f;
	private float Huevalue=0.0f;

	public LightEffectEditFilter(Context mContext) {
		this.mFilterId = EditProcessNative.LightEffectFilterInit();
		mInputFbo = new CRenderHelper.PORSCGLFramebuffer();
		mInputTexture = new CRenderHelper.PORSCGLTexture();

	}

	public void setSaturationParam(float param){
		Saturationvalue = param;
		EditProcessNative.updateLightEffectSaturationParams(mFilterId,Saturationvalue);
	}

	public void setBrightnessParam(float param){
		// Scaled by 5 before sending, so 0.4 becomes 2.0.
		Exposurevalue = param*5.0f;
		EditProcessNative.updateLightEffectExposureParams(mFilterId,Exposurevalue);
	}

	public void setToneParam(float param){
		// Scaled by 2, so 0.5 becomes 1.0; saturation is sent unscaled.
		Huevalue = param*2.0f;
		EditProcessNative.updateLightEffectHueParams(mFilterId,Huevalue);
	}

	/**
	 * Returns without rendering when buffer is null, so rendering only happens into a supplied
	 * buffer.
	 */
	public void onDraw(OffscreenBuffer buffer, int sourceTex, int width, int height) {

		if (buffer == null) {
			return;
		}
		/**初始化输入FBO和输入纹理*/
		initBufferAndTexture(buffer,sourceTex,width,height);

		EditProcessNative.RenderLightEffectFilter(mFilterId,mInputFbo,mInputTexture);
	}


	/**
	 * Refills the two structs allocated once in the constructor: the texture struct takes
	 * sourceTex at width by height, and the FBO struct takes its id, size and texture from buffer.
	 */
	private void initBufferAndTexture(OffscreenBuffer buffer, int sourceTex, int width, int height) {
		mInputTexture.textureid = sourceTex;
		mInputTexture.width = width;
		mInputTexture.height = height;
		if (buffer == null) {
			mInputFbo.bufferid = 0;
			mInputFbo.full_view_width = mInputFbo.texture.width = width;
			mInputFbo.full_view_height = mInputFbo.texture.height = height;
			mInputFbo.texture.textureid = sourceTex;
		} else {
			mInputFbo.bufferid = buffer.getFrameBufferId();
			mInputFbo.full_view_width = mInputFbo.texture.width = buffer.getWidth();
			mInputFbo.full_view_height = mInputFbo.texture.height = buffer.getHeight();
			mInputFbo.texture.textureid = buffer.getTextureId();
		}
	}

	public void releaseProgram(){
		EditProcessNative.releaseLightEffectFilter(mFilterId);
	}


}
