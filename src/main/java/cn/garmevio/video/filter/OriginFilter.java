/*
 * Filter built from the vertex and origin fragment shaders that sets no parameters and no uniforms
 * beyond BaseFilter's source texture.
 */
package cn.garmevio.video.filter;

import android.content.Context;

import cn.garmevio.interphoto2.R;

public class OriginFilter extends BaseFilter {

    @Override
    public void applyParams(Snapshot f) {
    }

    public OriginFilter(Context context) {
        super(context);
        initProgram(R.raw.vertex_shader, R.raw.fragment_origin_shader);
    }

    @Override
    protected void setUniforms() {
    }

}
