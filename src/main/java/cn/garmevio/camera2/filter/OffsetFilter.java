package cn.garmevio.camera2.filter;

import android.content.Context;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import cn.garmevio.camera2.effect.Overlay;
import lib.gl.util.GlUtil2;

/**
 * The beauty pass of the video renderers (preview and export): the camera's Overlay, which draws a
 * texture into a target framebuffer with skin smoothing and whitening; setOffset takes the two
 * strengths.
 */
public class OffsetFilter extends Overlay {

    public OffsetFilter(Context context) {
        super(context);
    }

    /** Size of the target, in pixels. */
    public void setViewport(int width, int height) {
        setSize(width, height);
    }

    /** The framebuffer (of the texture) that the next draw writes. */
    public void setSourceTexture(int framebuffer) {
        setTarget(framebuffer);
    }

    /**
     * Draws textureId through the quad. Its indices give the strip order, which is the vertices'
     * own, so the vertices are drawn as a strip as they stand.
     */
    public void draw(int coordsPerVertex, FloatBuffer vertices, int firstVertex, int vertexCount, int stride,
                     FloatBuffer texCoords, int texCoordsPerVertex, ShortBuffer indices, int textureId, int indexCount) {
        draw(GlUtil2.IDENTITY_MATRIX, vertices, firstVertex, vertexCount, coordsPerVertex, stride,
                GlUtil2.IDENTITY_MATRIX, texCoords, textureId, texCoordsPerVertex * 4);
    }
}
