/*
 * Declares nothing of its own; the fields all come from ShareBaseData.
 */
package cn.garmevio.shareTools;

public class TengXunShareData extends ShareBaseData
{
}
