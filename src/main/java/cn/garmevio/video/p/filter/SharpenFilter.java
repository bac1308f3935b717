/*
 * Adds per-pixel step sizes to the base values upload. The width and height are fixed at
 * construction and sent as reciprocals, and the strength comes from slot 0 of SharpenParams. A new
 * image size needs a new instance, because the size fields are final.
 */
package cn.garmevio.video.p.filter;

import android.content.Context;
import android.opengl.GLES20;

import cn.garmevio.interphoto2.R;

public class SharpenFilter extends ShaderParamFilter {
    private final int width;
    private final int height;

    private int widthFactorLocation;
    private int heightFactorLocation;

    public SharpenFilter(Context context, int width, int height) {
        super(context);
        this.width = width;
        this.height = height;
        initProgram(R.raw.vertex_sharpen, R.raw.fragment_sharpen);
    }

    @Override
    protected void setUniforms() {
        // super uploads the values array first; the two size factors are added after it.
        super.setUniforms();
        // For example, a width of 1920 sends about 0.00052. A size of zero sends infinity, because
        // float division by zero does not throw.
        GLES20.glUniform1f(widthFactorLocation, 1.0f / width);
        GLES20.glUniform1f(heightFactorLocation, 1.0f / height);
    }

    @Override
    protected void applyParams(FilterParams params) {
        // Only the type is checked; the strength inside SharpenParams is uploaded by the base
        // setUniforms.
        if (!(params instanceof SharpenParams))
            throw new IllegalArgumentException();
    }

    @Override
    protected void bindLocations(int program) {
        super.bindLocations(program);
        widthFactorLocation = GLES20.glGetUniformLocation(program, "imageWidthFactor");
        heightFactorLocation = GLES20.glGetUniformLocation(program, "imageHeightFactor");
    }

    public static class SharpenParams extends FilterParams {
        public SharpenParams() {
            super(1);
        }

        @Override
        public boolean isDefault() {
            return values[0] == 0f;
        }

        @Override
        public FilterParams copy() {
            SharpenParams copy = new SharpenParams();
            System.arraycopy(values, 0, copy.values, 0, values.length);
            return copy;
        }

        @Override
        protected void fillDefault(float[] values) {
            values[0] = 0f;
        }

        @Override
        public void apply(ParamChange change) {
            // Accepts only change type 7 into its single slot and throws on any other, matching
            // createParams in ParamChange, which sends type 7 here.
            switch (change.type) {
                case 7: // Sharpen
                    values[0] = change.value;
                    break;
                default:
                    throw new RuntimeException();
            }
        }
    }
}
