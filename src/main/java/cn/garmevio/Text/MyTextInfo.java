package cn.garmevio.Text;

import java.util.ArrayList;

/**
 * A text template as TextDrawer draws it: its preview picture, the zip holding its images, and
 * its text and image items.
 */
public class MyTextInfo
{
	/** preview picture: a file path or an asset path */
	public String m_pic;
	/** zip (a file path or an asset path) holding the images of m_imgInfo */
	public String image_zip;
	/** true: its texts can be changed (a template from a JSON); false: the preview picture alone */
	public boolean m_editable;
	/** the resource it comes from (TextRes) */
	public Object m_ex;
	/** where the preview picture sits on the photo (TextRes.m_align), and its offset */
	public int align;
	public float offsetX;
	public float offsetY;
	ArrayList<FontInfo> m_fontsInfo = new ArrayList<FontInfo>();
	ArrayList<ImgInfo> m_imgInfo = new ArrayList<ImgInfo>();
}
