/*
 * Checks what LightEffectEditFilter passes to the engine, read from the engine's parameter store
 * for the filter's handle. After the three setters and one draw, the stored values show each
 * adjustment's scaling, and after releaseProgram the handle has no parameters left.
 */
package cn.garmevio.light;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;

import cn.garmevio.pgles.EditProcessNative;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The light effect's adjustments as they reach the engine: brightness is scaled by 5, tone by 2,
 * saturation as given; with no output buffer nothing is drawn; release frees the engine's filter.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LightEffectEditFilterTest
{
	@Test
	public void theAdjustmentsReachTheEngineScaled() throws Exception
	{
		LightEffectEditFilter filter = new LightEffectEditFilter(RuntimeEnvironment.getApplication());
		// The handle is private, so reflection reads it; it is the key that
		// EditProcessNative.getParams looks up.
		Field id = LightEffectEditFilter.class.getDeclaredField("mFilterId");
		id.setAccessible(true);
		long handle = id.getLong(filter);

		filter.setBrightnessParam(0.4f);
		filter.setToneParam(0.5f);
		filter.setSaturationParam(0.3f);
		// Drawn with null as the first argument: the parameters still reach the engine, but no
		// renderedTo entry is written.
		filter.onDraw(null, 7, 100, 50);

		Map<String, Object> params = EditProcessNative.getParams(handle);
		assertEquals("LightEffectFilterInit", params.get("filter"));
		// Brightness 0.4 times 5 gives exposure 2.0, tone 0.5 times 2 gives hue 1.0, and
		// saturation 0.3 passes through unchanged.
		assertEquals(2.0f, (Float)params.get("LightEffectExposure"), 1e-6f);
		assertEquals(1.0f, (Float)params.get("LightEffectHue"), 1e-6f);
		assertEquals(0.3f, (Float)params.get("LightEffectSaturation"), 1e-6f);
		assertFalse(params.containsKey("renderedTo"));

		filter.releaseProgram();
		// After release the store holds nothing for the handle, so getParams returns null.
		assertNull(EditProcessNative.getParams(handle));
	}
}
