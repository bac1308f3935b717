/*
 * Builds three effect filters against the Robolectric application. For two of them it inspects the
 * fragment shader text the filter read, and for the monitor filter it captures the vec2 set for a
 * frame size. The checks search the GLSL for exact declaration strings, so a change of spacing or
 * type in a shader resource breaks them.
 */
package com.elnenor.videotemplatelibs.gles.filter.effect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.elnenor.videotemplatelibs.gles.filter.GPUEffectFilterType;
import com.elnenor.videotemplatelibs.gles.filter.effect2.DislocationFilter;
import com.elnenor.videotemplatelibs.gles.filter.glitch.VhsFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The effect filters of the template player take their GLSL from the raw shader resources, and
 * those declare the uniforms the filters set on each draw.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EffectFilterShaderTest {

    @Test
    public void dislocationFilterLoadsItsShaderAndFollowsItsType() {
        Context context = RuntimeEnvironment.getApplication();
        DislocationFilter filter = new DislocationFilter(context);

        assertTrue(filter.fragmentShader.contains("uniform float movement;"));
        assertTrue(filter.fragmentShader.contains("uniform float direction;"));
        assertTrue(filter.fragmentShader.contains("gl_FragColor"));
        // Without setEffectType the filter reports the X variant, and setting the Y type changes
        // what getFilterType returns.
        assertEquals(GPUEffectFilterType.DISLOCATION_X, filter.getFilterType());

        filter.setEffectType(GPUEffectFilterType.DISLOCATION_Y);
        assertEquals(GPUEffectFilterType.DISLOCATION_Y, filter.getFilterType());
    }

    @Test
    public void vhsFilterShaderDeclaresTheWaveUniforms() {
        VhsFilter filter = new VhsFilter(RuntimeEnvironment.getApplication());

        for (String uniform : new String[]{"iTime", "vhorzWavStrength", "vhorzWavScreenSize", "vhorzWavVertSize"}) {
            // Each name must be declared as a float uniform. The name doubles as the failure
            // message, so a failing run says which declaration is missing.
            assertTrue(uniform, filter.fragmentShader.contains("uniform float " + uniform + ";"));
        }
    }

    @Test
    public void monitorFilterSetsTheResolutionToTheFrameSize() {
        // A one-slot array lets the anonymous subclass hand back the value it saw, because a
        // captured local must be effectively final.
        final float[][] resolution = new float[1][];
        MonitorFilter filter = new MonitorFilter(RuntimeEnvironment.getApplication()) {
            @Override
            protected void setVec2Uniform(int location, float[] value) {
                resolution[0] = value;
                super.setVec2Uniform(location, value);
            }
        };

        filter.setSize(720, 1280);

        // Width first, then height, compared with a delta of 0, so no rounding is allowed.
        assertArrayEquals(new float[]{720f, 1280f}, resolution[0], 0f);
    }
}
