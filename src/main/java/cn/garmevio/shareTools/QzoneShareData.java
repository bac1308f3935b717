/*
 * Carries only ShareBaseData's fields; the type is the only difference.
 */
package cn.garmevio.shareTools;

public class QzoneShareData extends ShareBaseData
{
}
