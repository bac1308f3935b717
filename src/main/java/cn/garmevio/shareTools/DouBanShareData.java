/*
 * Adds no fields to ShareBaseData; only its type tells platforms apart.
 */
package cn.garmevio.shareTools;

public class DouBanShareData extends ShareBaseData
{
}
