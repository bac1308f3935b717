// Stand-in for the maker's native GL image engine (cn.garmevio.pgles.EditProcessNative): its
// filters and transitions run in native GL code that is not here. Each filter is a handle to the
// parameters it was given; rendering leaves the output framebuffer as it is, and the programs of
// the transitions are not built (0).
package cn.garmevio.pgles;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EditProcessNative
{
	private static long sNextHandle = 1;
	private static final Map<Long, Map<String, Object>> sFilters = new ConcurrentHashMap<>();

	private static synchronized long create(String name)
	{
		long h = sNextHandle++;
		Map<String, Object> params = new HashMap<>();
		params.put("filter", name);
		sFilters.put(h, params);
		return h;
	}

	private static void set(long handle, String key, Object value)
	{
		Map<String, Object> params = sFilters.get(handle);
		if(params != null)
		{
			synchronized(params)
			{
				params.put(key, value);
			}
		}
	}

	private static void release(long handle)
	{
		sFilters.remove(handle);
	}

	/** the parameters a live filter holds, null once released */
	public static Map<String, Object> getParams(long handle)
	{
		return sFilters.get(handle);
	}

	private static void render(long handle, CRenderHelper.PORSCGLFramebuffer out)
	{
		set(handle, "renderedTo", out != null ? out.bufferid : -1);
	}

	public static long ImpressionFilterInit()
	{
		return create("ImpressionFilterInit");
	}

	public static long LevelEditFilterInit()
	{
		return create("LevelEditFilterInit");
	}

	public static long LevelEnhanceEditFilterInit()
	{
		return create("LevelEnhanceEditFilterInit");
	}

	public static long LightEffectFilterInit()
	{
		return create("LightEffectFilterInit");
	}

	public static long initCannabisleafFilter()
	{
		return create("initCannabisleafFilter");
	}

	public static long initDirectionalWarpFilter()
	{
		return create("initDirectionalWarpFilter");
	}

	public static long initDirectionalWipeFilter()
	{
		return create("initDirectionalWipeFilter");
	}

	public static long initDreamyFilter()
	{
		return create("initDreamyFilter");
	}

	public static long initGlitchMemoriesFilter()
	{
		return create("initGlitchMemoriesFilter");
	}

	public static long initLuminanceMeltFilter()
	{
		return create("initLuminanceMeltFilter");
	}

	public static long initMorphFilter()
	{
		return create("initMorphFilter");
	}

	public static long initRippleFilter()
	{
		return create("initRippleFilter");
	}

	public static long initStereoViewerFilter()
	{
		return create("initStereoViewerFilter");
	}

	public static long initTransitionBlurFilter()
	{
		return create("initTransitionBlurFilter");
	}

	public static int loadTransition_BottomToTop_Blur_Program()
	{
		return 0;
	}

	public static int loadTransition_BottomToTop_Program()
	{
		return 0;
	}

	public static int loadTransition_LeftToRight_Blur_Program()
	{
		return 0;
	}

	public static int loadTransition_LeftToRight_Program()
	{
		return 0;
	}

	public static int loadTransition_LowerRotate_Left_Program()
	{
		return 0;
	}

	public static int loadTransition_RightToLeft_Blur_Program()
	{
		return 0;
	}

	public static int loadTransition_RightToLeft_Program()
	{
		return 0;
	}

	public static int loadTransition_Spin360_Right_Program()
	{
		return 0;
	}

	public static int loadTransition_TopToBottom_Blur_Program()
	{
		return 0;
	}

	public static int loadTransition_TopToBottom_Program()
	{
		return 0;
	}

	public static int loadTransition_ZoomIn_Cw_Program()
	{
		return 0;
	}

	public static int loadTransition_ZoomIn_Program()
	{
		return 0;
	}

	public static int loadTransition_ZoomOut_Cw_Program()
	{
		return 0;
	}

	public static int loadTransition_ZoomOut_Program()
	{
		return 0;
	}

	public static void releaseImpressionFilter(long handle)
	{
		release(handle);
	}

	public static void releaseLevelEditFilter(long handle)
	{
		release(handle);
	}

	public static void releaseLevelEnhanceEditFilter(long handle)
	{
		release(handle);
	}

	public static void releaseLightEffectFilter(long handle)
	{
		release(handle);
	}

	public static void releaseTransitionBlurFilter(long handle)
	{
		release(handle);
	}

	public static void releaseCannabisleafFilter(long handle)
	{
		release(handle);
	}

	public static void releaseDirectionalWarpFilter(long handle)
	{
		release(handle);
	}

	public static void releaseDirectionalWipeFilter(long handle)
	{
		release(handle);
	}

	public static void releaseDreamyFilter(long handle)
	{
		release(handle);
	}

	public static void releaseGlitchMemoriesFilter(long handle)
	{
		release(handle);
	}

	public static void releaseLuminanceMeltFilter(long handle)
	{
		release(handle);
	}

	public static void releaseMorphFilter(long handle)
	{
		release(handle);
	}

	public static void releaseRippleFilter(long handle)
	{
		release(handle);
	}

	public static void releaseStereoViewerFilter(long handle)
	{
		release(handle);
	}

	public static void updateImpressionContrastParams(long handle, float value)
	{
		set(handle, "ImpressionContrast", value);
	}

	public static void updateImpressionDarkenParams(long handle, float value)
	{
		set(handle, "ImpressionDarken", value);
	}

	public static void updateImpressionExposureParams(long handle, float value)
	{
		set(handle, "ImpressionExposure", value);
	}

	public static void updateImpressionFadeParams(long handle, float value)
	{
		set(handle, "ImpressionFade", value);
	}

	public static void updateImpressionHighLightParams(long handle, float value)
	{
		set(handle, "ImpressionHighLight", value);
	}

	public static void updateImpressionHueParams(long handle, float value)
	{
		set(handle, "ImpressionHue", value);
	}

	public static void updateImpressionSaturationParams(long handle, float value)
	{
		set(handle, "ImpressionSaturation", value);
	}

	public static void updateImpressionShadowParams(long handle, float value)
	{
		set(handle, "ImpressionShadow", value);
	}

	public static void updateImpressionSharpnessParams(long handle, float value)
	{
		set(handle, "ImpressionSharpness", value);
	}

	public static void updateImpressionSkinParams(long handle, float value)
	{
		set(handle, "ImpressionSkin", value);
	}

	public static void updateImpressionTemperatureParams(long handle, float value)
	{
		set(handle, "ImpressionTemperature", value);
	}

	public static void updateLevelEditParams(long handle, float value)
	{
		set(handle, "LevelEdit", value);
	}

	public static void updateLevelEnhanceEditParams(long handle, float value)
	{
		set(handle, "LevelEnhanceEdit", value);
	}

	public static void updateLightEffectExposureParams(long handle, float value)
	{
		set(handle, "LightEffectExposure", value);
	}

	public static void updateLightEffectHueParams(long handle, float value)
	{
		set(handle, "LightEffectHue", value);
	}

	public static void updateLightEffectSaturationParams(long handle, float value)
	{
		set(handle, "LightEffectSaturation", value);
	}

	public static void updateCannabisleafParams(long handle, float value)
	{
		set(handle, "Cannabisleaf", value);
	}

	public static void updateDreamyParams(long handle, float value)
	{
		set(handle, "Dreamy", value);
	}

	public static void updateGlitchMemoriesParams(long handle, float value)
	{
		set(handle, "GlitchMemories", value);
	}

	public static void updateImpressionNoiseParams(long handle, float noise, float scale)
	{
		set(handle, "noise", noise);
		set(handle, "noiseScale", scale);
	}

	public static void updateImpressionNoiseTexture(long handle, int width, int height)
	{
		set(handle, "noiseTexture", new int[]{width, height});
	}

	public static void updateCurvePointsParam(long handle, int[] points, int[] r, int[] g, int[] b)
	{
		set(handle, "curve", new int[][]{points, r, g, b});
	}

	public static void updateTransitionBlurParams(long handle, int sampleCount, float intensity, float[] center)
	{
		set(handle, "sampleCount", sampleCount);
		set(handle, "intensity", intensity);
		set(handle, "center", center);
	}

	public static void updateDirectionalWarpParams(long handle, float[] direction, float strength, float progress)
	{
		set(handle, "direction", direction);
		set(handle, "strength", strength);
		set(handle, "progress", progress);
	}

	public static void updateDirectionalWipeParams(long handle, float[] direction, float softness, float progress)
	{
		set(handle, "direction", direction);
		set(handle, "softness", softness);
		set(handle, "progress", progress);
	}

	public static void updateLuminanceMeltParams(long handle, float progress, float radius, float amount, float offset)
	{
		set(handle, "progress", progress);
		set(handle, "meltRadius", radius);
		set(handle, "meltAmount", amount);
		set(handle, "meltOffset", offset);
	}

	public static void updateMorphParams(long handle, float progress, float factor)
	{
		set(handle, "progress", progress);
		set(handle, "morphFactor", factor);
	}

	public static void updateRippleParams(long handle, float progress, float wavelength, float speed)
	{
		set(handle, "progress", progress);
		set(handle, "rippleWavelength", wavelength);
		set(handle, "rippleSpeed", speed);
	}

	public static void updateStereoViewerParams(long handle, float progress, float eyeSeparation, float convergence)
	{
		set(handle, "progress", progress);
		set(handle, "eyeSeparation", eyeSeparation);
		set(handle, "convergence", convergence);
	}

	public static void edittoolLevelContentChanged(long handle, Bitmap bitmap)
	{
		set(handle, "content", bitmap != null ? new int[]{bitmap.getWidth(), bitmap.getHeight()} : null);
	}

	public static void edittoolLevelEnhanceContentChanged(long handle, Bitmap bitmap)
	{
		edittoolLevelContentChanged(handle, bitmap);
	}

	public static void upDateLevelEditFrameBuffer(long handle, CRenderHelper.PORSCGLFramebuffer temp, CRenderHelper.PORSCGLFramebuffer small1, CRenderHelper.PORSCGLFramebuffer small2)
	{
		set(handle, "tempBuffers", new int[]{temp.bufferid, small1.bufferid, small2.bufferid});
	}

	public static void RenderLevelEnhanceFilter(long handle, CRenderHelper.PORSCGLFramebuffer out, CRenderHelper.PORSCGLTexture input, int mode)
	{
		render(handle, out);
	}

	public static void RenderImpressionFilter(long handle, CRenderHelper.PORSCGLFramebuffer out, CRenderHelper.PORSCGLTexture input)
	{
		render(handle, out);
	}

	public static void RenderImpressionFadeFilter(long handle, CRenderHelper.PORSCGLFramebuffer out, CRenderHelper.PORSCGLTexture input)
	{
		render(handle, out);
	}

	public static void RenderImpressionNoiseFilter(long handle, CRenderHelper.PORSCGLFramebuffer out, CRenderHelper.PORSCGLTexture input)
	{
		render(handle, out);
	}

	public static void RenderLevelFilter(long handle, CRenderHelper.PORSCGLFramebuffer out, CRenderHelper.PORSCGLTexture input)
	{
		render(handle, out);
	}

	public static void RenderLightEffectFilter(long handle, CRenderHelper.PORSCGLFramebuffer out, CRenderHelper.PORSCGLTexture input)
	{
		render(handle, out);
	}

	public static void RenderTransitionBlur(long handle, CRenderHelper.PORSCGLFramebuffer out, CRenderHelper.PORSCGLTexture input)
	{
		render(handle, out);
	}

	public static void RenderCannabisleafFilter(long handle, CRenderHelper.PORSCGLFramebuffer out, CRenderHelper.PORSCGLTexture from, CRenderHelper.PORSCGLTexture to)
	{
		render(handle, out);
	}

	public static void RenderDirectionalWarpFilter(long handle, CRenderHelper.PORSCGLFramebuffer out, CRenderHelper.PORSCGLTexture from, CRenderHelper.PORSCGLTexture to)
	{
		render(handle, out);
	}

	public static void RenderDirectionalWipeFilter(long handle, CRenderHelper.PORSCGLFramebuffer out, CRenderHelper.PORSCGLTexture from, CRenderHelper.PORSCGLTexture to)
	{
		render(handle, out);
	}

	public static void RenderDreamyFilter(long handle, CRenderHelper.PORSCGLFramebuffer out, CRenderHelper.PORSCGLTexture from, CRenderHelper.PORSCGLTexture to)
	{
		render(handle, out);
	}

	public static void RenderGlitchMemoriesFilter(long handle, CRenderHelper.PORSCGLFramebuffer out, CRenderHelper.PORSCGLTexture from, CRenderHelper.PORSCGLTexture to)
	{
		render(handle, out);
	}

	public static void RenderLuminanceMeltFilter(long handle, CRenderHelper.PORSCGLFramebuffer out, CRenderHelper.PORSCGLTexture from, CRenderHelper.PORSCGLTexture to)
	{
		render(handle, out);
	}

	public static void RenderMorphFilter(long handle, CRenderHelper.PORSCGLFramebuffer out, CRenderHelper.PORSCGLTexture from, CRenderHelper.PORSCGLTexture to)
	{
		render(handle, out);
	}

	public static void RenderRippleFilter(long handle, CRenderHelper.PORSCGLFramebuffer out, CRenderHelper.PORSCGLTexture from, CRenderHelper.PORSCGLTexture to)
	{
		render(handle, out);
	}

	public static void RenderStereoViewerFilter(long handle, CRenderHelper.PORSCGLFramebuffer out, CRenderHelper.PORSCGLTexture from, CRenderHelper.PORSCGLTexture to)
	{
		render(handle, out);
	}

}
