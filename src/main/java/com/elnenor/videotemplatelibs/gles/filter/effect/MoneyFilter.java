/*
 * Applies a fragment shader read from the money_fragment resource through GlUtil2, paired with the
 * same pass-through vertex shader the other effect filters declare inline. onInit looks up the
 * iTime uniform after super.onInit, and every onDrawStart writes the inherited intensity value
 * into it, so whatever drives intensity also drives the shader's time input.
 */
package com.elnenor.videotemplatelibs.gles.filter.effect;

import android.content.Context;
import android.opengl.GLES20;

import app.resources.ShaderRes;
import com.elnenor.videotemplatelibs.gles.filter.GPUEffectFilterType;
import com.elnenor.videotemplatelibs.gles.filter.gl.BaseGlFilter;
import com.elnenor.videotemplatelibs.gles.util.GlUtil2;

public class MoneyFilter extends BaseGlFilter {
    
    private int timeHandle;
    
    public MoneyFilter(Context context) {
        this(context,
                "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nvarying vec2 textureCoordinate;\nvoid main() {\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                GlUtil2.readResourceAsString(context, ShaderRes.money_fragment));
    }
    
    public MoneyFilter(Context context, String vertexShader, String fragmentShader) {
        super(context, vertexShader, fragmentShader);
    }
    
    @Override
    public GPUEffectFilterType getFilterType() {
        return GPUEffectFilterType.MONEY;
    }
    
    @Override
    protected void onDrawStart() {
        super.onDrawStart();
        
        GLES20.glUniform1f(timeHandle, intensity);
    }
    
    @Override
    protected void onInit() {
        super.onInit();
        
        timeHandle = GLES20.glGetUniformLocation(programId, "iTime");
    }
}
