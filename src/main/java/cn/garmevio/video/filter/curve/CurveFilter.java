/*
 * Applies per-channel tone curves on the GPU. CurveTable turns absolute 256-entry curves into a
 * 768-byte interleaved RGB lookup table. uploadCurve loads such bytes into a 256×1 RGB texture,
 * and each draw samples the source on unit 0 and the table on unit 1. drawCurve draws with
 * identity matrices, and release frees the program, the table texture and the staging buffer.
 */
package cn.garmevio.video.filter.curve;

import android.content.Context;
import android.opengl.GLES20;

import cn.garmevio.interphoto2.R;
import cn.garmevio.video.render.GlFilter;

import lib.gl.util.GlUtil2;

import java.nio.ByteBuffer;

public class CurveFilter extends GlFilter {
    private int sourceImageLocation;
    private int curveImageLocation;
    private int curveTexture = -1;
    private ByteBuffer curveBuffer = ByteBuffer.allocateDirect(256 * 3);

    public CurveFilter(Context context) {
        super(context);

        curveTexture = GlUtil2.createTexture(GLES20.GL_TEXTURE_2D);
        initProgram(R.raw.vertex_shader, R.raw.fragment_curve);
    }

    @Override
    protected void bindLocations(int programId) {
        sourceImageLocation = GLES20.glGetUniformLocation(programId, "sourceImage");
        curveImageLocation = GLES20.glGetUniformLocation(programId, "curveImage");
    }

    /**
     * There are no uniforms beyond the two samplers, which bindTexture sets.
     */
    @Override
    protected void setUniforms() {

    }

    @Override
    protected void bindTexture(int textureId) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(sourceImageLocation, 0);

        // The table goes on unit 1, which stays active, so GlFilter's closing unbind clears this
        // unit and leaves the source bound on unit 0.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, curveTexture);
        GLES20.glUniform1i(curveImageLocation, 1);
    }

    public void uploadCurve(byte[] curveData) {
        // clear then flip leave position 0 and the limit at the bytes written. More than 768 bytes
        // throws BufferOverflowException, and after release the buffer is null.
        curveBuffer.clear();
        curveBuffer.put(curveData);
        curveBuffer.flip();

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, curveTexture);
        // Three bytes per texel, in the same order as CurveTable.lutBytes. A 768-byte row is a
        // multiple of the default 4-byte unpack alignment.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGB,
                256, 1, 0, GLES20.GL_RGB, GLES20.GL_UNSIGNED_BYTE, curveBuffer);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    public void drawCurve(int inputTexture) {
        float[] mvpMatrix = GlUtil2.IDENTITY_MATRIX;
        // Both matrices are the same identity array, so no transform or crop is applied.
        float[] texMatrix = mvpMatrix;
        super.draw(inputTexture, mvpMatrix, texMatrix);
    }

    @Override
    public void release() {
        super.release();

        if (curveTexture != -1) {
            GLES20.glDeleteTextures(1, new int[]{curveTexture}, 0);
            curveTexture = -1;
        }

        if (curveBuffer != null) {
            curveBuffer.clear();
            curveBuffer = null;
        }
    }

    public static class CurveTable {
        private static final int IDENTITY[] = new int[256];

        static {
            for (int i = 0; i < 256; i++) {
                IDENTITY[i] = i;
            }
        }

        /**
         * These curves hold deltas from identity (output minus input), so the zero-filled defaults
         * mean no change; lutBytes starts as identity to match.
         */
        public int[] masterCurve = new int[256];
        public int[] redCurve = new int[256];
        public int[] greenCurve = new int[256];
        public int[] blueCurve = new int[256];
        public byte[] lutBytes = new byte[256 * 3];

        public CurveTable() {
            for (int i = 0; i < 256; i++) {
                lutBytes[i * 3] = lutBytes[i * 3 + 1] = lutBytes[i * 3 + 2] = (byte) i;
            }
        }

        private int clamp(int value, int low, int high) {
            if (value < low) return (low);
            if (value > high) return (high);
            return (value);
        }

        private void toDelta(int[] delta, int[] absolute) {
            for (int i = 0; i < 256; i++) {
                delta[i] = absolute[i] - i;
            }
        }

        // 映射后的曲线值数据合到了lutBytes中
        private void fillLut(int channelOffset, int[] curve) {
            for (int i = 0; i < 256; i++) {
                // The channel curve applies first, then the master curve on its result. If red
                // maps 100 to 120 (delta 20) and master maps 120 to 130 (delta 10), red byte 100
                // becomes 130. Values above 127 turn into negative bytes but keep the unsigned bit
                // pattern that GL reads.
                int j = clamp(i + curve[i], 0, 255);
                int k = clamp(j + masterCurve[j], 0, 255);

                lutBytes[i * 3 + channelOffset] = (byte) k;
            }
        }

        // 复制
        public CurveTable copy() {
            // Every array is copied, so the copy and the original change independently.
            CurveTable ret = new CurveTable();
            System.arraycopy(masterCurve, 0, ret.masterCurve, 0, 256);
            System.arraycopy(redCurve, 0, ret.redCurve, 0, 256);
            System.arraycopy(greenCurve, 0, ret.greenCurve, 0, 256);
            System.arraycopy(blueCurve, 0, ret.blueCurve, 0, 256);
            System.arraycopy(lutBytes, 0, ret.lutBytes, 0, 256 * 3);

            return ret;
        }

        // channel取值1~4
        public void resetChannel(int channel) {
            setCurve(channel, IDENTITY);
        }

        // channel取值1~4
        public void setCurve(int channel, int[] curve) {
            // Channel 1 is red at byte offset 0, channel 2 is blue at offset 2, and channel 3 is
            // green at offset 1. Channel 4 is master and rebuilds all three channels, since it
            // feeds each of them. Other values change nothing, and curve needs at least 256
            // entries.
            switch (channel) {
                case 1:
                    toDelta(redCurve, curve);
                    fillLut(0, redCurve);
                    break;
                case 2:
                    toDelta(blueCurve, curve);
                    fillLut(2, blueCurve);
                    break;
                case 3:
                    toDelta(greenCurve, curve);
                    fillLut(1, greenCurve);
                    break;
                case 4:
                    toDelta(masterCurve, curve);
                    fillLut(0, redCurve);
                    fillLut(1, greenCurve);
                    fillLut(2, blueCurve);
                    break;
            }
        }
    }
}
