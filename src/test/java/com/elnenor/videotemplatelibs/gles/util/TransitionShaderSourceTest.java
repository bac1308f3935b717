/*
 * Reads the shared vertex shader and the left-to-right transition fragment shader through
 * GlUtil2.readResourceAsString and checks their declarations. It then asks for resource id 0 and
 * expects an empty string; a null result would throw on isEmpty.
 */
package com.elnenor.videotemplatelibs.gles.util;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.resources.ShaderRes;

/**
 * The transitions read their GLSL through GlUtil2 from the shader resources; the shared vertex
 * shader feeds the names the transition base binds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TransitionShaderSourceTest {

    @Test
    public void transitionShadersAreReadFromTheirResources() {
        Context context = RuntimeEnvironment.getApplication();

        String vertex = GlUtil2.readResourceAsString(context, ShaderRes.image_default_vertex);
        assertTrue(vertex.contains("attribute vec4 vPosition;"));
        assertTrue(vertex.contains("uniform mat4 vMatrix;"));

        String fragment = GlUtil2.readResourceAsString(context, ShaderRes.libs_fragment_transition_left_to_right);
        assertTrue(fragment.contains("uniform float progress;"));
        assertTrue(fragment.contains("uniform sampler2D vTexture;"));
    }

    @Test
    public void missingResourceGivesAnEmptySource() {
        // 0 is never a valid Android resource id, so this call always takes the not-found path.
        assertTrue(GlUtil2.readResourceAsString(RuntimeEnvironment.getApplication(), 0).isEmpty());
    }
}
