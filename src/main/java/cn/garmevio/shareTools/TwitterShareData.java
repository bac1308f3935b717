/*
 * Adds no fields; it differs from ShareBaseData only by type.
 */
package cn.garmevio.shareTools;

public class TwitterShareData extends ShareBaseData
{
}
