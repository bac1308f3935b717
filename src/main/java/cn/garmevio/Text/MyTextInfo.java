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
	ArrayList<FontInfo> m_fontsInfo = new ArrayList<FontInfo>();
	ArrayList<ImgInfo> m_imgInfo = new ArrayList<ImgInfo>();
}
