/*
 * Builds a two-member group: an anonymous BaseGlFilter that folds the middle band of the frame
 * into a mirrored copy, followed by a BlurFilter, in that order in filters. The constructor sets
 * the blur radius to 13. setIntensity forwards a single value to every non-null member.
 * setBlurRadius reaches the blur through index 1, so any list given to the two-argument
 * constructor must hold a BlurFilter at that position, or the cast throws.
 */
package com.elnenor.videotemplatelibs.gles.filter.effects2;

import android.content.Context;

import com.elnenor.videotemplatelibs.gles.filter.GPUEffectFilterType;
import com.elnenor.videotemplatelibs.gles.filter.core.BaseGlFilter;
import com.elnenor.videotemplatelibs.gles.filter.gl.group.FilterGroup;

import java.util.ArrayList;
import java.util.List;

//tb对称模糊 效果
public class TbBlurFilter extends FilterGroup {
    public TbBlurFilter(Context context) {
        this(context, createFilters(context));
    }

    public TbBlurFilter(Context context,List<BaseGlFilter> list) {
        super(context, list);
        setBlurRadius(13);
    }

    private static List<BaseGlFilter> createFilters(Context context) {
        List<BaseGlFilter> list=new ArrayList<>();
        // This inner pass reports NONE as its own type; only the group as a whole reports TBBLUR.
        list.add(new BaseGlFilter(context, VERTEX_SHADER, FRAGMENT_SHADER) {
            @Override
            public GPUEffectFilterType getFilterType() {
                return GPUEffectFilterType.NONE;
            }
        });
        list.add(new BlurFilter(context));
        return list;
    }

    /**
     * Null entries are skipped, so a list containing nulls still accepts the value without
     * throwing.
     */
    @Override
    public void setIntensity(float time) {
        for (int i = 0; i < filters.size(); i++) {
            if(filters.get(i)!=null){
                filters.get(i).setIntensity(time);
            }
        }
    }

    private static final String VERTEX_SHADER = "" +
            "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "varying vec2 textureCoordinate;\n" +
            "void main() {\n" +
            "    gl_Position = position;\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "}";

    /**
     * Inside the band 0.25<=y<=0.75, y is stretched to 0..1 by (y-0.25)*2, and x is folded by
     * 1-|2x-1|, so x=0 and x=1 both map to 0 while x=0.5 maps to 1. For example, (0.25,0.5)
     * samples (0.5,0.5). Pixels outside the band are copied unchanged.
     */
    private static final String FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "\n" +
            "void main() \n" +
            "{\n" +
            "    highp vec2 uv = textureCoordinate;\n" +
            "\n" +
            "    if (uv.y >= 0.25 && uv.y <= 0.75) {\n" +
            "        gl_FragColor = texture2D(inputImageTexture, vec2(1.0 - abs(uv.x * 2.0 - 1.0), (uv.y - 0.25) * 2.0));\n" +
            "    } else {\n" +
            "        gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    }\n" +
            "}";

    @Override
    public GPUEffectFilterType getFilterType() {
        return GPUEffectFilterType.TBBLUR;
    }

    public void setBlurRadius(float radius){
        ((BlurFilter) filters.get(1)).setBlurRadius(radius);
    }
}
