package cn.garmevio.video.render2.blur;

/**
 * A blur pass of the transitions: draws a texture, blurred, into the bound target.
 */
public interface IBlur
{
	void setSize(int width, int height);

	void draw(int textureId);

	void release();
}
