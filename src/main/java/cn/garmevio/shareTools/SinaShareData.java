/*
 * An empty ShareBaseData subclass whose type alone sets it apart.
 */
package cn.garmevio.shareTools;

public class SinaShareData extends ShareBaseData
{
}
