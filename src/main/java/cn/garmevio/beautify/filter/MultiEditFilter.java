/*
 * Wraps a native image-adjustment filter: each setter scales a normalised value to its range and
 * pushes it to the native state. onDraw always runs the main adjustment pass, adds a noise pass
 * when the noise value is positive and a fade pass when the fade value is positive, and each pass
 * reads the previous pass's output texture. Buffers are tracked in a caller-owned SparseArray
 * keyed by texture id, and every pass recycles its input's buffer once that buffer has been read.
 * setViewSize must be called before drawing, because the input and noise textures take the stored
 * size.
 */
package cn.garmevio.beautify.filter;

import android.support.annotation.NonNull;
import android.util.SparseArray;

import cn.garmevio.pgles.CRenderHelper;
import cn.garmevio.pgles.EditProcessNative;

import com.elnenor.gles.BufferPool;
import com.elnenor.gles.OffscreenBuffer;

public class MultiEditFilter
{
	/**
	 * Read by subclasses to switch to final-save handling.
	 */
	protected boolean mIsFinalSave = false;

	protected int mWidth;
	protected int mHeight;

	/**
	 * 多功能滤镜参数
	 */
	private float Shadowvalue = 0;
	private float Highlightvalue = 0;
	private float Contrastvalue = 0;
	private float Saturationvalue = 0;
	private float Sharpnessvalue = 0;
	private float Exposurevalue = 0;
	private float Temperaturevalue = 0;
	private float Huevalue = 0;
	private float Skinvalue = 0;
	private float VignetteSoftness = 0;
	private float noiseValue = 0;
	private float fadeValue = 0;

	/**
	 * Handle of the native filter state; 0 after releaseProgram.
	 */
	private long mFilterId = 0;

	/**
	 * Describes the current pass's output framebuffer; after a pass, its texture id holds the
	 * result.
	 */
	protected CRenderHelper.PORSCGLFramebuffer mInputFbo = new CRenderHelper.PORSCGLFramebuffer();

	protected CRenderHelper.PORSCGLTexture mInputTexture = new CRenderHelper.PORSCGLTexture();

	/**
	 * Only its width and height are used, to remember the size the noise texture was last built
	 * for.
	 */
	private CRenderHelper.PORSCGLTexture mNoiseTexture = new CRenderHelper.PORSCGLTexture();

	public MultiEditFilter()
	{
		mFilterId = EditProcessNative.ImpressionFilterInit();
		int[] valuesR = new int[]{0, 0, 255, 255};
		int[] valuesG = new int[]{0, 0, 255, 255};
		int[] valuesB = new int[]{0, 0, 255, 255};
		// Each channel curve and the combined curve start from the same default points until
		// setCurveParam is called.
		EditProcessNative.updateCurvePointsParam(mFilterId, valuesR, valuesG, valuesB, new int[]{0, 0, 255, 255});
	}

	/**
	 * Setters multiply the normalised value by base, so setShadowParam(0.5) sends 50 and
	 * setHighlightParma(-0.25) sends -50.
	 */
	public void setShadowParam(float value)
	{
		//值域-100~100
		final float base = 100;
		Shadowvalue = base * value;
		EditProcessNative.updateImpressionShadowParams(mFilterId, Shadowvalue);
	}

	public void setHighlightParma(float value)
	{
		//值域-200~200
		final float base = 200;
		Highlightvalue = base * value;
		EditProcessNative.updateImpressionHighLightParams(mFilterId, Highlightvalue);
	}

	public void setContrastParam(float value)
	{
		//值域-100~100
		final float base = 100;
		Contrastvalue = base * value;
		EditProcessNative.updateImpressionContrastParams(mFilterId, Contrastvalue);
	}

	public void setSaturationParam(float value)
	{
		//值域-1~1
		Saturationvalue = value;
		EditProcessNative.updateImpressionSaturationParams(mFilterId, Saturationvalue);
	}

	public void setBrightnessParam(float value)
	{
		//值域-2~2
		final float base = 2;
		Exposurevalue = base * value;
		EditProcessNative.updateImpressionExposureParams(mFilterId, Exposurevalue);
	}

	public void setSharpnessParam(float value)
	{
		Sharpnessvalue = value;
		EditProcessNative.updateImpressionSharpnessParams(mFilterId, Sharpnessvalue);
	}

	public void setTemperatureParam(float value)
	{
		//值域-50~50
		final float base = 50;
		Temperaturevalue = base * value;
		EditProcessNative.updateImpressionTemperatureParams(mFilterId, Temperaturevalue);
	}

	public void setToneParam(float value)
	{
		//值域-30~30
		final float base = 30;
		Huevalue = base * value;
		EditProcessNative.updateImpressionHueParams(mFilterId, Huevalue);
	}

	public void setSkinParam(float value)
	{
		//值域-1~1
		Skinvalue = value;
		EditProcessNative.updateImpressionSkinParams(mFilterId, Skinvalue);
	}

	public void setDarkenParam(float value)
	{
		//值域0~1
		VignetteSoftness = value;
		EditProcessNative.updateImpressionDarkenParams(mFilterId, VignetteSoftness);
	}

