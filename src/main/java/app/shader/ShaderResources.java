/*
 * Integer resource identifiers for the media vertex shader and two fragment shader variants.
 */
package app.shader;

public final class ShaderResources {
    public final static int media_fragment_shader = 0x7f0e00a8;
    public final static int media_fragment_shader_ext = 0x7f0e00a9;
    public final static int media_vertex_shader = 0x7f0e00aa;
}
