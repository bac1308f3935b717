/*
 * Holds one resource's url, file name, scale and type.
 */
package cn.garmevio.resource;

public class ResourceItem
{
	public String url;
	public String fileName;
	public float scale;
	public int type;
}
