/*
 * Holds integer resource ids as constants named for shaders; two are assigned in the static
 * initializer instead of at declaration.
 */
package app.res;

public final class ShaderRes {
    public final static int vertex_shader;
    public final static int fragment_origin_shader;
    public final static int media_vertex_shader = 2131624106;
    public final static int media_fragment_shader = 2131624104;
    public final static int media_fragment_shader_ext = 2131624105;

    static {
        fragment_origin_shader = 2131624012;
        vertex_shader = 2131624153;
    }
}
