/*
 * Declares no fields; every value comes from ShareBaseData.
 */
package cn.garmevio.shareTools;

public class RenRenShareData extends ShareBaseData
{
}
