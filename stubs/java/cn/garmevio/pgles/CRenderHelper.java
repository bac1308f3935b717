// Stand-in for the maker's native GL image engine (cn.garmevio.pgles): the engine's descriptions
// of a GL texture and framebuffer, handed to the EditProcessNative calls.
package cn.garmevio.pgles;

public class CRenderHelper
{
	public static class PORSCGLTexture
	{
		public int textureid;
		public int width;
		public int height;
	}

	public static class PORSCGLFramebuffer
	{
		public int bufferid;
		public int full_view_width;
		public int full_view_height;
		public PORSCGLTexture texture = new PORSCGLTexture();
	}
}
