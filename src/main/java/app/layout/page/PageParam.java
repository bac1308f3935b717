/*
 * Plain holder of a key, a value and a scale starting at 1.
 */
package app.layout.page;

public class PageParam
{
	public float scale = 1F;
	public Object value;
	public String key;
}
