/*
 * Pairs the vertex_image_texture shader with the fragment_blend_multiply shader, both read from
 * resources, and leaves all drawing and output to MaskBlendFilter.
 */
package com.elnenor.videotemplatelibs.gles.filter.blend;

import android.content.Context;
import app.resources.ShaderRes;
import com.elnenor.videotemplatelibs.gles.filter.MaskBlendFilter;
import com.elnenor.videotemplatelibs.gles.util.GlUtil2;

public class BlendMultiplyFilter extends MaskBlendFilter {

    public BlendMultiplyFilter(Context context) {
        super(context, GlUtil2.readResourceAsString(context, ShaderRes.vertex_image_texture), GlUtil2.readResourceAsString(context, ShaderRes.fragment_blend_multiply));
    }
}
