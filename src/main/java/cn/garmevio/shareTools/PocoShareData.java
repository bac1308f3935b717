/*
 * Adds account id, password and coordinate strings to the shared payload.
 */
package cn.garmevio.shareTools;

public class PocoShareData extends ShareBaseData
{
	public String pocoId;
	public String pwd;
	public String lat;
	public String lon;
}
