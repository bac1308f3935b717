/*
 * Supplies the position and texture-coordinate arrays for drawing one full-viewport quad, together
 * with the counts and strides that a glVertexAttribPointer and glDrawArrays call needs. Both
 * arrays are native-order direct buffers built once per instance.
 */
package lib.gl.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Vertices and texture coordinates of a quad covering the whole viewport, drawn as a triangle
 * strip: 4 vertices of 2 floats each.
 */
public class VertexBuffer {
    private static final int SIZEOF_FLOAT = 4;
    private static final int COORDS_PER_VERTEX = 2;

    /**
     * As a strip, vertices 0,1,2 and then 1,2,3 form the two triangles that fill the square.
     */
    private static final float[] FULL_RECTANGLE_COORDS = {
            -1.0f, -1.0f,   // 0 bottom left
            1.0f, -1.0f,    // 1 bottom right
            -1.0f, 1.0f,    // 2 top left
            1.0f, 1.0f,     // 3 top right
    };

    /**
     * Each texture corner pairs with the position at the same index, so (0,0) lands on the
     * bottom-left of the viewport.
     */
    private static final float[] FULL_RECTANGLE_TEX_COORDS = {
            0.0f, 0.0f,     // 0 bottom left
            1.0f, 0.0f,     // 1 bottom right
            0.0f, 1.0f,     // 2 top left
            1.0f, 1.0f      // 3 top right
    };

    private final FloatBuffer vertexArray = createFloatBuffer(FULL_RECTANGLE_COORDS);
    private final FloatBuffer texCoordArray = createFloatBuffer(FULL_RECTANGLE_TEX_COORDS);

    private static FloatBuffer createFloatBuffer(float[] coords) {
        ByteBuffer bb = ByteBuffer.allocateDirect(coords.length * SIZEOF_FLOAT);
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer fb = bb.asFloatBuffer();
        fb.put(coords);
        // Rewinds after put; otherwise a reader would start at the end and see no data.
        fb.position(0);
        return fb;
    }

    public FloatBuffer getVertexArray() {
        return vertexArray;
    }

    public FloatBuffer getVertexBuffer() {
        return vertexArray;
    }

    public FloatBuffer getTexCoordArray() {
        return texCoordArray;
    }

    public FloatBuffer getTexCoordBuffer() {
        return texCoordArray;
    }

    public int getVertexCount() {
        // 8 floats / 2 per vertex = 4 vertices; each stride is 2 × 4 = 8 bytes.
        return FULL_RECTANGLE_COORDS.length / COORDS_PER_VERTEX;
    }

    public int getCoordsPerVertex() {
        return COORDS_PER_VERTEX;
    }

    public int getVertexStride() {
        return COORDS_PER_VERTEX * SIZEOF_FLOAT;
    }

    public int getTexCoordStride() {
        return COORDS_PER_VERTEX * SIZEOF_FLOAT;
    }
}
