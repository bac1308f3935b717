package media.gl.buffer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * The full-viewport quad of lib.gl.util.VertexBuffer (a triangle strip of 4 vertices), with the
 * order its vertices are drawn in.
 */
public class VertexBuffer extends lib.gl.util.VertexBuffer {
    private static final short[] DRAW_ORDER = {0, 1, 2, 3};

    private final ShortBuffer indices = ByteBuffer.allocateDirect(DRAW_ORDER.length * 2)
            .order(ByteOrder.nativeOrder()).asShortBuffer();

    public VertexBuffer() {
        indices.put(DRAW_ORDER).position(0);
    }

    public FloatBuffer getVertices() {
        return getVertexArray();
    }

    public FloatBuffer getTexCoords() {
        return getTexCoordArray();
    }

    /** Bytes from one vertex to the next, in both the vertex and the texture coordinate arrays. */
    public int getStride() {
        return getVertexStride();
    }

    public ShortBuffer getIndices() {
        return indices;
    }

    public int getIndexCount() {
        return DRAW_ORDER.length;
    }
}
