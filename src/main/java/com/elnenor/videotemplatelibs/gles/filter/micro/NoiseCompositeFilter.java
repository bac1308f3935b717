/*
 * Runs three noise passes in a fixed chain: renderToTexture feeds the input texture to the line
 * filter, its output to the V2 filter, and that output to the V3 filter, returning the last
 * texture. The composite is given no shader sources of its own. Every setter and lifecycle
 * override forwards its call to the three children in that same order. The children derive their
 * per-frame values inside setIntensity from intensity minus time, and V2 also uses height, so
 * setTime and setSize belong before setIntensity for a frame to see current values.
 */
package com.elnenor.videotemplatelibs.gles.filter.micro;

import android.content.Context;

import com.elnenor.videotemplatelibs.gles.filter.GPUEffectFilterType;
import com.elnenor.videotemplatelibs.gles.filter.base.BaseGlFilter;

import java.nio.FloatBuffer;

public class NoiseCompositeFilter extends BaseGlFilter{

    /**
     * Created in the constructor; the null checks below guard every forwarded call.
     */
    private NoiseLineFilter lineFilter;
    private NoiseLineV2Filter lineV2Filter;
    private NoiseLineV3Filter lineV3Filter;

    public NoiseCompositeFilter(Context context) {
        // Passes null shader sources because drawing is delegated to the children.
        super(context, null, null);
        lineFilter = new NoiseLineFilter(context);
        lineV2Filter = new NoiseLineV2Filter(context);
        lineV3Filter = new NoiseLineV3Filter(context);
    }

    @Override
    public void setTime(float time) {
        // Sets time on the composite and on each child, because each child reads its own time
        // field when computing its frame values.
        super.setTime(time);
        if(lineFilter != null){
            lineFilter.setTime(time);
        }
        if(lineV2Filter != null){
            lineV2Filter.setTime(time);
        }
        if(lineV3Filter != null){
            (lineV3Filter).setTime(time);
        }
    }

    @Override
    public void initFrameBuffer(int width, int height) {
        // Forwards the size to each child, whose renderToTexture output becomes the next pass's
        // input.
        if(lineFilter != null){
            lineFilter.initFrameBuffer(width, height);
        }
        if(lineV2Filter != null){
            lineV2Filter.initFrameBuffer(width, height);
        }
        if(lineV3Filter != null){
            lineV3Filter.initFrameBuffer(width, height);
        }
    }

    @Override
    public void initFrameBuffers(int width, int height,int count) {
        if(lineFilter != null){
            lineFilter.initFrameBuffers(width, height,count);
        }
        if(lineV2Filter != null){
            lineV2Filter.initFrameBuffers(width, height,count);
        }
        if(lineV3Filter != null){
            lineV3Filter.initFrameBuffers(width, height,count);
        }
    }

    @Override
    public int renderToTexture(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        // Starts from the input id, so with no children the input texture is returned unchanged.
        int result = textureId;
        if(lineFilter != null){
            result = lineFilter.renderToTexture(result,vertexBuffer,textureBuffer);
        }
        if(lineV2Filter != null){
            result = lineV2Filter.renderToTexture(result,vertexBuffer,textureBuffer);
        }
        if(lineV3Filter != null){
            result = lineV3Filter.renderToTexture(result,vertexBuffer,textureBuffer);
        }
        return result;
    }

    @Override
    public void setIntensity(float intensity) {
        // Each child measures the new intensity against the time already set on it; see setTime.
        super.setIntensity(intensity);
        if(lineFilter != null){
            lineFilter.setIntensity(intensity);
        }
        if(lineV2Filter != null){
            lineV2Filter.setIntensity(intensity);
        }
        if(lineV3Filter != null){
            lineV3Filter.setIntensity(intensity);
        }
    }

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        if(lineFilter != null){
            lineFilter.setSize(width, height);
        }
        if(lineV2Filter != null){
            lineV2Filter.setSize(width, height);
        }
        if(lineV3Filter != null){
            lineV3Filter.setSize(width, height);
        }
            
    }

    @Override
    public GPUEffectFilterType getFilterType() {
        return GPUEffectFilterType.MICRO_NOISE;
    }

    @Override
    public void init() {
        // Initialises the composite and then each child, so all three are initialised before the
        // first renderToTexture.
        super.init();
        if(lineFilter != null){
            lineFilter.init();
        }
        if(lineV2Filter != null){
            lineV2Filter.init();
        }
        if(lineV3Filter != null){
            lineV3Filter.init();
        }
    }

    @Override
    protected void onDestroy() {
        // Calls each child's onDestroy directly; each of those releases its framebuffers and
        // deletes its program.
        super.onDestroy();
        if(lineFilter != null){
            lineFilter.onDestroy();
        }
        if(lineV2Filter != null){
            lineV2Filter.onDestroy();
        }
        if(lineV3Filter != null){
            lineV3Filter.onDestroy();
        }
    }
}
