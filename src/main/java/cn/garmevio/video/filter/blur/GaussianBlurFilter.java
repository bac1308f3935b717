/*
 * Draws one of two passes, horizontal or vertical, chosen by setVertical; the pass decides which
 * axis carries the offset uniform built from radius and the size given to setSize. renderPass
 * rebuilds both matrices for the current pass and draws through GlFilter.draw. The horizontal pass
 * shrinks and shifts the quad, while the vertical pass keeps it in place and scales its texture
 * coordinates. GlFilter.release fulfils Releasable.
 */
package cn.garmevio.video.filter.blur;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import cn.garmevio.interphoto2.R;
import cn.garmevio.video.render.GlFilter;

public class GaussianBlurFilter extends GlFilter implements Releasable {
    /**
     * Passed to draw as the vertex (MVP) matrix; verticalMatrix goes in as the texture matrix.
     */
    private float[] horizontalMatrix = new float[16];
    private float[] verticalMatrix = new float[16];

    private int offsetCoordinateLocation;
    private int sourceImageLocation;

    private boolean vertical;
    private float radius = 1.2f;
    private int viewWidth;
    private int viewHeight;

    public GaussianBlurFilter(Context context) {
        super(context);
        initProgram(R.raw.vertex_blur_gaussian, R.raw.fragment_blur_gaussian);
    }

    @Override
    protected void bindLocations(int programId) {
        sourceImageLocation = GLES20.glGetUniformLocation(programId, "sourceImage");
        offsetCoordinateLocation = GLES20.glGetUniformLocation(programId, "offsetCoordinate");
    }

    private void updateMatrices() {
        Matrix.setIdentityM(horizontalMatrix, 0);
        Matrix.setIdentityM(verticalMatrix, 0);

        if (!vertical) {
            Matrix.scaleM(horizontalMatrix, 0, 0.4f, 0.4f, 1);
            // translateM multiplies on the right, so a vertex (x, y) lands at (0.4(x − 1.5), 0.4(y
            // − 1.5)); x = −1 stays −1 and x = 1 becomes −0.2.
            Matrix.translateM(horizontalMatrix, 0, -1.5f, -1.5f, 0);
        } else {
            Matrix.scaleM(verticalMatrix, 0, 0.4f, 0.4f, 1f);
        }
    }

    @Override
    protected void setUniforms() {
        if (!vertical) {
            // Offset is radius·5 over the width; at radius 1.2 and width 600 it is 6/600 = 0.01.
            // setSize must run first, since a zero width makes this float division infinite.
            GLES20.glUniform2f(offsetCoordinateLocation, radius * 5 / viewWidth, 0);
        } else {
            GLES20.glUniform2f(offsetCoordinateLocation, 0, radius * 2 / viewHeight);
        }
    }

    public void setRadius(float radius) {
        // Clamps to [0, 1.2]: 2.0 becomes 1.2, −1 becomes 0.
        if (radius < 0) {
            radius = 0;
        } else if(radius > 1.2f) {
            radius = 1.2f;
        }
        this.radius = radius;
    }

    @Override
    protected void bindTexture(int textureId) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(sourceImageLocation, 0);
    }

    public void setVertical(boolean vertical) {
        this.vertical = vertical;
    }

    public void setSize(int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;
    }

    public void renderPass(int textureId) {
        updateMatrices();
        draw(textureId, horizontalMatrix, verticalMatrix);
    }
}
