/*
 * Plain data holder for one color entry: width, color value, label and x/y offset.
 */
package cn.garmevio.Text;

public class ColorInfo
{
	public int width;
	public int color;
	public String label;
	public int offsetX;
	public int offsetY;
}
