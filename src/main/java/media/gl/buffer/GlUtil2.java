package media.gl.buffer;

/**
 * GL helpers of the pooled textures: those of lib.gl.util.GlUtil2 (textures, programs), and the
 * number of coordinates each vertex of a VertexBuffer quad has.
 */
public class GlUtil2 extends lib.gl.util.GlUtil2 {
    /** x and y: the quads are flat. */
    public static final int COMPONENT_COUNT = 2;
}
