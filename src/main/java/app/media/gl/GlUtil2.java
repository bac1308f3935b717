package app.media.gl;

/**
 * GL error checks of the export pipeline.
 */
public class GlUtil2 {
    /**
     * Logs the pending GL error, if any, with the operation that raised it.
     */
    public static void checkGlError(String op) {
        cache.gl.util.GlUtil2.checkGlError(op);
    }
}
