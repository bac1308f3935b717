/*
 * An empty ShareBaseData subclass; only its type sets it apart.
 */
package cn.garmevio.shareTools;

public class QQShareData extends ShareBaseData
{
}