	public void setNoiseParam(float value)
	{
		//值域0~60
		final float base = 60;
		// Only a positive result enables the noise pass in onDraw, so zero or negative input skips
		// it.
		noiseValue = base * value;
		EditProcessNative.updateImpressionNoiseParams(mFilterId, noiseValue, 10);

	}

	public void setFadeParam(float value)
	{
		//值域0~100
		final float base = 100;
		// As with noise, only a positive fade value adds the fade pass.
		fadeValue = base * value;
		EditProcessNative.updateImpressionFadeParams(mFilterId, fadeValue);
	}

	public void setCurveParam(int[] valuesR, int[] valuesG, int[] valuesB, int[] valuesRGB)
	{
		// A null array, or one with fewer than four entries, leaves the curves unchanged.
		if (valuesR != null && valuesR.length >= 4 && valuesG != null && valuesG.length >= 4
				&& valuesB != null && valuesB.length >= 4 && valuesRGB != null && valuesRGB.length >= 4)
		{
			EditProcessNative.updateCurvePointsParam(mFilterId, valuesR, valuesG, valuesB, valuesRGB);
		}
	}

	/**
	 * 设置滤镜处理图片的宽高
	 */
	public void setViewSize(int width, int height)
	{
		mWidth = width;
		mHeight = height;
	}

	/**
	 * Returns the texture id of the last pass; with a null pool nothing is drawn and the input id
	 * comes back.
	 */
	public int onDraw(BufferPool pool, SparseArray<OffscreenBuffer> bufferArray, int id)
	{
		if (pool != null)
		{
			OffscreenBuffer buffer = getBuffer(pool, bufferArray);
			buffer.bind();
			initBufferAndTexture(buffer, id);
			EditProcessNative.RenderImpressionFilter(mFilterId, mInputFbo, mInputTexture);
			buffer.unbind();
			// A source texture that is not in bufferArray is left alone here.
			resetBuffer(bufferArray, id);

			if (noiseValue > 0)
			{
				// id now names the previous pass's output, so resetBuffer below recycles that
				// buffer after this pass.
				id = mInputFbo.texture.textureid;
				buffer = getBuffer(pool, bufferArray);
				buffer.bind();
				initBufferAndTexture(buffer, mInputFbo.texture.textureid);
				// The native noise texture is rebuilt only when the view size differs from the
				// last build.
				if (mNoiseTexture.width != mWidth || mNoiseTexture.height != mHeight)
				{
					mNoiseTexture.width = mWidth;
					mNoiseTexture.height = mHeight;
					EditProcessNative.updateImpressionNoiseTexture(mFilterId, mWidth, mHeight);
				}
				EditProcessNative.RenderImpressionNoiseFilter(mFilterId, mInputFbo, mInputTexture);
				buffer.unbind();
				resetBuffer(bufferArray, id);
			}

			if (fadeValue > 0)
			{
				id = mInputFbo.texture.textureid;
				buffer = getBuffer(pool, bufferArray);
				buffer.bind();
				initBufferAndTexture(buffer, mInputFbo.texture.textureid);
				EditProcessNative.RenderImpressionFadeFilter(mFilterId, mInputFbo, mInputTexture);
				buffer.unbind();
				resetBuffer(bufferArray, id);
			}
			id = mInputFbo.texture.textureid;
		}
		return id;
	}

	protected void initBufferAndTexture(OffscreenBuffer buffer, int id)
	{
		// The input is texture id at view size; a null buffer makes the output framebuffer 0, the
		// default framebuffer, with id as its texture.
		mInputTexture.textureid = id;
		mInputTexture.width = mWidth;
		mInputTexture.height = mHeight;

		if (buffer == null)
		{
			mInputFbo.bufferid = 0;
			mInputFbo.full_view_width = mInputFbo.texture.width = mWidth;
			mInputFbo.full_view_height = mInputFbo.texture.height = mHeight;
			mInputFbo.texture.textureid = id;
		}
		else
		{
			mInputFbo.bufferid = buffer.getFrameBufferId();
			mInputFbo.full_view_width = mInputFbo.texture.width = buffer.getWidth();
			mInputFbo.full_view_height = mInputFbo.texture.height = buffer.getHeight();
			mInputFbo.texture.textureid = buffer.getTextureId();
		}
	}

	public void releaseProgram()
	{
		// Guarded so that repeated calls free the native state only once.
		if (mFilterId != 0)
		{
			EditProcessNative.releaseImpressionFilter(mFilterId);
			mFilterId = 0;
		}
	}

	@NonNull
	protected OffscreenBuffer getBuffer(BufferPool pool, SparseArray<OffscreenBuffer> bufferArray)
	{
		OffscreenBuffer buffer = pool.obtain();
		// Keyed by texture id so resetBuffer can find the buffer from the id a pass hands on.
		bufferArray.put(buffer.getTextureId(), buffer);
		return buffer;
	}

	protected void resetBuffer(SparseArray<OffscreenBuffer> bufferArray, int id)
	{
		OffscreenBuffer buffer = bufferArray.get(id);
		if (buffer != null)
		{
			buffer.recycle();
			bufferArray.remove(id);
		}
	}

	public void setFinalSave(boolean isFinalSave)
	{
		mIsFinalSave = isFinalSave;
	}
}
