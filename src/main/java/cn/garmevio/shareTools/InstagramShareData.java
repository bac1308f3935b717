/*
 * Adds nothing to ShareBaseData; only the class itself sets it apart.
 */
package cn.garmevio.shareTools;

public class InstagramShareData extends ShareBaseData
{
}
