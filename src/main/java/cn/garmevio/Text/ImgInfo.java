/*
 * Extends the shared base data with an untyped picture, a paint color string and an image file
 * path.
 */
package cn.garmevio.Text;

class ImgInfo extends BaseInfo{
	public Object m_pic;
    public String paint_color;
	public String m_imgFile;
}
