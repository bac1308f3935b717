/*
 * A ShareBaseData subclass with no added fields; only its type differs.
 */
package cn.garmevio.shareTools;

public class TumblrShareData extends ShareBaseData
{
}
