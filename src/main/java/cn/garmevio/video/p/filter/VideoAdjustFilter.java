/*
 * Uses the base sourceImage and values uniforms unchanged, with VideoAdjustParams supplying seven
 * floats. Each change type writes one fixed slot, and isDefault reports whether all seven still
 * hold their starting values.
 */
package cn.garmevio.video.p.filter;

import android.content.Context;

import cn.garmevio.interphoto2.R;

public class VideoAdjustFilter extends ShaderParamFilter {
    public VideoAdjustFilter(Context context) {
        super(context);
        initProgram(R.raw.vertex_shader, R.raw.fragment_video_adjust);
    }

    @Override
    protected void applyParams(FilterParams params) {
        if (!(params instanceof VideoAdjustParams))
            throw new IllegalArgumentException();
    }

    public static class VideoAdjustParams extends FilterParams {
        public VideoAdjustParams() {
            super(7);
        }

        @Override
        public FilterParams copy() {
            VideoAdjustParams copy = new VideoAdjustParams();
            System.arraycopy(values, 0, copy.values, 0, values.length);
            return copy;
        }

        @Override
        public void apply(ParamChange change) {
            // Type codes do not follow slot order: type 2 writes slot 3, 3 writes 2, 4 writes 1, 5
            // writes 6, 6 writes 0, 8 writes 4 and 9 writes 5. Types 1 and 7 belong to the other
            // params classes and throw here.
            switch (change.type) {
                case 2:
                    values[3] = change.value;
                    break;
                case 3:
                    values[2] = change.value;
                    break;
                case 4:
                    values[1] = change.value;
                    break;
                case 5:
                    values[6] = change.value;
                    // Type 5 stores 1.5 × value − 1.5, so an input of 1 lands on the default 0, 2
                    // gives 1.5 and 0 gives −1.5; the result is then printed to standard output.
                    values[6] = 1.5f * values[6] - 1.5f;
                    System.out.println("value: " + values[6]);
                    break;
                case 6:
                    values[0] = change.value;
                    break;
                case 8:
                    values[4] = change.value;
                    break;
                case 9:
                    values[5] = change.value;
                    break;
                default:
                    throw new RuntimeException();
            }
        }

        @Override
        protected void fillDefault(float[] v) {
            // Slots 1 and 2 start at 1 and the rest at 0; isDefault compares against exactly these
            // numbers.
            v[0] = 0f;
            v[1] = 1f;
            v[2] = 1f;
            v[3] = 0f;
            v[4] = 0f;
            v[5] = 0f;
            v[6] = 0;
        }

        @Override
        public boolean isDefault() {
            // The comparison is exact, so a value returned close to its default but not equal to
            // it counts as changed.
            if (values[0] != 0.0f) return false;
            if (values[1] != 1.0f) return false;
            if (values[2] != 1.0f) return false;
            if (values[3] != 0.0f) return false;
            if (values[4] != 0.0f) return false;
            if (values[5] != 0.0f) return false;
            if (values[6] != 0.0f) return false;
            return true;
        }
    }
}
