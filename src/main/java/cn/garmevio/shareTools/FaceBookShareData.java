/*
 * A ShareBaseData subclass with no fields of its own; its type alone matters.
 */
package cn.garmevio.shareTools;

public class FaceBookShareData extends ShareBaseData
{
}
